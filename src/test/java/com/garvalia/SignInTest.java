/*
 * Robolectric tests drive the sign-in and forgotten-password screens the way a user would: they
 * type into fields, click, and answer each login activity started for a result with a result
 * Intent. Helpers first prepare the device with the phone-state permission, a device id, an
 * Android id and a push token, then open SignIn. Outcomes are read from views, dialogs, the
 * snackbar, the user-data preferences, and the test server's recorded params and state, which come
 * from the base class. Asynchronous answers are awaited with waitUntil before any assertion, and
 * each OK click idles the main looper so the dialog's handler runs.
 */
package com.garvalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalia.Activity.BookAppointment;
import com.garvalia.Activity.ForgotPasword;
import com.garvalia.Activity.SignIn;
import com.garvalia.Service.MyFirebaseMessagingService;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with a password, with Facebook, with Google, and the forgotten password. */
public class SignInTest extends AppTestBase {

    private static final String EMAIL = "meera.joshi@example.com";
    /**
     * EMAIL and MOBILE both identify the same seeded patient, so assertHome expects MOBILE as the
     * stored mobile whichever identifier was typed.
     */
    private static final String MOBILE = "9876543210";

    @Test
    public void signInWithPasswordOpensHomeAndKeepsTheUser() throws Exception {
        SignIn signIn = openSignIn(true);
        type(signIn, R.id.ed_userName, EMAIL);
        type(signIn, R.id.ed_password, "Meera@123");
        signIn.findViewById(R.id.btn_signIn).performClick();

        assertHome(signIn, "IsUserLoggedIn");
        // uId 501 is the same user whose password passwordOnServer reads.
        assertEquals("501", userData().getString("uId", null));
        assertEquals("KIN1001", userData().getString("pCode", null));
        assertEquals("Meera Joshi", userData().getString("name", null));
        // The typed password may reach the server, but it must not appear in any URL the base
        // class recorded.
        assertNotInAnyUrl("Meera@123");
    }

    @Test
    public void signInWithThePhoneStateDeniedOpensHome() throws Exception {
        // The push token is delivered, but READ_PHONE_STATE is never granted here, unlike in
        // openSignIn, so sign-in must succeed without the device id.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-signin");
        SignIn signIn = Robolectric.setupActivity(SignIn.class);
        type(signIn, R.id.ed_userName, MOBILE);
        type(signIn, R.id.ed_password, "Meera@123");
        signIn.findViewById(R.id.btn_signIn).performClick();
        assertHome(signIn, "IsUserLoggedIn");
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
        SignIn signIn = openSignIn(true);
        EditText user = signIn.findViewById(R.id.ed_userName);
        EditText password = signIn.findViewById(R.id.ed_password);
        View signInButton = signIn.findViewById(R.id.btn_signIn);

        // Validation runs field by field. With both fields empty, only the user-name error is
        // expected, and the password is checked only once a user name is present.
        signInButton.performClick();
        assertEquals("Enter UserName", String.valueOf(user.getError()));
        // A hidden progress bar and a visible button together mean no request was started.
        assertNoCall(signIn);

        type(signIn, R.id.ed_userName, MOBILE);
        signInButton.performClick();
        assertEquals("Enter Password", String.valueOf(password.getError()));
        assertNoCall(signIn);

        type(signIn, R.id.ed_password, "Meera@321");
        signInButton.performClick();
        // For a wrong password the server's refusal shows in the snackbar, the button comes back,
        // the screen stays open and no patient is stored.
        assertEquals("Invalid username or password", snackbarText(signIn));
        assertEquals(View.VISIBLE, signInButton.getVisibility());
        assertFalse(signIn.isFinishing());
        assertNull(userData().getString("patientId", null));
    }

