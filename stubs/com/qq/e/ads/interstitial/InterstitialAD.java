/*
 * Ad stand-in for the GDT interstitial: loadAD() is answered once, on the main thread, as received;
 * show() shows the plain placeholder ad in a dialog. See PlaceholderAd for loads answered with no ad.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.PlaceholderAd;

public class InterstitialAD {
    private final Activity mActivity;
    private AbstractInterstitialADListener mListener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        mActivity = activity;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (PlaceholderAd.answeredWithNoFill(handler, error -> mListener.onNoAD(error))) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onADReceive();
                }
            }
        });
    }

    public void show() {
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(PlaceholderAd.create(mActivity));
        dialog.show();
    }
}
