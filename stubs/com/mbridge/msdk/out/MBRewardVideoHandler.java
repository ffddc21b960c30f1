// Stand-in for the Mintegral SDK's rewarded video: no ad server can be reached here, so this class
// plays its part. A load answers later on the main thread; a show plays the ad at once and uses it up.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {

    /** What the absent network does; a run or test may set these, the app never does. */
    public static boolean fills = true;
    public static boolean watchedToEnd = true;

    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    /**
     * Context and unitId are ignored, so the ids carry only the placement.
     */
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = fills;
            if (ready) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "no fill");
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls the listener at once without playing anything; the real handler shows the video and
     * reports while it plays.
     */
    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "not ready");
            return;
        }
        ready = false;
        listener.onAdShow(ids);
        if (watchedToEnd) {
            listener.onVideoComplete(ids);
        }
        listener.onAdClose(ids, new RewardInfo(watchedToEnd));
    }
}
