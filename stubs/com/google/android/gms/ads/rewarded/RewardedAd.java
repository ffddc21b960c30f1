// Stand-in for Google Mobile Ads' rewarded ad: no ad server can be reached here, so this class
// plays its part. A load answers later on the main thread; a show plays the ad at once and uses it up.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    /** What the absent network does; a run or test may set these, the app never does. */
    public static boolean fills = true;
    public static boolean watchedToEnd = true;

    static final int ERROR_CODE_NO_FILL = 3;
    static final int ERROR_CODE_NOT_READY = 1;

    private boolean loaded;

    /**
     * Context and ad unit id are ignored; nothing is fetched for the unit.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fills;
            if (loaded) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls opened, reward and closed at once and shows nothing; the real ad plays full-screen and
     * reports as the user watches.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        if (watchedToEnd) {
            callback.onUserEarnedReward(new RewardItem("reward", 1));
        }
        callback.onRewardedAdClosed();
    }
}
