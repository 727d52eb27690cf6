package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.graphics.drawable.ColorDrawable;

/** The colour swatch behind each entry of the text colour list. */
public class ColorDrawable2 extends ColorDrawable {
    public ColorDrawable2(int color) {
        super(color);
    }
}
