// Stand-in for Matisse (com.zhihu.matisse), an image picker library: the system's image picker
// is asked instead, and the picked images are read back as file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The activity that last asked for images; its resolver reads the picked media rows. */
    static Activity lastActivity;
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The paths of the images a picker answered with: file URIs, or media rows with a file. */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = null;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                String[] projection = {MediaStore.MediaColumns.DATA};
                try (Cursor c = lastActivity.getContentResolver().query(uri, projection, null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        path = c.getString(0);
                    }
                } catch (RuntimeException e) {
                    path = null;
                }
            }
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }
}
