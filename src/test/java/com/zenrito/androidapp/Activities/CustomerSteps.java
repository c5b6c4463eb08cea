package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Fragments.ProfileFragment;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.R;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a customer does on several screens: open the app signed in, read rows and toasts, come back from a screen. */
public abstract class CustomerSteps extends AppTest {

    /** The app started with this customer's stored prefs, at Home once its first tab is in place. */
    protected static HomeActivity home(String userId) throws JSONException {
        signIn(userId);
        HomeActivity home = launched(HomeActivity.class);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return home;
    }

    /**
     * The screen the app's start (SplashActivity, with the stored prefs) leads to. The first reply
     * in a fresh sandbox can take longer than next() waits.
     */
    protected static <T extends Activity> T launched(Class<T> expected) {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return next(expected);
    }

    /** Home's Profile tab, once PROFILE has filled it. */
    protected static ProfileFragment profile(HomeActivity home) {
        home.findViewById(R.id.layout5).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment
                && text(home.findViewById(R.id.tvCountry)).length() > 0);
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The toast the tap brings, shown at once or when the stand-in's reply came. */
    protected static String toastAfter(Runnable tap) {
        int shown = ShadowToast.shownToastCount();
        tap.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row pos of the list, once the reply has filled the list that far. */
    protected static View row(RecyclerView list, int pos) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** The finished screen's result handed back to the screen that started it for a result, as the host does. */
    protected static void giveBack(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
