// Stand-in for the app's backend (not the real server): the vendor (restaurant) endpoints: sign-in,
// profile, orders and their statuses, rider requests, menus, items, add-ons, timings, coupons,
// ratings, wallet and the earnings report.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Row;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.row;

final class VendorApi {

    private VendorApi() {
    }

    static void register(Map<String, Handler> api, Store s) {
        api.put("Vender_Login_V2.php", q -> login(s, q));
        api.put("Profile_Vendor.php", q -> profile(s, q));
        api.put("Profile_Vendor_Edit.php", q -> profileEdit(s, q));
        api.put("Order_Details.php", q -> orderDetails(s, q));
        api.put("Vender_Order_Update.php", q -> updateOrder(s, q));
        api.put("New_Order.php", q -> orders(s, q, "Pending"));
        api.put("Ongoing_Order.php", q -> orders(s, q, "Vendor_Accepted", "Rider_Accept", "Picked_Rider"));
        api.put("Past_Order.php", q -> orders(s, q, "Delivered_Order", "Vendor_Rejected"));
        api.put("Send_Request.php", q -> sendRequest(s, q));
        api.put("Cancel_Reasons.php", q -> {
            List<String> reasons = new ArrayList<>();
            for (Row r : s.table("cancel_reasons")) reasons.add(r.s("Reason"));
            return obj("Status", "1", "Message", "Cancel reasons", "Cancel_Reasons", Store.strings(reasons));
        });
        api.put("Menu_List.php", q -> menus(s, q));
        api.put("Add_Menu.php", q -> addMenu(s, q));
        api.put("Item_List.php", q -> items(s, q));
        api.put("Add_Item.php", q -> addItem(s, q));
        api.put("Add_AddOn.php", q -> addAddon(s, q));
        api.put("Get_Res_Timing.php", q -> list(s, "item_times", q.s("Restaurant_Id"), "Timings", "Item_Time_Id", "Tag", "From_Time", "To_Time"));
        api.put("Add_Res_Timing.php", q -> addSlot(s, q));
        api.put("Get_Timing.php", q -> list(s, "timings", q.s("Restaurant_Id"), "Timings", "Timing_Id", "Day", "From_Time", "To_Time"));
        api.put("Add_Timing.php", q -> addTiming(s, q));
        api.put("Add_Coupon.php", q -> addCoupon(s, q));
        api.put("Vendor_Rates.php", q -> {
            JsonArray a = new JsonArray();
            List<Row> rates = s.where("ratings", "Restaurant_Id", q.s("Restaurant_Id"));
            for (int i = rates.size() - 1; i >= 0; i--) {
                Row r = rates.get(i);
                a.add(obj("Star", r.s("Vendor_Star"), "Comment", r.s("Vendor_Comment"), "Created_At", r.s("Created_At")));
            }
            return obj("Status", "1", "Message", a.size() == 0 ? "No ratings yet" : "Ratings", "Rates", a);
        });
        api.put("Wallet_Vendor.php", q -> wallet(s, q));
        api.put("Vendor_Order_List.php", q -> report(s, q));
    }

    private static Row restaurant(Store s, Req q) {
        return s.find("restaurants", "Restaurant_Id", q.s("Restaurant_Id"));
    }

    private static JsonObject login(Store s, Req q) {
        Row r = s.find("restaurants", "Mobile_No", CustomerApi.digits(s, q.s("Email")));
        if (r == null || !r.s("Password").equals(q.form.get("Password"))) return fail("Invalid mobile number or password");
        Row c = CustomerApi.countryOf(s, r);
        r.set("Device_Id", q.s("Device_Id"));
        return obj("Status", "1", "Message", "Login successful", "Restaurant_Id", r.s("Restaurant_Id"),
                "Country_Id", r.s("Country_Id"), "Google_Map", c == null ? "" : c.s("Google_Map"));
    }

