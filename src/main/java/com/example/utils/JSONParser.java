/*
 * makeHttpRequest hands the URL and method to makeHttpRequestString, which opens the connection,
 * reads the whole reply as text and closes it; makeHttpRequest then parses that text as one JSON
 * object. Every exception in either step is printed and turned into null, so a caller sees one
 * null for a network failure, an error status or a reply that is not a JSON object.
 */
package com.example.utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP client for the catalogue API; call it from a background thread. A failed
 * request or unparsable reply gives null.
 */
public class JSONParser {

    public JSONParser() {
    }

    public JSONObject makeHttpRequest(String url, String method) {
        String body = makeHttpRequestString(url, method);
        if (body == null) {
            return null;
        }
        try {
            // The reply must be a single JSON object; a top-level array or plain text throws here
            // and gives null.
            return new JSONObject(body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Returns the reply body as text. POST sends an empty body.
    public String makeHttpRequestString(String url, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                // Closing the stream without writing anything sends the POST with an empty body
                // before the reply is read.
                connection.getOutputStream().close();
            }
            // HttpURLConnection throws here for statuses of 400 and above, so an error reply gives
            // null rather than its body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line endings, so each line gets "\n" back, including after
                // the last one.
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path, so each request releases its
            // connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
