// Stand-in for Matisse's SelectionCreator: the picker's settings, then forResult() opens it.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    /** The settings of the picker being opened, read by MatisseActivity. */
    public static final class Spec {
        public String[] mimeTypes;
        public boolean countable;
        public int maxSelectable = 1;
        public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        public boolean showSingleMediaType;
        public float thumbnailScale = 0.5f;
        /**
         * This is null unless imageEngine() is called, and then the picker shows no thumbnails.
         * The real spec defaults to a Glide engine.
         */
        public ImageEngine imageEngine;
        /**
         * Here 0 means the activity keeps its own theme; the real default is Matisse's Zhihu
         * style.
         */
        public int themeId;
        public boolean autoHideToolbar;
    }

    private static Spec current = new Spec();

    private final Matisse matisse;
    private final Spec spec = new Spec();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec.mimeTypes = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            spec.mimeTypes[i++] = type.toString();
        }
    }

    public static Spec currentSpec() {
        return current;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        spec.autoHideToolbar = enable;
        return this;
    }

    /** Opens the picker; the chosen items come back to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        // MatisseActivity sees these settings only from this point. The real library writes into
        // its shared spec as soon as choose() is called.
        current = spec;
        Intent intent = new Intent(activity, MatisseActivity.class);
        if (matisse.getFragment() != null) {
            matisse.getFragment().startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
