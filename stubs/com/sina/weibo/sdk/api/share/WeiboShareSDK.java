/*
 * Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk) and the Weibo app it hands a share to.
 * sendRequest shows Weibo's compose box over the calling activity; "发送" posts the status (text and
 * picture) to the user's timeline, kept in the app's files folder (weibo/<n>.txt, weibo/<n>.jpg),
 * "取消" drops it. As the real SDK does, the answer comes back as a new intent to the calling
 * activity (launched single-top), which hands it to handleWeiboResponse. An app key that is not
 * registered is refused (errCode 2).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class WeiboShareSDK {

    static final String ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    private static class Api implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        Api(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && appKey.trim().length() > 0;
            return registered;
        }

        @Override
        public boolean sendRequest(final Activity activity, final SendMultiMessageToWeiboRequest request) {
            if (!registered) {
                answer(activity, 2);
                return false;
            }
            final String text = request.multiMessage.textObject == null ? "" : request.multiMessage.textObject.text;
            new AlertDialog.Builder(activity).setTitle("微博").setMessage(text)
                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                post(activity, text, request.multiMessage.imageObject == null ? null : request.multiMessage.imageObject.imageData);
                                answer(activity, 0);
                            } catch (Exception e) {
                                answer(activity, 2);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answer(activity, 1);
                        }
                    }).setCancelable(false).show();
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(ERR_CODE, 2);
            handler.onResponse(resp);
            return true;
        }

        private static void post(Context context, String text, byte[] image) throws Exception {
            File dir = new File(context.getFilesDir(), "weibo");
            dir.mkdirs();
            int n = dir.list(new java.io.FilenameFilter() {
                @Override
                public boolean accept(File d, String name) {
                    return name.endsWith(".txt");
                }
            }).length;
            write(new File(dir, n + ".txt"), text.getBytes(StandardCharsets.UTF_8));
            if (image != null) {
                write(new File(dir, n + ".jpg"), image);
            }
        }

        private static void write(File f, byte[] data) throws Exception {
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }

        private static void answer(Activity activity, int code) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(ERR_CODE, code);
            activity.startActivity(intent);
        }
    }
}
