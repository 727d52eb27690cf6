package common;

import android.graphics.Bitmap;

/**
 * Hands the picture from one screen to the next: each screen reads bitmap in onCreate and the
 * screen before it sets it just before starting it.
 */
public class BitmapHolder {
    /**
     * Static and shared by every screen. It holds the last picture set until another screen
     * replaces it, and it is null before the first set.
     */
    public static Bitmap bitmap;
    /** Name of the PNG that the erase screen writes in the cache folder. */
    public static String fileName = "cutout.png";
}
