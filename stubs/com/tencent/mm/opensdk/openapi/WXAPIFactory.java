// Stand-in for WeChat OpenSDK: the WeChat app, which the SDK talks to, can't run here. Requests
// for it are logged under the tag "WXAPI" with their type and fields; its answers arrive as an
// intent to the app's entry activities, with the extras named below.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** An answer of this command type (ConstantsAPI), with EXTRA_ERR_CODE and, for sign-in, EXTRA_CODE. */
    public static final String EXTRA_RESP_TYPE = "wxstub.resp_type";
    /** A request from WeChat of this command type. */
    public static final String EXTRA_REQ_TYPE = "wxstub.req_type";
    public static final String EXTRA_ERR_CODE = "wxstub.err_code";
    public static final String EXTRA_CODE = "wxstub.code";

    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d(TAG, "registerApp:" + id);
                // Always true here, whatever the id; the real SDK can refuse to register.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only logs and returns true; unlike the real SDK, no WeChat screen opens, and no
                // answer follows unless the app gets an intent carrying the stub's extras.
                Log.d(TAG, "sendReq:type=" + req.getType() + "," + describe(req));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Reads only the stub's own extras, not those WeChat sends: a response type wins
                // over a request type, and an intent with neither returns false.
                final int respType = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
                final int reqType = intent.getIntExtra(EXTRA_REQ_TYPE, 0);
                BaseResp resp;
                if (respType == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                } else if (respType != 0) {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return respType;
                        }
                    };
                } else if (reqType != 0) {
                    handler.onReq(new BaseReq() {
                        @Override
                        public int getType() {
                            return reqType;
                        }
                    });
                    return true;
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Public fields, nested messages included; byte arrays by their length. */
    private static String describe(Object object) {
        StringBuilder sb = new StringBuilder(object.getClass().getSimpleName()).append('{');
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value instanceof byte[]) {
                value = ((byte[]) value).length + " bytes";
            } else if (value != null && value.getClass().getName().startsWith("com.tencent.mm.opensdk")) {
                value = describe(value);
            }
            sb.append(field.getName()).append('=').append(value).append(',');
        }
        return sb.append('}').toString();
    }
}
