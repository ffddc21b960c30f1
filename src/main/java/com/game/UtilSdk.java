/*
 * Static helpers for the Cocos2d-x game: they report device and app details as JSON, copy text to
 * the clipboard, open links, and query process memory and Wi-Fi state. Methods that touch UI
 * services post their work to the activity's UI thread, so callers on other threads can use them.
 * The device id comes from a random UUID that is written once to a private file and cached in a
 * static field for the rest of the process.
 */
package com.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilSdk {

    private static final String TAG = "[Utils]";
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Caches the id read from the installation file; stays null until installationId first
     * succeeds.
     */
    private static String sInstallationID = null;

    /**
     * Builds a JSON string with the installation id, OS release, model and package version. If the
     * package lookup fails, the fields already put are kept, so the result can be just deviceId,
     * versionRelease and model. A failure inside installationId is not caught here and propagates
     * as a RuntimeException.
     */
    public static String getDeviceInfo() {
        JSONObject obj = new JSONObject();
        try {
            Activity context = Cocos2dxHelper.getActivity();
            obj.put("deviceId", installationId(context));
            obj.put("versionRelease", android.os.Build.VERSION.RELEASE);
            obj.put("model", android.os.Build.MODEL);
            // Flag 0 asks for basic package info only, which is enough for versionCode and
            // versionName.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            obj.put("versionCode", pInfo.versionCode);
            obj.put("versionName", pInfo.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Posts to the UI thread because the clipboard service is used from there; the text also
     * serves as the clip's label.
     */
    public static void setClipboard(final String text) {
        Log.d(TAG, "setClipboard:" + text);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clip =
                        (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText(text, text);
                clip.setPrimaryClip(cd);
            }
        });
    }

    /**
     * Tries the primary URI first and falls back to the market URI only when no activity can
     * handle the first. If neither resolves, nothing opens and no error is reported.
     */
    public static void openUrl(final String uriString, final String marketUriString) {
        Log.d(TAG, "openUrl:" + uriString);
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uriString));
                PackageManager packageManager = Cocos2dxHelper.getActivity().getPackageManager();
                // resolveActivity returns null when no installed app handles the intent, so
                // startActivity is not called with an unresolvable intent.
                if (intent.resolveActivity(packageManager) != null) {
                    Cocos2dxHelper.getActivity().startActivity(intent);
                } else {
                    intent.setData(Uri.parse(marketUriString));
                    if (intent.resolveActivity(packageManager) != null) {
                        Cocos2dxHelper.getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns the private dirty memory of this process, which Debug.MemoryInfo reports in
     * kilobytes, converted to float.
     */
    public static float getMemeryInfo() {
        // getProcessMemoryInfo takes an array of pids, so this process's own pid is wrapped in a
        // one-element array and the first result is read.
        int[] pid = new int[]{android.os.Process.myPid()};
        ActivityManager am = (ActivityManager) Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo debugMemory = am.getProcessMemoryInfo(pid)[0];
        return debugMemory.getTotalPrivateDirty();
    }

    /**
     * Returns the WifiManager state constant, or 0 when the system gives no Wi-Fi service.
     */
    public static int getWifiState() {
        WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.getWifiState();
        }
        return 0;
    }

    /**
     * Opens an external app through a custom-scheme URI with the key appended unencoded to its
     * end. Any failure to start, such as no handler being installed, is caught and printed rather
     * than thrown.
     */
    public static void joinQQGroup(final String key) {
        Log.d(TAG, "joinQQGroup:" + key);
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    Cocos2dxHelper.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls cannot both create the file with different
     * UUIDs. On the first call it writes a new file if none exists, then reads it back; later
     * calls return the cached value. Any I/O failure is rethrown unchecked.
     */
    public synchronized static String installationId(Context context) {
        if (sInstallationID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sInstallationID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sInstallationID;
    }

    /**
     * Reads the whole file into one buffer and decodes it with the platform default charset. For a
     * file written by writeInstallationFile this is the 36-character UUID string.
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Writes the string form of a random UUID, for example 36 characters with hyphens, and no
     * newline, so reading the whole file back returns exactly that id.
     */
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}
