/*
 * Checks the end screen. Each test runs MainActivity so the shared interstitial exists, builds
 * InterActivity and lets the main looper run the stub ads' posted loads. It then inspects the Ads
 * log, the latest dialog and the next started intent. The rating preference carries over between
 * visits within one test, and noStoreApp makes the host refuse market links so that the https
 * store fallbacks can be checked.
 */
package com.zalribex.callfromspongebobman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** The end screen, its rate dialog, more apps and share. */
@RunWith(RobolectricTestRunner.class)
public class EndScreenTest {
    /**
     * The web store prefix the screen falls back to when no app handles a market link.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLog.clear();
    }

    private InterActivity visit() {
        InterActivity activity = Robolectric.buildActivity(InterActivity.class).setup().get();
        // Runs the loads the stubbed ads posted, so their log lines and the rate dialog are in
        // place before the test looks.
        shadowOf(app.getMainLooper()).idle();
        return activity;
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains(text));
    }

    private AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null unless the newest dialog is a showing AlertDialog, so assertNull means no
        // rate dialog is open.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private void press(int button) {
        // Throws if no rate dialog is showing; idling afterwards lets any work the click posted
        // run.
        rateDialog().getButton(button).performClick();
        shadowOf(app.getMainLooper()).idle();
    }

    private String nextStartedData() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    /** Only a web browser is installed, and the host refuses what no activity handles. */
    private void noStoreApp() throws Exception {
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static void click(InterActivity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // The first view whose text contains the label is clicked; if none matches, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void endScreenShowsTheAdsAsksForARatingOnceAndExits() {
        InterActivity end = visit();
        assertTrue(logged("interstitial"));
        // The stub view defaults to startMuted=true, so false here shows that InterActivity turned
        // muting off.
        assertTrue(logged("native ad loaded, startMuted=false"));
        AlertDialog rate = rateDialog();
        assertEquals(app.getString(R.string.rate_dialog_body), ((TextView) rate.findViewById(android.R.id.message)).getText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedData());
        // A positive answer is stored under this file and key, and that is what suppresses the
        // dialog on the next visit.
        assertTrue(app.getSharedPreferences("rate_call_app", Context.MODE_PRIVATE).getBoolean(app.getString(R.string.rate_app_key), false));

        visit();
        assertNull(rateDialog());
        end.findViewById(R.id.exit_btn).performClick();
        assertTrue(end.isFinishing());
    }

    @Test
    public void laterAsksAgainNextTimeAndOkFallsBackToTheWebStore() throws Exception {
        visit();
        // Later closes the dialog without opening anything and stores nothing, so the next visit
        // asks again.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(rateDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        visit();
        // Installed after the visit but before the press, so only the Ok click meets the refusal
        // and falls back to the https link.
        noStoreApp();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE + app.getPackageName(), nextStartedData());
    }

    @Test
    public void moreAppsOpensTheMakersPageAndShareOffersTheStoreLink() throws Exception {
        InterActivity end = visit();
        String maker = app.getString(R.string.dev_name);
        click(end, "More apps");
        assertEquals("market://details?id=" + maker, nextStartedData());
        click(end, "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the plain-text send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + app.getPackageName()));

        noStoreApp();
        // With market links refused, More apps falls back to the https store page for the same
        // developer name.
        click(end, "More apps");
        assertEquals(STORE + maker, nextStartedData());
    }
}
