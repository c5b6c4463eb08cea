/*
 * Shows the cart for one restaurant and places the order. On creation it fetches promo codes, and
 * that callback loads the cart from the server. The cart response fills the string fields (totals,
 * fees, tax, currency, wallet balance) that later screens and the order request read. Promo,
 * delivery-address and payment screens return through onActivityResult, and each promo or address
 * change reloads the cart so the server recomputes the totals. Placing an order runs an address
 * confirmation, then the chosen payment method, then AddOrder. AddOrder either opens
 * PaymentActivity or clears the stored cart and restarts at HomeActivity.
 */
package com.zenrito.androidapp.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Adapter.CartAdapter;
import com.zenrito.androidapp.Adapter.MoneyAdapter;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.CouponUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.MobileMoneyUtils;
import com.zenrito.androidapp.Networks.GaroodaTimePickerDialog;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most money values are kept as the strings the cart endpoint returns. They are parsed only where
 * a number is needed, so they must stay numeric text.
 */
public class CartActivity extends AppCompatActivity {
    TextView tvResName, tv_Proceed, tvAddress, tv_TotalPrice, tv_GTotalPrice, btnApply, tvRemovePromo, tvDisPrice, tv_Msg;
    TextView tvResAddress;
    RecyclerView rvCart;
    EditText tv_Notes;
    ImageView ivResImage, ivBack, ivWA;
    TextView tvDelivery, tvRsSymbl1, tvRsSymbl;
    /**
     * Starts as the intent extra and is replaced by the server's Restaurant_Id on every cart load.
     * Later promo lookups and orders use the server's value.
     */
    String Restaurant_Id;
    TextView tvDateTime;

    RadioButton rbNow, rbLater, rbCard, rbCOD, rbMobile, rbSPENN;
    LinearLayout layoutSh;
    /**
     * When true, tapping the restaurant header goes back instead of opening a new DetailActivity.
     * It defaults to false if the extra is absent.
     */
    boolean  isFromDetails = true;
    RelativeLayout layoutPromo, layoutWallet;

    /**
     * Set by the date picker to the chosen day. The scheduled time actually sent with an order
     * comes from tvDateTime, not from here.
     */
    Date selectDate = null;

    /**
     * Request code for the promo search screen. Location changes use 2020 and payment uses 4040 in
     * onActivityResult.
     */
    final int APPLY_CODE = 100;

    TextView tvContainer;
    TextView tvTaxP, tvTax;
    RadioGroup payGroup;
    /**
     * Copied from the last cart response and echoed back unchanged in the AddOrder request.
     */
    String Commission_Amount, Delivery_Fee, Container_Charges;

    CheckBox cbWallet;

    /**
     * A null value means no coupon, and requests then send Coupon_Id "0".
     */
    CouponUtils couponUtils = null;
    /**
     * Grand_Total_Tax is parsed as a double in setWalletData, so a non-numeric server value throws
     * there.
     */
    String Coupon_Amount = "0", Currency = "", Total, Grand_Total, Tax_Total = "0", Grand_Total_Tax = "0";
    TextView tvWallet;
    /**
     * The wallet row is hidden only when this is exactly the string "0". A value like "0.00" would
     * still show it.
     */
    String Wallet_Total = "0";

    String Tax = "0";
    /**
     * The amount left to pay after any wallet deduction. When it is zero, the payment radio
     * buttons are ignored and the order is sent as "Online".
     */
    double Pay_Amount = 0;

    ArrayList<MobileMoneyUtils> mobileMoneyList = new ArrayList<>();
    /**
     * Phone number for SPENN payment. It defaults to the stored login mobile, is replaced by
     * whatever the SPENN popup accepts, and is forwarded to PaymentActivity.
     */
    String SPENN_Mobile_No = "";

    /**
     * Reused by each AddOrder call. It is rebuilt from scratch every time, so earlier orders leave
     * no stale keys.
     */
    HashMap<String,String> postData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        isFromDetails = getIntent().getBooleanExtra("isFromDetails",false);
        Restaurant_Id = getIntent().getStringExtra("Restaurant_Id");

