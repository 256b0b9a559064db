/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.vivo.video.online.shortvideo.player.event;

public class ShortFullScreenShownEvent {
}
