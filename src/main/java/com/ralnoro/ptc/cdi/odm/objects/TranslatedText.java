package com.ralnoro.ptc.cdi.odm.objects;

import com.ralnoro.ptc.cdi.odm.objects.common.AbstractODMObject;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import org.w3c.dom.Element;

/**
 * Represents an ODM TranslatedText element: a text in one language, for example the decode of a
 * code list item.
 */
public class TranslatedText extends AbstractODMObject {

	public static final String NODE_NAME = "TranslatedText";
	private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

	private String lang;
	private String value;

	public TranslatedText(Element elem) throws ODMTransactionException {
		super(elem);
	}

	/**
	 * The language is read from xml:lang; an element without one has a null language.
	 */
	@Override
	protected void populateFromRootElement(Element elem) {
		// A null element leaves both lang and value null.
		if (elem != null) {
			// The namespace-aware lookup comes first. getAttributeNS gives an empty string when it
			// finds nothing, as on elements built without namespace awareness. The literal
			// xml:lang name is then tried.
			String langAttr = elem.getAttributeNS(XML_NAMESPACE, "lang");
			if (langAttr == null || langAttr.length() == 0) {
				langAttr = elem.getAttribute("xml:lang");
			}
			lang = (langAttr == null || langAttr.length() == 0) ? null : langAttr;
			// getTextContent joins the text of all descendants, so any nested markup is flattened
			// into one string.
			value = elem.getTextContent();
		}
	}

	public String getLang() {
		return lang;
	}

	public String getValue() {
		return value;
	}

	@Override
	protected String getNodeName() {
		return NODE_NAME;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(memberToString("lang", lang));
		sb.append(memberToString("value", value));
		return sb.toString();
	}
}
