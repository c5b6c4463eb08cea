// Stand-in for the app's backend (not the real server): the customer endpoints, and the ones every
// role shares (countries, passwords, tokens, alerts, support, messages, order details, add-ons, coupons).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import backend.Backend.Handler;
import backend.Backend.Req;
import backend.Store.Row;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.row;

final class CustomerApi {

    private CustomerApi() {
    }

    static void register(Map<String, Handler> api, Store s) {
        // shared by every role
        api.put("Country.php", q -> country(s, q));
        api.put("Settings.php", q -> settings(s));
        api.put("Check_Version.php", q -> checkVersion(s, q));
        api.put("Token_Update.php", q -> token(s, q));
        api.put("Resend_OTP_V2.php", q -> sendOtp(s, q));
        api.put("Reset_Password.php", q -> resetPassword(s, q));
        api.put("Change_Password.php", q -> changePassword(s, q));
        api.put("App_Alerts.php", q -> alerts(s, q));
        api.put("Support_Whatsapp.php", q -> supportWa(s, q));
        api.put("Support.php", q -> support(s, q));
        api.put("Messages.php", q -> messages(s, q));
        api.put("Delete_Notification.php", q -> deleteNotifications(s, q));
        api.put("Get_Order_Ride.php", q -> orderRide(s, q));
        api.put("Addon_List_V2.php", q -> addons(s, q));
        api.put("Coupon_List.php", q -> coupons(s, q));
        // customer
        api.put("Register.php", q -> registerUser(s, q));
        api.put("Login.php", q -> login(s, q));
        api.put("Profile.php", q -> profile(s, q));
        api.put("Profile_Edit.php", q -> profileEdit(s, q));
        api.put("Wallet.php", q -> wallet(s, q));
        api.put("Banner.php", q -> banners(s, q));
        api.put("Promo.php", q -> promo(s, q));
        api.put("Vendor_Types.php", q -> vendorTypes(s));
        api.put("Home_Category.php", q -> homeCategories(s, q));
        api.put("Category_List.php", q -> categories(s, q));
        api.put("Restaurant_List_V2.php", q -> listing(s, q));
        api.put("Search_V2.php", q -> search(s, q));
        api.put("Restaurant_Details_V2.php", q -> details(s, q));
        api.put("Check_Res_Range.php", q -> checkRange(s, q));
        api.put("Get_Cart_Count.php", q -> obj("Status", "1", "Cart_Count",
                Orders.lines(s, q.s("User_Id"), q.s("Restaurant_Id")).stream().mapToInt(l -> l.qty).sum()));
        api.put("Add_Cart.php", q -> addCart(s, q));
        api.put("Cart_V4.php", q -> cart(s, q));
        api.put("Mobile_Money.php", q -> mobileMoney(s, q));
        api.put("Add_Order_V2.php", q -> addOrder(s, q));
        api.put("Order_List.php", q -> orderList(s, q));
        api.put("Add_Rate.php", q -> addRate(s, q));
        api.put("Get_User_Location.php", q -> locations(s, q));
        api.put("User_Location_Update.php", q -> locationUpdate(s, q));
        api.put("Add_Location.php", q -> addLocation(s, q));
        api.put("Send_Invite.php", q -> invite(s, q));
    }

    // ---- accounts of every role ----

    /** {table, id column, notification type} of "Customer"/"User", "Vendor"/"Restaurant"/"VENDER", "Rider". */
    static String[] role(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        if (t.equals("customer") || t.equals("user")) return new String[]{"users", "User_Id", "User"};
        if (t.equals("vendor") || t.equals("vender") || t.equals("restaurant")) return new String[]{"restaurants", "Restaurant_Id", "Vendor"};
        if (t.equals("rider")) return new String[]{"riders", "Rider_Id", "Rider"};
        return null;
    }

    static Row account(Store s, String type, String id) {
        String[] r = role(type);
        return r == null ? null : s.find(r[0], r[1], id);
    }

    /** Digits only; a trunk 0 right after the country code ("2500788…" for "250788…") is dropped. */
    static String digits(Store s, String raw) {
        String m = raw.replaceAll("[^0-9]", "");
        for (Row c : s.table("countries")) {
            String code = c.s("Country_Code");
            if (m.startsWith(code + "0") && m.length() == (int) c.d("Digit") + 1) return code + m.substring(code.length() + 1);
        }
        return m;
    }

    /** As digits(), with the country code put in front when only the national number was given. */
    static String mobile(Store s, String raw, Row country) {
        String m = raw.replaceAll("[^0-9]", "");
        if (country != null && !m.isEmpty() && !m.startsWith(country.s("Country_Code"))
                && m.length() <= (int) country.d("Digit") - country.s("Country_Code").length() + 1)
            m = country.s("Country_Code") + m;
        return digits(s, m);
    }

    static Row countryOf(Store s, Row account) {
        return account == null ? null : s.find("countries", "Country_Id", account.s("Country_Id"));
    }

    /** The reply of a customer sign-in: ids and the selected location ("0" when none). */
    static JsonObject signedIn(Store s, Row u, String message) {
        Row loc = s.find("locations", "Location_Id", u.s("Location_Id"));
        Row c = countryOf(s, u);
        return obj("Status", "1", "Message", message, "User_Id", u.s("User_Id"),
                "Location_Id", loc == null ? "0" : loc.s("Location_Id"), "Tag", loc == null ? "" : loc.s("Tag"),
                "Address", loc == null ? "" : loc.s("Address"), "Country_Id", u.s("Country_Id"),
                "Google_Map", c == null ? "" : c.s("Google_Map"));
    }

