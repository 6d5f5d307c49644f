/*
 * Lets JS pick one image through ImageSelectUtil and receive it either inline or as a cached copy.
 * Both show methods store their mode in the static PhotoType and open the selector with request
 * code 10006, which MainActivity.onActivityResult routes to showPhotoPickerCallJs. PhotoType must
 * therefore be set before a result arrives, and each later call replaces the mode of the earlier
 * one.
 */
package common;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.evvino.yizhan.common.util.FileUtils;
import com.evvino.yizhan.go.widget.imageSelect.ImageSelectUtil;
import com.zhihu.matisse.Matisse;

import demo.JSBridge;

import java.util.List;

import layaair.game.browser.ExportJavaFunction;

public class NativeModule_Photo {

    public static void showPhotoPicker() {
        PhotoType = NativePhotoType.showPhotoPicker;
        ImageSelectUtil.invokeSelector(JSBridge.mMainActivity, 1, 10006);
    }

    public static void showPhotoSaveCache() {
        PhotoType = NativePhotoType.saveCache;
        ImageSelectUtil.invokeSelector(JSBridge.mMainActivity, 1, 10006);
    }

    /**
     * 实现选取并返回到js
     */
    public static void showPhotoPickerCallJs(int requestCode, int resultCode, Intent data) {
        // Only the first returned path is handled, because every branch returns; an empty list
        // sends nothing. If FileUtils.getFileExtension yields png, JS receives
        // data:image/png;base64, followed by the encoded image.
        List<String> list = Matisse.obtainPathResult(data);
        for (String path : list) {
            switch (PhotoType) {
                case showPhotoPicker:
                    String fileExtension = FileUtils.getFileExtension(path);
                    String imageToBase64 = NativeModule_File.imageToBase64(path);
                    ExportJavaFunction.CallBackToJS(NativeModule.class, "showPhotoPicker", "data:image/" + fileExtension + ";base64," + imageToBase64);
                    return;
                case saveCache:
                    String fileName = FileUtils.getFileName(path);
                    // When external storage is not mounted, nothing is copied and JS gets no
                    // callback. Otherwise the file is copied into the cache path under its own
                    // name.
                    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//如果SD卡已准备好
                        FileUtils.copyFile(path, NativeModule_File.getCachePath() + fileName);
                        //发送路径到js
                        ExportJavaFunction.CallBackToJS(NativeModule.class, "showPhotoPickerAndMoveToCache", new Gson().toJson(new CallJsPhotoData(path, fileName)));
                        return;
                    }
                    return;
            }
        }
    }

    public static NativePhotoType PhotoType;


}
