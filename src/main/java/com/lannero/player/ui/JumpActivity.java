/*
 * Handles a link that opens the app. After a two-second pause on a background thread, it parses
 * the link into a media type and id and lets UIHelper open the matching screen, falling back to
 * the main activity. It then finishes itself.
 */
package com.lannero.player.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.lannero.player.R;

public class JumpActivity extends Activity{
	
	public static final String TAG = JumpActivity.class.getSimpleName();
	
	public static final String JUMP_TYPE_MUSIC = "track",
							   JUMP_TYPE_ALBUM = "album",
							   JUMP_TYPE_THEME = "musiclist";
	
	private String webData;
	
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jump);
		getActionBar().hide();
		
		context = this;
		
		webData = this.getIntent().getDataString();
		
		new LoadingTask().execute();
	}
	
	private class LoadingTask  extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Log.d(TAG, "=======================testWebOpenApp=======================webData="
					+ webData);
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			
			boolean hasHandle = false;
			// expected form: scheme://<mediaType>/<mediaId>
			if (webData != null && !webData.isEmpty()) {
				String[] strArr = webData.split("//");
				if (strArr.length >= 2) {
					String dataStr = strArr[1];
					String[] mediaInfoArr = dataStr.split("/");
					if (mediaInfoArr.length >= 2) {
						String mediaType = mediaInfoArr[0];
						String mediaId = mediaInfoArr[1];
						
						hasHandle = UIHelper.handleWebData(JumpActivity.this, mediaType, mediaId);
					}
				}
			}
			
			// A link that is missing, malformed or rejected by UIHelper sends the user to the main
			// activity instead.
			if (!hasHandle) {
				UIHelper.startMainActivity(context);
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean complete) {
			Log.d(TAG, "onPostExecute...complete:"+complete);
			super.onPostExecute(complete);
			context.finish();
		}

	}

}
