/*
 * Holds process-wide shared state, the backend addresses the app calls, and a few device and UI
 * helpers. Every address is built once, when the class is initialised, from a base URL with
 * sub-roots for the API, the image folders and each payment provider. The payment page entries are
 * templates with %s placeholders that the caller fills in. The static lists and model objects are
 * plain mutable globals that other classes fill and read, with no synchronisation here. The
 * helpers open another app or its store page, build a readable device name, report the app version
 * and hide the soft keyboard.
 */
package com.zenrito.androidapp.Networks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenrito.androidapp.Model.AlertsModel;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Model.ContactsModel;
import com.zenrito.androidapp.Model.CountryUtils;
import com.zenrito.androidapp.Model.LanguageUtils;

import java.util.ArrayList;

/**
 * Every member is static, so each value is shared by the whole process for as long as the class
 * stays loaded.
 */
public class Url {

    /**
     * Starts empty and is filled only by other code, so readers must cope with an empty list.
     */
    public static ArrayList<ContactsModel> contactsList = new ArrayList<>();
    /**
     * Stays null until other code assigns it.
     */
    public static CountryUtils countryUtils ;
    public static ArrayList<CountryUtils> countryList = new ArrayList<>();
    /**
     * Empty until other code sets it.
     */
    public static String GOOGLE_CODE ="";


    /**
     * Starts empty; nothing here fills it.
     */
    public static ArrayList<BannerUtils> bannerList = new ArrayList<>();

    public static ArrayList<AlertsModel> alertMessages = new ArrayList<>();


    /**
     * A static boolean, so it starts false.
     */
    public static boolean isPromoShow;
    /**
     * Stays null until assigned elsewhere, so callers need a null check before first use.
     */
    public static LanguageUtils languageUtils ;



    /**
     * Banner placement keys; they are not final, so any class can reassign them.
     */
    public static String BANNER_HOME = "Home";
    public static String BANNER_RESTAURANT = "Restaurant_List";
    public static String BANNER_DEALS = "Deals";
    public static String BANNER_ORDER = "Order";
    public static String BANNER_PROFILE = "Profile";

    /**
     * Hard-wired to false, so the Log.e calls in getVersionOnly and getVersion never run.
     */
    public static boolean isDebug(){
        return false;
    }
    public static String ACCESSKEY ="YOUR_ACCESS_KEY";

    // A setting: the system property zenrito.base.url points the app at another backend (tests, the start command)
    private static final String BASE_URL =System.getProperty("zenrito.base.url", "https://backend.example/Food/");
    private static final String API_URL =BASE_URL+"API/";
    private static final String PAY_BASE_URL =BASE_URL+"Pay_V1/";
    private static final String SPENN_PAY_BASE_URL =BASE_URL+"SPENN/";
    private static final String NIGERIA_PAY_BASE_URL =BASE_URL+"Nigeria_Payment/";
    private static final String Flutterwave_BASE_URL =BASE_URL+"Flutterwave/";


    /**
     * Folder prefixes only; callers append a file name, e.g. LOGO_URL + "12.png".
     */
    public static String LOGO_URL =BASE_URL +"Admin/Restaurant_Logo/";
    public static String COVER_URL =BASE_URL +"Admin/Restaurant_Cover_Image/";
    public static String ITEM_IMAGE =BASE_URL +"Admin/Item_Image/";
    public static String BANNER_IMAGE =BASE_URL +"Admin/Banner_Image/";
    public static String RIDER_IMAGE =BASE_URL +"Admin/Rider_Image/";
    public static String USER_IMAGE =BASE_URL +"Admin/User_Image/";
    public static String TYPE_IMAGE =BASE_URL +"Admin/Vendor_Type_Icons/";
    public static String PROMO_IMAGE =BASE_URL +"Admin/Promo_Images/";
    public static String COUPON_IMAGE =BASE_URL +"Admin/Coupon_Images/";


    //Main URL
    public static String LISTING = API_URL+"Restaurant_List_V2.php";
    /**
     * Each endpoint is API_URL plus a script name, e.g. ".../API/Restaurant_Details_V2.php".
     */
    public static String DETAILS = API_URL+"Restaurant_Details_V2.php";
    public static String REGISTER = API_URL+"Register.php";
    public static String LOGIN = API_URL+"Login.php";
    public static String ADDON = API_URL+"Addon_List_V2.php";
    public static String CART = API_URL+"Cart_V4.php";
    public static String ADD_LOCATION = API_URL+"Add_Location.php";
    public static String GET_LOCATION = API_URL+"Get_User_Location.php";
    public static String ADD_ORDER = API_URL+"Add_Order_V2.php";
    public static String TOKEN = API_URL+"Token_Update.php";

