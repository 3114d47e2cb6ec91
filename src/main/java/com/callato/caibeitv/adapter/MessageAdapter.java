/*
 * Builds a two-section message list for a RecyclerView: a remind section (title row plus the rows
 * of visibleRemindList), then a notice section (title row plus noticeList rows). getItemCount,
 * getItemViewType and onBindViewHolder each branch on the same four empty/non-empty combinations
 * of noticeList and visibleRemindList, so their position arithmetic must change together. Tapping
 * the remind title flips the shared expanded flag, which refills or empties visibleRemindList from
 * remindList and redraws every row. When the list is collapsed and reminders exist, the remind
 * title row still shows. Message rows are typed by each bean's message_type, and clicks go to one
 * OnItemClickListener.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MessageBean;
import com.callato.caibeitv.entity.MessageRemindButtonBean;
import com.callato.caibeitv.ui.view.CircleImageView;
import com.callato.caibeitv.utils.TimeUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Title rows use 3 and 4 so they stay apart from message_type values 1 and 2, which
     * getItemViewType returns directly as view types.
     */
    private static final int TYPE_NOTICE_TITLE = 3;
    private static final int TYPE_REMIND_TITLE = 4;
    /**
     * Equal to the message_type values the beans carry; getItemViewType returns a bean's type
     * unchanged and onCreateViewHolder matches on it.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    private Context context;

    private List<MessageBean> noticeList;
    /**
     * remindList holds every reminder, and visibleRemindList is what is shown, rebuilt from it by
     * updateRemindItems. All three are the caller's own list objects, stored without copying, so
     * the caller sees the clear and addAll done here.
     */
    private List<MessageBean> remindList;
    private List<MessageBean> visibleRemindList;

    private OnItemClickListener itemClickListener;

    /**
     * Public and starts true; the remind title row toggles it. It decides whether
     * visibleRemindList mirrors remindList and whether a lone collapsed remind title row is
     * counted.
     */
    public boolean expanded = true;

    /**
     * Until updateRemindItems first runs, rows reflect visibleRemindList as passed in, not the
     * expanded flag.
     */
    public MessageAdapter(Context context, List<MessageBean> noticeList, List<MessageBean> remindList, List<MessageBean> visibleRemindList) {
        this.context = context;
        this.noticeList = noticeList;
        this.remindList = remindList;
        this.visibleRemindList = visibleRemindList;
    }

    /**
     * Syncs visibleRemindList with expanded: a full copy of remindList when expanded, empty when
     * collapsed. A full notifyDataSetChanged is used because the count and the meaning of every
     * position, title rows included, shift at once. It has to be called again after remindList
     * changes, or the shown reminders stay as they were.
     */
    public void updateRemindItems() {
        if (expanded) {
            visibleRemindList.clear();
            visibleRemindList.addAll(remindList);
        } else {
            visibleRemindList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only the remind section: its title plus each visible reminder, e.g. 2 reminders give 3
        // rows.
        if (noticeList.size() == 0 && visibleRemindList.size() != 0) {
            return 1 + visibleRemindList.size();
        }
        // Notices with no visible reminders. When expanded, only the notice title and notices are
        // counted. When collapsed with reminders, the remind title is added on top, e.g. 3 notices
        // and 2 hidden reminders give 1 + 3 + 1 = 5 rows.
        if (noticeList.size() != 0 && visibleRemindList.size() == 0) {
            int size = 1 + noticeList.size();
            if (expanded) return size;
            if (remindList.size() != 0) size ++;
            return size;
        }
        // Both sections: two titles plus all items, e.g. 2 reminders and 3 notices give 2 + 3 + 2
        // = 7 rows.
        if (noticeList.size() != 0 && visibleRemindList.size() != 0) {
            return 2 + noticeList.size() + visibleRemindList.size();
        }
        // Nothing visible: the lone remind title stays when collapsed so the user can expand
        // again; otherwise the list has no rows.
        if (noticeList.size() == 0 && visibleRemindList.size() == 0) {
            if (!expanded && remindList.size() != 0) return 1;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions must match getItemCount case for case. Here row 0 is the remind title and row
        // n is reminder n - 1.
        if (noticeList.size() == 0 && visibleRemindList.size() != 0) {
            if (position == 0) return TYPE_REMIND_TITLE;
            return visibleRemindList.get(position - 1).getMessage_type();
        }

        if (noticeList.size() != 0 && visibleRemindList.size() == 0) {
            if (position == 0) {
                if (expanded) {
                    return TYPE_NOTICE_TITLE;
                } else {
                    if (remindList.size() != 0) return TYPE_REMIND_TITLE;
                    return TYPE_NOTICE_TITLE;
                }
            } else {
                // Collapsed with reminders: row 0 is the remind title and row 1 the notice title,
                // so the notice index is position - 2; with 5 rows, position 4 maps to notice 2.
                if (!expanded && remindList.size() != 0) {
                    if (position == 1) return TYPE_NOTICE_TITLE;
                    return noticeList.get(position - 2).getMessage_type();
                }
                // Otherwise row 0 is the notice title and notices start at row 1.
                return noticeList.get(position - 1).getMessage_type();
            }
        }

        if (noticeList.size() != 0 && visibleRemindList.size() != 0) {
            if (position == 0) return TYPE_REMIND_TITLE;
            // With 2 reminders and 3 notices: rows 1–2 are reminders, row 3 (size + 1) is the
            // notice title, and rows 4–6 are notices at index position - 4.
            if (position > 0 && position < visibleRemindList.size() + 1) return visibleRemindList.get(position - 1).getMessage_type();
            if (position == visibleRemindList.size() + 1) return TYPE_NOTICE_TITLE;
            return noticeList.get(position - (2 + visibleRemindList.size())).getMessage_type();
        }

        if (noticeList.size() == 0 && visibleRemindList.size() == 0) {
            if (remindList.size() != 0 && !expanded) {
                return TYPE_REMIND_TITLE;
            }
        }

        // Reached only in states where getItemCount is 0; super returns 0, which
        // onCreateViewHolder turns into the type-two layout.
        return super.getItemViewType(position);    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Remind title rows only need their arrow refreshed, and returning here keeps position
        // from being read as an item index. Notice title rows have no binding and are skipped by
        // the position checks below.
        if (holder instanceof MessageRemindViewHolder) {
            MessageRemindViewHolder h = (MessageRemindViewHolder) holder;
            h.updateArrow();
            return;
        }

        if (noticeList.size() == 0 && visibleRemindList.size() != 0) {
            if (position != 0) {
                MessageBean messageBean = visibleRemindList.get(position - 1);
                // Only message types 1 and 2 are bound, and the cast matches because
                // onCreateViewHolder built the holder from the same type. The last argument is 1
                // for a reminder and 0 for a notice, and the index passed is within that list.
                if (messageBean.getMessage_type() == 1) {
                    TypeOneViewHolder typeOneViewHolder = (TypeOneViewHolder) holder;
                    typeOneViewHolder.bind(messageBean, position - 1, 1);
                } else if (messageBean.getMessage_type() == 2) {
                    TypeTwoViewHolder typeTwoViewHolder = (TypeTwoViewHolder) holder;
                    typeTwoViewHolder.bind(messageBean, position - 1, 1);
                }
            }
        } else if (noticeList.size() != 0 && visibleRemindList.size() == 0) {
            // Mirrors getItemViewType: with no collapsed remind title, notices start at row 1;
            // otherwise they start at row 2, after both titles.
            if (expanded || remindList.size() == 0) {
                if (position != 0) {
                    MessageBean messageBean = noticeList.get(position - 1);
                    if (messageBean.getMessage_type() == 1) {
                        TypeOneViewHolder typeOneViewHolder = (TypeOneViewHolder) holder;
                        typeOneViewHolder.bind(messageBean, position - 1, 0);
                    } else if (messageBean.getMessage_type() == 2) {
                        TypeTwoViewHolder typeTwoViewHolder = (TypeTwoViewHolder) holder;
                        typeTwoViewHolder.bind(messageBean, position - 1, 0);
                    }
                }
            } else {
                // 不展开
                if (position > 1) {
                    MessageBean messageBean = noticeList.get(position - 2);
                    if (messageBean.getMessage_type() == 1) {
                        TypeOneViewHolder typeOneViewHolder = (TypeOneViewHolder) holder;
                        typeOneViewHolder.bind(messageBean, position - 2, 0);
                    } else if (messageBean.getMessage_type() == 2) {
                        TypeTwoViewHolder typeTwoViewHolder = (TypeTwoViewHolder) holder;
                        typeTwoViewHolder.bind(messageBean, position - 2, 0);
                    }
                }
            }
        } else if (noticeList.size() != 0 && visibleRemindList.size() != 0) {
            // Skips both title rows (0 and visibleRemindList.size() + 1). Reminders sit before the
            // notice title and notices after it.
            if (position != 0 && position != visibleRemindList.size() + 1) {
                if (position > 0 && position < visibleRemindList.size() + 1) {
                    MessageBean messageBean = visibleRemindList.get(position - 1);
                    if (messageBean.getMessage_type() == 1) {
                        TypeOneViewHolder typeOneViewHolder = (TypeOneViewHolder) holder;
                        typeOneViewHolder.bind(messageBean, position - 1, 1);
                    } else if (messageBean.getMessage_type() == 2) {
                        TypeTwoViewHolder typeTwoViewHolder = (TypeTwoViewHolder) holder;
                        typeTwoViewHolder.bind(messageBean, position - 1, 1);
                    }
                } else {
                    MessageBean messageBean = noticeList.get(position - (2 + visibleRemindList.size()));
                    if (messageBean.getMessage_type() == 1) {
                        TypeOneViewHolder typeOneViewHolder = (TypeOneViewHolder) holder;
                        typeOneViewHolder.bind(messageBean, position - (2 + visibleRemindList.size()), 0);
                    } else if (messageBean.getMessage_type() == 2) {
                        TypeTwoViewHolder typeTwoViewHolder = (TypeTwoViewHolder) holder;
                        typeTwoViewHolder.bind(messageBean, position - (2 + visibleRemindList.size()), 0);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_NOTICE_TITLE) {
            View noticeTitle = LayoutInflater.from(context).inflate(R.layout.item_message_notice_title, parent, false);
            MessageNoticeViewHolder holder = new MessageNoticeViewHolder(noticeTitle);
            return holder;
        }

        if (viewType == TYPE_REMIND_TITLE) {
            View remindTitle = LayoutInflater.from(context).inflate(R.layout.item_message_remind_title, parent, false);
            MessageRemindViewHolder holder = new MessageRemindViewHolder(remindTitle);
            return holder;
        }

        if (viewType == TYPE_ONE) {
            View oneView = LayoutInflater.from(context).inflate(R.layout.item_message_type_one, parent, false);
            TypeOneViewHolder oneViewHolder = new TypeOneViewHolder(oneView);
            return oneViewHolder;
        }

        if (viewType == TYPE_TWO) {
            View twoView = LayoutInflater.from(context).inflate(R.layout.item_message_type_two, parent, false);
            TypeTwoViewHolder twoViewHolder = new TypeTwoViewHolder(twoView);
            return twoViewHolder;
        }

        // Any other view type, including 0 from the fallback in getItemViewType, gets the type-two
        // layout; onBindViewHolder binds only types 1 and 2.
        View twoView = LayoutInflater.from(context).inflate(R.layout.item_message_type_two, parent, false);
        TypeTwoViewHolder twoViewHolder = new TypeTwoViewHolder(twoView);
        return twoViewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    /**
     * Row for message_type 1: title, optional status button, content, icon, unread dot and time.
     * Clicks report the list index and list flag saved by the latest bind, so a recycled holder
     * reports the message it now shows.
     */
    public class TypeOneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView titleView;
        private LinearLayout statusLayout;
        private ImageView statusIconView;
        private TextView statusTextView;
        private TextView contentView;
        private ImageView typeIconView;
        private ImageView pointView;
        private TextView timeView;

        /**
         * Index inside noticeList or visibleRemindList, and the 1/0 list flag; bind sets both for
         * the click callbacks.
         */
        private int position;
        private int fromRemindList;

        public TypeOneViewHolder(View itemView) {
            super(itemView);

            LinearLayout rootView = (LinearLayout) itemView.findViewById(R.id.ll_message_type_one);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_status);
            statusIconView = (ImageView) itemView.findViewById(R.id.iv_message_status);
            statusTextView = (TextView) itemView.findViewById(R.id.tv_message_status);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);
            typeIconView = (ImageView) itemView.findViewById(R.id.iv_message_type);
            pointView = (ImageView) itemView.findViewById(R.id.iv_message_point);
            timeView = (TextView) itemView.findViewById(R.id.tv_message_time);

            // Listeners sit on the inner root layout found by id, which is the id onClick and
            // onLongClick check for.
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_message_type_one) {
                if (itemClickListener != null) {
                    // getLayoutPosition is the adapter row, title rows included; position is the
                    // index inside the source list.
                    itemClickListener.onItemClick(v, getLayoutPosition(), position, fromRemindList);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.ll_message_type_one) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, getLayoutPosition(), position, fromRemindList);
                }
            }
            // Returning true consumes the long press so onClick does not also fire.
            return true;
        }

        private void bind(MessageBean messageBean, int position, int fromRemindList) {

            this.position = position;
            this.fromRemindList = fromRemindList;
            titleView.setText(messageBean.getTitle());

            MessageRemindButtonBean messageRemindButtonBean = messageBean.getRemind_button();
            // The status block is hidden when there is no button or it has neither icon nor
            // description. Every branch sets visibility because holders are reused.
            if (messageRemindButtonBean == null) {
                statusLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(messageRemindButtonBean.getButton_icon()) && TextUtils.isEmpty(messageRemindButtonBean.getButton_desc())) {
                    statusLayout.setVisibility(View.GONE);
                } else {
                    statusLayout.setVisibility(View.VISIBLE);

                    try {
                        // mutate() gives this view its own drawable state, so recoloring one row
                        // does not recolor others sharing the drawable. A bad or null color string
                        // or a non-gradient background throws, and the catch ignores it; a failed
                        // fill color also skips the stroke.
                        GradientDrawable statusLayoutDrawable = (GradientDrawable) statusLayout.getBackground().mutate();
                        String button_color = messageRemindButtonBean.getButton_color();
                        statusLayoutDrawable.setColor(Color.parseColor(button_color));
                        String button_frame = messageRemindButtonBean.getButton_frame();
                        statusLayoutDrawable.setStroke(1, Color.parseColor(button_frame));
                    } catch (Exception ignore) {
                    }

                    if (TextUtils.isEmpty(messageRemindButtonBean.getButton_icon())) {
                        statusIconView.setVisibility(View.GONE);
                    } else {
                        statusIconView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(messageRemindButtonBean.getButton_icon()).asBitmap().placeholder(R.mipmap.x_icon_loading).into(statusIconView);
                    }

                    // start_time is in seconds. Multiplying by 1000L yields milliseconds as a
                    // long, so 3,000,000 s becomes 3,000,000,000 ms without overflowing int. Zero
                    // means no countdown.
                    long startTime = messageRemindButtonBean.getStart_time() * 1000L;
                    String button_desc = messageRemindButtonBean.getButton_desc();
                    if (!TextUtils.isEmpty(button_desc)) {
                        if (startTime == 0) {
                            statusTextView.setText(messageRemindButtonBean.getButton_desc());
                        } else {
                            // 获取距离开始时间剩余的毫秒数
                            long distant = startTime - System.currentTimeMillis();
                            String minuteTime = TimeUtils.timeMillisToMinute(distant);

                            // 替换时间
                            String replace = button_desc.replace("####", minuteTime);
                            // Every "####" is replaced with the remaining time computed at bind
                            // only, so the text does not update until the row is bound again.
                            statusTextView.setText(replace);
                        }
                    } else {
                        // An icon with no description still gets a fixed placeholder text.
                        statusTextView.setText("****");
                    }
                }
            }

            if (TextUtils.isEmpty(messageBean.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(messageBean.getContent());
            }

            Glide.with(context).load(messageBean.getIcon()).asBitmap().placeholder(R.mipmap.x_icon_loading).into(typeIconView);

            // read_status 0 marks the message unread and shows the dot.
            pointView.setVisibility(messageBean.getRead_status() == 0 ? View.VISIBLE : View.GONE);

            // Only the first entry of message_time is shown. INVISIBLE rather than GONE keeps the
            // time's space in the layout when there is none.
            List<String> message_time = messageBean.getMessage_time();
            if (message_time != null && message_time.size() > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(message_time.get(0));
            } else {
                timeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Layout for message_type 2 and the fallback for other types: avatar, unread dot, title from
     * icon_desc, time and content. Click handling works as in TypeOneViewHolder.
     */
    public class TypeTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private CircleImageView userHeadView;
        private ImageView pointView;
        private TextView titleView;
        private TextView timeView;
        private TextView contentView;

        private int position;
        private int fromRemindList;

        public TypeTwoViewHolder(View itemView) {
            super(itemView);

            LinearLayout root = (LinearLayout) itemView.findViewById(R.id.ll_message_type_two);
            userHeadView = (CircleImageView) itemView.findViewById(R.id.riv_user_head);
            pointView = (ImageView) itemView.findViewById(R.id.iv_message_point);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_message_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);

            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_message_type_two) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getLayoutPosition(), position, fromRemindList);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.ll_message_type_two) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, getLayoutPosition(), position, fromRemindList);
                }
            }
            return true;
        }

        private void bind(MessageBean messageBean, int position, int fromRemindList) {

            this.position = position;
            this.fromRemindList = fromRemindList;

            // Loads with the view's own context and shows the head placeholder until the image
            // arrives.
            Glide.with(userHeadView.getContext()).load(messageBean.getIcon()).asBitmap().placeholder(R.mipmap.ic_teacher_head).into(userHeadView);

            pointView.setVisibility(messageBean.getRead_status() == 0 ? View.VISIBLE : View.GONE);

            titleView.setText(messageBean.getIcon_desc());

            List<String> message_time = messageBean.getMessage_time();
            if (message_time != null && message_time.size() > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(message_time.get(0));
            } else {
                timeView.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(messageBean.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(messageBean.getContent());
            }

            contentView.setText(messageBean.getContent());
        }
    }

    /**
     * Notice title row: a static layout that is never bound.
     */
    public class MessageNoticeViewHolder extends RecyclerView.ViewHolder {

        public MessageNoticeViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public class MessageRemindViewHolder extends RecyclerView.ViewHolder {

        private ImageView arrowView;

        public MessageRemindViewHolder(View itemView) {
            super(itemView);

            arrowView = (ImageView) itemView.findViewById(R.id.img_project_main_title_arrow);

            // The whole title row toggles expanded. updateRemindItems then refreshes every row,
            // which rebinds this holder and flips the arrow through updateArrow.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    updateRemindItems();
                }
            });
        }

        /**
         * Up arrow when expanded, down when collapsed; runs on every bind because holders are
         * reused.
         */
        public void updateArrow() {
            if (expanded) {
                arrowView.setImageResource(R.mipmap.icon_project_up);
            } else {
                arrowView.setImageResource(R.mipmap.icon_project_down);
            }
        }
    }


    /**
     * viewPosition and layoutPosition are the adapter row. position is the index in the list
     * chosen by fromRemindList: 1 is visibleRemindList, 0 is noticeList.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int viewPosition, int position, int fromRemindList);

        void onItemLongClick(View view, int layoutPosition, int position, int fromRemindList);
    }
}
