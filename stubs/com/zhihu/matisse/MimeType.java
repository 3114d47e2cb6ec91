// Stand-in for Matisse's MimeType: the media kinds the picker may offer.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Only six kinds exist here, where the real enum also lists many more video formats.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MP4("video/mp4");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        Set<MimeType> set = EnumSet.of(type);
        set.addAll(Arrays.asList(rest));
        return set;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
