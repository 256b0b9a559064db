package com.vivo.video.netlibrary;

import android.net.Uri;

import java.util.Map;

/**
 * Runs before each request is built: it may add headers and choose how the query is encoded.
 */
public interface RequestInterceptor {

    /**
     * Encodes as "?k=v&k2=v2", URL-escaped; an empty map gives "".
     */
    EncodeStrategy DEFAULT_ENCODER = new EncodeStrategy() {
        @Override
        public String encodeParams(Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(builder.length() == 0 ? '?' : '&')
                        .append(Uri.encode(entry.getKey()))
                        .append('=')
                        .append(Uri.encode(entry.getValue()));
            }
            return builder.toString();
        }
    };

    void intercept(RequestFacade request);

    interface RequestFacade {
        void encodeStrategy(EncodeStrategy encoder);

        void addHeader(String name, String value);
    }

    interface EncodeStrategy {
        String encodeParams(Map<String, String> params);
    }
}
