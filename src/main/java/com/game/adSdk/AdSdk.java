/*
 * Serves rewarded video ads from three networks for a Cocos2d-x game and reports earned rewards to
 * a registered Lua function. onCreate starts loading on all three. showAd, on the UI thread, picks
 * the first network in AD_LIST that reports ready, falling back to the one shown last. Each
 * readiness check also starts a load for a network that is not ready. Close and completion
 * callbacks clear the ready state and, when the user has watched fully, send an award event to Lua
 * on the GL thread. All state is static and shared among callers, SDK callbacks and the UI thread.
 */
package com.game.adSdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AdSdk {

    private static final String TAG = "AdSdk";

    private static final String ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
    /**
     * AD_NIL means no network was chosen; it is also the value of sLastAd before anything has been
     * shown.
     */
    private static final int AD_NIL = 0;
    private static final int AD_ADMOB = 1;
    private static final int AD_UNITY = 2;
    private static final int AD_MINTEGRAL = 3;

    // Networks in the order they are tried
    private static final int[] AD_LIST = {AD_ADMOB, AD_UNITY, AD_MINTEGRAL};

    /**
     * Values for the "event" field of the JSON sent to Lua; onEvent() sends the success code.
     */
    private static final int EVENT_AWARD_SUCCESS = 1;
    private static final int EVENT_AWARD_FAIL = 2;

    private static final String MINTEGRAL_APP_ID = "YOUR_MINTEGRAL_APP_ID";
    private static final String MINTEGRAL_APP_KEY = "YOUR_MINTEGRAL_APP_KEY";
    private static final String MINTEGRAL_PLACEMENT_ID = "YOUR_MINTEGRAL_PLACEMENT_ID";
    private static final String MINTEGRAL_UNIT_ID = "YOUR_MINTEGRAL_UNIT_ID";

    private static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    private static final String UNITY_PLACEMENT_ID = "rewardedVideo";
    private static final boolean UNITY_TEST_MODE = false;

    /**
     * Handle of the registered Lua callback; 0 means none is registered, and award events are then
     * dropped.
     */
    private static int mFunc = 0;

    /**
     * sLastAd is the network picked most recently and sShowedCount is how many picks in a row it
     * has had; updateCount maintains both.
     */
    private static int sLastAd = AD_NIL;
    private static int sShowedCount = 0;
    private static RewardedAd sRewardedAd;
    private static MBRewardVideoHandler sMBRewardVideoHandler;
    /**
     * Flags set by SDK load callbacks and read by isReady. sLoadingAdmob stops a second AdMob load
     * from starting while one is in flight.
     */
    private static boolean sReadyAdmob = false;
    private static boolean sReadyUnity = false;
    private static boolean sReadyMintegral = false;
    private static boolean sLoadingAdmob = false;

    /**
     * Starts an AdMob load, initializes Unity Ads and requests its placement, then initializes
     * Mintegral. The Mintegral listener is attached before the first load so the load-success
     * callback can set sReadyMintegral.
     */
    public static void onCreate(Bundle savedInstanceState) {

        loadRewardedAd();

        UnityAds.initialize(Cocos2dxHelper.getActivity(), UNITY_GAME_ID, UNITY_TEST_MODE, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d(TAG, "IUnityAdsInitializationListener.onInitializationComplete");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.d(TAG, "IUnityAdsInitializationListener.onInitializationFailed:error=" + error + ",message=" + message);
            }
        });

        loadUnityAd();

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> convertMap = sdk.getMBConfigurationMap(MINTEGRAL_APP_ID, MINTEGRAL_APP_KEY);
        sdk.init(convertMap, Cocos2dxHelper.getActivity());

        sMBRewardVideoHandler = new MBRewardVideoHandler(Cocos2dxHelper.getActivity(), MINTEGRAL_PLACEMENT_ID, MINTEGRAL_UNIT_ID);
        sMBRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(MBridgeIds mbridgeIds) {
                Log.d(TAG, "RewardVideoListener.onVideoLoadSuccess:ids=" + mbridgeIds.getPlacementId());
                // Only the video-loaded callback marks Mintegral as ready; onLoadSuccess below
                // only logs.
                sReadyMintegral = true;
            }

            @Override
            public void onLoadSuccess(MBridgeIds mbridgeIds) {
                Log.d(TAG, "RewardVideoListener.onVideoLoadSuccess:ids=" + mbridgeIds.getPlacementId());
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mbridgeIds, String errorMsg) {
                Log.d(TAG, "RewardVideoListener.onVideoLoadFail:ids=" + mbridgeIds.getPlacementId());
            }

            @Override
            public void onAdShow(MBridgeIds mbridgeIds) {
                Log.d(TAG, "RewardVideoListener.onAdShow:ids=" + mbridgeIds.getPlacementId());
            }

            @Override
            public void onAdClose(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
                Log.d(TAG, "RewardVideoListener.onAdClose:ids=" + mbridgeIds.getPlacementId() + "rewardInfo.isCompleteView=" + rewardInfo.isCompleteView());
                // Clears readiness and starts the next load straight away; a reward is sent only
                // when the view was complete, so closing early gives nothing.
                sReadyMintegral = false;
                sMBRewardVideoHandler.load();
                if (rewardInfo.isCompleteView()) {
                    onEvent();
                }
            }

            @Override
            public void onShowFail(MBridgeIds mbridgeIds, String errorMsg) {
                Log.d(TAG, "RewardVideoListener.onShowFail:ids=" + mbridgeIds.getPlacementId() + ",errorMsg=" + errorMsg);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mbridgeIds) {
                Log.d(TAG, "RewardVideoListener.onVideoAdClicked:ids=" + mbridgeIds.getPlacementId());
            }

            @Override
            public void onVideoComplete(MBridgeIds mbridgeIds) {
                Log.d(TAG, "RewardVideoListener.onVideoComplete:ids=" + mbridgeIds.getPlacementId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mbridgeIds) {
                Log.d(TAG, "RewardVideoListener.onEndcardShow:ids=" + mbridgeIds.getPlacementId());
            }
        });
        sMBRewardVideoHandler.load();

    }

    /**
     * Releases the previously held Lua function handle before storing the new one, so only one
     * handle is held at a time.
     */
    public static void registerLuaFunc(int func) {
        if (mFunc != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mFunc);
        }
        mFunc = func;
    }

    /**
     * Selection and showing run on the UI thread. If getAd finds no ready network, nothing is
     * shown and no event reaches Lua.
     */
    public static void showAd(final String adId) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int ad = getAd();
                if (ad != AD_NIL) {
                    show(ad);
                }
            }
        });
    }

    /**
     * Answers from the cached flags only and returns true at the first ready network in AD_LIST
     * order. For AdMob and Mintegral, when the flag is false it posts isReadyAd to the UI thread,
     * which starts a load. Example: if AdMob is not ready but Unity is, an AdMob load is scheduled
     * and true is returned without looking at Mintegral.
     */
    public static boolean isReady() {
        for (int ad : AD_LIST) {
            if (AD_ADMOB == ad) {
                if (sReadyAdmob) {
                    return true;
                } else {
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isReadyAd(AD_ADMOB);
                        }
                    });
                }
            } else if (AD_UNITY == ad) {
                if (sReadyUnity) {
                    return true;
                }
            } else if (AD_MINTEGRAL == ad) {
                if (sReadyMintegral) {
                    return true;
                } else {
                    Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isReadyAd(AD_MINTEGRAL);
                        }
                    });
                }
            }
        }
        return false;
    }

    /**
     * Takes the first network in AD_LIST order for which isReadyAd is true; otherwise it rechecks
     * the last network shown. A found network is counted through updateCount. Example: AdMob not
     * ready and Unity ready gives 2, with sLastAd=2 and sShowedCount=1.
     */
    private static int getAd() {
        int ad = AD_NIL;
        for (int k : AD_LIST) {
            if (checkPlay(k)) {
                ad = k;
                break;
            }
        }
        if (ad == AD_NIL) {
            if (checkLastPlay()) {
                ad = sLastAd;
            }
        }
        if (ad != AD_NIL) {
            updateCount(ad);
        }
        Log.i(TAG, "sLastAd=" + sLastAd + ",sShowedCount=" + sShowedCount);
        return ad;
    }

    private static boolean checkPlay(int ad) {
        return isReadyAd(ad);
    }

    /**
     * False when nothing has been shown yet; otherwise it asks the last network again, which may
     * also start a load for it.
     */
    private static boolean checkLastPlay() {
        boolean ret = (sLastAd != AD_NIL);
        if (ret) {
            ret = isReadyAd(sLastAd);
        }
        return ret;
    }

    /**
     * Same network as last time increments the run; a different one resets it. Example: picks 2,
     * 2, 1 leave sLastAd=1 and sShowedCount=1.
     */
    private static void updateCount(int ad) {
        if (ad == sLastAd) {
            sShowedCount += 1;
        } else {
            sLastAd = ad;
            sShowedCount = 1;
        }
    }

    /**
     * Asks the AdMob and Mintegral SDKs directly but uses the cached flag for Unity. Each
     * not-ready case starts a load, and for AdMob only when no load is already in flight, so
     * calling this has side effects.
     */
    private static boolean isReadyAd(int ad) {
        boolean ret = false;
        if (AD_ADMOB == ad) {
            ret = sRewardedAd != null && sRewardedAd.isLoaded();
            if (!ret) {
                if (!sLoadingAdmob) {
                    loadRewardedAd();
                }
            }
        } else if (AD_UNITY == ad) {
            ret = sReadyUnity;
            if (!ret) {
                loadUnityAd();
            }
        } else if (AD_MINTEGRAL == ad) {
            ret = sMBRewardVideoHandler.isReady();
            if (!ret) {
                sMBRewardVideoHandler.load();
            }
        }
        return ret;
    }

    /**
     * Expects a network that getAd just found ready; for AdMob that means sRewardedAd is non-null
     * and loaded.
     */
    private static void show(int ad) {
        if (AD_ADMOB == ad) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    Log.i(TAG, "onRewardedAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    Log.i(TAG, "onRewardedAdClosed");
                    // Dropping the ad and clearing the flag before loading lets loadRewardedAd
                    // create a fresh RewardedAd.
                    sRewardedAd = null;
                    sReadyAdmob = false;
                    loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    Log.i(TAG, "onUserEarnedReward:" + reward.toString());
                    onEvent();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    Log.i(TAG, "onRewardedAdFailedToShow:" + errorCode);
                    // After a failed show the ad is dropped; the next isReadyAd call sees null and
                    // starts a new load.
                    sRewardedAd = null;
                    sReadyAdmob = false;
                }
            };
            sRewardedAd.show(Cocos2dxHelper.getActivity(), adCallback);
        } else if (AD_UNITY == ad) {
            UnityAds.show(Cocos2dxHelper.getActivity(), UNITY_PLACEMENT_ID, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    Log.d(TAG, "IUnityAdsShowListener.onUnityAdsShowFailure:placementId=" + placementId + ",error=" + error + ",message=" + message);
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    Log.d(TAG, "IUnityAdsShowListener.onUnityAdsShowStart:placementId=" + placementId);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    Log.d(TAG, "IUnityAdsShowListener.onUnityAdsShowClick:placementId=" + placementId);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.d(TAG, "IUnityAdsShowListener.onUnityAdsShowComplete:placementId=" + placementId + ",state=" + state);
                    // Only this game's placement is handled. Readiness is cleared on any
                    // completion state, but a reward is sent only for COMPLETED, not for SKIPPED.
                    if (placementId.equals(UNITY_PLACEMENT_ID)) {
                        sReadyUnity = false;
                        if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                            onEvent();
                        }
                    }
                }
            });
        } else if (AD_MINTEGRAL == ad) {
            // Close and reward handling for Mintegral is in the listener attached in onCreate.
            sMBRewardVideoHandler.show();
        }
    }

    /**
     * Replaces the ad object unless a loaded one is still held. It marks a load in flight, and
     * both load callbacks clear that mark, so after a failure isReadyAd can retry.
     */
    private static void loadRewardedAd() {
        if (sRewardedAd == null || !sRewardedAd.isLoaded()) {
            sRewardedAd = new RewardedAd(Cocos2dxHelper.getActivity(), ADMOB_UNIT_ID);
            sLoadingAdmob = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    Log.i(TAG, "onRewardedAdLoaded");
                    sLoadingAdmob = false;
                    sReadyAdmob = true;
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onRewardedAdFailedToLoad: " + errorCode);
                    sLoadingAdmob = false;
                }
            };
            sRewardedAd.loadAd(adRequest, adLoadCallback);
        }
    }

    /**
     * The ready flag is set only when the loaded placement matches. On failure it stays false, so
     * the next isReadyAd call asks again.
     */
    private static void loadUnityAd() {
        UnityAds.load(UNITY_PLACEMENT_ID, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d(TAG, "IUnityAdsLoadListener.onUnityAdsAdLoaded:placementId=" + placementId);
                if (placementId.equals(UNITY_PLACEMENT_ID)) {
                    sReadyUnity = true;
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.d(TAG, "IUnityAdsInitializationListener.onInitializationFailed:placementId=" + placementId + ",error=" + error + ",message=" + message);
            }
        });
    }

    /**
     * These lifecycle and result hooks have empty bodies, so forwarding activity events to them
     * has no effect.
     */
    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Sends {"event":1} to Lua; if the put fails, the empty object is still sent.
     */
    private static void onEvent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", EVENT_AWARD_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onEvent(jsonObject);
    }

    /**
     * Posts to the GL thread, where Lua runs. mFunc is read when the runnable executes, not when
     * the event is posted, so a callback registered or replaced in between decides who receives
     * it.
     */
    private static void onEvent(final JSONObject jsonObject) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mFunc != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mFunc, jsonObject.toString());
                }
            }
        });
    }

}
