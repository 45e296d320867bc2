/*
 * Stand-in for tigase jaxmpp's ElementWrapper (jaxmpp is not served): the base of stanzas, reading
 * and writing the wrapped element. Child values are escaped on the way in and unescaped on the way
 * out. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xml;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class ElementWrapper {

	private final Element element;

	public ElementWrapper(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public String getAsString() throws XMLException {
		return element.getAsString();
	}

	public Element getFirstChild(String name) throws XMLException {
		return element.getFirstChild(name);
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
