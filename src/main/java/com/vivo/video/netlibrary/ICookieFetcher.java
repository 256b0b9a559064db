package com.vivo.video.netlibrary;

import java.util.Map;

/**
 * Gives the cookies sent with requests that ask for them.
 */
public interface ICookieFetcher {
    Map<String, String> fetch();
}
