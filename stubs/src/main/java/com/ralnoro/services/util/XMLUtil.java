/* Stand-in for the host program's XMLUtil: XML text to DOM (not the real host). */
package com.ralnoro.services.util;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLUtil {
    /** The DOM of the XML text; text that is not well-formed XML is refused (IllegalArgumentException). */
    public static Document convertStringToDocument(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
        }
    }
}
