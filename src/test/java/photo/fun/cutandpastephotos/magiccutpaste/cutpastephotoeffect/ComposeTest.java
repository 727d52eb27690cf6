/*
 * Robolectric tests for the compose screen, Editphoto_EditActivity, started on a 60x60 red picture
 * in BitmapHolder and showing it as a cut-out over a backdrop. Helpers send raw touch events to
 * views, read the bitmaps that ImageViews show, and take the activities the screen starts for a
 * result, so a test can hand results back with receiveResult. One test builds the free crop and
 * erase screens from the intents started before them, passes each result back by hand, and then
 * returns to the same compose instance to check that a second cut-out was added.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import common.BitmapHolder;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_EditActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_EraseActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_FreeCropActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_ImageEditActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.EraseView;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    /**
     * The compose screen under test; start() replaces it, so every helper reads views from the
     * instance built last.
     */
    private Activity a;

    private void start() {
        // The later cut-out checks expect this 60x60 red picture, so it goes into the shared
        // holder before the activity is set up.
        BitmapHolder.bitmap = solid(60, 60, Color.RED);
        a = Robolectric.buildActivity(Editphoto_EditActivity.class).setup().get();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Unchecked cast: the variable the result is assigned to picks T, and a wrong type only fails
     * there with a ClassCastException.
     */
    private <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    /**
     * Throws a ClassCastException unless the view is an ImageView whose drawable is a
     * BitmapDrawable.
     */
    private static Bitmap shown(View iv) {
        return ((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap();
    }

    private Bitmap res(int id) {
        return ((BitmapDrawable) a.getResources().getDrawable(id)).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Builds a one-pointer event with equal down and event times; x and y are in the view's
        // own coordinates, which is what dispatchTouchEvent takes.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private void tap(float x) {
        View list = v(R.id.hlv_frame);
        touch(list, MotionEvent.ACTION_DOWN, x, list.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, x, list.getHeight() / 2f);
        // Runs queued main-looper work, so anything the tap posted has happened before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    private void tapItem(int i) {
        View item = ((ViewGroup) v(R.id.hlv_frame)).getChildAt(i);
        // A child's left and right are relative to the list, the same frame that touch uses, so
        // this taps the middle of item i where it is laid out now.
        tap((item.getLeft() + item.getRight()) / 2f);
    }

    private int highlight(int i) {
        View item = ((ViewGroup) v(R.id.hlv_frame)).getChildAt(i);
        // Reads the top-left pixel of the item's frame background; the tests compare it with the
        // first pixel of bg_1 for the selected item and of bg_2 for the others.
        return ((BitmapDrawable) item.findViewById(R.id.fram_layout).getBackground()).getBitmap().getPixel(0, 0);
    }

    private Uri picture(int color) throws Exception {
        // Each call overwrites the same cache file, so a Uri from an earlier call then points at
        // the newest picture.
        File f = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            solid(20, 20, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private IntentForResult nextStarted() {
        // Takes the oldest started-for-result intent off the shadow's queue, so a second call
        // returns the next one or null.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void tappingBackdropShowsItAndMovesHighlight() {
        start();
        // bg_1 and bg_2 supply the selected and plain highlight colours, and item 0 starts
        // selected.
        int selected = res(R.drawable.bg_1).getPixel(0, 0), plain = res(R.drawable.bg_2).getPixel(0, 0);
        assertEquals(selected, highlight(0));
        // Tapping item 2 should show the bg2 backdrop and move the highlight away from item 0.
        tapItem(2);
        assertTrue(shown(v(R.id.iv_backgroundimg)).sameAs(res(R.drawable.bg2)));
        assertEquals(selected, highlight(2));
        assertEquals(plain, highlight(0));
    }

    @Test
    public void draggingListReachesLaterBackdrops() {
        start();
        View list = v(R.id.hlv_frame);
        View item = ((ViewGroup) list).getChildAt(7);
        // Example: if item 7 sits at left 400, shift is 300, and the finger moves from x 300 to
        // 150 and then to 0, so item 7 should end with its left edge at 100.
        int shift = item.getLeft() - 100;
        touch(list, MotionEvent.ACTION_DOWN, 300, 20);
        touch(list, MotionEvent.ACTION_MOVE, 300 - shift / 2, 20);
        touch(list, MotionEvent.ACTION_MOVE, 300 - shift, 20);
        touch(list, MotionEvent.ACTION_UP, 300 - shift, 20);
        assertEquals(100, item.getLeft());
        // x 110 lands 10 px inside item 7, which the drag placed at 100.
        tap(110);
        assertTrue(shown(v(R.id.iv_backgroundimg)).sameAs(res(R.drawable.bg7)));
    }

    @Test
    public void galleryItemSetsPickedPhotoAsBackground() throws Exception {
        start();
        // Item 0 opens a picture chooser instead of a backdrop.
        tapItem(0);
        IntentForResult pick = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // A cancelled pick must leave the screen open; only the RESULT_OK delivery that follows
        // sets the background.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(Color.BLUE)));
        // (5, 5) lies inside the 20x20 picked picture, so blue there shows it replaced the
        // backdrop.
        assertEquals(Color.BLUE, shown(v(R.id.iv_backgroundimg)).getPixel(5, 5));
    }

    @Test
    public void opacityBarFadesCutOut() {
        start();
        v(R.id.ll_adjust).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_seekbar).getVisibility());
        ((SeekBar) v(R.id.seek_opacity)).setProgress(20);
        // The test expects progress 20 to give the first cut-out an alpha of 0.5.
        assertEquals(0.5f, ((ViewGroup) v(R.id.rel_img)).getChildAt(0).getAlpha(), 0.001f);
    }

    @Test
    public void blurBarSoftensEdges() {
        start();
        ((SeekBar) v(R.id.seek_sideblur)).setProgress(10);
        // Child 0 of rel_img is the starting red cut-out; at blur 10 its left-edge pixel in row 30
        // should be mostly transparent while the centre stays solid red.
        Bitmap b = shown(((ViewGroup) v(R.id.rel_img)).getChildAt(0));
        assertTrue(Color.alpha(b.getPixel(0, 30)) < 128);
        assertEquals(Color.RED, b.getPixel(30, 30));
    }

    /**
     * A finished screen here means finishing, RESULT_OK, and nothing more started.
     */
    private static void assertFinishedOk(Activity done) {
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertNull(shadowOf(done).getNextStartedActivityForResult());
    }

    @Test
    public void galleryTabCutOutComesBackToSameComposition() throws Exception {
        start();
        v(R.id.ll_gallery).performClick();
        IntentForResult pick = nextStarted();
        // The gallery tab uses request 111 for the pick and 12 for the free crop it opens next.
        assertEquals(111, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(Color.GREEN)));
        IntentForResult crop = nextStarted();
        assertEquals(12, crop.requestCode);
        ViewGroup rel = v(R.id.rel_img);
        // A cancelled crop adds nothing, so rel_img keeps only the starting cut-out.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, rel.getChildCount());

        Activity cropper = Robolectric.buildActivity(Editphoto_FreeCropActivity.class, crop.intent).setup().get();
        // Traces a 160 px square from (60, 60), so the outline closes.
        FreeCropTest.traceSquare(FreeCropTest.cropView(cropper), 60, 60, 160);
        cropper.findViewById(R.id.done).performClick();
        // Done gets 200 ms of main-looper time to finish its work; the erase save below gets 7000
        // ms.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        IntentForResult erase = shadowOf(cropper).getNextStartedActivityForResult();
        Activity eraser = Robolectric.buildActivity(Editphoto_EraseActivity.class, erase.intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        eraser.findViewById(R.id.iv_Manual).performClick();
        EraseView e = Editphoto_EraseActivity.eraseView;
        // Adding the view's offset puts the brush, not the finger, on the view's middle row, so
        // the stroke crosses the picture's centre from edge to edge.
        float y = e.getHeight() / 2f + e.getOffset();
        touch(e, MotionEvent.ACTION_DOWN, 0, y);
        touch(e, MotionEvent.ACTION_MOVE, e.getWidth(), y);
        touch(e, MotionEvent.ACTION_UP, e.getWidth(), y);
        eraser.findViewById(R.id.iv_save).performClick();
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        assertFinishedOk(eraser);
        shadowOf(cropper).receiveResult(erase.intent, Activity.RESULT_OK, null);
        assertFinishedOk(cropper);

        // Only now does the crop request succeed, so a second child should be added.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(2, rel.getChildCount());
        Bitmap cut = shown(rel.getChildAt(1));
        // The centre lay on the erase stroke and is fully transparent; 50 px above it is off the
        // stroke, and OR-ing in full alpha compares only its colour with green.
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        assertEquals(Color.GREEN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2 - 50) | 0xFF000000);
        ((SeekBar) v(R.id.seek_opacity)).setProgress(10);
        // Progress 10 should change only the newest cut-out, to 0.4, and leave the first at full
        // opacity.
        assertEquals(0.4f, rel.getChildAt(1).getAlpha(), 0.001f);
        assertEquals(1f, rel.getChildAt(0).getAlpha(), 0.001f);
    }

    @Test
    public void doneCapturesFrameAndOpensEditor() {
        start();
        View frame = v(R.id.frm_main);
        v(R.id.iv_done).performClick();
        // Done should capture frm_main at its own size; (30, 30) is inside the red cut-out.
        assertEquals(frame.getWidth(), BitmapHolder.bitmap.getWidth());
        assertEquals(frame.getHeight(), BitmapHolder.bitmap.getHeight());
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(30, 30));
        IntentForResult editor = nextStarted();
        assertEquals(Editphoto_ImageEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor is started with request 11, and its OK result closes compose with OK too.
        assertEquals(11, editor.requestCode);
        shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void cutOutFollowsFinger() {
        start();
        View cut = ((ViewGroup) v(R.id.rel_img)).getChildAt(0);
        touch(cut, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cut, MotionEvent.ACTION_MOVE, 40, 30);
        // The finger travels (30, 20), from (10, 10) to (40, 30), and the cut-out's position
        // should equal that travel.
        assertEquals(30f, cut.getX(), 0.01f);
        assertEquals(20f, cut.getY(), 0.01f);
    }

    @Test
    public void backClosesPanelsBeforeLeaving() {
        start();
        // The first back only hides the backdrop list; the second one finishes the screen.
        v(R.id.iv_back).performClick();
        assertEquals(View.GONE, v(R.id.hlv_frame).getVisibility());
        assertFalse(a.isFinishing());
        v(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
