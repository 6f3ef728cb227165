/*
 * Abstract base for a platform SDK layer that sits between an Android Activity and native game
 * code. The activity forwards its lifecycle callbacks here, native code calls the JSON-parameter
 * methods, and results go back through AndroidNDKHelper.SendMessageWithParameters on the
 * "receiveCallBack" channel, tagged with an ActionType. onCreate must run first: it stores the
 * activity in gameactivity and this object in the static instances field, which the static getters
 * dereference. A one-second daemon timer counts foreground seconds and runs memory checks, and an
 * uncaught-exception handler posts crash reports built from crashInfo and device data.
 */
package newsdk.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.listener.BTNotchChangeListener;
import com.platform.main.sdk.browser.BTWebviewActivity;
import com.platform.main.sdk.db.DBOrderDao;
import com.platform.main.sdk.haina.HainaReport;
import com.platform.main.sdk.save.BTUserDefault;
import com.platform.main.sdk.scene.BTShowLogo;
import com.platform.main.sdk.screenshot.SystemScreenShotManager;
import com.platform.main.sdk.sensor.BTSensorManager;
import com.platform.onepush.sdk.OnePushListener;
import com.platform.onepush.sdk.OnePushSDK;
import com.platform.unitils.BTPermissions;
import com.platform.unitils.FileProvider;
import com.platform.unitils.Imager;
import com.platform.unitils.InnerBrowser;
import com.platform.unitils.VideoPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import newsdk.easyndk.AndroidNDKHelper;
import newsdk.util.MiitInterface;

import org.go3k.utilities.ZYWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk基类,封装基本功能,平台可以继承重写
 */
@SuppressLint("NewApi")
public abstract class BaseSdk implements InterfaceSDK, InterfaceActivity, VideoPlayer.IPlayCallBack {
    /**
     * tag is mutable, but TAG copies its value once at class initialisation, so reassigning tag
     * later changes only the calls that use tag directly.
     */
    public static String tag = "BTSDK_JAVA";
    public static final String TAG = tag;
    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult matches it and
     * then either opens the scanner or reports a failed scan.
     */
    public static final int CODE_FOR_CAMERA = 38777;
    /**
     * Request code passed to startActivityForResult for the scanner activity; onActivityResult
     * checks it together with ID_decode_succeeded as the expected result code.
     */
    public static final int ID_start_capture = 8;
    public static final int ID_decode_succeeded = 3;
    /**
     * Request code for the storage permission that installApk needs; the permission callback uses
     * it to resume a pending install or show an explanation dialog.
     */
    public static final int CODE_FOR_READ_PERMISSION = 38776;
    /**
     * SharedPreferences keys that holdDeviceInfo writes: the foreground second count and the app
     * memory figure.
     */
    public static final String BUGLY_TIME = "bugly_time";
    public static final String BUGLY_APP_MEMORY = "bugly_app_memory";

    /**
     * Set in onCreate. Every static getter below reads instances.gameactivity, so calling one
     * before onCreate throws a NullPointerException, except where a catch block absorbs it.
     */
    public static BaseSdk instances = null;
    /**
     * Filled from the application context in onCreate and written as its own field by formatData.
     */
    public static String packageName;

    /**
     * Count of timer ticks (one per second) taken while isTop is true. It is static, so it
     * outlives a single BaseSdk object, and holdDeviceInfo persists it.
     */
    public static long timeI = 0;
    /**
     * Written by doExit's confirm button and by setIsExit.
     */
    private static boolean isExit = false;
    /**
     * The single permission-explanation dialog created by showDialog; the button listeners dismiss
     * it and clear this reference.
     */
    private Dialog dialog = null;
    protected Activity gameactivity = null;
    /**
     * Remembered by installApk before it asks for storage permission, so the permission callback
     * can install the same file once access is granted.
     */
    private String installApkPath;

    /**
     * Lazily built list of this app's process ids, cached after the first non-empty lookup in
     * checkMemory.
     */
    int[] pids;
    /**
     * Total PSS of the first matched process in kilobytes, updated by checkMemory every 60
     * foreground seconds.
     */
    public static int appMemoryTotal = 0; // 当前的内存使用量
    /**
     * Acquired in onCreate and in onResume when null, released and cleared in onPause, so at most
     * one acquire is outstanding between pause and resume.
     */
    PowerManager.WakeLock mWakeLock;
    public Timer timer;

    /**
     * Memory threshold in megabytes. It defaults to 500, can be overridden by the "momery_warning"
     * config key and by setMemoryWarning, and checkMemory multiplies it by 1024 to compare against
     * kilobytes.
     */
    private int momery_warning;// 内存警告阀值

    /**
     * Query parameters from a browser-launched URI. getParamFromBS fills it, and handleUrlCallBack
     * sends it once and then sets it to null.
     */
    protected Map<String, String> paramsFromBrowser;

    /**
     * Extra key/value pairs the game supplies through setCrashInfo. They are copied first into
     * every crash report, so the fixed fields put later follow them.
     */
    private JSONObject crashInfo;// 记录闪退的收集参数

    private InterfaceSDK platform = null;

    private DBOrderDao dbOrderDao;
    /**
     * True between onStart and onStop. The timer task counts ticks only while it is set, so
     * background time does not advance timeI.
     */
    public boolean isTop = false;
    private BTUserDefault btUserDefault;
    private BTShowLogo btShowLogo;
    private BTSensorManager btSensorManager;

    /**
     * When true, the crash handler schedules a relaunch through restartApplication after posting
     * the report.
     */
    public boolean mIsRestartApp = true;

    /**
     * 截屏管理
     */
    private SystemScreenShotManager mSystemScreenShotManager = null;

    // 接口支持的参数类型，用于接口的扩展 用于SendInfomationToPlatform过度
    public enum fanctionType {
        /**
         * sendInformationToPlatform selects a constant by its ordinal from the JSON "Type" value:
         * 0 creates a role, 1 enters the game hall, 2 reports role level. Reordering or inserting
         * constants changes what existing callers trigger.
         */
        K_CREATE_NEWROLE, K_ENTER_THEGAMEHALL, K_ROLE_LEVEL
    }

    /**
     * 函数说明： . 日志输入
     */
    public static void bt_log(JSONObject prms) {
        // A logLevel of "debug" logs through LogUnitils with TAG prefixed, and "release" logs
        // through Log.i. Any other or missing level logs nothing.
        String log = prms.optString("log");
        String logLevel = prms.optString("logLevel");
        if ("debug".equals(logLevel)) {
            LogUnitils.printLog(TAG + log);
        } else if ("release".equals(logLevel)) {
            Log.i(tag, log);
        }
    }

    public native void btAudioSetAndroidObjects();

