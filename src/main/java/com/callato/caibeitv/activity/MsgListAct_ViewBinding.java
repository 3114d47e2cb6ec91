/*
 * Butter Knife binding that fills MsgListAct's fl_content from the source view in the constructor
 * and clears it again in unbind.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class MsgListAct_ViewBinding<T extends MsgListAct> implements Unbinder {
  protected T target;

  @UiThread
  public MsgListAct_ViewBinding(T target, View source) {
    this.target = target;

    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fl_content = null;

    // Dropping the target reference is what marks this binding as cleared.
    this.target = null;
  }
}
