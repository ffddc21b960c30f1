// Stand-in for TapTap's anti-addiction UI kit: the real-name service can't be reached here, so
// this class plays its part: a user who starts up is answered at once, as userAgeLimit says.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.util.Log;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;

import java.util.HashMap;

public class AntiAddictionUIKit {

    private static final int CODE_LOGIN_SUCCESS = 500;
    private static final int CODE_LOGOUT = 1000;
    private static final int CODE_REAL_NAME_CLOSED = 9002;
    public static final int AGE_LIMIT_ADULT = 18;

    /**
     * Age limit the real-name service gives a user who starts up: an adult unless a test sets
     * another; -1 plays a user who closes the real-name window and is not signed in.
     */
    public static int userAgeLimit = AGE_LIMIT_ADULT;

    private static final String TAG = "AntiAddictionUIKit";
    private static AntiAddictionUICallback sCallback;

    public static void init(Activity activity, String gameIdentifier, AntiAddictionFunctionConfig config,
                            AntiAddictionUICallback callback) {
        Log.d(TAG, "init:gameIdentifier=" + gameIdentifier);
        sCallback = callback;
    }

    public static void startup(Activity activity, boolean isTapUser, String userIdentifier) {
        Log.d(TAG, "startup:userIdentifier=" + userIdentifier);
        AntiAddictionKit.setCurrentUserAgeLimit(userAgeLimit);
        sCallback.onCallback(userAgeLimit == -1 ? CODE_REAL_NAME_CLOSED : CODE_LOGIN_SUCCESS,
                new HashMap<String, Object>());
    }

    public static void enterGame() {
        Log.d(TAG, "enterGame");
    }

    public static void logout() {
        Log.d(TAG, "logout");
        AntiAddictionKit.setCurrentUserAgeLimit(-1);
        sCallback.onCallback(CODE_LOGOUT, new HashMap<String, Object>());
    }

    public static void checkPayLimit(Activity activity, long amount, Callback<CheckPayResult> callback) {
        Log.d(TAG, "checkPayLimit:amount=" + amount);
        CheckPayResult result = new CheckPayResult();
        // Unlike the real kit, which asks its service, the verdict here rests only on the age
        // limit set at startup: with userAgeLimit 16 any amount is refused, and with 18 any amount
        // passes.
        result.status = AntiAddictionKit.currentUserAgeLimit() >= AGE_LIMIT_ADULT;
        if (!result.status) {
            result.title = "Payment limited";
            result.description = "Players under " + AGE_LIMIT_ADULT + " can't pay " + amount + " fen.";
        }
        callback.onSuccess(result);
    }

    public static void submitPayResult(long amount, com.tapsdk.antiaddiction.Callback<SubmitPayResult> callback) {
        Log.d(TAG, "submitPayResult:amount=" + amount);
        // Always succeeds without reporting anything anywhere; onError is never called here.
        callback.onSuccess(new SubmitPayResult());
    }
}
