/*
 * Stand-in for the game's own servers, which aren't here: one small HTTP server on this machine
 * that answers the routes the app calls, from what each request sends. Its port is a setting (the
 * system property "gameserver.port", 18080 when unset), and the app's settings
 * (assets/platform/game_config.json) point at it. Every request is kept, with the answer given, so
 * a run or a test can see what reached the server.
 *
 * Routes: the crash host (index.php takes a report, bugly/status says whether logs may be
 * uploaded now), tracking (c.gif takes signed records), the test platform's pay notice
 * (/phone/exchange/testa/<gn>/android takes the paid order's babel_orderid), the account platform's API (/sdk/)
 * and pages (/user/), answered by AccountServer for the apps registered with app().
 *
 * The push server is a TCP port of its own (system property "pushserver.port", 18081 when unset),
 * one JSON text a line both ways: a device sends its registration (and, with it, what became of a
 * pushed message); push() sends a registered device {"receivedid": ..., "message": ...}. Each line
 * received is kept as a request to the path "push".
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

public class GameServer {

    /** One request as the server saw it: its path, its fields (query and body) and the answer. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;
        public final String body;
        public String answer;

        Request(String path, Map<String, String> fields, String body) {
            this.path = path;
            this.fields = fields;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /** The account platform's accounts, codes and orders. */
    public final AccountServer accounts = new AccountServer();

    /** While true the crash host asks the app to keep its logs for later. */
    public volatile boolean crashHostBusy;

    private final String trackKey;
    private ServerSocket server;
    private ServerSocket pushServer;
    /** The connections of the devices registered for push, by uuid. */
    private final Map<String, OutputStream> devices = new ConcurrentHashMap<>();

    /**
     * @param trackKey the key that tracking records are signed with (track_key of the app's config)
     */
    public GameServer(String trackKey) {
        this.trackKey = trackKey;
    }

    /** Registers an app of the account platform with the key its requests are signed with. */
    public GameServer app(String appId, String appKey) {
        accounts.app(appId, appKey);
        return this;
    }

    public static int configuredPort() {
        return Integer.getInteger("gameserver.port", 18080);
    }

    public static int configuredPushPort() {
        return Integer.getInteger("pushserver.port", 18081);
    }

    public GameServer start(int port) throws IOException {
        server = listen(port, "gameserver", this::serve);
        return this;
    }

    public GameServer startPush(int port) throws IOException {
        pushServer = listen(port, "pushserver", this::servePush);
        return this;
    }

    private static ServerSocket listen(int port, String name, Consumer<Socket> serve) throws IOException {
        ServerSocket listening = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    new Thread(() -> serve.accept(socket), name + "-connection").start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
        return listening;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getPushPort() {
        return pushServer.getLocalPort();
    }

    public void stop() {
        for (ServerSocket listening : new ServerSocket[]{server, pushServer}) {
            try {
                if (listening != null) {
                    listening.close();
                }
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Pushes a message to a registered device.
     *
     * @return the message's id, or null when no device of that uuid is connected
     */
    public String push(String uuid, String message) {
        OutputStream out = devices.get(uuid);
        if (out == null) {
            return null;
        }
        String id = UUID.randomUUID().toString();
        try {
            synchronized (out) {
                out.write((new JSONObject().put("receivedid", id).put("message", message) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            return id;
        } catch (Exception e) {
            devices.remove(uuid);
            return null;
        }
    }

    /**
     * A device's connection: each line is its registration, signed with the MD5 of
     * "android#gn#platform#timestamp". A good one makes the device reachable by push().
     */
    private void servePush(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                JSONObject sent = new JSONObject(line);
                Map<String, String> fields = new TreeMap<>();
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, sent.optString(key));
                }
                Request request = new Request("push", fields, line);
                boolean signed = md5("android#" + fields.get("gn") + "#" + fields.get("platform") + "#" + fields.get("timestamp")).equals(fields.get("sign"));
                request.answer = signed ? "registered" : "sign error";
                if (signed) {
                    devices.put(fields.get("uuid"), s.getOutputStream());
                }
                requests.add(request);
            }
        } catch (Exception e) {
            System.err.println("pushserver: " + e);
        }
    }

    /** The requests that reached the path, oldest first. */
    public List<Request> requestsTo(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** One HTTP/1.1 request a connection. The path is taken as sent. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] line = readLine(in).split(" ");
            int length = 0;
            String type = null;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String name = header.substring(0, header.indexOf(':')).trim().toLowerCase();
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equals("content-length")) {
                    length = Integer.parseInt(value);
                } else if (name.equals("content-type")) {
                    type = value;
                }
            }
            byte[] raw = new byte[length];
            in.readFully(raw);
            String target = line[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> fields = new TreeMap<>();
            parse(q < 0 ? null : target.substring(q + 1), true, fields);
            // A form body is URL-encoded; a plain one ("&k=v..." from the crash reporter) is
            // taken as it is.
            parse(body, type == null || !type.startsWith("text/plain"), fields);
            Request request = new Request(path, fields, body);
            request.answer = answer(request);
            requests.add(request);
            byte[] out = request.answer.getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            String contentType = request.answer.startsWith("<") ? "text/html" : "application/json";
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType + "; charset=utf-8\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            System.err.println("gameserver: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    protected String answer(Request request) {
        switch (request.path) {
            case "/index.php":
                return "{\"code\":0,\"received\":" + request.fields.size() + "}";
            case "/bugly/status":
                return "{\"code\":" + (crashHostBusy ? 1 : 0) + "}";
            case "/c.gif":
                return track(request.fields);
            default:
                if (request.path.startsWith("/phone/exchange/testa/")) {
                    String orderId = request.fields.get("babel_orderid");
                    return orderId == null || orderId.isEmpty() ? "{\"code\":1,\"msg\":\"no order\"}"
                            : "{\"code\":0,\"orderid\":" + JSONObject.quote(orderId) + "}";
                }
                if (request.path.startsWith("/sdk/") || request.path.startsWith("/user/")) {
                    return accounts.answer(request.path, request.fields, "127.0.0.1:" + getPort());
                }
                return "{\"code\":404,\"msg\":\"no route " + request.path + "\"}";
        }
    }

    /** Tracking takes records whose sign c is the MD5 of the sorted pairs followed by the key. */
    private String track(Map<String, String> fields) {
        String c = fields.get("c");
        Map<String, String> signed = new TreeMap<>(fields);
        signed.remove("c");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (c == null || !c.equals(md5(text + trackKey))) {
            return "{\"code\":1,\"msg\":\"sign error\"}";
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String text, boolean encoded, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(encoded ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                    encoded ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
    }
}
