package com.vivo.video.netlibrary;

/**
 * Signs a request: its result is appended as it is to the URL of each signed request.
 */
public interface UrlEncryptPolicy {
    String getEncrypt(String url);
}
