/*
 * Maps the default locale to one of three display languages. Example: zh_HK gives TW, zh_SG gives
 * CN, and en_US gives EN.
 */
package com.callato.caibeitv.utils;

import java.util.Locale;

/**
 * 系统语言
 */
public class LanguageUtil {

    public enum Language {
        CN, // 简体中文
        TW, // 繁体中文
        EN  // 其他语言按英文
    }

    public static Language getLanguage() {
        Locale locale = Locale.getDefault();
        if (!"zh".equalsIgnoreCase(locale.getLanguage())) {
            return Language.EN;
        }
        String country = locale.getCountry();
        // Taiwan, Hong Kong and Macau all map to traditional Chinese.
        if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
            return Language.TW;
        }
        return Language.CN;
    }
}
