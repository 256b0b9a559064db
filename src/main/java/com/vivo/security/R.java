package com.vivo.security;

public final class R {
    public static final class raw {
        public static final int security_data = 0x7f0e0001;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
    }
}
