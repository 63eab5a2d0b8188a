/*
 * Runs the in-call screen: one second after create it starts a timer and a sound clip, and the
 * call ends when the clip finishes or the end button is pressed. Both routes go through endAll,
 * which cancels the pending start, stops clip and timer and finishes. onDestroy then opens
 * InterActivity and releases the player. An interstitial ad is requested on create and shown as
 * soon as it loads.
 */
package com.zalribex.callfromspongebobman;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class CallActivity extends AppCompatActivity {
    private Chronometer chronometer;
    private ImageButton end_call;
    private MediaPlayer mp;
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Shows the ad as soon as it loads, which can be over the running call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        mp = MediaPlayer.create(this, R.raw.hey);
        setContentView(R.layout.activity_call);
        chronometer = findViewById(R.id.chronometer2);
        end_call = findViewById(R.id.end_call);
        end_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endAll();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                endAll();
            }
        });

        // Clip and timer start together after one second, so the shown time tracks the clip.
        handler.postDelayed(new Runnable() {
            public void run() {
                chronometer.start();
                mp.start();
            }
        }, 1000);
    }

    private void endAll() {
        // A call ended within the first second must not start the clip and timer afterwards.
        handler.removeCallbacksAndMessages(null);
        mp.stop();
        chronometer.stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        startActivity(new Intent(this,InterActivity.class));
        endAll();
        // endAll has already stopped the player; release frees it, so mp must not be used after
        // this point.
        mp.release();
        super.onDestroy();
    }
}
