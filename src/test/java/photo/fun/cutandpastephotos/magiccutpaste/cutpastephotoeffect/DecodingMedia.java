package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's getBitmap gives a blank 100x100 bitmap; this runs Android's, which decodes the
 * picked file. Set for every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        // Direct calls the framework code itself, bypassing this shadow, so the call does not
        // recurse here.
        return reflector(Media.class).getBitmap(resolver, uri);
    }

    /**
     * Gives access to the static framework method that the shadow hides.
     */
    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}
