/* Stand-in for the study server client library's RaveTransaction (not the real library). It calls
 * no network: it answers the request from the ODM XML study files in the folder that the server's
 * base path names. A missing folder is a server that does not answer; empty credentials are
 * rejected; a ping answers with a plain text body. */
package com.ralnoro.ptc.rave.api.connect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RaveTransaction {
    private final RaveRequest request;

    RaveTransaction(RaveRequest request) {
        this.request = request;
    }

    public RaveResponse execute() throws IOException, ParserConfigurationException, RaveTransactionException {
        File folder = request.getServer().getStudyFolder();
        if (folder == null || !folder.isDirectory()) {
            return new RaveResponse(RaveResponse.STATUS_NO_ANSWER,
                    "No answer from " + request.getServer().getServicesUrl(), null);
        }
        if (request.getCredentials() == null || isEmpty(request.getCredentials().getUsername())
                || isEmpty(request.getCredentials().getPassword())) {
            return new RaveResponse(RaveResponse.STATUS_UNAUTHORIZED, "Credentials rejected", null);
        }
        if (request.getKind() == RaveRequest.Kind.PING) {
            return new RaveResponse(RaveResponse.STATUS_OK, "pong", null);
        }
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document out = builder.newDocument();
        Element odm = out.createElement("ODM");
        out.appendChild(odm);
        for (Element study : readStudies(builder, folder)) {
            if (request.getKind() == RaveRequest.Kind.STUDIES) {
                Element copy = (Element) out.importNode(study, false);
                for (Element gv : children(study, "GlobalVariables")) {
                    copy.appendChild(out.importNode(gv, true));
                }
                odm.appendChild(copy);
            } else if (study.getAttribute("OID").equals(request.getStudyOid())) {
                Element copy = (Element) out.importNode(study, false);
                List<Element> versions = children(study, "MetaDataVersion");
                for (Element mdv : versions) {
                    switch (request.getKind()) {
                    case IN_USE_CRF_VERSIONS:
                        copy.appendChild(out.importNode(mdv, false));
                        break;
                    case CRF_VERSION:
                        if (mdv.getAttribute("OID").equals(request.getVersionOid())) {
                            copy.appendChild(out.importNode(mdv, true));
                        }
                        break;
                    default:
                        if (mdv == versions.get(versions.size() - 1)) {
                            copy.appendChild(out.importNode(mdv, true));
                        }
                    }
                }
                if (!copy.hasChildNodes() && request.getKind() != RaveRequest.Kind.IN_USE_CRF_VERSIONS) {
                    return new RaveResponse(RaveResponse.STATUS_NOT_FOUND, "No such study version", null);
                }
                odm.appendChild(copy);
            }
        }
        if (request.getKind() != RaveRequest.Kind.STUDIES && !odm.hasChildNodes()) {
            return new RaveResponse(RaveResponse.STATUS_NOT_FOUND, "No such study: " + request.getStudyOid(), null);
        }
        return new RaveResponse(RaveResponse.STATUS_OK, "ODM", out);
    }

    private static List<Element> readStudies(DocumentBuilder builder, File folder) throws IOException, RaveTransactionException {
        List<Element> studies = new ArrayList<Element>();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase().endsWith(".xml")) {
                try {
                    studies.addAll(children(builder.parse(f).getDocumentElement(), "Study"));
                } catch (SAXException e) {
                    throw new RaveTransactionException(e);
                }
            }
        }
        return studies;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && name.equals(localName(n))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