        tvResName = findViewById(R.id.tvResName);
        ivResImage = findViewById(R.id.ivResImage);
        rvCart = findViewById(R.id.rvCart);
        tv_Proceed = findViewById(R.id.tv_Proceed);
        tvResAddress = findViewById(R.id.tvResAddress);
        tv_Notes = findViewById(R.id.tv_Notes);
        tv_TotalPrice = findViewById(R.id.tv_TotalPrice);
        tv_GTotalPrice = findViewById(R.id.tv_GTotalPrice);
        tvDelivery = findViewById(R.id.tvDelivery);
        tvRsSymbl1 = findViewById(R.id.tvRsSymbl1);
        tvRsSymbl = findViewById(R.id.tvRsSymbl);
        ivBack = findViewById(R.id.ivBack);
        btnApply = findViewById(R.id.btnApply);
        layoutPromo = findViewById(R.id.layoutPromo);
        tvDisPrice = findViewById(R.id.tvDisPrice);
        tvRemovePromo = findViewById(R.id.tvRemovePromo);
        tvAddress = findViewById(R.id.tvAddress);
        tv_Msg = findViewById(R.id.tv_Msg);

        tvContainer = findViewById(R.id.tvContainer);
        tvTax = findViewById(R.id.tvTax);
        tvTaxP = findViewById(R.id.tvTaxP);

        tvDateTime = findViewById(R.id.tvDateTime);
        rbNow = findViewById(R.id.rbNow);
        rbLater = findViewById(R.id.rbLater);
        layoutSh = findViewById(R.id.layoutSh);

        rbCard = findViewById(R.id.rbCard);
        rbMobile = findViewById(R.id.rbMobile);
        rbCOD = findViewById(R.id.rbCOD);
        rbSPENN = findViewById(R.id.rbSPENN);
        ivWA = findViewById(R.id.ivWA);

        payGroup = findViewById(R.id.payGroup);

        tvWallet = findViewById(R.id.tvWallet);
        layoutWallet = findViewById(R.id.layoutWallet);
        cbWallet = findViewById(R.id.cbWallet);

        // The schedule row stays hidden until both the date and the time pickers have completed.
        layoutSh.setVisibility(View.GONE);

