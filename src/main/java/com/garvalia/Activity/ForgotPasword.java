/*
 * Resets a doctor's password in two steps by swapping two layouts. getOTP sends the typed mobile
 * number as a GET query parameter and, on a "success" reply, stores the returned doctorUid and
 * shows the change-password layout. changePassword then POSTs doctorUid, the OTP and both
 * passwords as a form-encoded body. Both calls use the Volley queue created in onCreate and
 * stopped in onDestroy, share the progressDialog field, and show the server's "success" or "error"
 * text in a non-cancelable dialog. onClick validates the inputs and checks connectivity before
 * starting either request.
 */
package com.garvalia.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvalia.R;
import com.garvalia.Util.CheckInternetConn;
import com.garvalia.Util.UrlClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasword extends AppCompatActivity implements View.OnClickListener {

    EditText ed_mobileNo, ed_OTP, ed_newPassword, ed_ConfirmPassword;
    Button btn_submitMobile, btn_changePass;
    LinearLayout layout_changePass, layout_enterMobile;
    RequestQueue requestQueue;
    /**
     * Null until a successful getOTP reply; changePassword URL-encodes it, so that reply must have
     * arrived first.
     */
    String doctorUid;
    CheckInternetConn checkInternetConn;
    /**
     * Reassigned by each request, so the callbacks dismiss whichever dialog the most recent
     * request opened.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        ed_mobileNo = (EditText) findViewById(R.id.ed_mobileNo);
        ed_OTP = (EditText) findViewById(R.id.ed_OTP);
        ed_newPassword = (EditText) findViewById(R.id.ed_newPassword);
        ed_ConfirmPassword = (EditText) findViewById(R.id.ed_ConfirmPassword);
        btn_submitMobile = (Button) findViewById(R.id.btn_submitMobile);
        btn_changePass = (Button) findViewById(R.id.btn_changePass);

        layout_changePass = (LinearLayout) findViewById(R.id.layout_changePass);
        layout_enterMobile = (LinearLayout) findViewById(R.id.layout_enterMobile);

        requestQueue = Volley.newRequestQueue(this);
        checkInternetConn = new CheckInternetConn();

        btn_submitMobile.setOnClickListener(this);
        btn_changePass.setOnClickListener(this);
    }

    /**
     * Sends the reset form; the server's JSON decides whether the user goes back to SignIn or
     * returns to mobile entry.
     */
    public void changePassword() {

        // This four-argument show() creates a dialog that cannot be cancelled; only the response
        // or error listener closes it.
        progressDialog = ProgressDialog.show(this, "Please Wait...", "", true);

        // Values are trimmed the same way onClick trimmed them when validating.
        String otp = ed_OTP.getText().toString().trim();
        String new_pass = ed_newPassword.getText().toString().trim();
        String con_pass = ed_ConfirmPassword.getText().toString().trim();

        try {

            String forgot_pass_api = UrlClass.BASE_URL + "passwordreset";

            // Each value is URL-encoded so that "&" or "=" cannot split a field; for example,
            // password "a&b" is sent as "a%26b".
            final String body = String.format("doctorUid=%s&otp=%s&pass=%s&cpass=%s",
                    URLEncoder.encode(doctorUid, "UTF-8"), URLEncoder.encode(otp, "UTF-8"),
                    URLEncoder.encode(new_pass, "UTF-8"), URLEncoder.encode(con_pass, "UTF-8"));

            // the OTP and the new password go in the body, not in the url
            Log.i("url", "change=" + forgot_pass_api);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, forgot_pass_api, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.i("response", "change==" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // "success" is checked before "error"; a reply with neither key closes the
                        // spinner and shows nothing else.
                        if (jsonObject.has("success")) {
                            String msg = jsonObject.getString("success");

                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasword.this);
                            builder.setMessage(msg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On success the flow ends on a fresh SignIn screen, and this
                                    // activity finishes.
                                    Intent intent = new Intent(ForgotPasword.this, SignIn.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.show();


                        } else if (jsonObject.has("error")) {

                            String msg = jsonObject.getString("error");

                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasword.this);
                            builder.setMessage(msg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On error the user returns to mobile entry to request a new
                                    // OTP.
                                    layout_enterMobile.setVisibility(View.VISIBLE);
                                    layout_changePass.setVisibility(View.GONE);
                                }
                            });
                            builder.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForgotPasword.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Log.i("response", "OTP=error=" + error.getClass());
                    Toast.makeText(ForgotPasword.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }) {
                // StringRequest otherwise builds its body from getParams, which is not overridden
                // here, so without this override the form would not be sent.
                @Override
                public byte[] getBody() {
                    // After URL-encoding, the body is plain ASCII, so the platform default charset
                    // gives the same bytes.
                    return body.getBytes();
                }
            };

            requestQueue.add(stringRequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests an OTP for the typed mobile number; a success reply supplies the doctorUid that
     * changePassword needs.
     */
    public void getOTP() {

        progressDialog = ProgressDialog.show(this, "Please Wait...", "", true);

        String mobile_no = ed_mobileNo.getText().toString().trim();


        try {
            // The URL ends in "?" so the single query parameter can be appended directly.
            String forgot_pass_api = UrlClass.BASE_URL + "forgotpassword?";

            // URLEncoder turns a space into "+", so an input of "98 76" is sent as
            // "mobiemail=98+76".
            String url = forgot_pass_api + String.format("mobiemail=%s", URLEncoder.encode(mobile_no, "UTF-8"));

            Log.i("url", "OTP=" + url);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.i("response", "OTP=" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.has("success")) {

                            String msg = jsonObject.getString("success");

                            // getString throws if doctorUid is missing, which lands in the catch
                            // below and shows a toast instead of the dialog.
                            doctorUid = jsonObject.getString("doctorUid");

                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasword.this);
                            builder.setMessage(msg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Swaps to the change-password step only after the user
                                    // acknowledges the message.
                                    layout_enterMobile.setVisibility(View.GONE);
                                    layout_changePass.setVisibility(View.VISIBLE);
                                }
                            });
                            builder.show();


                        } else if (jsonObject.has("error")) {

                            String msg = jsonObject.getString("error");

                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasword.this);
                            builder.setMessage(msg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    layout_enterMobile.setVisibility(View.VISIBLE);
                                    layout_changePass.setVisibility(View.GONE);
                                }
                            });
                            builder.show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForgotPasword.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.i("response", "OTP=error=" + error.getClass());
                    Toast.makeText(ForgotPasword.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            });
            // 10000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
            // 10 s and the error listener can take about 20 s; changePassword keeps Volley's
            // default policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    1,
                    1.0f));
            requestQueue.add(stringRequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so no further requests are dispatched after the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back always opens a new SignIn screen rather than returning to whatever screen came
        // before.
        Intent intent = new Intent(this, SignIn.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submitMobile:
                // Only emptiness is checked; the number's format is left to the server.
                if (TextUtils.isEmpty(ed_mobileNo.getText().toString().trim())) {
                    ed_mobileNo.setError("Enter Mobile No");
                    ed_mobileNo.requestFocus();
                } else {
                    if (checkInternetConn.hasConnection(ForgotPasword.this)) {
                        getOTP();
                    } else {
                        checkInternetConn.showNetDisabledAlertToUser(ForgotPasword.this);
                    }
                }
                break;

            case R.id.btn_changePass:

                // The checks run in order and the first empty field gets the error; for example,
                // "abc" and "abc " count as matching because both are trimmed before comparing.
                if (TextUtils.isEmpty(ed_OTP.getText().toString().trim())) {
                    ed_OTP.setError("Enter OTP");
                    ed_OTP.requestFocus();
                } else if (TextUtils.isEmpty(ed_newPassword.getText().toString().trim())) {
                    ed_newPassword.setError("Enter Password");
                    ed_newPassword.requestFocus();
                } else if (TextUtils.isEmpty(ed_ConfirmPassword.getText().toString().trim())) {
                    ed_ConfirmPassword.setError("Enter Password");
                    ed_ConfirmPassword.requestFocus();
                } else if (ed_newPassword.getText().toString().trim().equals(ed_ConfirmPassword.getText().toString().trim())) {
                    if (checkInternetConn.hasConnection(ForgotPasword.this)) {
                        changePassword();
                    } else {
                        checkInternetConn.showNetDisabledAlertToUser(ForgotPasword.this);
                    }
                } else {
                    // Reached only when all three fields are filled and the trimmed passwords
                    // differ.
                    Toast.makeText(this, "Password not matched", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;

        }
    }
}
