package com.garvalia;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvalia.Activity.BookAppointment;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/** The seeded patient, signed in; the home screen, its tabs, its drawer and the rows of its lists, as the user reaches them. */
public abstract class AccountScreens extends AppTestBase {

    protected BookAppointment home;

    @Before
    public void signIn() {
        signInSeededPatient();
    }

    /** Opens the signed-in patient's home screen (location allowed, none known yet). */
    protected void openHome() {
        // Only the fine permission is granted, so onCreate skips the permission request and goes
        // straight to getCurrentLocation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.setupActivity(BookAppointment.class);
    }

    /** Opens the home screen and selects that tab; returns the tab's view. */
    protected View openTab(int tab) {
        openHome();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Lets the pager commit its fragment transaction, so the tab's fragment and view exist.
        shadowOf(Looper.getMainLooper()).idle();
        // This is the tag FragmentPagerAdapter gives its pages, with the item id equal to the
        // position. A tab whose fragment was never created gives null here.
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_home + ":" + tab);
        return shown.getView();
    }

    /** Opens the drawer's group and clicks its child. */
    protected void drawerItem(int group, int child) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableList);
        list.expandGroup(group);
        // Clicks use flat positions. With only this group expanded, child 0 of group 1 is at flat
        // position 2: two group headers come before it.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** The list's row at that position, laid out as on the screen. */
    protected static View row(RecyclerView list, int position) {
        // Forces a 1000x2000 layout so rows get bound. A row outside that area has no view holder,
        // and this returns null for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A small picture: a 1x1 PNG. */
    protected static byte[] png() {
        return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
