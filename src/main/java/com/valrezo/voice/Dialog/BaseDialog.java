/*
 * Builds a themed dialog from one inflated layout with a header, a body and a footer, filled in by
 * chained calls before it is shown. The layout is inflated in the constructor, so title, icon,
 * body and button calls may run before show, and onCreate only installs the root as content.
 * Buttons queued by button reach the footer only when buildButtons runs, so every button must be
 * added first.
 */
package com.valrezo.voice.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrezo.voice.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog {
    private final Context mContext;
    /**
     * Buttons queued by button in insertion order, waiting for buildButtons to place them.
     */
    private final List<Button> mButtons;
    private View mRoot;
    private TextView mTextView;
    private LinearLayout mFoot;
    private FrameLayout mBody;
    private View mHead;

    public BaseDialog(Context context) {
        // Uses the MessageDialog style; the second constructor lets a caller pass another theme.
        super(context, R.style.MessageDialog);
        mButtons = new ArrayList<>();
        mContext = context;
        initView();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mButtons = new ArrayList<>();
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's own layout attributes are dropped; onCreate
        // supplies full width and wrapped height instead.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null);
        mFoot = (LinearLayout) mRoot.findViewById(R.id.ll_dialog_foot);
        mBody = (FrameLayout) mRoot.findViewById(R.id.ll_dialog_body);
        mHead = mRoot.findViewById(R.id.ll_dialog_head);
        mTextView = (TextView) mRoot.findViewById(R.id.tv_dialog_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRoot, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public BaseDialog title(int title) {
        // A zero resource id hides the whole header rather than showing an empty title.
        if (title != 0) {
            mTextView.setText(title);
            mHead.setVisibility(View.VISIBLE);
        }else{
            mHead.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseDialog titleIcon(int left) {
        // Zero clears any left icon; otherwise the drawable sits left of the title at its
        // intrinsic size.
        if (left == 0) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable leftD = mContext.getResources().getDrawable(left);
            mTextView.setCompoundDrawablesWithIntrinsicBounds(leftD, null, null, null);

        }
        return this;
    }

    public BaseDialog titleRightIcon(int right, View.OnClickListener onclick) {
        return this;
    }


    public Button button(View.OnClickListener clickListener, int text, int layout) {

        // Inflated against the footer but not attached, so the button gets LinearLayout params
        // from its XML yet appears only once buildButtons adds it; it is returned so callers can
        // adjust it.
        Button button = (Button) LayoutInflater.from(mContext).inflate(
                layout, mFoot, false);
        button.setText(text);
        button.setOnClickListener(clickListener);
        mButtons.add(button);
        return button;
    }

    public BaseDialog buildButtons() {
        if (mButtons != null && mButtons.size() > 0) {
            mFoot.setVisibility(View.VISIBLE);
            // A divider goes only between neighbours: two buttons give button, divider, button.
            // With no queued buttons the footer keeps the visibility set by its layout.
            for (int i = 0; i < mButtons.size(); i++) {
                Button button = mButtons.get(i);
                addButton(mFoot, button);
                if (i < mButtons.size() - 1) {
                    addBlankView(mFoot);
                }
            }
        }
        return this;
    }

    private void addButton(LinearLayout parent, Button button) {
        // Buttons made by button already carry params from inflation and keep them; a button
        // without params gets equal-weight ones.
        if (button.getLayoutParams() == null) {
            LinearLayout.LayoutParams lp = getButtonLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(button, lp);
        } else {
            parent.addView(button);
        }
    }

    private void addBlankView(LinearLayout parent) {
        // A one-pixel-wide, full-height gray line with zero weight, so it takes no share of the
        // leftover footer width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 0.0f;
        View v = new View(mContext);
        v.setBackgroundColor(0xffd7d7d7);
        parent.addView(v, lp);
    }

    public void message(CharSequence htmlMessage){
        // Each call appends another message block; the text is parsed as HTML, and a null message
        // fails at toString.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_message,mBody,false);
        TextView text = (TextView) layout.findViewById(R.id.message);
        text.setText(Html.fromHtml(htmlMessage.toString()));
        mBody.addView(layout);
    }

    public void view(View view){
        mBody.addView(view);
    }

    /**
     * Returns zero width, full height and weight 1 whatever is passed, so in a horizontal footer
     * the buttons split the space left after dividers equally; two buttons each get half.
     */
    public static LinearLayout.LayoutParams getButtonLayoutParams(int width, int height){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        return lp;
    }
}
