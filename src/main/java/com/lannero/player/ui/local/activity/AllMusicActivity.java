/*
 * Shows all music on the box as three swipeable tabs (albums, tracks and themes) linked to a
 * sliding tab strip. The fragments are built once with the activity, and the adapter hands out the
 * same instance for each position, with titles from a string array. On open, if nothing is playing
 * online, the sound type is switched to the box and announced by broadcast. The receiver closes
 * the screen when the box goes off and updates the menu when the sound type changes. onDestroy
 * clears the all-music data held by ResultManager.
 */
package com.lannero.player.ui.local.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.lannero.player.R;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.local.fragment.AlbumListFragment;
import com.lannero.player.ui.local.fragment.MusicListFragment;
import com.lannero.player.ui.local.fragment.ThemeListFragment;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.ResultManager;

public class AllMusicActivity extends DfimFragmentActivity {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TabPagerAdapter adapter;
	/**
	 * Index order matches the tab titles; the title array's length sets the page count, so it must
	 * not exceed these three fragments.
	 */
	private  Fragment[] fms = new Fragment[] {
		 AlbumListFragment.newInstance(),MusicListFragment.newInstance(),ThemeListFragment.newInstance()};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_viewpager);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new TabPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// 4 dp converted to pixels for the screen density, for example 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);

		tabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
		tabs.setTextColorResource(R.color.app_main_textview_default_color);
		tabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
		// Colours the first tab as selected, since the pager starts on page 0.
		tabs.updateTabTextColor(0);
		
		ActionBar bar = getActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setTitle(getResources().getString(R.string.text_allmusic_title));
		getActionBar().setHomeButtonEnabled(true); 

		// Done only when the online player is idle, so an online track keeps its output; the
		// broadcast lets other open screens update their menus.
		if (!OnlinePlayer.getInstance().isPlaying()) { // 切到本地音乐
			DfimBoxManager.getInstance().setDfimSoundType("BOX");
			BroadcastHelper.sendBroadcast("com.lannero.ui.sound.type.change");
		}
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.control.box.off"));
		registerReceiver(myBroadcastReceiver, new IntentFilter(
				"com.lannero.ui.sound.type.change"));

	}
	
	/**
	 * Built at field initialisation, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getAction();
			
			 if (type.equals("com.lannero.control.box.off")) {

				AllMusicActivity.this.finish();

			} else if (type.equals("com.lannero.ui.sound.type.change")) {

				setMenuType(DfimBoxManager.getInstance()
						.getDfimSoundType());
			} 
			
		}
	};

	@Override
	protected void onDestroy() {
		// The cached data is cleared before super.onDestroy and the unregister call.
		ResultManager.getInstance().clearAllMusicData();
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}
	

	public class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Loaded when the adapter is constructed in onCreate, once resources are available.
		 */
		private final String[] TITLES = getResources().getStringArray(R.array.allmusic_tabs);

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fms[position];
		}

	}

}
