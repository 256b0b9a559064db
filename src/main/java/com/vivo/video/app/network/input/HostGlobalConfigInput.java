/*
 * Declares an empty class with no fields or methods.
 */
package com.vivo.video.app.network.input;

public class HostGlobalConfigInput {
}
