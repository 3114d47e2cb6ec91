// Stand-in for Tencent TBS's TbsReaderView (the X5 document reader): preOpen accepts the office
// and PDF formats, openFile renders nothing (there is no document engine).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String fileExt, boolean download) {
        return java.util.Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt")
                .contains(fileExt == null ? "" : fileExt.toLowerCase());
    }

    public void openFile(Bundle params) {
    }

    public void onStop() {
    }
}
