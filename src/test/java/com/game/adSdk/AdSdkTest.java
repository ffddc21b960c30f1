/*
 * Tests AdSdk's rewarded-ad order against the three ad network stubs, whose static fills and
 * watchedToEnd switches decide whether a load fills and whether a view earns a reward. show() asks
 * for an ad, idles so that posted reloads answer, and reads which network AdSdk logged as sLastAd.
 * A reward shows up as Lua function 7 handed event 1. The @After puts every switch back so that
 * one test's settings don't carry into the next.
 */
package com.game.adSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.AppTest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.unity3d.ads.UnityAds;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class AdSdkTest extends AppTest {

    private static final String REWARD = "callLuaFunctionWithString:7:{\"event\":1}";

    @After
    public void networksFillAndAreWatchedAgain() {
        setFills(true);
        RewardedAd.watchedToEnd = UnityAds.watchedToEnd = MBRewardVideoHandler.watchedToEnd = true;
    }

    private static void setFills(boolean fills) {
        RewardedAd.fills = UnityAds.fills = MBRewardVideoHandler.fills = fills;
    }

    /** Shows an ad as the game asks for one, and tells which network showed it (AD_LIST's number). */
    private static String show() {
        AdSdk.showAd("1");
        idle();
        List<String> picks = logs("AdSdk");
        picks.removeIf(message -> !message.startsWith("sLastAd="));
        // A pick logged as sLastAd=2,x splits into sLastAd, 2, x, so index 1 is the network's
        // number; if nothing was logged, last() fails the test.
        return last(picks).split("[=,]")[1];
    }

    @Test
    public void registerLuaFuncReleasesThePreviousFunction() {
        AdSdk.registerLuaFunc(6);
        AdSdk.registerLuaFunc(7);
        assertTrue(lua().contains("releaseLuaFunction:6"));
        show();
        assertEquals(REWARD, last(lua()));
    }

    @Test
    public void isReadyIsFalseWhileNoNetworkFillsAndThenLoads() {
        assertTrue(AdSdk.isReady());
        setFills(false);
        // Each of the three shows uses up one network's ad, and with fills off their reloads fail,
        // leaving nothing ready.
        for (int i = 0; i < 3; i++) {
            show();
        }
        assertFalse(AdSdk.isReady());

        setFills(true);
        idle();
        assertTrue(AdSdk.isReady());
    }

    @Test
    public void showAdTakesNetworksInOrderAndFallsBackWhenOneDoesNotFill() {
        AdSdk.registerLuaFunc(7);
        // RewardedAd still holds the ad it loaded at start-up, so network 1 shows once; its reload
        // then fails, and the next show falls to network 2.
        RewardedAd.fills = false;
        assertEquals("1", show());
        UnityAds.fills = false;
        assertEquals("2", show());
        assertEquals("3", show());
        // Each of the three views was watched to the end, so there are three rewards.
        assertEquals(3, lua().stream().filter(REWARD::equals).count());

        // Mintegral reloaded after its last show, so it still shows once more. After that no
        // network holds an ad, and showAd hands Lua nothing.
        MBRewardVideoHandler.fills = false;
        assertEquals("3", show());
        int sent = lua().size();
        AdSdk.showAd("1");
        idle();
        assertEquals(sent, lua().size());

        setFills(true);
        // Called only for its effect before idling; network 1 then fills again and the order
        // restarts at 1.
        AdSdk.isReady();
        idle();
        assertEquals("1", show());
        assertEquals(REWARD, last(lua()));
    }

    @Test
    public void aViewNotWatchedToTheEndSendsNoReward() {
        AdSdk.registerLuaFunc(7);
        RewardedAd.watchedToEnd = UnityAds.watchedToEnd = MBRewardVideoHandler.watchedToEnd = false;
        // Only Mintegral keeps filling, yet networks 1 and 2 still hold their start-up ads, so the
        // order is 1, 2, 3. None is watched to the end, so none rewards.
        RewardedAd.fills = UnityAds.fills = false;
        assertEquals("1", show());
        assertEquals("2", show());
        assertEquals("3", show());
        assertFalse(lua().contains(REWARD));
    }
}
