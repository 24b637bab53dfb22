/*
 * Exercises location-based clinic and doctor discovery, clinic details, the doctor profile and
 * slot booking against the replacement server, with the device's position and geocoder supplied by
 * the test. The home helpers sign the seeded patient in, grant fine location, set a last known GPS
 * fix and launch the booking screen; the other helpers then drive it as a user would: dragging the
 * radius slider, searching by city and place, opening details or profiles, and picking dates.
 * Every wait polls the main looper, because server answers arrive asynchronously. The booking test
 * changes server data, which later assertions read back from the server itself.
 */
package com.garvalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvalia.Activity.BookAppointment;
import com.garvalia.Activity.ClinicDetailsActivity;
import com.garvalia.Activity.FindDoctorProcedure;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby clinics and doctors, search by place, clinic details, doctor profile, booking. */
@Config(shadows = ClinicsTest.DeviceGeocoder.class)
public class ClinicsTest extends AppTestBase {

    /**
     * home() without arguments places the device exactly here; the first seeded clinic sits at
     * these same coordinates, which is why its distance reads 0.00 km.
     */
    static final double LAT = 18.5074, LON = 73.8077; // the device stands in Kothrud, Pune

    /** The device's geocoder: it knows the address of the place the device stands at. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Only positions within 0.001 degrees on both axes get an address; the second home
            // position differs by about 0.08 degrees in latitude, so it gets an empty list. max is
            // ignored, and at most one address is returned.
            if (Math.abs(lat - LAT) > 0.001 || Math.abs(lon - LON) > 0.001) return Collections.emptyList();
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Paud Road, Kothrud, Pune 411038");
            a.setLocality("Pune");
            return Collections.singletonList(a);
        }
    }

    @Test
    public void clinicNearbyWithinTheRadiusAndTheirDoctors() throws Exception {
        BookAppointment home = home();
        assertEquals("Paud Road, Kothrud, Pune 411038", text(home, R.id.tv_currentAddress));
        assertEquals(View.GONE, home.findViewById(R.id.progressBar_loc).getVisibility());

        // The slider value is used as kilometres: at 5 only the clinic 0.00 km away qualifies, and
        // at 6 the second clinic, 5.63 km away, is added.
        RecyclerView clinics = nearby(home, 5);
        assertEquals("5", text(home, R.id.tv_radius));
        assertEquals(asList("Sunrise Clinic"), texts(clinics, R.id.tv_clinicName));

        clinics = nearby(home, 6);
        assertEquals(asList("Sunrise Clinic", "Aundh Family Clinic"), texts(clinics, R.id.tv_clinicName));
        assertEquals(asList("0.00 km away", "5.63 km away"), texts(clinics, R.id.tv_km));

        // The doctor-list button swaps which list is visible rather than opening a new screen; the
        // listed doctors are those of the clinics just found.
        home.findViewById(R.id.btn_DrList).performClick();
        RecyclerView doctors = home.findViewById(R.id.rv_doctor);
        assertEquals(View.VISIBLE, doctors.getVisibility());
        assertEquals(View.GONE, clinics.getVisibility());
        assertEquals(asList("Dr. Anita Deshmukh", "Dr. Rahul Kulkarni"), texts(doctors, R.id.tv_DrName));

        // With no address for this place, the address field stays empty, but the spinner must
        // still be hidden and the nearby search must still work from the raw coordinates.
        BookAppointment noAddress = home(18.5913, 73.7389); // a place the geocoder has no address for
        assertEquals("", text(noAddress, R.id.tv_currentAddress));
        assertEquals(View.GONE, noAddress.findViewById(R.id.progressBar_loc).getVisibility());
        clinics = nearby(noAddress, 7);
        assertEquals(asList("CarePlus Hospital"), texts(clinics, R.id.tv_clinicName));
        assertEquals(asList("6.20 km away"), texts(clinics, R.id.tv_km));
    }

    @Test
    public void clinicSearchByCityAndLocationAndAPlaceWithoutClinics() throws Exception {
        BookAppointment home = home();
        // Choosing a city loads its places, and the search then narrows the clinics and their
        // doctors to that place.
        search(home, "Pune", "Aundh");
        RecyclerView clinics = home.findViewById(R.id.rv_clinics);
        waitUntil(() -> clinics.getAdapter() != null);
        assertEquals(asList("Aundh Family Clinic"), texts(clinics, R.id.tv_clinicName));
        assertEquals(asList("Dr. Rahul Kulkarni"), texts(home.findViewById(R.id.rv_doctor), R.id.tv_DrName));

        // A place with no clinics gives a toast, hides the spinner and keeps the previous results
        // instead of clearing the list.
        search(home, "Mumbai", "Andheri");
        waitUntil(() -> "Clinics not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, home.findViewById(R.id.progressBar_clinc).getVisibility());
        assertEquals(asList("Aundh Family Clinic"), texts(clinics, R.id.tv_clinicName));
    }

    @Test
    public void clinicDetailsAndItsCallMailAndDirections() throws Exception {
        ClinicDetailsActivity details = details(nearby(home(), 5), 0);
        assertEquals("Sunrise Clinic", text(details, R.id.tv_clinicName));
        assertEquals("9800000011", text(details, R.id.tv_clinicContactNo));
        assertEquals("contact@sunrise.example", text(details, R.id.tv_clinicEmail));
        assertEquals("14 Paud Road, Kothrud, Pune 411038", text(details, R.id.tv_clinicAddress));
        assertEquals("09:00 AM - 01:00 PM", text(details, R.id.tv_dayTiming_1));
        assertEquals("05:00 PM - 09:00 PM", text(details, R.id.tv_nightTiming_3));
        assertEquals(asList("General Medicine", "Dentistry"), texts(details.findViewById(R.id.rv_speciality), R.id.tv_speciality));
        RecyclerView doctors = details.findViewById(R.id.rv_ClinicDoctors);
        assertEquals(asList("Dr.Anita Deshmukh", "Dr.Rahul Kulkarni"), texts(doctors, R.id.tv_DrName));
        assertEquals(asList("500", "400"), texts(doctors, R.id.tv_feesNewVisit));

        // Each link is checked through the intent it starts: a dial action with a tel: number, and
        // view actions for mail and map directions to the clinic's coordinates and name.
        assertEquals("tel:9800000011", started(details, R.id.layout_mobileNo, Intent.ACTION_DIAL));
        // Only the part before '?' is fixed, so whatever follows the address in the mailto data
        // may change without breaking this check.
        assertTrue(started(details, R.id.layout_emailId, Intent.ACTION_VIEW).startsWith("mailto:contact@sunrise.example?"));
        assertEquals("http://maps.google.com/maps?daddr=18.5074,73.8077 (Sunrise Clinic)",
                started(details, R.id.layout_direction, Intent.ACTION_VIEW));

        // Booking from a clinic's doctor row opens the doctor profile with the doctor's id as a
        // string extra.
        row(doctors, 0).findViewById(R.id.btn_DrBookApp).performClick();
        Intent profile = shadowOf(details).getNextStartedActivity();
        assertEquals(FindDoctorProcedure.class.getName(), profile.getComponent().getClassName());
        assertEquals("21", profile.getStringExtra("doctorId"));
    }

    @Test
    public void clinicTimingRowsForThreeAndSevenTimingRows() throws Exception {
        BookAppointment home = home();
        RecyclerView clinics = nearby(home, 7);
        assertEquals(asList("Sunrise Clinic", "Aundh Family Clinic", "CarePlus Hospital"), texts(clinics, R.id.tv_clinicName));

        ClinicDetailsActivity aundh = details(clinics, 1);
        // This clinic has three timing rows, so only session rows 1-3 are visible, both on the
        // clinic and on its doctor's row.
        assertEquals(asList("SAT", "SUN", "MON-SUN"), shownDays(aundh.findViewById(R.id.scrollview_details)));
        View rahul = row(aundh.findViewById(R.id.rv_ClinicDoctors), 0);
        assertEquals(asList("SAT", "SUN", "MON-SUN"), shownDays(rahul));
        assertEquals("10:00 AM - 12:00 PM", ((TextView) rahul.findViewById(R.id.tv_dayTiming_3)).getText().toString());
        // a clinic without an e-mail address offers no e-mail link
        assertEquals(View.GONE, aundh.findViewById(R.id.layout_emailId).getVisibility());

        ClinicDetailsActivity carePlus = details(clinics, 2);
        List<String> week = asList("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN");
        // The third clinic fills all seven session rows, one for each weekday.
        assertEquals(week, shownDays(carePlus.findViewById(R.id.scrollview_details)));
        assertEquals("04:00 PM - 08:00 PM", text(carePlus, R.id.tv_nightTiming_5));
        View anita = row(carePlus.findViewById(R.id.rv_ClinicDoctors), 0);
        assertEquals(week, shownDays(anita));
        assertEquals("04:00 PM - 06:00 PM", ((TextView) anita.findViewById(R.id.tv_nightTiming_3)).getText().toString());

        // Anita's row recycled for Farah (three timing rows, no fees) shows only Farah's
        RecyclerView doctors = carePlus.findViewById(R.id.rv_ClinicDoctors);
        RecyclerView.Adapter adapter = doctors.getAdapter();
        // Binds one holder first to a seven-row, fee-bearing doctor and then to a three-row doctor
        // without fees, so rows 4-7 must be hidden and the fee texts cleared; viewType 0 is passed
        // as the only view type used here.
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(doctors, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 1);
        View farah = recycled.itemView;
        assertEquals("Dr.Farah Sheikh", ((TextView) farah.findViewById(R.id.tv_DrName)).getText().toString());
        assertEquals(asList("SAT", "SUN", "MON-SUN"), shownDays(farah));
        assertEquals("", ((TextView) farah.findViewById(R.id.tv_feesNewVisit)).getText().toString());
        assertEquals("", ((TextView) farah.findViewById(R.id.tv_fessFollowUp)).getText().toString());
    }

    @Test
    public void bookingDoctorProfileWithCallMailAndSocialLinks() throws Exception {
        BookAppointment home = home();
        nearby(home, 5);
        home.findViewById(R.id.btn_DrList).performClick();
        row(home.findViewById(R.id.rv_doctor), 0).findViewById(R.id.btn_bookAppointmnet).performClick();
        FindDoctorProcedure profile = profile(shadowOf(home).getNextStartedActivity());

        assertEquals("Dr. Anita Deshmukh", text(profile, R.id.tv_DrName));
        // The degree line joins the doctor's qualifications and gender with commas.
        assertEquals("MBBS, MD (Medicine), Female", text(profile, R.id.tv_DrDegree));
        RecyclerView clinics = profile.findViewById(R.id.rv_associateClinics);
        assertEquals(asList("Sunrise Clinic", "CarePlus Hospital"), texts(clinics, R.id.tv_clinicName));
        assertEquals(asList("Kothrud", "Baner"), texts(clinics, R.id.tv_clinicArea));

        assertEquals("tel:9811100021", started(profile, R.id.layout_phoneCall, Intent.ACTION_DIAL));
        assertTrue(started(profile, R.id.layout_email, Intent.ACTION_VIEW).startsWith("mailto:anita.deshmukh@example.com?"));
        assertEquals("https://www.facebook.com/dr.anita.deshmukh", started(profile, R.id.layout_facebook, Intent.ACTION_VIEW));
        assertEquals("https://twitter.com/dranitad", started(profile, R.id.layout_twitter, Intent.ACTION_VIEW));

        // a doctor the server no longer knows has no links: the screen says so and opens none
        FindDoctorProcedure unknown = Robolectric.buildActivity(FindDoctorProcedure.class,
                new Intent(app, FindDoctorProcedure.class).putExtra("doctorId", "99")).setup().get();
        // For an unknown id the link click must end in a toast; the two-second idle inside the
        // poll lets delayed tasks run before the toast is checked.
        unknown.findViewById(R.id.layout_twitter).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return "Link Not Available".equals(ShadowToast.getTextOfLatestToast());
        });
        // Null here means the click started no activity.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void bookingASlotTakesItOffTheDay() throws Exception {
        signInSeededPatient();
        FindDoctorProcedure profile = profile(new Intent(app, FindDoctorProcedure.class).putExtra("doctorId", "21"));
        row(profile.findViewById(R.id.rv_associateClinics), 0).findViewById(R.id.btn_details).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("500", ((TextView) popup.findViewById(R.id.tv_newVisit)).getText().toString());
        RecyclerView morning = popup.findViewById(R.id.rv_morningTime), afternoon = popup.findViewById(R.id.rv_AfterNoonTime);
        // Opening the popup loads the current day's slots; idling first lets that answer settle so
        // it cannot overwrite the slots for the picked date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // today's slots load first
        waitUntil(() -> afternoon.getAdapter() != null);

        pickDate(popup, 2030, 6, 18); // a Tuesday: 10 AM - 1 PM and 5 PM - 8 PM, half-hour slots
        assertEquals("18-06-2030", ((TextView) popup.findViewById(R.id.tv_selectDate)).getText().toString());
        // From 10:00 AM to 1:00 PM in 30-minute steps gives six starts, 10:00 through 12:30; the
        // end time itself is not offered.
        assertEquals(asList("10:00 AM", "10:30 AM", "11:00 AM", "11:30 AM", "12:00 PM", "12:30 PM"), texts(morning, R.id.btn_time));
        assertEquals(asList("05:00 PM", "05:30 PM", "06:00 PM", "06:30 PM", "07:00 PM", "07:30 PM"), texts(afternoon, R.id.btn_time));

        row(afternoon, 1).findViewById(R.id.btn_time).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation shows the date as year-month-day, while the date label and the success
        // message use day-month-year.
        assertEquals("Book appointment on 2030-06-18 at 05:30 PM?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String booked = "Appointment booked with Dr. Anita Deshmukh at Sunrise Clinic on 18-06-2030 at 05:30 PM";
        // The confirmation is itself the latest alert until the server answers, so the wait also
        // requires a different alert carrying the success text.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && booked.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        JsonObject appointment = null;
        // Reads the booking back from the server by its visiting date; if no record matches,
        // appointment stays null and the next assertion throws, failing the test.
        for (JsonElement a : server.appointmentsOf("1001")) {
            if (a.getAsJsonObject().get("visitingDate").getAsString().equals("2030-06-18")) appointment = a.getAsJsonObject();
        }
        assertEquals("21", appointment.get("doctorId").getAsString());
        assertEquals("11", appointment.get("clinicId").getAsString());
        assertEquals("05:30 PM", appointment.get("visitingTime").getAsString());

        // Picking the same day again asks the server for slots afresh.
        pickDate(popup, 2030, 6, 18);
        // The booked 05:30 PM start, which was index 1 of the afternoon list, is gone and leaves
        // five, while the morning keeps all six.
        assertEquals(asList("05:00 PM", "06:00 PM", "06:30 PM", "07:00 PM", "07:30 PM"), texts(afternoon, R.id.btn_time));
        assertEquals(6, morning.getAdapter().getItemCount());
    }

    // ---- what the user does ----

    private BookAppointment home() throws Exception {
        // Uses the fixed position that DeviceGeocoder can resolve to an address.
        return home(LAT, LON);
    }

    private BookAppointment home(double lat, double lon) throws Exception {
        signInSeededPatient();
        // Without the granted permission and a last known fix the screen has no position to search
        // from, so both are set before the activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BookAppointment home = Robolectric.setupActivity(BookAppointment.class);
        // The screen counts as ready once the city field has its adapter, meaning the city list
        // has arrived.
        waitUntil(() -> ((AutoCompleteTextView) home.findViewById(R.id.ac_city)).getAdapter() != null);
        return home;
    }

    /** Drags the radius slider to km and waits for the clinics within it. */
    private RecyclerView nearby(BookAppointment home, int km) throws Exception {
        SeekBar bar = home.findViewById(R.id.seekBar);
        // Uses the slider's own listener with start and stop around setProgress, which gives the
        // same event sequence as a finger drag.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(km);
        drag.onStopTrackingTouch(bar);
        RecyclerView clinics = home.findViewById(R.id.rv_clinics);
        // The main looper is idled before each check, so answers posted by the drag are processed
        // before the adapter is looked at.
        waitUntil(() -> clinics.getAdapter() != null);
        return clinics;
    }

