package com.zenrito.androidapp.RiderApp.RFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrito.androidapp.Activities.ChangePasswordActivity;
import com.zenrito.androidapp.Activities.LoginActivity;
import com.zenrito.androidapp.Activities.SupportActivity;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;
import com.zenrito.androidapp.RiderApp.RActivity.REditProfileActivity;
import com.zenrito.androidapp.RiderApp.RiderMainActivity;
import com.zenrito.androidapp.RiderApp.RiderTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class RiderProfileFragmentTest extends RiderTest {

    /** The device's media store (the host's part): every photo is the one file it holds. */
    public static class Photos extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The profile tab once it shows the rider's name. */
    private static RiderMainActivity profile() {
        RiderMainActivity main = signedInRider();
        tab(main, R.id.tabProfile, RiderProfileFragment.class);
        TextView name = main.findViewById(R.id.tvName);
        waitUntil(() -> name.getText().toString().equals("Jean Claude"));
        return main;
    }

    @Test
    public void riderEditsTheProfileWithAPhoto() throws Exception {
        Photos.photo = File.createTempFile("rider", ".png");
        Files.write(Photos.photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        RiderMainActivity main = profile();
        assertEquals("Kigali", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());

        main.findViewById(R.id.tvEdit).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(main).getNextStartedActivityForResult();
        REditProfileActivity edit = next(REditProfileActivity.class);
        EditText name = edit.findViewById(R.id.edtName);
        assertEquals("Jean Claude", name.getText().toString());
        name.setText("Jean Claude Habimana");
        edit.findViewById(R.id.imgvw).performClick();
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        Intent picking = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picking, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Profile updated");
        assertTrue(edit.isFinishing());

        shadowOf(main).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TextView shown = main.findViewById(R.id.tvName);
        waitUntil(() -> shown.getText().toString().equals("Jean Claude Habimana"));
        assertNotEquals("rider1.png", call("API/Profile_Rider.php", "Rider_Id", "1").getJSONObject("Rider").getString("Rider_Image"));
    }

    @Test
    public void editNeedsNamePhoneAndEmail() {
        RiderMainActivity main = profile();
        main.findViewById(R.id.tvEdit).performClick();
        REditProfileActivity edit = next(REditProfileActivity.class);
        EditText name = edit.findViewById(R.id.edtName), phone = edit.findViewById(R.id.edtPhone),
                email = edit.findViewById(R.id.edtEmail);
        name.setText("");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Please provide name");
        name.setText("Jean");
        phone.setText("");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Please provide phone number");
        phone.setText("250788200001");
        email.setText(" ");
        edit.findViewById(R.id.greenbtn).performClick();
        seeToast("Please provide email");
    }

    @Test
    public void riderChangesThePassword() throws Exception {
        RiderMainActivity main = profile();
        main.findViewById(R.id.layoutChangepass).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.edtOldPass)).setText("rider999");
        ((EditText) change.findViewById(R.id.edtPass)).setText("newpass1");
        ((EditText) change.findViewById(R.id.edtNewPass)).setText("newpass1");
        change.findViewById(R.id.layoutorder).performClick();
        seeToast("Old password is incorrect");

        ((EditText) change.findViewById(R.id.edtOldPass)).setText("rider123");
        change.findViewById(R.id.layoutorder).performClick();
        seeToast("Password changed successfully");
        assertTrue(change.isFinishing());
        assertEquals("1", call("API/Rider_Login_V2.php", "Email", "250788200001", "Password", "newpass1").getString("Status"));
    }

    @Test
    public void riderOpensSupportAndLogsOut() {
        RiderMainActivity main = profile();
        main.findViewById(R.id.supportLayout).performClick();
        next(SupportActivity.class);

        main.findViewById(R.id.layout_Logout).performClick();
        next(LoginActivity.class);
        SharedPrefs prefs = new SharedPrefs(main);
        assertEquals("", prefs.getUserTYPE());
        assertEquals("", prefs.getRIDER_ID());
    }
}
