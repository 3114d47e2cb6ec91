package com.callato.caibeitv.activity;

import android.content.Context;
import android.view.View;

import com.callato.caibeitv.utils.FileUtils;
import com.callato.caibeitv.utils.ToastUtils;

import java.io.File;

import kotlin.jvm.internal.Ref;

/**
 * The bottom button of ProfessionCertificationActivity's certificate page: saves the downloaded
 * certificate image to the album. The file arrives in the holder once its download completes.
 */
public class BottomClickListener implements View.OnClickListener {

    private final Context context;
    private final Ref.ObjectRef<File> file;

    public BottomClickListener(Context context, Ref.ObjectRef<File> file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        // The holder is read at click time, so a download that completes after the listener was
        // attached is seen.
        if (file.element == null) {
            ToastUtils.showSingletonToast("证书还未下载完毕,无法保存");
            return;
        }
        // The toast reflects the boolean returned by saveToDCMI.
        if (FileUtils.saveToDCMI(context, file.element)) {
            ToastUtils.showSingletonToast("已保存到相册");
        } else {
            ToastUtils.showSingletonToast("保存失败");
        }
    }
}
