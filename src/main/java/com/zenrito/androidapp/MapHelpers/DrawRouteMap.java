/*
 * Draws a road route in two stages. The constructor builds the request URL on the calling thread,
 * then a new thread downloads the reply and parses it with DirectionsJSONParser. The parsed routes
 * are posted back to the main looper, and draw adds them there, since GoogleMap may only be
 * touched on the main thread. The final fields map and color are what draw reads later. Each route
 * in the reply becomes its own 10-wide polyline.
 */
package com.zenrito.androidapp.MapHelpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenrito.androidapp.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Draws the road route between two points on a map. Construction asks Google Directions for the
 * route (through the given waypoints, if any) on a background thread and then adds it to the map
 * as a polyline in the given colour (colorPrimary by default). A failed request, or no map, draws
 * nothing.
 */
public class DrawRouteMap {

    private static final String TAG = "DrawRouteMap";

    private final GoogleMap map;
    private final int color;

    public DrawRouteMap(Context context, GoogleMap map, LatLng from, LatLng to) {
        // The default colour is colorPrimary, and an empty waypoint list leaves the waypoints
        // parameter out of the URL.
        this(context, map, from, to, ContextCompat.getColor(context, R.color.colorPrimary), new ArrayList<>());
    }

    public DrawRouteMap(Context context, GoogleMap map, LatLng from, LatLng to, int color, ArrayList<LatLng> waypoints) {
        this.map = map;
        this.color = color;
        // This check comes before buildUrl, which reads from and to directly.
        if (map == null || from == null || to == null) {
            Log.e(TAG, "no map or no end point: nothing drawn");
            return;
        }
        final String url = buildUrl(from, to, waypoints, context.getString(R.string.google_maps_key));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Any failure ends up in the catch and is only logged: a network error, an HTTP
                // error status (getInputStream throws on it), or a reply that is not JSON or lacks
                // a required field. A reply with no "routes" parses to an empty list and draws
                // nothing.
                List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(download(url)));
                // routes is final, so the posted lambda can hand it to draw on the main thread.
                main.post(() -> draw(routes));
            } catch (Exception e) {
                Log.e(TAG, "route not drawn: " + e);
            }
        }).start();
    }

    private static String buildUrl(LatLng from, LatLng to, List<LatLng> waypoints, String key) {
        StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?");
        sb.append("origin=").append(from.latitude).append(',').append(from.longitude);
        sb.append("&destination=").append(to.latitude).append(',').append(to.longitude);
        if (waypoints != null && !waypoints.isEmpty()) {
            sb.append("&waypoints=");
            for (int i = 0; i < waypoints.size(); i++) {
                // %7C is the URL-encoded "|" that separates waypoints. Example: waypoints
                // (1.0,2.0) and (3.0,4.0) give "waypoints=1.0,2.0%7C3.0,4.0".
                if (i > 0) sb.append("%7C");
                sb.append(waypoints.get(i).latitude).append(',').append(waypoints.get(i).longitude);
            }
        }
        sb.append("&key=").append(key);
        return sb.toString();
    }

    private static String download(String strUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without newlines, which is harmless for JSON because line
                // breaks there are only whitespace.
                sb.append(line);
            }
            return sb.toString();
        } finally {
            // The connection is disconnected whether or not reading succeeded.
            connection.disconnect();
        }
    }

    private void draw(List<List<HashMap<String, String>>> routes) {
        for (List<HashMap<String, String>> path : routes) {
            PolylineOptions options = new PolylineOptions().width(10).color(color);
            for (HashMap<String, String> point : path) {
                // The strings come from Double.toString in the parser, so parsing them back gives
                // the same coordinates.
                options.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
            }
            map.addPolyline(options);
        }
    }
}
