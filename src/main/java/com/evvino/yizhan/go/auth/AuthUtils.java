/*
 * Starts an Alipay authorization on a background thread and passes the outcome to
 * NativeModule.alipayAuthBack, as a JSON string of the result map or as an empty string when the
 * SDK returns no map. The context sits in a static field that the worker reads when it runs, so a
 * later call can replace the context an earlier worker uses.
 */
package com.evvino.yizhan.go.auth;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;

import common.NativeModule;

import java.util.Map;

public class AuthUtils {
   private static Context mContext;

   /**
    * Runs Alipay authorization on a new thread; context must be an Activity because the worker casts
    * it.
    */
   public static void setAliAuth(final String authinfo, Context context) {
       mContext = context;
       Runnable authRunnable = new Runnable() {

           @Override
           public void run() {
               AuthTask authTask = new AuthTask((Activity) mContext);
               // authV2 blocks until the authorization finishes, which is why it runs on its own
               // thread and not on the caller's.
               Map<String, String> result = authTask.authV2(authinfo, true);
               if (result != null) {
                   Gson gson = new Gson();
                   String resultJson = gson.toJson(result);
                   // Gson turns the result map into one JSON object of its string keys and values.
                   NativeModule.alipayAuthBack(resultJson);
               }else {
                   NativeModule.alipayAuthBack("");
               }


           }
       };
       Thread authThread = new Thread(authRunnable);
       authThread.start();
   }
}
