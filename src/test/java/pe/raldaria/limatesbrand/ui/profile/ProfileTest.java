/*
 * Covers the profile screen and its editor against the local backend. Each test signs in first.
 * openEditor builds EditProfileActivity and waits until the local-district spinner holds five
 * entries, which marks that the district list has arrived. Edits are checked three ways: in the
 * backend through storedBrand, on the profile screen after a pause and resume, and in the session
 * that SessionManager reloads after App.user_info is cleared. Other tests cover a brand with no
 * local address, an empty district list, and per-field validation that must send nothing.
 */
package pe.raldaria.limatesbrand.ui.profile;

import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.LoginResult;
import pe.raldaria.limatesbrand.ui.profile.editprofile.EditProfileActivity;
import pe.raldaria.limatesbrand.util.app.App;
import pe.raldaria.limatesbrand.util.session.SessionManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static pe.raldaria.limatesbrand.Backend.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @ClassRule
    public static Backend backend = new Backend();

    @Before
    public void signIn() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the final text directly, with no key events.
     */
    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private ActivityController<EditProfileActivity> openEditor() throws Exception {
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        Spinner local = controller.get().findViewById(R.id.edit_profile_local_address_district);
        // Five is the district count the default backend serves; the empty-list test builds its
        // editor itself because this wait would never succeed there.
        Backend.waitFor(() -> local.getAdapter().getCount() == 5);
        return controller;
    }

    private JSONObject storedBrand() throws Exception {
        // The brand/rating reply carries name, contact and localAddress as the assertions read
        // them.
        return new JSONObject(Backend.call("GET", "brand/rating", App.user_info.getToken(), null));
    }

    @Test
    public void editsTheProfileAndShowsItOnReturnAndAfterANewStart() throws Exception {
        // The profile fields are asserted at once from the session, while the rating is awaited,
        // showing that it arrives later.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        assertEquals("Tienda Limates", text(profile, R.id.user_business_name_textView));
        assertEquals("María Torres", text(profile, R.id.profile_name));
        assertEquals("Calle Las Begonias 450, San Isidro", text(profile, R.id.profile_local_address));
        RatingBar rating = profile.findViewById(R.id.profile_rating);
        Backend.waitFor(() -> rating.getRating() > 4);
        // Robolectric records the started intent but does not launch it, so the test builds its
        // own editor next.
        profile.findViewById(R.id.profile_edit).performClick();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        EditProfileActivity editor = openEditor().get();
        Spinner fiscal = editor.findViewById(R.id.edit_profile_fiscal_address_district);
        Spinner local = editor.findViewById(R.id.edit_profile_local_address_district);
        // Positions map to districts as the stored ids below show: position 1 is d2 (San Isidro)
        // and position 2 is d3 (Barranco).
        assertEquals(0, fiscal.getSelectedItemPosition());
        assertEquals(1, local.getSelectedItemPosition());
        assertEquals("20123456789", text(editor, R.id.edit_profile_ruc));

        type(editor, R.id.edit_profile_razon_text, "Tienda Limates Perú");
        type(editor, R.id.edit_profile_cellphone, "999888777");
        // Moving local from position 1 to 2 changes its district to d3, which the profile later
        // shows as Barranco.
        local.setSelection(2);
        editor.findViewById(R.id.edit_profile_send_button).performClick();
        String success = editor.getString(R.string.update_user_success);
        // The success toast marks that the reply was handled; only then is the backend read.
        Backend.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));

        JSONObject stored = storedBrand();
        assertEquals("Tienda Limates Perú", stored.getString("name"));
        assertEquals("999888777", stored.getJSONObject("contact").getString("phone"));
        assertEquals("d3", stored.getJSONObject("localAddress").getJSONObject("distric").getString("id"));

        // Pausing and resuming the original profile instance makes it show the updated session
        // without being rebuilt.
        controller.pause().resume();
        assertEquals("Tienda Limates Perú", text(profile, R.id.user_business_name_textView));
        assertEquals("999888777", text(profile, R.id.user_phone_textView));
        assertEquals("Calle Las Begonias 450, Barranco", text(profile, R.id.profile_local_address));

        // Clearing the static user and reloading it through SessionManager proves the update was
        // persisted, not only kept in memory.
        App.user_info = null;
        new SessionManager(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals("Tienda Limates Perú", App.user_info.getBrand().getName());
    }

    @Test
    public void aBrandWithoutALocalAddressGetsOneEvenWhenTheEditorIsLeftBeforeTheReply() throws Exception {
        // Round-trips the session through JSON to drop brand.localAddress, giving a LoginResult
        // for a brand that has none.
        JSONObject info = new JSONObject(new Gson().toJson(App.user_info));
        info.getJSONObject("brand").remove("localAddress");
        App.user_info = new Gson().fromJson(info.toString(), LoginResult.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_edit).performClick();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        ActivityController<EditProfileActivity> controller = openEditor();
        EditProfileActivity editor = controller.get();
        Spinner fiscal = editor.findViewById(R.id.edit_profile_fiscal_address_district);
        assertEquals(0, fiscal.getSelectedItemPosition());
        // The phone field is filled from the session's contact.
        assertEquals(App.user_info.getBrand().getContact().getPhone(), text(editor, R.id.edit_profile_cellphone));

        type(editor, R.id.edit_profile_local_address, "Calle Las Begonias 450");
        ((Spinner) editor.findViewById(R.id.edit_profile_local_address_district)).setSelection(1);
        editor.findViewById(R.id.edit_profile_send_button).performClick();
        // Pausing right after sending leaves the editor before the reply; the reply must still
        // update App.user_info, which the wait checks.
        controller.pause();
        Backend.waitFor(() -> "Calle Las Begonias 450".equals(App.user_info.getBrand().getLocalAddress().getStreet()));
        // Position 1 becomes d2, and the reloaded session names it San Isidro.
        assertEquals("d2", storedBrand().getJSONObject("localAddress").getJSONObject("distric").getString("id"));
        App.user_info = null;
        new SessionManager(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals("San Isidro", App.user_info.getBrand().getLocalAddress().getDistric().getName());
    }

    @Test
    public void anEmptyDistrictListLeavesTheEditorOpen() throws Exception {
        // A temporary data file with an empty districts array feeds a second backend that replaces
        // the shared one for this test.
        File data = File.createTempFile("districts", ".json");
        Files.write(data.toPath(), "{\"districts\":[]}".getBytes(StandardCharsets.UTF_8));
        backend.stop();
        Backend empty = new Backend();
        empty.data = data.getPath();
        empty.before();
        try {
            EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
            // No view change marks completion here, so the test sleeps and calls waitFor before
            // checking the spinner.
            Thread.sleep(500);
            Backend.waitFor(() -> true);
            assertEquals(0, ((Spinner) editor.findViewById(R.id.edit_profile_local_address_district)).getAdapter().getCount());
            // An empty list leaves the spinner without entries and must not close the editor.
            assertFalse(editor.isFinishing());
        } finally {
            // Stops the temporary backend and restarts the shared one even when an assertion
            // fails.
            empty.stop();
            backend.before();
        }
    }

    @Test
    public void showsEachInvalidFieldsErrorOnItAndSendsNothing() throws Exception {
        EditProfileActivity editor = openEditor().get();
        // Each row pairs a field with the error it must show, and invalid holds, at the same
        // index, the value that triggers it, such as a seven-digit DNI, a phone with a letter or a
        // ten-digit RUC against the stored eleven.
        int[][] cases = {
                {R.id.edit_profile_dni, R.string.login_register_dni_error},
                {R.id.edit_profile_name, R.string.error_empty_field},
                {R.id.edit_profile_cellphone, R.string.login_cellphone_error},
                {R.id.edit_profile_fiscal_address, R.string.error_empty_field},
                {R.id.edit_profile_local_address, R.string.error_empty_field},
                {R.id.edit_profile_razon_text, R.string.login_name_error},
                {R.id.edit_profile_email, R.string.login_email_error},
                {R.id.edit_profile_ruc, R.string.login_register_ruc_error},
        };
        String[] invalid = {"1234567", "", "98765432a", "", "", "", "tienda@", "2012345678"};
        String before = storedBrand().toString();
        // Only one field at a time is invalid while the others keep their loaded valid values, so
        // only that field may carry an error.
        for (int i = 0; i < cases.length; i++) {
            EditText field = editor.findViewById(cases[i][0]);
            String valid = field.getText().toString();
            field.setText(invalid[i]);
            editor.findViewById(R.id.edit_profile_send_button).performClick();
            assertEquals(editor.getString(cases[i][1]), String.valueOf(field.getError()));
            for (int[] other : cases) {
                if (other[0] != cases[i][0]) {
                    assertNull(((EditText) editor.findViewById(other[0])).getError());
                }
            }
            // Restores the value and clears the error so the next case starts from a fully valid
            // form.
            field.setText(valid);
            field.setError(null);
        }
        // After all cases, no toast and an unchanged stored brand show that no update was sent.
        Backend.waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, storedBrand().toString());
    }
}
