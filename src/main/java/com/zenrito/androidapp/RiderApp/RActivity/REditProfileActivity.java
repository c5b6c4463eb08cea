package com.zenrito.androidapp.RiderApp.RActivity;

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
import com.zenrito.androidapp.Model.RiderProfileUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Edits the rider's name, email, phone and photo. Started by RiderProfileFragment with the extra
 * "Rider" (RiderProfileUtils, null while the profile has not loaded) and request code 2525; a
 * saved profile returns RESULT_OK so the fragment reloads it.
 */
public class REditProfileActivity extends AppCompatActivity {

    RiderProfileUtils riderUtils;
    ImageView ivBack;
    CircleImageView imgvw;
    EditText edtName, edtPhone, edtEmail;
    int REQUEST_GALLERY_MAIN = 1;
    Uri imageUri;
    File Image_File;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        // The customer's edit layout holds exactly the fields a rider can change.
        setContentView(R.layout.activity_edit_profile);
        new PermissionCheck(this, "");
        riderUtils = (RiderProfileUtils) getIntent().getSerializableExtra("Rider");
        ivBack = findViewById(R.id.ivBack);
        imgvw = findViewById(R.id.imgvw);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        edtName = findViewById(R.id.edtName);

        ivBack.setOnClickListener(v -> onBackPressed());
        imgvw.setOnClickListener(v -> selectImage(REQUEST_GALLERY_MAIN));
        findViewById(R.id.tvEdit).setOnClickListener(v -> imgvw.performClick());

        findViewById(R.id.greenbtn).setOnClickListener(v -> {
            String name = edtName.getText().toString().trim();
            String phone = edtPhone.getText().toString().trim();
            String email = edtEmail.getText().toString().trim();
            if (name.equals(""))
                Toast.makeText(this, "Please provide name", Toast.LENGTH_LONG).show();
            else if (phone.equals(""))
                Toast.makeText(this, "Please provide phone number", Toast.LENGTH_LONG).show();
            else if (email.equals(""))
                Toast.makeText(this, "Please provide email", Toast.LENGTH_LONG).show();
            else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accesskey", Url.ACCESSKEY);
                params.put("Rider_Id", new SharedPrefs(this).getRIDER_ID());
                params.put("Rider_Name", name);
                params.put("Email", email);
                params.put("Mobile_Number", phone);
                params.put("Type", "Full");
                HashMap<String, File> fileList = new HashMap<String, File>();
                // Only a photo picked here is uploaded; otherwise the stored one stays.
                if (Image_File != null)
                    fileList.put("Rider_Image", Image_File);
                updateUser(params, fileList);
            }
        });

        String image = "";
        if (riderUtils != null) {
            edtName.setText(riderUtils.Rider_Name);
            edtEmail.setText(riderUtils.Email);
            edtPhone.setText(riderUtils.Mobile_Number);
            image = riderUtils.Rider_Image;
        }
        Glide.with(this).load(Url.RIDER_IMAGE + image)
                .thumbnail(Glide.with(this).load(R.drawable.userimage)).into(imgvw);
    }

    private void updateUser(HashMap<String, String> params, HashMap<String, File> fileList) {
        new NetworkTask(this, Url.PROFILE_RIDER_EDIT, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, fileList, params, true);
    }

    private void selectImage(int RequestCode) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Photo!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                // The camera writes into a new MediaStore entry whose Uri is kept for the result.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, RequestCode);
            } else if (options[item].equals("Choose from Gallery")) {
                imageUri = null;
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, RequestCode);
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY_MAIN) {
            // A null imageUri means the gallery answered, with the Uri in the returned Intent.
            if (imageUri == null)
                imageUri = data.getData();
            String path = getRealPathFromURI(imageUri);
            // A picked image the media store has no file path for changes nothing
            if (path != null) {
                Image_File = new File(path);
                Glide.with(this).load(Image_File).into(imgvw);
            }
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
     * The file path of a MediaStore Uri, from the DATA column of its first row; null when there is
     * no cursor, no row or no such column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(proj[0]);
        String path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }
}
