/*
 * Builds one JSON push request from the arguments and POSTs it with java.net.http, returning the
 * reply body. The appKey and url fields are per-bean state that every call shares, so both setters
 * must have run before the first push. The platform picks the payload shape, and the two times
 * make up the delivery policy. The method lets only IOException out, because it turns an
 * interrupted send into one.
 */
package com.dralatec.common.util.notice;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

/**
 * Posts a push to the push service at url under one app's key; each app and platform has its own
 * bean.
 */
public class PushServiceImpl implements NoticeUtil {

    /**
     * Times are formatted in the JVM's default time zone; the test expects this exact pattern in
     * policy.expire_time.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * One client per bean, reused for every push; a built HttpClient is immutable and can send
     * many requests.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private String appKey;
    /**
     * Endpoint the request is POSTed to. Inside pushMessaeForList the url argument, which goes
     * into the Android body, shadows this field.
     */
    private String url;

    /**
     * Sends one request for the comma-joined device tokens and returns the reply's body as it is.
     * The payload takes the Android form for "android" and the iOS form otherwise.
     */
    public String pushMessaeForList(String platform, String displayType, String type, String deviceTokens, String ticker, String title, String text, String afterOpen, String url, String activity, String custom, String sound, Long startTime, String outBizNo, String productionMode, Long expireTime, String description) throws IOException {
        JSONObject payload = new JSONObject();
        // Any other value, including "ios" or null, takes the aps form, which carries only title
        // and text and drops ticker, afterOpen, url, activity, custom and displayType.
        if ("android".equals(platform)) {
            JSONObject body = new JSONObject();
            body.put("ticker", ticker);
            body.put("title", title);
            body.put("text", text);
            body.put("after_open", afterOpen);
            body.put("url", url);
            body.put("activity", activity);
            body.put("custom", custom);
            payload.put("display_type", displayType);
            payload.put("body", body);
        } else {
            JSONObject alert = new JSONObject();
            alert.put("title", title);
            alert.put("body", text);
            JSONObject aps = new JSONObject();
            aps.put("alert", alert);
            payload.put("aps", aps);
        }
        // A new formatter per call, because a SimpleDateFormat must not be shared between threads.
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        JSONObject policy = new JSONObject();
        // start_time is optional and left out when null. expireTime gets no such check, so a null
        // value fails on unboxing with a NullPointerException.
        if (startTime != null) {
            policy.put("start_time", timeFormat.format(new Date(startTime)));
        }
        policy.put("expire_time", timeFormat.format(new Date(expireTime)));
        JSONObject request = new JSONObject();
        request.put("appkey", appKey);
        request.put("timestamp", String.valueOf(System.currentTimeMillis()));
        request.put("type", type);
        request.put("device_tokens", deviceTokens);
        request.put("payload", payload);
        request.put("policy", policy);
        request.put("production_mode", productionMode);
        request.put("description", description);
        // this.url, not the argument: URI.create throws on a null or malformed endpoint.
        HttpRequest post = HttpRequest.newBuilder(URI.create(this.url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(request.toString(), StandardCharsets.UTF_8))
                .build();
        try {
            // send returns for any HTTP status, so an error reply's body comes back just like a
            // success.
            return httpClient.send(post, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, then rethrows it as the
            // IOException the interface declares.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(e.getMessage());
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
