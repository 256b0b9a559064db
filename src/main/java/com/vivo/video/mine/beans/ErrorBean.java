/*
 * Declares an empty public class with no fields or methods.
 */
package com.vivo.video.mine.beans;

public class ErrorBean {

}
