/*
 * Checks that HainaReport sends stored tracking records to the tracking host. Two records are put
 * in the DBCipherManager store, a local server takes the config's track_key, and init must send
 * both records in one /c.gif request. The rows are then removed from the store once they are sent.
 * The config is loaded in @Before, because both the server key and each record's url and appid
 * come from it.
 */
package com.platform.main.sdk.haina;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import newsdk.base.GameConfigObject;
import standin.GameServer;
import testsupport.Engine;

@RunWith(RobolectricTestRunner.class)
public class HainaReportTest {

    private GameServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).get();
        // Loads the properties that track_key, track_host and gn are read from.
        GameConfigObject.getInstance().getProperties(activity);
        server = new GameServer(GameConfigObject.getInstance().get("track_key")).start(GameServer.configuredPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HainaBean record(String content) {
        HainaBean bean = new HainaBean();
        bean.setTimestamp("1");
        // Each record is sent to track_host plus "/c.gif?" under the gn app id.
        bean.setUrl(GameConfigObject.getInstance().get("track_host") + "/c.gif?");
        bean.setAppid(GameConfigObject.getInstance().get("gn"));
        bean.setContent(content);
        return bean;
    }

    @Test
    public void storedRecordsAreSentSignedInOneBatchAndDroppedOnceSent() throws Exception {
        DBCipherManager store = new DBCipherManager(activity);
        store.insertData(record("[\"TakeSample|1\"]"));
        store.insertData(record("[\"TakeSample|2\"]"));

        HainaReport.getInstance().init(activity);

        // records of other test classes' reporters may reach this server too: take this test's own
        Engine.await("tracking request", 5000, () -> server.requestsTo("/c.gif").stream().anyMatch(r -> r.fields.get("data").contains("TakeSample")));
        GameServer.Request request = server.requestsTo("/c.gif").stream().filter(r -> r.fields.get("data").contains("TakeSample")).findFirst().get();
        // The server's code 0 reply shows the request was accepted with the configured key.
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", request.answer);
        assertEquals("unitygar", request.fields.get("appId"));
        JSONArray data = new JSONArray(request.fields.get("data"));
        // Both records arrive in one batch, in the order they were inserted.
        assertEquals("TakeSample|1", data.getString(0));
        assertEquals("TakeSample|2", data.getString(1));

        // The rows are removed only after sending, so this waits until the store is empty.
        Engine.await("rows dropped", 5000, () -> store.queryAllData().isEmpty());
    }
}
