/*
 * Lets a vendor create a menu item or edit an existing one, depending on whether the launching
 * Intent's Type extra is "Update", and posts the form with an optional picture to the item
 * endpoint. onCreate reads the extras and, in update mode, fills the form. It then calls
 * getTimings, which loads the restaurant's timing tags and whose spinner listener keeps
 * Item_Time_Id in step with the chosen tag. selectImage and onActivityResult leave a picked
 * picture in Profile_Image for addItem to attach. The save button validates the form and passes
 * plain strings to addItem, which closes the screen when the server answers with Status "1".
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrito.androidapp.Model.TimingsItemUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.MultiSpinner;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddItemActivity extends AppCompatActivity {
    /**
     * ImageView is the preview that receives the existing or newly picked picture; uploadImage is
     * the control that opens the picker.
     */
    ImageView uploadImage, ImageView;
    TextView tvTitle, tvTime;
    /**
     * Type decides add versus update wherever it is compared with "Update"; Item_Id is "0" for a
     * new item and is posted only in update mode.
     */
    String Type, Menu_Id, Item_Id;
    TextView tv_AddItem;
    /**
     * Profile_Image stays null until a picture is picked, and addItem attaches it only when set,
     * so an update without a new picture posts no image file.
     */
    File Profile_Image = null;
    /**
     * imageUri is the media-store entry the camera writes into; it is saved in onSaveInstanceState
     * and read back at the start of onCreate.
     */
    Uri imageUri;
    private Switch swStatus;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    int REQUEST_CAMERA_PROFILE = 0, PICK_IMAGE_REQUEST_PROFILE = 1;
    EditText ItemDescription;
    TextInputEditText et_ItemName, et_ItemPrice, et_ContainerPrice;
    /**
     * timeList and tagList are filled in the same loop, so position i in the tag spinner refers to
     * timeList entry i.
     */
    ArrayList<TimingsItemUtils> timeList = new ArrayList<>();
    ArrayList<String> tagList = new ArrayList<>();
    /**
     * Holds the chosen timing's id; "0" or "" means none is chosen, and the save button then
     * refuses to submit.
     */
    String Item_Time_Id = "0";
    Spinner spTag;

    MultiSpinner spDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result arriving after the Activity was
        // recreated can still find the entry the photo was written to.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_add_item);

        new PermissionCheck(AddItemActivity.this, "STORAGE");

        Menu_Id = getIntent().getStringExtra("Menu_Id");
        Type = getIntent().getStringExtra("Type");

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            onBackPressed();
        });

        ImageView = findViewById(R.id.ImageView);
        et_ItemName = findViewById(R.id.et_ItemName);
        et_ItemPrice = findViewById(R.id.et_ItemPrice);
        ItemDescription = findViewById(R.id.ItemDescription);
        tv_AddItem = findViewById(R.id.tv_AddItem);
        uploadImage = findViewById(R.id.uploadImage);
        tvTitle = findViewById(R.id.tvTitle);

        et_ContainerPrice = findViewById(R.id.et_ContainerPrice);
        swStatus = findViewById(R.id.swStatus);
        spTag = findViewById(R.id.spTag);

        tvTime = findViewById(R.id.tvTime);

        spDay = findViewById(R.id.spDay);

        // Index 0, "All Days", stands for no day restriction: an empty Days string loads as this
        // entry, and selecting it sends an empty string back.
        ArrayList<String> days = new ArrayList<>();
        days.add("All Days");
        days.add("Sunday");
        days.add("Monday");
        days.add("Tuesday");
        days.add("Wednesday");
        days.add("Thursday");
        days.add("Friday");
        days.add("Saturday");

        spDay.setItems(days);
        spDay.setSelection(0);
        spDay.setListener(new MultiSpinner.OnMultipleItemsSelectedListener() {
            @Override
            public void selectedIndices( List<Integer> indices) {

            }

            @Override
            public void selectedStrings( List<String> strings) {

            }
        });

        swStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                swStatus.setText(getResources().getString(R.string.status_active));
            } else {
                swStatus.setText(getResources().getString(R.string.status_deactive));
            }
        });

        // In update mode every field comes from Intent extras rather than from the server, so the
        // caller has to supply all of them.
        if (Type.equals("Update")) {
            Item_Id = getIntent().getStringExtra("Item_Id");
            String Item_Name = getIntent().getStringExtra("Item_Name");
            String Item_Price = getIntent().getStringExtra("Item_Price");
            String Container_Charge = getIntent().getStringExtra("Container_Charge");
            String Item_Description = getIntent().getStringExtra("Item_Description");
            String Item_Image = getIntent().getStringExtra("Item_Image");
            String Item_Status = getIntent().getStringExtra("Item_Status");
            String itemTimeId = getIntent().getStringExtra("Item_Time_Id");
            String Days = getIntent().getStringExtra("Days");

            // An empty Days string selects "All Days"; otherwise a comma list such as
            // "Sunday,Friday" is split into {"Sunday", "Friday"} and those entries are selected.
            if(Days.equals("")){
                spDay.setSelection(0);
            }else {
                spDay.setSelection(Days.split(","));
            }

            tvTitle.setText(getResources().getString(R.string.update_item));
            tv_AddItem.setText(getResources().getString(R.string.update));

            // Only "1" counts as active; any other status loads the switch unchecked.
            if (Item_Status.equals("1")) {
                swStatus.setChecked(true);
            } else {
                swStatus.setChecked(false);
            }

            et_ItemPrice.setText(Item_Price);
            // The price is shown but locked in update mode; its unchanged text is still posted on
            // save.
            et_ItemPrice.setEnabled(false);
            ItemDescription.setText(Item_Description);
            et_ItemName.setText(Item_Name);
            et_ContainerPrice.setText(Container_Charge);
            // The stored image name is relative and is appended to Url.ITEM_IMAGE, with a loading
            // drawable shown as the thumbnail until it arrives.
            if (!Item_Image.equals("")) {
                Glide.with(this)
                        .load(Url.ITEM_IMAGE + Item_Image)
                        .thumbnail(Glide.with(this).load(R.drawable.loading1))
                        .into(ImageView);
            }

            // The saved timing id is passed so the tag spinner opens on this item's tag; add mode
            // passes "0" instead.
            getTimings(itemTimeId);

        } else {
            Item_Id = "0";
            tvTitle.setText(getResources().getString(R.string.add_item));
            tv_AddItem.setText(getResources().getString(R.string.add));
            getTimings("0");
        }

        // The change listener fires only when the checked state actually changes, so the label for
        // the starting state is set here, for example for an add-mode switch that was never
        // toggled.
        if (swStatus.isChecked()) {
            swStatus.setText(getResources().getString(R.string.status_active));
        } else {
            swStatus.setText(getResources().getString(R.string.status_deactive));
        }

        tv_AddItem.setOnClickListener(view -> {
            String Item_Name = et_ItemName.getText().toString().trim();
            String Item_Price = et_ItemPrice.getText().toString().trim();
            String containerPrice = et_ContainerPrice.getText().toString().trim();
            String DESC = ItemDescription.getText().toString().trim();

            // Any selection that includes "All Days" collapses to an empty string; otherwise the
            // names are comma-joined, so Monday and Friday give "Monday,Friday".
            List<String> daylist = spDay.getSelectedStrings();
            String selectedDays = "";
            if(daylist.contains("All Days")){
                selectedDays = "";
            }else {
                selectedDays = TextUtils.join(",", daylist);
            }

            // Blank prices are sent as "0" rather than as empty strings.
            if (Item_Price.equals("")) {
                Item_Price = "0";
            }
            if (containerPrice.equals("")) {
                containerPrice = "0";
            }
            // The timing tag is checked before the name, so a form missing both shows only the tag
            // message.
            if (Item_Time_Id.equals("") || Item_Time_Id.equals("0")) {
                Toast.makeText(this, getResources().getString(R.string.plz_sel_item_tag), Toast.LENGTH_SHORT).show();
            } else if (Item_Name.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.plz_item_name), Toast.LENGTH_SHORT).show();
            } else {
                addItem(Item_Name, containerPrice, Item_Price, DESC, selectedDays);
            }
        });

        uploadImage.setOnClickListener(view -> {
            selectImage(REQUEST_CAMERA_PROFILE, PICK_IMAGE_REQUEST_PROFILE);
        });
    }

    /**
     * The parameters carry the same request codes as the fields they shadow. The camera option
     * first inserts an empty entry into the external image store and passes its Uri as
     * EXTRA_OUTPUT, so the photo is written there and imageUri can locate it later. The gallery
     * option uses ACTION_PICK, and the picked Uri comes back in the result Intent.
     */
    private void selectImage(int REQUEST_CAMERA_PROFILE, int PICK_IMAGE_REQUEST_PROFILE) {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Photo!");
        builder.setItems(items, (dialog, item) -> {
            if (item == 0) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(pictureActionIntent, REQUEST_CAMERA_PROFILE);
            } else if (item == 1) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST_PROFILE);
            }

        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any picture chosen earlier stays in
        // Profile_Image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_PROFILE) {
                Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                cursor.moveToFirst();
                cursor.close();

                // The camera result is found through the imageUri field, set in selectImage or
                // restored in onCreate, rather than through the result Intent.
                String image_path = getRealPathFromURI(imageUri);
                // A photo the media store has no file path for changes nothing
                if (image_path == null) return;
                Profile_Image = new File(image_path);
                Glide.with(this)
                        .load(Profile_Image)
                        .thumbnail(Glide.with(this).load(R.drawable.loading1))
                        .into(ImageView);

            } else if (requestCode == PICK_IMAGE_REQUEST_PROFILE) {

                // The gallery result carries the picked entry's Uri; when no file path can be
                // resolved, the earlier picture stays in place.
                Uri uri = data.getData();
                String path = getRealPathFromURI(uri);
                if (path == null) return;
                Profile_Image = new File(path);
                Glide.with(this)
                        .load(Profile_Image)
                        .thumbnail(Glide.with(this).load(R.drawable.loading1))
                        .into(ImageView);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target Uri outlives a recreation of this screen while the camera is open
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Returns the DATA column of the first row; null when there is no cursor, no row or no such
     * column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(proj[0]);
        String image_path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
        cursor.close();
        return image_path;
    }

    /**
     * Builds two maps for NetworkTask: text fields in post and file parts in meta. Item_Id is
     * added only for updates, while Type is always sent so the server can tell add from update.
     * Item_Status is "1" or "0" from the switch, and Days is "" for all days. The server's Message
     * is always toasted, and only Status "1" closes the screen; a reply that is not valid JSON is
     * only printed and the form stays open.
     */
    public void addItem(String Item_Name, String ContainerPrice, String Item_Price, String DESC, String Days) {
        HashMap<String, String> post = new HashMap<>();
        HashMap<String, File> meta = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("Menu_Id", Menu_Id);
        post.put("Item_Name", Item_Name);
        post.put("Item_Price", Item_Price);
        post.put("Container_Charge", ContainerPrice);
        post.put("Item_Description", DESC);
        post.put("Days", Days);

        if (Profile_Image != null) {
            meta.put("Item_Image", Profile_Image);
        }

        if (Type.equals("Update")) {
            post.put("Item_Id", Item_Id);
        }
        post.put("Type", Type);

        if (swStatus.isChecked()) {
            post.put("Item_Status", "1");
        } else {
            post.put("Item_Status", "0");
        }
        post.put("Item_Time_Id", Item_Time_Id);

        if (Url.isDebug()) {
            Log.e("Post", post.toString());
            Log.e("Meta", meta.toString());
        }

        new NetworkTask(this, Url.ADD_ITEM, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");
                Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                if (Status.equals("1")) {
                    onBackPressed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, meta, post, true);
    }

    /**
     * Fetches the timing tags of the restaurant id kept in SharedPrefs and binds them to spTag.
     * sid picks the starting tag: with timing ids "3", "7" and "9" and sid "7", position becomes 1
     * and Item_Time_Id becomes "7". With no match, position stays 0 and Item_Time_Id keeps its
     * current value; if two entries share sid, the later one wins.
     */
    private void getTimings(String sid) {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("Restaurant_Id", new SharedPrefs(AddItemActivity.this).getRestaurant_Id());
        new NetworkTask(AddItemActivity.this, Url.GET_RES_TIMINGS, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray Timings = jsonObject.getJSONArray("Timings");

                timeList = new ArrayList<>();
                int position = 0;
                for (int i = 0; i < Timings.length(); i++) {
                    TimingsItemUtils itemUtils = (TimingsItemUtils) JsonParser.parseJson(Timings.getJSONObject(i), new TimingsItemUtils());
                    timeList.add(itemUtils);
                    tagList.add(itemUtils.Tag);


                    if (itemUtils.Item_Time_Id.equals(sid)) {
                        position = i;
                        Item_Time_Id = itemUtils.Item_Time_Id;
                    }

                }
                ArrayAdapter ad = new ArrayAdapter<String>(AddItemActivity.this, R.layout.sp_item, tagList);
                spTag.setAdapter(ad);

                // setSelection is skipped for an empty list, where position 0 does not exist.
                if (tagList.size() != 0) {
                    spTag.setSelection(position);
                }

                // From here the selected tag drives the screen: index i shows timeList entry i as
                // From_Time - To_Time, for example "10:00 - 14:00", and makes its id the one
                // addItem posts.
                spTag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        TimingsItemUtils utils = timeList.get(i);
                        String time = utils.From_Time + " - " + utils.To_Time;
                        tvTime.setText(time);
                        Item_Time_Id = utils.Item_Time_Id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } catch (Exception e) {
                // Parse or binding failures are only printed; nothing is shown to the user.
                e.printStackTrace();
            }
        }, post, true);
    }
}
