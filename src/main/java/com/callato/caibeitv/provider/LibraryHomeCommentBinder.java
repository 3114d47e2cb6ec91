/*
 * Binds a LibraryCommentBean to a card that holds a LinearLayout of comment rows and a "more"
 * link. The rows are built by hand rather than through a nested adapter. On each bind the layout
 * is emptied, then one row is inflated per entry of listData, in list order, with its avatar
 * loaded through Glide. The link's click handler is also set on each bind, so it reads the bean
 * currently bound.
 */
package com.callato.caibeitv.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.activity.KbCommentActivity;
import com.callato.caibeitv.entity.KbComment;
import com.callato.caibeitv.entity.LibraryCommentBean;
import com.gartaria.caibeitv.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The comments card of a knowledge base's home: the latest comments (avatar, name, date, text)
 * and a "more" link to all comments of the library (KbCommentActivity, target type 1).
 */
public class LibraryHomeCommentBinder extends ItemViewBinder<LibraryCommentBean, LibraryHomeCommentBinder.ViewHolder> {

    /**
     * Used to inflate rows, for the Glide loads, and as the context given to
     * KbCommentActivity.start.
     */
    private final Context context;

    public LibraryHomeCommentBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.view_library_comment_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final LibraryCommentBean item) {
        // Holders are recycled between items, so the rows of the previous bean are removed first.
        // Without this, rows would pile up with every bind.
        holder.listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // An empty listData leaves a card with no rows that still shows the more link.
        for (KbComment comment : item.listData) {
            // Inflated against the list layout without attaching it (false), so the row gets
            // LinearLayout layout params before addView adds it.
            View row = inflater.inflate(R.layout.item_library_home_comment, holder.listLayout, false);
            Glide.with(context).load(comment.avatarThumb).placeholder(R.mipmap.ic_lecturer_head)
                    .into((ImageView) row.findViewById(R.id.img_head));
            ((TextView) row.findViewById(R.id.text_name)).setText(comment.nickName);
            ((TextView) row.findViewById(R.id.text_time)).setText(comment.createDate);
            ((TextView) row.findViewById(R.id.text_content)).setText(comment.content);
            holder.listLayout.addView(row);
        }
        // Replaced on every bind, so a recycled holder opens the comments of the item it now
        // shows.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KbCommentActivity.start(context, item.kbId, item.kbId, 1, item.title, "", false, true);
            }
        });
    }

    /**
     * Looks up its two views once, when it is created, so a bind does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout listLayout;
        final TextView moreView;

        ViewHolder(View itemView) {
            super(itemView);
            listLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_list);
            moreView = (TextView) itemView.findViewById(R.id.text_more);
        }
    }
}
