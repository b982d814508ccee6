/* Stand-in for the host program's password encoding (not the real host). Its encoding is the
 * stand-in's own: "{method}" followed by the Base64 of the password's characters in reverse order.
 * A string without a "{method}" prefix is taken as not encoded. */
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;

public class SasPasswordString {
    public static String encode(String method, String password) throws SasPasswordEncodingException {
        if (password == null) {
            return null;
        }
        if (method == null || method.length() == 0) {
            throw new SasPasswordEncodingException("No encoding method given");
        }
        String reversed = new StringBuilder(password).reverse().toString();
        return "{" + method + "}" + java.util.Base64.getEncoder().encodeToString(reversed.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String encoded) throws SasPasswordEncodingException {
        if (encoded == null || !encoded.startsWith("{") || encoded.indexOf('}') < 0) {
            return encoded;
        }
        try {
            byte[] bytes = java.util.Base64.getDecoder().decode(encoded.substring(encoded.indexOf('}') + 1));
            return new StringBuilder(new String(bytes, StandardCharsets.UTF_8)).reverse().toString();
        } catch (IllegalArgumentException e) {
            throw new SasPasswordEncodingException("Not a valid encoded password");
        }
    }
}
