/*
 * Checks drawer navigation under Robolectric against the backend that the Backend rule starts once
 * for the class. Each test first signs in through Backend.signIn, which stores the session and
 * loads App.user_info before the activity is built. Each fragment entry is clicked in turn and
 * checked by the fragment the container holds; the profile entry is checked by the activity it
 * starts.
 */
package pe.raldaria.limatesbrand.ui.drawer;

import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.drawer.activeorders.ActiveOrdersFragment;
import pe.raldaria.limatesbrand.ui.drawer.canceledorders.CanceledOrdersFragment;
import pe.raldaria.limatesbrand.ui.drawer.faq.FaqFragment;
import pe.raldaria.limatesbrand.ui.drawer.finishedorders.FinishedOrdersFragment;
import pe.raldaria.limatesbrand.ui.profile.ProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    @ClassRule
    public static Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication());
    }

    private Fragment shown(DrawerActivity activity) throws Exception {
        // An always-true condition idles the main looper once for 20 ms, which runs the pending
        // fragment commit before the lookup.
        Backend.waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.drawer_container);
    }

    @Test
    public void entriesSwitchScreensAndOpenTheProfile() throws Exception {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // onCreate clicked active orders itself, so that fragment shows before any click.
        assertTrue(shown(activity) instanceof ActiveOrdersFragment);

        activity.findViewById(R.id.nav_finished_orders).performClick();
        assertTrue(shown(activity) instanceof FinishedOrdersFragment);
        activity.findViewById(R.id.nav_canceled_orders).performClick();
        assertTrue(shown(activity) instanceof CanceledOrdersFragment);
        activity.findViewById(R.id.nav_faq).performClick();
        assertTrue(shown(activity) instanceof FaqFragment);
        activity.findViewById(R.id.nav_active_orders).performClick();
        assertTrue(shown(activity) instanceof ActiveOrdersFragment);

        activity.findViewById(R.id.nav_profile).performClick();
        // Robolectric records the started intent instead of launching it, so its component names
        // the target.
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
