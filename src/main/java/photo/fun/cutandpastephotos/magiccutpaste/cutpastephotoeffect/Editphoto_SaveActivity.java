/*
 * Shows the just-edited image and offers share targets. Three buttons each send the image to one
 * specific app by package name, a fourth opens the system chooser, and a home button returns with
 * RESULT_OK. The preview bitmap and the saved file are read from static fields of the edit
 * activity, so those fields must be set before this screen starts. A native banner is loaded into
 * a container on creation and released in onDestroy.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import utils.WindowUtils;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_ImageEditActivity;

public class Editphoto_SaveActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout adContainer;
    private NativeBannerAd nativeBannerAd;


    /**
     * Same banner flow as the creations screen: on success the HEIGHT_120 template view is
     * appended to the container, and on error only a log line is written.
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

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Editphoto_ImageEditActivity.savedFile));
        switch (view.getId()) {
            case R.id.ivHome:
                onBackPressed();
                return;
            case R.id.ivshare1:
                try {
                    // setPackage limits delivery to that one app. When the app isn't installed,
                    // startActivity throws ActivityNotFoundException, which is caught here to show
                    // a toast instead; the next two buttons follow the same pattern.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare2:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare3:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            // Unlike the three targeted buttons, this lets the user pick any app that accepts an
            // image send.
            case R.id.ivsharemore:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.editphoto_ad_activity_save);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        adContainer = findViewById(R.id.native_ad_container);
        loadNativeAd(this, adContainer);
        WindowUtils.setupWindow(this);
        WindowUtils.adjustWindow(this, 10.0f);
        // One typeface instance is reused for the four share labels, while the heading label loads
        // its own copy.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        ((ImageView) findViewById(R.id.ivsharephoto)).setImageBitmap(Editphoto_ImageEditActivity.screenBitmap);
        ((TextView) findViewById(R.id.tvshare)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // All five buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.ivHome).setOnClickListener(this);
        ImageView imageView = findViewById(R.id.ivshare1);
        ((TextView) findViewById(R.id.tvshare1)).setTypeface(typeface);
        imageView.setOnClickListener(this);
        ImageView imageView2 = findViewById(R.id.ivshare2);
        ((TextView) findViewById(R.id.tvshare2)).setTypeface(typeface);
        imageView2.setOnClickListener(this);
        ImageView imageView3 = findViewById(R.id.ivshare3);
        ((TextView) findViewById(R.id.tvshare3)).setTypeface(typeface);
        imageView3.setOnClickListener(this);
        ImageView imageView4 = findViewById(R.id.ivsharemore);
        ((TextView) findViewById(R.id.tvsharemore)).setTypeface(typeface);
        imageView4.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {

        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the action bar up button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The super call still runs after home is handled, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(menuItem);
    }
}