    private void search(BookAppointment home, String city, String place) throws Exception {
        AutoCompleteTextView cityField = home.findViewById(R.id.ac_city), placeField = home.findViewById(R.id.ac_location);
        cityField.setText(city);
        // Fires the city field's item-click listener directly, with no parent or row view, after
        // the text has been set.
        cityField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitUntil(() -> {
            ListAdapter places = placeField.getAdapter();
            // Waits until the place list offers the requested place, so the place text is only set
            // once the city's places have loaded.
            for (int i = 0; places != null && i < places.getCount(); i++) if (place.equals(places.getItem(i))) return true;
            return false;
        });
        placeField.setText(place);
        home.findViewById(R.id.btn_search).performClick();
    }

    private ClinicDetailsActivity details(RecyclerView clinics, int position) throws Exception {
        row(clinics, position).findViewById(R.id.layout_details).performClick();
        // The started intent is taken from the activity that hosts the list, then replayed to
        // build the details screen.
        Intent intent = shadowOf((Activity) clinics.getContext()).getNextStartedActivity();
        ClinicDetailsActivity details = Robolectric.buildActivity(ClinicDetailsActivity.class, intent).setup().get();
        // The details scroll view turns visible only when the clinic's data has been filled in,
        // which marks the screen as loaded.
        waitUntil(() -> details.findViewById(R.id.scrollview_details).getVisibility() == View.VISIBLE);
        return details;
    }

