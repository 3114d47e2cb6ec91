/*
 * Binds the video activity's view_tip field to its layout view and clears it again on unbind; a
 * missing view fails in the constructor, and a second unbind throws.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.view_tip = Utils.findRequiredView(source, R.id.view_tip, "field 'view_tip'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_tip = null;

    // Nulling target marks the binding cleared.
    this.target = null;
  }
}