    private static JsonObject registerUser(Store s, Req q) {
        Row c = s.find("countries", "Country_Id", q.s("Country_Id"));
        if (c == null) return fail("Please select your country");
        String raw = q.s("Mobile_No").isEmpty() && q.s("Email").matches("\\+?[0-9]+") ? q.s("Email") : q.s("Mobile_No");
        String mobile = mobile(s, raw, c);
        int digits = (int) c.d("Digit");
        String email = q.s("Email").contains("@") ? q.s("Email") : q.s("User_Email");
        if (q.s("UserName").isEmpty()) return fail("Please provide name");
        if (mobile.length() != digits && mobile.length() != digits + 1) return fail("Please enter a valid mobile number");
        if (q.s("Password").isEmpty()) return fail("Please provide password");
        if (s.find("users", "Mobile_No", mobile) != null) return fail("This mobile number is already registered");
        Row city = s.find("cities", "City_Id", q.s("City_Id"));
        if (city == null || !city.s("Country_Id").equals(c.s("Country_Id"))) {
            List<Row> cities = s.where("cities", "Country_Id", c.s("Country_Id"));
            city = cities.isEmpty() ? new Row() : cities.get(0);
        }
        Row u = s.insert("users", "User_Id", new Row().set("UserName", q.s("UserName")).set("Mobile_No", mobile)
                .set("Email", email).set("Password", q.s("Password")).set("Country_Id", c.s("Country_Id"))
                .set("City_Id", city.s("City_Id")).set("Language_Id", q.s("Language_Id")).set("Profile_Image", "")
                .set("Location_Id", "0").set("Device_Id", q.s("Device_Id")).set("Device_Token", "").set("Created_At", Store.now()));
        // an invitation from an existing customer earns them the country's referral amount
        String tail = mobile.substring(c.s("Country_Code").length());
        for (Row inv : s.table("invites")) {
            String invited = inv.s("Mobile_No").replaceAll("[^0-9]", "");
            if (invited.length() >= 6 && (mobile.endsWith(invited) || invited.endsWith(tail)) && inv.s("Rewarded").isEmpty()) {
                inv.set("Rewarded", u.s("User_Id"));
                Orders.walletEntry(s, "User", inv.s("User_Id"), "0", "+", c.d("Refer_Amount"), "Referral bonus: " + u.s("UserName") + " joined");
                break;
            }
        }
        return signedIn(s, u, "Registered successfully");
    }

    private static JsonObject login(Store s, Req q) {
        Row u = s.find("users", "Mobile_No", digits(s, q.s("Email")));
        if (u == null || !u.s("Password").equals(q.form.get("Password"))) return fail("Invalid mobile number or password");
        u.set("Device_Id", q.s("Device_Id"));
        return signedIn(s, u, "Login successful");
    }

    private static JsonObject token(Store s, Req q) {
        Row a = account(s, q.s("Type"), q.s("User_Id"));
        if (a == null) return fail("Account not found");
        a.set("Device_Token", q.s("Device_Token")).set("Device_Id", q.s("Device_Id")).set("App_Version", q.s("App_Version"));
        return ok(q.s("Device_Token").isEmpty() ? "Logged out" : "Token updated");
    }

    private static JsonObject sendOtp(Store s, Req q) {
        String m = digits(s, q.s("Mobile_No"));
        if (m.isEmpty()) return fail("Please enter a valid mobile number");
        boolean known = s.find("users", "Mobile_No", m) != null || s.find("restaurants", "Mobile_No", m) != null
                || s.find("riders", "Mobile_No", m) != null;
        if (q.s("Type").equals("Forgot") && !known) return fail("This mobile number is not registered");
        if (!q.s("Type").equals("Forgot") && s.find("users", "Mobile_No", m) != null) return fail("This mobile number is already registered");
        String otp = String.valueOf(1000 + s.random.nextInt(9000));
        s.delete("otps", r -> r.s("Mobile_No").equals(m));
        s.table("otps").add(new Row().set("Mobile_No", m).set("OTP", otp).set("Created_At", Store.now()));
        return obj("Status", "1", "Message", "OTP sent to +" + m, "OTP_Number", otp);
    }

    private static JsonObject resetPassword(Store s, Req q) {
        String[] r = role(q.s("Type"));
        if (r == null) return fail("Unknown account type");
        if (q.s("Api_Type").equals("Check")) {
            Row a = s.find(r[0], "Mobile_No", digits(s, q.s("Mobile_No")));
            if (a == null) return fail("This mobile number is not registered");
            return obj("Status", "1", "Message", "Account found", "Id", a.s(r[1]));
        }
        Row a = s.find(r[0], r[1], q.s("Id"));
        if (a == null) return fail("Account not found");
        if (q.s("Password").isEmpty()) return fail("Please provide new password");
        if (s.find("otps", "Mobile_No", a.s("Mobile_No")) == null) return fail("Please verify your mobile number first");
        s.delete("otps", o -> o.s("Mobile_No").equals(a.s("Mobile_No")));
        a.set("Password", q.s("Password"));
        if (r[0].equals("users")) return signedIn(s, a, "Password changed successfully");
        Row c = countryOf(s, a);
        return obj("Status", "1", "Message", "Password changed successfully", "Country_Id", a.s("Country_Id"),
                "Google_Map", c == null ? "" : c.s("Google_Map"));
    }

    private static JsonObject changePassword(Store s, Req q) {
        Row a = account(s, q.s("Type"), q.s("Id"));
        if (a == null) return fail("Account not found");
        if (!a.s("Password").equals(q.form.get("Old_Password"))) return fail("Old password is incorrect");
        if (q.s("Password").isEmpty()) return fail("Please provide new password");
        a.set("Password", q.s("Password"));
        return ok("Password changed successfully");
    }

    // ---- countries, settings, alerts, support ----

    private static JsonObject countryJson(Store s, Row c) {
        JsonObject o = row(c, "Country_Id", "Country_Name", "Country_Code", "Digit", "Google_Map", "Currency_Name", "Currency_Letter");
        JsonArray langs = new JsonArray(), cities = new JsonArray();
        for (Row l : s.where("languages", "Country_Id", c.s("Country_Id"))) langs.add(row(l, "Language_Id", "Language_Name", "Language_Code"));
        for (Row ct : s.where("cities", "Country_Id", c.s("Country_Id"))) cities.add(row(ct, "City_Id", "City_Name"));
        o.add("Language", langs);
        o.add("City", cities);
        return o;
    }

