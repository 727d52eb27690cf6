/*
 * Displays one bundled HTML page in a WebView and does nothing else.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

/** Shows the privacy page, a plain HTML file in assets. */
public class Editphoto_WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_web);
        webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
