/*
 * Shows a start menu with start, rate, share and privacy buttons, plus a native ad and an
 * interstitial ad from the ad SDK. onCreate requests both ads, and the native ad view is added to
 * its container only after the SDK reports that it has loaded. The Start button and Back both go
 * through the shared nextTarget field. Each one records its destination, then shows the
 * interstitial if one is ready, and the dismissal callback reads that field to open the next
 * screen. If no interstitial is ready, the handlers start the next screen directly, and onDestroy
 * releases both ads.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import java.util.EnumSet;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

public class Editphoto_secondscreen extends AppCompatActivity  {
    private ImageView startImage, rateImage, shareImage, privacyImage;
    private NativeAd nativeAd;
     private LinearLayout nativeAdContainer;
    private InterstitialAd interstitialAd;
    /**
     * Destination to open after the interstitial closes: 1 opens the first splash screen and 2
     * opens the exit screen. The Start and Back handlers must set it before calling show, because
     * the dismissal callback reads it afterwards.
     */
    int nextTarget = 1;


    /**
     * Loading is asynchronous, so this only sends the request. The container stays empty unless
     * onAdLoaded fires, and on an error the failure is only logged.
     */
    private void loadNativeAd(final Context context, final LinearLayout container) {
        this.nativeAd = new NativeAd(this, getResources().getString(R.string.splash_fb_native));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

                Log.e("ok", " Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("ok", " Native ad failed to load: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad view is built from the loaded ad inside the callback, because the ad's
                // content is not available until loading has finished.
                View adView = NativeAdView.render(context, nativeAd);
                float density = getResources().getDisplayMetrics().density;
                // Converts 250 dp to pixels, and the added 0.5 makes the cast round to the nearest
                // whole pixel. For example, a density of 1.5 gives 375.5, which becomes 375, and a
                // density of 2.0 gives 500.5, which becomes 500.
                int finalheight = (int) ((250 * density) + 0.5f);
                container.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalheight));

                Log.d("ok", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {

                Log.e("ok", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.e("ok", "Native ad impression logged!");
            }
        };


        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }


    /**
     * Creates the interstitial and starts loading it with video assets cached. The listener below
     * handles navigation once a shown ad is closed, which is why the click and Back handlers only
     * call show when an ad is ready.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.splashfbint));


        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests another load on the same instance, then opens the screen chosen by
                // nextTarget. Any other value of nextTarget closes the ad without navigating
                // anywhere.
                interstitialAd.loadAd();
                if (nextTarget == 1) {
                    startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_FirstSplashActivity.class));

                } else if (nextTarget == 2) {
                    startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_exitectivityscreen.class));

                }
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


        // load the ad
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withAdListener(interstitialAdListener)
                        .build());


    }

    @Override
    public void onBackPressed() {
        // Chooses the exit screen for the dismissal callback in case the interstitial gets shown
        // below.
        nextTarget = 2;
        // The exit screen opens directly when there is no interstitial, when it has not finished
        // loading, or when it has been invalidated. Only a loaded and valid ad is shown, and in
        // that case the navigation is deferred to onInterstitialDismissed.
        if (interstitialAd == null) {
            startActivity(new Intent(this, Editphoto_exitectivityscreen.class));

        } else if (!interstitialAd.isAdLoaded()) {
            startActivity(new Intent(this, Editphoto_exitectivityscreen.class));

        } else if (interstitialAd.isAdInvalidated()) {
            startActivity(new Intent(this, Editphoto_exitectivityscreen.class));

        } else {
            if (interstitialAd != null) {
                interstitialAd.show();
            } else {
                startActivity(new Intent(this, Editphoto_exitectivityscreen.class));

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_secondscreen);
        // The container must be looked up before loadNativeAd, because the load callback keeps
        // this reference and adds the ad view to it later.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(this, nativeAdContainer);
        // Loading starts here so that an ad may be ready by the time the user taps Start or
        // presses Back.
        loadInterstitialAd();
        startImage = findViewById(R.id.startsplash);
        rateImage = findViewById(R.id.ratesplash);
        shareImage = findViewById(R.id.sharesplash);
        privacyImage = findViewById(R.id.privacysplash);

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like onBackPressed but targets the first splash screen, so nextTarget is
                // set to 1 before the interstitial might be shown.
                nextTarget = 1;
                if (interstitialAd == null) {
                    startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_FirstSplashActivity.class));

                } else if (!interstitialAd.isAdLoaded()) {
                    startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_FirstSplashActivity.class));

                } else if (interstitialAd.isAdInvalidated()) {
                    startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_FirstSplashActivity.class));

                } else {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_FirstSplashActivity.class));

                    }
                }
            }
        });
        privacyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Editphoto_secondscreen.this, Editphoto_WebActivity.class));
            }
        });

        rateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's store listing through the market URI scheme. If no installed
                // app handles that scheme, startActivity throws, and the user sees a toast
                // instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Editphoto_secondscreen.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }

            }
        });


        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Builds a plain-text send intent whose subject is the app name and whose body
                    // contains a store link to the package.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "\nLet me recommend you this application\n\n"
                                    + "https://play.google.com/store/apps/details?id="
                                    + "photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect"
                                    + "\n\n");
                    // Wrapping the intent in a chooser lets the user pick the receiving app. Any
                    // exception thrown while starting it is caught and ignored.
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both ads are null-checked before they are destroyed, so teardown does not fail on an ad
        // reference that was never set.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

}