    @Override
    public void onCreate(Activity activity) {
        // gameactivity and instances are assigned before anything else because the config load and
        // every helper created below use the activity.
        this.gameactivity = activity;
        instances = this;
        // Configuration must be loaded here, before the isMapKey/get lookups that follow.
        GameConfigObject.getInstance().getProperties(gameactivity);

        // Crash capture defaults to on. Only a "breakpad" value of exactly "off" disables it; an
        // absent key, an empty value or any other text leaves it enabled.
        boolean breakFlag = true;
        if (GameConfigObject.getInstance().isMapKey("breakpad")) {
            String breakString = GameConfigObject.getInstance().get("breakpad");
            if (breakString != null && !"".equals(breakString) && "off".equals(breakString)) {
                breakFlag = false;
            } else {
                breakFlag = true;
            }
        }
        Log.d(TAG, "break is " + breakFlag);

        if (breakFlag) {
            // The previous default handler is kept and passed to DefaultExceptionHandler, which
            // can forward the crash to it after reporting.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, handler));
        }
        packageName = gameactivity.getApplicationContext().getPackageName();
        if (GameConfigObject.getInstance().isMapKey("btaudio")) {
            String string = GameConfigObject.getInstance().get("btaudio");
            if (string != null && !"".equals(string) && "true".equals(string)) {
            }
        }

        HainaReport.getInstance().init(gameactivity);
        initPush();

        // Any Throwable raised in this block is printed and the rest of the block is skipped, but
        // the initialisation after the catch still runs.
        try {
            // 初始化oaid获取sdk;
            MiitInterface.getDeviceIds(activity);
            ZYWebView.setActivity(gameactivity);
            AndroidNDKHelper.SetNDKReciever(this, gameactivity);
            // Runs once per second on the timer thread. Only foreground ticks advance timeI, so
            // the 60-tick checks fire after 60 seconds spent in the foreground: for example 30
            // seconds in, 5 minutes out and 30 more in still reaches 60 exactly once.
            TimerTask task = new TimerTask() {
                public void run() {
                    if (isTop) {
                        timeI++;
                        if (timeI % 60 == 0) {
                            // 每60秒调用一次，判断内存有没有超出
                            checkMemory();
                            // 保存用户手机系统信息
                            holdDeviceInfo();
                        }
                    }
                }
            };

            // A daemon timer, so its thread does not keep the process alive on its own; the first
            // run is after one second and then every second.
            timer = new Timer(true);
            timer.schedule(task, 1000, 1000);

            // The screen-dim wake lock keeps the screen from turning off while the game is shown;
            // onPause releases it and onResume reacquires it.
            PowerManager mgr = (PowerManager) gameactivity.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "XYTEST");
            mWakeLock.acquire();
            if (!PlatformUtil.readSharedPreferences(gameactivity, "shortCut").equals("true")) {
            }

            // Startup report with empty pl, pid and extend. formatData turns it into the
            // pipe-separated record that HainaReport queues.
            JSONObject sampleObject = new JSONObject();

            // 上报启动数据
            sampleObject.put("pl", "");
            sampleObject.put("pid", "");
            sampleObject.put("type", "StartUp");
            sampleObject.put("extend", "");

            sendLaunchTracking(sampleObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 订单接口初始化
        dbOrderDao = new DBOrderDao(gameactivity);

        // 初始化 bugly 请缓存日志
        BuglyReport buglyReport = new BuglyReport(gameactivity);
        // The cached crash log check runs once per onCreate.
        buglyReport.checkLogFile();

        btShowLogo = new BTShowLogo(gameactivity);

        // 初始化用户默认本地存储类
        btUserDefault = new BTUserDefault(gameactivity);

        // 初始化onNewIntent时参数
        getParamFromBS();

        // 初始化内存告警数据
        momery_warning = 500;
        if (GameConfigObject.getInstance().isMapKey("momery_warning")) {
            momery_warning = Integer.valueOf(GameConfigObject.getInstance().get("momery_warning"));
        }

        // 初始化应用推广
        PIHelper.onCreate(activity);

        // The listener turns the notch visibility flag into the strings "1" or "0" for native
        // code.
        BTDeviceSDK.getInstance().init(gameactivity, gameactivity.getWindow().getDecorView(), new BTNotchChangeListener() {
            @Override
            public void onChange(boolean isNotchHide) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                if (isNotchHide) {
                    params.put("isNotchHide", "1");
                } else {
                    params.put("isNotchHide", "0");
                }
                // kNotchChange tells native code about notch visibility, with "1" meaning hidden.
                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(kNotchChange, SUCCESS, "刘海屏改变", params));
            }
        });

