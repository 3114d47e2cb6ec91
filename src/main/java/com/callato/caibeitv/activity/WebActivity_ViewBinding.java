/*
 * Binds the R.id.webview view into WebActivity.webView when constructed, and unbind clears that
 * field and the held target.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.ui.view.web.WebViewCb;

public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with that id or if the view is not a WebViewCb.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebViewCb.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
