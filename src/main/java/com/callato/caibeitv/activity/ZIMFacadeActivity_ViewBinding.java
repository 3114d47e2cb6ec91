/*
 * Binds the three view fields the activity reads through ButterKnife and clears them on unbind.
 */
package com.callato.caibeitv.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartaria.caibeitv.R;

public class ZIMFacadeActivity_ViewBinding<T extends ZIMFacadeActivity> implements Unbinder {
    protected T target;

    /**
     * Finds each id under source and checks its type; the quoted text names the field in the error
     * raised when a view is missing or has the wrong type.
     */
    @UiThread
    public ZIMFacadeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", EditText.class);
        target.edit_num = Utils.findRequiredViewAsType(source, R.id.edit_num, "field 'edit_num'", EditText.class);
        target.bottom_text = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottom_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edit_name = null;
        target.edit_num = null;
        target.bottom_text = null;

        this.target = null;
    }
}
