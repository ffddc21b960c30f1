/*
 * Base for the Robolectric tests. Before each test it builds AppActivity through its full start-up
 * (create, start, resume, visible) and then drains the main looper, so work posted during
 * start-up, such as ad loads, has already answered. The helpers read the messages logged under a
 * tag, which is how the SDK stubs and the Lua bridge report.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as a device does: the manifest's GameApplication, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    /**
     * Runs every task queued on the main looper, including tasks those tasks post.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * An empty list throws IndexOutOfBoundsException, which fails the test.
     */
    protected static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /** What Lua was handed, as the engine stand-in's bridge logs it. */
    protected static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }
}
