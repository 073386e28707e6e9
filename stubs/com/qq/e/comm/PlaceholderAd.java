/*
 * Ad stand-in (Tencent GDT ads are not reached): the plain placeholder that every stand-in ad shows,
 * a solid amber block with the word 广告. Only a test's own call to setNoFillForTest makes the loads
 * fail: each is then answered with no ad, NO_FILL_DELAY_MS later, as a failed request would be.
 */
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class PlaceholderAd {
    public static final long NO_FILL_DELAY_MS = 1000;
    private static volatile boolean sNoFillForTest = false;

    /**
     * For tests only: while set, every ad load is answered with no ad.
     */
    public static void setNoFillForTest(boolean noFill) {
        sNoFillForTest = noFill;
    }

    /**
     * Posts the no-ad answer on the handler and returns true while loads are set to fail; else
     * returns false.
     */
    public static boolean answeredWithNoFill(Handler handler, final NoFillListener listener) {
        if (!sNoFillForTest) {
            return false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "没有广告"));
            }
        }, NO_FILL_DELAY_MS);
        return true;
    }

    public interface NoFillListener {
        void onNoAD(AdError error);
    }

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
