/*
 * Shows a grid of device images for multi-selection. Albums are loaded on a worker thread and
 * handed back through the handler, which shows the first album. The adapter reads the running
 * count through SelectedCountProvider and reports ticks through SelectionListener, after which the
 * count is recomputed across all albums. Tapping complete returns the ticked images in album
 * order, capped at maxSelectCount, and closes the screen; nothing happens while none are ticked.
 */
package com.callato.caibeitv.photogallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callato.caibeitv.activity.BaseActivity;
import com.gartaria.caibeitv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择: picks up to maxSelectCount images from the device's albums and returns them as the
 * result extra "images" (an ArrayList of ImageBean).
 */
public class PicSelectActivity extends BaseActivity {

    /** Set by the caller before each launch. */
    public static int maxSelectCount = 9;
    /** Set by the micro-class screen (5) before it opens the picker. */
    public static int selectType;

    /**
     * This is the message code the loader thread uses; handleMessage ignores any other code.
     */
    static final int MSG_LOAD_ALBUMS = 0X1001;

    private PicSelectAdapter adapter;
    private TextView albumButton;
    private TextView completeButton;
    /**
     * The albums stay null until the loader's message arrives, so every reader checks for null
     * first.
     */
    private List<Album> albums;
    /**
     * This is the index of the album on screen; it changes only when showAlbum finds that album in
     * the list.
     */
    private int albumIndex;
    private int selectedCount;

    /**
     * The handler is created with the activity, so it delivers messages on the thread that built
     * it, where views may be touched.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_ALBUMS) {
                @SuppressWarnings("unchecked")
                List<Album> loaded = (List<Album>) msg.obj;
                albums = loaded;
                showAlbum(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_select);
        albumButton = (TextView) findViewById(R.id.album);
        completeButton = (TextView) findViewById(R.id.complete);
        GridView gridView = (GridView) findViewById(R.id.child_grid);
        // The provider lets the adapter read selectedCount as it stands at each call, not a value
        // copied at construction.
        adapter = new PicSelectAdapter(this, gridView, new SelectedCountProvider() {
            @Override
            public int getSelectedCount() {
                return selectedCount;
            }
        });
        adapter.setisMutils(true);
        adapter.setOnImageSelectedListener(new SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // The count is recomputed over all albums rather than adjusted by one, so ticks in
                // other albums stay counted and the result never exceeds maxSelectCount.
                selectedCount = collectSelected().size();
                showCount();
            }
        });
        gridView.setAdapter(adapter);
        showCount();
        // Each tap on the album button moves on to the next album.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albums != null && albums.size() > 1) {
                    // The index wraps round: with three albums, index 2 goes back to 0, while a
                    // single album or none leaves the button idle.
                    showAlbum((albumIndex + 1) % albums.size());
                }
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageBean> list = collectSelected();
                if (list.size() < 1) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("images", list);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(MSG_LOAD_ALBUMS);
                // Loading runs off the main thread; the result travels as msg.obj and is cast back
                // in handleMessage.
                msg.obj = AlbumLoader.getInstance(PicSelectActivity.this).loadAlbums();
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared loader's resources when the screen is destroyed.
        AlbumLoader.getInstance(this).release();
    }

    private void showAlbum(int index) {
        Album album;
        // With no albums, or an index past the end, a one-entry placeholder album holding an empty
        // ImageBean is shown and albumIndex is left unchanged.
        if (albums != null && albums.size() > index) {
            albumIndex = index;
            album = albums.get(index);
        } else {
            // 没有相册时放入只含一个空条目的相册
            List<ImageBean> list = new ArrayList<>();
            list.add(new ImageBean());
            album = new Album("", 1, list, "");
        }
        albumButton.setText(album.folderName);
        adapter.taggle(album);
    }

    private void showCount() {
        completeButton.setText(getString(R.string.finish_select) + "(" + selectedCount + "/" + maxSelectCount + ")");
    }

    /**
     * The ticked images of all albums, each once, at most maxSelectCount.
     */
    private ArrayList<ImageBean> collectSelected() {
        ArrayList<ImageBean> selected = new ArrayList<>();
        if (albums == null) {
            return selected;
        }
        for (Album album : albums) {
            for (ImageBean image : album.images) {
                // contains uses ImageBean's equals, which is not overridden, so only the very same
                // object counts as a duplicate. With 12 images ticked and a limit of 9, the first
                // 9 in album order are returned.
                if (image.isChecked && !selected.contains(image)) {
                    selected.add(image);
                    if (selected.size() == maxSelectCount) {
                        return selected;
                    }
                }
            }
        }
        return selected;
    }

    public interface SelectedCountProvider {
        int getSelectedCount();
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    /** A row of the album list. */
    public static class AlbumItemHolder {
        public TextView name;
        public TextView count;
        public ImageView image;
        public CheckBox checkBox;
    }
}
