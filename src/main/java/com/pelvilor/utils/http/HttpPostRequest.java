/*
 * Builds a URL-encoded form body from parameters kept in insertion order, optionally signed.
 * body() runs when execute starts, so every parameter added before execute is sent. Signing adds
 * nonce, ts and sign to the same map.
 */
package com.pelvilor.utils.http;

import com.pelvilor.utils.RandomUtil;
import com.pelvilor.utils.Sha1Util;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A form POST. With setSign(true) the request adds nonce and ts, then sign: the SHA-1 of every
 * other parameter sorted by key and joined as k1=v1&k2=v2 with the raw values.
 */
public class HttpPostRequest extends HttpRequest {
    /**
     * LinkedHashMap keeps the form in the order keys were first added; putting an existing key
     * again keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean sign = false;

    public void addParam(String key, String value) {
        // Null becomes "", so it is sent and signed as an empty value.
        params.put(key, value == null ? "" : value);
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected byte[] body() {
        if (sign) {
            // An earlier sign, from the caller or a previous execute, must not become part of the
            // new signature.
            params.remove("sign");
            params.put("nonce", String.valueOf(RandomUtil.randomLong(100000, 999999)));
            // Seconds since the epoch.
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            // TreeMap sorts keys in String order, uppercase before lowercase. For example, params
            // b=2 and a=1 are signed as a=1&b=2&nonce=N&ts=T, with values not encoded.
            for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
            try {
                params.put("sign", Sha1Util.sha1(signed.toString()));
            } catch (Exception e) {
                // execute catches this and answers with status -1.
                throw new IllegalStateException(e);
            }
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&")
                    .append(UrlEncoder.encode(param.getKey())).append('=').append(UrlEncoder.encode(param.getValue()));
        }
        // Keys and values are encoded only here, after signing.
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }
}
