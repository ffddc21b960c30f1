// Stand-in for the Cocos2d-x Lua-Java bridge: there is no Lua VM here, so each call is written to
// the log under this class's name, which is where a run reads what Lua was handed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "callLuaFunctionWithString:" + luaFunctionId + ":" + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "releaseLuaFunction:" + luaFunctionId);
        return 0;
    }
}
