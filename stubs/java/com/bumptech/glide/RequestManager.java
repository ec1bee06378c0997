package com.bumptech.glide;

/**
 * Stand-in for Glide's request manager: starts a request for a URL.
 */
public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
