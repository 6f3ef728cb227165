/*
 * Stand-in for the Cocos2d-x engine's activity (the engine isn't here): a plain activity whose
 * content is the frame the engine would draw its game in. It loads no game library.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
