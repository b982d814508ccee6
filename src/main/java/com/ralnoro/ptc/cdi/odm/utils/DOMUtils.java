package com.ralnoro.ptc.cdi.odm.utils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Small helpers for reading ODM elements.
 */
public class DOMUtils {

	/**
	 * The direct child elements of the element, in document order; none for a null element.
	 */
	public static List<Element> getAllChildElements(Element elem) {
		List<Element> children = new ArrayList<Element>();
		if (elem != null) {
			NodeList nodes = elem.getChildNodes();
			// Only element nodes are kept. Text, comments and whitespace between tags are skipped.
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					children.add((Element) node);
				}
			}
		}
		return children;
	}

	/**
	 * The text of the first direct child element with the given name, or null when there is none.
	 */
	public static String getChildElementValue(Element elem, String childName) {
		for (Element child : getAllChildElements(elem)) {
			// getNodeName includes any prefix, so "odm:ItemDef" does not match "ItemDef". A null
			// childName throws here when the element has children.
			if (childName.equals(child.getNodeName())) {
				return child.getTextContent();
			}
		}
		return null;
	}
}
