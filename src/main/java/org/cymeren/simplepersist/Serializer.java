/*
 * Contract for turning an object into serialized output and back: three write overloads target a
 * Writer, an OutputStream or a File, and four read overloads build an instance of the given class
 * from a String, a Reader, an InputStream or a javax.xml.transform Source.
 */
package org.cymeren.simplepersist;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.transform.Source;

public interface Serializer {

	public void write(Object object, Writer out) throws SerializationException, IOException;

	public void write(Object object, OutputStream out) throws SerializationException, IOException;

	public void write(Object object, File out) throws SerializationException, IOException;
	
	/**
	 * The type parameter ties the result to clazz, so callers get a T without casting.
	 */
	public <T> T read(Class<T> clazz, String data) throws SerializationException, IOException;

	public <T> T read(Class<T> clazz, Reader in) throws SerializationException, IOException;

	public <T> T read(Class<T> clazz, InputStream in) throws SerializationException, IOException;

	public <T> T read(Class<T> clazz, Source source) throws SerializationException, IOException;
	
}
