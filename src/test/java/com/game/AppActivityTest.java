/*
 * Robolectric tests of the app's start-up and of UtilSdk's device helpers, run against the
 * activity that AppTest starts before each test. They read what the SDK stubs log to confirm that
 * start-up set up TalkingData, the ad networks, WeChat and the anti-addiction kit. They also drive
 * Android shadows (package manager, clipboard, Wi-Fi, activity manager) to check device info, URL
 * and QQ intents, memory figures and calls made by reflection.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Debug;

import com.game.adSdk.AdSdk;
import com.game.userSdk.UserSdkHelper;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

public class AppActivityTest extends AppTest {

    /** Plays the device's part: Robolectric has no per-process memory figures. */
    @Implements(ActivityManager.class)
    public static class ShadowDeviceMemory extends ShadowActivityManager {
        /**
         * Returns one MemoryInfo whose private-dirty figures add up to 1000 + 200 + 34 = 1234, the
         * total the memory test expects; the pids asked for are ignored.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 1000;
            info.nativePrivateDirty = 200;
            info.otherPrivateDirty = 34;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /**
     * Each get(0) check relies on start-up writing the first message under that tag: the channel
     * for TalkingData, registerApp for WXAPI, init for the kit. Any earlier message under those
     * tags would break them.
     */
    @Test
    public void startsTheApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(logs("TalkingDataGA").get(0).endsWith("channelId=boqitaptap"));
        assertSame(activity, Cocos2dxHelper.getActivity());
        // Already true because AppTest drained the main looper, so the networks' posted loads have
        // answered.
        assertTrue(AdSdk.isReady());
        assertTrue(logs("AdSdk").contains("IUnityAdsLoadListener.onUnityAdsAdLoaded:placementId=rewardedVideo"));
        assertTrue(logs("AdSdk").contains("RewardVideoListener.onVideoLoadSuccess:ids=YOUR_MINTEGRAL_PLACEMENT_ID"));
        assertEquals("registerApp:YOUR_WEIXIN_APP_ID", logs("WXAPI").get(0));
        assertEquals("init:gameIdentifier=YOUR_TAPTAP_GAME_IDENTIFIER", logs("AntiAddictionUIKit").get(0));
    }

    @Test
    public void deviceInfoKeepsTheInstallationIdAndReportsTheManifestVersion() throws Exception {
        JSONObject info = new JSONObject(UtilSdk.getDeviceInfo());
        // The id is read back from the INSTALLATION file in the app's files dir. Its 36 characters
        // match the length of a UUID string, and a second getDeviceInfo gives the same id, so the
        // id is kept and not made anew.
        String kept = new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath()));
        assertEquals(kept, info.getString("deviceId"));
        assertEquals(36, kept.length());
        assertEquals(kept, new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("versionRelease"));
    }

    @Test
    public void setClipboardPutsTheTextOnTheClip() {
        UtilSdk.setClipboard("invite-42");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Registers a made-up activity, other.<scheme>.Viewer, with a VIEW filter for the scheme, so
     * that URIs of that scheme start resolving.
     */
    private void resolve(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ComponentName app = new ComponentName("other." + scheme, "other." + scheme + ".Viewer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Robolectric hands each started activity out once, so a second call sees the next one, or
     * null when none is left.
     */
    private Uri nextStartedUri() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getData();
    }

    /**
     * With no handler for either scheme nothing starts; once market resolves, the market URI is
     * opened; once taptap resolves too, the first URI wins.
     */
    @Test
    public void openUrlOpensTheUriThenTheMarketThenNothing() {
        UtilSdk.openUrl("taptap://app/1", "market://details?id=1");
        assertNull(nextStartedUri());

        resolve("market");
        UtilSdk.openUrl("taptap://app/1", "market://details?id=1");
        assertEquals(Uri.parse("market://details?id=1"), nextStartedUri());

        resolve("taptap");
        UtilSdk.openUrl("taptap://app/1", "market://details?id=1");
        assertEquals(Uri.parse("taptap://app/1"), nextStartedUri());
    }

    @Test
    @Config(shadows = ShadowDeviceMemory.class)
    public void memoryInfoIsTheProcessTotalPrivateDirty() {
        // The delta is 0, so the 1234 from the shadow must come back unscaled as a float.
        assertEquals(1234f, UtilSdk.getMemeryInfo(), 0f);
    }

    @Test
    public void wifiStateFollowsTheWifiManager() {
        // Robolectric's WifiManager reports back the state set here, so getWifiState is expected
        // to pass the WifiManager constant straight through.
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, UtilSdk.getWifiState());
        wifi.setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, UtilSdk.getWifiState());
    }

    @Test
    public void joinQQGroupStartsTheGroupIntentWithTheKey() {
        UtilSdk.joinQQGroup("K3y");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // %26k%3D is the URL-encoded &k=, so the inner URL ends with k=K3y. The NEW_TASK flag is
        // what lets an activity start from outside an activity.
        assertTrue(started.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(started.getDataString().endsWith("%26k%3DK3y"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void getMethodAndExcuteCallsTheStaticMethodAndOnlyLogsWhatIsMissing() {
        UserSdkHelper.getMethodAndExcute("com.game.UtilSdk", "setClipboard",
                new Class[]{String.class}, new Object[]{"by reflection"});
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("by reflection", clip.getPrimaryClip().getItemAt(0).getText().toString());

        UserSdkHelper.getMethodAndExcute("com.game.UtilSdk", "noSuchMethod", new Class[0], new Object[0]);
        // The class name and the message are joined with no space between them, as logged under
        // CommonTask.
        assertEquals("com.game.UtilSdkhas no method noSuchMethod", last(logs("CommonTask")));
        // A missing class is only expected not to throw; nothing is asserted about it.
        UserSdkHelper.getMethodAndExcute("com.game.NoSuchClass", "run", new Class[0], new Object[0]);
    }
}
