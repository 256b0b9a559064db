/*
 * Checked exception whose only content is the message passed to Exception.
 */
package com.vivo.adsdk.common.exception;

public class SdkException extends Exception {
	public SdkException(String detailMessage) {
		super(detailMessage);
	}
}
