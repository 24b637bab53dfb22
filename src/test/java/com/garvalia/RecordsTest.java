/*
 * Exercises the record screens against the test server. The doctors tab leads to a doctor's visits
 * and then to one visit's detail, with its drugs and attached files. The records tab lists records
 * and shows one as an image popup. AddRecord validates its input, asks for storage permission,
 * takes a picked file and uploads it. Two tests point UrlClass.BASE_URL elsewhere: once under the
 * images path, to get the detail screen's error toast, and once at a socket that never answers, to
 * check that late failures hide the progress bars after the home screen is destroyed.
 */
package com.garvalia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvalia.Activity.AddRecord;
import com.garvalia.Activity.BookAppointment;
import com.garvalia.Activity.HistoryDetail;
import com.garvalia.Activity.MyAppointment;
import com.garvalia.Activity.MyRecords;
import com.garvalia.Util.UrlClass;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient's doctors and visits, medical records, adding a record. */
public class RecordsTest extends AccountScreens {

    @Test
    public void myDoctorsLeadToVisitsAndAVisitsDetails() throws Exception {
        // Tab index 1 holds the doctors list. Its adapter is set only once the server's answer
        // arrives, so waitUntil polls for it.
        final RecyclerView doctors = (RecyclerView) openTab(1).findViewById(R.id.rv_MyDrList);
        waitUntil(() -> doctors.getAdapter() != null);
        assertEquals(2, doctors.getAdapter().getItemCount());
        View anita = row(doctors, 0);
        assertEquals("Anita Deshmukh", text(anita, R.id.tv_DrName));
        assertEquals("Rahul Kulkarni", text(row(doctors, 1), R.id.tv_DrName));

        anita.findViewById(R.id.btn_myvisits).performClick();
        // The visits button starts MyAppointment from the home activity. The recorded intent is
        // then used to build that screen, so it gets the same extras.
        Intent visitsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAppointment.class.getName(), visitsIntent.getComponent().getClassName());
        MyAppointment visits = Robolectric.buildActivity(MyAppointment.class, visitsIntent).setup().get();
        final RecyclerView visitList = (RecyclerView) visits.findViewById(R.id.rv_MedicalReport);
        waitUntil(() -> visitList.getAdapter() != null);
        assertEquals(2, visitList.getAdapter().getItemCount());
        View upcoming = row(visitList, 0), past = row(visitList, 1);
        assertEquals("17-06-2030", text(upcoming, R.id.tv_date));
        assertEquals("Clinic Name : CarePlus Hospital", text(upcoming, R.id.tv_clinicName));
        // Only the visit dated in the future shows the upcoming label; the past visit hides it
        // with GONE.
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.tv_upcomming).getVisibility());
        assertEquals("05-11-2024", text(past, R.id.tv_date));
        assertEquals(View.GONE, past.findViewById(R.id.tv_upcomming).getVisibility());

        // Clicking the past visit starts HistoryDetail, which is built from that intent in the
        // same way.
        past.findViewById(R.id.layout_view).performClick();
        Intent detailIntent = shadowOf(visits).getNextStartedActivity();
        assertEquals(HistoryDetail.class.getName(), detailIntent.getComponent().getClassName());
        HistoryDetail detail = Robolectric.buildActivity(HistoryDetail.class, detailIntent).setup().get();
        View screen = detail.getWindow().getDecorView();
        final RecyclerView drugs = (RecyclerView) detail.findViewById(R.id.rv_drug);
        // The header texts read next are asserted only after the drug adapter is set, that is,
        // once the detail answer has been applied.
        waitUntil(() -> drugs.getAdapter() != null);
        assertEquals("Patient Name : Meera Joshi", text(screen, R.id.txt_userNm));
        assertEquals("Doctor Name : Dr. Anita Deshmukh", text(screen, R.id.txt_docName));
        assertEquals("KIN Number : KIN1001", text(screen, R.id.txt_userpCode));
        assertEquals(2, drugs.getAdapter().getItemCount());
        assertEquals("Paracetamol 500 mg", text(row(drugs, 0), R.id.txt_d_name));
        assertEquals("1 tablet twice a day after meals", text(row(drugs, 0), R.id.txt_d_instr));
        assertEquals("General check-up; blood pressure 130/85; blood test advised", text(screen, R.id.txt_procInfo));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_procinfo).getVisibility());

        RecyclerView files = (RecyclerView) detail.findViewById(R.id.rv_file);
        View file = row(files, 0);
        assertEquals("Blood test report", text(file, R.id.txt_title));
        file.findViewById(R.id.ll_medical_report).performClick();
        // A picture file opens through an ACTION_VIEW intent whose data is the file's full URL
        // under BASE_URL_PIC.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(UrlClass.BASE_URL_PIC + "/images/medicalRecords/1001/blood_test_7001.png", view.getDataString());

        // a file neither a picture nor a PDF opens its own link, not the one opened before
        row(files, 1).findViewById(R.id.ll_medical_report).performClick();
        // getNextStartedActivity removed the first intent, so this intent must carry the second
        // row's own .docx URL.
        assertEquals(UrlClass.BASE_URL_PIC + "/images/medicalRecords/1001/discharge_7001.docx",
                shadowOf(detail).getNextStartedActivity().getDataString());

        // the server answers the visit's details with an error status: the screen says so
        UrlClass.BASE_URL = UrlClass.BASE_URL_PIC + "/images/";
        // The same intent is reused, so only the changed API base separates this HistoryDetail
        // from the first one; the test waits for the No Response From Server toast.
        Robolectric.buildActivity(HistoryDetail.class, detailIntent).setup();
        waitUntil(() -> "No Response From Server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myRecordsFetchesTheVisitsWithTheDoctor() throws Exception {
        // doctorId "21" is passed as an extra. Success means the progress bar ends GONE, the list
        // is VISIBLE and no toast was shown.
        MyRecords records = Robolectric.buildActivity(MyRecords.class,
                new Intent(app, MyRecords.class).putExtra("doctorId", "21")).setup().get();
        waitUntil(() -> records.findViewById(R.id.progressBar_medicalRecord).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, records.findViewById(R.id.rv_MedicalReport).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doctorsAndRecordsAnsweredAfterTheHomeScreenIsClosedAreDropped() throws Exception {
        // the server has not answered yet when the user opens Medical records and closes the home screen
        ServerSocket silent = new ServerSocket(0);
        // The socket is bound to a free port but never accepts or replies, so requests sent to it
        // get no answer until it is closed.
        UrlClass.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/owner/patientapi/";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<BookAppointment> screen = Robolectric.buildActivity(BookAppointment.class).setup();
        ((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Both progress bars are captured before the activity is destroyed, so their visibility
        // can still be read afterwards.
        final View doctors = screen.get().findViewById(R.id.progressBar_MyDr);
        final View records = screen.get().findViewById(R.id.progressBar_medicalRecord);
        // The activity is destroyed while both requests are outstanding. Closing the socket
        // afterwards makes them fail, and both bars must still end up GONE.
        screen.pause().stop().destroy();
        silent.close(); // then the calls fail
        waitUntil(() -> doctors.getVisibility() == View.GONE && records.getVisibility() == View.GONE);
    }

    @Test
    public void medicalRecordsListedAndARecordsImagePopsUp() throws Exception {
        final RecyclerView records = (RecyclerView) openTab(2).findViewById(R.id.rv_MedicalReport);
        waitUntil(() -> records.getAdapter() != null);
        // Two records exist before any is added; the upload test later expects three.
        assertEquals(2, records.getAdapter().getItemCount());
        View newest = row(records, 0);
        assertEquals("Title : Blood test report", text(newest, R.id.tv_clinicName));
        // This date is shown in year-month-day form, unlike the day-month-year visit dates.
        assertEquals("2024-11-06", text(newest, R.id.tv_date));
        assertEquals("Added By : Sunrise Clinic", text(newest, R.id.tv_addedBy));
        assertEquals("Title : Chest X-ray", text(row(records, 1), R.id.tv_clinicName));

        newest.findViewById(R.id.layout_view).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ImageView image = (ImageView) popup.findViewById(R.id.img_doc);
        // the picture arrives from the server while time passes (Picasso batches its answers)
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        popup.findViewById(R.id.img_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void addedRecordIsUploadedAndShowsInMedicalRecords() throws Exception {
        openTab(2).findViewById(R.id.btn_addRecord).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AddRecord.class.getName(), addIntent.getComponent().getClassName());
        AddRecord add = Robolectric.buildActivity(AddRecord.class, addIntent).setup().get();
        EditText title = (EditText) add.findViewById(R.id.ed_title);
        Button upload = (Button) add.findViewById(R.id.btn_upload);

        upload.performClick();
        // With no title the press stops at the field error; with a title but no picture the next
        // press toasts Select Image.
        assertEquals("Enter Title", title.getError().toString());
        title.setText("Knee MRI");
        upload.performClick();
        assertEquals("Select Image", ShadowToast.getTextOfLatestToast());

        // the picker needs the storage permission first: the user allows it
        add.findViewById(R.id.btn_selectImage).performClick();
        // The permission result is delivered by calling onRequestPermissionsResult directly, with
        // the same request code and permissions. The permission is also granted in the shadow app,
        // so later permission checks agree.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the picker is started for a result. Its intent is kept so that
        // receiveResult can answer that exact request.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The PNG bytes are kept so they can later be compared with the bytes the server serves.
        byte[] png = png();
        File picked = new File(app.getCacheDir(), "knee.png");
        Files.write(picked.toPath(), png);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A file URI yields exactly one selected picture.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rv_selectedImg)).getAdapter().getItemCount());

        // a picker whose provider keeps no file path: no picture is added, the screen stays
        MatrixCursor noPath = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        // The cursor has only a display-name column, so no file path can be read from it.
        noPath.addRow(new Object[]{"scan.png"});
        // Registers a provider for the "docs" authority whose query returns that cursor; its other
        // operations return null or 0.
        ShadowContentResolver.registerProviderInternal("docs", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return noPath; }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/scan.png")));
        // The failed pick must toast, close the cursor it queried, and leave the earlier picture
        // as the only selection.
        assertEquals("Image Not Available", ShadowToast.getTextOfLatestToast());
        assertTrue(noPath.isClosed());
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rv_selectedImg)).getAdapter().getItemCount());

        upload.performClick();
        // AddRecord finishing marks the end of the upload, after which the toast and the stored
        // record are checked.
        waitUntil(add::isFinishing);
        assertEquals("Record uploaded successfully", ShadowToast.getTextOfLatestToast());
        JsonObject stored = null;
        // Finds the stored record by its title; if several records share the title, the last match
        // wins.
        for (JsonElement r : server.state().getAsJsonArray("records")) {
            if (r.getAsJsonObject().get("title").getAsString().equals("Knee MRI")) stored = r.getAsJsonObject();
        }
        assertEquals("1001", stored.get("patientId").getAsString());
        // Downloads the file by its stored filePhoto name under the patient's folder, then
        // compares it byte for byte with the picked PNG.
        try (InputStream served = new URL(UrlClass.BASE_URL_PIC + "/images/medicalRecords/1001/"
                + stored.get("filePhoto").getAsString()).openStream()) {
            assertArrayEquals(png, readAll(served));
        }

        // Reopening tab 2 fetches the list again: it now holds three records, with the new one
        // first and added by the patient.
        final RecyclerView records = (RecyclerView) openTab(2).findViewById(R.id.rv_MedicalReport);
        waitUntil(() -> records.getAdapter() != null);
        assertEquals(3, records.getAdapter().getItemCount());
        assertEquals("Title : Knee MRI", text(row(records, 0), R.id.tv_clinicName));
        assertEquals("Added By : Meera Joshi", text(row(records, 0), R.id.tv_addedBy));
    }
}
