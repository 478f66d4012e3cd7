/*
 * Binds a MusicList into list rows, each showing a cover fetched through the shared Volley image
 * loader, a title, an artist, a cache state and a playing marker. Tapping a row plays the track on
 * the UPnP box when a box is connected and the sound type is "BOX"; otherwise it pauses the UPnP
 * player and plays the track on the phone through OnlinePlayer. The row's more button opens a
 * MoreMenu whose delete, share and album actions are the inner listeners. Delete asks the box's
 * cache control to remove the track and, on success, drops it from the shared list and broadcasts
 * refreshes to other lists.
 */
package com.lannero.player.ui.local.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.local.MusicList;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.image.ImageHelper;
import com.lannero.player.helper.verification.MusicInfoHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimBaseAdapter;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.local.MoreMenu;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.UpnpPlayer;

/**
 * 功能描述：  本地音乐列表适配器
 */
@SuppressLint("HandlerLeak")
public class MusicListAdapter extends DfimBaseAdapter {
	public static final String TAG = MusicListAdapter.class.getSimpleName();

	/**
	 * Used for inflation, menus, playback and the box connection; the constructor casts the given
	 * Activity, so anything other than a DfimFragmentActivity throws ClassCastException.
	 */
	private final DfimFragmentActivity attachedActivity;
	/**
	 * Shared with the caller and changed in place when a delete succeeds; when it is null,
	 * getCount reports zero rows.
	 */
	private final MusicList items; 

	public MusicListAdapter(Activity context, MusicList items) {
		this.items = items;
		attachedActivity = (DfimFragmentActivity) context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns the row's title text, not the Music object.
		return items.get(position).getTitleA();
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift after a removal.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Every element must be a Music, or this cast throws ClassCastException.
		final Music mediaItem = (Music) items.get(position);
		String id = mediaItem.getId();
		String music = mediaItem.getTitleA();
		String artist = mediaItem.getTitleB();
		String download_status = mediaItem.getState();

		// Child views are inflated and looked up only when no recycled row is offered; a recycled
		// row reuses the ViewHolder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(attachedActivity).inflate(
					R.layout.adapter_local_music_item, parent, false);
			viewHolder.albumCover = (NetworkImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.musicIndexView = (TextView) convertView
					.findViewById(R.id.music_index);
			viewHolder.musicNameView = (TextView) convertView
					.findViewById(R.id.title_a);
			viewHolder.artistNameView = (TextView) convertView
					.findViewById(R.id.title_b);
			viewHolder.downloadStatusView = (ImageView) convertView
					.findViewById(R.id.download_status);
			viewHolder.moreButton = convertView.findViewById(R.id.more_menu_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every bind resets the cover, texts, cache icon and playing marker, so a recycled row
		// never keeps the previous track's content; the default image shows until the Volley load
		// completes.
		viewHolder.albumCover
				.setDefaultImageResId(R.drawable.album_cover_whole_default);
		viewHolder.albumCover.setImageUrl(mediaItem.getImage(),
				RequestManager.getInstance().getImageLoader());
		viewHolder.musicNameView.setText(music);
		viewHolder.artistNameView.setText(artist);
		CommonUIHelper.setCacheStatusView(viewHolder.downloadStatusView,
				download_status);
		CommonUIHelper.showPlayingMusicUI(id, viewHolder.musicIndexView);

		// Listeners are replaced on each bind so they capture this position, not the one the
		// recycled view was first built for.
		convertView.setOnClickListener(new PlayMusicClick(position));
		viewHolder.moreButton
				.setOnClickListener(new MenuButtonClick(convertView, position));

		return convertView;
	}
	
	/**
	 * 按钮功能：
	 * 	点击播放音频
	 */
	class PlayMusicClick implements View.OnClickListener {
		private int position;

		public PlayMusicClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Box mode needs both a connected box and the sound type "BOX"; with "BOX" set but no
			// box, playback goes to phone mode.
			boolean box = false;
			DfimBoxManager boxM = DfimBoxManager.getInstance();
			boolean isBOX = boxM.getDfimSoundType().equals("BOX");
			
			if (boxM.getDfimBox() != null && isBOX){
				box = true;
			}
			
			// The track is read from the list at click time using the position captured at bind
			// time.
			Music music = (Music) items.get(position);
			String music_id = music.getId();
			
			if(box){
				//Box Mode
				UpnpPlayer.getInstance().playMusic(attachedActivity, music_id);				
			}
			else{
				//Phone Mode
				UpnpPlayer.getInstance().pause();
				
				//构建参数
				String album_name= music.getAlbumName();
				String album_img = music.getImage();
				String music_name= music.getTitleA();
				String artist_name= music.getTitleB();

				// Phone mode hands OnlinePlayer an OnlineMusic carrying the id, cover, name and
				// artist, with the album name passed separately.
				OnlineMusic onlineMusic = new OnlineMusic();
				onlineMusic.setId(music_id);
				onlineMusic.setAlbumimg(album_img);
				onlineMusic.setName(music_name);
				onlineMusic.setArtistName(artist_name);
				
				OnlinePlayer.getInstance().playOnlineMusic(attachedActivity,album_name, onlineMusic);
			}
		}

	}

