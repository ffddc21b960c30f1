/*
 * Relays the Cocos2d-x game activity's Android lifecycle to AdSdk and UserSdk, along with activity
 * results and permission answers. Each override first lets the engine's activity handle the event
 * through super, then tells AdSdk, then UserSdk. So the SDKs always see an event after the engine,
 * and always in that order. onRestart and onNewIntent reach UserSdk only.
 */
package com.game;

import android.content.Intent;
import android.os.Bundle;

import com.game.adSdk.AdSdk;
import com.game.userSdk.UserSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSdk.onCreate(savedInstanceState);
        UserSdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdSdk.onStart();
        UserSdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSdk.onResume();
        UserSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSdk.onPause();
        UserSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdSdk.onStop();
        UserSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdSdk.onDestroy();
        UserSdk.onDestroy();
    }

    /**
     * AdSdk has no onRestart hook here, so only UserSdk hears that the activity is coming back
     * from stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        UserSdk.onRestart();
    }

    /**
     * Android doesn't replace getIntent() on this path, so UserSdk has to take the new intent from
     * this argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdSdk.onActivityResult(requestCode, resultCode, data);
        UserSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AdSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
