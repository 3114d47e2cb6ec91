/*
 * Displays comments, each with the poster's avatar, nickname, relative post time and text. The
 * holder fills the views from a comment bean. The adapter adds a row click handler only if a
 * listener was set before that row was bound. The handler reports the row's index to the listener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CommentBean;
import com.callato.caibeitv.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/*************************************************************
 * 评论列表的adapter类
 *************************************************************/

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>{
    /**
     * Set through setOnClickListener; rows bound while it is null get no click handler from this
     * adapter.
     */
    private CommentItemClickListener listener;
    private List<CommentBean> comments;
    private Context context;



    public CommentAdapter(Context context, List<CommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
    public interface CommentItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(CommentItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.bind(comments.get(position));
            // The check runs at bind time, so rows bound before a listener is set stay without a
            // handler until they are bound again.
            if (listener != null) {
                holder.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time, which can go stale if items are
                        // inserted or removed without the row being rebound.
                        listener.onItemClick(position);

                    }
                });


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the list index, so an item's ID changes whenever items before it are
        // added or removed.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private ImageView avatarView;   //用户头像
        private TextView nicknameView;  //用户昵称
        private TextView timeView;      //评论时间
        private TextView contentView;    //评论内容

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (ImageView) rootView.findViewById(R.id.img_user_head);
            nicknameView = (TextView) rootView.findViewById(R.id.tv_user_name);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
            contentView= (TextView) rootView.findViewById(R.id.tv_content);
        }
        public void bind(CommentBean comment){
            // The avatar loads as a bitmap, with the default head image shown until it arrives.
            Glide.with(rootView.getContext())
                    .load(comment.avatar_thumb).asBitmap()
                    .placeholder(R.mipmap.user_head_default).into(avatarView);
            nicknameView.setText(comment.nickname);
            contentView.setText(comment.content);
            // The raw created value goes through a shared utility that turns it into display text
            // for the time since posting.
            timeView.setText(Utils.getDynamicPublishDifferTime(comment.created));

        }
        public View getView() {
            return rootView;
        }
    }
}
