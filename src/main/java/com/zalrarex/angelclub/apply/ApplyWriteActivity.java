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

/**
 * Application form screen: collects contact details and a time range, confirms, then posts them to
 * the server.
 */
public class ApplyWriteActivity extends AppCompatActivity {
    EditText company;
    ProgressDialog dialog;
    EditText email;
    EditText inquire;
    EditText name;
    String result_txt;
    ServerAddress sa;
    Spinner sp1;
    int sp1_pos;
    Spinner sp2;
    int sp2_pos;
    String str_company;
    String str_email;
    String str_first;
    String str_inquire;
    String str_name;
    String str_second;
    String str_tel;
    String str_time;
    Toolbar tb;
    Button tb_bt1;
    Button tb_bt2;
    TextView tb_title;
    EditText tel;
    private String MAINADDRESS;
    private String APLLICATION;

    /**
     * Sets the base address and script path that are joined when posting.
     */
    public ApplyWriteActivity() {
        ServerAddress serverAddress = this.sa;
        this.MAINADDRESS = ServerAddress.MAIN_ADDRESS;
        this.APLLICATION = "/application.php";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_write);
        this.dialog = new ProgressDialog(this);
        // A touch outside must not close the progress dialog. onPreExecute also makes it
        // non-cancelable, so it only closes in onPostExecute.
        this.dialog.setCanceledOnTouchOutside(false);
        this.tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(this.tb);
        this.tb_bt1 = (Button) this.tb.findViewById(R.id.toolbar2_bt_1);
        this.tb_bt2 = (Button) this.tb.findViewById(R.id.toolbar2_bt_2);
        this.tb_title = (TextView) this.tb.findViewById(R.id.toolbar2_text);
        this.tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back));
        this.tb_bt2.setText("신청");
        this.tb_title.setText("신청서 작성");
        this.name = (EditText) findViewById(R.id.ed_apply_name);
        this.tel = (EditText) findViewById(R.id.ed_apply_tel);
        this.email = (EditText) findViewById(R.id.ed_apply_email);
        this.company = (EditText) findViewById(R.id.ed_apply_company);
        this.inquire = (EditText) findViewById(R.id.ed_apply_inquire);
        this.sp1 = (Spinner) findViewById(R.id.sp_first);
        this.sp2 = (Spinner) findViewById(R.id.sp_second);
        this.sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the label is validated and posted. The position is kept alongside it.
                ApplyWriteActivity.this.str_first = parent.getSelectedItem().toString();
                ApplyWriteActivity.this.sp1_pos = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ApplyWriteActivity.this.str_second = parent.getSelectedItem().toString();
                ApplyWriteActivity.this.sp2_pos = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Back closes the screen without sending, and the typed input is lost.
        this.tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplyWriteActivity.this.finish();
            }
        });
        this.tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field values are captured at tap time, and the background task posts exactly
                // these.
                ApplyWriteActivity.this.str_name = ApplyWriteActivity.this.name.getText().toString();
                ApplyWriteActivity.this.str_tel = ApplyWriteActivity.this.tel.getText().toString();
                ApplyWriteActivity.this.str_email = ApplyWriteActivity.this.email.getText().toString();
                ApplyWriteActivity.this.str_company = ApplyWriteActivity.this.company.getText().toString();
                ApplyWriteActivity.this.str_inquire = ApplyWriteActivity.this.inquire.getText().toString();
                // Joins the two spinner labels into one time range, so items "10" and "12" give
                // "10 ~ 12시". This is the only time value posted.
                ApplyWriteActivity.this.str_time = ApplyWriteActivity.this.str_first + " ~ " + ApplyWriteActivity.this.str_second + "시";
                // Checks run in this order: name, tel, email, first time, second time, company.
                // Only the first missing field is reported. The inquiry text is optional and never
                // checked.
                if (ApplyWriteActivity.this.str_name.equals("") || ApplyWriteActivity.this.str_name.equals(null)) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "이름을 입력하여주세요.", 0).show();
                } else if (ApplyWriteActivity.this.str_tel.equals("") || ApplyWriteActivity.this.str_tel.equals(null)) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "연락처를 입력하여주세요.", 0).show();
                } else if (ApplyWriteActivity.this.str_email.equals("") || ApplyWriteActivity.this.str_email.equals(null)) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "이미일을 입력하여주세요.", 0).show();
                } else if (ApplyWriteActivity.this.str_first.equals("선택")) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "첫번째 시간을 입력하여주세요.", 0).show();
                } else if (ApplyWriteActivity.this.str_second.equals("선택")) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "두번째 시간을 입력하여주세요.", 0).show();
                } else if (ApplyWriteActivity.this.str_company.equals("") || ApplyWriteActivity.this.str_company.equals(null)) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "업체명을 입력하여주세요.", 0).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApplyWriteActivity.this);
                    builder.setTitle("신청서 작성").setMessage("작성하신 정보로 신청하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("Apply", "신청완료\n" + ApplyWriteActivity.this.str_name + "\n" + ApplyWriteActivity.this.str_tel + "\n" + ApplyWriteActivity.this.str_email + "\n" + ApplyWriteActivity.this.str_company + "\n" + ApplyWriteActivity.this.str_inquire + "\n" + ApplyWriteActivity.this.str_first + " - " + ApplyWriteActivity.this.str_second);
                            // Passes the base address; doInBackground appends the script path to
                            // it.
                            new ApplicationAsync().execute(ApplyWriteActivity.this.MAINADDRESS);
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
     * Posts the form off the UI thread and reports the outcome through toasts.
     */
    private class ApplicationAsync extends AsyncTask<String, Void, Boolean> {
        private ApplicationAsync() {
        }

        @Override
        protected void onPreExecute() {
            ApplyWriteActivity.this.dialog.setMessage("잠시만 기다려주세요.... ");
            ApplyWriteActivity.this.dialog.setCancelable(false);
            ApplyWriteActivity.this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String url = strings[0];
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("ap_name", ApplyWriteActivity.this.str_name));
                nameValuePairs.add(new BasicNameValuePair("ap_tel", ApplyWriteActivity.this.str_tel));
                nameValuePairs.add(new BasicNameValuePair("ap_email", ApplyWriteActivity.this.str_email));
                nameValuePairs.add(new BasicNameValuePair("ap_time", ApplyWriteActivity.this.str_time));
                nameValuePairs.add(new BasicNameValuePair("ap_comnm", ApplyWriteActivity.this.str_company));
                nameValuePairs.add(new BasicNameValuePair("ap_inquire", ApplyWriteActivity.this.str_inquire));
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url + ApplyWriteActivity.this.APLLICATION);
                // UTF-8 form encoding keeps the Korean text in the fields intact.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                // Written on the background thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground finishes.
                ApplyWriteActivity.this.result_txt = EntityUtils.toString(entity);
                Log.e("result_txt", ApplyWriteActivity.this.result_txt);
                // True only means the POST got a response body. Whether the server accepted the
                // form is decided from result_txt in onPostExecute.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (isSuccess.booleanValue()) {
                Log.e("GuideDataJSON", ApplyWriteActivity.this.result_txt);
                // The server signals failure only with the body "0". Any other body, including an
                // empty one, counts as success and closes the form.
                if (ApplyWriteActivity.this.result_txt.equals("0")) {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "작성에 실패하였습니다. 다시한번 시도해주세요.", 0).show();
                } else {
                    Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "작성이 완료되었습니다.", 0).show();
                    // The form closes only on success. On failure the entered values stay for
                    // another try.
                    ApplyWriteActivity.this.finish();
                }
                // The progress dialog is closed on every result path, so the screen never stays
                // blocked after a reply.
                if (ApplyWriteActivity.this.dialog.isShowing()) {
                    ApplyWriteActivity.this.dialog.dismiss();
                    return;
                }
                return;
            }
            Log.e("GuideDataJSON", "Error");
            Toast.makeText(ApplyWriteActivity.this.getApplicationContext(), "작성에 실패하였습니다. 다시한번 시도해주세요.", 0).show();
            if (ApplyWriteActivity.this.dialog.isShowing()) {
                ApplyWriteActivity.this.dialog.dismiss();
            }
        }
    }
}
