/*
 * Wraps URLEncoder with UTF-8, which encodes a space as + and other reserved or non-ASCII bytes as
 * %XX.
 */
package com.pelvilor.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    /**
     * application/x-www-form-urlencoded in UTF-8; null reads as "".
     */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
