/*
 * Shows the rider's map and online toggle, and keeps the server told of the rider's position and
 * availability. onCreateView wires the toggle, notification and current-location buttons, loads
 * the map asynchronously and fetches the profile. The map callback builds a GoogleApiClient; its
 * onConnected asks for location updates, and its first fix, in onLocationChanged, fills the shared
 * position fields, posts StatusUpdate and places the marker. The profile response sets the toggle
 * and then calls getPending, which shows or hides the pending-order button. A profile response
 * whose Status is not "1" leads to TokenUpdate, which signs the rider out. addMarker keeps
 * pickMarker and pickLatLng in step.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import android.Manifest;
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
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.NotificationActivity;
import com.zenrito.androidapp.Activities.TrackActivity;
import com.zenrito.androidapp.Model.RiderProfileUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderHomeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    private GoogleApiClient mGoogleApiClient;
    /**
     * currentLatLng and latLng both hold the latest fix once onLocationChanged has run; pickLatLng
     * is the position of the last marker drawn by addMarker and stays null until a marker is
     * placed.
     */
    LatLng currentLatLng,latLng,pickLatLng;
    GoogleMap mMap;
    SupportMapFragment mapFragment;
    Marker pickMarker;
    /**
     * Latitude and longitude as text for StatusUpdate; they stay null until the first location fix
     * arrives.
     */
    String lattitude,longitude,LatLong;
    CheckBox switchButton;
    /**
     * Availability flag sent to the server as "1" or "0"; it starts at 1 and is set by the toggle
     * and by the profile response.
     */
    int Is_Online=1;
    int delay=60*1000;
    private Button ivPendingOrder;
    private RiderProfileUtils profileUtils;
    /**
     * Request code passed to startResolutionForResult when the location-settings dialog is shown.
     */
    final private int REQUEST_LOCATION = 10001;
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Delay between runs of the callMethod runnable: 1 × 60 × 1000 = 60000 ms, one minute.
     */
    int GAP_MILLIS = 1*60*1000;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rider_home, container, false);
        switchButton=v.findViewById(R.id.switch_button);
        ivPendingOrder=v.findViewById(R.id.ivPendingOrder);
        // Each check change, whether from the user or from setChecked in getProfile, updates
        // Is_Online, shows a toast and posts the new state at once through StatusUpdate.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                Is_Online=1;
                Toast.makeText(getActivity(),getResources().getString(R.string.you_are_online),Toast.LENGTH_SHORT).show();
            }else {
                Is_Online=0;
                Toast.makeText(getActivity(),getResources().getString(R.string.you_are_offline),Toast.LENGTH_SHORT).show();
            }
            StatusUpdate();

        });
        v.findViewById(R.id.ivNoti).setOnClickListener(view -> {
            startActivity(new Intent(getContext(),NotificationActivity.class));
        });
    // The map is a child fragment declared in this layout, so it is looked up through the child
    // fragment manager; location tracking starts only inside the getMapAsync callback, so no fix
    // can reach addMarker before mMap is set.
    mapFragment= (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(mMap -> {
            this.mMap =mMap;
            this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.mMap.setMaxZoomPreference(100);
            // Below API 23 location permission is granted at install, so the client is built
            // directly; from API 23 it is built only if fine location is already granted, and
            // otherwise this view gets no client, no location updates and no settings check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                }
            } else {
                buildGoogleApiClient();
            }
            // Tapping the map places a marker only while none exists; after that the marker is
            // moved by dragging it.
            this.mMap.setOnMapClickListener(latLng -> {
                if (pickMarker==null){
                    addMarker(latLng,true);
                }
            });
            this.mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    // When a drag ends, the marker is redrawn at the drop point, which also
                    // updates pickLatLng and re-centres the camera.
                    addMarker(marker.getPosition(),true);
                }

                @Override
                public void onMarkerDragStart(Marker marker) {
                }
            });
        });

        // Re-centres on the last fix; before any fix currentLatLng is null and addMarker does
        // nothing.
        v.findViewById(R.id.ivCurrentloc).setOnClickListener(view -> addMarker(currentLatLng,true));
        // The pending-order button stays hidden until getPending finds an order.
        ivPendingOrder.setVisibility(View.GONE);
        getProfile();
        return v;
    }
    /**
     * Loads the rider profile by rider id. On Status "1" it parses the Rider object, syncs the
     * toggle with its Is_Online value and then calls getPending; any other Status calls
     * TokenUpdate, which signs the rider out. Parse errors are printed and otherwise ignored.
     */
    private void getProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Rider_Id",  new SharedPrefs(getContext()).getRIDER_ID());
        params.put("Login_From","Android_Customer_App");
        new NetworkTask(getContext(), Url.PROFILE_RIDER, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                if (status.equals("1")) {
                    JSONObject object = jsonObject.getJSONObject("Rider");
                    profileUtils = (RiderProfileUtils) JsonParser.parseJson(object, new RiderProfileUtils());
                    if ( profileUtils.Is_Online.equals("1")){
                        Is_Online=1;
                        // setChecked fires the toggle listener only if the checked state actually
                        // changes; in that case a toast is shown and StatusUpdate posts the value.
                        switchButton.setChecked(true);

                    }else {
                        Is_Online=0;
                        switchButton.setChecked(false);

                    }
                    getPending();

                } else {
                    TokenUpdate();

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, params, false);
    }
    /**
     * Posts the rider id to the token endpoint with a blank device token and device id. On any
     * parseable response, whatever its Status, it stops the stored user service, clears the saved
     * session, opens LoginActivity on a fresh task and finishes the host activity.
     */
    public void TokenUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Type", "RIDER");
        params.put("Device_Token","");
        params.put("Device_Id","");
        params.put("User_Id",  new SharedPrefs(getContext()).getRIDER_ID());
        if (Url.isDebug())
            Log.e("Post",params.toString());
        new NetworkTask(getContext(), Url.TOKEN, response -> {
            try {
                if (Url.isDebug())
                    Log.e("login",response);
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                try {
                    // Stopping the service is wrapped on its own so that a failure there still
                    // lets the logout and redirect go ahead.
                    Intent intent = new SharedPrefs(getContext()).getUserService();
                    getActivity().stopService(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                new SharedPrefs(getContext()).logoutApp();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // These flags clear the existing back stack, so the rider cannot navigate back
                // into the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }, params, false);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client built for this view's map goes with the view
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    /**
     * Creates and connects the location client with this fragment as connection callback, then
     * checks whether GPS is on; onConnected runs once the connection succeeds.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
        gps();



    }
    /**
     * Reads whether the GPS provider is enabled, treating an exception as disabled, and only in
     * the disabled case asks for the settings change through enableLoc.
     */
    private void gps() {
        LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {ex.printStackTrace();}
        if(!gps_enabled){
            // notify user
            enableLoc();
        }
    }
    private void enableLoc() {

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // These interval values serve only the settings check below; the updates actually
            // requested in onConnected use their own request.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // setAlwaysShow keeps the settings dialog from offering a never-ask option.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(locationSettingsResult -> {
                final Status status = locationSettingsResult.getStatus();
                // Only RESOLUTION_REQUIRED is acted on; other status codes leave the settings as
                // they are.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            });
        }
    }
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The 100 ms interval has little effect here, because onLocationChanged removes the
        // updates after the first fix.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(100).setFastestInterval(100);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Updates are requested only when fine location is granted; otherwise no fix arrives and
        // the position fields stay null.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest,this);
        }

    }
    @Override
    public void onLocationChanged(Location location) {
        // Overwrites the provider name on the received Location; nothing in this class reads it
        // afterwards.
        location.setProvider(LocationManager.GPS_PROVIDER);
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        latLng =currentLatLng;
        lattitude=String.valueOf(location.getLatitude());
        longitude=String.valueOf(location.getLongitude());
        // Each fix is posted to the server together with the current Is_Online value.
        StatusUpdate();
        LatLong = String.valueOf(currentLatLng);
        getAddressFromLatLng(latLng);
        // With no earlier marker, the marker goes to the fix and the camera follows; if the rider
        // already placed one, it is redrawn at pickLatLng and the camera is left alone.
        if (pickLatLng==null){
            addMarker(latLng,true);

        }else {
            addMarker(pickLatLng,false);
        }

        // Updates stop after this first fix, so each connected client yields one position.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

    }
    /**
     * Every GAP_MILLIS this clears the map, redraws the marker at the current position and posts
     * the status, then reschedules itself. Stopping it requires handler.removeCallbacks(runnable).
     */
    private void callMethod() {
        runnable = new Runnable() {

            @Override
            public void run() {
                // clear removes every marker and shape, so the addMarker call that follows redraws
                // the only marker.
                mMap.clear();
                addMarker(currentLatLng,true);
                StatusUpdate();
                handler.postDelayed(this,GAP_MILLIS);
            }
        };
        handler.postDelayed(runnable, GAP_MILLIS);

    }

    /**
     * Replaces the single marker with a draggable one at latLng and records that position in
     * pickLatLng; null input is ignored. With isMove the camera animates to the point, raising the
     * zoom to 15 if it is lower and keeping it otherwise: at zoom 12 the camera ends at 15, and at
     * zoom 17 it stays at 17.
     */
    public void addMarker(LatLng latLng, boolean isMove) {
        if (latLng!=null) {
            pickLatLng=latLng;
            if (pickMarker!=null){
                // Removing the old marker first keeps at most one marker from this method on the
                // map.
                pickMarker.remove();
            }

            this.pickMarker=  mMap.addMarker(new MarkerOptions().position(latLng).draggable(true)
                    .title("Your Selected Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.deliver_scoooter)));
            if (isMove) {
                if (mMap.getCameraPosition().zoom < 15) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)      // Sets the center of the map to the marker
                            .zoom(15) // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                } else {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)      // Sets the center of the map to the marker
                            .zoom(mMap.getCameraPosition().zoom) // Keeps the current zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                }
            }
        }
    }

    private String getAddressFromLatLng(LatLng latLng) {
        String finalAddress = "";
        try {
            Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());

            List<Address> address = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

            int maxLines = address.get(0).getMaxAddressLineIndex();

            if (maxLines==0){
                String addressLine=address.get(0).getAddressLine(0);
                finalAddress= addressLine;
            }
            else {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i <= maxLines; i++) {
                    String addressLine = address.get(0).getAddressLine(i);
                    builder.append(addressLine+ (i != address.get(0).getMaxAddressLineIndex() ? ", " : ""));

                }
                finalAddress = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalAddress;
    }


    /**
     * Posts the rider's latitude, longitude and Is_Online flag under the rider id. A malformed
     * response is printed and otherwise ignored, and no view changes follow.
     */
    public void StatusUpdate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("R_Latitude", lattitude);
        params.put("R_Longitude",  longitude);
        params.put("Is_Online", String.valueOf(Is_Online));
        params.put("Rider_Id",  new SharedPrefs(getActivity()).getRIDER_ID());
        if (Url.isDebug())
            Log.e("Post",params.toString());
        new NetworkTask(getContext(), Url.STATUS_UPDATE, response -> {
            try {
                if (Url.isDebug())
                    Log.e("login",response);
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                String msg = jsonObject.getString("Message");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }, params, true);
    }
    /**
     * Asks the server for the rider's pending order. Status "1" with an Order_Id other than "0"
     * shows the button, which opens TrackActivity with that id; any other answer hides it.
     */
    private void getPending() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Rider_Id",  new SharedPrefs(getActivity()).getRIDER_ID());
        // Hiding the button first keeps one from an earlier call from staying up while this
        // request is in flight.
        ivPendingOrder.setVisibility(View.GONE);
        new NetworkTask(getContext(), Url.GET_RIDER_PENDING_ORDERS, response -> {
            try {
                if (Url.isDebug())
                    Log.e("login",response);
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("Status");
                if (status.equals("1")){
                    String oId=jsonObject.getString("Order_Id");
                    if (oId.equals("0")){
                        ivPendingOrder.setVisibility(View.GONE);

                    }else {
                        ivPendingOrder.setVisibility(View.VISIBLE);
                        ivPendingOrder.setOnClickListener(view -> {
                            Intent intent=new Intent(getContext(), TrackActivity.class);
                            intent.putExtra("Order_Id",oId);
                            startActivity(intent);
                        });
                    }
                }else {
                    ivPendingOrder.setVisibility(View.GONE);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }, params, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the pending order each time the fragment resumes; on first display this runs
        // alongside the call that getProfile makes after its response.
        getPending();
    }
}
