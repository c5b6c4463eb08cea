/*
 * Shows the live state of one delivery order on a map, for either a customer or a rider, as chosen
 * by the stored user type. Once the map has loaded, callMethod starts a poll chain on
 * callbackHandler that fetches the order, stores it in trackUtils and redraws the restaurant,
 * customer and car markers, the status texts and the rider buttons. Rider actions (pick, complete)
 * stop the chain before their request: pickOrder restarts it, and a successful completeOrder
 * leaves for the rider home screen. Push broadcasts received by fcmReceiver let a customer restart
 * the chain or leave the screen, and onDestroy stops the chain, the car steps, the receiver and
 * location updates. Routes are drawn and animated through a separate chain: downloadUrl(LatLng,
 * LatLng), DownloadTask, ParserTask, staticPolyLine, startCarAnimation and then polyStepTask,
 * which needs setGMap to have created carHandler first.
 */
package com.zenrito.androidapp.Activities;

import android.Manifest;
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
 * The activity is its own connection callback and location listener, so the fused location client,
 * once connected, feeds rider positions into currentLatLngRider through onLocationChanged.
 */
public class TrackActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    ImageView ivBack, ivMap;
    /**
     * Order_Id comes from the launching intent and is sent with every request. Login_User_Type is
     * compared with "Customer" throughout, and any other value gets the rider view.
     */
    String Order_Id, Login_User_Type;
    TextView tvResName, tvRiderInfo, tvStatus, tvNotes;
    LinearLayout layoutCall, layoutCallRider;
    SupportMapFragment mapFragment;
    GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;
    List<String> instruct;
    /**
     * Request code handed to startResolutionForResult when the location settings dialog is shown.
     */
    private final int REQUEST_LOCATION = 10001;

    /**
     * Holds the poll runnable built by the latest callMethod call. It stays null until the map
     * first loads, which is why every removal checks it for null.
     */
    Runnable runnable;
    Button btnPickOrder, btnCompleteOrder;
    /**
     * Replaced by each poll that returns Status "1" and null before the first one. Click listeners
     * and the receiver read it when they fire, not when they were set.
     */
    OrderTrackUtils trackUtils;
    /**
     * resLatLng, custLatLng and driverLatLng are re-parsed on each successful poll and keep their
     * old value, or null, when a parse fails. prevDriverLatLng is only written on full refreshes
     * and by getLatLngList. currentLatLngRider comes from the fused location client.
     */
    LatLng custLatLng, driverLatLng, resLatLng, prevDriverLatLng, currentLatLngRider;
    /**
     * One marker per slot. Each add method removes the old marker in its slot first, so the map
     * shows at most one pick, one drop and one marker held in driverMarker.
     */
    Marker dropMarker, pickMarker, driverMarker;

    /**
     * Ticks since the last callMethod call. It is reset to 0 there and reaches 10 at most before
     * the chain restarts.
     */
    int calledCount = 0;
    /**
     * 20 seconds between polls, also used as the first delay after callMethod.
     */
    int POLL_GAP_MILLIS = 20 * 1000;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, the main
     * thread, so polls and the view updates they make run on the UI thread.
     */
    final Handler callbackHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        Order_Id = getIntent().getStringExtra("Order_Id");
        Login_User_Type = new SharedPrefs(TrackActivity.this).getUserTYPE();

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

        // Both rider buttons start hidden. The first poll shows the one that the order status
        // calls for.
        btnPickOrder.setVisibility(View.GONE);
        btnCompleteOrder.setVisibility(View.GONE);

        // Customers never get the pick or complete buttons or the external map icon. Only the
        // rider view shows ivMap.
        if (Login_User_Type.equals("Customer")) {
            btnPickOrder.setVisibility(View.GONE);
            btnCompleteOrder.setVisibility(View.GONE);
            ivMap.setVisibility(View.GONE);
        } else {
            ivMap.setVisibility(View.VISIBLE);
        }

        ivBack.setOnClickListener(v -> onBackPressed());
        // Registered once: pushes reach the screen for as long as it polls, paused or not
        registerReceiver(fcmReceiver, new IntentFilter("messageBrodCast"));

        // Everything that uses mMap must run after this callback. Polling is therefore started
        // from inside it rather than directly in onCreate.
        mapFragment.getMapAsync(googleMap -> {

            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setMaxZoomPreference(100);

            // From Android M on, the location client is only built if fine location was already
            // granted, because this activity never asks for it. Below M the permission is granted
            // at install, so the client is always built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(TrackActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                }
            } else {
                buildGoogleApiClient();
            }
            // Starts polling once the tiles are drawn. staticPolyLine later replaces this callback
            // with a camera fit of its own.
            mMap.setOnMapLoadedCallback(() -> {
                Log.e("MTHO", "CALL");
                callMethod();
            });
        });

        btnPickOrder.setOnClickListener(v -> {

            String msg = getResources().getString(R.string.are_u_sure_pick) + " ";
            String title = getResources().getString(R.string.order_picked) + " !";
            showDialog(msg, title, true);
        });

        btnCompleteOrder.setOnClickListener(v -> {

            String title = getResources().getString(R.string.complete_order) + " !";

            String msg;
            // The amount the rider must collect is Grand_Total_Tax, unless Payment_Status is
            // "Completed". For example, with a total of "250" and status "Pending" the message
            // names 250, and after payment it names 0.
            String price = trackUtils.Grand_Total_Tax;

            if (trackUtils.Payment_Status.equals("Completed")) {
                price = "0";
            }

            msg = getResources().getString(R.string.are_u_del_order) + " " +
                    getResources().getString(R.string.you_need_collect) + " " + trackUtils.Currency_Letter + " " + price + " " +
                    getResources().getString(R.string.from_cust) + ".";


            // Online and SPENN orders get a plain yes/no dialog that completes with an empty
            // payment type. Every other payment type gets the popup that asks whether payment was
            // COD or Mobile.
            if (trackUtils.Payment_Type.equals("Online") || trackUtils.Payment_Type.equals("SPENN")) {
                showDialog(msg, title, false);
            } else {
                showCompletePopup(msg);
            }
        });
    }

    /**
     * The popup cannot be cancelled by tapping outside or pressing back. Only the close icon,
     * which leaves polling running, and the two payment buttons dismiss it. Each payment button
     * hides both rider buttons, stops polling and passes its label to completeOrder, which does
     * not restart polling.
     */
    private void showCompletePopup(String msg) {
        LayoutInflater inflater = (LayoutInflater) TrackActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_complete_order, null);
        final Dialog dialog = new Dialog(TrackActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        layout.findViewById(R.id.ivClose).setOnClickListener(v -> {
            dialog.dismiss();
        });

        layout.findViewById(R.id.btnCompleteCOD).setOnClickListener(v -> {
            dialog.dismiss();
            btnPickOrder.setVisibility(View.GONE);
            btnCompleteOrder.setVisibility(View.GONE);
            if (runnable != null) callbackHandler.removeCallbacks(runnable);
            // "COD" is sent as Payment_Type in the completion request.
            completeOrder("COD");
        });

        layout.findViewById(R.id.btnCompleteMobile).setOnClickListener(v -> {
            dialog.dismiss();
            btnPickOrder.setVisibility(View.GONE);
            btnCompleteOrder.setVisibility(View.GONE);
            if (runnable != null) callbackHandler.removeCallbacks(runnable);
            // "Mobile" is sent as Payment_Type in the completion request.
            completeOrder("Mobile");
        });

        TextView tvMsg = layout.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        dialog.show();
    }

    /**
     * isAcc true takes the pick path and false the completion path with an empty payment type. The
     * dialog can be cancelled, and "No" only dismisses it, so polling continues.
     */
    private void showDialog(String message, String title, boolean isAcc) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TrackActivity.this);
        alertDialog.setTitle(title).setMessage(message)
                .setCancelable(true)
                .setNegativeButton("No", (dialog, id) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("Yes", (dialog, id) -> {

                    dialog.dismiss();

                    if (isAcc) {
                        btnPickOrder.setVisibility(View.GONE);
                        // The complete button is shown right away. The poll that pickOrder
                        // restarts then sets the buttons from the server's status.
                        btnCompleteOrder.setVisibility(View.VISIBLE);
                        // Polling is stopped while the pick request runs; pickOrder restarts it
                        // when the answer comes.
                        if (runnable != null) callbackHandler.removeCallbacks(runnable);
                        pickOrder();
                    } else {
                        btnPickOrder.setVisibility(View.GONE);
                        btnCompleteOrder.setVisibility(View.GONE);
                        if (runnable != null) callbackHandler.removeCallbacks(runnable);
                        completeOrder("");
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * connect() only starts connecting, and onConnected fires later. gps() runs at once, without
     * waiting for the connection.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(TrackActivity.this)
                .addConnectionCallbacks(TrackActivity.this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        gps();
    }

    /**
     * Reads whether the GPS provider is on. If the check throws, enabled stays false, so the
     * settings prompt is tried in that case too.
     */
    public void gps() {

        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean enabled = false;
        try {
            enabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!enabled) {
            enableLoc();
        }
    }

    private void enableLoc() {

        // No client exists when fine location was not granted on Android M or later, so there is
        // nothing to check settings with.
        if (mGoogleApiClient == null) {
            return;
        }

        mGoogleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // These intervals only describe the request checked against the device settings. The
        // updates actually delivered are set up in onConnected.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(locationSettingsResult -> {

            final Status status = locationSettingsResult.getStatus();
            // Only RESOLUTION_REQUIRED leads to any action. Success and settings that cannot be
            // changed are left as they are.
            switch (status.getStatusCode()) {

                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Ask the user to turn on location settings.
                    try {
                        // Opens the system dialog that lets the user switch location on. If
                        // sending fails, no prompt appears and nothing else happens.
                        status.startResolutionForResult(TrackActivity.this, REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                    break;
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for updates every 100 ms at balanced power. The permission check is required by the
        // API, and without the permission no positions arrive and currentLatLngRider stays null.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100).setFastestInterval(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(TrackActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only latitude and longitude are kept. completeOrder sends them as the rider's position
        // if any arrived.
        location.setProvider(LocationManager.GPS_PROVIDER);
        currentLatLngRider = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    private String getAddressFromLatLng(LatLng latLng) {

        String strReturnedAddress;
        try {
            Geocoder geocoder = new Geocoder(TrackActivity.this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            int MaxID = addresses.get(0).getMaxAddressLineIndex();
            if (MaxID == 0) {
                strReturnedAddress = addresses.get(0).getAddressLine(0) + ", "
                        + addresses.get(0).getLocality() + ", " + addresses.get(0).getAdminArea() + ", "
                        + addresses.get(0).getCountryName() + "-" + addresses.get(0).getPostalCode();
            } else {
                StringBuilder strReturnedAddressBuider = new StringBuilder();
                for (int i = 0; i <= MaxID; i++) {
                    strReturnedAddressBuider.append(addresses.get(0).getAddressLine(i));
                    if (i != addresses.get(0).getMaxAddressLineIndex()) {
                        strReturnedAddressBuider.append(", ");
                    }
                }
                strReturnedAddress = strReturnedAddressBuider.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            strReturnedAddress = "";
        }
        return strReturnedAddress;
    }

    public void callMethod() {

        // The poll chain re-fetches the order every POLL_GAP_MILLIS. On the tenth tick it
        // runs its own getOrder(false) and then calls callMethod, which resets calledCount and
        // fires a getOrder(true) at once. With 20000 ms between ticks, that full refresh comes
        // about every 200 seconds.
        runnable = new Runnable() {
            @Override
            public void run() {
                // getOrder(false) is the quiet poll. The same flag reaches NetworkTask and
                // controls whether prevDriverLatLng is updated.
                calledCount++;
                getOrder(false);
                if (calledCount == 10) {
                    if (runnable != null) callbackHandler.removeCallbacks(runnable);
                    callMethod();
                } else {
                    // Reposts this same object, so removing the runnable field always removes the
                    // pending tick.
                    callbackHandler.postDelayed(this, POLL_GAP_MILLIS);
                }
            }
        };

        // Reset before the immediate full fetch, so the new chain counts ten ticks from this call.
        calledCount = 0;
        getOrder(true);

        // Callers must remove the previous runnable before calling this, or both the old and the
        // new chain keep posting. Every caller shown does so, except the first call made when the
        // map loads, when runnable is still null.
        callbackHandler.postDelayed(runnable, POLL_GAP_MILLIS);
    }

    /**
     * Posts the order id and user type. On Status "1" the reply redraws the screen for that user
     * type and status. On any other status the poller is stopped and the screen is left. A JSON
     * exception is only printed, and the screen keeps its last state.
     */
    private void getOrder(boolean isAllGone) {

        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", Order_Id);
        params.put("User_Type", Login_User_Type);

        new NetworkTask(this, Url.GET_ORDER_RIDE, response -> {
            try {

                Log.e("ORDER", response + "_");
                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");
                if (Status.equals("1")) {

                    JSONObject objOrder = jsonObject.getJSONObject("Order");
                    // The parsed order replaces trackUtils as a whole, so later listeners see only
                    // the newest poll.
                    trackUtils = (OrderTrackUtils) JsonParser.parseJson(objOrder, new OrderTrackUtils());

                    tvResName.setText(trackUtils.Restaurant_Name);

                    if (trackUtils.Notes.equals(""))
                        tvNotes.setText(getResources().getString(R.string.food_ins) + " " + getResources().getString(R.string.none));
                    else
                        tvNotes.setText(getResources().getString(R.string.food_ins) + " " + trackUtils.Notes);

                    // Each coordinate pair is parsed on its own. For example, an empty rider
                    // latitude leaves driverLatLng as it was on the last poll, and null if it was
                    // never set.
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

                    // The customer view handles three statuses with separate ifs. Any other status
                    // leaves the markers and texts as they were.
                    if (Login_User_Type.equals("Customer")) {

                        if (trackUtils.Order_Status.equals("Vendor_Accepted")) {

                            if (custLatLng != null)
                                addMarker(custLatLng, false, "Your Location");
                            addMarker(resLatLng, true, "Restaurant Location");

                            // While the kitchen prepares the food no rider is shown, so any car
                            // marker left from earlier is taken off.
                            if (driverMarker != null) driverMarker.remove();

                            zoom(resLatLng);

                            tvStatus.setText(getResources().getString(R.string.accept_res));
                            tvRiderInfo.setText(getResources().getString(R.string.food_preparing));

                            layoutCallRider.setVisibility(View.GONE);
                        }

                        if (trackUtils.Order_Status.equals("Rider_Accept")) {

                            if (custLatLng != null)
                                addMarker(custLatLng, false, "Your Location");

                            addMarker(resLatLng, true, "Restaurant Location");
                            addCarMarker(driverLatLng, "Rider Location");
                            zoom(driverLatLng);

                            tvStatus.setText(getResources().getString(R.string.accept_rider));
                            tvRiderInfo.setText(getResources().getString(R.string.food_preparing_w) + " "
                                    + trackUtils.Rider_Name + " " + getResources().getString(R.string.has_picked));

                            layoutCallRider.setVisibility(View.GONE);
                        }

                        if (trackUtils.Order_Status.equals("Picked_Rider")) {

                            addMarker(resLatLng, true, "Restaurant Location");
                            if (custLatLng != null)
                                addMarker(custLatLng, false, "Your Location");

                            addCarMarker(driverLatLng, "Rider Location");
                            zoom(driverLatLng);

                            tvStatus.setText(getResources().getString(R.string.order_picked_by_rider));
                            tvRiderInfo.setText(trackUtils.Rider_Name.trim() + " " + getResources().getString(R.string.rider_pick_order_on));

                            // Only the full refresh that follows a callMethod call records this
                            // position.
                            if (isAllGone) {
                                prevDriverLatLng = driverLatLng;
                            }

                            layoutCallRider.setVisibility(View.GONE);
                        }

                        // layoutCallRider stays hidden in every customer status handled here. The
                        // listener is still set so a click dials the rider's number.
                        layoutCallRider.setOnClickListener(view -> {
                            normalCall(trackUtils.R_Mobile_Number);
                        });

                    } else {

                        // For the rider, Rider_Accept means heading to the restaurant. Every other
                        // status is treated as heading to the customer.
                        if (trackUtils.Order_Status.equals("Rider_Accept")) {

                            // The customer marker is cleared so only the restaurant and the
                            // rider's car appear on the way to pick-up.
                            if (dropMarker != null) dropMarker.remove();

                            addMarker(resLatLng, true, "Restaurant Location");
                            addCarMarker(driverLatLng, "Your Location");
                            zoom(resLatLng);

                            tvRiderInfo.setText(getResources().getString(R.string.order_go_at_res) + " "
                                    + trackUtils.UserName + " " + getString(R.string.is_wait));
                            tvStatus.setText(getResources().getString(R.string.food_done_at_res));
                            btnCompleteOrder.setVisibility(View.GONE);
                            btnPickOrder.setVisibility(View.VISIBLE);

                            if (isAllGone) {
                                prevDriverLatLng = driverLatLng;
                            }

                            layoutCallRider.setVisibility(View.VISIBLE);
                            // The external map gets directions from the rider's last polled
                            // position to the restaurant. Both fields are read at click time.
                            ivMap.setOnClickListener(view -> {
                                openMap(driverLatLng, resLatLng);
                            });
                        } else {

                            // After pick-up the restaurant marker is dropped and only the customer
                            // marker and the car stay.
                            if (pickMarker != null) pickMarker.remove();

                            if (custLatLng != null)
                                addMarker(custLatLng, false, "Customer Location");
                            addCarMarker(driverLatLng, "Your Location");
                            // The camera only moves when the customer position parsed. Otherwise
                            // it stays on the car recentre that addCarMarker made.
                            if (custLatLng != null) zoom(custLatLng);

                            tvRiderInfo.setText(getResources().getString(R.string.plz_reach_cust) + " "
                                    + trackUtils.UserName + " " + getResources().getString(R.string.cust_wait));
                            tvStatus.setText(getResources().getString(R.string.cust_wait));
                            btnCompleteOrder.setVisibility(View.VISIBLE);
                            btnPickOrder.setVisibility(View.GONE);

                            if (isAllGone) {
                                prevDriverLatLng = driverLatLng;
                            }

                            layoutCallRider.setVisibility(View.VISIBLE);
                            ivMap.setOnClickListener(view -> {
                                openMap(driverLatLng, custLatLng);
                            });
                        }
                        // Riders call the customer through this layout.
                        layoutCallRider.setOnClickListener(view -> {
                            normalCall(trackUtils.User_Mobile_No);
                        });
                    }

                    // Both user types can call the restaurant.
                    layoutCall.setOnClickListener(view -> {
                        normalCall(trackUtils.Restaurant_Mobile);
                    });
                } else {
                    // Any status other than "1" shows the server message, stops polling and leaves
                    // the screen.
                    Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();
                    if (runnable != null) callbackHandler.removeCallbacks(runnable);
                    onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, isAllGone);
    }

    /**
     * Puts a marker into the driverMarker slot, not the drop slot, with the generic marker icon
     * and a fixed "Customer Location" title. It then recentres on that point and keeps the current
     * zoom. staticPolyLine uses it for the rider after pick-up.
     */
    private void addMarker(LatLng latLng) {

        if (driverMarker != null) driverMarker.remove();

        driverMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .title("Customer Location")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));

        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
                .zoom(mMap.getCameraPosition().zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Replaces the marker in the driverMarker slot with the car icon and recentres on it at the
     * current zoom level.
     */
    private void addCarMarker(LatLng latLng, String title) {

        // No rider position yet (a rider who has sent none): nothing to draw
        if (latLng == null) return;

        if (driverMarker != null) driverMarker.remove();

        driverMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_car_small)));

        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
                .zoom(mMap.getCameraPosition().zoom).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Fixed zoom 15. Called right after addCarMarker, this camera animation takes over from the
     * recentring one.
     */
    private void zoom(LatLng latLng) {
        if (latLng == null) return;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
                .zoom(15).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * isPick fills the pick slot with the restaurant icon and a fixed title, so title is ignored
     * there. Otherwise it fills the drop slot with the given title. A null position draws nothing
     * and leaves the old marker in place.
     */
    public void addMarker(LatLng latLng, boolean isPick, String title) {

        if (latLng == null) return;

        if (isPick) {

            if (pickMarker != null) pickMarker.remove();
            pickMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(false)
                    .title("Restaurant Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pick_marker)));
        } else {

            if (dropMarker != null) dropMarker.remove();
            dropMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(false)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_marker)));
        }
    }

    /**
     * Only acts when PermissionCheck reports the "CALL" permission. ACTION_DIAL opens the dialer
     * with the number filled in and does not place the call. An empty number shows a toast
     * instead, and a failed launch is caught and reported.
     */
    public void normalCall(String mobileNo) {

        boolean isPermission = new PermissionCheck(TrackActivity.this, "CALL")
                .checkPermission();

        if (isPermission) {

            if (mobileNo.equals("")) {
                Toast.makeText(TrackActivity.this, "Mobile number not available", Toast.LENGTH_LONG).show();
            } else {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobileNo));
                try {
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TrackActivity.this, "Please provide permission", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poller and the car steps so nothing runs after the activity is gone. The
        // receiver registered in onCreate is released here, and so are the location client and its
        // updates.
        if (runnable != null) callbackHandler.removeCallbacks(runnable);
        if (carHandler != null) carHandler.removeCallbacks(polyStepTask);
        unregisterReceiver(fcmReceiver);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Reads the "Type" and "msg" extras. Only the customer view reacts, and a rider's screen
     * ignores every push. Accept and pick pushes restart polling with a full refresh, a vendor
     * cancel goes home, and delivery opens the rating screen. Every branch stops polling first.
     */
    BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            String Type = b.getString("Type");
            String message = b.getString("msg");

            if (Login_User_Type.equals("Customer")) {

                if (Type.equals("Request_Accept")) {
                    Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();
                    if (runnable != null) callbackHandler.removeCallbacks(runnable);
                    callMethod();
                }

                if (Type.equals("Picked_Order")) {
                    Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();
                    if (runnable != null) callbackHandler.removeCallbacks(runnable);
                    callMethod();
                }

                if (Type.equals("Order_Cancel_Vendor")) {
                    Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();
                    if (runnable != null) callbackHandler.removeCallbacks(runnable);
                    Intent i = new Intent(TrackActivity.this, HomeActivity.class);
                    // Clearing the task means back navigation cannot return to this tracking
                    // screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }

                if (Type.equals("Delivered_Order")) {
                    if (runnable != null) callbackHandler.removeCallbacks(runnable);
                    Intent intent1 = new Intent(TrackActivity.this, RateActivity.class);
                    intent1.putExtra("Order_Id", Order_Id);
                    // The names come from the most recent successful poll.
                    // Before any poll came back there are no names to hand on
                    if (trackUtils != null) {
                        intent1.putExtra("Restaurant_Name", trackUtils.Restaurant_Name);
                        intent1.putExtra("Rider_Name", trackUtils.Rider_Name);
                    }
                    intent1.putExtra("From", "Track");
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }
            }
        }
    };

    /**
     * The server message is shown either way. The poller restarts either way, so the next poll
     * shows the complete button after a pick and the pick button again after a failed one.
     */
    private void pickOrder() {

        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", Order_Id);
        // The rider id comes from stored preferences, not from the order.
        params.put("Rider_Id", new SharedPrefs(TrackActivity.this).getRIDER_ID());

        new NetworkTask(this, Url.PICKED_ORDER, response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();

                // The poller restarts whatever the answer, and its next poll shows the button the
                // order's status calls for.
                callMethod();

            } catch (Exception e) {
                e.printStackTrace();
                callMethod();
            }
        }, params, true);
    }

    /**
     * completeType is "", "COD" or "Mobile". The rider's position is sent only if the fused client
     * has reported one. Status "1" opens the rider home screen in a cleared task. Any other status
     * only shows the message, and polling stays stopped with both buttons hidden.
     */
    private void completeOrder(String completeType) {

        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", Order_Id);
        params.put("Payment_Type", completeType);
        params.put("Rider_Id", new SharedPrefs(TrackActivity.this).getRIDER_ID());


        if (currentLatLngRider != null) {
            params.put("Rider_Latitude", String.valueOf(currentLatLngRider.latitude));
            params.put("Rider_Longitude", String.valueOf(currentLatLngRider.longitude));
        }

        new NetworkTask(this, Url.COMPLETE_ORDER, response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();

                if (Status.equals("1")) {

                    Intent i = new Intent(TrackActivity.this, RiderMainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * Builds a rating popup that cannot be cancelled. Skip goes home in a cleared task. Submit
     * sends the restaurant and rider star scores and trimmed comments with the stored user id.
     * Names are filled only once a poll has set trackUtils.
     */
    private void showRatePopup() {
        LayoutInflater inflater = (LayoutInflater) TrackActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_rate, null);
        final Dialog dialog = new Dialog(TrackActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        TextView tvResName, tvRiderName, tvSubmitRate;
        CustomRatingBar customRatingRest, customRatingRider;
        EditText edtRComments, edtRiderComments;

        layout.findViewById(R.id.tvSkip).setOnClickListener(v -> {
            dialog.dismiss();
            Intent i = new Intent(TrackActivity.this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        });

        tvResName = layout.findViewById(R.id.tvResName);
        customRatingRest = layout.findViewById(R.id.customRatingRes);
        edtRComments = layout.findViewById(R.id.edtRComments);
        tvRiderName = layout.findViewById(R.id.tvRiderName);
        customRatingRider = layout.findViewById(R.id.customRatingRider);
        edtRiderComments = layout.findViewById(R.id.edtRiderComments);

        tvSubmitRate = layout.findViewById(R.id.tvSubmitRate);
        tvSubmitRate.setOnClickListener(v -> {

            String Comments = edtRComments.getText().toString().trim();
            // The score is sent as the decimal string of whatever getScore returns.
            String Star = String.valueOf(customRatingRest.getScore());

            String RComments = edtRiderComments.getText().toString().trim();
            String RStar = String.valueOf(customRatingRider.getScore());

            HashMap<String, String> params = new HashMap<>();
            params.put("Accesskey", Url.ACCESSKEY);
            params.put("User_Id", new SharedPrefs(TrackActivity.this).getUserId());
            params.put("Order_Id", Order_Id);
            params.put("Vendor_Star", Star);
            params.put("Vendor_Comment", Comments);
            params.put("Rider_Star", RStar);
            params.put("Rider_Comment", RComments);

            submitRate(params, dialog);
        });

        if (trackUtils != null) {
            tvResName.setText(trackUtils.Restaurant_Name);
            tvRiderName.setText(trackUtils.Rider_Name);
        }
        dialog.show();
    }

    /**
     * The dialog closes and the screen goes home only on Status "1". On any other status or a
     * parse error the popup stays open, so the user can submit again or skip.
     */
    private void submitRate(HashMap<String, String> params, Dialog dialog) {

        new NetworkTask(TrackActivity.this, Url.ADD_RATE, response -> {
            try {

                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(TrackActivity.this, message, Toast.LENGTH_LONG).show();

                if (Status.equals("1")) {
                    dialog.dismiss();
                    Intent i = new Intent(TrackActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, params, true);
    }


    /**
     * Fetches the Directions response off the UI thread. A failed download becomes "", and
     * ParserTask then fails to parse it, so no route is drawn.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /**
     * The parser returns a list of paths, each a list of point maps with "lat", "lng" and
     * "instructions" keys. All paths are joined into one polyline. For example, paths of 3 and 2
     * points give polyLineList and instruct 5 entries each. A parse failure returns null and
     * nothing is drawn.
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

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            if (result != null) {
                if (result.size() > 0) {
                    /** Traversing all routes */
                    polyLineList = new ArrayList<>();
                    instruct = new ArrayList<>();

                    for (int i = 0; i < result.size(); i++) {
                        List<HashMap<String, String>> path = result.get(i);

                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            // polyLineList and instruct grow in step, so index i in one matches
                            // index i in the other.
                            polyLineList.add(position);
                            instruct.add(point.get("instructions"));
                        }
                    }

                    // Drawing needs at least one point, because staticPolyLine builds bounds from
                    // the points and starts the car at the first one.
                    if (polyLineList != null) {
                        if (polyLineList.size() > 0) {
                            staticPolyLine();
                        }
                    }

                }

            }
        }

    }

    /**
     * startPosition and endPosition are the ends of the segment being animated. index is the point
     * the car has reached, and next is the one after it.
     */
    private LatLng startPosition, endPosition;
    private Handler carHandler;
    private int index, next;

    /**
     * Builds a Directions request from origin and destination written as "lat,lng", plus the map
     * key resource. The download and parsing then run on the two AsyncTasks.
     */
    private void downloadUrl(LatLng pickLatlng, LatLng destLatlng) {
        String str_origin = "origin=" + pickLatlng.latitude + "," + pickLatlng.longitude;
        String str_dest = "destination=" + destLatlng.latitude + "," + destLatlng.longitude;
        String parameters = str_origin + "&" + str_dest + "&key=" + getString(R.string.google_maps_key);
        String url = "https://maps.googleapis.com/maps/api/directions/json?" + parameters;
        // The API key is kept out of the log
        Log.e("Route UrL", str_origin + "&" + str_dest);
        new DownloadTask().execute(url);
    }

    /**
     * Records the destination as prevDriverLatLng before the route is fetched.
     */
    private void getLatLngList(LatLng pickLatlng, LatLng destLatlng) {
        this.prevDriverLatLng = destLatlng;
        downloadUrl(pickLatlng, destLatlng);
    }

    /**
     * Reads the whole body line by line and joins the lines without newlines. Any failure inside
     * the try is logged and returns "". Only closing the stream in finally can throw the declared
     * IOException.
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
            String line;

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
     * Route points from the latest parse. polyStepTask walks them by index, so replacing the list
     * during an animation changes the points still ahead.
     */
    List<LatLng> polyLineList;

    /**
     * A public method taking a View, suited to an onClick attribute in the layout. It opens the
     * order details without accept or reject actions, with the restaurant shown and the order
     * marked as rated.
     */
    public void onDetailsClick(View view) {
        Intent i = new Intent(TrackActivity.this, OrderDetailsActivity.class);
        i.putExtra("Is_Accept_Reject", false);
        i.putExtra("Order_Id", Order_Id);
        i.putExtra("Is_Rated", "1");
        i.putExtra("Is_Show_Res", true);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }


    /**
     * Freezes every map gesture and control and creates carHandler for the car animation.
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
     * mMap.clear() removes every marker, while the marker fields still hold the removed ones until
     * they are replaced. During Rider_Accept a customer gets no markers. Otherwise both are
     * redrawn. A rider sees the restaurant before pick-up and the customer afterwards. The camera
     * fit waits for the next map-loaded event, and the car then starts at the first route point.
     */
    void staticPolyLine() {

        mMap.clear();

        if (Login_User_Type.equals("Customer")) {
            if (!trackUtils.Order_Status.equals("Rider_Accept")) {
                addMarker(resLatLng, true, "Restaurant Location");
                addMarker(custLatLng, false, "Customer Location");
            }
        } else {

            if (trackUtils.Order_Status.equals("Rider_Accept")) {
                addMarker(resLatLng, true, "Restaurant Location");
            } else {
                addMarker(custLatLng);
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polyLineList.size(); i++) {
            builder.include(polyLineList.get(i));
        }
        LatLngBounds bounds = builder.build();
        mMap.setOnMapLoadedCallback(() -> {
            // Fits every route point with 12 pixels of padding, and replaces the loaded callback
            // that started polling.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 12);
            mMap.moveCamera(cu);
        });
        startCarAnimation(polyLineList.get(0).latitude, polyLineList.get(0).longitude);
    }

    /**
     * Removes the marker currently held in driverMarker and puts a flat car marker at the given
     * point. index -1 and next 1 make the first step move from this point toward point 1. The
     * first step waits 600 ms.
     */
    private void startCarAnimation(Double latitude, Double longitude) {

        LatLng destination = new LatLng(latitude, longitude);

        if (driverMarker != null) {
            driverMarker.remove();
        }

        index = -1;
        next = 1;

        driverMarker = mMap.addMarker(new MarkerOptions()
                .position(destination)
                .flat(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.new_car_small)));

        // carHandler is only created in setGMap, which must run before any car animation is started.
        carHandler.postDelayed(polyStepTask, 600);
    }

    Runnable polyStepTask = new Runnable() {
        @Override
        public void run() {

            // Steps run while index is below size - 1. With 3 points, the first run animates from
            // the car to p1 and the second from the car to p2. In the third run index becomes 2
            // and the inner check fails, so the previous start and end are used again. The fourth
            // run resets and stops.
            if (index < polyLineList.size() - 1) {

                index++;
                next = index + 1;

                if (index < polyLineList.size() - 1) {
                    startPosition = driverMarker.getPosition();
                    endPosition = polyLineList.get(next);
                }

                // With a single point or no segment set yet, the polled rider position stands in
                // for the missing end.
                if (startPosition == null) startPosition = driverLatLng;
                if (endPosition == null) endPosition = driverLatLng;

                Log.e("st", startPosition + "_");
                Log.e("st", endPosition + "_");


                // Each segment takes 1000 ms and the next step is posted 200 ms after it finishes.
                // onCancel posts nothing, so a cancelled segment ends the walk.
                CarMoveAnim.startcarAnimation(driverMarker, mMap, startPosition, endPosition, 1000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        carHandler.postDelayed(polyStepTask, 200);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            } else {
                // Back to the start values, so a later startCarAnimation walks the route from the
                // first point again.
                index = -1;
                next = 1;
                stopRepeatingTask();
            }
        }
    };

    private void stopRepeatingTask() {
        if (polyStepTask != null) {
            carHandler.removeCallbacks(polyStepTask);
        }
    }

    /**
     * With no target, opens a map query for the rider's position alone. Otherwise it opens
     * directions from the rider to the target. Any exception while building or launching the
     * intent, including a null rider position, shows the same toast.
     */
    private void openMap(LatLng driverLatLng, LatLng latLng) {

        if (latLng == null) {
            try {
                String url = "http://maps.google.com/maps?q=loc:" + String.valueOf(driverLatLng.latitude) + "," + String.valueOf(driverLatLng.longitude);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TrackActivity.this, "Google map app not installed", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                String url = "http://maps.google.com/maps?saddr=" + String.valueOf(driverLatLng.latitude) + "," + String.valueOf(driverLatLng.longitude) +
                        "&daddr=" + String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TrackActivity.this, "Google map app not installed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
