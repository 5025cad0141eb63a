/*
 * Polls the message table for messages whose push time has come and sends each one as a list push
 * to the Android and iOS devices of a user group picked by its person type. process loops forever:
 * getMessages loads a batch of due messages, then processMessages calls noticePush on them in
 * order and saves them with type TYPE_NOW and status STATUS_NOW in one update. noticePush turns
 * doctor or patient ids into users, joins their device tokens per platform into comma-separated
 * strings and hands each string to one of four NoticeUtil senders. The service fields must be set
 * through their setters before process starts.
 */
package com.dralatec.message.etl;

import com.gemantic.common.exception.ServiceDaoException;
import com.gemantic.common.exception.ServiceException;
import com.gemantic.common.util.StringUtil;
import com.dralatec.common.util.notice.NoticeUtil;
import com.dralatec.message.etl.util.DynamicUtil;
import com.dralatec.muscle.common.model.Message;
import com.dralatec.muscle.common.service.MessageService;
import com.dralatec.muscle.common.service.UserMessageService;
import com.dralatec.muscle.main.model.Doctor;
import com.dralatec.muscle.main.model.User;
import com.dralatec.muscle.main.service.DoctorService;
import com.dralatec.muscle.main.service.PatientService;
import com.dralatec.muscle.main.service.UserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Per-poll data lives only in locals, so the shared state is the injected services and the four
 * push senders. Running process on two threads at once would let both polls pick the same due
 * messages before either thread saves them, because a message is only saved after its pushes
 * return.
 */
public class MessageEtl {

    /**
     * Second bound of the id query in getMessages, paired with a first bound of 0. Due messages
     * beyond it stay in the table for a later poll, and because process polls again at once after
     * a non-empty batch, a backlog is worked through batch after batch without the 30-second wait.
     */
    private static final int TASK_LEN = 100;
    /**
     * 30 * 1000 is computed in int and widened to long, giving 30,000 ms. process waits this long
     * after an empty poll and after any failure other than an interruption.
     */
    private static final long SLEEP_MILLISECOND = 30 * 1000;
    /**
     * The logger is named "autoScan" rather than after this class, so these lines appear under
     * that name in the logging configuration.
     */
    private static final Log log = LogFactory.getLog("autoScan");
    /**
     * The four NoticeUtil fields share one type, so when several NoticeUtil beans exist Spring
     * matches each field to a bean by its field name; renaming a field changes which sender it
     * receives. This one and iosPushServiceImpl carry the patient pushes: person type 2 and the
     * patient half of type 1.
     */
    @Autowired
    private NoticeUtil androidPushServiceImpl;
    @Autowired
    private NoticeUtil iosPushServiceImpl;
    /**
     * Not injected by annotation; it is set through setMessageService. While it is null,
     * getMessages catches the NullPointerException and returns an empty list, so process only
     * sleeps and polls again.
     */
    private MessageService messageService;
    /**
     * Set through setUserService. Each recipient id list is turned into users here, and every user
     * is then fetched again one by one inside the token loops.
     */
    private UserService userService;
    private UserMessageService userMessageService;
    /**
     * This field and doctorIosPushServiceImpl carry every doctor-directed push: person types 3, 4
     * and 5 and the doctor half of type 1.
     */
    @Autowired
    private NoticeUtil doctorAndroidPushServiceImpl;
    @Autowired
    private NoticeUtil doctorIosPushServiceImpl;
    /**
     * Set through setDoctorService; supplies all doctor ids for types 1 and 3 and the
     * condition-matched doctor ids for types 4 and 5.
     */
    private DoctorService doctorService;
    /**
     * Set through setPatientService; supplies every patient id for types 1 and 2.
     */
    private PatientService patientService;
    /**
     * Read only by processMessages, which writes it into a log line; the waits in process use
     * SLEEP_MILLISECOND, so changing this value does not change the polling pace.
     */
    private Long interval = 2000L;

    /**
     * Runs on the calling thread until it is interrupted and never returns normally. Each pass
     * polls once, handles what it found and starts again straight away when the batch was not
     * empty.
     */
    public void process() throws InterruptedException {
        // The loop has no exit condition; the way out is an InterruptedException, raised by one of
        // the sleeps or rethrown by the catch below.
        for (; ; ) {
            try {
                log.info("etl is start!");
                List<Message> messages = getMessages();
                log.info("======" + messages);
                // After the sleep, control still falls through to processMessages, which only logs
                // for an empty list.
                if (CollectionUtils.isEmpty(messages)) {
                    log.info("messages etl not get any id ,sleep " + SLEEP_MILLISECOND + " ms ");
                    Thread.sleep(SLEEP_MILLISECOND);
                }
                processMessages(messages);
            } catch (InterruptedException e) {
                // Rethrown ahead of the Throwable catch so an interrupt ends the loop instead of
                // being swallowed and turned into another 30-second wait.
                throw e;
            } catch (Throwable t) {
                // Any other failure, such as a push sender throwing or a null service field, is
                // printed and followed by a 30-second pause. Messages that processMessages left
                // unsaved still match the query and are picked up on the next poll.
                t.printStackTrace();
                // This sleep runs inside the catch block, so an InterruptedException thrown here
                // is not caught again and ends process.
                Thread.sleep(SLEEP_MILLISECOND);
                log.error("process goods bytime status error ,sleep " + t.getMessage());
            }
        }
    }

