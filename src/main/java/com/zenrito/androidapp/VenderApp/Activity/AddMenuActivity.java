/*
 * Lets a menu be added, or an existing one renamed and re-sorted, depending on the Intent's Type
 * extra. In update mode the name, sort value and Menu_Id come from Intent extras and prefill the
 * form. In add mode Menu_Id is "0" and both fields start blank. The button checks that both fields
 * are filled and passes them to AddMenu, which posts to the menu endpoint and closes the screen
 * when the reply's Status is "1".
 */
package com.zenrito.androidapp.VenderApp.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMenuActivity extends AppCompatActivity {
    String Type, Menu_Id, Menu_Sort, Menu_Name;
    TextInputEditText edt_Menu, edt_MenuSort;
    TextView tv_AddMenu, tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_menu);

        Type = getIntent().getStringExtra("Type");
        edt_Menu = findViewById(R.id.edt_Menu);
        edt_MenuSort = findViewById(R.id.edt_MenuSort);
        tv_AddMenu = findViewById(R.id.tv_AddMenu);
        tvTitle = findViewById(R.id.tvTitle);

        if (Type.equals("Update")) {
            Menu_Id = getIntent().getStringExtra("Menu_Id");
            Menu_Name = getIntent().getStringExtra("Menu_Name");
            Menu_Sort = getIntent().getStringExtra("Menu_Sort");

            tv_AddMenu.setText(getResources().getString(R.string.update));
            tvTitle.setText(getResources().getString(R.string.update_menu));
            edt_Menu.setText(Menu_Name);
            edt_MenuSort.setText(Menu_Sort);

        } else {
            // Menu_Id "0" marks a new menu and is not posted in add mode.
            Menu_Id = "0";
            Menu_Name = "";
            Menu_Sort = "";

            tv_AddMenu.setText(getResources().getString(R.string.add));
            tvTitle.setText(getResources().getString(R.string.add_menu));
        }

        tv_AddMenu.setOnClickListener(view -> {
            String menu = edt_Menu.getText().toString().trim();
            String Sort = edt_MenuSort.getText().toString().trim();

            // The name is checked before the sort value, so when both are empty only the name
            // message appears. The sort value is sent exactly as typed, and nothing here checks
            // that it is a number.
            if (menu.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.plz_provide_menu), Toast.LENGTH_SHORT).show();
            } else if (Sort.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.plz_provide_menu_sort), Toast.LENGTH_SHORT).show();
            } else {
                AddMenu(menu, Sort);
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Restaurant_Id comes from SharedPrefs and is sent in both modes, while Menu_Id is sent only
     * for updates. The reply's Message is always toasted; a reply that is not valid JSON is only
     * printed and the form stays open.
     */
    public void AddMenu(String Menu, String Sort) {
        HashMap<String, String> post = new HashMap<>();
        post.put("Accesskey", Url.ACCESSKEY);
        post.put("Restaurant_Id", new SharedPrefs(this).getRestaurant_Id());
        post.put("Menu_Name", Menu);
        post.put("Sort", Sort);
        post.put("Type", Type);
        if (Type.equals("Update")) {
            post.put("Menu_Id", Menu_Id);
        }
        if (Url.isDebug()) {
            Log.e("Post", post.toString());
        }
        new NetworkTask(this, Url.ADD_MENU, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");
                Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                if (Status.equals("1")) {
                    onBackPressed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, post, true);
    }
}
