/*
 * Builds a centered, cancelable loading dialog from an inflated layout with a spinning image and a
 * message. The image and text views are kept in static fields, so each createDialog call replaces
 * the references left by the previous call.
 */
package com.valrezo.voice.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.voice.R;

public class LoadProgress {
    public static ImageView wLoading;
    public static TextView msg;

    public static Dialog createDialog(Context context, CharSequence info) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
        wLoading = (ImageView) v.findViewById(R.id.loading_image);
        wLoading.setBackgroundResource(R.drawable.spinner_small);
        // The cast requires spinner_small to be an animation-list drawable; start() begins the
        // frame animation before the dialog is shown.
        AnimationDrawable ad = (AnimationDrawable) wLoading.getBackground();
        ad.start();
        msg = (TextView) v.findViewById(R.id.loading_msg);
        msg.setText(info);
        Dialog progressDialog = new Dialog(context, R.style.DialogLoading);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.setContentView(v);
        progressDialog.setCancelable(true);
        return progressDialog;
    }


}
