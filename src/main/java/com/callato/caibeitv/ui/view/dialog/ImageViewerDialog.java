/*
 * Shows a full-screen, zoomable image viewer that closes on a tap. onCreate sets up the
 * SubsamplingScaleImageView. loadImage then has Glide download the path to a local file and hands
 * that file's URI to the view.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.davemorrissey.labs.subscaleview.DisplayOptimizeListener;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gartaria.caibeitv.R;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageViewerDialog extends Dialog {

  private SubsamplingScaleImageView imageView;

  public ImageViewerDialog(@NonNull Context context) {
    super(context, R.style.BottomRecordDialogStyle);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content, hence this order.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.dialog_exam_answer_picture);
    setCanceledOnTouchOutside(false);

    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.CENTER;
    getWindow().setAttributes(params);

    imageView = (SubsamplingScaleImageView) findViewById(R.id.iv_answer_picture);
    // Custom minimum scaling and a 160 dpi tile density are set before any image is loaded, so
    // they apply to the first image.
    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
    imageView.setMinimumTileDpi(160);
    DisplayOptimizeListener optimizeListener = new DisplayOptimizeListener(imageView);
    imageView.setOnImageEventListener(optimizeListener);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * imageView is assigned in onCreate, so call this only after show. Only Glide's success callback
   * is handled, and it passes the downloaded file to the view.
   */
  public void loadImage(String picturePath) {
    Glide.with(imageView.getContext())
        .load(picturePath)
        .downloadOnly(new SimpleTarget<File>() {
          @Override public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
          }
        });
  }
}
