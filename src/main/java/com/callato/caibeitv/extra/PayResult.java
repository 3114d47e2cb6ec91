package com.callato.caibeitv.extra;

import android.text.TextUtils;

/**
 * The result string that the Alipay SDK hands back: fields joined by ';', each written as
 * key={value}, e.g. resultStatus={9000};memo={};result={...}. PayActivity reads resultStatus
 * ("9000" paid, "8000" waiting for confirmation, anything else failed).
 */
public class PayResult {

    private String rawResult;

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * The value of key={value}; the braces are dropped.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // For "memo={}", start is 0 and the prefix length is 6.
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        // The last '}' is used, so nested braces stay in the value. For example, "result={a{b}}"
        // gives "a{b}".
        int end = content.lastIndexOf("}");
        // This rejects a missing closing brace. For "memo={}", end is 6, which equals start + 6,
        // so the value is the empty string, not null.
        if (end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // This rebuilds the same key={value} form. A field that was not found prints as null.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