    private static JsonObject profile(Store s, Req q) {
        Row r = restaurant(s, q);
        if (r == null) return fail("Restaurant not found");
        Row c = CustomerApi.countryOf(s, r), city = s.find("cities", "City_Id", r.s("City_Id"));
        JsonObject o = row(r, "Restaurant_Id", "Restaurant_Name", "Email", "Address", "Contact_PersonName", "Contact_PersonMobile",
                "Restaurant_Mobile", "Food_Category", "Zipcode", "Minimum_Order_Price", "Preparation_Time", "Commission",
                "Delivery_Fee", "Delivery_Free_Range", "Status", "Restaurant_Logo", "Restaurant_Cover_Image");
        o.addProperty("City_Name", city == null ? "" : city.s("City_Name"));
        o.addProperty("Country_Name", c == null ? "" : c.s("Country_Name"));
        return obj("Status", "1", "Message", "Profile", "Restaurant", o);
    }

    private static JsonObject profileEdit(Store s, Req q) {
        Row r = restaurant(s, q);
        if (r == null) return fail("Restaurant not found");
        if (q.s("Type").equals("Status")) {
            if (!q.s("Status").equals("Active") && !q.s("Status").equals("Suspended")) return fail("Unknown status");
            r.set("Status", q.s("Status"));
            return ok(q.s("Status").equals("Active") ? "Restaurant is open now" : "Restaurant is closed now");
        }
        String[] need = {"Restaurant_Name", "Restaurant_Mobile", "Email", "Contact_PersonName", "Contact_PersonMobile", "Address", "Zipcode"};
        for (String k : need) if (q.s(k).isEmpty()) return fail("Please provide " + k.replace('_', ' ').toLowerCase());
        for (String k : need) r.set(k, q.s(k));
        File logo = q.files.get("Restaurant_Logo"), cover = q.files.get("Restaurant_Cover_Image");
        if (logo != null) r.set("Restaurant_Logo", s.keepUpload("Restaurant_Logo", logo));
        if (cover != null) r.set("Restaurant_Cover_Image", s.keepUpload("Restaurant_Cover_Image", cover));
        return ok("Profile updated");
    }

    // ---- orders ----

    private static JsonObject orders(Store s, Req q, String... statuses) {
        List<String> st = Arrays.asList(statuses);
        List<Row> os = s.filter("orders", o -> o.s("Restaurant_Id").equals(q.s("Restaurant_Id")) && st.contains(o.s("Order_Status")));
        return obj("Status", "1", "Message", os.isEmpty() ? "No orders" : "Orders", "Order", Orders.orderList(s, os));
    }

    private static JsonObject orderDetails(Store s, Req q) {
        Row o = Orders.order(s, q.s("Order_Id"));
        if (o == null || !q.s("Restaurant_Id").isEmpty() && !o.s("Restaurant_Id").equals(q.s("Restaurant_Id")))
            return fail("Order not found");
        return obj("Status", "1", "Message", "Order details", "Order", Orders.orderJson(s, o));
    }

    /** Vendor_Accepted (answers the online riders nearest first, as FindingActivity's RiderArray) or Vendor_Rejected. */
    private static JsonObject updateOrder(Store s, Req q) {
        Row o = Orders.order(s, q.s("Order_Id"));
        if (o == null) return fail("Order not found");
        Row r = s.find("restaurants", "Restaurant_Id", o.s("Restaurant_Id"));
        String id = o.s("Order_Id"), name = r == null ? "The restaurant" : r.s("Restaurant_Name");
        if (q.s("Order_Status").equals("Vendor_Accepted")) {
            if (!o.s("Order_Status").equals("Pending")) return fail("Order #" + id + " is not waiting for acceptance");
            o.set("Order_Status", "Vendor_Accepted");
            Orders.notify(s, "User", o.s("User_Id"), id, "Order_Accept", "Your order #" + id + " has been accepted by " + name + ".");
            List<Row> riders = s.filter("riders", d -> d.s("Is_Online").equals("1") && r != null && d.s("Country_Id").equals(r.s("Country_Id")));
            riders.sort((a, b) -> Double.compare(riderKm(r, a), riderKm(r, b)));
            JsonArray near = new JsonArray();
            for (Row d : riders) near.add(obj("Rider_Id", d.s("Rider_Id"), "Distance", Store.fmt(riderKm(r, d))));
            return obj("Status", "1", "Message", "Order accepted", "Riders", near);
        }
        if (q.s("Order_Status").equals("Vendor_Rejected")) {
            if (!o.s("Order_Status").equals("Pending") && !(o.s("Order_Status").equals("Vendor_Accepted") && o.s("Rider_Id").equals("0")))
                return fail("Order #" + id + " can no longer be rejected");
            o.set("Order_Status", "Vendor_Rejected").set("Cancel_Reason", q.s("Cancel_Reason"));
            Orders.walletEntry(s, "User", o.s("User_Id"), id, "+", o.d("Wallet_Amount"), "Refund for order #" + id);
            String why = q.s("Cancel_Reason").isEmpty() ? "" : " Reason: " + q.s("Cancel_Reason");
            Orders.notify(s, "User", o.s("User_Id"), id, "Order_Cancel_Vendor", "Your order #" + id + " has been rejected by " + name + "." + why);
            return ok("Order rejected");
        }
        return fail("Unknown order status");
    }