        // Both branches clear the chosen time so a stale schedule never survives a toggle.
        // Checking "later" then opens the date picker, which chains to the time picker.
        rbLater.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                tvDateTime.setText("");
                layoutSh.setVisibility(View.GONE);
            } else {
                tvDateTime.setText("");
                layoutSh.setVisibility(View.GONE);
                openCalender();
            }
        });

        // Each time mobile payment is checked, the operator list is fetched again and the popup is
        // shown.
        rbMobile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                getMobiles();
            }
        });

        // The field is still empty at this point, so this always loads the stored login mobile as
        // the default.
        if (SPENN_Mobile_No.isEmpty()) {
            SPENN_Mobile_No = new SharedPrefs(this).getSettings("Login_User_Mobile");
        }

        // Proceed stays hidden until a cart response arrives with Status "1".
        tv_Msg.setVisibility(View.GONE);
        tv_Proceed.setVisibility(View.GONE);
        tvRemovePromo.setVisibility(View.GONE);
        layoutPromo.setVisibility(View.GONE);
        btnApply.setVisibility(View.VISIBLE);


        // The search screen in promo mode returns a chosen coupon, which is handled under
        // APPLY_CODE.
        btnApply.setOnClickListener(v -> {
            Intent in = new Intent(CartActivity.this, SearchActivity.class);
            in.putExtra("type", "Promo");
            in.putExtra("Restaurant_Id", Restaurant_Id);
            startActivityForResult(in, APPLY_CODE);
        });

        // Resets to the no-coupon state and reloads the cart, so the server recomputes the totals
        // and the discount without a coupon.
        tvRemovePromo.setOnClickListener(v -> {
            tvRemovePromo.setVisibility(View.GONE);
            layoutPromo.setVisibility(View.GONE);
            btnApply.setVisibility(View.VISIBLE);

            couponUtils = null;
            Coupon_Amount = "0";

            getCartList();
        });

        ivBack.setOnClickListener(v -> onBackPressed());

        rvCart.setHasFixedSize(true);
        rvCart.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Starts the load chain: the promo-code callback calls getCartList, so the cart loads only
        // after the coupon state is settled.
        getCodes();

        // Ordering "later" needs tvDateTime to be filled, and it is filled only after both pickers
        // finish. Ordering "now" skips that check.
        tv_Proceed.setOnClickListener(v -> {
            String shDateTime = tvDateTime.getText().toString().trim();

            if(rbNow.isChecked()) {
                //Now
                showDialogAddress();
            } else {
                if(shDateTime.equals("")) {
                    Toast.makeText(CartActivity.this, getResources().getString(R.string.sel_sh_date),Toast.LENGTH_LONG).show();
                } else {
                    showDialogAddress();
                }
            }
        });

        // The result comes back under 2020, which refreshes the address and reloads the cart for
        // the new location.
        findViewById(R.id.changeAddress).setOnClickListener(v -> {
            Intent in = new Intent(CartActivity.this, SearchActivity.class);
            in.putExtra("type", "Location");
            startActivityForResult(in, 2020);
        });

        tvAddress.setText(new SharedPrefs(this).getLocTag() + " - " + new SharedPrefs(this).getAddress());

        // Returns to the restaurant screen this came from, or opens it fresh if the cart was
        // reached another way.
        findViewById(R.id.layoutRes).setOnClickListener(v -> {
            if(isFromDetails)
                onBackPressed();
            else {
                Intent in = new Intent(CartActivity.this, DetailActivity.class);
                in.putExtra("Restaurant_Id", Restaurant_Id);
                startActivity(in);
            }
        });

        ivWA.setOnClickListener(v -> {
            String msg= "Hi,%20I%20am%20using%20Rush%20Foods%20app%20and%20I%20need%20some%20help";
            // Strips the plus sign from the stored support number, because the chat link expects
            // digits only.
            String whatsappContact = new SharedPrefs(this).getSupportWA().replaceAll("\\+","");// use country code
            String url = "https://wa.me/" + whatsappContact + "?text=" + msg;

            // Any failure to open the chat link is only logged, so a missing handler app does not
            // crash the screen.
            try {
                Intent waIntent = new Intent(Intent.ACTION_VIEW);
                waIntent.setData(Uri.parse(url));
                startActivity(waIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Passes isFromLoad false so the handler does not set the checkbox again from inside its
        // own listener.
        cbWallet.setOnCheckedChangeListener((buttonView, isChecked) -> setWalletData(isChecked,false));
    }

    /**
     * Works out Pay_Amount from Grand_Total_Tax and the wallet balance, then shows it. Example:
     * total 120 with wallet 50 checked gives 70; with wallet 150 it gives 0 and the payment
     * options are hidden; unchecked it gives 120. isFromLoad is true only from getCartList, where
     * it syncs the checkbox to isChecked.
     */
    private void setWalletData(boolean isChecked, boolean isFromLoad) {
        tv_GTotalPrice.setText(Grand_Total);
        tv_GTotalPrice.setText(Grand_Total_Tax);
        payGroup.setVisibility(View.VISIBLE);

        // Pay_Amount first defaults to the full total, which is the result whenever no wallet row
        // is shown.
        double grandTotal = Double.parseDouble(Grand_Total_Tax);
        Pay_Amount = grandTotal;

        // A non-"0" balance shows the wallet row and recomputes the payable amount from the
        // checkbox state.
        if(!Wallet_Total.equals("0")) {
            layoutWallet.setVisibility(View.VISIBLE);
            double wallet = Double.parseDouble(Wallet_Total);
            // the wallet balance is deducted from the grand total when selected
            Pay_Amount = 0;
            if(isChecked) {
                if(isFromLoad)
                    cbWallet.setChecked(true);

                if(grandTotal > wallet) {
                    Pay_Amount = grandTotal - wallet;
                }
            } else {
                Pay_Amount = grandTotal;
                if(isFromLoad)
                    cbWallet.setChecked(false);
            }

            // Replaces the grand total text with the amount actually payable, formatted as a
            // double (for example "70.0").
            tv_GTotalPrice.setText(String.valueOf(Pay_Amount));

            // Nothing is left to pay once the wallet covers the total, so the payment method
            // choice is hidden.
            if(Pay_Amount == 0) {
                payGroup.setVisibility(View.GONE);
            }

        } else {
            layoutWallet.setVisibility(View.GONE);
            if(isFromLoad)
                cbWallet.setChecked(false);
        }
        // Updated on every call, whether or not the wallet row is visible.
        tvWallet.setText(Currency + " " + Wallet_Total);
    }


    /**
     * Lets the user pick a delivery day from today onward. Subtracting one second from the minimum
     * keeps today itself selectable. The picked day, formatted as yyyy-MM-dd, is passed to the
     * time picker.
     */
    private void openCalender(){
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        final DatePickerDialog dialog = new DatePickerDialog(CartActivity.this, (view, year, month, dayOfMonth) -> {
            Calendar c = Calendar.getInstance();
            c.set(year, month, dayOfMonth);
            String selectedDate = "" + mSDF.format(c.getTime());
            selectDate = c.getTime();
            //call time picker
            openTimePicker(selectedDate);

        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

        dialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        dialog.show();
        // Backing out of the calendar switches the choice back to ordering now.
        dialog.setOnCancelListener(dialog1 -> rbNow.setChecked(true));
    }

    /**
     * Opens a 24-hour time picker for the chosen day. For any other day it starts at the current
     * clock time with no lower limit.
     */
    private void openTimePicker(String selectedDate){
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        String today = "" + mSDF.format(Calendar.getInstance().getTime());

        int hour, minute;

        // for today the earliest time is two hours from now
        if(selectedDate.equals(today)) {
            // Example: at 14:30 today the picker starts at 16:30, and setMin below stops earlier
            // times from being chosen.
            mCalendar.add(Calendar.HOUR_OF_DAY,2);

            hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            minute = mCalendar.get(Calendar.MINUTE);
        } else {
            hour = mCalendar.get(Calendar.HOUR_OF_DAY);
            minute = mCalendar.get(Calendar.MINUTE);
        }

        GaroodaTimePickerDialog mTimePicker = new GaroodaTimePickerDialog(this, (view, hours, minutes) -> {
            // Pads both parts to two digits, so 9 and 5 become "09:05".
            String time = String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);

            // Filling tvDateTime is what lets the Proceed check pass for a scheduled order.
            tvDateTime.setText(selectedDate + " " + time);
            layoutSh.setVisibility(View.VISIBLE);
        }, hour, minute, true);

        if(selectedDate.equals(today)) {
            mTimePicker.setMin(hour, minute);
        }

        mTimePicker.show();

        // Cancelling the time picker also switches back to ordering now, even though a date was
        // picked.
        mTimePicker.setOnCancelListener(dialog1 -> rbNow.setChecked(true));
    }


    /**
     * Handles three request codes. 4040 is the payment result, which needs a "Type" extra. 2020 is
     * a location change. APPLY_CODE is a chosen coupon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK && requestCode == 4040) {
            String type = data.getStringExtra("Type");

            // A successful payment clears the three stored cart values and restarts at Home with
            // the back stack cleared, so the user cannot return to this cart. A failed payment
            // keeps the cart for another try.
            if(type.equals("Success")) {
                new SharedPrefs(this).setCartRes("");
                new SharedPrefs(CartActivity.this).setItem("");
                new SharedPrefs(CartActivity.this).setItemP("");


                Toast.makeText(this,getResources().getString(R.string.pay_success),Toast.LENGTH_LONG).show();

                Intent homeIntent = new Intent(CartActivity.this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            } else {
                Toast.makeText(this,getResources().getString(R.string.pay_fail),Toast.LENGTH_LONG).show();
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 2020) {

            // The cart request sends the stored Location_Id, so reloading lets the server
            // recompute delivery for the new address.
            tvAddress.setText(new SharedPrefs(this).getLocTag() + " - " + new SharedPrefs(this).getAddress());

            getCartList();
        }

        if (requestCode == APPLY_CODE && resultCode == Activity.RESULT_OK){
            btnApply.setVisibility(View.GONE);
            tvRemovePromo.setVisibility(View.VISIBLE);
            layoutPromo.setVisibility(View.VISIBLE);

            // The chosen coupon is sent as Coupon_Id on the reload, and the discount shown comes
            // back from the server as Coupon_Amount.
            couponUtils = (CouponUtils) data.getSerializableExtra("Coupon");

            getCartList();
        }
    }

    private void cal() {
        String total = String.valueOf(Float.parseFloat(Total) - Float.parseFloat(Coupon_Amount)
                + Float.parseFloat(tvDelivery.getText().toString()));

        tv_GTotalPrice.setText(total);
    }

    /**
     * Posts the stored item list with the restaurant, user, location and coupon to the cart
     * endpoint. Every displayed total and every value AddOrder later sends comes from this
     * response. The list adapter is rebuilt on each call, and a response with no items closes the
     * screen.
     */
    public void getCartList() {
        HashMap<String,String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Restaurant_Id",Restaurant_Id);
        postData.put("User_Id",new SharedPrefs(this).getUserId());
        postData.put("Item_List", new SharedPrefs(this).getItem());
        postData.put("Location_Id",new SharedPrefs(this).getLocationId());

        // Coupon_Id "0" tells the server that no coupon is applied.
        if(couponUtils != null)
            postData.put("Coupon_Id", couponUtils.Coupon_Id);
        else
            postData.put("Coupon_Id", "0");

        if(Url.isDebug())
            Log.e("Posting_cart", postData.toString());

        new NetworkTask(this, Url.CART, result -> {
            try
            {
                Log.e("response_", result);
                JSONObject jObj = new JSONObject(result);

                //status
                String Status = jObj.getString("Status");
                String Message = jObj.getString("Message");

                String Card_Payment = jObj.getString("Card_Payment");
                String Mobile_Payment = jObj.getString("Mobile_Payment");
                String SPENN_Payment = jObj.getString("SPENN_Payment");
                String COD_Payment = jObj.getString("COD_Payment");


                tv_Msg.setText(Message);


                // Each payment method is shown and enabled only when its flag is exactly "1". Any
                // other value hides it and disables it.
                rbCOD.setVisibility(COD_Payment.equals("1") ? View.VISIBLE : View.GONE);
                rbCOD.setEnabled(COD_Payment.equals("1"));

                rbCard.setVisibility(Card_Payment.equals("1") ? View.VISIBLE : View.GONE);
                rbCard.setEnabled(Card_Payment.equals("1"));

                rbMobile.setVisibility(Mobile_Payment.equals("1") ? View.VISIBLE : View.GONE);
                rbMobile.setEnabled(Mobile_Payment.equals("1"));

                rbSPENN.setVisibility(SPENN_Payment.equals("1") ? View.VISIBLE : View.GONE);
                rbSPENN.setEnabled(SPENN_Payment.equals("1"));

                // Status "1" allows checkout. Any other status hides Proceed and shows the
                // server's message instead.
                if(Status.equals("1")) {
                    tv_Msg.setVisibility(View.GONE);
                    tv_Proceed.setVisibility(View.VISIBLE);
                } else {
                    tv_Msg.setVisibility(View.VISIBLE);
                    tv_Proceed.setVisibility(View.GONE);
                }

                // Overwrites the intent value, so later promo lookups and orders use the server's
                // restaurant.
                Restaurant_Id = jObj.getString("Restaurant_Id");

                String Restaurant_Name = jObj.getString("Restaurant_Name");
                tvResName.setText(Restaurant_Name);

                String Address = jObj.getString("Address");
                tvResAddress.setText(Address);


                String Restaurant_Logo = jObj.getString("Restaurant_Logo");
                Glide.with(this).load(Url.LOGO_URL + Restaurant_Logo).thumbnail(Glide.with(this).load(R.drawable.loading1)).into(ivResImage);

                Currency = jObj.getString("Currency");

                Total = jObj.getString("Total");
                tv_TotalPrice.setText(Currency + " " + Total);

                Commission_Amount = jObj.getString("Commission_Amount");
                Delivery_Fee = jObj.getString("Delivery_Fee");

                Grand_Total = jObj.getString("Grand_Total");
                Container_Charges = jObj.getString("Container_Charges");

                Tax = jObj.getString("Tax");
                Grand_Total_Tax = jObj.getString("Grand_Total_Tax");
                Tax_Total = jObj.getString("Tax_Total");

                Coupon_Amount = jObj.getString("Coupon_Amount");
                Wallet_Total = jObj.getString("Wallet_Total");

                tvDisPrice.setText(Currency + " " + Coupon_Amount);

                tvTaxP.setText(getResources().getString(R.string.tax) + " (" + Tax + "%) ");
                tvTax.setText(Currency + " " + Tax_Total);

                tvRsSymbl.setText(Currency);
                tvRsSymbl1.setText(Currency);

                // An empty delivery fee becomes "0", which is also what AddOrder sends.
                if(Delivery_Fee.equals(""))
                    Delivery_Fee = "0";

                tvDelivery.setText(Delivery_Fee);
                tvContainer.setText(Currency + " " + Container_Charges);


                // After every reload the wallet is unchecked and Pay_Amount is reset to the full
                // new total.
                setWalletData(false,true);

                JSONArray item = jObj.getJSONArray("Item");

                ArrayList<ItemUtils> c_Items = new ArrayList<>();

                for(int i = 0; i < item.length(); i++) {
                    JSONObject itemJObj = item.getJSONObject(i);

                    String Addon_Row_Id = itemJObj.getString("Addon_Row_Id");
                    String Item_Id = itemJObj.getString("Item_Id");
                    String Item_Name = itemJObj.getString("Item_Name");
                    String Item_Price = itemJObj.getString("Item_Price");
                    String Item_Description = itemJObj.getString("Item_Description");
                    String Item_Image = itemJObj.getString("Item_Image");

                    // Each item's add-on names are joined for display, for example "Cheese,
                    // Olives". With no add-ons the text is empty.
                    JSONArray addOn = itemJObj.getJSONArray("AddOn");
                    ArrayList<String> addons = new ArrayList();
                    ArrayList<AddonSubUtils> c_addon = new ArrayList<>();

                    for(int a = 0; a < addOn.length(); a++) {
                        AddonSubUtils utils = (AddonSubUtils) JsonParser.parseJson(addOn.getJSONObject(a), new AddonSubUtils());
                        c_addon.add(utils);
                        addons.add(utils.Addon_Item_Name);
                    }

                    String addonNames = TextUtils.join( ", ", addons);


                    ItemUtils itemUtils = new ItemUtils();
                    itemUtils.setAddon_Row_Id(Addon_Row_Id);
                    itemUtils.setItem_Id(Item_Id);
                    itemUtils.setItem_Name(Item_Name);
                    itemUtils.setItem_Price(Item_Price);
                    itemUtils.setItem_Description(Item_Description);
                    itemUtils.setTvRsSymbl(Currency);
                    // The server returns only a file name, so the image base URL is added here.
                    itemUtils.setItem_Image(Url.ITEM_IMAGE + Item_Image);

                    itemUtils.addonInList = c_addon;
                    itemUtils.setItem_Name1(addonNames);

                    c_Items.add(itemUtils);
                }

                CartAdapter adapter = new CartAdapter(this,c_Items, Restaurant_Id,true);
                rvCart.setAdapter(adapter);

                // An empty cart leaves the screen, for example after the last item is removed and
                // the cart is reloaded.
                if (c_Items.size() == 0)
                {
                    onBackPressed();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, postData,true);
    }



    /**
     * Asks the user to confirm the delivery address before any order is placed. On confirmation,
     * each checked payment method is tried in turn. SPENN goes through its phone popup, and the
     * other methods call AddOrder directly. If no method is checked while Pay_Amount is above
     * zero, nothing happens.
     */
    private void showDialogAddress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.cart_address_title))
                .setMessage(getResources().getString(R.string.order_del_msg) + " " +  new SharedPrefs(this).getAddress())
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                    dialog.dismiss();

                    if(Pay_Amount > 0) {
                        if (rbSPENN.isChecked()) {
                            showSpennPopup();
                        }

                        if (rbCOD.isChecked()) {
                            AddOrder("COD");
                        }

                        if (rbCard.isChecked()) {
                            AddOrder("Online");
                        }

                        if (rbMobile.isChecked()) {
                            AddOrder("Mobile");
                        }
                    } else {
                        // A total fully covered by the wallet is always sent as "Online", whatever
                        // radio is selected.
                        AddOrder("Online");
                    }
        });

        builder.create().show();
    }


    /**
     * Builds the order from the values of the last cart load plus the notes, wallet choice and
     * schedule, then posts it. type is one of "COD", "Online", "Mobile" or "SPENN", and is sent as
     * Payment_Type.
     */
    public void AddOrder(String type) {
        String note = tv_Notes.getText().toString().trim();
        String scheduledTime = tvDateTime.getText().toString().trim();

        postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Restaurant_Id", Restaurant_Id);
        postData.put("Item_List", new SharedPrefs(this).getItem());
        postData.put("Total", Total);
        postData.put("Discount", Coupon_Amount);
        postData.put("Delivery_Fee", Delivery_Fee);
        postData.put("Grand_Total", Grand_Total);
        postData.put("Grand_Total_Tax", Grand_Total_Tax);

        // The full wallet balance is sent when the wallet is checked, even if it is larger than
        // the total. The wallet checkbox is read here, not Pay_Amount.
        if(cbWallet.isChecked()) {
            postData.put("Include_Wallet", "1");
            postData.put("Wallet_Amount", Wallet_Total);
        } else {
            postData.put("Include_Wallet", "0");
            postData.put("Wallet_Amount", "0");
        }

        postData.put("Container_Charges", Container_Charges);
        postData.put("Commission_Amount", Commission_Amount);
        postData.put("Tax_Total", Tax_Total);

        postData.put("User_Id", new SharedPrefs(this).getUserId());
        postData.put("Location_Id",new SharedPrefs(this).getLocationId());

        if(couponUtils != null)
            postData.put("Coupon_Id", couponUtils.Coupon_Id);
        else
            postData.put("Coupon_Id", "0");

        postData.put("Notes",note);
        postData.put("Payment_Type",type);
        postData.put("Order_From", "Android");

        // Sends the "yyyy-MM-dd HH:mm" text from tvDateTime only for scheduled orders. Orders
        // placed now send an empty time.
        if(rbLater.isChecked()) {
            postData.put("Scheduled", "1");
            postData.put("Scheduled_Time", scheduledTime);
        } else {
            postData.put("Scheduled", "0");
            postData.put("Scheduled_Time", "");
        }


        if(Url.isDebug())
            Log.e("Post", postData.toString());

        new NetworkTask(this, Url.ADD_ORDER, result -> {
            try
            {

                if(Url.isDebug())
                    Log.e("login",result);
                JSONObject jObj = new JSONObject(result);

                //status
                String Status = jObj.getString("Status");
                String Message = jObj.getString("Message");

                // On success, Online and SPENN orders with something left to pay open
                // PaymentActivity, and the outcome returns under 4040. COD, Mobile and fully
                // wallet-paid orders clear the cart and go straight Home.
                if(Status.equals("1")) {
                    String Order_Id = jObj.getString("Order_Id");

                    if(Pay_Amount > 0) {
                        if(type.equals("Online") || type.equals("SPENN")) {
                            Intent in = new Intent(CartActivity.this, PaymentActivity.class);
                            // Sends the post-wallet amount as String.valueOf of a double, for
                            // example "70.0", not the server's grand total.
                            in.putExtra("Pay_Amount", String.valueOf(Pay_Amount));
                            in.putExtra("Order_Id", Order_Id);
                            in.putExtra("Payment_Type", type);
                            in.putExtra("SPENN_Mobile_No", SPENN_Mobile_No);
                            startActivityForResult(in, 4040);
                        }
                        else {
                            new SharedPrefs(this).setCartRes("");
                            new SharedPrefs(CartActivity.this).setItem("");
                            new SharedPrefs(CartActivity.this).setItemP("");

                            Intent homeIntent = new Intent(CartActivity.this, HomeActivity.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homeIntent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            finish();
                        }
                    } else {
                        new SharedPrefs(this).setCartRes("");
                        new SharedPrefs(CartActivity.this).setItem("");
                        new SharedPrefs(CartActivity.this).setItemP("");

                        Intent homeIntent = new Intent(CartActivity.this, HomeActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        finish();
                    }
                } else {
                    // On failure the server message is shown and the cart is kept, so the user can
                    // retry.
                    Toast.makeText(this, Message,Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }, postData, true);
    }

    private void showRatePopup(boolean bool, String Order_Id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view  = inflater.inflate(R.layout.order_complete_popup, null);

        final Dialog dialog = new Dialog(CartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);

        ImageView ivDone = view.findViewById(R.id.ivDone);

        Glide.with(this).load(R.drawable.checkmark).into(ivDone);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                dialog.dismiss();

                if(bool) {
                    Intent homeIntent = new Intent(CartActivity.this, HomeActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    finish();
                } else {
                    Intent in = new Intent(CartActivity.this, PaymentActivity.class);
                    in.putExtra("Pay_Amount", Grand_Total_Tax);
                    in.putExtra("Order_Id", Order_Id);
                    startActivityForResult(in, 4040);
                }



            }
        }, 4000);

        dialog.show();
    }

    /**
     * Fetches the mobile-money operators for the user's country, then shows the popup. The finally
     * block shows it even when parsing fails, using whatever list is held by then.
     */
    private void getMobiles() {
        HashMap postData = new HashMap();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Country_Id", new SharedPrefs(this).getCountry_Id());

        new NetworkTask(this, Url.MOBILE_MONEY, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // A fresh list on each fetch stops operators from repeating across repeated checks
                // of the mobile option.
                mobileMoneyList = new ArrayList<>();

                JSONArray jArray = jsonObject.getJSONArray("Mobile_Money");

                for (int i = 0; i  < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);

                    MobileMoneyUtils listBean = (MobileMoneyUtils) JsonParser.parseJson(jObj, new MobileMoneyUtils());
                    mobileMoneyList.add(listBean);
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showMobilePopup();
            }
        }, postData, true);
    }

    /**
     * Lists the mobile-money operators. The dialog cannot be dismissed by tapping outside it, only
     * by the close icon.
     */
    private void showMobilePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view  = inflater.inflate(R.layout.popup_mobile_money, null);

        final Dialog dialog = new Dialog(CartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(view);

        RecyclerView rvMoney = view.findViewById(R.id.rvMoney);

        view.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
        rvMoney.setHasFixedSize(true);
        rvMoney.setLayoutManager(new LinearLayoutManager(this));

        MoneyAdapter moneyAdapter = new MoneyAdapter(this, mobileMoneyList);
        rvMoney.setAdapter(moneyAdapter);

        dialog.show();
    }

    /**
     * Asks for the SPENN phone number before a SPENN order is placed. The field is prefilled with
     * the last number used or the login mobile.
     */
    private void showSpennPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view  = inflater.inflate(R.layout.popup_spenn, null);

        final Dialog dialog = new Dialog(CartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(view);

        EditText edtMobile = view.findViewById(R.id.edtMobile);

        if(SPENN_Mobile_No.isEmpty()) {
            SPENN_Mobile_No = new SharedPrefs(this).getSettings("Login_User_Mobile");
        }

        edtMobile.setText(SPENN_Mobile_No);

        view.findViewById(R.id.btnVerify).setOnClickListener(v -> {
            String mobile_ = edtMobile.getText().toString().trim();

            // An empty number keeps the popup open. Any non-empty text is stored, so
            // PaymentActivity receives it, and then the order is placed.
            if(mobile_.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.plz_valid_mobile), Toast.LENGTH_LONG).show();
            }
            else {
                SPENN_Mobile_No = mobile_;
                dialog.dismiss();

                AddOrder("SPENN");
            }
        });

        dialog.show();
    }

    /**
     * Fetches the promo codes for this restaurant and user. When at least one is returned, the
     * first becomes couponUtils and the promo row is shown in place of the apply button. The cart
     * is then loaded either way.
     */
    private void getCodes() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Accesskey", Url.ACCESSKEY);
        postData.put("Restaurant_Id", Restaurant_Id);
        postData.put("User_Type", new SharedPrefs(this).getUserTYPE());
        postData.put("User_Id", new SharedPrefs(this).getUserId());

        new NetworkTask(this, Url.COUPON_LIST, result -> {
            try
            {
                Log.e("CODE_", result);
                JSONObject jObj = new JSONObject(result);
                JSONArray jArray = jObj.getJSONArray("PromoCodes");

                ArrayList<CouponUtils> list = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject jObjSub = jArray.getJSONObject(i);

                    CouponUtils coupon = (CouponUtils) JsonParser.parseJson(jObjSub, new CouponUtils());

                    list.add(coupon);
                }

                if(list.size() != 0) {
                    CouponUtils utils = list.get(0);

                    if(utils._User_Id.equals(new SharedPrefs(this).getUserId())) {
                        btnApply.setVisibility(View.GONE);
                        tvRemovePromo.setVisibility(View.VISIBLE);
                        layoutPromo.setVisibility(View.VISIBLE);

                        couponUtils = utils;
                    }

                    btnApply.setVisibility(View.GONE);
                        tvRemovePromo.setVisibility(View.VISIBLE);
                        layoutPromo.setVisibility(View.VISIBLE);

                        couponUtils = utils;

                }


                getCartList();

            } catch (JSONException e) {
                e.printStackTrace();
                // The cart still loads when the promo response cannot be parsed, just without a
                // coupon set here.
                getCartList();
            }

        }, postData,true);
    }
}
