/*
 * Empty event class with no fields; its type alone is the signal.
 */
package com.vivo.video.online.shortvideo.feeds.event;

public class ShowDoubleClickUIEvent {
}
