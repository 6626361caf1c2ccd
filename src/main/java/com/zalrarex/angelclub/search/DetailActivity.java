/*
 * Shows one member's profile from values passed in the launching Intent, then fills in two parts
 * over the network. ImageLoad downloads the picture through getBitmapUrl, which crops it to a
 * circle with getRoundedBitmap, while the shared progress dialog stays up. MyInfoJSON fetches the
 * member's recommender by phone number and writes it into the recommend view. Both tasks start
 * only after every view is looked up, because their onPostExecute callbacks write into those views
 * on the main thread.
 */
package com.zalrarex.angelclub.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity implements View.OnClickListener
{
	TextView recommend, company;
	TextView name;
	TextView position;
	TextView birth;
	Button quit;
	ImageView prof;
	/**
	 * Raw values copied from the Intent extras in onCreate; m_phone is read again later by
	 * MyInfoJSON on its background thread.
	 */
	String m_prof, m_name, m_enroll, m_position, m_company, m_phone;
	String result_txt;
	/**
	 * Shared by ImageLoad, which shows it before the download and dismisses it afterwards, and by
	 * onDestroy.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_detail);

		dialog = new ProgressDialog(this);

		Intent intent = getIntent();
		m_prof = intent.getStringExtra("prof"); // 프로필
		m_name = intent.getStringExtra("name"); // 이름
		m_enroll = intent.getStringExtra("enroll"); // 출생년월
		m_position = intent.getStringExtra("position"); // 직무
		m_company = intent.getStringExtra("company"); // 회사명
		m_phone = intent.getStringExtra("phone"); // 전화번호

		quit = (Button) findViewById(R.id.detail_quit); // 나가기 버튼
		prof = (ImageView) findViewById(R.id.detail_img); // 프로필 사진
		name = (TextView) findViewById(R.id.detail_name); // 이름
		position = (TextView) findViewById(R.id.detail_position); // 직무
		birth = (TextView) findViewById(R.id.detail_birth); // 출생년월
		company = (TextView) findViewById(R.id.detail_company); // 회사명
		recommend = (TextView) findViewById(R.id.recommend);

		Log.e("Prof YN", "" + m_prof);
		// A picture is fetched only for a non-empty URL, and the literal text "null" also counts
		// as no picture, which leaves the layout's default image.
		if ((m_prof != null) && (!m_prof.equals("")) && (!m_prof.equals("null")))
		{
			new ImageLoad().execute(m_prof);
		}

		new MyInfoJSON().execute(ServerAddress.USER_INFO);

		// ====================================================================================/
		// textView 할당

		name.setText(m_name);

		position.setText(m_position);

		// Turns the date text into a dash-separated form, e.g. "1990년05월12일" becomes "1990 - 05 -
		// 12".
		m_enroll = m_enroll.replace("년", " - ");
		m_enroll = m_enroll.replace("월", " - ");
		m_enroll = m_enroll.replace("일", "");
		birth.setText(m_enroll);

		// 회사명 길이가 길 때 줄바꿈
		if (m_company.length() > 10 && m_company.indexOf(" ", m_company.length() / 2) != -1)	// 이름길이 긴 경우
		{
			// Breaks at the first space in the second half, e.g. "Alpha Beta Gamma Co" (19
			// characters, search from index 9) splits at index 10 into "Alpha Beta" and "Gamma
			// Co"; trim drops the leading space.
			int loc = m_company.indexOf(" ", m_company.length() / 2);
			company.setText(m_company.substring(0, loc) + "\n" + m_company.substring(loc, m_company.length()).trim());
		} else if (m_company.length() > 10 && m_company.indexOf(" ") != -1)
		{
			// A name over 10 characters whose spaces all lie in the first half breaks at its first
			// space, e.g. "Ab Cdefghijkl" becomes "Ab" and "Cdefghijkl".
			int loc = m_company.indexOf(" ");
			company.setText(m_company.substring(0, loc) + "\n" + m_company.substring(loc, m_company.length()).trim());
		} else if (m_company.length() > 12)
		{
			// A name over 12 characters with no space is cut after its eighth character; one of 11
			// or 12 characters without a space stays on one line.
			company.setText(m_company.substring(0, 8) + "\n" + m_company.substring(8, m_company.length()));
		} else
		{
			company.setText(m_company);
		}

		quit.setOnClickListener(this);

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.detail_quit: // 나가기 버튼
			finish();
		default:
			break;
		}
	}

	/**********************************************************/
	// 추천인 정보 불러오는 클래스
	private class MyInfoJSON extends AsyncTask<String, Void, Boolean>
	{
		protected Boolean doInBackground(String... params)
		{
			String url = params[0];
			try
			{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				HttpClient httpclient = new DefaultHttpClient();
				// Requests the base URL plus the phone number without hyphens, e.g.
				// "010-1234-5678" gives ".../01012345678".
				HttpGet httpget = new HttpGet(url + "/" + m_phone.replace("-", ""));
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();

				result_txt = EntityUtils.toString(entity);

				return true;
			} catch (Exception e)
			{
				// Any network or read failure yields false, so onPostExecute leaves the recommend
				// view unchanged.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				try
				{
					Log.e("UserTest", result_txt);

					// Expects a top-level "result" string, a "total" count sent as text and a
					// "data" object; the recommender is shown only when result is "true" and total
					// is positive.
					JSONObject json = new JSONObject(result_txt);
					String resultCode = json.getString("result");
					int total = Integer.parseInt(json.getString("total"));

					JSONObject data = new JSONObject(json.getJSONObject("data").toString());
					String m_recommend = "";
					if (resultCode.equals("true") && total > 0)
					{
						m_recommend = data.getString("my_recommend");
						if ("null".equals(m_recommend))
							m_recommend = "시드회원";

						recommend.setText(m_recommend);
					}
				} catch (JSONException e)
				{
					Log.e("JSONException", e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// A load still running must not leave its progress dialog on the closed screen.
		dialog.dismiss();
		super.onDestroy();
	}

	private class ImageLoad extends AsyncTask<String, Integer, Bitmap>
	{
		@Override
		protected void onPreExecute()
		{
			// 이미지가 로드되는 동안 프로그래스 다이얼로그 보여줌

			dialog.setMessage("잠시만 기다려주세요.... ");
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... args)
		{
			String imageUrl = args[0];
			return getBitmapUrl(imageUrl);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			prof.setScaleType(ImageView.ScaleType.FIT_XY);
			prof.setImageBitmap(bitmap);

			dialog.dismiss();
		}

	}

	// bitmap으로 이미지 불러오기
	private Bitmap getBitmapUrl(final String url)
	{
		HttpURLConnection conn = null;
		Bitmap getImg = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream stream = conn.getInputStream();
			getImg = BitmapFactory.decodeStream(stream);

			// The return inside the try hands back the circular copy; if decoding or cropping
			// throws, the exception is printed and getImg is returned below, null or the uncropped
			// bitmap depending on where it failed.
			return getRoundedBitmap(getImg);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		return getImg;

	}

	/**
	 * Makes a circular copy: a gray oval filling the bitmap's bounds is drawn on a transparent
	 * canvas, then SRC_IN keeps source pixels only where the oval is, so a non-square image
	 * becomes an ellipse. The input is recycled, so callers must use only the returned bitmap.
	 */
	public static Bitmap getRoundedBitmap(Bitmap mBitmap)
	{
		// 원형으로 잘라낸 비트맵 생성
		Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.GRAY);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(mBitmap, rect, rect, paint);

		mBitmap.recycle();
		return output;
	}
}
