/*
 * Puts one Activity into full-screen, cutout-aware layout, then answers queries about notch
 * visibility, screen resolution and unsafe edge areas. init must run first. It caches the bar
 * heights, sets the window cutout mode and system UI flags, and registers a layout listener that
 * reports notch hide/show changes. It then picks a manufacturer-specific BTDeviceFather from
 * Build.MANUFACTURER. The query methods delegate to that object and map its values onto the
 * current orientation. They need mActivity and mDeviceFather, which are only set by init.
 */
package com.platform.device.feature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.platform.device.feature.listener.BTNotchChangeListener;
import com.platform.device.feature.manufacturer.BTAsus;
import com.platform.device.feature.manufacturer.BTDeviceFather;
import com.platform.device.feature.manufacturer.BTGoogle;
import com.platform.device.feature.manufacturer.BTHuawei;
import com.platform.device.feature.manufacturer.BTLenovo;
import com.platform.device.feature.manufacturer.BTLg;
import com.platform.device.feature.manufacturer.BTMeizu;
import com.platform.device.feature.manufacturer.BTNokia;
import com.platform.device.feature.manufacturer.BTNubia;
import com.platform.device.feature.manufacturer.BTOnePlus;
import com.platform.device.feature.manufacturer.BTOppo;
import com.platform.device.feature.manufacturer.BTSamsung;
import com.platform.device.feature.manufacturer.BTSharp;
import com.platform.device.feature.manufacturer.BTSony;
import com.platform.device.feature.manufacturer.BTVivo;
import com.platform.device.feature.manufacturer.BTXiaomi;
import com.platform.device.feature.tools.BTDisplayCutout;
import com.platform.device.feature.tools.DeviceTools;

import java.util.Locale;

@SuppressLint("DefaultLocale")
public class BTDeviceSDK {

    public static final String VERSION = "1.2.0";

    /** 当前刘海状态 0代表默认 1代表刘海隐藏 2代表刘海显示 */
    private int notchState;

    /** 刘海屏变化监听 */
    private BTNotchChangeListener mListener;

    private Activity mActivity;

    private View mView;

    private BTDeviceFather mDeviceFather;

    /**
     * Eagerly created singleton, so every caller shares one activity, view, listener and notch
     * state; a second init replaces them and registers another layout listener.
     */
    private static BTDeviceSDK instance = new BTDeviceSDK();

    /**
     * Read once in init and not refreshed later, so getStatusBarHeight and getDisplayResolution
     * keep the value measured at init time.
     */
    private int statusBarHeight;

    private int navigationBarHeight;

    public static BTDeviceSDK getInstance() {
        return instance;
    }

