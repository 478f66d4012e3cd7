/*
 * Shows a MusicList of tracks, where each row has a playing marker, name, artist, cache status and
 * a more-menu button. Rows use a ViewHolder stored as the view tag, so only new rows search for
 * their child views. The more-menu wires delete, share and an album action, then hides the artist
 * and album entries before it is shown. DeleteClick sends a delete through the box's cache
 * control; its Handler removes the track and broadcasts the music-list update, then finishes the
 * activity if the list is now empty or redraws it otherwise.
 */
package com.lannero.player.ui.local.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.player.R;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.verification.MusicInfoHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.local.MoreMenu;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

public class DetailMusicArrayAdapter extends ArrayAdapter<Media> {
	
	/**
	 * Layout id inflated for each new row.
	 */
	private int resource;
	private DfimFragmentActivity parentActivity;
	/**
	 * The same list object given to the superclass, so removing from it changes what getCount and
	 * getItem return.
	 */
	private MusicList musics;
	public DetailMusicArrayAdapter(Activity activity,
			int textViewResourceId,MusicList musics) {
		super(activity, textViewResourceId,musics);
		this.resource = textViewResourceId;
		parentActivity = (DfimFragmentActivity) activity;
		this.musics = musics;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every item must be a Music, or this cast throws.
		Music music = (Music) this.getItem(position);
		String musicId = music.getId();
		String musicName = music.getTitleA();
		String artistName = music.getTitleB();
		String downloadStatus = music.getState();

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent for its layout params without attaching, since the
			// ListView adds the row itself.
			convertView = LayoutInflater.from(getContext()).inflate(resource,
					parent, false);
			holder.musicIndexView = (TextView) convertView
					.findViewById(R.id.music_index);
			holder.musicNameView = (TextView) convertView
					.findViewById(R.id.music_name);
			holder.artistNameView = (TextView) convertView
					.findViewById(R.id.artist_name);
			holder.downloadStatusView = (ImageView) convertView
					.findViewById(R.id.download_status);
			holder.moreMenu = convertView.findViewById(R.id.music_download);
			// Stores the holder on the view so recycled rows reuse the child views already looked
			// up.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonUIHelper.showPlayingMusicUI(musicId, holder.musicIndexView);
		holder.musicNameView.setText(musicName);
		holder.artistNameView.setText(artistName);
		CommonUIHelper
				.setCacheStatusView(holder.downloadStatusView, downloadStatus);
		// A fresh listener on each call binds the current position, since the row may be recycled
		// for another track.
		holder.moreMenu
				.setOnClickListener(new MenuButtonClick(convertView, position));
		return convertView;
	}

	class ViewHolder {
		TextView musicIndexView;
		TextView musicNameView;
		TextView artistNameView;
		ImageView downloadStatusView;
		View moreMenu;
	}

	class MenuButtonClick implements View.OnClickListener {

		private View parentView;
		private int position;
		private Music music;
		public MenuButtonClick(View parentView,int position) {
			this.parentView = parentView;
			this.position = position;
			// The track is captured when the row is bound and is used for the album action and the
			// artist check.
			this.music = (Music) musics.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View arg0) {
			MoreMenu menu = new MoreMenu(parentActivity,
					MoreMenu.getLayoutView(parentActivity), parentView);
			menu.setDeleteAction(new DeleteClick(menu, position));
			menu.setShareAction(new ShareClick(parentActivity, parentView,
					menu, position));
			menu.setOnlineAlbumeAction(new AlbumeClick(music,menu));
			menu.hideArtist();
			menu.hideAlbume();
			//检查歌手是否只有一个，不是则隐藏歌手入口
			if(!MusicInfoHelper.isOnlyOneArtist(music.getArtistId())){
				menu.hideArtist();
			}
			menu.show();
		}
	}

	class AlbumeClick implements OnClickListener {
		private Music playingMusic;
		private PopupWindow menu;

		public AlbumeClick(Music music, PopupWindow menu) {
			this.playingMusic = music;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// Closes the menu before opening the album detail screen for the track's album id.
			menu.dismiss();
			// 在线专辑
			UIHelper.startAlbumDetailActivity(parentActivity,
					playingMusic.getAlbumId());
		}
	}

	class ArtistClick implements OnClickListener {
		private Music playingMusic;
		private PopupWindow menu;

		public ArtistClick(Music music, PopupWindow menu) {
			this.playingMusic = music;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			// Closes the menu, then opens the artist's album list with the track's artist id and
			// name.
			menu.dismiss();
			// 只支持一个singer
			UIHelper.startArtistAlbumlistActivity(parentActivity,
					playingMusic.getArtistId(), playingMusic.getArtistName());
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
			// Reads the track by the position captured when the row was bound.
			final Music m = (Music) musics.get(position);
			// Built on the UI thread in onClick, so handleMessage runs there too; codes other than
			// the two cases are ignored.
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
						// The track is removed only after the success reply, found as the object
						// deleted, since an earlier delete may have moved it. On failure the list
						// is just redrawn.
						musics.remove(m);
						//告诉专辑列表更新状态
						BroadcastHelper.sendBroadcast("com.lannero.local.update.MusicList");
						//如删掉的是最后一条记录，则管理界面销毁
						if(musics.size() == 0){
							parentActivity.finish();
						}else{
							notifyDataSetChanged();							
						}
						break;
					}
				};
			};
			// With no box, no request goes out and the Handler never fires, but the menu still
			// closes.
			if (parentActivity.getDfimBox() != null) {
				parentActivity.getDfimBox().getCacheControl()
						.deleteMusic(deleteHandler, m.getId());
			}
			menu.dismiss();
		}
	}

	class ShareClick implements OnClickListener {

		private ShareMenu shareMenu;
		private Music shareMusic;
		private MoreMenu mMenu;

		public ShareClick(Activity attachedActivity, View parentView,
				MoreMenu moreMenu, int position) {
			// The track is fixed when the more-menu opens, as is the share menu built below.
			shareMusic = (Music) musics.get(position);
			mMenu = moreMenu;
			shareMenu = new ShareMenu(attachedActivity,
					ShareMenu.getLayoutView(attachedActivity), parentView);
			shareMenu.setLeftOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					shareMenu.dismiss();
				}
			});
			shareMenu.setRightOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					shareMenu.dismiss();
				}
			});
		}

		@Override
		public void onClick(View v) {
			// Sets the share flag on the more-menu, closes it, then shows the share menu.
			mMenu.setShareViewClicked(true);
			mMenu.dismiss();
			shareMenu.show();
		}
	}
}
