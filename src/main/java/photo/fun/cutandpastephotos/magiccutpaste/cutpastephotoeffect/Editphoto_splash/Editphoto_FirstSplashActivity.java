/*
 * Sets up a two-button launcher screen. After inflating its layout, it looks up two image views by
 * id and gives each one a click listener that starts another activity on top of this one. This
 * screen stays on the back stack underneath.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_MyCreationActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity.Editphoto_MainActivity;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

/**
 * Where the home screen's Start leads: Start opens the main screen, My Creations the saved images.
 */
public class Editphoto_FirstSplashActivity extends AppCompatActivity {
    private ImageView startImage, creationImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_first_splash);
        // findViewById returns null if the layout lacks these ids, and the setOnClickListener
        // calls below would then throw.
        startImage = findViewById(R.id.start);
        creationImage = findViewById(R.id.mycreation);

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain explicit intent with no extras or flags, so Back from the started screen
                // returns here.
                startActivity(new Intent(Editphoto_FirstSplashActivity.this, Editphoto_MainActivity.class));
            }
        });
        creationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed to the started screen; it has to find its images on its own.
                startActivity(new Intent(Editphoto_FirstSplashActivity.this, Editphoto_MyCreationActivity.class));
            }
        });
    }
}
