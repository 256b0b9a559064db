/*
 * Stand-in for the player SDK's report server (play-begin and play-error, GET with the report
 * in the query), reached through PlaySDKConfig.setReportHost. It keeps each report it receives.
 */
package com.vivo.video.stubserver;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerSdkApi {

    private static final Map<StubServer, PlayerSdkApi> sApis = new WeakHashMap<>();

    /** The reports received, oldest first. */
    public final List<StubServer.Request> reports = new CopyOnWriteArrayList<>();

    static void register(StubServer server) {
        final PlayerSdkApi api = new PlayerSdkApi();
        StubServer.Route store = new StubServer.Route() {
            @Override
            public Object handle(StubServer.Request request) {
                api.reports.add(request);
                return new StubServer.Raw(200, "text/plain", new byte[0]);
            }
        };
        server.route("videosdkplaybegin", store);
        server.route("videosdkplayerror", store);
        synchronized (sApis) {
            sApis.put(server, api);
        }
    }

    /** The player SDK routes of a started server. */
    public static PlayerSdkApi of(StubServer server) {
        synchronized (sApis) {
            return sApis.get(server);
        }
    }
}
