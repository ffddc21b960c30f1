/*
 * onCreate builds a WeChat API for SdkWeixin.APP_ID and has it decode the intent, which calls back
 * onReq or onResp on this activity; then the activity finishes. Only onResp acts, and only on a
 * pay answer.
 */
package com.meowbaby.qwow.boqi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.game.userSdk.SdkWeixin;
import com.game.userSdk.UserSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its pay answer here; a successful one reports the price that SdkWeixin.pay kept.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, SdkWeixin.APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any other type or error code, such as -2 for a user cancel, reports nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			UserSdk.onPaySuccess(SdkWeixin.price);
		}
	}
}
