/*
 * Shows the bitmap left in BitmapHolder and lets the user layer image stickers, text stickers and
 * color effects over it, then save the result. The bottom tabs open either a sticker or effect
 * strip, or a full-screen text dialog that turns styled text into a bitmap sticker. Every sticker
 * goes into stickerViews, and only one is in edit state at a time through selectedSticker. Saving
 * draws the whole main frame into screenBitmap on the UI thread, then trims and writes it as a
 * JPEG on a worker thread. After that it either shows the preloaded interstitial or opens the save
 * screen with request code 112, whose OK result closes this screen too.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity;

import editor.adapters.ColorAdapter;
import editor.adapters.EffectAdapter;
import editor.adapters.FontAdapter;
import editor.adapters.StickerAdapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import utils.AppFolders;
import common.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;

import me.grantland.widget.AutofitTextView;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_SaveActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.EffectFilters;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.Editphoto_HorizontalListView;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.StickerView;

import listeners.SelectionClearListener;

/**
 * Activity for the edit screen; it handles the five tab and toolbar buttons itself through
 * onClick.
 */
public class Editphoto_ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bitmap handed from SaveImageTask.onPreExecute, which draws it on the UI thread, to
     * doInBackground, which trims and saves it.
     */
    public static Bitmap screenBitmap;

    /**
     * Shared output of captureView. Each call replaces both this bitmap and its canvas, so a
     * caller must use the returned bitmap before the next capture.
     */
    public static Bitmap viewBitmap;
    public static Canvas viewCanvas;
    /**
     * The JPEG written by the last save, or null when writing failed. onPostExecute reads it to
     * choose between the failure toast and the next screen.
     */
    public static File savedFile;
    private RelativeLayout mainFrame;
    private ImageView imageView;
    private FrameLayout stickerContainer;
    /**
     * Photo being edited. It comes from BitmapHolder in onCreate, or from a picked image in
     * onActivityResult, and its width sizes the sticker container in addSticker.
     */
    Bitmap sourceBitmap;
    private LinearLayout bottomPanel;

    private Editphoto_HorizontalListView stickerList;
    private LinearLayout stickerPanel;
    private EffectAdapter effectAdapter;

    /**
     * effect variables
     */

    private LinearLayout effectPanel;
    private Editphoto_HorizontalListView effectList;
    /**
     * Twenty "#rrggbb" strings offered by the text dialog's color list; each is passed to
     * Color.parseColor in applyTextStyle when tapped.
     */
    private String[] colorPalette = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa",
            "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    private StickerAdapter stickerAdapter;
    /**
     * Drawable ids shown in the sticker strip; a tapped list position indexes straight into this
     * list.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<Integer>();
    /**
     * One thumbnail id per effect list row, so the row count here sets which effect positions can
     * be tapped.
     */
    private ArrayList<Integer> effectThumbs = new ArrayList<Integer>();
    private ImageView firstToolIcon, secondToolIcon, thirdToolIcon;
    private TextView firstToolLabel, secondToolLabel, thirdToolLabel;
    /**
     * sticker variables
     */
    private StickerView selectedSticker;
    /**
     * Takes the current sticker out of edit state without forgetting it. It is used by tapping the
     * bare frame, before saving and when switching tabs, so no sticker is captured or left in edit
     * state.
     */
    SelectionClearListener deselectListener = new SelectionClearListener() {
        @Override
        public void clearSelection() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };
    private InterstitialAd interstitialAd;
    /**
     * All stickers in adding order, image and text alike; onRemove drops entries and
     * onBringToFront moves one to the end.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();
    private AutofitTextView previewText;
    private Dialog textDialog;
    private EditText editText;
    private ImageView editTextButton;
    private ImageView fontButton, colorButton, shadowButton, alignButton;
    private RecyclerView fontOrColorList;
    private String[] fontFiles;
    /**
     * Trimmed bitmap of the styled preview text, built when the text dialog's done button is
     * pressed and given to a new text sticker.
     */
    private Bitmap textBitmap;
    private ImageView closeButton, doneButton;
    private LinearLayout effectTab;

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. The view must
     * already have a non-zero width and height, because Bitmap.createBitmap rejects a zero size.
     */
    private Bitmap createViewBitmap(View v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * An empty string means "leave this attribute as it is", so one call can change a single
     * property. The font list calls ("", "fonts/x.ttf", "") to change only the typeface, and the
     * color list calls ("#ffffff", "", "") to change only the color.
     */
    private void applyTextStyle(String color, String fontFile, String text) {
        if (!text.equals("")) {
            previewText.setText(text);
            editText.setText(text);
        }
        if (!color.equals("")) {
            previewText.setTextColor(Color.parseColor(color));
        }
        if (!fontFile.equals("")) {
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), fontFile));
        }

    }

    /**
     * Makes the given sticker the only one in edit state. It needs a non-null argument, since the
     * new sticker is dereferenced at once.
     */
    private void setSelectedSticker(StickerView view) {
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        selectedSticker = view;
        selectedSticker.setInEdit(true);
    }

    /**
     * Saves the bitmap as a JPEG in the app folder under Pictures and asks the media scanner to index it.
     */
    private void saveBitmap(Bitmap bitmap) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Files go into AppFolders.folderName under the public Pictures directory; mkdirs creates
        // the folder on first use and does nothing once it exists.
        File folder = new File(picturesDir.getAbsolutePath() + "/" + AppFolders.folderName);
        folder.mkdirs();
        // The file name is the current local time to the second, such as 20XXMMDD_HHMMSS.jpeg, so
        // two saves within the same second share one name.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(folder, fileName);
        // savedFile is set before anything is written, so it must be cleared in the catch below
        // for callers to see the failure.
        savedFile = file;
        file.renameTo(file);
        // Built only to be written to the log; the scan broadcast below uses Uri.fromFile instead.
        String fileUri = "file://" + picturesDir.getAbsolutePath() + "/" + AppFolders.folderName + "/" + fileName;
        Log.d("cache uri=", fileUri);
        try (OutputStream stream = new FileOutputStream(savedFile)) {
            // Quality 100 is the highest JPEG setting, and compress writes the encoded bytes
            // straight to the open stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            // Asks the media scanner to index the new file so it shows in the gallery. On any
            // failure savedFile is cleared, so no screen takes the unwritten file as saved.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
        } catch (Exception e) {
            e.printStackTrace();
            savedFile = null;
        }
    }

    /**
     * Behaves the same as setSelectedSticker and is used by the text-sticker path.
     */
    private void selectSticker(StickerView view) {
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        selectedSticker = view;
        selectedSticker.setInEdit(true);
    }

    /**
     * Creates an image sticker from a drawable id, puts it in stickerContainer and stickerViews,
     * and selects it.
     */
    private void addSticker(int resId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                // Removing takes the sticker out of both the tracking list and its parent view, so
                // the save capture no longer includes it.
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {

                // Moves the sticker to the end of stickerViews unless it is already last. For
                // example, [A, B, C] becomes [B, C, A] when A is brought forward.
                int currentIndex = stickerViews.indexOf(stickerView);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView lastSticker = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), lastSticker);

            }

            @Override
            public void onSelect(StickerView stickerView) {
                // Swaps the edit state to the tapped sticker. This relies on selectedSticker
                // already being set, which setSelectedSticker does when the sticker is added.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }
        });
        // On every add the sticker container is resized to the photo's pixel width and the image
        // view's height, then centered in its RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), imageView.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(layoutParams);
        stickerContainer.addView(sticker);
        stickerViews.add(sticker);
        // Selecting last puts the new sticker in edit state and takes the earlier one out of it.
        setSelectedSticker(sticker);


    }

    /**
     * A new task is created for each save, since an AsyncTask runs only once.
     */
    private void saveImage() {
        new SaveImageTask().execute();
    }

    /**
     * Binds the bottom toolbar, the sticker strip and the effect strip, and fills their lists. It
     * needs imageView from bindMainFrame first, because effect taps act on it.
     */
    private void bindBottomPanels() {
        // hlv tools
        bottomPanel = findViewById(R.id.ll_bottom);
        stickerPanel = findViewById(R.id.ll_sticker);
        stickerList = findViewById(R.id.hlv_sticker);
        // The ids must be loaded before the adapter is built on the same list.
        loadStickers();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                addSticker(stickerIds.get(position));
            }
        });

        effectPanel = findViewById(R.id.ll_effect);
        effectList = findViewById(R.id.hlv_effect);
        loadEffects();

        // Three tool icons with their labels. Their tint is reset to the accent color whenever a
        // tab is switched or a panel is closed with back.
        firstToolIcon = findViewById(R.id.iv3);
        secondToolIcon = findViewById(R.id.iv4);
        thirdToolIcon = findViewById(R.id.iv7);

        firstToolLabel = findViewById(R.id.tv3);
        secondToolLabel = findViewById(R.id.tv4);
        thirdToolLabel = findViewById(R.id.tv7);
    }

    /**
     * Binds the photo frame and shows sourceBitmap in it. A tap on the frame itself clears the
     * sticker selection.
     */
    private void bindMainFrame() {
        mainFrame = findViewById(R.id.main_frm);

        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectListener.clearSelection();
            }
        });


        imageView = findViewById(R.id.iv_img);
        stickerContainer = findViewById(R.id.fl_sticker);
        imageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Binds the frame first and then the panels; the five toolbar buttons all route to this
     * activity's onClick.
     */
    private void initViews() {
        bindMainFrame();
        bindBottomPanels();

        effectTab = findViewById(R.id.iv_effect);
        effectTab.setOnClickListener(this);
        findViewById(R.id.iv_sticker).setOnClickListener(this);
        findViewById(R.id.iv_text).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);

    }

    /**
     * Hides the soft keyboard only when some view has focus, because the window token comes from
     * the focused view.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts loading a Facebook Audience Network interstitial as soon as the screen is created, so
     * it may be ready when saving finishes. onPostExecute shows it only if it is loaded and still
     * valid.
     */
    private void loadInterstitialAd() {

        //facebook-Ads...start.......//
        interstitialAd = new InterstitialAd(this, getString(R.string.splashfbint));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            /**
             * Invoked when a user clicks on the ad shown on the screen
             */
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error is only logged; the save flow then finds the ad not loaded and
                // opens the save screen directly.
                Log.i("interad", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // Interstitial ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }


            /**
             * Invoked when the interstitial ad is dismissed
             */
            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Once the ad is dismissed, a new one starts loading and the save screen opens
                // with code 112, the same as the no-ad path.
                interstitialAd.loadAd();
                startActivityForResult(new Intent(Editphoto_ImageEditActivity.this, Editphoto_SaveActivity.class), 112);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }


            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }
        };

        // Load a new interstitial.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withAdListener(adListener)
                        .build());
    }

    /**
     * Lists the asset fonts folder and prefixes each name so it forms an asset path. For example
     * "a.ttf" becomes "fonts/a.ttf", which Typeface.createFromAsset can open. It runs on each font
     * button tap, and each run lists again from fresh names, so the prefix is never doubled.
     */
    private void loadFonts() {
        // Read list of font
        try {
            fontFiles = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; i++) {
                fontFiles[i] = "fonts" + "/" + fontFiles[i];
            }
        } else {
            // With no font list there is nothing to show, so the RecyclerView keeps whatever
            // adapter it had.
            return;
        }

        final FontAdapter fontAdapter = new FontAdapter(fontFiles, this);
        // The font adapter replaces the shared list's adapter; the color button puts its own
        // adapter into the same RecyclerView.
        fontOrColorList.setAdapter(fontAdapter);
        fontAdapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onItemClick(View v, String fontName) {
                applyTextStyle("", fontName, "");
            }
        });
    }

    /**
     * Shows the toolbar and hides both strips, so the caller can then make exactly one strip
     * visible.
     */
    private void showBottomPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        stickerPanel.setVisibility(View.GONE);
        effectPanel.setVisibility(View.GONE);
    }

    private void loadStickers() {
        // Clearing first keeps the list from doubling if the panels are bound again.
        stickerIds.clear();

        stickerIds.add(R.drawable.sticker_00001);
        stickerIds.add(R.drawable.sticker_00002);
        stickerIds.add(R.drawable.sticker_00003);
        stickerIds.add(R.drawable.sticker_00004);
        stickerIds.add(R.drawable.sticker_00005);
        stickerIds.add(R.drawable.sticker_00006);
        stickerIds.add(R.drawable.sticker_00007);
        stickerIds.add(R.drawable.sticker_00008);
        stickerIds.add(R.drawable.sticker_00009);
        stickerIds.add(R.drawable.sticker_00010);
        stickerIds.add(R.drawable.sticker_00011);
        stickerIds.add(R.drawable.sticker_00012);
        stickerIds.add(R.drawable.sticker_00013);
        stickerIds.add(R.drawable.sticker_00014);
        stickerIds.add(R.drawable.sticker_00015);
        stickerIds.add(R.drawable.sticker_00016);
        stickerIds.add(R.drawable.sticker_00017);
        stickerIds.add(R.drawable.sticker_00018);
        stickerIds.add(R.drawable.sticker_00019);
        stickerIds.add(R.drawable.sticker_00020);

    }

    private void loadEffects() {
        // Fills eighteen rows with the same thumbnail, so the tappable positions run from 0 to 17.
        for (int i = 0; i < 18; i++)
            effectThumbs.add(R.drawable.effect_thumb);
        effectAdapter = new EffectAdapter(this, effectThumbs);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter marks the tapped row before the chosen effect is applied to the
                // image view.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                if (position == 0) {
                    EffectFilters.applyEffect0(imageView);
                } else if (position == 1) {
                    EffectFilters.applyEffect1(imageView);
                } else if (position == 2) {
                    EffectFilters.applyEffect2(imageView);
                } else if (position == 3) {
                    EffectFilters.applyEffect3(imageView);
                } else if (position == 4) {
                    EffectFilters.applyEffect4(imageView);
                } else if (position == 5) {
                    EffectFilters.applyEffect5(imageView);
                } else if (position == 6) {
                    EffectFilters.applyEffect6(imageView);
                } else if (position == 7) {
                    EffectFilters.applyEffect7(imageView);
                } else if (position == 8) {
                    EffectFilters.applyEffect8(imageView);
                } else if (position == 9) {
                    EffectFilters.applyEffect9(imageView);
                } else if (position == 10) {
                    EffectFilters.applyEffect10(imageView);
                } else if (position == 11) {
                    EffectFilters.applyEffect11(imageView);
                } else if (position == 12) {
                    EffectFilters.applyEffect12(imageView);
                } else if (position == 13) {
                    EffectFilters.applyEffect13(imageView);
                } else if (position == 14) {
                    EffectFilters.applyEffect14(imageView);
                } else if (position == 15) {
                    EffectFilters.applyEffect15(imageView);
                } else if (position == 16) {
                    EffectFilters.applyEffect16(imageView);
                } else if (position == 17) {
                    EffectFilters.applyEffect17(imageView);
                } else if (position == 18) {
                    EffectFilters.applyEffect18(imageView);
                }
            }
        });
    }


    /**
     * Renders a view into the shared viewBitmap. A view that was never laid out, with a measured
     * height of 0 or less, is measured and laid out at the origin at its own size first. A
     * laid-out view keeps its current bounds. The text dialog uses the first path on an ImageView
     * that was never attached.
     */
    public static Bitmap captureView(View view) {

        if (view.getMeasuredHeight() <= 0) {
            view.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(viewCanvas);
        return viewBitmap;

    }

    /**
     * Builds a new full-screen text dialog on each call. Typing mirrors into previewText, the tool
     * buttons style that preview, and done turns it into a text sticker.
     */
    private void showTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.editphoto_text_dialog);
        textDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // set font
        editText = textDialog.findViewById(R.id.edtext);
        previewText = textDialog.findViewById(R.id.afltext);


        // Only the input field gets this asset font; previewText's typeface changes only through
        // the font list.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        editText.setTypeface(typeface);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview follows the input on every keystroke, so done always reads the
                // latest text from previewText.
                previewText.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // One RecyclerView serves both the font list and the color list; whichever button was
        // tapped last decides its adapter.
        fontOrColorList = textDialog.findViewById(R.id.rvtext);

        editTextButton = textDialog.findViewById(R.id.ivchangetext);
        editTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHOW_IMPLICIT asks for the keyboard as a soft request, which the system may turn
                // down.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        });
        fontButton = textDialog.findViewById(R.id.ivchangefont);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                fontOrColorList.setVisibility(View.VISIBLE);
                fontOrColorList.setLayoutManager(new LinearLayoutManager(Editphoto_ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFonts();
            }
        });

        colorButton = textDialog.findViewById(R.id.ivchangecolor);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                fontOrColorList.setLayoutManager(new LinearLayoutManager(Editphoto_ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));

                final ColorAdapter colorAdapter = new ColorAdapter(colorPalette, Editphoto_ImageEditActivity.this);
                fontOrColorList.setAdapter(colorAdapter);
                colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
                    @Override
                    public void onItemClick(View v, String colorCode) {
                        applyTextStyle(colorCode, "", "");
                    }
                });
            }
        });

        shadowButton = textDialog.findViewById(R.id.ivcircle);
        // The tag holds the shadow state: 0 means off and 1 means on. It is compared with equals
        // on boxed Integers, so the stored values must stay Integers.
        shadowButton.setTag(0);
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowButton.getTag().equals(0)) {
                    shadowButton.setImageResource(R.drawable.iccirclepressed);
                    shadowButton.setTag(1);
                    // Radius 1.6 with a 4 pixel offset right and down puts a white shadow on the
                    // preview; radius 0 in the else branch takes the shadow away.
                    previewText.setShadowLayer(1.6f, 4f, 4f, Color.WHITE);
                } else if (shadowButton.getTag().equals(1)) {
                    shadowButton.setTag(0);
                    shadowButton.setImageResource(R.drawable.iccircle);
                    previewText.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                }
            }
        });

        alignButton = textDialog.findViewById(R.id.ivalign);
        // Alignment cycles through tags 1 to 3: a tap on tag 1 sets left, a tap on 2 sets right,
        // and a tap on 3 sets center. The icon shows the alignment just applied.
        alignButton.setTag(1);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (alignButton.getTag().equals(1)) {
                    previewText.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.icalignleft);
                    alignButton.setTag(2);
                } else if (alignButton.getTag().equals(2)) {
                    previewText.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.icalignright);
                    alignButton.setTag(3);
                } else if (alignButton.getTag().equals(3)) {

                    previewText.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                    alignButton.setTag(1);

                }


            }
        });


        closeButton = textDialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });


        doneButton = textDialog.findViewById(R.id.done);
        // The drawing cache must be on before done calls buildDrawingCache, so the preview can be
        // copied out as a bitmap.
        previewText.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Empty text is refused with a toast and the dialog stays open.
                if (!previewText.getText().toString().isEmpty()) {

                    ImageView iv = new ImageView(Editphoto_ImageEditActivity.this);
                    previewText.buildDrawingCache();
                    iv.setImageBitmap(previewText.getDrawingCache());
                    // The cached preview goes into a detached ImageView and is captured through
                    // captureView. The copy is then trimmed to its visible pixels, so the sticker
                    // is only as large as the drawn text.
                    textBitmap = captureView(iv);
                    textBitmap = trimTransparent(textBitmap);
                    // The cache is turned off after capture, and this dialog's preview is not used
                    // again.
                    previewText.setDrawingCacheEnabled(false);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // Setting RESULT_OK here does not close the screen; it only sets what this
                    // activity returns when it finishes.
                    setResult(RESULT_OK);
                    textDialog.dismiss();

                    final StickerView textSticker = new StickerView(Editphoto_ImageEditActivity.this);
                    textSticker.setBitmap(textBitmap);

                    // Text stickers fill the main frame, unlike image stickers, which go into the
                    // sized sticker container.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    mainFrame.addView(textSticker, params);
                    stickerViews.add(textSticker);

                    // This edit-state call is repeated by selectSticker on the next line, which
                    // also turns off the earlier sticker.
                    textSticker.setInEdit(true);
                    selectSticker(textSticker);
                    textSticker.setOperationListener(new StickerView.StickerOperationListener() {
                        @Override
                        public void onRemove() {
                            // The remove, bring-forward and select handlers work the same as for
                            // image stickers, except that removal detaches the view from
                            // mainFrame.
                            stickerViews.remove(textSticker);
                            mainFrame.removeView(textSticker);
                        }

                        @Override
                        public void onBringToFront(StickerView stickerView) {
                            int currentIndex = stickerViews.indexOf(stickerView);
                            if (currentIndex == stickerViews.size() - 1) {
                                return;
                            }
                            StickerView lastSticker = (StickerView) stickerViews.remove(currentIndex);
                            stickerViews.add(stickerViews.size(), lastSticker);
                        }

                        @Override
                        public void onSelect(StickerView stickerView) {
                            selectedSticker.setInEdit(false);
                            selectedSticker = stickerView;
                            selectedSticker.setInEdit(true);
                        }
                    });
                } else {
                    Toast.makeText(Editphoto_ImageEditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textDialog.show();
        // The layout size is set after show() and copied from the live window attributes, so the
        // dialog fills the screen while keeping its other attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(textDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().setAttributes(lp);
    }

    /**
     * Crops a bitmap to the smallest box that holds every pixel with any alpha. A 4x3 bitmap whose
     * only opaque pixels are at (1,0) and (2,1) gives firstX 1, lastX 2, firstY 0 and lastY 1, so
     * the crop is 2x2 starting at (1,0). If no pixel is visible the bounds never cross and the
     * result is null.
     */
    Bitmap trimTransparent(Bitmap bitmap) {
        int firstX = bitmap.getWidth();
        int firstY = bitmap.getHeight();
        int lastX = -1;
        int lastY = -1;

        int color;
        int alpha;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                color = bitmap.getPixel(x, y);
                // The top byte of the ARGB int is the alpha; the mask takes off the sign bits that
                // the shift brings in.
                alpha = (color >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < firstX)
                        firstX = x;
                    if (x > lastX)
                        lastX = x;
                    if (y < firstY)
                        firstY = y;
                    if (y > lastY) {
                        lastY = y;
                    }
                }
            }
        }
        // The +1 counts both edge pixels. For example, columns 1 to 2 give a width of 2.
        if (lastX >= firstX && lastY >= firstY) {
            return Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only OK results act. Codes 1 and 112 pass OK on to this activity's caller and close it,
        // and code 2 loads a picked image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 2:
                    Bitmap selectedpic = null;
                    Uri selectedImage = intent.getData();
                    try {
                        // If decoding throws, selectedpic stays null and the image view is cleared
                        // with it.
                        selectedpic = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imageView.setImageBitmap(selectedpic);
                    // Later stickers use the new photo's width for the container size.
                    sourceBitmap = selectedpic;

                    break;
                case 112:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sticker or effect strip and resets the tool tints first; only a
        // second back, with no strip showing, leaves the screen.
        if (stickerPanel.getVisibility() == View.VISIBLE || effectPanel.getVisibility() == View.VISIBLE) {

            stickerPanel.setVisibility(View.GONE);
            effectPanel.setVisibility(View.GONE);
            firstToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            firstToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            secondToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            secondToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            thirdToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            thirdToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_save) {
            // Selection is cleared and the panels hidden before the task starts, because
            // onPreExecute draws mainFrame exactly as it is on screen.
            deselectListener.clearSelection();
            bottomPanel.clearAnimation();
            bottomPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            saveImage();


        } else if (id == R.id.iv_effect) {
            firstToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            firstToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            secondToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            secondToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            thirdToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            thirdToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            deselectListener.clearSelection();
            // showBottomPanel hides both strips, and then only the effect strip is made visible
            // again.
            showBottomPanel();
            effectPanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_sticker) {
            firstToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            firstToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            secondToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            secondToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            thirdToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            thirdToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            deselectListener.clearSelection();
            showBottomPanel();
            stickerPanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_text) {
            firstToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            firstToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            secondToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            secondToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            thirdToolIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
            thirdToolLabel.setTextColor(getResources().getColor(R.color.colorAccent));
            deselectListener.clearSelection();
            // The toolbar is hidden while the text dialog is open; the effect and sticker tabs
            // bring it back through showBottomPanel.
            bottomPanel.setVisibility(View.GONE);
            showTextDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_image_edit);

        // The photo must be taken from BitmapHolder before initViews, because bindMainFrame shows
        // it straight away.
        sourceBitmap = BitmapHolder.bitmap;
        loadInterstitialAd();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // The ad exists only if onCreate ran loadInterstitialAd, so the null check covers its
        // absence.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Saving in three steps: onPreExecute shows a progress dialog and draws the frame on the UI
     * thread, doInBackground trims and writes it, and onPostExecute moves on.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... aurl) {
            publishProgress("Sleeping...");
            // onPreExecute has drawn the whole main frame, the photo plus every sticker and text
            // view on it, into one bitmap on the UI thread; its transparent edges are trimmed
            // before saving.
            // If the frame has no opaque pixel, trimTransparent returns null and saveBitmap will
            // fail on it.
            screenBitmap = trimTransparent(screenBitmap);
            saveBitmap(screenBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // The progress dialog closes whatever the outcome, and then the savedFile check
            // decides between the failure toast and the next screen.
            progressDialog.dismiss();
            if (savedFile == null) {
                Toast.makeText(Editphoto_ImageEditActivity.this, "Failed to save", Toast.LENGTH_SHORT).show();
                return;
            }

            // With no usable ad the save screen opens at once; otherwise it opens from
            // onInterstitialDismissed after the ad.
            if (interstitialAd == null || !interstitialAd.isAdLoaded() ||
                    interstitialAd.isAdInvalidated()) {
                startActivityForResult(new Intent(Editphoto_ImageEditActivity.this, Editphoto_SaveActivity.class), 112);
            } else {
                //faceBook Interstitial
                if (interstitialAd != null) {
                    interstitialAd.show();
                } else {
                    startActivityForResult(new Intent(Editphoto_ImageEditActivity.this, Editphoto_SaveActivity.class), 112);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Editphoto_ImageEditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The frame is drawn here, not in doInBackground, because drawing a view has to happen
            // on the UI thread.
            screenBitmap = createViewBitmap(mainFrame);
        }
    }

}
