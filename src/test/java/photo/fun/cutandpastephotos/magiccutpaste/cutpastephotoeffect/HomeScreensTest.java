/*
 * Robolectric tests drive the home screen and the screens it opens by clicking views or pressing
 * back. They then read the intent each action started from the activity shadow, or check a toast,
 * the finishing state or a loaded page. Every test starts from a fresh home activity built in
 * setUp, so no started intent carries over from another test.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_MainActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash.Editphoto_FirstSplashActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash.Editphoto_WebActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash.Editphoto_exitectivityscreen;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash.Editphoto_secondscreen;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private Editphoto_secondscreen home;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so click listeners wired in those callbacks are
        // live before any test clicks.
        home = Robolectric.buildActivity(Editphoto_secondscreen.class).setup().get();
    }

    /**
     * Clicks the view with the given id and returns the class name of the activity it started. If
     * the click started nothing, getNextStartedActivity returns null and the chained call throws,
     * which fails the test.
     */
    private static String clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensFirstSplash() {
        assertEquals(Editphoto_FirstSplashActivity.class.getName(), clickAndGetStarted(home, R.id.startsplash));
    }

    @Test
    public void backOpensExitScreenAndKeepsHome() {
        // Back on home is expected to open the exit confirmation, not to finish home itself.
        home.onBackPressed();
        assertEquals(Editphoto_exitectivityscreen.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void rateOpensStorePageOrToastsWithoutStoreApp() {
        home.findViewById(R.id.ratesplash).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());

        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for any intent that no installed activity handles. So the second click takes the path
        // where no store app can take the intent, and it must fall back to a toast without
        // starting anything.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.ratesplash).performClick();
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareOpensChooserWithRecommendText() {
        home.findViewById(R.id.sharesplash).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the test unwraps it to check
        // the action and that the text carries the store details path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));
    }

    @Test
    public void privacyOpensWebScreenShowingThePrivacyPage() throws Exception {
        home.findViewById(R.id.privacysplash).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Editphoto_WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen is built with the started intent, so any extras home put on it reach the
        // web activity as they would at runtime.
        Activity page = Robolectric.buildActivity(Editphoto_WebActivity.class, web).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy.html", url);
        // The \A delimiter makes Scanner return the whole asset as one token, which reads the file
        // into a single string.
        String html = new Scanner(page.getAssets().open("privacy.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Privacy Policy"));
    }

    @Test
    public void firstSplashStartOpensMain() {
        Activity splash = Robolectric.buildActivity(Editphoto_FirstSplashActivity.class).setup().get();
        assertEquals(Editphoto_MainActivity.class.getName(), clickAndGetStarted(splash, R.id.start));
    }

    @Test
    public void firstSplashMyCreationsOpensCreations() {
        Activity splash = Robolectric.buildActivity(Editphoto_FirstSplashActivity.class).setup().get();
        assertEquals(Editphoto_MyCreationActivity.class.getName(), clickAndGetStarted(splash, R.id.mycreation));
    }

    @Test
    public void exitYesAndNoBothCloseTheExitScreenAndOpenNothing() {
        // Each button gets its own fresh exit activity, because a click finishes the screen it ran
        // on.
        for (int id : new int[]{R.id.yes, R.id.no}) {
            Activity exit = Robolectric.buildActivity(Editphoto_exitectivityscreen.class).setup().get();
            exit.findViewById(id).performClick();
            assertTrue(exit.isFinishing());
            assertNull(shadowOf(exit).getNextStartedActivity());
        }
    }
}
