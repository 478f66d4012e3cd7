/*
 * Shows the tracks of one album as list rows and gives each row a more-menu for deleting the
 * track, sharing, or opening the album. getView builds or reuses a row, fills its name, artist,
 * playing marker and cache status, and binds a MenuButtonClick that holds that row's position.
 * MenuButtonClick builds a MoreMenu on the row and wires DeleteClick, ShareClick and OnlineAlbume
 * into it. DeleteClick hands a Handler to the box's cache control, and the track list and screen
 * change only when that Handler receives a reply.
 */
package com.lannero.player.ui.local.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.image.ImageHelper;
import com.lannero.player.helper.verification.MusicInfoHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.local.MoreMenu;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

public class AlbumDetailMusicsAdapter extends ArrayAdapter<Media> {

	/**
	 * Layout id inflated into each new row, taken from the textViewResourceId constructor
	 * argument.
	 */
	private int resource;
	/**
	 * Host activity: the menus are built on it, and the delete request goes through its box.
	 */
	private DfimFragmentActivity parentActivity;

	private Album album;
	/**
	 * Track list that is read by position and edited by the delete reply; it is fetched from the
	 * album through the same getter as the list given to the superclass.
	 */
	private MusicList items;

	public AlbumDetailMusicsAdapter(Activity context, int textViewResourceId,
			Album albumDetail) {
		super(context, textViewResourceId, albumDetail.getMusicList());
		this.resource = textViewResourceId;
		// The cast throws ClassCastException unless the activity is a DfimFragmentActivity.
		parentActivity = (DfimFragmentActivity) context;
		album = albumDetail;
		items = album.getMusicList();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Music music = (Music) this.getItem(position);
		String musicId = music.getId();
		String musicName = music.getTitleA();
		String artistName = music.getTitleB();
		String downloadStatus = music.getState();

		LinearLayout musicListView = null;
		// 如果convertView为null，加载选集listview
		if (convertView == null) {
			// A new row is an empty LinearLayout with the layout inflated into it as a child;
			// findViewById below searches descendants, so the ids are still found.
			musicListView = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resource, musicListView, true);
		} else {
			// A recycled view is cast to LinearLayout, which holds for rows made by the branch
			// above.
			musicListView = (LinearLayout) convertView;
		}
		TextView musicIndexView = (TextView) musicListView
				.findViewById(R.id.music_index);
		TextView musicNameView = (TextView) musicListView
				.findViewById(R.id.music_name);
		TextView artistNameView = (TextView) musicListView
				.findViewById(R.id.artist_name);
		ImageView downloadStatusView = (ImageView)musicListView.findViewById(R.id.download_status);
		 
		// Hands the track id and the index view to the helper that shows the playing state.
		CommonUIHelper.showPlayingMusicUI(musicId,musicIndexView);
		View moreMenu = musicListView.findViewById(R.id.music_download);

		musicNameView.setText(musicName);
		artistNameView.setText(artistName);
		CommonUIHelper.setCacheStatusView(downloadStatusView, downloadStatus);
		// A new listener is bound on every call, because a recycled row may now show a different
		// position.
		moreMenu.setOnClickListener(new MenuButtonClick(musicListView,
				position));
		return musicListView;
	}

	class MenuButtonClick implements OnClickListener {

		private View parentView;
		private int position;

		public MenuButtonClick(View parentView, int position) {
			this.parentView = parentView;
			this.position = position;
		}

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View arg0) {
			MoreMenu menu = new MoreMenu(parentActivity,
					MoreMenu.getLayoutView(parentActivity), parentView);
			//检查歌手是否只有一个，不是则隐藏歌手入口
			if(!MusicInfoHelper.isOnlyOneArtist(album.getArtistIds())){
				menu.hideArtist();
			}
			menu.setDeleteAction(new DeleteClick(menu, position));
			menu.setShareAction(new ShareClick(parentActivity, parentView,
					menu, position));
			menu.setOnlineAlbumeAction(new OnlineAlbume(menu));
			menu.hideArtist();//专辑本身没有，去掉此使用
			menu.show();
			ImageHelper.startLoadImageThread(album.getId(), album.getImage());
		}
	}

	/**
	 * 在线专辑
	 */
	class OnlineAlbume implements OnClickListener {

		private PopupWindow menu;

		public OnlineAlbume(PopupWindow menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			UIHelper.startAlbumDetailActivity(parentActivity,
					album.getId());
			menu.dismiss();
		}
	}
	
	/**
	 * 在线歌手
	 */
	class OnlineArtist implements OnClickListener {

		private PopupWindow menu;

		public OnlineArtist(PopupWindow menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			//批量传输歌手id
			UIHelper.startArtistAlbumlistActivity(parentActivity, album.getArtistIds(), album.getArtistName());
			menu.dismiss();
		}
	}

	class DeleteClick implements OnClickListener {
		private PopupWindow menu;
		private int position;

		public DeleteClick(PopupWindow menu, int position) {
			this.menu = menu;
			this.position = position;
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onClick(View arg0) {
			// The track is looked up when delete is clicked, using the position captured when the
			// row was bound.
			final Music m = (Music) items.get(position);
			// Created inside onClick on the UI thread, this Handler runs handleMessage on that
			// thread, where changing the list and calling notifyDataSetChanged are allowed; codes
			// other than the two cases are ignored.
			Handler deleteHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DfimActionCallback.RESULT_ERROR:
						ToastHelper.getInstance().showShortToast("删除失败，请检查网络");
						notifyDataSetChanged();
						break;
					case DfimActionCallback.RESULT_SUCCESS:
						ToastHelper.getInstance().showShortToast(
								"已删除\"" + m.getTitleA() + "\"");
						// The track leaves the list only after the success reply, found as the
						// object deleted, since an earlier delete may have moved it. On failure the
						// list is just redrawn.
						items.remove(m);
						//告诉专辑列表更新状态
						BroadcastHelper.sendBroadcast("com.lannero.local.update.MusicList");
						//如删掉的是最后一条记录，则管理界面销毁
						if(items.size() == 0){
							parentActivity.finish();
						}else{
							notifyDataSetChanged();							
						}
						break;
					}
				};
			};
			// Without a box, no request is sent, the Handler never fires and the list stays as it
			// is, but the menu still closes.
			if (parentActivity.getDfimBox() != null) {
				parentActivity.getDfimBox().getCacheControl()
						.deleteMusic(deleteHandler, m.getId());
			}
			menu.dismiss();
		}
	}

	/**
	 * Builds its share menu when the more-menu is opened, not when share is tapped.
	 */
	class ShareClick implements OnClickListener {

		private ShareMenu shareMenu;
		private Music shareMusic;
		private MoreMenu mMenu;

		public ShareClick(Activity attachedActivity, View parentView,
				MoreMenu moreMenu, int position) {
			shareMusic = (Music) items.get(position);
			mMenu = moreMenu;
			shareMenu = new ShareMenu(attachedActivity,
					ShareMenu.getLayoutView(attachedActivity), parentView);
			shareMenu
					.setLeftOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							shareMenu.dismiss();
						}
					});
			shareMenu
					.setRightOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							shareMenu.dismiss();
						}
					});
		}

		@Override
		public void onClick(View v) {
			// Sets the share flag on the more-menu before closing it, then shows the share menu in
			// its place.
			mMenu.setShareViewClicked(true);
			mMenu.dismiss();
			shareMenu.show();
		}

	}

}
