/*
 * Shows the wallet balance and transaction list for the signed-in account, with separate layouts
 * and endpoints for restaurant accounts and for everyone else, decided by the user type stored in
 * SharedPrefs. onCreate picks the layout, binds the views present in it and starts one of the two
 * fetches, each of which fills its views and installs a new WalletAdapter. The non-restaurant path
 * also lists FAQ entries and writes the balance into the static tvWallet field of HomeActivity, so
 * another screen's label is updated from here.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Activities.HomeActivity;
import com.zenrito.androidapp.Adapter.FaqAdapter;
import com.zenrito.androidapp.Model.FaqModel;
import com.zenrito.androidapp.Model.WalletUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VAdapter.WalletAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    /**
     * rvFAQ, like tvWalletCurr, is bound only for the non-restaurant layout and stays null for
     * restaurants; getWallet is the only code that uses them, and onCreate calls it only on that
     * path.
     */
    RecyclerView rvWallet,rvFAQ;

    TextView tvWallet,tvWalletInfo,tvWalletCurr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPrefs sp=new SharedPrefs(WalletActivity.this);

        // The same stored type is checked again at the end of onCreate, so the layout and the
        // fetch match as long as the stored value does not change in between.
        if(sp.getUserTYPE().equals("Restaurant"))
            setContentView(R.layout.activity_wallet);
        else {
            setContentView(R.layout.activity_wallet_user);

            tvWalletCurr=findViewById(R.id.tvWalletCurr);
            rvFAQ=findViewById(R.id.rvFAQ);
            rvFAQ.setHasFixedSize(true);
            rvFAQ.setLayoutManager(new LinearLayoutManager(WalletActivity.this));
            rvFAQ.setNestedScrollingEnabled(false);
        }

        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        tvWallet=findViewById(R.id.tvWallet);
        tvWalletInfo=findViewById(R.id.tvWalletInfo);

        rvWallet=findViewById(R.id.rvWallet);
        rvWallet.setHasFixedSize(true);
        rvWallet.setLayoutManager(new LinearLayoutManager(WalletActivity.this));
        rvWallet.setNestedScrollingEnabled(false);

        // The info text starts hidden in both layouts; getWallet later sets its text without
        // changing its visibility.
        tvWalletInfo.setVisibility(View.GONE);

        if(sp.getUserTYPE().equals("Restaurant"))
            getWalletRe();
        else
            getWallet();

    }

    /**
     * Restaurant balance: sends the stored restaurant id and shows the amount after the localized
     * wallet label, for example "<label> : 250".
     */
    private void getWalletRe() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        SharedPrefs sp=new SharedPrefs(WalletActivity.this);
        params.put("Restaurant_Id",sp.getRestaurant_Id());

        new NetworkTask(WalletActivity.this, Url.WALLET_VENDOR, response -> {
            try {
                JSONObject mJson = new JSONObject(response);

                JSONArray WalletArray = mJson.getJSONArray("Wallet");
                ArrayList<WalletUtils> walletList = new ArrayList<>();

                // A missing "Wallet" or "Wallet_Amount" throws into the catch below before any
                // view has changed.
                String Wallet_Amount=mJson.getString("Wallet_Amount");


                tvWallet.setText(getResources().getString(R.string.wallet)+" : "+Wallet_Amount);

                for(int i=0;i<WalletArray.length();i++){
                    JSONObject mWalletObject=WalletArray.getJSONObject(i);

                    WalletUtils walletUtils=(WalletUtils) JsonParser.parseJson(mWalletObject,new WalletUtils());
                    walletList.add(walletUtils);
                }

                WalletAdapter mAdapter = new WalletAdapter(WalletActivity.this,walletList);
                rvWallet.setAdapter(mAdapter);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }, params, true);
    }

    /**
     * User balance: sends the user and country ids; the total and the currency go to separate
     * views.
     */
    private void getWallet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        SharedPrefs sp=new SharedPrefs(WalletActivity.this);
        params.put("User_Id",sp.getUserId());
        params.put("Country_Id",sp.getCountry_Id());

        new NetworkTask(WalletActivity.this, Url.WALLET, response -> {
            try {
                JSONObject mJson = new JSONObject(response);

                JSONArray WalletArray = mJson.getJSONArray("Wallet");
                ArrayList<WalletUtils> walletList = new ArrayList<>();

                String Wallet_Total=mJson.getString("Wallet_Total");
                String Currency=mJson.getString("Currency");
                String Wallet_Info=mJson.getString("Wallet_Info");

                tvWallet.setText(Wallet_Total);
                tvWalletCurr.setText(Currency);
                tvWalletInfo.setText(Wallet_Info);

                for(int i=0;i<WalletArray.length();i++){
                    JSONObject mWalletObject=WalletArray.getJSONObject(i);

                    WalletUtils walletUtils=(WalletUtils) JsonParser.parseJson(mWalletObject,new WalletUtils());
                    walletList.add(walletUtils);
                }

                WalletAdapter mAdapter = new WalletAdapter(WalletActivity.this,walletList);
                rvWallet.setAdapter(mAdapter);

                // These steps run in order inside one try, so a missing "FAQ" array leaves the
                // wallet list already shown but skips the FAQ list and the HomeActivity label.
                JSONArray arrFAQ=mJson.getJSONArray("FAQ");
                ArrayList<FaqModel>list=new ArrayList<>();
                for(int j=0;j<arrFAQ.length();j++){
                    JSONObject objFAQ=arrFAQ.getJSONObject(j);
                    FaqModel faqModel=(FaqModel) JsonParser.parseJson(objFAQ,new FaqModel());
                    list.add(faqModel);
                }

                FaqAdapter faqAdapter = new FaqAdapter(WalletActivity.this, list);
                rvFAQ.setAdapter(faqAdapter);


                // Currency "USD" and total "250" become "USD 250" on the home screen's static
                // label.
                HomeActivity.tvWallet.setText(Currency+" "+Wallet_Total);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }, params, true);
    }
}
