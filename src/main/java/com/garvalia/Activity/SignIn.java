/*
 * Drives the sign-in screen: a username and password form, plus Facebook and Google sign-in, each
 * ending in a form-encoded Volley POST to the server's signin or signinwithsocialmedia endpoint.
 * onCreate wires the views and listeners, builds the Google client and the Facebook callback, and
 * gathers the device identifiers and stored FCM token that both requests carry. The Facebook and
 * Google callbacks put the provider's email and token into shared fields that socialMediaSignIn
 * reads, and onActivityResult routes each result back to the provider that started it. A server
 * reply with responseCode 1 creates a session, writes the profile to shared preferences and opens
 * BookAppointment; a reply with code 0 shows the server's message in a Snackbar.
 */
package com.garvalia.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.garvalia.R;
import com.garvalia.Util.CheckInternetConn;
import com.garvalia.Util.UrlClass;
import com.garvalia.Util.UserSessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener because onCreate registers this activity on six clickable views, and
 * OnConnectionFailedListener because initGoogleSignIn passes this activity as the failure listener
 * of the auto-managed Google client.
 */
public class SignIn extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    TextView tv_forgotPass, tv_signUplink;
    Button btn_signIn;
    SignInButton btn_googleSignIn;
    CoordinatorLayout coordinator_layout;

    LinearLayout layout_FB, layout_GoogleSignIn;
    EditText ed_userName, ed_password;
    ProgressBar progressBar_signIN;
    String base_url;
    UrlClass urlClass;
    /**
     * The MyPREFERENCES file holds both the FCM token read in onCreate and the profile fields
     * written after a successful sign-in. The one editor made in onCreate is reused by both
     * response handlers.
     */
    SharedPreferences pref_userData;
    SharedPreferences.Editor editor_userData;

    RequestQueue requestQueue;


    UserSessionManager sessionManager;

    //FB
    CallbackManager callbackManager;
    LoginButton loginButton;
    /**
     * Shared hand-off between the provider callbacks and socialMediaSignIn. getUserDetails
     * (Facebook) or handleSignInResult (Google) sets both fields just before calling
     * socialMediaSignIn, which URL-encodes them into its request body.
     */
    String social_media_email, social_media_token;

    //Google Sign IN
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent. onActivityResult sends results with this code to
     * the Google handler and results with any other code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Log tag built from MainActivity's simple name, so the Google sign-in log lines here appear
     * under that class's name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    boolean alreadygoogleSignIn=false;
    private ProgressDialog mProgressDialog;
    GoogleSignInResult result;

    /**
     * These start empty and are filled by getPhoneInfo, or by onRequestPermissionsResult after a
     * permission prompt. Until then both sign-in requests send them as empty strings, because
     * URLEncoder turns "" into "".
     */
    String mobile_IMEI="",android_id="",simSerialNo="",app_version="",Android_version=""; //For Get Mobile Info
    CheckInternetConn checkInternetConn;


    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    ProgressDialog progressDialog;


    //**************************************************** Firebase ************************************************

    String fcm_token="";

    int pack_version_code;

    //**************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView because the layout inflates a Facebook LoginButton, which
        // needs the SDK initialised first.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.sign_in);

        tv_forgotPass=(TextView)findViewById(R.id.tv_forgotPass);
        tv_signUplink=(TextView)findViewById(R.id.tv_signUplink);
        btn_signIn=(Button)findViewById(R.id.btn_signIn);
        btn_googleSignIn=(SignInButton)findViewById(R.id.btn_googleSignIn);

        layout_FB=(LinearLayout)findViewById(R.id.layout_FB);
        layout_GoogleSignIn=(LinearLayout)findViewById(R.id.layout_GoogleSignIn);

        ed_userName=(EditText)findViewById(R.id.ed_userName);
        ed_password=(EditText)findViewById(R.id.ed_password);
        progressBar_signIN=(ProgressBar)findViewById(R.id.progressBar_signIN);
        coordinator_layout=(CoordinatorLayout)findViewById(R.id.coordinator_layout);

        // MODE_PRIVATE limits the file to this app. The editor taken here is committed later by
        // whichever sign-in response succeeds.
        pref_userData = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor_userData = pref_userData.edit();

        //Click Event
        tv_forgotPass.setOnClickListener(this);
        tv_signUplink.setOnClickListener(this);
        btn_signIn.setOnClickListener(this);
        btn_googleSignIn.setOnClickListener(this);

        layout_FB.setOnClickListener(this);
        layout_GoogleSignIn.setOnClickListener(this);

        checkInternetConn=new CheckInternetConn();
        requestQueue = Volley.newRequestQueue(SignIn.this);
        callbackManager = CallbackManager.Factory.create();
        sessionManager=new UserSessionManager(SignIn.this);
        urlClass=new UrlClass();
        base_url=UrlClass.BASE_URL;
        Log.i("url","base_url="+base_url);

        //Google Sign IN
        initGoogleSignIn();

        //FaceBook Hash Key
        facebookHashKey();
        // The email read permission is what lets the Graph request in getUserDetails return an
        // email field. layout_FB clicks reach this button through performClick in onClick.
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions("email");
        fbbtn_Click();

        // Either reads the device identifiers at once or asks for READ_PHONE_STATE. In the second
        // case the fields are filled later by onRequestPermissionsResult.
        getPhoneInfo();

        // A missing "token" key yields null. btnSignIn and socialMediaSignIn treat null as not
        // ready and show a dialog that restarts this activity, so this read runs again on the new
        // instance.
        fcm_token=pref_userData.getString("token", null);
        Log.e("notification","fcm_token=SignIn="+fcm_token);

        // If the package lookup fails, the empty catch leaves pack_version_code at its default of
        // 0.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
            pack_version_code = pinfo.versionCode;
            Log.i("version_code","pack_version_code=="+pack_version_code);

        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    /**
     * Validates in order: an empty trimmed username stops first with an error on that field, then
     * an empty password does the same. Only when both are present does it hide the keyboard and
     * either ask for a retry (no FCM token yet) or call normalSignIn with the trimmed values.
     */
    public void btnSignIn(){

        String userName=ed_userName.getText().toString().trim();
        String password=ed_password.getText().toString().trim();

        if(TextUtils.isEmpty(userName)){
            ed_userName.setError("Enter UserName");
            ed_userName.requestFocus();
        }
        else if(TextUtils.isEmpty(password)){
            ed_password.setError("Enter Password");
            ed_password.requestFocus();
        }
        else {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the window token of whichever view has focus, so the
            // Snackbar shown later is not covered.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

            // A null token would otherwise reach URLEncoder.encode in normalSignIn, which cannot
            // encode null. The non-cancelable dialog forces the restart path instead.
            if(fcm_token == null){

                AlertDialog.Builder dialog=new AlertDialog.Builder(SignIn.this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setMessage("Please Try Again...");
                dialog.setCancelable(false);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a fresh SignIn and finishes this one, so onCreate re-reads the
                        // token from preferences.
                        Intent intent=new Intent(SignIn.this,SignIn.class);
                        startActivity(intent);
                        finish();

                    }
                });
                dialog.show();


            }
            else {
                normalSignIn(userName,password);
            }
        }
    }


    /**
     * Swaps the sign-in button for the progress bar. Both listeners swap them back, so the user
     * can't resubmit while a request is in flight.
     */
    public void normalSignIn(String email,String password) {
        progressBar_signIN.setVisibility(View.VISIBLE);
        btn_signIn.setVisibility(View.GONE);
        try {

            String url = base_url + "signin";
            // Each value is URL-encoded with UTF-8 before formatting into a form body, so an
            // ampersand or equals sign inside a password can't split or shift the fields. For
            // example, "a&b" becomes "a%26b".
            final String body = String.format("email=%s&password=%s&imeiNumber=%s&simNo=%s&version=%s&androidVersion=%s&androidId=%s&token=%s&UserAgent=%s&responsetype=%s",
                                                URLEncoder.encode(email, "UTF-8"),
                                                URLEncoder.encode(password, "UTF-8"),
                                                URLEncoder.encode(mobile_IMEI, "UTF-8"),
                                                URLEncoder.encode(simSerialNo, "UTF-8"),
                                                URLEncoder.encode(app_version, "UTF-8"),
                                                URLEncoder.encode(Android_version, "UTF-8"),
                                                URLEncoder.encode(android_id, "UTF-8"),
                                                URLEncoder.encode(fcm_token, "UTF-8"),
                                                URLEncoder.encode("androidApp", "UTF-8"),
                                                URLEncoder.encode("2", "UTF-8"));

            // The password goes in the body, not in the url
            Log.e("url", "SignIn=" + url);
            // Runs on the main thread when Volley delivers a 2xx reply. The body must parse as a
            // JSON array of objects, each carrying a string responseCode. A parse failure is only
            // printed, and the progress bar has already been hidden by then.
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("response", "signIn==" + response);
                    progressBar_signIN.setVisibility(View.GONE);
                    btn_signIn.setVisibility(View.VISIBLE);

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Every element is examined. A code-1 element starts BookAppointment and
                        // finishes the activity, but the loop still goes on to any later elements.
                        // Codes other than 1 and 0 are skipped silently.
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
                                String pCode=jsonObject.getString("pCode");

                                // The session stores only the display name, built as first name,
                                // space, last name. For example, "Ana" and "Ruiz" give "Ana Ruiz".
                                // All other profile fields go into MyPREFERENCES below.
                                sessionManager.createUserLoginSession(name);

                                editor_userData.putString("uId",uId);
                                editor_userData.putString("firstName",firstName);
                                editor_userData.putString("lastName",lastName);
                                editor_userData.putString("name",name);
                                editor_userData.putString("age",age);
                                editor_userData.putString("pic_url",pPhoto);
                                editor_userData.putString("cityName",cityName);
                                editor_userData.putString("patientId",patientId);
                                editor_userData.putString("mobile",mobile);
                                editor_userData.putString("pCode", pCode);
                                // commit writes synchronously before BookAppointment is started,
                                // so that activity can read these keys as soon as it opens.
                                editor_userData.commit();


                                Intent intent = new Intent(SignIn.this, BookAppointment.class);
                                startActivity(intent);
                                finish();

                            }
                            else if(responseCode.equals("0")){

                                JSONArray responseMessage=jsonObject.getJSONArray("responseMessage");
                                Log.i("response","array= "+responseMessage);
                                String wrong=responseMessage.toString();
                                // Strips the JSON array wrapper from a one-message array. For
                                // example, toString of ["Invalid login"] is `["Invalid login"]`;
                                // dropping two characters from each end leaves `Invalid login`.
                                String text=wrong.substring(2,wrong.length()-2);
                                Snackbar snackbar = Snackbar.make(coordinator_layout, text, 6000);
                                snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                                snackbar.show();

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Restores the button and maps the Volley error type to a message. Server error
            // statuses, auth failures and parse errors all fall into the final branch.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("response", "signIn-error" + error.getClass());
                    progressBar_signIN.setVisibility(View.GONE);
                    btn_signIn.setVisibility(View.VISIBLE);

                    // The branches compare exact classes with equals, not instanceof, so a
                    // subclass of one of these errors does not match and falls through to "No
                    // Response From Server".
                    if (error.getClass().equals(TimeoutError.class)) {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "Server Connection Timeout", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();

                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "Check Internet Connection", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();

                    } else if (error.getClass().equals(NetworkError.class)) {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "Check Internet Connection", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();

                    } else {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "No Response From Server", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();
                    }
                }
            };

            // Overriding getBody sends the pre-built string as the POST body. Volley's default
            // body content type is form-urlencoded. Because every value is URL-encoded, the bytes
            // are ASCII whatever the platform default charset.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                @Override
                public byte[] getBody() {
                    return body.getBytes();
                }
            };
            // A 10 s initial timeout with one retry. With a 1.0 multiplier, Volley's
            // DefaultRetryPolicy raises the retry's timeout by 100%, giving 10 s then 20 s before
            // the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
            requestQueue.add(stringRequest);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Called by handleSignInResult with "g" and by getUserDetails with "f", after they set
     * social_media_email and social_media_token. It posts those two values with the device fields.
     * On success it stores the profile the same way normalSignIn does; signInVia only chooses the
     * session type.
     */
    public  void socialMediaSignIn(String signInVia){
        if(fcm_token == null){
            AlertDialog.Builder dialog=new AlertDialog.Builder(SignIn.this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setMessage("Please Try Again...");
            dialog.setCancelable(false);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(SignIn.this,SignIn.class));
                    finish();
                }
            });
            dialog.show();
            return;
        }
        // This modal spinner is kept in a field so both listeners can dismiss it. They check
        // isShowing first because the dialog may already be gone.
        progressDialog=ProgressDialog.show(SignIn.this, "Please Wait...", "", true);
        try {
            String url = base_url + "signinwithsocialmedia";
            final String body = String.format("email=%s&logintoken=%s&imeiNumber=%s&simNo=%s&version=%s&androidVersion=%s&androidId=%s&token=%s&UserAgent=%s&responsetype=%s",
                                       URLEncoder.encode(social_media_email, "UTF-8"),
                                       URLEncoder.encode(social_media_token, "UTF-8"),
                                       URLEncoder.encode(mobile_IMEI, "UTF-8"),
                                       URLEncoder.encode(simSerialNo, "UTF-8"),
                                       URLEncoder.encode(app_version, "UTF-8"),
                                       URLEncoder.encode(Android_version, "UTF-8"),
                                       URLEncoder.encode(android_id, "UTF-8"),
                                       URLEncoder.encode(fcm_token, "UTF-8"),
                                       URLEncoder.encode("androidApp", "UTF-8"),
                                       URLEncoder.encode("2", "UTF-8"));


            // The login token goes in the body, not in the url
            Log.e("url", "socialMediaSignIn=" + url);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.i("response", "signIn==" + response);
                    try {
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

                                // "g" creates a Google session and "f" a Facebook session. Any
                                // other value creates no session, but the profile is still written
                                // and BookAppointment still opens.
                                if(signInVia.equals("g"))
                                {
                                    sessionManager.createGoogleLoginSession(name);

                                }else if(signInVia.equals("f"))
                                {
                                    sessionManager.createFacebookLoginSession(name);

                                }

                                editor_userData.putString("uId",uId);
                                editor_userData.putString("firstName",firstName);
                                editor_userData.putString("lastName",lastName);
                                editor_userData.putString("name",name);
                                editor_userData.putString("age",age);
                                editor_userData.putString("pic_url",pPhoto);
                                editor_userData.putString("cityName",cityName);
                                editor_userData.putString("patientId",patientId);
                                editor_userData.putString("mobile",mobile);
                                // Unlike normalSignIn, this path neither reads nor writes pCode,
                                // so any pCode already in MyPREFERENCES is left as it was.
                                editor_userData.commit();

                                Intent intent = new Intent(SignIn.this, BookAppointment.class);
                                startActivity(intent);
                                finish();

                            }
                            else if(responseCode.equals("0")){

                                JSONArray responseMessage=jsonObject.getJSONArray("responseMessage");
                                Log.i("response","array= "+responseMessage);
                                String wrong=responseMessage.toString();
                                String text=wrong.substring(2,wrong.length()-2);
                                Snackbar snackbar = Snackbar.make(coordinator_layout, text, 6000);
                                snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                                snackbar.show();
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
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (error.getClass().equals(TimeoutError.class)) {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "Server Connection Timeout", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();

                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "Check Internet Connection", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();

                    } else if (error.getClass().equals(NetworkError.class)) {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "Check Internet Connection", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();

                    } else {
                        Snackbar snackbar = Snackbar.make(coordinator_layout, "No Response From Server", 6000);
                        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.green_btn));
                        snackbar.show();
                    }
                }
            };

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                @Override
                public byte[] getBody() {
                    return body.getBytes();
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
            requestQueue.add(stringRequest);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }



    //**************************************************************  Android Permissions *****************************************************
    // Get Device Information

    public void getPhoneInfo() {

        // Without READ_PHONE_STATE, this only starts the prompt with request code 1 and returns.
        // The identifiers stay empty until onRequestPermissionsResult sees the grant.
        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(SignIn.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

        } else {

            //mobile_IMEI, Sim Serial No
            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mobile_IMEI = tm.getDeviceId();
            Log.e("getPhoneInfo", "mobile_IMEI=" + mobile_IMEI);
            simSerialNo = tm.getSimSerialNumber();
            Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);
            // Devices with no SIM can return null here. It is replaced with "NA" so the request
            // sends a non-null value.
            if (simSerialNo == null) {
                simSerialNo = "NA";
                Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);
            }

            //For getting android id
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e("getPhoneInfo", "android_id=" + android_id);

            //For getting Android Version
            Android_version = String.valueOf(Build.VERSION.SDK_INT);
            Log.e("getPhoneInfo", "Android_version=" + Android_version);

            //App Version
            app_version = String.valueOf(17);

            Log.e("getPhoneInfo", "app_version=" + app_version);

        }
    }


    /**
     * For each signing certificate of this package, logs the Base64 SHA-1 digest, the key hash
     * that Facebook Login checks against the app's configuration. Base64.DEFAULT appends a newline
     * to each logged hash. All failures are only logged.
     */
    private void facebookHashKey() {
        try {

            String appPackageName = getApplicationContext().getPackageName();
            PackageInfo info = getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                // "SHA" is the JCA alias for SHA-1, so each hash is 20 digest bytes before Base64
                // encoding.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", keyHash);
                System.out.println("Print the hashKey for Facebook :" + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    // **************************************************** FB Signin ****************************************************
    public void fbbtn_Click() {

        // The registered callback fires only after onActivityResult forwards Facebook's result
        // through callbackManager. On success it goes on to getUserDetails; cancel and error only
        // log.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("fb", "onSuccess");
                getUserDetails(loginResult);
            }
            @Override
            public void onCancel() {
                Log.e("fb", "onCancel");
            }
            @Override
            public void onError(FacebookException exception) {
                Log.e("fb", "onError"+exception.getMessage());
            }
        });
    }
    /**
     * Asks the Graph API for the user's id, name, email and picture with the login's access token.
     * The async callback stores the access token and email, then starts the server sign-in.
     */
    protected void getUserDetails(final LoginResult loginResult) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json_object, GraphResponse response) {

                        try {
                            Log.e("fb", "json_object="+json_object);
                            Log.e("fb", "response="+response);

                            // The access token string, not the Graph user id, is what the server
                            // receives as logintoken.
                            social_media_token =loginResult.getAccessToken().getToken();
                            String fbName=json_object.getString("name");
                            social_media_email=json_object.getString("email");

                            Log.e("fb", "Name="+fbName+" email="+ social_media_email);


                            String fbUserProfilePic = "";

                            // getJSONObject and getString throw JSONException when the picture or
                            // email field is missing, for example when the user declines email.
                            // That lands in the catch and shows "Fail to Sign in" without calling
                            // socialMediaSignIn.
                            String fb_url=  json_object.getJSONObject("picture").getJSONObject("data").getString("url");

                            Log.e("fb", "url-ProfilePic="+fb_url);

                            fbUserProfilePic = "https://graph.facebook.com/"+ json_object.getString("id") +"/picture?width=150&width=150";

                            socialMediaSignIn("f");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SignIn.this, "Fail to Sign in", Toast.LENGTH_LONG).show();
                        }

                    }

                });
        Bundle permission_param = new Bundle();
        // The fields parameter limits the /me response to these four fields; picture is requested
        // at 120×120.
        permission_param.putString("fields", "id,name,email,picture.width(120).height(120)");
        data_request.setParameters(permission_param);
        data_request.executeAsync();

    }

    // **************************************************** Google Signin ****************************************************


    public void initGoogleSignIn() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Launches the Google account chooser. The result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Shared by the interactive path (onActivityResult) and the silent path (onStart). On success
     * it copies the account's email and ID token into the shared fields and calls
     * socialMediaSignIn("g"). On failure it only logs.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:-1-" + result.isSuccess());
        if (result.isSuccess()) {
            Log.d(TAG, "handleSignInResult:-if-" + result.isSuccess());

            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();

            Log.e(TAG, "display name: " + acct.getDisplayName());


            String personName = acct.getDisplayName();


            social_media_email = acct.getEmail();
            // A non-null ID token depends on requestIdToken with the web client id in
            // initGoogleSignIn. This token, not the account id, is sent as logintoken.
            social_media_token = acct.getIdToken();
            String personId = acct.getId();

            Log.e(TAG, "id: " + personId);

            Log.e(TAG, "Name: " + personName + ", email: " + social_media_email + ", Image: ");

            socialMediaSignIn("g");
        } else {
            Log.d(TAG, "handleSignInResult:-else-" + result.isSuccess());
            // Signed out, show unauthenticated UI.

        }
    }

    /**
     * Called for the auto-managed Google client when Play services can't connect. It only shows a
     * toast, and no sign-in is attempted.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Fail to Sign in", Toast.LENGTH_LONG).show();
    }


    //******************************************************** For Result ********************************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult:-IN");
        // Result returned from launching the Google sign-in intent
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult:-IF-IN");

            // Turns the returned intent into a GoogleSignInResult. A cancelled chooser gives a
            // failed result, which handleSignInResult just logs.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        } else  {
            Log.d(TAG, "onActivityResult:-ELSE-IN");
            //FB
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }



    //**************************************************************  Android Permissions Result *****************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the prompt in getPhoneInfo. The first grant result and a fresh
        // permission check must both pass before the device fields below are read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // permission was granted

            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mobile_IMEI = tm.getDeviceId();
            Log.e("getPhoneInfo", "mobile_IMEI=" + mobile_IMEI);

            // Repeats getPhoneInfo's collection, including the "NA" fallback for a missing SIM
            // serial, so both paths fill the same fields.
            simSerialNo = tm.getSimSerialNumber();

            if(simSerialNo == null)
            {
                simSerialNo = "NA";
                Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);
            }

            Log.e("getPhoneInfo", "simSerialNo=" + simSerialNo);


            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e("getPhoneInfo", "android_id=" + android_id);

            //For getting Android Version
            Android_version = String.valueOf(Build.VERSION.SDK_INT);
            Log.e("getPhoneInfo", "Android_version=" + Android_version);

            //App Version
            app_version = String.valueOf(17);

        }
    }

    //***************************************** For Already Signin
    @Override
    public void onStart() {
        // On every start, tries to restore a Google sign-in without UI. When it succeeds,
        // handleSignInResult posts to the server straight away, so a returning Google user goes to
        // BookAppointment without any click.
        super.onStart();

        // Try silent sign-in with Google Sign In API
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        // isDone is true when cached credentials answer at once. Otherwise the result arrives
        // later in the callback below, and the "Loading..." dialog covers the wait.
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            result = opr.get();
            handleSignInResult(result);
        } else {
            Log.d(TAG, "onStart-else");
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.
            showProgressDialog();
            // The callback hides the dialog before handling the result, so a failed silent sign-in
            // leaves the form usable with nothing else shown.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with deactivateApp in onPause so the Facebook SDK can log app activation and
        // deactivation events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Builds the dialog once and reuses it on later starts. hideProgressDialog tolerates a dialog
     * that was never built or is already hidden.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    //***********************************************************************************************************************************************

    @Override
    public void onClick(View v) {
        // All clicks registered in onCreate arrive here. btn_googleSignIn is registered but has no
        // case, so its clicks do nothing; layout_GoogleSignIn starts Google sign-in.
        switch (v.getId()){

            case R.id.tv_forgotPass:

                Intent intent_forgotPass=new Intent(SignIn.this,ForgotPasword.class);
                startActivity(intent_forgotPass);
                // The sign-in screen is finished when leaving for password recovery or sign-up, so
                // Back from those screens does not return here.
                finish();

                break;

            case R.id.tv_signUplink:
                Intent intent=new Intent(SignIn.this,SignUp.class);
                startActivity(intent);
                finish();

                break;

            case R.id.btn_signIn:

                // Every network action first checks connectivity and shows the disabled-network
                // alert instead of starting a request or provider flow.
                if (checkInternetConn.hasConnection(SignIn.this)){
                    btnSignIn();
                }
                else{
                    checkInternetConn.showNetDisabledAlertToUser(SignIn.this);
                }


                break;

            case R.id.layout_FB:
                if (checkInternetConn.hasConnection(SignIn.this)){

                    // Forwards the tap to the Facebook LoginButton, which starts the login whose
                    // result arrives through onActivityResult and the registered callback.
                    loginButton.performClick();

                }
                else{
                    checkInternetConn.showNetDisabledAlertToUser(SignIn.this);
                }


                break;

            case R.id.layout_GoogleSignIn:

                if (checkInternetConn.hasConnection(SignIn.this)){

                    googleSignIn();

                } else{
                    checkInternetConn.showNetDisabledAlertToUser(SignIn.this);
                }

                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before destruction, so a reply still in flight is not
        // delivered to listeners that touch this activity's views.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed already finishes this activity. Starting MainActivity makes Back
        // land there instead of on whatever screen lies below.
        startActivity(new Intent(SignIn.this,MainActivity.class));
        finish();

    }

}
