/*
 * Shows a non-cancelable dialog with one event's reservation details, taken from a
 * ReserveInfoItem, and submits a reservation for a chosen ticket count. onCreate binds the views
 * and calls txtInit, which fills the labels and sets upMax, the ceiling the up button enforces;
 * the down button keeps the count at 1 or more. The reserve button copies the count into reqNum
 * and runs ReserveRequest. That task POSTs the event code, phone and count, then reads the JSON
 * "result" field on the main thread to either confirm and dismiss or show a failure toast.
 */
package com.zalrarex.angelclub.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReserveInfoDialog extends Dialog{

    private Context mContext;

    ServerAddress sa;
    private final String RESERVE_REQUEST = ServerAddress.RESERVE_REQUEST;

    LinearLayout up, down, close;
    TextView count;
    Button btn;

    ReserveInfoItem rItem;

    String code, phone, reqNum;
    /**
     * Written by ReserveRequest.doInBackground and read in onPostExecute, which AsyncTask runs
     * only after the background step returns.
     */
    String result_txt;

    TextView title, loc, name, group, reserve_up_max, reserve_min_tv,
            reserve_info_nco, reserve_total_max;

    /**
     * Starting ceiling only; txtInit replaces it during onCreate, before any button listener is
     * attached.
     */
    int upMax = 4;

    public ReserveInfoDialog(@NonNull Context context, ReserveInfoItem ri) {
        super(context);
        mContext = context;
        rItem = ri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_info);
        setCancelable(false);

        up = (LinearLayout) findViewById(R.id.reserve_up);
        down = (LinearLayout) findViewById(R.id.reserve_down);
        count = (TextView) findViewById(R.id.reserve_count);
        btn = (Button) findViewById(R.id.reserve_btn);
        close = (LinearLayout) findViewById(R.id.reserve_close);

        phone = rItem.getmPhone();
        code = rItem.geteCode();

        txtInit();

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count lives only as the TextView's text, so each click re-parses it; c >
                // upMax-1 means c >= upMax, so with upMax 4 a count of 3 becomes 4 and a count of
                // 4 shows the limit toast.
                int c = Integer.parseInt(count.getText().toString());
                if (c > upMax-1){
                    Toast.makeText(mContext, "최대 "+upMax+"장까지 가능합니다.",Toast.LENGTH_SHORT).show();
                }else{
                    c++;
                    count.setText(c+"");
                }
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = Integer.parseInt(count.getText().toString());
                // Floor of 1: a count of 2 drops to 1, and a count of 1 stays and shows the
                // minimum toast.
                if (c < 2){
                    Toast.makeText(mContext, "최소 1장부터 가능합니다.",Toast.LENGTH_SHORT).show();
                }else{
                    c--;
                    count.setText(c+"");
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured on the main thread so the background task reads a fixed string instead
                // of touching the view.
                reqNum = count.getText().toString();
                new ReserveRequest().execute(RESERVE_REQUEST);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void txtInit(){
        title = (TextView) findViewById(R.id.reserve_info_title);
        loc = (TextView) findViewById(R.id.reserve_info_loc);
        name = (TextView) findViewById(R.id.reserve_info_name);
        group = (TextView) findViewById(R.id.reserve_info_group);
        reserve_up_max = (TextView) findViewById(R.id.reserve_up_max);
        reserve_min_tv = (TextView) findViewById(R.id.reserve_min_tv);
        reserve_info_nco = (TextView) findViewById(R.id.reserve_info_nco);
        reserve_total_max = (TextView) findViewById(R.id.reserve_total_max);

        name.setText(rItem.getmName());
        loc.setText(rItem.geteLoc());

        // Keep only the part of the title after "vs"
        String str = rItem.geteTitle();
        try{
            // "A vs B" shows "B"; a title without "vs" splits into one element, index 1 throws,
            // and the catch leaves the full title.
            str = str.split("vs")[1].trim();
        }catch (Exception e){
            e.printStackTrace();
        }
        title.setText(str);

        // A non-numeric tMax throws NumberFormatException here, which onCreate does not catch.
        upMax = Integer.parseInt(rItem.gettMax());

        // Only an exact match to this group label takes the branch with the season-remaining line;
        // any other group falls to the else branch.
        if (rItem.getmGroup().equals("엔씨오")){
            group.setText("엔씨오");
            reserve_info_nco.setVisibility(View.VISIBLE);
            reserve_info_nco.setText("(시즌잔여 : "+rItem.getNco()+"매)");

            // In this branch upMax ends as the smallest of tMax, nMax and nco: with tMax 4, nMax 3
            // and nco 2 it goes 4, then 3, then 2.
            if (Integer.parseInt(rItem.gettMax()) > Integer.parseInt(rItem.getnMax())){
                upMax = Integer.parseInt(rItem.getnMax());
            }
            if (Integer.parseInt(rItem.getNco()) < upMax){
                upMax = Integer.parseInt(rItem.getNco());
            }

            reserve_total_max.setText(rItem.getnMax());

            reserve_up_max.setText("/" + rItem.getnMax());

            // The shown minimum is the group maximum minus tMax, e.g. nMax 6 and tMax 4 show 2.
            int min =Integer.parseInt(rItem.getnMax())
                    - Integer.parseInt(rItem.gettMax());
            reserve_min_tv.setText(min+"");
        }else{
            group.setText("엔젤");
            reserve_info_nco.setVisibility(View.GONE);

            // In this branch upMax stays at tMax; aMax only feeds the labels.
            reserve_total_max.setText(rItem.getaMax());

            reserve_up_max.setText("/" + rItem.getaMax());

            int min =Integer.parseInt(rItem.getaMax())
                    - Integer.parseInt(rItem.gettMax());
            reserve_min_tv.setText(min+"");
        }
    }

    private class ReserveRequest extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... strings) {
            String adr = strings[0];
            try{
                Log.e("예약 화면",adr);
                Log.e("예약 화면",code);
                Log.e("예약 화면",phone);
                Log.e("예약 화면",reqNum);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("e_code", code));
                nameValuePairs.add(new BasicNameValuePair("my_phone", phone));
                nameValuePairs.add(new BasicNameValuePair("req_num", reqNum));

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(adr);

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

                HttpResponse response = client.execute(post);

                HttpEntity entity = response.getEntity();

                result_txt = EntityUtils.toString(entity);

                Log.e("관전 예약", result_txt);


                // true means only that the request completed and its body was read; the server's
                // verdict is checked in onPostExecute, and any exception returns false.
                return true;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean){
                try{
                    // A failed request, a "result" other than "true", and a body that is not JSON
                    // or lacks "result" all end in the same failure toast; only success dismisses.
                    JSONObject root = new JSONObject(result_txt);
                    if (root.getString("result").equals("true")){
                        Toast.makeText(mContext, "예약이 되었습니다.", Toast.LENGTH_LONG).show();
                        dismiss();
                    }else{
                        Toast.makeText(mContext, "예약이 실패 되었습니다.", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mContext, "예약이 실패 되었습니다.", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(mContext, "예약이 실패 되었습니다.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
