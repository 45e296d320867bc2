/*
 * Stand-in for tigase jaxmpp's Element (jaxmpp is not served): one XML element of a stanza, with
 * its attributes, children and text; getValue gives the text escaped, as it stands in the stanza.
 * Part of the jaxmpp stand-in over Smack 4.4 (ElementFactory turns Smack's stanzas into elements).
 */
package tigase.jaxmpp.core.client.xml;

import java.util.List;

public interface Element {

	String getName();

	String getAttribute(String attributeName);

	void setAttribute(String attributeName, String attributeValue);

	String getValue();

	void setValue(String escapedValue);

	List<Element> getChildren();

	List<Element> getChildren(String childName);

	Element getFirstChild(String childName);

	void addChild(Element child);

	String getAsString();
}