    private static double riderKm(Row res, Row rider) {
        if (!Store.isNum(rider.s("R_Latitude")) || !Store.isNum(rider.s("R_Longitude"))) return 9999;
        return Store.km(res.d("Latitude"), res.d("Longitude"), rider.d("R_Latitude"), rider.d("R_Longitude"));
    }

    private static JsonObject sendRequest(Store s, Req q) {
        Row o = Orders.order(s, q.s("Order_Id"));
        Row d = s.find("riders", "Rider_Id", q.s("Rider_Id"));
        if (o == null) return fail("Order not found");
        if (d == null) return fail("Rider not found");
        if (!o.s("Order_Status").equals("Vendor_Accepted") || !o.s("Rider_Id").equals("0"))
            return fail("Order #" + o.s("Order_Id") + " does not need a rider");
        Row r = s.find("restaurants", "Restaurant_Id", o.s("Restaurant_Id"));
        s.delete("requests", x -> x.s("Order_Id").equals(o.s("Order_Id")) && x.s("Rider_Id").equals(d.s("Rider_Id")));
        s.insert("requests", "Request_Id", new Row().set("Order_Id", o.s("Order_Id")).set("Rider_Id", d.s("Rider_Id"))
                .set("Status", "Pending").set("Created_At", Store.now()));
        Orders.notify(s, "Rider", d.s("Rider_Id"), o.s("Order_Id"), "New_Request", "New delivery request for order #" + o.s("Order_Id")
                + (r == null ? "" : " from " + r.s("Restaurant_Name")) + ".");
        return ok("Request sent to " + d.s("Rider_Name"));
    }

    // ---- menus, items, add-ons ----

    private static JsonObject menus(Store s, Req q) {
        List<Row> ms = s.where("menus", "Restaurant_Id", q.s("Restaurant_Id"));
        ms.sort((a, b) -> Double.compare(a.d("Sort"), b.d("Sort")));
        JsonArray a = new JsonArray();
        for (Row m : ms) a.add(row(m, "Menu_Id", "Menu_Name", "Sort"));
        return obj("Status", "1", "Message", a.size() == 0 ? "No menus" : "Menus", "Menu", a);
    }

    private static JsonObject addMenu(Store s, Req q) {
        Row r = restaurant(s, q);
        if (r == null) return fail("Restaurant not found");
        String type = q.s("Type");
        Row m = s.find("menus", "Menu_Id", q.s("Menu_Id"));
        if (!type.equals("Add") && (m == null || !m.s("Restaurant_Id").equals(r.s("Restaurant_Id")))) return fail("Menu not found");
        if (type.equals("Delete")) {
            for (Row it : s.where("items", "Menu_Id", m.s("Menu_Id"))) deleteItem(s, it);
            s.table("menus").remove(m);
            return ok("Menu deleted");
        }
        if (q.s("Menu_Name").isEmpty()) return fail("Please provide menu name");
        if (q.s("Sort").isEmpty()) return fail("Please provide menu sort order");
        if (type.equals("Add")) {
            s.insert("menus", "Menu_Id", new Row().set("Restaurant_Id", r.s("Restaurant_Id")).set("Menu_Name", q.s("Menu_Name")).set("Sort", q.s("Sort")));
            return ok("Menu added");
        }
        m.set("Menu_Name", q.s("Menu_Name")).set("Sort", q.s("Sort"));
        return ok("Menu updated");
    }

