/*
 * Shows the track that the UpnpPlayer singleton is playing: cover art, titles, start and end
 * times, a seek bar, and the transport buttons. onCreate gives the player myHandler, and onDestroy
 * clears it. Messages arriving at that handler are dispatched by code to update methods, and each
 * update method re-reads its value from the player. A background UpdateProgressThread asks the
 * player for progress once a second while music plays; dragging the seek bar and the box off/on
 * broadcasts pause and resume that polling. Seek bar positions run from 0 to MAX and are converted
 * to and from "HH:mm:ss" times through the track's end time.
 */
package com.lannero.player.ui.local.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.DfimLog;
import com.lannero.player.MyPlayStatus;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.R;
import com.lannero.player.bean.common.IMusicInfo;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.PlayerShareMenu;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.local.SoundMenu;
import com.lannero.player.ui.player.PlayerPageAdapter;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.PlayerHelper;
import com.lannero.player.upnp.UpnpPlayer;

import java.text.ParseException;

/**
 * As the View.OnClickListener for every button, its single onClick tells them apart by comparing
 * view identity.
 */
public class UpnpPlayerActivity extends DfimFragmentActivity implements View.OnClickListener{

	public static final String TAG = UpnpPlayerActivity.class.getSimpleName();
	/**
	 * UPT_* values are the msg.what codes handled by myHandler. UPT_ALL runs loadData, which
	 * refreshes UI mode, play mode, play status and cover together.
	 */
	public static final int UPT_ALL           = 1000;
	public static final int UPT_PLAYMODE      = 1001;
	public static final int UPT_PLAYSTATUS    = 1002;
	public static final int UPT_PLAY_ENDTIME  = 1003;
	public static final int UPT_PLAY_STARTTIME= 1004;
	public static final int UPT_PLAYPROGRESS  = 1005;
	public static final int UPT_PLAY_IMAGE    = 1006;
	public static final int UPT_PLAY_TITLES   = 1007;
	public static final int UPT_TECH_IMAGE    = 1008;
	/**
	 * The activity posts this code itself from the share menu item, with the album id as msg.obj.
	 */
	public static final int SHOW_SHARE_MENU    = 2001;
	
	/**
	 * Read from the launching intent's extras and passed to UIHelper.onClickBackButton when the
	 * home item is pressed.
	 */
	private boolean jumpFromWeb = false;
	
	private ViewPager playerPager;
	private PlayerPageAdapter playerPageAdapter;
	private SeekBar progressBar;
	
	private TextView mediaNameView,mediaArtistView;
	private TextView playEndTimeView,playStartTimeView;
	private ImageButton playButton,nextButton,previousButton;
	private ImageButton playmodeButton,favoriteButton;
	
	private NetworkImageView mediaCover;
	private View musicInfoView;
	private View mediaView;
	@Override
	protected void setMenuType(String sountType) {
		
	}
	
