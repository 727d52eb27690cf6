package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.graphics.Bitmap;

public class BitmapFitter {
    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio. */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes the limiting side fit exactly, and smaller bitmaps are enlarged.
        // For example, 400x200 into 100x100 gives a scale of 0.25, which is 100x50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The floor of 1 keeps very thin bitmaps from scaling to a zero size, which
        // createScaledBitmap rejects.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
