/*
 * Turns an annotated object graph into XML and back by reflection. Writing first builds a complete
 * XmlNode tree through writeValue, which recurses over fields and map entries, and only then
 * streams that tree through put, so a reflection failure stops before any output. Reading walks
 * StAX events, with readValue and readObject calling each other down the element nesting; each
 * consumes its element up to and including its end tag. Both directions share the replacer table,
 * which substitutes field values, and the access mode, which chooses between fields and accessor
 * methods.
 */
package org.cymeren.simplepersist;

import java.io.*;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import java.util.*;
import java.util.stream.Stream;

import javax.xml.namespace.QName;
import javax.xml.stream.*;
import javax.xml.stream.events.*;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.cymeren.simplepersist.marshaller.XmlNode;
import org.cymeren.simplepersist.unmarshal.XMLTreeAttributeLeaf;
import org.cymeren.simplepersist.unmarshal.XMLTreeItem;

/**
 * Writes objects of classes annotated with Root as XML and reads them back.
 */
@SuppressWarnings("unchecked")
public class XMLSerializer implements Serializer {

	/**
	 * DIRECT reads and writes fields by reflection; any other value goes through public getters
	 * and setters in get and set.
	 */
	private AccessMethod access;
	/**
	 * Keyed by a field's exact declared type, so a field of a subclass or interface type finds no
	 * replacer; a second addReplacer for the same type overwrites the first.
	 */
	private Map<Class<?>, Replacer<?,?>> replacers = new HashMap<>();

	//-------------------------------------------------------------------
	public XMLSerializer() {
		this(AccessMethod.DIRECT);
	}

	//-------------------------------------------------------------------
	public XMLSerializer(AccessMethod access) {
		this.access = access;
	}

	//-------------------------------------------------------------------
	/**
	 * Fields of the given type are persisted as what the replacer turns them into.
	 */
	public <T> void addReplacer(Class<T> type, Replacer<T,?> replacer) {
		replacers.put(type, replacer);
	}

	//-------------------------------------------------------------------
	@Override
	public void write(Object object, Writer out) throws SerializationException, IOException {
		try {
			Root root = object.getClass().getAnnotation(Root.class);
			if (root == null)
				throw new SerializationException("No @Root on " + object.getClass());
			// The root has no field, so writeValue consults only annotations on the object's
			// class.
			XmlNode node = new XmlNode(root.name(), null);
			writeValue(node, null, object, null);
			// The tree is already complete here, so nothing reaches out if building it failed.
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			writer.writeStartDocument();
			put(writer, node);
			writer.writeEndDocument();
			// out itself is left open for the caller.
			writer.flush();
		} catch (SerializationException e) {
			// Own exceptions pass through unchanged, and every other failure, StAX and reflection
			// errors included, is wrapped, so callers see one checked type.
			throw e;
		} catch (Exception e) {
			throw new SerializationException(e);
		}
	}

	//-------------------------------------------------------------------
	@Override
	public void write(Object object, OutputStream out) throws SerializationException, IOException {
		write(object, new OutputStreamWriter(out, "UTF-8"));
	}

	//-------------------------------------------------------------------
	@Override
	public void write(Object object, File out) throws SerializationException, IOException {
		try (OutputStream stream = new FileOutputStream(out)) {
			write(object, stream);
		}
	}

	//-------------------------------------------------------------------
	@Override
	public <T> T read(Class<T> clazz, String data) throws SerializationException, IOException {
		return read(clazz, new StringReader(data));
	}

	//-------------------------------------------------------------------
	@Override
	public <T> T read(Class<T> clazz, Reader in) throws SerializationException, IOException {
		return read(clazz, new StreamSource(in));
	}

	//-------------------------------------------------------------------
	@Override
	public <T> T read(Class<T> clazz, InputStream in) throws SerializationException, IOException {
		return read(clazz, new StreamSource(in));
	}

	//-------------------------------------------------------------------
	@Override
	public <T> T read(Class<T> clazz, Source source) throws SerializationException, IOException {
		try {
			XMLEventReader events = XMLInputFactory.newInstance().createXMLEventReader(source);
			// nextTag skips whitespace and comments up to the root start element; only its local
			// name is compared with @Root, so any namespace is ignored.
			StartElement start = events.nextTag().asStartElement();
			Root root = clazz.getAnnotation(Root.class);
			if (root == null || !root.name().equals(start.getName().getLocalPart()))
				throw new SerializationException(start.getName() + " is not the @Root of " + clazz);
			return (T) readValue(null, clazz, null, start, events);
		} catch (SerializationException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(e);
		}
	}

