/*
 * Robolectric tests drive the photo editor. Each test puts a 200x150 bitmap filled with one known
 * colour into the shared BitmapHolder, then clicks icons, picks list items and dispatches touches,
 * and flushes the main looper after every action so posted work has run. Saved output is checked
 * by reading back the single JPEG the editor writes into the app's pictures folder and sampling
 * its pixels with a tolerant colour match.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import common.BitmapHolder;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_ImageEditActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.StickerView;
import utils.AppFolders;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {
    private static final int PHOTO = Color.rgb(40, 90, 200);

    private Activity start() {
        // The photo is handed over through this static field rather than an intent, so it is
        // filled before the activity is built.
        BitmapHolder.bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        BitmapHolder.bitmap.eraseColor(PHOTO);
        Activity a = Robolectric.buildActivity(Editphoto_ImageEditActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(Activity a, int listId, int i) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // performItemClick needs the row's child view, and getChildAt(i) only returns one for rows
        // the list has laid out. So a pick assumes item i is on screen with position 0 first.
        list.performItemClick(list.getChildAt(i), i, i);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Touches go through the activity with window coordinates, so they reach whichever view
        // lies under the point.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void drag(Activity a, float x, float y, float toX, float toY) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_MOVE, toX, toY);
        touch(a, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Sums the absolute red, green and blue differences and accepts a total under 40, which leaves
     * room for JPEG loss; alpha is ignored. For example, rgb(40,90,200) against rgb(50,95,210)
     * gives 10+5+10=25, which matches.
     */
    private static boolean near(int c, int expected) {
        return Math.abs(Color.red(c) - Color.red(expected)) + Math.abs(Color.green(c) - Color.green(expected))
                + Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
    }

    private static Bitmap save(Activity a) throws Exception {
        // Empties the output folder first, so the one file found afterwards is the one this save
        // wrote.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppFolders.folderName);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        click(a.findViewById(R.id.iv_save));
        ShadowActivity shadow = shadowOf(a);
        // The save screen may only be started after the save completes, so this polls up to 1000
        // rounds of 20 ms, about 20 seconds, and idles the looper each round.
        for (int i = 0; i < 1000 && shadow.peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(112, started.requestCode);
        assertEquals(Editphoto_SaveActivity.class.getName(), started.intent.getComponent().getClassName());
        files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg"));
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        // The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker, before the bytes
        // are decoded for pixel checks.
        assertEquals(0xFFD8, ((jpeg[0] & 255) << 8) | (jpeg[1] & 255));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void saveWritesTheTrimmedFrameWithStickersButNoHandlesAndOpensTheSaveScreen() throws Exception {
        Activity a = start();
        click(a.findViewById(R.id.iv_sticker));
        pick(a, R.id.hlv_sticker, 0);
        Bitmap saved = save(a);
        // The 200x150 photo comes back as 320x240. The centre (160,120) must show the first
        // sticker, and (120,80) must still show the photo colour.
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        assertTrue(near(saved.getPixel(160, 120), Color.rgb(0xe5, 0x39, 0x39)));
        assertTrue(near(saved.getPixel(120, 80), PHOTO));
        shadowOf(a).receiveResult(new Intent(a, Editphoto_SaveActivity.class), Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteStaysOnTheEditorAndSaysSo() throws Exception {
        Activity a = start();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppFolders.folderName);
        // A plain file placed where the output folder belongs stops the folder from being created,
        // so the write must fail.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        click(a.findViewById(R.id.iv_save));
        // Waits up to about 20 seconds for the latest dialog to close. Only then does it check
        // that no save screen opened and no file was recorded.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertNull(Editphoto_ImageEditActivity.savedFile);
        assertEquals("Failed to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEffectChangesTheSavedPixelsAndEffectZeroTakesItOff() throws Exception {
        Activity a = start();
        click(a.findViewById(R.id.iv_effect));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_effect).getVisibility());
        ViewGroup list = (ViewGroup) a.findViewById(R.id.hlv_effect);
        // Thumbnail 0 has no colour filter and thumbnail 3 has one, so entry 0 is the no-effect
        // entry that later clears the effect.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.effect_thumb)).getColorFilter());
        assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.effect_thumb)).getColorFilter());
        pick(a, R.id.hlv_effect, 3);
        assertTrue(near(save(a).getPixel(160, 120), Color.rgb(215, 165, 55)));
        click(a.findViewById(R.id.iv_effect));
        pick(a, R.id.hlv_effect, 0);
        assertTrue(near(save(a).getPixel(160, 120), PHOTO));
    }

    @Test
    public void stickersAreAddedMovedSelectedScaledRotatedAndRemoved() {
        Activity a = start();
        click(a.findViewById(R.id.iv_sticker));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker).getVisibility());
        pick(a, R.id.hlv_sticker, 0);
        pick(a, R.id.hlv_sticker, 1);
        ViewGroup box = (ViewGroup) a.findViewById(R.id.fl_sticker);
        assertEquals(2, box.getChildCount());
        View first = box.getChildAt(0), second = box.getChildAt(1);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        // x and y are the window centre of the sticker box. Dragging from there moves the topmost
        // sticker, the second one added, 70 px right. The tap at (x-30, y-30) then lands on the
        // first sticker, which is expected to move to the top of the child order.
        drag(a, x, y, x + 70, y);
        drag(a, x - 30, y - 30, x - 30, y - 30);
        assertEquals(2, box.getChildCount());
        assertSame(first, box.getChildAt(1));
        // Measured from the centre, the point moves from (32,32) to (-64,64). Its distance roughly
        // doubles, from about 45 to about 90, and it turns a quarter turn, so the selected first
        // sticker is scaled and rotated. The tap at (x+64, y-64) is then expected to remove that
        // sticker, leaving only the second.
        drag(a, x + 32, y + 32, x - 64, y + 64);
        drag(a, x + 64, y - 64, x + 64, y - 64);
        assertEquals(1, box.getChildCount());
        assertSame(second, box.getChildAt(0));
        drag(a, x + 40, y - 30, x + 40, y - 30);
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void textDialogTurnsStyledTextIntoAStickerAndRefusesEmptyText() {
        Activity a = start();
        click(a.findViewById(R.id.iv_text));
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.done));
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edtext)).setText("Hello");
        TextView preview = (TextView) d.findViewById(R.id.afltext);
        Object typeface = preview.getTypeface();
        RecyclerView rows = (RecyclerView) d.findViewById(R.id.rvtext);
        // The same RecyclerView lists fonts or colours depending on which icon was clicked last,
        // so row 0 here is a font and row 2 below is a colour.
        click(d.findViewById(R.id.ivchangefont));
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        assertNotSame(typeface, preview.getTypeface());
        click(d.findViewById(R.id.ivchangecolor));
        click(rows.findViewHolderForAdapterPosition(2).itemView);
        click(d.findViewById(R.id.done));
        assertFalse(d.isShowing());
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.main_frm);
        View sticker = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(sticker instanceof StickerView);
        Bitmap b = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(b));
        // Renders the new sticker into a bitmap and counts pixels near 0xffe60012. More than 20
        // shows that the picked colour reached the drawn text.
        int red = 0;
        for (int i = 0; i < b.getWidth() * b.getHeight(); i++) {
            red += near(b.getPixel(i % b.getWidth(), i / b.getWidth()), 0xffe60012) ? 1 : 0;
        }
        assertTrue(red > 20);
    }

    @Test
    public void textDialogTogglesShadowAndCyclesAlignment() {
        Activity a = start();
        click(a.findViewById(R.id.iv_text));
        Dialog d = ShadowDialog.getLatestDialog();
        TextView preview = (TextView) d.findViewById(R.id.afltext);
        click(d.findViewById(R.id.ivcircle));
        assertEquals(1.6f, preview.getShadowRadius(), 0.01f);
        click(d.findViewById(R.id.ivcircle));
        assertEquals(0f, preview.getShadowRadius(), 0.01f);
        // Successive align clicks must step the horizontal gravity through left, right, centre and
        // back to left; the mask drops the vertical bits.
        for (int g : new int[]{Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL, Gravity.LEFT}) {
            click(d.findViewById(R.id.ivalign));
            assertEquals(g, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    @Test
    public void backClosesAnOpenPanelFirstThenLeaves() {
        Activity a = start();
        click(a.findViewById(R.id.iv_effect));
        // Back with the effect panel open only hides the panel; a second back then finishes the
        // editor.
        click(a.findViewById(R.id.iv_back));
        assertEquals(View.GONE, a.findViewById(R.id.ll_effect).getVisibility());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.iv_back));
        assertTrue(a.isFinishing());
    }
}
