/*
 * Broadcast receiver that only logs each incoming intent's action together with the string
 * printBundle returns for its extras.
 */
package com.valrezo.voice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class JGPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JGPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras may return null when the intent carries no extras; the bundle goes straight to
        // printBundle, which does not read it.
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "[JGPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
    }

    // 获取网络状态（结果未使用）
    private void getNetWorkState(Context mContext) {
        // API level 21 is where ConnectivityManager.getAllNetworks became available, hence the
        // split on SDK_INT.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager cm = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        } else {
            ConnectivityManager connMgr = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getSystemService can return null, so the lookup is guarded before listing networks.
            if (connMgr != null) {
                Network[] netInfo = connMgr.getAllNetworks();
                StringBuilder sb = new StringBuilder();
            }
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
