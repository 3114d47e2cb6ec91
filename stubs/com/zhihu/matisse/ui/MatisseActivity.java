// Stand-in for Matisse's MatisseActivity: a grid of the device's images (or videos) from the
// MediaStore; tapping marks up to maxSelectable of them, "apply" returns their Uris and paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhihu.matisse.SelectionCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * This stands in for the whole picker with one flat grid of matching MediaStore items. It has no
 * album switcher, preview pager, camera capture or size filters, as the real activity has.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final int COLUMNS = 3;

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private SelectionCreator.Spec spec;
    private TextView apply;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionCreator.currentSpec();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        load();

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText(android.R.string.cancel);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        apply = new TextView(this);
        apply.setPadding(pad, pad, pad, pad);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        bar.addView(back);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(apply);
        root.addView(bar);

        final GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int position) {
                return uris.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return cell(position, convertView, grid.getWidth() / COLUMNS);
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateApply();
    }

    /** Reads the MediaStore rows of the chosen mime types, newest first. */
    private void load() {
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
        for (int i = 0; i < spec.mimeTypes.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(")");
        Uri table = MediaStore.Files.getContentUri("external");
        Cursor cursor = getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                where.toString(), spec.mimeTypes, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                uris.add(Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0))));
                paths.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    private View cell(int position, View convertView, int size) {
        FrameLayout cell = (FrameLayout) convertView;
        ImageView image;
        TextView mark;
        if (cell == null) {
            cell = new FrameLayout(this);
            image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mark = new TextView(this);
            mark.setGravity(Gravity.CENTER);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int markSize = (int) (24 * getResources().getDisplayMetrics().density);
            cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
        } else {
            image = (ImageView) cell.getChildAt(0);
            mark = (TextView) cell.getChildAt(1);
        }
        int side = size > 0 ? size : (int) (100 * getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
        if (spec.imageEngine != null) {
            spec.imageEngine.loadThumbnail(this, Math.max(1, (int) (side * spec.thumbnailScale)),
                    new ColorDrawable(Color.LTGRAY), image, uris.get(position));
        }
        int order = selected.indexOf(position);
        mark.setBackgroundColor(order >= 0 ? Color.parseColor("#1E8AE8") : Color.argb(128, 0, 0, 0));
        mark.setTextColor(Color.WHITE);
        mark.setText(order >= 0 ? (spec.countable ? String.valueOf(order + 1) : "\u2713") : "");
        return cell;
    }

    /**
     * When more than one item may be chosen, a tap past the limit is dropped without a word, while
     * the real picker tells the user the limit was reached.
     */
    private void toggle(int position) {
        Integer item = position;
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < spec.maxSelectable) {
            selected.add(item);
        } else if (spec.maxSelectable == 1) {
            selected.clear();
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        apply.setEnabled(!selected.isEmpty());
        apply.setText(getString(android.R.string.ok) + (selected.isEmpty() ? "" : "(" + selected.size() + ")"));
    }

    private void finishWithSelection() {
        ArrayList<Uri> chosenUris = new ArrayList<>();
        ArrayList<String> chosenPaths = new ArrayList<>();
        for (int position : selected) {
            chosenUris.add(uris.get(position));
            chosenPaths.add(paths.get(position));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, chosenUris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, chosenPaths);
        setResult(RESULT_OK, result);
        finish();
    }
}
