/*
 * Shows a conversation's messages as cards in a RecyclerView, binding only messages whose content
 * is RongCustomMessage. Tapping a card that has tar_link_v2 shows a shared progress dialog and
 * asks the server, through CanClickMessageRequest, what to do: show a tip, offer a company switch,
 * or follow the link. Long-pressing asks for confirmation, then deletes the message through
 * RongIMClient and removes it from the list once the delete succeeds. The context is cast to
 * Activity for dialogs, so it must be one.
 */
package com.callato.caibeitv.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.SelectCompanyActivity;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.CanClickMessageRequest;
import com.callato.caibeitv.push.RongCustomMessage;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class MessageDetailListAdapter extends RecyclerView.Adapter<MessageDetailListAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list, stored without copying. The delete callback removes items from it
     * directly, so it must be mutable.
     */
    List<Message> messages;
    private Conversation conversation;

    /**
     * Created on the first tap and reused for all later requests.
     */
    private Dialog loadingDialog;

    public MessageDetailListAdapter(Context context, List<Message> list, Conversation conversation) {
        this.context = context;
        this.messages = list;
        this.conversation = conversation;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type, so every row uses one layout.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.message_detail_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Message message = messages.get(position);
        // Only custom message content is bound; other content types skip binding and listener
        // setup.
        if (message.getContent() instanceof RongCustomMessage) {
            final RongCustomMessage customMessage = (RongCustomMessage) message.getContent();
            holder.bind(customMessage);

            if (!TextUtils.isEmpty(customMessage.tar_link_v2)) {
                holder.getCardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleMessageClick(customMessage);
                    }
                });
            } else {
                // Clearing matters because holders are recycled; a card reused from a linked
                // message would otherwise keep that message's click action.
                holder.getCardView().setOnClickListener(null);
            }

            holder.getCardView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    confirmDelete(message, position);
                    // Returning true consumes the long press so no click follows.
                    return true;
                }
            });
        }
    }

    /**
     * Sends the link and the sender id to the server, and the reply code picks the action: 0 shows
     * the tip in a message dialog, 2 offers to switch company, 6 opens tar_link_v2 through
     * Utils.processUrlJump. Any other code only dismisses the progress dialog.
     */
    private void handleMessageClick(final RongCustomMessage message) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(context);
        }
        loadingDialog.show();
        CanClickMessageRequest loginRequest = new CanClickMessageRequest(message.tar_link_v2, message.fromID) {
            @Override
            public void onMessageLoaded(String tip, int code) {
                loadingDialog.dismiss();
                if (code == 0) {
                    DialogUtils.showMessage((Activity) MessageDetailListAdapter.this.context, tip);
                } else if (code == 2) {
                    // 提示更换单位
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailListAdapter.this.context);
                    builder.setTitle(R.string.tip);
                    builder.setMessage(tip);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.change_company, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SelectCompanyActivity.startLogin(MessageDetailListAdapter.this.context);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    // No dialog is shown once the Activity is finishing, since the response can
                    // arrive after the user has left.
                    if (!((Activity) MessageDetailListAdapter.this.context).isFinishing()) {
                        builder.create().show();
                    }
                } else if (code == 6) {
                    // 需要跳转
                    String tarLinkV2 = message.tar_link_v2;
                    Utils.processUrlJump(MessageDetailListAdapter.this.context, tarLinkV2);
                }
            }

            @Override
            public void onMessageFailed(String tip) {
                // On failure the tip is toasted and the progress dialog is closed.
                ToastUtils.showSingletonToast(tip);
                loadingDialog.dismiss();
            }
        };
        HttpManager.getInstance().get(loginRequest);
    }

    /**
     * The confirm button hands off to DeleteClickListener; cancel or back just closes. The same
     * finishing check applies before showing.
     */
    private void confirmDelete(Message message, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tip);
        builder.setMessage(context.getString(R.string.delete_message));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_confirm, new DeleteClickListener(this, message, position));
        builder.setNegativeButton(R.string.cancel, null);
        if (!((Activity) context).isFinishing()) {
            builder.create().show();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView titleView;
        private TextView itemTimeView;
        private TextView contentView;
        private ImageView imageView;
        private TextView clickView;
        private View cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            itemTimeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            imageView = (ImageView) itemView.findViewById(R.id.img_message);
            clickView = (TextView) itemView.findViewById(R.id.tv_click);
            cardView = itemView.findViewById(R.id.cardView);
        }

        public View getCardView() {
            return cardView;
        }

        public void bind(RongCustomMessage message) {
            // Both time views show the same formatted created_time.
            timeView.setText(Utils.getMessageDate(message.created_time));
            itemTimeView.setText(Utils.getMessageDate(message.created_time));

            titleView.setText(message.title);

            // Each optional field sets its visibility in both branches because holders are reused
            // across messages.
            if (!TextUtils.isEmpty(message.content)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message.content);
            } else {
                contentView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.image_url)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(message.image_url).placeholder(R.mipmap.bg_card_img).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.tar_link_text)) {
                clickView.setVisibility(View.VISIBLE);
                clickView.setText(message.tar_link_text);
            } else {
                clickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes by the message's local id through RongIMClient. The list changes only in the
     * callback, after the delete reports success.
     */
    static class DeleteClickListener
        implements android.content.DialogInterface.OnClickListener
    {

        final io.rong.imlib.model.Message message;
        final int position;
        final MessageDetailListAdapter adapter;

        DeleteClickListener(MessageDetailListAdapter adapter, Message message, int position) {
            this.adapter = adapter;
            this.message = message;
            this.position = position;
        }

        public void onClick(DialogInterface dialogInterface, int i)
        {
            RongIMClient.getInstance().deleteMessages(new int[] {
                message.getMessageId()
            }, new DeleteResultCallback(this));
        }

        static class DeleteResultCallback extends RongIMClient.ResultCallback<Boolean> {
            final DeleteClickListener clickListener;

            DeleteResultCallback(DeleteClickListener listener) { super(); clickListener = listener; }

            public void onSuccess(Boolean aBoolean)
            {
                // Looks up the message's current index rather than using a stale position, so neither the
                // removal nor the notification can target a different message.
                int index = clickListener.adapter.messages.indexOf(clickListener.message);
                // The index is -1 when the message has already left the list, so nothing is
                // removed or notified.
                if (index >= 0) {
                    clickListener.adapter.messages.remove(index);
                    clickListener.adapter.notifyItemRemoved(index);
                }
            }

            /**
             * On error the list is left untouched and a failure toast is shown.
             */
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                ToastUtils.showToast(R.string.delete_failed);
            }
        }
    }
}
