package com.vivo.upgradelibrary.network;

/**
 * Constants the requests carry, and the tags that name which server a request is for.
 */
public final class ClientInfo {
    /** The client's source: 0, an app. */
    public static String cs = "0";
    /** The picture type the client takes. */
    public static String picType = "png";
    /** No special handling asked for. */
    public static int pFlag = 0;

    public static final class AppRequestTag {
    }

    public static final class SystemRequestTag {
    }
}
