/*
 * Wraps Android SharedPreferences so the rest of the app can store and read session and
 * configuration strings through named getter and setter pairs. Most values live in the preferences
 * file named by FOOD. Language choices and a JSON map of settings live in a second file named by
 * FOOD_, and the app language alone lives in an "APP_LANG" file. Each setter opens an editor,
 * writes one key and calls apply, which updates the in-memory copy at once and writes to disk in
 * the background. Because logoutApp clears only the FOOD file, language and settings survive a
 * logout.
 */
package com.zenrito.androidapp.Networks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class SharedPrefs {

    /**
     * Name of the main preferences file; every key not tied to language or settings is stored
     * here, and all of them are wiped by logoutApp.
     */
    private final String FOOD = "FOOD";
    /**
     * Name of the second preferences file, which holds language names and ids and the settings
     * JSON so that they outlast logoutApp.
     */
    private final String FOOD_ = "FOOD_";
    private final String USER_ID = "User_Id";
    private final String LOCATION_ID = "Location_Id";
    private final String ITEM_ID = "Item_Id";
    private final String Item = "item";
    private final String Restaurant_Id = "Restaurant_Id";
    private final String RIDER_ID = "Rider_Id";
    private final String Address = "Address";
    private final String DeviceToken = "deviceToken";

    /**
     * Only getSharedPreferences is called on this context, and Android returns the same
     * preferences instance for the same name within a process, so separate SharedPrefs objects see
     * each other's writes.
     */
    private final Context context;

    public SharedPrefs(Context c) {
        context = c;
    }

    public void setSupportWA(String supportWA) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("Support_WA", supportWA);
        editor.apply();
    }

    public String getSupportWA() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("Support_WA", "");
    }

    public void setV_Type_Id(String vTypeId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("V_Type_Id", vTypeId);
        editor.apply();
    }

    public String getV_Type_Id() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("V_Type_Id", "");
    }

    public void setUserId(String u_id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(USER_ID, u_id);
        editor.apply();
    }

    /**
     * Unlike most getters, a read failure here is caught and printed, and the empty default is
     * returned instead of an exception.
     */
    public String getUserId() {
        String userId = "";
        try {
            userId = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(USER_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public void setUserTYPE(String userType) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("User_Type", userType);
        editor.apply();
    }

    public String getUserTYPE() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("User_Type", "");
    }

    public void setDeviceToken(String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(DeviceToken, token);
        editor.apply();
    }

    public String getDeviceToken() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(DeviceToken, "");
    }

    public void setRestaurant_Id(String restaurantId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(Restaurant_Id, restaurantId);
        editor.apply();
    }

    public String getRestaurant_Id() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(Restaurant_Id, "");
    }


    public void setLocationId(String locationId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(LOCATION_ID, locationId);
        editor.apply();
    }

    public String getLocationId() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(LOCATION_ID, "");
    }

    public void setAddress(String address) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(Address, address);
        editor.apply();
    }

    public String getAddress() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(Address, "");
    }

    public void setLocTag(String tag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("Tag", tag);
        editor.apply();
    }

    public String getLocTag() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("Tag", "");
    }

    public void setCartRes(String cartRes) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("Cart_Res", cartRes);
        editor.apply();
    }

    public String getCartRes() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("Cart_Res", "");
    }

    /**
     * Stores the caller's JSON string as-is under "Item_Id" without parsing it, so
     * getListFromLocal returns exactly the text last saved, or an empty string if none was saved.
     */
    public void saveListInLocal(String json) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(ITEM_ID, json);
        editor.apply();
    }

    public String getListFromLocal() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(ITEM_ID, "");
    }

    /**
     * The value goes under "XXX", not "Item_Id", so it does not touch saveListInLocal's data.
     */
    public void setItem(String item) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("XXX", item);
        editor.apply();
    }

    public String getItem() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("XXX", "");
    }

    /**
     * Uses its own "XX" key, separate from setItem's "XXX" and saveListInLocal's "Item_Id", so all
     * three values can be held at the same time.
     */
    public void setItemP(String item) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("XX", item);
        editor.apply();
    }

    public String getItemP() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("XX", "");
    }

    public void setRIDER_ID(String riderId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString(RIDER_ID, riderId);
        editor.apply();
    }

    public String getRIDER_ID() {
        String rider = "";
        try {
            rider = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString(RIDER_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rider;
    }

    /**
     * Removes every key in the FOOD file, including user, rider, restaurant, location, cart and
     * item data and the stored service intent, but leaves the FOOD_ and APP_LANG files untouched.
     */
    public void logoutApp() {
        context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit().clear().apply();
    }

    //Intent
    public void setUserService(Intent intent) {
        // The intent is flattened to a URI string with toURI because preferences hold only
        // primitives and strings; a null intent throws NullPointerException here.
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("UserService", intent.toURI());
        editor.apply();
    }

    public Intent getUserService() {
        // Rebuilds the intent from the saved URI string; if parsing fails, the error is printed
        // and null is returned, so callers must handle null.
        String s = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("UserService", "");
        try {
            return Intent.getIntent(s);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCity_Id(String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("City_Id", s);
        editor.apply();
    }

    public String getCity_Id() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("City_Id", "");
    }

    public void setCountry_Id(String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("Country_Id", s);
        editor.apply();
    }

    public String getCountry_Id() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("Country_Id", "");
    }

    public void setCountry_Map(String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).edit();
        editor.putString("Country_Map", s);
        editor.apply();
    }

    public String getCountry_Map() {
        return context.getSharedPreferences(FOOD, Context.MODE_PRIVATE).getString("Country_Map", "");
    }

    public void setLang_Id(String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE).edit();
        editor.putString("Lang_Id", s);
        editor.apply();
    }

    public String getLang_Id() {
        return context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE).getString("Lang_Id", "");
    }

    public void setLang_Name(String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE).edit();
        editor.putString("Lang_Name", s);
        editor.apply();
    }

    public String getLang_Name() {
        return context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE).getString("Lang_Name", "");
    }

    /**
     * Kept in its own "APP_LANG" file, apart from Lang_Id and Lang_Name in FOOD_.
     */
    public void setLang(String s) {
        SharedPreferences.Editor editor = context.getSharedPreferences("APP_LANG", Context.MODE_PRIVATE).edit();
        editor.putString("Lang", s);
        editor.apply();
    }

    public String getLang() {
        return context.getSharedPreferences("APP_LANG", Context.MODE_PRIVATE).getString("Lang", "");
    }

//Settings
    public void setSettings(String key, String value) {

        // Read-modify-write of a JSON object held as one string under "Settings": the current
        // text, or "{}" if absent, is parsed, the key is set or replaced, and the whole object is
        // written back. For example, starting empty, setSettings("theme", "dark") stores
        // {"theme":"dark"}, and a later setSettings("theme", "light") replaces that value. If the
        // stored text does not parse, or the key is null, the exception is printed and nothing is
        // saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE);

        String json = sharedPreferences.getString("Settings", "{}");
        try {
            JSONObject obj = new JSONObject(json);
            obj.put(key, value);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("Settings", obj.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the Settings JSON entry; Lang_Id and Lang_Name in the same FOOD_ file remain.
     */
    public void clearSettings() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("Settings").apply();
    }
    /**
     * Returns the stored value for key, or an empty string when the key is absent or the stored
     * JSON cannot be parsed. setSettings stores every value as a string, so getString returns it
     * unchanged.
     */
    public String getSettings(String key) {

        String value = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(FOOD_, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("Settings","{}");
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.has(key))
                value = obj.getString(key);
            else
                value="";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
