/*
 * Renders plain String items of the multi-type list as section titles: the holder looks up its
 * TextView once when created, and each bind only sets the text, so one holder can be reused for
 * any title.
 */
package com.callato.caibeitv.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityClassifyTitleViewBinder extends ItemViewBinder<String, CommunityClassifyTitleViewBinder.CommunityClassifyTitleViewHolder> {

    @Override
    @NonNull
    protected CommunityClassifyTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_community_classify_title, parent, false);
        return new CommunityClassifyTitleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityClassifyTitleViewHolder holder, @NonNull String item) {
        holder.bindTitle(item);
    }

    static class CommunityClassifyTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public CommunityClassifyTitleViewHolder(View itemView) {
            super(itemView);
            // The view is found once here rather than on every bind, because holders are recycled
            // across items.
            titleView = (TextView) itemView.findViewById(R.id.tv_classify_title);
        }

        public void bindTitle(String title) {
            titleView.setText(title);
        }
    }
}
