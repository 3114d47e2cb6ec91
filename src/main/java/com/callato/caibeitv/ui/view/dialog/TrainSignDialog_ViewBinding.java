/*
 * Butter Knife binding for TrainSignDialog: the constructor looks up four views in source and
 * assigns them to the dialog's fields, failing with the quoted field name if one is missing.
 * unbind clears them and may run only once.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class TrainSignDialog_ViewBinding<T extends TrainSignDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TrainSignDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_pro = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field 'tv_pro'", TextView.class);
    target.vg_city = Utils.findRequiredView(source, R.id.vg_city, "field 'vg_city'");
    target.iv_close = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_city = null;
    target.tv_pro = null;
    target.vg_city = null;
    target.iv_close = null;

    // Clearing target marks the binding as used up.
    this.target = null;
  }
}
