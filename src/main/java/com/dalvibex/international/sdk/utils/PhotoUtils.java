/*
 * Opens the gallery picker from an activity and turns the picked item's URI into a file path. A
 * caller makes an instance with getInstance, calls openAlbum, passes the activity's result
 * arguments to isSuccess, and only then reads getPhotoPath, which stays null until a check
 * succeeds.
 */
package com.dalvibex.international.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从相册选择图片，供网页上传文件使用
 */
public class PhotoUtils {
    public static final int REQUEST_ALBUM = 6001;

    private final Activity activity;
    private String photoPath;

    private PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public static PhotoUtils getInstance(Activity activity) {
        return new PhotoUtils(activity);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 是否为选图成功的返回，成功时记下图片路径
     */
    public boolean isSuccess(int requestCode, int resultCode, Intent data) {
        // A different request code, a cancelled pick or a result without a URI returns false and
        // leaves photoPath as it was.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        photoPath = pathOf(data.getData());
        return photoPath != null;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    private String pathOf(Uri uri) {
        // A file URI already holds the path; other URIs go through the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The DATA column of the media store holds the file path; no cursor or no first row gives
        // null, which isSuccess turns into false.
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, column, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
