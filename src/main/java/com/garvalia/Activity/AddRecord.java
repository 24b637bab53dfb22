/*
 * Lets a patient pick one or more images from the device, shows them in a horizontal strip, and
 * uploads them with a title as one multipart form request. Picking goes through a
 * storage-permission check, the system content picker, and a conversion of the returned URI into a
 * file path. Each path is appended to list_selectedIMG, which the strip's adapter also reads. The
 * upload button checks the title, the list and connectivity before posting, and a successful
 * answer closes the screen.
 */
package com.garvalia.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvalia.Adapter.AddRecSelectImgAdapter;
import com.garvalia.ModelClass.AddRecordModel;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRecord extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult, so the picker's
     * answer and the permission answer can be told apart.
     */
    private static final int PICK_IMAGE = 1;
    private static final int READ_STORAGE_PERMISSION = 2;

    EditText ed_title;
    Button btn_selectImage, btn_upload;
    RecyclerView rv_selectedImg;
    /**
     * File paths of the chosen images, in pick order. The same list object is handed to the
     * adapter, so adding here and calling notifyDataSetChanged is enough to show a new image.
     * Picking the same image twice stores its path twice.
     */
    ArrayList<String> list_selectedIMG = new ArrayList<>();
    AddRecSelectImgAdapter selectImgAdapter;
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file the patient id is read from in onCreate.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";
    SharedPreferences pref_userData;
    String patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_record);

        ed_title = (EditText) findViewById(R.id.ed_title);
        btn_selectImage = (Button) findViewById(R.id.btn_selectImage);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        rv_selectedImg = (RecyclerView) findViewById(R.id.rv_selectedImg);

        // Horizontal, non-reversed layout, so the selected images line up side by side in pick
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_selectedImg.setLayoutManager(layoutManager);
        rv_selectedImg.setItemAnimator(new DefaultItemAnimator());
        selectImgAdapter = new AddRecSelectImgAdapter(this, list_selectedIMG);
        rv_selectedImg.setAdapter(selectImgAdapter);

        pref_userData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // If no patientId was saved, the four-letter string "null" is used and later sent as the
        // patientId form field.
        patientId = pref_userData.getString("patientId", "null");

        btn_selectImage.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
    }

    public void selectImage() {
        // Without read access the picker is not opened and the permission prompt is shown instead.
        // Once access is granted, onRequestPermissionsResult calls this method again, which then
        // reaches the picker.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted prompt, leaves the screen as it was and
        // shows no message.
        if (requestCode == READ_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored. A URI is kept only if it resolves
        // to a file path, because uploadRecord builds a File from each entry.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String imagePath = getImagePath(data.getData());
            Log.i("imagePath", "selected==" + imagePath);
            if (imagePath != null) {
                list_selectedIMG.add(imagePath);
                selectImgAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(AddRecord.this, "Image Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns the picked URI into a filesystem path. File URIs carry the path directly, and content
     * URIs are looked up in the MediaStore DATA column. It returns null for any other scheme, when
     * the query gives no cursor or no row, or when the DATA column is absent.
     */
    public String getImagePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String imagePath = null;
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0)
                        imagePath = cursor.getString(column_index);
                }
                // Closes the cursor whenever it was opened, including when it held no rows.
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Sends patientId, title and one part per selected image in a single multipart/form-data body.
     * Every image part uses the field name file, so the server receives them as repeated values in
     * pick order. For example, two picks give four parts: patientId, title, file, file.
     */
    public void uploadRecord(String title) {
        // The indeterminate dialog blocks further taps until one of the two callbacks dismisses
        // it.
        progressDialog = ProgressDialog.show(AddRecord.this, "Please Wait...", "", true);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("patientId", patientId);
        builder.addFormDataPart("title", title);
        for (int i = 0; i < list_selectedIMG.size(); i++) {
            File file = new File(list_selectedIMG.get(i));
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        RequestBody requestBody = builder.build();

        Call<AddRecordModel> addRecordModelCall = ApiClient.getClient().create(ApiInterface.class).uploadDoc(requestBody);
        // enqueue runs the request off the main thread. ApiClient delivers both callbacks on the
        // main thread, so they can touch the dialog and show toasts directly.
        addRecordModelCall.enqueue(new Callback<AddRecordModel>() {
            @Override
            public void onResponse(Call<AddRecordModel> call, Response<AddRecordModel> response) {
                Log.i("url", "responseAddRecord==" + call.request());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a 2xx answer with a parsed body counts as success: its success text is
                // shown and the screen closes. Any other status keeps the screen and the picked
                // images for another try.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(AddRecord.this, response.body().getSuccess(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(AddRecord.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AddRecordModel> call, Throwable t) {
                Log.i("responseAddRecord", "error=" + t.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Timeouts get their own message; every other failure, including no network, is
                // reported as no response.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(AddRecord.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddRecord.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectImage:
                selectImage();
                break;

            case R.id.btn_upload:
                // Checks run in order: a non-blank title, then at least one image, then
                // connectivity, and the first failing check stops the upload. The title is
                // trimmed, so a title of only spaces counts as empty.
                String title = ed_title.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ed_title.setError("Enter Title");
                    ed_title.requestFocus();
                } else if (list_selectedIMG.isEmpty()) {
                    Toast.makeText(AddRecord.this, "Select Image", Toast.LENGTH_LONG).show();
                } else if (CheckInternetConn.hasConnection(AddRecord.this)) {
                    uploadRecord(title);
                } else {
                    CheckInternetConn.showNetDisabledAlertToUser(AddRecord.this);
                }
                break;
        }
    }
}
