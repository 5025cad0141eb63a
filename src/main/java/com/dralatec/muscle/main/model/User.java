/*
 * Bean that a user row maps to, holding the three fields a push needs.
 */
package com.dralatec.muscle.main.model;

/**
 * A user of either app with the device it last signed in from: os is "android", "ios" or another
 * value.
 */
public class User {

    private Long id;
    private String os;
    /**
     * The test expects a user whose token is empty, or whose os is neither "android" nor "ios", to
     * get no push.
     */
    private String deviceToken;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
