/*
 * Android activity built on Qt's activity that also reports battery charge and controls
 * keep-screen-on and window brightness. onCreate stores the running activity in a static field so
 * other code can reach it, and window changes are posted to the UI thread.
 */
package org.dravoria;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.qtproject.qt5.android.bindings.QtActivity;

public class SBSActivity extends QtActivity
{
    /**
     * Stays null until onCreate runs.
     */
    public static SBSActivity instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before the parent's startup runs, so the reference is already available during it.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    public float batteryLevel() {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        
        if (level == -1 || scale == -1) {
            // Falls back to half charge when either extra is missing.
            return 0.5f;
        }

        // Gives a fraction, for example level 45 with scale 100 returns 0.45.
        return (float) level / scale;
    }

    public void lockScreen(final boolean lock)
    {
        if (instance == null)
            return;

        try
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Window wnd = getWindow();

                    if (wnd != null)
                    {
                        if (lock)
                        {
                            // Set the window to keep screen on
                            wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        else
                        {
                            // Clear the flag so the screen can turn off
                            wnd.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setScreenBrightness(final float brightness)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                // Android reads 0 to 1 as a brightness fraction and a negative value as the system
                // default.
                layout.screenBrightness = brightness;
                getWindow().setAttributes(layout);
            }
        });
    }

}
