/*
 * Cuts a freehand region out of a photo that another screen leaves in BitmapHolder.bitmap.
 * onCreate scales that bitmap to fit the display and places a FreeCropView of exactly the bitmap's
 * size in the crop container, where the user traces an outline. The outline points live in the
 * static FreeCropView.points list, and FreeCropView.isInside() is read by both masking methods.
 * Pressing done draws a blurred-edge preview, then saveImage renders the same mask from
 * rootLayout, trims its transparent border and puts the result back in BitmapHolder.bitmap. It
 * then opens Editphoto_EraseActivity, after an interstitial ad if one is ready.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.EnumSet;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.FreeCropView;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;
import common.BitmapHolder;

/**
 * One onClick switch handles the back, close, done, reset and rotate controls, which initViews
 * registers.
 */
public class Editphoto_FreeCropActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The working image. onCreate scales it and each rotate press replaces it. The crop view,
     * applyMask and captureView all draw it at 0,0 and use the outline points as its pixel
     * coordinates, so the crop container must keep its exact size.
     */
    private Bitmap bitmap;
    private RelativeLayout cropContainer,rootLayout,closeLayout;
    private LinearLayout resetLayout,rotateLayout;
    private ImageView doneButton,backButton;
    private ImageView resetIcon,ourImage,rotateIcon;
    private TextView resetText,rotateText;
    private FreeCropView cropView;
    /**
     * screenWidth and screenHeight are the raw display pixels. mDisplayWidth and mDisplayHeight
     * are the smaller area the image is fitted into, and mImageWidth and mImageHeight hold the
     * sizes while onCreate fits it.
     */
    private int screenWidth,screenHeight, mImageHeight, mImageWidth, mDisplayWidth, mDisplayHeight;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;

    // Degree to which image will be rotated
    int rotation = 0;


    /**
     * Rotates about the origin. createBitmap returns a bitmap sized to the bounds of the turned
     * rectangle, so 90 degrees on 400x300 gives 300x400; the true flag turns on filtering.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Renders the source bitmap through the traced outline, keeping the part that the preview
     * keeps: inside a closed outline, outside an open one. The output has the size of the given
     * view, not of the bitmap.
     */
    private Bitmap captureView(View currentLayout) {
        // The canvas has the view's size. Canvas outside the drawn bitmap stays transparent and is
        // later cut away by trimTransparent.
        Bitmap returnedBitmap = Bitmap.createBitmap(currentLayout.getWidth(), currentLayout
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        Paint paint = new Paint();
        // A radius of 40 blurs the filled path, so the kept region fades out at its border instead
        // of ending in a hard edge.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);


        Path path = new Path();
        // Needs at least one point; the done branch of onClick checks the list size before this
        // runs.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);

        // The paint's default fill style fills the polyline as if it were closed from the last
        // point back to the first.
        for (int i = 0; i < FreeCropView.points.size(); i++) {

            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);

        }

        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the path was drawn, SRC_OUT only where it was not,
        // so the path must be drawn before the bitmap for the mask to take effect.
        paint.setXfermode(new PorterDuffXfermode(FreeCropView.isInside() ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return returnedBitmap;
    }


    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    private void initViews() {
        cropContainer = findViewById(R.id.crop_it);

        rootLayout = findViewById(R.id.rootRelative);

        // reset layout
        resetLayout = findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);
        // done
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(this);


        //closeview
        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);


        ourImage = findViewById(R.id.our_image);
        // rotate
        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        // backButton
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // rootLayout, the preview layer that captureView renders, stays hidden until done is
        // pressed.
        rootLayout.setVisibility(View.INVISIBLE);

        resetText = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);
        rotateText = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);

        applyAccentColors();


    }

    /**
     * Gives both tool icons and labels the accent color; it runs at start-up and again at the
     * start of done, reset and rotate.
     */
    private void applyAccentColors() {
        resetIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        resetText.setTextColor(getResources().getColor(R.color.colorAccent));
        rotateIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        rotateText.setTextColor(getResources().getColor(R.color.colorAccent));

    }

    /**
     * The ad is requested once at creation. saveImage shows it only if it has loaded and is still
     * valid.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.splashfbint));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
                // When an ad was shown, the next screen opens only from here. Request 1025 is
                // matched in onActivityResult, and putExtras passes this activity's own extras on.
                startActivityForResult(new Intent(Editphoto_FreeCropActivity.this, Editphoto_EraseActivity.class).putExtras(getIntent()), 1025);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("interad", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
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

        // Request an ad
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withAdListener(interstitialAdListener)
                        .build());
    }


    /**
     * Shows a progress dialog and posts the work 100 ms later on a main-thread Handler, so the
     * dialog and the preview can be drawn first. The capture, the pixel scan and the navigation
     * still run on the main thread.
     */
    private void saveImage() {

        progressDialog = ProgressDialog.show(
                Editphoto_FreeCropActivity.this, "Please Wait",
                "Image is saving");

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The output has rootLayout's size, with the masked bitmap at its top-left corner.
                Bitmap pastBitmap = captureView(rootLayout);


                // If every pixel is transparent, trimTransparent returns null, and
                // BitmapHolder.bitmap becomes null for the next screen.
                BitmapHolder.bitmap = trimTransparent(pastBitmap);


                try {
                    // A ready ad is shown and the erase screen is started from
                    // onInterstitialDismissed; otherwise the screen starts here at once. An
                    // exception from either path is only printed.
                    if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        } else {
                            Intent i = new Intent(Editphoto_FreeCropActivity.this, Editphoto_EraseActivity.class).putExtras(getIntent());
                            startActivityForResult(i, 1025);
                        }
                    } else {
                        Intent i = new Intent(Editphoto_FreeCropActivity.this, Editphoto_EraseActivity.class).putExtras(getIntent());
                        startActivityForResult(i, 1025);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Clears the preview and puts in a new crop view on the same bitmap, for when the
                // user comes back from the erase screen without a successful result.
                ourImage.setImageBitmap(null);

                resetCropView();


                progressDialog.dismiss();

            }
        }, 100L);

    }


    /**
     * Sizing the container to the bitmap in pixels lets the points traced on the view serve
     * unchanged as bitmap coordinates in the mask. A new FreeCropView is built each time the
     * bitmap or the outline is reset.
     */
    private void resetCropView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        cropContainer.setLayoutParams(params);
        cropView = new FreeCropView(Editphoto_FreeCropActivity.this, bitmap);
        // Replaces the old crop view, so that only the new outline is traced and shown.
        cropContainer.removeAllViews();
        cropContainer.addView(cropView);
    }


    // Crops the bitmap to the bounding box of its non-transparent pixels
    Bitmap trimTransparent(Bitmap bmp) {
        int smallX = bmp.getWidth();
        int smallY = bmp.getHeight();
        int largeX = -1;
        int largeY = -1;

        for (int y = 0; y < bmp.getHeight(); ++y) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                // The top eight bits of the packed color are the alpha; masking with 0xFF undoes
                // the sign extension of the shift.
                if (((bmp.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }

        return ((largeX >= smallX) && (largeY >= smallY))
                ? Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1) : null;

    }


    /**
     * Draws the same blurred path mask as captureView into a screen-sized bitmap and shows it in
     * ourImage as a preview. With inside set, SRC_IN keeps the bitmap inside the outline;
     * otherwise SRC_OUT keeps it outside.
     */
    public void applyMask(boolean inside) {
        Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight,
                bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);


        Path path = new Path();
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);

        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }

        System.out.println("points" + FreeCropView.points.size());

        canvas.drawPath(path, paint);
        paint.setXfermode(inside ? new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) :
                new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        ourImage.setImageBitmap(output);
    }

    /**
     * Only RESULT_OK for request 1025 closes this screen, and it passes RESULT_OK back to its
     * caller. Any other result leaves the user here with the fresh crop view that saveImage set
     * up.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1025) {

                setResult(RESULT_OK);
                finish();

            }
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        BitmapHolder.bitmap = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.back):
                onBackPressed();
                break;
            case (R.id.closeView):
                closeLayout.setVisibility(View.GONE);
                break;
            case (R.id.done):
                applyAccentColors();
                rootLayout.setVisibility(View.VISIBLE);

                // With no traced points there is nothing to mask, so only a white-text snackbar
                // anchored to rootLayout is shown.
                if (FreeCropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                } else {

                    // The same isInside() value decides the preview here and is read again by
                    // captureView when saving, so the preview and the saved image keep the same
                    // side.
                    boolean inside = FreeCropView.isInside();
                    System.out.println("inside" + inside);



                    // The preview is set before saveImage posts its delayed capture.
                    applyMask(inside);

                    saveImage();
                }

                break;
            case (R.id.reset):
                applyAccentColors();

                resetIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                resetText.setTextColor(getResources().getColor(R.color.colorAccent));
                rotateIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateText.setTextColor(getResources().getColor(R.color.colorAccent));

                // Reset keeps the current bitmap, including any rotation, and only drops the
                // preview and the traced outline view.
                ourImage.setImageBitmap(null);

                resetCropView();
                break;

            case R.id.rotate:

                // Rotating image
                applyAccentColors();
                resetIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                resetText.setTextColor(getResources().getColor(R.color.colorAccent));
                rotateIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Each press adds 90 degrees to the current bitmap; the rotation is not reset, so
                // four presses bring the image back to its start orientation.
                rotation = 90;
                bitmap = rotateBitmap(bitmap, rotation);
                // A turned bitmap that no longer fits the display is scaled down to fit it again.
                float fit = Math.min(1f, Math.min((float) mDisplayWidth / bitmap.getWidth(), (float) mDisplayHeight / bitmap.getHeight()));
                // For example, a 900x600 turned bitmap in a 450 px wide area gives fit 0.5 and
                // becomes 450x300. The scale never enlarges, since fit is capped at 1.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * fit), (int) (bitmap.getHeight() * fit), true);

                ourImage.setImageBitmap(null);
                resetCropView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_free_crop);

        // The caller must fill BitmapHolder.bitmap before starting this screen; the reads of its
        // width and height below need it to be non-null.
        bitmap = BitmapHolder.bitmap;


        loadInterstitialAd();

        initViews();


        mImageWidth = bitmap.getWidth();
        mImageHeight = bitmap.getHeight();


        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        float density = getResources().getDisplayMetrics().density;

        // The width leaves out density pixels truncated to a whole number, about one dp. The
        // height leaves out 60 dp.
        mDisplayWidth = screenWidth - (int) density;
        mDisplayHeight = screenHeight - (int) (density * 60);

        // Small images grow by 10% per step, rounded up so that every step grows, while the next
        // step still fits; large ones shrink by 10% per step until they fit. For example,
        // 1000x800 on a 720x1200 area goes 900x720, 810x648, 729x583, 656x524.
        if (mImageWidth < mDisplayWidth && mImageHeight < mDisplayHeight) {

            // The width stops 20 px short of the display width, the height below the display height.
            while (Math.ceil(mImageWidth * 1.1) < mDisplayWidth - 20 && Math.ceil(mImageHeight * 1.1) < mDisplayHeight) {

                mImageWidth = (int) Math.ceil(mImageWidth * 1.1);
                mImageHeight = (int) Math.ceil(mImageHeight * 1.1);

                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);


            }

            // The bitmap is rescaled once, to the final size the loop reached, instead of once per
            // step.
            bitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);


        } else {

            // Each pass truncates to whole pixels, and the loop ends once both sides fit the
            // display area.
            while (mImageWidth > mDisplayWidth || mImageHeight > mDisplayHeight) {

                mImageWidth = (int) (mImageWidth * 0.9);
                mImageHeight = (int) (mImageHeight * 0.9);

                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);


            }

            bitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);


        }

        // The crop view is built only after the final size is known, so the container matches the
        // scaled bitmap.
        resetCropView();

    }


    @Override
    protected void onDestroy() {
        // Releases the ad before the activity is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }



}