    //Vendor
    public static String VENDER_LOGIN = API_URL+"Vender_Login_V2.php";
    public static String MENU_LIST = API_URL+"Menu_List.php";
    public static String ITEM_LIST = API_URL+"Item_List.php";
    public static String ADD_MENU = API_URL+"Add_Menu.php";
    public static String ADD_ADDON = API_URL+"Add_AddOn.php";
    public static String ADD_ITEM = API_URL+"Add_Item.php";
    public static String NEW_ORDER_LIST = API_URL+"New_Order.php";
    public static String ONGOING_ORDER_LIST = API_URL+"Ongoing_Order.php";
    public static String PAST_ORDER_LIST = API_URL+"Past_Order.php";
    public static String ACCEPT_ORDER = API_URL+"Vender_Order_Update.php";
    public static String SEND_REQUEST = API_URL+"Send_Request.php";

    //Rider
    public static String CANCEL_REQUEST = API_URL+"Cancel_Request.php";
    public static String ACCEPT_REQUEST = API_URL+"Accept_Order.php";
    public static String ORDER_LIST = API_URL+"Order_List.php";
    public static String GET_ORDER_RIDE= API_URL+"Get_Order_Ride.php";
    public static String RIDER_LOGIN= API_URL+"Rider_Login_V2.php";
    public static String STATUS_UPDATE= API_URL+"Rider_Location_Update.php";


    public static String COUNTRY= API_URL+"Country.php";
    public static String PROFILE= API_URL+"Profile.php";
    public static String PROFILE_EDIT= API_URL+"Profile_Edit.php";
    public static String PROFILE_VENDOR= API_URL+"Profile_Vendor.php";
    public static String PROFILE_VENDOR_EDIT= API_URL+"Profile_Vendor_Edit.php";
    public static String PROFILE_RIDER= API_URL+"Profile_Rider.php";
    public static String PROFILE_RIDER_EDIT= API_URL+"Profile_Rider_Edit.php";

    public static String CATEGORY= API_URL+"Category_List.php";
    public static String CATEGORY_HOME= API_URL+"Home_Category.php";
    public static String COUPON_LIST= API_URL+"Coupon_List.php";

    public static String PICKED_ORDER= API_URL+"Picked_Order.php";
    public static String COMPLETE_ORDER= API_URL+"Complete_Order_V2.php";
    public static String ADD_RATE= API_URL+"Add_Rate.php";
    public static String LOC_UPDATE= API_URL+"User_Location_Update.php";

    public static String BANNER= API_URL+"Banner.php";
    public static String ORDER_DETAILS= API_URL+"Order_Details.php";

    public static String WALLET_VENDOR= API_URL+"Wallet_Vendor.php";
    public static String WALLET_RIDER= API_URL+"Wallet_Rider.php";

    public static String CANCEL_REASONS= API_URL+"Cancel_Reasons.php";
    public static String CHANGE_PASSWORD= API_URL+"Change_Password.php";
    public static String RESET_PASSWORD= API_URL+"Reset_Password.php";

    public static String RIDER_JOBS= API_URL+"Rider_Jobs.php";
    public static String GET_RIDER_PENDING_ORDERS= API_URL+"Get_Rider_Pending_Order.php";
    public static String VENDOR_RATES= API_URL+"Vendor_Rates.php";

    public static String GET_TIMINGS= API_URL+"Get_Timing.php";
    public static String GET_RES_TIMINGS= API_URL+"Get_Res_Timing.php";
    public static String ADD_TIMINGS= API_URL+"Add_Timing.php";
    public static String ADD_RES_TIMINGS= API_URL+"Add_Res_Timing.php";
    public static String ADD_COUPON= API_URL+"Add_Coupon.php";
    public static String SUPPORT= API_URL+"Support.php";

    public static String VENDOR_ORDERS= API_URL+"Vendor_Order_List.php";
    public static String MESSAGES= API_URL+"Messages.php";
    public static String VENDOR_TYPES= API_URL+"Vendor_Types.php";
    public static String DELETE_NOTIFICATION= API_URL+"Delete_Notification.php";
    public static String PAST_ORDER_RIDER= API_URL+"Past_Order_Rider.php";
    public static String CHECK_VERSION= API_URL+"Check_Version.php";
    public static String SETTINGS= API_URL+"Settings.php";
    public static String SEND_OTP= API_URL+"Resend_OTP_V2.php";

    public static String MOBILE_MONEY= API_URL+"Mobile_Money.php";
    public static String CHECK_RES_RANGE= API_URL+"Check_Res_Range.php";
    public static String SUPPORT_WA= API_URL+"Support_Whatsapp.php";
    public static String APP_ALERTS= API_URL+"App_Alerts.php";
    public static String PROMO= API_URL+"Promo.php";
    public static String SEND_INVITE= API_URL+"Send_Invite.php";
    public static String WALLET= API_URL+"Wallet.php";

    public static String ADD_CART= API_URL+"Add_Cart.php";
    public static String GET_CART_COUNT= API_URL+"Get_Cart_Count.php";
    public static String SEARCH= API_URL+"Search_V2.php";