	//-------------------------------------------------------------------
	/**
	 * Fills the node by an element converter, as map entries, or by the value's fields.
	 */
	private void writeValue(XmlNode node, Field field, Object value, XMLElementConverter converter) throws Exception {
		// A field's annotation wins over the value's class, e.g. an @ElementConvert on a field
		// typed Object.
		ElementConvert convert = annotation(field, value.getClass(), ElementConvert.class);
		// A converter passed in, as for map values, takes precedence over any annotation.
		if (converter == null && convert != null)
			converter = create(convert.value());
		if (converter != null) {
			converter.write(node, value);
		} else if (value instanceof Map<?,?> map) {
			MapConvert mapConvert = annotation(field, value.getClass(), MapConvert.class);
			// With no @MapConvert, or an abstract class named, create yields null, so keys fall
			// back to text's default and values to their own class annotations.
			StringValueConverter keys = mapConvert == null ? null : create(mapConvert.keyConvert());
			XMLElementConverter values = mapConvert == null ? null : create(mapConvert.valConvert());
			for (Map.Entry<?,?> entry : map.entrySet()) {
				XmlNode child = new XmlNode("entry", field);
				child.setAttribute("key", text(entry.getKey(), keys));
				node.getChildren().add(child);
				// A null value leaves an entry holding only its key.
				if (entry.getValue() != null)
					writeValue(child, null, entry.getValue(), values);
			}
		} else {
			for (Field f : fields(value.getClass())) {
				// replace returns null for null, so a replacer never sees null, and a null field
				// writes nothing at all.
				Object item = replace(f, get(value, f), true);
				if (item == null)
					continue;
				// Attribute text uses the field's @AttribConvert if present, else enum text or
				// String.valueOf.
				if (isAttribute(f)) {
					AttribConvert attribConvert = f.getAnnotation(AttribConvert.class);
					node.setAttribute(name(f), text(item, attribConvert == null ? null : create(attribConvert.value())));
				} else {
					// Other fields become child elements, recursing with the field so its own
					// annotations apply.
					XmlNode child = new XmlNode(name(f), f);
					node.getChildren().add(child);
					writeValue(child, f, item, null);
				}
			}
		}
	}

	//-------------------------------------------------------------------
	/**
	 * Reads the element just started, up to and including its end.
	 */
	private Object readValue(Field field, Type type, XMLElementConverter converter, StartElement start, XMLEventReader events)
			throws Exception {
		// type keeps generic arguments for map key and value types, while cls drives the choices
		// below.
		Class<?> cls = raw(type);
		ElementConvert convert = annotation(field, cls, ElementConvert.class);
		if (converter == null && convert != null)
			converter = create(convert.value());
		// The converter gets the start element and must consume up to the matching end itself, or
		// the caller's next nextTag would take that end as its own.
		if (converter != null) {
			XMLTreeItem item = new XMLTreeItem();
			item.setField(field);
			return converter.read(item, start, events);
		}
		if (!Map.class.isAssignableFrom(cls))
			return readObject(cls, start, events);
		// An interface such as Map gets a LinkedHashMap, keeping document order; a concrete map
		// class is built with its no-argument constructor.
		Map map = cls.isInterface() ? new LinkedHashMap<>() : (Map) create(cls);
		MapConvert mapConvert = annotation(field, cls, MapConvert.class);
		StringValueConverter keys = mapConvert == null ? null : create(mapConvert.keyConvert());
		XMLElementConverter values = mapConvert == null ? null : create(mapConvert.valConvert());
		// nextTag returns either the next entry's start or this element's end, which ends the loop
		// already consumed; non-whitespace text between tags makes nextTag fail.
		for (XMLEvent entry; (entry = events.nextTag()).isStartElement(); ) {
			String key = entry.asStartElement().getAttributeByName(new QName("key")).getValue();
			// For Points, which extends HashMap<Integer, Object>, the key text 7 parses as Integer
			// 7 and the value type is Object.
			map.put(parse(key, raw(typeArg(type, Map.class, 0)), keys),
					readValue(null, typeArg(type, Map.class, 1), values, entry.asStartElement(), events));
		}
		return map;
	}

