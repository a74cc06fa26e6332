/*
 * Previews an incoming-call screen: the chosen video plays looped and muted behind answer and
 * reject images, and the apply button stores that video as the selected one. The video comes from
 * the static CCChooseActivity.selectedVideoPath, so that field must be set before this activity
 * starts. An interstitial ad loads in the background. If it has loaded when apply is tapped,
 * saving waits until the ad is dismissed or fails to show; otherwise saving happens at once.
 */
package com.velrora.screentheme;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.SharedPrefs;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CCActivity extends AppCompatActivity {

    /**
     * Null until the load callback delivers an ad, and set back to null on load failure and once
     * the ad has shown; the apply button branches on it.
     */
    private InterstitialAd interstitialAd;
    ImageView rejectButton,answerButton,callerImage;
    VideoView callVideo;
    ImageView applyButton;
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cc_callactivity);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        // Loading is asynchronous and MobileAds initialization is not awaited, so a tap on apply
        // before onAdLoaded runs finds a null field and saves directly.
        InterstitialAd.load(CCActivity.this,getString(R.string.interstitialAd2), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                interstitialAd = null;
            }
        });
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        callVideo = (VideoView) findViewById(R.id.callVideo);
        answerButton = (ImageView) findViewById(R.id.answerButton);
        rejectButton = (ImageView)findViewById(R.id.rejectButton);
        callerImage = (ImageView)findViewById(R.id.cellerImage);
        applyButton = (ImageView)findViewById(R.id.applybtn);
        new LayoutHelper(this).setLinearMarginsGravity(callerImage, 457, 457, 0, 0, 0, 0, Gravity.CENTER);


        // Sizes scale from a 1080×1920 reference, multiplying before the integer division; on a
        // 720×1280 screen this gives 387*720/1080 = 258 by 111*1280/1920 = 74 pixels.
        applyButton.setLayoutParams(new LinearLayout.LayoutParams(387 * getResources().getDisplayMetrics().widthPixels / 1080,111 * getResources().getDisplayMetrics().heightPixels / 1920));

        new LayoutHelper(this).setLinearWeightedMargins(answerButton, 225, 225, 0, 0, 0, 0,Gravity.CENTER);
        new LayoutHelper(this).setLinearWeightedMargins(rejectButton, 225, 225, 0, 0, 0, 0,Gravity.CENTER);
        // The answer and reject keys hold asset URIs written by CCButtonStyleActivity; Glide loads
        // whatever string is stored into each button.
        String answerImage = new SharedPrefs(this).getString(ScreenKeys.answerKey,ScreenKeys.answerImagePath);
        String rejectImage = new SharedPrefs(this).getString(ScreenKeys.rejectKey,ScreenKeys.rejectImagePath);
        Glide.with(this).load(answerImage).into(answerButton);
        Glide.with(this).load(rejectImage).into(rejectButton);
        // Answer and reject both just close the preview; neither saves anything.
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoPath = CCChooseActivity.selectedVideoPath;
        // The path is either a file path from the video picker or an android.resource URI for a
        // bundled theme, and Uri.parse accepts both.
        callVideo.setVideoURI(Uri.parse(videoPath));
        callVideo.start();
        callVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping and muting are applied once the MediaPlayer is prepared, so the preview
                // repeats silently.
                mp.setLooping(true);
                mp.setVolume(0, 0);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // With an ad loaded, the ad is shown and saving moves to the callbacks below;
                // without one, the video path is saved under selectedVideoKey and the toast
                // appears right away.
                if (interstitialAd != null) {
                    interstitialAd.show(CCActivity.this);
                }
                else {
                    new SharedPrefs(getApplicationContext()).putString(ScreenKeys.selectedVideoKey,videoPath);
                    Toast.makeText(CCActivity.this,"Applied...",Toast.LENGTH_SHORT).show();
                }

                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            new SharedPrefs(getApplicationContext()).putString(ScreenKeys.selectedVideoKey,videoPath);
                            Toast.makeText(CCActivity.this,"Applied...",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            new SharedPrefs(getApplicationContext()).putString(ScreenKeys.selectedVideoKey,videoPath);
                            Toast.makeText(CCActivity.this,"Applied...",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Dropping the shown ad makes the next tap save directly instead of
                            // trying to show it again.
                            interstitialAd = null;
                        }
                    });
                }
            }
        });

        TextView callerName = (TextView)findViewById(R.id.callerName);
        TextView callerNumber = (TextView)findViewById(R.id.callerNumber);
        TextView callStatus = (TextView)findViewById(R.id.callStae);

    }
}
