/*
 * Shows the current album's images as grid cells. Each cell loads its picture from the image's
 * file path through Glide, or shows the default picture when the image has no path. A tap flips
 * isChecked on the ImageBean itself, so the tick is stored in the album's beans rather than in the
 * adapter. The tap then redraws the grid and tells the selection listener. The number already
 * ticked comes from countProvider, and the cap comes from maxCount, which depends on the kind of
 * context the adapter was built with.
 */
package com.callato.caibeitv.photogallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartaria.caibeitv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one album's images; a tap ticks or unticks an image, up to the picker's limit, and tells
 * the selection listener.
 */
public class PicSelectAdapter extends BaseAdapter {

    private final Context context;
    private final GridView gridView;
    private final PicSelectActivity.SelectedCountProvider countProvider;
    private final LayoutInflater inflater;
    /**
     * Empty at first, so getCount is 0 until taggle runs. taggle assigns the album's own list here
     * rather than a copy, so flipping isChecked changes the album's beans.
     */
    private List<ImageBean> images = new ArrayList<>();
    /**
     * When false the tick box is hidden (GONE), yet a tap still flips isChecked.
     */
    private boolean multiSelect = true;
    private PicSelectActivity.SelectionListener selectionListener;

    public PicSelectAdapter(Context context, GridView gridView, PicSelectActivity.SelectedCountProvider countProvider) {
        this.context = context;
        this.gridView = gridView;
        this.countProvider = countProvider;
        this.inflater = LayoutInflater.from(context);
    }

    public void setisMutils(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnImageSelectedListener(PicSelectActivity.SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Shows the given album's images.
     */
    public void taggle(Album album) {
        images = album.images;
        notifyDataSetChanged();
        // Scrolls back to the first cell, so a newly chosen album does not open at the previous
        // album's scroll position.
        gridView.setSelection(0);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across albums.
        return position;
    }

    private int maxCount() {
        // The cap is PicSelectActivity.maxSelectCount when the adapter lives in that activity, and
        // PicselectFragment.MAX_SELECT_COUNT for any other context.
        return context instanceof PicSelectActivity ? PicSelectActivity.maxSelectCount : PicselectFragment.MAX_SELECT_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled cell still holds the last image, tick and listener it showed. For that reason
        // each of these is set again on every call.
        if (v == null) {
            v = inflater.inflate(R.layout.item_pic_select, parent, false);
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_pic);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_pic);
        final ImageBean image = images.get(position);
        if (image.path != null) {
            Glide.with(context).load(new File(image.path)).placeholder(R.mipmap.bg_default_all_course).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.bg_default_all_course);
        }
        checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        checkBox.setChecked(image.isChecked);
        // A new listener on each bind captures this position's bean, so a recycled cell acts on
        // the image it now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An image without a path only shows the default picture and cannot be ticked.
                if (image.path == null) {
                    return;
                }
                // Unticking is never blocked, but ticking stops at the cap. With a cap of 9 and 9
                // ticked, a tap on an unticked image does nothing, while a tap on a ticked one
                // drops the count to 8.
                if (!image.isChecked && countProvider.getSelectedCount() >= maxCount()) {
                    return;
                }
                // The bean is flipped before the listener runs, so a count taken inside
                // onSelectionChanged already includes this tap.
                image.isChecked = !image.isChecked;
                notifyDataSetChanged();
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });
        return v;
    }
}