	//-------------------------------------------------------------------
	private Object readObject(Class<?> cls, StartElement start, XMLEventReader events) throws Exception {
		List<Field> fields = fields(cls);
		Map<Field, Object> values = new LinkedHashMap<>();
		// Attributes are read while start is at hand, before child events are pulled; attributes
		// naming no field are ignored.
		for (Field f : fields) {
			if (!isAttribute(f))
				continue;
			// With a replacer the attribute type is the replacement type, so Oslo parses as a
			// String before replace rebuilds the Address.
			XMLTreeAttributeLeaf leaf = new XMLTreeAttributeLeaf(name(f), raw(fieldType(f)));
			AttribConvert convert = f.getAnnotation(AttribConvert.class);
			leaf.setValueConverter(convert == null ? null : create(convert.value()));
			Attribute attribute = start.getAttributeByName(new QName(leaf.getName()));
			if (attribute != null)
				values.put(f, replace(f, parse(attribute.getValue(), leaf.getType(), leaf.getValueConverter()), false));
		}
		// A repeated child overwrites the earlier value; an unknown element name aborts reading.
		for (XMLEvent event; (event = events.nextTag()).isStartElement(); ) {
			StartElement child = event.asStartElement();
			Field f = fields.stream().filter(x -> !isAttribute(x) && name(x).equals(child.getName().getLocalPart())).findFirst()
					.orElseThrow(() -> new SerializationException("Unknown element " + child.getName()));
			values.put(f, replace(f, readValue(f, fieldType(f), null, child, events), false));
		}
		// Attribute and element fields both count toward required, checked only once all input is
		// read.
		for (Field f : fields) {
			Element element = f.getAnnotation(Element.class);
			if (element != null && element.required() && !values.containsKey(f))
				throw new SerializationException("Missing required " + name(f));
		}
		// Listed field names pick a declared constructor whose parameters are the fields' declared
		// types, in list order; with no annotation the no-argument constructor is used.
		ConstructorParams params = cls.getAnnotation(ConstructorParams.class);
		Field[] named = Stream.of(params == null ? new String[0] : params.value())
				.map(name -> fields.stream().filter(f -> f.getName().equals(name)).findFirst().get()).toArray(Field[]::new);
		Constructor<?> constructor = cls.getDeclaredConstructor(Stream.of(named).map(Field::getType).toArray(Class[]::new));
		constructor.setAccessible(true);
		// remove hands each value to the constructor and drops it from values, so the loop below
		// does not set it again; an absent value passes null.
		Object object = constructor.newInstance(Stream.of(named).map(values::remove).toArray());
		for (Map.Entry<Field, Object> value : values.entrySet())
			set(object, value.getKey(), value.getValue());
		// Hooks run only once every field is set, each receiving the whole object; an abstract
		// hook class makes create return null, so it is skipped.
		for (Field f : fields) {
			AfterLoadHook hook = f.getAnnotation(AfterLoadHook.class);
			if (hook != null && create(hook.value()) instanceof AfterLoadHookInterface instance)
				instance.afterLoad(object);
		}
		return object;
	}

	//-------------------------------------------------------------------
	private static void put(XMLStreamWriter writer, XmlNode node) throws XMLStreamException {
		// A node without children is written as an empty element; attributes must follow the start
		// at once, before any child.
		if (node.isLeaf())
			writer.writeEmptyElement(node.getName());
		else
			writer.writeStartElement(node.getName());
		for (Map.Entry<String, String> attribute : node.getAttribute().entrySet())
			writer.writeAttribute(attribute.getKey(), attribute.getValue());
		for (XmlNode child : node.getChildren())
			put(writer, child);
		if (!node.isLeaf())
			writer.writeEndElement();
	}

