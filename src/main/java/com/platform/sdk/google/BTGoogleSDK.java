/*
 * Facade over three Google helpers for sign-in, in-app billing and AdMob ads. init builds and
 * initializes all three in the order login, billing, ads, and each per-feature init can also be
 * called alone, replacing any earlier helper of that kind. Every other method forwards to one
 * helper and does nothing when that helper is still null, so calls made before initialization
 * return silently without notifying their listeners.
 */
package com.platform.sdk.google;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.GoogleAdmobSDK;
import com.google.android.gms.auth.api.GoogleLoginSDK;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.google.android.gms.billing.GoogleBillingSDK;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleIssusListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;

import java.util.ArrayList;
import java.util.List;

public class BTGoogleSDK {
    /**
     * Each helper stays null until its own init method runs, and the null checks in the forwarding
     * methods rely on that.
     */
    private GoogleLoginSDK mGoogleLoginSDK = null;
    private GoogleBillingSDK mGoogleBillingSDK = null;
    private GoogleAdmobSDK mGoogleAdmobSDK = null;

    public BTGoogleSDK() {

    }

    /**
     * 消耗商品
     */
    public void consumePurchase(Purchase purchase, GoogleConsumeListener mGoogleConsumeListener) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.consumePurchase(purchase, mGoogleConsumeListener);
        }
    }

    /**
     * init
     */
    public void init(Activity activity, String gcoderModel, List<String> inAppSkus, List<String> subsSkus, GoogleIssusListener lis) {
        // An exception from an earlier step stops the later ones, leaving those helpers null.
        initLoginSDK(activity, gcoderModel);
        initBillingSDK(activity, inAppSkus, subsSkus, lis);
        initAdmobSDK(activity);
    }

    public void initAdmobSDK(Activity activity) {
        mGoogleAdmobSDK = new GoogleAdmobSDK();
        mGoogleAdmobSDK.init(activity);
    }

    /**
     * initbilling
     */
    public void initBillingSDK(Activity activity, List<String> inAppSkus, List<String> subsSkus, GoogleIssusListener mGoogleIssusListener) {
        mGoogleBillingSDK = new GoogleBillingSDK();
        mGoogleBillingSDK.init(activity, inAppSkus, subsSkus, mGoogleIssusListener);

    }

    /**
     * init gamelogin
     */
    public void initLoginSDK(Activity activity, String gcoderModel) {
        mGoogleLoginSDK = new GoogleLoginSDK();
        mGoogleLoginSDK.init(activity, gcoderModel);
    }

    /**
     * 登陆
     */
    public void login(GoogleLoginListener mGoogleloginlistener) {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.login(mGoogleloginlistener);
        }
    }

    /**
     * logout
     */
    public void logout() {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.logout();
        }
    }

    /**
     * Only the login helper receives activity results from here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the login helper is told about destruction; the billing and ad helpers keep their
     * references.
     */
    public void onDestroy() {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.onDestroy();
        }
    }

    /**
     * pay
     *
     * @param developerPayload
     *            cpOrderID
     */
    @Deprecated
    public void pay(String skuID, String developerPayload, GoogleBillingListener mPayListener) {
        // Delegates with an empty string as oid.
        pay(skuID, "", developerPayload, mPayListener);
    }

    /**
     * pay
     *
     * @param developerPayload
     *            cpOrderID
     */
    public void pay(String skuID, String oid , String developerPayload, GoogleBillingListener mPayListener) {
        // Without billing init the call is dropped and mPayListener is never invoked.
        if (mGoogleBillingSDK != null){
            mGoogleBillingSDK.pay(skuID, oid, developerPayload, mPayListener);
        }
    }

    /**
     * 查询Inapp商品
     */
    public void querySkuDetails(String sku, String itemType, GoogleQuerySkuDetailsListener mQuerySkuDetailsListener) {
        // Wraps one SKU in a one-element list so the query goes through the list overload.
        List<String> list = new ArrayList<>();
        list.add(sku);
        querySkuDetails(list, itemType, mQuerySkuDetailsListener);
    }

    /**
     * 查询Inapp商品.
     */
    public void querySkuDetails(List<String> sku, String itemType, GoogleQuerySkuDetailsListener mQuerySkuDetailsListener) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.querySkuDetails(sku, itemType, mQuerySkuDetailsListener);
        }
    }

    /**
     * Forwards the payload to the billing helper, and is ignored before billing init.
     */
    public void removeCacheDeveloperPayload(String developerPayload) {
        if (mGoogleBillingSDK != null){
            mGoogleBillingSDK.removeCacheDeveloperPayload(developerPayload);
        }

    }
}
