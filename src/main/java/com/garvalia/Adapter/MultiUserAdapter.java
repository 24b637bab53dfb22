/*
 * Lists the accounts tied to one registration and, when one is tapped, makes it the active user.
 * The session gets the full name, the user's profile fields go into the "MyPrefs_USER_DATA"
 * preferences, and the app moves to BookAppointment and closes this screen. The constructor opens
 * the preferences and their editor once, and every row's click shares them.
 */
package com.garvalia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.Activity.BookAppointment;
import com.garvalia.Activity.RegisteredUserList;
import com.garvalia.ModelClass.RegisterResponse;
import com.garvalia.R;
import com.garvalia.Util.UserSessionManager;

import java.util.ArrayList;

public class MultiUserAdapter extends RecyclerView.Adapter<MultiUserAdapter.MyViewHolder> {

    Context context;
    ArrayList<RegisterResponse.MultipleUser> list_multiUser;
    UserSessionManager sessionManager;
    SharedPreferences pref_userData;
    SharedPreferences.Editor editor_userData;
    /**
     * Public so other classes can open the same preferences file by name.
     */
    public static final String MyPREFERENCES = "MyPrefs_USER_DATA" ;
    /**
     * Taking RegisteredUserList rather than any Context guarantees that the later cast to Activity
     * for finish() succeeds.
     */
    public MultiUserAdapter(RegisteredUserList context, ArrayList<RegisterResponse.MultipleUser> list_multiUser) {
        this.context = context;
        this.list_multiUser = list_multiUser;
        sessionManager = new UserSessionManager(context);
        pref_userData = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor_userData = pref_userData.edit();
    }

    @NonNull
    @Override
    public MultiUserAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiuser_custom
                , parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiUserAdapter.MyViewHolder holder, final int position) {

        // Rows show "Name: " with first and last name joined by a space, and "KIN: " with the
        // user's pCode.
        holder.tv_UserName.setText("Name: "+list_multiUser.get(position).getFirstName() + " " + list_multiUser.get(position).getLastName());
        holder.tv_KIN.setText("KIN: " + list_multiUser.get(position).getpCode());

        holder.ll_Multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("TAG", "onClick: USER ID =  "+list_multiUser.get(position).getuId());
                String name = list_multiUser.get(position).getFirstName() + " " + list_multiUser.get(position).getLastName();
                // The same joined name goes into the session and, below, under the "name" key.
                sessionManager.createUserLoginSession(name);

                editor_userData.putString("uId", list_multiUser.get(position).getuId());
                editor_userData.putString("firstName", list_multiUser.get(position).getFirstName());
                editor_userData.putString("lastName", list_multiUser.get(position).getLastName());
                editor_userData.putString("name", name);
                editor_userData.putString("age", list_multiUser.get(position).getAge());
                editor_userData.putString("pic_url", list_multiUser.get(position).getpPhoto());
                editor_userData.putString("cityName", list_multiUser.get(position).getCityName());
                editor_userData.putString("patientId", list_multiUser.get(position).getPatientId());
                editor_userData.putString("mobile", list_multiUser.get(position).getMobile());
                editor_userData.putString("pCode", list_multiUser.get(position).getpCode());
                // commit() writes synchronously, so every key above is saved before
                // BookAppointment starts; each key overwrites the value left by any user chosen
                // earlier.
                editor_userData.commit();

                // After starting BookAppointment, finish() removes the user list from the back
                // stack, so going back from there does not return to it.
                Intent i = new Intent(context, BookAppointment.class);
                context.startActivity(i);
                ((Activity)context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list_multiUser.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_UserName,tv_KIN;
        LinearLayout ll_Multi;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_UserName = (TextView) itemView.findViewById(R.id.txt_userName);
            tv_KIN = (TextView) itemView.findViewById(R.id.txt_userKIN);
            ll_Multi = (LinearLayout) itemView.findViewById(R.id.ll_multi);
        }
    }
}