	/**
	 * Clearing the view handler stops later player messages from reaching this activity's views.
	 * finishTask lets the polling thread exit after its current sleep, so the exit can take up to
	 * about one second.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
		UpnpPlayer.getInstance().setViewHandler(null);
		updateProgressThread.finishTask();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIHelper.initPlayerActionBar(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; if the key is absent, getBoolean gives false.
		jumpFromWeb = bundle.getBoolean("jumpFromWeb");
		setContentView(R.layout.activity_player);
		mediaCover = (NetworkImageView) findViewById(R.id.media_cover);
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The cover is made square, using the display width for both sides.
		mediaCover.getLayoutParams().width = wm.getDefaultDisplay().getWidth();
		mediaCover.getLayoutParams().height = wm.getDefaultDisplay().getWidth();
		mediaCover.setDefaultImageResId(R.drawable.playing_without_network);
		playerPager = (ViewPager) findViewById(R.id.player_pager);
		playerPageAdapter = new PlayerPageAdapter(getSupportFragmentManager());
		playerPager.setAdapter(playerPageAdapter);
		// Page 1 holds the cover, so the pager starts there and the fade logic below treats
		// position 1 as the media page.
		playerPager.setCurrentItem(1);
		
		mediaNameView     = (TextView) findViewById(R.id.music_name);
		mediaArtistView   = (TextView) findViewById(R.id.artist_name);
		playEndTimeView   = (TextView) findViewById(R.id.end_time);
		playStartTimeView = (TextView) findViewById(R.id.start_time);
		
		progressBar    = (SeekBar) findViewById(R.id.playseek_bar);
		// The bar works on a fixed 0..MAX scale, not in milliseconds, so any track length maps
		// onto the same range.
		progressBar.setMax(MAX);
		progressBar.setOnSeekBarChangeListener(new MySeekBarListener());
		
		playButton     = (ImageButton) findViewById(R.id.play_button);
		nextButton     = (ImageButton) findViewById(R.id.next_button);
		previousButton = (ImageButton) findViewById(R.id.previous_button);
		playmodeButton = (ImageButton) findViewById(R.id.mode_button);
		favoriteButton = (ImageButton) findViewById(R.id.volume_button);
		
		musicInfoView = findViewById(R.id.music_info);
		mediaView = findViewById(R.id.media_cover_view);
		playerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// True while page 1 is selected. It decides whether scrolling away from the cover
			// keeps it fully opaque.
			private boolean isMediaPage = true;

			@Override
			public void onPageSelected(int position) {
				
				isMediaPage = position == 1 ? true : false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				// Scrolling from page 1 toward page 2 keeps alpha at 1. Between pages 0 and 1 the
				// alpha follows positionOffset, so halfway across (offset 0.5) the cover is at
				// alpha 0.5, and at rest on page 0 it is 0.
				float alpha = isMediaPage && position ==1 ? 1 : positionOffset;
		        mediaView.setAlpha(alpha);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
        });
		
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		playmodeButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		
		soundSwitcherBtn = (ImageView) findViewById(R.id.sound_switcher_btn);
		soundSwitcherBtn.setOnClickListener(this); //设置是手机音乐还是盒子音乐
		
		// The handler is set before displayMusicInfo and loadData, so update messages the player
		// posts from here on go to myHandler.
		UpnpPlayer.getInstance().setViewHandler(myHandler);
		
		String playSongId = UpnpPlayer.getInstance().getPlayMusicId();
		if(playSongId!=null) {
			UpnpPlayer.getInstance().displayMusicInfo(playSongId);
		}
		// Fills the views from the player's current state once. Times, progress and titles are
		// filled only when their messages arrive.
		loadData();
		updateProgressThread = new UpdateProgressThread();
		updateProgressThread.start();
		// The same receiver is registered once per action, and onReceive branches on the action
		// string.
		this.registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.control.box.off"));
        this.registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.control.box.on"));
        this.registerReceiver(myBroadcastReceiver, new IntentFilter("com.lannero.ui.sound.type.change"));
	}
	
	/**
	 * Captures the cover as currently drawn, scaled to 90x90 for the share menu. The finally block
	 * frees the drawing cache even if scaling throws.
	 */
	public Bitmap getCoverImage() {
		try {
			mediaCover.buildDrawingCache();
			return Bitmap.createScaledBitmap(mediaCover.getDrawingCache(),90, 90, true);
		} finally {
			mediaCover.destroyDrawingCache();
		}
	}
	
     /**
      * Box shows previous, next, mode and favorite. Online hides them with INVISIBLE, which keeps
      * their layout space. Any other type leaves visibility as it was.
      */
     private void setUiMode(UpnpPlayer.PlayType type) {
		
		if(type.equals(UpnpPlayer.PlayType.Box)) {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			playmodeButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
		}
		else if(type.equals(UpnpPlayer.PlayType.Online)) {
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			playmodeButton.setVisibility(View.INVISIBLE);
			favoriteButton.setVisibility(View.INVISIBLE);
		}
	}

	private void loadData(){
		
		UpnpPlayer.PlayType type = UpnpPlayer.getInstance().getPlayType();
		setUiMode(type);
		updatePlayModeView();
		updatePlayStatusView();
		updatePlayImageView();
	}
	
	
	private void updatePlayStartTimeView() {
		
		String startTime = UpnpPlayer.getInstance().getPlayStartTime();
		// Drops the first three characters, the hour field, so "00:03:25" is shown as "03:25".
		startTime = startTime.substring("00:".length(), startTime.length());
    	if(startTime.equals("00:00")) {
			startTime = "00:00";
		}
		playStartTimeView.setText(startTime);
	}

	private void updatePlayEndTimeView() {
		
		String endTime = UpnpPlayer.getInstance().getPlayEndTime();
		// Trimmed the same way as the start time, so "00:04:00" is shown as "04:00".
		endTime = endTime.substring("00:".length(),endTime.length());
		if(endTime.equals("00:00")) {
			endTime = "00:00";
		}
		playEndTimeView.setText(endTime);
	}
	
