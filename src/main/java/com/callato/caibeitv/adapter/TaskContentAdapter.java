/*
 * Shows an editable list of task content rows of three kinds, chosen by each bean's type: 1 is a
 * text input, 2 is a photo grid, and any other value is a voice clip. getItemViewType passes that
 * type through unchanged. onCreateViewHolder builds the matching holder from it, so the casts in
 * onBindViewHolder line up. Text edits are written straight back into the bean by a per-row
 * TextWatcher. Photo taps, photo deletes, voice taps and voice deletes go to the one
 * ContentItemClickListener set by the host, along with the row position and, for photos, the photo
 * index.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TaskContentBean;
import com.callato.caibeitv.utils.ToastUtils;

import java.util.List;

public class TaskContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TaskContentBean> items;
    /**
     * Stays null until setOnItemClickListener is called; every callback checks for null, so taps
     * made before then are ignored.
     */
    private ContentItemClickListener itemClickListener;

    public TaskContentAdapter(Context context, List<TaskContentBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ContentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ContentItemClickListener {

        void onPhotoClick(View view, int position, int photoPosition);

        void onRowClick(View view, int position);

        void onPhotoDelete(View view, int position, int photoPosition);

        void onRowDelete(View view, int position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean type is used unchanged as the view type, so it must follow the mapping in
        // onCreateViewHolder: 1 is text, 2 is photo, and anything else is voice.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskContentBean bean = items.get(position);
        int type = bean.getType();
        if (type == 1) {
            TextHolder textHolder = (TextHolder) holder;
            // Runs on every bind and replaces the EditText's filters with a single length cap
            // taken from the bean, so a recycled holder never keeps the previous row's limit.
            textHolder.contentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(bean.getMax_str()) });

            //先判断是否存在监听对象
            if (textHolder.contentInput.getTag() instanceof TextWatcher) {
                // Holders are recycled, and the watcher is kept in the view tag so it can be found
                // here. Removing it before setText stops the old bean from being overwritten with
                // this row's text.
                textHolder.contentInput.removeTextChangedListener((TextWatcher) textHolder.contentInput.getTag());
            }
            // The text is set before the new watcher is attached, so filling the field during bind
            // does not itself write back into the bean.
            textHolder.contentInput.setText(bean.getText());
            TextWatcher textWatcher = new ContentTextWatcher(bean);
            textHolder.contentInput.addTextChangedListener(textWatcher);
            textHolder.contentInput.setTag(textWatcher);

            // Only the last row takes focus. For example, after a text row is appended at the end,
            // that new row is focused and the earlier rows drop focus.
            if (position == items.size() - 1) {
                textHolder.contentInput.requestFocus();
            } else {
                textHolder.contentInput.clearFocus();
            }
        } else if (type == 2) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            photoHolder.photoList.setAdapter(bean.getPhotoAdapter(context, true));
            // The anonymous listener captures the final position from this bind, so photo
            // callbacks report the row index as it was when the row was last bound.
            bean.getPhotoAdapter(context, true).setOnItemClickListener(new PhotoAdapter.OnPhotoItemClickListener() {
                @Override
                public void onItemClick(View view, int photoPosition) {
                    if (itemClickListener != null) {
                        itemClickListener.onPhotoClick(view, position, photoPosition);
                    }
                }

                @Override
                public void onItemDelete(View view, int photoPosition) {
                    if (itemClickListener != null) {
                        itemClickListener.onPhotoDelete(view, position, photoPosition);
                    }
                }
            });
        } else {
            VoiceHolder voiceHolder = (VoiceHolder) holder;
            // The duration is shown with a closing quote mark appended.
            voiceHolder.durationText.setText(bean.getDuration() + "”");
            // Requires the play button's current drawable to be an AnimationDrawable; otherwise
            // this cast throws ClassCastException.
            AnimationDrawable ad = (AnimationDrawable) voiceHolder.playButton.getDrawable();

            if (bean.isPlaying()) {
                ad.start();
            } else {
                // When the clip is not playing, the animation is stopped and rewound to frame 0,
                // and the image is then reset to left_voice. This way a recycled holder that was
                // animating shows the idle icon.
                ad.stop();
                ad.selectDrawable(0);
                voiceHolder.playButton.setImageDrawable(null);
                voiceHolder.playButton.setImageResource(R.drawable.left_voice);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These viewType values must match what getItemViewType returns: 1 gives the text layout,
        // 2 the photo layout, and any other value the voice layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_content_text, parent, false);
            return new TextHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_content_photo, parent, false);
            return new PhotoHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_content_voice, parent, false);
            return new VoiceHolder(view);
        }
    }

    /**
     * @描述：文字
     */

    private class TextHolder extends RecyclerView.ViewHolder {
        private EditText contentInput;

        public TextHolder(View v) {
            super(v);

            contentInput = (EditText) v.findViewById(R.id.et_input_content);
        }
    }

    /**
     * @描述：图片
     */

    private class PhotoHolder extends RecyclerView.ViewHolder {
        private RecyclerView photoList;

        public PhotoHolder(View v) {
            super(v);

            photoList = (RecyclerView) v.findViewById(R.id.rv_photo);
            // Lays out photos in a vertical grid three columns wide.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            photoList.setLayoutManager(layoutManager);
        }
    }

    /**
     * @描述：音频
     */

    private class VoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView playButton;
        private TextView durationText;

        public VoiceHolder(View v) {
            super(v);

            RelativeLayout playLayout = (RelativeLayout) v.findViewById(R.id.rl_voice);
            ImageView deleteImage = (ImageView) v.findViewById(R.id.iv_delete);
            playButton = (ImageView) v.findViewById(R.id.img_play);
            durationText = (TextView) v.findViewById(R.id.tv_duration);

            // Both the play area and the delete icon share this holder's onClick, which tells them
            // apart by view id.
            playLayout.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int id = v.getId();

                switch (id) {
                    case R.id.rl_voice:
                        // getLayoutPosition is read at click time, so the reported index follows
                        // the current layout rather than the position at bind time.
                        itemClickListener.onRowClick(v, getLayoutPosition());

                        break;
                    case R.id.iv_delete:
                        itemClickListener.onRowDelete(v, getLayoutPosition());

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each watcher is bound to a single bean, and onBindViewHolder swaps it whenever the holder is
     * rebound to another row.
     */
    private class ContentTextWatcher implements TextWatcher {
        private TaskContentBean bean;

        public ContentTextWatcher(TaskContentBean bean) {
            this.bean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The bean stores the trimmed text, while the field still shows the raw input; typing
            // "  hi " stores "hi".
            String str = s.toString().trim();
            bean.setText(str);

            // Because the LengthFilter caps input at the same maximum, this fires once the trimmed
            // text reaches the cap. With a cap of 200, the 200th character shows the "limit
            // reached" toast, and so does any later change that keeps the trimmed length at 200.
            if (str.length() >= bean.getMax_str()) {
                ToastUtils.showToast("输入的文字已达上限");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
