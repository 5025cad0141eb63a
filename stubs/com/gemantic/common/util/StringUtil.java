/*
 * Stand-in for the outside library's StringUtil, which no registry serves. It hands on to
 * commons-lang, which json-lib brings.
 */
package com.gemantic.common.util;

import org.apache.commons.lang.StringUtils;

public class StringUtil {

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }
}
