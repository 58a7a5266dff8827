/*
 * Robolectric tests that start SBSActivity from the launcher intent and check its battery reading,
 * its keep-screen-on flag and its screen brightness. Calls that native code would make go through
 * fromQt, which runs them on a separate thread and then drains the main looper. battery posts a
 * sticky battery broadcast before reading batteryLevel, so the activity finds that broadcast
 * already in place.
 */
package org.dravoria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SBSActivityTest
{
    private Context app;
    private Intent launch;
    private SBSActivity activity;

    @Before
    public void start()
    {
        app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage("org.dravoria.sbs3dplayer");
        // setup() takes the activity through create, start and resume, so every test sees a
        // resumed activity with a window.
        activity = Robolectric.buildActivity(SBSActivity.class, launch).setup().get();
    }

    // The native Qt part calls from its own thread.
    private void fromQt(Runnable call) throws Exception
    {
        Thread qt = new Thread(call);
        qt.start();
        qt.join();
        // Idling the main looper runs anything the call posted to the UI thread, so the assertions
        // see the window after the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean screenKeptOn()
    {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private float battery(Intent intent)
    {
        // The level is always 45, so the expected fraction is 45 over the scale the test supplies,
        // e.g. 45 / 100 = 0.45.
        app.sendStickyBroadcast(intent.setAction(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45));
        return activity.batteryLevel();
    }

    @Test
    public void launcherStartsActivity()
    {
        assertEquals(SBSActivity.class.getName(), launch.getComponent().getClassName());
        // The activity sets the static instance itself during creation.
        assertSame(activity, SBSActivity.instance);
    }

    @Test
    public void batteryLevelIsFraction()
    {
        assertEquals(0.45f, battery(new Intent().putExtra(BatteryManager.EXTRA_SCALE, 100)), 1e-6f);
    }

    @Test
    public void batteryLevelWithoutScaleIsHalf()
    {
        // With no scale extra, batteryLevel must give exactly 0.5, whatever the level.
        assertEquals(0.5f, battery(new Intent()), 0f);
    }

    @Test
    public void lockScreenKeepsScreenOnThenLetsItOff() throws Exception
    {
        fromQt(() -> activity.lockScreen(true));
        assertTrue(screenKeptOn());
        fromQt(() -> activity.lockScreen(false));
        assertFalse(screenKeptOn());
    }

    @Test
    public void lockScreenWithoutInstanceChangesNothing() throws Exception
    {
        // With the static instance cleared, lockScreen must leave the flag off even though the
        // activity still exists.
        SBSActivity.instance = null;
        fromQt(() -> activity.lockScreen(true));
        assertFalse(screenKeptOn());
    }

    @Test
    public void setScreenBrightness() throws Exception
    {
        fromQt(() -> activity.setScreenBrightness(0.3f));
        // What the window shows is the view root's copy, refreshed only by setAttributes.
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewRootImpl(), "mWindowAttributes");
        assertEquals(0.3f, shown.screenBrightness, 0f);
    }
}
