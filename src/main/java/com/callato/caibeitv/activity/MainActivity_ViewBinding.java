/*
 * Looks up MainActivity's bottom bar and content pager in a source view and stores them on the
 * activity, then nulls them on unbind. A second unbind throws.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callato.caibeitv.ui.view.NoScrollViewPager;
import com.gartaria.caibeitv.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups make construction fail if either id is absent or has the wrong view class.
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_bottom = null;
    target.vp_content = null;

    // Clearing target marks this binding as spent.
    this.target = null;
  }
}