    /**
     * Three placeholders in the order User_Id, Amount, Order_Id. String.format(PAYMENT_URL, "7",
     * "12.50", "99") gives ".../Pay_V1/Pay_Page.php?User_Id=7&Amount=12.50&Order_Id=99". The
     * values are inserted as given, with no URL encoding here.
     */
    public static String PAYMENT_URL = PAY_BASE_URL+"Pay_Page.php?User_Id=%s&Amount=%s&Order_Id=%s";
    /**
     * Fixed addresses with no placeholders, unlike the pay page above.
     */
    public static String PAYMENT_SUCCESS = PAY_BASE_URL+"Success.php";
    public static String PAYMENT_FAIL = PAY_BASE_URL+"Fail.php";



    // SPENN PAYMENT
    public static String SPENN_PAYMENT_URL = SPENN_PAY_BASE_URL+"Pay.php?User_Id=%s&Amount=%s&Order_Id=%s&Mobile_No=%s";
    /**
     * The SPENN pay template above takes a fourth value, Mobile_No, after Order_Id, so it needs
     * four arguments.
     */
    public static String SPENN_PAYMENT_SUCCESS = SPENN_PAY_BASE_URL+"Success.php";
    public static String SPENN_PAYMENT_FAIL = SPENN_PAY_BASE_URL+"Fail.php";


    // NIGERIA PAYMENT
    public static String NIGERIA_PAYMENT_URL = NIGERIA_PAY_BASE_URL+"Payment.php?User_Id=%s&Amount=%s&Order_Id=%s";
    public static String NIGERIA_PAYMENT_SUCCESS = NIGERIA_PAY_BASE_URL+"Success.php";
    public static String NIGERIA_PAYMENT_FAIL = NIGERIA_PAY_BASE_URL+"Fail.php";

    // FlutterWave payment
    public static String Flutterwave_PAYMENT_URL = Flutterwave_BASE_URL+"pay.php?User_Id=%s&Amount=%s&Order_Id=%s";
    public static String Flutterwave_PAYMENT_SUCCESS = Flutterwave_BASE_URL+"Success.php";
    public static String Flutterwave_PAYMENT_FAIL = Flutterwave_BASE_URL+"Fail.php";
    /**
     * Only the Flutterwave group has a callback page besides its success and fail pages.
     */
    public static String Flutterwave_PAYMENT_CALLBACK = Flutterwave_BASE_URL+"response.php";




    /**
     * Starts the fixed package's launch activity if it is installed, otherwise opens its market
     * details page through ACTION_VIEW. If no installed app handles the market scheme,
     * startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void openOtherApp(Context context) {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.rushservices.androidapp");
            if (launchIntent != null) {
                context.startActivity(launchIntent);//null pointer check in case package name was not found
            }else
                context.startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.rushservices.androidapp")));

    }

    /**
     * Avoids repeating the maker in the name. Manufacturer "acme" with model "X1" gives "Acme X1",
     * while model "acme X1" gives "Acme X1" alone. startsWith is case-sensitive, so "Acme" with
     * "acme X1" gives "Acme acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already carries the maker prefix, only the model is capitalised.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest as is. Null or empty input gives
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Returns the same string unchanged when the first character is already upper case.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Returns only versionName. Any exception while reading package info, such as a missing
     * package, gives the fallback "0.0.0".
     */
    public static String getVersionOnly(Context context) {

        /**
         * Get Version
         */
        String version = "";

        try {
            version = context.getPackageManager().getPackageInfo( context.getPackageName(), 0).versionName;
            // Read only for the debug log; because isDebug() returns false, it has no effect on
            // the result.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            if (isDebug()) {
                Log.e("VERSION", version+"_"+versionCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            version = "0.0.0";
        }


        return version;
    }

    /**
     * Formats both values: code 12 and name "2.3.1" give "Version : 12 (2.3.1)".
     */
    public static String getVersion(Context context) {

        /**
         * Get Version
         */
        String version = "";
        String result = "";

        try {
            version = context.getPackageManager().getPackageInfo( context.getPackageName(), 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            if (isDebug()) {
                Log.e("VERSION", version+"_"+versionCode);
            }

            // The numeric code comes first and the name follows in brackets, the reverse of the
            // debug log's name_code order.
            result = "Version : " + versionCode + " (" + version + ")";

        } catch (Exception e) {
            e.printStackTrace();
            // This fallback, "Version : 0 (0.0)", differs from getVersionOnly's "0.0.0", so
            // callers must not compare the two.
            result = "Version : 0 (0.0)";
        }


        return result;
    }

    /**
     * The context must be an Activity, since the third statement casts it. The view only supplies
     * the window token.
     */
    public static void closeKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 asks for no special hide behaviour. The next line also sets the window's soft
        // input mode to always hidden, so the keyboard is not shown again when the window regains
        // focus.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


}
