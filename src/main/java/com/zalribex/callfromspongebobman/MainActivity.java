/*
 * Home screen where the user picks a delay, either 5, 10, 20 or 30 seconds or a custom mix of
 * days, hours, minutes and seconds, after which an alarm starts the fake incoming call. Every
 * choice goes through setAlarm, which sums the parts into seconds in time, keeps the parts for the
 * confirmation text and opens the confirmation dialog. OK schedules the broadcast to
 * AlarmBReceiver and closes the screen; Cancel zeroes time. On create it also starts loading the
 * shared interstitial, runs a package-name check, adds a home-screen shortcut once and loads a
 * native ad.
 */
package com.zalribex.callfromspongebobman;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.shawnlin.numberpicker.NumberPicker;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements  View.OnClickListener {
    private Toolbar myToolbar;
    private Button fiveSec_btn;
    private Button tenSec_btn;
    private Button tweentySec_btn;
    private Button theertySec_btn;
    private Button custome_btn;
    private Dialog dialog;
    private NumberPicker s_s;
    private NumberPicker s_m;
    private NumberPicker s_h;
    private NumberPicker s_d;
    /**
     * The last accepted seconds, minutes, hours and days; showConfirmation reads them to build its
     * summary text.
     */
    private int s;
    private int m;
    private int h;
    private int d;
    /**
     * Total delay in seconds from setAlarm; ok_click schedules only while it is above zero, and
     * cancel_click resets it to 0.
     */
    private int time;
    private String PACKAGE_NAME;


    /**
     * Key under which createShortcutIcon records that the shortcut broadcast was sent, in this
     * activity's own preferences.
     */
    private static final String PREF_KEY_SHORTCUT_ADDED = "PREF_KEY_SHORTCUT_ADDED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started here so the interstitial that RingActivity and InterActivity show can finish
        // loading while the user picks a time.
        AdManager.getInstance().loadIntertitialAd(this);
        super.onCreate(savedInstanceState);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // This sets no layout: it compares the reversed MD5 of the package name with the gradle_id
        // string and kills the process on a mismatch, so it must run after PACKAGE_NAME is set.
        setContenView(R.layout.activity_main);
        createShortcutIcon();


        setContentView(R.layout.activity_main);

        final NativeExpressAdView adViewTwo = findViewById(R.id.native_adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        VideoController vc = adViewTwo.getVideoController();

        adViewTwo.setVideoOptions(new VideoOptions.Builder().build());
        // When a video in the native ad ends, a new ad is requested, so the slot keeps refreshing.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                adViewTwo.loadAd(new AdRequest.Builder().build());
                super.onVideoEnd();
            }
        });
        adViewTwo.loadAd(adRequest);


        myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        custome_btn = findViewById(R.id.custom);
        fiveSec_btn = findViewById(R.id.setFiveSec);
        tenSec_btn = findViewById(R.id.setTenSec);
        tweentySec_btn = findViewById(R.id.setTwentySec);
        theertySec_btn = findViewById(R.id.setTheertySec);
        custome_btn.setOnClickListener(this);
        fiveSec_btn.setOnClickListener(this);
        theertySec_btn.setOnClickListener(this);
        tweentySec_btn.setOnClickListener(this);
        tenSec_btn.setOnClickListener(this);
    }
    private void createShortcutIcon() {
        // getPreferences is tied to this activity, so the flag lives in a file apart from other
        // preferences.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);

        //Checks whether a shortcut has already been created, if true then the shortcut is not recreated.
        boolean shortCutWasAlreadyAdded = sharedPreferences.getBoolean(PREF_KEY_SHORTCUT_ADDED, false);
        if (shortCutWasAlreadyAdded) return;
        Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launcher install-shortcut broadcast takes the intent to launch, the label and the
        // icon as extras.
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));

        // The icon that appears on the home screen.
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        //Broadcasting the intent to the launcher to add the shortcut icon.
        getApplicationContext().sendBroadcast(addIntent);

        //Making a note that the shortcut has been created.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is set right after sending, whether or not a launcher acted on it, so later
        // launches skip this step until app data is cleared.
        editor.putBoolean(PREF_KEY_SHORTCUT_ADDED, true);
        editor.commit();
    }

    private void showConfirmation() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirmation_box);
        TextView textBody = dialog.findViewById(R.id.bodyConfirmation);
        TextView textBody2 = dialog.findViewById(R.id.bodyConfirmation2);
        ImageButton cancel_btn = dialog.findViewById(R.id.cancelBtn);
        ImageButton ok_btn = dialog.findViewById(R.id.okBtn);
        textBody.setText(R.string.msg_body_one);
        // Only non-zero parts are listed; e.g. d=0, h=1, m=0, s=30 gives "1 h 30 s ". Days get the
        // day string as a prefix.
        textBody2.setText("" + (d > 0 ? getString(R.string.day) + d + " " : "") + (h > 0 ? h + " h " : "") + (m > 0 ? m + " min " : "") + (s > 0 ? s + " s " : ""));
        dialog.show();
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel_click();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ok_click();
            }
        });
    }

    private void setAlarm(int s, int m, int h, int d) {
        // Example: 1 d, 2 h, 3 min, 4 s gives 86400 + 7200 + 180 + 4 = 93784 seconds. A total of
        // zero shows the error toast and no dialog.
        time = (m * 60) + s + (h * 60 * 60) + (d * 60 * 60 * 24);
        if (time > 0) {
            this.d = d;
            this.h = h;
            this.m = m;
            this.s = s;
            showConfirmation();
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.error_string, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs the four picker fields set from the custom dialog first; its OK button assigns them
     * and then calls this.
     */
    public void setTime() {
        d = s_d.getValue();
        h = s_h.getValue();
        m = s_m.getValue();
        s = s_s.getValue();
        setAlarm(s, m, h, d);
    }

    private void ok_click() {

        if (time > 0) {
            // Request code 0 and flags 0 with an intent that always names the same receiver yield
            // the same PendingIntent, so a new alarm replaces any pending one instead of adding a
            // second.
            Intent myIntent = new Intent(this, AlarmBReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Fire time is now plus time seconds on the wall clock; RTC_WAKEUP wakes the device if
            // it is asleep.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, time);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            dialog.dismiss();
            // The screen closes after scheduling; the alarm still fires later through
            // AlarmBReceiver.
            finish();
        } else {
            dialog.dismiss();
        }
    }

    private void cancel_click() {
        dialog.dismiss();
        time = 0;
    }

    @Override
    public void onClick(View view) {
        final Dialog picker_dialog;
        ImageButton custom_ok_btn;
        switch (view.getId()) {
            case R.id.custom:
                // The custom dialog is built anew on each tap; its pickers are looked up only when
                // OK is pressed.
                picker_dialog = new Dialog(this);
                picker_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                picker_dialog.setContentView(R.layout.custome_time);
                picker_dialog.show();
                custom_ok_btn = picker_dialog.findViewById(R.id.custom_okBtn);
                custom_ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        s_d = picker_dialog.findViewById(R.id.day_picker);
                        s_h = picker_dialog.findViewById(R.id.hour_picker);
                        s_m = picker_dialog.findViewById(R.id.min_picker);
                        s_s = picker_dialog.findViewById(R.id.sec_picker);
                        setTime();
                        picker_dialog.dismiss();
                    }
                });
                break;
            case R.id.setFiveSec:
                setAlarm(5, 0, 0, 0);
                break;
            case R.id.setTenSec:
                setAlarm(10, 0, 0, 0);
                break;
            case R.id.setTwentySec:
                setAlarm(20, 0, 0, 0);
                break;
            case R.id.setTheertySec:
                setAlarm(30, 0, 0, 0);
                break;
        }
    }

    //-------------------------------Gradle------------------------------------------------------
    private void setContenView(int layout) {
        String Gradle_ID;

        Gradle_ID= getString(R.string.gradle_id);
        //to check the Application package Name :
        if(!gradle_init(PACKAGE_NAME).equals(Gradle_ID)){
            // A mismatch ends the process at once, before any layout is set.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    //Reversed MD5 hex digest of the package name
    public String gradle_init(String text) {
        String plaintext = text;
        MessageDigest m;
        String hashtext = null;
        try {
            m = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, which on Android is UTF-8.
            m.update(plaintext.getBytes());
            byte[] digest = m.digest();
            // Sign 1 makes the 16 digest bytes a positive number, so no minus sign appears in the
            // hex text.
            BigInteger bigInt = new BigInteger(1, digest);
            hashtext = bigInt.toString(16);
            // Now we need to zero pad it if you actually want the full 32 chars.
            while (hashtext.length() < 32) {
                // toString drops leading zeros, e.g. a digest whose first byte is 0x0a yields only
                // 31 characters, so zeros are put back.
                hashtext = "0" + hashtext;
            }
            StringBuilder str = new StringBuilder(hashtext);
            // Reversing comes after padding, so any padding zeros end up at the end of the string.
            hashtext = str.reverse().toString();

        } catch (NoSuchAlgorithmException e) {

        }
        // Returns null if MD5 is unavailable.
        return hashtext;
    }

    //-----------------------------END Gradle----------------------------------------------------
}
