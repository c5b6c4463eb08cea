/*
 * Edits a vendor's profile: the fields are filled from the VendorUtils passed as the "Vendor"
 * extra, and the logo and cover can be replaced from the camera or the gallery. selectImage starts
 * the capture or pick with a request code naming the target view, and onActivityResult turns the
 * returned Uri into a File for that view through getRealPathFromURI. imageUri carries the camera's
 * output Uri between those two calls and is saved in onSaveInstanceState so it survives
 * recreation. Saving checks all seven text fields, then updateUser posts them with any new image
 * files and finishes with RESULT_OK when the server returns Status "1".
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Files.CircleImageView;
import com.zenrito.androidapp.Model.VendorUtils;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class VEditProfileActivity extends AppCompatActivity {

    ImageView ivBack,ivCover;
    CircleImageView imgvw;
    EditText edtName, edtPhone, edtEmail,edtCName, edtCPhone, edtAddress, edtZip;
    TextView tvEdit,tvEditC;
    /**
     * Request codes route a result to the logo (1) or the cover (2).
     */
    int REQUEST_GALLERY_MAIN = 1, REQUEST_GALLERY_MAIN_C = 2;
    /**
     * Camera output Uri while a capture is pending; null for gallery picks, so onActivityResult
     * then uses the Uri in the returned Intent.
     */
    Uri imageUri;
    /**
     * Files picked for upload; each stays null until an image is chosen, and only non-null ones
     * are sent.
     */
    File Image_File;
    File Cover_Image_File;
    VendorUtils vendorUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result delivered to a recreated activity
        // still finds its Uri.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_edit_profile_v);
        new PermissionCheck(this,"");
        // The "Vendor" extra must be present, because its fields fill the form at the end of
        // onCreate.
        vendorUtils= (VendorUtils) getIntent().getSerializableExtra("Vendor");
        ivBack = findViewById(R.id.ivBack);
        imgvw = findViewById(R.id.imgvw);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        edtName = findViewById(R.id.edtName);
        edtCName = findViewById(R.id.edtCName);
        edtCPhone = findViewById(R.id.edtCPhone);
        edtAddress = findViewById(R.id.edtAddress);
        edtZip = findViewById(R.id.edtZip);
        tvEdit = findViewById(R.id.tvEdit);
        tvEditC = findViewById(R.id.tvEditC);
        ivCover = findViewById(R.id.ivCover);
        ivBack.setOnClickListener(v -> onBackPressed());
        // Tapping an Edit label triggers the image's own click, so both open the same chooser.
        tvEdit.setOnClickListener(v -> imgvw.performClick());
        tvEditC.setOnClickListener(v -> ivCover.performClick());
        ivCover.setOnClickListener(v -> selectImage(REQUEST_GALLERY_MAIN_C));
        imgvw.setOnClickListener(v -> selectImage(REQUEST_GALLERY_MAIN));
        findViewById(R.id.greenbtn).setOnClickListener(v -> {
            String name = edtName.getText().toString().trim();
            String phone = edtPhone.getText().toString().trim();
            String email = edtEmail.getText().toString().trim();
            String cname = edtCName.getText().toString().trim();
            String cphone = edtCPhone.getText().toString().trim();
            String address = edtAddress.getText().toString().trim();
            String zipcode = edtZip.getText().toString().trim();

            // Fields are trimmed, so whitespace-only input counts as empty; the first empty field
            // is reported and nothing is sent.
            if (name.equals(""))
                Toast.makeText(this, "Please provide name", Toast.LENGTH_LONG).show();
            else if (phone.equals(""))
                Toast.makeText(this, "Please provide phone number", Toast.LENGTH_LONG).show();
            else if (email.equals(""))
                Toast.makeText(this, "Please provide email", Toast.LENGTH_LONG).show();
            else if (cname.equals(""))
                Toast.makeText(this, "Please provide contact person name", Toast.LENGTH_LONG).show();
            else if (cphone.equals(""))
                Toast.makeText(this, "Please provide contact person phone number", Toast.LENGTH_LONG).show();
            else if (address.equals(""))
                Toast.makeText(this, "Please provide address", Toast.LENGTH_LONG).show();
            else if (zipcode.equals(""))
                Toast.makeText(this, "Please provide zipcode", Toast.LENGTH_LONG).show();
            else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accesskey", Url.ACCESSKEY);
                params.put("Restaurant_Id", new SharedPrefs(this).getRestaurant_Id());
                params.put("Restaurant_Name", name);
                params.put("Email", email);
                params.put("Restaurant_Mobile", phone);
                params.put("Address", address);
                params.put("Zipcode", zipcode);
                params.put("Contact_PersonName", cname);
                params.put("Contact_PersonMobile", cphone);
                params.put("Type", "Full");
                // Only images picked on this screen are attached, under Restaurant_Logo and
                // Restaurant_Cover_Image; with none picked the map stays empty.
                HashMap<String, File> fileList = new HashMap<String, File>();
                if (Image_File != null)
                    fileList.put("Restaurant_Logo", Image_File);
                if (Cover_Image_File != null)
                    fileList.put("Restaurant_Cover_Image", Cover_Image_File);
                updateUser(params, fileList);
            }
        });
        edtPhone.setText(vendorUtils.Restaurant_Mobile);
        edtEmail.setText(vendorUtils.Email);
        edtName.setText(vendorUtils.Restaurant_Name);
        edtAddress.setText(vendorUtils.Address);
        edtZip.setText(vendorUtils.Zipcode);
        edtCName.setText(vendorUtils.Contact_PersonName);
        edtCPhone.setText(vendorUtils.Contact_PersonMobile);
        // Images load from the logo and cover base URLs plus the stored file names; userimage is
        // the thumbnail request for the logo.
        Glide.with(this).load(Url.LOGO_URL+vendorUtils.Restaurant_Logo).
                thumbnail(Glide.with(this).load(R.drawable.userimage)).into(imgvw);
        Glide.with(this).load(Url.COVER_URL+vendorUtils.Restaurant_Cover_Image).into(ivCover);
    }


    /**
     * Sends the params and files through NetworkTask to PROFILE_VENDOR_EDIT; the Message is shown
     * for any parsed reply, and only Status "1" returns RESULT_OK and closes the screen, so
     * otherwise the edits remain for another try.
     */
    private void updateUser(HashMap<String, String> params, HashMap<String, File> fileList) {
        new NetworkTask(this, Url.PROFILE_VENDOR_EDIT, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                Toast.makeText(this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, fileList, params, true);
    }

    /**
     * RequestCode is passed on unchanged so the result reaches the right image.
     */
    private void selectImage(int RequestCode) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Photo!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                // The camera writes the photo into a new MediaStore entry
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                // The new MediaStore entry's Uri is kept in imageUri, since the camera writes the
                // photo there instead of returning it in the result.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                startActivityForResult(intent, RequestCode);
            } else if (options[item].equals("Choose from Gallery")) {
                // Cleared so that onActivityResult takes the Uri from the returned Intent rather
                // than a stale camera Uri.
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
        // A camera result uses the stored imageUri, because with EXTRA_OUTPUT the returned Intent
        // may carry no data; a gallery result reads data.getData().
        if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY_MAIN) {
            if (imageUri == null)
                imageUri = data.getData();
            String path = getRealPathFromURI(imageUri);
            // A picked image the media store has no file path for changes nothing
            if (path != null) {
                Image_File = new File(path);
                Glide.with(this).load(Image_File).into(imgvw);
            }
            // Reset after each handled result so that the next gallery pick is not taken for a
            // camera capture.
            imageUri = null;
        }
        // The same steps apply to the cover image.
        if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY_MAIN_C) {
            if (imageUri == null)
                imageUri = data.getData();
            String path = getRealPathFromURI(imageUri);
            if (path != null) {
                Cover_Image_File = new File(path);
                Glide.with(this).load(Cover_Image_File).into(ivCover);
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
     * Turns a MediaStore content Uri into a file path using the DATA column of the first row; null
     * when there is no cursor, no row or no such column.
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
