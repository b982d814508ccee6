/* Stand-in for the host program's XMLUtil: XML text to DOM (not the real host). */
package com.ralnoro.services.util;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLUtil {
    /** The parsed document; text that is not well-formed XML gives an IllegalArgumentException. */
    public static Document convertStringToDocument(String xml) {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        try {
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an XML document: " + e.getMessage(), e);
        }
    }
}
