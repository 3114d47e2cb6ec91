// Stand-in for android.support.v4.content.FileProvider (support library v4): hands the app's own
// files to other apps (the camera) as content:// Uris, under the roots named in the provider's
// android.support.FILE_PROVIDER_PATHS xml (<cache-path>, <external-cache-path>, <files-path> ...).
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private Map<String, File> roots;

    /**
     * The library's attachInfo throws SecurityException unless the provider is not exported and
     * grants Uri permissions; this stub does not make that check.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
                String rootPath = root.getValue().getCanonicalPath();
                // The first root in xml order that contains the file wins here, while the library
                // picks the most specific, longest matching root.
                if (path.startsWith(rootPath + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(path.substring(rootPath.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    private static Map<String, File> roots(Context context, String authority) {
        Map<String, File> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (xml == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            for (int type = xml.next(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = base(context, xml.getName());
                String path = xml.getAttributeValue(null, "path");
                if (base != null) {
                    // The library rejects an empty name attribute with IllegalArgumentException;
                    // this stub stores the root under whatever name the xml gives, null included.
                    roots.put(xml.getAttributeValue(null, "name"), path == null ? base : new File(base, path));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return roots;
    }

    private static File base(Context context, String tag) {
        switch (tag) {
            case "root-path": return new File("/");
            case "files-path": return context.getFilesDir();
            case "cache-path": return context.getCacheDir();
            case "external-path": return Environment.getExternalStorageDirectory();
            case "external-files-path": return context.getExternalFilesDir(null);
            case "external-cache-path": return context.getExternalCacheDir();
            default: return null;
        }
    }

    /**
     * The library throws IllegalArgumentException for an unknown root, and SecurityException when
     * the canonical file lies outside its root. This stub throws FileNotFoundException for the
     * first case and does not check the second.
     */
    private File fileFor(Uri uri) throws FileNotFoundException {
        if (roots == null) {
            roots = roots(getContext(), uri.getAuthority());
        }
        String encoded = uri.getEncodedPath().substring(1);
        int split = encoded.indexOf('/');
        File root = split < 0 ? null : roots.get(Uri.decode(encoded.substring(0, split)));
        if (root == null) {
            throw new FileNotFoundException("Unable to find configured root for " + uri);
        }
        return new File(root, Uri.decode(encoded.substring(split + 1)));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The projection argument is ignored: both columns are always returned, where the library
        // returns only the columns asked for.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null
                : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
