// Stand-in for subsampling-scale-image-view's ImageSource: where an image comes from (a Uri or a resource).
package com.davemorrissey.labs.subscaleview;

import android.net.Uri;

public final class ImageSource {
    final Uri uri;
    final int resource;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    /**
     * A null Uri is kept here. The library throws NullPointerException.
     */
    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri, 0);
    }

    public static ImageSource uri(String uri) {
        return new ImageSource(Uri.parse(uri.contains("://") ? uri : "file://" + uri), 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }
}
