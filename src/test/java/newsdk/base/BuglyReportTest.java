package newsdk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameServer;
import testsupport.Engine;

@RunWith(RobolectricTestRunner.class)
public class BuglyReportTest {

    private GameServer server;
    private Activity activity;
    private File dir;
    /** While true the crash host drops each upload (kept in refused) without an answer. */
    private volatile boolean uploadsRefused;
    /**
     * The server's answer code adds to this list while the test thread streams over it in await,
     * so a copy-on-write list lets both run without locking.
     */
    private final List<String> refused = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).get();
        GameConfigObject.getInstance().getProperties(activity);
        server = new GameServer("") {
            @Override
            protected String answer(Request request) {
                // Only uploads are refused; /bugly/status is still answered, so the report goes on
                // to try each upload.
                if (uploadsRefused && request.path.equals("/index.php")) {
                    refused.add(request.body);
                    throw new IllegalStateException("upload refused");
                }
                return super.answer(request);
            }
        }.start(GameServer.configuredPort());
        // Taken from BuglyReport itself, so the test files land where checkLogFile looks for them.
        dir = new File(BuglyReport.getBuglyDir(activity));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void write(File file, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    private GameServer.Request dumpReport(String name) {
        // String.valueOf turns a missing dumpfile field into "null" rather than throwing; get()
        // fails the test when no upload matches.
        return server.requestsTo("/index.php").stream().filter(r -> String.valueOf(r.fields.get("dumpfile")).endsWith(name)).findFirst().get();
    }

    @Test
    public void storedDumpsAndLogsAreUploadedWhenTheCrashHostAsks() throws Exception {
        byte[] dump = {0, 1, 2, (byte) 0xff};
        write(new File(dir, "100.dmp"), dump);
        write(new File(dir, "100.logcat"), "logcat".getBytes());
        write(new File(dir, "050.dmp"), dump);
        write(new File(dir, "150.dmp"), dump);
        write(new File(dir, "200.log"), "content=old".getBytes());

        new BuglyReport(activity).checkLogFile();

        // Four uploads: the three dumps and the one log.
        Engine.await("uploads", 5000, () -> server.requestsTo("/index.php").size() >= 4);
        // One status request per checkLogFile call.
        assertEquals(1, server.requestsTo("/bugly/status").size());
        GameServer.Request dumpReport = dumpReport("100.dmp");
        assertEquals("cpp", dumpReport.fields.get("env"));
        assertEquals("unitygar", dumpReport.fields.get("gn"));
        assertArrayEquals(dump, Base64.decode(dumpReport.fields.get("minidump"), Base64.DEFAULT));
        assertEquals("logcat", new String(Base64.decode(dumpReport.fields.get("devicelog"), Base64.DEFAULT)));
        // Only 100.dmp has a matching 100.logcat, so the other dumps carry no device log.
        assertNull(dumpReport("050.dmp").fields.get("devicelog"));
        assertNull(dumpReport("150.dmp").fields.get("devicelog"));
        // Index 3 expects the log to be uploaded after the three dumps; its content field comes
        // from the file's "content=old".
        assertEquals("old", server.requestsTo("/index.php").get(3).fields.get("content"));
        // A sent log is deleted, while a sent dump is renamed with a .sended suffix.
        Engine.await("files handled", 2000, () -> !new File(dir, "200.log").exists());
        assertTrue(new File(dir, "100.dmp.sended").exists());
    }

    @Test
    public void aDumpAndALogStayWhenTheirUploadFails() throws Exception {
        uploadsRefused = true;
        write(new File(dir, "300.dmp"), new byte[]{1});
        write(new File(dir, "400.log"), "content=kept".getBytes());

        new BuglyReport(activity).checkLogFile();

        Engine.await("uploads tried", 5000, () -> refused.stream().anyMatch(body -> body.contains("content=kept")));
        // Gives any handling after the refused upload time to finish before checking that both
        // files stayed.
        Thread.sleep(300);
        assertTrue(new File(dir, "300.dmp").exists());
        assertTrue(new File(dir, "400.log").exists());
    }

    @Test
    public void aBugIsKeptForLaterWhileTheCrashHostIsBusy() throws Exception {
        server.crashHostBusy = true;

        new BuglyReport(activity).submitBug(new JSONObject().put("content", "content=late"));

        Engine.await("saved log", 5000, () -> dir.list((d, name) -> name.endsWith(".log")).length == 1);
        File saved = dir.listFiles((d, name) -> name.endsWith(".log"))[0];
        // The saved log holds the bug's content followed by a cts parameter.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("content=late&cts="));
        assertTrue(server.requestsTo("/index.php").isEmpty());
    }

    @Test
    public void aCrashIsReportedAtMostSixTimesADay() {
        for (int i = 0; i < 6; i++) {
            assertTrue(BuglyReport.isBugNeedSend(activity, "java.lang.IllegalStateException: x"));
        }
        // The seventh report of the same message is refused.
        assertFalse(BuglyReport.isBugNeedSend(activity, "java.lang.IllegalStateException: x"));
        // A different message has its own count.
        assertTrue(BuglyReport.isBugNeedSend(activity, "another crash"));
    }
}
