/*
 * Ad stand-in for the GDT banner: each loadAD() is answered once, on the main thread, with the plain
 * placeholder ad (or with no ad, see PlaceholderAd). No network, refresh timer or retry.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.PlaceholderAd;

public class BannerView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        if (PlaceholderAd.answeredWithNoFill(mHandler, error -> mListener.onNoAD(error))) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(PlaceholderAd.create(getContext()));
                if (mListener != null) {
                    mListener.onADReceiv();
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
