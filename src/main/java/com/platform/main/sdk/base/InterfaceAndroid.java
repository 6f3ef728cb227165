/*
 * Base Activity for a Cocos2d-x game that links the native game code, the Lua side and Android
 * services. onCreate reads assets/bt.properties into proMap, installs a Java crash handler and
 * loads the game's native library, using a downloaded update in the files directory when one is
 * waiting. It then starts push, a foreground-seconds timer, a wake lock and notch tracking. Lua
 * calls the public methods that take a JSONObject, and answers go back through AndroidNDKHelper as
 * a "receiveCallBack" message whose functionName says which call it answers. Static getters and
 * crash entry points reach the running Activity through the instances field, so they need onCreate
 * to have run first.
 */
package com.platform.main.sdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;
import com.easyndk.classes.AndroidNDKHelper;
import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.listener.BTNotchChangeListener;
import com.platform.main.sdk.haina.HainaReport;
import com.platform.onepush.sdk.OnePushListener;
import com.platform.onepush.sdk.OnePushSDK;
import com.platform.unitils.BTPermissions;
import com.platform.unitils.PlatformType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import newsdk.base.BaseSdk;
import newsdk.base.BuglyReport;
import newsdk.base.DeviceUuidFactory;
import newsdk.base.GameConfigObject;
import newsdk.base.InterfaceSDK;
import newsdk.base.LogUnitils;
import newsdk.base.SDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.go3k.utilities.ZYWebView;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class InterfaceAndroid extends Cocos2dxActivity {
    private static final String TAG = "android logcat InterfaceAndroid ";
    /**
     * Set in onCreate before loadLibs. Every static method that reaches the Activity (getUuid,
     * getIMEI, getVersion, getPN, onCrashed and others) dereferences it, so calling one before
     * onCreate throws NullPointerException.
     */
    private static InterfaceAndroid instances = null;
    /**
     * True between onStart and onStop. The one-second timer only counts while it is true, so timeI
     * measures visible seconds, not process uptime.
     */
    public boolean isTop = false;
    /**
     * Paths relative to getFilesDir(). oldLib is the library that gets loaded, newLib is a
     * downloaded replacement swapped in at start-up, and rmLib is a marker file that removes the
     * current library. loadLibs may replace all three from the updatelibpath property.
     */
    public String newLib = "/Resources/libgame.so.update";
    public String oldLib = "/Resources/libgame.so";
    public String rmLib = "/Resources/libgame.so.remove";
    Activity gameactivity;
    protected BaseSdk baseSdk;
    /**
     * Foreground seconds counted by the timer in onCreate, shared by the whole process; crash
     * reports send it as timecount or Time, for example "125s".
     */
    public static long timeI = 0;
    public Timer timer;
    public static String packageName;
    /**
     * Set when the player confirms quitting, or through setIsExit. While it is true,
     * onNativeCrashed and onCrashed drop native crash reports.
     */
    private static boolean isExit = false;
    /**
     * Held only while the Activity is resumed: acquired in onCreate and onResume, released and set
     * to null in onPause.
     */
    PowerManager.WakeLock mWakeLock;

    /**
     * Request code shared by every WebView file chooser and matched in onActivityResult.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Pending file-chooser callbacks. onActivityResult answers at most one of them for each
     * chooser result and sets it to null once it has been answered.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Extra key/value pairs set from Lua by setCrashInfo and copied into each Java crash report
     * before the fixed fields.
     */
    private JSONObject crashInfo;

    //video
    public static final int PLAY_FINISH = 0;
    /**
     * Together with PLAY_FINISH (0), these are the flag values endPlay reports: -1 for any failure
     * to open or play, and 0 for completion or a tap on the icon.
     */
    public static final int PLAY_ERROR = -1;
    /**
     * Video overlay state. playVideo sets all three and endPlay clears them.
     */
    private RelativeLayout playLayout;
    private MediaPlayer videoPlayer;
    private FrameLayout rootView = null;
    //videoEnd
    //自定义WEBVIEW
    ImageView webview_close_imageview;
    ImageView webborderImageView;
    WebView syswv;
    /**
     * The overlay most recently built by createFloatView. The web view and image views above are
     * looked up inside it.
     */
    LinearLayout mFloatLayout;
    WindowManager.LayoutParams wmParams;

    WindowManager mWindowManager;

    /**
     * Every key/value pair from assets/bt.properties, stored as String and filled by getProperties
     * at the start of onCreate. It is read for updatelibpath, libname, btaudio, crashHost and the
     * track_* settings.
     */
    HashMap<String, Object> proMap = new HashMap<String, Object>();
    private static String ip = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gameactivity = this;
        // Must run first: loadLibs, the btaudio check below and both crash paths read proMap.
        getProperties();
        // The previous default handler is kept so that the crash handler can pass the exception on
        // to it after reporting.
        Thread.UncaughtExceptionHandler oldHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        DefaultExceptionHandler handler = new DefaultExceptionHandler(this,
                oldHandler);
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // packageName and instances are set before loadLibs because loadLibs ends with
        // sendLaunchTracking, which reads packageName and calls static getters that go through
        // instances.
        InterfaceAndroid.packageName = getApplicationContext().getPackageName();
        instances = this;
        HainaReport.getInstance().init(this);
        // The native library has to be loaded before the native method btAudioSetAndroidObjects
        // can be called.
        loadLibs();
        // Only the exact value "true" enables native audio setup. Any other value, or a missing
        // key, skips it.
        if (isMapKey("btaudio")) {
            String btaudio = proMap.get("btaudio").toString();
            if (btaudio != null && !"".equals(btaudio) && "true".equals(btaudio)) {
                btAudioSetAndroidObjects();
            }
        }
        // The Cocos2d-x superclass onCreate runs only after the library is loaded and the native
        // audio objects are set.
        super.onCreate(savedInstanceState);
        initPush();
        GameConfigObject.getInstance().getProperties(gameactivity);

        try {
            ZYWebView.setActivity(this);
            AndroidNDKHelper.SetNDKReciever(this);
            // Runs every second after a one-second delay. timeI only grows while isTop is true,
            // and checkMemory runs each time the count reaches a multiple of 60, for example at
            // 60, 120 and 180 visible seconds. The check runs on the timer's own thread.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (isTop) {
                        timeI++;
                        if (timeI % 60 == 0) {
                            checkMemory();
                        }
                    }

                }
            };

            // The true argument makes the timer thread a daemon, so it does not keep the process
            // alive.
            timer = new Timer(true);
            timer.schedule(task, 1000, 1000);

            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "XYTEST");
            mWakeLock.acquire();
            // readSharedPreferences returns "" for a missing key. On first launch the shortcut is
            // therefore requested once and the flag is stored as "true", and later launches skip
            // it.
            String shortCut = readSharedPreferences("shortCut");
            if (!shortCut.equals("true")) {
                addShortCut();
                setSharedPreferences("shortCut", "true");
            }

            BuglyReport bug = new BuglyReport(this);
            bug.checkLogFile();
        } catch (Exception e) {

            // Any exception in this block is printed and the rest of the block is skipped, so the
            // steps after the failing one (timer, wake lock, shortcut, log check) may not have
            // run.
            e.printStackTrace();
        }
        
        // Notch visibility changes are forwarded to Lua as kNotchChange. isNotchHide is sent as the
        // string "1" or "0", not as a boolean.
        BTDeviceSDK.getInstance().init(this,getWindow().getDecorView(), new BTNotchChangeListener() {
            @Override
            public void onChange(boolean isNotchHide) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                if (isNotchHide) {
                    map.put("isNotchHide", "1");
                } else {
                    map.put("isNotchHide", "0");
                }
                JSONObject json = SDKHelper.callBack(InterfaceSDK.kNotchChange, InterfaceSDK.SUCCESS, "刘海屏改变", map);
                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", json);
            }
        });
    }

    /**
     * Reads body, key and time in seconds. The time is cut to whole seconds and then turned into
     * milliseconds: 90.7 becomes 90 and then 90000 ms. repeatInterval is passed as the count and
     * defaults to 4. A missing body, key or time throws JSONException, which is only logged. A
     * null prms does nothing.
     */
    public void addLocalNotification(JSONObject prms) {
        System.out.println(TAG + "addLocalNotification prms=" + prms);
        if (prms != null) {
            try {
                String body = prms.getString("body");
                String key = prms.getString("key");
                int delayInSec = (int) prms.getDouble("time");
                int count = prms.has("repeatInterval") ? prms.getInt("repeatInterval") : 4;
                long second = 1000L;
                OnePushSDK.getInstance().addLocalPush(key, body, second * delayInSec, count);
            } catch (Exception e) {
                e.printStackTrace();
                LogUnitils.printLog(TAG + "addLocalNotification e=" + e.toString());
            }
        }
    }

    /**
     * A null prms or a missing key ends in the catch and is only logged, so nothing is cancelled.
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

    public void cancelAllLocalNotification(JSONObject prms) {
        LogUnitils.printLog(TAG + "cancelAllLocalNotification prms=" + prms);
        OnePushSDK.getInstance().clearAllLocalNotification();
    }

    /**
     * Missing fields become empty strings through optString. A null prms throws
     * NullPointerException, which is not caught here.
     */
    public void addRemoteNotification(JSONObject prms) {
        System.out.println(TAG + "addRemoteNotification prms=" + prms);
        String gameName = prms.optString("gn");
        String platform = prms.optString("platform");
        String serverid = prms.optString("serverid");
        String pid = prms.optString("pid");
        String url = prms.optString("url");
        OnePushSDK.getInstance().addRemotePush(gameName, platform, serverid, pid, url);
    }

    public native void btAudioSetAndroidObjects();

    /**
     * Checks every running process whose name contains the package name, so extra processes of the
     * app are checked too. getTotalPss reports kilobytes, so the limit 400 * 1024 = 409600 KB is
     * 400 MB. Above it, Lua gets lowMemory with isSystemWarning "0", which separates this report
     * from the "1" sent by onLowMemory. A null process list or any other failure ends in the
     * catch.
     */
    public void checkMemory() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                if (procInfo.processName.indexOf(getPackageName()) != -1) {
                    Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{procInfo.pid});
                    int memsize = memInfo[0].getTotalPss();
                    System.out.println(procInfo.processName + String.format(",pid = %d,total = %d", procInfo.pid, memsize));
                    if (memsize > 400 * 1024) {
                        Log.e("sdklib", "memory use 400M");
                        JSONObject level = new JSONObject();
                        level.put("functionName", "lowMemory");
                        level.put("isSystemWarning", "0");
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", level);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Installed as the process-wide default handler in onCreate. It reports a Java crash over HTTP
     * and then ends the process itself. On some paths it first hands the exception to the handler
     * it replaced.
     */
    public class DefaultExceptionHandler implements
            Thread.UncaughtExceptionHandler {

        private InterfaceAndroid act = null;
        Thread.UncaughtExceptionHandler oldHandler = null;

        public DefaultExceptionHandler(InterfaceAndroid act,
                                       Thread.UncaughtExceptionHandler oldHandler) {
            this.act = act;
            this.oldHandler = oldHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();

            try {
                sendCrashReport(thread, ex);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * 收集异常堆栈并上传到 bt.properties 中配置的 crashHost
         */
        private void sendCrashReport(final Thread thread, final Throwable ex)
                throws PackageManager.NameNotFoundException {
            // When BuglyReport decides not to send, the else branch finishes the Activity, opens
            // the home screen and kills the process without calling oldHandler.
            if (BuglyReport.isBugNeedSend(act.gameactivity, ex.getLocalizedMessage())) {
                StringBuffer exceptionInfo = new StringBuffer();
                Throwable current = ex;
                // Walks the cause chain through at most 10 throwables. For each one it writes the
                // class, the message and every stack frame, and it stops early when getCause
                // returns null. Any part of a chain deeper than 10 is left out.
                for (int x = 0; x < 10; x++) {
                    exceptionInfo.append(current.getClass().getName()
                            + " " + ((current.getLocalizedMessage() != null) ? current.getLocalizedMessage() : "") + "\n");
                    StackTraceElement[] stes = current.getStackTrace();

                    for (int i = 0; i < stes.length; i++) {
                        exceptionInfo.append("\t at " + stes[i].toString()
                                + "\n");
                    }

                    current = current.getCause();
                    if (current == null) {
                        break;
                    }


                }
                // crashHost comes from bt.properties. Without it nothing is uploaded, and only
                // oldHandler, if there is one, gets the exception.
                String crashHost = (String) proMap.get("crashHost");
                if (isNullOrEmpty(crashHost)) {
                    Log.i("sdklib", "not set crashHost in bt.properties");

                    if (oldHandler != null) {
                        Log.d("sdklib", "oldHandler not null");
                        oldHandler.uncaughtException(thread, ex);
                    }
                    return;
                }
                final String url = crashHost + "/index.php";
                final HttpParams datas = new HttpParams();
                // Lua-supplied crashInfo pairs go in first, and the fixed fields below are put
                // after them.
                if (null != crashInfo) {
                    Iterator<String> keys = crashInfo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        datas.put(key, crashInfo.optString(key));
                        Log.d("sdklib", key + ":" + crashInfo.optString(key));
                    }
                }
                datas.put("env", "java");
                datas.put("pl", getPlatform());
                datas.put("os", "android");
                datas.put("gn", getGameName());

                datas.put("MODEL", Build.MODEL);
                datas.put("SystemVersion", Build.VERSION.RELEASE);
                datas.put("timecount", String.valueOf(timeI) + "s");
                datas.put("packagename", packageName);
                datas.put("uuid", getUuid());
                // NameNotFoundException from this lookup is declared by sendCrashReport and caught
                // in uncaughtException, so no upload thread starts in that case.
                String version = getPackageManager().getPackageInfo(
                        packageName, 0).versionName;
                datas.put("AppVersion", version);
                datas.put("name", ex.getLocalizedMessage());
                datas.put("detail", exceptionInfo.toString());
                // Upload, hand-off to oldHandler and process kill all run on a new thread while
                // the crashing thread sleeps in uncaughtException. Exceptions from oldHandler are
                // swallowed so that the home intent and killProcess still run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("crash", "sendDataByPost");
                        act.sendDataByPost(url, datas);

                        if (oldHandler != null) {
                            Log.d("sdklib", "oldHandler not null");
                            try {
                                oldHandler.uncaughtException(thread, ex);
                            } catch (Exception e) {
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).start();
            } else {
                act.gameactivity.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Deletes only regular files directly inside the directory whose path ends with "dmp"; it does
     * not enter subdirectories. A missing path or a plain file is left alone, and the result is
     * always true, whatever each delete returned.
     */
    public static boolean deleteFoder(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile()) {
                            String tmp = files[i].getPath();
                            if (tmp.endsWith("dmp")) {
                                files[i].delete();
                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    public enum fanctionType {
        K_ENTER_GAMESERVE,
        K_CREATE_NEWROLE,
        K_ENTER_THEGAMEHALL,//进入游戏大厅
        K_OUTOF_STORYLINE,//脱离主线
        K_ROLE_LEVEL,//等级
        K_FB_FEED,
        kComeInMainLayer,//进入大厅
        kNewPlatformAccount// 新用户
    }

    /**
     * Builds a native crash report. The dump at dumpPath is read and Base64 encoded, then device
     * info, every key of submit, the foreground seconds and the dump are posted to crashHost +
     * "/index.php" on the calling thread. It returns without posting when crashHost is unset. A
     * missing dumpPath throws JSONException, which ends in the catch and is shown as a long Toast.
     */
    protected void doSend(final JSONObject submit) {
        try {
            final String minidump = submit.getString("dumpPath");
            Log.e("crash", "doInBackground begin");

            // An unreadable dump file gives "" here instead of an exception, so a report is still
            // built with an empty minidump field.
            String ret = readFileByLines(minidump);
            String crashHost = (String) proMap.get("crashHost");

            if (isNullOrEmpty(crashHost)) {
                Log.i("sdklib", "not set crashHost in bt.properties");
                return;
            }
            final String url = crashHost + "/index.php";
            final HttpParams datas = new HttpParams();
            datas.put("env", "cpp");
            datas.put("pl", getPlatform());
            datas.put("os", "android");
            datas.put("gn", getGameName());
            JSONObject info = newsdk.base.PlatformUtil.getDeviceInfo(this);
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                datas.put(key, info.optString(key));
                LogUnitils.printLog(TAG + key + ":" + info.optString(key));
            }
            // The keys of submit are put after the device info, so each submit value is put after
            // any device-info value with the same key.
            keys = submit.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                datas.put(key, submit.getString(key));
            }
            datas.put("Time", String.valueOf(timeI) + "s");
            datas.put("dumpfile", minidump);
            datas.put("minidump", ret);
            Log.e("crash", "sendDataByPost");
            sendDataByPost(url, datas);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    public boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    public native static void handleCrash(String crash);

    /**
     * Wraps a bare dump path as {"dumpPath": path} and passes it to the JSON overload.
     */
    protected void doSend(String minidump) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("dumpPath", minidump);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doSend(submit);
    }

    /**
     * Reads one byte at a time and maps each byte value 0-255 to the char with the same code, so
     * multi-byte text is not decoded. On IOException it returns "".
     */
    public String readFileByBytes(String fileName) {
        File file = new File(fileName);
        String content = "";
        try {
            System.out.println("以字节为单位读取文件内容，一次读一个字节：");
            InputStream in = new FileInputStream(file);
            int tempbyte;
            while ((tempbyte = in.read()) != -1) {
                content = content + (char) tempbyte;
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            content = "";
        }
        return content;
    }

    // 读取整个文件并返回 Base64 编码内容
    public String readFileByLines(String fileName) {
        // The buffer is sized by available() and filled with a single read. Any exception leaves
        // content as "".
        String content = "";
        try {
            FileInputStream in = new FileInputStream(fileName);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            content = Base64.encodeToString(buffer, Base64.DEFAULT);
            Log.d("crash", "read file begin55");
            Log.d("crash", "read file begin66");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Packs platform, os, game name and the dump path into a JSON string with functionName
     * handleCrash, then hands it to the native handleCrash.
     */
    public void getUserInfo(String path) {
        JSONObject crash = new JSONObject();
        try {
            crash.put("functionName", "handleCrash");
            crash.put("pl", this.getPlatform());
            crash.put("os", "android");
            crash.put("gn", this.getGameName());
            crash.put("dumpPath", path);

        } catch (Exception e) {
            Log.e("sanguo", "an error occured when collect crash info", e);
        }
        handleCrash(crash.toString());
    }

    /**
     * Called with a dump path. It does nothing after the player has chosen to quit; otherwise the
     * path goes to doSend through instances.
     */
    public static void onNativeCrashed(String e) {
        if (!isExit) {
            Log.e("crash error", e);
            instances.doSend(e);
        }
    }

    /**
     * Takes a JSON string that should hold dumpPath. It returns "" when quitting; otherwise it
     * returns "{}" after doSend finishes, because the post is synchronous. Input that cannot be
     * parsed leaves js empty, and doSend then fails on the missing dumpPath.
     */
    public static String onCrashed(String json) {
        if (isExit) {
            return "";
        }
        Log.d("crash", json);
        JSONObject js = new JSONObject();
        try {
            js = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instances.doSend(js);
        return "{}";
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. Each byte gives two digits, high nibble first, so 0xA3 gives 'a' then '3'. The
     * sign-extended byte is shifted and masked with 0xf, so negative bytes still index 0-15.
     * Returns null if the digest cannot be built.
     */
    public final String MD5(String string) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts OnePushSDK with the application context. Both connection callbacks are empty, so
     * nothing here reacts to the service connecting or disconnecting.
     */
    protected void initPush() {
        LogUnitils.printLog(TAG + "initPush");
        OnePushSDK.getInstance().init(gameactivity.getApplicationContext(), new OnePushListener() {
            @Override
            public void onServiceConnected() {

            }

            @Override
            public void onServiceDisconnected() {
            }
        });
    }

    /**
     * The order matters. A .remove marker deletes itself and the current library. A waiting
     * .update file then replaces the current library by rename. Last, the current library is
     * loaded by absolute path if it exists, else the libname property is loaded through
     * System.loadLibrary, else "game". With updatelibpath "/lib/libx.so", the files checked are
     * filesDir + "/lib/libx.so.remove", "/lib/libx.so.update" and "/lib/libx.so". If both the
     * marker and the update exist, the update still ends up loaded.
     */
    private void loadLibs() {
        if (isMapKey("updatelibpath")) {
            String oldLibTmp = (String) proMap.get("updatelibpath");
            if (!isNullOrEmpty(oldLibTmp)) {
                oldLib = oldLibTmp;
                newLib = oldLibTmp + ".update";
                rmLib = oldLibTmp + ".remove";
                Log.d("sdklib", "oldLib=" + oldLib);
            }
        }
        File rm = new File(getFilesDir().getAbsolutePath() + rmLib);
        if (rm.exists()) {
            rm.delete();
            Log.d("sdklib", "rm=" + rm);
            rm = new File(getFilesDir().getAbsolutePath() + oldLib);
            if (rm.exists()) {
                rm.delete();
                Log.d("sdklib", "rm=" + oldLib);
            }
        }
        File updateTmp = new File(getFilesDir().getAbsolutePath() + newLib);
        if (updateTmp.exists()) {
            File oldTmp = new File(getFilesDir().getAbsolutePath() + oldLib);
            if (oldTmp.exists()) {
                oldTmp.delete();
                Log.d("sdklib", "rm=" + oldLib);
            }
            updateTmp.renameTo(oldTmp);
            Log.d("sdklib", "rename=" + newLib + " to " + oldLib);
        }
        File loadLib = new File(getFilesDir().getAbsolutePath() + oldLib);

        if (loadLib.exists()) {
            System.load(loadLib.getAbsolutePath());
            Log.d("sdklib", "load=" + oldLib);
        } else if (isMapKey("libname") && !isNullOrEmpty((String) proMap.get("libname"))) {
            String libname = (String) proMap.get("libname");
            System.loadLibrary(libname);
            Log.d("sdklib", "libname=" + libname);
        } else {
            Log.d("sdklib", "load:game");
            System.loadLibrary("game");
        }
        // Reports start-up tracking with the stage "afterLoadLib" right after the library is
        // loaded.
        sendLaunchTracking("afterLoadLib");
    }

    private boolean isMapKey(String key) {
        return proMap.containsKey(key);
    }

    /**
     * A missing or unreadable bt.properties is printed and leaves proMap empty. loadLibs then
     * falls back to "game", and no crash report is uploaded.
     */
    @SuppressLint("NewApi")
    private void getProperties() {
        try {
            Properties properties = new Properties();
            AssetManager assetManager = getAssets();
            InputStream in = assetManager.open("bt.properties");
            properties.load(in);
            in.close();
            Set<String> keyValue = properties.stringPropertyNames();
            for (String key : keyValue) {
                String value = properties.getProperty(key);
                LogUnitils.printLog(key + " : " + value);
                proMap.put(key, value);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static String getPN() {
        return instances.getPackageName();
    }

    /**
     * Overloads Activity.getIntent by argument type. It returns the launch intent of another
     * package, or null for a null name or for a package that has no launch intent.
     */
    private Intent getIntent(String targetPackage) {
        PackageManager packageManager = getPackageManager();
        return targetPackage == null ? null : packageManager.getLaunchIntentForPackage(targetPackage);
    }

    // 判断栈顶 Activity 的类名是否包含 className
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            System.out.println(cpn.getClassName());
            if (cpn.getClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default Locale as a string, such as en_US, with language and country joined by an
     * underscore.
     */
    public static String getLocalLang() {
        return Locale.getDefault().toString();
    }

    public static String getLoginName() {
        return "";
    }

    public abstract String getPlatform();

    /**
     * This and the other static getters that use instances or gameactivity work only after
     * onCreate has set them.
     */
    public static String getSDCardPath() {
        return BuglyReport.getBuglyDir(instances);
    }

    public static String getSysVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceInfo() {
        return newsdk.base.PlatformUtil.getDeviceInfo(instances.gameactivity).toString();
    }

    public static String getLocaleCountryCode() {
        return Locale.getDefault().getCountry().toUpperCase();
    }

    /**
     * Returns "" when the package cannot be found.
     */
    public static String getVersion() {
        String version = "";
        try {
            version = instances
                    .getPackageManager()
                    .getPackageInfo(instances.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    public static String getIMEI() {
        return DeviceUuidFactory.getIMEI(instances);
    }

    /**
     * Returns "" instead of throwing when DeviceUuidFactory fails.
     */
    public static String getUuid() {
        String uuid = "";
        try {
            uuid = DeviceUuidFactory.getUUID(instances).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uuid;
    }

    /**
     * Blocking POST through the shared HttpClient. doSend calls it on whatever thread reported the
     * crash, and the Java crash handler calls it on its own upload thread. It returns whatever
     * httpPost returns.
     */
    public String sendDataByPost(String url, HttpParams data) {
        return HttpClient.defaultClient().httpPost(url, data);
    }

    /**
     * Returns the length, in UTF-16 chars, of the "string" field, and 0 when the field is absent.
     * Invalid JSON is printed, leaves jsonObj null, and then leads to a NullPointerException at
     * optString.
     */
    public static int getLength(String jsonStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = jsonObj.optString("string");
        Log.d("sdklib", "string is:" + str);
        return str.length();
    }

    /**
     * Sends a bare shareBack message to Lua, with no result fields.
     */
    public static void shareBack() {
        try {
            JSONObject json = new JSONObject();
            json.put("functionName", "shareBack");
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the named class has a public method, declared or inherited, with that
     * name, whatever its parameters are. It returns false when the class cannot be loaded, and an
     * empty classname also gives false through ClassNotFoundException.
     */
    public boolean checkMethodInfo(JSONObject json) {
        boolean flag = false;
        try {
            String classPath = json.optString("classname");
            String methodName = json.optString("funcname");
            Class<?> cls = Class.forName(classPath);
            Method[] methods = cls.getMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    flag = true;
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Echoes the caller's functionName so that Lua can match the answer, together with the string
     * result from BTPermissions.
     */
    public void checkPermission(JSONObject json) {
        String functionName = json.optString("functionName");
        String permission = json.optString("permission");
        String result = BTPermissions.checkPermissions(instances, permission);
        JSONObject ret = new JSONObject();
        try {
            ret.put("functionName", functionName);
            ret.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", ret);
    }

    public void requestPermission(JSONObject json) {
        String permission = json.optString("permission");
        BTPermissions.requestPermissions(instances, permission);
    }

    public void requestPermissions(Context context) {
        BTPermissions.requestPermissions(context);
    }

    /**
     * Defaults to "cp". It is sent as gn in crash reports and in getUserInfo, and subclasses may
     * override it.
     */
    public String getGameName() {
        return "cp";
    }

    /**
     * getPreferences keeps one file per Activity class, so values stored under one subclass are
     * not seen by another. A missing key reads as "".
     */
    protected String readSharedPreferences(String key) {
        SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    protected void setSharedPreferences(String key, String value) {
        SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Sends luaQuit to Lua, then finishes the Activity and ends the process at once with
     * System.exit(0).
     */
    protected void exitGame() {
        System.out.println(TAG + "exitGame");
        JSONObject json = new JSONObject();
        try {
            json.put("functionName", "luaQuit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", json);
        this.finish();
        System.exit(0);
    }

    /**
     * Hook that doExit runs just before exitGame; it is empty here.
     */
    public void preExit() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BTDeviceSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Confirmation dialog. The positive button sets isExit, so later native crash callbacks are
     * dropped, then runs preExit and exitGame. The negative button only closes the dialog.
     */
    public void doExit() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出游戏")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isExit = true;
                        preExit();
                        exitGame();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the subclass's exit with a null argument, and the event still
        // reaches super.onKeyDown. The empty onBackPressed below leaves the default back action
        // with nothing to do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onNewIntent(Intent intent) {
        // Each query parameter of the new intent's URI becomes a JSON field, and functionName
        // giftCodeBack is added last. A query such as ?code=AB12 therefore sends
        // {"code":"AB12","functionName":"giftCodeBack"}, and a parameter named functionName is
        // overwritten. Intents without data are ignored, and the new intent is not stored with
        // setIntent.
        Uri uri = intent.getData();
        if (uri != null) {
            JSONObject json = paserUrlParam(uri);
            try {
                json.put("functionName", "giftCodeBack");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", json);
        }
    }

    @SuppressLint("NewApi")
    public static JSONObject paserUrlParam(Uri uri) {
        JSONObject json = new JSONObject();
        try {
            Set<String> parm = uri.getQueryParameterNames();
            for (String key : parm) {
                json.put(key, uri.getQueryParameter(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Schedules the same Activity class to start 100 ms from now through AlarmManager, then ends
     * the process. FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
     * code.
     */
    public void restartApplication(JSONObject json) {
        Log.i("bt", "restartApplication");
        Intent intent = new Intent(this, this.getClass());
        PendingIntent restartIntent = PendingIntent.getActivity(
                this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        System.exit(0);
    }

    /******** 获取手机IP **********/
    public String getLocalIpAddress() {

        if (ip != null && !"".equals(ip)) {
            return ip;
        }
        return ip;
    }


    /**
     * Returns "WIFI", or "mobile_" plus the subtype name (for example mobile_LTE). It returns
     * "unkonw" when no connected network exists or the lookup throws.
     */
    public String getNetwork() {
        String ret = "unkonw";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected() && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                if (activeNetwork.getTypeName().equals("WIFI")) {
                    ret = "WIFI";
                } else {
                    ret = "mobile_" + activeNetwork.getSubtypeName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Scale that fits a 1136x640 design into the current display by taking the smaller of the two
     * ratios. For a 2340x1080 display, 2340/1136 ≈ 2.06 and 1080/640 = 1.6875, so the result is
     * 1.6875. playVideo uses it to size the icon.
     */
    public float getAdaptationScale() {
        WindowManager wm = gameactivity.getWindowManager();
        float screenWidth = wm.getDefaultDisplay().getWidth();
        float screenHeight = wm.getDefaultDisplay().getHeight();
        float baseWidth = 1136;
        float baseHeight = 640;
        float widthRatio = screenWidth / baseWidth;
        float heightRatio = screenHeight / baseHeight;
        return widthRatio < heightRatio ? widthRatio : heightRatio;
    }

    @SuppressLint("DefaultLocale")
    public void getCustomWebViewDangerHeigth(JSONObject json) {
        JSONObject ret = new JSONObject();
        try {
            int topDangerHeigth = BTDeviceSDK.getInstance().getTopDangerHeigth();
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            if (manufacturer.contains("xiaomi")) {
                // 小米开启 force_black 时使用状态栏高度
                if (Settings.Global.getInt(getContentResolver(), "force_black", 0) == 1) {
                    topDangerHeigth = BTDeviceSDK.getInstance().getStatusBarHeight();
                }
            } else if (manufacturer.contains("vivo")) {
                topDangerHeigth = 0;
            }
            ret.put("functionName", "getCustomWebViewDangerHeigth");
            ret.put("topDangerHeigth", topDangerHeigth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", ret);
    }

    /**
     * Sends all six inset values from BTDeviceSDK in one message.
     */
    public void getDeviceFeature(JSONObject json) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("functionName", "getDeviceFeature");
            ret.put("statusBarHeight", BTDeviceSDK.getInstance().getStatusBarHeight());
            ret.put("navigationBarHeight", BTDeviceSDK.getInstance().getNavigationBarHeight());
            ret.put("topDangerHeigth", BTDeviceSDK.getInstance().getTopDangerHeigth());
            ret.put("bottomDangerHeight", BTDeviceSDK.getInstance().getBottomDangerHeight());
            ret.put("leftDangerWidth", BTDeviceSDK.getInstance().getLeftDangerWidth());
            ret.put("rightDangerWidth", BTDeviceSDK.getInstance().getRightDangerWidth());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", ret);
    }

    /**
     * Empty hook for subclasses; receiveInformationFromLua forwards every Lua message here.
     */
    public void handleInfonFromLua(JSONObject json) {
    }

    // 屏蔽返回键的默认处理
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        // Releasing the lock here and creating a new one in onResume keeps the screen-dim lock
        // held only while the Activity is resumed.
        super.onPause();
        try {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sango", e.getMessage());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        BTDeviceSDK.getInstance().onResume();

        OnePushSDK.getInstance().onResume();
        try {
            // The null check prevents a second lock right after onCreate, whose lock is still held
            // at the first onResume.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) this
                        .getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                        "XYTEST");
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sango", e.getMessage());
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        isTop = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isTop = false;
    }

    @Override
    public void onLowMemory() {

        // Reports the system low-memory warning to Lua with isSystemWarning "1", so Lua can tell
        // it apart from the "0" sent by checkMemory.
        super.onLowMemory();
        try {
            JSONObject level = new JSONObject();
            level.put("functionName", "lowMemory");
            level.put("isSystemWarning", "1");
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", level);
            Log.i("sdklib", "low memory");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint({"Wakelock", "SimpleDateFormat"})
    protected void onDestroy() {
        // Every onDestroy ends the process. A helper thread waits 200 ms, shows the home screen
        // and kills the process, while super.onDestroy goes on running on the main thread.
        System.out.println(TAG + "sdklib onDestroy");
        // The field is non-null only if onPause has not released the lock, so this release runs
        // only while the lock is still held.
        if (mWakeLock != null) {
            mWakeLock.release();
        }

        OnePushSDK.getInstance().onDestroy();

        new Thread() {
            @Override
            public void run() {
                System.out.println(TAG + "Thread run");
                super.run();
                try {
                    sleep(200);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                Log.e("sanguo", "onDestroy2");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();

        super.onDestroy();

    }

    /**
     * The back key calls this with null; subclasses decide how to quit.
     */
    public abstract void exit(JSONObject json);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result answers both pending callbacks with null and clears them, so the
        // switch below then finds nothing to answer. For an OK result with data, the URI goes to
        // the single-Uri callback first, else to the array callback. Any other result code passes
        // null, and the array callback then receives an array holding one null.
        Uri uri;
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                try {
                    uri = ((intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData());
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(uri);
                        mUploadMsg = null;
                    } else if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(new Uri[]{uri});
                        mValueCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds a content FrameLayout. If the decor view is one, it is returned. Otherwise the search
     * goes from the last child backwards, at most two levels deep, and returns the first
     * FrameLayout child or grandchild it meets. Returns null when none is found.
     */
    public FrameLayout getRootView() {
        View decorView = getWindow().getDecorView();
        FrameLayout frameLayout = null;
        if (decorView instanceof FrameLayout) {
            frameLayout = (FrameLayout) decorView;
        } else if (decorView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) decorView;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (frameLayout != null) {
                    break;
                }
                View child = group.getChildAt(i);
                if (child instanceof FrameLayout) {
                    frameLayout = (FrameLayout) child;
                    break;
                } else if (child instanceof ViewGroup) {
                    ViewGroup child_group = (ViewGroup) child;
                    for (int j = child_group.getChildCount() - 1; j >= 0; j--) {
                        View child2 = child_group.getChildAt(j);
                        if (child2 instanceof FrameLayout) {
                            frameLayout = (FrameLayout) child2;
                            break;
                        }
                    }
                }
            }
        }
        return frameLayout;
    }

    //视频播放
    public void playVideo(JSONObject json) {
        LogUnitils.printLog(TAG + "playVideo json=" + json);
        Window window = gameactivity.getWindow();
        View decorView = window.getDecorView();
        if (decorView instanceof FrameLayout) {
            rootView = (FrameLayout) decorView;
        } else if (decorView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) decorView;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                // The inner break only leaves the inner loop. This check stops the outer loop on
                // its next pass once rootView is set.
                if (rootView != null) {
                    break;
                }
                View child = group.getChildAt(i);
                if (child instanceof FrameLayout) {
                    rootView = (FrameLayout) child;
                    break;
                } else if (child instanceof ViewGroup) {
                    ViewGroup child_group = (ViewGroup) child;
                    for (int j = child_group.getChildCount() - 1; j >= 0; j--) {
                        View child2 = child_group.getChildAt(j);
                        if (child2 instanceof FrameLayout) {
                            rootView = (FrameLayout) child2;
                            break;
                        }
                    }
                    continue;
                }
            }
        }
        // Reports PLAY_ERROR before anything is added when no FrameLayout was found or json is
        // null.
        if (rootView == null || json == null) {
            LogUnitils.printLog(TAG + "playVideo rootView or json is null");
            endPlay(PLAY_ERROR);
            return;
        }
        String path = json.optString("path");
        final String fit = json.optString("fit");
        if (isNullOrEmpty(path)) {
            LogUnitils.printLog(TAG + "playVideo path is null");
            endPlay(PLAY_ERROR);
            return;
        }
        if (path.startsWith("assets/")) {
            path = path.replace("assets/", "");
        }
        videoPlayer = new MediaPlayer();
        videoPlayer.reset();
        try {

            // Paths starting with "/" go straight to the player. Any other path is opened from
            // assets, and openFd works only for assets that are stored uncompressed.
            if (path.startsWith("/")) {
                videoPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor fileDescriptor = gameactivity.getAssets().openFd(path);
                videoPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUnitils.printLog(TAG + "playVideo setDataSource e=" + e.toString());
            endPlay(PLAY_ERROR);
            return;
        }
        playLayout = new RelativeLayout(gameactivity);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(playLayout, fllp);
        final SurfaceView playView = new SurfaceView(gameactivity);
        playView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playLayout.addView(playView, rllp);
        playLayout.setBackgroundColor(Color.BLACK);
        // Media-overlay Z order places this surface above the window's other SurfaceViews but
        // still behind the window's views, so the icon ImageView stays visible on top.
        playView.setZOrderMediaOverlay(true);
        playView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                videoPlayer.setDisplay(holder);
                videoPlayer.prepareAsync();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUnitils.printLog("surfaceChanged width=" + width + " height=" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                holder.removeCallback(this);
            }
        });
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // With fit "false" the view is resized to keep the video's aspect ratio and
                // centered; any other value leaves it stretched to the full screen. For example, a
                // 2400x1080 screen (2.22) and a 1920x1080 video (1.78): the screen is wider, so
                // the height stays 1080 and the width becomes 1080 × 1.78 ≈ 1920.
                if ("false".equals(fit)) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    float scaleScreen = (float) screenWidth / (float) screenHeight;
                    float scaleVideo = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                    int targetWidth = 0;
                    int targetHeight = 0;
                    if (scaleScreen < scaleVideo) {
                        targetHeight = (int) (screenWidth / scaleVideo);
                        targetWidth = screenWidth;
                    } else {
                        targetWidth = (int) (screenHeight * scaleVideo);
                        targetHeight = screenHeight;
                    }
                    RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) playView.getLayoutParams();
                    rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rllp.width = targetWidth;
                    rllp.height = targetHeight;
                    playView.setLayoutParams(rllp);
                }
            }
        });
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUnitils.printLog(TAG + "onError whatError=" + what + " extra=" + extra);
                endPlay(PLAY_ERROR);
                return true;
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUnitils.printLog(TAG + "onCompletion");
                endPlay(PLAY_FINISH);
            }
        });
        // Optional image laid over the video. It is sized by its bitmap size times
        // getAdaptationScale and placed iconX/iconY pixels from the top-left, with 0 for a missing
        // value. Tapping it ends playback as PLAY_FINISH.
        if (json.has("icon")) {
            String icon = null;
            int iconX = 0;
            int iconY = 0;
            try {
                icon = json.getString("icon");
                if (icon.startsWith("assets/")) {
                    icon = icon.replace("assets/", "");
                }
                iconX = json.optInt("iconX");
                iconY = json.optInt("iconY");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InputStream inputStream = null;
            try {
                if (icon.startsWith("/")) {
                    inputStream = new FileInputStream(icon);
                } else {
                    inputStream = gameactivity.getAssets().open(icon);
                }
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                ImageView img = new ImageView(gameactivity);
                img.setImageBitmap(bm);
                // A 100x50 bitmap at scale 1.5 gets a 150x75 view. The margins are not scaled.
                RelativeLayout.LayoutParams imgrllp = new RelativeLayout.LayoutParams((int) ((bm.getWidth()) * getAdaptationScale()), (int) ((bm.getHeight()) * getAdaptationScale()));
                imgrllp.leftMargin = iconX;
                imgrllp.topMargin = iconY;
                playLayout.addView(img, imgrllp);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endPlay(PLAY_FINISH);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Removes the overlay, releases the player and reports flag to Lua. A second call skips the
     * view and player steps, since both fields are already null, but still sends another
     * playFinish.
     */
    private void endPlay(int flag) {
        LogUnitils.printLog(TAG + "endPlay");
        if (rootView != null) {
            rootView.removeView(playLayout);
            rootView = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("functionName", "playFinish");
            json.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", json);
    }

    public void receiveInformationFromLua(JSONObject json) {
        handleInfonFromLua(json);
    }


    public abstract void onGotAuthorizationCode(String code, String error);

    public abstract void onGotError(int errorCode);

    public abstract void login(JSONObject json);

    public abstract void logout();

    public abstract void logoutCallBack();

    public abstract void pay(JSONObject json);

    public abstract void initialize(JSONObject json);

    /**
     * Besides marking an exit, this decides whether native crash callbacks are handled.
     */
    public void setIsExit(boolean isexit) {
        isExit = isexit;
    }

    public void gamePause(JSONObject json) {
    }

    /**
     * Calls Activity's startActivity directly, so any startActivity override in a subclass is not
     * used.
     */
    public void myStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Calls onTerminate and onDestroy by hand, which also starts onDestroy's delayed kill thread.
     * System.exit(0) then ends the process straight away.
     */
    public void quit(JSONObject json) {
        this.getApplication().onTerminate();
        this.finish();
        this.onDestroy();
        System.exit(0);
    }

    /**
     * 进入微信分享界面
     */
    public void shareWeixin(JSONObject info) {
        // The class is looked up by name at run time, so a missing class or method only prints an
        // exception and skips the share. initWX is found with the parameter type two levels above
        // the runtime class, which for a direct subclass of InterfaceAndroid is Cocos2dxActivity.
        // Both methods are invoked as static methods.
        try {
            Class<?> shareHelper = Class.forName("com.platform.weixin.ShareHelper");
            Method initWX = shareHelper.getMethod("initWX", this.getClass().getSuperclass().getSuperclass());
            System.out.println(initWX);
            initWX.invoke(null, this);
            Method shareWeixin = shareHelper.getMethod("shareWeixin", info.getClass());
            System.out.println(shareWeixin);
            shareWeixin.invoke(null, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建桌面图标
     */
    public void addShortCut() {
        // Sends the launcher's INSTALL_SHORTCUT broadcast with the app's launch intent, label and
        // icon bitmap, and duplicate false asks for no second copy. The icon is cast to
        // BitmapDrawable, so any other drawable type throws ClassCastException, which the catch in
        // onCreate absorbs.
        PackageManager packageManager = gameactivity.getPackageManager();
        Intent i = packageManager.getLaunchIntentForPackage(gameactivity.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent shortcutintent = new Intent();
        shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", i);
        ApplicationInfo application = null;
        try {
            application = packageManager.getApplicationInfo(gameactivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        BitmapDrawable bmpDra = (BitmapDrawable) packageManager.getApplicationIcon(application);
        Bitmap img = bmpDra.getBitmap();

        String shortcutname = (String) packageManager.getApplicationLabel(application);
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", shortcutname);
        shortcutintent.putExtra("android.intent.extra.shortcut.ICON", img);
        shortcutintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent
                .putExtra("duplicate", false);

        gameactivity.sendBroadcast(shortcutintent);
    }


    /*********拨打电话********/

    public void call(JSONObject info) {
        // Starts a direct call to "tel:" plus the url field. Failures, such as a missing field,
        // are only logged.
        try {
            String uri = info.getString("url");
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + uri));
            startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sango", e.getMessage());
        }
    }

    /**
     * Exceptions from the lookup or from starting the Activity are caught and logged here, unlike
     * in the String overload.
     */
    public void openUrl(JSONObject info) {
        try {
            String url = info.getString("url");
            openUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sango", e.getMessage());
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it. An exception from startActivity
     * is not caught in this overload.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Builds one string shaped like a one-element JSON array holding a pipe-separated record, in
     * this fixed order: TakeSample, empty, uuid, model, OS version, network, extend, platform,
     * StartUp, package name, android, IMEI, empty, version name, brand, total memory, device type,
     * time zone id. It is sent with the track_host, track_appid and track_key properties, and any
     * missing property is passed as null.
     */
    public void sendLaunchTracking(String extend) {
        Log.d("sanguo", "sendLaunchTracking" + "_" + getPlatform());
        try {
            String uuid = getUuid();
            String model = Build.MODEL;
            String version = Build.VERSION.RELEASE;
            String platform = getPlatform();
            String info = "[\"TakeSample||" +
                    uuid +
                    "|" +
                    model +
                    "|" +
                    version +
                    "|" +
                    newsdk.base.PlatformUtil.getNetwork(gameactivity) +
                    "|" +
                    extend +
                    "|" +
                    platform +
                    "|StartUp" +
                    "|" +
                    packageName +
                    "|android|" +
                    getIMEI() +
                    "||" +
                    newsdk.base.PlatformUtil.gerVersionName(gameactivity) +
                    "|" +
                    Build.BRAND +
                    "|" +
                    newsdk.base.PlatformUtil.getTotalMemory() +
                    "|" +
                    newsdk.base.PlatformUtil.getDeviceType(gameactivity) +
                    "|" +
                    TimeZone.getDefault().getID() + "\"]";
            HainaReport.getInstance().addRetention((String) proMap.get("track_host"), (String) proMap.get("track_appid"), (String) proMap.get("track_key"), info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is trimmed before copying, and a missing field copies an empty string.
     */
    public void copyStringToPasteboard(JSONObject info) {
        String string = info.optString("string");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(string.trim());
    }

    /**
     * Sends the content field unchanged, with the same track_* properties that sendLaunchTracking
     * uses.
     */
    public void retentionHHW(JSONObject info) {
        String content = info.optString("content");
        HainaReport.getInstance().addRetention((String) proMap.get("track_host"), (String) proMap.get("track_appid"), (String) proMap.get("track_key"), content);
    }

    /**
     * Replaces the pairs added to Java crash reports instead of merging them, so the latest call
     * wins.
     */
    @SuppressWarnings("unused")
    public void setCrashInfo(JSONObject json) {
        Log.d("sdklib", "setCrashInfo");
        crashInfo = json;

    }

    /**
     * 创建自定义webview
     *
     * @param json
     */
    public void openCustomWebView(JSONObject json) {
        // Opens an overlay only when url, showBg and showCloseBtn are non-empty and no size or
        // position is negative. optInt gives 0 for a missing number, which passes the check, and
        // createFloatView then turns a zero width or height into 80% of the display. A value of
        // "0" for showCloseBtn or showBg hides that view; any other non-empty value shows it.
        System.out.println(json);
        String url = json.optString("url");
        int webWidth = json.optInt("webW");
        int webHeight = json.optInt("webH");
        int webPostionX = json.optInt("webPx");
        int webPostionY = json.optInt("webPy");
        String showCloseBtn = json.optString("showCloseBtn");
        String showBg = json.optString("showBg");

        if (!"".equals(url) && webWidth >= 0 && webHeight >= 0 && webPostionX >= 0 && webPostionY >= 0 && !"".equals(showBg) && !"".equals(showCloseBtn)) {
            createFloatView(url, webWidth, webHeight, webPostionX, webPostionY, showCloseBtn, showBg);
        }
    }

    // 关闭按钮
    public void closeCustomWebView(JSONObject json) {
        // Closes only the newest overlay. json is not read, and the close button passes null.
        System.out.println("调用关闭功能");
        removeLastCustomWebLayout();
    }

    /**
     * Stack of overlays attached to the window manager, newest last, so each close removes the
     * most recent one.
     */
    private Vector<LinearLayout> vLayoutWindow = new Vector<LinearLayout>();

    /**
     * Adds nothing when mWindowManager is null; otherwise it records the layout and then attaches
     * it.
     */
    private void addCustomWebLayout(LinearLayout mLinearLayout, WindowManager.LayoutParams wmParams) {

        if (mWindowManager != null) {
            vLayoutWindow.add(mLinearLayout);
            mWindowManager.addView(mLinearLayout, wmParams);
        }

    }
    // 创建浮动窗口

    /**
     * @param width       宽
     * @param height      高
     * @param startPointX 窗口左上角在屏幕中的X坐标点
     * @param startPointY 窗口左上角在屏幕中的Y坐标点
     */
    private void createFloatView(String url, int width, int height, int startPointX,
                                 int startPointY, String showCloseBtn, String showBg) {
        // Adds the inflated systemweb layout as an application-level window at (startPointX,
        // startPointY) from the top-left. It is added first with the requested size; zero or
        // negative sizes are then fixed and the layout is updated. On a 1920x1080 display with
        // width 0 and height 600, the width becomes 1536 and the height stays 600.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the game window.
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = getWindowManager();
        Log.i(TAG, "mWindowManager1--->" + getWindowManager());
        Log.i(TAG, "mWindowManager2--->" + getWindow().getWindowManager());
        Log.i(TAG, "mWindowManager3--->" + mWindowManager);
        // 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = startPointX;
        wmParams.y = startPointY;
        // 设置悬浮窗口长宽数据
        wmParams.width = width;
        wmParams.height = height;

        Display display = mWindowManager.getDefaultDisplay();
        System.out.println(display.getWidth());
        System.out.println(display.getHeight());
        System.out.println(startPointX);
        System.out.println(startPointY);
        LayoutInflater inflater = getLayoutInflater();
        // 获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(newsdk.base.PlatformUtil.getRes(this, "systemweb", "layout"), null);
        // 添加mFloatLayout
        addCustomWebLayout(mFloatLayout, wmParams);

        syswv = (WebView) mFloatLayout
                .findViewById(newsdk.base.PlatformUtil.getRes(this, "system_webview", "id"));
        webview_close_imageview = (ImageView) mFloatLayout
                .findViewById(newsdk.base.PlatformUtil.getRes(this, "webview_close_imageview", "id"));
        webborderImageView = (ImageView) mFloatLayout
                .findViewById(newsdk.base.PlatformUtil.getRes(this, "webborderImageView", "id"));

        if ("0".equals(showCloseBtn)) {
            webview_close_imageview.setVisibility(View.GONE);
        }

        if ("0".equals(showBg)) {
            webborderImageView.setVisibility(View.GONE);
        }

        if (width <= 0) {

            width = (int) (display.getWidth() * 0.8);
        }
        if (height <= 0) {
            height = (int) (display.getHeight() * 0.8);
        }
        wmParams.width = width;
        wmParams.height = height;
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

        // 设置
        WebSettings set = syswv.getSettings();
        // JavaScript is on and the page background is transparent, so the layout's own background
        // view shows through wherever the page draws nothing.
        set.setJavaScriptEnabled(true);
        set.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        syswv.setBackgroundColor(Color.TRANSPARENT);
        syswv.loadUrl(url);
        syswv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                // When PlatformType.platformType is 1, a dialog is shown and both of its buttons
                // cancel the load. Otherwise the default WebViewClient handling runs.
                if (PlatformType.platformType == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            gameactivity);
                    builder.setMessage("SSL Error");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                    builder.setNegativeButton("cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in this order, so a URL with both close=1 and reload=1 closes.
                // close=1 calls the Activity's finish, not the overlay removal. reload=1 loads the
                // same URL again in place. The mqqwpa: scheme, and URLs marked t_jumpBrowser=1
                // (with the marker removed first), open outside the app. Anything else loads in
                // this WebView.
                if (url.contains("close=1")) {
                    finish();
                    return true;
                } else if (url.contains("reload=1")) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("mqqwpa:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else if (url.contains("t_jumpBrowser=1")) {
                    url = url.replace("t_jumpBrowser=1", "");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webview_close_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCustomWebView(null);
            }
        });

        syswv.setWebChromeClient(webChromeClient);
    }

    /**
     * Pops the newest overlay and clears mFloatLayout. syswv and the two image fields still refer
     * to the removed views until the next createFloatView.
     */
    private void removeLastCustomWebLayout() {
        if (mWindowManager != null && vLayoutWindow.size() > 0) {
            LinearLayout lastLayout = vLayoutWindow.get(vLayoutWindow.size()
                    - 1);
            vLayoutWindow.remove(lastLayout);
            mWindowManager.removeView(lastLayout);
            mFloatLayout = null;
        }

    }

    /**
     * One client shared by every overlay WebView. File choosers started here are answered in
     * onActivityResult.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning true after confirming the result means no alert is shown and the page's
            // script goes on.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Only the latest callback is kept, so a second chooser request before a result
            // replaces the first.
            mValueCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "请选择要上传的图片"), REQUEST_CODE_PICK_IMAGE);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMsg = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "请选择要上传的图片"), REQUEST_CODE_PICK_IMAGE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    };


}
