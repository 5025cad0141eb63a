/*
 * Stand-in for the outside push service, which can't be had here: a small HTTP server that checks
 * each push request, answers as the service does and prints one line a request. Start it with the
 * port as its argument.
 */
package push;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class PushServer {

    /** Every request received, in order, for a test in the same JVM to read. */
    public static final List<JSONObject> RECEIVED = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final AtomicLong TASK_IDS = new AtomicLong();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Serves every path on localhost at the port; 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            JSONObject request = JSONObject.fromObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            RECEIVED.add(request);
            byte[] reply = reply(request).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("push stand-in listens on port " + server.getAddress().getPort());
        return server;
    }

    private static JSONObject reply(JSONObject request) {
        JSONObject payload = child(request, "payload");
        JSONObject alert = child(child(payload, "aps"), "alert");
        JSONObject body = child(payload, "body");
        String title = payload.has("aps") ? alert.optString("title") : body.optString("title");
        JSONObject data = new JSONObject();
        if (StringUtils.isEmpty(request.optString("appkey"))) {
            fail(data, 2000, "appkey is missing");
        } else if (StringUtils.split(request.optString("device_tokens"), ',').length == 0) {
            fail(data, 2001, "no device token");
        } else if (payload.has("aps") ? alert.isEmpty() : StringUtils.isEmpty(title) || StringUtils.isEmpty(body.optString("text"))) {
            fail(data, 2002, payload.has("aps") ? "alert is missing" : "title or text is missing");
        } else if (!expiresLater(child(request, "policy").optString("expire_time"))) {
            fail(data, 2003, "expire_time is not ahead");
        } else {
            data.put("task_id", "task" + TASK_IDS.incrementAndGet());
        }
        JSONObject reply = new JSONObject();
        reply.put("ret", data.has("error_code") ? "FAIL" : "SUCCESS");
        reply.put("data", data);
        System.out.println("push appkey=" + request.optString("appkey") + " tokens=" + request.optString("device_tokens") + " title=" + title + " -> " + reply);
        return reply;
    }

    private static boolean expiresLater(String expireTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expireTime).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static void fail(JSONObject data, int errorCode, String errorMsg) {
        data.put("error_code", errorCode);
        data.put("error_msg", errorMsg);
    }

    private static JSONObject child(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        return child == null ? new JSONObject() : child;
    }
}
