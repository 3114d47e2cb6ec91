/*
 * Connects the detail activity's view fields to views in its layout and routes the clicks of four
 * views to the target's click method. The constructor looks each view up by id and fails, naming
 * the field, when a required view is missing or has the wrong type. It keeps the four clickable
 * views so that unbind can detach their listeners. unbind clears the target's fields and
 * listeners, and calling it a second time throws.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.gartaria.caibeitv.R;

public class TrainingTestDetailActivityNew_ViewBinding<T extends TrainingTestDetailActivityNew> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener set in the constructor; the same holds for the
   * three fields below.
   */
  private View descUpView;

  private View watchView;

  private View scoreInfoView;

  private View historyView;

  @UiThread
  public TrainingTestDetailActivityNew_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or a listener only.
    View view;
    target.tv_text_title = Utils.findRequiredViewAsType(source, R.id.tv_text_title, "field 'tv_text_title'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_score_all = Utils.findRequiredViewAsType(source, R.id.tv_score_all, "field 'tv_score_all'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.rv_user = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rv_user'", RecyclerView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_desc_title = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'tv_desc_title'", TextView.class);
    // The description arrow is both a field and a click target, so it is found once as a plain
    // View, cast for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_desc_up, "field 'iv_desc_up' and method 'click'");
    target.iv_desc_up = Utils.castView(view, R.id.iv_desc_up, "field 'iv_desc_up'", ImageView.class);
    descUpView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before they reach target.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // These are bound as plain View, so no cast to a narrower type is checked for them.
    target.vg_sign_info = Utils.findRequiredView(source, R.id.vg_sign_info, "field 'vg_sign_info'");
    target.tv_sign_info = Utils.findRequiredView(source, R.id.tv_sign_info, "field 'tv_sign_info'");
    target.vg_sign_go = Utils.findRequiredView(source, R.id.vg_sign_go, "field 'vg_sign_go'");
    target.tv_sign_go = Utils.findRequiredView(source, R.id.tv_sign_go, "field 'tv_sign_go'");
    target.ll_pro = Utils.findRequiredView(source, R.id.ll_pro, "field 'll_pro'");
    target.ll_result = Utils.findRequiredView(source, R.id.ll_result, "field 'll_result'");
    target.tv_score_result = Utils.findRequiredViewAsType(source, R.id.tv_score_result, "field 'tv_score_result'", TextView.class);
    target.iv_result = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'iv_result'", ImageView.class);
    target.tv_ret_sign = Utils.findRequiredViewAsType(source, R.id.tv_ret_sign, "field 'tv_ret_sign'", TextView.class);
    target.tv_ret_sign_tip = Utils.findRequiredViewAsType(source, R.id.tv_ret_sign_tip, "field 'tv_ret_sign_tip'", TextView.class);
    target.rv_pro = Utils.findRequiredViewAsType(source, R.id.rv_pro, "field 'rv_pro'", RecyclerView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.nsv = Utils.findRequiredView(source, R.id.nsv, "field 'nsv'");
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.appbar_layout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbar_layout'", AppBarLayout.class);
    // The watch, score info and history views have no field on the target; they are found only to
    // attach a handler. All four click targets share target.click, which receives the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.tv_watch, "method 'click'");
    watchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_score_info, "method 'click'");
    scoreInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_histoty, "method 'click'");
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared while this.target is still set; this.target is
    // nulled last.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields leaves the activity holding no views after unbind.
    target.tv_text_title = null;
    target.tv_status = null;
    target.tv_location = null;
    target.tv_time = null;
    target.tv_num = null;
    target.tv_score_all = null;
    target.tv_score = null;
    target.rv_user = null;
    target.tv_desc = null;
    target.tv_desc_title = null;
    target.iv_desc_up = null;
    target.vg_sign_info = null;
    target.tv_sign_info = null;
    target.vg_sign_go = null;
    target.tv_sign_go = null;
    target.ll_pro = null;
    target.ll_result = null;
    target.tv_score_result = null;
    target.iv_result = null;
    target.tv_ret_sign = null;
    target.tv_ret_sign_tip = null;
    target.rv_pro = null;
    target.tab = null;
    target.vp = null;
    target.nsv = null;
    target.srl = null;
    target.appbar_layout = null;

    // Listeners are removed from the views themselves so the anonymous listeners, which hold the
    // target, are released.
    descUpView.setOnClickListener(null);
    descUpView = null;
    watchView.setOnClickListener(null);
    watchView = null;
    scoreInfoView.setOnClickListener(null);
    scoreInfoView = null;
    historyView.setOnClickListener(null);
    historyView = null;

    // Marks the binding cleared; a further unbind then throws IllegalStateException.
    this.target = null;
  }
}
