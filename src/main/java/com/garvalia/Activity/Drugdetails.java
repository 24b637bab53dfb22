/*
 * Shows a screen titled Drug Details on the history detail layout with a toolbar back arrow, and
 * reads the clinic, patient and appointment ids from the launching Intent only to log them.
 */
package com.garvalia.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.R;

public class Drugdetails extends AppCompatActivity {
    /**
     * Set once in onCreate from same-named Intent extras; null for any extra the caller leaves
     * out.
     */
    String clinic_id,apt_id, pateint_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tool_text = (TextView) findViewById(R.id.tool_text);
        ImageView img = (ImageView) findViewById(R.id.tool_img);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tool_text.setText("Drug Details");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clinic_id = getIntent().getStringExtra("clinic_id");
        pateint_id = getIntent().getStringExtra("pateint_id");
        apt_id = getIntent().getStringExtra("apt_id");
        // Logged at error level, so the three ids show in logcat even when lower levels are
        // filtered.
        Log.e("clinic_id=","clinic_id=="+clinic_id+" pateint_id="+pateint_id+" apt_id="+apt_id);
    }
    @Override
    public void onBackPressed() {
        // The toolbar arrow routes here too, so both exits finish the screen the same way.
        super.onBackPressed();
        finish();
    }
}
