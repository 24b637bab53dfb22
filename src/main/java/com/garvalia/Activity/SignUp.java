/*
 * Starts sign-up by sending the entered mobile number to the server and acting on the status in
 * the answer. A status of "0" keeps the user here and shows the server's message in a dialog. Any
 * other status moves on to SignUpVerifyOTP with the number, the status and, when present,
 * patientUid. Requests go through a Volley queue that this screen creates in onCreate and stops in
 * onDestroy.
 */
package com.garvalia.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garvalia.Util.CheckInternetConn;
import com.garvalia.Util.UrlClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements View.OnClickListener {

    EditText ed_mobileNo;
    Button btn_submit;
    /**
     * Created in onCreate and stopped in onDestroy; signUpMobile relies on it existing between the
     * two.
     */
    RequestQueue requestQueue;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);

        ed_mobileNo = (EditText) findViewById(R.id.ed_mobileNo);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        requestQueue = Volley.newRequestQueue(SignUp.this);
    }

    /**
     * Builds a GET URL with the number as a UTF-8, URL-encoded mobile parameter; for example "+44
     * 12" becomes mobile=%2B44+12. It then queues the request, with a progress dialog shown until
     * either listener runs.
     */
    public void signUpMobile(final String mobileNo) {
        progressDialog = ProgressDialog.show(SignUp.this, "Please Wait...", "", true);
        try {
            String url = UrlClass.BASE_URL + "signupmobile?";
            url += String.format("mobile=%s", URLEncoder.encode(mobileNo, "UTF-8"));
            Log.i("url", "signUpMobile=" + url);

            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("response", "signUpMobile==" + response);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when status is missing, which lands in the catch and
                        // shows the no-response message. The check compares the text "0", not a
                        // number.
                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {
                            String msg = jsonObject.optString("msg");
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignUp.this);
                            builder.setMessage(msg);
                            // The dialog cannot be cancelled, so it closes only through OK, and
                            // the user stays on this screen to correct the number.
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            // The status is forwarded as the server's text. patientUid is added
                            // only when the answer contains that key.
                            Intent intent = new Intent(SignUp.this, SignUpVerifyOTP.class);
                            intent.putExtra("mobileNo", mobileNo);
                            intent.putExtra("status", status);
                            if (jsonObject.has("patientUid")) {
                                intent.putExtra("patientUid", jsonObject.getString("patientUid"));
                            }
                            startActivity(intent);
                            // finish removes this screen, so pressing back from verification does
                            // not return here.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SignUp.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("response", "signUpMobile-error" + error.getClass());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Classes are compared exactly rather than with instanceof. In Volley,
                    // NoConnectionError extends NetworkError, so it needs its own branch, and any
                    // other subclass of these errors falls through to the generic message.
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(SignUp.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        Toast.makeText(SignUp.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else if (error.getClass().equals(NetworkError.class)) {
                        Toast.makeText(SignUp.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignUp.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    }
                }
            };

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
            // Sets a 10-second first timeout, one retry and a backoff multiplier of 1. The retry
            // waits up to 10000 + 10000 × 1.0 = 20000 ms, so an unreachable server takes about 30
            // s to report.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            requestQueue.add(stringRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String mobileNo = ed_mobileNo.getText().toString().trim();
                if (TextUtils.isEmpty(mobileNo)) {
                    ed_mobileNo.setError("Enter Mobile Number");
                    ed_mobileNo.requestFocus();
                } else if (CheckInternetConn.hasConnection(SignUp.this)) {
                    signUpMobile(mobileNo);
                } else {
                    CheckInternetConn.showNetDisabledAlertToUser(SignUp.this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity goes away.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is opened explicitly, so back always leads
        // there even if it was not below this screen.
        startActivity(new Intent(SignUp.this, MainActivity.class));
        finish();
    }
}