    @Test
    public void signInClickWithoutNetworkOrPushTokenMakesNoCall() {
        // No push token is delivered here, which the second half of the test relies on.
        SignIn signIn = openSignIn(false);
        type(signIn, R.id.ed_userName, EMAIL);
        type(signIn, R.id.ed_password, "Meera@123");
        ConnectivityManager cm = (ConnectivityManager) signIn.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network is kept so it can be restored after the offline click.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        signIn.findViewById(R.id.btn_signIn).performClick();
        // Offline, the click only shows the no-connection dialog.
        assertEquals("No Internet Connection. Please enable your network.", dialogMessage(ShadowDialog.getLatestDialog()));
        assertNoCall(signIn);

        // The network is back but the push token is still missing, so the Google sign-in ends in a
        // retry prompt and no social-media request is sent.
        shadowOf(cm).setActiveNetworkInfo(network);
        signIn.findViewById(R.id.layout_GoogleSignIn).performClick();
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, googleAccount(EMAIL));
        assertEquals("Please Try Again...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(server.lastParams("signinwithsocialmedia"));

        signIn.findViewById(R.id.btn_signIn).performClick();
        AlertDialog tryAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Try Again...", shadowOf(tryAgain).getMessage().toString());
        assertNoCall(signIn);
        // Confirming the retry prompt starts SignIn again.
        clickOk(tryAgain);
        assertEquals(SignIn.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookSignInOpensHomeForTheAccountsEmail() throws Exception {
        SignIn signIn = openSignIn(true);
        signIn.findViewById(R.id.layout_FB).performClick();
        ShadowActivity.IntentForResult login = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals("com.facebook.login.LOGIN", login.intent.getAction());

        // These extras are exactly the ones CallbackManager reads; a non-empty access_token with
        // RESULT_OK counts as success.
        shadowOf(signIn).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "fb-token-77").putExtra("user_id", "100077").putExtra("name", "Meera Joshi")
                .putExtra("email", EMAIL).putExtra("picture", "https://graph.example/100077.png"));
        assertHome(signIn, "IsFBLoggedIn");
        // The Facebook token reaches the server as the logintoken parameter.
        assertEquals("fb-token-77", server.lastParams("signinwithsocialmedia").get("logintoken"));
        assertNotInAnyUrl("fb-token-77");
    }

    @Test
    public void googleSignInOpensHomeOnlyForARegisteredEmail() throws Exception {
        SignIn signIn = openSignIn(true);
        signIn.findViewById(R.id.layout_GoogleSignIn).performClick();
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.intent.getAction());

