/*
 * Lets the user edit their name, phone, email and profile photo, then sends them to the
 * profile-edit endpoint. onCreate fills the fields from the UserUtils in the intent extra "User"
 * and loads the current photo. Tapping the photo or the edit label opens a camera-or-gallery
 * chooser. onActivityResult turns the chosen image into a file path and keeps it in Image_File.
 * The save button checks the three fields and builds the form map plus an optional file map, which
 * updateUser posts; a Status of "1" returns RESULT_OK and closes the screen.
 */
package com.zenrito.androidapp.Activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.UserUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    UserUtils userUtils;
    ImageView ivBack;
    CircleImageView imgvw;
    /**
     * Media-store Uri that the camera writes into. It is null when the gallery was chosen, which
     * is how onActivityResult tells the two sources apart.
     */
    Uri imageUri;
    /**
     * One request code serves both camera and gallery, and onActivityResult reacts only to this
     * code.
     */
    int REQUEST_GALLERY_MAIN = 1;
    EditText edtEmail,edtPhone,edtName;
    /**
     * Stays null until a picked image resolves to a path; only then is it uploaded as
     * Profile_Image.
     */
    File Image_File;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result that arrives after recreation still
        // finds its target Uri.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_edit_profile);
        new PermissionCheck(this,"");
        userUtils= (UserUtils) getIntent().getSerializableExtra("User");
        ivBack=findViewById(R.id.ivBack);
        imgvw=findViewById(R.id.imgvw);
        edtEmail=findViewById(R.id.edtEmail);
        edtPhone=findViewById(R.id.edtPhone);
        edtName=findViewById(R.id.edtName);

        ivBack.setOnClickListener(view -> onBackPressed());

        findViewById(R.id.greenbtn).setOnClickListener(view -> {
            String sName=edtName.getText().toString().trim();
            String sPhone=edtPhone.getText().toString().trim();
            String sEmail=edtEmail.getText().toString().trim();
            // Fields are checked in the order name, phone, email, and only the first empty one is
            // reported.
            if (sName.equals("")){
                Toast.makeText(this, "Please provide name", Toast.LENGTH_LONG).show();
            }else if (sPhone.equals("")){
                Toast.makeText(this, "Please provide phone number", Toast.LENGTH_LONG).show();
            }else if (sEmail.equals("")){
                Toast.makeText(this, "Please provide email", Toast.LENGTH_LONG).show();
            }else {
                HashMap<String,String> map=new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                map.put("User_Id", new SharedPrefs(this).getUserId());
                map.put("UserName", sName);
                map.put("Email", sEmail);
                map.put("Mobile_No", sPhone);
                map.put("Type", "Full");

                HashMap<String,File> mapFile=new HashMap<>();
                // With no new image the file map stays empty, so only the text fields are sent.
                if (Image_File!=null) mapFile.put("Profile_Image", Image_File);

                updateUser(map,mapFile);
            }
        });

        imgvw.setOnClickListener(view -> selectImage(REQUEST_GALLERY_MAIN));
        findViewById(R.id.tvEdit).setOnClickListener(view -> {
            // Forwards to the photo's listener, so both open the same chooser.
            imgvw.performClick();
        });

        try {
            edtPhone.setText(userUtils.Mobile_No);
            edtEmail.setText(userUtils.Email);
            edtName.setText(userUtils.UserName);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The stored image name is appended to the USER_IMAGE base; the bundled userimage drawable
        // shows as the thumbnail while it loads.
        Glide.with(this).load(Url.USER_IMAGE+userUtils.Profile_Image)
                .thumbnail(Glide.with(this).load(R.drawable.userimage))
                .into(imgvw);
    }
    private void selectImage(int requestCode) {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Photo!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                // An empty media-store entry is inserted first so the camera has an output Uri for
                // the full-size photo; onActivityResult reads the same Uri back.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, requestCode);

            } else if (options[item].equals("Choose from Gallery")) {
                // Cleared so that onActivityResult takes the Uri from the returned intent instead.
                imageUri = null;
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, requestCode);
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Posts both maps to PROFILE_EDIT through NetworkTask. The reply's Message is toasted on any
     * parsed reply, and only Status "1" sets RESULT_OK and finishes. A reply that is not JSON, or
     * lacks Status or Message, is only logged and the screen stays open.
     */
    private void updateUser(HashMap<String, String> map, HashMap<String, File> mapFile) {
        new NetworkTask(this, Url.PROFILE_EDIT, response -> {
            try {
                JSONObject jsonObject=new JSONObject(response);
                String Status=jsonObject.getString("Status");
                String Message=jsonObject.getString("Message");
                Toast.makeText(EditProfileActivity.this, Message, Toast.LENGTH_LONG).show();
                if (Status.equals("1")){
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, mapFile, map, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY_MAIN) {

            // For the camera, imageUri was set before launch; for the gallery it is null, so the
            // picked Uri comes from data.getData().
            Uri uri = (imageUri == null) ? data.getData() : imageUri;
            String path = getRealPathFromURI(uri);
            // A picked image the media store has no file path for changes nothing
            if (path != null) {
                Image_File =new File(path);
                Glide.with(this).load(Image_File).into(imgvw);
            }
            // Reset so a later gallery pick is not mistaken for a camera result.
            imageUri = null;
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target Uri outlives a recreation of this screen while the camera is open
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Queries the content resolver for the Uri's MediaStore DATA column and returns the first
     * row's value.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        // No cursor, no row or no DATA column: no path (null)
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(proj[0]);
        String result = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
        cursor.close();
        return result;
    }
}
