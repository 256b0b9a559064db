/*
 * Declares an empty class with no fields or methods.
 */
package com.vivo.video.app.sdk.account;

public class HostAccountImpl {
}
