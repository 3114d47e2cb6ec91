// Stand-in for Matisse's ImageEngine: loads a picker thumbnail into an ImageView.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /**
     * Only loadThumbnail here; Matisse's interface also declares image and GIF loaders.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
