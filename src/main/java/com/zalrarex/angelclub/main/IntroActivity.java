/*
 * Decides at launch whether the user may use the club screens, fetches the home banners, then
 * hands on to MainActivity. onCreate runs AccessJSON at once if the preference "agree" holds
 * "true"; otherwise it runs it only after the agreement dialog is dismissed. The task reads the
 * SIM's line number and asks MAIN_ACCESS about it. It stores the member fields and an access flag
 * in AcPreferences, then saves each banner listed by MAIN_BANNER into an AngelClub folder on
 * external storage. Later screens such as UserActivity read back the preferences written here.
 */
package com.zalrarex.angelclub.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 앱 시작 화면. 개인정보 동의 후 회원 확인(MAIN_ACCESS)으로 접속 권한과 회원 정보를 저장하고,
 * 배너 이미지를 외부 저장소 AngelClub 폴더에 받은 뒤 메인으로 넘어간다.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * Written from AccessJSON's background thread: phone, name, prof, position, position_num and
     * access.
     */
    private AcPreferences pref;
    private String folderName = "AngelClub";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new AcPreferences(this);

        // Only the exact string "true" counts; a missing value falls back to "false" and shows the
        // dialog.
        if (pref.getString("agree", "false").equals("true")) {
            new AccessJSON().execute(ServerAddress.MAIN_ACCESS);
        } else {
            // 개인정보 동의 다이얼로그: it closes only once agreement is saved.
            CustomDialog agreeDialog = new CustomDialog(this);
            // The member check waits for dismissal, so the server is asked only once the dialog
            // has closed.
            agreeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    new AccessJSON().execute(ServerAddress.MAIN_ACCESS);
                }
            });
            agreeDialog.show();
        }
    }

    /** 회원 확인 후 배너 다운로드 **/
    private class AccessJSON extends AsyncTask<String, Void, Boolean> {

        @SuppressLint("MissingPermission")
        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];

            try
            {
                TelephonyManager telManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                // A null number throws at startsWith below, and the catch returns false before
                // anything is stored.
                String myPhone = telManager.getLine1Number();
                // A country-coded number becomes local, e.g. "+821012345678" turns into
                // "01012345678", which is then stored and sent as a path segment after
                // MAIN_ACCESS.
                if(myPhone.startsWith("+82")){
                    myPhone = myPhone.replace("+82","0");
                }
                pref.putString("phone", myPhone);

                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(new HttpGet(url + "/" + myPhone));
                JSONObject jobj = new JSONObject(EntityUtils.toString(response.getEntity()));

                // Any result but "true" sets access to 0 and leaves earlier name, prof and
                // position values in place.
                if (jobj.getString("result").equals("true")) {
                    JSONObject data = jobj.getJSONObject("data");
                    pref.putString("name", data.getString("m_name"));
                    pref.putString("prof", data.getString("m_prof"));
                    pref.putString("position", data.getString("m_position"));
                    pref.putInt("position_num", Integer.parseInt(data.getString("position_num")));
                    pref.putInt("access", 1);
                } else {
                    pref.putInt("access", 0);
                }

                // 배너 이미지 저장
                response = client.execute(new HttpGet(ServerAddress.MAIN_BANNER));
                JSONArray data = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONArray("data");
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), folderName);
                folder.mkdirs();
                for (int i = 0; i < data.length(); i++) {
                    String banner = data.getString(i);
                    HttpEntity entity = client.execute(new HttpGet(banner)).getEntity();
                    // The file is named after the URL's last '/', e.g. ".../banner1.png" is saved
                    // as banner1.png, replacing any file of that name.
                    FileOutputStream out = new FileOutputStream(new File(folder, banner.substring(banner.lastIndexOf('/') + 1)));
                    entity.writeTo(out);
                    out.close();
                }
                return true; //true 성공
            }
            catch (Exception e)
            {
                Log.e("IntroActivity", "Exception!");
                e.printStackTrace();
                return false; //false 실패
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs for both results, so MainActivity opens even after a failure, with whatever was
            // stored before it.
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        }
    }
}
