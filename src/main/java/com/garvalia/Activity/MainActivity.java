/*
 * Landing screen that uses UserSessionManager to decide between jumping to BookAppointment and
 * offering sign-in or registration. It opens with the spinner shown and the buttons hidden.
 * checkUserSession then either posts a one-second delayed launch of BookAppointment for any of the
 * three login kinds, or swaps the spinner for the buttons after two seconds. The buttons open
 * SignUp or SignIn, and back goes to the home screen instead of closing the app.
 */
package com.garvalia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvalia.R;
import com.garvalia.Util.UserSessionManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout layout_progressBar;
    LinearLayout layout_btns;
    Button btn_signIn, btn_register;
    UserSessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);

        layout_progressBar = (LinearLayout) findViewById(R.id.layout_progressBar);
        layout_btns = (LinearLayout) findViewById(R.id.layout_btns);

        btn_signIn = (Button) findViewById(R.id.btn_signIn);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_signIn.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        // This starting state keeps the spinner visible while the session check and its delay run.
        layout_btns.setVisibility(View.GONE);
        layout_progressBar.setVisibility(View.VISIBLE);

        sessionManager = new UserSessionManager(this);
        checkUserSession();
    }

    /**
     * Checks the app login first, then Google, then Facebook; the first true flag wins, and all
     * three branches behave the same way.
     */
    public void checkUserSession() {
        if (sessionManager.isUserLoggedIn()) {
            layout_btns.setVisibility(View.GONE);
            layout_progressBar.setVisibility(View.VISIBLE);
            // The Handler is created on the main thread, so the Runnable runs there after 1000 ms.
            // finish removes the landing page so that back from BookAppointment does not return
            // here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MainActivity.this, BookAppointment.class);
                    startActivity(i);
                    finish();
                }
            }, 1000);

        }else if(sessionManager.isGoogleLoggedIn()){
            layout_btns.setVisibility(View.GONE);
            layout_progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, BookAppointment.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);

        }
        else if(sessionManager.isFBLoggedIn()){
            layout_btns.setVisibility(View.GONE);
            layout_progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, BookAppointment.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);

        }
        else {
            // With no session, the buttons appear only after a 2000 ms delay, which keeps the
            // spinner on screen that long.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_progressBar.setVisibility(View.GONE);
                    layout_btns.setVisibility(View.VISIBLE);
                }
            }, 2000);

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.btn_register:
                Intent intent_lp_register = new Intent(MainActivity.this, SignUp.class);
                startActivity(intent_lp_register);
                // Finishing keeps the landing page out of the back stack behind the sign-up and
                // sign-in screens.
                finish();
                break;
            case R.id.btn_signIn:
                Intent intent_lp_login = new Intent(MainActivity.this, SignIn.class);
                startActivity(intent_lp_login);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Launches the launcher's home screen in a new task. This activity is not finished, so it
        // stays in its own task.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);

    }
}
