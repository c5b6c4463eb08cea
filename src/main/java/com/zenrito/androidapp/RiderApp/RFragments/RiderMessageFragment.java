/*
 * Lists and clears the messages of whichever account is signed in. getNotification and
 * deleteNotification pick the id and type the same way from SharedPrefs: a "Rider" user sends the
 * rider id as "Rider", a "Restaurant" user sends the restaurant id as "Vendor", and any other user
 * sends the user id as "User". The list is loaded once when the view is created. The clear icon
 * opens a confirmation dialog whose Yes button calls deleteNotification.
 */
package com.zenrito.androidapp.RiderApp.RFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.NotificationAdapter;
import com.zenrito.androidapp.Model.NotificationUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiderMessageFragment extends Fragment {
    RecyclerView rvOrders;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rider_message, container, false);
        rvOrders=v.findViewById(R.id.rvOrders);
        // Declares that changes in adapter content do not change the RecyclerView's own size.
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(getContext()));
        v.findViewById(R.id.ivClear).setOnClickListener(view -> showDialog());
        getNotification();
        return v;
    }

    /**
     * Builds a cancelable confirmation dialog; Cancel only dismisses it, while Yes dismisses it
     * and then calls deleteNotification.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.clear_alert));
        builder.setMessage(getResources().getString(R.string.clear_msg))
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> dialog.dismiss())
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                    dialog.dismiss();
                    deleteNotification();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the clear request for this account and shows the server's Message in a toast whatever
     * the Status. On Status "1" it swaps in an adapter over an empty list, so the screen empties
     * without reloading. Any exception is printed and leaves the list as it was.
     */
    private void deleteNotification()
    {
        String User_Id,User_Type;
        if (new SharedPrefs(getContext()).getUserTYPE().equals("Rider")){
            User_Id = new SharedPrefs(getContext()).getRIDER_ID();
            User_Type="Rider";
        }else if (new SharedPrefs(getContext()).getUserTYPE().equals("Restaurant")){
            User_Id = new SharedPrefs(getContext()).getRestaurant_Id();
            User_Type="Vendor";

        }
        else
        {
            User_Id =  new SharedPrefs(getContext()).getUserId();
            User_Type="User";


        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("User_Id",User_Id);
        params.put("User_Type",User_Type);
        new NetworkTask(getContext(), Url.DELETE_NOTIFICATION, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status=jsonObject.getString("Status");
                String msg=jsonObject.getString("Message");
                Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
                if (status.equals("1")){
                    ArrayList<NotificationUtils>notificationUtils=new ArrayList<>();
                    NotificationAdapter adapter=new NotificationAdapter(getContext(),notificationUtils);
                    rvOrders.setAdapter(adapter);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, params, true);
    }

    /**
     * Fetches the Messages array, turns each element into a NotificationUtils through JsonParser
     * in server order, and shows them through a new NotificationAdapter. A missing array or any
     * parse failure is printed and leaves the list empty or unchanged.
     */
    private void getNotification() {
        String User_Id,User_Type;
        if (new SharedPrefs(getContext()).getUserTYPE().equals("Rider")){
            User_Id = new SharedPrefs(getContext()).getRIDER_ID();
            User_Type="Rider";
        }else if (new SharedPrefs(getContext()).getUserTYPE().equals("Restaurant")){
            User_Id = new SharedPrefs(getContext()).getRestaurant_Id();
            User_Type="Vendor";

        }
        else
        {
            User_Id =  new SharedPrefs(getContext()).getUserId();
            User_Type="User";

        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Accesskey", Url.ACCESSKEY);
        params.put("User_Id",User_Id);
        params.put("User_Type",User_Type);
        new NetworkTask(getContext(), Url.MESSAGES, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray=jsonObject.getJSONArray("Messages");
                ArrayList<NotificationUtils>notificationUtils=new ArrayList<>();
                for (int i=0; i< jsonArray.length(); i++){
                    JSONObject object=jsonArray.getJSONObject(i);
                    notificationUtils.add((NotificationUtils) JsonParser.parseJson(object, new NotificationUtils()));
                }
                // A fresh adapter is set on every load instead of updating the previous one.
                NotificationAdapter adapter=new NotificationAdapter(getActivity(),notificationUtils);
                rvOrders.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }, params, true);
    }
}
