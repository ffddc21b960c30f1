// Stand-in for TalkingData's game analytics SDK, whose service can't be reached here: it logs
// what it was started with.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

    public static void init(Context context, String appId, String channelId) {
        Log.d("TalkingDataGA", "init:appId=" + appId + ",channelId=" + channelId);
    }
}
