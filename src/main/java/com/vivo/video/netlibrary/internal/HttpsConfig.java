/*
 * Adjusts an OkHttp client builder for HTTPS. A static flag, changed by setTrustAll, decides
 * whether httpsBuilder returns the builder untouched or installs a trust manager and hostname
 * verifier that accept every peer. The flag is shared by all callers and read only inside
 * httpsBuilder, so it has to be set before the builders are configured.
 */
package com.vivo.video.netlibrary.internal;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * HTTPS settings of the clients: the system's trust by default, or, once set, trust in every
 * certificate and host.
 */
public class HttpsConfig {

    /**
     * Starts false, so builders keep the platform defaults until setTrustAll(true).
     */
    private static boolean sTrustAll = false;

    public static void setTrustAll(boolean trustAll) {
        sTrustAll = trustAll;
    }

    public static OkHttpClient.Builder httpsBuilder(OkHttpClient.Builder builder) {
        if (!sTrustAll) {
            return builder;
        }
        // The checks return without throwing, so every chain passes, and an empty issuer list is
        // reported.
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            // The trust manager is passed together with the socket factory built from it.
            builder.sslSocketFactory(context.getSocketFactory(), trustAll);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // If any step throws, the error is logged and the builder is returned with whatever
            // settings were made before the failure.
            NetLog.e("trust all failed: " + e.getMessage());
        }
        return builder;
    }
}
