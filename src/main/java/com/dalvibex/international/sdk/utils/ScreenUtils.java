/*
 * Renders the activity's decor view into a new ARGB_8888 bitmap and, when the status bar is not
 * wanted, crops off the rows above the visible display frame.
 */
package com.dalvibex.international.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截取当前界面
 */
public class ScreenUtils {

    /**
     * @param withStatusBar 为 false 时去掉顶部状态栏区域
     */
    public static Bitmap screenShot(Activity activity, boolean withStatusBar) {
        View view = activity.getWindow().getDecorView();
        // Clamping to 1 keeps createBitmap from getting a zero size before the view is laid out.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (withStatusBar) {
            return bitmap;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top stays in 0..height-1 so at least one row remains; e.g. height 1920 and top 72
        // give a 1848-row bitmap.
        int top = Math.min(Math.max(frame.top, 0), height - 1);
        return Bitmap.createBitmap(bitmap, 0, top, width, height - top);
    }
}
