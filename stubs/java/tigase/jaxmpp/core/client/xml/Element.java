/*
 * Stand-in for tigase jaxmpp's Element (jaxmpp is not served): one XML element of a stanza, with
 * its attributes, children and text. The text is kept escaped, as it stands in the stanza. Part of
 * the jaxmpp stand-in over Smack 4.4 (ElementFactory turns Smack's stanzas into elements).
 */
package tigase.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class Element {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Element> children = new ArrayList<Element>();
	private String value;

	public Element(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public void setAttribute(String attributeName, String attributeValue) {
		if (attributeValue == null) {
			attributes.remove(attributeName);
		} else {
			attributes.put(attributeName, attributeValue);
		}
	}

	/** The escaped text of this element, null when it has none. */
	public String getValue() {
		return value;
	}

	public void setValue(String escapedValue) {
		this.value = escapedValue;
	}

	public List<Element> getChildren() {
		return new ArrayList<Element>(children);
	}

	public List<Element> getChildren(String childName) {
		List<Element> result = new ArrayList<Element>();
		for (Element child : children) {
			if (child.name.equals(childName)) {
				result.add(child);
			}
		}
		return result;
	}

	public Element getFirstChild(String childName) {
		for (Element child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	public void addChild(Element child) {
		children.add(child);
	}

	public String getAsString() {
		StringBuilder xml = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			xml.append(' ').append(attribute.getKey()).append("=\"").append(EscapeUtils.escape(attribute.getValue()))
					.append('"');
		}
		if (children.isEmpty() && value == null) {
			return xml.append("/>").toString();
		}
		xml.append('>');
		if (value != null) {
			xml.append(value);
		}
		for (Element child : children) {
			xml.append(child.getAsString());
		}
		return xml.append("</").append(name).append('>').toString();
	}
}
