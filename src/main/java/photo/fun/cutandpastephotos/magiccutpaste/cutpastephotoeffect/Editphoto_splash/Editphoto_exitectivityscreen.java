/*
 * Two-choice screen: one text view closes the whole task's activities, the other closes only this
 * screen.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

/**
 * Opened by Back on the home screen: Yes closes every screen of the app's task, No goes back.
 */
public class Editphoto_exitectivityscreen extends AppCompatActivity {
    private TextView yesText, noText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_exit);
        yesText = findViewById(R.id.yes);
        noText = findViewById(R.id.no);

        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, not just this one.
                finishAffinity();
            }
        });
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen, returning to whichever screen started it.
                finish();
            }
        });
    }
}
