// Stand-in for the Mintegral SDK (no ad server can be reached here).
package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Only logs the configuration; the real SDK initialises itself from it.
     */
    public void init(Map<String, String> configuration, Context context) {
        Log.d("MBridgeSDK", "init:" + configuration);
    }
}
