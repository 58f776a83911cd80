// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// One parsed HTTP request: path variables, query parameters, headers and JSON body.
package com.calladex.kirby.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> vars = new HashMap<>();
    final Headers headers;
    final String rawBody;
    /** "http://127.0.0.1:port/omnichannel/2.3" — root used for absolute image URLs. */
    final String root;

    Req(String rawQuery, Headers headers, String rawBody, String root) {
        this.headers = headers;
        this.rawBody = rawBody;
        this.root = root;
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.putIfAbsent(k, v);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Query parameter, or null when absent. */
    String q(String name) {
        return query.get(name);
    }

    /** Query parameter, null when absent, empty or one of the app's NO_* placeholders. */
    String qOpt(String name) {
        String v = query.get(name);
        if (v == null || v.isBlank() || v.equals("NO_CENTER") || v.equals("NO_COMPANY") || v.equals("null")) {
            return null;
        }
        return v;
    }

    Boolean qBool(String name) {
        String v = qOpt(name);
        if (v == null) {
            return null;
        }
        if (v.equalsIgnoreCase("true")) {
            return true;
        }
        if (v.equalsIgnoreCase("false")) {
            return false;
        }
        throw ApiError.badRequest("ExceptionBadRequest", "Parameter " + name + " must be true or false");
    }

    int qInt(String name, int def) {
        String v = qOpt(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("ExceptionBadRequest", "Parameter " + name + " must be a number");
        }
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String var(String name) {
        return vars.get(name);
    }

    /** The JSON object body; 400 when missing or not an object. */
    JsonObject body() {
        try {
            JsonElement e = rawBody == null || rawBody.isBlank() ? null : JsonParser.parseString(rawBody);
            if (e == null || !e.isJsonObject()) {
                throw ApiError.badRequest("ExceptionBadRequest", "A JSON object body is required");
            }
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw ApiError.badRequest("ExceptionBadRequest", "Malformed JSON body: " + e.getMessage());
        }
    }

    /** Language the app asked for ("es" or "ca"), from ?lang= or Accept-Language; "es" by default. */
    String lang() {
        String l = qOpt("lang");
        if (l == null) {
            l = header("Accept-Language");
        }
        return l != null && l.toLowerCase().startsWith("ca") ? "ca" : "es";
    }
}
