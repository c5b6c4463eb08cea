/*
 * Checks that DirectionsJSONParser turns a directions reply into routes of points, each point a
 * map of "lat" and "lng" strings, with the polylines of all of a route's steps joined into one
 * list.
 */
package com.zenrito.androidapp.MapHelpers;

import static org.junit.Assert.assertEquals;

import com.zenrito.androidapp.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

public class DirectionsJSONParserTest extends AppTest {

    @Test
    public void decodesEveryStepsPolylineIntoOneRoute() throws Exception {
        // Two steps: the points (38.5,-120.2), (40.7,-120.95) and then (43.252,-126.453)
        JSONObject reply = new JSONObject("{\"routes\":[{\"legs\":[{\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_mqNvxq`@\"}}]}]}]}");
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(reply);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // Two points from the first step plus one from the second give three.
        assertEquals(3, path.size());
        assertEquals(38.5, Double.parseDouble(path.get(0).get("lat")), 1e-6);
        assertEquals(-120.95, Double.parseDouble(path.get(1).get("lng")), 1e-6);
        assertEquals(2.552, Double.parseDouble(path.get(2).get("lat")), 1e-6);
    }
}
