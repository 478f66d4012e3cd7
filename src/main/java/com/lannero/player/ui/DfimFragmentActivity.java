/*
 * Base activity that animates a now-playing menu icon while music plays, kept in step with both
 * player singletons. It observes UpnpPlayer and OnlinePlayer from construction until onDestroy,
 * and each notification or window focus change reruns refreshButton on the UI thread. In "BOX"
 * sound mode it offers volume keys to the box before normal dispatch. It also registers with
 * AppManager and reports resume and pause to the analytics agent.
 */
package com.lannero.player.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.lannero.player.MyPlayStatus;
import com.lannero.player.R;
import com.lannero.player.app.AppManager;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

public class DfimFragmentActivity extends FragmentActivity implements Observer{

    private AnimationDrawable animationDrawable;
    private static Drawable currentDrawable = null;
    private Menu menu;

    /**
     * Registration happens in the constructor, before onCreate, so the player singletons hold a
     * reference to this activity until onDestroy removes it.
     */
    public DfimFragmentActivity() {
        UpnpPlayer.getInstance().addPlayStatusObserver(this);
        OnlinePlayer.getInstance().addPlayStatusObserver(this);
    }
    
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppManager.getAppManager().addActivity(this);
    };
    
	protected void onStart() {
		super.onStart();
	}
    
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    protected void onDestroy() {
    	UpnpPlayer.getInstance().deletePlayStatusObserver(this);
        OnlinePlayer.getInstance().deletePlayStatusObserver(this);
        super.onDestroy();
    }
    
    /**
     * Re-syncs the icon on each focus change; until the menu has been created, refreshButton does
     * nothing.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        refreshButton(MyPlayStatus.getInstance());
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        
        // The first menu item's icon must be an AnimationDrawable, otherwise this cast throws.
        animationDrawable = (AnimationDrawable) menu.getItem(0).getIcon();
        this.menu = menu;
        // setMenuType is an empty hook here; subclasses can override it to adapt the menu to the
        // current sound type.
        String sountType = DfimBoxManager.getInstance().getDfimSoundType();
        setMenuType(sountType);
        return true;
    }

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean action = true;
		
		switch(item.getItemId()) {
	        case android.R.id.home:   
	            this.finish();
	            break;
	        case R.id.action_player_actitity:
	            CommonUIHelper.showPlayerActivity(this);
	            break;
	        default:
	            action = super.onOptionsItemSelected(item);
	            break;
    	}
    	
    	return action;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isConsumed = false;
		// Volume keys are offered to the box only in "BOX" mode, and any key it does not consume
		// falls through to the default dispatch.
		if (DfimBoxManager.getInstance().getDfimSoundType().equals("BOX")) {
			isConsumed = CommonUIHelper.handleActivityDispatchKeyEvent(event);
		}
		if (!isConsumed) {
			isConsumed = super.dispatchKeyEvent(event);
		}
		return isConsumed;
	}
	
	protected void setMenuType(String sountType) {
	}
	
	public DfimBox getDfimBox() {
		return DfimBoxManager.getInstance().getDfimBox();
	}
	
	protected void setActionBarTitle(String title) {
		if (getActionBar() != null) {
			getActionBar().setTitle(title);
		}
	}

	/**
	 * In "BOX" mode the play state comes from the observed MyPlayStatus, otherwise from
	 * OnlinePlayer. For example, in online mode with OnlinePlayer playing, the animation starts;
	 * once playback stops, the frame showing at that moment stays on screen.
	 */
	private void refreshButton(MyPlayStatus playStatus) {
		if (animationDrawable != null) {
			boolean startAnim = false;

			String sountType = DfimBoxManager.getInstance().getDfimSoundType();
			if (sountType.equals("BOX")) {
				if (playStatus.isMusicPlaying()) {
					startAnim = true;
				}
			} else {
				if (OnlinePlayer.getInstance().isPlaying()) {
					startAnim = true;
				}
			}
			if (startAnim) {
				animationDrawable.start();
			} else if (!startAnim){
				animationDrawable.stop();
				currentDrawable = animationDrawable.getCurrent();
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Every notifying Observable must be a MyPlayStatus or this cast throws; runOnUiThread
		// moves the redraw onto the UI thread whichever thread sent the notification.
		final MyPlayStatus playStatus = (MyPlayStatus) observable;

		if (playStatus != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					refreshButton(playStatus);
				}
			});
		}
	}
}