    /**
     * 直接传入的是Activity，默认横屏时，左侧危险区在左侧
     * 必须传入，在Activity的OnCreate方法调用的 View view = inflater.inflate(R.layout.activity_test, null);
     * 必须传入，必须是这种方式获取到的view，用于添加监听需要的标签
     * 
     * @param activity
     */
    public void init(Activity activity, View view, BTNotchChangeListener listener) {
        this.mActivity = activity;
        this.mView = view;
        this.mListener = listener;
        // Bar heights are measured before the full-screen flags below are applied.
        statusBarHeight = DeviceTools.getStatusBarHeight(mActivity);
        navigationBarHeight = DeviceTools.getNavigationBarHeight(activity);
        BTDisplayCutout.init(view);
        doDisplayCutoutMode(mActivity);
        setSystemUiVisibility();
        // The layout listener reads mDeviceFather through isHideNotch; that field is assigned by
        // initDeviceFather at the end of this same call.
        initObserver();
        initDeviceFather();
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public int getOrientation() {
        return mActivity.getResources().getConfiguration().orientation;
    }

    @SuppressLint("InlinedApi")
    public void doDisplayCutoutMode(Activity activity) {
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Changes to the attributes object only take effect once it is handed back through
            // setAttributes; short-edges mode lets the window draw into the cutout area.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            // 全屏显示，隐藏状态栏
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setFlags(flag, flag);
            // 导航栏半透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @SuppressLint("InlinedApi")
    private void setSystemUiVisibility() {
        // 全屏显示，隐藏状态栏和导航栏，拉出状态栏和导航栏显示一会儿后消失。
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat (API 19), so older devices get
        // the other flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Flags are written only when they differ from the current value, which avoids a redundant
        // visibility update on every focus change.
        if (mView.getSystemUiVisibility() != uiOptions)
            mView.setSystemUiVisibility(uiOptions);
    }

    private void initObserver() {
        ViewTreeObserver vto = mActivity.getWindow().getDecorView().getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // notchState 0 means no layout pass has been seen yet, and that first pass always
                // reports. After that, onChange fires only on a real change. For example, if the
                // state is 2 (shown) and isHideNotch turns true, it becomes 1 and onChange(true)
                // is called once; repeated passes with the same result stay silent.
                if (notchState > 0) {
                    int notchNewState = isHideNotch() ? 1 : 2;
                    if (notchState != notchNewState) { // 状态发生变化时才执行onChange方法
                        notchState = notchNewState; // 改变刘海状态
                        mListener.onChange(notchState == 1);
                    }
                } else {
                    notchState = isHideNotch() ? 1 : 2; // 改变刘海状态
                    mListener.onChange(notchState == 1);
                }
            }
        });
    }

    /**
     * 初始化厂商类
     */
    private void initDeviceFather() {
        // Locale.ROOT keeps the lower-casing independent of the device language. The checks run
        // top to bottom and the first substring match wins, so a "motorola" manufacturer gets
        // BTLenovo and "hmd global" gets BTNokia.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("vivo")) {
            mDeviceFather = new BTVivo();
        } else if (manufacturer.contains("oppo")) {
            mDeviceFather = new BTOppo();
        } else if (manufacturer.contains("oneplus")) {
            mDeviceFather = new BTOnePlus();
        } else if (manufacturer.contains("huawei")) {
            mDeviceFather = new BTHuawei();
        } else if (manufacturer.contains("xiaomi")) {
            mDeviceFather = new BTXiaomi();
        } else if (manufacturer.contains("lenovo") || manufacturer.contains("moto")) {
            mDeviceFather = new BTLenovo();
        } else if (manufacturer.contains("meizu")) {
            mDeviceFather = new BTMeizu();
        } else if (manufacturer.contains("nubia")) {
            mDeviceFather = new BTNubia();
        } else if (manufacturer.contains("samsung")) {
            mDeviceFather = new BTSamsung();
        } else if (manufacturer.contains("sharp")) {
            mDeviceFather = new BTSharp();
        } else if (manufacturer.contains("google")) {
            mDeviceFather = new BTGoogle();
        } else if (manufacturer.contains("sony")) {
            mDeviceFather = new BTSony();
        } else if (manufacturer.contains("asus")) {
            mDeviceFather = new BTAsus();
        } else if (manufacturer.contains("lge")) {
            mDeviceFather = new BTLg();
        } else if (manufacturer.contains("hmd global")) {
            mDeviceFather = new BTNokia();
        } else {
            // Any manufacturer not listed above falls back to BTGoogle behaviour through an empty
            // anonymous subclass.
            mDeviceFather = new BTGoogle() {
                // 其他品牌
            };
        }
    }

    public void onResume() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive flags are re-applied each time the window gains focus again, so the bars
        // are hidden again after focus returns.
        if (hasFocus) {
            setSystemUiVisibility();
        }
    }

    /**
     * 是否为刘海屏
     * 
     * @return true 刘海屏
     */
    public boolean isSupportNotch() {
        return mDeviceFather.isSupportNotch();
    }

    /**
     * 刘海 是否隐藏
     * 
     * @return true 隐藏
     */
    public boolean isHideNotch() {
        return mDeviceFather.isHideNotch();
    }

    /**
     * 刘海 是否隐藏
     * 
     * @return true 隐藏
     */
    @Deprecated
    public boolean isNotchHide() {
        // Deprecated alias kept for callers using the older name; it returns exactly what
        // isHideNotch returns.
        return isHideNotch();
    }

    /***
     * 获取分辨率<br>
     * 方向会改变哦
     * 
     * @return Point(x,y) 
     * 竖屏时 x < y,即 x传入宽度 y传入高度 
     * 横屏时 x > y,即 x传入宽度 y传入高度
     */
    public Point getResolution() {
        Point p = mDeviceFather.getResolution();
        int orientation = getOrientation();
        // 方向改变
        if((orientation == Configuration.ORIENTATION_PORTRAIT && p.x > p.y) || (orientation == Configuration.ORIENTATION_LANDSCAPE && p.x < p.y)) {
            p.set(p.y, p.x);
        }
        return p;
    }

    /**
     * 获取显示分辨率，刘海屏且刘海隐藏时去除刘海区域（默认按状态栏高度计算）
     * 
     * @return Point(x,y) x 传入宽度 ; y 传入高度
     */
    public Point getDisplayResolution() {
        Point p = getResolution();
        if (isSupportNotch() && isHideNotch()) {
            // By default the hidden-notch strip is assumed to be as tall as the status bar cached
            // at init. The listed vivo models use a fixed 73 instead.
            int danger = statusBarHeight;
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            String model = Build.MODEL;
            if (manufacturer.contains("vivo")
                    && (model.contains("V1824") || model.contains("V1914") || model.contains("V1916")
                            || model.contains("V1922") || model.contains("V1936") || model.contains("V1981"))) {
                danger = 73;
            }
            int orientation = getOrientation();
            // The strip is removed from the long edge that holds the notch. For example, portrait
            // 1080x2340 with danger 80 gives 1080x2260, and landscape 2340x1080 gives 2260x1080.
            // Any other orientation returns the resolution unreduced.
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                p.set(p.x, p.y - danger);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                p.set(p.x - danger, p.y);
            }
        }
        return p;
    }

    /**
     * 获取状态栏高度
     * @return
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * 获取虚拟导航栏高度
     * @return
     */
    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * 顶部危险区域垂直方向高度，一般目前只用于获取安全显示区域，面向竖屏
     */
    public int getTopDangerHeigth() {
        // The manufacturer notch height is used as the top inset in portrait and as the left inset
        // in landscape (see getLeftDangerWidth), so each orientation reports it on exactly one
        // side and 0 elsewhere.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            return mDeviceFather.getNotchHeigth();
        }
        return 0;
    }

    /**
     * 左侧危险区域水平方向宽度，一般目前只用于获取安全显示区域，面向横屏
     */
    public int getLeftDangerWidth() {
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return mDeviceFather.getNotchHeigth();
        }
        return 0;
    }

    /**
     * 底部危险区域垂直方向高度，一般目前只用于获取安全显示区域, 面向竖屏
     */
    public int getBottomDangerHeight() {
        // In portrait the manufacturer's bottom danger height is reported here. In landscape
        // getRightDangerWidth reports the same value instead, and this method returns 0.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            return mDeviceFather.getBottomDangerHeigth();
        }
        return 0;
    }

    /**
     * 右侧危险区域水平方向宽度，一般目前只用于获取安全显示区域，面向横屏
     */
    public int getRightDangerWidth() {
        // Same value as getBottomDangerHeight, but reported only in landscape, where that edge
        // lies on the right.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return mDeviceFather.getBottomDangerHeigth();
        }
        return 0;
    }
}
