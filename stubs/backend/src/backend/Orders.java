// Stand-in for the app's backend (not the real server): the shared shop logic of the stand-in:
// cart entries and their prices, coupons, delivery range, opening hours, orders as the app reads
// them, wallets and notifications.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store.Row;

final class Orders {

    private Orders() {
    }

    /** One cart row: an entry "<Item_Id>_<add-on item ids joined by '-'>" ("_0" = none) and its units. */
    static final class Line {
        String key;
        Row item;
        final List<Row> addons = new ArrayList<>();
        int qty;

        double unit() {
            return Store.num(item.s("Item_Price"));
        }

        double addonUnit() {
            double a = 0;
            for (Row r : addons) a += r.d("Addon_Item_Price");
            return a;
        }

        double total() {
            return (unit() + addonUnit()) * qty;
        }
    }

    /** A priced cart. */
    static final class Quote {
        Row res, country, location, coupon;
        List<Line> lines = new ArrayList<>();
        double total, container, discount, delivery, commission, tax, taxTotal, grand, grandTax, distance = -1;
        String status = "1", message = "Cart details";
    }

    // ---- cart entries ----

    /** The entry's item and add-ons when they exist at this restaurant (and are active); else null. */
    static Line parseEntry(Store s, String restaurantId, String entry) {
        String e = entry.trim();
        if (e.isEmpty()) return null;
        int u = e.indexOf('_');
        Row item = s.find("items", "Item_Id", u < 0 ? e : e.substring(0, u));
        if (item == null || !item.s("Restaurant_Id").equals(restaurantId)) return null;
        Line l = new Line();
        l.key = e;
        l.item = item;
        String ids = u < 0 ? "" : e.substring(u + 1);
        if (ids.isEmpty() || ids.equals("0")) return l;
        for (String id : ids.split("-")) {
            Row ai = s.find("addon_items", "Addon_Item_Id", id.trim());
            Row group = ai == null ? null : s.find("addons", "Addon_Id", ai.s("Addon_Id"));
            if (group == null || !group.s("Item_Id").equals(item.s("Item_Id")) || !ai.s("AddOn_Item_Status").equals("1"))
                return null;
            l.addons.add(ai);
        }
        return l;
    }

