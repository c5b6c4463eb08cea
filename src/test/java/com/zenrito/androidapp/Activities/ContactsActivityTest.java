/*
 * Checks the refer-a-friend flow. The phone's contacts come from a Robolectric fake cursor
 * registered for the contacts provider's phone URI. The customer opens Refer from the profile,
 * ticks a contact and sends the invite. The contact then registers through the API, and the test
 * expects the inviter's wallet to be credited.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ContactsActivityTest extends AppTest {

    @Test
    public void referInvitesTheTickedContactAndNeedsOne() throws Exception {
        String user = customer("788300007", true);
        // The host's part: the phone's contacts as the contacts provider gives them (by name)
        RoboCursor phones = new RoboCursor();
        // The column names are the provider's own constants, so the screen's query reads them as
        // it would on a phone.
        phones.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER));
        // The numbers come in two raw formats; the first is shown below as "788400001", with the
        // 250 code, spaces and plus sign gone.
        phones.setResults(new Object[][]{{1, "Bea", "+250 788 400 001"}, {2, "Carl", "0788-400-002"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, phones);

        HomeActivity home = home(user);
        View profile = tab(home, R.id.layout5, ProfileFragment.class).getView();
        // The Refer row appears only once the profile has loaded, so the test waits for it before
        // tapping.
        waitUntil(() -> profile.findViewById(R.id.layoutRefer).isShown());
        profile.findViewById(R.id.layoutRefer).performClick();
        ContactsActivity contacts = next(ContactsActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rvContacts);
        rows(list, 2);
        assertEquals("788400001", text(row(list, 0), R.id.tvNumber));

        contacts.findViewById(R.id.ivSend).performClick();
        // Sending with nothing ticked is refused and the screen stays open.
        assertEquals("Please select at least one contact", ShadowToast.getTextOfLatestToast());

        // Tapping the row ticks Bea; sending then closes the screen after the invitation goes out.
        row(list, 0).findViewById(R.id.layoutContacts).performClick();
        contacts.findViewById(R.id.ivSend).performClick();
        waitUntil(contacts::isFinishing);
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
        // Bea joins: the stand-in pays the inviter the country's referral amount
        call("API/Register.php", "UserName", "Bea", "Mobile_No", "250788400001", "Password", "secret1",
                "Country_Id", "1", "City_Id", "1", "Language_Id", "1");
        // Bea registering with the invited number credits the inviter's wallet with 1000.
        assertEquals("1000", call("API/Wallet.php", "User_Id", user, "Country_Id", "1").getString("Wallet_Total"));
    }
}
