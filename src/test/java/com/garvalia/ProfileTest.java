/*
 * Drives the profile tab returned by openTab(3) against the test server. The first test reads the
 * loaded fields, checks that short numbers are refused, picks a date of birth and saves, then
 * compares the server's stored user record. The second test walks the two-dialog OTP flow for
 * changing the mobile number. Each test starts with openProfile, which stores the tab in the
 * profile field that field() reads, so it must run before any field lookup. meera() reads the
 * server state afresh on each call, so assertions see what the save actually wrote.
 */
package com.garvalia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The patient's profile and changing the mobile number. */
public class ProfileTest extends AccountScreens {

    /**
     * Set by openProfile. field() dereferences it, so it is null until a test has opened the tab.
     */
    private View profile;

    private EditText field(int id) {
        return (EditText) profile.findViewById(id);
    }

    private View openProfile() throws Exception {
        profile = openTab(3);
        // Waits for the first name to arrive, because the fields are filled after the tab opens;
        // asserting straight away could read empty text.
        waitUntil(() -> field(R.id.ed_firstName).getText().toString().equals("Meera"));
        return profile;
    }

    /**
     * Takes element 0 of the server's users array, so the tests assume the signed-in patient is
     * stored first.
     */
    private JsonObject meera() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void profileIsLoadedCheckedAndSaved() throws Exception {
        openProfile();
        assertEquals("Joshi", field(R.id.ed_lastName).getText().toString());
        assertEquals("9876543210", field(R.id.ed_mobileNo).getText().toString());
        assertEquals("12-04-1991", field(R.id.tv_DateOfBirth).getText().toString());
        assertEquals("34", field(R.id.tv_age).getText().toString());
        assertEquals("Female", field(R.id.ac_gender).getText().toString());
        assertEquals("9822012345", field(R.id.ed_RelativeMobileNumber).getText().toString());

        // a short mobile number or relative's number is refused on the screen, with no call
        int dialogs = ShadowDialog.getShownDialogs().size();
        field(R.id.ed_mobileNo).setText("98765");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid mobile number", field(R.id.ed_mobileNo).getError().toString());
        field(R.id.ed_mobileNo).setText("9876543210");
        field(R.id.ed_RelativeMobileNumber).setText("98220");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid mobile number", field(R.id.ed_RelativeMobileNumber).getError().toString());
        // Equal counts before and after mean neither refused submit showed a dialog, which is how
        // the absence of a request is observed here.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Restores a valid ten-digit relative number, which the final save must then store as
        // pMobileB.
        field(R.id.ed_RelativeMobileNumber).setText("9822054321");

        // a date of birth 30 years and 10 days ago: the age is computed
        Calendar born = Calendar.getInstance();
        // Born 30 years and 10 days before today: the 30th birthday fell 10 days ago, so the
        // expected age is 30, not 29 or 31, whatever today's date is.
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, -10);
        field(R.id.tv_DateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog.updateDate expects, so
        // it is passed unchanged.
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the date callback, so the date and age fields are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(born.getTime()),
                field(R.id.tv_DateOfBirth).getText().toString());
        assertEquals("30", field(R.id.tv_age).getText().toString());

        field(R.id.ed_address1).setText("44 Law College Road, Erandwane");
        profile.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "Profile updated successfully".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        JsonObject stored = meera();
        assertEquals("44 Law College Road, Erandwane", stored.get("pAddress").getAsString());
        // The server receives the birth date as yyyy-MM-dd, unlike the dd-MM-yyyy shown on screen,
        // so the same Calendar is formatted both ways.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born.getTime()), stored.get("birthDate").getAsString());
        assertEquals("30", stored.get("age").getAsString());
        assertEquals("9822054321", stored.get("pMobileB").getAsString());
        assertEquals("9876543210", stored.get("mobile").getAsString());
        // Gender is stored as a code: the screen showed Female and the server holds 2.
        assertEquals("2", stored.get("gender").getAsString());
    }

    /** Taps the profile's mobile field, asks an OTP for the number and opens the dialog that takes it. */
    private AlertDialog askOtpFor(final String number) throws Exception {
        // The mobile field is tapped with a raw down and up event pair, sharing one timestamp and
        // coordinates 0,0, rather than with performClick.
        long now = SystemClock.uptimeMillis();
        field(R.id.ed_mobileNo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field(R.id.ed_mobileNo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The latest alert is the one the tap opened, which asks for the new number.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.ed_mobileNo)).setText(number);
        ask.findViewById(R.id.btn_submitMobileNo).performClick();
        waitUntil(() -> ("OTP sent to " + number).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Presses the positive button of the "OTP sent" message; idling the looper then lets the
        // next dialog, which takes the OTP, be shown and become the latest alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This second dialog has its own mobile field, so the same number is set again there.
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) change.findViewById(R.id.ed_mobileNo)).setText(number);
        return change;
    }

    @Test
    public void mobileNumberIsChangedWithTheOtp() throws Exception {
        openProfile();
        AlertDialog change = askOtpFor("9000011111");
        ((EditText) change.findViewById(R.id.ed_OTP_changeMobile)).setText("000000");
        // The first attempt uses a fixed code and must be refused: the toast reads Invalid OTP,
        // and the stored mobile keeps the old number.
        change.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9876543210", meera().get("mobile").getAsString());

        // A second OTP is requested for the same number; lastOtp then returns the code the server
        // issued, and that code must succeed.
        change = askOtpFor("9000011111");
        String otp = server.lastOtp("9000011111");
        ((EditText) change.findViewById(R.id.ed_OTP_changeMobile)).setText(otp);
        change.findViewById(R.id.btn_submit).performClick();
        // The profile's mobile field showing the new number signals that the change has completed.
        waitUntil(() -> field(R.id.ed_mobileNo).getText().toString().equals("9000011111"));
        assertEquals("Mobile number changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("9000011111", meera().get("mobile").getAsString());
        // The accepted OTP must not appear in any request URL.
        assertNotInAnyUrl(otp);
    }
}
