/*
 * Holds the name and value of one request header, both fixed at construction and not checked for
 * null.
 */
package com.vivo.video.netlibrary.internal;

/**
 * One request header.
 */
public class Header {
    private final String mName;
    private final String mValue;

    public Header(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
