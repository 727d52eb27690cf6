package utils;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/** Action bar setup for the screens that keep one. */
public class WindowUtils {
    /** Shows the action bar with its up button, which the screen handles as android.R.id.home. */
    public static void setupWindow(Activity activity) {
        // The cast throws unless the activity is an AppCompatActivity; a missing action bar, as
        // under a no-action-bar theme, is skipped.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void adjustWindow(Activity activity, float elevation) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            // Elevation is in pixels.
            actionBar.setElevation(elevation);
        }
    }
}
