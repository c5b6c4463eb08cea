// Stand-in for the app's backend (not the real server): the rider endpoints: sign-in, profile,
// online status, delivery requests (accept / decline), pick-up, delivery, past deliveries, wallet.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Row;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.row;

final class RiderApi {

    private RiderApi() {
    }

    static void register(Map<String, Handler> api, Store s) {
        api.put("Rider_Login_V2.php", q -> login(s, q));
        api.put("Profile_Rider.php", q -> profile(s, q));
        api.put("Profile_Rider_Edit.php", q -> profileEdit(s, q));
        api.put("Rider_Location_Update.php", q -> status(s, q));
        api.put("Get_Rider_Pending_Order.php", q -> {
            Row o = current(s, q.s("Rider_Id"));
            return obj("Status", "1", "Message", o == null ? "No order to deliver" : "Order to deliver",
                    "Order_Id", o == null ? "0" : o.s("Order_Id"));
        });
        api.put("Accept_Order.php", q -> accept(s, q));
        api.put("Cancel_Request.php", q -> decline(s, q));
        api.put("Picked_Order.php", q -> picked(s, q));
        api.put("Complete_Order_V2.php", q -> complete(s, q));
        api.put("Past_Order_Rider.php", q -> {
            List<Row> os = s.filter("orders", o -> o.s("Rider_Id").equals(q.s("Rider_Id")) && o.s("Order_Status").equals("Delivered_Order"));
            return obj("Status", "1", "Message", os.isEmpty() ? "No deliveries yet" : "Deliveries", "Order", Orders.orderList(s, os));
        });
        api.put("Wallet_Rider.php", q -> {
            JsonArray a = new JsonArray();
            for (Row w : Orders.walletRows(s, "Rider", q.s("Rider_Id")))
                a.add(row(w, "Wallet_Id", "Date_Time", "Order_Id", "Amount_Sign", "Amount", "Remark"));
            return obj("Status", "1", "Message", "Wallet", "Wallet_Amount", Store.fmt(Orders.balance(s, "Rider", q.s("Rider_Id"))), "Wallet", a);
        });
    }

    /** The order the rider has taken and not yet delivered. */
    static Row current(Store s, String riderId) {
        for (Row o : s.where("orders", "Rider_Id", riderId))
            if (o.s("Order_Status").equals("Rider_Accept") || o.s("Order_Status").equals("Picked_Rider")) return o;
        return null;
    }

    private static JsonObject login(Store s, Req q) {
        Row d = s.find("riders", "Mobile_No", CustomerApi.digits(s, q.s("Email")));
        if (d == null || !d.s("Password").equals(q.form.get("Password"))) return fail("Invalid mobile number or password");
        Row c = CustomerApi.countryOf(s, d);
        d.set("Device_Id", q.s("Device_Id"));
        return obj("Status", "1", "Message", "Login successful", "Rider_Id", d.s("Rider_Id"), "Country_Id", d.s("Country_Id"),
                "Google_Map", c == null ? "" : c.s("Google_Map"));
    }

    private static JsonObject profile(Store s, Req q) {
        Row d = s.find("riders", "Rider_Id", q.s("Rider_Id"));
        if (d == null) return fail("Rider not found");
        Row c = CustomerApi.countryOf(s, d), city = s.find("cities", "City_Id", d.s("City_Id"));
        JsonObject o = row(d, "Rider_Id", "Rider_Name", "Rider_Image", "Email", "Zipcode", "Is_Online");
        o.addProperty("Mobile_Number", d.s("Mobile_No"));
        o.addProperty("Country_Name", c == null ? "" : c.s("Country_Name"));
        o.addProperty("City_Name", city == null ? "" : city.s("City_Name"));
        return obj("Status", "1", "Message", "Profile", "Rider", o);
    }

    /** Rider_Id, Rider_Name, Email, Mobile_Number, Zipcode, optional file Rider_Image. */
    private static JsonObject profileEdit(Store s, Req q) {
        Row d = s.find("riders", "Rider_Id", q.s("Rider_Id"));
        if (d == null) return fail("Rider not found");
        if (q.s("Rider_Name").isEmpty()) return fail("Please provide name");
        if (q.s("Email").isEmpty()) return fail("Please provide email");
        String raw = q.s("Mobile_Number").isEmpty() ? q.s("Mobile_No") : q.s("Mobile_Number");
        String m = raw.isEmpty() ? d.s("Mobile_No") : CustomerApi.mobile(s, raw, CustomerApi.countryOf(s, d));
        Row other = s.find("riders", "Mobile_No", m);
        if (other != null && other != d) return fail("This mobile number is already registered");
        d.set("Rider_Name", q.s("Rider_Name")).set("Email", q.s("Email")).set("Mobile_No", m);
        if (q.form.containsKey("Zipcode")) d.set("Zipcode", q.s("Zipcode"));
        File img = q.files.get("Rider_Image");
        if (img != null) d.set("Rider_Image", s.keepUpload("Rider_Image", img));
        return ok("Profile updated");
    }

    private static JsonObject status(Store s, Req q) {
        Row d = s.find("riders", "Rider_Id", q.s("Rider_Id"));
        if (d == null) return fail("Rider not found");
        if (Store.isNum(q.s("R_Latitude")) && Store.isNum(q.s("R_Longitude")))
            d.set("R_Latitude", q.s("R_Latitude")).set("R_Longitude", q.s("R_Longitude"));
        if (!q.s("Is_Online").isEmpty()) d.set("Is_Online", q.s("Is_Online").equals("1") ? "1" : "0");
        return ok(d.s("Is_Online").equals("1") ? "You are online" : "You are offline");
    }

