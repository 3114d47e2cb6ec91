/*
 * Looks up the fragment's `rv_list` and `no_data_image` in the given view and assigns them to its
 * fields. `unbind` clears both fields and the kept `target`, so a second `unbind` call throws.
 */
package com.callato.caibeitv.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class TrainingTestFrg_ViewBinding<T extends TrainingTestFrg> implements Unbinder {
  protected T target;

  @UiThread
  public TrainingTestFrg_ViewBinding(T target, View source) {
    this.target = target;

    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.no_data_image = Utils.findRequiredView(source, R.id.no_data_image, "field 'no_data_image'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null `target` means `unbind` has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_list = null;
    target.no_data_image = null;

    this.target = null;
  }
}
