/*
 * Hands whatever intent WeChat started this activity with to SdkWeixin.handleIntent, then finishes
 * at once so no screen of its own stays open.
 */
package com.meowbaby.qwow.boqi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.game.userSdk.SdkWeixin;

/**
 * WeChat delivers its sign-in and share answers here; they go on to SdkWeixin.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkWeixin.handleIntent(getIntent());
		finish();
	}
}