    private static Row order(Store s, Req q) {
        return Orders.order(s, q.s("Order_Id"));
    }

    /** The rider takes an accepted order that has no rider yet (asked by SEND_REQUEST or offered by a push). */
    private static JsonObject accept(Store s, Req q) {
        Row d = s.find("riders", "Rider_Id", q.s("Rider_Id"));
        Row o = order(s, q);
        if (d == null) return fail("Rider not found");
        if (o == null) return fail("Order not found");
        String id = o.s("Order_Id");
        if (!o.s("Order_Status").equals("Vendor_Accepted") || !o.s("Rider_Id").equals("0"))
            return fail("Order #" + id + " has already been taken");
        Row busy = current(s, d.s("Rider_Id"));
        if (busy != null) return fail("Deliver order #" + busy.s("Order_Id") + " first");
        o.set("Rider_Id", d.s("Rider_Id")).set("Order_Status", "Rider_Accept");
        for (Row r : s.where("requests", "Order_Id", id)) r.set("Status", r.s("Rider_Id").equals(d.s("Rider_Id")) ? "Accepted" : "Closed");
        Orders.notify(s, "Vendor", o.s("Restaurant_Id"), id, "Request_Accept", d.s("Rider_Name") + " accepted the delivery of order #" + id + ".");
        Orders.notify(s, "User", o.s("User_Id"), id, "Request_Accept_Customer", d.s("Rider_Name") + " will deliver your order #" + id + ".");
        return ok("Order #" + id + " accepted");
    }

    private static JsonObject decline(Store s, Req q) {
        Row d = s.find("riders", "Rider_Id", q.s("Rider_Id"));
        Row o = order(s, q);
        if (d == null) return fail("Rider not found");
        if (o == null) return fail("Order not found");
        String id = o.s("Order_Id");
        boolean had = false;
        for (Row r : s.where("requests", "Order_Id", id))
            if (r.s("Rider_Id").equals(d.s("Rider_Id"))) {
                r.set("Status", "Declined");
                had = true;
            }
        if (!had) s.insert("requests", "Request_Id", new Row().set("Order_Id", id).set("Rider_Id", d.s("Rider_Id"))
                .set("Status", "Declined").set("Created_At", Store.now()));
        Orders.notify(s, "Vendor", o.s("Restaurant_Id"), id, "Request_Cancel", d.s("Rider_Name") + " declined the delivery of order #" + id + ".");
        return ok("Request declined");
    }

    private static JsonObject picked(Store s, Req q) {
        Row o = order(s, q);
        if (o == null) return fail("Order not found");
        if (!o.s("Rider_Id").equals(q.s("Rider_Id"))) return fail("This order is not yours");
        if (!o.s("Order_Status").equals("Rider_Accept")) return fail("Order #" + o.s("Order_Id") + " can't be picked up now");
        o.set("Order_Status", "Picked_Rider");
        String id = o.s("Order_Id");
        Orders.notify(s, "User", o.s("User_Id"), id, "Picked_Order", "Your order #" + id + " has been picked up and is on the way.");
        Orders.notify(s, "Vendor", o.s("Restaurant_Id"), id, "Picked_Order", "Order #" + id + " has been picked up.");
        return ok("Order picked up");
    }

    /** Delivered: COD / Mobile mean the rider collected the payable amount; wallets get their entries. */
    private static JsonObject complete(Store s, Req q) {
        Row o = order(s, q);
        if (o == null) return fail("Order not found");
        if (!o.s("Rider_Id").equals(q.s("Rider_Id"))) return fail("This order is not yours");
        if (!o.s("Order_Status").equals("Picked_Rider")) return fail("Pick up order #" + o.s("Order_Id") + " first");
        String id = o.s("Order_Id"), pay = q.s("Payment_Type");
        boolean collected = pay.equals("COD") || pay.equals("Mobile");
        if (collected) o.set("Payment_Type", pay);
        if (collected && o.s("Payment_Status").equals("Pending")) o.set("Payment_Status", "Completed").set("Collection_Amount", o.s("Payable_Amount"));
        o.set("Order_Status", "Delivered_Order").set("Delivered_At", Store.now());
        Row d = s.find("riders", "Rider_Id", o.s("Rider_Id"));
        if (d != null && Store.isNum(q.s("Rider_Latitude")) && Store.isNum(q.s("Rider_Longitude")))
            d.set("R_Latitude", q.s("Rider_Latitude")).set("R_Longitude", q.s("Rider_Longitude"));
        if (o.s("Payment_Type").equals("COD") || o.s("Payment_Type").equals("Mobile"))
            Orders.walletEntry(s, "Vendor", o.s("Restaurant_Id"), id, "-", o.d("Commission_Amount"), "Commission for order #" + id);
        else if (o.s("Payment_Status").equals("Completed"))
            Orders.walletEntry(s, "Vendor", o.s("Restaurant_Id"), id, "+", o.d("Vendor_Grand_Total"), "Earnings for order #" + id);
        Orders.walletEntry(s, "Rider", o.s("Rider_Id"), id, "+", o.d("Delivery_Fee"), "Delivery fee for order #" + id);
        Orders.notify(s, "User", o.s("User_Id"), id, "Delivered_Order", "Your order #" + id + " has been delivered. Enjoy your meal!");
        Orders.notify(s, "Vendor", o.s("Restaurant_Id"), id, "Delivered_Order", "Order #" + id + " has been delivered.");
        return ok("Order delivered");
    }
}
