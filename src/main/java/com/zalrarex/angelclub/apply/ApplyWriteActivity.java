/*
 * Collects an application form (name, phone, email, two time choices, company and inquiry), checks
 * the required fields, asks for confirmation and posts the form to the server. onCreate wires the
 * toolbar buttons and the spinner listeners. The spinners store the chosen times in fields, and
 * the submit button copies the text boxes into the str_ fields before validating them. Confirming
 * starts ApplicationAsync, which reads those same fields on a background thread, sends them as a
 * form POST and keeps the reply in result_txt for onPostExecute. A reply of "0" keeps the screen
 * open for another try; any other reply closes it.
 */
package com.zalrarex.angelclub.apply;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ApplyWriteActivity extends AppCompatActivity {
    EditText company;
    ProgressDialog dialog;
    EditText email;
    EditText inquire;
    EditText name;
    /**
     * Raw response body, written in doInBackground and read in onPostExecute; it is only read
     * after a request finished without an exception.
     */
    String result_txt;
    ServerAddress sa;
    Spinner sp1;
    int sp1_pos;
    Spinner sp2;
    int sp2_pos;
    /**
     * Snapshot of the form taken on each submit click, so the background task reads plain strings
     * and never the views.
     */
    String str_company;
    String str_email;
    String str_first;
    String str_inquire;
    String str_name;
    String str_second;
    String str_tel;
    /**
     * Combined time range built from the two spinner choices and sent as ap_time.
     */
    String str_time;
    Toolbar tb;
    Button tb_bt1;
    Button tb_bt2;
    TextView tb_title;
    EditText tel;
    /**
     * The request URL is MAINADDRESS, passed to execute, with APLLICATION appended in
     * doInBackground.
     */
    private String MAINADDRESS = ServerAddress.MAIN_ADDRESS;
    private String APLLICATION = "/application.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_write);
        // One progress dialog is created here and reused for every request; touches outside it do
        // not close it while a request is running.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);
        tb_bt1 = (Button) tb.findViewById(R.id.toolbar2_bt_1);
        tb_bt2 = (Button) tb.findViewById(R.id.toolbar2_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar2_text);
        // The left toolbar button only closes the screen; the right button submits.
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back));
        tb_bt2.setText("신청");
        tb_title.setText("신청서 작성");
        name = (EditText) findViewById(R.id.ed_apply_name);
        tel = (EditText) findViewById(R.id.ed_apply_tel);
        email = (EditText) findViewById(R.id.ed_apply_email);
        company = (EditText) findViewById(R.id.ed_apply_company);
        inquire = (EditText) findViewById(R.id.ed_apply_inquire);
        sp1 = (Spinner) findViewById(R.id.sp_first);
        sp2 = (Spinner) findViewById(R.id.sp_second);
        // Each selection overwrites str_first, which the submit check compares to the placeholder
        // item "선택", so that item must stay the placeholder for the check to catch an unset time.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_first = parent.getSelectedItem().toString();
                sp1_pos = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_second = parent.getSelectedItem().toString();
                sp2_pos = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read again on every click, so edits made after a failed check are
                // picked up.
                str_name = name.getText().toString();
                str_tel = tel.getText().toString();
                str_email = email.getText().toString();
                str_company = company.getText().toString();
                str_inquire = inquire.getText().toString();
                // For example, a first choice of "9" and a second choice of "18" give "9 ~ 18시".
                str_time = str_first + " ~ " + str_second + "시";
                // Checks run in order (name, phone, email, first time, second time, company); the
                // first one that fails shows its toast and nothing is sent. The inquiry text is
                // optional.
                if (str_name.equals("") || str_name.equals(null)) {
                    Toast.makeText(getApplicationContext(), "이름을 입력하여주세요.", Toast.LENGTH_SHORT).show();
                } else if (str_tel.equals("") || str_tel.equals(null)) {
                    Toast.makeText(getApplicationContext(), "연락처를 입력하여주세요.", Toast.LENGTH_SHORT).show();
                } else if (str_email.equals("") || str_email.equals(null)) {
                    Toast.makeText(getApplicationContext(), "이미일을 입력하여주세요.", Toast.LENGTH_SHORT).show();
                } else if (str_first.equals("선택")) {
                    Toast.makeText(getApplicationContext(), "첫번째 시간을 입력하여주세요.", Toast.LENGTH_SHORT).show();
                } else if (str_second.equals("선택")) {
                    Toast.makeText(getApplicationContext(), "두번째 시간을 입력하여주세요.", Toast.LENGTH_SHORT).show();
                } else if (str_company.equals("") || str_company.equals(null)) {
                    Toast.makeText(getApplicationContext(), "업체명을 입력하여주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only after this confirmation; the negative button just
                    // dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApplyWriteActivity.this);
                    builder.setTitle("신청서 작성").setMessage("작성하신 정보로 신청하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("Apply", "신청완료\n" + str_name + "\n" + str_tel + "\n" + str_email + "\n" + str_company + "\n" + str_inquire + "\n" + str_first + " - " + str_second);
                            // Each confirmation starts a new task, with the base address as its
                            // only parameter.
                            new ApplicationAsync().execute(MAINADDRESS);
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Returns true only when the POST and the reading of the body both succeed; a rejection by the
     * server is signalled by the body "0" instead.
     */
    private class ApplicationAsync extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Not cancelable, so the back button cannot hide the progress dialog while the request
            // runs.
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String url = strings[0];
            try {
                // Parameter keys are the form field names the PHP endpoint receives.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("ap_name", str_name));
                nameValuePairs.add(new BasicNameValuePair("ap_tel", str_tel));
                nameValuePairs.add(new BasicNameValuePair("ap_email", str_email));
                nameValuePairs.add(new BasicNameValuePair("ap_time", str_time));
                nameValuePairs.add(new BasicNameValuePair("ap_comnm", str_company));
                nameValuePairs.add(new BasicNameValuePair("ap_inquire", str_inquire));
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url + APLLICATION);
                // UTF-8 encoding keeps non-ASCII input, such as Korean text, intact in the form
                // body.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("result_txt", result_txt);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (isSuccess) {
                Log.e("GuideDataJSON", result_txt);
                // Exact comparison: only a body of exactly "0" counts as failure, and every other
                // body counts as success.
                if (result_txt.equals("0")) {
                    Toast.makeText(getApplicationContext(), "작성에 실패하였습니다. 다시한번 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "작성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                    // On success the screen closes and control returns to the previous activity.
                    finish();
                }
                // The progress dialog is dismissed on both the success and the failure path, so it
                // never stays on screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            // Reached only when doInBackground returned false, so result_txt is not used here.
            Log.e("GuideDataJSON", "Error");
            Toast.makeText(getApplicationContext(), "작성에 실패하였습니다. 다시한번 시도해주세요.", Toast.LENGTH_SHORT).show();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
