/*
 * Drives the ring and call screens through Robolectric. Each test first runs MainActivity so the
 * shared interstitial exists, then builds RingActivity or CallActivity, sends synthetic swipes or
 * clicks and advances the main looper. Results are read through shadows: the Ads log written by
 * the stubbed SDK, the next started activity, and private fields read by reflection. The ring
 * tests install a one-row ringtone provider and pause frame callbacks, and every media source
 * reports a 5000 ms clip.
 */
package com.zalribex.callfromspongebobman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;

import com.skyfishjy.library.RippleBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The ring screen and its swipes, the call screen with its clip and timer. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** MediaStore's ringtone list, with one ringtone. */
    public static class Ringtones extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * The row has four values, so the query's projection must name exactly four columns or
         * MatrixCursor rejects the row.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, "Ring", "Ring", "ring"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startApp() {
        // Setting up MainActivity starts the shared interstitial load that the ring and call
        // screens later show.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Every clip reports 5000 ms with no preparation delay, which fixes when
        // theClipsEndEndsTheCall sees the clip finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
        // Cleared after MainActivity so shown only sees log lines from the screen under test.
        ShadowLog.clear();
    }

    /**
     * Sends down at (300, 300), a move halfway at half the time, and up after millis; for example,
     * 300 px in 100 ms is about 3000 px/s, far above the listener's 100 px/s floor.
     */
    private static void swipe(View view, float dx, float dy, long millis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    /**
     * Matches the "Ads" lines that the stubbed SDK logs, such as the interstitial's shown message.
     */
    private boolean shown(String log) {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.contains(log));
    }

    private String nextStarted() {
        // Consumes the next started intent; if nothing was started this throws, and the test
        // fails.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The ring screen on a device with one ringtone, set as the default, at an audible volume. */
    private ActivityController<RingActivity> ringing() {
        // The ripples animate forever: with frames paused, the host's clock stays where the test
        // puts it and the ringtone keeps playing.
        ShadowChoreographer.setPaused(true);
        // Registered under MediaStore's authority, so the ringtone lookup reaches this one-row
        // provider.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        // The default ringtone points at row 1, the only row Ringtones returns.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/1");
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        return Robolectric.buildActivity(RingActivity.class).setup();
    }

    @Test
    public void ringScreenRingsAndARightSwipeOnTheFirstRippleAnswers() {
        RingActivity ring = ringing().get();
        assertTrue(shown("interstitial"));
        RippleBackground answer = ring.findViewById(R.id.content);
        RippleBackground decline = ring.findViewById(R.id.content1);
        assertTrue(answer.isRippleAnimationRunning() && decline.isRippleAnimationRunning());
        // Reads RingActivity's private field by name, so renaming that field breaks these tests.
        Ringtone ringtone = ReflectionHelpers.getField(ring, "defaultRingtone");
        assertTrue(ringtone.isPlaying());

        // Each ripple reacts to one direction only: left on the answer ripple, right on the
        // decline ripple and a zero-length move all start nothing.
        swipe(answer, -300, 0, 100);
        swipe(decline, 300, 0, 100);
        swipe(answer, 0, 0, 50);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ring.isFinishing());

        // A right swipe on the answer ripple opens the call screen, closes the ring screen and
        // silences the ringtone.
        swipe(answer, 300, 0, 100);
        assertEquals(CallActivity.class.getName(), nextStarted());
        assertTrue(ring.isFinishing());
        assertFalse(ringtone.isPlaying());
    }

    @Test
    public void leavingTheRingScreenWithBackStopsTheRingtone() {
        ActivityController<RingActivity> controller = ringing();
        Ringtone ringtone = ReflectionHelpers.getField(controller.get(), "defaultRingtone");
        // Back, then the rest of the lifecycle down to destroy, must leave the ringtone stopped.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(ringtone.isPlaying());
    }

    @Test
    public void withNoRingtonesItRingsSilentlyAndALeftSwipeOnTheSecondRippleDeclines() {
        // Built without ringing(), so there is no ringtone provider or default setting; the screen
        // still sets up and its swipes still work.
        RingActivity ring = Robolectric.buildActivity(RingActivity.class).setup().get();
        swipe(ring.findViewById(R.id.content1), -300, 0, 100);
        assertEquals(InterActivity.class.getName(), nextStarted());
        assertTrue(ring.isFinishing());
    }

    @Test
    public void aSwipeIsFarFastAndMoreHorizontalThanVertical() {
        int[] swipes = new int[2];
        OnSwipeTouchListener listener = new OnSwipeTouchListener(app) {
            public void onSwipeRight() {
                swipes[0]++;
            }

            public void onSwipeLeft() {
                swipes[1]++;
            }
        };
        View view = new View(app);
        view.setOnTouchListener(listener);
        swipe(view, 150, 0, 100);
        swipe(view, -150, 100, 100);
        assertArrayEquals(new int[] {1, 1}, swipes);
        swipe(view, 80, 0, 50);
        swipe(view, 200, 300, 100);
        swipe(view, -300, 0, 4000);
        assertArrayEquals(new int[] {1, 1}, swipes);
    }

    @Test
    public void callScreenPlaysTheClipWithTheTimerAndEndCallClosesIt() {
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
        CallActivity call = controller.get();
        // Reads CallActivity's private player field by name.
        MediaPlayer clip = ReflectionHelpers.getField(call, "mp");
        Chronometer chronometer = call.findViewById(R.id.chronometer2);
        // At 500 ms the interstitial has been shown but the clip has not started; after a further
        // 600 ms, 1100 ms in all, it plays and the chronometer runs.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shown("interstitial"));
        assertFalse(clip.isPlaying());
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(clip.isPlaying());
        // mStarted is Chronometer's private running flag, read by reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(chronometer, "mStarted"));

        call.findViewById(R.id.end_call).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(clip).getState());
        assertFalse(ReflectionHelpers.<Boolean>getField(chronometer, "mStarted"));
        assertTrue(call.isFinishing());
        // The end screen shows up as the next started activity once the call screen has been
        // destroyed.
        controller.destroy();
        assertEquals(InterActivity.class.getName(), nextStarted());
    }

    @Test
    public void theClipsEndEndsTheCall() {
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
        // Seven seconds covers the clip's start delay, under 1100 ms, plus its 5000 ms length, so
        // the clip's end has already closed the screen.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(InterActivity.class.getName(), nextStarted());
    }
}
