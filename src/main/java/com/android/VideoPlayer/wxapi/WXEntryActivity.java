/*
 * Receives WeChat SDK callbacks for sharing. onCreate builds an IWXAPI for mAppId and passes the
 * launching intent to handleIntent with this activity as handler, which leads to onReq or onResp.
 * onReq does nothing, and onResp shows a cancel, success or failure toast by errCode and then
 * finishes.
 */
package com.android.VideoPlayer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.share.R;

 /**
  *微信分享必须新建WXEntryActivity以接收回调。微信的回调必须是需要固定路径：朋友圈和好友分享都是wxapi.WXEntryActivity
  */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String mAppId="YOUR_WECHAT_APP_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), mAppId, false);
		iwxapi.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Every errCode other than user cancel and OK gets the failure toast.
		switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	ToastUtils.show(R.string.share_dialog_cancel);
                break;
            case BaseResp.ErrCode.ERR_OK:
            	ToastUtils.show(R.string.share_dialog_succeed);
                break;
            default:
            	ToastUtils.show(R.string.share_dialog_fail);
                break;
		}
		finish();
	}

}
