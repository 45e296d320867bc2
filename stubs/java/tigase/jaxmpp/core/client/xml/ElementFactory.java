/*
 * Stand-in for tigase jaxmpp's ElementFactory (jaxmpp is not served): makes elements, and reads the
 * XML of a stanza into elements with Smack's XML parser. Part of the jaxmpp stand-in over Smack 4.4.
 */
package tigase.jaxmpp.core.client.xml;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;

import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class ElementFactory {

	public static Element create(String name) {
		return new DefaultElement(name);
	}

	public static Element parse(CharSequence xml) throws XMLException {
		try {
			XmlPullParser parser = PacketParserUtils.getParserFor(xml.toString());
			return read(parser, null);
		} catch (Exception e) {
			throw new XMLException("Cannot read " + xml + ": " + e.getMessage());
		}
	}

	/** Reads the element the parser stands on, up to its end tag. */
	private static Element read(XmlPullParser parser, String parentNamespace) throws Exception {
		Element element = new DefaultElement(parser.getName());
		String namespace = parser.getNamespace();
		if (namespace != null && !namespace.isEmpty() && !namespace.equals(parentNamespace)) {
			element.setAttribute("xmlns", namespace);
		}
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String prefix = parser.getAttributePrefix(i);
			String name = parser.getAttributeName(i);
			element.setAttribute(prefix == null || prefix.isEmpty() ? name : prefix + ":" + name,
					parser.getAttributeValue(i));
		}
		StringBuilder text = null;
		while (true) {
			XmlPullParser.Event event = parser.next();
			if (event == XmlPullParser.Event.START_ELEMENT) {
				element.addChild(read(parser, namespace));
			} else if (event == XmlPullParser.Event.TEXT_CHARACTERS) {
				text = text == null ? new StringBuilder() : text;
				text.append(parser.getText());
			} else if (event == XmlPullParser.Event.END_ELEMENT || event == XmlPullParser.Event.END_DOCUMENT) {
				break;
			}
		}
		if (text != null) {
			element.setValue(EscapeUtils.escape(text.toString()));
		}
		return element;
	}
}
