/*
 * Starts TalkingData game analytics when the process starts, passing an app id and a fixed channel
 * string.
 */
package com.game;

import android.app.Application;

import com.tendcloud.tenddata.TalkingDataGA;

public class GameApplication extends Application {
    private static final String TALKING_DATA_APP_ID = "YOUR_TALKINGDATA_APP_ID";

    public void onCreate() {
        super.onCreate();

        TalkingDataGA.init(this, TALKING_DATA_APP_ID, "boqitaptap");
    }

}
