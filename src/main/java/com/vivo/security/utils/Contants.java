package com.vivo.security.utils;

public class Contants {
    /** Prefix of the SDK's log tags. */
    public static final String PRE_AG = "JVQ.";
}
