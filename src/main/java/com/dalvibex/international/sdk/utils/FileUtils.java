/*
 * Hands a URL to whatever app handles ACTION_VIEW, so the download happens outside the SDK. It
 * also writes a bitmap as a PNG under an app-named folder in the public Pictures directory, then
 * asks the media scanner to index it and shows a success toast. Both methods use the AppUtils
 * context.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件下载与图片保存
 */
public class FileUtils {

    /**
     * 交给系统浏览器下载
     */
    public static void download(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets this start work even when the AppUtils context is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }

    /**
     * 保存到相册目录，成功后提示并通知媒体库
     */
    public static void saveImage(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.getAppName());
        // The millisecond timestamp keeps names apart across saves, e.g. screenshot_123456.png.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            // The folder is created on each call; if it already exists mkdirs just returns false.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtil.e("save image error: " + e.getMessage());
            // Returning here skips both the scan broadcast and the toast, so a failed save is only
            // logged.
            return;
        }
        AppUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.showShort(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_toast_screen_shot_ok")));
    }
}
