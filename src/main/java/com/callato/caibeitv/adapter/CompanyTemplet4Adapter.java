/*
 * Binds a list of template beans to a RecyclerView. Both templates inflate the same card layout;
 * the template number fixed in the constructor only changes the card's width when its holder is
 * created. Each bind loads the cover through Glide, fills the texts, shows or hides the status
 * label and sets a click that hands the bean's link to Utils.processUrlJump. setTemplets only
 * swaps the backing list and does not notify the adapter.
 */
package com.callato.caibeitv.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.CompanyTemplet4Bean;
import com.callato.caibeitv.utils.ToastUtils;
import com.callato.caibeitv.utils.Utils;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the company home's templates 4 (a sideways row, fixed-width cards) and 5 (a two-column
 * grid, cards as wide as their column): cover, title, status label and description; a tap opens
 * the card's link.
 */
public class CompanyTemplet4Adapter extends RecyclerView.Adapter<CompanyTemplet4Adapter.TempletHolder> {

    /**
     * The only template number that changes the layout; any other value, including the default 4,
     * keeps the width the layout file gives.
     */
    private static final int TEMPLET_5 = 5;

    /**
     * Fixed at construction, so every holder this adapter creates gets the same width.
     */
    private final int templet;
    /**
     * Never null: the setter replaces null with an empty list. The caller's list is kept by
     * reference, not copied.
     */
    private List<CompanyTemplet4Bean> templets = new ArrayList<>();

    public CompanyTemplet4Adapter() {
        // A no-argument adapter behaves as template 4.
        this(4);
    }

    public CompanyTemplet4Adapter(int templet) {
        this.templet = templet;
    }

    public void setTemplets(List<CompanyTemplet4Bean> templets) {
        // A null list becomes empty, so getItemCount returns 0 instead of throwing.
        this.templets = templets != null ? templets : new ArrayList<CompanyTemplet4Bean>();
    }

    @Override
    public int getItemCount() {
        return templets.size();
    }

    @NonNull
    @Override
    public TempletHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view LayoutParams, which is why
        // getLayoutParams on the next lines is not null.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_templet4, parent, false);
        if (templet == TEMPLET_5) {
            // Done once per holder at creation, not per bind, so recycled holders keep the full
            // column width.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new TempletHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TempletHolder holder, int position) {
        // Final so the click listener below can capture it.
        final CompanyTemplet4Bean bean = templets.get(position);
        Glide.with(holder.itemView.getContext()).load(bean.cover).placeholder(R.mipmap.bg_default_all_course).into(holder.coverView);
        holder.titleText.setText(bean.title);
        holder.describeText.setText(bean.describe);
        // Null or empty text hides the label. The else branch must set VISIBLE again, because a
        // recycled holder may still be hidden from an earlier card.
        if (TextUtils.isEmpty(bean.content_status_text)) {
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(bean.content_status_text);
            // Both colours sit in one try, so if the text colour fails to parse the background is
            // not set either. A null or malformed colour string is caught and only logged.
            try {
                holder.statusText.setTextColor(Color.parseColor(bean.content_status_tcolor));
                holder.statusText.setBackgroundColor(Color.parseColor(bean.content_status_bcolor));
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When processUrlJump returns false the link was not handled, and the
                // app_need_update message is shown as a toast.
                if (!Utils.processUrlJump(v.getContext(), bean.link)) {
                    ToastUtils.showSingletonToast(R.string.app_need_update);
                }
            }
        });
    }

    /**
     * Looks up the four card views once, so binding does no findViewById calls.
     */
    static class TempletHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleText;
        final TextView statusText;
        final TextView describeText;

        TempletHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_templet_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_templet_title);
            statusText = (TextView) itemView.findViewById(R.id.tv_templet_status);
            describeText = (TextView) itemView.findViewById(R.id.tv_templet_describe);
        }
    }
}
