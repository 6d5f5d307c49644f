/*
 * Covers the file and photo bridge of NativeModule. That bridge reads and saves images as base64,
 * downloads into the gallery, runs the photo and document pickers, checks the notification
 * permission and scans QR codes from camera frames. Permission requests, started activities and
 * their results are driven through Robolectric shadows, and the answers are read as CallBackToJS
 * lines with js(). Saved images land in DCIM/Camera on external storage, which camera() creates so
 * listFiles has a directory to read.
 */
package common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;

import com.evvino.yizhan.go.activity.QRScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import testsupport.AppTestBase;

public class FilesPhotosTest extends AppTestBase {
    /**
     * Three bytes whose base64 text appears in the expected payloads below.
     */
    private static final byte[] IMAGE = {1, 2, 3};
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private File camera() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        return dir;
    }

    private File image(String name) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        // Written into the cache dir so the pickers and base64 reads have a real file.
        Files.write(f.toPath(), IMAGE);
        return f;
    }

    private void grant(String perm) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(perm);
    }

    @Test
    public void imgTransBase64ReadsFileAndMissingGivesNull() throws Exception {
        NativeModule.imgTransBase64(image("a.png").getPath());
        NativeModule.imgTransBase64("/no/such.png");
        // trim allows for whitespace after the encoded data; a missing file gives the literal text
        // null.
        assertEquals("CallBackToJS imgTransBase64 data:image/png;base64,AQID", js().get(0).trim());
        assertEquals("CallBackToJS imgTransBase64 data:image/png;base64,null", js().get(1));
    }

    @Test
    public void savePhotoBase64AsksPermissionThenSaves() throws Exception {
        File dir = camera();
        NativeModule.savePhotoBase64("data:image/png;base64,AQID");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The save waits for the storage permission and answers nothing until the result arrives.
        assertEquals(10004, asked.requestCode);
        assertTrue(js().isEmpty());
        grant(WRITE);
        // Granting in the shadow first makes the replayed result hold, so the held save then runs.
        activity.onRequestPermissionsResult(10004, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("CallBackToJS savePhotoBase64 OK"), js());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The decoded payload is written as the only file in the camera directory.
        assertArrayEquals(IMAGE, Files.readAllBytes(saved[0].toPath()));

        NativeModule.savePhotoBase64("");
        NativeModule.savePhotoBase64("AQID");
        // An empty string answers Empty; base64 without the data: header answers Error.
        assertEquals(Arrays.asList("CallBackToJS savePhotoBase64 Empty", "CallBackToJS savePhotoBase64 Error"),
                js().subList(1, 3));
    }

    @Test
    public void savePhotoToGalleryDownloadsImage() throws Exception {
        grant(WRITE);
        File dir = camera();
        // Port 0 lets the system choose a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.jpg");
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? IMAGE.length : -1);
            if (found) exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NativeModule.savePhotoToGallery(base + "/a.jpg");
            // The download answers off the test thread, so each answer is waited for up to 5 s.
            waitFor(() -> !js().isEmpty(), 5000);
            NativeModule.savePhotoToGallery(base + "/gone.jpg");
            waitFor(() -> js().size() == 2, 5000);
        } finally {
            server.stop(0);
        }
        // An empty URL answers Empty at once, without a request, so no wait is needed.
        NativeModule.savePhotoToGallery("");
        assertEquals(Arrays.asList("CallBackToJS savePhotoToGallery OK", "CallBackToJS savePhotoToGallery Error",
                "CallBackToJS savePhotoToGallery Empty"), js());
        // The saved file holds exactly the bytes the server sent.
        assertArrayEquals(IMAGE, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    private void pick(File picked) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10006, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // Returns the picked file as the result's data URI, which both picker calls read.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void photoPickerSendsPickedImageOrCopiesItToCache() throws Exception {
        File picked = image("pic.png");
        NativeModule.showPhotoPicker();
        pick(picked);
        assertEquals("CallBackToJS showPhotoPicker data:image/png;base64,AQID", js().get(0).trim());

        // The copy into the cache happens only with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NativeModule.showPhotoPickerAndMoveToCache();
        pick(picked);
        assertEquals("CallBackToJS showPhotoPickerAndMoveToCache {\"path\":\"" + picked.getPath()
                + "\",\"fileName\":\"pic.png\"}", js().get(1));
        // getCachePath is joined directly with the name, so it ends with a separator.
        File copy = new File(NativeModule_File.getCachePath() + "pic.png");
        assertArrayEquals(IMAGE, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void savedRecordIsReadBackThroughDocumentPicker() {
        NativeModule.saveFile("yizhan/game1.sgf", "(;GM[1]SZ[19];B[pd])");
        NativeModule.readFile();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        // The picker answers with a documents URI on primary storage, which resolves to the path
        // saveFile wrote.
        Uri doc = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:yizhan/game1.sgf");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(Arrays.asList("CallBackToJS readFile {\"fileName\":\"game1.sgf\",\"content\":\"(;GM[1]SZ[19];B[pd])\"}"), js());
    }

    @Test
    public void notifyPermissionIsReportedAndSettingsOpened() {
        NativeModule.isHasNotifyPermission();
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        NativeModule.isHasNotifyPermission();
        // Notifications count as allowed until the shadow disables them.
        assertEquals(Arrays.asList("CallBackToJS isHasNotifyPermission true", "CallBackToJS isHasNotifyPermission false"), js());

        NativeModule.getNotifyPermission();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings page opens for this app's package.
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void scanQRcodeSendsTextOfFrameHoldingCode() throws Exception {
        grant(Manifest.permission.CAMERA);
        NativeModule.scanQRcode();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
        // The preview camera is taken from the activity's private field.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        // an NV21 frame of the 640x480 preview: luminance plane, then neutral colour
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        // An all-white frame holds no code, so nothing is sent.
        assertTrue(js().isEmpty());

        BitMatrix code = new QRCodeWriter().encode("yizhan://room/42", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (code.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(Arrays.asList("CallBackToJS scanQRcode yizhan://room/42"), js());
        // After a hit the scanner sends the text once and finishes.
        assertTrue(scan.isFinishing());
    }
}
