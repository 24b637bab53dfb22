/*
 * Builds the navigation drawer that screens extending this activity share. The drawer has three
 * groups: Home, My Health and My Account. A click either moves the screen's ViewPager to a fixed
 * tab, fetches bills or notifications over Retrofit and shows them in a list dialog, or logs the
 * user out. setUpDrawer fills the fields that every later handler relies on. The two fetch methods
 * share one progressDialog field, which is shown before the request and dismissed in its callback.
 */
package com.garvalia.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.Adapter.BillingAdapter;
import com.garvalia.Adapter.ExpandableListAdapter;
import com.garvalia.Adapter.NotificationListAdapter;
import com.garvalia.ModelClass.BillingData;
import com.garvalia.ModelClass.NotificationListResponse;
import com.garvalia.R;
import com.garvalia.Util.ApiClient;
import com.garvalia.Util.ApiInterface;
import com.garvalia.Util.CheckInternetConn;
import com.garvalia.Util.UserSessionManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The navigation drawer. A screen calls setUpDrawer(...) after setContentView with its own views.
 */
public class BaseActivity extends AppCompatActivity
        implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    // one icon per drawer group, read by ExpandableListAdapter
    public static int[] icon = {R.drawable.nav_home, R.drawable.nav_health, R.drawable.nav_account};

    /**
     * Name of the preferences file. onChildClick reads "patientId" and "uId" from it, and
     * FindDrPopupTimeAdapter declares the same name.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA";

    /**
     * These are used as ViewPager page positions in selectTab, so each value has to be the index
     * of the matching page in the subclass's pager.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MY_DOCTORS = 1;
    public static final int TAB_MEDICAL_RECORDS = 2;
    public static final int TAB_PROFILE = 3;

    /**
     * These stay null until setUpDrawer runs. selectTab, closeDrawer and onBackPressed check
     * drawerLayout and viewPager for null, so before setup they do nothing or fall back to the
     * default behaviour.
     */
    DrawerLayout drawerLayout;
    ExpandableListView expandableListView;
    ViewPager viewPager;
    ExpandableListAdapter expandableListAdapter;
    /**
     * The order of listDataHeader gives the group positions (0 Home, 1 My Health, 2 My Account).
     * listDataChild is keyed by that header text.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    SharedPreferences pref_userData;
    /**
     * Both getBillingInfo and getNotificationList assign this field, and their callbacks dismiss
     * whatever it refers to at that moment.
     */
    ProgressDialog progressDialog;

    /**
     * Builds the header and child lists, hands them to ExpandableListAdapter, and registers this
     * activity for group and child clicks. The toolbar may be null, in which case no navigation
     * icon is set. The pager may also be null, in which case tab clicks only close the drawer.
     */
    protected void setUpDrawer(DrawerLayout drawer, ExpandableListView listView, Toolbar toolbar, ViewPager pager) {
        drawerLayout = drawer;
        expandableListView = listView;
        viewPager = pager;

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add("Home");
        listDataHeader.add("My Health");
        listDataHeader.add("My Account");

        // Home has no children, so its group cannot expand, and onGroupClick handles position 0 by
        // itself.
        List<String> home = new ArrayList<>();

        List<String> myHealth = new ArrayList<>();
        myHealth.add("My Doctors");
        myHealth.add("Medical Records");

        List<String> myAccount = new ArrayList<>();
        myAccount.add("Profile");
        myAccount.add("Billing");
        myAccount.add("Notifications");
        myAccount.add("Logout");

        // Keys are taken through listDataHeader.get(i), so renaming a header keeps the map in
        // step. Two equal header texts would overwrite each other's child list.
        listDataChild.put(listDataHeader.get(0), home);
        listDataChild.put(listDataHeader.get(1), myHealth);
        listDataChild.put(listDataHeader.get(2), myAccount);

        expandableListAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);

        if (toolbar != null) {
            toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    /**
     * Returning true for Home consumes the click, so the list does not try to expand it. Returning
     * false for the other groups lets ExpandableListView expand or collapse them as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == 0) {
            selectTab(TAB_HOME);
            return true;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is found by header text and then by position. For example, group 2 with child
        // 1 gives "Billing".
        String childText = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
        Log.i("drawer", "child=" + childText);

        pref_userData = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The switch matches the displayed text, so each case label must equal the string added in
        // setUpDrawer. Text that matches no case does nothing, yet the click is still consumed by
        // the return below.
        switch (childText) {
            case "My Doctors":
                selectTab(TAB_MY_DOCTORS);
                break;
            case "Medical Records":
                selectTab(TAB_MEDICAL_RECORDS);
                break;
            case "Profile":
                selectTab(TAB_PROFILE);
                break;
            case "Billing":
                closeDrawer();
                if (CheckInternetConn.hasConnection(this)) {
                    // If no "patientId" was stored, getString returns null and null is passed to
                    // the billing request. The same holds for "uId" below.
                    getBillingInfo(pref_userData.getString("patientId", null));
                } else {
                    CheckInternetConn.showNetDisabledAlertToUser(this);
                }
                break;
            case "Notifications":
                closeDrawer();
                if (CheckInternetConn.hasConnection(this)) {
                    getNotificationList(pref_userData.getString("uId", null));
                } else {
                    CheckInternetConn.showNetDisabledAlertToUser(this);
                }
                break;
            case "Logout":
                closeDrawer();
                // finish() runs right after logoutUser(), so this screen is closed whatever else
                // the logout does.
                new UserSessionManager(this).logoutUser();
                finish();
                break;
        }
        return true;
    }

    /**
     * Used for the Home group and for the My Doctors, Medical Records and Profile children.
     */
    public void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        closeDrawer();
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then enqueues the request. ApiClient
     * delivers the callbacks on the main thread, which is why they can dismiss dialogs and show
     * toasts directly.
     */
    public void getBillingInfo(String patientId) {
        progressDialog = ProgressDialog.show(this, "Please Wait...", "", true);
        Call<BillingData> billingDataCall = ApiClient.getClient().create(ApiInterface.class).getBillingInfo(patientId);
        billingDataCall.enqueue(new Callback<BillingData>() {
            @Override
            public void onResponse(Call<BillingData> call, Response<BillingData> response) {
                Log.i("url", "responseBilling==" + call.request());
                // The dialog is dismissed first on every path, so none of the outcomes below
                // leaves it on screen.
                progressDialog.dismiss();
                // There are three outcomes. A non-empty list opens the list dialog. A null or
                // empty list shows "Bills not available." An HTTP error or a missing body shows
                // the generic server message.
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<BillingData.BillingInfo> list_billing = response.body().getList_billinInfo();
                    if (list_billing != null && !list_billing.isEmpty()) {
                        showListDialog("Billing", new BillingAdapter(BaseActivity.this, list_billing));
                    } else {
                        Toast.makeText(BaseActivity.this, "Bills not available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BaseActivity.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BillingData> call, Throwable t) {
                progressDialog.dismiss();
                // Only a socket timeout gets its own message. Every other failure gets the generic
                // one.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BaseActivity.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseActivity.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Follows the same flow as getBillingInfo, but sends the user's uId and shows
     * NotificationListAdapter rows.
     */
    public void getNotificationList(String uId) {
        progressDialog = ProgressDialog.show(this, "Please Wait...", "", true);
        Call<NotificationListResponse> notificationCall = ApiClient.getClient().create(ApiInterface.class).getNotificationListData(uId);
        notificationCall.enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                Log.i("url", "responseNotification==" + call.request());
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<NotificationListResponse.Notification> list_noti = response.body().getList_noti();
                    if (list_noti != null && !list_noti.isEmpty()) {
                        showListDialog("Notifications", new NotificationListAdapter(BaseActivity.this, list_noti));
                    } else {
                        Toast.makeText(BaseActivity.this, "Notifications not available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BaseActivity.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BaseActivity.this, "Server Connection Timeout", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BaseActivity.this, "No Response From Server", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows any RecyclerView adapter in a dismissable dialog. The dialog_list layout must contain
     * tv_dialogTitle, rv_dialogList and btn_dialogClose, otherwise findViewById returns null and
     * the setters below throw.
     */
    public void showListDialog(String title, RecyclerView.Adapter adapter) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.setCancelable(true);

        // The window's current attributes are copied so that only the size changes. The width is
        // set to full screen width and the height wraps the list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView tv_dialogTitle = (TextView) dialog.findViewById(R.id.tv_dialogTitle);
        RecyclerView rv_dialogList = (RecyclerView) dialog.findViewById(R.id.rv_dialogList);
        Button btn_dialogClose = (Button) dialog.findViewById(R.id.btn_dialogClose);

        tv_dialogTitle.setText(title);
        rv_dialogList.setLayoutManager(new LinearLayoutManager(this));
        rv_dialogList.setItemAnimator(new DefaultItemAnimator());
        rv_dialogList.setAdapter(adapter);

        btn_dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * When the drawer is open, Back only closes it. When it is closed, or no drawer was set up,
     * Back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
