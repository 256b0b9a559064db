/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.vivo.video.online.widget.recyclerview;

public class CommonHeader {
}
