/*
 * Keeps one VideoPlayDialog per caller-supplied id in a static map that is created on first use.
 * setVideo creates or reuses the dialog for an id, then positions it, loads the URL and shows it.
 * setDialogToogle shows, hides, or dismisses and forgets a stored dialog. getVideoTime reads its
 * current time, returning an empty string for unknown ids.
 */
package common;

import demo.JSBridge;
import demo.VideoPlayDialog;

import java.util.HashMap;

public class NativeMethodPlay {
    private static HashMap<String,VideoPlayDialog> videoMap;

    public static void setVideo(String url, double rateWidth, double rateHeight, double rateLeft, double rateTop, String id) {
        if(null==videoMap){
            videoMap=new HashMap<>();
            VideoPlayDialog videoDialog = new VideoPlayDialog(JSBridge.mMainActivity);
            videoMap.put(id,videoDialog);
        }else if(!videoMap.containsKey(id)){
            VideoPlayDialog videoDialog = new VideoPlayDialog(JSBridge.mMainActivity);
            videoMap.put(id,videoDialog);
        }
        // Both branches above put an entry for id in the map, so this lookup finds one. A repeat
        // call with the same id repositions and reloads the existing dialog.
        VideoPlayDialog videoDialog = videoMap.get(id);
        videoDialog.setDialogPos(rateWidth,rateHeight,rateLeft,rateTop);
        videoDialog.setVideoUrl(url);
        videoDialog.show();
    }

    public static void setDialogToogle(String status,String id) {
        if (videoMap!=null&&videoMap.containsKey(id)) {
            VideoPlayDialog videoDialog = videoMap.get(id);
            if ("show".equals(status)) {
                videoDialog.show();
            } else if ("hide".equals(status)) {
                videoDialog.dismiss();
            }else if("remove".equals(status)){
                // A dialog still on screen is dismissed before its entry is dropped.
                videoDialog.dismiss();
                videoMap.remove(id);
            }
        }
    }

    public static String getVideoTime(String id){
        if(videoMap!=null&&videoMap.containsKey(id)){
            return videoMap.get(id).getCurrentTime();
        }else{
            return "";
        }
    }
}