    private static JsonObject country(Store s, Req q) {
        if (!q.s("Country_Id").isEmpty()) {
            Row c = s.find("countries", "Country_Id", q.s("Country_Id"));
            return c == null ? obj("Status", "0", "Message", "Country not found", "Country", new JsonArray())
                    : obj("Status", "1", "Message", "Country", "Country", countryJson(s, c));
        }
        JsonArray a = new JsonArray();
        for (Row c : s.table("countries")) a.add(countryJson(s, c));
        return obj("Status", "1", "Message", "Countries", "Country", a);
    }

    private static JsonObject settings(Store s) {
        JsonArray a = new JsonArray();
        for (Row r : s.table("settings")) a.add(row(r, "Setting_Name", "Setting_Value"));
        return obj("Status", "1", "Message", "Settings", "Settings", a);
    }

    /** Posted App_Version against the seed's App_Version setting. */
    private static JsonObject checkVersion(Store s, Req q) {
        String latest = s.setting("App_Version");
        boolean update = compareVersions(q.s("App_Version"), latest) < 0;
        String force = update && s.setting("Force_Update").equals("1") ? "1" : "0";
        return obj("Status", "1", "Message", update ? "A new version " + latest + " is available" : "The app is up to date",
                "Is_Update", update ? "1" : "0", "Is_Force", force, "Update_Available", update ? "1" : "0", "Force_Update", force,
                "Latest_Version", latest, "App_Link", s.setting("App_Link"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? (int) Store.num(x[i].replaceAll("[^0-9]", "")) : 0;
            int r = i < y.length ? (int) Store.num(y[i].replaceAll("[^0-9]", "")) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private static JsonObject alerts(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row r : s.table("alerts"))
            if (r.s("User_Type").equalsIgnoreCase(q.s("User_Type")) || r.s("User_Type").equals("All"))
                a.add(row(r, "Alert_Id", "Alert_Message"));
        return obj("Status", "1", "Message", "Alerts", "Alerts", a);
    }

    private static JsonObject supportWa(Store s, Req q) {
        Row c = s.find("countries", "Country_Id", q.s("Country_Id"));
        if (c == null || c.s("Support_WA").isEmpty()) return fail("No WhatsApp support for this country");
        return obj("Status", "1", "Message", "Support", "Support_Mobile_No", c.s("Support_WA"));
    }

    private static JsonObject support(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row r : s.where("support", "Country_Id", q.s("Country_Id"))) {
            JsonObject o = row(r, "Support_Id", "Tag_Line", "Mobile_No");
            o.addProperty("WAIcon", (int) r.d("WAIcon"));
            a.add(o);
        }
        return obj("Status", "1", "Message", "Support", "Support", a);
    }

    // ---- messages ----

    private static JsonObject messages(Store s, Req q) {
        String[] r = role(q.s("User_Type"));
        JsonArray a = new JsonArray();
        List<Row> ns = s.where("notifications", "User_Id", q.s("User_Id"));
        for (int i = ns.size() - 1; i >= 0 && r != null; i--)
            if (ns.get(i).s("User_Type").equals(r[2])) a.add(row(ns.get(i), "Notification_Id", "Order_Id", "Message", "Type", "Created_At"));
        return obj("Status", "1", "Message", a.size() == 0 ? "No messages" : "Messages", "Messages", a);
    }

    private static JsonObject deleteNotifications(Store s, Req q) {
        String[] r = role(q.s("User_Type"));
        if (r == null) return fail("Unknown account type");
        s.delete("notifications", n -> n.s("User_Id").equals(q.s("User_Id")) && n.s("User_Type").equals(r[2]));
        return ok("Notifications cleared");
    }

    private static JsonObject orderRide(Store s, Req q) {
        Row o = Orders.order(s, q.s("Order_Id"));
        if (o == null) return fail("Order not found");
        return obj("Status", "1", "Message", "Order details", "Order", Orders.orderJson(s, o));
    }

    // ---- profile, wallet ----

    private static JsonObject profile(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        if (u == null) return fail("User not found");
        Row c = countryOf(s, u), city = s.find("cities", "City_Id", u.s("City_Id"));
        Row cc = c == null ? new Row() : c;
        JsonObject user = row(u, "User_Id", "UserName", "Mobile_No", "Email", "Country_Id", "Profile_Image");
        Object[] kv = {"_City_Id", u.s("City_Id"), "City_Name", city == null ? "" : city.s("City_Name"),
                "Country_Name", cc.s("Country_Name"), "Country_Code", cc.s("Country_Code"), "Digit", cc.s("Digit"),
                "Google_Map", cc.s("Google_Map"), "Currency_Name", cc.s("Currency_Name"), "Currency_Letter", cc.s("Currency_Letter"),
                "Refer_Amount", cc.s("Refer_Amount"), "Refer_Show", cc.s("Refer_Show").isEmpty() ? "0" : cc.s("Refer_Show"),
                "Welcome_Msg", cc.s("Welcome_Msg")};
        for (int i = 0; i < kv.length; i += 2) Backend.put(user, (String) kv[i], kv[i + 1]);
        return obj("Status", "1", "Message", "Profile", "User", user);
    }

    private static JsonObject profileEdit(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        if (u == null) return fail("User not found");
        if (q.s("Type").equals("Country")) {
            Row c = s.find("countries", "Country_Id", q.s("Country_Id"));
            Row city = s.find("cities", "City_Id", q.s("City_Id"));
            if (c == null) return fail("Please select your country");
            if (city == null || !city.s("Country_Id").equals(c.s("Country_Id"))) return fail("Please select your city");
            u.set("Country_Id", c.s("Country_Id")).set("City_Id", city.s("City_Id"));
            return ok("Profile updated");
        }
        if (q.s("UserName").isEmpty()) return fail("Please provide name");
        if (q.s("Email").isEmpty()) return fail("Please provide email");
        String m = mobile(s, q.s("Mobile_No"), countryOf(s, u));
        if (m.isEmpty()) return fail("Please provide phone number");
        Row other = s.find("users", "Mobile_No", m);
        if (other != null && other != u) return fail("This mobile number is already registered");
        u.set("UserName", q.s("UserName")).set("Email", q.s("Email")).set("Mobile_No", m);
        File f = q.files.get("Profile_Image");
        if (f != null) u.set("Profile_Image", s.keepUpload("User_Image", f));
        return ok("Profile updated");
    }

    private static JsonObject wallet(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        Row c = s.find("countries", "Country_Id", q.s("Country_Id"));
        if (c == null) c = countryOf(s, u);
        Row cc = c == null ? new Row() : c;
        JsonArray list = new JsonArray(), faq = new JsonArray();
        for (Row w : Orders.walletRows(s, "User", q.s("User_Id")))
            list.add(row(w, "Wallet_Id", "Date_Time", "Order_Id", "Amount_Sign", "Amount", "Remark"));
        for (Row f : s.where("faq", "Country_Id", cc.s("Country_Id"))) faq.add(row(f, "Que", "Ans"));
        return obj("Status", u == null ? "0" : "1", "Message", u == null ? "User not found" : "Wallet",
                "Wallet_Total", Store.fmt(Orders.balance(s, "User", q.s("User_Id"))), "Currency", cc.s("Currency_Letter"),
                "Wallet_Info", cc.s("Wallet_Info"), "Wallet", list, "FAQ", faq);
    }

    // ---- home content ----

    private static JsonObject banners(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row b : s.where("banners", "Country_Id", q.s("Country_Id")))
            a.add(row(b, "Banner_Id", "Location", "Banner_Image", "Banner_Link", "Restaurant_Id"));
        return a.size() == 0 ? obj("Status", "0", "Message", "No banners", "Banner", a) : obj("Status", "1", "Message", "Banners", "Banner", a);
    }

