/*
 * Offers a choice between registering by email or by phone number. Tapping either option starts
 * the matching registration page with this page as its previous page. Whatever result that page
 * forwards back is relayed further up, unless it is the back code 0.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AccountRegisterTypePage extends ToolBarPage {

    public AccountRegisterTypePage(Activity activity) {
        super(activity);
    }

    public AccountRegisterTypePage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public AccountRegisterTypePage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    private View mViewEmail, mViewPhone;

    /**
     * Fraction of the screen height this page asks the toolbar base page for.
     */
    @Override
    protected float getScaleHeight() {
        return 0.75f;
    }

    @Override
    protected void initView(int layoutId) {
        super.initView(layoutId);
        mViewEmail = findViewById("gamesdk_reg_email");
        mViewPhone = findViewById("gamesdk_reg_phone");

        mViewEmail.setOnClickListener(this);
        mViewPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity against the two fields set in initView, so initView must
        // have run in onCreate before any click arrives.
        if (v == mViewEmail) {
            new AccountRegisterEmailPage(activity, this).start();
        } else if (v == mViewPhone) {
            new AccountRegisterPhonePage(activity, this).start();
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The layout and the title string are looked up by resource name, so both names must exist
        // in the app's resources.
        initView("gamesdk_accountregistertype");

        mTxtTitle.setText(findStringID("gamesdk_string_account_register"));
    }

    /**
     * Results coming back from the email or phone page are passed on unchanged to whichever page
     * opened this one; going back (0) stays on this page.
     */
    @Override
    public void onForward(int code, Bundle bundle) {
        super.onForward(code, bundle);
        if (code != 0) {
            forward(code, bundle);
        }
    }
}
