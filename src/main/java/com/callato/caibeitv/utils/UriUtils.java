/*
 * Converts between files and Uris. getProviderUri hands out FileProvider content Uris for files in
 * the app's cache image folder. getPath maps a Uri back to a file path by checking, in order: the
 * file scheme, the app's own provider, storage-framework document providers, and finally any
 * content Uri via the media DATA column.
 */
package com.callato.caibeitv.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件 ↔ Uri
 */
public class UriUtils {

    /** The authority of the app's FileProvider (manifest), which serves the picture folder. */
    private static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * A content Uri (the app's FileProvider) for a new file of that name in the app's own picture
     * folder (for the camera and crop screens to write into).
     */
    public static Uri getProviderUri(Context context, String fileName) {
        return FileProvider.getUriForFile(context, authority(context), new File(imageDir(context), fileName));
    }

    private static File imageDir(Context context) {
        // Uses the external cache and falls back to the internal cache when getExternalCacheDir
        // returns null. The same folder is used both to write files and to resolve provider Uris,
        // so the two always agree.
        File baseDir = context.getExternalCacheDir();
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        File dir = new File(baseDir, "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file path behind a file://, content:// (media store) or document Uri; null if unknown.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (authority(context).equals(uri.getAuthority())) {
            // Only the last path segment is used. This works because getProviderUri places files
            // directly in imageDir, never in subfolders.
            return new File(imageDir(context), uri.getLastPathSegment()).getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id such as "primary:DCIM/a.jpg" splits into a volume and a relative
                // path, giving the external storage root plus "/DCIM/a.jpg". Ids on other volumes
                // fall through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id such as "image:42" selects the images table and queries row _id 42. An
                // unknown type or an id without a colon returns null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // Any other scheme, or no scheme at all, falls back to the raw path.
        return uri.getPath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // The DATA column holds the file path. An empty cursor, a missing column or any exception
        // while querying gives null, and the cursor is closed on every path.
        String column = MediaStore.MediaColumns.DATA;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
