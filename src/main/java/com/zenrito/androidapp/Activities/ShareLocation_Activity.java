/*
 * Lets a customer pick a delivery location on a map and save it to the server with an address line
 * and a tag. A location fix, a camera move, the current-location button or a Places autocomplete
 * pick all go through addMarker, which records latitude and longitude as strings and fills the
 * area text by reverse geocoding. Confirm checks those fields and joins the typed address with the
 * area, then AddLocation posts them. When the screen was opened with isFirst it clears the task
 * and opens HomeActivity after saving; otherwise it returns RESULT_OK to its caller.
 */
package com.zenrito.androidapp.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLocation_Activity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener {
    SupportMapFragment mapFragment;
    GoogleMap mMap;
    /**
     * latLng is the last point passed to addMarker; currentLatLng is the device fix from
     * onLocationChanged, and the current-location button uses it.
     */
    LatLng latLng,currentLatLng;
    TextView tv_Confirm,tvArea,tvChange;
    /**
     * The coordinates as strings, kept empty until addMarker runs; the Confirm check treats empty
     * as "no location chosen".
     */
    String latitude = "", longitude = "";
    HashMap<String, String> postData;
    GoogleApiClient mGoogleApiClient;
    RadioButton radioButton;
    RadioGroup radioGroup;
    EditText edtAddr;
    private final int REQUEST_LOCATION = 10001;
    final int AUTOCOMPLETE_REQUEST_CODE = 989;
    /**
     * Comes from the "isFirst" intent extra and decides what happens after a successful save.
     */
    boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_location_);
        isFirst=getIntent().getBooleanExtra("isFirst",false);
        findViewById(R.id.ivBack).setOnClickListener(view -> {
            onBackPressed();
        });
        tvArea=findViewById(R.id.tvArea);
        radioGroup=findViewById(R.id.radioGroup);
        // radioButton is set only by this listener, so it has to be registered before the default
        // check below.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            radioButton=findViewById(checkedId);
        });
        // default radio checked
        radioGroup.check(R.id.rb_Home);
        tv_Confirm = findViewById(R.id.tv_Confirm);
        edtAddr=findViewById(R.id.edtAddr);
        tvChange=findViewById(R.id.tvChange);
        tv_Confirm.setOnClickListener(view -> {
            String type=radioButton.getText().toString().trim();
            String address=tvArea.getText().toString().trim();
            String adrs=edtAddr.getText().toString().trim();
            // The checks run in order (location, typed address, tag), and only the first one that
            // fails shows a message.
            if(latitude.equals("")||longitude.equals("")||address.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_loc), Toast.LENGTH_LONG).show();
            }else if(adrs.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_provide_addr), Toast.LENGTH_LONG).show();
            }else if(type.equals("")){
                Toast.makeText(this, getResources().getString(R.string.plz_sel_addr_type), Toast.LENGTH_LONG).show();
            }else{
                // The typed line goes first, so "Flat 4" with area "Main Road, City" is sent as
                // "Flat 4, Main Road, City".
                String addr=adrs+", "+address;
                AddLocation(addr,type);
            }
        });
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        tvArea.setOnClickListener(v -> {
            placeAutoNew();
        });
        tvChange.setOnClickListener(v -> {
            placeAutoNew();
        });
        mapFragment.getMapAsync(googleMap -> {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setMaxZoomPreference(100f);
            // Below Android M the permission was granted at install, so the client is built
            // directly. On M and above without the permission no client is built, and the map
            // stays until the user picks a place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPermission = ContextCompat.checkSelfPermission(ShareLocation_Activity.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                }
            } else {
                buildGoogleApiClient();
            }
            mMap.setOnCameraChangeListener(cameraPosition -> {
                LatLng target=cameraPosition.target;
                // addMarker stores the latitude and then animates the camera to that same point,
                // so this comparison stops the animation from calling addMarker again. A zoom
                // without panning also skips geocoding.
                if(!latitude.equals(String.valueOf(target.latitude))){
                    addMarker(target);
                }
            });
        });
        findViewById(R.id.ivCurrentLoc).setOnClickListener(view -> {
            // Stays null until the first fix arrives, so the button does nothing before then.
            if(currentLatLng!=null){
                addMarker(currentLatLng);
            }
        });
        Url.closeKeyboard(this,tvArea);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and any updates still pending go with the screen
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Connecting leads to onConnected, which asks for location updates. gps() then offers to turn
     * GPS on if it is off.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
        mGoogleApiClient.connect();
        gps();
    }

    /**
     * If the provider check throws, enabled stays false and the settings dialog is still tried.
     */
    public void gps() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        try {
            enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!enabled) {
            enableLoc();
        }
    }

    private void enableLoc() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
            // This 30 s / 5 s high-accuracy request is used only for the settings check. It is not
            // the request that delivers fixes.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // Always shows the enable dialog, with no "never" option.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(locationSettingsResult -> {
                final Status status = locationSettingsResult.getStatus();
                // Other status codes are ignored. The dialog's result returns with
                // REQUEST_LOCATION, and onActivityResult acts only on the autocomplete code.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        status.startResolutionForResult(ShareLocation_Activity.this, REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for updates every 100 ms at balanced accuracy. onLocationChanged removes the
        // updates after the first fix, so only one position is used.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100).setFastestInterval(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The permission is checked again because the client can connect without it being held.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is relabelled as GPS no matter which provider it came from.
        location.setProvider(LocationManager.GPS_PROVIDER);
        LatLng latLng=new LatLng(location.getLatitude(),location.getLongitude());
        currentLatLng=latLng;
        String address=getAddressFromLatLng(latLng);
        tvArea.setText(address);
        // The camera is first centred, then zoomed to 15. addMarker below then applies its own
        // camera rule to the same point.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        addMarker(latLng);
        // Stops updates after this single fix so later movement does not overwrite a point the
        // user has chosen.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * A null location, such as a place with no LatLng, changes nothing.
     */
    public void addMarker(LatLng location) {
        if (location != null) {
            // The coordinates and area text are set before any map call, so they are kept even if
            // the camera code below fails.
            latitude = String.valueOf(location.latitude);
            longitude = String.valueOf(location.longitude);
            String area=getAddressFromLatLng(location);
            tvArea.setText(area);
            try {
                float level = mMap.getCameraPosition().zoom;
                // Zooms in to at least 15 but keeps a closer zoom. At zoom 12 the camera goes to
                // 15; at 17 it stays at 17 and only recentres.
                if (level < 15) {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(location)
                            .zoom(15.0f)
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                } else {
                    CameraPosition position = new CameraPosition.Builder()
                            .target(location)
                            .zoom(mMap.getCameraPosition().zoom)
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                }
            } catch (Exception e) {
            }
            latLng=location;
        }
    }

    /**
     * Reverse-geocodes to the first result and joins its address lines with ", ". For example, max
     * index 2 gives "line0, line1, line2". No result, a max index of -1 or any geocoder failure
     * leaves the empty string, which Confirm then rejects.
     */
    private String getAddressFromLatLng(LatLng latLng) {
        String address = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            // A single line (max index 0) is used as it is, with no separator.
            if (maxLines == 0) {
                address = addresses.get(0).getAddressLine(0);
            } else {
                StringBuilder addressBuilder = new StringBuilder();
                for (int i = 0; i <= maxLines; i++) {
                    addressBuilder.append(addresses.get(0).getAddressLine(i));
                    // A separator goes after every line except the last.
                    if (i != addresses.get(0).getMaxAddressLineIndex()) {
                        addressBuilder.append(", ");
                    }
                }
                address = addressBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Posts the address, coordinates and tag. On Status "1" the returned Location_Id, the address
     * and the tag are saved to SharedPrefs; any other status shows the server's message and
     * leaves the screen open.
     */
    public void AddLocation(String address, String type) {
        postData = new HashMap<>();
        // The coordinates come from the fields last set by addMarker, not from the address text.
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("User_Id", new SharedPrefs(this).getUserId());
        postData.put("Address", address);
        postData.put("Latitude", latitude);
        postData.put("Longitude", longitude);
        postData.put("Tag", type);
        if (Url.isDebug()) {
            Log.e("Post", postData.toString());
        }
        new NetworkTask(this, Url.ADD_LOCATION, output -> {
            try {
                if (Url.isDebug()) {
                    Log.e("login", output);
                }
                JSONObject object = new JSONObject(output);
                String status = object.getString("Status");
                String message = object.getString("Message");
                if (status.equals("1")) {
                    String Id = object.getString("Location_Id");
                    new SharedPrefs(this).setLocationId(Id);
                    new SharedPrefs(this).setAddress(address);
                    new SharedPrefs(this).setLocTag(type);
                    // On first run the task is cleared so Back cannot return to the splash or this
                    // screen.
                    if(isFirst){
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }else {
                        Intent intent=new Intent();
                        // The caller gets RESULT_OK with an empty intent; the new location is read
                        // from SharedPrefs.
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                } else {
                    // The address was not saved: the server says why
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Unparseable replies are only printed, and the screen stays open with no message.
                e.printStackTrace();
            }
        }, postData, true);
    }

    private void placeAutoNew() {
        // Places is set up once per process with the maps key from resources.
        String apiKey = getResources().getString(R.string.google_maps_key);
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // LAT_LNG is the field that matters, because the result goes through addMarker, which
        // reverse-geocodes its own area text.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG,Place.Field.ADDRESS,Place.Field.NAME);

// Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry(Url.GOOGLE_CODE)
                .build(this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                if (Url.isDebug()) {
                    Log.e("SEARCH", "Place: " + place.getName() + ", " + place.getId());
                }
                // The chosen place goes through the same path as a map move, so coordinates and
                // area text come from addMarker.
                addMarker(place.getLatLng());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("SEARCH", status.getStatusMessage());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("SEARCH", "Cancel");
            }
        }
    }
}
