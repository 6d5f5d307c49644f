/*
 * Nothing is returned here: the picker opens as a separate screen limited to image types, and max
 * caps how many images can be ticked.
 */
package com.evvino.yizhan.go.widget.imageSelect;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * 打开图片选择器，结果回到 activity 的 onActivityResult（requestCode），用 Matisse.obtainPathResult 读取。
 */
public class ImageSelectUtil {

    public static void invokeSelector(Activity activity, int max, int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(max)
                .forResult(requestCode);
    }
}
