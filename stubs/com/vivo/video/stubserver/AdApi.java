/*
 * Stand-in for the ad SDK's servers (com.vivo.adsdk / com.vivo.reportsdk), which can't be had:
 * the ad server (config and ad query), the material host, and the report beacons and monitor
 * urls, each under "<host>/<path>" as the SDK asks for them once useTestServer points it here.
 * Config, ads and material files come from a seed file; every beacon is recorded.
 */
package com.vivo.video.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdApi {

    /** The seed: {config, ads: [ad in the form the SDK reads], materialFiles: [names beside it]}. */
    public static final File SEED = new File("stubs/com/vivo/video/stubserver/ad_seed.json");

    private static final String[] REPORT_PATHS = {
            "reports.example/show", "reports.example/click", "reports.example/ggtganmd",
            "reports.example/videoplay", "adlog.example/show", "adlog.example/click",
            "adlog.example/ggtganmd", "adlog.example/videoplay", "adlog.example/upDeeplink",
            "adsdk.example/event", "monitor.example/track"};

    private final JsonObject mSeed;
    private final List<StubServer.Request> mReports = new CopyOnWriteArrayList<>();

    private AdApi(File seed) throws IOException {
        mSeed = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Registers the routes answering from this seed; the returned api holds what was reported. */
    public static AdApi register(StubServer server, File seed) throws IOException {
        AdApi api = new AdApi(seed);
        server.route("adsdk.example/config", request -> api.mSeed.get("config"));
        server.route("adsdk.example/ads", api::queryAds);
        for (String path : REPORT_PATHS) {
            server.route(path, request -> {
                api.mReports.add(request);
                return null;
            });
        }
        JsonArray files = api.mSeed.getAsJsonArray("materialFiles");
        for (int i = 0; files != null && i < files.size(); i++) {
            String name = files.get(i).getAsString();
            byte[] data = Files.readAllBytes(new File(seed.getParentFile(), name).toPath());
            String type = URLConnection.guessContentTypeFromName(name);
            server.route("material.example/" + name, request -> new StubServer.Raw(200,
                    type != null ? type : "application/octet-stream", data));
        }
        return api;
    }

    /** The seed's ads of the position and type asked for; empty when it has none. */
    private Object queryAds(StubServer.Request request) {
        JsonArray ads = new JsonArray();
        JsonArray seeded = mSeed.getAsJsonArray("ads");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JsonObject ad = seeded.get(i).getAsJsonObject();
            if (ad.get("positionId").getAsString().equals(request.param("positionId"))
                    && String.valueOf(ad.get("adType").getAsInt()).equals(request.param("adType"))) {
                ads.add(ad);
            }
        }
        return ads;
    }

    /** The reports received on a path, e.g. "monitor.example/track", in order. */
    public List<StubServer.Request> reports(String path) {
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request request : mReports) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }
}
