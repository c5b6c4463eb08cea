/*
 * Shows one order's full details to a customer, restaurant or rider, and lets a restaurant accept
 * or reject an order that is still pending. onCreate reads the order id and flags from the
 * launching intent, binds the views and sets role-based visibility from the user type stored in
 * SharedPrefs. onResume then calls getOrder, which posts to the order endpoint and fills the
 * fields, the item list and the action buttons from the JSON reply. The parsed order is kept in
 * trackUtils, and the click listeners set up in getOrder read it when tapped. Accepting goes
 * through AcceptOrder, while rejecting opens CancelActivity for a result with request code 2020.
 */
package com.zenrito.androidapp.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Adapter.CartAdapter;
import com.zenrito.androidapp.Model.AddonSubUtils;
import com.zenrito.androidapp.Model.ItemUtils;
import com.zenrito.androidapp.Model.OrderTrackUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VenderMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {
    /**
     * Both values come from intent extras. Order_Id is reused by the fetch, accept, rate and
     * cancel requests.
     */
    String Is_Rated, Order_Id;
    TextView tvTitle, tvResName, tvResAddress, tv_TotalPrice,
            tv_GTotalPrice, tvDelivery, tvRsSymbl1, tvRsSymbl, tvDisPrice,
            tvAddress, tvContainer, tvRiderName, tvCustName, tvOrderStatus, tvNotes,
            tvTax, tvTaxP, tvRiderPayInfo, tvPayRes, tvCollect, tvCommission,
            tvPayType, tvPayStatus, tvWallet, tvPayableAmount;
    RecyclerView rvCart;
    Button btnGive;
    /**
     * Holds the most recent order parsed by getOrder. It stays null until a reply with Status "1"
     * arrives, and the call and rate listeners read it only when tapped.
     */
    OrderTrackUtils trackUtils;
    ImageView ivResImage, ivRiderImage, ivWA;
    LinearLayout layoutRider, layoutCall, layoutCallRider, layoutAddress;
    RelativeLayout layoutDelivery;
    LinearLayout layoutAR;
    LinearLayout layoutRes;
    TextView tv_OrderAccept, tv_OrderReject;
    /**
     * Taken from the launching intent and false by default. When false, getOrder never shows the
     * accept/reject row or attaches its listeners.
     */
    boolean Is_Accept_Reject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        Order_Id = getIntent().getStringExtra("Order_Id");
        // The caller must supply Is_Rated, because it is compared with "0" further down and
        // getStringExtra gives null when the extra is absent.
        Is_Rated = getIntent().getStringExtra("Is_Rated");
        // Defaults to true, so the restaurant block is shown unless the caller explicitly passes
        // false.
        boolean Is_Show_Res = getIntent().getBooleanExtra("Is_Show_Res", true);
        Is_Accept_Reject = getIntent().getBooleanExtra("Is_Accept_Reject", false);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        tvTitle = findViewById(R.id.tvTitle);
        btnGive = findViewById(R.id.btnGive);
        tvResName = findViewById(R.id.tvResName);
        ivResImage = findViewById(R.id.ivResImage);
        rvCart = findViewById(R.id.rvCart);
        tvResAddress = findViewById(R.id.tvResAddress);
        tv_TotalPrice = findViewById(R.id.tv_TotalPrice);
        tv_GTotalPrice = findViewById(R.id.tv_GTotalPrice);
        tvDelivery = findViewById(R.id.tvDelivery);
        tvRsSymbl1 = findViewById(R.id.tvRsSymbl1);
        tvRsSymbl = findViewById(R.id.tvRsSymbl);
        tvDisPrice = findViewById(R.id.tvDisPrice);
        tvAddress = findViewById(R.id.tvAddress);
        tvContainer = findViewById(R.id.tvContainer);
        layoutRider = findViewById(R.id.layoutRider);
        tvRiderName = findViewById(R.id.tvRiderName);
        ivRiderImage = findViewById(R.id.ivRiderImage);
        layoutCall = findViewById(R.id.layoutCall);
        layoutCallRider = findViewById(R.id.layoutCallRider);
        tvOrderStatus = findViewById(R.id.tvOrderStatus);
        layoutRes = findViewById(R.id.layoutRes);
        tvCustName = findViewById(R.id.tvCustName);
        tvNotes = findViewById(R.id.tvNotes);
        layoutAR = findViewById(R.id.layoutAR);
        tv_OrderAccept = findViewById(R.id.tv_OrderAccept);
        tv_OrderReject = findViewById(R.id.tv_OrderReject);
        tvTax = findViewById(R.id.tvTax);
        tvTaxP = findViewById(R.id.tvTaxP);
        tvRiderPayInfo = findViewById(R.id.tvRiderPayInfo);
        tvCommission = findViewById(R.id.tvCommission);
        tvPayRes = findViewById(R.id.tvPayRes);
        tvCollect = findViewById(R.id.tvCollect);
        layoutAddress = findViewById(R.id.layoutAddress);
        layoutDelivery = findViewById(R.id.layoutDelivery);
        tvPayType = findViewById(R.id.tvPayType);
        tvPayStatus = findViewById(R.id.tvPayStatus);
        tvWallet = findViewById(R.id.tvWallet);
        tvPayableAmount = findViewById(R.id.tvPayableAmount);
        ivWA = findViewById(R.id.ivWA);

        // Customers placed the order themselves, so only restaurant and rider users see the
        // customer's name.
        if (new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Customer")) {
            tvCustName.setVisibility(View.GONE);
        } else {
            tvCustName.setVisibility(View.VISIBLE);
        }


        if (Is_Show_Res) {
            layoutRes.setVisibility(View.VISIBLE);
        } else {
            layoutRes.setVisibility(View.GONE);
        }
        btnGive.setVisibility(View.GONE);
        // For example, Order_Id "1542" gives a title of "#1542 - " followed by the localized
        // order-details string.
        tvTitle.setText("#" + Order_Id + " - " + getResources().getString(R.string.order_details));
        rvCart.setHasFixedSize(true);
        rvCart.setLayoutManager(new LinearLayoutManager(OrderDetailsActivity.this, RecyclerView.VERTICAL, false));

        // The rate button appears only to a customer whose order is still unrated, signalled by
        // Is_Rated "0". Every other user type or value keeps it hidden.
        if (Is_Rated.equals("0") && new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Customer")) {
            btnGive.setVisibility(View.VISIBLE);
        } else {
            btnGive.setVisibility(View.GONE);
        }

        // The rider block starts hidden and is revealed by getOrder only once the reply shows an
        // assigned rider.
        layoutRider.setVisibility(View.GONE);

        // The commission row is for non-customer users only.
        if (new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Customer")) {
            findViewById(R.id.layoutComm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutComm).setVisibility(View.VISIBLE);
        }
        // Restaurant users don't see the delivery address or delivery rows. Customers and riders
        // do.
        if (new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Restaurant")) {
            layoutAddress.setVisibility(View.GONE);
            layoutDelivery.setVisibility(View.GONE);
        } else {
            layoutAddress.setVisibility(View.VISIBLE);
            layoutDelivery.setVisibility(View.VISIBLE);
        }

        ivWA.setOnClickListener(v -> {
            String whatsAppNumber = new SharedPrefs(OrderDetailsActivity.this).getSupportWA();
            // Every '+' is stripped from the stored support number, so "+12345" becomes "12345" in
            // the wa.me link. The prefilled message uses %20 for its spaces.
            String launchUrl = "https://wa.me/" + whatsAppNumber.replaceAll("\\+", "") + "?text=Hi,%20I%20am%20using%20Quick%20Bites%20app%20and%20I%20need%20some%20help";

            // If no app can handle the view intent, the exception is only printed and nothing is
            // shown to the user.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(launchUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts the Vendor_Accepted status for the given order. The server's Message is toasted
     * whether it succeeds or not. Only a reply with Status "1" leaves this screen. A reply that
     * isn't JSON, or lacks Status or Message, is printed and ignored.
     */
    private void AcceptOrder(String Order_Id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Status", "Vendor_Accepted");
        params.put("Order_Id", Order_Id);

        // Access key is left out of the log
        Log.e("Post", "Order_Id=" + Order_Id + ", Order_Status=Vendor_Accepted");
        new NetworkTask(OrderDetailsActivity.this, Url.ACCEPT_ORDER, result -> {
            try {
                Log.e("login", result);
                JSONObject object = new JSONObject(result);
                String Status = object.getString("Status");
                Toast.makeText(OrderDetailsActivity.this, object.getString("Message"), Toast.LENGTH_LONG).show();
                if (Status.equals("1")) {
                    Intent intent = new Intent(OrderDetailsActivity.this, VenderMainActivity.class);
                    // NEW_TASK together with CLEAR_TASK wipes the back stack, so pressing back
                    // from the vendor home cannot return to this accepted order's details.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * The order is reloaded every time the screen returns to the foreground, such as after the
     * dialer or CancelActivity, so status and buttons reflect the server's latest state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrder();
    }

    /**
     * Requests the full order for the current user type. Only a reply with Status "1" changes the
     * UI. Any exception thrown while filling views, such as a missing key or a null field, is
     * caught at the end and printed, which leaves the screen filled only up to the failing step.
     */
    private void getOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("Order_Id", Order_Id);
        params.put("User_Type", new SharedPrefs(OrderDetailsActivity.this).getUserTYPE());
        params.put("Full_Details", "Yes");

        new NetworkTask(OrderDetailsActivity.this, Url.GET_ORDER_RIDE, result -> {
            try {
                Log.e("ORDER", result + "_");
                JSONObject object = new JSONObject(result);
                String Status = object.getString("Status");
                if (Status.equals("1")) {
                    JSONObject orderDetails = object.getJSONObject("Order");
                    // JsonParser fills the OrderTrackUtils fields read below from the "Order"
                    // object.
                    trackUtils = (OrderTrackUtils) JsonParser.parseJson(orderDetails, new OrderTrackUtils());
                    tvPayStatus.setText(trackUtils.Payment_Status);
                    // COD is shown as the localized cash string. Any other payment type is shown
                    // as sent by the server.
                    if (trackUtils.Payment_Type.equals("COD")) {
                        tvPayType.setText(R.string.cash);
                    } else {
                        tvPayType.setText(trackUtils.Payment_Type);
                    }
                    if (new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Customer")) {
                        tvPayStatus.setVisibility(View.GONE);
                    } else {
                        tvPayStatus.setVisibility(View.VISIBLE);
                    }
                    // A Pending payment gets the red badge and any other status gets the green
                    // one. The badge is hidden for customers anyway.
                    if (trackUtils.Payment_Status.equals("Pending")) {
                        tvPayStatus.setBackground(getResources().getDrawable(R.drawable.red_btn));
                    } else {
                        tvPayStatus.setBackground(getResources().getDrawable(R.drawable.green_bg));
                    }

                    // For riders, all three payment rows are hidden first and then revealed by
                    // order status. With Rider_Accept, the rider pays the restaurant
                    // Vendor_Grand_Total, and the collect row is added only for COD. With
                    // Picked_Rider and COD or Mobile payment, the rider collects Grand_Total_Tax
                    // from the customer. For example, Currency_Letter "Rs" and Vendor_Grand_Total
                    // "250" give the you_need_pay text, then "Rs 250", then the to_res text.
                    if (new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Rider")) {
                        tvRiderPayInfo.setVisibility(View.GONE);
                        findViewById(R.id.layoutResPay).setVisibility(View.GONE);
                        findViewById(R.id.layoutCollect).setVisibility(View.GONE);
                        String txt = "";
                        if (trackUtils.Order_Status.equals("Rider_Accept")) {
                            txt = getResources().getString(R.string.you_need_pay) + " " + trackUtils.Currency_Letter + " " + trackUtils.Vendor_Grand_Total + " " + getResources().getString(R.string.to_res);
                            tvRiderPayInfo.setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutResPay).setVisibility(View.VISIBLE);
                            if (trackUtils.Payment_Type.equals("COD")) {
                                findViewById(R.id.layoutCollect).setVisibility(View.VISIBLE);

                            }
                        }
                        if (trackUtils.Order_Status.equals("Picked_Rider")) {
                            if (trackUtils.Payment_Type.equals("COD") || trackUtils.Payment_Type.equals("Mobile")) {
                                txt = getResources().getString(R.string.you_need_collect) + " " + trackUtils.Currency_Letter + " " + trackUtils.Grand_Total_Tax + " " + getResources().getString(R.string.from_cust);
                                tvRiderPayInfo.setVisibility(View.VISIBLE);
                                findViewById(R.id.layoutResPay).setVisibility(View.VISIBLE);
                                findViewById(R.id.layoutCollect).setVisibility(View.VISIBLE);
                            }
                        }
                        // For any other status, txt stays empty, so a refresh clears the earlier
                        // instruction.
                        tvRiderPayInfo.setText(txt);
                    } else {
                        // Non-rider users never see the rider payment instructions, the
                        // pay-restaurant row or the collect row.
                        tvRiderPayInfo.setVisibility(View.GONE);
                        findViewById(R.id.layoutResPay).setVisibility(View.GONE);
                        findViewById(R.id.layoutCollect).setVisibility(View.GONE);
                    }

                    tvWallet.setText(trackUtils.Currency_Letter + " " + trackUtils.Wallet_Amount);
                    tvPayableAmount.setText(trackUtils.Currency_Letter + " " + trackUtils.Payable_Amount);
                    tvCommission.setText(trackUtils.Currency_Letter + " " + trackUtils.Commission_Amount);
                    tvPayRes.setText(trackUtils.Currency_Letter + " " + trackUtils.Vendor_Grand_Total);
                    tvCollect.setText(trackUtils.Currency_Letter + " " + trackUtils.Collection_Amount);

                    tvCustName.setText(trackUtils.UserName);
                    // An empty note still shows the food-instructions label, followed by the
                    // localized "none".
                    if (trackUtils.Notes.equals("")) {
                        tvNotes.setText(getResources().getString(R.string.food_ins) + " " + getResources().getString(R.string.none));
                    } else {
                        tvNotes.setText(getResources().getString(R.string.food_ins) + " " + trackUtils.Notes);
                    }
                    // The lambdas read the trackUtils field at tap time, so after a refresh they
                    // dial the newest numbers.
                    layoutCall.setOnClickListener(v -> normalCall(trackUtils.Restaurant_Mobile));
                    layoutCallRider.setOnClickListener(v -> normalCall(trackUtils.R_Mobile_Number));
                    // The rider section is hidden for riders themselves and when Rider_Id is "0".
                    // Otherwise it is shown.
                    if (new SharedPrefs(OrderDetailsActivity.this).getUserTYPE().equals("Rider")) {
                        layoutRider.setVisibility(View.GONE);
                    } else if (trackUtils.Rider_Id.equals("0")) {
                        layoutRider.setVisibility(View.GONE);

                    } else {
                        layoutRider.setVisibility(View.VISIBLE);
                    }

                    tvRiderName.setText(trackUtils.Rider_Name);
                    // Image URLs are the base path plus the file name from the reply. Glide shows
                    // the loading1 drawable as a thumbnail until the real image arrives.
                    String riderImage = Url.RIDER_IMAGE + trackUtils.Rider_Image;
                    Glide.with(OrderDetailsActivity.this).load(riderImage).thumbnail(Glide.with(OrderDetailsActivity.this).load(R.drawable.loading1)).into(ivRiderImage);
                    tvResName.setText(trackUtils.Restaurant_Name);
                    tvAddress.setText(trackUtils.Tag + " - " + trackUtils.User_Address);
                    tvResAddress.setText(trackUtils.Restaurant_Address);
                    tvRsSymbl.setText(trackUtils.Currency_Letter);
                    tvRsSymbl1.setText(trackUtils.Currency_Letter);
                    // An empty delivery fee is written back into trackUtils as "0", so the field
                    // never shows blank.
                    if (trackUtils.Delivery_Fee.equals("")) {
                        trackUtils.Delivery_Fee = "0";
                    }
                    tvDelivery.setText(trackUtils.Delivery_Fee);
                    tvContainer.setText(trackUtils.Currency_Letter + " " + trackUtils.Container_Cost);
                    tv_TotalPrice.setText(trackUtils.Currency_Letter + " " + trackUtils.Total);
                    tvDisPrice.setText(trackUtils.Currency_Letter + " " + trackUtils.Discount);
                    String image = Url.LOGO_URL + trackUtils.Restaurant_Logo;
                    Glide.with(OrderDetailsActivity.this).load(image).thumbnail(Glide.with(OrderDetailsActivity.this).load(R.drawable.loading1)).into(ivResImage);

                    tvTax.setText(trackUtils.Currency_Letter + " " + trackUtils.Tax_Total);
                    findViewById(R.id.layoutTax).setVisibility(View.VISIBLE);
                    tv_GTotalPrice.setText(trackUtils.Grand_Total_Tax);

                    // Maps the order status to a localized message. An unknown status clears the
                    // text rather than leaving an older message.
                    switch (trackUtils.Order_Status) {
                        case "Pending":
                            tvOrderStatus.setText(getResources().getString(R.string.wait_res));
                            break;
                        case "Vendor_Accepted":
                            tvOrderStatus.setText(getResources().getString(R.string.accept_res));
                            break;
                        case "Rider_Accept":
                            tvOrderStatus.setText(getResources().getString(R.string.accept_rider));
                            break;
                        case "Picked_Rider":
                            tvOrderStatus.setText(getResources().getString(R.string.order_pick_rider));
                            break;
                        case "Delivered_Order":
                            tvOrderStatus.setText(getResources().getString(R.string.order_deliver));
                            break;
                        // The cancel reason is appended only when it is non-empty. For example,
                        // reason "Closed" gives the reject text, then " : ", the reason label, " -
                        // Closed".
                        case "Vendor_Rejected":
                            String str = getResources().getString(R.string.reject_res);
                            if (!trackUtils.Cancel_Reason.isEmpty()) {
                                str = str + " : " + getResources().getString(R.string.reason) + " - " + trackUtils.Cancel_Reason;
                            }
                            tvOrderStatus.setText(str);
                            break;
                        default:
                            tvOrderStatus.setText("");
                            break;
                    }

                    // Passes the order id and both names to RateActivity with From set to
                    // "Details". It then finishes this screen, so back doesn't return to an order
                    // that is now being rated.
                    btnGive.setOnClickListener(v -> {
                        Intent intent = new Intent(OrderDetailsActivity.this, RateActivity.class);
                        intent.putExtra("Order_Id", Order_Id);
                        intent.putExtra("Restaurant_Name", trackUtils.Restaurant_Name);
                        intent.putExtra("Rider_Name", trackUtils.Rider_Name);
                        intent.putExtra("From", "Details");
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                    });

                    // Each item is rebuilt from the reply with getString. A missing key throws, so
                    // no adapter is set for that reply.
                    JSONArray jsonArray = orderDetails.getJSONArray("Item");
                    ArrayList<ItemUtils> itemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        String Addon_Row_Id = object1.getString("Addon_Row_Id");
                        String Item_Id = object1.getString("Item_Id");
                        String Item_Name = object1.getString("Item_Name");
                        String Item_Price = object1.getString("Item_Price");
                        String Addon_Price = object1.getString("Addon_Price");
                        String Item_Price_Only = object1.getString("Item_Price_Only");
                        String Item_Description = object1.getString("Item_Description");
                        String Item_Image = object1.getString("Item_Image");
                        JSONArray addOnArray = object1.getJSONArray("AddOn");
                        ArrayList<String> addonNames = new ArrayList<>();
                        ArrayList<AddonSubUtils> addonSubList = new ArrayList<>();
                        // Every add-on is kept in full for the adapter, and its name is collected
                        // for the summary line.
                        for (int j = 0; j < addOnArray.length(); j++) {
                            JSONObject object2 = addOnArray.getJSONObject(j);
                            AddonSubUtils subUtils = (AddonSubUtils) JsonParser.parseJson(object2, new AddonSubUtils());
                            addonSubList.add(subUtils);

                            addonNames.add(subUtils.Addon_Item_Name);
                        }
                        // Add-on names are joined with ", ", so ["Cheese", "Olives"] becomes
                        // "Cheese, Olives". An item without add-ons gets an empty string.
                        String item_name1 = TextUtils.join(", ", addonNames);
                        ItemUtils utils = new ItemUtils();
                        utils.setAddon_Row_Id(Addon_Row_Id);
                        utils.setItem_Id(Item_Id);
                        utils.setItem_Name(Item_Name);
                        utils.setItem_Price(Item_Price);
                        utils.setItem_Price_Only(Item_Price_Only);
                        utils.setAddon_Price(Addon_Price);
                        utils.setItem_Description(Item_Description);
                        utils.setTvRsSymbl(trackUtils.Currency_Letter);
                        // The stored image is the full URL, built from the item-image base plus
                        // the file name.
                        utils.setItem_Image(Url.ITEM_IMAGE + Item_Image);
                        utils.addonInList = addonSubList;
                        utils.setItem_Name1(item_name1);

                        itemList.add(utils);

                    }

                    // A new adapter is created on each refresh, replacing the previous list.
                    CartAdapter adapter = new CartAdapter(OrderDetailsActivity.this, itemList, trackUtils.Restaurant_Id, false);
                    rvCart.setAdapter(adapter);
                    // The accept/reject row is hidden on every refresh and shown again only when
                    // Is_Accept_Reject is set and the order is still Pending.
                    layoutAR.setVisibility(View.GONE);

                    if (Is_Accept_Reject) {
                        if (trackUtils.Order_Status.equals("Pending")) {
                            layoutAR.setVisibility(View.VISIBLE);
                            tv_OrderAccept.setText("Accept");
                        }

                        tv_OrderAccept.setOnClickListener(v -> AcceptOrder(Order_Id));

                        // Rejecting is delegated to CancelActivity with request code 2020. The
                        // onResume reload then picks up any status change after it closes.
                        tv_OrderReject.setOnClickListener(v -> {
                            Intent intent = new Intent(OrderDetailsActivity.this, CancelActivity.class);
                            intent.putExtra("Order_Id", Order_Id);
                            startActivityForResult(intent, 2020);
                        });
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, params, true);
    }

    /**
     * The toolbar back arrow also routes here, so both paths behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Does nothing when PermissionCheck reports the call permission as missing. An empty number
     * shows a toast instead of opening the dialer. ACTION_DIAL only opens the dialer with the
     * number filled in and places no call. If no app can handle it, the error is printed and a
     * toast asks for permission.
     */
    public void normalCall(String number) {
        PermissionCheck permissionCheck = new PermissionCheck(OrderDetailsActivity.this, "CALL");
        if (permissionCheck.checkPermission()) {
            if (number.equals("")) {
                Toast.makeText(OrderDetailsActivity.this, "Mobile number not available", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OrderDetailsActivity.this, "Please provide permission", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

}
