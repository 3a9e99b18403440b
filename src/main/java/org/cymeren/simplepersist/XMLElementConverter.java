/*
 * Converts a T by writing it into an XmlNode, and reads one back from an XMLTreeItem, the current
 * StartElement and the remaining XMLEventReader.
 */
package org.cymeren.simplepersist;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

import org.cymeren.simplepersist.marshaller.XmlNode;
import org.cymeren.simplepersist.unmarshal.XMLTreeItem;

public interface XMLElementConverter<T> {
	
	public void write(XmlNode node, T item) throws Exception;
	
	public T read(XMLTreeItem tree, StartElement ev, XMLEventReader events) throws Exception;
	
}
