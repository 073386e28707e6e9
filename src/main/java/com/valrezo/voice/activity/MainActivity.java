/*
 * Start screen: it inflates the main layout and registers itself as the click listener of ten
 * buttons. A click starts the activity that matches the clicked button's id, and nothing else
 * happens here. The start screen does not finish, so it stays under the screen it opened.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrezo.voice.R;

/**
 * 启动页：每个功能一个按钮
 */
public class MainActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initView must run after setContentView, because findViewById only finds views of a
        // layout that is already inflated. Before that, each lookup returns null and the listener
        // call would fail.
        initView();
    }

    private void initView() {
        findViewById(R.id.synthesis_btn).setOnClickListener(this);
        findViewById(R.id.recognition_btn).setOnClickListener(this);
        findViewById(R.id.voice_translate_btn).setOnClickListener(this);
        findViewById(R.id.many_translate_btn).setOnClickListener(this);
        findViewById(R.id.record_list_btn).setOnClickListener(this);
        findViewById(R.id.shopping_btn).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        findViewById(R.id.suggest_btn).setOnClickListener(this);
        findViewById(R.id.introduced_btn).setOnClickListener(this);
        findViewById(R.id.play_games_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All ten buttons share this listener, so the view id picks the target. An id with no case
        // falls to default and does nothing, so a new button needs both a registration in initView
        // and a case here.
        switch (v.getId()) {
            case R.id.synthesis_btn:
                startActivity(new Intent(this, SynthesisActivity.class));
                break;
            case R.id.recognition_btn:
                startActivity(new Intent(this, RecognitionActivity.class));
                break;
            case R.id.voice_translate_btn:
                startActivity(new Intent(this, VoiceTranslateActivity.class));
                break;
            case R.id.many_translate_btn:
                startActivity(new Intent(this, ManyTranslateActivity.class));
                break;
            case R.id.record_list_btn:
                startActivity(new Intent(this, RecordListActivity.class));
                break;
            case R.id.shopping_btn:
                startActivity(new Intent(this, GotoShoppingActivity.class));
                break;
            case R.id.pay_btn:
                startActivity(new Intent(this, GoToPayActivity.class));
                break;
            case R.id.suggest_btn:
                startActivity(new Intent(this, SuggestActivity.class));
                break;
            case R.id.introduced_btn:
                startActivity(new Intent(this, IntroducedActivity.class));
                break;
            case R.id.play_games_btn:
                startActivity(new Intent(this, PlayGamesActivity.class));
                break;
            default:
                break;
        }
    }
}
