/*
 * The immutable result of HttpRequest.execute: code is -1 when the request threw, and body is ""
 * for every status except 200.
 */
package com.pelvilor.utils.http;

/**
 * A request's answer: the HTTP status (not 200 when the request failed) and the body ("" when
 * there is none).
 */
public class HttpResponse {
    public final int code;
    public final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