	private void updatePlayImageView() {
		
		String calUrl = UpnpPlayer.getInstance().getMusicImageUrl();
		// The shared Volley ImageLoader fetches the cover. The default image set in onCreate
		// stands in until a bitmap is loaded.
		mediaCover.setImageUrl(calUrl,RequestManager.getInstance().getImageLoader());
	}
	
	private void updateTechImageView() {
		
		UpnpPlayer.getInstance().getTechImageUrl();
	}
	
	private void updateTitlesView() {
		
		String calBarTitle = UpnpPlayer.getInstance().getBarTitle();
		getActionBar().setTitle(calBarTitle);
		String titleA = UpnpPlayer.getInstance().getMusicTitleA();
		mediaNameView.setText(titleA);
		String titleB = UpnpPlayer.getInstance().getMusicTitleB();
		mediaArtistView.setText(titleB);
		
		// The title and artist panel is made visible only here, once titles have arrived.
		setMusicInfoViewVisible(View.VISIBLE);
	}
	
	/**
	 * On UPT_PLAYPROGRESS, the player's current start time is converted to a 0..MAX position and
	 * applied to the bar.
	 */
	private void updateSeekBarView() {
		
		String currentPlayTime = UpnpPlayer.getInstance().getPlayStartTime();
		int progress = getProgress(currentPlayTime);
		setPlayProgress(progress);
	}
	
	private void setPlayProgress(int progress) {
		
		progressBar.setProgress(progress);
	}
	
	/**
	 * Maps a bar position back to a time, scaled by the track's end time. For example, with end
	 * time 00:04:00 (240000 ms) and progress 250: 250*240000/1000 = 60000 ms, which PlayerHelper
	 * turns back into a time string.
	 */
	private String getCurrentPlayTime(int progress) {
		
		String currentPlayTime = "00:00:00";
		String totalDuration = UpnpPlayer.getInstance().getPlayEndTime();
		long totalDurMillionSeconds = getMillionSeconds(totalDuration);
		// totalDurMillionSeconds is a long, so the product is computed in long arithmetic.
		// Multiplying before dividing keeps precision.
		long playingMillionSeconds = (progress*totalDurMillionSeconds)/MAX;
		// A zero or unparsable duration or position gives "00:00:00" instead of a computed time.
		if(playingMillionSeconds >0 && totalDurMillionSeconds >0 ) {
			currentPlayTime = PlayerHelper.getTimeFromMillionSecond(playingMillionSeconds);
		}
		return currentPlayTime;
	}
	
	private int getProgress(String currentPlayTime) {
		
		long currentPlayTimeMill = getMillionSeconds(currentPlayTime);
		int progress = getProgress(currentPlayTimeMill);
		return progress;
	}
	
	/**
	 * The inverse of getCurrentPlayTime. If either the current time or the total is not positive,
	 * for example because it failed to parse, the result is progress 0.
	 */
	private int getProgress(long currentTimeMill) {
		
		int progress = 0;
		String totalDuration = UpnpPlayer.getInstance().getPlayEndTime();
		long totalDurMillionSeconds = getMillionSeconds(totalDuration);
		if(currentTimeMill >0 && totalDurMillionSeconds >0 ) {
			// Example: 60000 ms of a 240000 ms track gives 60000*1000/240000 = 250.
			progress = (int)((currentTimeMill * MAX) / totalDurMillionSeconds);
			DfimLog.d(TAG,"MAX="+MAX+" progress="+progress);
			
		}
		return progress;
	}
	
	@SuppressLint("SimpleDateFormat")
	private long getMillionSeconds(String time) {
		
		long resTime = 0;
		try {
			resTime = PlayerHelper.getMillionSecondFromTime(time);
		} catch(ParseException ex) {
			DfimLog.e(ex.getMessage());
			DfimLog.d(TAG, ex.getMessage());
		}
		return resTime;
	}
	
	private void updatePlayModeView() {
		
		// Each of the four known mode strings selects its icon. A null or unrecognised mode leaves
		// the icon unchanged.
		String mode = UpnpPlayer.getInstance().getPlayMode();
		if(mode != null) {
			if(mode.equals("NORMAL")){
				playmodeButton.setImageResource(R.drawable.btn_playmode_normal);
			}else if(mode.equals("REPEAT_ONE")){
				playmodeButton.setImageResource(R.drawable.btn_playmode_repeatone);
			}else if(mode.equals("REPEAT_ALL")){
				playmodeButton.setImageResource(R.drawable.btn_playmode_repeatall);
			}else if(mode.equals("RANDOM")){
				playmodeButton.setImageResource(R.drawable.btn_playmode_random);
			}
		}
	}

