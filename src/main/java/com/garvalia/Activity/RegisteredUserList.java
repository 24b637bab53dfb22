/*
 * Shows the accounts registered for a mobile number once that number and an OTP are given.
 * onCreate reads both from the intent and, if online, requests the account list. A non-empty
 * answer fills the RecyclerView through MultiUserAdapter. Any other answer or failure shows a
 * toast and returns to SignUp.
 */
package com.garvalia.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.garvalia.Adapter.MultiUserAdapter;
import com.garvalia.ModelClass.RegisterResponse;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisteredUserList extends AppCompatActivity {

    RecyclerView rv_multiUser;
    ProgressDialog progressDialog;
    /**
     * Read from the "otp" and "mobileNo" intent extras. Each is null when the starting intent did
     * not put it.
     */
    String otp, mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_user_list);

        rv_multiUser = (RecyclerView) findViewById(R.id.rv_multiUser);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_multiUser.setLayoutManager(linearLayoutManager);
        rv_multiUser.setItemAnimator(new DefaultItemAnimator());

        otp = getIntent().getStringExtra("otp");
        mobileNo = getIntent().getStringExtra("mobileNo");

        // When there is no connection, only the alert is shown. The list stays empty and the
        // screen does not go back to SignUp.
        if (CheckInternetConn.hasConnection(this)) {
            getRegisteredUsers();
        } else {
            CheckInternetConn.showNetDisabledAlertToUser(this);
        }
    }

    public void getRegisteredUsers() {
        progressDialog = ProgressDialog.show(RegisteredUserList.this, "Please Wait...", "", true);

        // The mobile number goes first and the OTP second, matching the getRegisterUser parameter
        // order.
        Call<RegisterResponse> registerResponseCall = ApiClient.getClient().create(ApiInterface.class).getRegisterUser(mobileNo, otp);
        registerResponseCall.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                Log.i("url", "responseMultiUser==" + call.request());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.body() != null) {
                    // A missing or empty "multipleuser" list is treated as a wrong OTP, not as a
                    // server error.
                    if (response.body().getMultipleuser() != null && !response.body().getMultipleuser().isEmpty()) {
                        ArrayList<RegisterResponse.MultipleUser> list_multiUser = response.body().getMultipleuser();
                        MultiUserAdapter multiUserAdapter = new MultiUserAdapter(RegisteredUserList.this, list_multiUser);
                        rv_multiUser.setAdapter(multiUserAdapter);
                    } else {
                        Toast.makeText(RegisteredUserList.this, "User Not Found. Check OTP and Try Again.", Toast.LENGTH_LONG).show();
                        backToSignUp();
                    }
                } else {
                    Toast.makeText(RegisteredUserList.this, "No Response From Server", Toast.LENGTH_LONG).show();
                    backToSignUp();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.i("responseMultiUser", "error=" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(RegisteredUserList.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisteredUserList.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
                // Every failure ends here, so a timeout also sends the user back to SignUp.
                backToSignUp();
            }
        });
    }

    /**
     * Starts a new SignUp screen and finishes this one, so Back from SignUp does not return to
     * this list.
     */
    public void backToSignUp() {
        Intent intent = new Intent(RegisteredUserList.this, SignUp.class);
        startActivity(intent);
        finish();
    }

    /**
     * super.onBackPressed() finishes this activity, and backToSignUp() then starts SignUp. Back
     * therefore leads to a fresh SignUp rather than to whatever screen is below in the stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToSignUp();
    }
}
