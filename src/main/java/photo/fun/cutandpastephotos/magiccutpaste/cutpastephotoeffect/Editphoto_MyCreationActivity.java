/*
 * Lists the saved images from the app's Pictures subfolder in descending name order, in a
 * single-column grid. It also handles each row's share, full-screen view and delete actions.
 * onCreate clears and refills the static imagePaths list and hands that same list to the adapter,
 * so removals made here appear after notifyDataSetChanged. It also loads a native banner into a
 * container and an interstitial ad. The create button shows the interstitial when it is ready and
 * otherwise goes straight to the main editing screen; both paths end by finishing this activity.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;

import utils.AppFolders;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_MainActivity;

public class Editphoto_MyCreationActivity extends AppCompatActivity implements CreationAdapter.OnItemActionListener {
    RecyclerView recyclerView;
    ImageView backButton;
    LinearLayout noImageLayout;
    CreationAdapter adapter;
    TextView createButton;
    /**
     * Static, so it outlives any one activity instance; the adapter and the row callbacks all read
     * this same list.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    private NativeBannerAd nativeBannerAd;

    /**
     * The banner is rendered with the HEIGHT_120 template and added to the container only when the
     * load succeeds; errors are just logged, leaving the container empty.
     */
    private void loadNativeAd(final Context context, final LinearLayout adContainer) {
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.splash_fb_native_banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {




            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FBNATIVEBANNER"," adError"+adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBNATIVEBANNER"," adloaderd"+ad);
                View adview = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                adContainer.addView(adview);
            }

            @Override
            public void onAdClicked(Ad ad) {



            }

            @Override
            public void onLoggingImpression(Ad ad) {



            }
        };
        // load the ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Walks the folder entries from last to first and keeps files over 1024 bytes whose path
     * contains .jpg, .png or .jpeg anywhere. Smaller files are only logged, not removed. A folder
     * that cannot be listed yields null and adds nothing.
     */
    private void loadImages(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (int j = files.length - 1; j >= 0; j--) {
                File imageFile = files[j];
                String path = imageFile.toString();
                Log.d("" + imageFile.length(), "" + imageFile.length());
                if (imageFile.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (path.contains(".jpg") || path.contains(".png") || path.contains(".jpeg")) {
                        imagePaths.add(path);
                    }
                }
                System.out.println(path);
            }
            // Sorting and then reversing leaves paths in descending string order regardless of
            // listing order, so "b.jpg" comes before "a.jpg".
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        } else {
            System.out.println("Empty Folder");
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.splashfbint));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal requests a fresh ad, then continues to the main editing screen and
                // closes this one; once the interstitial has been shown, this is the route
                // forward.
                interstitialAd.loadAd();
                Intent intent = new Intent(Editphoto_MyCreationActivity.this, Editphoto_MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("interad", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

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

        // Video assets are cached at load time so the ad is ready when the create button later
        // shows it.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Joins the public Pictures directory with the app's folder name; onCreate appends a trailing
     * separator before listing it.
     */
    private String getSavePath() {
        String path;
        try {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + AppFolders.folderName;
        } catch (Exception unused) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + AppFolders.folderName;
        }
        return path;
    }

    @Override
    public void onShare(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Shows the image full screen in a dialog sized to the display metrics.
     */
    @Override
    public void onZoom(int position) {
        Dialog dialog = new Dialog(Editphoto_MyCreationActivity.this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.editphoto_ad_creationzoom);
        // Applied after setContentView so the dialog window spans the full display width and
        // height read above.
        dialog.getWindow().setLayout(width, height);
        ImageView imageView = dialog.findViewById(R.id.iv_creationzoom);
        imageView.setImageURI(Uri.parse(imagePaths.get(position)));
        dialog.show();
    }

    @Override
    public void onDelete(int position) {
        // On YES the file is deleted if it still exists, and the entry is removed from the shared
        // list whether or not the deletion succeeded.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(Editphoto_MyCreationActivity.this);
        alertbox.setMessage("Are you sure you want delete this?");
        alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                File file = new File(imagePaths.get(position));
                if (file.exists()) {
                    file.delete();
                }
                imagePaths.remove(position);
                // Rebinds every row so the positions captured by row listeners match the shortened
                // list.
                adapter.notifyDataSetChanged();
                if (imagePaths.size() == 0) {
                    Toast.makeText(Editphoto_MyCreationActivity.this, "No Image Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertbox.show();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the starting screen; the toolbar back arrow routes here too, so
        // both exits behave the same.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editphoto_ad_activity_my_creation);
        // An empty VM policy replaces the default one, so the Uri.fromFile stream extras used for
        // sharing don't trigger the platform's file URI exposure check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        adContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(this, adContainer);
        loadInterstitialAd();
        backButton = findViewById(R.id.iv_back);
        noImageLayout = findViewById(R.id.llNo);
        createButton = findViewById(R.id.tvCreate);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Cleared first because the list is static and would otherwise keep entries from an
        // earlier visit, duplicating rows.
        imagePaths.clear();
        loadImages(new File(getSavePath() + "/"));
        recyclerView = findViewById(R.id.rv_mycreation);
        // An empty gallery shows the placeholder instead of the list.
        if (imagePaths.size() == 0) {
            noImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ad is shown only when it is loaded and not invalidated; in every other state
                // the code navigates at once, because no dismissal callback would come to do it.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (!interstitialAd.isAdInvalidated()) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    } else {
                        Intent intent = new Intent(Editphoto_MyCreationActivity.this, Editphoto_MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(Editphoto_MyCreationActivity.this, Editphoto_MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of one lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new CreationAdapter(this, this, imagePaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Releases both ad objects before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }
}
