/*
 * Non-cancelable dialog listing the reservation history for one phone number. onCreate binds the
 * list and close button, then starts ResultData. That task GETs the history URL with the phone
 * appended and keeps the body in result_txt. On the main thread it turns each entry of the JSON
 * "data" array into a ReserveResultItem for a new ReserveResultAdapter. The list is filled only by
 * that one request.
 */
package com.zalrarex.angelclub.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveResultDialog extends Dialog{

    private Context mContext;

    String phone;
    LinearLayout close;

    ReserveResultAdapter mAdapter;
    ArrayList<ReserveResultItem> mItem;

    ServerAddress sa;
    private final String RESERVE_HISTORY = ServerAddress.RESERVE_HISTORY;

    String result_txt;
    ListView mList;

    public ReserveResultDialog(@NonNull Context context, String p) {
        super(context);
        mContext = context;
        phone = p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_result);
        setCancelable(false);

        close = (LinearLayout) findViewById(R.id.reserve_close);
        mList = (ListView) findViewById(R.id.reserve_list);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Started last so mList is already bound when onPostExecute sets the adapter.
        new ResultData().execute(RESERVE_HISTORY);
    }

    private class ResultData extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... strings) {
            String url = strings[0];
            try{

                // Convert an international +82 number to the domestic form
                if(phone.startsWith("+82")){
                    // The rewritten number is stored back into the phone field, so the field keeps
                    // the converted form.
                    phone = phone.replace("+82", "0");
                }
                HttpClient client = new DefaultHttpClient();
                // The phone is concatenated straight onto RESERVE_HISTORY, so that URL must end
                // where the number completes it.
                HttpGet get = new HttpGet(url+phone);

                HttpEntity entity = client.execute(get).getEntity();

                result_txt = EntityUtils.toString(entity);


                return true;
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On a failed request nothing happens and the list gets no adapter, so it stays empty.
            if (aBoolean){
                // A fresh list each run; if "result" is not "true", the adapter is still set, with
                // no rows.
                mItem = new ArrayList<ReserveResultItem>();

                Log.e("결과화면", result_txt);
                try {
                    JSONObject root = new JSONObject(result_txt);
                    String rs = root.getString("result");
                    if (rs.equals("true")) {
                        JSONArray data = root.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            ReserveResultItem item = new ReserveResultItem();
                            JSONObject object = data.optJSONObject(i);
                            // getString throws JSONException for a missing key, which abandons the
                            // remaining entries; rows added before the bad entry are kept and
                            // still shown.
                            String eCode = object.getString("e_code");
                            String eTitle = object.getString("e_title");
                            String eStart = object.getString("e_start");
                            String tStatus = object.getString("t_status");
                            String reqNum = object.getString("req_num");

                            item.setTitle(eTitle);
                            // e_start becomes regdt, the date the adapter compares with today.
                            item.setRegdt(eStart);
                            item.seteCode(eCode);
                            item.setState(tStatus);
                            item.setTicketCount(reqNum);
                            mItem.add(item);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                Log.e("결과화면", mItem.size()+"");
                mAdapter = new ReserveResultAdapter(mContext, mItem);
                mList.setAdapter(mAdapter);
            }
        }
    }
}
