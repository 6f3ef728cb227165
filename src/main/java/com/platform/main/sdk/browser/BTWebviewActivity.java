package com.platform.main.sdk.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.platform.unitils.InnerBrowser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view in a screen of its own: the game's "prms" (as for the in-game web view) open the
 * browser here, and closing it from the page or the back key ends this screen.
 */
public class BTWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        try {
            InnerBrowser.getInstacne(this).openCustomWebView(new JSONObject(getIntent().getStringExtra("prms")));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InnerBrowser.getInstacne(this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InnerBrowser.getInstacne(this).onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InnerBrowser.getInstacne(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        InnerBrowser.getInstacne(this).closeCustomWebView(null);
        if (!isFinishing()) {
            finish();
        }
    }
}
