/*
 * Hosts the erase screen. A bitmap handed over through BitmapHolder is fitted to the layout and
 * loaded into an EraseView, and a second EraseView is stacked beneath it as a mask. Tool buttons
 * switch the editing view between zoom, manual, auto and restore modes and show the matching
 * seek-bar panel. Seek bars feed offset, radius and threshold values straight into the static
 * eraseView. Saving takes the view's final bitmap, trims empty borders and stores it back in
 * BitmapHolder. It then either writes a PNG to the cache and opens the edit screen, after an
 * interstitial ad when one is loaded, or returns OK to the caller.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.BitmapFitter;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.EraseView;

import common.BitmapHolder;

import zoom.ZoomTouchListener;

/**
 * This activity is the single click listener for every tool button, and onClick routes each click
 * by switching on the view id.
 */
public class Editphoto_EraseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so initEditor and the save runnable share it. onCreate fills it from BitmapHolder,
     * and saving replaces it with the cropped result.
     */
    public static Bitmap sourceBitmap;
    /**
     * Static editing view created in initEditor. Seek-bar listeners and click handlers reach it
     * through the class, so they assume initEditor has already run.
     */
    public static EraseView eraseView;
    /**
     * Static view added beneath eraseView. Only the restore tool makes it visible.
     */
    public static EraseView maskView;
    /**
     * Reset to false when a save finishes.
     */
    static boolean processing;
    private RelativeLayout mainLayout;
    private ImageView backButton;
    private ImageView saveButton;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    public LinearLayout autoButton;
    public LinearLayout manualButton;
    private ImageView redoButton;
    private ImageView undoButton;
    private ImageView zoomIcon;
    private ImageView restoreIcon;
    private ImageView autoIcon;
    private ImageView manualIcon;
    private TextView autoLabel;
    private TextView manualLabel;
    private TextView zoomLabel;
    private TextView restoreLabel;
    private LinearLayout offsetSeekLayout;
    private SeekBar offsetSeekBar;
    private SeekBar offsetSeekBarSecond;
    private LinearLayout thresholdSeekLayout;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    /**
     * Read from the launching intent's returnToCaller extra. When true, saving hands the bitmap
     * back with RESULT_OK instead of writing a file and opening the edit screen.
     */
    private boolean returnToCaller;
    /**
     * Finds the bounding box of every pixel whose ARGB value is non-zero. left and top track the
     * smallest such column and row, while right and bottom track the distance of the furthest such
     * column and row from the far edges. For a 10-wide bitmap with non-zero pixels only in columns
     * 2 to 6, left is 2 and right is 10-6-1=3, so the crop width is 10-2-3=5, covering columns 2
     * to 6. The scan calls getPixel once per pixel, so cost grows with width times height.
     */
    public static Bitmap cropToContent(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int left = w;
        int top = h;
        // Starting right and bottom at the full size means any non-zero pixel shrinks them. If
        // left is still w after the scan, no such pixel was found, which the check below relies
        // on.
        int right = w;
        int bottom = h;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int color = src.getPixel(x, y);
                if (color != 0) {
                    if (x < left) left = x;
                    if (w - x - 1 < right) right = w - x - 1;
                    if (y < top) top = y;
                    if (h - y - 1 < bottom) bottom = h - y - 1;
                }
            }
        }
        Log.d("gfg", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // nothing left to crop to when every pixel is transparent
        if (left >= w) {
            return src;
        }
        return Bitmap.createBitmap(src, left, top, w - left - right, h - top - bottom);
    }
    /**
     * Builds both EraseViews and installs them in mainLayout. It needs mainLayout's measured size,
     * which is why initViews posts it rather than calling it directly.
     */
    private void initEditor(Bitmap source) {
        eraseView = new EraseView(this);
        maskView = new EraseView(this);
        // The source is scaled by BitmapFitter to mainLayout's current width and height.
        eraseView.setImageBitmap(BitmapFitter.fitBitmap(source, mainLayout.getWidth(), mainLayout.getHeight()));
        eraseView.setEditingEnabled(false);
        eraseView.setMODE(0);
        eraseView.invalidate();
        // eraseView is assigned above, so the listeners set in initViews have a view to update
        // when these values change a bar's progress. Offset 500 gives an offset of 500-300=200,
        // radius 18 gives 28, and threshold 20 gives 30.
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // Params sized from the parent's measured width and height are applied to the parent
        // itself after the views are added, fixing it at its current size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        // Clearing children and resetting scale removes views from any earlier setup and undoes
        // any earlier zoom scaling.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0F);
        mainLayout.setScaleY(1.0F);
        // The order of addView matters: maskView is added first, so it is drawn underneath
        // eraseView.
        mainLayout.addView(maskView);
        mainLayout.addView(eraseView);
        relativeLayout.setLayoutParams(params);
        maskView.setMODE(5);
        maskView.setEditingEnabled(false);
        eraseView.invalidate();
        maskView.setVisibility(View.GONE);
    }
    /**
     * Binds every control and wires its listener. The editing views do not exist yet, so the
     * seek-bar callbacks depend on the posted initEditor having run before the user touches a bar.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);
        autoButton = findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);
        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);
        redoButton = findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);
        undoButton = findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);
        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        offsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        offsetSeekBarSecond = findViewById(R.id.offset_seekbar1);
        // Both offset bars map progress to offset by subtracting 300, so progress 300 means offset
        // 0 and progress 500 means 200. The click handlers do the reverse by adding 300.
        offsetSeekBarSecond.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Editphoto_EraseActivity.eraseView.setOffset(progress - 300);
                Editphoto_EraseActivity.eraseView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Editphoto_EraseActivity.eraseView.setOffset(progress - 300);
                Editphoto_EraseActivity.eraseView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mainLayout = findViewById(R.id.main_rel);
        // Posting defers initEditor until mainLayout has been laid out, so its width and height
        // are real rather than 0. onCreate has set sourceBitmap before this runs.
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                Editphoto_EraseActivity.this.initEditor(Editphoto_EraseActivity.sourceBitmap);
            }
        });
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius never drops below 10: progress 0 gives 10 and progress 18 gives 28.
                Editphoto_EraseActivity.eraseView.setRadius(progress + 10);
                Editphoto_EraseActivity.eraseView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Threshold is the bar's progress plus 10, so progress 20 gives 30. It is only
                // stored; no redraw is requested here.
                Editphoto_EraseActivity.eraseView.setThreshold(seekBar.getProgress() + 10);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        restoreIcon = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);
        zoomIcon = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);
        autoIcon = findViewById(R.id.image_auto);
        autoLabel = findViewById(R.id.ttauto);
        manualIcon = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);
        // All tool icons start in the accent colour.
        resetIconColors();
    }
    /**
     * Paints all four tool icons and labels with colorAccent. Each tool handler calls this before
     * marking its own button.
     */
    private void resetIconColors() {
        this.manualIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        this.manualLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        this.autoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        this.autoLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        this.restoreIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        this.restoreLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        this.zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        this.zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
    }
    /**
     * Hides both seek-bar panels, so only the panel of the chosen tool can be shown afterwards.
     */
    private void hideOptionPanels() {
        offsetSeekLayout.setVisibility(View.GONE);
        thresholdSeekLayout.setVisibility(View.GONE);
    }
    /**
     * Creates the interstitial ad and starts loading it when the activity is created. The save
     * handler shows it only if it has finished loading and is still valid.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.splashfbint));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad closes, a new ad load starts and the edit screen opens with request
                // code 1025. This is the same path the save handler takes when no ad is shown.
                interstitialAd.loadAd();
                startActivityForResult(new Intent(Editphoto_EraseActivity.this, Editphoto_EditActivity.class), 1025);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors are only logged.
                Log.i("interad", "onError:n " + adError.getErrorCode()+ " "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Video assets are cached with the ad, and the listener is attached through the load
        // config.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1025 is the request code for the edit screen. When it returns OK, this activity also
            // reports OK and closes, so the result passes up to whoever started it.
            if (requestCode == 1025) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
            // Leaving the screen also drops the shared bitmap reference in BitmapHolder.
            finish();
            BitmapHolder.bitmap=null;
    }
    @Override
    public void onClick(View view) {
        // The auto, manual and restore cases enable editing and remove any touch listener on
        // mainLayout. Zoom disables editing and installs ZoomTouchListener, so panning and erasing
        // are never switched on together.
        switch (view.getId()) {
            case R.id.iv_Auto:
                resetIconColors();
                hideOptionPanels();
                autoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                autoLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                maskView.setVisibility(View.GONE);
                // Syncs the second offset bar with the current offset by adding back 300, so
                // offset 200 sets progress 500. That change re-enters its listener, which writes
                // the same offset back.
                offsetSeekBarSecond.setProgress(eraseView.getOffset() + 300);
                // hideOptionPanels has just hidden this panel, so this check finds it GONE and
                // shows it.
                if (thresholdSeekLayout.getVisibility() == View.GONE)
                    thresholdSeekLayout.setVisibility(View.VISIBLE);
                else
                    thresholdSeekLayout.setVisibility(View.GONE);
                eraseView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                return;
            case R.id.iv_Back:
                resetIconColors();
                hideOptionPanels();
                maskView.setVisibility(View.GONE);
                // Goes through onBackPressed, so the BitmapHolder reference is cleared just as on
                // a system back.
                this.onBackPressed();
                return;
            case R.id.iv_Manual:
                resetIconColors();
                hideOptionPanels();
                manualIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                manualLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                maskView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                if (offsetSeekLayout.getVisibility() == View.GONE)
                    offsetSeekLayout.setVisibility(View.VISIBLE);
                else
                    offsetSeekLayout.setVisibility(View.GONE);
                return;
            case R.id.iv_Redo:
                // Undo and redo show a non-cancellable dialog and run the action on the UI thread.
                // A worker thread keeps the dialog up for about 500 ms before dismissing it.
                final ProgressDialog loading = ProgressDialog.show(this, "",
                        getString(R.string.redoing) + "...", true);
                loading.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            // The sleep only keeps the dialog visible; redo itself has already
                            // been posted to the UI thread.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                    }
                });
                thread.start();
                return;
            case R.id.iv_Restore:
                resetIconColors();
                hideOptionPanels();
                restoreIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                restoreLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                // Restore is the only tool that shows maskView, revealing the mask layer under the
                // erase view.
                maskView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                // hideOptionPanels has just hidden this panel, so this toggle always shows it.
                if (offsetSeekLayout.getVisibility() == View.GONE)
                    offsetSeekLayout.setVisibility(View.VISIBLE);
                else
                    offsetSeekLayout.setVisibility(View.GONE);
                eraseView.setEditingEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                return;
            case R.id.iv_Undo:
                final ProgressDialog loading2 = ProgressDialog.show(this, "",
                        getString(R.string.undoing) + "...", true);
                loading2.setCancelable(false);
                Thread thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loading2.dismiss();
                    }
                });
                thread2.start();
                return;
            case R.id.iv_Zoom:
                resetIconColors();
                hideOptionPanels();
                zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                maskView.setVisibility(View.GONE);
                eraseView.setEditingEnabled(false);
                // eraseView stops accepting edits while ZoomTouchListener handles touches on
                // mainLayout.
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                eraseView.setMODE(0);
                eraseView.invalidate();
                return;
            case R.id.iv_save:
                // The dialog cannot be cancelled, and the save work is posted 7000 ms later on the
                // main thread's handler, so the dialog stays up for at least seven seconds.
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
                progressDialog.setCancelable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetIconColors();
                        hideOptionPanels();
                        // The final bitmap is cropped to its non-zero pixels before it is stored
                        // or written.
                        sourceBitmap = eraseView.getFinalBitmap();
                        sourceBitmap = cropToContent(sourceBitmap);
                        if (!returnToCaller) {
                            File file = new File(getCacheDir(), BitmapHolder.fileName);
                            try {
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                // PNG keeps the alpha channel. The bytes are buffered in memory
                                // and then written in one call, and try-with-resources closes the
                                // stream even if the write throws.
                                sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                try (FileOutputStream fo = new FileOutputStream(file)) {
                                    fo.write(bytes.toByteArray());
                                    fo.flush();
                                }

                            } catch (Exception e) {
                                // A failed write is only logged, and the bitmap is still handed on
                                // through BitmapHolder below.
                                Log.i("Photos to Collage", e.getMessage());
                            }
                            maskView.setVisibility(View.GONE);
                            processing = false;
                            progressDialog.dismiss();
                            // Set before either the ad or the edit screen is started.
                            BitmapHolder.bitmap =sourceBitmap;
                            try {
                                // The ad is shown only when it is loaded and not invalidated;
                                // otherwise the edit screen opens directly. When the ad is shown,
                                // its dismissal callback opens the edit screen instead.
                                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                    if (interstitialAd != null) {
                                        interstitialAd.show();
                                    }
                                    else {
                                        startActivityForResult(new Intent(Editphoto_EraseActivity.this, Editphoto_EditActivity.class), 1025);
                                    }
                                } else {
                                    startActivityForResult(new Intent(Editphoto_EraseActivity.this, Editphoto_EditActivity.class), 1025);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } else {
                            maskView.setVisibility(View.GONE);
                            processing = false;
                            progressDialog.dismiss();
                            BitmapHolder.bitmap = sourceBitmap;
                            // In returnToCaller mode nothing is written to disk; the caller gets
                            // RESULT_OK and the cropped bitmap in BitmapHolder.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, 7000);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_erase);
        // Loading starts here so the ad has the whole editing session to become ready before a
        // save.
        loadInterstitialAd();
        // This must be set before initViews, whose posted initEditor reads it.
        sourceBitmap = BitmapHolder.bitmap;
        // Defaults to false when the extra is absent, which selects the save-to-cache path.
        returnToCaller = getIntent().getBooleanExtra("returnToCaller", false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            // Releases the ad created in onCreate.
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
