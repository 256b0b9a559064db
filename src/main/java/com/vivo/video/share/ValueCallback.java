/*
 * Single-method callback interface that passes a value of type T to its receiver.
 */
package com.vivo.video.share;

public interface ValueCallback<T> {

	public void onReceiveValue(T i);
}