    private FindDoctorProcedure profile(Intent intent) throws Exception {
        FindDoctorProcedure profile = Robolectric.buildActivity(FindDoctorProcedure.class, intent).setup().get();
        // The associated-clinics list gets its adapter once the profile answer has arrived.
        waitUntil(() -> ((RecyclerView) profile.findViewById(R.id.rv_associateClinics)).getAdapter() != null);
        return profile;
    }

    /** Picks a date in the popup's date picker and waits for that day's slots. */
    private void pickDate(Dialog popup, int year, int month, int day) throws Exception {
        popup.findViewById(R.id.tv_selectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a June argument of 6 is passed as 5.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView afternoon = popup.findViewById(R.id.rv_AfterNoonTime);
        waitUntil(() -> afternoon.getAdapter() != null);
    }

    /** Clicks the view and returns the data of the activity it starts, after the answer it may wait for. */
    private String started(Activity activity, int id, String action) throws Exception {
        activity.findViewById(id).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // peek leaves the intent in place so the poll can repeat, and getNextStartedActivity
            // below then takes it, so the next call sees only later intents.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }

    // ---- what the user sees ----

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at a large fixed size makes it bind view holders;
        // without layout, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Returns one text for each adapter item, in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The day labels of the session rows shown under root (layout_session_N / tv_day_N). */
    private List<String> shownDays(View root) {
        List<String> days = new ArrayList<>();
        for (int n = 1; n <= 7; n++) {
            // Ids are looked up by name for n = 1..7, and a session row counts only when it is
            // VISIBLE.
            View session = root.findViewById(app.getResources().getIdentifier("layout_session_" + n, "id", app.getPackageName()));
            if (session.getVisibility() == View.VISIBLE) {
                TextView day = session.findViewById(app.getResources().getIdentifier("tv_day_" + n, "id", app.getPackageName()));
                days.add(day.getText().toString());
            }
        }
        return days;
    }
}
