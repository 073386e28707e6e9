/*
 * Shows and stores speech settings through GlobalInfo: a speaker code chosen with three radio
 * buttons, and volume, speed and pitch set with seek bars. onCreate finds the views and checks the
 * stored speaker, and onResume reloads every control from GlobalInfo. Slider values are written as
 * soon as a drag ends, while the speaker is written only by the Save action, which also closes the
 * screen. When Tools.isShowAd() is true, a banner ad is placed in the adcontent layout and
 * released in onDestroy.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class SettingActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SettingActivity";
    private ImageView mBackImageView = null;
    private TextView  mSaveTextView = null;
    private RadioButton mManRadioButton = null;
    private RadioButton mWomanRadioButton = null;
    private RadioButton mChildRadioButton = null;

    private SeekBar mVolumeSeekBar = null;
    private TextView    mVolumeTextView = null;
    private SeekBar mSpeedSeekBar = null;
    private TextView    mSpeedTextView = null;
    private SeekBar mPitchSeekBar = null;
    private TextView    mPitchTextView = null;

    private BannerView mBannerView = null;      //  广告View 需要在onDestroy() 方法中对它进行释放
    /**
     * Counts banner load failures for the screen's lifetime; it is never reset.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        initView();
        initData();

        //  判断是否进行广告
        if(Tools.isShowAd()){
            addAD();
        }
    }

    /**
     * 初始化View
     */
    private void initView(){
        mBackImageView = (ImageView)findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mSaveTextView = (TextView)findViewById(R.id.save_tv);
        mSaveTextView.setOnClickListener(this);

        mManRadioButton = (RadioButton)findViewById(R.id.male_rb);
        mWomanRadioButton = (RadioButton)findViewById(R.id.famale_rb);
        mChildRadioButton = (RadioButton)findViewById(R.id.child_rb);

        mVolumeSeekBar = (SeekBar)findViewById(R.id.Volume_SeekBar_Small);
        mVolumeSeekBar.setOnSeekBarChangeListener(this);
        mVolumeTextView = (TextView)findViewById(R.id.volume_tv);

        mSpeedSeekBar = (SeekBar)findViewById(R.id.Speed_SeekBar_Small);
        mSpeedSeekBar.setOnSeekBarChangeListener(this);
        mSpeedTextView = (TextView)findViewById(R.id.speed_tv);

        mPitchSeekBar = (SeekBar)findViewById(R.id.Pitch_SeekBar_Small);
        mPitchSeekBar.setOnSeekBarChangeListener(this);
        mPitchTextView = (TextView)findViewById(R.id.pitch_tv);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Stored codes map to buttons: 0 checks the woman button, 1 the man button, 4 the child
        // button, and any other value checks none. onClick writes the same codes back.
        if("0".equals(GlobalInfo.getSpeaker(this))){
            mWomanRadioButton.setChecked(true);
        }else if("1".equals(GlobalInfo.getSpeaker(this))){
            mManRadioButton.setChecked(true);
        }else if("4".equals(GlobalInfo.getSpeaker(this))){
            mChildRadioButton.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // init settings data
        String speaker = GlobalInfo.getSpeaker(this);
        // get the selected man/woman
        if(speaker.equals("1")){
            mManRadioButton.setChecked(true);
        }else if(speaker.equals("0")){
            mWomanRadioButton.setChecked(true);
        }else if(speaker.equals("4")){
            mChildRadioButton.setChecked(true);
        }

        // get voice volume
        String volume = GlobalInfo.getSpeakerVolume(this);
        // Stored values are strings parsed to ints. The label is set here as well because
        // setProgress fires onProgressChanged only when the value changes; with a stored volume of
        // 50 the label reads the volume string, two spaces, then 50.
        mVolumeSeekBar.setProgress(Integer.valueOf(volume).intValue());
        mVolumeTextView.setText(getResources().getString(R.string.volume) + "  " + volume);

        // get voice speed
        String speed = GlobalInfo.getSpeakerSpeed(this);
        mSpeedSeekBar.setProgress(Integer.valueOf(speed).intValue());
        mSpeedTextView.setText(getResources().getString(R.string.speed) + "  " + speed);

        // get voice pitch
        String pitch = GlobalInfo.getSpeakerPitch(this);
        mPitchSeekBar.setProgress(Integer.valueOf(pitch).intValue());
        mPitchTextView.setText(getResources().getString(R.string.pitch) + "  " + pitch);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_imageView :
                finish();
                break;
            case R.id.save_tv :
                // The speaker is written only here, so leaving with the back button keeps the old
                // speaker; if no button is checked nothing is written but the screen still closes.
                if(mManRadioButton.isChecked()){
                    GlobalInfo.setSpeaker(this,"1");
                }else if(mWomanRadioButton.isChecked()){
                    GlobalInfo.setSpeaker(this,"0");
                }else if(mChildRadioButton.isChecked()){
                    GlobalInfo.setSpeaker(this,"4");
                }
                finish();
                break;
            default:
                break;
        }
    }

    //  seekBar Listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the thumb while dragging; nothing is stored until
        // onStopTrackingTouch. fromUser is ignored, so progress set in onResume updates the labels
        // the same way.
        switch(seekBar.getId()){
            case R.id.Volume_SeekBar_Small :
                mVolumeTextView.setText(getResources().getString(R.string.volume) + "  " + progress);
                break;
            case R.id.Speed_SeekBar_Small :
                mSpeedTextView.setText(getResources().getString(R.string.speed) + "  " + progress);
                break;
            case R.id.Pitch_SeekBar_Small :
                mPitchTextView.setText(getResources().getString(R.string.pitch) + "  " + progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each slider is saved when the finger lifts, as a decimal string (progress 7 is stored as
        // "7"), matching the strings onResume parses. These changes stay stored even if Save is
        // never tapped.
        switch(seekBar.getId()){
            case R.id.Volume_SeekBar_Small :
                // save the selected volume
                GlobalInfo.setSpeakerVolume(this,"" + seekBar.getProgress());
                break;
            case R.id.Speed_SeekBar_Small :
                // save the selected speed
                GlobalInfo.setSpeakerSpeed(this,"" + seekBar.getProgress());
                break;
            case R.id.Pitch_SeekBar_Small :
                // save the selected pitch
                GlobalInfo.setSpeakerPitch(this,"" + seekBar.getProgress());
                break;
            default:
                break;
        }
    }

    //  添加广告
    /** 如过GDT广告 */
    private void addAD(){
        // The banner view is added to the adcontent layout first and loaded afterwards; load
        // failures are retried by the listener below.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.adcontent);
        mBannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        mBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // The counter is raised before the comparison, so with a limit of 3 the first
                // three failures reload the same banner view and the fourth gives up.
                Log.e(TAG, "onNoAD，eCode=" + error.getErrorCode());
                // 当广告加载失败，重新加载广告
                if (++mBannerRetryCount <= Tools.AD_RETRY_TIMES) mBannerView.loadAD();
            }

            @Override
            public void onADReceiv() {
                Log.i(TAG, "onADReceiv");
            }

            @Override
            public void onADExposure() {
                super.onADExposure();
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                Log.i(TAG, "onADClicked");
            }

        });
        layout.addView(mBannerView);
        mBannerView.loadAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBannerView != null){
            // mBannerView stays null when ads are off, so it is destroyed only if addAD ran.
            mBannerView.destroy();
        }
    }
}