        // A Google account whose email the server doesn't know gets a snackbar message and leaves
        // the screen open.
        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK, googleAccount("stranger@example.com"));
        assertEquals("No account is registered with this e-mail", snackbarText(signIn));
        assertFalse(signIn.isFinishing());

        signIn.findViewById(R.id.layout_GoogleSignIn).performClick();
        // getNextStartedActivityForResult consumes each started Intent, so the second click's
        // sign-in must be fetched anew.
        google = shadowOf(signIn).getNextStartedActivityForResult();
        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK, googleAccount(EMAIL));
        assertHome(signIn, "IsGoogleLoggedIn");
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordWithTheTextedOtp() throws Exception {
        SignIn signIn = openSignIn(true);
        signIn.findViewById(R.id.tv_forgotPass).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgotPasword.class.getName(), next.getComponent().getClassName());
        // ForgotPasword is built from the Intent SignIn started, so it gets whatever extras SignIn
        // put in.
        ForgotPasword forgot = Robolectric.buildActivity(ForgotPasword.class, next).setup().get();

        askOtp(forgot, MOBILE);
        // The OTP is taken from what the server recorded for the mobile number, as if read from
        // the text message.
        String otp = server.lastOtp(MOBILE);
        type(forgot, R.id.ed_OTP, otp);
        type(forgot, R.id.ed_newPassword, "Joshi#2024");
        type(forgot, R.id.ed_ConfirmPassword, "Joshi#2024");
        forgot.findViewById(R.id.btn_changePass).performClick();
        Dialog done = waitForAnswer();
        assertEquals("Your password has been changed. Please sign in.", dialogMessage(done));
        clickOk(done);

        assertTrue(forgot.isFinishing());
        assertEquals(SignIn.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Joshi#2024", passwordOnServer());
        // Neither the new password nor the OTP may appear in any requested URL.
        assertNotInAnyUrl("Joshi#2024", otp);
    }

    @Test
    public void forgotPasswordRefusesUnknownMobileUnmatchedPasswordsAndWrongOtp() throws Exception {
        ForgotPasword forgot = Robolectric.setupActivity(ForgotPasword.class);
        forgot.findViewById(R.id.btn_submitMobile).performClick();
        assertEquals("Enter Mobile No", String.valueOf(((EditText) forgot.findViewById(R.id.ed_mobileNo)).getError()));
        // An empty mobile number fails on the field alone; no dialog has been shown at all in this
        // test.
        assertNull(ShadowDialog.getLatestDialog());

        type(forgot, R.id.ed_mobileNo, "9000000001");
        forgot.findViewById(R.id.btn_submitMobile).performClick();
        assertEquals("No account is registered with 9000000001", dialogMessage(waitForAnswer()));
        assertEquals(View.GONE, forgot.findViewById(R.id.layout_changePass).getVisibility());

        askOtp(forgot, MOBILE);
        String otp = server.lastOtp(MOBILE);
        type(forgot, R.id.ed_OTP, otp);
        type(forgot, R.id.ed_newPassword, "Joshi#2024");
        type(forgot, R.id.ed_ConfirmPassword, "Joshi#2025");
        // Keeping the latest dialog lets the next assertion prove that a password mismatch opens
        // no new dialog, so no request was made.
        Dialog before = ShadowDialog.getLatestDialog();
        forgot.findViewById(R.id.btn_changePass).performClick();
        assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        // Picks a six-digit code that surely differs from the real OTP: 654321 if the OTP is
        // 123456, otherwise 123456.
        type(forgot, R.id.ed_OTP, otp.equals("123456") ? "654321" : "123456");
        type(forgot, R.id.ed_ConfirmPassword, "Joshi#2024");
        forgot.findViewById(R.id.btn_changePass).performClick();
        Dialog error = waitForAnswer();
        assertEquals("Invalid OTP", dialogMessage(error));
        clickOk(error);
        // After a wrong OTP the screen returns to mobile entry, and the stored password stays the
        // seeded one.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.layout_enterMobile).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.layout_changePass).getVisibility());
        assertEquals("Meera@123", passwordOnServer());
    }

    // ---- the device, the user and what they see ----

    /** SignIn as the device opens it: phone state allowed, and the push token delivered unless withToken is false. */
    private SignIn openSignIn(boolean withToken) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Gives the telephony service a device id for SignIn to read once the permission is
        // granted.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        if (withToken) {
            // Handing a new token to a created messaging service is how the push token is
            // delivered before SignIn opens.
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-signin");
        }
        return Robolectric.setupActivity(SignIn.class);
    }

    private static void type(Activity activity, int field, String text) {
        EditText edit = activity.findViewById(field);
        // Focus is moved before the text is set so the field is typed into as if it had been
        // touched.
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);   // Robolectric's window focus: what the user touched
        edit.setText(text);
    }

    private static void assertNoCall(SignIn signIn) {
        assertEquals(View.GONE, signIn.findViewById(R.id.progressBar_signIN).getVisibility());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.btn_signIn).getVisibility());
    }

    /** SignIn tells the server's refusal in a Snackbar. */
    private static String snackbarText(SignIn signIn) throws Exception {
        // Snackbar adds its text view to the activity's view tree, so waiting until that id can be
        // found means the message is shown.
        waitUntil(() -> signIn.findViewById(R.id.snackbar_text) != null);
        return ((TextView) signIn.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Waits until SignIn closes, then checks it opened the home screen for the seeded patient with that session mark. */
    private void assertHome(SignIn signIn, String sessionMark) throws Exception {
        waitUntil(signIn::isFinishing);
        // SignIn must have opened BookAppointment as the home screen.
        assertEquals(BookAppointment.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", userData().getString("patientId", null));
        assertEquals(MOBILE, userData().getString("mobile", null));
        // Defaulting to false makes a missing session flag fail the check.
        assertTrue(app.getSharedPreferences("MyPrefs_USER_SESSION", Context.MODE_PRIVATE).getBoolean(sessionMark, false));
    }

    private static Intent googleAccount(String email) {
        // GoogleSignInApi treats any Intent with a non-empty email as a successful sign-in; the
        // other extras fill the account.
        return new Intent().putExtra("id", "g-4242").putExtra("email", email).putExtra("idToken", "g-id-token")
                .putExtra("displayName", "Meera Joshi");
    }

    /** Asks the OTP for the mobile number and accepts the server's message, which opens the change-password fields. */
    private void askOtp(ForgotPasword forgot, String mobile) throws Exception {
        type(forgot, R.id.ed_mobileNo, mobile);
        forgot.findViewById(R.id.btn_submitMobile).performClick();
        Dialog sent = waitForAnswer();
        assertEquals("OTP sent to your registered mobile number", dialogMessage(sent));
        clickOk(sent);
        // Confirming the OTP message reveals the change-password fields; later steps type into
        // them.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.layout_changePass).getVisibility());
    }

    /** ForgotPasword waits behind a progress dialog and then shows the server's answer in an AlertDialog. */
    private static Dialog waitForAnswer() throws Exception {
        // ProgressDialog is a framework AlertDialog, so waiting for the support-library
        // AlertDialog skips the progress dialog and catches only the answer.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's OK button; the dialog hands the click on through the main looper. */
    private static void clickOk(Dialog dialog) {
        // SignIn's retry prompt is a framework AlertDialog and ForgotPasword's answers are
        // support-library ones, so both button lookups are needed.
        View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // Idling the main looper runs the click handler, such as finishing the screen or starting
        // SignIn, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage(Dialog dialog) {
        // Both dialog kinds show their message in the view with android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String passwordOnServer() {
        // Scans the server's users for uId 501; returning null when it is absent makes the
        // caller's equality check fail.
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uId").getAsString().equals("501")) {
                return user.getAsJsonObject().get("password").getAsString();
            }
        }
        return null;
    }
}
