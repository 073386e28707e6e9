/*
 * Ad stand-in for GDT native express ads: loadAD(n) is answered once, on the main thread, with n
 * placeholder ad views (or with no ad, see PlaceholderAd). No network and no retry.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.PlaceholderAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context mContext;
    private final NativeExpressADListener mListener;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD(final int count) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (PlaceholderAd.answeredWithNoFill(handler, mListener::onNoAD)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<NativeExpressADView> adList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    adList.add(new NativeExpressADView(mContext, mListener));
                }
                mListener.onADLoaded(adList);
            }
        });
    }
}