	private void updatePlayStatusView() {
		
		MyPlayStatus.PlayStatus playStatus = UpnpPlayer.getInstance().getPlayStatus();
		DfimLog.d(TAG, "updatePlayStatusView - previous playStatus="+playStatus);
		// STOP and PAUSED_PLAYBACK show the play icon; PLAYING and TRANSITIONING show pause. Any
		// other status keeps the current icon. The button's next tap follows the icon.
		isPlayButton = playStatus.equals(MyPlayStatus.PlayStatus.STOP) || playStatus.equals(MyPlayStatus.PlayStatus.PAUSED_PLAYBACK);
		if(playStatus.equals(MyPlayStatus.PlayStatus.STOP)) {
			
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_play));
			
		}else if(playStatus.equals(MyPlayStatus.PlayStatus.PAUSED_PLAYBACK)) {
			
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_play));
			
		}else if(playStatus.equals(MyPlayStatus.PlayStatus.PLAYING)) {
			
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_pause));
			
		}else if(playStatus.equals(MyPlayStatus.PlayStatus.TRANSITIONING)) {
			
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_pause));
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_player, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			UIHelper.onClickBackButton(this,jumpFromWeb);
			return true;
		case R.id.action_share:
			// Sharing needs a current track. The album id goes to myHandler in a message, and the
			// handler builds the menu from the player's state when it handles that message.
			IMusicInfo musicInfo = UpnpPlayer.getInstance().getCurrentPlayingMusic();
			if(null != musicInfo) {
				Message m = new Message();
	            m.what = SHOW_SHARE_MENU;
	            m.obj = musicInfo.getAlbumId();
	            myHandler.sendMessage(m);
			} else {
				ToastHelper.getInstance().showShortToast("当前没有在播音乐可供分享");
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setMusicInfoViewVisible(int visibility) {
		
		musicInfoView.setVisibility(visibility);
	}

	/**
	 * The button state is a local flag, set from the player's status with the icon. While it is
	 * false, the next tap pauses; each tap flips it until the next status arrives.
	 */
	private void onClickPlayButton() {
		
         if(!isPlayButton) {  //正播放-->暂停
			
    	   UpnpPlayer.getInstance().pause();//暂停播放
		} else{            //暂停-->播放
			
		   UpnpPlayer.getInstance().play(); //开始播放
		}
         isPlayButton = !isPlayButton;     //切换
	}
	/**
	 * True means the button shows the play icon, so the next tap calls play. False means the next
	 * tap calls pause.
	 */
	private boolean isPlayButton = false;
	@Override
	public void onClick(View v) {
		if(v == playButton) {
			onClickPlayButton();
		}else if(v == nextButton){
			UpnpPlayer.getInstance().next();
		}else if(v == previousButton) {
			UpnpPlayer.getInstance().previous();
		}else if(v == playmodeButton) {
			UpnpPlayer.getInstance().switchMode();
		}else if(v == favoriteButton) {
			// Adds the player's current music id to favorites.
			String musicId = UpnpPlayer.getInstance().getPlayMusicId();
			UpnpPlayer.getInstance().addToFavorit(musicId, "1");
		}else if(v==soundSwitcherBtn) {
			// Opens the sound output menu anchored at the switcher button. A choice that changes
			// sound type comes back as the sound.type.change broadcast.
			SoundMenu.showSoundMenu(this,soundSwitcherBtn);
		}
	}
	
	/**
	 * Holds the time last previewed during a drag, as "HH:mm:ss". It is the value sent in the seek
	 * request.
	 */
	class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private String currentPlayTime = "00:00:00";
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			
			if(fromUser){
				// Polling stops while the user drags, so that fetched progress does not move the
				// thumb under the finger. It resumes in onStopTrackingTouch.
				updateProgressThread.pauseTask();
				currentPlayTime = getCurrentPlayTime(progress);
				// Shown without the hour field, so 00:01:00 is shown as 01:00; the box gets it whole.
		    	playStartTimeView.setText(currentPlayTime.substring("00:".length()));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Records the time at the touched position, so a touch without movement still seeks to
			// a defined time.
			currentPlayTime = getCurrentPlayTime(seekBar.getProgress());
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			// Seeks to the last previewed time (REL_TIME "HH:mm:ss"); if the bar was touched without
			// moving, that is the time where the touch found it. Polling resumes only after a seek was
			// sent to a box.
			if(UpnpPlayerActivity.this.getDfimBox() != null) {
				UpnpPlayerActivity.this.getDfimBox().getAvTransport().executeSeek(currentPlayTime);
				updateProgressThread.continueTask();
			}
		}
	}
	private UpdateProgressThread updateProgressThread;
	/**
	 * Both flags are volatile because the UI thread writes them and this thread reads them. The
	 * thread runs until finishTask, and pauseTask and continueTask can toggle polling any number
	 * of times in between.
	 */
	class UpdateProgressThread extends Thread {
		private volatile boolean hasTask = true;
		private volatile boolean pauseBarFlag = false;
		@Override
		public void run() {
			while(true){
				// Requests progress only when polling isn't paused and the player reports music
				// playing. The call's result is not read here.
				if(!pauseBarFlag && UpnpPlayer.getInstance().isMusicPlaying()) {
					UpnpPlayer.getInstance().getPlayProgress();
				}
				// The sleep comes before the hasTask check, so the loop exits at most about a
				// second after finishTask. mySleep swallows interrupts, so only hasTask ends the
				// loop.
				mySleep(1*1000);
				if(!hasTask) break;
			}
		}
		
		private void mySleep(long time) {
			try {
				sleep(time);
			} catch (InterruptedException e) {
			}
		}

		@Override
		public synchronized void start() {
			super.start();
		}
		
		public void finishTask() {
			hasTask = false;
		}
		
		public void pauseTask() {
			pauseBarFlag = true;
		}
		
		public void continueTask() {
			pauseBarFlag = false;
		}
	}
	
	
	/**
	 * The scale of the seek bar. As a field initializer it is set before onCreate calls setMax.
	 */
	final private int MAX = 1000;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPT_ALL:
				loadData();
				break;
			case UPT_PLAYMODE:
				updatePlayModeView();
				break;
			case UPT_PLAYSTATUS:
				updatePlayStatusView();
				break;
			case UPT_PLAY_ENDTIME:
				updatePlayEndTimeView();
			    break;
			case UPT_PLAY_STARTTIME:
				updatePlayStartTimeView();
				break;
			case UPT_PLAYPROGRESS:
				updateSeekBarView();
			   break;
			case UPT_PLAY_IMAGE:
				updatePlayImageView();
			    break;
			case UPT_TECH_IMAGE:
				updateTechImageView();
			    break;
			case UPT_PLAY_TITLES:
			   updateTitlesView();
			  break;
			case SHOW_SHARE_MENU:
				// Values are read from the player when the message is handled. Only the album id
				// comes from the message. The menu is anchored on the online_player_activity view.
				String musicId = UpnpPlayer.getInstance().getPlayMusicId();
				String titleA = UpnpPlayer.getInstance().getMusicTitleA();
				String titleB = UpnpPlayer.getInstance().getMusicTitleB();
				String albumId = (String) msg.obj;
				String imageUrl = UpnpPlayer.getInstance().getMusicImageUrl();
				PlayerShareMenu submenu = new PlayerShareMenu(UpnpPlayerActivity.this,ShareMenu.getLayoutView(UpnpPlayerActivity.this),findViewById(R.id.online_player_activity));
				submenu.initShareAction(musicId, HttpHelper.generateMusicUrl(musicId), titleA, titleB, albumId, imageUrl);
				// Sets the share image from the cover as currently drawn, through getCoverImage.
				submenu.setMusicImage(getCoverImage());
				submenu.show();
				break;
			}
		}
	};
	
	private ImageView soundSwitcherBtn;
	
	
    /**
     * Box off and box on pause and resume progress polling. Any sound type change first sets the
     * box icon. If the new type is "MOBILE", playback is handed to the phone and the activity
     * finishes, which runs onDestroy's cleanup.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();
			 //暂停更新Seekbar
		     if (action.equals("com.lannero.control.box.off")) {
		    	 updateProgressThread.pauseTask();
		     }
		     //继续更新Seekbar
		     else if (action.equals("com.lannero.control.box.on")) {
		    	 updateProgressThread.continueTask();
		     } else if(action.equals("com.lannero.ui.sound.type.change")) {
		    	 soundSwitcherBtn.setImageResource(R.drawable.img_sound_box);
		    	 if(DfimBoxManager.getInstance().getDfimSoundType().equals("MOBILE")) {
		    		 SoundMenu.playOnMobile(UpnpPlayerActivity.this);
		    		 UpnpPlayerActivity.this.finish();
		    	 }
		     }
		}
	};
	
}
