package com.vivo.video.sdk;

public final class R {
}