        btSensorManager = new BTSensorManager(gameactivity);
        // Builds the locale JSON once at startup and writes it only to the debug log.
        Log.d("getLocaleInfo", "" + getLocaleInfo(null));
    }

    /**
     * 保存运行时间和内存占用信息
     */
    private void holdDeviceInfo() {
        // 持久存储时间。
        PlatformUtil.setSharedPreferences(gameactivity, BUGLY_TIME, String.valueOf(timeI));
        // 持久化内存占用信息。
        PlatformUtil.setSharedPreferences(gameactivity, BUGLY_APP_MEMORY, String.valueOf(PlatformUtil.getAppMemory(gameactivity)));
    }

    public void initPIManager() {
    }

    /**
     * Subclasses can override this to replace push setup; the base listener ignores connect and
     * disconnect events.
     */
    protected void initPush() {
        LogUnitils.printLog(TAG + "initPush");
        OnePushSDK.getInstance().init(gameactivity.getApplicationContext(), new OnePushListener() {
            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onServiceConnected() {

            }
        });
    }

    /**
     * 获取保存的obb路径
     * 
     * @return
     */
    public String generateSaveFileName(JSONObject prms) {
        // Builds the expansion-file path from external storage, the package name and versionCode.
        // For example, package a.b with versionCode 12 gives
        // <external>/Android/obb/a.b/main.12.a.b.obb. It returns "" if the package lookup or
        // storage access throws.
        try {
            String strFileName;
            String strPath;
            String obbPath = File.separator + "Android" + File.separator + "obb" + File.separator;
            strFileName = "main." + gameactivity.getPackageManager().getPackageInfo(gameactivity.getPackageName(), 0).versionCode + "." + gameactivity.getPackageName()
                    + ".obb";
            strPath = Environment.getExternalStorageDirectory().toString() + obbPath + gameactivity.getPackageName();
            strFileName = strPath + File.separator + strFileName;
            return strFileName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * sdk是否在登陆中,继承使用
     * 
     * @param obj
     * @return
     */
    @Override
    public String isLogined(JSONObject obj) {
        // Default answer "0" to native code; platform subclasses override it.
        return "0";
    }

    /**
     * 判断是不是ZYX SDK 继承使用
     * 
     * @param obj
     * @return
     */
    public String isZYXSDK(JSONObject obj) {
        return "0";
    }

    /**
     * onResume
     **/
    @Override
    public void onResume() {
        // Forwards the resume to each helper in turn, then restores the wake lock.
        BTDeviceSDK.getInstance().onResume();

        // 推送
        OnePushSDK.getInstance().onResume();

        InnerBrowser.getInstacne(gameactivity).onResume();
        PIHelper.onResume();

        try {
            // The null check pairs with onPause clearing the field, so a resume without an earlier
            // pause does not acquire a second lock.
            if (mWakeLock == null) {
                PowerManager mgr = (PowerManager) gameactivity.getSystemService(Context.POWER_SERVICE);
                mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "XYTEST");
                mWakeLock.acquire();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }

    }

    /**
     * onPause
     **/
    @Override
    public void onPause() {
        InnerBrowser.getInstacne(gameactivity).onPause();

        PIHelper.onPause();

        // 释放唤醒锁
        try {
            // Setting the field to null after release is what lets onResume reacquire it.
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BTDeviceSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * onDestroy
     **/
    @Override
    @SuppressLint("Wakelock")
    public void onDestroy() {
        System.out.println(TAG + "sdklib onDestroy");
        // Unlike onPause, this leaves the field set after release.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        OnePushSDK.getInstance().onDestroy();
        PIHelper.onDestroy();

        // After 200 ms this thread brings the home screen to the front and kills the process, so
        // the app never outlives its activity's destruction.
        new Thread()
        {
            public void run()
            {
                System.out.println(TAG + "Thread run");
                super.run();
                try
                {
                    sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();

                }

                Log.i(tag, "onDestroy2");
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();

    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handed to exit(null). The method returns true for every key code, so the
        // activity treats all key events as consumed.
        Log.d(tag, "onKeyDown" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(tag, "on back envent");
            exit(null);
        }
        return true;
    }

    /**
     * 低内存
     **/
    @Override
    public void onLowMemory() {

        // Reports a system low-memory callback with isSystemWarning "1". checkMemory sends "0" for
        // its own threshold, which lets native code tell the two sources apart.
        try {
            JSONObject temp = new JSONObject();
            temp.put("ActionType", kLowMemory);
            temp.put("errornu", SUCCESS);
            temp.put("isSystemWarning", "1");
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
            Log.i(tag, "low memory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网页打开时传入新的参数
     */
    @Override
    public void onNewIntent(Intent intent) {
        // An intent without data is ignored. Otherwise the URI is parsed twice: once decoded into
        // a JSON object sent at once as kHandleOpenURL, and once raw into paramsFromBrowser for a
        // later handleUrlCallBack.
        Uri uri = intent.getData();
        if (uri != null) {
            JSONObject temp = paserUrlParam(uri);
            getParamFromBS(uri);
            try {
                temp.put("ActionType", kHandleOpenURL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
        }
    }

    /**
     * 当检测到内存使用超过预警的时候，发出通知。
     */
    public void checkMemory() {
        // Process ids are matched by substring, so names like "<package>:push" count too, but only
        // the first entry of the result is used. If no process matches, pids stays empty, the
        // array access throws and is caught, and the lookup is retried on the next run.
        try {
            ActivityManager manager = (ActivityManager) gameactivity.getSystemService(Context.ACTIVITY_SERVICE);
            if (pids == null || pids.length <= 0) {
                List<Integer> pidList = new ArrayList<Integer>();
                List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : apps) {
                    if (info.processName.indexOf(gameactivity.getPackageName()) != -1) {
                        pidList.add(info.pid);
                    }
                }
                pids = new int[pidList.size()];

                for (int i = 0; i < pidList.size(); i++) {
                    pids[i] = pidList.get(i);
                }
            }
            Debug.MemoryInfo[] memoryInfoArray = manager.getProcessMemoryInfo(pids);
            appMemoryTotal = memoryInfoArray[0].getTotalPss();
            // The threshold is compared in kilobytes: the default of 500 MB means a total PSS
            // above 512000 kB triggers kLowMemory with isSystemWarning "0" and no errornu field.
            if (appMemoryTotal > momery_warning * 1024) {
                Log.i(tag, "memory use " + momery_warning + "M");
                JSONObject temp = new JSONObject();
                temp.put("ActionType", kLowMemory);
                temp.put("isSystemWarning", "0");

                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ACTION_VIEW launches carry browser parameters; any other launch leaves
     * paramsFromBrowser as it was.
     */
    protected void getParamFromBS() {
        Intent intent = gameactivity.getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            getParamFromBS(uri);
        }
    }

    protected void getParamFromBS(Uri uri) {
        if (uri != null) {
            String str = uri.toString();
            // 包含参数
            if (str.contains("?") && str.length() > str.indexOf("?")) {
                String params = str.substring(str.indexOf("?") + 1);
                if (params != null && params.length() > 0) {
                    String[] paramsArray = params.split("&");
                    paramsFromBrowser = new HashMap<String, String>();
                    for (String p : paramsArray) {
                        // 控制param格式
                        if (p != null && p.contains("=") && p.length() > p.indexOf("=")) {
                            int iLoc = p.indexOf("=");
                            String key = p.substring(0, iLoc);
                            String value = p.substring(iLoc + 1);
                            paramsFromBrowser.put(key, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixed fields are written first and URL entries after them, so a URL key named like a fixed
     * field replaces it. The map is cleared on every call, even when nothing was sent, so each set
     * of parameters is delivered at most once.
     */
    public void handleUrlCallBack(JSONObject prms) {
        if (paramsFromBrowser != null && paramsFromBrowser.size() > 0) {
            try {
                if (prms == null) {
                    prms = new JSONObject();
                }
                prms.put("ActionType", kHandleUrl);
                prms.put("errornu", SUCCESS);
                prms.put("errordesc", "获取从网页打开本地应用的参数");
                Map<String, String> params = paramsFromBrowser;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    prms.put(entry.getKey(), entry.getValue());
                }
                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", prms);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramsFromBrowser = null;
    }

    /**
     * Inner class, so it uses the outer object's startActivity, crashInfo and mIsRestartApp. It is
     * installed from onCreate when crash capture is enabled.
     */
    public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

        private BaseSdk act = null;
        Thread.UncaughtExceptionHandler oldHandler = null;

        public DefaultExceptionHandler(BaseSdk act, Thread.UncaughtExceptionHandler tHandler) {
            this.act = act;
            this.oldHandler = tHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The report is built on this crashing thread and posted from a new thread; this
            // thread then sleeps one second while the posting thread runs.
            ex.printStackTrace();
            sendCrashReport(thread, ex);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        private void sendCrashReport(final Thread thread, final Throwable ex) {
            // When BuglyReport decides this crash needs no report, the app closes at once: no
            // report, no restart and no call to the previous handler.
            if (!BuglyReport.isBugNeedSend(act.gameactivity, ex.getLocalizedMessage())) {
                this.act.gameactivity.finish();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }

            // Collects up to 10 throwables of the cause chain, each as a "class message" line
            // followed by tab-indented frames. A RuntimeException caused by an IOException gives
            // two such blocks.
            StringBuffer sb = new StringBuffer();
            Throwable cause = ex;
            for (int i = 0; i < 10; i++) {
                sb.append(cause.getClass().getName() + " " + (cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : "") + "\n");
                for (StackTraceElement element : cause.getStackTrace()) {
                    sb.append("\t at " + element.toString() + "\n");
                }
                cause = cause.getCause();
                if (cause == null) {
                    break;
                }
            }
            // 并且通知给服务端的url + /index.php
            final String url = GameConfigObject.getInstance().get("crashHost").toString() + "/index.php";
            final HttpParams datas = new HttpParams();

            // Insertion order is game-supplied crashInfo, then platform and os fields, then device
            // info, then uuid, exception name and the stack text.
            if (crashInfo != null) {
                Iterator<String> keys = crashInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    datas.put(key, crashInfo.optString(key));
                    LogUnitils.printLog(TAG + key + ":" + crashInfo.optString(key));
                }
            }
            // 平台信息
            datas.put("env", "java");
            datas.put("pl", getPlatform());
            datas.put("os", "android");
            // 设备信息----统一使用的获取
            datas.put("gn", GameConfigObject.getInstance().get("gn"));
            JSONObject deviceinfo = PlatformUtil.getDeviceInfo(instances.gameactivity);
            Iterator<String> keys = deviceinfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                datas.put(key, deviceinfo.optString(key));
            }

            datas.put("uuid", getUuid(null));
            datas.put("name", ex.getLocalizedMessage());
            datas.put("detail", sb.toString());
            // The blocking post runs off the crashing thread. restartApplication ends in
            // System.exit(0), so when mIsRestartApp is true the previous handler and the
            // home-and-kill steps below are not reached.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(tag, "sendDataByPost");
                    act.sendDataByPost(url, datas);

                    if (mIsRestartApp) {
                        restartApplication(null);
                    }
                    if (oldHandler != null) {
                        LogUnitils.printLog(TAG + "oldHandler not null");
                        oldHandler.uncaughtException(thread, ex);
                    }

                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }).start();
        }
    }

    /**
     * Deletes only regular files ending in "dmp" directly inside the folder; subfolders are left
     * alone. The result is true in every case, including a missing folder or a failed delete.
     */
    static public boolean deleteFoder(File folder) {
        if (!folder.exists() || !folder.isDirectory()) {
            return true;
        }
        File[] files = folder.listFiles(); // 得到文件夹下面的所有文件名称
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getPath().endsWith("dmp")) {
                    files[i].delete();
                }
            }
        }
        return true;
    }

    /**
     * activity的配置变化 通知游戏 继承使用
     * 
     * @param configuration
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Sends the new Configuration.orientation value as a string under kOrientationChange; a
        // null configuration sends nothing.
        if (configuration != null) {
            /*
             * 上下 1 左右 2
             */
            JSONObject temp = new JSONObject();
            try {
                temp.put("ActionType", kOrientationChange);
                temp.put("errornu", SUCCESS);
                temp.put("orientation", "" + configuration.orientation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
        }
    }

    /**
     * ActivityResult 继承使用
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to each helper and to the share module first; the scan check
        // below then acts only on the scanner's request code and success code.
        Imager.getInstacne(gameactivity).onActivityResult(requestCode, resultCode, data);
        InnerBrowser.getInstacne(gameactivity).onActivityResult(requestCode, resultCode, data);
        PIHelper.onActivityResult(requestCode, resultCode, data);
        onShareActivityResult(requestCode, resultCode, data);

        if (requestCode == ID_start_capture) {
            if (resultCode == ID_decode_succeeded) {
                checkToken(data.getStringExtra("text"));
            }
        }
    }

    /**
     * With camera permission the scanner opens at once. Otherwise the request's answer comes back
     * through onRequestPermissionsResult, which opens the scanner or sends a failed kScan.
     */
    public void scan(JSONObject prms) {
        boolean bPermission = checkPermission(Manifest.permission.CAMERA);
        if (bPermission) {
            openScan();
        } else
            requestPermission(Manifest.permission.CAMERA, CODE_FOR_CAMERA);
    }

    private void openScan() {
        // The scanner activity is looked up by name at runtime. If that class is not in the build,
        // nothing starts and native code gets no callback.
        Class cls = null;

        try {
            cls = Class.forName("com.platform.main.scancode.CaptureActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cls != null) {
            Intent intent = new Intent(gameactivity, cls);
            // getScanMsg returns "" rather than null on failure, so these extras are always added,
            // possibly empty.
            String msg_default_status = getScanMsg("1");
            if (msg_default_status != null)
                intent.putExtra("msg_default_status", msg_default_status);
            String msg_title = getScanMsg("3");
            if (msg_title != null)
                intent.putExtra("msg_title", msg_title);
            gameactivity.startActivityForResult(intent, ID_start_capture); // 开启
        }
    }

    /**
     * Reads the whole platform/game_config.json asset on each call, sized by available() and
     * filled with a single read, and returns the "scanMessage" entry for the key. Keys "1", "2"
     * and "3" serve as the status text, error toast and title. Any failure or missing key gives
     * "".
     */
    private String getScanMsg(String msgKey) {
        String temp = "";

        try {
            InputStream in = gameactivity.getAssets().open("platform/game_config.json");
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String jsonString = new String(buffer);
            JSONObject config = new JSONObject(jsonString);
            in.close();
            JSONObject scanMessage = config.getJSONObject("scanMessage");
            temp = scanMessage.optString(msgKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    public void checkToken(String accessToken) {
        String temp = "newsdk_accessToken=";
        if (accessToken.contains(temp)) {
            int index = accessToken.indexOf(temp);
            accessToken = accessToken.substring(index + temp.length());
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("accessToken", accessToken);
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(kScan, SUCCESS, "", data));
        } else {
            String errordesc = getScanMsg("2");
            Toast.makeText(gameactivity, errordesc, Toast.LENGTH_LONG).show();
        }
    }

    // 发送二维码登录扫描结果
    private void scanCallBack() {
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(kScan, FAILED, "", null));
    }

    /**
     * 继承使用
     */
    @Override
    public void onRestart() {
    }

    /**
     * 开始 继承使用
     */
    @Override
    public void onStart() {
        isTop = true;
    }

    /**
     * 停止 继承使用
     */
    @Override
    public void onStop() {
        isTop = false;
    }

    /**
     * onSaveInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 权限回调 继承使用
     * 
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first permission and first grant result are checked, matching the
        // single-permission requests this class makes.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (requestCode == CODE_FOR_READ_PERMISSION) {
                System.out.println("onRequestPermissionsResult requestCode=" + requestCode);
                if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the install that installApk deferred while waiting for storage
                    // access.
                    if (installApkPath != null) {
                        _installApk(installApkPath);
                    }
                } else {

                    try {
                        Class cls = gameactivity.getClass();
                        // shouldShowRequestPermissionRationale is called by reflection. If the
                        // activity lacks it, the exception is printed and no dialog appears.
                        Method menthod = cls.getMethod("shouldShowRequestPermissionRationale", new Class[] { String.class });
                        Boolean retu = (Boolean) menthod.invoke(gameactivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                        // 未勾选不再提示，可以再次请求权限
                        if (retu) {
                            showDialog("去允许", "应用需要获取<font color='#62affd'>存储空间</font>权限", "用于为您提供正常的下载服务", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (dialog != null)
                                        dialog.dismiss();
                                    dialog = null;
                                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, CODE_FOR_READ_PERMISSION);
                                }
                            });
                        } else {
                            // 去设置界面
                            showDialog("前往设置", "应用需要获取<font color='#62affd'>存储空间</font>权限才能正常使用", "点击前往设置后，在\"权限\"中设置开启", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (dialog != null)
                                        dialog.dismiss();
                                    dialog = null;
                                    simpleSetting();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CODE_FOR_CAMERA) {
                if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScan();
                } else {
                    scanCallBack();
                }
            }
        }
    }

    /**
     * 显示对话框
     * 
     * @param btnString
     * @param first
     * @param second
     * @param listener
     */
    private void showDialog(String btnString, String first, String second, View.OnClickListener listener) {
        // Layout, view IDs and style are resolved by name through PlatformUtil.getRes, so the
        // app's resources must define these names. Both texts are parsed as HTML so the <font>
        // tags render. The dialog cannot be cancelled by touch or back, so the button listener
        // must dismiss it.
        View view = LayoutInflater.from(gameactivity).inflate(PlatformUtil.getRes(gameactivity, "permission_dialog_alert", "layout"), null);
        TextView tv_second = (TextView) view.findViewById(PlatformUtil.getRes(gameactivity, "gamesdk_alert_first_text", "id"));
        TextView tv_three = (TextView) view.findViewById(PlatformUtil.getRes(gameactivity, "gamesdk_alert_second_text", "id"));
        tv_second.setText(Html.fromHtml(first));
        tv_three.setText(Html.fromHtml(second));
        Button btn_go = (Button) view.findViewById(PlatformUtil.getRes(gameactivity, "gamesdk_alert_negative", "id"));
        btn_go.setText(btnString);
        dialog = new Dialog(gameactivity, PlatformUtil.getRes(gameactivity, "_dialog_style", "style"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        btn_go.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * 去设置
     */
    private void simpleSetting() {
        // Opens this app's details page in system settings; if starting that activity throws, it
        // falls back to the general settings screen.
        Intent settingIntent = new Intent();
        try {

            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", gameactivity.getPackageName(), null);
                settingIntent.setData(uri);
            }

            startActivity(settingIntent);
        } catch (Exception e) {
            settingIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(settingIntent);
        }
    }

    /**
     * Requests one permission through the activity's requestPermissions by reflection. Where the
     * method is missing, the exception is printed and no permission callback follows.
     */
    private void requestPermission(String permissionName, int code) {
        Class cls = gameactivity.getClass();
        try {
            Method menthod = cls.getMethod("requestPermissions", new Class[] { String[].class, int.class });
            menthod.invoke(gameactivity, new String[] { permissionName }, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflection on checkSelfPermission; if that call fails, the permission counts as granted only
     * below Android M, where install-time grants apply.
     */
    private boolean checkPermission(String permissionName) {
        boolean bRet = false;
        try {
            Class cls = gameactivity.getClass();
            Method menthod = cls.getMethod("checkSelfPermission", new Class[] { String.class });
            int iRet = ((Integer) menthod.invoke(gameactivity, permissionName)).intValue();
            bRet = iRet == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            bRet = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        }
        return bRet;
    }

    /**
     * From Android N a content URI from the manifest provider whose class is
     * com.platform.unitils.FileProvider is required, with read permission granted to the
     * installer; the last matching provider wins. Any failure there shows a toast and returns.
     * Older versions use a plain file URI.
     */
    private void _installApk(String apkPath) {
        System.out.println("_installApk file=" + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                PackageInfo packageInfo = gameactivity.getPackageManager().getPackageInfo(gameactivity.getPackageName(), PackageManager.GET_PROVIDERS);
                ProviderInfo[] providers = packageInfo.providers;
                String authority = null;
                for (ProviderInfo temp : providers) {
                    if (temp.name.equals("com.platform.unitils.FileProvider")) {
                        authority = temp.authority;
                    }
                }
                data = FileProvider.getUriForFile(gameactivity, authority, new File(apkPath));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(gameactivity, "安装出错", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            data = Uri.fromFile(new File(apkPath));
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        gameactivity.startActivity(intent);
    }

    /**
     * 安装apk，没有存储权限时先请求权限
     */
    public void installApk(JSONObject prms) {
        // An empty or missing path is ignored. The path is stored before the permission check, so
        // a later grant can install it.
        System.out.println("installApk prms=" + prms);
        String path = prms.optString("path");
        if (path != null && !"".equals(path)) {
            installApkPath = path;
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                _installApk(path);
            } else {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, CODE_FOR_READ_PERMISSION);
            }
        }
    }

    /**
     * 解析uri中的查询参数
     */
    public static JSONObject paserUrlParam(Uri uri) {
        // Unlike getParamFromBS, this relies on Uri's query parsing, which decodes values and
        // keeps the first value of a repeated name.
        JSONObject temp = new JSONObject();
        try {
            Set<String> varNames = uri.getQueryParameterNames();
            for (String varName : varNames) {
                temp.put(varName, uri.getQueryParameter(varName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public void sendInformationToPlatform(JSONObject jsonObj) {
        // "Type" selects an enum constant by ordinal. A missing or non-numeric Type gives 0 and so
        // createNewRole, and Type 2 calls roleLevel.
        fanctionType typeTemp;
        int type;
        try {
            type = jsonObj.optInt("Type");
        } catch (Exception e) {
            type = 0;
        }
        typeTemp = fanctionType.values()[type];

        switch (typeTemp) {
            case K_ENTER_THEGAMEHALL:
                enterTheGameHall(jsonObj);
                break;
            case K_CREATE_NEWROLE:
                createNewRole(jsonObj);
                break;
            case K_ROLE_LEVEL:
                roleLevel(jsonObj);
                break;
            default:
                break;
        }
    }

    /**
     * 播放视频 继承使用，播放结束回调endPlay
     * 
     * @param jsonObj
     */
    public void playVideo(JSONObject jsonObj) {
        // Passes this object as the callback, so playback completion arrives in endPlay.
        VideoPlayer.getInstacne(gameactivity).playVideo(jsonObj, this);
    }

    /**
     * 显示logo 继承使用
     * 
     * @param jsonObj
     */
    public void showLogoView(JSONObject jsonObj) {
        // Adds the platform name to the caller's JSON object itself before handing it to the logo
        // helper.
        try {
            jsonObj.put("pl", getPlatform());
            btShowLogo.showLogoView(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用SystemScreenShotManager截屏监听
     */
    public void systemScreenShot(JSONObject params) {
        // The manager is created on first use. "0" stops listening, "1" starts it, and any other
        // value changes nothing.
        initSystemscreenShot();
        if (mSystemScreenShotManager != null) {
            String isOpen = params.optString("isOpen");
            if (isOpen.equals("0")) {
                mSystemScreenShotManager.stopListen();
            } else if (isOpen.equals("1")) {
                mSystemScreenShotManager.startListen();
            }
        }
    }

    /**
     * 截屏初始化监听
     */
    private void initSystemscreenShot() {
        // Created once and kept, so repeated calls reuse the same manager and listener.
        if (mSystemScreenShotManager == null) {
            mSystemScreenShotManager = SystemScreenShotManager.newInstance(gameactivity);
            mSystemScreenShotManager.setListener(new SystemScreenShotManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    JSONObject jsonObject;
                    // An empty path is reported as FAILED under kCaptureScreen.
                    if (TextUtils.isEmpty(imagePath)) {
                        jsonObject = SDKHelper.callBack(kCaptureScreen, FAILED, "截图失败", null);
                    } else {
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("path", imagePath);
                        jsonObject = SDKHelper.callBack(kCaptureScreen, SUCCESS, "截图成功", data);
                    }
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", jsonObject);
                }
            });
        }
    }

    /**
     * my 执行 activity， 继承使用
     * 
     * @param intent
     */
    public void myStartActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 创建新角色 继承使用
     * 
     * @param jsonObj
     */
    public void createNewRole(JSONObject jsonObj) {
    }

    /**
     * 角色等级 继承使用
     * 
     * @param jsonObj
     */
    public void roleLevel(JSONObject jsonObj) {

    }

    /**
     * 进入游戏大厅之后，需要显示平台的窗口：如论坛主页等，继承使用
     * 
     * @param jsonObj
     */
    public void enterTheGameHall(JSONObject jsonObj) {
    }

    public void requestPermissions(Context context) {
        BTPermissions.requestPermissions(context);
    }

    /**
     * 创建桌面快捷方式．子类继承使用
     */
    public void addShortCut() {

    }

    /**
     * While the logo sequence is showing, -1 finishes it and 0 calls showLogoView(null) again, and
     * other codes are ignored. Otherwise the code goes to native code as kPlayFinish.
     */
    @Override
    public void endPlay(int errornu) {
        LogUnitils.printLog(TAG + "endPlay");
        if (btShowLogo.isShowing) {
            switch (errornu) {
                case -1:
                    btShowLogo.logoFinishCallBack();
                    break;
                case 0:
                    btShowLogo.showLogoView(null);
                    break;

                default:
                    break;
            }
        } else {
            JSONObject temp = new JSONObject();
            try {
                temp.put("ActionType", kPlayFinish);
                temp.put("errornu", String.valueOf(errornu));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
        }
    }

    /**
     * Writes the static flag through this instance, so the value is shared by all instances.
     */
    public void setIsExit(boolean b) {
        this.isExit = b;
    }

    /**
     * Public JSON overload for native code that goes through BTPermissions, separate from the
     * private reflection-based requestPermission used for the camera and storage flows.
     */
    public void requestPermission(JSONObject prms) {
        String permission = prms.optString("permission");
        BTPermissions.requestPermissions(instances.gameactivity, permission);
    }

    /**
     * The result is not returned; it is sent asynchronously as a kPermissionResult callback.
     */
    public void checkPermission(JSONObject prms) {
        String permission = prms.optString("permission");
        String ret = BTPermissions.checkPermissions(instances.gameactivity, permission);
        JSONObject temp = new JSONObject();
        try {
            temp.put("ActionType", kPermissionResult);
            temp.put("result", ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
    }

    /**
     * 提交bug接口 android端接口
     * 
     * @param jsonObj
     */
    public void submitBug(JSONObject jsonObj) {
        // A new BuglyReport is built for each submission.
        new BuglyReport(instances.gameactivity).submitBug(jsonObj);
    }

    /**
     * 10、getFileData 读取对应路径的文件数据 参数：str: "/mnt/sdcard/aaa.cfg"
     */
    public static String getFileData(JSONObject prms) {
        String filename = prms.optString("filename");
        Log.d("BT_SDK_JAVA", "getFileData:" + filename);
        return PlatformUtil.readFileWithEncode(filename, instances.gameactivity);
    }

    /**
     * Each entry gets a leading "&", so {a=1, b=2} becomes "&a=1&b=2" in map iteration order, with
     * nothing encoded. A null or empty map gives "".
     */
    public String map2String(Map<String, String> datas) {
        StringBuilder stringBuilder = new StringBuilder();

        if (datas != null) {
            Map<String, String> temp = datas;
            for (Map.Entry<String, String> entry : temp.entrySet()) {
                stringBuilder.append("&" + entry.getKey() + "=" + entry.getValue());
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Default order extension is "" because map2String receives null; subclasses override this to
     * supply their own entries.
     */
    public String getOrderExt(JSONObject obj) {
        return map2String(null);
    }

    public boolean isNullOrEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    public void preExit() {

    }

    /**
     * Missing keys reach the push SDK as "" because optString is used.
     */
    public void addRemoteNotification(JSONObject prms) {
        System.out.println(TAG + "addRemoteNotification prms=" + prms);
        String gn = prms.optString("gn");
        String plt = prms.optString("platform");
        String serverid = prms.optString("serverid");
        String pid = prms.optString("pid");
        String gameurl = prms.optString("url");
        OnePushSDK.getInstance().addRemotePush(gn, plt, serverid, pid, gameurl);
    }

    /**
     * 供jni调用，获取AssetManager
     * 
     * @return
     */
    public static AssetManager getAssetManager() {
        // Native code calls this static method, so it depends on onCreate having set instances.
        System.out.println("java getAssetManager");

        return instances.gameactivity.getAssets();
    }

    private void loadLibs(String filePath, String uri) {
        if (filePath == null || "".equals(filePath)) {
            Log.e(tag, "resPath error");
            return;
        }

        if (uri != null && !"".equals(uri)) {
            File rmFile = new File(gameactivity.getFilesDir().getAbsolutePath() + filePath + ".remove");
            if (rmFile.exists()) {
                rmFile.delete();
                File libFile = new File(gameactivity.getFilesDir().getAbsolutePath() + filePath);
                if (libFile.exists()) {
                    libFile.delete();
                }
            }

            File uFile = new File(gameactivity.getFilesDir().getAbsolutePath() + filePath + ".update");

            if (uFile.exists()) {
                File libFile = new File(gameactivity.getFilesDir().getAbsolutePath() + filePath);
                if (libFile.exists()) {
                    libFile.delete();
                }

                uFile.renameTo(libFile);
            }
            File file = new File(gameactivity.getFilesDir().getAbsolutePath() + filePath);
            if (file.exists()) {
                System.load(file.getAbsolutePath());
            } else {
                System.loadLibrary(uri);
            }
        } else {
            Log.i(tag, "libname error");
        }
    }

    public void doExit() {
        // preExit is a subclass hook that runs after the flag is set and before exitGame sends
        // kQuit and stops the process.
        Log.d(tag, "doExit");
        // PIHelper.onDestroy runs only once the user confirms; cancelling leaves it running.
        new AlertDialog.Builder(gameactivity).setTitle("提示").setMessage("确认退出游戏").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PIHelper.onDestroy();
                isExit = true;
                preExit();
                exitGame();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * sdk退出
     */
    protected void exitGame() {
        // Finishes the activity and then exits the whole process right after sending kQuit.
        System.out.println(TAG + "exitGame");
        JSONObject temp = new JSONObject();
        try {
            temp.put("ActionType", kQuit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
        gameactivity.finish();
        // The kQuit callback goes to native code synchronously before the exit, so native code gets
        // no later chance to run.
        System.exit(0);
    }

    /**
     * 保存角色订单信息
     */
    public void saveDJOrder(JSONObject jsonObj) {
        // Order persistence is delegated entirely to the DBOrderDao created in onCreate.
        dbOrderDao.saveDJOrder(jsonObj);

    }

    /**
     * 以前传的参数不足以标识一个游戏的角色，用这个添加另外的角色信息
     * 
     * @param jsonObj
     */
    public void setRequestDJOrderInfo(JSONObject jsonObj) {
        dbOrderDao.setRequestDJOrderInfo(jsonObj);
    }

    /**
     * 每当订单成功后，调用这个接口
     * 
     * @param jsonObj
     */
    public void issueDJOrders(JSONObject jsonObj) {
        dbOrderDao.issueDJOrders(jsonObj);
    }

    /**
     * 屏幕适配缩放比例，以1136*640为基准
     * 
     * @return
     */
    public float getAdaptationScale() {
        // Scale against a 1136×640 design, taking the smaller ratio so the layout fits both ways.
        // For example, 1920×1080 gives min(1.690, 1.6875) = 1.6875, and portrait 1080×1920 gives
        // min(0.951, 3.0) = 0.951.
        float scale;
        WindowManager w = gameactivity.getWindowManager();
        Display d = w.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        float scaleW = width / 1136.0f;
        float scaleH = height / 640.0f;
        scale = scaleW < scaleH ? scaleW : scaleH;

        return scale;
    }

    /**
     * 存贮信息到本地
     * 
     * @param jsonObj
     */
    public void setStringForKey(JSONObject jsonObj) {
        // Does nothing before onCreate creates btUserDefault; missing key or value fields are
        // stored as "".
        if (btUserDefault != null) {
            String key = jsonObj.optString("key");
            String value = jsonObj.optString("value");
            btUserDefault.setStringForKey(key, value);
        }
    }

    /**
     * 获取本地信息
     * 
     * @param jsonObj
     * @return
     */
    public String getStringForKey(JSONObject jsonObj) {
        // Returns "" before onCreate has created the store.
        if (btUserDefault == null)
            return "";
        String key = jsonObj.optString("key");
        String value = btUserDefault.getStringForKey(key);
        return value;
    }

    /**
     * 获取bugly日志目录
     * 
     * @param obj
     * @return
     */
    public static String getSDCardPath(JSONObject obj) {
        return BuglyReport.getBuglyDir(instances.gameactivity);
    }

    /**
     * 获取系统版本 return 4.1.2
     * 
     * @return
     */
    public static String getSysVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取IMEI设备号
     */
    public static String getIMEI(JSONObject jsonObj) {
        return DeviceUuidFactory.getIMEI(instances.gameactivity);
    }

    public static String getIMEI() {
        return DeviceUuidFactory.getIMEI(instances.gameactivity);
    }

    /**
     * 给原生的接口。获得当前机型的名称。 返回字串。
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 当前程序的PackageName: 返回PackageName
     */
    public static String getPN() {
        return instances.gameactivity.getPackageName();
    }

    /**
     * 获取当前程序的versionName，获取不到则返回一个空字串。
     */
    public static String getVersion() {
        // Returns "" when the package lookup fails; the exception is swallowed without logging.
        String versionName = "";
        try {
            PackageManager pm = instances.gameactivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(instances.gameactivity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
            Log.v(tag, versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取当前程序的versionName
     */
    public String getVersionName() {
        PackageManager pm = gameactivity.getPackageManager();
        String versionName;
        try {
            versionName = pm.getPackageInfo(gameactivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * 获得该程序的uuid。
     */
    public static String getUuid(JSONObject obj) {
        // Any failure, including a call before onCreate when instances is still null, gives "".
        String uuid = "";
        try {
            uuid = DeviceUuidFactory.getUUID(instances.gameactivity).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 获取可写目录（程序files目录）
     */
    public static String getWritablePath(JSONObject obj) {
        return instances.gameactivity.getFilesDir().getAbsolutePath();
    }

    /**
     * Implemented in the native library; the Java wrapper below returns "" when it is not linked.
     */
    public static native String getLibraryArch();

    public static String getLibraryArchJava() {
        String arch = "";
        try {
            arch = getLibraryArch();
        } catch (UnsatisfiedLinkError e) {

        }
        return arch;
    }

    /**
     * 获取参数中string字段的长度
     */
    public static int getLength(String params) {

        // Returns the UTF-16 length of the "string" field, so {"string":"abc"} gives 3 and a
        // missing field gives 0.
        JSONObject temp = null;
        try {
            temp = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strTemp = temp.optString("string");
        LogUnitils.printLog(TAG + "string is:" + strTemp);
        return strTemp.length();
    }

    /**
     * 获取本地语言
     */
    public static String getLocalLang() {
        // Locale.toString form, such as "en_US".
        return Locale.getDefault().toString();
    }

    /**
     * 返回默认时区ID
     */
    public static String getLocaleCountryCode(JSONObject prms) {
        return TimeZone.getDefault().getID();
    }

    /**
     * 主屏亮度获取
     * 
     * @param prms
     *            无
     */
    public String getMainScreenBrightness(JSONObject prms) {
        // A window value of -1.0 means no override, so the system setting (0–255) is scaled to
        // 0–1: 128 gives "0.5019608". Any failure gives "0.0".
        String value = null;
        try {
            Window localWindow = gameactivity.getWindow();
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            float f = localLayoutParams.screenBrightness;

            if (Float.compare(f, -1.0f) == 0) // 返回值为-1.0，说明没设置亮度，系统会采用默认亮度
            {
                // 获取能读到的值 范围0-255
                int gValue = Settings.System.getInt(gameactivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                value = String.valueOf(gValue / 255.0f);

            } else { // 范围0.0-1.0
                value = String.valueOf(f);
            }

        } catch (Exception e) {
            e.printStackTrace();
            value = "0.0";
        }
        return value;
    }

    /**
     * 主屏亮度设置
     * 
     * @param prms
     *            key=value brightness=xx
     */
    public void setMainScreenBrightness(JSONObject prms) {

        // Only values above 1.0 are clamped, so "1.5" becomes 1.0. Negative values pass through,
        // and a window brightness below zero means the system setting is used. Non-numeric input
        // is caught and leaves the window unchanged.
        try {
            String value = "";
            float b = 0.0f;
            if (prms.has("brightness")) {
                value = prms.optString("brightness");
                b = Float.valueOf(value);
                b = b > 1.0f ? 1.0f : b;
                Window localWindow = gameactivity.getWindow();
                WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
                localLayoutParams.screenBrightness = b;
                gameactivity.getWindow().setAttributes(localLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置内存警告阀值，单位M
     */
    public void setMemoryWarning(JSONObject prms) {
        // The value is in megabytes and must parse as an int; an empty or missing value keeps the
        // current threshold.
        String memoryWarning = prms.optString("memory_warning");
        if (memoryWarning != null && !"".equals(memoryWarning)) {
            Log.i(TAG, "设置memory warning阀值为:" + memoryWarning);
            momery_warning = Integer.parseInt(memoryWarning);
        }
    }

    /**
     * 获取系统信息
     * 
     * @param prms
     *            无
     */
    public String getMemoryInfo(JSONObject prms) {

        // MemoryInfo reports bytes; each figure is divided by 1024 to give kilobytes. For example,
        // 2147483648 bytes available gives "2097152".
        ActivityManager am = (ActivityManager) gameactivity.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); // 系统内存信息存储对象，单位为byte。
        am.getMemoryInfo(mi);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("availMem", String.valueOf((int) (mi.availMem / 1024)));// 此单位要求为K。系统目前的可用内存数
            jsonObj.put("lowMemory", String.valueOf(mi.lowMemory));// 如果系统内存不足，将返回true。
            jsonObj.put("threshold", String.valueOf((int) (mi.threshold / 1024)));// 系统内存不足的临界值，低于此值将系统将进行内存回收工作，即低内存杀进程(kill前台进程)
            jsonObj.put("totalMem", String.valueOf((int) (mi.totalMem / 1024)));// 总的系统可用内存数
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();

    }

    /**
     * 获取分辨率
     */
    @SuppressLint("NewApi")
    public String getResolution(JSONObject prms) {
        // Width and height are sent as strings with errornu "0"; "{}" is returned only if building
        // the JSON failed.
        String r = "{}";
        JSONObject temp = new JSONObject();
        Point ver = BTDeviceSDK.getInstance().getDisplayResolution();
        try {
            temp.put("width", String.valueOf(ver.x));
            temp.put("height", String.valueOf(ver.y));
            temp.put("errornu", "0");
            Log.e(TAG, "getResolution result= " + prms);
            r = temp.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 获取状态栏、导航栏及刘海屏的危险区域尺寸
     */
    public static String getDeviceFeature(JSONObject prms) {
        // Insets come from BTDeviceSDK, which onCreate initialises with the activity's decor view.
        JSONObject temp = new JSONObject();
        try {
            temp.put("functionName", "getDeviceFeature");
            temp.put("statusBarHeight", BTDeviceSDK.getInstance().getStatusBarHeight());
            temp.put("navigationBarHeight", BTDeviceSDK.getInstance().getNavigationBarHeight());
            temp.put("topDangerHeigth", BTDeviceSDK.getInstance().getTopDangerHeigth());
            temp.put("bottomDangerHeight", BTDeviceSDK.getInstance().getBottomDangerHeight());
            temp.put("leftDangerWidth", BTDeviceSDK.getInstance().getLeftDangerWidth());
            temp.put("rightDangerWidth", BTDeviceSDK.getInstance().getRightDangerWidth());
            Log.e(TAG, "getDeviceFeature result= " + prms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp.toString();
    }

    public static String getDeviceInfo(JSONObject prms) {
        return PlatformUtil.getDeviceInfo(instances.gameactivity).toString();

    }

    /**
     * 获取程序files目录
     */
    public String getFilesDir(JSONObject prms) {
        return gameactivity.getFilesDir().getAbsolutePath();
    }

    @SuppressWarnings({ "deprecation" })
    public void captureScreen(JSONObject jsonObj) {
        Imager.getInstacne(gameactivity).captureScreen(jsonObj);
    }

    /**
     * sensor manager
     * 
     * @param prms
     *            无
     */
    public String getSensorInfo(JSONObject prms) {
        // Depends on btSensorManager from onCreate; before that the first call throws.
        JSONObject ret = new JSONObject();

        try {
            ret.put("SensorName", btSensorManager.getSensorName());
            ret.put("SensorVendor", btSensorManager.getSensorVendor());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    /**
     * 对图片进行裁剪
     * 
     * @param obj
     *            无
     */
    public void onClipImage(JSONObject obj) {
        Imager.getInstacne(gameactivity).onClipImage(obj);

    }

    /**
     * 获取Locale信息。 使用json 封装货币代码：CurrencyCode. 货币符号：CurrencySymbol
     * 国家码：Country. 全国家名： DisplayCountry. 语言简码：Language. 时区：TimeZoneID
     * 
     * @param prms
     *            无
     */
    public String getLocaleInfo(JSONObject prms) {
        // Currency.getInstance throws for a locale without a country, such as a bare "en". That is
        // caught, so both currency fields stay "" while the other fields are still filled.
        JSONObject ret = new JSONObject();

        try {
            Locale defaultLocale = Locale.getDefault();
            String CurrencyCode = "";
            String CurrencySymbol = "";
            try {
                Currency currency = Currency.getInstance(defaultLocale);
                CurrencyCode = currency.getCurrencyCode();
                CurrencySymbol = currency.getSymbol();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret.put("CurrencyCode", CurrencyCode);
            ret.put("CurrencySymbol", CurrencySymbol);
            ret.put("Country", defaultLocale.getCountry());
            ret.put("DisplayCountry", defaultLocale.getDisplayCountry());
            ret.put("Language", defaultLocale.getLanguage());

            ret.put("TimeZoneID", TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    /**
     * The "url" field is used as the number after "tel:". ACTION_CALL needs the call permission; a
     * refusal is caught and logged.
     */
    public void call(JSONObject prms) {

        try {
            String tel = prms.getString("url");

            Intent phoneCallIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            startActivity(phoneCallIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }

    }

    /**
     * The URL doubles as the log tag. If the first start fails, the intent is resolved and made
     * explicit for one more try outside the try block, so a second failure reaches the caller.
     */
    public void openUrl(String url) {
        Log.d(url, "openUrl:" + url);
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ComponentName componentName = intent.resolveActivity(gameactivity.getPackageManager());
            if (componentName != null) {
                intent.setClassName(componentName.getPackageName(), componentName.getClassName());
            }

            startActivity(intent);
        }

    }

    /**
     * Catches what the String overload lets through, including a missing "url" field.
     */
    public void openUrl(JSONObject prms) {

        try {
            String url = prms.getString("url");
            openUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage());
        }
    }

    /**
     * 退出
     * 
     * @param prms
     *            无
     */
    public void quit(JSONObject prms) {
        // onTerminate is invoked directly, then onDestroy starts its delayed kill thread, but
        // System.exit(0) runs at once after it, before that 200 ms delay ends.
        gameactivity.getApplication().onTerminate();

        gameactivity.finish();
        onDestroy();
        System.exit(0);
    }

    /**
     * 上报启动数据
     */
    public void sendLaunchTracking(JSONObject prms) {

        // Formats the launch record and queues it through HainaReport.
        LogUnitils.printLog(TAG + "sendLaunchTracking_" + getPlatform());

        String postData = formatData(prms);

        HainaReport.getInstance().addRetention(postData);
    }

    /**
     * 组合激活的数据。
     * 
     * @param params
     * @return
     */
    public String formatData(JSONObject params) {

        // Builds one pipe-separated record that starts with "TakeSample" and wraps it as a
        // one-element JSON array string. Field positions are fixed by append order, so adding or
        // removing an append shifts every later field. The record ends with time zone, library
        // arch, OAID and the MD5 of ANDROID_ID.
        String uuid = getUuid(null);
        String pid = params.optString("pid");
        String pl = params.optString("pl");
        String type = params.optString("type");

        String arch = getLibraryArchJava();

        String extend = params.optString("extend");

        String oaid = MiitInterface.getOaid();

        String ssaid = Settings.Secure.getString(gameactivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        String md5 = PlatformUtil.getMD5(ssaid);

        StringBuilder sb = new StringBuilder("TakeSample");
        sb.append("|").append(pid);
        sb.append("|").append(uuid);
        sb.append("|").append(Build.MODEL);
        sb.append("|").append(android.os.Build.VERSION.RELEASE);
        sb.append("|").append(PlatformUtil.getNetwork(instances.gameactivity));
        sb.append("|").append(extend);

        sb.append("|").append(pl);
        sb.append("|").append(type);
        sb.append("|").append(packageName);
        sb.append("|").append("android");
        sb.append("|").append(getIMEI());

        // Empty field kept so the positions after it stay in place.
        sb.append("|").append("");
        sb.append("|").append(PlatformUtil.gerVersionName(gameactivity));
        sb.append("|").append(Build.BRAND);

        sb.append("|").append(PlatformUtil.getTotalMemory());

        sb.append("|").append(PlatformUtil.getDeviceType(gameactivity));

        sb.append("|").append(TimeZone.getDefault().getID());

        sb.append("|").append(arch);
        sb.append("|").append(oaid);
        sb.append("|").append(md5);
        String data = sb.toString();
        String result = "[\"" + data + "\"]";
        return result;
    }

    /**
     * etl 用到的。
     * 
     * @param url
     * @param params
     * @return
     */
    public String sendDataByPost(String url, HttpParams params) {
        // Blocking HTTP POST that returns the response body, or "" on any exception. The crash
        // handler calls it from its own background thread.
        Log.d(tag, "url+" + url);
        String result = "";
        try {

            result = HttpClient.defaultClient().httpPost(url, params);
            Log.d(tag, "track result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 崩溃信息
     * 
     * @param jsonObj
     */
    public void setCrashInfo(JSONObject jsonObj) {
        // The object is kept by reference, so changes the caller makes afterwards still show up in
        // a later crash report.
        LogUnitils.printLog(TAG + "setCrashInfo");
        crashInfo = jsonObj;
    }

    public void setLoginInfo(JSONObject prms) {
    }

    /**
     * 提示
     * 
     * @param prms
     */
    public void showMessage(JSONObject prms) {
        // A missing "msg" shows an empty toast.
        String msg = prms.optString("msg");
        Toast.makeText(gameactivity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * All intents from this class, including those from the crash handler and destroy threads, are
     * started with the activity as context.
     */
    public void startActivity(Intent intent) {
        gameactivity.startActivity(intent);
    }

    /**
     * 显示扫描登录结果
     * 
     * @param prms
     */
    public void scanLoginCallBack(JSONObject prms) {
        // Shows the server's errordesc as a toast; a null argument does nothing.
        if (prms == null)
            return;
        Toast.makeText(gameactivity, prms.optString("errordesc"), Toast.LENGTH_LONG).show();
    }

    public void retention(JSONObject prms) {
        LogUnitils.printLog(TAG + "retention:" + prms.toString());

        // The "content" string is queued as is, without the formatting used by sendLaunchTracking.
        String content = prms.optString("content");

        HainaReport.getInstance().addRetention(content);
    }

    /**
     * 推送
     * 
     * @param prms
     */
    public void addLocalNotification(JSONObject prms) {
        // body, key and time are required, and a missing one is caught and logged with nothing
        // scheduled. time is in seconds and truncated: 90.7 becomes 90 and then 90000 ms.
        // repeatInterval defaults to 4.
        System.out.println(TAG + "addLocalNotification prms=" + prms);
        if (prms != null) {
            try {
                String body = prms.getString("body");
                String key = prms.getString("key");
                double time = prms.getDouble("time");
                int repeatInterval = prms.has("repeatInterval") ? prms.getInt("repeatInterval") : 4;
                int delayTime = (int) time;
                OnePushSDK.getInstance().addLocalPush(key, body, delayTime * 1000L, repeatInterval);
            } catch (Exception e) {
                e.printStackTrace();
                LogUnitils.printLog(TAG + "addLocalNotification e=" + e.toString());
            }

        }
    }

    /**
     * Clears every local notification the push SDK holds.
     */
    public void cancelAllLocalNotification(JSONObject prms) {
        LogUnitils.printLog(TAG + "cancelAllLocalNotification prms=" + prms);
        OnePushSDK.getInstance().clearAllLocalNotification();
    }

    /**
     * A missing "key" is caught and logged, and nothing is cancelled.
     */
    public void cancelLocalNotification(JSONObject prms) {
        LogUnitils.printLog(TAG + "cancelLocalNotification prms=" + prms);
        try {
            String key = prms.getString("key");
            OnePushSDK.getInstance().clearLocalNotificationByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            LogUnitils.printLog(TAG + "cancelLocalNotification e=" + e.toString());
        }
    }

    public void setNotificationSound(JSONObject prms) {
        LogUnitils.printLog(TAG + "setNotificationSound prms=" + prms);
        String soundName = prms.optString("soundName");
        OnePushSDK.getInstance().setNotificationSound(soundName);
    }

    /**
     * 微信分享，通过反射调用分享模块
     * 
     * @param prms
     */
    public void shareWeixin(JSONObject prms) {
        // The share module is optional and found by name at runtime. Its static initWX(Context)
        // runs before every share, followed by its static shareWeixin(JSONObject). If the module
        // is absent, the exception is printed and nothing is shared.
        try {
            Class<?> weixinClass = Class.forName("com.platform.weixin.ShareHelper");
            Method method = weixinClass.getMethod("initWX", new Class[] { Context.class });
            System.out.println(method);
            method.invoke(null, gameactivity);
            method = weixinClass.getMethod("shareWeixin", new Class[] { prms.getClass() });
            System.out.println(method);
            method.invoke(null, prms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the share module can signal completion without holding this object; it sends
     * kShareBack with no other fields.
     */
    public static void shareBack() {
        // 分享回调
        try {
            JSONObject temp = new JSONObject();
            temp.put("ActionType", kShareBack);
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享微博
     * 
     * @param prms
     */
    public void shareWeiBo(JSONObject prms) {
        // A new share module object is created for each call through its no-argument constructor;
        // if the module is missing, the share is skipped with a printed exception.
        try {
            Class<?> shareClass = Class.forName("com.platform.sdk.share.invoke.ShareSDKInvoke");
            Method method = shareClass.getMethod("shareWeiBo", new Class[] { Activity.class, JSONObject.class });
            method.invoke(shareClass.newInstance(), gameactivity, prms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享qq
     * 
     * @param prms
     */
    public void shareQQ(JSONObject prms) {
        try {
            Class<?> shareClass = Class.forName("com.platform.sdk.share.invoke.ShareSDKInvoke");
            Method method = shareClass.getMethod("shareQQ", new Class[] { Activity.class, JSONObject.class });
            method.invoke(shareClass.newInstance(), gameactivity, prms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将ActivityResult转交给分享模块
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every activity result, so a build without the share module prints an exception
        // each time and otherwise goes on normally.
        try {
            Class<?> shareClass = Class.forName("com.platform.sdk.share.invoke.ShareSDKInvoke");
            Method method = shareClass.getMethod("onActivityResult", new Class[] { int.class, int.class, Intent.class });
            method.invoke(shareClass.newInstance(), requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause(JSONObject prms) {

    }

    /**
     * A missing or empty "exclusive" value opens the in-activity browser. Any non-empty value
     * starts a separate BTWebviewActivity, passing prms as a JSON string extra.
     */
    public void openCustomWebView(JSONObject prms) {
        String isExclusive = prms.optString("exclusive");
        if (isExclusive == null || "".equals(isExclusive)) {
            InnerBrowser.getInstacne(gameactivity).openCustomWebView(prms);
        } else {
            Intent intent = new Intent(gameactivity, BTWebviewActivity.class);
            intent.putExtra("prms", prms.toString());
            startActivity(intent);
        }
    }

    public void closeCustomWebView(JSONObject prms) {
        // The parameters are ignored and the close call gets null.
        InnerBrowser.getInstacne(gameactivity).closeCustomWebView(null);
    }

    public void doCustomWebViewAction(JSONObject prms) {
        InnerBrowser.getInstacne(gameactivity).doCustomWebViewAction(prms);
    }

    @SuppressLint("NewApi")
    public void copyStringToPasteboard(JSONObject prms) {
        // The text is trimmed before copying, and a missing "string" copies "".
        String str = prms.optString("string");
        ClipboardManager clip = (ClipboardManager) gameactivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(str.trim());
    }

    /**
     * 清除
     */
    public void flush(JSONObject prms) {
        // Does nothing before onCreate has created the store.
        if (btUserDefault != null)
            btUserDefault.flush();
    }

    /**
     * Relaunches the same activity class 100 ms from now through AlarmManager (RTC does not wake a
     * sleeping device) and then ends this process. The argument is ignored.
     */
    public void restartApplication(JSONObject jsonobject) {
        Log.i(tag, "restartApplication");
        Intent intent = new Intent(gameactivity, gameactivity.getClass());
        // The system wants the mutability too. The fixed request code 123456 makes repeated
        // restarts reuse a single PendingIntent.
        PendingIntent restartIntent = PendingIntent.getActivity(gameactivity, 123456, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) gameactivity.getSystemService(Context.ALARM_SERVICE);

        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒后重启应用
        System.exit(0);
    }
}
