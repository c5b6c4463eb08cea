// Stand-in for the app's backend (not the real server): the state of the stand-in, kept as tables
// of flat rows, loaded from the seed file (/seed.json on the class path) and reset to it on demand.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class Store {

    /** One row of a table: column name to string value (never null when read through s()). */
    static final class Row extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        String s(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        double d(String k) {
            return num(s(k));
        }

        Row set(String k, String v) {
            put(k, v == null ? "" : v);
            return this;
        }

        Row copy() {
            Row r = new Row();
            r.putAll(this);
            return r;
        }
    }

    /** Image folder (under Admin/) to the table and column naming its files. */
    static final String[][] IMAGE_FOLDERS = {
            {"Restaurant_Logo", "restaurants", "Restaurant_Logo"},
            {"Restaurant_Cover_Image", "restaurants", "Restaurant_Cover_Image"},
            {"Item_Image", "items", "Item_Image"},
            {"Banner_Image", "banners", "Banner_Image"},
            {"Rider_Image", "riders", "Rider_Image"},
            {"User_Image", "users", "Profile_Image"},
            {"Vendor_Type_Icons", "vendor_types", "Vendor_Type_Icon"},
            {"Promo_Images", "promos", "Promo_Image"},
            {"Coupon_Images", "coupons", "Coupon_Image"},
    };

    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final Map<String, List<Row>> tables = new HashMap<>();
    /** Uploaded files: "Folder/name" to the saved file. */
    final Map<String, File> uploads = new HashMap<>();
    final Random random = new Random();
    private int uploadCount;

    Store() {
        reset();
    }

    void reset() {
        tables.clear();
        uploads.clear();
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json not on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
                if (!t.getValue().isJsonArray()) continue;
                List<Row> rows = table(t.getKey());
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    Row row = new Row();
                    for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
                        row.set(c.getKey(), c.getValue().isJsonNull() ? "" : c.getValue().getAsString());
                    rows.add(row);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    // ---- tables ----

    List<Row> table(String name) {
        List<Row> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    Row find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Row r : table(table)) if (value.equals(r.get(key))) return r;
        return null;
    }

    List<Row> where(String table, String key, String value) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(table)) if (value != null && value.equals(r.get(key))) out.add(r);
        return out;
    }

    List<Row> filter(String table, Predicate<Row> p) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(table)) if (p.test(r)) out.add(r);
        return out;
    }

    void delete(String table, Predicate<Row> p) {
        table(table).removeIf(p);
    }

    /** Adds the row under the next free numeric id in idKey and returns it. */
    Row insert(String table, String idKey, Row row) {
        long max = 0;
        for (Row r : table(table)) max = Math.max(max, (long) num(r.s(idKey)));
        row.set(idKey, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    String setting(String name) {
        Row r = find("settings", "Setting_Name", name);
        return r == null ? "" : r.s("Setting_Value");
    }

    // ---- uploads and images ----

    /** Records an uploaded file under an image folder and returns the file name to store. */
    String keepUpload(String folder, File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : ".jpg";
        String stored = folder.toLowerCase(Locale.ROOT) + "_" + (++uploadCount) + "_" + System.currentTimeMillis() + ext;
        uploads.put(folder + "/" + stored, f);
        return stored;
    }

    /** True when a seeded (not uploaded) row names this image file. */
    boolean knownImage(String folder, String name) {
        for (String[] f : IMAGE_FOLDERS)
            if (f[0].equals(folder)) return !name.isEmpty() && find(f[1], f[2], name) != null;
        return false;
    }

    // ---- helpers ----

    static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isNum(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Money and counts as the app shows them: at most two decimals, no trailing zeros ("12.5", "0"). */
    static String fmt(double v) {
        java.math.BigDecimal b = java.math.BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros();
        String s = b.toPlainString();
        return s.equals("-0") ? "0" : s;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    static String todayName() {
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Minutes since midnight of "HH:mm" or "HH:mm:ss"; -1 when unreadable. */
    static int minutes(String t) {
        try {
            String[] p = t.trim().split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (Exception e) {
            return -1;
        }
    }

    static int nowMinutes() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Whether now lies in [from, to] (to inclusive to its last minute; a slot may pass midnight). */
    static boolean nowWithin(String from, String to) {
        int f = minutes(from), t = minutes(to), n = nowMinutes();
        if (f < 0 || t < 0) return true;
        return f <= t ? n >= f && n <= t : n >= f || n <= t;
    }

    /** "" means every day; otherwise a comma-joined list of English day names. */
    static boolean dayMatches(String days) {
        if (days.trim().isEmpty()) return true;
        for (String d : days.split(",")) if (d.trim().equalsIgnoreCase(todayName())) return true;
        return false;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }
}
