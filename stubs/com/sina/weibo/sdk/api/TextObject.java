/*
 * Stand-in for Weibo's SDK 4.x (com.sina.weibo.sdk.api.TextObject), which no registry serves.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
