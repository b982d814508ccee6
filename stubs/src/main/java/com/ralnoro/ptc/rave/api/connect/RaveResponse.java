/* Stand-in for the study server client library's RaveResponse: an HTTP-like status and a body;
 * success means status 200 with an ODM document body (not the real library). */
package com.ralnoro.ptc.rave.api.connect;

import org.w3c.dom.Document;

public class RaveResponse {
    public static final int STATUS_NO_ANSWER = 0;
    public static final int STATUS_OK = 200;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_NOT_FOUND = 404;

    private final int statusCode;
    private final String body;
    private final Document document;

    public RaveResponse(int statusCode, String body, Document document) {
        this.statusCode = statusCode;
        this.body = body;
        this.document = document;
    }

    public boolean success() {
        return statusCode == STATUS_OK && document != null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return body;
    }

    public Document getResponseDocument() throws RaveTransactionException {
        if (document == null) {
            throw new RaveTransactionException("The response holds no ODM document: " + body);
        }
        return document;
    }
}
