/*
 * Contract for sending one push: the caller passes every field of a single request as its own
 * argument, and the String it gets back is the push service's reply body, unparsed.
 */
package com.dralatec.common.util.notice;

import java.io.IOException;

/**
 * Sends one push through one app's push service and returns the service's reply.
 */
public interface NoticeUtil {

    String pushMessaeForList(String platform, String displayType, String type, String deviceTokens, String ticker, String title, String text, String afterOpen, String url, String activity, String custom, String sound, Long startTime, String outBizNo, String productionMode, Long expireTime, String description) throws IOException;
}
