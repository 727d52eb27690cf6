/*
 * Robolectric tests for the free crop screen and for the way the main screen's gallery and camera
 * choices open it. Photos are solid PHOTO-coloured bitmaps. They are put straight into
 * BitmapHolder or written to files that are handed back to the main screen. After each step the
 * tests check BitmapHolder and the activity the screen started. Outlines are drawn with raw touch
 * events, and FreeCropView's static points and isInside() show whether an outline closed;
 * ComposeTest reuses traceSquare and cropView to drive the same screen.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import common.BitmapHolder;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_EraseActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_FreeCropActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_MainActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.FreeCropView;

@RunWith(RobolectricTestRunner.class)
public class FreeCropTest {
    /**
     * Solid test colour; decoded or cut pixels are compared with its channels.
     */
    private static final int PHOTO = 0xFF3366CC;

    private static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(PHOTO);
        return b;
    }

    private static File write(File file, int w, int h, Bitmap.CompressFormat format) throws Exception {
        // Creates missing parent folders, such as the public Pictures folder the camera test
        // writes to, then writes at quality 100.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(w, h).compress(format, 100, out);
        }
        return file;
    }

    private static Editphoto_MainActivity chooseFromMain(int tile) {
        Editphoto_MainActivity main = Robolectric.buildActivity(Editphoto_MainActivity.class).setup().get();
        main.findViewById(R.id.llCP).performClick();
        // llCP opens a dialog, and the tile clicked in it picks the photo source.
        ShadowDialog.getLatestDialog().findViewById(tile).performClick();
        return main;
    }

    private static void assertCropOpened(Activity main, int w, int h) {
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Editphoto_FreeCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(w, BitmapHolder.bitmap.getWidth());
        assertEquals(h, BitmapHolder.bitmap.getHeight());
    }

    private static Editphoto_FreeCropActivity crop(int w, int h) {
        BitmapHolder.bitmap = photo(w, h);
        return Robolectric.buildActivity(Editphoto_FreeCropActivity.class).setup().get();
    }

    static FreeCropView cropView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.crop_it);
        // The crop view is taken as the last child of crop_it.
        return (FreeCropView) container.getChildAt(container.getChildCount() - 1);
    }

    private static boolean touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Returns whether the view consumed the event; one test uses this to see a move refused
        // after the outline closed.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Traces the square's outline from its top-left corner in 10 px steps, ending 5 px short of it. */
    static void traceSquare(View view, int left, int top, int size) {
        touch(view, MotionEvent.ACTION_DOWN, left, top);
        // Example with size 80: i = 90 gives side 1 and d = 10, the point (left + 80, top + 10) on
        // the right edge; the last i, 310, gives side 3 and d = 70, the point (left, top + 10).
        for (int i = 10; i <= 4 * size - 5; i += 10) {
            int side = i / size, d = i % size;
            int x = side == 0 ? left + d : side == 1 ? left + size : side == 2 ? left + size - d : left;
            int y = side == 0 ? top : side == 1 ? top + d : side == 2 ? top + size : top + size - d;
            touch(view, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, MotionEvent.ACTION_MOVE, left, top + 5);
    }

    @Test
    public void galleryPhotoOpensFreeCrop() throws Exception {
        // PNG is lossless, so the centre pixel can be compared exactly after decoding.
        File png = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png"), 120, 90, Bitmap.CompressFormat.PNG);
        Editphoto_MainActivity main = chooseFromMain(R.id.llGallery);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertCropOpened(main, 120, 90);
        assertEquals(PHOTO, BitmapHolder.bitmap.getPixel(60, 45));
    }

    @Test
    public void cameraPhotoOpensFreeCrop() throws Exception {
        Editphoto_MainActivity main = chooseFromMain(R.id.llCamera);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File jpeg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pic.jpg");
        // The capture is requested into Pic.jpg in the public Pictures folder; the test writes a
        // 160x100 JPEG there itself and returns RESULT_OK with no data, checking sizes only.
        assertEquals(Uri.fromFile(jpeg), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        write(jpeg, 160, 100, Bitmap.CompressFormat.JPEG);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertCropOpened(main, 160, 100);

        // The screen is recreated while the camera is open; the capture still opens free crop.
        ActivityController<Editphoto_MainActivity> again = Robolectric.buildActivity(Editphoto_MainActivity.class).setup();
        again.get().findViewById(R.id.llCP).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llCamera).performClick();
        // The activity is recreated after the camera is launched, and the result is delivered with
        // request code 1 straight to the new instance.
        main = again.recreate().get();
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertCropOpened(main, 160, 100);
    }

    @Test
    public void closedOutlineIsCutOutTrimmedAndOpensErase() {
        Editphoto_FreeCropActivity activity = crop(300, 300);
        // An 80 px square traced at (110, 110) in a 300x300 photo closes the outline.
        traceSquare(cropView(activity), 110, 110, 80);
        assertTrue(FreeCropView.isInside());
        activity.findViewById(R.id.done).performClick();
        // Done gets 200 ms of main-looper time.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        IntentForResult erase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Editphoto_EraseActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(1025, erase.requestCode);
        Bitmap cut = BitmapHolder.bitmap;
        // The cut is trimmed to between 80 and 240 px on each side; it is opaque and
        // photo-coloured at its centre and mostly transparent at its corner.
        assertTrue(cut.getWidth() > 80 && cut.getWidth() < 80 + 2 * 80);
        assertTrue(cut.getHeight() > 80 && cut.getHeight() < 80 + 2 * 80);
        int centre = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        assertTrue(Color.alpha(centre) > 128);
        assertEquals(Color.blue(PHOTO), Color.blue(centre), 2);
        assertEquals(Color.red(PHOTO), Color.red(centre), 2);
        assertTrue(Color.alpha(cut.getPixel(0, 0)) < 128);
    }

    @Test
    public void openOutlineCutsOutTheRestOfThePhotoUpToItsFirstPoint() {
        Editphoto_FreeCropActivity activity = crop(300, 300);
        View view = cropView(activity);
        touch(view, MotionEvent.ACTION_DOWN, 150, 60);
        for (int i = 10; i <= 420; i += 10) {
            // The path runs right along y 60 from x 150 to 270, down x 270 to y 240, then left
            // along y 240 back to x 150: three sides of a box, open on the left.
            touch(view, MotionEvent.ACTION_MOVE, i <= 120 ? 150 + i : i <= 300 ? 270 : 570 - i, i <= 120 ? 60 : i <= 300 ? i - 60 : 240);
        }
        assertFalse(FreeCropView.isInside());
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        Bitmap cut = BitmapHolder.bitmap;
        // The open outline keeps the whole photo: the cut is at least 300x300, (210, 150) inside
        // the drawn box is mostly transparent, and (100, 100) outside it stays opaque and
        // photo-coloured.
        assertTrue(cut.getWidth() >= 300 && cut.getHeight() >= 300);
        assertTrue(Color.alpha(cut.getPixel(210, 150)) < 128);
        int kept = cut.getPixel(100, 100);
        assertTrue(Color.alpha(kept) > 200);
        assertEquals(Color.blue(PHOTO), Color.blue(kept), 2);
    }

    @Test
    public void doneWithoutOutlineAsksToCropAndStays() {
        Editphoto_FreeCropActivity activity = crop(300, 300);
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // With no outline, Done shows a snackbar, starts nothing and keeps the screen open.
        assertEquals("Please Crop it", text.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void outlineClosesOnlyAfterLeavingStartAndResetStartsAfresh() {
        Editphoto_FreeCropActivity activity = crop(300, 300);
        FreeCropView view = cropView(activity);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Moves of 5 to 15 px from the start do not close the outline.
        for (int x = 105; x <= 115; x += 5) {
            touch(view, MotionEvent.ACTION_MOVE, x, 100);
        }
        assertFalse(FreeCropView.isInside());
        // traceSquare starts a new outline with its own down event and returns to 5 px from the
        // start, which closes it.
        traceSquare(view, 100, 100, 60);
        assertTrue(FreeCropView.isInside());
        int size = FreeCropView.points.size();
        // A closed outline ends with a copy of its first point, and further moves are refused and
        // add no points.
        assertEquals(FreeCropView.points.get(0), FreeCropView.points.get(size - 1));
        assertFalse(touch(view, MotionEvent.ACTION_MOVE, 200, 200));
        assertEquals(size, FreeCropView.points.size());

        activity.findViewById(R.id.reset).performClick();
        // Reset empties the shared points and reopens the outline, leaving crop_it with one child:
        // a fresh crop view that accepts a new down.
        assertTrue(FreeCropView.points.isEmpty());
        assertFalse(FreeCropView.isInside());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildCount());
        assertTrue(touch(cropView(activity), MotionEvent.ACTION_DOWN, 50, 50));
    }

    private static ViewGroup.LayoutParams assertOnScreen(Activity activity) {
        ViewGroup.LayoutParams params = activity.findViewById(R.id.crop_it).getLayoutParams();
        // Every fit must keep the crop area's layout size within 319 by 410.
        assertTrue(params.width <= 319 && params.height <= 410);
        return params;
    }

    @Test
    public void rotateTurnsPhotoAQuarterAndEveryFitStaysOnScreen() {
        // A tall 100x400 photo fits within that bound.
        assertOnScreen(crop(100, 400));
        Editphoto_FreeCropActivity activity = crop(300, 400);
        activity.findViewById(R.id.rotate).performClick();
        // A 300x400 photo turned a quarter should be laid out 239 px high, give or take 1.
        assertEquals(239, assertOnScreen(activity).height, 1);

        activity = crop(600, 400);
        ViewGroup.LayoutParams params = activity.findViewById(R.id.crop_it).getLayoutParams();
        int width = params.width, height = params.height;
        assertTrue(width > height);
        activity.findViewById(R.id.rotate).performClick();
        params = activity.findViewById(R.id.crop_it).getLayoutParams();
        // For a landscape photo, rotation swaps the crop area's width and height exactly.
        assertEquals(height, params.width);
        assertEquals(width, params.height);
    }

    @Test
    public void hintClosesAndBackLeaves() {
        Editphoto_FreeCropActivity activity = crop(300, 300);
        activity.findViewById(R.id.closeView).performClick();
        // The close button hides the hint; back finishes the screen and clears BitmapHolder.bitmap
        // to null.
        assertEquals(View.GONE, activity.findViewById(R.id.closeView).getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(BitmapHolder.bitmap);
    }
}
