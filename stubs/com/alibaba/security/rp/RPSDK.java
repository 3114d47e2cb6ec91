// Stand-in for Aliyun's real-person verification RPSDK (identity check service): no camera and no
// cloud, so a check never passes by itself: it answers AUDIT_NOT (the user did not verify). Only a
// test's own call (setAuditForTest) may set another answer.
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT, AUDIT_IN_AUDIT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code, String msg);
    }

    private static volatile AUDIT answer = AUDIT.AUDIT_NOT;

    public static void setAuditForTest(AUDIT audit) {
        answer = audit;
    }

    public static void start(String token, Context context, RPCompletedListener listener) {
        listener.onAuditResult(answer, "-1", "user did not verify");
    }
}