	/**
	 * Each click builds a fresh MoreMenu anchored on the row and wires its delete, share and album
	 * actions to the captured position.
	 */
	class MenuButtonClick implements View.OnClickListener {
		private View parentView;
		private Music shareMusic;
		private int position;

		public MenuButtonClick(View layoutView, int position) {
			this.parentView = layoutView;
			this.position = position;
		}

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			shareMusic = (Music) items.get(position);
			final MoreMenu menu = new MoreMenu(attachedActivity,
					MoreMenu.getLayoutView(attachedActivity), parentView);
			menu.setDeleteAction(new DeleteClick(menu, position));
			menu.setShareAction(new ShareClick(attachedActivity, parentView, menu, position));
			menu.setOnlineAlbumeAction(new AlbumeClick(shareMusic, menu));
			menu.hideArtist();

			if (MusicInfoHelper.isOnlyOneArtist(shareMusic.getArtistId()) == false) {
				menu.hideArtist();
			}
			
			menu.show();
			// Once the menu is visible, starts loading the album cover keyed by album id and image
			// URL.
			ImageHelper.startLoadImageThread(shareMusic.getAlbumId(), shareMusic.getImage());
		}

	}

	/**
	 * Deletion is asynchronous; the cache control reports back through deleteHandler, which was
	 * created in onClick and so handles its messages on the UI thread's looper.
	 */
	class DeleteClick implements View.OnClickListener {
		private PopupWindow menu;
		private int position;

		public DeleteClick(PopupWindow menu, int position) {
			this.menu = menu;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final Music m = (Music) items.get(position);
			Handler deleteHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// 101 is the success result of deleteMusic. The track deleted is dropped,
					// wherever an earlier removal moved it, then the album and theme lists are
					// told to refresh.
					case DfimActionCallback.RESULT_SUCCESS:
						ToastHelper.getInstance().showShortToast("已删除\"" + m.getTitleA()+"\"");
						items.remove(m);
						notifyDataSetChanged();
						BroadcastHelper.sendBroadcast("com.lannero.local.update.AlbumList");
						BroadcastHelper.sendBroadcast("com.lannero.local.update.ThemeList");
						break;
					case DfimActionCallback.RESULT_ERROR:
						ToastHelper.getInstance().showShortToast("删除失败，请检查网络");
						// On failure nothing is removed from the list; the rows are only redrawn.
						notifyDataSetChanged();
					default:
						break;
					}
				}

			};
			// Without a connected box no request is sent and the handler never fires, but the menu
			// is still dismissed.
			if (attachedActivity.getDfimBox() != null)
				attachedActivity.getDfimBox().getCacheControl()
						.deleteMusic(deleteHandler, m.getId());

			menu.dismiss();
		}

	}

	/*
	 * 分享
	 */
	class ShareClick implements View.OnClickListener {
		/**
		 * The ShareMenu is built when the MoreMenu is wired, not when share is tapped; both of its
		 * buttons only close it.
		 */
		private Music shareMusic;
		private MoreMenu mMenu;
		private ShareMenu shareMenu;

		public ShareClick(Activity attachActivity, View parentView, MoreMenu moreMenu, int position) {
			shareMusic = (Music) items.get(position);
			mMenu = moreMenu;
			shareMenu = new ShareMenu(attachActivity, ShareMenu.getLayoutView(attachActivity), parentView);
			shareMenu.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareMenu.dismiss();
				}
			});
			shareMenu.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareMenu.dismiss();
				}
			});
		}

		@Override
		public void onClick(View v) {
			// Flags the share entry as used, shows the share menu, and only then closes the
			// MoreMenu.
			mMenu.setShareViewClicked(true);
			shareMenu.show();
			mMenu.dismiss();
		}

	}
	
	/**
	 * 打开专辑
	 * 
	 */
	class AlbumeClick implements View.OnClickListener {

		/**
		 * Holds the Music captured when the menu opened, so the album opened belongs to that
		 * track.
		 */
		private Music selectedMusic;
		private android.widget.PopupWindow menu;

		public AlbumeClick(Music music, PopupWindow menu) {
			this.selectedMusic = music;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			UIHelper.startAlbumDetailActivity(attachedActivity,
					selectedMusic.getAlbumId());
			menu.dismiss();
		}

	}

	/**
	 * 打开艺术家专辑列表
	 */
	class ArtistClick implements View.OnClickListener {

		/**
		 * Opens the artist's album list with the id and name taken from the track, then closes the
		 * menu.
		 */
		private Music selectedMusic;
		private PopupWindow menu;

		public ArtistClick(Music music, PopupWindow menu) {
			this.selectedMusic = music;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			UIHelper.startArtistAlbumlistActivity(attachedActivity,
					selectedMusic.getArtistId(), selectedMusic.getArtistName());
			menu.dismiss();
		}

	}

	/**
	 * Child views cached in a row's tag so rebinding skips the findViewById lookups.
	 */
	class ViewHolder {
		View moreButton;
		NetworkImageView albumCover;
		TextView musicIndexView;
		TextView musicNameView;
		TextView artistNameView;
		ImageView downloadStatusView;
	}
}
