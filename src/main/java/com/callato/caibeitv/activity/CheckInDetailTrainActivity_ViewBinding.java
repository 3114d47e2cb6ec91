/*
 * Binds a check-in screen's views onto its activity: the constructor looks up each required view
 * in `source` and stores it in the matching field of `target`, and routes debounced clicks on the
 * bottom text view to `target.click`. `unbind` then nulls those fields, detaches the click
 * listener and drops `target`, so it may run only once per binding.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class CheckInDetailTrainActivity_ViewBinding<T extends CheckInDetailTrainActivity> implements Unbinder {
  protected T target;

  private View bottomTextView;

  @UiThread
  public CheckInDetailTrainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.checkInTime = Utils.findRequiredViewAsType(source, R.id.check_in_time, "field 'checkInTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bottom_text, "field 'checkInTxt' and method 'click'");
    target.checkInTxt = Utils.castView(view, R.id.bottom_text, "field 'checkInTxt'", TextView.class);
    // The bottom text view is kept here as well as in `target.checkInTxt` so that `unbind` can
    // remove the click listener it set here.
    bottomTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.check_in_range = Utils.findRequiredViewAsType(source, R.id.check_in_range, "field 'check_in_range'", TextView.class);
    target.checkInAddress = Utils.findRequiredViewAsType(source, R.id.check_in_address, "field 'checkInAddress'", TextView.class);
    target.refreshAddressImg = Utils.findRequiredViewAsType(source, R.id.ic_address_refresh, "field 'refreshAddressImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `target` is cleared at the end of `unbind`, so a second call finds null here and throws
    // instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkInTime = null;
    target.checkInTxt = null;
    target.check_in_range = null;
    target.checkInAddress = null;
    target.refreshAddressImg = null;

    // The listener is detached before the field is nulled; the other way round, this line would
    // dereference null.
    bottomTextView.setOnClickListener(null);
    bottomTextView = null;

    this.target = null;
  }
}
