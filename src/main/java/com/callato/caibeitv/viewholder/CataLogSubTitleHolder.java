/*
 * Renders one lesson row of a catalog list. The left icon is chosen by data_type and whether the
 * entry is selected, and for some types a download area shows the download state. The title gets
 * an inline icon marker for trial or quiz entries, the row is numbered with two digits, and text
 * colours follow selection and study state. setOnClickListener wires the whole row at once.
 * setOnDownLoadClickListener only stores a listener that bindData later attaches to the download
 * icon, so it must be set before binding to take effect. The dash line under the row depends on
 * the type of the next list entry.
 */
package com.callato.caibeitv.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.CatalogListBean;
import com.callato.caibeitv.ui.view.SpannableTextView;
import com.callato.caibeitv.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class CataLogSubTitleHolder extends BaseViewHolder {
    private View rootView;
    public SpannableTextView titleView;
    public View dashLine;
    /**
     * Not applied until bindData runs; a listener set after a bind affects only later binds.
     */
    private View.OnClickListener downloadClickListener;
    private ImageView downloadIcon;
    private TextView finishText;
    private View downloadLayout;
    private ImageView newIcon;
    private TextView numText;

    public CataLogSubTitleHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = rootView.findViewById(R.id.catalog_sub_title);
        dashLine = rootView.findViewById(R.id.dash_line);
        downloadIcon = rootView.findViewById(R.id.img_download);
        finishText = rootView.findViewById(R.id.tv_finish);
        downloadLayout = rootView.findViewById(R.id.layout_download);
        newIcon =  rootView.findViewById(R.id.img_new);
        numText = rootView.findViewById(R.id.tv_num);
    }

    @Override
    public void bindData(List<CatalogListBean> datas, int index) {
        CatalogListBean data = datas.get(index);
        Drawable drawable = null;
        int type = data.data_type;
        // Types 2 and 3 use the page icon, and unlike the fallback branch they also treat status 1
        // as downloading.
        if (2 == type || type == 3){
            if (data.choose) {
                drawable = ContextCompat.getDrawable(rootView.getContext(), R.mipmap.icon_page_small_fuc);
            }else {
                drawable = ContextCompat.getDrawable(rootView.getContext(),R.mipmap.icon_page_small);
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so each branch
            // sizes its icon to its minimum dimensions.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            downloadLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            if(data.info != null) {
                // Status 4 means finished: the finished text replaces the download icon.
                if(data.info.status == 4){
                    finishText.setVisibility(View.VISIBLE);
                    finishText.setText(R.string.download_finish);
                    downloadIcon.setVisibility(View.GONE);
                }else {
                    finishText.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
                // Holders are recycled, so every branch resets both the image and clickability;
                // otherwise a row could keep the previous row's downloading state.
                if(data.info.status == 1 || data.info.status == 2 || data.info.status == 3){
                    downloadIcon.setImageResource(R.mipmap.icon_downloading);
                    downloadIcon.setClickable(false);
                }else{
                    downloadIcon.setImageResource(R.mipmap.btn_download);
                    downloadIcon.setClickable(true);
                    // When no listener is stored, whatever listener the icon already had stays
                    // attached.
                    if(downloadClickListener!= null){
                        downloadIcon.setOnClickListener(downloadClickListener);
                    }
                }
            }else {
                // With no download info, the row shows a clickable download button.
                finishText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setClickable(true);
                downloadIcon.setImageResource(R.mipmap.btn_download);
                if(downloadClickListener!= null){
                    downloadIcon.setOnClickListener(downloadClickListener);
                }
            }
        }else if(4 == type){
            // Type 4 uses the question icon whether or not the entry is selected.
            drawable = ContextCompat.getDrawable(rootView.getContext(),R.mipmap.icon_small_questions);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());

            /**
             * 添加练习题判断，练习题状态与右侧icon自行对应
             */
            if(!data.istest){
                // Non-test entries hide the download area; test entries show it with both the
                // finished text and the icon hidden.
                downloadLayout.setVisibility(View.GONE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                finishText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            }

        }else if(6 == type){
            // Types 6 and 5 pick a selected or normal icon and never show the download area.
            if (data.choose) {
                drawable = ContextCompat.getDrawable(rootView.getContext(), R.mipmap.catalog_ico_mobile_micro_lesson_fuc);
            }else {
                drawable = ContextCompat.getDrawable(rootView.getContext(),R.mipmap.catalog_ico_mobile_micro_lesson);
            }
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            downloadLayout.setVisibility(View.GONE);
        }else if(5 == type) {
            if (data.choose) {
                drawable = ContextCompat.getDrawable(rootView.getContext(), R.mipmap.catalog_ico_voice_fuc);
            }else {
                drawable = ContextCompat.getDrawable(rootView.getContext(),R.mipmap.catalog_ico_voice);
            }
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            downloadLayout.setVisibility(View.GONE);
        }else {
            // Any other type uses the play icon; here only status 2 or 3 counts as downloading, so
            // status 1 gets a clickable download button.
            if (data.choose) {
                drawable = ContextCompat.getDrawable(rootView.getContext(), R.mipmap.icon_small_play_fuc);
            }else {
                drawable = ContextCompat.getDrawable(rootView.getContext(),R.mipmap.icon_small_play);
            }
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            downloadLayout.setVisibility(View.VISIBLE);
            if(data.info != null) {
                if(data.info.status == 4){
                    finishText.setVisibility(View.VISIBLE);
                    finishText.setText(R.string.download_finish);
                    downloadIcon.setVisibility(View.GONE);
                }else {
                    finishText.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
                if(data.info.status == 2 || data.info.status == 3){
                    downloadIcon.setImageResource(R.mipmap.icon_downloading);
                    downloadIcon.setClickable(false);
                }else{
                    downloadIcon.setImageResource(R.mipmap.btn_download);
                    downloadIcon.setClickable(true);
                    if(downloadClickListener!= null){
                        downloadIcon.setOnClickListener(downloadClickListener);
                    }
                }
            }else {
                finishText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setClickable(true);
                downloadIcon.setImageResource(R.mipmap.btn_download);
                if(downloadClickListener!= null){
                    downloadIcon.setOnClickListener(downloadClickListener);
                }
            }
        }
        // The trial marker takes precedence; otherwise type 4 entries get a questionnaire marker
        // for sub type 1, a test marker for sub type 2, and no marker for anything else.
        String title = data.show_title;
        if(isTrialVisible(data)){
            title = formatTitle(data.show_title, R.mipmap.try_see);
        }else if(4 == data.data_type){
            if(1 == data.data_sub_type){
                title = formatTitle(data.show_title, R.mipmap.icon_questionnaire);
            }else if(2 == data.data_sub_type) {
                title = formatTitle(data.show_title, R.mipmap.icon_test);
            }
        }
        if(data.isChanged) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
        // The "00" pattern pads to at least two digits: index 0 shows "01", and index 99 shows
        // "100".
        DecimalFormat df = new DecimalFormat("00");
        numText.setText(df.format(index+1));
        titleView.setText(title);
        titleView.setCompoundDrawables(drawable,null,null,null);
        // A selected row uses app_1 for both texts; otherwise the number is grey, and the title is
        // black_3 when study_state is 2, else black_1.
        if(data.choose) {
            titleView.setTextColor(Utils.color(R.color.app_1));
            numText.setTextColor(Utils.color(R.color.app_1));
        } else {
            numText.setTextColor(Utils.color(R.color.color_777));
            if(data.study_state == 2){
                titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.black_3));
            }else {
                titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.black_1));
            }
        }
        // The line is visible after the last row or when the next entry's type field (not
        // data_type) is 2; otherwise it is INVISIBLE, which keeps its space. Example: with 5
        // entries, index 4 is last, so the line shows.
        if(index+1 < datas.size()){
            int nextType = datas.get(index+1).type;
            if(nextType == 2) {
                dashLine.setVisibility(View.VISIBLE);
            } else {
                dashLine.setVisibility(View.INVISIBLE);
            }
        } else {
            dashLine.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }

    public void setOnDownLoadClickListener(View.OnClickListener listener) {
        downloadClickListener = listener;
    }

    private String formatTitle(String title, @DrawableRes int icon) {
        // Only a title with exactly one "、" is decorated. "1、Intro" becomes "1、" + prefix + the
        // icon's integer resource id + suffix + " Intro". Titles with no separator, or with two or
        // more, come back unchanged.
        String[] titleTemp = title.split("、", 5);
        StringBuilder labelSpan = new StringBuilder();
        if(titleTemp.length == 2){
            labelSpan.append(titleTemp[0])
                    .append("、")
                    .append(SpannableTextView.prefix)
                    .append(icon)
                    .append(SpannableTextView.suffix)
                    .append(" ")
                    .append(titleTemp[1]);
        }else {
            labelSpan.append(title);
        }
        return labelSpan.toString();
    }

    /**
     * 试看判断
     */
    private boolean isTrialVisible(CatalogListBean data){
        // All three must hold: a non-zero price, is_need_tobuy, and is_free.
        return (data.price != 0) && data.is_need_tobuy && data.is_free;
    }

}
