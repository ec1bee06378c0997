package com.pelvilor.utils.http;

/**
 * A GET request; the query goes in the URL.
 */
public class HttpGetClient extends HttpRequest {
}
