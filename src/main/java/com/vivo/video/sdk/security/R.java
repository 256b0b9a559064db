package com.vivo.video.sdk.security;

public final class R {

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
    }

    public static final class raw {
        public static final int security_data = 2131623937;
    }
}
