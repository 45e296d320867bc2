/*
 * Stand-in for tigase jaxmpp's ElementWrapper (jaxmpp is not served): the base of stanzas, an
 * Element that reads and writes the element it wraps. Child values are escaped on the way in and
 * unescaped on the way out. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xml;

import java.util.List;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class ElementWrapper implements Element {

	private final Element element;

	public ElementWrapper(Element element) {
		this.element = element;
	}

	@Override
	public String getName() {
		return element.getName();
	}

	@Override
	public String getAttribute(String attributeName) {
		return element.getAttribute(attributeName);
	}

	@Override
	public void setAttribute(String attributeName, String attributeValue) {
		element.setAttribute(attributeName, attributeValue);
	}

	@Override
	public String getValue() {
		return element.getValue();
	}

	@Override
	public void setValue(String escapedValue) {
		element.setValue(escapedValue);
	}

	@Override
	public List<Element> getChildren() {
		return element.getChildren();
	}

	@Override
	public List<Element> getChildren(String childName) {
		return element.getChildren(childName);
	}

	@Override
	public Element getFirstChild(String childName) {
		return element.getFirstChild(childName);
	}

	@Override
	public void addChild(Element child) {
		element.addChild(child);
	}

	@Override
	public String getAsString() {
		return element.getAsString();
	}

	protected String getChildElementValue(String name) throws XMLException {
		Element child = element.getFirstChild(name);
		return child == null ? null : EscapeUtils.unescape(child.getValue());
	}

	public void setChildElementValue(String name, String value) throws XMLException {
		Element child = element.getFirstChild(name);
		if (child == null) {
			child = ElementFactory.create(name);
			element.addChild(child);
		}
		child.setValue(EscapeUtils.escape(value));
	}
}
