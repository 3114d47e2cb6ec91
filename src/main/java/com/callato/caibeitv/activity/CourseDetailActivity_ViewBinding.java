/*
 * Binds eight views of a CourseDetailActivity layout into the activity's fields when it is
 * constructed, and clears them again in unbind. Each view is looked up by resource id in the given
 * source view. If a required view is missing from the layout, the constructor fails with the field
 * name in the message.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class CourseDetailActivity_ViewBinding<T extends CourseDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CourseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_price_icon = Utils.findRequiredViewAsType(source, R.id.tv_price_icon, "field 'tv_price_icon'", TextView.class);
    // The field tv_buy_course is bound to the id tv_join_course, so the field name and the id name
    // differ.
    target.tv_buy_course = Utils.findRequiredViewAsType(source, R.id.tv_join_course, "field 'tv_buy_course'", TextView.class);
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.btn_play = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play'", ImageView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.ll_last = Utils.findRequiredView(source, R.id.ll_last, "field 'll_last'");
    target.view_comment = Utils.findRequiredView(source, R.id.view_comment, "field 'view_comment'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one drops the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_price = null;
    target.tv_price_icon = null;
    target.tv_buy_course = null;
    target.view_bottom = null;
    target.btn_play = null;
    target.tv_start = null;
    target.ll_last = null;
    target.view_comment = null;

    this.target = null;
  }
}
