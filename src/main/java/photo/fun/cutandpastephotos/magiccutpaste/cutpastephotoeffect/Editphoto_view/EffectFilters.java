/*
 * Turns an effect number into a colour filter on an ImageView: 0 clears the filter, and 1 to 18
 * use row N-1 of MATRICES as an Android ColorMatrix. The applyFilterN and applyEffectN methods are
 * fixed-number entry points that both go through apply, so the two families set the same filter
 * for the same N.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The image editor's effects: effect N sets colour filter N on an ImageView, so a new effect
 * replaces the last. applyFilterN draws the list's thumbnails, applyEffectN the photo.
 */
public class EffectFilters {
    /** Colour matrices of effects 1 to 18; effect 0 is no filter. */
    private static final float[][] MATRICES = {
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0},
            {0.7f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 0, 1, 0},
            {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 20, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            {0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0},
            {0.6f, 0.3f, 0.1f, 0, 20, 0.2f, 0.7f, 0.1f, 0, 10, 0.2f, 0.1f, 0.5f, 0, 0, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 60, 0, 0.8f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            {0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 60, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            {0.8f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0},
            {1.79f, -0.72f, -0.07f, 0, 0, -0.21f, 1.28f, -0.07f, 0, 0, -0.21f, -0.72f, 1.93f, 0, 0, 0, 0, 0, 1, 0},
            {0.66f, 0.3f, 0.04f, 0, 0, 0.16f, 0.8f, 0.04f, 0, 0, 0.16f, 0.3f, 0.54f, 0, 0, 0, 0, 0, 1, 0},
            {1.44f, -0.06f, -0.02f, 0, -10, -0.03f, 1.24f, -0.02f, 0, -10, -0.03f, -0.06f, 1.06f, 0, -10, 0, 0, 0, 1, 0},
            {0.5f, 1, 0.15f, 0, -100, 0.5f, 1, 0.15f, 0, -100, 0.5f, 1, 0.15f, 0, -100, 0, 0, 0, 1, 0},
            {1, 0, 0, 0, 40, 0, 0.7f, 0, 0, 0, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0},
            {0.9f, 0, 0, 0, 20, 0, 1, 0, 0, 40, 0, 0, 0.5f, 0, 0, 0, 0, 0, 1, 0},
    };

    /**
     * Each row is a row-major 4x5 ColorMatrix. New red = m0*R + m1*G + m2*B + m3*A + m4, and
     * entries 5 to 19 do the same for green, blue and alpha, with results clamped to 0..255.
     * Effect 4 (MATRICES[3]) adds 40 to each colour, so (100, 150, 200) becomes (140, 190, 240).
     * Effect 3 maps each colour c to 255 - c, giving (155, 105, 55).
     */
    private static void apply(ImageView imageView, int effect) {
        if (effect == 0) {
            // Removes whatever filter was set, rather than applying an identity matrix.
            imageView.clearColorFilter();
        } else {
            // A new filter object is built on each call. An effect above 18 or below 0 throws
            // ArrayIndexOutOfBoundsException.
            imageView.setColorFilter(new ColorMatrixColorFilter(MATRICES[effect - 1]));
        }
    }

    /**
     * applyFilter0 to applyFilter18 each forward their own number unchanged: 0 clears, and 1 to 18
     * take rows 0 to 17.
     */
    public static void applyFilter0(ImageView imageView) {
        apply(imageView, 0);
    }

    public static void applyFilter1(ImageView imageView) {
        apply(imageView, 1);
    }

    public static void applyFilter2(ImageView imageView) {
        apply(imageView, 2);
    }

    public static void applyFilter3(ImageView imageView) {
        apply(imageView, 3);
    }

    public static void applyFilter4(ImageView imageView) {
        apply(imageView, 4);
    }

    public static void applyFilter5(ImageView imageView) {
        apply(imageView, 5);
    }

    public static void applyFilter6(ImageView imageView) {
        apply(imageView, 6);
    }

    public static void applyFilter7(ImageView imageView) {
        apply(imageView, 7);
    }

    public static void applyFilter8(ImageView imageView) {
        apply(imageView, 8);
    }

    public static void applyFilter9(ImageView imageView) {
        apply(imageView, 9);
    }

    public static void applyFilter10(ImageView imageView) {
        apply(imageView, 10);
    }

    public static void applyFilter11(ImageView imageView) {
        apply(imageView, 11);
    }

    public static void applyFilter12(ImageView imageView) {
        apply(imageView, 12);
    }

    public static void applyFilter13(ImageView imageView) {
        apply(imageView, 13);
    }

    public static void applyFilter14(ImageView imageView) {
        apply(imageView, 14);
    }

    public static void applyFilter15(ImageView imageView) {
        apply(imageView, 15);
    }

    public static void applyFilter16(ImageView imageView) {
        apply(imageView, 16);
    }

    public static void applyFilter17(ImageView imageView) {
        apply(imageView, 17);
    }

    public static void applyFilter18(ImageView imageView) {
        apply(imageView, 18);
    }

    /**
     * applyEffect0 to applyEffect18 forward the same numbers as their applyFilter counterparts, so
     * applyEffect7 and applyFilter7 set the identical matrix.
     */
    public static void applyEffect0(ImageView imageView) {
        apply(imageView, 0);
    }

    public static void applyEffect1(ImageView imageView) {
        apply(imageView, 1);
    }

    public static void applyEffect2(ImageView imageView) {
        apply(imageView, 2);
    }

    public static void applyEffect3(ImageView imageView) {
        apply(imageView, 3);
    }

    public static void applyEffect4(ImageView imageView) {
        apply(imageView, 4);
    }

    public static void applyEffect5(ImageView imageView) {
        apply(imageView, 5);
    }

    public static void applyEffect6(ImageView imageView) {
        apply(imageView, 6);
    }

    public static void applyEffect7(ImageView imageView) {
        apply(imageView, 7);
    }

    public static void applyEffect8(ImageView imageView) {
        apply(imageView, 8);
    }

    public static void applyEffect9(ImageView imageView) {
        apply(imageView, 9);
    }

    public static void applyEffect10(ImageView imageView) {
        apply(imageView, 10);
    }

    public static void applyEffect11(ImageView imageView) {
        apply(imageView, 11);
    }

    public static void applyEffect12(ImageView imageView) {
        apply(imageView, 12);
    }

    public static void applyEffect13(ImageView imageView) {
        apply(imageView, 13);
    }

    public static void applyEffect14(ImageView imageView) {
        apply(imageView, 14);
    }

    public static void applyEffect15(ImageView imageView) {
        apply(imageView, 15);
    }

    public static void applyEffect16(ImageView imageView) {
        apply(imageView, 16);
    }

    public static void applyEffect17(ImageView imageView) {
        apply(imageView, 17);
    }

    /**
     * The highest valid entry, using MATRICES[17].
     */
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, 18);
    }
}
