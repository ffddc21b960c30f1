/*
 * Tests UserSdk's requests. Each test posts JSON with an oper code (1 login, 2 logout, 3 pay, 4
 * share, 5 player info) and idles the main looper. It then reads what the WeChat, Alipay and
 * anti-addiction stubs logged and what Lua function 9 was handed. WeChat's answers are played by
 * starting the two wxapi entry activities with a made-up intent, and WeChat counts as installed
 * only after installWeChat. The @After restores the unpaid Alipay answer and the adult age limit,
 * because both live in static fields.
 */
package com.game.userSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.alipay.sdk.app.PayTask;
import com.game.AppTest;
import com.meowbaby.qwow.boqi.wxapi.WXEntryActivity;
import com.meowbaby.qwow.boqi.wxapi.WXPayEntryActivity;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserSdkTest extends AppTest {

    /**
     * Every answer to the Lua function registered before each test starts with this.
     */
    private static final String LUA = "callLuaFunctionWithString:9:";
    /**
     * Pays 6 on channel 21, getInfo's payChannel. The kit's checks see it as amount=600, so the
     * price is in yuan and the kit counts fen.
     */
    private static final String WECHAT_PAY = "{\"oper\":3,\"channelId\":21,\"price\":6,\"prepayid\":\"wx1\",\"noncestr\":\"n1\",\"timestamp\":\"16\",\"sign\":\"s1\"}";
    /**
     * Counts across tests so that newPlayer never repeats an account; a repeated account would not
     * start the kit up again.
     */
    private static int sAccounts;

    @Before
    public void registerLua() {
        UserSdk.registerLuaFunc(9);
    }

    @After
    public void unpaidAdultsAgain() {
        PayTask.resultStatus = PayTask.STATUS_CANCELLED;
        AntiAddictionUIKit.userAgeLimit = AntiAddictionUIKit.AGE_LIMIT_ADULT;
    }

    private static void request(String json) {
        UserSdk.request(json);
        idle();
    }

    /**
     * Puts a package named WECHAT_PACKAGE in the shadow package manager; without it, login toasts
     * and fails.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers through one of the app's entry activities. */
    private static void fromWeChat(Class<? extends Activity> entry, String extra, int type, int errCode) {
        // Besides the response type under extra, the intent carries the error code and the fixed
        // code c0de. setup() runs onCreate, which hands the intent on and finishes.
        Intent intent = new Intent().putExtra(extra, type)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, "c0de");
        Robolectric.buildActivity(entry, intent).setup();
    }

    /** The game reports a new player, as it does before paying. */
    private static void newPlayer() {
        // Pre-increment makes the first account "player 1", never "player 0".
        request("{\"oper\":5,\"account\":\"player " + ++sAccounts + "\"}");
    }

    /**
     * idle() doesn't wait for Alipay's answer, so this polls up to 500 times, 10 ms apart (about 5
     * s). It returns either way, leaving the next assertion to fail if the message never came.
     */
    private static void waitForLog(String tag, String message) throws InterruptedException {
        for (int i = 0; i < 500 && !logs(tag).contains(message); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void getInfoNamesTheChannelAndPayChannels() {
        assertEquals("{\"channel\":\"boqitaptap\",\"payChannel\":21,\"payChannel2\":22}", UserSdk.getInfo());
    }

    @Test
    public void registerLuaFuncReleasesThePreviousFunction() {
        UserSdk.registerLuaFunc(10);
        assertTrue(lua().contains("releaseLuaFunction:9"));
        // oper 2 answers Lua at once, which shows that answers now go to function 10.
        request("{\"oper\":2}");
        assertEquals("callLuaFunctionWithString:10:{\"oper\":2,\"status\":0}", last(lua()));
    }

    @Test
    public void loginAsksWeChatAndAnswersLuaWithItsCode() {
        installWeChat();
        request("{\"oper\":1,\"channelId\":16}");
        // COMMAND_SENDAUTH is WeChat's sign-in request, and the snsapi_userinfo scope asks for the
        // user's profile.
        assertTrue(last(logs("WXAPI")).startsWith("sendReq:type=" + ConstantsAPI.COMMAND_SENDAUTH));
        assertTrue(last(logs("WXAPI")).contains("scope=snsapi_userinfo"));

        fromWeChat(WXEntryActivity.class, WXAPIFactory.EXTRA_RESP_TYPE, ConstantsAPI.COMMAND_SENDAUTH, 0);
        // With errCode 0, status 0 carries the code, wrapped as a JSON string, in token; -4
        // (sign-in denied) gives status 1 and no token.
        assertEquals(LUA + "{\"oper\":1,\"status\":0,\"channelId\":16,\"token\":\"{\\\"code\\\":\\\"c0de\\\"}\"}", last(lua()));
        fromWeChat(WXEntryActivity.class, WXAPIFactory.EXTRA_RESP_TYPE, ConstantsAPI.COMMAND_SENDAUTH, -4);
        assertEquals(LUA + "{\"oper\":1,\"status\":1,\"channelId\":16}", last(lua()));
    }

    @Test
    public void loginWithoutWeChatToastsAndFails() {
        request("{\"oper\":1,\"channelId\":16}");
        // The toast asks the player to install WeChat, and Lua hears a failed login.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(LUA + "{\"oper\":1,\"status\":1,\"channelId\":16}", last(lua()));
        assertFalse(logs("WXAPI").stream().anyMatch(message -> message.startsWith("sendReq")));
    }

    @Test
    public void playerInfoStartsAntiAddictionOncePerAccount() {
        request("{\"oper\":5,\"account\":\"Ann Lee#1\"}");
        // Index 1 because index 0 is the init from start-up. The account is sent URL-encoded, with
        // the space as + and # as %23.
        assertEquals("startup:userIdentifier=Ann+Lee%231", logs("AntiAddictionUIKit").get(1));
        assertEquals("enterGame", last(logs("AntiAddictionUIKit")));
        int calls = logs("AntiAddictionUIKit").size();
        // A second report of the same account adds no kit calls.
        request("{\"oper\":5,\"account\":\"Ann Lee#1\"}");
        assertEquals(calls, logs("AntiAddictionUIKit").size());
    }

    @Test
    public void logoutLogsOutOfAntiAddictionAndAnswersLua() {
        newPlayer();
        request("{\"oper\":2}");
        assertTrue(logs("AntiAddictionUIKit").contains("logout"));
        assertEquals(LUA + "{\"oper\":2,\"status\":0}", last(lua()));
    }

    @Test
    public void weChatPayIsCheckedSentAndReportedOnlyWhenPaid() {
        newPlayer();
        installWeChat();
        request(WECHAT_PAY);
        // The price 6 is checked as 600 fen before anything goes to WeChat.
        assertTrue(logs("AntiAddictionUIKit").contains("checkPayLimit:amount=600"));
        String sent = last(logs("WXAPI"));
        // The JSON's prepayid, noncestr, timestamp and sign fill WeChat's pay request, with the
        // fixed packageValue Sign=WXPay.
        assertTrue(sent, sent.contains("prepayId=wx1,packageValue=Sign=WXPay,nonceStr=n1,timeStamp=16,sign=s1"));

        // A cancel (-2) reports nothing; the later 0 reports the 600 kept from the request.
        fromWeChat(WXPayEntryActivity.class, WXAPIFactory.EXTRA_RESP_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX, -2);
        assertFalse(last(logs("AntiAddictionUIKit")).startsWith("submitPayResult"));
        fromWeChat(WXPayEntryActivity.class, WXAPIFactory.EXTRA_RESP_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX, 0);
        assertEquals("submitPayResult:amount=600", last(logs("AntiAddictionUIKit")));
    }

    @Test
    public void alipayReportsOnlyAPaidAnswer() throws Exception {
        newPlayer();
        // Channel 22 goes to Alipay, and orderInfo reaches payV2 unchanged.
        request("{\"oper\":3,\"channelId\":22,\"price\":3,\"orderInfo\":\"order=1\"}");
        waitForLog("SdkAlipay", "{result=, resultStatus=6001}");
        assertEquals("payV2:orderInfo=order=1", last(logs("PayTask")));
        assertFalse(last(logs("AntiAddictionUIKit")).startsWith("submitPayResult"));

        // 9000 is Alipay's paid status, so price 3 is reported as 300 fen.
        PayTask.resultStatus = "9000";
        request("{\"oper\":3,\"channelId\":22,\"price\":3,\"orderInfo\":\"order=2\"}");
        waitForLog("AntiAddictionUIKit", "submitPayResult:amount=300");
        assertEquals("submitPayResult:amount=300", last(logs("AntiAddictionUIKit")));
    }

    @Test
    public void aRefusedPayLimitShowsItsDialogAndPaysNothing() {
        // An age limit of 16 refuses 600 fen; the refusal's dialog is shown. The last WXAPI
        // message is still the start-up registerApp, so no pay request went out.
        AntiAddictionUIKit.userAgeLimit = 16;
        newPlayer();
        installWeChat();
        request(WECHAT_PAY);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Payment limited", shadowOf(dialog).getTitle().toString());
        assertEquals("Players under 18 can't pay 600 fen.", shadowOf(dialog).getMessage().toString());
        assertTrue(last(logs("WXAPI")).startsWith("registerApp"));
    }

    @Test
    public void aPlayerNotSignedInIsStartedUpInsteadOfPaying() {
        // -1 means no user is signed in, so paying starts the kit up again instead of checking the
        // pay limit; the last kit call is the same startup as at index 1.
        AntiAddictionUIKit.userAgeLimit = -1;
        newPlayer();
        request("{\"oper\":3,\"channelId\":22,\"price\":6,\"orderInfo\":\"order=3\"}");
        List<String> kit = logs("AntiAddictionUIKit");
        assertEquals(kit.get(1), last(kit));
        assertTrue(last(kit).startsWith("startup:"));

        // After logout the pay request makes no kit call at all, so logout stays last.
        request("{\"oper\":2}");
        request("{\"oper\":3,\"channelId\":22,\"price\":6,\"orderInfo\":\"order=4\"}");
        assertEquals("logout", last(logs("AntiAddictionUIKit")));
    }

    @Test
    public void shareSendsTheWebpageOrScreenshotToTheChosenScene() throws Exception {
        installWeChat();
        // Game scenes 2 and 3 go out as WeChat scenes 1 and 2. thumbData must be non-empty even
        // though the request names no image.
        request("{\"oper\":4,\"channelId\":16,\"shareType\":1,\"scene\":2,\"url\":\"https://x.test/p\",\"title\":\"T\",\"desc\":\"D\"}");
        String page = last(logs("WXAPI"));
        assertTrue(page, page.contains("mediaObject=WXWebpageObject{webpageUrl=https://x.test/p,},title=T,description=D,thumbData="));
        assertFalse(page, page.contains("thumbData=0 bytes"));
        assertTrue(page, page.contains("scene=1,transaction=webpage"));

        // An 8x8 PNG written to the cache dir; shareType 2 reads it from filePath and sends its
        // bytes as the image.
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        request("{\"oper\":4,\"channelId\":16,\"shareType\":2,\"scene\":3,\"filePath\":\"" + shot + "\"}");
        String image = last(logs("WXAPI"));
        assertTrue(image, image.contains("mediaObject=WXImageObject{imageData="));
        assertFalse(image, image.contains("imageData=0 bytes"));
        assertTrue(image, image.contains("scene=2,transaction=img"));
    }

    @Test
    public void aShareResultFromWeChatIsPassedToLua() {
        // A share answer gives Lua oper 4 and channel 16, with no status field.
        fromWeChat(WXEntryActivity.class, WXAPIFactory.EXTRA_RESP_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, 0);
        assertEquals(LUA + "{\"oper\":4,\"channelId\":16}", last(lua()));
    }
}
