/*
 * Builds a phone dialing prefix such as +86 from the SIM country. It falls back to the locale
 * country when the SIM gives none, and to 86 when the country is not in its table.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 根据 SIM 卡（或系统）所在国家给出手机区号
 */
public class NetUtils {

    /**
     * ISO country codes in upper case, mapped to dialing codes without the plus sign.
     */
    private static final Map<String, String> AREA_CODES = new HashMap<>();

    static {
        AREA_CODES.put("CN", "86");
        AREA_CODES.put("HK", "852");
        AREA_CODES.put("MO", "853");
        AREA_CODES.put("TW", "886");
        AREA_CODES.put("US", "1");
        AREA_CODES.put("CA", "1");
        AREA_CODES.put("GB", "44");
        AREA_CODES.put("JP", "81");
        AREA_CODES.put("KR", "82");
        AREA_CODES.put("SG", "65");
        AREA_CODES.put("MY", "60");
        AREA_CODES.put("AU", "61");
        AREA_CODES.put("DE", "49");
        AREA_CODES.put("FR", "33");
    }

    private final Context context;

    public NetUtils(Context context) {
        this.context = context;
    }

    /**
     * 如 +86；国家不明时为 +86
     */
    public String getCountryCode() {
        String iso = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            iso = manager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            // Used when there is no telephony service or the SIM reports no country.
            iso = Locale.getDefault().getCountry();
        }
        // Upper-cased so that lowercase ISO codes such as us match; us gives +1.
        String code = iso == null ? null : AREA_CODES.get(iso.toUpperCase(Locale.US));
        if (code == null) {
            // Unknown countries, for example br, also give +86.
            code = "86";
        }
        return "+" + code;
    }
}
