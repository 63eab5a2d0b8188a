/*
 * Exercises the start screen. Each test builds MainActivity, clicks the preset or custom delay
 * buttons, fills the NumberPicker dialog and answers the confirmation dialog, then checks dialogs,
 * toasts, broadcasts and alarms through Robolectric shadows. The last test fires the scheduled
 * alarm itself and follows it through AlarmBReceiver to the ring screen. Several checks depend on
 * order: a second start must not ask for the shortcut again, and a second confirmed delay must
 * replace the first alarm rather than add one.
 */
package com.zalribex.callfromspongebobman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The start screen: preset and custom delay, confirm or cancel, the alarm firing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<ScheduledAlarm> alarms() {
        // Alarms the app has set on the shadow AlarmManager and not yet fired.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsButtonsRunsPackageCheckAndAsksShortcutOnce() {
        MainActivity activity = start();
        // Startup calls Process.killProcess on the app's own pid; Robolectric only records the
        // call, so the test carries on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The action bar's title shows on the toolbar only when the toolbar is the action bar.
        activity.getSupportActionBar().setTitle("action bar");
        assertEquals("action bar", ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());
        int[] ids = {R.id.custom, R.id.setFiveSec, R.id.setTenSec, R.id.setTwentySec, R.id.setTheertySec};
        for (int id : ids) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Setup has already let the main looper run the stub's posted load, so the shared
        // interstitial reports loaded.
        assertTrue(AdManager.getInstance().getInterstitialAd().isLoaded());
        // A second start adds no shortcut broadcast, so the count stays at one.
        start();
        long shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);
    }

    @Test
    public void presetButtonsOpenTheConfirmation() {
        MainActivity activity = start();
        int[] ids = {R.id.setFiveSec, R.id.setTenSec, R.id.setTwentySec, R.id.setTheertySec};
        // Each confirmation reads the seconds with a trailing space, for example "5 s ".
        String[] times = {"5 s ", "10 s ", "20 s ", "30 s "};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.msg_body_one), text(dialog, R.id.bodyConfirmation));
            assertEquals(times[i], text(dialog, R.id.bodyConfirmation2));
            dialog.findViewById(R.id.cancelBtn).performClick();
        }
    }

    /**
     * Sets days, hours, minutes and seconds, presses OK, requires the picker to close, and returns
     * the newest dialog, which is the confirmation when the total is nonzero.
     */
    private Dialog pick(MainActivity activity, int d, int h, int m, int s) {
        activity.findViewById(R.id.custom).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(d);
        ((NumberPicker) picker.findViewById(R.id.hour_picker)).setValue(h);
        ((NumberPicker) picker.findViewById(R.id.min_picker)).setValue(m);
        ((NumberPicker) picker.findViewById(R.id.sec_picker)).setValue(s);
        picker.findViewById(R.id.custom_okBtn).performClick();
        assertFalse(picker.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void customTimeOpensTheConfirmationOrTheZeroError() {
        MainActivity activity = start();
        // Zero fields are left out: 0 d 1 h 0 min 30 s reads "1 h 30 s ", and 2 d 5 min reads the
        // day label, then "2 5 min ".
        assertEquals("1 h 30 s ", text(pick(activity, 0, 1, 0, 30), R.id.bodyConfirmation2));
        assertEquals(app.getString(R.string.day) + "2 5 min ", text(pick(activity, 2, 0, 5, 0), R.id.bodyConfirmation2));
        // With all fields at zero no new dialog opens, so the newest dialog is the closed picker,
        // and a toast shows the error instead.
        Dialog latest = pick(activity, 0, 0, 0, 0);
        assertFalse(latest.isShowing());
        assertEquals(app.getString(R.string.error_string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okSchedulesOneAlarmThatOpensTheRingScreenAndCancelSchedulesNone() {
        MainActivity activity = start();
        activity.findViewById(R.id.setFiveSec).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(alarms().isEmpty());
        assertFalse(activity.isFinishing());

        // This first confirmed delay also sets an alarm, yet only one is found below, so
        // confirming again on a new start replaces the earlier alarm.
        activity.findViewById(R.id.setTenSec).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        activity = start();
        activity.findViewById(R.id.setFiveSec).performClick();
        // Taken just before OK, so the trigger time is checked as now plus 5000 ms within one
        // second.
        long now = System.currentTimeMillis();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(now + 5000, alarm.triggerAtTime, 1000);
        assertEquals(AlarmBReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Clears the intents from earlier starts so the next one read is the ring screen.
        shadowOf(app).clearNextStartedActivities();
        // Firing the alarm delivers its broadcast to AlarmBReceiver, and the idle lets that
        // delivery and the start it makes run.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        shadowOf(app.getMainLooper()).idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(RingActivity.class.getName(), ring.getComponent().getClassName());
        // The ring screen is started from a receiver, outside any activity, so its intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(Robolectric.buildActivity(RingActivity.class, ring).setup().get());
    }
}
