/*
 * Covers several helpers: the two-button BTDialog, HttpRequest against a local GameServer, the URL
 * and parameter functions in UrlUtil and HttpRequestParamManager, and the signing and MD5 helpers
 * in BTTools. The HTTP test starts the server on its configured port and polls for results
 * delivered to a callback. It stops the server in finally, so a failed assertion still shuts it
 * down. The other tests need no network.
 */
package com.platform.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;

import com.platform.sdk.tools.dialog.BTDialog;
import com.platform.sdk.tools.dialog.DialogListener;
import com.platform.sdk.tools.https.HttpParams;
import com.platform.sdk.tools.https.HttpRequest;
import com.platform.sdk.tools.https.HttpRequestParamManager;
import com.platform.sdk.tools.https.HttpResult;
import com.platform.sdk.tools.https.UrlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import testsupport.Engine;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void theDialogsButtonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pressed = new ArrayList<>();
        DialogListener listener = new DialogListener() {
            @Override public void onNegativeClicked() { pressed.add("negative"); }
            @Override public void onPositiveClicked() { pressed.add("positive"); }
        };
        // Each showMessage call opens a new dialog. The button is pressed on the latest one, and
        // the looper is drained so the click reaches the listener before the next dialog opens.
        BTDialog.showMessage(activity, "Update", "A new version is out", "Later", "Update", listener);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        BTDialog.showMessage(activity, "Update", "A new version is out", "Later", "Update", listener);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("positive", "negative"), pressed);
    }

    @Test
    public void httpRequestGetsAndPostsToTheServerAndReportsTheResult() throws Exception {
        GameServer server = new GameServer("").start(GameServer.configuredPort());
        try {
            List<HttpResult> results = new ArrayList<>();
            HttpRequestParamManager params = new HttpRequestParamManager();
            // The value contains a space, so the test can see it encoded as + in the POST body and
            // decoded back to a space on the server.
            params.add("babel_orderid", "T 1");
            String url = "http://127.0.0.1:" + server.getPort() + "/phone/exchange/testa/unitygar/android";
            // The last argument is a tag that comes back as HttpResult.what and is checked for the
            // POST below. The result arrives later, so Engine.await polls the list for up to 5000
            // ms.
            new HttpRequest(results::add).execute(url, params, HttpRequest.GET, 1);
            Engine.await("get", 5000, () -> results.size() == 1);
            new HttpRequest(results::add).execute(url, params, HttpRequest.POST, 2);
            Engine.await("post", 5000, () -> results.size() == 2);

            List<GameServer.Request> sent = server.requestsTo("/phone/exchange/testa/unitygar/android");
            assertEquals("T 1", sent.get(0).fields.get("babel_orderid"));
            // GET carries the fields in the query and leaves the body empty. POST sends them
            // form-encoded in the body.
            assertEquals("", sent.get(0).body);
            assertEquals("babel_orderid=T+1", sent.get(1).body);
            for (HttpResult result : results) {
                assertEquals(0, result.code);
                // Code 0 marks success, and the server echoes the order id back in JSON under
                // orderid.
                assertEquals("T 1", new JSONObject((String) result.obj).getString("orderid"));
            }
            assertEquals(2, results.get(1).what);

            // An ftp URL is expected to end in a result with code 1 rather than an exception on
            // the test thread.
            new HttpRequest(results::add).execute("ftp://127.0.0.1/", params, HttpRequest.GET, 3);
            Engine.await("refused", 5000, () -> results.size() == 3);
            assertEquals(1, results.get(2).code);
        } finally {
            server.stop();
        }
    }

    @Test
    public void urlFormsAreBuiltAndRead() throws Exception {
        // constructUrl joins with ? or & depending on whether the URL already has a query, and
        // returns the URL unchanged for empty parameters.
        assertEquals("http://a.com/x?y=2", UrlUtil.constructUrl("http://a.com/x", "y=2"));
        assertEquals("http://a.com/x?q=1&y=2", UrlUtil.constructUrl("http://a.com/x?q=1", "y=2"));
        assertEquals("http://a.com/x", UrlUtil.constructUrl("http://a.com/x", ""));

        // formatRequestURL lowercases the scheme and host and drops the query. It removes the
        // scheme's default port (80 for http, 443 for https) but keeps any other port, such as
        // 8080.
        assertEquals("http://a.com/x", UrlUtil.formatRequestURL("HTTP://A.com:80/x?q=1"));
        assertEquals("https://a.com/x", UrlUtil.formatRequestURL("https://a.com:443/x"));
        assertEquals("http://a.com:8080/x", UrlUtil.formatRequestURL("http://a.com:8080/x"));
        assertEquals("https://a.com", UrlUtil.formatRequestURL("https://a.com?q=1"));

        // getParameter returns the first exact key match: a=1, not ab=2 or the later a=3. A key
        // with no value gives an empty string, and an absent key gives null.
        assertEquals("1", UrlUtil.getParameter("a=1&ab=2&a=3", "a"));
        assertEquals("", UrlUtil.getParameter("a=&b=2", "a"));
        assertNull(UrlUtil.getParameter("b=2", "a"));

        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("name", "Ann Lee");
        params.add("city", "東京");
        // Adding name again replaces the earlier value in its place, so the string starts with
        // name=Bo followed by city. The non-ASCII city is percent-encoded byte by byte.
        params.add("name", "Bo");
        assertEquals("name=Bo&city=%E6%9D%B1%E4%BA%AC", UrlUtil.parameters2String(params));

        params.add("note", "say \"hi\" \\ ok");
        // Quotes and backslashes must come out of parametersTojson as valid JSON that parses back
        // to the same text.
        assertEquals("say \"hi\" \\ ok", new JSONObject(UrlUtil.parametersTojson(params)).getString("note"));
        // The four-argument add attaches a file with a MIME type and a path, and addAll must carry
        // that path into the copy.
        params.add("photo", "", "image/png", "/sdcard/a.png");
        HttpRequestParamManager copy = new HttpRequestParamManager();
        copy.addAll(params);
        assertEquals("/sdcard/a.png", copy.getParam("photo").getFilePath());
    }

    @Test
    public void signsJoinTheSortedPairsAndTheKey() {
        HttpParams params = new HttpParams();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        // The keys are sorted and each key=value pair is joined with no separator, with the key
        // appended (first form) or prepended (second form). A null value is written as empty,
        // which is why c= appears.
        assertEquals("a=1b=2c=K", BTTools.getUpSign(params, "K"));
        assertEquals("Ka=1b=2c=", BTTools.getUpSign("K", params));
        // The expected value is the lowercase hex MD5 digest of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BTTools.getMD5("abc"));
    }
}
