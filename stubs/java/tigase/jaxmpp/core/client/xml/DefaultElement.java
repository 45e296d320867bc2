/*
 * Part of the stand-in for tigase jaxmpp (jaxmpp is not served): the Element that ElementFactory
 * makes, one XML element with its attributes, children and text, the text kept escaped as it
 * stands in the stanza.
 */
package tigase.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class DefaultElement implements Element {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Element> children = new ArrayList<Element>();
	private String value;

	DefaultElement(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	@Override
	public void setAttribute(String attributeName, String attributeValue) {
		if (attributeValue == null) {
			attributes.remove(attributeName);
		} else {
			attributes.put(attributeName, attributeValue);
		}
	}

	/** The escaped text of this element, null when it has none. */
	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String escapedValue) {
		this.value = escapedValue;
	}

	@Override
	public List<Element> getChildren() {
		return new ArrayList<Element>(children);
	}

	@Override
	public List<Element> getChildren(String childName) {
		List<Element> result = new ArrayList<Element>();
		for (Element child : children) {
			if (child.getName().equals(childName)) {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public Element getFirstChild(String childName) {
		for (Element child : children) {
			if (child.getName().equals(childName)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void addChild(Element child) {
		children.add(child);
	}

	@Override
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
