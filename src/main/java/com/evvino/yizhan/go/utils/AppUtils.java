/*
 * Static helpers for the Android side of the bridge. They read the channel name from manifest
 * meta-data, map a share platform to the game's account name, write a game record to storage, and
 * turn a picker's Uri into a file path and then its text. getPath dispatches on the Uri's
 * authority and falls back to getRealPathFromURI, which queries the provider's _data column;
 * getString then reads the file found there. No helper lets an exception escape: failures give
 * null, "" or a toast.
 */
package com.evvino.yizhan.go.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AppUtils {
    /** The UMENG_CHANNEL meta-data of the manifest, or null. */
    public static String getUMChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so that case also
            // returns null.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The platform's name as NativeModule_Login.Str2SHARE_MEDIA reads it. */
    public static String getAccountType(SHARE_MEDIA platform) {
        // Only WEIXIN_CIRCLE is renamed; every other constant passes its enum name, so QQ gives
        // "QQ".
        switch (platform) {
            case WEIXIN_CIRCLE:
                return "NETFRIEND";
            default:
                return platform.name();
        }
    }

    /**
     * 保存棋谱：content 以 UTF-8 写入 path（相对路径放在外部存储根目录下），并让媒体库收录。
     */
    public static void savaBook(Context context, String path, String content) {
        // A leading slash marks an absolute path; otherwise "books/a.sgf" becomes <external
        // storage root>/books/a.sgf.
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; a folder that could not be created shows up as the
            // IOException below.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so saving to the same path replaces the old
        // record.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MyToast.showMsg("保存失败");
            // After a failure, the media scan and the success toast are both skipped.
            return;
        }
        // Asks the media scanner to index the new file so that other apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        MyToast.showMsg("已保存到 " + file.getAbsolutePath());
    }

    /**
     * The file path behind a document picker's Uri, or "" when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // id "primary:Download/a.sgf", or "<volume>:<path>" for other storage
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // split[0] is the volume: "primary" maps to the external storage root, and any other
            // id, such as "1A2B-3C4D", maps to /storage/1A2B-3C4D.
            String root = "primary".equalsIgnoreCase(split[0])
                    ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
            // An id with no colon leaves split with one element and yields the root followed by a
            // slash.
            return root + "/" + (split.length > 1 ? split[1] : "");
        }
        if ("com.android.providers.downloads.documents".equals(authority)
                || "com.android.providers.media.documents".equals(authority)) {
            // id "raw:<path>", a download's number, or "<type>:<media id>"
            String id = DocumentsContract.getDocumentId(uri);
            // The absolute path follows the "raw:" prefix and is returned as it is.
            if (id.startsWith("raw:")) {
                return id.substring(4);
            }
            // With no colon, colon + 1 is 0 and the whole id is parsed as a download number. For
            // "image:42", colon is 5 and 42 is appended to the external files Uri.
            int colon = id.indexOf(':');
            Uri table = colon == -1 ? Uri.parse("content://downloads/public_downloads")
                    : MediaStore.Files.getContentUri("external");
            try {
                return getRealPathFromURI(context, ContentUris.withAppendedId(table, Long.parseLong(id.substring(colon + 1))));
            } catch (NumberFormatException e) {
                // An id part that is not a number returns "" instead of throwing.
                return "";
            }
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }
        // Any other Uri is queried for its _data column directly.
        return getRealPathFromURI(context, uri);
    }

    /**
     * The file path a content provider keeps for uri (its _data column), or "".
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor; query may return null, which the next line checks.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read, and a null _data value counts as not found.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // the provider has no such column or refuses the query
        }
        return "";
    }

    /**
     * The text of the file at path (UTF-8), or "" when it can't be read.
     */
    public static String getString(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole file is gathered in memory in 8 KB chunks and decoded once at the end, so
            // a multi-byte UTF-8 character split across two chunks still decodes correctly.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so it also
            // gives "".
            return "";
        }
    }
}
