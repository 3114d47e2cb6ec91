/*
 * Binds the answer-statistics fragment's views: the constructor finds four views in the source
 * view and assigns them to the target's fields. `findRequiredViewAsType` fails when a view is
 * missing or has another type. `unbind` nulls those fields and drops the target, so a second call
 * throws `IllegalStateException`.
 */
package com.callato.caibeitv.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class CourseAnserFrag_ViewBinding<T extends CourseAnserFrag> implements Unbinder {
  protected T target;

  @UiThread
  public CourseAnserFrag_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_count_all = Utils.findRequiredViewAsType(source, R.id.tv_count_all, "field 'tv_count_all'", TextView.class);
    target.tv_yes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tv_yes'", TextView.class);
    target.tv_count_yes = Utils.findRequiredViewAsType(source, R.id.tv_count_yes, "field 'tv_count_yes'", TextView.class);
    target.rv_anser = Utils.findRequiredViewAsType(source, R.id.rv_anser, "field 'rv_anser'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_count_all = null;
    target.tv_yes = null;
    target.tv_count_yes = null;
    target.rv_anser = null;

    this.target = null;
  }
}
