/*
 * Shows a welcome banner with the logged-in user's name after a successful login, then hands
 * control back. Showing the page plays the in-animation, and 300 ms after it ends delayRunnable
 * plays the out-animation. When that ends, the page forwards action 5 with its own parameter
 * bundle, so the previous page gets back the same user it passed in.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bean.UserInfo;

public class LoginSuccessPage extends Page {

    private Animation animWelcomeIn;
    private Animation animWelcomeOut;
    private LinearLayout vWelcome;

    private TextView txtWelcomeUsername;

    /**
     * Posted on the shared handler when the in-animation ends, which gives the 300 ms pause before
     * the banner leaves.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            vWelcome.startAnimation(animWelcomeOut);
        }
    };
    
    /**
     * With no previous page, the forward at the end of the animation finishes the activity instead
     * of returning to a page.
     */
    public LoginSuccessPage(Activity activity) {
        super(activity, null);
    }

    public LoginSuccessPage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public LoginSuccessPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    @Override
    protected void initView(String layoutName) {
        super.initView(layoutName);

        vWelcome = (LinearLayout) findViewById("gamesdk_loginsuccess_welcome");
        txtWelcomeUsername = (TextView) findViewById("gamesdk_loginsuccess_username");

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("gamesdk_login_success");

        // Built without a parameter bundle or a "user" in it, the welcome shows no name.
        UserInfo user = getParameter() == null ? null : (UserInfo) getParameter().getSerializable("user");
        txtWelcomeUsername.setText(user == null ? "" : user.getUserName());
        animWelcomeIn = AnimationUtils.loadAnimation(activity, findAnimID("gamesdk_welcome_in"));
        animWelcomeOut = AnimationUtils.loadAnimation(activity, findAnimID("gamesdk_welcome_out"));
        animWelcomeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //提示欢迎语句动画播放结束
                handler.postDelayed(delayRunnable, 300);
            }
        });
        animWelcomeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Forwarding the original bundle returns the user under the same user key the
                // sender used.
                forward(5, getParameter());
            }
        });
    }

    /**
     * The in-animation is started on every show, so each show replays the whole welcome and ends
     * in another forward of action 5.
     */
    @Override
    public void show() {
        super.show();
        vWelcome.startAnimation(animWelcomeIn);
    }

}
