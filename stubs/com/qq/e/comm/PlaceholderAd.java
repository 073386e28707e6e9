/*
 * Ad stand-in (Tencent GDT ads are not reached): the plain placeholder that every stand-in ad shows,
 * a solid amber block with the word 广告.
 */
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlaceholderAd {
    public static View create(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFC107);
        view.setPadding(0, 24, 0, 24);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
