/*
 * Stand-in for the analytics SDK's servers (the hosts in analytics/device/Config), which can't be
 * had: the config query and the four upload paths, single and trace events sent at once or
 * batched (the monitor batches go to the batched single path). Every upload is kept decoded back
 * to the JSON the SDK built, with its query, and served back at analytics/received. The config it
 * answers is its own, replaced by a POST to analytics/config. Until the app's API stand-in has
 * them, it also keeps the partner reports (partner/backlog, partner/url_invalid).
 */
package com.vivo.video.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.security.VivoSecurityCipher;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.security.protocol.CryptoEntryFactory;
import com.vivo.video.stubserver.StubServer.Raw;
import com.vivo.video.stubserver.StubServer.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class AnalyticsApi {

    static final String[] UPLOAD_PATHS = {"client/upload/reportSingleImd",
            "client/upload/reportSingleDelay", "client/upload/reportTraceImd",
            "client/upload/reportTraceDelay"};

    private final List<Map<String, Object>> mReceived = new ArrayList<>();
    // "data" of the config reply: event {change, blacklist}, conf {delay (minutes), sizes, net
    // limits} and forbid, as DataReportConfig.saveConfig reads it
    private JsonObject mConfig = JsonParser.parseString("{\"event\":{\"change\":\"\",\"blacklist\":\"\"},"
            + "\"conf\":{\"delay\":3,\"postSize\":2000,\"upSize\":100,\"maxSize\":3000,\"netType\":0,"
            + "\"delayNetType\":0},\"forbid\":false}").getAsJsonObject();

    public static void register(StubServer server) {
        new AnalyticsApi(server);
    }

    private AnalyticsApi(StubServer server) {
        for (String path : UPLOAD_PATHS) {
            server.route(path, r -> {
                keep(r, decode(r.body));
                return accepted(null);
            });
        }
        server.route("conf/query", r -> {
            keep(r, null);
            synchronized (this) {
                return accepted(mConfig);
            }
        });
        server.route("analytics/config", r -> {
            synchronized (this) {
                mConfig = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            }
            return null;
        });
        server.route("analytics/received", r -> received(r.param("path")));
        server.route("partner/backlog", r -> keep(r, null));
        server.route("partner/url_invalid", r -> keep(r, null));
    }

    /** Stores one request: path, query and form params, and the decoded body if any. */
    private synchronized Object keep(Request r, JsonElement body) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("path", r.path);
        record.put("query", r.query);
        record.put("form", r.form);
        record.put("body", body);
        mReceived.add(record);
        return null;
    }

    /** What was received at a path (all paths without one), oldest first. */
    private synchronized List<Map<String, Object>> received(String path) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : mReceived) {
            if (path == null || path.equals(record.get("path"))) {
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Undoes what the SDK's HttpService did to the body: gzip, then encryption, which the security
     * SDK's stand-in cipher (its own key) reverses. A body it can't read is kept as Base64 text.
     */
    static JsonElement decode(byte[] body) {
        try {
            byte[] data = isGzip(body) ? body : SecurityCryptor.nativeAesDecrypt(
                    CryptoEntryFactory.getEntry(body, false).getBody(), VivoSecurityCipher.AES_KEY_LENGTH_128);
            JsonElement json = JsonParser.parseString(new String(gunzip(data), StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                return json;
            }
        } catch (Exception | LinkageError e) {
            // kept as received below
        }
        return StubServer.GSON.toJsonTree(Base64.getEncoder().encodeToString(body));
    }

    private static boolean isGzip(byte[] data) {
        return data.length >= 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        if (!isGzip(data)) {
            return data;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return StubServer.readAll(in);
        }
    }

    /** The reply HttpRequest counts as accepted: {"stat":"200"}, with data if given. */
    private static Raw accepted(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("stat", "200");
        reply.add("data", data);
        return new Raw(200, "application/json", StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }
}
