/*
 * Holds the JSON keys and codes shared by request and response messages, and returns events to the
 * script side: registerLuaFunc keeps one script callback handle, and onResponses posts each
 * event's JSON text to it on the GL thread. Events sent before a handle is registered are dropped.
 */
package com.game.userSdk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class UserSdkHelper {

	public static final String KEY_OPER = "oper";
	public static final String KEY_STATUS = "status";
	public static final String KEY_CHANNEL = "channelId";

	public static final int OPER_LOGIN = 1;
	public static final int OPER_LOGOUT = 2;
	public static final int OPER_PAY = 3;
	public static final int OPER_SHARE = 4;
	public static final int OPER_PLAYER_INFO = 5;
	public static final int OPER_EXIT = 6;

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = 1;

	public static final String KEY_TOKEN = "token";

	private static int mFunc;

	/**
	 * A handle of 0 means none; a replaced handle is released first, so only the latest
	 * registration stays live.
	 */
	public static void registerLuaFunc(final int luaFuncRegister) {
		if (mFunc != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mFunc);
		}

		mFunc = luaFuncRegister;
	}

	/**
	 * Finds a method declared on the named class itself, not an inherited one, and invokes it with
	 * a null receiver, so it targets static methods; lookup and invocation errors are only logged.
	 */
	public static void getMethodAndExcute(String className, String strMethod, Class[] cArg, Object[] args) {
		try {
			Class<?> classType = Class.forName(className);
			Method method;
			try {
				method = classType.getDeclaredMethod(strMethod, cArg);// 获取类中方法
				try {
					Log.d("CommonTask", method.getName());
					method.invoke(null, args);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				Log.d("CommonTask", className + "has no method " + strMethod);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void onResponses(final JSONObject jsonObject) {
		if (mFunc != 0) {
			// Posting lets callers on the UI or worker threads reach the script on its own thread;
			// mFunc is read when the task runs, so the handle registered at that moment receives
			// it.
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mFunc, jsonObject.toString());
				}
			});
		}
	}
}
