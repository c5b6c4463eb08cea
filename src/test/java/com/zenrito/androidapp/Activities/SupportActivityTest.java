/*
 * Checks the help routes from Home. The chat icon and the support list's chat row start the same
 * chat link, and the call row starts a dial intent once the call permission is granted. started
 * reads the next activity intent the application recorded, so each check must follow its own
 * click.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SupportActivityTest extends AppTest {

    private static Intent started() {
        // Takes the next recorded intent from the application's queue; each call uses up one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void whatsAppHelpAndTheSupportListOpenChatAndDialer() throws Exception {
        HomeActivity home = home(customer("788300006", true));
        home.findViewById(R.id.ivWA).performClick();
        assertEquals("https://wa.me/250788000100?text=Hi,%20I%20am%20using%20Rush%20Foods%20app%20and%20I%20need%20some%20help",
                started().getDataString());

        tab(home, R.id.layout5, ProfileFragment.class).getView().findViewById(R.id.supportLayout).performClick();
        SupportActivity support = next(SupportActivity.class);
        RecyclerView list = support.findViewById(R.id.rvSupport);
        // Two rows: row 0 offers only chat and row 1 only a call, each hiding the other's button.
        rows(list, 2);
        View chat = row(list, 0), call = row(list, 1);
        assertEquals("Customer care (WhatsApp)", text(chat, R.id.tvSupport));
        assertEquals(View.GONE, chat.findViewById(R.id.layoutCall).getVisibility());
        assertEquals("Order problems (call)", text(call, R.id.tvSupport));
        assertEquals(View.GONE, call.findViewById(R.id.layoutWA).getVisibility());

        chat.findViewById(R.id.layoutWA).performClick();
        assertEquals("https://wa.me/250788000100?text=Hi,%20I%20am%20using%20Rush%20Foods%20app%20and%20I%20need%20some%20help",
                started().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE); // the person allows calls
        call.findViewById(R.id.layoutCall).performClick();
        // The dial intent carries the call row's number as a tel: address.
        assertEquals("tel:+250788000200", started().getDataString());
    }
}
