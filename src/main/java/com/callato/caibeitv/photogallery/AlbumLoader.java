/*
 * Reads JPEG and PNG rows from the external media store, groups them by parent folder name and
 * turns each group into an Album. One shared instance, created by getInstance and cleared by
 * release, keeps the first Context and its ContentResolver for every query. loadAlbums drives the
 * flow: it queries newest-modified first, hands the cursor to groupByFolder, which consumes and
 * closes it, then builds the album list. The two thumbnail helpers query the store by image id on
 * their own.
 */
package com.callato.caibeitv.photogallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.gartaria.caibeitv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader {
    Context context;
    ContentResolver contentResolver;
    private static AlbumLoader instance;

    private AlbumLoader(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns the cached loader; the Context passed on later calls is ignored until release clears
     * the instance.
     */
    public static AlbumLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumLoader(context);
        }
        return instance;
    }

    /**
     * 加载图集列表
     *
     * @return 图集列表
     */
    public List<Album> loadAlbums() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by modification date descending means each folder's list, built in cursor order,
        // starts with its newest image, which becomes that folder's thumbnail below.
        Cursor cursor = contentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
        HashMap<String, List<ImageBean>> mGruopMap = groupByFolder(cursor);

        // 转换成 List
        List<Album> list = new ArrayList<>();

        List<ImageBean> allImages = new ArrayList<>();
        // HashMap iteration gives folders in no fixed order, so the folder albums are not sorted
        // by name or date.
        for (Map.Entry<String, List<ImageBean>> entry : mGruopMap.entrySet()) {
            String key = entry.getKey();
            // Every list in the map holds at least one image, since groupByFolder only creates a
            // list together with its first entry.
            ImageBean thumbItem = entry.getValue().get(0);
            Album bean = new Album(key, entry.getValue().size(), entry.getValue(), thumbItem.path);
            allImages.addAll(entry.getValue());
            list.add(bean);

        }
        // The combined album is added only when some image exists, and goes to index 0 so it comes
        // first; its images are the folder lists joined in map order, so its thumbnail is the
        // newest image of whichever folder came first. Example: folders A with 3 images and B with
        // 2 give three albums, the first with count 5.
        if (allImages.size() > 0) {
            list.add(0, new Album(context.getString(R.string.all_image), allImages.size(), allImages, allImages.get(0).path));
        }
        return list;
    }

    /**
     * Clears the shared instance so the next getInstance call builds a new loader with the Context
     * it is given.
     */
    public void release() {
        instance = null;
    }

    /**
     * 文件夹分组归类
     */
    private HashMap<String, List<ImageBean>> groupByFolder(Cursor data) {
        HashMap<String, List<ImageBean>> mGruopMap = new HashMap<>();

        while (data.moveToNext()) {
            // 获取图片的路径
            String path = data.getString(
                    data.getColumnIndex(MediaStore.Images.Media.DATA));
            long size = data.getLong(
                    data.getColumnIndex(MediaStore.Images.Media.SIZE));
            String name = data.getString(
                    data.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            int id = data.getInt(data.getColumnIndex(MediaStore.Images.Media._ID));
            // Rows with a size of zero or less are skipped and never reach any group.
            if (size <= 0) continue;

            File parentFile = new File(path).getParentFile();
            // Only the parent directory's name is the key, so two folders with the same name under
            // different paths merge into one group, e.g. /a/Camera and /b/Camera both map to
            // "Camera".
            String pName = parentFile.getName();

            List<ImageBean> itemList = null;
            if (mGruopMap.containsKey(pName)) {
                itemList = mGruopMap.get(pName);
                itemList.add(new ImageBean(pName, size, name, path, id, false));
            } else {
                // 新的文件夹
                itemList = new ArrayList<>();
                itemList.add(new ImageBean(pName, size, name, path, id, false));
            }

            // Needed to store a new folder's list; for an existing folder it re-puts the same
            // list.
            mGruopMap.put(pName, itemList);
        }
        // Closes the cursor it was given, so the caller must not use it afterwards.
        data.close();
        return mGruopMap;
    }

    /**
     * 根据图片id获取缩略图路径
     *
     * @param imageId 图片id
     * @return 图片路径
     */
    public String getThumbnailPath(int imageId) {
        Uri mThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        // Returns the path column of the first matching thumbnail row, or null when the store has
        // no thumbnail row for that id.
        Cursor cursor = contentResolver.query(mThumbUri, null,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);
        String thumbPath = null;
        if (cursor.moveToNext()) {
            thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
        }
        cursor.close();
        return thumbPath;
    }

    public Bitmap getThumbnailBitmap(int imageId) {
        // Asks the media store for the micro-size thumbnail bitmap of the given image id, with no
        // decode options.
        return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId,
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
    }
}
