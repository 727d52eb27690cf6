/*
 * Robolectric tests for the erase screen, started on a 100x100 picture whose left half is red and
 * right half blue. Checks read the edited bitmap from the static EraseView. That bitmap is wider
 * than the source, so positions are given relative to its size bw and bh. stroke() turns bitmap
 * positions into touch positions by adding the centring margin and the brush offset, and ev()
 * builds events with one or more pointers. Undo and Redo are waited on by joining the new threads
 * they start.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import common.BitmapHolder;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_EditActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_EraseActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.EraseView;

@RunWith(RobolectricTestRunner.class)
public class EraseTest {
    private Editphoto_EraseActivity activity;
    /**
     * Size of the edited bitmap, read once in start(); all check positions are scaled from it.
     */
    private int bw, bh;

    /** Starts the screen on a picture whose left half is red and right half blue. */
    private void start() {
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        for (int x = 0; x < 50; x++) for (int y = 0; y < 100; y++) src.setPixel(x, y, Color.RED);
        BitmapHolder.bitmap = src;
        activity = Robolectric.buildActivity(Editphoto_EraseActivity.class).setup().get();
        // Advances the main looper by 100 ms so the view's setup work runs before its bitmap is
        // read.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        bw = edited().getWidth();
        bh = edited().getHeight();
        // The edited bitmap is wider than the 100 px source and fits inside the view, so the
        // centring margins in stroke() are not negative.
        assertTrue(Editphoto_EraseActivity.eraseView.getWidth() >= bw && bw > 100);
    }

    private static Bitmap edited() {
        return Editphoto_EraseActivity.eraseView.getFinalBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
    }

    private static MotionEvent ev(int action, float... xy) {
        // Takes x, y pairs; pointer i gets id i, and a trailing odd value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, precision is 1, and meta state, buttons, device, edge flags,
        // source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A finger stroke on the erase view whose brush runs from (x0, y) to (x1, y) in bitmap pixels. */
    private void stroke(float x0, float x1, float y) {
        EraseView v = Editphoto_EraseActivity.eraseView;
        // Example: a 320 px view around a 300 px bitmap gives dx = 10, so bitmap x 40 is touched
        // at 50; the offset is added to y so that the brush, not the finger, lands on row y.
        int dx = (v.getWidth() - bw) / 2, dy = (v.getHeight() - bh) / 2 + v.getOffset();
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0 + dx, y + dy));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x1 + dx, y + dy));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1 + dx, y + dy));
    }

    /** Clicks Undo or Redo, waits for its background thread, then runs what it posted. */
    private void clickAndWait(int id) throws InterruptedException {
        // Records the threads alive before the click; any new thread with the default Thread- name
        // prefix is treated as the click's worker and joined for up to 5 s.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        click(id);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        }
        ShadowLooper.idleMainLooper();
    }

    private static int alpha(int x, int y) {
        return Color.alpha(edited().getPixel(x, y));
    }

    @Test
    public void manualStrokeClearsOnlyThePixelsItCrosses() {
        start();
        click(R.id.iv_Manual);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_offset_seek).getVisibility());
        // A horizontal stroke along row 40, from 40 px in from the left edge to 40 px in from the
        // right.
        stroke(40, bw - 40, 40);
        assertEquals(0, alpha(bw / 4, 40));
        // Row 60 is cleared and row 71 is not, so the default brush reaches at least 20 px but
        // less than 31 px below the line; x 5 lies before the stroke's start and stays opaque.
        assertEquals(0, alpha(bw * 3 / 4, 40 + 20));
        assertEquals(255, alpha(bw / 4, 40 + 28 + 3));
        assertEquals(255, alpha(5, 40));
    }

    @Test
    public void barsMoveAndSizeTheBrush() {
        start();
        click(R.id.iv_Manual);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar)).setProgress(300);
        ((SeekBar) activity.findViewById(R.id.radius_seekbar)).setProgress(0);
        // Offset progress 300 gives an offset of 0, so the brush sits under the finger; with
        // radius progress 0, a dot clears the pixel 8 px below it but not the one 12 px below.
        assertEquals(0, Editphoto_EraseActivity.eraseView.getOffset());
        stroke(bw / 4, bw / 4, 40);
        assertEquals(0, alpha(bw / 4, 40 + 8));
        assertEquals(255, alpha(bw / 4, 40 + 12));
    }

    @Test
    public void autoClearsTheTappedColourAreaOnly() {
        start();
        click(R.id.iv_Auto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_threshold_seek).getVisibility());
        // A tap in the red half at row 20 should clear the whole red half, even its far
        // bottom-left corner, while the blue half stays exactly blue; the checks sit 4 px either
        // side of the middle.
        stroke(bw / 4, bw / 4, 20);
        assertEquals(0, alpha(0, bh - 1));
        assertEquals(0, alpha(bw / 2 - 4, bh / 2));
        assertEquals(Color.BLUE, edited().getPixel(bw / 2 + 4, bh / 2));
        assertEquals(Color.BLUE, edited().getPixel(bw - 1, 20));
    }

    @Test
    public void restoreShowsFadedOriginalAndPaintsItBack() {
        start();
        // The untouched colour at the spot that the restore stroke will paint back.
        int before = edited().getPixel(bw / 4, 40);
        click(R.id.iv_Manual);
        stroke(20, bw - 20, 40);
        click(R.id.iv_Restore);
        EraseView mask = Editphoto_EraseActivity.maskView;
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The mask is drawn into a bitmap of its own size; the picture is centred in it, so the
        // stroke() margins without the offset find bitmap point (bw/4, 40).
        Bitmap drawn = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        int faded = drawn.getPixel((mask.getWidth() - bw) / 2 + bw / 4, (mask.getHeight() - bh) / 2 + 40);
        // The erased spot should show the original red at partial alpha, between 40 and 120.
        assertTrue(Color.alpha(faded) > 40 && Color.alpha(faded) < 120 && Color.red(faded) > 200);
        stroke(bw / 4 - 10, bw / 4 + 10, 40);
        // A short restore stroke puts back exactly the original pixel, while the part of the
        // erased line it did not cross stays transparent.
        assertEquals(before, edited().getPixel(bw / 4, 40));
        assertEquals(0, alpha(bw * 3 / 4, 40));
    }

    @Test
    public void undoAndRedoStepOneStroke() throws Exception {
        start();
        click(R.id.iv_Manual);
        // Two separate strokes on row 40, one near each side.
        stroke(20, 60, 40);
        stroke(bw - 60, bw - 20, 40);
        // Each Undo removes one stroke, newest first; Redo then brings back only the first stroke.
        clickAndWait(R.id.iv_Undo);
        assertEquals(255, alpha(bw - 40, 40));
        assertEquals(0, alpha(40, 40));
        clickAndWait(R.id.iv_Undo);
        assertEquals(255, alpha(40, 40));
        clickAndWait(R.id.iv_Redo);
        assertEquals(0, alpha(40, 40));
        assertEquals(255, alpha(bw - 40, 40));
    }

    @Test
    public void zoomPinchScalesAndDragPans() {
        start();
        click(R.id.iv_Zoom);
        View main = activity.findViewById(R.id.main_rel);
        // A one-finger drag of (30, 10) should become the view's translation.
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 130, 110));
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 130, 110));
        assertEquals(30f, main.getTranslationX(), 0.01f);
        assertEquals(10f, main.getTranslationY(), 0.01f);
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 goes down 50 px from the first and the move widens the gap to 100, so
        // scale should be 2; translation stays 30 because this gesture scaled, and zoom mode
        // erases nothing.
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
        main.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        assertEquals(2f, main.getScaleX(), 0.01f);
        assertEquals(30f, main.getTranslationX(), 0.01f);
        assertEquals(255, alpha(bw / 4, bh / 2));
    }

    @Test
    public void saveCropsToContentWritesPngAndOpensCompose() throws Exception {
        start();
        click(R.id.iv_Auto);
        stroke(bw / 4, bw / 4, 20);
        click(R.id.iv_save);
        // Saving gets 7 s of main-looper time.
        ShadowLooper.idleMainLooper(7000, MILLISECONDS);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Editphoto_EditActivity.class.getName(), next.intent.getComponent().getClassName());
        // The compose screen is opened with request 1025.
        assertEquals(1025, next.requestCode);
        Bitmap out = BitmapHolder.bitmap;
        assertEquals(bh, out.getHeight());
        // With the red half erased, the saved bitmap is trimmed to the blue half: full height,
        // width within 3 px of half, blue at its top-right corner, and not fully transparent at
        // its left edge.
        assertTrue(Math.abs(out.getWidth() - bw / 2) <= 3);
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() - 1, 0));
        assertTrue(Color.alpha(out.getPixel(0, bh / 2)) > 0);
        // The PNG written under BitmapHolder.fileName in the cache directory decodes to the same
        // pixels as the bitmap handed on.
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), BitmapHolder.fileName).toPath());
        Bitmap file = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(out.sameAs(file));
    }
}
