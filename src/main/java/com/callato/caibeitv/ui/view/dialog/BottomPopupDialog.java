/*
 * Bottom sheet dialog that forwards its taps as callbacks to an optional listener. Flags given in
 * the constructor or in setters decide what shows: the share row, the ll_action row, the download
 * button, and whether the collect button reads as collected. The flags are stored in fields and
 * pushed to the views by refreshViews. That happens when the content is created and again whenever
 * a setter runs afterwards.
 */
package com.callato.caibeitv.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

/**
 * The share sheet at the bottom of the screen: share to WeChat, WeChat moments, QQ and Weibo,
 * and (unless only sharing) collect and download. Each tap goes to the listener; the sheet
 * closes itself.
 */
public class BottomPopupDialog extends Dialog implements View.OnClickListener {

    public interface OnBottomPopupClickListener {
        void onShareWeixin();

        void onShareWeixinCircle();

        void onShareQq();

        void onShareSinaWeibo();

        void onCollectionClick();

        void onDownloadClick();
    }

    /**
     * Chooses between the collected and collect labels, and sets the selected state of the collect
     * button.
     */
    private boolean isCollection;
    private boolean canDownload;
    private boolean canShare;
    private boolean isOnlyShare;
    private OnBottomPopupClickListener listener;

    private View shareView;
    private View actionView;
    private TextView collectionView;
    private TextView downloadView;

    public BottomPopupDialog(Context context, boolean isCollection, boolean canDownload, boolean canShare) {
        super(context, R.style.BottomRecordDialogStyle);
        this.isCollection = isCollection;
        this.canDownload = canDownload;
        this.canShare = canShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_share_popup);
        setCanceledOnTouchOutside(true);
        // Full width, as tall as its content, and pinned to the bottom edge of the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        shareView = findViewById(R.id.ll_share);
        actionView = findViewById(R.id.ll_action);
        collectionView = (TextView) findViewById(R.id.tv_collection);
        downloadView = (TextView) findViewById(R.id.tv_download);
        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_sina).setOnClickListener(this);
        findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        collectionView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        refreshViews();
    }

    private void refreshViews() {
        // The views exist only after onCreate. Setters called earlier just store the flags, and
        // onCreate applies them through this same method.
        if (shareView == null) {
            return;
        }
        // Each flag hides its own part on its own: canShare the share row, isOnlyShare the
        // ll_action row, and canDownload the download button.
        shareView.setVisibility(canShare ? View.VISIBLE : View.GONE);
        actionView.setVisibility(isOnlyShare ? View.GONE : View.VISIBLE);
        downloadView.setVisibility(canDownload ? View.VISIBLE : View.GONE);
        collectionView.setText(isCollection ? R.string.views_collected : R.string.views_collect);
        collectionView.setSelected(isCollection);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every tap closes the sheet, including the cancel button, and even
        // when no listener is set. The cancel button has no callback.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_share_weixin) {
            listener.onShareWeixin();
        } else if (id == R.id.tv_share_weixin_circle) {
            listener.onShareWeixinCircle();
        } else if (id == R.id.tv_share_qq) {
            listener.onShareQq();
        } else if (id == R.id.tv_share_sina) {
            listener.onShareSinaWeibo();
        } else if (id == R.id.tv_collection) {
            listener.onCollectionClick();
        } else if (id == R.id.tv_download) {
            listener.onDownloadClick();
        }
    }

    public OnBottomPopupClickListener getListener() {
        return listener;
    }

    public void setListener(OnBottomPopupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the share row only, without collect and download.
     */
    public void setIsOnlyShare(boolean isOnlyShare) {
        this.isOnlyShare = isOnlyShare;
        refreshViews();
    }

    /**
     * Updates a sheet that is already showing straight away, so the label and selected state
     * change while it stays open.
     */
    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
        refreshViews();
    }

    public void setCollected() {
        setIsCollection(true);
    }

    public void setUnCollection() {
        setIsCollection(false);
    }
}
