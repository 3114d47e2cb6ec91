/*
 * Shows a list whose entries are either the search box row or a knowledge base row, chosen per
 * entry by its isshowSearch flag. The context from the constructor is used both to inflate and to
 * load icons. Only library rows get content bound; every row, search row included, reports its
 * position to the optional listener when tapped.
 */
package com.callato.caibeitv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callato.caibeitv.entity.LibSearchBean;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;

/**
 * Knowledge bases found or listed: icon, title, summary, type and update text. An entry marked
 * isshowSearch is the search box row that opens the search. A tap reports the position.
 */
public class LibSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the position the row had when it was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_LIBRARY = 2;

    private final Context context;
    /**
     * The caller's own list, not a copy; changes the caller makes show only after it notifies the
     * adapter.
     */
    private final ArrayList<LibSearchBean> items;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public LibSearchAdapter(Context context, ArrayList<LibSearchBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isshowSearch ? TYPE_SEARCH : TYPE_LIBRARY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SEARCH) {
            return new SearchHolder(inflater.inflate(R.layout.item_lib_search_entry, parent, false));
        }
        return new LibraryHolder(inflater.inflate(R.layout.item_lib_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The search row's layout is static, so only library rows are filled here.
        if (holder instanceof LibraryHolder) {
            LibraryHolder libraryHolder = (LibraryHolder) holder;
            LibSearchBean bean = items.get(position);
            Glide.with(context).load(bean.icon_url).placeholder(R.mipmap.bg_default_all_course).into(libraryHolder.iconView);
            libraryHolder.titleText.setText(bean.title);
            libraryHolder.summaryText.setText(bean.summary);
            // Joins the type title and the update text with two spaces. For example, "Doc" and "3
            // days" give "Doc  3 days", and "Doc" with a null update gives "Doc  ". With no type
            // title the update text is used alone, and a null there shows as empty text.
            libraryHolder.infoText.setText(bean.type_title != null ? bean.type_title + "  " + (bean.update_str != null ? bean.update_str : "")
                    : bean.update_str);
        }
        // Set on both row kinds. The position is the one captured at bind time, not looked up at
        // tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Has no views of its own; it only carries the item view for the click.
     */
    static class SearchHolder extends RecyclerView.ViewHolder {
        SearchHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the icon and the three text views of a library row.
     */
    static class LibraryHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleText;
        final TextView summaryText;
        final TextView infoText;

        LibraryHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_lib_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_lib_title);
            summaryText = (TextView) itemView.findViewById(R.id.tv_lib_summary);
            infoText = (TextView) itemView.findViewById(R.id.tv_lib_info);
        }
    }
}