    private static JsonObject promo(Store s, Req q) {
        List<Row> p = s.where("promos", "Country_Id", q.s("Country_Id"));
        if (p.isEmpty()) return fail("No promo");
        return obj("Status", "1", "Message", "Promo", "Promo", row(p.get(0), "Promo_Image", "Promo_Message"));
    }

    private static JsonObject vendorTypes(Store s) {
        JsonArray a = new JsonArray();
        for (Row t : s.table("vendor_types")) a.add(row(t, "Vendor_Type_Id", "Vendor_Type", "Vendor_Type_Icon", "Descriptions"));
        return obj("Status", "1", "Message", "Vendor types", "Vendor_Types", a);
    }

    private static boolean typeMatches(Row r, String typeId) {
        return typeId.isEmpty() || typeId.equals("0") || r.s("Vendor_Type_Id").equals(typeId);
    }

    private static boolean hasCategory(Row r, String category) {
        for (String c : r.s("Food_Category").split(","))
            if (c.trim().equalsIgnoreCase(category.trim())) return true;
        return false;
    }

    private static JsonObject homeCategories(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row c : s.where("categories", "Country_Id", q.s("Country_Id"))) {
            List<Row> rs = s.filter("restaurants", r -> r.s("Country_Id").equals(q.s("Country_Id"))
                    && typeMatches(r, q.s("Vendor_Type_Id")) && hasCategory(r, c.s("Category_Name")));
            if (rs.isEmpty()) continue;
            a.add(obj("Category_Name", c.s("Category_Name"), "Restaurant_Logo", rs.get(0).s("Restaurant_Logo"),
                    "Restaurant_Count", String.valueOf(rs.size())));
        }
        return obj("Status", "1", "Message", "Categories", "Category_Array", a);
    }

    private static JsonObject categories(Store s, Req q) {
        List<String> names = new ArrayList<>();
        for (Row c : s.where("categories", "Country_Id", q.s("Country_Id"))) names.add(c.s("Category_Name"));
        return obj("Status", "1", "Message", "Categories", "Category", Store.strings(names));
    }

    // ---- restaurants ----

    static String avgStar(Store s, Row r) {
        List<Row> rates = s.where("ratings", "Restaurant_Id", r.s("Restaurant_Id"));
        if (rates.isEmpty()) return r.s("Rating").isEmpty() ? "0" : r.s("Rating");
        double sum = 0;
        for (Row x : rates) sum += x.d("Vendor_Star");
        return String.valueOf(Math.round(sum / rates.size() * 10) / 10.0);
    }

    /** A restaurant as ListUtils reads it; image names become full URLs when base is given. */
    static JsonObject resJson(Store s, Row r, Row loc, String base) {
        String closed = Orders.closedMessage(s, r);
        Row c = s.find("countries", "Country_Id", r.s("Country_Id"));
        boolean discount = false;
        for (Row cp : s.where("coupons", "Restaurant_Id", r.s("Restaurant_Id"))) discount |= Orders.couponValid(cp);
        JsonObject o = row(r, "Restaurant_Id", "Restaurant_Name", "Food_Category", "Delivery_Free_Range", "Minimum_Order_Price",
                "Address", "Preparation_Time");
        Object[] kv = {"Currency", c == null ? "" : c.s("Currency_Letter"), "Avg_Star", avgStar(s, r),
                "Status", closed == null ? "Active" : r.s("Status").equals("Active") ? "Closed" : r.s("Status"),
                "Status_Message", closed == null ? "" : closed,
                "Restaurant_Logo", (base == null ? "" : base + "Admin/Restaurant_Logo/") + r.s("Restaurant_Logo"),
                "Restaurant_Cover_Image", (base == null ? "" : base + "Admin/Restaurant_Cover_Image/") + r.s("Restaurant_Cover_Image"),
                "Discount_Available", discount ? "1" : "0",
                "Far_Away", loc != null && Orders.distance(r, loc) > r.d("Delivery_Range") ? "1" : "0"};
        for (int i = 0; i < kv.length; i += 2) Backend.put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** An item as ItemUtils reads it. */
    static JsonObject itemJson(Store s, Row it, Row res, String base) {
        Row c = s.find("countries", "Country_Id", res.s("Country_Id"));
        JsonObject o = row(it, "Item_Id", "Item_Name", "Item_Price", "Item_Description", "Container_Charge", "Restaurant_Id", "Item_Status");
        Object[] kv = {"Item_Image", (base == null ? "" : base + "Admin/Item_Image/") + it.s("Item_Image"),
                "Currency", c == null ? "" : c.s("Currency_Letter"),
                "Restaurant_Cover_Image", (base == null ? "" : base + "Admin/Restaurant_Cover_Image/") + res.s("Restaurant_Cover_Image"),
                "Addon_Available", s.where("addons", "Item_Id", it.s("Item_Id")).isEmpty() ? "No" : "Yes",
                "Item_Open", Orders.itemOpen(s, it)};
        for (int i = 0; i < kv.length; i += 2) Backend.put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static Row selectedLocation(Store s, String userId) {
        Row u = s.find("users", "User_Id", userId);
        return u == null ? null : s.find("locations", "Location_Id", u.s("Location_Id"));
    }

    private static List<Row> restaurantsFor(Store s, Req q) {
        Row loc = selectedLocation(s, q.s("User_Id"));
        List<Row> rs = s.filter("restaurants", r -> r.s("Country_Id").equals(q.s("Country_Id"))
                && (q.s("City_Id").isEmpty() || r.s("City_Id").equals(q.s("City_Id"))) && typeMatches(r, q.s("Vendor_Type_Id")));
        rs.sort((a, b) -> {
            int open = Boolean.compare(Orders.closedMessage(s, a) != null, Orders.closedMessage(s, b) != null);
            if (open != 0 || loc == null) return open;
            return Double.compare(Orders.distance(a, loc), Orders.distance(b, loc));
        });
        return rs;
    }

    private static JsonObject listing(Store s, Req q) {
        Row loc = selectedLocation(s, q.s("User_Id"));
        JsonArray a = new JsonArray();
        for (Row r : restaurantsFor(s, q)) {
            if (q.s("Type").equals("Filter") || q.s("Type").equals("Category_Home")) {
                boolean any = q.s("Category").isEmpty();
                for (String c : q.s("Category").split(",")) any |= !c.trim().isEmpty() && hasCategory(r, c);
                if (!any) continue;
            }
            JsonObject o = resJson(s, r, loc, null);
            o.add("Item", new JsonArray());
            a.add(o);
        }
        return obj("Status", "1", "Message", a.size() == 0 ? "No restaurants found" : "Restaurants", "Restaurant", a);
    }

    /** Restaurants whose name or food category holds the text, or that sell a dish named so; images as full URLs. */
    private static JsonObject search(Store s, Req q) {
        String text = q.s("Search").toLowerCase(Locale.ROOT);
        if (text.length() < 3) return obj("Status", "0", "Message", "Please enter at least 3 characters", "Restaurant", new JsonArray());
        Row loc = selectedLocation(s, q.s("User_Id"));
        JsonArray a = new JsonArray();
        for (Row r : restaurantsFor(s, q)) {
            JsonArray items = new JsonArray();
            for (Row it : s.where("items", "Restaurant_Id", r.s("Restaurant_Id")))
                if (it.s("Item_Status").equals("1") && it.s("Item_Name").toLowerCase(Locale.ROOT).contains(text))
                    items.add(itemJson(s, it, r, q.base));
            boolean named = r.s("Restaurant_Name").toLowerCase(Locale.ROOT).contains(text)
                    || r.s("Food_Category").toLowerCase(Locale.ROOT).contains(text);
            if (!named && items.size() == 0) continue;
            JsonObject o = resJson(s, r, loc, q.base);
            o.add("Item", items);
            a.add(o);
        }
        return obj("Status", a.size() == 0 ? "0" : "1", "Message", a.size() == 0 ? "No results found" : "Results", "Restaurant", a);
    }

    static JsonObject addonGroupJson(Store s, Row g, boolean all) {
        JsonObject o = row(g, "Addon_Id", "Addon_Name", "Addon_Type", "Max_Count", "Is_Required");
        o.addProperty("Item_Name", g.s("Addon_Name"));
        JsonArray items = new JsonArray();
        for (Row ai : s.where("addon_items", "Addon_Id", g.s("Addon_Id")))
            if (all || ai.s("AddOn_Item_Status").equals("1")) items.add(Orders.addonJson(ai));
        o.add("Addon_Item", items);
        return o;
    }

    private static JsonObject details(Store s, Req q) {
        Row r = s.find("restaurants", "Restaurant_Id", q.s("Restaurant_Id"));
        if (r == null) return fail("Restaurant not found");
        Row c = s.find("countries", "Country_Id", r.s("Country_Id"));
        List<Row> menus = s.where("menus", "Restaurant_Id", r.s("Restaurant_Id"));
        menus.sort((a, b) -> Double.compare(a.d("Sort"), b.d("Sort")));
        JsonArray menuJson = new JsonArray();
        for (Row m : menus) {
            JsonArray items = new JsonArray();
            for (Row it : s.where("items", "Menu_Id", m.s("Menu_Id"))) {
                if (!it.s("Item_Status").equals("1")) continue;
                JsonObject o = itemJson(s, it, r, null);
                if (o.get("Addon_Available").getAsString().equals("Yes")) {
                    JsonArray groups = new JsonArray();
                    for (Row g : s.where("addons", "Item_Id", it.s("Item_Id"))) groups.add(addonGroupJson(s, g, false));
                    o.add("AddOn", groups);
                }
                items.add(o);
            }
            menuJson.add(obj("Menu_Id", m.s("Menu_Id"), "Menu_Name", m.s("Menu_Name"), "Item", items));
        }
        JsonObject res = resJson(s, r, selectedLocation(s, q.s("User_Id")), null);
        JsonArray arr = new JsonArray();
        arr.add(obj("Restaurant_Id", r.s("Restaurant_Id"), "Status", res.get("Status").getAsString(),
                "Currency", c == null ? "" : c.s("Currency_Letter"), "Menu", menuJson));
        return obj("Status", "1", "Message", "Restaurant details", "Restaurant_Details", res, "Restaurant", arr);
    }

    private static JsonObject checkRange(Store s, Req q) {
        Row r = s.find("restaurants", "Restaurant_Id", q.s("Restaurant_Id"));
        Row loc = s.find("locations", "Location_Id", q.s("Location_Id"));
        if (r == null) return fail("Restaurant not found");
        if (loc == null) return fail("Please select a delivery location");
        double km = Orders.distance(r, loc);
        if (km > r.d("Delivery_Range"))
            return fail("Sorry, " + r.s("Restaurant_Name") + " does not deliver to your location (" + Store.fmt(km)
                    + " km away; delivery up to " + r.s("Delivery_Range") + " km).");
        return ok("Delivery available (" + Store.fmt(km) + " km)");
    }

    // ---- cart ----

    private static JsonObject addCart(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        Row r = s.find("restaurants", "Restaurant_Id", q.s("Restaurant_Id"));
        if (u == null) return fail("Please log in");
        if (r == null) return fail("Restaurant not found");
        String resId = r.s("Restaurant_Id");
        if (q.s("Type").equals("Delete_Cart")) {
            String key = q.s("Cart_Data");
            int before = s.table("cart").size();
            s.delete("cart", c -> c.s("User_Id").equals(u.s("User_Id")) && c.s("Entry").equals(key));
            return before == s.table("cart").size() ? fail("Item not found in your cart") : ok("Item removed from cart");
        }
        String closed = Orders.closedMessage(s, r);
        if (closed != null) return fail(r.s("Restaurant_Name") + ": " + closed);
        List<Orders.Line> add = new ArrayList<>();
        for (String e : q.s("Cart_Data").split(",")) {
            if (e.trim().isEmpty()) continue;
            Orders.Line l = Orders.parseEntry(s, resId, e);
            if (l == null) return fail("This item is not available");
            if (!Orders.itemOpen(s, l.item)) return fail(l.item.s("Item_Name") + " is not available now");
            add.add(l);
        }
        if (add.isEmpty()) return fail("Nothing to add");
        s.delete("cart", c -> c.s("User_Id").equals(u.s("User_Id")) && !c.s("Restaurant_Id").equals(resId));
        for (Orders.Line l : add) Orders.addUnits(s, u.s("User_Id"), resId, l.key, 1);
        return ok("Added to cart");
    }

    private static JsonObject cart(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        Row r = s.find("restaurants", "Restaurant_Id", q.s("Restaurant_Id"));
        if (u == null) return fail("Please log in");
        if (r == null) return fail("Restaurant not found");
        Orders.sync(s, u.s("User_Id"), r.s("Restaurant_Id"), q.s("Item_List"));
        Orders.Quote p = Orders.quote(s, u, r, q.s("Coupon_Id"), q.s("Location_Id"));
        Row c = p.country == null ? new Row() : p.country;
        JsonArray items = new JsonArray();
        for (Orders.Line l : p.lines) {
            JsonArray addons = new JsonArray();
            for (Row ai : l.addons) addons.add(Orders.addonJson(ai));
            items.add(obj("Addon_Row_Id", l.key, "Item_Id", l.item.s("Item_Id"),
                    "Item_Name", l.qty > 1 ? l.item.s("Item_Name") + " x " + l.qty : l.item.s("Item_Name"),
                    "Item_Name_Only", l.item.s("Item_Name"), "Quantity", String.valueOf(l.qty), "Item_Price", Store.fmt(l.total()),
                    "Item_Description", l.item.s("Item_Description"), "Item_Image", l.item.s("Item_Image"), "AddOn", addons));
        }
        return obj("Status", p.status, "Message", p.message,
                "Card_Payment", flag(c, "Card_Payment"), "Mobile_Payment", flag(c, "Mobile_Payment"),
                "SPENN_Payment", flag(c, "SPENN_Payment"), "COD_Payment", flag(c, "COD_Payment"),
                "Restaurant_Id", r.s("Restaurant_Id"), "Restaurant_Name", r.s("Restaurant_Name"), "Address", r.s("Address"),
                "Restaurant_Logo", r.s("Restaurant_Logo"), "Currency", c.s("Currency_Letter"),
                "Total", Store.fmt(p.total), "Commission_Amount", Store.fmt(p.commission), "Delivery_Fee", Store.fmt(p.delivery),
                "Grand_Total", Store.fmt(p.grand), "Container_Charges", Store.fmt(p.container), "Tax", Store.fmt(p.tax),
                "Grand_Total_Tax", Store.fmt(p.grandTax), "Tax_Total", Store.fmt(p.taxTotal),
                "Coupon_Id", p.coupon == null ? "0" : p.coupon.s("Coupon_Id"), "Coupon_Amount", Store.fmt(p.discount),
                "Wallet_Total", Store.fmt(Orders.balance(s, "User", u.s("User_Id"))), "Item", items);
    }

    private static String flag(Row c, String k) {
        return c.s(k).equals("1") ? "1" : "0";
    }

    private static JsonObject mobileMoney(Store s, Req q) {
        JsonArray a = new JsonArray();
        for (Row m : s.where("mobile_money", "Country_Id", q.s("Country_Id"))) a.add(row(m, "Mobile_Money_Id", "Company_Name", "Mobile_No"));
        return obj("Status", "1", "Message", "Mobile money", "Mobile_Money", a);
    }

    // ---- orders ----

    private static JsonObject addOrder(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        Row r = s.find("restaurants", "Restaurant_Id", q.s("Restaurant_Id"));
        if (u == null) return fail("Please log in");
        if (r == null) return fail("Restaurant not found");
        String pay = q.s("Payment_Type");
        if (!pay.equals("COD") && !pay.equals("Online") && !pay.equals("Mobile") && !pay.equals("SPENN"))
            return fail("Please select a payment method");
        if (q.s("Scheduled").equals("1") && q.s("Scheduled_Time").isEmpty()) return fail("Please select the delivery date and time");
        Orders.sync(s, u.s("User_Id"), r.s("Restaurant_Id"), q.s("Item_List"));
        Orders.Quote p = Orders.quote(s, u, r, q.s("Coupon_Id"), q.s("Location_Id"));
        if (!p.status.equals("1")) return fail(p.message);
        Row c = p.country == null ? new Row() : p.country;
        double wallet = q.s("Include_Wallet").equals("1") ? Math.min(Orders.balance(s, "User", u.s("User_Id")), p.grandTax) : 0;
        double payable = Store.round2(p.grandTax - wallet);
        boolean collect = pay.equals("COD") || pay.equals("Mobile");
        List<String> units = new ArrayList<>(), extra = new ArrayList<>();
        for (Orders.Line l : p.lines) {
            units.add(l.key);
            for (int i = 1; i < l.qty; i++) extra.add(l.key);
        }
        units.addAll(extra);
        Row o = s.insert("orders", "Order_Id", new Row().set("User_Id", u.s("User_Id")).set("Restaurant_Id", r.s("Restaurant_Id"))
                .set("Rider_Id", "0").set("Order_Status", "Pending").set("Cancel_Reason", "").set("Payment_Type", pay)
                .set("Payment_Status", payable <= 0 ? "Completed" : "Pending").set("Currency_Letter", c.s("Currency_Letter"))
                .set("Total", Store.fmt(p.total)).set("Discount", Store.fmt(p.discount)).set("Delivery_Fee", Store.fmt(p.delivery))
                .set("Container_Cost", Store.fmt(p.container)).set("Tax", Store.fmt(p.tax)).set("Tax_Total", Store.fmt(p.taxTotal))
                .set("Grand_Total", Store.fmt(p.grand)).set("Grand_Total_Tax", Store.fmt(p.grandTax))
                .set("Commission_Amount", Store.fmt(p.commission))
                .set("Vendor_Grand_Total", Store.fmt(p.total - p.discount + p.container + p.taxTotal - p.commission))
                .set("Wallet_Amount", Store.fmt(wallet)).set("Payable_Amount", Store.fmt(payable))
                .set("Collection_Amount", Store.fmt(collect ? payable : 0)).set("Coupon_Id", p.coupon == null ? "0" : p.coupon.s("Coupon_Id"))
                .set("Location_Id", p.location.s("Location_Id")).set("User_Address", p.location.s("Address")).set("Tag", p.location.s("Tag"))
                .set("User_Latitude", p.location.s("Latitude")).set("User_Longitude", p.location.s("Longitude"))
                .set("Notes", q.s("Notes")).set("Scheduled", q.s("Scheduled").equals("1") ? "1" : "0")
                .set("Scheduled_Time", q.s("Scheduled_Time")).set("Order_From", q.s("Order_From"))
                .set("Item_List", String.join(",", units)).set("Date_Time", Store.now()));
        String id = o.s("Order_Id");
        for (Orders.Line l : p.lines) {
            JsonArray addons = new JsonArray();
            for (Row ai : l.addons) addons.add(Orders.addonJson(ai));
            s.table("order_items").add(new Row().set("Order_Id", id).set("Addon_Row_Id", l.key).set("Item_Id", l.item.s("Item_Id"))
                    .set("Item_Name", l.qty > 1 ? l.qty + " x " + l.item.s("Item_Name") : l.item.s("Item_Name"))
                    .set("Item_Name_Only", l.item.s("Item_Name")).set("Quantity", String.valueOf(l.qty))
                    .set("Item_Price", Store.fmt(l.total())).set("Item_Price_Only", Store.fmt(l.unit() * l.qty))
                    .set("Addon_Price", Store.fmt(l.addonUnit() * l.qty)).set("AddOn_Total_Price", Store.fmt(l.addonUnit() * l.qty))
                    .set("Item_Description", l.item.s("Item_Description")).set("Item_Image", l.item.s("Item_Image"))
                    .set("AddOn", addons.toString()));
        }
        if (wallet > 0) Orders.walletEntry(s, "User", u.s("User_Id"), id, "-", wallet, "Paid for order #" + id);
        s.delete("cart", x -> x.s("User_Id").equals(u.s("User_Id")));
        Orders.notify(s, "User", u.s("User_Id"), id, "Order_Placed", "Your order #" + id + " has been placed.");
        Orders.notify(s, "Vendor", r.s("Restaurant_Id"), id, "New_Order", "New order #" + id + " received.");
        return obj("Status", "1", "Message", "Order placed successfully", "Order_Id", id);
    }

    private static JsonObject orderList(Store s, Req q) {
        boolean pending = q.s("Get_Pending").equals("Yes");
        List<Row> os = s.filter("orders", o -> o.s("User_Id").equals(q.s("User_Id"))
                && (!pending || !o.s("Order_Status").equals("Delivered_Order") && !o.s("Order_Status").equals("Vendor_Rejected")));
        return obj("Status", "1", "Message", os.isEmpty() ? "No orders" : "Orders", "Order", Orders.orderList(s, os));
    }

    private static JsonObject addRate(Store s, Req q) {
        Row o = Orders.order(s, q.s("Order_Id"));
        if (o == null || !o.s("User_Id").equals(q.s("User_Id"))) return fail("Order not found");
        if (!o.s("Order_Status").equals("Delivered_Order")) return fail("You can rate an order once it is delivered");
        if (s.find("ratings", "Order_Id", o.s("Order_Id")) != null) return fail("You have already rated this order");
        String vs = Store.fmt(Math.max(0, Math.min(5, Store.num(q.s("Vendor_Star")))));
        String rs = Store.fmt(Math.max(0, Math.min(5, Store.num(q.s("Rider_Star")))));
        s.insert("ratings", "Rating_Id", new Row().set("Order_Id", o.s("Order_Id")).set("User_Id", o.s("User_Id"))
                .set("Restaurant_Id", o.s("Restaurant_Id")).set("Rider_Id", o.s("Rider_Id")).set("Vendor_Star", vs)
                .set("Vendor_Comment", q.s("Vendor_Comment")).set("Rider_Star", rs).set("Rider_Comment", q.s("Rider_Comment"))
                .set("Created_At", Store.now()));
        Orders.notify(s, "Vendor", o.s("Restaurant_Id"), o.s("Order_Id"), "Rating", "Order #" + o.s("Order_Id") + " was rated " + vs + " stars.");
        Orders.notify(s, "Rider", o.s("Rider_Id"), o.s("Order_Id"), "Rating", "Order #" + o.s("Order_Id") + " was rated " + rs + " stars.");
        return ok("Thank you for your rating");
    }

    // ---- locations ----

    private static JsonObject locations(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        JsonArray a = new JsonArray();
        for (Row l : s.where("locations", "User_Id", q.s("User_Id"))) {
            JsonObject o = row(l, "Location_Id", "Tag", "Address", "Latitude", "Longitude");
            o.addProperty("IsSelected", u != null && u.s("Location_Id").equals(l.s("Location_Id")) ? "1" : "0");
            a.add(o);
        }
        return obj("Status", "1", "Message", a.size() == 0 ? "No saved locations" : "Locations", "Location", a);
    }

    private static JsonObject locationUpdate(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        Row l = s.find("locations", "Location_Id", q.s("Location_Id"));
        if (u == null || l == null || !l.s("User_Id").equals(u.s("User_Id"))) return fail("Location not found");
        if (q.s("Type").equals("Delete")) {
            s.table("locations").remove(l);
            if (u.s("Location_Id").equals(l.s("Location_Id"))) {
                List<Row> left = s.where("locations", "User_Id", u.s("User_Id"));
                u.set("Location_Id", left.isEmpty() ? "0" : left.get(left.size() - 1).s("Location_Id"));
            }
            return ok("Location deleted");
        }
        u.set("Location_Id", l.s("Location_Id"));
        return ok("Delivery location changed");
    }

    private static JsonObject addLocation(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        if (u == null) return fail("Please log in");
        if (!Store.isNum(q.s("Latitude")) || !Store.isNum(q.s("Longitude"))) return fail("Please select the location on the map");
        if (q.s("Address").isEmpty()) return fail("Please provide address");
        if (q.s("Tag").isEmpty()) return fail("Please select address type");
        Row l = s.insert("locations", "Location_Id", new Row().set("User_Id", u.s("User_Id")).set("Address", q.s("Address"))
                .set("Latitude", q.s("Latitude")).set("Longitude", q.s("Longitude")).set("Tag", q.s("Tag")));
        u.set("Location_Id", l.s("Location_Id"));
        return obj("Status", "1", "Message", "Location added", "Location_Id", l.s("Location_Id"));
    }

    private static JsonObject invite(Store s, Req q) {
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        if (u == null) return fail("Please log in");
        Map<Integer, String> numbers = new TreeMap<>();
        for (Map.Entry<String, String> e : q.form.entrySet())
            if (e.getKey().matches("Mobile_No\\[\\d+]") && !e.getValue().trim().isEmpty())
                numbers.put(Integer.parseInt(e.getKey().replaceAll("\\D", "")), e.getValue().trim());
        if (numbers.isEmpty()) return fail("Please select contacts to invite");
        for (Map.Entry<Integer, String> n : numbers.entrySet())
            s.insert("invites", "Invite_Id", new Row().set("User_Id", u.s("User_Id")).set("Mobile_No", n.getValue())
                    .set("User_Name", q.s("User_Name[" + n.getKey() + "]")).set("Country_Id", q.s("Country_Id"))
                    .set("Created_At", Store.now()));
        return ok(numbers.size() == 1 ? "Invitation sent" : numbers.size() + " invitations sent");
    }

    // ---- add-ons and coupons (customer and vendor) ----

    /** Customers see active options and may be told the item can't be ordered now; the vendor sees everything. */
    private static JsonObject addons(Store s, Req q) {
        Row it = s.find("items", "Item_Id", q.s("Item_Id"));
        if (it == null) return obj("Status", "0", "Message", "Item not found", "Status_Message", "Item not found");
        Row r = s.find("restaurants", "Restaurant_Id", it.s("Restaurant_Id"));
        boolean vendor = q.s("User_Type").equals("Restaurant");
        JsonArray groups = new JsonArray();
        for (Row g : s.where("addons", "Item_Id", it.s("Item_Id"))) groups.add(addonGroupJson(s, g, vendor));
        String closed = r == null ? "Restaurant not found" : Orders.closedMessage(s, r);
        String why = vendor ? null : closed != null ? r.s("Restaurant_Name") + " is closed now"
                : !Orders.itemOpen(s, it) ? "This item is not available now" : null;
        return obj("Status", why == null ? "1" : "0", "Message", why == null ? "Add-ons" : why, "Status_Message", why == null ? "" : why,
                "Item", r == null ? new JsonObject() : itemJson(s, it, r, null), "Addon", groups);
    }

    private static JsonObject coupons(Store s, Req q) {
        boolean vendor = q.s("User_Type").equals("Restaurant");
        Row u = s.find("users", "User_Id", q.s("User_Id"));
        JsonArray a = new JsonArray();
        for (Row c : s.table("coupons")) {
            Row r = s.find("restaurants", "Restaurant_Id", c.s("Restaurant_Id"));
            if (r == null || !q.s("Restaurant_Id").isEmpty() && !c.s("Restaurant_Id").equals(q.s("Restaurant_Id"))) continue;
            if (!vendor && (!Orders.couponValid(c) || u != null && !r.s("Country_Id").equals(u.s("Country_Id")))) continue;
            Row ct = s.find("countries", "Country_Id", r.s("Country_Id"));
            String title = !c.s("Coupon_Title").isEmpty() ? c.s("Coupon_Title") : c.s("Type").equals("Percentage")
                    ? Store.fmt(c.d("Amount")) + "% off" : (ct == null ? "" : ct.s("Currency_Letter") + " ") + Store.fmt(c.d("Amount")) + " off";
            JsonObject o = row(c, "Coupon_Id", "Coupon_Code", "Coupon_Image", "Amount", "Days", "Type", "From_Date", "To_Date", "Status");
            o.addProperty("_Restaurant_Id", c.s("Restaurant_Id"));
            o.addProperty("_User_Id", "0");
            o.addProperty("Restaurant_Name", r.s("Restaurant_Name"));
            o.addProperty("Coupon_Title", title);
            a.add(o);
        }
        return obj("Status", "1", "Message", a.size() == 0 ? "No coupons" : "Coupons", "PromoCodes", a);
    }
}
