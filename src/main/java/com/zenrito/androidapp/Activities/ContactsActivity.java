/*
 * Lets the user pick phone contacts and send them invitations. The device's phone numbers are read
 * once into the static Url.contactsList, trimmed to the last c_digit characters and deduplicated.
 * The search box refilters that cache on each keystroke and rebuilds the adapter. The adapter is
 * handed two activity-owned lists that hold the chosen numbers and names; these survive each
 * rebuild and are sent as indexed form fields.
 */
package com.zenrito.androidapp.Activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.Adapter.ContactsAdapter;
import com.zenrito.androidapp.Model.ContactsModel;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.PermissionCheck;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ContactsActivity extends AppCompatActivity {

    EditText edtSearch;
    RecyclerView rvContacts;
    /**
     * Number of trailing characters kept from each phone number, taken from the "c_digit" extra;
     * it defaults to 0 when the extra is absent.
     */
    int c_digit = 0;
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };
    /**
     * Read by the send button at the same index as selUsersName, so the two lists must stay the
     * same length and order.
     */
    private ArrayList<String> selUsers = new ArrayList<>();
    private ArrayList<String> selUsersName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // getAllContacts runs right after this call in the same onCreate; a failed query is caught
        // there and leaves the cached list empty.
        new PermissionCheck(this, "CONTACTS");

        c_digit = getIntent().getIntExtra("c_digit", 0);

        edtSearch = findViewById(R.id.edtSearch);
        rvContacts = findViewById(R.id.rvContacts);
        rvContacts.setHasFixedSize(true);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String search = edtSearch.getText().toString().trim();
                // Every keystroke builds a new adapter, and the selection survives because the
                // selection lists passed in belong to the activity.
                setContacts(search);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.ivSend).setOnClickListener(view -> {
            if (selUsers.size() == 0) {
                Toast.makeText(this, getResources().getString(R.string.refer_msg), Toast.LENGTH_LONG).show();
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("Accesskey", Url.ACCESSKEY);
                // With two picks the form carries Mobile_No[0], Mobile_No[1], User_Name[0] and
                // User_Name[1], plus the user and country ids.
                for (int i = 0; i < selUsers.size(); i++) {
                    map.put("Mobile_No[" + i + "]", selUsers.get(i));
                    map.put("User_Name[" + i + "]", selUsersName.get(i));
                }
                map.put("User_Id", new SharedPrefs(this).getUserId());
                map.put("Country_Id", new SharedPrefs(this).getCountry_Id());
                sendInvite(map);
            }
        });

        // Because the cache is static, the device is queried once per process. It is kept on later
        // visits unless it came back empty, in which case it is read again.
        if (Url.contactsList.size() == 0) {
            getAllContacts();
        } else {
            setContacts("");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    private void setContacts(String search) {

        ArrayList<ContactsModel> al = Url.contactsList;
        // An empty search shows the cache itself. Otherwise matching is a case-insensitive
        // substring test on number or name, so "98" finds every number containing those digits.
        if (!search.equals("")) {
            search = search.toLowerCase();
            al = new ArrayList<>();
            for (int l = 0; l < Url.contactsList.size(); l++) {
                ContactsModel model = Url.contactsList.get(l);
                if (model.ContactNumber.toLowerCase().contains(search) ||
                        model.ContactName.toLowerCase().contains(search)) {
                    al.add(model);
                }
            }
        }

        ContactsAdapter adapter = new ContactsAdapter(
                this,
                al,
                selUsers,
                selUsersName
        );
        rvContacts.setAdapter(adapter);
    }

    private void sendInvite(HashMap<String, String> map) {
        new NetworkTask(this, Url.SEND_INVITE, result -> {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("Status");
                String message = jsonObject.getString("Message");

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                if (status.equals("1")) {
                    onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }

    private void getAllContacts() {
        Url.contactsList = new ArrayList<>();
        ArrayList<String> seenNumbers = new ArrayList<>();
        try {
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (phones != null) {
                try {
                    int nameIndex = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int phoneNumberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    while (phones.moveToNext()) {
                        ContactsModel model = new ContactsModel();
                        String name = phones.getString(nameIndex);
                        // For "+91 98765-43210" with c_digit 10, removing spaces and then every
                        // non-alphanumeric character gives "919876543210", and the cut below keeps
                        // "9876543210".
                        String phoneNumber = phones.getString(phoneNumberIndex).replaceAll(" ", "");
                        phoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]", "");
                        phoneNumber = phoneNumber.replaceAll("[-+.^:,]", "");

                        // Keep only the last c_digit characters of the number
                        if (phoneNumber.length() > c_digit) {
                            // Numbers no longer than c_digit are kept whole; with c_digit 0, any
                            // non-empty number becomes an empty string.
                            phoneNumber = phoneNumber.substring(phoneNumber.length() - c_digit);
                        }
                        model.ContactName = name;
                        model.ContactNumber = phoneNumber;
                        // The cursor is sorted by display name, so when two contacts share a
                        // number, the name that sorts first is the one kept.
                        if (!seenNumbers.contains(phoneNumber)) {
                            Url.contactsList.add(model);
                        }
                        seenNumbers.add(phoneNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when a row throws, so the cursor is always closed and the rows
                    // read so far are shown.
                    phones.close();
                    setContacts("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
