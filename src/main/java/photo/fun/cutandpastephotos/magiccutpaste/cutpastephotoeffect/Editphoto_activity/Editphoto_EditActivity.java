/*
 * Composes a picture from a cut-out bitmap and a chosen background. The first cut-out comes from
 * BitmapHolder.bitmap and becomes a draggable ImageView in relImg, over a background taken from
 * the horizontal frame list or from the gallery. Further cut-outs follow a chain: gallery pick
 * (request 111), an optional interstitial ad, the free-crop screen (request 12), then a new
 * ImageView with the next id. The seek bars change opacity and edge blur only for the view whose
 * id equals currentId. Done flattens frmMain into BitmapHolder.bitmap and opens the image editor
 * (request 11); when the ad is shown first, its dismiss callback does the launch that the mode
 * field selects.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity;

import editor.adapters.FrameAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import model.FrameItem;

import common.BitmapHolder;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.Editphoto_HorizontalListView;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

import listeners.DragTouchListener;

public class Editphoto_EditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Id of the most recently added cut-out view, and the only one the seek bars act on. Being
     * static, it is shared by every instance of this activity and keeps its value between them.
     */
    public static int currentId;
    /**
     * Chooses the screen that onInterstitialDismissed opens: 1 opens the image editor with request
     * 11, 2 opens free crop with request 12. It is set just before any show() call.
     */
    int mode=1;
    /**
     * Parallel to imageBitmaps: entry i here is the view id whose unblurred source bitmap is
     * imageBitmaps entry i.
     */
    private ArrayList<Integer> imageIds = new ArrayList<>();
    private ArrayList<Bitmap> imageBitmaps = new ArrayList<>();
    private int blurValue;
    private ImageView imageBack, imageDone;
    private FrameLayout frmMain;
    private ImageView imageEffect, imageGalleryBackground;
    private ArrayList<FrameItem> lstFrameItems;
    private FrameAdapter frameAdapter;
    private Editphoto_HorizontalListView hlvFrame;
    private LinearLayout llBackground, llAdjust;
    private LinearLayout llSeekBar;
    private TextView txt1, txt2, txt3;
    private ImageView iv1, iv2, iv3;
    private RelativeLayout relImg;
    private SeekBar seekOpacity, seekSideBlur;
    private InterstitialAd interstitialAd;
    /**
     * The view must already be laid out. A width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Must run after setContentView, because every field here comes from findViewById on that
     * layout.
     */
    private void initViews() {
        imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);
        imageDone = findViewById(R.id.iv_done);
        imageDone.setOnClickListener(this);
        frmMain = findViewById(R.id.frm_main);
        imageGalleryBackground = findViewById(R.id.iv_backgroundimg);
        llBackground = findViewById(R.id.ll_background);
        llBackground.setOnClickListener(this);
        findViewById(R.id.ll_gallery).setOnClickListener(this);
       llAdjust= findViewById(R.id.ll_adjust);
      llAdjust.setOnClickListener(this);
        iv1 = findViewById(R.id.iv1);
       iv2 = findViewById(R.id.iv2);
      iv3 = findViewById(R.id.iv3);
      txt1 = findViewById(R.id.txt1);
      txt2 = findViewById(R.id.txt2);
      txt3 = findViewById(R.id.txt3);
        // Starts with the first tab icon and label tinted with the accent color.
        iv1.setColorFilter(getResources().getColor(R.color.colorAccent));

       txt1.setTextColor(getResources().getColor(R.color.colorAccent));


        hlvFrame = findViewById(R.id.hlv_frame);
        hlvFrame.setVisibility(View.VISIBLE);
        // Must come before the FrameAdapter is built, since the adapter receives lstFrameItems.
        initFrames();
        frameAdapter = new FrameAdapter(this, lstFrameItems);
        hlvFrame.setAdapter(frameAdapter);
        hlvFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameAdapter.setSelectedPosition(position);
                frameAdapter.notifyDataSetChanged();
                // Position 0 is the gallery entry built from ic_galleryim, so it opens the picker
                // instead of setting a drawable.
                if (position == 0) {
                    openGallery();
                } else {
                    // For position n from 1 to 16, this shows the drawable that getBackground
                    // returns for the item built from bsN and bgN; position 3, for example, uses
                    // the bs3/bg3 item.
                    imageGalleryBackground.setImageDrawable(getResources().getDrawable(lstFrameItems.get(position).getBackground()));
                }
            }
        });

        relImg = findViewById(R.id.rel_img);
        imageEffect = new ImageView(this);
        // The first cut-out takes the current value of currentId without incrementing it, and its
        // id and bitmap become index 0 of the two parallel lists.
        imageEffect.setId(currentId);
        imageIds.add(currentId);
        imageBitmaps.add(BitmapHolder.bitmap);
        relImg.addView(imageEffect);
        imageEffect.setImageBitmap(BitmapHolder.bitmap);
        imageEffect.setOnTouchListener(new DragTouchListener());
             llSeekBar = findViewById(R.id.ll_seekbar);
        seekOpacity = findViewById(R.id.seek_opacity);
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity never drops below 30%
                float opacity = (float) (30 + progress) / 100;

                // Scans the parallel id list and changes only the entry equal to currentId, so
                // earlier cut-outs keep their alpha. For example, progress 0 gives alpha 0.30 and
                // progress 50 gives 0.80.
                for (int i = 0; i < imageIds.size(); i++) {
                    View view = relImg.findViewById(imageIds.get(i));
                    if(imageIds.get(i)==currentId) {
                        if (view instanceof ImageView) {
                            view.setAlpha(opacity);
                        }
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekSideBlur = findViewById(R.id.seek_sideblur);
        seekSideBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change blurs imageBitmaps entry i, the unblurred source, so a new radius
                // replaces the old look instead of stacking on an already blurred bitmap.
                for (int i = 0; i < imageIds.size(); i++) {
                    View view = relImg.findViewById(imageIds.get(i));
                    if(imageIds.get(i)==currentId) {
                        if (view instanceof ImageView) {
                            // A blur radius of 0 is not allowed, so the smallest one used is 1
                            if (progress == 0) {
                                ((ImageView) view).setImageBitmap(blurBitmap(imageBitmaps.get(i), 1));
                                ((ImageView) view).setContentDescription("1");
                                blurValue = 1;
                                break;
                            } else {
                                ((ImageView) view).setImageBitmap(blurBitmap(imageBitmaps.get(i), progress));
                                ((ImageView) view).setContentDescription(progress+"");
                                blurValue = progress;
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Creates the interstitial with the placement id from R.string.splashfbint and loads it with
     * video caching. The listener's dismiss callback then continues navigation, so any launch
     * deferred by show() happens only when the ad closes.
     */
    private void setupAd() {
        interstitialAd = new InterstitialAd(this,getString(R.string.splashfbint));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
                if (mode == 1) {
                    startActivityForResult(new Intent(Editphoto_EditActivity.this, Editphoto_ImageEditActivity.class),
                            11);
                } else if (mode == 2) {
                    startActivityForResult(new Intent(Editphoto_EditActivity.this, Editphoto_FreeCropActivity.class).putExtra("returnToCaller", true),
                            12);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged. isAdLoaded then stays false, so the callers take their
                // direct-launch branches instead of show().
                Log.i("interad", "onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withAdListener(interstitialAdListener)
                        .build());
    }
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Shares request code 11 with the image editor launch. onActivityResult tells them apart
        // by whether the OK result carries a data Uri.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
    }
    /**
     * Request code 111 marks a pick for a new cut-out, keeping it apart from the background pick
     * on 11.
     */
    private void openGalleryForCrop() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 111);
    }

    /**
     * List order is the display order in hlvFrame. Index 0 is the gallery entry, which the item
     * click handler treats specially.
     */
    private void initFrames() {
        lstFrameItems = new ArrayList<>();
        lstFrameItems.add(new FrameItem(R.drawable.ic_galleryim, R.drawable.ic_galleryim));
        lstFrameItems.add(new FrameItem(R.drawable.bs1, R.drawable.bg1));
        lstFrameItems.add(new FrameItem(R.drawable.bs2, R.drawable.bg2));
        lstFrameItems.add(new FrameItem(R.drawable.bs3, R.drawable.bg3));
        lstFrameItems.add(new FrameItem(R.drawable.bs4, R.drawable.bg4));
        lstFrameItems.add(new FrameItem(R.drawable.bs5, R.drawable.bg5));
        lstFrameItems.add(new FrameItem(R.drawable.bs6, R.drawable.bg6));
        lstFrameItems.add(new FrameItem(R.drawable.bs7, R.drawable.bg7));
        lstFrameItems.add(new FrameItem(R.drawable.bs8, R.drawable.bg8));
        lstFrameItems.add(new FrameItem(R.drawable.bs9, R.drawable.bg9));
        lstFrameItems.add(new FrameItem(R.drawable.bs10, R.drawable.bg10));
        lstFrameItems.add(new FrameItem(R.drawable.bs11, R.drawable.bg11));
        lstFrameItems.add(new FrameItem(R.drawable.bs12, R.drawable.bg12));
        lstFrameItems.add(new FrameItem(R.drawable.bs13, R.drawable.bg13));
        lstFrameItems.add(new FrameItem(R.drawable.bs14, R.drawable.bg14));
        lstFrameItems.add(new FrameItem(R.drawable.bs15, R.drawable.bg15));
        lstFrameItems.add(new FrameItem(R.drawable.bs16, R.drawable.bg16));
    }
    // Softens the bitmap's edges by masking it with a blurred rectangle inset by blurRadius
    Bitmap blurBitmap(Bitmap bitmap,int blurRadius){
        // Starts as an empty bitmap with the source's size and config. The mask is drawn into it
        // first, and the source is drawn over it afterwards.
        Bitmap blurredBitmap =
                Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(),
                        bitmap.getConfig());
        Canvas canvas = new Canvas(blurredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        // Traces a rectangle inset by blurRadius on every side. For a 200x100 bitmap and radius
        // 10, it runs from (10,10) to (190,90), and the blur feathers its border in both
        // directions.
        path.moveTo(blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius,
                blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius,
                canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius,
                canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, blurRadius);
        path.close();
        canvas.drawPath(path, paint);
        // SRC_IN keeps the source's colour only where the mask already has alpha, scaled by that
        // alpha. Pixels outside the feathered rectangle stay transparent, so the cut-out's edges
        // fade out.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,0,0,paint);
        return blurredBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A background picked from the gallery (opened from frame position 0) arrives here. The
        // image is decoded at full size and shown in place of any frame drawable.
        if (requestCode == 11 && resultCode == RESULT_OK && null != data && null != data.getData()) {
            Uri mImageUri = data.getData();
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
                imageGalleryBackground.setImageDrawable(null);
                imageGalleryBackground.setImageBitmap(selectedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 111 && resultCode == RESULT_OK && null != data && null != data.getData()) {
            Uri mImageUri = data.getData();
            try {
                // The picked image goes into BitmapHolder.bitmap, the same shared slot that the
                // request 12 branch reads when the crop screen returns.
                BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
                // Set before show() so that the ad's dismiss callback opens free crop and not the
                // image editor.
                mode = 2;
                // When an ad is ready it is shown, and the crop launch waits for
                // onInterstitialDismissed. Otherwise free crop starts at once with the same extra
                // and request code.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    if (interstitialAd != null) {
                        interstitialAd.show();


                    }
                    else {
                    startActivityForResult(new Intent(this, Editphoto_FreeCropActivity.class).putExtra("returnToCaller", true),
                            12);
                }
                } else {

                    startActivityForResult(new Intent(this, Editphoto_FreeCropActivity.class).putExtra("returnToCaller", true),
                            12);
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 12 && resultCode == RESULT_OK) {
            // Each returned crop becomes a new draggable view with the next id, which also makes
            // it the target of both seek bars. If currentId was 0, the first crop gets id 1 and
            // sits at index 1 of both lists.
            imageEffect = new ImageView(this);
            imageEffect.setId(++currentId);
            imageIds.add(currentId);
            relImg.addView(imageEffect);
            imageEffect.setOnTouchListener(new DragTouchListener());
            imageEffect.setImageBitmap(BitmapHolder.bitmap);
            // Appended after the id so that both lists keep the same index for this cut-out.
            imageBitmaps.add(BitmapHolder.bitmap);
        }
        else if(requestCode==1111){
            setResult(Activity.RESULT_OK);
            finish();

        }
        else if (requestCode == 11 && resultCode == RESULT_OK) {
            // Reached when request 11 returns OK without a data Uri, which is how the image
            // editor's result differs from a gallery pick. OK is passed on to the caller.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (hlvFrame.getVisibility() != View.VISIBLE && llSeekBar.getVisibility() != View.VISIBLE)
            super.onBackPressed();
        else {
            hlvFrame.setVisibility(View.GONE);
            llSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gallery:
                iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                txt1.setTextColor(getResources().getColor(R.color.colorAccent));
                txt2.setTextColor(getResources().getColor(R.color.colorAccent));
                txt3.setTextColor(getResources().getColor(R.color.colorAccent));
                hlvFrame.setVisibility(View.GONE);
                llSeekBar.setVisibility(View.GONE);
                // Both panels are hidden before the picker opens, so the screen is clear when free
                // crop returns a new cut-out.
                openGalleryForCrop();
                break;
            case R.id.ll_background:
                iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                txt1.setTextColor(getResources().getColor(R.color.colorAccent));
                txt2.setTextColor(getResources().getColor(R.color.colorAccent));
                txt3.setTextColor(getResources().getColor(R.color.colorAccent));
                if (hlvFrame.getVisibility() == View.VISIBLE) {
                    hlvFrame.setVisibility(View.GONE);
                } else {
                    hlvFrame.setVisibility(View.VISIBLE);
                    llSeekBar.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_adjust:
                iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                txt1.setTextColor(getResources().getColor(R.color.colorAccent));
                txt2.setTextColor(getResources().getColor(R.color.colorAccent));
                txt3.setTextColor(getResources().getColor(R.color.colorAccent));
                if (llSeekBar.getVisibility() == View.VISIBLE) {
                    llSeekBar.setVisibility(View.GONE);
                } else {
                    llSeekBar.setVisibility(View.VISIBLE);
                    hlvFrame.setVisibility(View.GONE);


                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_done:
                // Flattens the background and every cut-out, with their current alpha, blur and
                // drag positions, into one bitmap for the next screen. mode 1 routes a shown ad's
                // dismissal to the image editor.
                BitmapHolder.bitmap = captureView(frmMain);
                mode = 1;

                // Same pattern as the crop flow: show a ready ad and let its dismissal launch the
                // editor, or launch the editor directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                if (interstitialAd != null) {
                    interstitialAd.show();

                }
                else {
                    startActivityForResult(new Intent(this, Editphoto_ImageEditActivity.class),
                        11);
                }
                } else {

                startActivityForResult(new Intent(this, Editphoto_ImageEditActivity.class),
                        11);
            }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_edit);
        // setupAd runs before initViews, and both come after setContentView, which initViews
        // relies on for its view lookups.
        setupAd();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Destroys the interstitial so it is not kept after the activity goes away.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the last gallery background decoded in onActivityResult. In this class it is only
     * assigned and displayed.
     */
    private Bitmap selectedBitmap;
}
