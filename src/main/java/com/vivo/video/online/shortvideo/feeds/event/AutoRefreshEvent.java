/*
 * Empty event class that carries no data; only its type matters.
 */
package com.vivo.video.online.shortvideo.feeds.event;

public class AutoRefreshEvent {
}
