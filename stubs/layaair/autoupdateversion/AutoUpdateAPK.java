// Stand-in for the LayaNative update library. No update server is here: the check answers 1
// (no update needed). downloadOtherAPK really downloads the file and reports its progress.
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.NativeModule;

public class AutoUpdateAPK {
    private static AutoUpdateAPK instance;

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        instance = this;
        if (callback != null) {
            callback.onReceiveValue(1);
        }
    }

    public static AutoUpdateAPK getInstance() {
        if (instance == null) {
            instance = new AutoUpdateAPK(null, null);
        }
        return instance;
    }

    /** Downloads url to savePath on a thread of its own, reporting each new percent. */
    public void downloadOtherAPK(final String url, final String savePath) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                int last = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(savePath)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != last) {
                            last = percent;
                            NativeModule.onDownLoadProgress(percent);
                        }
                    }
                }
                if (last != 100) {
                    NativeModule.onDownLoadProgress(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
