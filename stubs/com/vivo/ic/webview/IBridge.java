/*
 * Stand-in for the web view SDK (com.vivo.ic.webview), which no registry serves: the bridge a
 * page's scripts talk to. CommonWebView is the bridge of its own page.
 */
package com.vivo.ic.webview;

public interface IBridge {
}
