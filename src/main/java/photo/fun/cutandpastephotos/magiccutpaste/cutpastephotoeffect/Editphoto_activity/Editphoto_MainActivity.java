/*
 * Start screen that gets a photo and hands it to the free crop screen. The cut option opens a
 * dialog for gallery or camera; each choice starts an activity for a result. onActivityResult
 * decodes the chosen image into BitmapHolder.bitmap and starts Editphoto_FreeCropActivity with
 * request 11. The camera writes to a fixed file whose URI is kept in a field and in the saved
 * instance state.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;
import common.BitmapHolder;

public class Editphoto_MainActivity extends AppCompatActivity {

    LinearLayout collageLayout,cropLayout;

    /**
     * The file URI handed to the camera, read back when request 1 returns.
     */
    private Uri cameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editphoto_activity_main);
        // Restores the URI if the activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        collageLayout = findViewById(R.id.llCol);
        cropLayout = findViewById(R.id.llCP);

        // Handle Collage
        collageLayout.setOnClickListener(new View.OnClickListener() {
            // The collage option has no action.
            @Override
            public void onClick(View v) {
            }
        });


        //Handle Cutting
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chooser dialog is built on each click and dismissed once a source is
                // picked.
                final Dialog dialog = new Dialog(Editphoto_MainActivity.this);
                dialog.setContentView(R.layout.editphoto_img_choose);
                dialog.setTitle("Choose");
                LinearLayout camera = dialog.findViewById(R.id.llCamera);
                LinearLayout gallery = dialog.findViewById(R.id.llGallery);

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickFromGallery();
                        dialog.dismiss();
                    }
                });

                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captureFromCamera();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }

    private void pickFromGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request 11 is also the code used to start the crop screen; see onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
    }

    public void captureFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // The file name is fixed, so each capture overwrites the previous photo in the public
        // pictures folder.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pic.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // The camera returns no data URI when EXTRA_OUTPUT is set, so the URI is kept here and
        // read back in onActivityResult. The saved state keeps it if the activity is recreated
        // while the camera is open.
        cameraImageUri = Uri.fromFile(photo);
        startActivityForResult(cameraIntent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the crop screen also arrive with request 11, but they carry no data URI, so
        // only gallery picks enter this branch.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            try {
                // Decodes the full image into memory; on an IOException the trace is printed and
                // nothing else happens.
                BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                startActivityForResult(new Intent(this, Editphoto_FreeCropActivity.class), 11);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = cameraImageUri;
            // Notifies content observers that the photo at this URI has changed.
            getContentResolver().notifyChange(selectedImage, null);
            ContentResolver cr = getContentResolver();
            Bitmap bitmap;
            try {

                bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                BitmapHolder.bitmap=bitmap;
                startActivityForResult(new Intent(this, Editphoto_FreeCropActivity.class), 11);

            } catch (Exception e)
            {
                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
