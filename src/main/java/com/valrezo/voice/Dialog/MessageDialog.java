/*
 * Shows a message dialog on an activity with optional cancel and confirm buttons, returning the
 * dialog so the caller can dismiss it.
 */
package com.valrezo.voice.Dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valrezo.voice.R;

public class MessageDialog {
    public static BaseDialog show(Context context, String message,
                               final View.OnClickListener cancel,
                               int cancelText,
                               final View.OnClickListener ok,
                               int oktext
                                  ){

        BaseDialog dialog = new BaseDialog(context);
        // The context must be an Activity or this cast throws; if the activity is finishing, the
        // dialog is returned unconfigured and never shown.
        Activity activity= (Activity) context;
        if(!activity.isFinishing()) {
            if(cancel!=null){
                // The wrappers only forward the click and never dismiss the dialog, so the passed
                // listener must do that. Cancel is queued first, so it comes before confirm in the
                // footer.
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel.onClick(v);
                    }
                }, cancelText, R.layout.dialog_btn_gray);

            }
            if(ok!=null){
                dialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ok.onClick(v);
                    }
                }, oktext, R.layout.dialog_btn_bright);
            }

            if(ok!=null || cancel!=null) {

                dialog.buildButtons();
            }
            // Touches outside do not close it; back-key cancelling keeps the dialog default.
            dialog.setCanceledOnTouchOutside(false);

            dialog.message(message);
            dialog.show();
        }
        return dialog;
    }
}
