/*
 * Bridges login, sharing and payment requests to the Weixin SDK and turns its replies into JSON
 * events for the script side. onCreate must run first, since it creates the shared api handle that
 * every request checks. Requests are posted to the UI thread and reach the app through
 * api.sendReq. Replies come back only through handleIntent, which turns login codes, login
 * failures and share completions into events for UserSdkHelper.onResponses. pay also keeps the
 * request's price in a static field.
 */
package com.game.userSdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.meowbaby.qwow.boqi.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkWeixin {

	private static final String TAG = "SdkWeixin";
	/**
	 * Values of the request's shareType key; any other value sends nothing.
	 */
	private static final int SHARE_TYPE_WEBPAGE = 1;
	private static final int SHARE_TYPE_SCREENSHOT = 2;
	/**
	 * Values of the request's scene key, mapped in share to the SDK's scene constants.
	 */
	private static final int SCENE_SESSION = 1; // 朋友
	private static final int SCENE_TIMELINE = 2;// 朋友圈
	private static final int SCENE_FAVORITE = 3;// 收藏
	/**
	 * Edge in pixels of the square thumbnail built for webpage shares.
	 */
	private static final int THUMB_SIZE = 150;

	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String PARTNER_ID = "YOUR_WEIXIN_PARTNER_ID";

	/**
	 * Created by onCreate; while it is null, checkWXEnable fails every request.
	 */
	static IWXAPI api;

	/**
	 * Set from the price key of the latest pay request.
	 */
	public static int price;

	public static void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(Cocos2dxHelper.getActivity(), APP_ID);
		api.registerApp(APP_ID);
	}

	public static void login() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Unlike share and pay, login sends a failure event to the script when the app is
				// unusable, so the script gets an answer either way.
				if (!checkWXEnable()) {
					onLoginFail();
					return;
				}

				SendAuth.Req req = new SendAuth.Req();
				// The resulting auth code comes back later through handleIntent, not as a return
				// value.
				req.scope = "snsapi_userinfo";
				req.state = "";
				api.sendReq(req);
			}
		});
	}

	public static void share(final JSONObject jsonObject) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					final int shareType = jsonObject.getInt("shareType");
					int scene = jsonObject.getInt("scene");// 1=share session,2=share timeline,3=share favorite

					// Checked after both keys are read, so a request missing them throws and is
					// logged even when the app is absent.
					if (!checkWXEnable()) {
						return;
					}

					// Session is the fallback: a scene outside 1 to 3 keeps this value, so scene 7
					// still goes to a chat.
					int wxScene = SendMessageToWX.Req.WXSceneSession;
					switch (scene) {
						case SCENE_SESSION:
							wxScene = SendMessageToWX.Req.WXSceneSession;
							break;
						case SCENE_TIMELINE:
							wxScene = SendMessageToWX.Req.WXSceneTimeline;
							break;
						case SCENE_FAVORITE:
							wxScene = SendMessageToWX.Req.WXSceneFavorite;
							break;
						default:
							break;
					}

					switch (shareType) {
						case SHARE_TYPE_WEBPAGE:
							final String url = jsonObject.getString("url");
							final String title = jsonObject.getString("title");
							final String desc = jsonObject.getString("desc");
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = url;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = title;
							msg.description = desc;

							// The icon is scaled to 150 by 150 and the full-size copy recycled at
							// once; bmpToByteArray then recycles the scaled one, so neither bitmap
							// may be used afterwards.
							Bitmap thumb = BitmapFactory.decodeResource(Cocos2dxHelper.getActivity().getResources(),
									R.drawable.icon);
							Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
							thumb.recycle();
							msg.thumbData = bmpToByteArray(thumbBmp, true);
							Log.d(TAG, "thumbData=" + msg.thumbData.length);

							SendMessageToWX.Req req1 = new SendMessageToWX.Req();
							req1.transaction = buildTransaction("webpage");
							req1.message = msg;
							req1.scene = wxScene;
							api.sendReq(req1);
							break;
						case SHARE_TYPE_SCREENSHOT:
							// The image file is sent at full size, with no thumbnail set.
							String filePath = jsonObject.getString("filePath");
							Bitmap bmp = BitmapFactory.decodeFile(filePath);
							WXImageObject imgObj = new WXImageObject(bmp);

							WXMediaMessage msg2 = new WXMediaMessage();
							msg2.mediaObject = imgObj;

							SendMessageToWX.Req req2 = new SendMessageToWX.Req();
							req2.transaction = buildTransaction("img");
							req2.message = msg2;
							req2.scene = wxScene;
							api.sendReq(req2);
							break;

						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void pay(final JSONObject jsonObject) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!checkWXEnable()) {
					return;
				}

				try {
					final String prepayid = jsonObject.getString("prepayid");
					final String noncestr = jsonObject.getString("noncestr");
					final String timestamp = jsonObject.getString("timestamp");
					final String sign = jsonObject.getString("sign");
					// The price is stored before the request is sent; the app and partner ids are
					// fixed constants and the other values pass through from the request
					// unchanged.
					price = jsonObject.getInt("price");
					PayReq req = new PayReq();
					req.appId = APP_ID;
					req.partnerId = PARTNER_ID;
					req.prepayId = prepayid;
					req.packageValue = "Sign=WXPay";
					req.nonceStr = noncestr;
					req.timeStamp = timestamp;
					req.sign = sign;

					api.sendReq(req);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a per-request tag from the type and the current milliseconds, e.g. "img" followed by
	 * the clock digits; a null type gives the digits alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Must receive the intent the app delivers back from Weixin; api is used without a null check,
	 * so onCreate must have run.
	 */
	public static void handleIntent(Intent intent) {
		api.handleIntent(intent, new IWXAPIEventHandler() {

			@Override
			public void onResp(BaseResp resp) {
				int respType = resp.getType();
				Log.d(TAG, "onResp:respType=" + respType);
				switch (respType) {
					case ConstantsAPI.COMMAND_SENDAUTH:
						final SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
						Log.d(TAG, "sendAuth:errCode=" + sendAuth.errCode);
						// Only ERR_OK forwards the auth code; a cancel, denial or any other code
						// becomes a login failure event.
						if (sendAuth.errCode == BaseResp.ErrCode.ERR_OK) {
							onLoginSuccess(sendAuth.code);
						} else {
							onLoginFail();
						}
						break;
					case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
						// Share completion is reported whatever errCode the response carries, so
						// the event does not tell success from cancel.
						onShare();
						break;
					default:
						break;
				}
			}

			@Override
			public void onReq(BaseReq req) {
				int reqType = req.getType();
				Log.d(TAG, "onReq:reqType=" + reqType);
				switch (reqType) {
					// A send-message request coming in from the app is also reported as a share.
					case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
						onShare();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Returns false silently when onCreate has not run, and with a toast when the app is not
	 * installed.
	 */
	private static boolean checkWXEnable() {
		if (api == null) {
			return false;
		}

		if (!api.isWXAppInstalled()) {
			Toast.makeText(Cocos2dxHelper.getActivity(), "请安装微信", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private static void onLoginSuccess(final String code) {
		try {
			JSONObject data = new JSONObject();
			data.put(UserSdkHelper.KEY_OPER, UserSdkHelper.OPER_LOGIN);
			data.put(UserSdkHelper.KEY_STATUS, UserSdkHelper.STATUS_SUCCESS);
			data.put(UserSdkHelper.KEY_CHANNEL, UserSdk.CHANNEL_WEIXIN);

			JSONObject body = new JSONObject();
			body.put("code", code);
			// The token is itself JSON text, e.g. {"code":"abc"}, nested as a string inside the
			// event.
			data.put(UserSdkHelper.KEY_TOKEN, body.toString());

			UserSdkHelper.onResponses(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void onShare() {
		try {
			JSONObject data = new JSONObject();
			// The share event carries no status key, unlike the login events.
			data.put(UserSdkHelper.KEY_OPER, UserSdkHelper.OPER_SHARE);
			data.put(UserSdkHelper.KEY_CHANNEL, UserSdk.CHANNEL_WEIXIN);
			UserSdkHelper.onResponses(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void onLoginFail() {
		try {
			JSONObject data = new JSONObject();
			data.put(UserSdkHelper.KEY_OPER, UserSdkHelper.OPER_LOGIN);
			data.put(UserSdkHelper.KEY_STATUS, UserSdkHelper.STATUS_FAIL);
			data.put(UserSdkHelper.KEY_CHANNEL, UserSdk.CHANNEL_WEIXIN);
			UserSdkHelper.onResponses(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes as JPEG at quality 100 and, when needRecycle is true, recycles the input before
	 * returning, so callers must not reuse it; the bytes are copied out before the stream is
	 * closed.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
