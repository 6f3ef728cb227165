/*
 * Collects crash data and uploads it to a crash host read from GameConfigObject's "crashHost"
 * value. It handles native minidumps (.dmp, each with an optional .logcat beside it) and text
 * reports stored as .log files, all kept in a "bugly" folder under the app's cache directory.
 * submitBug and checkLogFile start background threads that call checkServer, which asks the host's
 * /bugly/status whether to upload. On a yes, either the given report is posted or loopLogFile
 * flushes the stored dumps and logs; on a no, the report is saved as a .log file. Posts go to
 * host/index.php? as '&'-joined key=value text through sendDataByPost, and a separate per-day
 * count file read by isBugNeedSend limits how often one bug name passes.
 */
package newsdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.branefen.http.HttpClient;
import com.platform.sdk.tools.https.HttpParams;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "TrulyRandom", "NewApi"})
public class BuglyReport {
    // Loaded from the day's count file on first use and again when the day (bugsPath) changes.
    private static HashMap<String, Integer> bugs = null;
    private static String bugsPath = null;
    private static String tag = "btbugly";
    Context context;

    public BuglyReport(Context ctx) {
        this.context = ctx;
    }

    // Gathers the absolute paths of regular files in path whose names end in ".dmp". A null path
    // gives an empty list, and any exception while listing is printed and the paths gathered so
    // far are returned.
    public static List<String> listFileDmp(File path) {
        List<String> dmpFileList = new ArrayList<>();
        if (path != null) {
            try {
                File[] files = path.listFiles();
                for (File f : files) {
                    if (!f.isDirectory() && f.getName().endsWith(".dmp")) {
                        dmpFileList.add(f.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dmpFileList;
    }

    // The file name is the local date as yyyyMMdd plus ".count". Because it changes each calendar
    // day, isBugNeedSend reloads its counts and starts from zero on a new day.
    public static String getBugConf(Context context) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String path = getBuglyDir(context) + File.separator + today + ".count";
        return path;
    }

    // Uses the external cache directory when external storage is mounted or not removable, else
    // the internal cache, and creates the "bugly" subfolder there if it is missing.
    public static String getBuglyDir(Context context) {
        String cacheDir = "mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath();
        File file = new File(cacheDir + File.separator + "bugly");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    // Caps how often the same bug is reported per day, using the daily count file.
    public static boolean isBugNeedSend(Context context, String bugName) {
        int count = 0;
        boolean can = false;
        // NO_WRAP, so the key has no line break. Standard Base64 has no ':', so the key survives
        // the "key:count" line format.
        String key = Base64.encodeToString(bugName.getBytes(), Base64.NO_WRAP);
        String path = getBugConf(context);
        // Reload only when the date-based path differs from the cached one. The first call of a
        // day therefore replaces the shared map with that day's file, which is empty when the file
        // does not exist yet.
        if (!path.equals(bugsPath)) {
            bugsPath = path;
            bugs = readBugStatFile(path);
        }
        if (bugs.get(key) != null) {
            count = bugs.get(key);
        }
        // Stored counts 0 through 5 pass, so one bug name is let through six times a day. The
        // raised count is written to disk at once, so the limit also holds after a restart.
        if (count <= 5) {
            can = true;
            count++;
            bugs.put(key, count);
            saveBugCount(path);
        }
        return can;
    }

    // Runs on one new thread: the dump pass first, then the .log pass.
    private void loopLogFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BuglyReport.this.checkDump();
                    BuglyReport.this.checkLog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Posts every pending minidump along with device info. Each dump is renamed once the server
    // answered its post; an unanswered one stays for the next pass.
    public void checkDump() {
        try {
            File f = new File(getBuglyDir(this.context));
            List<String> dumpfiles = listFileDmp(f);
            if (dumpfiles.size() > 0) {
                // A missing config key falls back to an empty string, so without crashHost the url
                // is just "/index.php?".
                String host = GameConfigObject.getInstance().isMapKey("crashHost") ? GameConfigObject.getInstance().get("crashHost").toString() : "";
                String gn = GameConfigObject.getInstance().isMapKey("gn") ? GameConfigObject.getInstance().get("gn").toString() : "";
                String uuid = DeviceUuidFactory.getUUID(this.context).toString();
                String url = host + "/index.php?";
                HttpParams params = new HttpParams();
                // The context is cast to Activity, so checkDump needs an Activity context;
                // otherwise the cast throws and is printed by the outer catch.
                JSONObject json = PlatformUtil.getDeviceInfo((Activity) this.context);
                json.put("Time", PlatformUtil.readSharedPreferences(this.context, "bugly_time"));
                json.put("MemoryApp", PlatformUtil.readSharedPreferences(this.context, "bugly_app_memory"));
                Iterator it = json.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    params.put(key, json.optString(key));
                    LogUnitils.printLog(tag + key + ":" + json.optString(key));
                }
                params.put("env", "cpp");
                params.put("os", "android");
                params.put("gn", gn);
                params.put("uuid", uuid);
                params.put("isReissue", "1");
                // params is reused across dumps; a dump with no .logcat file sends no devicelog.
                int a = 0;
                while (a < dumpfiles.size()) {
                    String dumpfile = dumpfiles.get(a);
                    // Swaps the last extension, so /x/bugly/a.dmp pairs with /x/bugly/a.logcat.
                    String devicelogPath = dumpfile.substring(0, dumpfile.lastIndexOf(".")) + ".logcat";
                    String dump = PlatformUtil.readFileWithEncode(dumpfile, this.context);
                    params.put("dumpfile", dumpfile);
                    params.put("minidump", dump);
                    Log.d(tag, "send dumpfile=" + dumpfile);
                    Log.d(tag, "send logcat=" + devicelogPath);
                    String devicelog = PlatformUtil.readFileWithEncode(devicelogPath, this.context);
                    if (devicelog != null) {
                        params.put("devicelog", devicelog);
                    } else {
                        params.remove("devicelog");
                    }
                    // Each param becomes "&name=value", so the body starts with '&', and values
                    // are appended as they are, without URL encoding.
                    Iterator<String> names = params.keySet().iterator();
                    String message = "";
                    while (names.hasNext()) {
                        String name = names.next();
                        StringBuilder sb = new StringBuilder();
                        sb.append(message);
                        sb.append("&");
                        sb.append(name);
                        sb.append("=");
                        sb.append(params.get(name));
                        message = sb.toString();
                        System.out.println("key=" + name);
                    }
                    if (!"".equals(sendDataByPost(url, message))) {
                        // Renaming to ".sended" is what keeps listFileDmp from matching this dump
                        // on the next pass.
                        new File(dumpfile).renameTo(new File(dumpfile + ".sended"));
                        new File(devicelogPath).renameTo(new File(devicelogPath + ".sended"));
                    }
                    a++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Parses "key:count" lines. A missing file (none yet today) or a malformed line stops reading
    // and returns the entries parsed so far, which is empty at worst.
    private static HashMap<String, Integer> readBugStatFile(String path) {
        HashMap<String, Integer> bugCounts = new HashMap<>();
        try (Scanner scaner = new Scanner(new File(path))) {
            while (scaner.hasNextLine()) {
                String line = scaner.nextLine();
                String[] s = line.split(":");
                bugCounts.put(s[0], Integer.parseInt(s[1]));
            }
            return bugCounts;
        } catch (Exception e) {
            e.printStackTrace();
            return bugCounts;
        }
    }

    // Overwrites the whole file from the shared map (append is false), writing one "key:count"
    // line per entry.
    private static void saveBugCount(String path) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(path, false));
            for (String key : bugs.keySet()) {
                bw.write(key + ":" + bugs.get(key) + "\n");
            }
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the entire file as one string in the default charset, returning "" on any failure.
    public static String readFileByLines(String fileName) {
        FileInputStream fileinputstream = null;
        try {
            fileinputstream = new FileInputStream(fileName);
        } catch (Exception fileNotFoundException) {
        }
        String buffer = "";
        try {
            byte[] buf = new byte[fileinputstream.available()];
            fileinputstream.read(buf);
            String text = new String(buf);
            fileinputstream.close();
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return buffer;
        }
    }

    // Replaces the file's contents with the default-charset bytes of fileContent.
    public static void writeFile(String fileContent, String path) {
        byte[] bytes = fileContent.getBytes();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(new File(path)));
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Callers treat the "" returned on an exception as a failed post.
    public static String sendDataByPost(String url, String msg) {
        String result = "";
        Log.d(tag, "url+" + url);
        try {
            HttpClient cd = HttpClient.defaultClient();
            result = cd.httpPost(url, msg);
            Log.d(tag, "track result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Consults the server only when the bugly folder holds at least one file, and a .count file
    // counts too. The null body makes checkServer, on a go-ahead, flush the stored dumps and logs.
    public void checkLogFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f = new File(BuglyReport.getBuglyDir(BuglyReport.this.context));
                    if (f.listFiles().length > 0) {
                        BuglyReport.this.checkServer(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Posts each .log file's whole contents as the request body, unchanged.
    private void checkLog() {
        File f = new File(getBuglyDir(this.context));
        File[] logs = f.listFiles();
        for (File log : logs) {
            if (!log.isDirectory()) {
                String fileName = log.getName();
                if (fileName.endsWith(".log")) {
                    String postData = readFileByLines(log.getAbsolutePath());
                    // Deleted once the server answered its post; else kept for the next pass.
                    if (!"".equals(sendLog(postData))) {
                        log.delete();
                    }
                }
            }
        }
    }

    // Appends a "&cts=" millisecond timestamp, so the stored body records when it was saved.
    void saveLog(String path, String info) {
        writeFile(info + "&cts=" + System.currentTimeMillis(), path);
    }

    // Only the JSON's "content" string is forwarded. A missing key gives "", which on a go-ahead
    // takes the flush path instead of sending a report.
    void submitBug(final JSONObject json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String postDataStr = json.optString("content");
                BuglyReport.this.checkServer(postDataStr);
            }
        }).start();
    }

    // A code of 0 means upload now. A null or empty body then flushes stored files; otherwise the
    // body is sent. Any other code stores the body as a new .log file for a later pass. No request
    // is made when the reply is not JSON. An empty body is not stored.
    void checkServer(String postDataStr) {
        String host = GameConfigObject.getInstance().get("crashHost");
        String url = host + "/bugly/status";
        try {
            String result = sendDataByPost(url, postDataStr);
            Log.d("btbugly", " result:" + result);
            // A reply that is not JSON, including the "" of a failed post, throws here, so nothing
            // is sent or stored.
            JSONObject rj = new JSONObject(result);
            // optInt gives 0 when "code" is absent, so a JSON reply without it counts as a
            // go-ahead.
            int success = rj.optInt("code");
            if (success == 0) {
                if (postDataStr == null || "".equals(postDataStr)) {
                    loopLogFile();
                } else {
                    sendLog(postDataStr);
                }
            } else if (postDataStr != null && !"".equals(postDataStr)) {
                // The millisecond name keeps files distinct, and the .log suffix is what checkLog
                // later looks for.
                String path = getBuglyDir(this.context) + File.separator + System.currentTimeMillis() + ".log";
                saveLog(path, postDataStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The server's answer, "" when the post failed.
    String sendLog(String postDataStr) {
        String host = GameConfigObject.getInstance().get("crashHost");
        String url = host + "/index.php?";
        String result = "";
        try {
            result = sendDataByPost(url, postDataStr);
            Log.d("btbugly", " result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
