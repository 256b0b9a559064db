/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.android.VideoPlayer;

public class VideoPlayer {
}
