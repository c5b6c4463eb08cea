/*
 * Runs NetworkTask against the server and against a port that cannot connect, and feeds JsonParser
 * hand-written JSON to pin down how it fills model fields. It also checks that logging out through
 * SharedPrefs keeps the language. Replies arrive on a callback, so each request test stores the
 * reply in a one-element array and polls until it is set.
 */
package com.zenrito.androidapp.Networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Model.CountryUtils;
import com.zenrito.androidapp.Model.ItemUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkTaskTest extends AppTest {

    @Test
    public void postsTheFormAndHandsTheReplyToTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> form = new HashMap<>();
        form.put("Accesskey", Url.ACCESSKEY);
        String[] reply = new String[1];
        // The constructor alone sends the request; the object itself is never kept.
        new NetworkTask(context, Url.COUNTRY, output -> reply[0] = output, form, false);
        waitUntil(() -> reply[0] != null);

        JSONArray countries = new JSONObject(reply[0]).getJSONArray("Country");
        CountryUtils first = (CountryUtils) JsonParser.parseJson(countries.getJSONObject(0), new CountryUtils());
        assertNotNull(first.Country_Code);
        assertNotNull(first.Digit);
        // NetworkTask adds device fields to the caller's own form map, so they can be checked on
        // that map after the call.
        assertEquals("Android", form.get("Device_Type"));
        assertEquals("1.6.2", form.get("App_Version"));
        assertTrue(form.containsKey("Device_Id"));
    }

    @Test
    public void parsesEachJsonTypeIntoItsField() throws Exception {
        JSONObject json = new JSONObject("{\"item_name\":\"Soup\",\"Cart_Count\":3,\"Item_Open\":true,"
                + "\"Price\":2.5,\"Ids\":[4,5],\"Unknown\":\"x\"}");
        // Keys match fields whatever their case (item_name to Item_Name, Cart_Count to
        // cart_count), and Unknown, which has no field, is skipped without an error.
        Sample sample = (Sample) JsonParser.parseJson(json, new Sample());
        assertEquals("Soup", sample.Item_Name);
        assertEquals(3, sample.cart_count);
        assertTrue(sample.Item_Open);
        assertEquals(2.5, sample.price, 0);
        assertEquals(2, sample.ids.size());
        // A JSON array fills the ArrayList field element by element, as Integers.
        assertEquals(Integer.valueOf(5), sample.ids.get(1));

        // The app's own model: a number where a String field is is kept as its text
        ItemUtils item = (ItemUtils) JsonParser.parseJson(new JSONObject("{\"Item_Id\":7,\"Item_Price\":4.5}"), new ItemUtils());
        assertEquals("7", item.Item_Id);
        assertEquals("4.5", item.Item_Price);
        // A nested object fills a new instance of its field's type
        sample = (Sample) JsonParser.parseJson(new JSONObject("{\"inner\":{\"Item_Name\":\"Tea\"}}"), new Sample());
        assertEquals("Tea", sample.inner.Item_Name);
    }

    @Test
    public void aFailedRequestHandsTheCallbackAnEmptyReply() {
        String[] reply = new String[1];
        // A request to port 1 on the loopback address cannot connect, yet the callback is still
        // called, with an empty string rather than null, so waitUntil ends.
        new NetworkTask(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/API/Country.php", output -> reply[0] = output,
                new HashMap<>(), false);
        waitUntil(() -> reply[0] != null);
        assertEquals("", reply[0]);
    }

    @Test
    public void logoutKeepsTheLanguage() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserId("12");
        prefs.setLang_Id("1");
        prefs.setLang("fr");
        // logoutApp empties the user id but leaves both language values as they were.
        prefs.logoutApp();
        assertEquals("", prefs.getUserId());
        assertEquals("1", prefs.getLang_Id());
        assertEquals("fr", prefs.getLang());
    }
}

/** A model with one field of each JSON type JsonParser fills (top level: the parser loads it by name). */
class Sample {
    /**
     * Field names differ in case from the test's JSON keys, for example cart_count against
     * Cart_Count.
     */
    public String Item_Name;
    public int cart_count;
    public boolean Item_Open;
    public double price;
    public ArrayList<Integer> ids;
    public Sample inner;
}