    /**
     * Returns the due messages for one poll, or an empty list when none are due or when a lookup
     * throws. Errors are swallowed here, so a database failure looks to process like an idle poll
     * and leads to the 30-second sleep.
     */
    private List<Message> getMessages() {
        log.info("look here!!!!");
        List<Message> messages = new ArrayList<>();
        // Read once per poll, so every candidate row is compared against the same instant, in
        // milliseconds since the epoch.
        Long current = System.currentTimeMillis();
        Map<String, Object> conditions = new HashMap<String, Object>();
        // processMessages changes type and status after pushing, so a message that has been handled
        // no longer matches these two conditions and is not picked again.
        conditions.put("type", Message.TYPE_AFTER);
        conditions.put("status", Message.STATUS_AFTER);
        // The query matches notice_status against HAVE_NOTICE, while noticePush checks NOTICE_YES
        // before sending; a polled message reaches its recipients only when its notice status also
        // equals NOTICE_YES.
        conditions.put("notice_status", Message.HAVE_NOTICE);
        conditions.put("push_at & <=", current);
        conditions.put("@query", "id");
        // With create_at descending, the newest due messages fill the batch first, so when more
        // than TASK_LEN are due the older ones wait for the following polls.
        conditions.put("@order", "create_at desc");
        conditions.put("@table", " message ");
        try {
            // Only ids come back from this dynamic query; the full rows are loaded in a second
            // call with getObjectsByIds.
            List<Long> ids = messageService.getIdsByDynamicCondition(Message.class, conditions, 0, TASK_LEN);
            // An empty id list skips getObjectsByIds, so no lookup is made with an empty id list.
            if (CollectionUtils.isEmpty(ids)) {
                log.info("not ger any process message ");
            } else {
                // If this call throws after ids were found, messages is still the empty list
                // created above and the poll looks empty to process.
                messages = messageService.getObjectsByIds(ids);
                log.info("get process messages is " + messages.size());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            log.error(t);
        }
        return messages;
    }

    /**
     * Pushes every message first and then saves the new type and status for the whole list in one
     * call. If a push throws, only the messages pushed before it are saved as sent; the failed
     * message and the rest of the batch come back on the next poll.
     */
    private void processMessages(List<Message> messages) throws ServiceException, ServiceDaoException, InterruptedException, IOException {
        log.info("hello world!!!");
        if (CollectionUtils.isEmpty(messages)) {
            log.info("no query messages ");
        } else {
            log.info(interval + " will query messages size is " + messages.size());
            // Messages are handled strictly in list order, so a slow push or a large recipient
            // group for one message delays every later message in the batch.
            for (Message message : messages) {
                // The id is handed to noticePush, which reloads the message by it to read the
                // create time used for the push end time.
                Long id = message.getId();
                //到达推送时间
                try {
                    // Each call can send up to four pushes and makes one user lookup per
                    // recipient, so a single message to a large group can take a long time.
                    noticePush(message, id);
                } catch (Throwable t) {
                    // indexOf finds the first element equal to the failed message. With five
                    // messages and a failure on the third, it returns 2 and subList(0, 2) saves
                    // the first two, which already carry the new type and status; a failure on the
                    // first message saves an empty sublist.
                    messageService.updateList(messages.subList(0, messages.indexOf(message)));
                    // Rethrown so process logs it and sleeps; the unsaved messages keep their old
                    // type and status and are due again on the next poll.
                    throw t;
                }
                log.info("push push push message id is :" + id);
                // Set only after noticePush returned. A push whose reply had a ret other than
                // SUCCESS but did carry a data field does not throw, so it counts as done and the
                // message is not polled again.
                message.setType(Message.TYPE_NOW);
                message.setStatus(Message.STATUS_NOW);
            }
            // One save for the whole batch, made after every push has gone out. Rows this call
            // does not store keep their old values, so those messages are pushed again on the next
            // poll.
            messageService.updateList(messages);
        }
    }

    /**
     * Sends one message to the devices of the group picked by its person type: 1 all doctors and
     * then all patients, 2 all patients, 3 all doctors, 4 and 5 doctors matched by condition maps
     * from DynamicUtil; any other value sends nothing. Each group gets at most one Android and one
     * iOS list push, and a platform with no collected tokens is skipped. The id parameter is used
     * to reload the message for its create time.
     */
    private void noticePush(Message message, Long id) throws ServiceException, ServiceDaoException, IOException {
        log.info("==============================fuck start");
        log.info("======================message id is :" + message.getId());
        // A null notice status makes the NOTICE_YES equality check below false, so nothing is sent
        // for that message.
        Integer noticeStatus = message.getNoticeStatus();
        log.info("notice status is :" + noticeStatus);
        Integer sendTypePerson = message.getPersonType();
        log.info("send person type is :" + sendTypePerson);
        // Declared before the switch and filled only by the case that needs them; in the other
        // cases they stay empty.
        List<Long> allDoctorIds = new ArrayList<>();
        List<Long> allPatientIds = new ArrayList<>();
        List<Long> allCertifiedDoctorIds = new ArrayList<>();
        List<Long> allNotCertifiedDoctorIds = new ArrayList<>();
        // getMessages only returns rows queried with type TYPE_AFTER, so polled messages take this
        // branch. A null type throws NullPointerException, which stops the batch with only the
        // messages before this one saved.
        if (message.getType().equals(Message.TYPE_AFTER)) {
            // A message whose notice status is not NOTICE_YES is sent to nobody, yet
            // processMessages still marks it as pushed, so it is never polled again.
            if (Message.NOTICE_YES.equals(noticeStatus)) {
                // The person type is unboxed for the switch. A null value throws
                // NullPointerException, which stops the batch before this message is saved.
                switch (sendTypePerson) {
                    // Person type 1 runs two full rounds in order: doctors through the doctor
                    // senders, then patients through the patient senders. If any step of the
                    // patient round throws, the doctor pushes have already gone out while the
                    // message stays unsaved, so the next poll sends to the doctors again.
                    case 1: {
                        log.info("doctor is start !!!!!!!");
                        // 0 and Integer.MAX_VALUE ask for the whole doctor id list in one call;
                        // those doctor ids are then passed to the user service as user ids.
                        allDoctorIds = doctorService.getDoctorIds(0, Integer.MAX_VALUE);
                        log.info("all doctor ids is :" + allDoctorIds);
                        List<User> users = userService.getObjectsByIds(allDoctorIds);
                        // One builder per platform; both start empty and are tested with
                        // isNotEmpty after the loop to decide whether that platform gets a push at
                        // all.
                        StringBuilder doctorAndroidDeviceToken = new StringBuilder("");
                        StringBuilder doctorIosDeviceToken = new StringBuilder("");

                        // Builds one comma-terminated token string per platform. Example: an
                        // android user with token a, an ios user with token b and an android user
                        // with token c give "a,c," and "b,"; a user with an empty token, or whose
                        // os is neither string, adds nothing.
                        for (int i = 0; i < users.size(); i++) {
                            Long useId = users.get(i).getId();
                            log.info("userId is :" + useId);
                            // Each user is read again by id, one call per recipient; the os and
                            // token checks use this fresh copy while the log lines read the batch
                            // copy from users. A null result makes the next line throw
                            // NullPointerException, which aborts the message.
                            User user = userService.getObjectById(useId);
                            // The comparison is exact and case-sensitive, and a null os fails it,
                            // so an os of Android, IOS or null falls to the last branch and is
                            // only logged.
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAndroidDeviceToken.append(user.getDeviceToken() + ",");
                                    // The log reads os from users.get(i), the batch copy, which
                                    // can differ from the fresh copy the check used if the row
                                    // changed between the two reads.
                                    log.info("user " + users.get(i).getId() + "is " + " android platfrorm = " + users.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorIosDeviceToken.append(user.getDeviceToken() + ",");
                                    log.info("user " + users.get(i).getId() + "is " + " ios platfrorm = " + users.get(i).getOs());
                                }
                                continue;
                            } else {
                                // Users in this branch stay out of both token strings even when
                                // they have a device token.
                                log.info("user " + users.get(i).getId() + "is " + " another platfrorm = " + users.get(i).getOs());
                            }
                        }
                        log.info(" doctorAndroidDeviceToken =" + doctorAndroidDeviceToken);
                        log.info(" doctorIosDeviceToken =" + doctorIosDeviceToken);

                        // 1000 ms times 60 * 60 * 24 * 7 is 604,800,000 ms, seven days; the Long
                        // operand keeps the whole product in long arithmetic.
                        Long MS = 1000L;

                        Long endAt = 0L;
                        // startAt stays null in this case and is passed as is to the doctor pushes
                        // and to the iOS patient push below.
                        Long startAt = null;
                        // The message is read again by id only for its create time; the title and
                        // content still come from the polled copy. If this returns null, the next
                        // use of message1 throws NullPointerException.
                        Message message1 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        // The end time counts seven days from creation, not from the push time: a
                        // message created at 1,000,000,000,000 ms gives endAt 1,000,604,800,000
                        // ms.
                        endAt = message1.getCreateAt() + (MS * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt);

                        // Skipped when no android doctor had a token, so neither the push call nor
                        // any reply parsing happens for an empty platform.
                        if (StringUtil.isNotEmpty(doctorAndroidDeviceToken.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAndroidDeviceToken.toString());
                            // All tokens go into one call as a single comma-separated string,
                            // trailing comma included, together with the message title twice and
                            // the content; the Android call passes "true" where the iOS call
                            // passes "false".
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAndroidDeviceToken.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt, "", "true", endAt, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            // The reply is parsed as JSON and only its ret field decides success;
                            // when ret is anything else the reply is logged, and unless reading
                            // data throws, the message still counts as pushed.
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            // The string match is exact, so a ret in any other spelling or case
                            // goes to the failure branch.
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                // A failure reply without a "data" field throws
                                // NullPointerException here. That ends the round before
                                // this message is saved, so it is polled again.
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }

                        }

                        // Runs even when the Android reply reported a failure, since failures are
                        // only logged; an exception from the Android call or its reply handling
                        // skips this push and everything after it.
                        if (StringUtil.isNotEmpty(doctorIosDeviceToken.toString())) {
                            log.info(" ios ");
                            // Same arguments as the Android doctor push except the platform name,
                            // the "false" flag and the sender used.
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorIosDeviceToken.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt, "", "false", endAt, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                // When this throws, the Android doctor push for this message has
                                // already been sent and is sent again when the message comes back
                                // on the next poll.
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        log.info("doctor is end!!!");
                        log.info("patient is start!");

                        // The patient round of type 1 starts here with every patient id, again
                        // passed to the user service as user ids.
                        allPatientIds = patientService.getPatientIds(0, Integer.MAX_VALUE);
                        log.info("all patient ids is :" + allPatientIds);
                        // If no patient user has an android or ios token, both patient pushes are
                        // skipped and the message still counts as pushed once the method returns.
                        List<User> patient = userService.getObjectsByIds(allPatientIds);
                        StringBuilder anDevicceTokens = new StringBuilder("");
                        StringBuilder iosDevicceTokens = new StringBuilder("");

                        // Same token gathering as for the doctors, filling anDevicceTokens and
                        // iosDevicceTokens.
                        for (int i = 0; i < patient.size(); i++) {
                            Long useId = patient.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    anDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + patient.get(i).getId() + "is " + " android platfrorm = " + patient.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    iosDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + patient.get(i).getId() + "is " + " ios platfrorm = " + patient.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + patient.get(i).getId() + "is " + " another platfrorm = " + patient.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + anDevicceTokens);
                        log.info(" iosDevicceTokens =" + iosDevicceTokens);


                        Long endAtD = 0L;
                        Long startAtD = null;
                        // Second reload of the same row in this case; endAtD equals endAt unless
                        // the create time changed between the two reads.
                        Message m = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAtD = m.getCreateAt() + (MS * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt);

                        if (StringUtil.isNotEmpty(anDevicceTokens.toString())) {
                            log.info(" android ");
                            log.info("============++++" + anDevicceTokens.toString());
                            // Patient Android pushes go through androidPushServiceImpl rather than
                            // the doctor sender; the title here is read from the reloaded copy m
                            // and the content from the polled message.
                            String anResult = androidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", anDevicceTokens.toString(), m.getTitle(), m.getTitle(), message.getContent(), "go_app", "", "", "", "", startAtD, "", "true", endAtD, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                // A throw here comes after both doctor pushes went out; the
                                // message stays unsaved, so the next poll repeats the doctor
                                // pushes as well as this one.
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }
                        }

                        if (StringUtil.isNotEmpty(iosDevicceTokens.toString())) {
                            log.info(" ios ");
                            String iosResult = iosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", iosDevicceTokens.toString(), m.getTitle(), m.getTitle(), m.getContent(), "go_app", "", "", "", "", startAt, "", "false", endAt, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        // break keeps type 1 from running into type 2, which would send the
                        // patient pushes a second time.
                        break;
                    }
                    // Person type 2 sends to patients only, through the patient senders, with the
                    // same token gathering and seven-day end time as the patient half of type 1.
                    case 2: {
                        // Patient ids come from getPatientIds with 0 and Integer.MAX_VALUE, the
                        // same whole-list call used in type 1.
                        allPatientIds = patientService.getPatientIds(0, Integer.MAX_VALUE);
                        log.info("all patient ids  is :" + allPatientIds);
                        List<User> users2 = userService.getObjectsByIds(allPatientIds);
                        StringBuilder anDevicceTokens = new StringBuilder("");
                        StringBuilder iosDevicceTokens = new StringBuilder("");

                        for (int i = 0; i < users2.size(); i++) {
                            Long useId = users2.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    anDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users2.get(i).getId() + "is " + " android platfrorm = " + users2.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    iosDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users2.get(i).getId() + "is " + " ios platfrorm = " + users2.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users2.get(i).getId() + "is " + " another platfrorm = " + users2.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + anDevicceTokens);
                        log.info(" iosDevicceTokens =" + iosDevicceTokens);


                        Long MS2 = 1000L;

                        Long endAt2 = 0L;
                        Long startAt2 = null;
                        // Reloaded once in this case; the create time of this copy gives endAt2,
                        // for example 1,700,000,000,000 ms plus 604,800,000 ms is
                        // 1,700,604,800,000 ms.
                        Message message2 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt2 = message2.getCreateAt() + (MS2 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt2);

                        if (StringUtil.isNotEmpty(anDevicceTokens.toString())) {
                            log.info(" android ");
                            log.info("============++++" + anDevicceTokens.toString());
                            // Type 2 sends through androidPushServiceImpl with the polled
                            // message's title and content, and startAt2 passed as null.
                            String anResult = androidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", anDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt2, "", "true", endAt2, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }
                        }

                        if (StringUtil.isNotEmpty(iosDevicceTokens.toString())) {
                            log.info(" ios ");
                            // Sent after the Android push; a throw from the Android call or its
                            // reply handling means this iOS push does not run for the message on
                            // that poll.
                            String iosResult = iosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", iosDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt2, "", "false", endAt2, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    // Person type 3 repeats the doctor half of type 1 on its own: every doctor id,
                    // the doctor senders, and no patient round.
                    case 3: {
                        allDoctorIds = doctorService.getDoctorIds(0, Integer.MAX_VALUE);
                        log.info("allDoctorIds is :" + allDoctorIds);
                        log.info("doctor push userIds is :" + allDoctorIds);
                        List<User> users3 = userService.getObjectsByIds(allDoctorIds);
                        StringBuilder doctorAllAnDevicceTokens = new StringBuilder("");
                        StringBuilder doctorAllIosDevicceTokens = new StringBuilder("");

                        for (int i = 0; i < users3.size(); i++) {
                            Long useId = users3.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllAnDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users3.get(i).getId() + "is " + " android platfrorm = " + users3.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllIosDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users3.get(i).getId() + "is " + " ios platfrorm = " + users3.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users3.get(i).getId() + "is " + " another platfrorm = " + users3.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + doctorAllAnDevicceTokens);
                        log.info(" iosDevicceTokens =" + doctorAllIosDevicceTokens);
                        Long MS3 = 1000L;

                        Long endAt3 = 0L;
                        Long startAt3 = null;
                        // Reloaded for its create time as in the other cases; title and content
                        // still come from the polled message.
                        Message message3 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt3 = message3.getCreateAt() + (MS3 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt3);

                        if (StringUtil.isNotEmpty(doctorAllAnDevicceTokens.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAllAnDevicceTokens.toString());
                            // Doctor Android sender again, the same one the doctor half of type 1
                            // uses.
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAllAnDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt3, "", "true", endAt3, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }

                        }

                        if (StringUtil.isNotEmpty(doctorAllIosDevicceTokens.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorAllIosDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt3, "", "false", endAt3, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    case 4: {
                        // Type 4 picks doctors with the condition map from
                        // DynamicUtil.getCertificationQuery instead of taking every doctor id; the
                        // map is handed unchanged to doctorService.getIdsByDynamicCondition for
                        // the Doctor class.
                        Map<String, Object> params = DynamicUtil.getCertificationQuery();
                        log.info("params is :" + params);
                        // 0 and Integer.MAX_VALUE request every matching id; the matched Doctor
                        // ids are passed straight to userService.getObjectsByIds, as the ids from
                        // getDoctorIds are in types 1 and 3.
                        allCertifiedDoctorIds = doctorService.getIdsByDynamicCondition(Doctor.class, params, 0, Integer.MAX_VALUE);
                        log.info("allCertifiedDoctorIds is :" + allCertifiedDoctorIds);
                        log.info("doctor push userIds is :" + allDoctorIds);
                        // If the condition matches no doctor with a token, both token strings stay
                        // empty and no push is sent, yet the message is still marked as pushed.
                        List<User> users4 = userService.getObjectsByIds(allCertifiedDoctorIds);
                        StringBuilder doctorAllAnDevicceTokens2 = new StringBuilder("");
                        StringBuilder doctorAllIosDevicceTokens2 = new StringBuilder("");

                        for (int i = 0; i < users4.size(); i++) {
                            Long useId = users4.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllAnDevicceTokens2.append(user.getDeviceToken() + ",");
                                    log.info("user " + users4.get(i).getId() + "is " + " android platfrorm = " + users4.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllIosDevicceTokens2.append(user.getDeviceToken() + ",");
                                    log.info("user " + users4.get(i).getId() + "is " + " ios platfrorm = " + users4.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users4.get(i).getId() + "is " + " another platfrorm = " + users4.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + doctorAllAnDevicceTokens2);
                        log.info(" iosDevicceTokens =" + doctorAllIosDevicceTokens2);
                        Long MS4 = 1000L;

                        Long endAt4 = 0L;
                        Long startAt4 = null;
                        Message message4 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt4 = message4.getCreateAt() + (MS4 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt4);

                        if (StringUtil.isNotEmpty(doctorAllAnDevicceTokens2.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAllAnDevicceTokens2.toString());
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAllAnDevicceTokens2.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt4, "", "true", endAt4, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }

                        }

                        if (StringUtil.isNotEmpty(doctorAllIosDevicceTokens2.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorAllIosDevicceTokens2.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt4, "", "false", endAt4, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    case 5: {
                        // Type 5 follows type 4 step by step, with the condition map from
                        // DynamicUtil.getNotCertificationQuery in place of the certification map.
                        Map<String, Object> params = DynamicUtil.getNotCertificationQuery();
                        log.info("params is :" + params);
                        // The matched Doctor ids are looked up as users and split into Android and
                        // iOS tokens in the same way as in type 4.
                        allNotCertifiedDoctorIds = doctorService.getIdsByDynamicCondition(Doctor.class, params, 0, Integer.MAX_VALUE);
                        log.info("allNotCertifiedDoctorIds is :" + allNotCertifiedDoctorIds);
                        log.info("doctor push userIds is :" + allDoctorIds);
                        List<User> users5 = userService.getObjectsByIds(allNotCertifiedDoctorIds);
                        StringBuilder doctorAllAnDevicceTokens3 = new StringBuilder("");
                        StringBuilder doctorAllIosDevicceTokens3 = new StringBuilder("");

                        for (int i = 0; i < users5.size(); i++) {
                            Long useId = users5.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllAnDevicceTokens3.append(user.getDeviceToken() + ",");
                                    log.info("user " + users5.get(i).getId() + "is " + " android platfrorm = " + users5.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllIosDevicceTokens3.append(user.getDeviceToken() + ",");
                                    log.info("user " + users5.get(i).getId() + "is " + " ios platfrorm = " + users5.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users5.get(i).getId() + "is " + " another platfrorm = " + users5.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + doctorAllAnDevicceTokens3);
                        log.info(" iosDevicceTokens =" + doctorAllIosDevicceTokens3);


                        Long MS5 = 1000L;

                        Long endAt5 = 0L;
                        Long startAt5 = null;
                        Message message5 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt5 = message5.getCreateAt() + (MS5 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt5);

                        if (StringUtil.isNotEmpty(doctorAllAnDevicceTokens3.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAllAnDevicceTokens3.toString());
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAllAnDevicceTokens3.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt5, "", "true", endAt5, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }

                        if (StringUtil.isNotEmpty(doctorAllIosDevicceTokens3.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorAllIosDevicceTokens3.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt5, "", "false", endAt5, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    // Any other person type, such as 0 or a negative value, sends nothing, yet
                    // processMessages still marks the message as pushed.
                    default:
                        break;
                }
            }
        } else if (message.getType().equals(Message.TYPE_AFTER)) {
            if (Message.NOTICE_YES.equals(noticeStatus)) {
                switch (sendTypePerson) {
                    case 1: {
                        log.info("doctor is start !!!!!!!");
                        allDoctorIds = doctorService.getDoctorIds(0, Integer.MAX_VALUE);
                        log.info("all doctor ids is :" + allDoctorIds);
                        List<User> users = userService.getObjectsByIds(allDoctorIds);
                        StringBuilder doctorAndroidDeviceToken = new StringBuilder("");
                        StringBuilder doctorIosDeviceToken = new StringBuilder("");

                        for (int i = 0; i < users.size(); i++) {
                            Long useId = users.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAndroidDeviceToken.append(user.getDeviceToken() + ",");
                                    log.info("user " + users.get(i).getId() + "is " + " android platfrorm = " + users.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorIosDeviceToken.append(user.getDeviceToken() + ",");
                                    log.info("user " + users.get(i).getId() + "is " + " ios platfrorm = " + users.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users.get(i).getId() + "is " + " another platfrorm = " + users.get(i).getOs());
                            }
                        }
                        log.info(" doctorAndroidDeviceToken =" + doctorAndroidDeviceToken);
                        log.info(" doctorIosDeviceToken =" + doctorIosDeviceToken);

                        Long MS = 1000L;

                        Long endAt = 0L;
                        Long startAt = message.getPushAt();
                        Message message1 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt = message1.getCreateAt() + (MS * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt);

                        if (StringUtil.isNotEmpty(doctorAndroidDeviceToken.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAndroidDeviceToken.toString());
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAndroidDeviceToken.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt, "", "true", endAt, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }

                        }

                        if (StringUtil.isNotEmpty(doctorIosDeviceToken.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorIosDeviceToken.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt, "", "false", endAt, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        log.info("doctor is end!!!");
                        log.info("patient is start!");

                        allPatientIds = patientService.getPatientIds(0, Integer.MAX_VALUE);
                        log.info("all patient ids is :" + allPatientIds);
                        List<User> patient = userService.getObjectsByIds(allPatientIds);
                        StringBuilder anDevicceTokens = new StringBuilder("");
                        StringBuilder iosDevicceTokens = new StringBuilder("");

                        for (int i = 0; i < patient.size(); i++) {
                            Long useId = patient.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    anDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + patient.get(i).getId() + "is " + " android platfrorm = " + patient.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    iosDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + patient.get(i).getId() + "is " + " ios platfrorm = " + patient.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + patient.get(i).getId() + "is " + " another platfrorm = " + patient.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + anDevicceTokens);
                        log.info(" iosDevicceTokens =" + iosDevicceTokens);


                        Long endAtD = 0L;
                        Long startAtD = null;
                        Message m = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAtD = m.getCreateAt() + (MS * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt);

                        if (StringUtil.isNotEmpty(anDevicceTokens.toString())) {
                            log.info(" android ");
                            log.info("============++++" + anDevicceTokens.toString());
                            String anResult = androidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", anDevicceTokens.toString(), m.getTitle(), m.getTitle(), message.getContent(), "go_app", "", "", "", "", startAtD, "", "true", endAtD, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }
                        }

                        if (StringUtil.isNotEmpty(iosDevicceTokens.toString())) {
                            log.info(" ios ");
                            String iosResult = iosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", iosDevicceTokens.toString(), m.getTitle(), m.getTitle(), m.getContent(), "go_app", "", "", "", "", startAt, "", "false", endAt, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    case 2: {
                        allPatientIds = patientService.getPatientIds(0, Integer.MAX_VALUE);
                        log.info("all patient ids  is :" + allPatientIds);
                        List<User> users2 = userService.getObjectsByIds(allPatientIds);
                        StringBuilder anDevicceTokens = new StringBuilder("");
                        StringBuilder iosDevicceTokens = new StringBuilder("");

                        for (int i = 0; i < users2.size(); i++) {
                            Long useId = users2.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    anDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users2.get(i).getId() + "is " + " android platfrorm = " + users2.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    iosDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users2.get(i).getId() + "is " + " ios platfrorm = " + users2.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users2.get(i).getId() + "is " + " another platfrorm = " + users2.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + anDevicceTokens);
                        log.info(" iosDevicceTokens =" + iosDevicceTokens);


                        Long MS2 = 1000L;

                        Long endAt2 = 0L;
                        Long startAt2 = null;
                        Message message2 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt2 = message2.getCreateAt() + (MS2 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt2);

                        if (StringUtil.isNotEmpty(anDevicceTokens.toString())) {
                            log.info(" android ");
                            log.info("============++++" + anDevicceTokens.toString());
                            String anResult = androidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", anDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt2, "", "true", endAt2, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }
                        }

                        if (StringUtil.isNotEmpty(iosDevicceTokens.toString())) {
                            log.info(" ios ");
                            String iosResult = iosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", iosDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt2, "", "false", endAt2, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    case 3: {
                        allDoctorIds = doctorService.getDoctorIds(0, Integer.MAX_VALUE);
                        log.info("allDoctorIds is :" + allDoctorIds);
                        log.info("doctor push userIds is :" + allDoctorIds);
                        List<User> users3 = userService.getObjectsByIds(allDoctorIds);
                        StringBuilder doctorAllAnDevicceTokens = new StringBuilder("");
                        StringBuilder doctorAllIosDevicceTokens = new StringBuilder("");

                        for (int i = 0; i < users3.size(); i++) {
                            Long useId = users3.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllAnDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users3.get(i).getId() + "is " + " android platfrorm = " + users3.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllIosDevicceTokens.append(user.getDeviceToken() + ",");
                                    log.info("user " + users3.get(i).getId() + "is " + " ios platfrorm = " + users3.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users3.get(i).getId() + "is " + " another platfrorm = " + users3.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + doctorAllAnDevicceTokens);
                        log.info(" iosDevicceTokens =" + doctorAllIosDevicceTokens);
                        Long MS3 = 1000L;

                        Long endAt3 = 0L;
                        Long startAt3 = null;
                        Message message3 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt3 = message3.getCreateAt() + (MS3 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt3);

                        if (StringUtil.isNotEmpty(doctorAllAnDevicceTokens.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAllAnDevicceTokens.toString());
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAllAnDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt3, "", "true", endAt3, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }

                        }

                        if (StringUtil.isNotEmpty(doctorAllIosDevicceTokens.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorAllIosDevicceTokens.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt3, "", "false", endAt3, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    case 4: {
                        Map<String, Object> params = DynamicUtil.getCertificationQuery();
                        log.info("params is :" + params);
                        allCertifiedDoctorIds = doctorService.getIdsByDynamicCondition(Doctor.class, params, 0, Integer.MAX_VALUE);
                        log.info("allCertifiedDoctorIds is :" + allCertifiedDoctorIds);
                        log.info("doctor push userIds is :" + allDoctorIds);
                        List<User> users4 = userService.getObjectsByIds(allCertifiedDoctorIds);
                        StringBuilder doctorAllAnDevicceTokens2 = new StringBuilder("");
                        StringBuilder doctorAllIosDevicceTokens2 = new StringBuilder("");

                        for (int i = 0; i < users4.size(); i++) {
                            Long useId = users4.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllAnDevicceTokens2.append(user.getDeviceToken() + ",");
                                    log.info("user " + users4.get(i).getId() + "is " + " android platfrorm = " + users4.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllIosDevicceTokens2.append(user.getDeviceToken() + ",");
                                    log.info("user " + users4.get(i).getId() + "is " + " ios platfrorm = " + users4.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users4.get(i).getId() + "is " + " another platfrorm = " + users4.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + doctorAllAnDevicceTokens2);
                        log.info(" iosDevicceTokens =" + doctorAllIosDevicceTokens2);
                        Long MS4 = 1000L;

                        Long endAt4 = 0L;
                        Long startAt4 = null;
                        Message message4 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt4 = message4.getCreateAt() + (MS4 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt4);

                        if (StringUtil.isNotEmpty(doctorAllAnDevicceTokens2.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAllAnDevicceTokens2.toString());
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAllAnDevicceTokens2.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt4, "", "true", endAt4, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }

                        }

                        if (StringUtil.isNotEmpty(doctorAllIosDevicceTokens2.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorAllIosDevicceTokens2.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt4, "", "false", endAt4, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    case 5: {
                        Map<String, Object> params = DynamicUtil.getNotCertificationQuery();
                        log.info("params is :" + params);
                        allNotCertifiedDoctorIds = doctorService.getIdsByDynamicCondition(Doctor.class, params, 0, Integer.MAX_VALUE);
                        log.info("allNotCertifiedDoctorIds is :" + allNotCertifiedDoctorIds);
                        log.info("doctor push userIds is :" + allDoctorIds);
                        List<User> users5 = userService.getObjectsByIds(allNotCertifiedDoctorIds);
                        StringBuilder doctorAllAnDevicceTokens3 = new StringBuilder("");
                        StringBuilder doctorAllIosDevicceTokens3 = new StringBuilder("");

                        for (int i = 0; i < users5.size(); i++) {
                            Long useId = users5.get(i).getId();
                            log.info("userId is :" + useId);
                            User user = userService.getObjectById(useId);
                            if ("android".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllAnDevicceTokens3.append(user.getDeviceToken() + ",");
                                    log.info("user " + users5.get(i).getId() + "is " + " android platfrorm = " + users5.get(i).getOs());
                                }
                                continue;
                            } else if ("ios".equals(user.getOs())) {
                                if (StringUtil.isNotEmpty(user.getDeviceToken())) {
                                    doctorAllIosDevicceTokens3.append(user.getDeviceToken() + ",");
                                    log.info("user " + users5.get(i).getId() + "is " + " ios platfrorm = " + users5.get(i).getOs());
                                }
                                continue;
                            } else {
                                log.info("user " + users5.get(i).getId() + "is " + " another platfrorm = " + users5.get(i).getOs());
                            }
                        }
                        log.info(" anDevicceTokens =" + doctorAllAnDevicceTokens3);
                        log.info(" iosDevicceTokens =" + doctorAllIosDevicceTokens3);


                        Long MS5 = 1000L;

                        Long endAt5 = 0L;
                        Long startAt5 = null;
                        Message message5 = messageService.getObjectById(id);
                        log.info(" now  ");
                        log.info("===============" + message.getCreateAt() + " message id is :" + message.getId());
                        endAt5 = message5.getCreateAt() + (MS5 * 60 * 60 * 24 * 7);
                        log.info(" startAt = " + startAt5);

                        if (StringUtil.isNotEmpty(doctorAllAnDevicceTokens3.toString())) {
                            log.info(" android ");
                            log.info("============++++" + doctorAllAnDevicceTokens3.toString());
                            String anResult = doctorAndroidPushServiceImpl.pushMessaeForList("android", "notification", "listcast", doctorAllAnDevicceTokens3.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt5, "", "true", endAt5, "第九肌肉消息通知");
                            log.info(" anResult = " + anResult);
                            JSONObject jsonObject = JSONObject.fromObject(anResult);
                            if ("SUCCESS".equals(jsonObject.get("ret"))) {
                                log.info(" push success ");
                            } else {
                                log.info("fail" + jsonObject.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObject.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }

                        if (StringUtil.isNotEmpty(doctorAllIosDevicceTokens3.toString())) {
                            log.info(" ios ");
                            String iosResult = doctorIosPushServiceImpl.pushMessaeForList("ios", "notification", "listcast", doctorAllIosDevicceTokens3.toString(), message.getTitle(), message.getTitle(), message.getContent(), "go_app", "", "", "", "", startAt5, "", "false", endAt5, "第九肌肉消息通知");
                            log.info(" iosResult = " + iosResult);
                            JSONObject jsonObjectios = JSONObject.fromObject(iosResult);
                            if ("SUCCESS".equals(jsonObjectios.get("ret"))) {
                                log.info(" push success ");
                            }else {
                                log.info(" ==== " + jsonObjectios.get("data"));
                                JSONObject data = JSONObject.fromObject(jsonObjectios.get("data").toString());
                                log.info(" data = " + data);
                                log.info(" errorCode = " + data.get("error_code"));
                            }


                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public PatientService getPatientService() {
        return patientService;
    }

    /**
     * Must be called before process meets a type 1 or type 2 message; otherwise getPatientIds
     * throws NullPointerException, the batch stops with earlier messages saved, and while the same
     * message keeps failing, messages after it in the batch are not reached.
     */
    public void setPatientService(PatientService patientService) {
        this.patientService = patientService;
    }

    public DoctorService getDoctorService() {
        return doctorService;
    }

    /**
     * Needed before process meets a message of type 1, 3, 4 or 5; a null doctorService fails those
     * messages the same way a null patientService fails types 1 and 2.
     */
    public void setDoctorService(DoctorService doctorService) {
        this.doctorService = doctorService;
    }

    public MessageService getMessageService() {
        return messageService;
    }

    /**
     * Read by all three steps of a poll: the due-message query, the batch save in processMessages
     * and the create-time reloads in noticePush.
     */
    public void setMessageService(MessageService messageService) {
        this.messageService = messageService;
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * Needed by every person type, since all recipient ids pass through userService before any
     * token is collected.
     */
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public UserMessageService getUserMessageService() {
        return userMessageService;
    }

    public void setUserMessageService(UserMessageService userMessageService) {
        this.userMessageService = userMessageService;
    }

    public Long getInterval() {
        return interval;
    }

    public void setInterval(Long interval) {
        this.interval = interval;
    }

}
