/*
 * Shows task content read-only, using the same type mapping as the editable list: 1 is text, 2 is
 * a photo grid, and any other value is voice. Text appears in a plain TextView. The photo adapter
 * is requested with false rather than true. Voice rows have no delete control. Photo taps and
 * voice-row taps are forwarded to the DetailsItemClickListener with the row position and, for
 * photos, the photo index.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.TaskContentBean;

import java.util.List;

public class TaskDetailsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TaskContentBean> items;
    /**
     * Stays null until setOnItemClickListener is called; both callbacks check it before use.
     */
    private DetailsItemClickListener listener;

    public TaskDetailsContentAdapter(Context context, List<TaskContentBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(DetailsItemClickListener listener) {
        this.listener = listener;
    }

    public interface DetailsItemClickListener {

        void onPhotoClick(View view, int position, int photoPosition);

        void onRowClick(View view, int position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean type doubles as the view type, and onCreateViewHolder branches on the same
        // values.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskContentBean bean = items.get(position);
        int type = bean.getType();
        if (type == 1) {
            DetailsTextHolder detailsTextHolder = (DetailsTextHolder) holder;
            detailsTextHolder.contentText.setText(bean.getText());
        } else if (type == 2) {
            DetailsPhotoHolder detailsPhotoHolder = (DetailsPhotoHolder) holder;
            // The second argument here is false, where the editable adapter passes true.
            detailsPhotoHolder.photoList.setAdapter(bean.getPhotoAdapter(context, false));
            PhotoAdapter adapter = bean.getPhotoAdapter(context, false);
            // The listener is attached only when an adapter comes back. The final position
            // captured here is the row index reported with each photo tap.
            if (adapter != null) {
                adapter.setOnItemClickListener(new PhotoAdapter.OnPhotoItemClickListener() {
                    @Override
                    public void onItemClick(View view, int photoPosition) {
                        if (listener != null) {
                            listener.onPhotoClick(view, position, photoPosition);
                        }
                    }

                    // Photo deletes are deliberately ignored in this read-only view.
                    @Override
                    public void onItemDelete(View view, int photoPosition) {

                    }
                });
            }
        } else {
            DetailsVoiceHolder detailsVoiceHolder = (DetailsVoiceHolder) holder;
            // The duration is shown with a closing quote mark appended.
            detailsVoiceHolder.durationText.setText(bean.getDuration() + "”");
            // Requires the play button's drawable to be an AnimationDrawable, or this cast throws.
            AnimationDrawable ad = (AnimationDrawable) detailsVoiceHolder.playButton.getDrawable();

            if (bean.isPlaying()) {
                ad.start();
            } else {
                // When the clip is not playing, the animation is stopped, rewound to frame 0, and
                // replaced with the left_voice image, so a recycled holder that was playing shows
                // the idle icon.
                ad.stop();
                ad.selectDrawable(0);
                detailsVoiceHolder.playButton.setImageDrawable(null);
                detailsVoiceHolder.playButton.setImageResource(R.drawable.left_voice);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_details_content_text, parent, false);
            return new DetailsTextHolder(view);
        } else if (viewType == 2) {
            // The photo row reuses the editable adapter's photo layout, which has the same
            // rv_photo id.
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_content_photo, parent, false);
            return new DetailsPhotoHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_task_details_content_voice, parent, false);
            return new DetailsVoiceHolder(view);
        }
    }

    /**
     * @描述：文字
     */

    private class DetailsTextHolder extends RecyclerView.ViewHolder {
        private TextView contentText;

        public DetailsTextHolder(View v) {
            super(v);

            contentText = (TextView) v.findViewById(R.id.tv_task_content);
        }

    }

    /**
     * @描述：图片
     */

    private class DetailsPhotoHolder extends RecyclerView.ViewHolder {
        private RecyclerView photoList;

        public DetailsPhotoHolder(View v) {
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

    private class DetailsVoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView playButton;
        private TextView durationText;

        public DetailsVoiceHolder(View v) {
            super(v);

            RelativeLayout playLayout = (RelativeLayout) v.findViewById(R.id.rl_voice);
            playButton = (ImageView) v.findViewById(R.id.img_play);
            durationText = (TextView) v.findViewById(R.id.tv_duration);

            // Only the play area is registered; this layout has no delete control wired up.
            playLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int id = v.getId();

                switch (id) {
                    case R.id.rl_voice:
                        // The layout position is read at tap time.
                        listener.onRowClick(v, getLayoutPosition());

                        break;

                    default:
                        break;
                }
            }
        }
    }

}
