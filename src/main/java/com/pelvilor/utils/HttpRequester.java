/*
 * Runs one HTTP request described by a JSON options object (url, method, header, data, dataType)
 * and reports the outcome as JSON with a status field. Headers from options are merged with the
 * header map argument. GET puts the data into the query string, and POST sends it either as a JSON
 * body or as form parameters. The final status is -999 if the request could not be built or sent,
 * -900 if a 200 body is not a JSON object, the HTTP code for a non-200 reply, and 0 with the
 * parsed body under data on success.
 */
package com.pelvilor.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.pelvilor.utils.http.HttpGetClient;
import com.pelvilor.utils.http.HttpPostRequest;
import com.pelvilor.utils.http.HttpRequest;
import com.pelvilor.utils.http.HttpResponse;
import com.pelvilor.utils.http.JsonPostRequest;
import com.pelvilor.utils.http.UrlEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

    public static JSONObject request(JSONObject options, Map<String, String> header) {

        JSONObject responseJson = new JSONObject();
        HttpResponse response = null;

        try {
            String url = options.optString("url");

            // The preset failure status is stored as the string "-999", while the later statuses
            // are numbers. It is replaced only once a response exists.
            responseJson.put("status", "-999");
            if (url == null || url.equals("")) {
                // An empty url, or a method other than GET or POST, ends in the catch with a null
                // message and leaves status "-999".
                throw new Exception();
            }

            JSONObject dataJson;
            String method = options.optString("method");
            // The method defaults to GET and is case-insensitive, so "post" becomes POST.
            if (method.equals("")) {
                method = "GET";
            } else {
                method = method.toUpperCase();
            }
            if (!method.equals("GET") && !method.equals("POST")) {
                throw new Exception();
            }

            JSONObject headerJson = options.optJSONObject("header");
            Map<String, String> headerMap = new HashMap<>();

            // 填充 headerJson中的内容
            if (headerJson != null) {
                for (Iterator<String> it = headerJson.keys(); it.hasNext(); ) {
                    String key = it.next();
                    headerMap.put(key, headerJson.optString(key));
                }
            }
            // The header argument is applied last, so it overrides options.header on equal keys.
            // It must not be null: putAll(null) throws, and the result keeps status "-999".
            headerMap.putAll(header);
            dataJson = options.optJSONObject("data");
            // Any dataType other than "json" is sent as form data.
            String dataType = options.optString("dataType", "urlencoded");

            if (method.equals("GET")) {
                HttpRequest request = new HttpGetClient();
                request.setHeaders(headerMap);
                StringBuilder queryString = new StringBuilder();
                if (dataJson != null) {
                    for (Iterator<String> it = dataJson.keys(); it.hasNext(); ) {
                        String key = it.next();
                        // Values are URL-encoded; keys are used as given.
                        String value = UrlEncoder.encode(dataJson.optString(key));
                        String pair = key + "=" + value;
                        // Pairs are joined with &, e.g. {a:1,b:2} gives "a=1&b=2" (JSON key order
                        // is not guaranteed).
                        if (!queryString.toString().equals("")) {
                            queryString.append("&");
                        }
                        queryString.append(pair);
                    }
                }
                // Examples: "/p" gives "/p?a=1", "/p?x=2" gives "/p?x=2&a=1", and "/p?" gives
                // "/p?a=1". With no data, "/p" still ends up as "/p?".
                if (!url.contains("?")) {
                    url = url + "?";
                } else if (queryString.length() > 0 && !url.endsWith("?")) {
                    url = url + "&";
                }
                response = request.execute(url + queryString.toString());
            } else {
                if (dataType.equals("json")) {
                    // The content-type key is written in lower case, so it replaces only a header
                    // given with that exact spelling.
                    headerMap.put("content-type", "application/json");
                } else {
                    headerMap.put("content-type", "application/x-www-form-urlencoded");
                }
                if (dataType.equals("json")) {
                    JsonPostRequest request = new JsonPostRequest();
                    request.setHeaders(headerMap);
                    request.setBody(dataJson);
                    response = request.execute(url);
                } else {
                    HttpPostRequest request = new HttpPostRequest();
                    request.setHeaders(headerMap);
                    if (dataJson != null) {
                        for (Iterator<String> it = dataJson.keys(); it.hasNext(); ) {
                            String key = it.next();
                            // Form values are added as their string form, with no encoding here.
                            String value = dataJson.optString(key);
                            request.addParam(key, value);
                        }
                    }
                    response = request.execute(url);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                responseJson.put("msg", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (response != null) {
            try {
                // -900 remains if the body below fails to parse as a JSON object, for example a
                // JSON array or HTML.
                responseJson.put("status", -900);
                if (response.code != 200) {
                    responseJson.put("status", response.code);
                } else {
                    // An empty 200 body becomes an empty data object, not an error.
                    if (response.body == null || response.body.equals("")) {
                        responseJson.put("data", new JSONObject("{}"));
                    } else {
                        responseJson.put("data", new JSONObject(response.body));
                    }
                    responseJson.put("status", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return responseJson;
    }

}
