/*
 * Forwards each lifecycle callback, activity result, permission answer, focus change, low-memory
 * signal and key event to the shared SDKWrapper. Every callback except onKeyDown runs the
 * Cocos2d-x base class first, so the engine has handled the event before the SDK sees it.
 */
package com.unity3d.unitygar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import newsdk.base.SDKWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity on the newsdk platform layer: it hands its lifecycle to SDKWrapper, which
 * passes it on to the platform SDK.
 */
public class NewsdkActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is handed over once here; the later calls pass only the event.
        SDKWrapper.getShare().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKWrapper.getShare().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getShare().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getShare().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getShare().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getShare().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getShare().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the new intent, for the SDK and for later reads, instead of the
        // one that first started the activity.
        setIntent(intent);
        SDKWrapper.getShare().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of every request code go to the wrapper, so SDK modules must tell their own
        // codes apart.
        SDKWrapper.getShare().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKWrapper.getShare().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKWrapper.getShare().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The wrapper gets every answer, whatever request code it carries.
        SDKWrapper.getShare().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKWrapper.getShare().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SDKWrapper.getShare().onLowMemory();
    }

    /** The back key goes to the SDK, which asks before the game exits. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The wrapper sees every key, not only back.
        SDKWrapper.getShare().onKeyDown(keyCode);
        // Returning true for back consumes it, so the base class never finishes the activity on
        // back; other keys fall through to it.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
