/*
 * Shows and removes the round floating button laid over the game's content view. One static field
 * holds the current button, so a new show, or a removal, first takes the old one off screen.
 * Clicking the button opens the float page in WebActivity, with the SDK token stored at click time
 * appended to its URL.
 */
package com.dalvibex.international.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;

/**
 * 登录后显示在游戏界面上的悬浮按钮，点击打开悬浮窗页面（用户中心）
 */
public class FloatManager {
    private static TextView logoView;

    public static void showLogoFloatView(final Activity activity, final String floatUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes any earlier button away, so repeated calls leave only one on screen.
                removeLogoFloatView();
                float density = activity.getResources().getDisplayMetrics().density;
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.parseColor("#1565C0"));
                TextView view = new TextView(activity);
                view.setText("SDK");
                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER);
                view.setBackground(shape);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is built at click time, so it carries the token stored at that
                        // moment. Only '&token=' is appended, so floatUrl must already carry a
                        // query string.
                        WebActivity.openWebFloatView(activity, Api.BASE_URL + floatUrl + "&token=" + SpUtil.getSdkToken());
                    }
                });
                // 48 dp converted to pixels: at density 2.0 the button is 96 px square.
                int size = (int) (48 * density);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
                logoView = view;
            }
        });
    }

    public static void removeLogoFloatView() {
        // The field is cleared at once, so a show that follows keeps its own button, while the
        // removal of the old one is posted to that view's thread.
        final TextView view = logoView;
        logoView = null;
        if (view != null && view.getParent() != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may have been detached between posting and
                    // running.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });
        }
    }
}
