/*
 * Runs sign-up and OTP sign-in through SignUp, SignUpVerifyOTP and RegisteredUserList against the
 * test server, reading each issued code with server.lastOtp. A number with no user shows the
 * registration fields and creates a user. A number shared by several users leads to a list to
 * choose from. A number with one user signs straight in. Wrong OTPs are built by picking a
 * six-digit code that differs from the issued one. submitMobile, type and nextScreen are the
 * shared steps: nextScreen waits for a started intent and consumes it.
 */
package com.garvalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalia.Activity.BookAppointment;
import com.garvalia.Activity.MainActivity;
import com.garvalia.Activity.RegisteredUserList;
import com.garvalia.Activity.SignUp;
import com.garvalia.Activity.SignUpVerifyOTP;
import com.garvalia.Util.UserSessionManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new mobile number, and the OTP log-in of numbers already registered. */
public class RegisterTest extends AppTestBase {

    @Before
    public void phone() {
        // Every test starts with the phone-state permission granted and a fixed device ID and
        // ANDROID_ID. The denied case revokes the permission itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void newUserRegistersWithOtpAndIsSignedIn() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btn_register).performClick();
        SignUp signUp = Robolectric.buildActivity(SignUp.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ActivityController<SignUpVerifyOTP> screen = submitMobile(signUp, "9000012345");
        SignUpVerifyOTP otp = screen.get();
        // Visible registration fields mark the number as new. For the shared and single-user
        // numbers in later tests these fields are GONE.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.ll_new_register).getVisibility());
        TextView time = (TextView) otp.findViewById(R.id.tv_time);
        String first = time.getText().toString();
        // The countdown starts at three minutes, but depending on timing it may already read
        // 02:59.
        assertTrue(first, first.equals("03:00") || first.equals("02:59"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 60 s one minute is gone, so 03:00 becomes 02:00 and 02:59 becomes 01:59. The
        // expected text is built by decrementing the minute digit and keeping the rest.
        assertEquals("0" + (Integer.parseInt(first.substring(0, 2)) - 1) + first.substring(2), time.getText().toString());

        String code = server.lastOtp("9000012345");
        fillRegistration(otp, code, "Neha@123", "Neha@123");
        otp.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BookAppointment.class.getName(), nextScreen(otp).getComponent().getClassName());
        // Neither the password nor the OTP may appear in any request URL.
        assertNotInAnyUrl("Neha@123", code);

        // Reads the created user from the server; the IDs saved in the user data must match it.
        JsonObject user = userWithMobile("9000012345").get(0);
        assertEquals("Neha Patil Neha@123", s(user, "firstName") + " " + s(user, "lastName") + " " + s(user, "password"));
        assertEquals(s(user, "patientId"), userData().getString("patientId", null));
        assertEquals(s(user, "uId"), userData().getString("uId", null));

        // Once the OTP screen is destroyed, five more seconds must leave the timer text unchanged,
        // showing that the countdown no longer ticks.
        screen.pause().stop().destroy();
        String shown = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void registrationWithThePhoneStateDeniedSignsIn() throws Exception {
        // Denying the permission overrides the grant made in phone(), and registration must still
        // complete.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SignUpVerifyOTP otp = submitMobile(Robolectric.setupActivity(SignUp.class), "9000012345").get();
        fillRegistration(otp, server.lastOtp("9000012345"), "Neha@123", "Neha@123");
        otp.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BookAppointment.class.getName(), nextScreen(otp).getComponent().getClassName());
    }

    @Test
    public void signUpAndRegistrationRefuseBadInput() throws Exception {
        SignUp signUp = Robolectric.setupActivity(SignUp.class);
        EditText mobile = (EditText) signUp.findViewById(R.id.ed_mobileNo);
        // An empty number gets a field error and shows no dialog at all.
        signUp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter Mobile Number", String.valueOf(mobile.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        type(signUp, R.id.ed_mobileNo, "98765");
        signUp.findViewById(R.id.btn_submit).performClick();
        // A five-digit number gets an alert. The wait skips ProgressDialog, which is itself an
        // AlertDialog, so that it reaches the message alert.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Please enter a valid 10-digit mobile number",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen is started for the short number.
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // submitMobile resets ShadowDialog, so the null checks that follow see only dialogs shown
        // on the OTP screen.
        SignUpVerifyOTP otp = submitMobile(signUp, "9000054321").get();
        String code = server.lastOtp("9000054321");
        fillRegistration(otp, code, "", "");
        otp.findViewById(R.id.btn_register).performClick();
        assertEquals("Enter your password", String.valueOf(((EditText) otp.findViewById(R.id.ed_newPassword)).getError()));
        fillRegistration(otp, code, "Neha@123", "Neha@124");
        otp.findViewById(R.id.btn_register).performClick();
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        // The empty password and the mismatched confirmation are both caught on the screen, so no
        // dialog has appeared.
        assertNull("no call is made", ShadowDialog.getLatestDialog());

        // Uses 222222 when the issued code is 111111 and 111111 otherwise, so the typed code
        // always differs from the issued one; the result must be Invalid OTP and no user for the
        // number.
        fillRegistration(otp, code.equals("111111") ? "222222" : "111111", "Neha@123", "Neha@123");
        otp.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid OTP", message.getText().toString());
        assertEquals(0, userWithMobile("9000054321").size());
    }

    @Test
    public void sharedMobileOtpListsItsUsersAndSignsInTheChosenOne() throws Exception {
        SignUpVerifyOTP otp = submitMobile(Robolectric.setupActivity(SignUp.class), "9123456780").get();
        // GONE registration fields mean the number already has users.
        assertEquals(View.GONE, otp.findViewById(R.id.ll_new_register).getVisibility());
        String code = server.lastOtp("9123456780");
        type(otp, R.id.ed_OTP, code);
        otp.findViewById(R.id.btn_register).performClick();
        Intent list = nextScreen(otp);
        assertEquals(RegisteredUserList.class.getName(), list.getComponent().getClassName());

        RegisteredUserList users = Robolectric.buildActivity(RegisteredUserList.class, list).setup().get();
        RecyclerView rv = (RecyclerView) users.findViewById(R.id.rv_multiUser);
        waitUntil(() -> rv.getAdapter() != null);
        // The list is measured and laid out at 1080 by 1920, so its rows exist as children that
        // can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        View asha = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            String name = ((TextView) rv.getChildAt(i).findViewById(R.id.txt_userName)).getText().toString();
            names.add(name);
            // Keeps the row whose name matches the second user; the loop collects every row's name
            // in order.
            asha = name.equals("Name: Asha Rao") ? rv.getChildAt(i) : asha;
        }
        assertEquals("[Name: Vikram Rao, Name: Asha Rao]", names.toString());

        asha.findViewById(R.id.ll_multi).performClick();
        assertEquals(BookAppointment.class.getName(), nextScreen(users).getComponent().getClassName());
        // The saved IDs must be those of the chosen second user, not the first.
        assertEquals("1003", userData().getString("patientId", null));
        assertEquals("503", userData().getString("uId", null));
        assertNotInAnyUrl(code);
    }

    @Test
    public void sharedMobileWithWrongOtpGoesBackToSignUp() throws Exception {
        SignUpVerifyOTP otp = submitMobile(Robolectric.setupActivity(SignUp.class), "9123456780").get();
        // A wrong OTP still moves on to RegisteredUserList. That screen must then return to SignUp
        // with a toast and save no patient.
        type(otp, R.id.ed_OTP, server.lastOtp("9123456780").equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btn_register).performClick();
        RegisteredUserList users = Robolectric.buildActivity(RegisteredUserList.class, nextScreen(otp)).setup().get();
        assertEquals(SignUp.class.getName(), nextScreen(users).getComponent().getClassName());
        assertEquals("User Not Found. Check OTP and Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(userData().getString("patientId", null));
    }

    @Test
    public void singleUserMobileOtpSignsThatUserIn() throws Exception {
        SignUpVerifyOTP otp = submitMobile(Robolectric.setupActivity(SignUp.class), "9876543210").get();
        assertEquals(View.GONE, otp.findViewById(R.id.ll_new_register).getVisibility());
        String code = server.lastOtp("9876543210");
        type(otp, R.id.ed_OTP, code.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btn_register).performClick();
        // Waits until the latest dialog has closed, then checks that no screen started and that no
        // session or patient was saved.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull("a wrong OTP stays on the OTP screen", shadowOf(otp).getNextStartedActivity());
        assertFalse(new UserSessionManager(otp).isUserLoggedIn());
        assertNull(userData().getString("patientId", null));

        // Typing the issued code on the same screen then signs the single user in.
        type(otp, R.id.ed_OTP, code);
        otp.findViewById(R.id.btn_register).performClick();
        assertEquals(BookAppointment.class.getName(), nextScreen(otp).getComponent().getClassName());
        // The four saved values are joined into one string, so a single comparison checks them
        // all.
        assertEquals("501 1001 Meera Joshi KIN1001", userData().getString("uId", null) + " " + userData().getString("patientId", null)
                + " " + userData().getString("name", null) + " " + userData().getString("pCode", null));
        assertNotInAnyUrl(code);
    }

    /** Types the mobile number on SignUp, submits it and opens the OTP screen that SignUp starts. */
    private ActivityController<SignUpVerifyOTP> submitMobile(SignUp signUp, String mobile) throws Exception {
        type(signUp, R.id.ed_mobileNo, mobile);
        signUp.findViewById(R.id.btn_submit).performClick();
        // nextScreen consumes the intent. ShadowDialog is then reset so that dialogs from SignUp
        // are not mistaken for the OTP screen's.
        Intent next = nextScreen(signUp);
        assertEquals(SignUpVerifyOTP.class.getName(), next.getComponent().getClassName());
        ShadowDialog.reset();
        return Robolectric.buildActivity(SignUpVerifyOTP.class, next).setup();
    }

    /**
     * Sets the OTP, fixed first and last names, and both password fields. Empty passwords exercise
     * the password check.
     */
    private void fillRegistration(Activity otp, String code, String password, String confirm) {
        type(otp, R.id.ed_OTP, code);
        type(otp, R.id.ed_firstName, "Neha");
        type(otp, R.id.ed_lastName, "Patil");
        type(otp, R.id.ed_newPassword, password);
        type(otp, R.id.ed_conformPassword, confirm);
    }

    /** The user touches the field (Robolectric's window focus is set by the test) and types. */
    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    private static Intent nextScreen(Activity from) throws Exception {
        // peekNextStartedActivity waits without consuming, and getNextStartedActivity then removes
        // the intent, so a later call waits for a newer start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Collects every server user whose mobile equals the given number, in stored order; the list
     * is empty when there is none.
     */
    private List<JsonObject> userWithMobile(String mobile) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (mobile.equals(s(u.getAsJsonObject(), "mobile"))) found.add(u.getAsJsonObject());
        }
        return found;
    }

    /**
     * The key must exist: get returns null for a missing key, and getAsString on it then throws
     * NullPointerException.
     */
    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
