/*
 * Picks one page from the launching intent's action and starts it, or finishes at once when the
 * action is missing or unknown. The Facebook and Google sign-in helpers are bound to this activity
 * before any page starts. From then on every activity result reaches the current page and both
 * helpers, and the back key reaches the current page. This class only clears currentPage; while it
 * stays null, no page gets the back key or results.
 */
package com.branefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.branefen.lib.GamePlatform;
import com.branefen.pages.BindPage;
import com.branefen.pages.LoginMainPage;
import com.branefen.pages.Page;
import com.branefen.pages.ProtocolPage;
import com.branefen.pages.WebPage;
import com.branefen.utils.Utils;
import com.platform.sdk.facebook.BTFacebookLogin;

/**
 * Hosts the platform's pages. GamePlatform starts it with an "action": login, bind (with
 * "hideask"), agree, or usercenter (with "url"). It hands the back key and activity results to the
 * current page, and the results also to the Facebook and Google sign-in, which it sets up.
 */
public class PlatformActivity extends Activity {

    /**
     * Static, so every PlatformActivity instance reads the same value. Null means back and results
     * skip the page step.
     */
    public static Page currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first, so a page left over from an earlier instance gets nothing from this one.
        currentPage = null;
        // Both helpers are set up before any page starts, so they are ready when a page uses them
        // and when onActivityResult hands them results.
        BTFacebookLogin.getInstance().init(this);
        GamePlatform.getInstance().getGoogleSDK().initLoginSDK(this,
                getString(Utils.findStringID(this, "default_web_client_id")));

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        // One bundle serves whichever branch runs, and each page gets only the keys its branch
        // puts in it; the login page gets none.
        Bundle bundle = new Bundle();
        if ("login".equals(action)) {
            new LoginMainPage(this).start();
        } else if ("bind".equals(action)) {
            bundle.putSerializable("user", GamePlatform.getInstance().getUser());
            bundle.putBoolean("hideask", intent.getBooleanExtra("hideask", false));
            new BindPage(this, null, bundle).start();
        } else if ("agree".equals(action)) {
            bundle.putBoolean("onlyShow", true);
            new ProtocolPage(this, null, bundle).start();
        } else if ("usercenter".equals(action)) {
            bundle.putString("url", intent.getStringExtra("url"));
            new WebPage(this, null, bundle).start();
        } else {
            // No known action means nothing to show, so the activity closes without a page.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the page and then to both helpers whatever its requestCode, so
        // each receiver also sees codes it did not start.
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
        BTFacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        GamePlatform.getInstance().getGoogleSDK().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to the page's forward(); with no page, the activity's
        // default key handling runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentPage != null) {
            currentPage.forward();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
