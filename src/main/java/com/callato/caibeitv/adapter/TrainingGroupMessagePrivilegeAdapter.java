/*
 * Shows one page of message-privilege entries in a list and turns a tap on an entry into the
 * matching publish screen for the group. The full list is held unpaged; getCount, getItem and
 * getItemId turn a row position on the current page into an index in that list using mPage and
 * mPageSize. getView binds the name and icon through a reused holder and attaches a new click
 * listener that carries that row's bean. The bean's type code picks which activity to start with
 * group_id.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.IssueTaskActivity;
import com.callato.caibeitv.activity.PublishSignActivity;
import com.callato.caibeitv.activity.PublishVoteActivity;
import com.callato.caibeitv.activity.TGAddExamActivity;
import com.callato.caibeitv.activity.TGAddQuestionnairesActivity;
import com.callato.caibeitv.activity.TrainingGroupCourseSendActivity;
import com.callato.caibeitv.activity.TrainingGroupLiveSendActivity;
import com.callato.caibeitv.activity.TrainingGroupSendMessageActivity;
import com.callato.caibeitv.entity.TrainingGroupMessagePrivilegeBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class TrainingGroupMessagePrivilegeAdapter extends BaseAdapter {
    // 上下文
    private Context mContext;
    // 要显示的数据集合
    private List<TrainingGroupMessagePrivilegeBean> mShowData;

    /**
     * Zero-based page number and rows per page. Together they give the first list index shown,
     * mPage * mPageSize, and both are fixed at construction.
     */
    private int mPage;
    private int mPageSize;
    /**
     * Group id passed to every screen that is launched; when it is empty or null, taps do nothing.
     */
    private String group_id;

    public TrainingGroupMessagePrivilegeAdapter(Context context,
                                        List<TrainingGroupMessagePrivilegeBean> data, int page,
                                        int pageSize, String group_id) {
        super();
        this.mContext = context;
        this.mShowData = data;
        this.mPage = page;
        this.mPageSize = pageSize;
        this.group_id = group_id;
    }

    @Override
    public int getCount() {
        // Returns the rows left from the page start, capped at one full page. Example with
        // pageSize 8 on page 1: 12 entries give 12 - 8 = 4 rows, and 20 entries give 8.
        if (mShowData.size() <= (mPage + 1) * mPageSize) {
            return mShowData.size() - mPage * mPageSize;
        } else {
            return mPageSize;
        }
    }

    @Override
    public TrainingGroupMessagePrivilegeBean getItem(int position) {
        // Position is relative to the page, so the page offset is added: position 2 on page 1 with
        // pageSize 8 reads entry 10.
        return mShowData.get(position + (mPage * mPageSize));
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute list index, the same one getItem reads, not the page-relative
        // position.
        return position + (mPage * mPageSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder =null;
        // Inflates the row and caches its view lookups only for a new row; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder =new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_training_group_message_privilege, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        TrainingGroupMessagePrivilegeBean data =getItem(position);
        viewHolder.name.setText(data.getName());
        // getUrl must hold a decimal integer, because it is parsed and loaded as a resource id; a
        // non-numeric value throws NumberFormatException here.
        Glide.with(mContext).load(Integer.valueOf(data.getUrl())).centerCrop().placeholder(R.mipmap.btn_not_loaded_icon).into(viewHolder.icon);

        // Set on every bind, so a recycled row always opens the bean it now shows rather than an
        // earlier one.
        convertView.setOnClickListener(new TrainingGroupMessagePrivilegeAdapter.ItemClickListener(mContext,data));

        return convertView;
    }

    private class ItemViewHolder {
        public ImageView icon;
        public TextView name;
    }

    private class ItemClickListener implements View.OnClickListener {
        private Context context;
        private TrainingGroupMessagePrivilegeBean bean;
        public ItemClickListener(Context context, TrainingGroupMessagePrivilegeBean bean) {
            this.context = context;
            this.bean = bean;
        }
        @Override
        public void onClick(View v) {
            // Type codes outside 1 to 9 match no case, and the tap is ignored. Types 1 and 9 open
            // the same screen and differ only in the boolean argument.
            if (!TextUtils.isEmpty(group_id) && bean != null) {
                switch (bean.getType()){
                    case 1: //公告通知
                        TrainingGroupSendMessageActivity.start(context, group_id,false);
                        break;
                    case 2: //签到
                        PublishSignActivity.launch(context, group_id);
                        break;
                    case 3: //资源
                        TrainingGroupCourseSendActivity.start(context, group_id);
                        break;
                    case 4://作业
                        IssueTaskActivity.showActivity(context, group_id);
                        break;
                    case 5://考试
                        TGAddExamActivity.start(context, group_id);
                        break;
                    case 6://直播
                        TrainingGroupLiveSendActivity.start(context, group_id);
                        break;
                    case 7://投票
                        PublishVoteActivity.start(context, group_id);
                        break;
                    case 8://调查问卷
                        TGAddQuestionnairesActivity.start(context, group_id);
                        break;
                    case 9://自定义内容
                        TrainingGroupSendMessageActivity.start(context, group_id,true);
                        break;
                }

            }

        }
    }

}
