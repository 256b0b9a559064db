package com.vivo.video.app.splash;

/**
 * Declares a public class with no fields, constructors or methods.
 */
public class SplashConstant {
}
