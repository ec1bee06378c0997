/*
 * Sends a JSON object as application/json. It is serialized when execute calls body(), so changes
 * made to the object after setBody but before execute are sent. Without setBody the body is {}.
 */
package com.pelvilor.utils.http;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A POST whose body is a JSON object (an empty object when none is set).
 */
public class JsonPostRequest extends HttpRequest {
    private JSONObject body;

    public void setBody(JSONObject body) {
        this.body = body;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected String contentType() {
        return "application/json";
    }

    @Override
    protected byte[] body() {
        return (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
    }
}
