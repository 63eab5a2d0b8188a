/*
 * Closing screen reached after a call or a declined ring. It shows the shared interstitial if it
 * is already loaded, loads a large native ad with sound on, and offers a rate-us dialog plus
 * buttons for exit, more apps and share. Whether the dialog appears depends on a boolean in the
 * private "rate_call_app" preferences: OK opens the store page and sets it, so the dialog is not
 * shown again, while Later only dismisses. Store links try the market scheme first and fall back
 * to the web page.
 */
package com.zalribex.callfromspongebobman;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class InterActivity extends AppCompatActivity {
    private ImageButton exit;
    private InterstitialAd mInterstitialAd;

    private String PACKAGE_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PACKAGE_NAME = getPackageName();
        //Ads
        mInterstitialAd = AdManager.getInstance().getInterstitialAd();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter);
        exit = findViewById(R.id.exit_btn);

        NativeExpressAdView adView = findViewById(R.id.adView_big_native);
        // Videos in this ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        adView.setVideoOptions(videoOptions);

        VideoController vc = adView.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());


        RateUsDialog(this);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Uses the same "rate_call_app" file as saveBoolean, so a value saved there is read here; _def
     * is returned when the key is absent.
     */
    public boolean getBoolean(Context context, String _key, boolean _def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_call_app", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(_key, _def);
    }


    public void saveBoolean(Context context, String _key, boolean _value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rate_call_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(_key, _value);
        // commit writes before returning, unlike apply.
        editor.commit();
    }

    public void commentApp(Context context) {
        String mAddress = "market://details?id=" + PACKAGE_NAME;
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        marketIntent.setData(Uri.parse(mAddress));
        // If no app handles the market scheme, startActivity throws and the same intent is retried
        // with the Play Store web page for the same id; a failure there is not caught.
        try {
            context.startActivity(marketIntent);
        } catch (Exception e) {
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
            context.startActivity(marketIntent);
        }
    }

    public void RateUsDialog(final Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.rate_dialog_title);
        mBuilder.setMessage(R.string.rate_dialog_body);
        mBuilder.setIcon(R.drawable.cute_dog);
        mBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        commentApp(context);
                        // The rated flag is set only on OK, so after Later the dialog comes back
                        // the next time this screen opens.
                        saveBoolean(context, getString(R.string.rate_app_key), true);
                    }
                });
        mBuilder.setNegativeButton("Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


        // The dialog is built every time but shown only while the flag is false or unset.
        boolean isRated = getBoolean(context, getString(R.string.rate_app_key), false);

        if (!isRated) {
            mBuilder.create().show();
        }
    }

    public void MoreApps(View v) {
        // Same market-then-web fallback as commentApp, but the id comes from the dev_name string
        // instead of this package.
        String mAddress = "market://details?id=" + getString(R.string.dev_name);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        marketIntent.setData(Uri.parse(mAddress));
        try {
            startActivity(marketIntent);
        } catch (Exception e) {
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.dev_name)));
            startActivity(marketIntent);
        }
    }

    public void ShareApp(View v) {

        // Sends a plain-text message with the app name and its store link through the system
        // chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, Let's Play this " + getString(R.string.app_name) + " New Game : \nhttps://play.google.com/store/apps/details?id="
                + PACKAGE_NAME);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Choose one"));
    }
}
