// Stand-in for TapTap's anti-addiction UI callback.
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {

    void onCallback(int code, Map<String, Object> extras);
}