    /** Units per entry of the user's cart at this restaurant, in the order they were added. */
    static Map<String, Integer> cartCounts(Store s, String userId, String resId) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (Row r : s.where("cart", "User_Id", userId))
            if (r.s("Restaurant_Id").equals(resId)) m.put(r.s("Entry"), m.getOrDefault(r.s("Entry"), 0) + 1);
        return m;
    }

    static void addUnits(Store s, String userId, String resId, String entry, int n) {
        for (int i = 0; i < n; i++)
            s.table("cart").add(new Row().set("User_Id", userId).set("Restaurant_Id", resId).set("Entry", entry));
    }

    /**
     * Brings the stored cart in line with the app's local cart list (Item_List), when it sent one:
     * the local list names the entries; plain entries ("_0") carry one local entry per unit, while an
     * entry with add-ons may be kept once locally for several units, so it keeps the larger count.
     */
    static void sync(Store s, String userId, String resId, String itemList) {
        if (itemList == null || itemList.trim().isEmpty()) return;
        Map<String, Integer> local = new LinkedHashMap<>();
        for (String e : itemList.split(",")) {
            Line l = parseEntry(s, resId, e);
            if (l != null) local.put(l.key, local.getOrDefault(l.key, 0) + 1);
        }
        if (local.isEmpty()) return;
        Map<String, Integer> server = cartCounts(s, userId, resId);
        s.delete("cart", r -> r.s("User_Id").equals(userId));
        for (Map.Entry<String, Integer> e : local.entrySet()) {
            int n = e.getKey().endsWith("_0") ? e.getValue() : Math.max(e.getValue(), server.getOrDefault(e.getKey(), 0));
            addUnits(s, userId, resId, e.getKey(), n);
        }
    }

    static List<Line> lines(Store s, String userId, String resId) {
        List<Line> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cartCounts(s, userId, resId).entrySet()) {
            Line l = parseEntry(s, resId, e.getKey());
            if (l == null) continue;
            l.qty = e.getValue();
            out.add(l);
        }
        return out;
    }

    // ---- prices ----

    static Quote quote(Store s, Row user, Row res, String couponId, String locationId) {
        Quote q = new Quote();
        q.res = res;
        q.country = s.find("countries", "Country_Id", res.s("Country_Id"));
        q.lines = lines(s, user.s("User_Id"), res.s("Restaurant_Id"));
        for (Line l : q.lines) {
            q.total += l.total();
            q.container += l.item.d("Container_Charge") * l.qty;
        }
        q.coupon = validCoupon(s, couponId, res.s("Restaurant_Id"));
        if (q.coupon != null) {
            double amt = q.coupon.d("Amount");
            q.discount = q.coupon.s("Type").equals("Percentage") ? q.total * amt / 100 : amt;
            q.discount = Store.round2(Math.min(q.discount, q.total));
        }
        q.location = userLocation(s, user, locationId);
        if (q.location != null) q.distance = distance(res, q.location);
        double fee = res.d("Delivery_Fee");
        q.delivery = q.location != null && q.distance <= res.d("Delivery_Free_Range") ? 0 : fee;
        q.commission = Store.round2((q.total - q.discount) * res.d("Commission") / 100);
        q.tax = res.d("Tax");
        q.taxTotal = Store.round2((q.total - q.discount + q.container) * q.tax / 100);
        q.grand = Store.round2(q.total - q.discount + q.delivery + q.container);
        q.grandTax = Store.round2(q.grand + q.taxTotal);
        String cur = q.country == null ? "" : q.country.s("Currency_Letter");
        String closed = closedMessage(s, res);
        if (q.lines.isEmpty()) fail(q, "Your cart is empty");
        else if (closed != null) fail(q, res.s("Restaurant_Name") + ": " + closed);
        else if (q.location == null) fail(q, "Please select a delivery location");
        else if (q.distance > res.d("Delivery_Range")) fail(q, res.s("Restaurant_Name") + " does not deliver to your location");
        else if (q.total < res.d("Minimum_Order_Price"))
            fail(q, "Minimum order amount is " + cur + " " + Store.fmt(res.d("Minimum_Order_Price")));
        return q;
    }

    private static void fail(Quote q, String message) {
        q.status = "0";
        q.message = message;
    }

    static Row validCoupon(Store s, String couponId, String resId) {
        Row c = s.find("coupons", "Coupon_Id", couponId);
        if (c == null || !c.s("Restaurant_Id").equals(resId) || !couponValid(c)) return null;
        return c;
    }

    static boolean couponValid(Row c) {
        String today = Store.today();
        return c.s("Status").equals("1") && (c.s("From_Date").isEmpty() || c.s("From_Date").compareTo(today) <= 0)
                && (c.s("To_Date").isEmpty() || c.s("To_Date").compareTo(today) >= 0) && Store.dayMatches(c.s("Days"));
    }

    /** The given location when it is the user's, else the user's selected location, else null. */
    static Row userLocation(Store s, Row user, String locationId) {
        Row l = s.find("locations", "Location_Id", locationId);
        if (l != null && l.s("User_Id").equals(user.s("User_Id"))) return l;
        return s.find("locations", "Location_Id", user.s("Location_Id"));
    }

    static double distance(Row res, Row loc) {
        return Store.km(res.d("Latitude"), res.d("Longitude"), loc.d("Latitude"), loc.d("Longitude"));
    }

    /** Null when the restaurant takes orders now; else why not. */
    static String closedMessage(Store s, Row res) {
        if (!res.s("Status").equals("Active")) return "Currently closed";
        List<Row> all = s.where("timings", "Restaurant_Id", res.s("Restaurant_Id"));
        if (all.isEmpty()) return null;
        String next = null;
        for (Row t : all) {
            if (!t.s("Day").equalsIgnoreCase(Store.todayName())) continue;
            if (Store.nowWithin(t.s("From_Time"), t.s("To_Time"))) return null;
            if (Store.minutes(t.s("From_Time")) > Store.nowMinutes()) next = t.s("From_Time");
        }
        return next == null ? "Closed today" : "Opens at " + (next.length() >= 5 ? next.substring(0, 5) : next);
    }

    static boolean itemOpen(Store s, Row item) {
        if (!item.s("Item_Status").equals("1") || !Store.dayMatches(item.s("Days"))) return false;
        Row slot = s.find("item_times", "Item_Time_Id", item.s("Item_Time_Id"));
        return slot == null || Store.nowWithin(slot.s("From_Time"), slot.s("To_Time"));
    }

    // ---- orders as the app reads them ----

    static JsonObject orderJson(Store s, Row o) {
        JsonObject j = new JsonObject();
        for (Map.Entry<String, String> e : o.entrySet()) j.addProperty(e.getKey(), e.getValue());
        Row res = s.find("restaurants", "Restaurant_Id", o.s("Restaurant_Id"));
        Row user = s.find("users", "User_Id", o.s("User_Id"));
        Row rider = s.find("riders", "Rider_Id", o.s("Rider_Id"));
        Row rate = s.find("ratings", "Order_Id", o.s("Order_Id"));
        Row r = res == null ? new Row() : res, u = user == null ? new Row() : user, d = rider == null ? new Row() : rider;
        Object[] kv = {
                "Restaurant_Name", r.s("Restaurant_Name"), "Restaurant_Logo", r.s("Restaurant_Logo"),
                "Restaurant_Cover_Image", r.s("Restaurant_Cover_Image"), "Food_Category", r.s("Food_Category"),
                "Restaurant_Address", r.s("Address"), "Restaurant_Mobile", r.s("Restaurant_Mobile"),
                "Latitude", r.s("Latitude"), "Longitude", r.s("Longitude"),
                "Customer_Name", u.s("UserName"), "UserName", u.s("UserName"), "User_Mobile_No", u.s("Mobile_No"),
                "Customer_Profile_Image", u.s("Profile_Image"), "Address", o.s("User_Address"),
                "Rider_Name", d.s("Rider_Name"), "Rider_Image", d.s("Rider_Image"), "R_Mobile_Number", d.s("Mobile_No"),
                "R_Latitude", d.s("R_Latitude"), "R_Longitude", d.s("R_Longitude"),
                "Rating", rate == null ? "0" : rate.s("Vendor_Star"), "Is_Rated", rate == null ? "0" : "1"};
        for (int i = 0; i < kv.length; i += 2) Backend.put(j, (String) kv[i], kv[i + 1]);
        JsonArray items = new JsonArray();
        for (Row it : s.where("order_items", "Order_Id", o.s("Order_Id"))) {
            JsonObject x = Backend.row(it, "Addon_Row_Id", "Item_Id", "Item_Name", "Item_Name_Only", "Quantity", "Item_Price",
                    "Item_Price_Only", "Addon_Price", "AddOn_Total_Price", "Item_Description", "Item_Image");
            JsonElement addons = new JsonParser().parse(it.s("AddOn").isEmpty() ? "[]" : it.s("AddOn"));
            x.add("AddOn", addons);
            items.add(x);
        }
        j.add("Item", items);
        return j;
    }

    static JsonObject addonJson(Row ai) {
        return Backend.row(ai, "Addon_Item_Id", "Addon_Item_Name", "Addon_Item_Price", "AddOn_Item_Status");
    }

    static JsonArray orderList(Store s, List<Row> orders) {
        JsonArray a = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) a.add(orderJson(s, orders.get(i)));
        return a;
    }

    static Row order(Store s, String orderId) {
        return s.find("orders", "Order_Id", orderId);
    }

    // ---- wallets and notifications ----

    /** Owner types: "User", "Vendor", "Rider". */
    static double balance(Store s, String ownerType, String ownerId) {
        double b = 0;
        for (Row w : s.where("wallet", "Owner_Id", ownerId))
            if (w.s("Owner_Type").equals(ownerType)) b += w.s("Amount_Sign").equals("-") ? -w.d("Amount") : w.d("Amount");
        return Store.round2(b);
    }

    static void walletEntry(Store s, String ownerType, String ownerId, String orderId, String sign, double amount, String remark) {
        if (amount <= 0) return;
        s.insert("wallet", "Wallet_Id", new Row().set("Owner_Type", ownerType).set("Owner_Id", ownerId).set("Order_Id", orderId)
                .set("Amount_Sign", sign).set("Amount", Store.fmt(amount)).set("Remark", remark).set("Date_Time", Store.now()));
    }

    static List<Row> walletRows(Store s, String ownerType, String ownerId) {
        List<Row> out = new ArrayList<>();
        for (Row w : s.where("wallet", "Owner_Id", ownerId)) if (w.s("Owner_Type").equals(ownerType)) out.add(0, w);
        return out;
    }

    /** A message in the list of a "User", "Vendor" or "Rider"; Type is the push type it stands for. */
    static void notify(Store s, String userType, String id, String orderId, String type, String message) {
        if (id == null || id.isEmpty() || id.equals("0")) return;
        s.insert("notifications", "Notification_Id", new Row().set("User_Type", userType).set("User_Id", id)
                .set("Order_Id", orderId == null || orderId.isEmpty() ? "0" : orderId).set("Type", type)
                .set("Message", message).set("Created_At", Store.now()));
    }
}
