/*
 * Drives the OTP step of a phone-number sign-up or sign-in, choosing one of three paths from the
 * "status" extra it receives. Status "1" shows the registration fields and posts them to
 * signupwithmobile; on success it signs in through signin. Status "2" hands the OTP to
 * RegisteredUserList, and status "3" posts it to getuserData. Both sign-in paths save the returned
 * profile in the MyPrefs_USER_DATA preferences, start a login session and open BookAppointment.
 * Device details read by getPhoneInfo or by the permission callback are stored in fields that
 * normalSignIn later sends, and a three-minute countdown runs while the screen is open.
 */
package com.garvalia.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.garvalia.Util.UserSessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the register button and the resend text use this activity as their click listener, so
 * onClick tells them apart by view id.
 */
public class SignUpVerifyOTP extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_new_Register;
    TextView tv_time, tv_mobileNo, tv_resend;
    EditText ed_OTP, ed_firstName, ed_lastName, ed_newPassword, ed_conformPassword;
    Button btn_register;
    RequestQueue requestQueue;
    SharedPreferences pref_userData;
    SharedPreferences.Editor editor_userData;
    /**
     * The same preferences file holds the stored "token" read in onCreate and the profile keys
     * written after a successful sign-in.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    /**
     * Stays null until startTimer runs, which is why cancelTimer checks for null.
     */
    CountDownTimer cTimer = null;
    ProgressDialog progressDialog;
    UserSessionManager sessionManager;
    /**
     * These start as empty strings so normalSignIn can URL-encode them even when the phone-state
     * permission was never granted and they were never filled.
     */
    String mobile_IMEI = "", android_id = "", simSerialNo = "";
    String Android_version = "", app_version = "";
    /**
     * Holds "" instead of null when no token is stored, because URLEncoder.encode throws on a null
     * string.
     */
    String fcm_token = "";
    /**
     * Both come from the launching intent. Status must be one of "1", "2" or "3" for the register
     * button to do anything.
     */
    String mobileNo, Status;
    /**
     * Filled from the getuserData response in singleUser and then copied into preferences. They
     * are fields, not locals, because they are assigned from inside the response listener.
     */
    String uId, firstName, pPhoto, name, age, lastName, pCode, mobile, patientId, cityName, patientUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_verify_otp);
        ll_new_Register = findViewById(R.id.ll_new_register);
        tv_time = findViewById(R.id.tv_time);
        tv_mobileNo = findViewById(R.id.tv_mobileNo);
        tv_resend = findViewById(R.id.tv_resend);
        ed_OTP = findViewById(R.id.ed_OTP);
        ed_firstName = findViewById(R.id.ed_firstName);
        ed_lastName = findViewById(R.id.ed_lastName);
        ed_newPassword = findViewById(R.id.ed_newPassword);
        ed_conformPassword = findViewById(R.id.ed_conformPassword);
        btn_register = findViewById(R.id.btn_register);
        // The editor is created once and reused by both sign-in paths, which commit through it.
        pref_userData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor_userData = pref_userData.edit();
        // One queue carries every request this screen sends and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(SignUpVerifyOTP.this);
        sessionManager = new UserSessionManager(SignUpVerifyOTP.this);
        mobileNo = getIntent().getStringExtra("mobileNo");
        Status = getIntent().getStringExtra("status");
        try {
            // getStringExtra gives null when the extra is missing. The value is only passed on,
            // either to RegisteredUserList or to singleUser.
            patientUid = getIntent().getStringExtra("patientUid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The number is shown with a fixed +91 prefix, but the bare mobileNo is what gets sent to
        // the server.
        tv_mobileNo.setText("+91" + mobileNo);
        btn_register.setOnClickListener(this);
        tv_resend.setOnClickListener(this);
        startTimer();
        // The stored token is read before any sign-in runs so it can go into the signin body as
        // the token parameter.
        fcm_token = pref_userData.getString("token", null);
        Log.e("notification", "fcm_token=SignIn=" + fcm_token);
        if (fcm_token == null) {
            fcm_token = "";
        }
        // Fills the device fields now if the permission is already granted. Otherwise it asks for
        // the permission, and onRequestPermissionsResult fills them later.
        getPhoneInfo();
        // Only status "1" reveals the registration panel. For "2" and "3" the panel keeps its
        // layout visibility, and the OTP alone is used on submit.
        if (Status.equals("1")) {
            ll_new_Register.setVisibility(View.VISIBLE);
        } else if (Status.equals("2")) {
            Log.e("TAG", "onCreate: Multiple User Api");
        } else if (Status.equals("3")) {
            Log.e("TAG", "onCreate: Direct loginApi");
        }
    }

    /**
     * Counts down 180000 ms (three minutes) in 1000 ms steps, writing mm:ss into tv_time on each
     * tick. The timer only displays time and does not block submitting.
     */
    void startTimer() {
        cTimer = new CountDownTimer(180000, 1000) {
            public void onTick(long millis) {
                // For example, 125000 ms left gives 125 s, which splits into 2 minutes and 5
                // seconds and is shown as "02:05".
                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                // Each branch adds a leading zero to any part below 10, so a whole value like 2
                // min 30 s shows as "02:30".
                if (seconds < 10 && minutes < 10) {
                    tv_time.setText("0" + minutes + ":" + "0" + seconds);
                } else if (minutes < 10) {
                    tv_time.setText("0" + minutes + ":" + seconds);
                } else if (seconds < 10) {
                    tv_time.setText(minutes + ":" + "0" + seconds);
                } else {
                    tv_time.setText(minutes + ":" + seconds);
                }
            }

            // Nothing happens at the end of the countdown; the text keeps the value from the last
            // tick.
            public void onFinish() {
            }
        };
        cTimer.start();
    }

    //cancel timer
    void cancelTimer() {
        // Guards against being called before startTimer has created the timer.
        if (cTimer != null)
            cTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick from writing to views after the activity is gone.
        // Stopping the queue halts its dispatchers so no further requests run for this screen.
        cancelTimer();
        requestQueue.stop();
        super.onDestroy();
    }

    public void getPhoneInfo() {
        // Reads the IMEI, SIM serial, ANDROID_ID and SDK level only when READ_PHONE_STATE is
        // already granted. Otherwise it requests the permission with request code 1 and leaves the
        // fields at their defaults.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mobile_IMEI = tm.getDeviceId();
            Log.e("getPhoneInfo", "mobile_IMEI=" + mobile_IMEI);
            simSerialNo = tm.getSimSerialNumber();
            Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);
            // A missing SIM serial becomes "NA", so the simNo parameter is never null when it is
            // encoded.
            if (simSerialNo == null) {
                simSerialNo = "NA";
                Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);
            }
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e("getPhoneInfo", "android_id=" + android_id);
            Android_version = String.valueOf(Build.VERSION.SDK_INT);
            Log.e("getPhoneInfo", "Android_version=" + Android_version);
            // The app version is a fixed value here and is not read from the package.
            app_version = String.valueOf(17);
            Log.e("getPhoneInfo", "app_version=" + 17);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // The permission is checked again before the telephony calls, which need
                // READ_PHONE_STATE to be in place when they run.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                mobile_IMEI = tm.getDeviceId();
                Log.e("getPhoneInfo", "mobile_IMEI=" + mobile_IMEI);
                simSerialNo = tm.getSimSerialNumber();
                if (simSerialNo == null) {
                    simSerialNo = "NA";
                    Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);
                }
                Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);

                android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.e("getPhoneInfo", "android_id=" + android_id);
                Android_version = String.valueOf(Build.VERSION.SDK_INT);
                Log.e("getPhoneInfo", "Android_version=" + Android_version);
                app_version = String.valueOf(17);
            }
        }
    }

    public void signUpWithMobile() {
        // Shows a blocking progress dialog, then posts the OTP, names and password as a form body
        // to signupwithmobile. Every listener below dismisses the dialog before doing anything
        // else.
        progressDialog = ProgressDialog.show(SignUpVerifyOTP.this, "Please Wait...", "", true);
        String oTP = ed_OTP.getText().toString().trim();
        String firstName = ed_firstName.getText().toString().trim();
        String lastName = ed_lastName.getText().toString().trim();
        String password = ed_newPassword.getText().toString().trim();
        try {
            String url = UrlClass.BASE_URL + "signupwithmobile";
            // Each value is URL-encoded as UTF-8 so characters such as & or = in a name or
            // password cannot break the key=value form body.
            final String body = String.format("mobile=%s&otp=%s&firstName=%s&lastName=%s&password=%s",
                    URLEncoder.encode(mobileNo, "UTF-8"),
                    URLEncoder.encode(oTP, "UTF-8"),
                    URLEncoder.encode(firstName, "UTF-8"),
                    URLEncoder.encode(lastName, "UTF-8"),
                    URLEncoder.encode(password, "UTF-8"));
            Log.i("url", "regMobile==" + url);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The isShowing check keeps the dismissal harmless if the dialog has already
                    // gone.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.i("Response", "FBsignIn=" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        // success "1" shows the server msg as a bold, non-cancelable dialog title
                        // and signs in when OK is pressed. "0" and any other value both show msg
                        // in a dialog that only closes.
                        if (success.equals("1")) {
                            String username = jsonObject.getString("username");
                            String pwd = jsonObject.getString("password");
                            String msg = jsonObject.getString("msg");
                            username = "<b>" + username + "</b>";
                            pwd = "<b>" + pwd + "</b>";
                            msg = "<b>" + msg + "</b>";
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(SignUpVerifyOTP.this);
                            builder2.setTitle(Html.fromHtml(msg));
                            builder2.setCancelable(false);
                            builder2.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Sign-in uses the mobile number and the trimmed
                                            // password typed on this screen, captured when the
                                            // request was built, not the password value in the
                                            // response.
                                            dialogInterface.dismiss();
                                            // here login api
                                            normalSignIn(mobileNo, password);
                                        }
                                    });
                            builder2.show();
                        } else if (success.equals("0")) {
                            // The "0" branch and the fallback branch below behave the same way.
                            String msg = jsonObject.getString("msg");
                            msg = "<b>" + msg + "</b>";
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(SignUpVerifyOTP.this);
                            builder2.setMessage(Html.fromHtml(msg));
                            builder2.setCancelable(false);
                            builder2.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            builder2.show();
                        } else {
                            String msg = jsonObject.getString("msg");
                            msg = "<b>" + msg + "</b>";
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(SignUpVerifyOTP.this);
                            builder2.setMessage(Html.fromHtml(msg));
                            builder2.setCancelable(false);
                            builder2.setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            builder2.show();
                        }
                    } catch (JSONException e1) {
                        // A response that is not valid JSON, or has no success or msg key, ends
                        // here after the progress dialog was closed, so the user sees no message.
                        e1.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.i("Response", "error=FBsignIn=" + error.getClass());
                    // Only a timeout gets its own text. Every other Volley error, including having
                    // no network, shows "No Response From Server".
                    Toast.makeText(SignUpVerifyOTP.this, error instanceof TimeoutError ? "Server Connection Timeout" : "No Response From Server", Toast.LENGTH_LONG).show();
                }
            };
            // getBody is overridden to send the prebuilt form string as the POST body. Volley's
            // default body content type is form-urlencoded.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                @Override
                public byte[] getBody() {
                    return body.getBytes();
                }
            };
            // Waits 10000 ms and retries once. With a backoff of 1.0 the retry waits 10000 + 10000
            // × 1.0 = 20000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the credentials and the device fields to signin. A responseCode of "1" saves the
     * profile and opens BookAppointment; a responseCode of "0" shows the server message and
     * returns to SignIn.
     */
    public void normalSignIn(String mob, String pwd) {
        progressDialog = ProgressDialog.show(SignUpVerifyOTP.this, "Please Wait...", "Sign in", true);
        try {
            String url = UrlClass.BASE_URL + "signin";
            // The mobile number goes in the email parameter. UserAgent and responsetype are fixed
            // values sent with every sign-in.
            final String body = String.format("email=%s&password=%s&imeiNumber=%s&simNo=%s&version=%s&androidVersion=%s" +
                            "&androidId=%s&token=%s&UserAgent=%s&responsetype=%s",
                    URLEncoder.encode(mob, "UTF-8"),
                    URLEncoder.encode(pwd, "UTF-8"),
                    URLEncoder.encode(mobile_IMEI, "UTF-8"),
                    URLEncoder.encode(simSerialNo, "UTF-8"),
                    URLEncoder.encode(app_version, "UTF-8"),
                    URLEncoder.encode(Android_version, "UTF-8"),
                    URLEncoder.encode(android_id, "UTF-8"),
                    URLEncoder.encode(fcm_token, "UTF-8"),
                    URLEncoder.encode("androidApp", "UTF-8"),
                    URLEncoder.encode("2", "UTF-8"));
            Log.e("url", "SignIn=" + url);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("response", "signIn==" + response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        // The signin reply is parsed as a JSON array, and each element is handled
                        // in order by its responseCode. Codes other than "1" and "0" are ignored.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String responseCode = jsonObject.getString("responseCode");
                            if (responseCode.equals("1")) {
                                String uId = jsonObject.getString("uId");
                                String firstName = jsonObject.getString("firstName");
                                String lastName = jsonObject.getString("lastName");
                                String name = firstName + " " + lastName;
                                String age = jsonObject.getString("age");
                                String pPhoto = jsonObject.getString("pPhoto");
                                String cityName = jsonObject.getString("cityName");
                                String patientId = jsonObject.getString("patientId");
                                String mobile = jsonObject.getString("mobile");
                                String pCode = jsonObject.getString("pCode");
                                // The session is created before the profile keys are written, and
                                // both happen before the activity switch.
                                sessionManager.createUserLoginSession(name);
                                editor_userData.putString("uId", uId);
                                editor_userData.putString("firstName", firstName);
                                editor_userData.putString("lastName", lastName);
                                editor_userData.putString("name", name);
                                editor_userData.putString("age", age);
                                editor_userData.putString("pic_url", pPhoto);
                                editor_userData.putString("cityName", cityName);
                                editor_userData.putString("patientId", patientId);
                                editor_userData.putString("mobile", mobile);
                                editor_userData.putString("pCode", pCode);
                                // commit writes to disk synchronously, so the profile is saved
                                // before BookAppointment starts and this activity finishes.
                                editor_userData.commit();
                                Intent intent = new Intent(SignUpVerifyOTP.this, BookAppointment.class);
                                startActivity(intent);
                                finish();
                            } else if (responseCode.equals("0")) {
                                JSONArray array = jsonObject.getJSONArray("responseMessage");
                                Log.i("response", "array= " + array);
                                String response1 = array.toString();
                                // Removes the leading [" and trailing "] from the array's JSON
                                // text. For example, ["Invalid password"] becomes Invalid
                                // password.
                                String substring = response1.substring(2, response1.length() - 2);
                                Toast.makeText(SignUpVerifyOTP.this, substring, Toast.LENGTH_LONG).show();
                                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpVerifyOTP.this);
                                builder.setMessage(Html.fromHtml(substring));
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(SignUpVerifyOTP.this, SignIn.class);
                                                // Together these flags clear the existing task, so
                                                // SignIn opens as the only screen and back cannot
                                                // return to this flow.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                builder.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("response", "signIn-error" + error.getClass());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The error classes are compared exactly, so a subclass of these errors falls
                    // through to the generic "No Response From Server" message.
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(SignUpVerifyOTP.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        Toast.makeText(SignUpVerifyOTP.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else if (error.getClass().equals(NetworkError.class)) {
                        Toast.makeText(SignUpVerifyOTP.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignUpVerifyOTP.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    }
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                @Override
                public byte[] getBody() {
                    return body.getBytes();
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the mobile number, OTP and uId to getuserData. It then assembles the profile from two
     * arrays in the reply, singleuserdata and singleuserdata1, saves it, starts a session and
     * opens BookAppointment.
     */
    public void singleUser(String num, String otp, String uId) {
        progressDialog = ProgressDialog.show(SignUpVerifyOTP.this, "Please Wait...", "Sign in", true);
        try {
            String url = UrlClass.BASE_URL + "getuserData";
            final String body = String.format("mobile=%s&otp=%s&uId=%s",
                    URLEncoder.encode(num, "UTF-8"),
                    URLEncoder.encode(otp, "UTF-8"),
                    URLEncoder.encode(uId, "UTF-8"));
            Log.e("url", "SignIn=" + url);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", "signIn==" + response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("singleuserdata");
                        // The loop overwrites the fields on every element, so when an array has
                        // several entries the last one wins. An empty array leaves the fields with
                        // their earlier values.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            // The qualifier is needed because the method parameter uId hides the
                            // field of the same name.
                            SignUpVerifyOTP.this.uId = jsonObject1.getString("uId");
                            age = jsonObject1.getString("age");
                            mobile = jsonObject1.getString("mobile");
                        }
                        JSONArray array1 = jsonObject.getJSONArray("singleuserdata1");
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject jsonObject2 = array1.getJSONObject(i);
                            firstName = jsonObject2.getString("firstName");
                            lastName = jsonObject2.getString("lastName");
                            name = firstName + " " + lastName;
                            pPhoto = jsonObject2.getString("pPhoto");
                            cityName = jsonObject2.getString("cityName");
                            patientId = jsonObject2.getString("patientId");
                            pCode = jsonObject2.getString("pCode");
                        }
                        // The session and preferences are written after both arrays are read, so
                        // name here is built from the last singleuserdata1 entry.
                        sessionManager.createUserLoginSession(name);
                        editor_userData.putString("uId", SignUpVerifyOTP.this.uId);
                        editor_userData.putString("firstName", firstName);
                        editor_userData.putString("lastName", lastName);
                        editor_userData.putString("name", name);
                        editor_userData.putString("age", age);
                        editor_userData.putString("pic_url", pPhoto);
                        editor_userData.putString("cityName", cityName);
                        editor_userData.putString("patientId", patientId);
                        editor_userData.putString("mobile", mobile);
                        editor_userData.putString("pCode", pCode);
                        editor_userData.commit();
                        Intent intent = new Intent(SignUpVerifyOTP.this, BookAppointment.class);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("response", "signIn-error" + error.getClass());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(SignUpVerifyOTP.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        Toast.makeText(SignUpVerifyOTP.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else if (error.getClass().equals(NetworkError.class)) {
                        Toast.makeText(SignUpVerifyOTP.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignUpVerifyOTP.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    }
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                @Override
                public byte[] getBody() {
                    return body.getBytes();
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed already finishes this activity. The code then opens SignUp, so back
     * returns to the number-entry screen instead of whatever was below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(SignUpVerifyOTP.this, SignUp.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The register click is validated by Status, and the resend click leaves for SignUp.
        switch (v.getId()) {
            case R.id.btn_register:
                // Fields are checked in screen order and only the first empty one gets an error
                // and focus on each click.
                if (Status.equals("1")) {
                    if (TextUtils.isEmpty(ed_OTP.getText().toString().trim())) {
                        ed_OTP.setError("Enter OTP");
                        ed_OTP.requestFocus();
                    } else if (TextUtils.isEmpty(ed_firstName.getText().toString().trim())) {
                        ed_firstName.requestFocus();
                        ed_firstName.setError("Enter First Name");
                    } else if (TextUtils.isEmpty(ed_lastName.getText().toString().trim())) {
                        ed_lastName.setError("Enter Last Name");
                        ed_lastName.requestFocus();
                    } else if (TextUtils.isEmpty(ed_newPassword.getText().toString().trim())) {
                        ed_newPassword.setError("Enter your password");
                        ed_newPassword.requestFocus();
                    } else if (TextUtils.isEmpty(ed_conformPassword.getText().toString().trim())) {
                        ed_conformPassword.requestFocus();
                        ed_conformPassword.setError("Conform password");
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Hides the keyboard from the focused view before either the request or
                        // the mismatch toast.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Both passwords are trimmed before they are compared, and
                        // signUpWithMobile also sends the trimmed password.
                        if (ed_newPassword.getText().toString().trim().equals(ed_conformPassword.getText().toString().trim())) {
                            signUpWithMobile();
                        } else {
                            Toast.makeText(SignUpVerifyOTP.this, "Password Not Match", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Status "2" only checks that an OTP was entered. It forwards the OTP, number,
                    // status and patientUid to RegisteredUserList without calling the server here.
                    if (Status.equals("2")) {
                        if (TextUtils.isEmpty(ed_OTP.getText().toString().trim())) {
                            ed_OTP.setError("Enter OTP");
                            ed_OTP.requestFocus();
                        } else {
                            Intent intent = new Intent(SignUpVerifyOTP.this, RegisteredUserList.class);
                            intent.putExtra("otp", ed_OTP.getText().toString().trim());
                            intent.putExtra("mobileNo", mobileNo);
                            intent.putExtra("status", Status);
                            intent.putExtra("patientUid", patientUid);
                            startActivity(intent);
                            finish();
                        }
                    } else if (Status.equals("3")) {
                        if (TextUtils.isEmpty(ed_OTP.getText().toString().trim())) {
                            ed_OTP.setError("Enter OTP");
                            ed_OTP.requestFocus();
                        } else {
                            // Status "3" sends the OTP with the patientUid received at launch as
                            // the uId for getuserData.
                            singleUser(mobileNo, ed_OTP.getText().toString().trim(), patientUid);
                            Log.e("TAG", "onClick: Login APis");
                        }
                    }
                }
                break;
            case R.id.tv_resend:
                // Resend does not contact the server itself; it reopens SignUp and closes this
                // screen, which also ends the countdown in onDestroy.
                Intent intent = new Intent(SignUpVerifyOTP.this, SignUp.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
