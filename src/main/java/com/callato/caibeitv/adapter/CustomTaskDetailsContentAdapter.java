/*
 * Shows task content read-only, one row per TaskContentBean: type 1 rows show a title and the
 * answer text, and every other type shows a title and a three-column photo grid. As in the
 * editable form, the bean type drives both getItemViewType and the holder cast in
 * onBindViewHolder. Only photo taps are reported, through CustomTaskDetailsItemClickListener with
 * the row and photo positions; delete events from the photo adapter are ignored.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.PhotoBean;
import com.callato.caibeitv.entity.TaskContentBean;

import java.util.List;

/**
 * 作业详情中的作业内容展示adapter
 */

public class CustomTaskDetailsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TaskContentBean> taskContents;
    private Context context;
    /**
     * Optional; photo taps are not reported while it is null.
     */
    private CustomTaskDetailsItemClickListener itemClickListener;

    public CustomTaskDetailsContentAdapter(Context context, List<TaskContentBean> taskContents) {
        this.context = context;
        this.taskContents = taskContents;
    }

    @Override
    public int getItemCount() {
        return taskContents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the raw type keeps each bound holder the class created for it: 1 gives the
        // text holder, anything else the photo holder.
        return taskContents.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskContentBean bean = taskContents.get(position);
        if (bean.getType() == 1) {
            // 文本内容
            DetailsTextViewHolder detailsTextHolder = (DetailsTextViewHolder) holder;
            detailsTextHolder.titleText.setText(bean.getLabel());
            String text = bean.getText();
            // Null or empty text hides the content view rather than showing an empty line, and
            // rows with text make it visible again because holders are reused.
            if (TextUtils.isEmpty(text)) {
                detailsTextHolder.contentText.setVisibility(View.GONE);
            } else {
                detailsTextHolder.contentText.setVisibility(View.VISIBLE);
                detailsTextHolder.contentText.setText(text);
            }
        } else {
            DetailsPhotoViewHolder detailsPhotoHolder = (DetailsPhotoViewHolder) holder;
            detailsPhotoHolder.titleText.setText(bean.getLabel());

            List<PhotoBean> images = bean.getImages();
            // The grid is shown only when there is at least one image.
            if (images != null && images.size() > 0) {
                detailsPhotoHolder.photoList.setVisibility(View.VISIBLE);
            } else {
                detailsPhotoHolder.photoList.setVisibility(View.GONE);
            }
            // Passes false where the editable form passes true.
            PhotoAdapter photoAdapter = bean.getPhotoAdapter(context, false);
            if (photoAdapter != null) {
                detailsPhotoHolder.photoList.setAdapter(photoAdapter);
                photoAdapter.setOnItemClickListener(new PhotoAdapter.OnPhotoItemClickListener() {
                    @Override
                    public void onItemClick(View view, int photoPosition) {
                        if (itemClickListener != null) {
                            // position is the task row captured at this bind, and photoPosition is
                            // the tapped photo's index.
                            itemClickListener.onPhotoClick(view, position, photoPosition);
                        }
                    }

                    @Override
                    public void onItemDelete(View view, int photoPosition) {

                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_custom_task_details_content_text, parent, false);
            return new DetailsTextViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_task_content_photo, parent, false);
        return new DetailsPhotoViewHolder(view);
    }

    public void setOnItemClickListener(CustomTaskDetailsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class DetailsTextViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView contentText;

        public DetailsTextViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_content_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_task_content);
        }
    }

    private class DetailsPhotoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private RecyclerView photoList;

        public DetailsPhotoViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_task_content_title);
            photoList = (RecyclerView) itemView.findViewById(R.id.rv_photo);

            // Three columns in a vertical grid, set once per holder when it is created.
            photoList.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        }
    }

    public interface CustomTaskDetailsItemClickListener {

        /**
         * 点击 recyclerView 内的图片事件
         */
        void onPhotoClick(View view, int position, int photoPosition);
    }
}
