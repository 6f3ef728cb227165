/*
 * Keeps one push registration, saved to preferences, and a single TCP socket to the server it
 * names. Every send runs on its own thread under the registration's lock: it reconnects when asked
 * or when no open socket exists, then writes the registration as one UTF-8 line. Each connect
 * starts a reader thread for that socket, and the reader turns the server's lines into
 * notifications on the main thread. Call start before report so the registration can be saved.
 */
package com.platform.onepush.service.stat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.platform.onepush.service.data.PushRegistration;
import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.notification.NotificationRegistry;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The connection to the game's push server: a TCP connection to the registration's ip and port
 * carrying one JSON text a line both ways. The registration is sent (and kept) when made and again
 * with each tap report; each line the server sends, {"receivedid": ..., "message": ...}, becomes a
 * notification.
 */
public class PushStatReporter {

    /**
     * Milliseconds a connect may take before it fails with an IOException, which send logs.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    private static final PushStatReporter instance = new PushStatReporter();

    /**
     * Doubles as the lock for the socket and the registration's fields, so sends and updates never
     * interleave.
     */
    private final PushRegistration registration = new PushRegistration();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Socket socket;

    public static PushStatReporter getInstance() {
        return instance;
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registers with the push server of the registration, and keeps it. */
    public void report(PushRegistration push) {
        synchronized (registration) {
            registration.copyFrom(push);
            if (context != null) {
                registration.saveToPrefs(context);
            }
        }
        // A new registration may name another server, so this send always reconnects.
        send(true);
    }

    /**
     * Reports what became of a pushed message (2: tapped), now or with the next registration.
     */
    public void report(String receivedId, int pushState, boolean now) {
        synchronized (registration) {
            registration.setReceivedId(receivedId);
            registration.setPushState(pushState);
        }
        // Without an ip no server has been registered yet, so the state only waits in the
        // registration.
        if (now && !TextUtils.isEmpty(registration.getIp())) {
            send(false);
        }
    }

    private void send(final boolean reconnect) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held across connect and write, so sends go out one at a time. A
                // report waits until a pending send finishes, which can take up to the connect
                // timeout.
                synchronized (registration) {
                    try {
                        if (reconnect || socket == null || socket.isClosed()) {
                            connect();
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write((registration.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } catch (IOException e) {
                        OnePushLog.d("push server unreachable: " + e);
                    }
                }
            }
        }, "onepush-send").start();
    }

    private void connect() throws IOException {
        // Closing the old socket ends its reader thread, whose readLine then throws and is logged.
        if (socket != null) {
            socket.close();
        }
        final Socket connection = new Socket();
        socket = connection;
        connection.connect(new InetSocketAddress(registration.getIp(), registration.getPort()), CONNECT_TIMEOUT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(connection);
            }
        }, "onepush-receive").start();
    }

    private void receive(Socket connection) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            // readLine returns null when the server closes the connection; a line that isn't a
            // JSON object throws and ends the loop the same way.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                final JSONObject pushed = new JSONObject(line);
                // optString gives "" when the id is missing. The id is also the notification's
                // tag, so a later message with the same id, or any two messages without one,
                // replace each other.
                final String id = pushed.optString("receivedid");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationRegistry.getInstance().notify(id, id, pushed.optString("message"), "");
                    }
                });
            }
        } catch (Exception e) {
            OnePushLog.d("push connection closed: " + e);
        }
    }
}
