/*
 * Lists billing records, one row per invoice with clinic, date, doctor, degree, amounts and the
 * doctor's picture, and opens a summary dialog when a row is tapped. onBindViewHolder fills the
 * row's text views from the list. The row's click listener reads the total, paid and balance
 * strings back from those views and passes them to popupBillData, which shows them and derives a
 * remaining amount. Picasso fetches the doctor's picture from the picture base URL, and the
 * picture is turned into a circle once it has loaded.
 */
package com.garvalia.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalia.ModelClass.BillingData;
import com.garvalia.R;
import com.garvalia.Util.UrlClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.MyViewHolder>{

    Context context;
    ArrayList<BillingData.BillingInfo>list_billing;
    String base_ulr_pic;

    public BillingAdapter(Context context, ArrayList<BillingData.BillingInfo> list_billing) {
        this.context = context;
        this.list_billing = list_billing;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.billing_list_custom,parent,false);
        MyViewHolder holder=new MyViewHolder(itemView);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.tv_clinicName.setText(list_billing.get(position).getClinicName());
        holder.tv_date.setText(list_billing.get(position).getInvoiceDate());
        holder.tv_DrName.setText(list_billing.get(position).getDoctorName());
        holder.tv_DrDegree.setText(list_billing.get(position).getDegreeName());
        holder.tv_totalAmount.setText(list_billing.get(position).getTotal());
        holder.tv_paid.setText(list_billing.get(position).getPaidAmount());
        holder.tv_balance.setText(list_billing.get(position).getBalane());

        // The record's picture value is appended unchanged to UrlClass.BASE_URL_PIC, so it must be
        // a path relative to that base.
        String pic_url= UrlClass.BASE_URL_PIC+list_billing.get(position).getDocPic();

        Picasso.with(context)
                .load(pic_url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(holder.img_Dr_Pic, new Callback() {
                    @Override
                    public void onSuccess() {

                        // The circular crop runs only after a successful load. It takes the bitmap
                        // back out of the ImageView, which relies on the displayed drawable being
                        // a BitmapDrawable.
                        Bitmap imageBitmap=((BitmapDrawable) holder.img_Dr_Pic.getDrawable()).getBitmap();
                        RoundedBitmapDrawable imageDrawable= RoundedBitmapDrawableFactory.create(context.getResources(),imageBitmap);
                        imageDrawable.setCornerRadius(10.0f);
                        // setCircular overrides the 10-pixel corner radius with half of the
                        // bitmap's shorter side, so the picture is drawn as a circle.
                        imageDrawable.setCircular(true);
                        holder.img_Dr_Pic.setImageDrawable(imageDrawable);
                    }

                    @Override
                    public void onError() {
                        // On failure only a log line is written, and no fallback image is set
                        // here.
                        Log.i("pic","onError");

                    }
                });
        holder.layout_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amounts are taken from the bound text views rather than from the list, so
                // the dialog shows exactly what the row displays.
                String totalAmt=holder.tv_totalAmount.getText().toString().trim();
                String paidAmt=holder.tv_paid.getText().toString().trim();
                String balaneAmt=holder.tv_balance.getText().toString().trim();
                popupBillData(totalAmt,paidAmt,balaneAmt);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list_billing.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_clinicName,tv_date,tv_DrName,tv_DrDegree,tv_totalAmount,tv_paid,tv_balance;
        LinearLayout layout_bill;
        ImageView img_Dr_Pic;


        public MyViewHolder(View itemView) {
            super(itemView);

            tv_clinicName=(TextView)itemView.findViewById(R.id.tv_clinicName);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date);
            tv_DrName=(TextView)itemView.findViewById(R.id.tv_DrName);
            tv_DrDegree=(TextView)itemView.findViewById(R.id.tv_DrDegree);
            tv_totalAmount=(TextView)itemView.findViewById(R.id.tv_totalAmount);
            layout_bill=(LinearLayout)itemView.findViewById(R.id.layout_bill);
            img_Dr_Pic=(ImageView)itemView.findViewById(R.id.img_Dr_Pic);
            tv_paid=(TextView)itemView.findViewById(R.id.tv_paid);
            tv_balance=(TextView)itemView.findViewById(R.id.tv_balance);
        }
    }

    /**
     * Builds and shows a new dialog on every call. The three strings are displayed unchanged, and
     * a fourth field shows balance minus paid, floored at zero.
     */
    public void popupBillData(String totalAmt, String paidAmt, String balaneAmt) {

        final Dialog dialog1 = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.billing_info_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog1.getWindow();
        // Copying the window's current attributes first keeps its other settings, so only width,
        // height and gravity change: full screen width, height fitted to the content, and centred.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog1.getWindow().setAttributes(lp);

        // Because the dialog is cancelable, both the back key and the close image dismiss it.
        dialog1.setCancelable(true);

        TextView tv_totalAmount,tv_paid,tv_balance,tv_totalBalance;
        ImageView img_close;

        img_close=(ImageView)dialog1.findViewById(R.id.img_close);
        tv_totalAmount=(TextView)dialog1.findViewById(R.id.tv_totalAmount);
        tv_paid=(TextView)dialog1.findViewById(R.id.tv_paid);
        tv_balance=(TextView)dialog1.findViewById(R.id.tv_balance);
        tv_totalBalance=(TextView)dialog1.findViewById(R.id.tv_totalBalance);

        tv_totalAmount.setText(totalAmt);
        tv_paid.setText(paidAmt);
        tv_balance.setText(balaneAmt);

        try {
            float paid_f=Float.valueOf(paidAmt);
            Log.i("paid_f","=="+paid_f);

            float balance_f=Float.valueOf(balaneAmt);
            // Example: balance "500" and paid "200" give 300.0, shown as "300.0". Balance "100"
            // and paid "150" give -50.0, which the branch below shows as "0.0".
            float total_balanceAmt=(balance_f-paid_f);

            Log.i("total_balanceAmt","total_balanceAmt="+total_balanceAmt);

            if(total_balanceAmt<0){
                tv_totalBalance.setText(String.valueOf(0.0f));
            }
            else {
                tv_totalBalance.setText(String.valueOf(total_balanceAmt));
            }
        } catch (NumberFormatException e) {
            // an empty or non-numeric amount from the server: no balance is computed, the field stays empty
        }


        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

            }
        });

        // The dialog is shown only after its views are filled and its listener is set, so its
        // first frame already holds the amounts.
        dialog1.show();

    }
}
