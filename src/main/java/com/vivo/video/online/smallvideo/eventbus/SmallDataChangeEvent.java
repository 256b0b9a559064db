/*
 * Empty event whose type alone signals a data change; it carries no fields.
 */
package com.vivo.video.online.smallvideo.eventbus;

public class SmallDataChangeEvent {

}
