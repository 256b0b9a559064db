/*
 * Stand-in for the upgrade library's servers (com.vivo.upgradelibrary: the app query
 * appSelfUpgrade, the packages it points at, and the operation log userOperationLog): offers the
 * release published from upgrade-seed.json to apps of an older versionCode, serves its package
 * (with byte ranges, for resumed downloads) and keeps the queries and log entries it received.
 */
package com.vivo.video.stubserver;

import com.google.gson.JsonObject;
import com.vivo.security.jni.SecurityCryptor;
import com.vivo.video.stubserver.StubServer.Raw;
import com.vivo.video.stubserver.StubServer.Request;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpgradeApi {
    /** App queries as received (decoded), oldest first. */
    public static final List<Map<String, String>> QUERIES = new CopyOnWriteArrayList<>();
    /** Operation log entries, oldest first. */
    public static final List<Map<String, String>> OPERATIONS = new CopyOnWriteArrayList<>();

    static class Seed {
        String published;
        Map<String, Release> releases = new LinkedHashMap<>();
    }

    static class Release {
        int vercode;
        String vername;
        int level;
        int size;
        String description;
        /** Announced instead of the package's own MD5, when set. */
        String md5;
    }

    private static Seed sSeed;
    private static String sPublished;

    /** Loads the seed and adds the routes; what an earlier server received is dropped. */
    public static void register(StubServer server) {
        try (Reader reader = new InputStreamReader(
                UpgradeApi.class.getResourceAsStream("upgrade-seed.json"), StandardCharsets.UTF_8)) {
            sSeed = StubServer.GSON.fromJson(reader, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        sPublished = sSeed.published;
        QUERIES.clear();
        OPERATIONS.clear();
        server.route("appSelfUpgrade", UpgradeApi::query);
        server.route("userOperationLog", UpgradeApi::log);
        for (String name : sSeed.releases.keySet()) {
            server.route("upgrade/apk/" + name + ".apk", request -> apk(request, name));
        }
    }

    /** Offers the seed's release of that name from now on; null offers none. */
    public static void publish(String name) {
        if (name != null && !sSeed.releases.containsKey(name)) {
            throw new IllegalArgumentException("no release " + name);
        }
        sPublished = name;
    }

    /** The package of a release, as served. */
    public static byte[] packageOf(String name) {
        byte[] data = new byte[sSeed.releases.get(name).size];
        new Random(name.hashCode()).nextBytes(data);
        data[0] = 'P';
        data[1] = 'K';
        return data;
    }

    /**
     * {stat: 210, level, vercode, vername, size, md5, durl, description} when the published
     * release is newer than the query's versionCode, else {stat: 200}. An encoded query (param,
     * jvq) is answered encrypted, as the app's security SDK reads it.
     */
    private static Object query(Request request) {
        boolean encoded = request.param("jvq") != null;
        Map<String, String> params = encoded ? decode(request.param("param")) : request.query;
        QUERIES.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
        JsonObject reply = new JsonObject();
        Release release = sPublished == null ? null : sSeed.releases.get(sPublished);
        int versionCode = parseInt(params.get("versionCode"));
        if (release == null || release.vercode <= versionCode) {
            reply.addProperty("stat", 200);
        } else {
            reply.addProperty("stat", 210);
            reply.addProperty("level", release.level);
            reply.addProperty("vercode", release.vercode);
            reply.addProperty("vername", release.vername);
            reply.addProperty("size", release.size);
            reply.addProperty("md5", release.md5 != null ? release.md5 : md5(packageOf(sPublished)));
            reply.addProperty("durl", "http://" + request.headers.get("host") + "/upgrade/apk/" + sPublished + ".apk");
            reply.addProperty("description", release.description);
        }
        String json = StubServer.GSON.toJson(reply);
        byte[] body = encoded ? encrypt(json) : json.getBytes(StandardCharsets.UTF_8);
        return new Raw(200, encoded ? "text/plain" : "application/json", body);
    }

    private static Object log(Request request) {
        Map<String, String> params = request.param("jvq") != null ? decode(request.param("param")) : request.query;
        OPERATIONS.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
        return new Raw(200, "application/json", "{\"stat\":200}".getBytes(StandardCharsets.UTF_8));
    }

    /** The whole package, or from the asked byte on ("Range: bytes=N-") as 206. */
    private static Object apk(Request request, String name) {
        byte[] data = packageOf(name);
        String range = request.headers.get("range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from < data.length) {
                return new Raw(206, "application/vnd.android.package-archive",
                        Arrays.copyOfRange(data, from, data.length));
            }
        }
        return new Raw(200, "application/vnd.android.package-archive", data);
    }

    /** "param" is Base64 of "k=v&..." (its '+' arrive as spaces, the URL carries it raw). */
    private static Map<String, String> decode(String param) {
        String text = new String(Base64.getDecoder().decode(param.replace(' ', '+')), StandardCharsets.UTF_8);
        return StubServer.parseParams(text);
    }

    /** Base64 of "encrypt=<Base64 of AES-128>&jvq_type=1", the security SDK's response form. */
    private static byte[] encrypt(String json) {
        try {
            byte[] aes = SecurityCryptor.nativeAesEncrypt(json.getBytes(StandardCharsets.UTF_8), 128);
            String inner = "encrypt=" + Base64.getEncoder().encodeToString(aes) + "&jvq_type=1";
            return Base64.getEncoder().encode(inner.getBytes(StandardCharsets.US_ASCII));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
