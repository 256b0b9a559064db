/*
 * Describes the server's reply envelope: the four name methods tell the parser which JSON keys
 * hold the code, second code, message and data, and a reply succeeds when either code is 0.
 */
package com.vivo.video.app.network;

import com.vivo.video.netlibrary.IServerResponse;

public class HostServerResponse implements IServerResponse {

	public int code = -1;
	@Deprecated
	public int retcode = -1;  // 兼容下两个
	public String msg;
	public Object data;

	@Override
	public String getCodeFieldName() { return "code"; }

	@Override
	public String getCodeFieldName2() { return "retcode"; }

	@Override
	public String getMessageFieldName() { return "msg"; }

	@Override
	public String getDataFieldName() { return "data"; }

	@Override
	public boolean isSuccess() { return code == 0 || retcode == 0; }

	@Override
	public boolean isDataUnchanged() { return false; }
}
