/*
 * Entry point for the script side: request parses a JSON string and dispatches on its oper value
 * to login, logout, pay, share or player-info handling, while getInfo reports the channel ids.
 * onCreate must run first, since it creates the Weixin handle and starts the anti-addiction kit,
 * whose callback can force a logout. Payments pass the kit's limit check before doPay picks the
 * Weixin or Alipay path from the stored request, and onPaySuccess reports spent amounts back to
 * the kit. sAccount and sPayData are static state shared across these calls.
 */
package com.game.userSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.antiaddictionui.Callback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdk {

	private static final String TAG = "UserSdk";

	public static final String channel = "boqitaptap";

	public static final int PAY_CHANNEL_WEIXIN = 21;
	public static final int PAY_CHANNEL_ALIPAY = 22;

	public static final int CHANNEL_WEIXIN = 16;

	/**
	 * doPay switches on these two values; any other channelId in a pay request is ignored.
	 */
	private static final int payChannel = PAY_CHANNEL_WEIXIN;
	private static final int payChannel2 = PAY_CHANNEL_ALIPAY;

	private static final String GAME_IDENTIFIER = "YOUR_TAPTAP_GAME_IDENTIFIER";

	/**
	 * Account from the last player-info request; cleared on logout and on the kit's 1030 callback,
	 * and needed by pay when currentUserAgeLimit returns -1.
	 */
	private static String sAccount;
	/**
	 * Full JSON of the most recent pay request; doPay reads it after the asynchronous limit check,
	 * so a later pay request replaces it first.
	 */
	private static JSONObject sPayData;

	public static void onCreate(Bundle savedInstanceState) {
		SdkWeixin.onCreate(savedInstanceState);

		AntiAddictionFunctionConfig config = new AntiAddictionFunctionConfig.Builder()
				.enablePaymentLimit(true)
				.enableOnLineTimeLimit(true)
				.build();

		AntiAddictionUIKit.init(Cocos2dxHelper.getActivity(), GAME_IDENTIFIER, config, new AntiAddictionUICallback() {
			@Override
			public void onCallback(int code, Map<String, Object> map) {
				Log.d(TAG, "AntiAddictionUICallback.onCallback:code=" + code);
				switch (code) {
					// Only code 500 enters the game and only 1030 forces a logout; the other
					// listed codes are just logged.
					case 500:
						Log.d(TAG, "防沉迷登陆成功");
						AntiAddictionUIKit.enterGame();
						break;
					case 1000:
						Log.d(TAG, "防沉迷的登出");
						break;
					case 9002:
						Log.d(TAG, "防沉迷实名认证过程中点击了关闭实名窗");
						break;
					case 1001:
						Log.d(TAG, "防沉迷实名认证过程中点击了切换账号按钮");
						break;
					case 1030:
						Log.d(TAG, "防沉迷未成年玩家无法进行游戏");
						// Clearing the account means the next player-info call restarts the kit
						// even for the same account.
						sAccount = null;
						AntiAddictionUIKit.logout();
						onLogoutSuccess();
						break;
					case 1095:
						Log.d(TAG, "防沉迷未成年允许游戏弹窗");
						break;
					default:
						break;
				}
			}
		});
	}

	public static void onStart() {

	}

	public static void onResume() {

	}

	public static void onPause() {

	}

	public static void onStop() {

	}

	public static void onDestroy() {

	}

	public static void onRestart() {

	}

	public static void onNewIntent(Intent intent) {

	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	public static String getInfo() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("channel", channel);
			jsonObject.put("payChannel", PAY_CHANNEL_WEIXIN);
			jsonObject.put("payChannel2", PAY_CHANNEL_ALIPAY);
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void registerLuaFunc(final int luaFuncRegister) {
		UserSdkHelper.registerLuaFunc(luaFuncRegister);
	}

	/**
	 * A bad JSON string or a missing or non-integer oper is caught and logged, and an unknown oper
	 * does nothing; work runs on the caller's thread except what is posted to the UI thread.
	 */
	public static void request(String jsonString) {
		Log.d(TAG, "request:" + jsonString);
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int oper = jsonObject.getInt(UserSdkHelper.KEY_OPER);
			switch (oper) {
				case UserSdkHelper.OPER_LOGIN:
					int channelId = jsonObject.getInt("channelId");
					// Only channel 16 is handled; other login channels get no response event.
					if (channelId == CHANNEL_WEIXIN) {
						SdkWeixin.login();
					}
					break;
				case UserSdkHelper.OPER_LOGOUT:
					sAccount = null;
					Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AntiAddictionUIKit.logout();
						}
					});
					// The success event is sent right away, before the posted kit logout has run.
					onLogoutSuccess();
					break;
				case UserSdkHelper.OPER_PAY:
					final int price = jsonObject.getInt("price");
					sPayData = jsonObject;
					final Activity activity = Cocos2dxHelper.getActivity();
					// With an age limit of -1 this branch never calls doPay: it starts the kit for
					// the known account, or does nothing when there is none.
					if (AntiAddictionKit.currentUserAgeLimit() == -1) {
						if (sAccount == null) {
							break;
						}
						// URL-encoding turns an account "a b" into "a+b"; the encoding exception
						// is caught at the end of request.
						final String userIdentifier = URLEncoder.encode(sAccount, "UTF-8");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AntiAddictionUIKit.startup(activity, false, userIdentifier);
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The kit receives price times 100 as a long, so a price of 6 is
								// checked as 600, and the long literal keeps the product out of
								// int range.
								AntiAddictionUIKit.checkPayLimit(activity, price * 100L, new Callback<CheckPayResult>() {
									@Override
									public void onSuccess(CheckPayResult checkPayResult) {
										Log.d(TAG, "Callback<CheckPayResult>.onSuccess:status=" + checkPayResult.status + ",title=" + checkPayResult.title + ",description=" + checkPayResult.description);
										if (checkPayResult.status) {
											doPay();
										} else {
											String title = checkPayResult.title;
											String msg = checkPayResult.description;
											// A refused check shows the kit's own title and
											// description instead of paying; onError only logs, so
											// the script gets no event.
											new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).create().show();
										}
									}

									@Override
									public void onError(Throwable throwable) {
										Log.d(TAG, "Callback<CheckPayResult>.onError:" + throwable.toString());
									}
								});
							}
						});
					}
					break;
				case UserSdkHelper.OPER_SHARE:
					// Share reads the same channelId key as login, through KEY_CHANNEL.
					channelId = jsonObject.getInt(UserSdkHelper.KEY_CHANNEL);
					if (channelId == CHANNEL_WEIXIN) {
						SdkWeixin.share(jsonObject);
					}
					break;
				case UserSdkHelper.OPER_PLAYER_INFO:
					String account = jsonObject.getString("account");
					// The kit restarts only when the account changes, so sending the same account
					// twice does nothing the second time.
					if (!account.equals(sAccount)) {
						sAccount = account;
						final Activity activity2 = Cocos2dxHelper.getActivity();
						final String userIdentifier = URLEncoder.encode(account, "UTF-8");
						activity2.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AntiAddictionUIKit.startup(activity2, false, userIdentifier);
							}
						});
					}
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes the stored request by channelId: 21 goes to Weixin, 22 to Alipay, and any other value
	 * is dropped without notice.
	 */
	private static void doPay() {
		try {
			int channelId = sPayData.getInt("channelId");
			switch (channelId) {
				case payChannel:
					SdkWeixin.pay(sPayData);
					break;

				case payChannel2:
					SdkAlipay.pay(sPayData);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void onLogoutSuccess() {
		try {
			JSONObject data = new JSONObject();
			data.put(UserSdkHelper.KEY_OPER, UserSdkHelper.OPER_LOGOUT);
			data.put(UserSdkHelper.KEY_STATUS, UserSdkHelper.STATUS_SUCCESS);
			UserSdkHelper.onResponses(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a finished payment to the kit as price times 100, matching the amount given to
	 * checkPayLimit; it runs on whatever thread calls it, such as the Alipay worker thread.
	 */
	public static void onPaySuccess(int price) {
		AntiAddictionUIKit.submitPayResult(price * 100L, new com.tapsdk.antiaddiction.Callback<SubmitPayResult>() {
			@Override
			public void onSuccess(SubmitPayResult submitPayResult) {
				Log.d(TAG, "Callback<SubmitPayResult>.onSuccess");
			}

			@Override
			public void onError(Throwable throwable) {
				Log.d(TAG, "Callback<SubmitPayResult>.onError:" + throwable.toString());
			}
		});
	}
}
