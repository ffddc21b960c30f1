/*
 * Runs one payment from a JSON request: pay reads orderInfo and price, a new thread passes the
 * order string to the payment task, and a "9000" result status reports the price to
 * UserSdk.onPaySuccess.
 */
package com.game.userSdk;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkAlipay {

	private static final String TAG = "SdkAlipay";

	public static void pay(JSONObject jsonObject) {
		try {
			final String orderInfo = jsonObject.getString("orderInfo");
			final int price = jsonObject.getInt("price");
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(Cocos2dxHelper.getActivity());
					// payV2 waits for the outcome, hence the separate thread; any other status is
					// only logged, and a missing key throws before any thread starts.
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Log.d(TAG, result.toString());
					String resultStatus = result.get("resultStatus");
					if (TextUtils.equals(resultStatus, "9000")) {
						Log.d(TAG, "resultStatus=" + resultStatus);
						UserSdk.onPaySuccess(price);
					}
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
