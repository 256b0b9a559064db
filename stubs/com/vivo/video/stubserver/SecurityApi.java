/*
 * Stand-in for the security SDK's servers (com.vivo.security: Reporter's report host and the
 * identity upload host of identity/UploadInfoTask): takes init error reports and identity
 * uploads, keeps what it received, and gives each device a token of its own.
 */
package com.vivo.video.stubserver;

import com.vivo.video.stubserver.StubServer.ApiError;
import com.vivo.video.stubserver.StubServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurityApi {
    static final int INVALID_PARAM = 10004;

    /** Init error reports as received (query params), oldest first. */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    /** Identity uploads, decoded, oldest first. */
    public static final List<Map<String, String>> IDENTITIES = new CopyOnWriteArrayList<>();
    /** The token given to each device id. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** Adds the routes; what an earlier server received is dropped. */
    public static void register(StubServer server) {
        REPORTS.clear();
        IDENTITIES.clear();
        TOKENS.clear();
        server.route("contradiction", SecurityApi::report);
        server.route("identity/upload", SecurityApi::uploadIdentity);
    }

    private static Object report(Request request) {
        REPORTS.add(Collections.unmodifiableMap(new LinkedHashMap<>(request.query)));
        return null;
    }

    /**
     * The form's "param" is Base64 of "k=v&...&jvq_type=0" (SecurityCipher.encodeUrlParams). The
     * reply gives the device's token and allows more uploads today.
     */
    private static Object uploadIdentity(Request request) throws ApiError {
        String param = request.param("param");
        if (param == null) {
            throw new ApiError(INVALID_PARAM, "param missing");
        }
        Map<String, String> identity = new LinkedHashMap<>();
        try {
            String text = new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    identity.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        } catch (IllegalArgumentException e) {
            throw new ApiError(INVALID_PARAM, "param is not Base64");
        }
        String deviceId = identity.get("deviceId");
        if (deviceId == null || deviceId.isEmpty() || identity.get("imei") == null) {
            throw new ApiError(INVALID_PARAM, "deviceId or imei missing");
        }
        IDENTITIES.add(Collections.unmodifiableMap(identity));
        Map<String, Object> data = new HashMap<>();
        data.put("tokenKey", TOKENS.computeIfAbsent(deviceId, id -> UUID.randomUUID().toString()));
        data.put("dayUpload", true);
        return data;
    }
}
