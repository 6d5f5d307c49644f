/*
 * getFileExtension builds on getFileName, so only the part after the last slash is searched for a
 * dot. copyFile streams bytes in 8 KB chunks and reports failure as false plus a log line.
 */
package com.evvino.yizhan.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File name helpers and copying for the photo picker.
 */
public class FileUtils {

    /**
     * "/a/b/c.png" gives "png"; a name without a dot gives "".
     */
    public static String getFileExtension(String path) {
        // A dot in a folder name is ignored, so /a.b/c gives an empty string, and so does a name
        // ending in a dot such as c.
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /**
     * "/a/b/c.png" gives "c.png".
     */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Copies the file at from to the path to, making the folders it needs. False when it fails.
     */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked. A folder that could not be made shows up as an
            // IOException when the output stream opens, and the method then returns false.
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "copyFile " + from + " -> " + to + ": " + e);
            return false;
        }
    }
}
