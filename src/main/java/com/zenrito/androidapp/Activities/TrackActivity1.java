/*
 * Shows a live map and status panel for one delivery order, for either a customer or a rider. Once
 * the map has loaded, the order endpoint is polled every 20 s, and each answer rebuilds the text,
 * markers and buttons according to the user type and order status. For tracked stages a Directions
 * request is made from the rider's previous position to the current one; DownloadTask and
 * ParserTask then turn the response into polyLineList, and a car marker steps along it on
 * carHandler. Rider actions stop the poll and post to the server, while customer pushes arrive
 * through fcmReceiver and restart polling or leave the screen. The poll runnable, trackUtils, the
 * markers and the route cursor are state shared by all these callbacks.
 */
package com.zenrito.androidapp.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrito.androidapp.Files.CustomRatingBar;
import com.zenrito.androidapp.MapHelpers.CarMoveAnim;
import com.zenrito.androidapp.MapHelpers.DirectionsJSONParser;
import com.zenrito.androidapp.MapHelpers.DrawRouteMap;
import com.zenrito.androidapp.Model.OrderTrackUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The two implemented interfaces feed the rider's own position. onConnected subscribes to fused
 * updates, and onLocationChanged keeps only the newest point, for completeOrder to send.
 */
@SuppressWarnings("unchecked")
@SuppressLint("SetTextI18n")
public class TrackActivity1 extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    ImageView ivBack, ivMap;
    TextView tvResName, tvNotes;
    /**
     * Parsed again on every successful poll. If parsing fails, the previous value is kept, so on
     * the first poll it stays null and addMarker skips it.
     */
    LatLng custLatLng, resLatLng;

    TextView tvRiderInfo, tvStatus;
    LinearLayout layoutCallRider, layoutCall;
    Button btnPickOrder, btnCompleteOrder;
    SupportMapFragment mapFragment;
    GoogleMap mMap;

    /**
     * Order_Id comes from the launching intent. Login_User_Type is compared only with "Customer",
     * and any other value takes the rider branches throughout.
     */
    String Order_Id, Login_User_Type;
    /**
     * Replaced by each successful poll. The click handlers, the receiver and the rate popup read
     * whatever the latest poll stored.
     */
    OrderTrackUtils trackUtils;

    /**
     * Created while the activity is constructed, so the poll runnable it carries runs on that
     * thread's looper.
     */
    final Handler callbackHandler = new Handler();
    /**
     * Set by callMethod. Because each call replaces it, any caller must remove the pending
     * runnable before calling callMethod again; otherwise the old one keeps rescheduling and can
     * no longer be reached through this field.
     */
    Runnable runnable;
    /**
     * driverMarker is one slot shared by the car and the generic marker, so adding either removes
     * the other. The pickup and drop pins each have their own slot.
     */
    Marker driverMarker, pickMarker, dropMarker;

    /**
     * Request code handed to startResolutionForResult when location settings need the system
     * dialog.
     */
    private final int REQUEST_LOCATION = 10001;
    GoogleApiClient mGoogleApiClient;
    /**
     * Latest fused-location fix. It stays null until the first update, and in that case
     * completeOrder sends no rider coordinates.
     */
    LatLng currentLatLngRider;
    /**
     * driverLatLng is the rider position from the last poll. prevDriverLatLng is where the next
     * route segment starts, and getLatLngList moves it forward.
     */
    LatLng driverLatLng, prevDriverLatLng;

    /**
     * Kept between car steps. When the cursor reaches the last point these are not reassigned, so
     * the previous step's values are used again.
     */
    private LatLng startPosition, endPosition;
    List<LatLng> polyLineList;
    /**
     * Cursor into polyLineList. index is -1 before the first step, and next is always index + 1
     * once a step runs.
     */
    private int index, next;
    /**
     * Filled in parallel with polyLineList, one instruction string per route point.
     */
    List<String> instruct;
    /**
     * Made by setGMap. startCarAnimation and stopRepeatingTask assume it already exists.
     */
    private Handler carHandler;

    // Moves the car marker step by step along the route points.
    Runnable moveCarRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with a three-point route: steps run at index 0 (towards point 1) and index 1
            // (towards point 2). At index 2 the inner check fails, so the last start and end are
            // used again. The following run finds 2 not below 2 and stops.
            if (index < polyLineList.size() - 1) {
                index++;
                next = index + 1;
                // Keeps polyLineList.get(next) in range, because next can be at most size - 1
                // here.
                if (index < polyLineList.size() - 1) {
                    startPosition = driverMarker.getPosition();
                    endPosition = polyLineList.get(next);
                }
                // A single-point route goes from index -1 to 0 without the inner assignment. If no
                // earlier route set these values, both fall back to the last polled rider
                // position.
                if (startPosition == null) {
                    startPosition = driverLatLng;
                }
                if (endPosition == null) {
                    endPosition = driverLatLng;
                }
                Log.e("st", String.valueOf(startPosition) + "_");
                Log.e("st", String.valueOf(endPosition) + "_");

                // Each step animates for 1000 ms and then waits 200 ms before the next one, so a
                // point is reached about every 1.2 s. A cancelled animation ends the chain,
                // because onCancel posts nothing.
                CarMoveAnim.startcarAnimation(driverMarker, mMap, startPosition, endPosition, 1000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        carHandler.postDelayed(moveCarRunnable, 200);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                // Restores the starting cursor values and removes any queued step from carHandler,
                // so the car stays on the last point until the next route arrives.
                index = -1;
                next = 1;
                stopRepeatingTask();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        Order_Id = getIntent().getStringExtra("Order_Id");

        SharedPrefs sharedPrefs = new SharedPrefs(this);
        Login_User_Type = sharedPrefs.getUserTYPE();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        ivBack = findViewById(R.id.ivBack);

        tvRiderInfo = findViewById(R.id.tvRiderInfo);
        tvResName = findViewById(R.id.tvResName);
        tvStatus = findViewById(R.id.tvStatus);

        layoutCall = findViewById(R.id.layoutCall);
        layoutCallRider = findViewById(R.id.layoutCallRider);
        btnPickOrder = findViewById(R.id.btnPickOrder);
        btnCompleteOrder = findViewById(R.id.btnCompleteOrder);
        tvNotes = findViewById(R.id.tvNotes);
        ivMap = findViewById(R.id.ivMap);

        btnPickOrder.setVisibility(View.GONE);
        btnCompleteOrder.setVisibility(View.GONE);

        // Both action buttons begin hidden, and the poll results decide which one a rider sees.
        // Customers never get the external-map icon.
        if (Login_User_Type.equals("Customer")) {
            btnPickOrder.setVisibility(View.GONE);
            btnCompleteOrder.setVisibility(View.GONE);
            ivMap.setVisibility(View.GONE);
        } else {
            ivMap.setVisibility(View.VISIBLE);
        }

        ivBack.setOnClickListener(v -> onBackPressed());
        // Registered once: pushes reach the screen for as long as it polls, paused or not. The
        // filter is app-internal: RECEIVER_NOT_EXPORTED accepts only broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"), Context.RECEIVER_NOT_EXPORTED); else registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"));

        // The location client is built only when fine location is granted on Android 6 and later.
        // Below that, permissions are granted at install, so it is always built.
        mapFragment.getMapAsync(googleMap -> {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setMaxZoomPreference(100.0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                }
            } else {
                buildGoogleApiClient();
            }

            // Polling starts only after map tiles are loaded, so getOrder's marker and camera
            // calls have a map. staticPolyLine later sets a new loaded callback, which replaces
            // this one.
            mMap.setOnMapLoadedCallback(() -> {
                Log.e("MTHO", "CALL");
                callMethod();
            });
        });

        // isPick true makes a confirmed dialog hide the pick button, show complete and call
        // pickOrder.
        btnPickOrder.setOnClickListener(v -> showDialog(getResources().getString(R.string.are_u_sure_pick) + " ", getResources().getString(R.string.order_picked) + " !", true));

        btnCompleteOrder.setOnClickListener(v -> {
            String COMPLETE = getResources().getString(R.string.complete_order) + " !";
            // Online and SPENN payments need no cash, so the message shows 0. Otherwise it shows
            // Grand_Total_Tax; for example, Payment_Type "Cash" with a total of "250" reads as the
            // currency letter followed by 250. trackUtils is set, because this button becomes
            // visible only from a poll.
            String CashToCollect = trackUtils.Payment_Type.equals("Online") || trackUtils.Payment_Type.equals("SPENN") ? "0" : trackUtils.Grand_Total_Tax;
            showDialog(getResources().getString(R.string.are_u_del_order) + " " + getResources().getString(R.string.you_need_collect) + " " + trackUtils.Currency_Letter + " " + CashToCollect + " " + getResources().getString(R.string.from_cust) + ".", COMPLETE, false);
        });

    }

    private void showDialog(String MSG, String TITLE, final boolean isPick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TITLE).setMessage(MSG).setCancelable(true);
        builder.setNegativeButton(
                "No",
                (dialog, id) -> dialog.dismiss());

        // Either choice first stops polling, so a poll answer cannot reshow buttons while the
        // request is in flight. pickOrder restarts polling on success, while completeOrder leaves
        // the screen.
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    dialog.dismiss();
                    if (isPick) {
                        btnPickOrder.setVisibility(View.GONE);
                        btnCompleteOrder.setVisibility(View.VISIBLE);

                        // we need to stop calling order api(existing).
                        if (runnable != null) {
                            callbackHandler.removeCallbacks(runnable);
                        }

                        pickOrder();
                    } else {
                        btnPickOrder.setVisibility(View.GONE);
                        btnCompleteOrder.setVisibility(View.GONE);

                        // we need to stop calling order api(existing).
                        if (runnable != null) {
                            callbackHandler.removeCallbacks(runnable);
                        }

                        completeOrder();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // Connects the location client and checks that GPS is enabled.
    private synchronized void buildGoogleApiClient() {
        // connect() is asynchronous: location updates start later in onConnected, while gps() runs
        // straight away.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
        gps();
    }

    /**
     * If the GPS provider is off, or the check throws, gps_enabled stays false and the settings
     * flow in enableLoc starts.
     */
    public void gps() {
        boolean gps_enabled = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!gps_enabled) {
            enableLoc();
        }
    }

    /**
     * Asks Play services whether high-accuracy location (30 s interval, 5 s fastest) can be met.
     * setAlwaysShow forces the dialog, and only RESOLUTION_REQUIRED shows the system prompt; every
     * other status code is ignored.
     */
    private void enableLoc() {

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(locationSettingsResult -> {
                final Status status = locationSettingsResult.getStatus();
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(this, REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            });
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // You can now create a LocationRequest.
        LocationRequest mLocationRequest = new LocationRequest();
        // Requests a 100 ms interval at balanced power. Updates go to onLocationChanged, and only
        // when fine location is granted.
        mLocationRequest.setInterval(100).setFastestInterval(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // You can get the user's current location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the coordinates are kept, and no map or UI element changes here.
        location.setProvider(LocationManager.GPS_PROVIDER);
        currentLatLngRider = new LatLng(location.getLatitude(), location.getLongitude());
    }

    private String getAddressFromLatLng(LatLng latlng) {

        String Address = "";

        List<Address> addresses;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        String address = "";
        String city = "";
        String state = "";
        String country = "";
        String zip = "";

        try {
            addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);

            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            switch (maxLines) {
                case 0:
                    address = addresses.get(0).getAddressLine(0);
                    city = addresses.get(0).getLocality();
                    state = addresses.get(0).getAdminArea();
                    country = addresses.get(0).getCountryName();
                    zip = addresses.get(0).getPostalCode();

                    Address = address + ", " + city + ", " + state + ", " + country + "-" + zip;

                    break;
                default:
                    StringBuilder addressMacLine = new StringBuilder();

                    for (int i = 0; i <= maxLines; i++) {
                        addressMacLine.append(addresses.get(0).getAddressLine(i));
                        if (i != addresses.get(0).getMaxAddressLineIndex()) {
                            addressMacLine.append(", ");
                        }
                    }

                    // we got address from here...
                    Address = addressMacLine.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Address;
    }

    /**
     * Delay in milliseconds between order polls, used both for the first scheduled poll and for
     * each repeat.
     */
    int POLL_GAP_MILLIS = 20000;

    /**
     * Fetches once immediately with isFirst true, then every 20 s with isFirst false. The runnable
     * reposts itself after each fetch until someone removes it from callbackHandler.
     */
    public void callMethod() {
        runnable = new Runnable() {
            public void run() {
                getOrder(false);
                callbackHandler.postDelayed(this, POLL_GAP_MILLIS);
            }
        };

        getOrder(true);
        callbackHandler.postDelayed(runnable, POLL_GAP_MILLIS);
    }

    /**
     * Sends the access key, order id and user type to the order endpoint. On Status "1" it redraws
     * the screen from the returned Order; on any other status it shows the message, stops polling
     * and goes back. isFirst also decides whether the route segment starts at the current rider
     * position.
     */
    private void getOrder(boolean isFirst) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Order_Id", Order_Id);
        map.put("User_Type", Login_User_Type);
        new NetworkTask(this, Url.GET_ORDER_RIDE, result -> {
            try {
                Log.e("ORDER", result + "_");

                JSONObject object = new JSONObject(result);
                String Status = object.getString("Status");
                String Message = object.getString("Message");
                if (Status.equals("1")) {

                    JSONObject objOrder = object.getJSONObject("Order");
                    trackUtils = (OrderTrackUtils) JsonParser.parseJson(objOrder, new OrderTrackUtils());

                    tvResName.setText(trackUtils.Restaurant_Name);

                    // An empty Notes string shows the localized "none" after the instructions
                    // label.
                    if (trackUtils.Notes.equals("")) {
                        tvNotes.setText(getResources().getString(R.string.food_ins) + " " + getResources().getString(R.string.none));
                    } else {
                        tvNotes.setText(getResources().getString(R.string.food_ins) + " " + trackUtils.Notes);
                    }

                    // Each coordinate pair is parsed on its own, so a bad restaurant value does
                    // not stop the customer or rider values from updating.
                    try {
                        resLatLng = new LatLng(Double.parseDouble(trackUtils.Latitude), Double.parseDouble(trackUtils.Longitude));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        custLatLng = new LatLng(Double.parseDouble(trackUtils.User_Latitude), Double.parseDouble(trackUtils.User_Longitude));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        driverLatLng = new LatLng(Double.parseDouble(trackUtils.R_Latitude), Double.parseDouble(trackUtils.R_Longitude));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The customer view reacts to exactly three statuses. Any other status leaves
                    // the map as it was and changes only the restaurant name and notes.
                    if (Login_User_Type.equals("Customer")) {

                        // Before a rider is assigned: both pins are shown, the camera zooms to the
                        // restaurant at level 15, and the restaurant-to-customer route is passed
                        // to DrawRouteMap.
                        if (trackUtils.Order_Status.equals("Vendor_Accepted")) {
                            addMarker(custLatLng, false, "Customer Location");
                            addMarker(resLatLng, true, "Restaurant Location");
                            zoom(resLatLng);
                            try {
                                new DrawRouteMap(this, mMap, resLatLng, custLatLng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            tvStatus.setText(getResources().getString(R.string.accept_res));
                            tvRiderInfo.setText(getResources().getString(R.string.food_preparing));
                            layoutCallRider.setVisibility(View.GONE);
                        }

                        // Rider assigned: the car marker sits at the polled rider position, and
                        // the camera centres there at zoom 15.
                        if (trackUtils.Order_Status.equals("Rider_Accept")) {
                            addMarker(custLatLng, false, "Customer Location");
                            addMarker(resLatLng, true, "Restaurant Location");

                            addCarMarker(driverLatLng);
                            zoom(driverLatLng);

                            try {
                                ArrayList<LatLng> latLngList = new ArrayList<>();
                                latLngList.add(driverLatLng);
                                new DrawRouteMap(this, mMap, resLatLng, custLatLng, Color.RED, latLngList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            tvStatus.setText(getResources().getString(R.string.accept_rider));
                            tvRiderInfo.setText(getResources().getString(R.string.food_preparing_w) + " " + trackUtils.Rider_Name + " " + getResources().getString(R.string.has_picked));
                            layoutCallRider.setVisibility(View.GONE);

                        }

                        // Picked up: gestures are locked and a route segment is requested. On the
                        // first poll, previous and current positions are equal; later, a rider
                        // moving from A to B between polls produces an A-to-B route that the car
                        // animates.
                        if (trackUtils.Order_Status.equals("Picked_Rider")) {
                            setGMap();

                            tvStatus.setText(getResources().getString(R.string.order_picked_by_rider));
                            tvRiderInfo.setText(trackUtils.Rider_Name.trim() + " " + getResources().getString(R.string.rider_pick_order_on));

                            if (isFirst)
                                prevDriverLatLng = driverLatLng;
                            getLatLngList(prevDriverLatLng, driverLatLng);

                            layoutCallRider.setVisibility(View.GONE);
                        }

                        // The number is read when the view is clicked, from the trackUtils in
                        // place at that moment. The layout is hidden in each of the three customer
                        // statuses above.
                        layoutCallRider.setOnClickListener(view -> normalCall(trackUtils.R_Mobile_Number));

                    } else {


                        // Rider view: Rider_Accept means heading to the restaurant, with the pick
                        // button shown. Every other status is treated as heading to the customer,
                        // with the complete button shown.
                        if (trackUtils.Order_Status.equals("Rider_Accept")) {
                            setGMap();

                            tvRiderInfo.setText(getResources().getString(R.string.order_go_at_res) + " " + trackUtils.UserName + " " + getString(R.string.is_wait));
                            tvStatus.setText(getResources().getString(R.string.food_done_at_res));
                            btnCompleteOrder.setVisibility(View.GONE);
                            btnPickOrder.setVisibility(View.VISIBLE);

                            if (isFirst)
                                prevDriverLatLng = driverLatLng;
                            getLatLngList(prevDriverLatLng, driverLatLng);

                            layoutCallRider.setVisibility(View.VISIBLE);

                            // The external-map icon opens directions from the rider's polled
                            // position to the restaurant.
                            new DrawRouteMap(this, mMap, driverLatLng, resLatLng);
                            ivMap.setOnClickListener(view -> openMap(driverLatLng, resLatLng));
                        } else {

                            setGMap();

                            tvRiderInfo.setText(getResources().getString(R.string.plz_reach_cust) + " " + trackUtils.UserName + " " + getResources().getString(R.string.cust_wait));
                            tvStatus.setText(getResources().getString(R.string.cust_wait));
                            btnCompleteOrder.setVisibility(View.VISIBLE);
                            btnPickOrder.setVisibility(View.GONE);

                            if (isFirst)
                                prevDriverLatLng = driverLatLng;
                            getLatLngList(prevDriverLatLng, driverLatLng);

                            layoutCallRider.setVisibility(View.VISIBLE);
                            // Same as the restaurant leg, but towards the customer, and the call
                            // button dials the customer.
                            new DrawRouteMap(this, mMap, driverLatLng, custLatLng);
                            ivMap.setOnClickListener(view -> openMap(driverLatLng, custLatLng));
                        }

                        layoutCallRider.setOnClickListener(view -> normalCall(trackUtils.User_Mobile_No));
                    }
                    // Both user types can call the restaurant number from the latest poll.
                    layoutCall.setOnClickListener(view -> {
                        normalCall(trackUtils.Restaurant_Mobile);
                    });
                } else {
                    // A failed status ends tracking: the server message is shown, the pending poll
                    // is removed and the screen closes.
                    Toast.makeText(this, Message, Toast.LENGTH_LONG).show();
                    if (runnable != null) {
                        callbackHandler.removeCallbacks(runnable);
                    }

                    onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, map, isFirst);
    }

    /**
     * Uses the driverMarker slot with the generic marker icon, so it replaces the car if one is
     * shown.
     */
    private void addMarker(LatLng latLng) {
        if (driverMarker != null) {
            driverMarker.remove();
        }

        driverMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .title("Customer Location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));

        // Recentres on the point but keeps the current zoom level.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(mMap.getCameraPosition().zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Replaces whatever occupies driverMarker with the car icon and recentres at the current zoom.
     */
    private void addCarMarker(LatLng latLng) {

        if (driverMarker != null) {
            driverMarker.remove();
        }

        driverMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .title("Rider Location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_car_small)));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(mMap.getCameraPosition().zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Always zooms to level 15, whatever the current zoom.
     */
    private void zoom(LatLng latlng) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng).zoom(15f).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * A null point, from a failed coordinate parse, adds nothing. The pickup pin always uses the
     * title "Restaurant Location" whatever title is passed, while the drop pin uses the given
     * title.
     */
    public void addMarker(LatLng latLng, boolean isPick, String title) {
        if (latLng != null) {
            if (isPick) {
                if (pickMarker != null) {
                    pickMarker.remove();
                }

                pickMarker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .draggable(false)
                        .title("Restaurant Location")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_marker)));
            } else {
                if (dropMarker != null) {
                    dropMarker.remove();
                }

                dropMarker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .draggable(false)
                        .title(title)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_marker)));
            }
        }
    }

    /**
     * Goes ahead only when PermissionCheck for "CALL" passes. ACTION_DIAL opens the dialer with
     * the number filled in rather than placing the call, and an empty number shows a toast
     * instead.
     */
    public void normalCall(String numberValue) {
        PermissionCheck permissionCheck = new PermissionCheck(this, "CALL");
        if (permissionCheck.checkPermission()) {
            if (numberValue.equals("")) {
                Toast.makeText(this, "Mobile number not available", Toast.LENGTH_LONG).show();
            } else {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + numberValue));
                try {
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Please provide permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Everything started by this screen is stopped: the poll, pending car steps, the receiver
        // registered in onCreate, and location updates. Updates are removed only while the client
        // is connected.
        super.onDestroy();
        // we need to stop calling order api if exist, and the car steps, the location client and
        // its updates go with the screen too.
        if (runnable != null) {
            callbackHandler.removeCallbacks(runnable);
        }
        if (carHandler != null) carHandler.removeCallbacks(moveCarRunnable);
        unregisterReceiver(fcmReceiver);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Expects "Type" and "msg" extras and acts only for customers; rider sessions ignore every
     * push.
     */
    BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            String Type = extras.getString("Type");
            String MSG = extras.getString("msg");

            // either rider or customer...
            if (Login_User_Type.equals("Customer")) {
                // Accept and pickup pushes remove the pending poll and restart polling with
                // isFirst true. The screen therefore refreshes at once, and the route segment
                // restarts from the current rider position.
                if (Type.equals("Request_Accept")) {
                    Toast.makeText(TrackActivity1.this, MSG, Toast.LENGTH_LONG).show();
                    if (runnable != null) {
                        callbackHandler.removeCallbacks(runnable);
                    }

                    callMethod();
                }
                if (Type.equals("Picked_Order")) {
                    Toast.makeText(TrackActivity1.this, MSG, Toast.LENGTH_LONG).show();
                    if (runnable != null) {
                        callbackHandler.removeCallbacks(runnable);
                    }

                    callMethod();
                }
                // A vendor cancellation goes to HomeActivity with the task cleared, so Back cannot
                // return to this order.
                if (Type.equals("Order_Cancel_Vendor")) {
                    Toast.makeText(TrackActivity1.this, MSG, Toast.LENGTH_LONG).show();
                    if (runnable != null) {
                        callbackHandler.removeCallbacks(runnable);
                    }
                    Intent intent1 = new Intent(TrackActivity1.this, HomeActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }

                // Delivery opens RateActivity with the names from the latest poll; if no poll has
                // succeeded yet, trackUtils is still null here.
                if (Type.equals("Delivered_Order")) {
                    if (runnable != null) {
                        callbackHandler.removeCallbacks(runnable);
                    }
                    Intent intent1 = new Intent(TrackActivity1.this, RateActivity.class);
                    intent1.putExtra("Order_Id", Order_Id);
                    intent1.putExtra("Restaurant_Name", trackUtils.Restaurant_Name);
                    intent1.putExtra("Rider_Name", trackUtils.Rider_Name);
                    intent1.putExtra("From", "Track");

                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }
            }
        }
    };

    /**
     * Marks the order picked for the stored rider id. On Status "1", polling restarts and the next
     * poll shows the customer leg. On any other status, only the toast appears and polling stays
     * stopped.
     */
    private void pickOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Order_Id", Order_Id);
        map.put("Rider_Id", new SharedPrefs(this).getRIDER_ID());
        new NetworkTask(this, Url.PICKED_ORDER, result -> {
            try {
                JSONObject object = new JSONObject(result);
                String Status = object.getString("Status");
                Toast.makeText(this, object.getString("Message"), Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    callMethod();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }

    /**
     * Rider coordinates are added only when a fused fix exists. On success the rider returns to
     * RiderMainActivity with the task cleared.
     */
    private void completeOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Accesskey", Url.ACCESSKEY);
        map.put("Order_Id", Order_Id);
        map.put("Rider_Id", new SharedPrefs(this).getRIDER_ID());

        if (currentLatLngRider != null) {
            map.put("Rider_Latitude", String.valueOf(currentLatLngRider.latitude));
            map.put("Rider_Longitude", String.valueOf(currentLatLngRider.longitude));
        }
        new NetworkTask(this, Url.COMPLETE_ORDER, result -> {
            try {
                JSONObject object = new JSONObject(result);
                String Status = object.getString("Status");
                Toast.makeText(this, object.getString("Message"), Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    Intent intent = new Intent(this, RiderMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }


    // Rate pop up code...

    private void showRatePopup() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.popup_rate, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(dialogLayout);

        View tvSkip = dialogLayout.findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        });

        TextView tvResName = dialogLayout.findViewById(R.id.tvResName);

        CustomRatingBar cbRestaurant = dialogLayout.findViewById(R.id.customRatingRes);
        EditText edtRComments = dialogLayout.findViewById(R.id.edtRComments);

        TextView tvRiderName = dialogLayout.findViewById(R.id.tvRiderName);
        CustomRatingBar cbRider = dialogLayout.findViewById(R.id.customRatingRider);
        EditText edtRiderComments = dialogLayout.findViewById(R.id.edtRiderComments);

        dialogLayout.findViewById(R.id.tvSubmitRate).setOnClickListener(view -> {

            String edtRCommentsStr = edtRComments.getText().toString().trim();
            String cbRestaurantScore = String.valueOf(cbRestaurant.getScore());
            String edtRiderCommentStr = edtRiderComments.getText().toString().trim();
            String cbRiderStr = String.valueOf(cbRider.getScore());

            HashMap<String, String> map = new HashMap<>();
            map.put("Accesskey", Url.ACCESSKEY);
            map.put("User_Id", new SharedPrefs(this).getUserId());
            map.put("Order_Id", Order_Id);
            map.put("Vendor_Star", cbRestaurantScore);
            map.put("Vendor_Comment", edtRCommentsStr);
            map.put("Rider_Star", cbRiderStr);
            map.put("Rider_Comment", edtRiderCommentStr);

            submitRate(map, dialog);
        });

        if (trackUtils != null) {
            tvResName.setText(trackUtils.Restaurant_Name);
            tvRiderName.setText(trackUtils.Rider_Name);
        }

        dialog.show();
    }

    /**
     * On Status "1" the popup is dismissed and the user goes home. On any other status the dialog
     * stays open after the toast, so the user can submit again.
     */
    private void submitRate(HashMap<String, String> map, final Dialog dialog) {
        new NetworkTask(this, Url.ADD_RATE, result -> {
            try {
                JSONObject object = new JSONObject(result);
                String Status = object.getString("Status");
                Toast.makeText(this, object.getString("Message"), Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {

                    dialog.dismiss();
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }


    // Animation related

    private void getLatLngList(LatLng fromLatLng, LatLng toLatLng) {
        // Callers pass the previous and the current rider position. Storing the current one here
        // means the next 20 s poll routes from this point to the newer one, so the car follows
        // one segment per poll.
        prevDriverLatLng = toLatLng;
        // The route download runs in DownloadTask, and the result reaches the map only after
        // ParserTask finishes.
        String url = getDirectionsUrl(fromLatLng, toLatLng);
        DownloadTask downloadTask = new DownloadTask();
        // Start downloading json data from Google Directions API
        downloadTask.execute(url);
    }

    /**
     * Builds a Directions request from plain coordinates: origin (1.5, 2.5) becomes
     * "origin=1.5,2.5", and the destination follows the same pattern. The API key comes from a
     * string resource.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&key=" + getString(R.string.google_maps_key);
        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + "json" + "?" + parameters;
        Log.e("Route UrL", url);

        return url;
    }

    /**
     * Reads the whole response and joins the lines with no separator. Any failure is logged and an
     * empty string is returned; ParserTask then fails to parse it, returns null, and no route is
     * drawn.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exceptiondownloading", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * The download runs off the main thread. onPostExecute then chains ParserTask, so parsing also
     * stays off the main thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Invokes the thread for parsing the JSON data
            ParserTask parserTask = new ParserTask();
            // Start parsing the data
            parserTask.execute(result);
        }
    }

    /**
     * Turns the Directions JSON into routes, where each route is a list of point maps with "lat",
     * "lng" and "instructions" keys. onPostExecute flattens these into polyLineList and instruct,
     * then starts the car.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                Log.e("JsonObject", jObject.toString());
                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // A null or empty result leaves the previous polyLineList in place, and the car keeps
            // its position.
            if (result != null && result.size() > 0) {

                // Traversing through all the routes

                polyLineList = new ArrayList<>();
                instruct = new ArrayList<>();
                // Points of every returned route are appended in order into one list, so a second
                // route's points follow the first route's.
                for (int i = 0; i < result.size(); i++) {

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {

                        HashMap<String, String> point = path.get(j);

                        // Fetching lat & long
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        String turn = point.get("instructions");

                        LatLng position = new LatLng(lat, lng);

                        // Add points to list
                        polyLineList.add(position);

                        // Add directions
                        instruct.add(turn);
                    }
                }
                // staticPolyLine needs at least one point, because it reads point 0 and
                // LatLngBounds.Builder.build throws when nothing was included.
                if (polyLineList != null && polyLineList.size() > 0) {
                    staticPolyLine();
                }
            }
        }
    }

    /**
     * Opens the order details screen for this order in read-only mode, with the accept/reject
     * actions turned off and the restaurant section shown.
     */
    public void onDetailsClick(View view) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("Is_Accept_Reject", false);
        intent.putExtra("Order_Id", Order_Id);
        intent.putExtra("Is_Rated", "1");
        intent.putExtra("Is_Show_Res", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Locks every map gesture so the user cannot pan away from the animated route. A new carHandler
     * is made on each call, and startCarAnimation and the car steps post to it.
     */
    private void setGMap() {
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);

        carHandler = new Handler();
    }

    /**
     * Clears every marker and shape from the map and re-adds the pins for the current leg. It then
     * fits the camera to the route and restarts the car at the route's first point.
     */
    void staticPolyLine() {
        mMap.clear();

        // A customer only reaches this from Picked_Rider, so both pins are re-added. A rider in
        // Rider_Accept sees only the restaurant pin.
        if (Login_User_Type.equals("Customer")) {

            if (!trackUtils.Order_Status.equals("Rider_Accept")) {
                addMarker(resLatLng, true, "Restaurant Location");
                addMarker(custLatLng, false, "Customer Location");
            }
        } else {
            if (trackUtils.Order_Status.equals("Rider_Accept")) {
                addMarker(resLatLng, true, "Restaurant Location");
            } else {
                // The customer pin goes in its own slot: the car that startCarAnimation puts in
                // driverMarker below must not replace it.
                addMarker(custLatLng, false, "Customer Location");
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polyLineList.size(); i++)
            builder.include(polyLineList.get(i));

        LatLngBounds bounds = builder.build();
        // newLatLngBounds with padding needs the map to have been laid out, so the 12 px padded
        // fit waits for the loaded callback.
        mMap.setOnMapLoadedCallback(() -> {
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 12);
            mMap.moveCamera(mCameraUpdate);
        });

        startCarAnimation(polyLineList.get(0).latitude, polyLineList.get(0).longitude);

    }

    /**
     * Replaces the car marker with a flat marker at the route's first point. It resets the cursor
     * so the first step heads to point 1, and starts stepping 600 ms later. carHandler must already
     * exist, which setGMap guarantees because it runs before each route fetch.
     */
    private void startCarAnimation(Double lat, Double lng) {

        LatLng latLng = new LatLng(lat, lng);
        if (driverMarker != null) {
            driverMarker.remove();
        }
        this.index = -1;
        this.next = 1;

        // A flat marker lies against the map surface, so any rotation that CarMoveAnim applies
        // stays relative to the map.
        driverMarker = mMap.addMarker(new MarkerOptions().position(latLng).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.new_car_small)));
        carHandler.postDelayed(moveCarRunnable, 600);
    }

    /**
     * moveCarRunnable is always set, so this only removes a queued step from carHandler.
     */
    private void stopRepeatingTask() {
        if (moveCarRunnable != null) {
            carHandler.removeCallbacks(moveCarRunnable);
        }
    }

    /**
     * With no destination, it shows a single point as "q=loc:lat,lng". Otherwise it asks for
     * directions; source (10.0, 20.0) and destination (11.0, 21.0) give
     * "saddr=10.0,20.0&daddr=11.0,21.0". If no app can handle the intent, a toast is shown.
     */
    private void openMap(LatLng sourceLatLng, LatLng destinationLatLng) {
        if (destinationLatLng == null) {
            try {
                String url = "http://maps.google.com/maps?q=loc:" + sourceLatLng.latitude + "," + sourceLatLng.longitude;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Google map app not installed", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                String url = "http://maps.google.com/maps?saddr=" + sourceLatLng.latitude + "," + sourceLatLng.longitude + "&daddr=" + destinationLatLng.latitude + "," + destinationLatLng.longitude;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Google map app not installed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
