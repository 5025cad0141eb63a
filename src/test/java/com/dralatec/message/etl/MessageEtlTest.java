/*
 * Integration test for the message job. In @BeforeClass it starts a PushServer on a free port,
 * loads the real Spring context, fills MariaDB with a fixed set of users, doctors, patients and
 * messages, and runs the job once. Each test then checks either the requests PushServer recorded,
 * matched by app key and title, or the type and status left in the message table. One test inserts
 * more messages and runs the job again, so the other tests accept its title among the requests in
 * whatever order JUnit runs them.
 */
package com.dralatec.message.etl;

import com.dralatec.muscle.common.model.Message;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs the job as Main joins it, against MariaDB and the push stand-in, over one set of users and
 * messages: the job pushes the due messages, polls again, finds nothing and sleeps.
 */
public class MessageEtlTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Fixed once per class, so every time in the rows and in the assertions is measured from the
     * same instant.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * The test expects requests under these four app keys, one for each app and platform.
     */
    private static final String DOCTOR_ANDROID = "doctor-android-appkey";
    private static final String DOCTOR_IOS = "doctor-ios-appkey";
    private static final String PATIENT_ANDROID = "patient-android-appkey";
    private static final String PATIENT_IOS = "patient-ios-appkey";
    private static JdbcTemplate jdbc;
    private static MessageEtl messageEtl;

    @BeforeClass
    public static void runJob() throws Exception {
        // Port 0 takes a free port. push.url is set from the port the server got, before the
        // context is built.
        HttpServer pushServer = PushServer.start(0);
        System.setProperty("push.url", "http://localhost:" + pushServer.getAddress().getPort() + "/api/send");
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
        DataSource dataSource = context.getBean(DataSource.class);
        // Creates the tables from schema.sql, then empties them, so every run starts from only the
        // rows below.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
        jdbc = new JdbcTemplate(dataSource);
        for (String table : Arrays.asList("message", "user", "doctor", "patient")) {
            jdbc.update("delete from " + table);
        }
        // Doctors 11 to 16 and patients 21 to 25 share ids with these users. User 15 (os "web"),
        // users 16 and 25 (empty token) and user 24 (null os) show which devices get no push.
        jdbc.update("insert into user (id, os, device_token) values (11, 'android', 'dac'), (12, 'ios', 'dic'), (13, 'android', 'dan'), (14, 'ios', 'din'), (15, 'web', 'dw'), (16, 'android', ''),"
                + " (21, 'android', 'pa1'), (22, 'android', 'pa2'), (23, 'ios', 'pi'), (24, null, 'pn'), (25, 'ios', '')");
        // Users 11, 12 and 16 are certified, but 16 has no token, so only dac and dic can receive
        // "certified".
        jdbc.update("insert into doctor (id, certification) values (11, 1), (12, 1), (13, 0), (14, 0), (15, 0), (16, 1)");
        jdbc.update("insert into patient (id) values (21), (22), (23), (24), (25)");
        // Unless noted, each message was due a second ago and was created a day ago, so its
        // seven-day expiry is still ahead. "unknown" has a person type that no audience uses,
        // "expired" was created eight days ago, "later" is due tomorrow and "sent" is already
        // marked sent.
        insertMessage("all", 1, Message.TYPE_AFTER, NOW - 1000, NOW - DAY);
        insertMessage("patients", 2, Message.TYPE_AFTER, NOW - 1000, NOW - DAY);
        insertMessage("doctors", 3, Message.TYPE_AFTER, NOW - 1000, NOW - DAY);
        insertMessage("certified", 4, Message.TYPE_AFTER, NOW - 1000, NOW - DAY);
        insertMessage("not certified", 5, Message.TYPE_AFTER, NOW - 1000, NOW - DAY);
        insertMessage("unknown", 9, Message.TYPE_AFTER, NOW - 1000, NOW - DAY);
        insertMessage("expired", 3, Message.TYPE_AFTER, NOW - 1000, NOW - 8 * DAY);
        insertMessage("later", 2, Message.TYPE_AFTER, NOW + DAY, NOW - DAY);
        insertMessage("sent", 2, Message.TYPE_NOW, NOW - 1000, NOW - DAY);

        messageEtl = context.getBean(MessageEtl.class);
        runUntilItRests();
    }

    /** Starts the job on a thread of its own and waits until it sleeps. */
    private static void runUntilItRests() throws InterruptedException {
        // The catch restores the interrupt flag when the job's sleep is interrupted, which ends
        // the thread quietly.
        Thread etl = new Thread(() -> {
            try {
                messageEtl.process();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A daemon, so the JVM can exit while the job still loops; nothing else stops it.
        etl.setDaemon(true);
        etl.start();
        // The job sleeps only once a poll finds nothing or fails.
        long deadline = System.currentTimeMillis() + 60000;
        // An empty stack trace means the thread has not started or has ended; otherwise the name
        // of the top frame tells whether it is in sleep. After 60 seconds the assertion fails.
        while (etl.getStackTrace().length == 0 || !"sleep".equals(etl.getStackTrace()[0].getMethodName())) {
            assertTrue("the job did not come to rest", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }

    /**
     * type and status get the same value. This works because TYPE_AFTER and STATUS_AFTER are both
     * 2, and TYPE_NOW and STATUS_NOW are both 1.
     */
    private static void insertMessage(String title, Integer personType, Integer typeAndStatus, long pushAt, long createAt) {
        jdbc.update("insert into message (title, content, type, status, notice_status, person_type, push_at, create_at) values (?, ?, ?, ?, ?, ?, ?, ?)",
                title, title + " content", typeAndStatus, typeAndStatus, Message.HAVE_NOTICE, personType, pushAt, createAt);
    }

    /** The device tokens of each request that went out under the app key with the title. */
    private static List<String> tokens(String appKey, String title) {
        // A message pushed twice under one key shows up as two entries, which is how the tests
        // check that each audience gets it only once.
        List<String> tokens = new ArrayList<>();
        for (JSONObject request : requests()) {
            if (appKey.equals(request.getString("appkey")) && title.equals(title(request))) {
                tokens.add(request.getString("device_tokens"));
            }
        }
        return tokens;
    }

    private static List<JSONObject> requests() {
        // Iterating a synchronizedList needs the list's own lock, so it is copied under that lock
        // while PushServer may still be adding to it.
        synchronized (PushServer.RECEIVED) {
            return new ArrayList<>(PushServer.RECEIVED);
        }
    }

    private static String title(JSONObject request) {
        JSONObject payload = request.getJSONObject("payload");
        // iOS requests carry the title under aps.alert, Android requests under body.
        return payload.has("aps") ? payload.getJSONObject("aps").getJSONObject("alert").getString("title") : payload.getJSONObject("body").getString("title");
    }

    private static List<Integer> typeAndStatus(String title) {
        // Looks up by title, so titles must be unique; queryForObject throws when no row or
        // several rows match.
        return jdbc.queryForObject("select type, status from message where title = ?", (row, i) -> Arrays.asList(row.getInt(1), row.getInt(2)), title);
    }

    @Test
    public void pushesEachPersonTypeToItsAudienceOnce() {
        List<String> none = Collections.emptyList();
        // One request per app key, with comma-joined tokens and a trailing comma, listing only
        // that app's users on that platform who have a non-empty token.
        assertEquals(Arrays.asList("dac,dan,"), tokens(DOCTOR_ANDROID, "all"));
        assertEquals(Arrays.asList("dic,din,"), tokens(DOCTOR_IOS, "all"));
        assertEquals(Arrays.asList("pa1,pa2,"), tokens(PATIENT_ANDROID, "all"));
        assertEquals(Arrays.asList("pi,"), tokens(PATIENT_IOS, "all"));

        assertEquals(none, tokens(DOCTOR_ANDROID, "patients"));
        assertEquals(none, tokens(DOCTOR_IOS, "patients"));
        assertEquals(Arrays.asList("pa1,pa2,"), tokens(PATIENT_ANDROID, "patients"));
        assertEquals(Arrays.asList("pi,"), tokens(PATIENT_IOS, "patients"));

        assertEquals(Arrays.asList("dac,dan,"), tokens(DOCTOR_ANDROID, "doctors"));
        assertEquals(Arrays.asList("dic,din,"), tokens(DOCTOR_IOS, "doctors"));
        assertEquals(none, tokens(PATIENT_ANDROID, "doctors"));
        assertEquals(none, tokens(PATIENT_IOS, "doctors"));

        // Certified means 11 and 12, since 16 has no token. Not certified means 13 and 14, while
        // 15 runs "web" and gets nothing.
        assertEquals(Arrays.asList("dac,"), tokens(DOCTOR_ANDROID, "certified"));
        assertEquals(Arrays.asList("dic,"), tokens(DOCTOR_IOS, "certified"));
        assertEquals(Arrays.asList("dan,"), tokens(DOCTOR_ANDROID, "not certified"));
        assertEquals(Arrays.asList("din,"), tokens(DOCTOR_IOS, "not certified"));
        for (String appKey : Arrays.asList(PATIENT_ANDROID, PATIENT_IOS)) {
            assertEquals(none, tokens(appKey, "certified"));
            assertEquals(none, tokens(appKey, "not certified"));
        }

        // No other title may reach PushServer: "unknown", "later", "sent" and "no person type"
        // must send nothing. "before failure" is allowed because its test may run first.
        for (JSONObject request : requests()) {
            assertTrue(title(request), Arrays.asList("all", "patients", "doctors", "certified", "not certified", "expired", "before failure").contains(title(request)));
        }
    }

    @Test
    public void pushesDoctorsBeforePatientsForPersonTypeOne() {
        List<String> appKeys = new ArrayList<>();
        for (JSONObject request : requests()) {
            if ("all".equals(title(request))) {
                appKeys.add(request.getString("appkey"));
            }
        }
        // For one message, both doctor apps come first, Android before iOS, and then both patient
        // apps.
        assertEquals(Arrays.asList(DOCTOR_ANDROID, DOCTOR_IOS, PATIENT_ANDROID, PATIENT_IOS), appKeys);
    }

    @Test
    public void requestCarriesTheMessageInEachPlatformsForm() {
        // The expected expire_time is createAt, a day ago, plus seven days, formatted with
        // PushServiceImpl's pattern.
        String expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(NOW - DAY + 7 * DAY));
        for (JSONObject request : requests()) {
            if ("patients".equals(title(request))) {
                JSONObject payload = request.getJSONObject("payload");
                boolean android = PATIENT_ANDROID.equals(request.getString("appkey"));
                JSONObject body = android ? payload.getJSONObject("body") : payload.getJSONObject("aps").getJSONObject("alert");
                assertEquals("patients content", body.getString(android ? "text" : "body"));
                // Android requests are expected with production_mode "true" and iOS requests with
                // "false".
                assertEquals(android ? "true" : "false", request.getString("production_mode"));
                assertEquals("listcast", request.getString("type"));
                assertEquals(expireTime, request.getJSONObject("policy").getString("expire_time"));
            }
        }
    }

    @Test
    public void savesDueMessagesAsSentAndLeavesTheOthers() {
        List<Integer> sent = Arrays.asList(Message.TYPE_NOW, Message.STATUS_NOW);
        // "unknown" and "expired" must count as sent, even though the first reached nobody and
        // PushServer refused the second.
        for (String title : Arrays.asList("all", "patients", "doctors", "certified", "not certified", "unknown", "expired")) {
            assertEquals(title, sent, typeAndStatus(title));
        }
        assertEquals(Arrays.asList(Message.TYPE_AFTER, Message.STATUS_AFTER), typeAndStatus("later"));
        assertEquals(sent, typeAndStatus("sent"));
    }

    @Test
    public void failReplyIsLoggedAndTheBatchGoesOn() {
        // The expire_time of "expired" is a day past, so PushServer answers each of its requests
        // with FAIL. Both doctor requests must still go out, and the message must still be marked
        // sent.
        assertEquals(Arrays.asList("dac,dan,"), tokens(DOCTOR_ANDROID, "expired"));
        assertEquals(Arrays.asList("dic,din,"), tokens(DOCTOR_IOS, "expired"));
        assertEquals(Arrays.asList(Message.TYPE_NOW, Message.STATUS_NOW), typeAndStatus("expired"));
    }

    @Test
    public void savesTheMessagesPushedBeforeAFailure() throws Exception {
        // "before failure" is created now, so it is due and unexpired. "no person type" has a null
        // person_type, which the test expects to make this poll fail without undoing the save of
        // the message pushed before it.
        insertMessage("before failure", 2, Message.TYPE_AFTER, NOW - 1000, NOW);
        insertMessage("no person type", null, Message.TYPE_AFTER, NOW - 1000, NOW - 9 * DAY);
        runUntilItRests();
        assertEquals(Arrays.asList("pa1,pa2,"), tokens(PATIENT_ANDROID, "before failure"));
        assertEquals(Arrays.asList(Message.TYPE_NOW, Message.STATUS_NOW), typeAndStatus("before failure"));
        // "no person type" is expected to stay waiting.
        assertEquals(Arrays.asList(Message.TYPE_AFTER, Message.STATUS_AFTER), typeAndStatus("no person type"));
    }
}
