/*
 * Returns the default locale's language code, such as "zh" or "en".
 */
package com.selsator.common.data;

import java.util.Locale;

/**
 * 当前语言
 */
public class LocaleUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
