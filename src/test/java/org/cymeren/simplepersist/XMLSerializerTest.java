/*
 * Exercises the serializer end to end through every annotation, a replacer and both access modes.
 * Nested converter, replacer and hook classes each append a mark such as ! or ? when they run, so
 * a single expected string shows which code touched each value and in which direction. roundTrip
 * writes to a temporary file and reads it back with the object's own class.
 */
package org.cymeren.simplepersist;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;

import javax.xml.namespace.QName;
import javax.xml.stream.*;
import javax.xml.stream.events.*;

import org.cymeren.simplepersist.marshaller.XmlNode;
import org.cymeren.simplepersist.unmarshal.XMLTreeItem;
import org.junit.Test;

public class XMLSerializerTest {

	/**
	 * The constant is persisted as light red rather than RED.
	 */
	enum Color { @EnumValue("light red") RED }

	static class Tagged implements StringValueConverter<String> {
		public String write(String item) { return "#" + item; }
		/**
		 * Writing prefixes #, reading drops the first character and appends !: ab becomes #ab,
		 * then ab!.
		 */
		public String read(String data) { return data.substring(1) + "!"; }
	}

	/**
	 * Stores an Address as its city alone, so home is written as the attribute Oslo and read back
	 * as Oslo!.
	 */
	static class Cities implements Replacer<Address, String> {
		public String write(Address orig) { return orig.city; }
		public Address read(String data) { return new Address(data + "!"); }
	}

	static class Hook implements AfterLoadHookInterface {
		public void afterLoad(Object parent) { ((Person) parent).name += "!"; }
	}

	/**
	 * The class-level annotation lets map values typed Point find this converter with no field
	 * annotation.
	 */
	@ElementConvert(Point.class)
	static class Point implements XMLElementConverter<Point> {
		String y = "2";
		public void write(XmlNode node, Point item) { node.setAttribute("y", item.y); }
		public Point read(XMLTreeItem tree, StartElement ev, XMLEventReader events) throws Exception {
			Point point = new Point();
			point.y = ev.getAttributeByName(new QName("y")).getValue() + "!";
			// Consumes the element's end event, which the serializer leaves to the converter.
			events.nextEvent();
			return point;
		}
	}

	/**
	 * Address has no no-argument constructor, so city must reach it through this one.
	 */
	@ConstructorParams({"city"})
	static class Address {
		@Element final String city;
		Address(String city) { this.city = city; }
	}

	@Root(name = "person")
	static class Person {
		@Element(name = "fullName", required = true) @AfterLoadHook(Hook.class) String name;
		@Element Color color;
		@AttribConvert(Tagged.class) String code;
		@Element(required = true) Address home;
		@ElementConvert(Point.class) Object spot;
		@Element @MapConvert(keyConvert = Tagged.class) Map<String, Point> places = new TreeMap<>();
	}

	/**
	 * Map settings sit on the class; the Integer key type comes from the HashMap superclass.
	 */
	@Root(name = "points") @MapConvert(valConvert = Point.class)
	static class Points extends HashMap<Integer, Object> { }

	@Root(name = "bean")
	public static class Bean {
		@Element private String on;
		public String getOn() { return on + "!"; }
		public void setOn(String on) { this.on = on + "?"; }
	}

	//-------------------------------------------------------------------
	@Test
	public void roundTripsEveryMapping() throws Exception {
		Person p = new Person();
		p.name = "Ann";
		p.color = Color.RED;
		p.code = "ab";
		p.home = new Address("Oslo");
		p.spot = new Point();
		p.places.put("work", new Point());
		XMLSerializer serializer = new XMLSerializer();
		serializer.addReplacer(Address.class, new Cities());
		Person q = roundTrip(serializer, p);
		// The hook adds ! to Ann, Tagged turns ab into ab!, Cities gives Oslo!, Point.read gives
		// each 2!, and the key work returns as work!.
		assertEquals("Ann! ab! RED Oslo! 2! 2!", q.name + " " + q.code + " " + q.color + " " + q.home.city + " "
				+ ((Point) q.spot).y + " " + q.places.get("work!").y);
		Points points = new Points();
		points.put(7, new Point());
		assertEquals("2!", ((Point) roundTrip(serializer, points).get(7)).y);
	}

	//-------------------------------------------------------------------
	@Test
	public void methodAccessUsesGettersAndSetters() throws Exception {
		Bean bean = new Bean();
		bean.on = "a";
		// getOn writes a!, and setOn then stores a!?.
		assertEquals("a!?", roundTrip(new XMLSerializer(AccessMethod.METHOD), bean).on);
	}

	//-------------------------------------------------------------------
	@Test
	public void readsNamedFieldsAndRejectsFaults() throws Exception {
		Person p = new XMLSerializer().read(Person.class, "<person fullName='a' color='light red'><home city='b'/></person>");
		assertEquals("a! b RED", p.name + " " + p.home.city + " " + p.color);
		assertThrows(SerializationException.class, () -> new XMLSerializer().write(new Object(), new StringWriter()));
		// A wrong root, missing fullName, missing home, an unknown child, unmatched enum text and
		// malformed XML must each be rejected.
		for (String xml : new String[] { "<other fullName='a'><home/></other>", "<person/>", "<person fullName='a'/>",
				"<person fullName='a'><home/><bad/></person>", "<person fullName='a' color='green'><home/></person>", "<person" })
			assertThrows(xml, SerializationException.class, () -> new XMLSerializer().read(Person.class, xml));
	}

	//-------------------------------------------------------------------
	static <T> T roundTrip(XMLSerializer serializer, T object) throws Exception {
		File file = File.createTempFile("test", ".xml");
		serializer.write(object, file);
		return (T) serializer.read(object.getClass(), new FileInputStream(file));
	}

}