    private static JsonObject items(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row it : s.where("items", "Menu_Id", q.s("Menu_Id")))
            a.add(row(it, "Item_Id", "Item_Name", "Item_Image", "Item_Description", "Container_Charge", "Item_Price", "Item_Status",
                    "Item_Time_Id", "Days"));
        return obj("Status", "1", "Message", a.size() == 0 ? "No items" : "Items", "Item", a);
    }

    private static void deleteItem(Store s, Row it) {
        for (Row g : s.where("addons", "Item_Id", it.s("Item_Id"))) s.delete("addon_items", x -> x.s("Addon_Id").equals(g.s("Addon_Id")));
        s.delete("addons", g -> g.s("Item_Id").equals(it.s("Item_Id")));
        s.table("items").remove(it);
    }

    private static JsonObject addItem(Store s, Req q) {
        Row m = s.find("menus", "Menu_Id", q.s("Menu_Id"));
        if (m == null) return fail("Menu not found");
        String type = q.s("Type");
        Row it = s.find("items", "Item_Id", q.s("Item_Id"));
        if (!type.equals("Add") && (it == null || !it.s("Menu_Id").equals(m.s("Menu_Id")))) return fail("Item not found");
        if (type.equals("Delete")) {
            deleteItem(s, it);
            return ok("Item deleted");
        }
        if (q.s("Item_Name").isEmpty()) return fail("Please provide item name");
        String price = q.s("Item_Price").isEmpty() ? "0" : q.s("Item_Price");
        String container = q.s("Container_Charge").isEmpty() ? "0" : q.s("Container_Charge");
        if (!Store.isNum(price) || Store.num(price) < 0) return fail("Please provide a valid price");
        if (!Store.isNum(container) || Store.num(container) < 0) return fail("Please provide a valid container charge");
        Row slot = s.find("item_times", "Item_Time_Id", q.s("Item_Time_Id"));
        if (slot == null || !slot.s("Restaurant_Id").equals(m.s("Restaurant_Id"))) return fail("Please select item tag");
        if (type.equals("Add")) it = s.insert("items", "Item_Id", new Row().set("Menu_Id", m.s("Menu_Id"))
                .set("Restaurant_Id", m.s("Restaurant_Id")).set("Item_Image", ""));
        it.set("Item_Name", q.s("Item_Name")).set("Item_Price", price).set("Container_Charge", container)
                .set("Item_Description", q.s("Item_Description")).set("Days", q.s("Days"))
                .set("Item_Status", q.s("Item_Status").equals("0") ? "0" : "1").set("Item_Time_Id", slot.s("Item_Time_Id"));
        File img = q.files.get("Item_Image");
        if (img != null) it.set("Item_Image", s.keepUpload("Item_Image", img));
        return ok(type.equals("Add") ? "Item added" : "Item updated");
    }

    private static JsonObject addAddon(Store s, Req q) {
        String type = q.s("Type");
        if (type.equals("Item_Delete")) {
            Row ai = s.find("addon_items", "Addon_Item_Id", q.s("Addon_Item_Id"));
            if (ai == null) return fail("Option not found");
            s.table("addon_items").remove(ai);
            return ok("Option deleted");
        }
        Row g = s.find("addons", "Addon_Id", q.s("Addon_Id"));
        if (!type.equals("Add") && g == null) return fail("Add-on not found");
        if (type.equals("Delete")) {
            s.delete("addon_items", x -> x.s("Addon_Id").equals(g.s("Addon_Id")));
            s.table("addons").remove(g);
            return ok("Add-on deleted");
        }
        Row it = s.find("items", "Item_Id", type.equals("Add") ? q.s("Item_Id") : g.s("Item_Id"));
        if (it == null) return fail("Item not found");
        if (q.s("Addon_Name").isEmpty()) return fail("Please provide add-on name");
        String addonType = q.s("Addon_Type").equals("C") ? "C" : "R";
        String max = addonType.equals("R") || q.s("Max_Count").isEmpty() ? "0" : q.s("Max_Count");
        if (!Store.isNum(max)) return fail("Please provide a valid maximum");
        Map<Integer, Row> options = new TreeMap<>();
        for (Map.Entry<String, String> e : q.form.entrySet()) {
            if (!e.getKey().matches("Addon_Item_Name\\[\\d+]") || e.getValue().trim().isEmpty()) continue;
            int i = Integer.parseInt(e.getKey().replaceAll("\\D", ""));
            String price = q.s("Addon_Item_Price[" + i + "]");
            if (price.isEmpty()) price = "0";
            if (!Store.isNum(price)) return fail("Please provide a valid option price");
            String status = q.s("AddOn_Item_Status[" + i + "]").equals("0") ? "0" : "1";
            options.put(i, new Row().set("Addon_Item_Id", q.s("Addon_Item_Id[" + i + "]")).set("Addon_Item_Name", e.getValue().trim())
                    .set("Addon_Item_Price", price).set("AddOn_Item_Status", status));
        }
        if (options.isEmpty() && (type.equals("Add") || s.where("addon_items", "Addon_Id", g.s("Addon_Id")).isEmpty()))
            return fail("Please add at least one option");
        Row group = type.equals("Add") ? s.insert("addons", "Addon_Id", new Row().set("Item_Id", it.s("Item_Id"))) : g;
        group.set("Addon_Name", q.s("Addon_Name")).set("Addon_Type", addonType).set("Max_Count", max)
                .set("Is_Required", q.s("Is_Required").equals("1") ? "1" : "0");
        for (Row o : options.values()) {
            Row old = s.find("addon_items", "Addon_Item_Id", o.s("Addon_Item_Id"));
            if (old != null && old.s("Addon_Id").equals(group.s("Addon_Id"))) {
                old.set("Addon_Item_Name", o.s("Addon_Item_Name")).set("Addon_Item_Price", o.s("Addon_Item_Price"))
                        .set("AddOn_Item_Status", o.s("AddOn_Item_Status"));
            } else {
                o.remove("Addon_Item_Id");
                s.insert("addon_items", "Addon_Item_Id", o.set("Addon_Id", group.s("Addon_Id")));
            }
        }
        return ok(type.equals("Add") ? "Add-on added" : "Add-on updated");
    }

    // ---- timings ----

    private static JsonObject list(Store s, String table, String resId, String key, String... cols) {
        JsonArray a = new JsonArray();
        for (Row r : s.where(table, "Restaurant_Id", resId)) a.add(row(r, cols));
        return obj("Status", "1", "Message", a.size() == 0 ? "No timings" : "Timings", key, a);
    }

    private static String timesProblem(Req q) {
        if (Store.minutes(q.s("From_Time")) < 0) return "Please select from time";
        if (Store.minutes(q.s("To_Time")) < 0) return "Please select to time";
        if (Store.minutes(q.s("To_Time")) <= Store.minutes(q.s("From_Time"))) return "To time must be after from time";
        return null;
    }

    /** Item time slots ("tags" such as Breakfast) that items refer to. */
    private static JsonObject addSlot(Store s, Req q) {
        Row t = s.find("item_times", "Item_Time_Id", q.s("Item_Time_Id"));
        if (q.s("Type").equals("Delete")) {
            if (t == null) return fail("Time slot not found");
            s.table("item_times").remove(t);
            return ok("Time slot deleted");
        }
        Row r = restaurant(s, q);
        if (r == null) return fail("Restaurant not found");
        if (q.s("Tag").isEmpty()) return fail("Please enter tag");
        String problem = timesProblem(q);
        if (problem != null) return fail(problem);
        if (q.s("Type").equals("Update")) {
            if (t == null || !t.s("Restaurant_Id").equals(r.s("Restaurant_Id"))) return fail("Time slot not found");
        } else {
            t = s.insert("item_times", "Item_Time_Id", new Row().set("Restaurant_Id", r.s("Restaurant_Id")));
        }
        t.set("Tag", q.s("Tag")).set("From_Time", q.s("From_Time")).set("To_Time", q.s("To_Time"));
        return ok(q.s("Type").equals("Update") ? "Time slot updated" : "Time slot added");
    }

    /** Opening hours per weekday; with none at all the restaurant is open whenever it is Active. */
    private static JsonObject addTiming(Store s, Req q) {
        if (q.s("Type").equals("Delete")) {
            Row t = s.find("timings", "Timing_Id", q.s("Timing_Id"));
            if (t == null) return fail("Timing not found");
            s.table("timings").remove(t);
            return ok("Timing deleted");
        }
        Row r = restaurant(s, q);
        if (r == null) return fail("Restaurant not found");
        String day = null;
        for (String d : Store.DAYS) if (d.equalsIgnoreCase(q.s("Day"))) day = d;
        if (day == null) return fail("Please select Day");
        String problem = timesProblem(q);
        if (problem != null) return fail(problem);
        s.insert("timings", "Timing_Id", new Row().set("Restaurant_Id", r.s("Restaurant_Id")).set("Day", day)
                .set("From_Time", q.s("From_Time")).set("To_Time", q.s("To_Time")));
        return ok("Timing added");
    }

    // ---- coupons ----

    private static JsonObject addCoupon(Store s, Req q) {
        String type = q.s("Post_Type");
        Row c = s.find("coupons", "Coupon_Id", q.s("Coupon_Id"));
        if (type.equals("Delete")) {
            if (c == null) return fail("Coupon not found");
            s.table("coupons").remove(c);
            return ok("Coupon deleted");
        }
        Row r = restaurant(s, q);
        if (r == null) return fail("Restaurant not found");
        if (type.equals("Update") && (c == null || !c.s("Restaurant_Id").equals(r.s("Restaurant_Id")))) return fail("Coupon not found");
        String code = q.s("Coupon_Code").toUpperCase();
        if (code.isEmpty()) return fail("Please provide coupon code");
        for (Row o : s.where("coupons", "Restaurant_Id", r.s("Restaurant_Id")))
            if (o != c && o.s("Coupon_Code").equalsIgnoreCase(code)) return fail("This coupon code already exists");
        String kind = q.s("Type").equals("Percentage") ? "Percentage" : "Fixed";
        if (!Store.isNum(q.s("Amount")) || Store.num(q.s("Amount")) <= 0) return fail("Please provide coupon amount");
        if (kind.equals("Percentage") && Store.num(q.s("Amount")) > 100) return fail("A percentage can't be over 100");
        if (!q.s("From_Date").matches("\\d{4}-\\d{2}-\\d{2}")) return fail("Please select from date");
        if (!q.s("To_Date").matches("\\d{4}-\\d{2}-\\d{2}")) return fail("Please select to date");
        if (q.s("To_Date").compareTo(q.s("From_Date")) < 0) return fail("To date must not be before from date");
        if (c == null) c = s.insert("coupons", "Coupon_Id", new Row().set("Restaurant_Id", r.s("Restaurant_Id"))
                .set("Coupon_Title", "").set("Coupon_Image", ""));
        c.set("Coupon_Code", code).set("Type", kind).set("Amount", q.s("Amount")).set("From_Date", q.s("From_Date"))
                .set("To_Date", q.s("To_Date")).set("Status", q.s("Status").equals("0") ? "0" : "1").set("Days", q.s("Days"));
        return ok(type.equals("Update") ? "Coupon updated" : "Coupon added");
    }

    // ---- wallet and report ----

    private static JsonObject wallet(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row w : Orders.walletRows(s, "Vendor", q.s("Restaurant_Id")))
            a.add(obj("Restaurant_Wallet_Id", w.s("Wallet_Id"), "DateTime", w.s("Date_Time"), "Order_Id", w.s("Order_Id"),
                    "Amount_Sign", w.s("Amount_Sign"), "Amount", w.s("Amount"), "Message", w.s("Remark")));
        return obj("Status", "1", "Message", "Wallet", "Wallet_Amount", Store.fmt(Orders.balance(s, "Vendor", q.s("Restaurant_Id"))), "Wallet", a);
    }

    /** Delivered orders of the vendor between two dates (yyyy-MM-dd, both included) and their earnings. */
    private static JsonObject report(Store s, Req q) {
        String from = q.s("From_Date"), to = q.s("To_Date");
        List<Row> os = s.filter("orders", o -> o.s("Restaurant_Id").equals(q.s("Vendor_Id")) && o.s("Order_Status").equals("Delivered_Order")
                && (from.isEmpty() || o.s("Date_Time").substring(0, 10).compareTo(from) >= 0)
                && (to.isEmpty() || o.s("Date_Time").substring(0, 10).compareTo(to) <= 0));
        double sum = 0;
        for (Row o : os) sum += o.d("Vendor_Grand_Total");
        return obj("Status", "1", "Message", os.isEmpty() ? "No orders in these dates" : "Orders",
                "Order", Orders.orderList(s, os), "Final_Total", Store.fmt(sum));
    }
}
