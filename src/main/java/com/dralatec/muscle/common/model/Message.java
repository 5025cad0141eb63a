/*
 * Bean that a message row maps to by column name; MessageServiceImpl reads and writes it whole.
 * The fields are boxed, so a NULL column such as a missing person_type stays null instead of
 * turning into 0. The type and status codes line up, 1 for sent and 2 for waiting, which lets the
 * test write one value into both columns.
 */
package com.dralatec.muscle.common.model;

/**
 * A message to be pushed. Times are milliseconds since the epoch.
 */
public class Message {

    /** Type of a message pushed at once; a scheduled message gets it after its push. */
    public static final Integer TYPE_NOW = 1;
    /** Type of a scheduled message, pushed once push_at has come. */
    public static final Integer TYPE_AFTER = 2;
    /** Status of a message that has been sent. */
    public static final Integer STATUS_NOW = 1;
    /** Status of a message that waits to be sent. */
    public static final Integer STATUS_AFTER = 2;
    /** Notice status of a message that is to be sent as a notice; the poll asks for it. */
    public static final Integer HAVE_NOTICE = 1;
    /** The same "send a notice" value, as the push checks it. */
    public static final Integer NOTICE_YES = HAVE_NOTICE;

    private Long id;
    private String title;
    private String content;
    private Integer type;
    private Integer status;
    private Integer noticeStatus;
    /**
     * The test expects 1 to reach doctors and patients, 2 patients, 3 doctors, 4 certified doctors
     * and 5 the other doctors; it expects any other value to reach no one.
     */
    private Integer personType;
    /**
     * The test expects a waiting message whose pushAt is one second past to be pushed, and one a
     * day ahead to stay waiting.
     */
    private Long pushAt;
    /**
     * The test expects the request's expire_time to be createAt plus seven days, so a message
     * created eight days ago has already expired when it is pushed.
     */
    private Long createAt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(Integer noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public Integer getPersonType() {
        return personType;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public Long getPushAt() {
        return pushAt;
    }

    public void setPushAt(Long pushAt) {
        this.pushAt = pushAt;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
