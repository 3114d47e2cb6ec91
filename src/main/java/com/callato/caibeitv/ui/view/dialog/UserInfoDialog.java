/*
 * Shows one member's avatar and name in a bottom sheet and offers a report action. showUser stores
 * the member and calls show() before touching the views, because they are only looked up in
 * onCreate, which the first show() runs. The same dialog can be shown again for another member. A
 * report then uses whichever member was stored last.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.LiveUserBean;
import com.gartaria.caibeitv.R;

/**
 * A live room member's card: avatar and name, and a report button that hands the member's id
 * to the listener.
 */
public class UserInfoDialog extends BaseDialog implements View.OnClickListener {

    public interface OnReportListener {
        void onReport(String id);
    }

    private OnReportListener listener;
    private LiveUserBean user;
    private ImageView avatarView;
    private TextView nameView;

    public UserInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_user_info);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        findViewById(R.id.tv_user_report).setOnClickListener(this);
        findViewById(R.id.tv_user_cancel).setOnClickListener(this);
    }

    public void setListener(OnReportListener listener) {
        this.listener = listener;
    }

    public void showUser(LiveUserBean user) {
        this.user = user;
        show();
        // With a null member the dialog still opens and keeps whatever the views last showed. A
        // report tap then only closes it, since the click needs a member.
        if (user != null) {
            nameView.setText(user.name);
            Glide.with(getContext()).load(user.avatar).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only the report button, with a listener and a member
        // present, also passes on the member's id.
        dismiss();
        if (v.getId() == R.id.tv_user_report && listener != null && user != null) {
            listener.onReport(user.id);
        }
    }
}