	//-------------------------------------------------------------------
	/**
	 * @return the persisted fields of the class and its superclasses
	 */
	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<>();
		// Superclass fields are included; only non-static fields with one of the four annotations
		// count, so @AfterLoadHook alone does not make a field persisted.
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers())
						&& Stream.of(Element.class, AttribConvert.class, ElementConvert.class, MapConvert.class).anyMatch(f::isAnnotationPresent)) {
					// Lets DIRECT get and set reach non-public fields.
					f.setAccessible(true);
					list.add(f);
				}
		return list;
	}

	//-------------------------------------------------------------------
	private static String name(Field f) {
		Element element = f.getAnnotation(Element.class);
		// An empty @Element name falls back to the Java field name.
		return element != null && !element.name().isEmpty() ? element.name() : f.getName();
	}

	//-------------------------------------------------------------------
	private boolean isAttribute(Field f) {
		Class<?> type = raw(fieldType(f));
		// && binds tighter than ||: @AttribConvert always makes an attribute; otherwise, without
		// @ElementConvert, primitive, enum and java.lang types such as String or Integer do, while
		// a Map or a user class becomes an element.
		return f.isAnnotationPresent(AttribConvert.class) || !f.isAnnotationPresent(ElementConvert.class)
				&& (type.isPrimitive() || type.isEnum() || type.getPackageName().equals("java.lang"));
	}

	//-------------------------------------------------------------------
	/**
	 * @return the field's type, or its replacement type
	 */
	private Type fieldType(Field f) {
		Replacer<?,?> replacer = replacers.get(f.getType());
		// The replacement type is the replacer class's second Replacer type argument, e.g. String
		// for Replacer<Address, String>.
		return replacer == null ? f.getGenericType() : typeArg(replacer.getClass(), Replacer.class, 1);
	}

	//-------------------------------------------------------------------
	private Object replace(Field f, Object value, boolean write) throws Exception {
		Replacer replacer = replacers.get(f.getType());
		return replacer == null || value == null ? value : write ? replacer.write(value) : replacer.read(value);
	}

	//-------------------------------------------------------------------
	private Object get(Object object, Field f) throws Exception {
		if (access == AccessMethod.DIRECT)
			return f.get(object);
		// Only primitive boolean uses an is prefix; getMethod finds public methods only, inherited
		// ones included.
		return object.getClass().getMethod((f.getType() == boolean.class ? "is" : "get") + capitalized(f)).invoke(object);
	}

	//-------------------------------------------------------------------
	private void set(Object object, Field f, Object value) throws Exception {
		// Otherwise a public setter taking exactly the field's declared type is called.
		if (access == AccessMethod.DIRECT)
			f.set(object, value);
		else
			object.getClass().getMethod("set" + capitalized(f), f.getType()).invoke(object, value);
	}

	//-------------------------------------------------------------------
	private static String capitalized(Field f) {
		// Uppercases only the first letter: on gives getOn and setOn.
		return Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
	}

	//-------------------------------------------------------------------
	private static String text(Object value, StringValueConverter converter) throws Exception {
		// A converter takes over entirely, enums included.
		if (converter != null)
			return converter.write(value);
		return value instanceof Enum<?> constant ? enumText(constant) : String.valueOf(value);
	}

	//-------------------------------------------------------------------
	private static Object parse(String text, Class<?> type, StringValueConverter<?> converter) throws Exception {
		if (converter != null)
			return converter.read(text);
		if (type == String.class)
			return text;
		// Constants are matched by the same text enumText writes.
		if (type.isEnum()) {
			for (Object constant : type.getEnumConstants())
				if (enumText((Enum<?>) constant).equals(text))
					return constant;
			throw new SerializationException("No " + type.getName() + " for " + text);
		}
		// Other types are boxed and parsed by their static valueOf(String): an int field reads 7
		// through Integer.valueOf.
		return MethodType.methodType(type).wrap().returnType().getMethod("valueOf", String.class).invoke(null, text);
	}

	//-------------------------------------------------------------------
	private static String enumText(Enum<?> constant) throws Exception {
		// @EnumValue sits on the constant's public field, found by name; an unannotated constant
		// uses its name.
		EnumValue value = constant.getDeclaringClass().getField(constant.name()).getAnnotation(EnumValue.class);
		return value == null ? constant.name() : value.value();
	}

	//-------------------------------------------------------------------
	private static <A extends Annotation> A annotation(Field f, Class<?> cls, Class<A> type) {
		// A null field, as for the root or map values, consults only the class.
		A found = f == null ? null : f.getAnnotation(type);
		return found != null ? found : cls.getAnnotation(type);
	}

	//-------------------------------------------------------------------
	/**
	 * @return a new instance, or null for an abstract class such as the placeholders
	 */
	private static <T> T create(Class<?> cls) throws Exception {
		// An abstract class named in an annotation thus means no converter or hook; callers treat
		// the null as absent.
		if (Modifier.isAbstract(cls.getModifiers()))
			return null;
		Constructor<?> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		return (T) constructor.newInstance();
	}

	//-------------------------------------------------------------------
	private static Class<?> raw(Type type) {
		// Type variables, wildcards and generic arrays fall back to Object.
		if (type instanceof ParameterizedType parameterized)
			return (Class<?>) parameterized.getRawType();
		return type instanceof Class<?> cls ? cls : Object.class;
	}

	//-------------------------------------------------------------------
	/**
	 * @return a type argument of the type, else of the generic type its class extends
	 */
	private static Type typeArg(Type type, Class<?> generic, int index) {
		// Map<String, Point> gives Point for index 1.
		if (type instanceof ParameterizedType parameterized)
			return parameterized.getActualTypeArguments()[index];
		// Otherwise each class up the chain has its direct generic superclass and interfaces
		// checked for one assignable to generic.
		for (Class<?> c = raw(type); c != null; c = c.getSuperclass()) {
			for (Type t : Stream.concat(Stream.of(c.getGenericSuperclass()), Stream.of(c.getGenericInterfaces())).toList())
				if (t instanceof ParameterizedType parameterized && generic.isAssignableFrom(raw(t)))
					return parameterized.getActualTypeArguments()[index];
		}
		// A raw type with no parameterized supertype gives Object.
		return Object.class;
	}

}
