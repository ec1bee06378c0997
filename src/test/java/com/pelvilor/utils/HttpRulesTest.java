/*
 * Checks HttpRequester.request directly. A GET sends its data as query parameters, keeps a value
 * with a space, ampersand and equals sign intact, and adds them to a query already in the URL. An
 * unsupported method or an empty URL answers status "-999" as a string without data, and a missing
 * path answers the HTTP status 404.
 */
package com.pelvilor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import apptest.AppTest;

public class HttpRulesTest extends AppTest {
    private static final String GAME = "https://api.gameportal.example/apk/index2/getGame";

    private static JSONObject request(String method, String url) throws Exception {
        JSONObject options = new JSONObject().put("method", method).put("url", url)
                .put("data", new JSONObject().put("gameid", "102").put("q", "a b&c=d"));
        return HttpRequester.request(options, new HashMap<>());
    }

    @Test
    public void requesterPutsGetDataInTheQueryAndReportsFailures() throws Exception {
        JSONObject got = request("get", GAME);
        assertEquals(0, got.getInt("status"));
        List<JSONObject> sent = server.received("/apk/index2/getGame");
        JSONObject query = sent.get(sent.size() - 1);
        assertEquals("102", query.getString("gameid"));
        assertEquals("a b&c=d", query.getString("q"));

        assertEquals("-999", request("PUT", GAME).getString("status"));
        // The count of received getGame requests is unchanged, so the PUT was refused before any
        // request was sent.
        assertEquals(sent.size(), server.received("/apk/index2/getGame").size());
        assertEquals("-999", request("GET", "").getString("status"));
        assertFalse(request("GET", "").has("data"));
        assertEquals(404, request("POST", "https://api.gameportal.example/apk/nothing").getInt("status"));

        request("GET", GAME + "?from=a");
        sent = server.received("/apk/index2/getGame");
        query = sent.get(sent.size() - 1);
        assertEquals("a", query.getString("from"));
        assertEquals("102", query.getString("gameid"));
    }
}
