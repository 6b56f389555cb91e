/*
 * Drives the login screen under Robolectric against a local backend that the class rule runs for
 * the whole class. The submit helper builds a fresh LoginActivity, fills both fields and clicks
 * the button, so each call starts from an untouched form. One test checks that a good sign-in
 * leads to the drawer and that the saved session makes the next start skip the form. The other
 * checks that invalid input sends no request, and that wrong credentials and an unreachable server
 * each show their own dialog.
 */
package pe.raldaria.limatesbrand.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.drawer.DrawerActivity;
import pe.raldaria.limatesbrand.util.app.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Shared by both tests, so a test that stops it must restart it with before() before it ends.
     */
    @ClassRule
    public static Backend backend = new Backend();

    /**
     * Returns right after the click; any backend reply is handled later, so callers wait for its
     * effects.
     */
    private LoginActivity submit(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void signsInAndSkipsTheFormOnTheNextStart() throws Exception {
        LoginActivity activity = submit(Backend.EMAIL, Backend.PASSWORD);
        // The sign-in reply arrives asynchronously, so the test waits until the activity finishes
        // itself before reading the intent it started.
        Backend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        // The signed-in user is held in the static App.user_info, which is where the brand name is
        // read.
        assertEquals("Tienda Limates", App.user_info.getBrand().getName());

        // A second, separate instance finishes during setup with no input at all, which shows that
        // the session saved by the first sign-in is read at start.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(DrawerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Null when no dialog has been shown yet; otherwise the content text of the latest dialog.
     */
    private String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getContentView().getText().toString();
    }

    private CharSequence error(LoginActivity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void showsEachErrorAndSendsNothingInvalid() throws Exception {
        // A malformed address puts the error on the email field only, and no dialog means no
        // request was answered.
        LoginActivity activity = submit("tienda@limates", Backend.PASSWORD);
        assertEquals(activity.getString(R.string.login_email_error), error(activity, R.id.login_email).toString());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The short password gets its own error while the valid email stays clear.
        activity = submit(Backend.EMAIL, "secret");
        assertEquals(activity.getString(R.string.login_password_error), error(activity, R.id.login_password).toString());
        assertEquals(null, error(activity, R.id.login_email));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Empty fields get the generic empty-field error rather than the format errors, and each
        // case leaves the other field clear.
        activity = submit("", Backend.PASSWORD);
        assertEquals(activity.getString(R.string.error_empty_field), error(activity, R.id.login_email).toString());
        assertEquals(null, error(activity, R.id.login_password));
        activity = submit(Backend.EMAIL, "");
        assertEquals(activity.getString(R.string.error_empty_field), error(activity, R.id.login_password).toString());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A well-formed but wrong password does reach the backend; the credentials dialog appears
        // and the screen stays open.
        LoginActivity wrong = submit(Backend.EMAIL, "wrong-password");
        String credentials = wrong.getString(R.string.login_error_text);
        Backend.waitFor(() -> credentials.equals(dialogText()));
        assertTrue(!wrong.isFinishing());

        // With the backend stopped the request cannot connect, which must show the server-error
        // dialog; the finally block restarts it even if an assertion fails.
        backend.stop();
        try {
            LoginActivity offline = submit(Backend.EMAIL, Backend.PASSWORD);
            String connection = offline.getString(R.string.error_500_text);
            Backend.waitFor(() -> connection.equals(dialogText()));
            assertTrue(!offline.isFinishing());
        } finally {
            backend.before();
        }
    }
}
