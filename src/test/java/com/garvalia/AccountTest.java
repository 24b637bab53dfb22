/*
 * Drives the billing, notification and logout parts of the app through its drawer dialogs against
 * the local replacement server, and expects that server's seeded data. Each screen test opens the
 * home screen, chooses a drawer entry, waits for the list dialog and then reads its rows with the
 * inherited helpers. Answers arrive asynchronously, so results are awaited by polling the main
 * looper instead of being read right after a click. The last test skips the screens and calls the
 * API interface directly, then checks the server's stored state and the file it serves.
 */
package com.garvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalia.Activity.MainActivity;
import com.garvalia.Activity.SignIn;
import com.garvalia.ModelClass.GetAllSpeciality;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.UrlClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Billing, notifications, logging out, and the API calls no screen makes. */
public class AccountTest extends AccountScreens {

    /** Waits for the drawer's list dialog and returns its list. */
    private RecyclerView listDialog(String title) throws Exception {
        // Polls until the most recent dialog contains the list view; reading it right after the
        // drawer click could catch an earlier dialog, or none at all.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialogList) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title check makes sure the dialog found belongs to the entry just chosen and is not
        // a leftover from an earlier step.
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.tv_dialogTitle));
        return (RecyclerView) dialog.findViewById(R.id.rv_dialogList);
    }

    @Test
    public void billsAreListedAndABillsBalanceIsComputed() throws Exception {
        openHome();
        // Drawer entry (2, 1) is the one whose dialog is titled Billing, as listDialog asserts; in
        // the tests below, (2, 2) gives Notifications and (2, 3) logs out.
        drawerItem(2, 1);
        RecyclerView bills = listDialog("Billing");
        // The seeded patient has exactly two bills: row 0 is partly paid and row 1 has nothing
        // paid.
        assertEquals(2, bills.getAdapter().getItemCount());
        View bill = row(bills, 0);
        assertEquals("Sunrise Clinic", text(bill, R.id.tv_clinicName));
        assertEquals("Anita Deshmukh", text(bill, R.id.tv_DrName));
        assertEquals("2024-11-05", text(bill, R.id.tv_date));
        assertEquals("1250.00", text(bill, R.id.tv_totalAmount));
        assertEquals("1000.00", text(bill, R.id.tv_paid));
        assertEquals("250.00", text(bill, R.id.tv_balance));

        // The popup repeats the bill's total and balance; with 250.00 outstanding and 1000.00
        // paid, 250 - 1000 = -750, which is shown as 0.0.
        bill.findViewById(R.id.layout_bill).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("1250.00", text(popup, R.id.tv_totalAmount));
        assertEquals("250.00", text(popup, R.id.tv_balance));
        // the popup shows balance - paid, never below 0
        assertEquals("0.0", text(popup, R.id.tv_totalBalance));

        // a bill with nothing paid yet: its popup opens, with no computed balance
        View unpaid = row(bills, 1);
        assertEquals("", text(unpaid, R.id.tv_paid));
        unpaid.findViewById(R.id.layout_bill).performClick();
        popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("1800.00", text(popup, R.id.tv_balance));
        assertEquals("", text(popup, R.id.tv_totalBalance));
    }

    @Test
    public void notificationsAreListedWithDatesAndOpen() throws Exception {
        openHome();
        drawerItem(2, 2);
        RecyclerView notes = listDialog("Notifications");
        // There are two seeded notifications and the later day comes first; row dates are shown as
        // day-month-year.
        assertEquals(2, notes.getAdapter().getItemCount());
        View newest = row(notes, 0);
        assertEquals("Report ready", text(newest, R.id.tv_desc));
        // The row carries a shortened text ending in "...", while the alert opened by clicking the
        // row shows the full message.
        assertEquals("Lab report...", text(newest, R.id.tv_name));
        assertEquals("06-11-2024", text(newest, R.id.tv_date));
        assertEquals("04-11-2024", text(row(notes, 1), R.id.tv_date));

        newest.findViewById(R.id.layout_noti).performClick();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your blood test report has been added to your medical records.",
                String.valueOf(shadowOf(shown).getMessage()));
    }

    @Test
    public void emptyOrMissingAnswersAreToldToThePatient() throws Exception {
        // Switches the stored identifiers to a second seeded patient whose doctor, bill and
        // notification answers are empty, so each screen must fall back to its own toast.
        userData().edit().putString("patientId", "1002").putString("uId", "502").commit();
        openHome();
        // Each toast is awaited by polling, because the answer comes asynchronously and a check
        // made right after the click would still see the previous toast.
        waitUntil(() -> "Doctors not available.".equals(ShadowToast.getTextOfLatestToast()));
        drawerItem(2, 1);
        waitUntil(() -> "Bills not available.".equals(ShadowToast.getTextOfLatestToast()));
        drawerItem(2, 2);
        waitUntil(() -> "Notifications not available.".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped the request fails outright, and the app reports that with a
        // different toast than it uses for an empty answer.
        server.stop();
        drawerItem(2, 1);
        waitUntil(() -> "No Response From Server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClearsTheSessionAndLandsOnSignIn() throws Exception {
        openHome();
        drawerItem(2, 3);
        // Logging out must empty the whole session preferences file, not merely reset the
        // logged-in flag.
        assertTrue(app.getSharedPreferences("MyPrefs_USER_SESSION", Context.MODE_PRIVATE).getAll().isEmpty());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
        // The clear-task flag removes the signed-in screens from the task, so Back cannot return
        // to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());

        // After logout, a fresh launcher activity behaves like one for a user who never signed in:
        // after two seconds it shows its button row.
        MainActivity landing = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.layout_btns).getVisibility());
    }

    @Test
    public void specialitiesAndProfilePictureCallsAreAnswered() throws Exception {
        // The calls go through the app's own client with execute(), so no screen or looper is
        // involved and results are read straight from the response body.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        List<String> names = new ArrayList<>();
        for (GetAllSpeciality.Specialitylist s : api.getAllSpeciality().execute().body().getList_speciality()) {
            names.add(s.getService());
        }
        // The five seeded specialities are expected in this alphabetical order.
        assertEquals(Arrays.asList("Cardiology", "Dentistry", "General Medicine", "Gynaecology", "Paediatrics"), names);

        byte[] png = png();
        // A multipart form with two parts: the patient id and the PNG bytes under the file name
        // the server is expected to keep.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("patientId", "1001")
                .addFormDataPart("file", "meera_new.png", RequestBody.create(MediaType.parse("image/png"), png))
                .build();
        assertEquals("Profile picture updated", api.updateProfilePic(body).execute().body().getSuccess());
        // The server's in-memory state holds the stored path in the first user's pPhoto field.
        String photo = server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("pPhoto").getAsString();
        assertEquals("/images/patientPhotos/1001/meera_new.png", photo);
        // The picture base address has no trailing slash and the stored path starts with one, so
        // joining them gives the file's address; the bytes served must match the bytes uploaded
        // exactly.
        try (InputStream served = new URL(UrlClass.BASE_URL_PIC + photo).openStream()) {
            assertArrayEquals(png, readAll(served));
        }
    }
}
