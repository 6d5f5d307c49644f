/*
 * Bridges file operations for the script side: reading a file into a Base64 string, saving a
 * Base64 photo or a downloaded image into the device's DCIM/Camera folder, and writing a Bitmap as
 * JPEG into the engine's cache. Both photo-saving methods first check write-storage permission.
 * When it is missing they ask for it with request code 10004 and return without a callback, so the
 * script must call again after the user grants it. Results go back through
 * ExportJavaFunction.CallBackToJS as the strings "Empty", "Error" or "OK". Saved photos are
 * announced to the media scanner so galleries list them.
 */
package common;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evvino.yizhan.go.utils.AppConstance;

import demo.JSBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import layaair.game.Market.GameEngine;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.conch.LayaConch5;

import pub.devrel.easypermissions.EasyPermissions;

public class NativeModule_File {
    /**
     * 图片转成base64字符串
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null without touching the file system, and any read or
        // encode exception also leaves result as null, so callers must treat null as failure.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的RFC2045Base64编码方式进行编码
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    /**
     * Saves the photo held in the shared AppConstance.photoBase64 field, which other code has to
     * fill before this call, since the method takes no argument.
     */
    public static void savePhotoBase64() {
        boolean hasPermission = EasyPermissions.hasPermissions(JSBridge.mMainActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            if (TextUtils.isEmpty(AppConstance.photoBase64)) {
                ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoBase64", "Empty");
            } else {
                File photoFile = null;
                FileOutputStream fos = null;
                try {
                    String photoBase64 = AppConstance.photoBase64;
                    // The stored string must hold a prefix and a payload separated by a comma, as
                    // in "data:image/png;base64,AAAA". Only the piece after the first comma is
                    // decoded, and a string without a comma is reported as "Error".
                    if (photoBase64.split(",").length < 2) {
                        ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoBase64", "Error");
                        return;
                    }

                    byte[] bytes = Base64.decode(photoBase64.split(",")[1], Base64.DEFAULT);
                    for (int i = 0; i < bytes.length; ++i) {
                        if (bytes[i] < 0) {//调整异常数据
                            bytes[i] += 256;
                        }
                    }

                    // The file goes into DCIM/Camera under external storage and is named by the
                    // current time in milliseconds with a .png suffix.
                    photoFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator, System.currentTimeMillis() + ".png");
                    fos = new FileOutputStream(photoFile);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    // The shared field is cleared only after a successful write, so a repeated
                    // call without new data answers "Empty".
                    AppConstance.photoBase64 = "";

                    ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoBase64", "OK");

                    // Broadcasting the file URI to the media scanner lets gallery apps index the
                    // new picture; the "OK" reply has already been sent before this scan request.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(photoFile);
                    mediaScanIntent.setData(contentUri);
                    JSBridge.mMainActivity.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    // Any failure in decoding, creating or writing the file is reported as
                    // "Error", and the finally block still closes the stream.
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoBase64", "Error");
                } finally {
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        } else {
            // Without permission the method only asks for it; no callback is sent in this branch.
            EasyPermissions.requestPermissions(JSBridge.mMainActivity, "保存图片所需的权限", 10004, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void savePhotoToGallery(final String imgUrl) {
        boolean hasPermission = EasyPermissions.hasPermissions(JSBridge.mMainActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            if (TextUtils.isEmpty(imgUrl)) {
                ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoToGallery", "Empty");
            } else {
                // The download runs on a new thread because Android does not allow network access
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                        File photoFile = new File(path, System.currentTimeMillis() + ".jpg");

                        try {
                            URL url = new URL(imgUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            // Only the connect timeout of six seconds is set. Any status other
                            // than 200, including redirects, is treated as a network error.
                            conn.setConnectTimeout(6000);
                            int code = conn.getResponseCode();
                            if (code != 200) { // 网络错误
                                ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoToGallery", "Error");
                            } else {
                                // getBytes reads the whole body into memory and closes the
                                // connection's input stream before the file is written.
                                byte[] data = getBytes(conn.getInputStream());
                                try (FileOutputStream outputStream = new FileOutputStream(photoFile)) {//存入SD卡
                                    outputStream.write(data);//写入SD卡
                                }

                                ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoToGallery", "OK");

                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(photoFile);
                                mediaScanIntent.setData(contentUri);
                                JSBridge.mMainActivity.sendBroadcast(mediaScanIntent);
                            }
                        } catch (Exception e) {
                            // Exceptions from the URL, the connection, the stream or the file
                            // write are all reported as "Error", posted through the UI thread.
                            JSBridge.mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ExportJavaFunction.CallBackToJS(NativeModule.class, "savePhotoToGallery", "Error");
                                }
                            });
                        }
                    }
                }).start();
            }
        } else {
            EasyPermissions.requestPermissions(JSBridge.mMainActivity, "保存图片所需的权限", 10004, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Copies a stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * both streams, so the caller's stream cannot be reused afterwards.
     */
    public static byte[] getBytes(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();// 内存流
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }


    /**
     * 保存方法
     */
    public static void saveBitmapTofile(Bitmap bm, String url) {
        // Nothing is written when external storage is not mounted, and no result is reported to
        // the caller in either case.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String avatarPath = getCachePath();
            // url is appended directly to the cache root, so it may contain subfolders; for
            // example "img/a.jpg" becomes .../LayaCache/appCache/img/a.jpg. An existing file is
            // kept and never overwritten.
            File f = new File(avatarPath + url);
            if (f.exists()) {
                return;
            }
            try {
                if (!f.exists()) {
                    // Parent folders are created first so that createNewFile does not fail for a
                    // nested url.
                    File fileParent = f.getParentFile();
                    fileParent.mkdirs();
                    f.createNewFile();
                }
                // A quality of 100 is the highest JPEG quality. The stream is flushed and closed
                // before the success log, and closed on failure too.
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
                Log.d("jsruntime", "保存成功,位置:" + f.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the engine's app cache folder path from the running LayaConch5 instance, so
     * GameEngine must already be set up. The three engine paths are logged for diagnosis.
     */
    public static String getCachePath() {
        LayaConch5 mLayaGameEngine = (LayaConch5) GameEngine.getInstance().mLayaGameEngine;
        String soPath = mLayaGameEngine.getSoPath();
        String jarfile = mLayaGameEngine.getJarFile();
        String appCachePath = mLayaGameEngine.getAppCacheDir();

        Log.e("JSBridge", "game_plugin_init soPath=" + soPath + " jarfile=" + jarfile + " appcache=" + appCachePath);
        // The returned path ends in a slash so callers can append a relative name directly.
        return appCachePath + "LayaCache/appCache/";
    }
}
