/*
 * Fake incoming-call screen opened by AlarmBReceiver. It shows the shared interstitial if loaded,
 * animates two ripple views and plays the device's default ringtone. Swiping right on the first
 * ripple stops the ringtone and answers by opening CallActivity; swiping left on the second
 * declines to InterActivity. Either way this screen finishes.
 */
package com.zalribex.callfromspongebobman;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

public class RingActivity extends AppCompatActivity {
    private RippleBackground rippleBackground;
    private RippleBackground rippleBackground2;
    private Ringtone defaultRingtone;
    /**
     * Number of ringtones the device lists; play and every stop are guarded by it being above
     * zero.
     */
    private int ringtones_count;
    InterstitialAd mInter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);
        mInter= AdManager.getInstance().getInterstitialAd();
        if(mInter.isLoaded()){
            mInter.show();
        }

        rippleBackground = findViewById(R.id.content);
        rippleBackground2 = findViewById(R.id.content1);
        rippleBackground.startRippleAnimation();
        rippleBackground2.startRippleAnimation();
        Uri defaultRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        defaultRingtone = RingtoneManager.getRingtone(getApplication(), defaultRintoneUri);
        RingtoneManager ringtoneMgr = new RingtoneManager(this);
        ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor callCursor = ringtoneMgr.getCursor();
        ringtones_count = callCursor.getCount();
        // With no ringtones listed the screen stays silent, and the same check keeps later stop
        // calls off a ringtone that never started.
        if (ringtones_count > 0) {
            defaultRingtone.play();
        }
        // Answer path: the ringtone is stopped before CallActivity starts, and finish removes this
        // screen from the back stack.
        rippleBackground.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                if (ringtones_count > 0) {
                    defaultRingtone.stop();
                }
                startActivity(new Intent(getApplicationContext(), CallActivity.class));
                finish();
            }
        });
        // Decline path skips the call and goes straight to InterActivity.
        rippleBackground2.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeLeft() {
                if (ringtones_count > 0) {
                    defaultRingtone.stop();
                }
                startActivity(new Intent(getApplicationContext(), InterActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving by back or any other route, without a swipe, also stops the ringtone.
        if (ringtones_count > 0) {
            defaultRingtone.stop();
        }
        super.onDestroy();
    }
}
