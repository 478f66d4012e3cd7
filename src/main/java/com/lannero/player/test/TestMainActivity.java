/*
 * Test screen whose onCreate only sets its layout. Its update check logs the installed package
 * name and version, then fetches an app detail page and extracts the embedded appDetailData JSON
 * object. It logs that object's name, code and download URL, and opens the URL in a viewer when
 * one is present.
 */
package com.lannero.player.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.ui.widget.PullToZoomListView;

import org.json.JSONException;
import org.json.JSONObject;

public class TestMainActivity extends Activity {
	public static final String TAG = TestMainActivity.class.getSimpleName();
	PullToZoomListView listView;
	private Button shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_main);

	}

	private void testSoftWareUpdate() {
		String pkName = "";
		String versionName = "";
		// The -1 and the empty strings remain, and are logged, if the package lookup fails.
		int versionCode = -1;
		try {
			pkName = getPackageName();
			versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
			versionCode = getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {

		}
		Log.d(TAG, "=======================Current appDetailData=======================");
		Log.d(TAG, "pkName:" + pkName);
		Log.d(TAG, "versionName:" + versionName);
		Log.d(TAG, "versionCode:" + versionCode);

		String appUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.lannero.player";
		// Which detail page is queried depends on the running package name.
		if (pkName.equals("com.union.app.dfim")) {
			appUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.union.app.dfim";
		}

		new GetSoftWareUpdateTask().execute(appUrl);

	}

	/**
	 * Thin JSONObject subclass that only names the keys read from the extracted data.
	 */
	class AppDetailData extends JSONObject {

		public AppDetailData(String result) throws JSONException {
			super(result);
		}

		public static final String KEY_ApkName = "apkName";
		public static final String KEY_ApkCode = "apkCode";
		public static final String KEY_DownUrl = "downUrl";

	}

	private class GetSoftWareUpdateTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpHelper.doHttpGet(params[0]);

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				AppDetailData apkInfoObject = null;
				String downUrl = null;
				// Only the text after the first marker, up to the first closing brace, is kept.
				// The data is therefore expected to be a flat object with no nested braces.
				if (result.contains("var appDetailData = ")) {
					result = result.split("var appDetailData = ")[1];

					int endIndex = result.indexOf("}");

					if (endIndex != -1) {
						endIndex++;
						result = result.subSequence(0, endIndex + 1).toString();

						try {
							apkInfoObject = new AppDetailData(result);

							// getString throws if a key is missing. The exception is logged and
							// downUrl stays null, so nothing is opened.
							String apkName = apkInfoObject.getString(AppDetailData.KEY_ApkName);
							String apkCode = apkInfoObject.getString(AppDetailData.KEY_ApkCode);
							downUrl = apkInfoObject.getString(AppDetailData.KEY_DownUrl);

							Log.d(TAG,
									"=======================Latest appDetailData=======================");
							Log.d(TAG, AppDetailData.KEY_ApkName + ":" + apkName);
							Log.d(TAG, AppDetailData.KEY_ApkCode + ":" + apkCode);
							Log.d(TAG, AppDetailData.KEY_DownUrl + ":" + downUrl);
						} catch (JSONException e) {
							Log.e(TAG, "e:" + e);
						}

					}

				}

				// The view intent is sent only with a non-empty download URL, and the system
				// chooses an app to open it.
				if (apkInfoObject != null && downUrl != null && !downUrl.isEmpty()) {
					Uri uri = Uri.parse(downUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				}

			}

			super.onPostExecute(result);
		}
	}

}
