/*
 * Stand-in for Weibo's SDK 4.x (com.sina.weibo.sdk.api.WebpageObject), which no registry serves:
 * a link card.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
