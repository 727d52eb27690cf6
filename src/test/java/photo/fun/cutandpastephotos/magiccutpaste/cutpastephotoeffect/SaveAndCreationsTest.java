/*
 * Robolectric tests cover the creations gallery and the save screen. Each test writes real JPEGs
 * into the app's public pictures folder, which is emptied first, and cuts each file to an exact
 * byte length so the size labels are predictable. The gallery rows in its RecyclerView are then
 * read back for names and sizes, and their buttons are clicked. The save screen takes its picture
 * and file from static fields on the editor, which save() sets before building it.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_ImageEditActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_MainActivity;
import utils.AppFolders;

@RunWith(RobolectricTestRunner.class)
public class SaveAndCreationsTest {
    private File folder;

    @Before
    public void setUp() {
        // Creating the folder makes listFiles return an array; emptying it means each test sees
        // only the files it writes.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppFolders.folderName);
        folder.mkdirs();
        for (File f : folder.listFiles()) {
            f.delete();
        }
    }

    /**
     * Compresses a blue w by h bitmap to JPEG, then Arrays.copyOf cuts the bytes or pads them with
     * zeros to exactly size bytes. The caller therefore fixes the file length, and with it the
     * size label, whatever the JPEG's own length.
     */
    private File write(String name, int w, int h, int size) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(Arrays.copyOf(jpeg.toByteArray(), size));
        out.close();
        return file;
    }

    private File[] twoImages() throws IOException {
        // IMG_2000.jpg is 1536x1024 = 1,572,864 bytes, shown as 1.5 MiB, and IMG_1000.jpg is 2048
        // bytes, shown as 2 KiB. Their shapes differ, 30x20 against 20x30, so a decoded image
        // shows which file was opened.
        return new File[]{write("IMG_2000.jpg", 30, 20, 1536 * 1024), write("IMG_1000.jpg", 20, 30, 2048)};
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms, so delayed work the gallery posts
        // finishes before the rows are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private Editphoto_MyCreationActivity creations() {
        Editphoto_MyCreationActivity activity = Robolectric.buildActivity(Editphoto_MyCreationActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_mycreation);
    }

    private static View row(Activity a, int position, int id) {
        // Rows are found by adapter position through their view holder, which exists only for rows
        // the list has laid out.
        return list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(Activity a, int position, int id) {
        return ((TextView) row(a, position, id)).getText().toString();
    }

    private static Intent sharedFrom(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsImagesNewestFirstWithNameAndSizeSkippingSmallAndNonImages() throws IOException {
        twoImages();
        // A 1 KiB image and a .txt file must both be left out. That leaves the two files from
        // twoImages, listed with IMG_2000 before IMG_1000.
        write("IMG_3000.jpg", 8, 8, 1024);
        write("IMG_4000.txt", 8, 8, 4096);
        Editphoto_MyCreationActivity activity = creations();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llNo).getVisibility());
        assertEquals("Name  :  IMG_2000.jpg", text(activity, 0, R.id.txtTitle));
        assertEquals("Size  :  1.5 MiB", text(activity, 0, R.id.img_size));
        assertEquals("Name  :  IMG_1000.jpg", text(activity, 1, R.id.txtTitle));
        assertEquals("Size  :  2 KiB", text(activity, 1, R.id.img_size));
    }

    @Test
    public void deleteAsksFirstAndYesRemovesFileAndRow() throws IOException {
        File[] files = twoImages();
        Editphoto_MyCreationActivity activity = creations();
        row(activity, 0, R.id.imgDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want delete this?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(files[0].exists());

        // After the first delete, IMG_1000 moves up to position 0, so each round deletes row 0 and
        // expects files[i] there. The count goes 2, 1, 0, and emptying the list shows a toast.
        for (int i = 0; i < 2; i++) {
            assertEquals("Name  :  " + files[i].getName(), text(activity, 0, R.id.txtTitle));
            row(activity, 0, R.id.imgDelete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(files[i].exists());
            assertEquals(1 - i, list(activity).getAdapter().getItemCount());
        }
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheRowsFile() throws IOException {
        File[] files = twoImages();
        Editphoto_MyCreationActivity activity = creations();
        row(activity, 1, R.id.imgShare).performClick();
        Intent send = sharedFrom(shadowOf(activity).getNextStartedActivity());
        // The second row's share button must attach that row's own file as EXTRA_STREAM.
        assertEquals(Uri.fromFile(files[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tappingTheImageShowsItInAZoomDialog() throws IOException {
        twoImages();
        Editphoto_MyCreationActivity activity = creations();
        row(activity, 1, R.id.iv_creationimage).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        Drawable image = ((ImageView) zoom.findViewById(R.id.iv_creationzoom)).getDrawable();
        // A 20x30 drawable matches IMG_1000, which shows that the tapped row's picture was loaded.
        assertEquals(20, image.getIntrinsicWidth());
        assertEquals(30, image.getIntrinsicHeight());
    }

    @Test
    public void emptyOrMissingFolderShowsNoImagePlaceholder() {
        for (int i = 0; i < 2; i++) {
            Editphoto_MyCreationActivity activity = creations();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.llNo).getVisibility());
            assertEquals(View.GONE, list(activity).getVisibility());
            // The first round sees an empty folder. Deleting the folder succeeds because it is
            // empty, so the second round sees no folder at all.
            folder.delete();
        }
    }

    @Test
    public void createOpensMainScreen() {
        Editphoto_MyCreationActivity activity = creations();
        activity.findViewById(R.id.tvCreate).performClick();
        assertEquals(Editphoto_MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private Editphoto_SaveActivity save() throws IOException {
        // The save screen shows this exact bitmap, so both static fields are set before it is
        // built; the saved file is a real 2 KiB file in the folder.
        Editphoto_ImageEditActivity.screenBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Editphoto_ImageEditActivity.savedFile = write("IMG_5000.jpg", 40, 30, 2048);
        return Robolectric.buildActivity(Editphoto_SaveActivity.class).setup().get();
    }

    @Test
    public void saveScreenPreviewsPictureUnderBarWithUpButton() throws IOException {
        Editphoto_SaveActivity activity = save();
        ImageView preview = activity.findViewById(R.id.ivsharephoto);
        assertSame(Editphoto_ImageEditActivity.screenBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        ActionBar bar = activity.getSupportActionBar();
        assertTrue(bar.isShowing());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(10f, bar.getElevation(), 0.01f);
    }

    @Test
    public void homeAndUpButtonCloseSaveScreenWithResultOk() throws IOException {
        Editphoto_SaveActivity activity = save();
        activity.findViewById(R.id.ivHome).performClick();
        assertTrue(activity.isFinishing());
        // The home button must finish with RESULT_OK; the up button is then checked on a fresh
        // save screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        activity = save();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareToMissingAppToastsAndToInstalledAppSendsFile() throws IOException {
        Editphoto_SaveActivity activity = save();
        // With checkActivities on, starting an intent that no installed activity can handle
        // throws. So each of the three app buttons must show a toast naming its app.
        shadowOf(activity.getApplication()).checkActivities(true);
        int[] ids = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        String[] apps = {"Facebook", "WhatsApp", "Instagram"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(apps[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        // With the check off, the second button's intent starts, aimed at its app's package and
        // carrying the saved file.
        shadowOf(activity.getApplication()).checkActivities(false);
        activity.findViewById(R.id.ivshare2).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(Editphoto_ImageEditActivity.savedFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void moreOpensChooserWithTheSavedFile() throws IOException {
        Editphoto_SaveActivity activity = save();
        activity.findViewById(R.id.ivsharemore).performClick();
        Intent send = sharedFrom(shadowOf(activity).getNextStartedActivity());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(Editphoto_ImageEditActivity.savedFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
