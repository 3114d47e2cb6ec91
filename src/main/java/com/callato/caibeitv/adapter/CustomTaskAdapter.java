/*
 * Builds an editable form of task content items, one row per TaskContentBean: type 1 is a text
 * input and every other type is a photo section. The bean's type serves as both the view type and
 * the branch in onBindViewHolder, so the holder created for a type matches the cast made when
 * binding. Typed text is written back into the bean on each change. Photo and image taps are
 * forwarded with the row position to a CustomTaskItemClickListener set by the caller.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.PhotoBean;
import com.callato.caibeitv.entity.TaskContentBean;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.List;

/**
 * 自定义作业设置的adapter
 */

public class CustomTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TaskContentBean> taskContents;
    private Context context;
    private CustomTaskItemClickListener itemClickListener;
    /**
     * Upper limit on typed characters, used both as the input's length filter and as the threshold
     * for the limit toast.
     */
    private int maxLength;

    public CustomTaskAdapter(Context context, List<TaskContentBean> taskContents, int maxLength) {
        this.context = context;
        this.taskContents = taskContents;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemCount() {
        return taskContents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 falls through to the photo layout in onCreateViewHolder.
        return taskContents.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TaskContentBean bean = taskContents.get(position);
        int required = bean.getRequired();

        if (bean.getType() == 1) {
            // A required value of 1 shows the red point on the item; any other value hides it.
            if (required == 1) {
                ((TextTaskViewHolder)holder).redPointView.setVisibility(View.VISIBLE);
            } else {
                ((TextTaskViewHolder)holder).redPointView.setVisibility(View.GONE);
            }
            TextTaskViewHolder textHolder = (TextTaskViewHolder) holder;
            textHolder.titleView.setText(bean.getLabel());
            // 文字最多输入的字符数
            textHolder.contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            // The previous watcher, kept in the view's tag, still points at the bean of the row
            // this holder last showed; it is removed before setText so this text is not written
            // into that old bean.
            if (textHolder.contentInput.getTag() instanceof TextWatcher) {
                textHolder.contentInput.removeTextChangedListener((TextWatcher)textHolder.contentInput.getTag());
            }
            textHolder.contentInput.setText(bean.getText());
            TextWatcher watcher = new TextLengthWatcher(bean);
            textHolder.contentInput.addTextChangedListener(watcher);
            // The new watcher is added only after setText and is stored in the tag so the next
            // bind can remove it.
            textHolder.contentInput.setTag(watcher);
        } else {
            if (required == 1) {
                ((PhotoTaskViewHolder)holder).redPointView.setVisibility(View.VISIBLE);
            } else {
                ((PhotoTaskViewHolder)holder).redPointView.setVisibility(View.GONE);
            }
            PhotoTaskViewHolder photoHolder = (PhotoTaskViewHolder) holder;
            photoHolder.titleView.setText(bean.getLabel());

            List<PhotoBean> images = bean.getImages();
            // With no images the grid is hidden, but the adapter from the bean is still attached
            // below.
            if (images != null && images.size() > 0) {
                photoHolder.photoList.setVisibility(View.VISIBLE);
            } else {
                photoHolder.photoList.setVisibility(View.GONE);
            }
            // Passes true here, while the details screen passes false for the same call.
            PhotoAdapter photoAdapter = bean.getPhotoAdapter(context, true);
            if (photoAdapter != null) {
                photoHolder.photoList.setAdapter(photoAdapter);
                photoAdapter.setOnItemClickListener(new PhotoAdapter.OnPhotoItemClickListener() {
                    @Override
                    public void onItemClick(View view, int photoPosition) {
                        if (itemClickListener != null) {
                            // position is the task row captured at bind; photoPosition is the
                            // photo's index in the grid.
                            itemClickListener.onPhotoClick(view, position, photoPosition);
                        }
                    }

                    @Override
                    public void onItemDelete(View view, int photoPosition) {
                        if (itemClickListener != null) {
                            // The photo adapter's delete callback is reported to the caller as
                            // onPhotoLongClick.
                            itemClickListener.onPhotoLongClick(view, position, photoPosition);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_custom_task_text, parent, false);
            return new TextTaskViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_task_image, parent, false);
        return new PhotoTaskViewHolder(view);
    }

    public void setOnItemClickListener(CustomTaskItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class TextTaskViewHolder extends RecyclerView.ViewHolder {

        private TextView redPointView;
        public TextView titleView;
        public EditText contentInput;

        public TextTaskViewHolder(View itemView) {
            super(itemView);
            redPointView = (TextView) itemView.findViewById(R.id.tv_red_point);
            titleView = (TextView) itemView.findViewById(R.id.tv_content_title);
            contentInput = (EditText) itemView.findViewById(R.id.et_input_content);
        }
    }

    /**
     * 文字长度限制
     */
    private class TextLengthWatcher implements TextWatcher {

        private TaskContentBean taskBean ;

        public TextLengthWatcher(TaskContentBean bean) {
            this.taskBean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The trimmed text is stored, so leading and trailing spaces never reach the bean and
            // do not count toward the limit check. For example, with maxLength 100 and 100 typed
            // characters the toast shows, but if two of them are trailing spaces the trimmed
            // length is 98 and it does not.
            String str = charSequence.toString().trim();
            taskBean.setText(str);

            if (str.length() >= maxLength) {
                ToastUtils.showToast("输入的文字已达上限");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    }

    private class PhotoTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView redPointView;
        public TextView titleView;
        public ImageView photoView;
        public RecyclerView photoList;

        public PhotoTaskViewHolder(View itemView) {
            super(itemView);
            redPointView = (TextView) itemView.findViewById(R.id.tv_red_point);
            titleView = (TextView) itemView.findViewById(R.id.tv_photo_title);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            photoList = (RecyclerView) itemView.findViewById(R.id.rv_photo);

            // set RecyclerView 布局管理器
            photoList.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));

            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Reports the row position at click time, not at bind time.
                itemClickListener.onImageClick(view, getLayoutPosition());
            }
        }
    }

    public interface CustomTaskItemClickListener {

        /**
         * 点击图片事件
         */
        void onImageClick(View view, int position);

        /**
         * 点击 recyclerView 内的图片事件
         */
        void onPhotoClick(View view, int position, int photoPosition);

        /**
         * 长按 recyclerView 内的图片事件
         */
        void onPhotoLongClick(View view, int position, int photoPosition);
    }
}
