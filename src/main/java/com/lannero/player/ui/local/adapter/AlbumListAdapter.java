/*
 * Lists local albums with a cover, two title lines and a cache status; tapping a row opens the
 * album detail screen, and its button opens a more-menu. items is the caller's list, kept as
 * given, and getCount treats null as empty. The more-menu hides its album and artist entries and
 * wires delete and share. Delete sends the request through the box's cache control; on success it
 * removes the album, redraws, and broadcasts update actions for the music and theme lists. Share
 * passes the album's id, titles and image to WxApiHelper, with 0 or 1 as the first argument for
 * the left or right button.
 */
package com.lannero.player.ui.local.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.DfimLog;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.Media;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.image.ImageHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimBaseAdapter;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.local.MoreMenu;
import com.lannero.player.ui.share.WxApiHelper;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * HandlerLeak is suppressed for the anonymous Handler subclasses below, which hold a reference to
 * this adapter.
 */
@SuppressLint("HandlerLeak")
public class AlbumListAdapter extends DfimBaseAdapter {

	public static final String TAG = AlbumListAdapter.class.getSimpleName();

	/**
	 * The caller's list, kept by reference; the delete reply removes from it directly, so the
	 * caller sees the removal too.
	 */
	private final List<Media> items;
	private final DfimFragmentActivity attachedActivity;

	public AlbumListAdapter(Activity context, List<Media> items) {
		this.items = items;
		this.attachedActivity = (DfimFragmentActivity) context;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns the album title, not the Media object.
		return items.get(position).getTitleA();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Media m = items.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with the parent for its layout params but not attached, since the ListView
			// attaches rows itself.
			convertView = LayoutInflater.from(attachedActivity).inflate(
					R.layout.adapter_local_album_item, parent, false);
			holder.itemImage = (NetworkImageView) convertView
					.findViewById(R.id.item_image);

			holder.titleA = (TextView) convertView.findViewById(R.id.title_a);
			holder.titleB = (TextView) convertView.findViewById(R.id.title_b);
			holder.downloadStatusView = (ImageView) convertView
					.findViewById(R.id.download_status);
			holder.moreButton = convertView.findViewById(R.id.more_menu_btn);
			// The holder is kept as the view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both listeners are rebuilt on every call, since a recycled row may now show another
		// album; the click listener captures the Media and the menu listener captures the
		// position.
		convertView.setOnClickListener(new AlbumClick(m));
		holder.moreButton.setOnClickListener(new MenuButtonClick(convertView,
				position));
		// Volley shows the default cover until the image for this URL loads, and setImageUrl on a
		// recycled NetworkImageView drops the request for its previous URL.
		holder.itemImage.setDefaultImageResId(R.drawable.album_cover_whole_default);
		holder.itemImage.setImageUrl(m.getImage(), RequestManager.getInstance()
				.getImageLoader());
		holder.titleA.setText(m.getTitleA());
		holder.titleB.setText(m.getTitleB());
		CommonUIHelper.setCacheStatusView(holder.downloadStatusView, m.getState());
		Log.i("AlbumListAdapter", "id:" + m.getId() + "\n" + m.getTitleB());
		return convertView;
	}

	class MenuButtonClick implements View.OnClickListener {

		private View parentView;
		private Album album;
		private int position;

		public MenuButtonClick(View parentView, int position) {
			this.parentView = parentView;
			this.position = position;
			// The item at this position is cast to Album when the row is bound, so every item must
			// be an Album or getView throws.
			this.album = (Album) items.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View arg0) {
			MoreMenu menu = new MoreMenu(attachedActivity,
					MoreMenu.getLayoutView(attachedActivity), parentView);
			menu.hideAlbume();
			menu.hideArtist();
			menu.setDeleteAction(new DeleteClick(menu, position));
			menu.setShareAction(new ShareClick(attachedActivity, parentView,
					menu, position));
			menu.show();
			ImageHelper.startLoadImageThread(album.getId(), album.getImage());
		}
	}

	class DeleteClick implements OnClickListener {
		private MoreMenu menu;
		private int position;

		public DeleteClick(MoreMenu menu, int position) {
			this.menu = menu;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// The album is read by position at click time, and the reply then removes that same
			// object.
			final Album album = (Album) items.get(position);
			Handler deleteHandler = new Handler() {
				public void handleMessage(Message msg) {
					// Any code other than success counts as a failure and only redraws the list.
					if (msg.what == DfimActionCallback.RESULT_SUCCESS) {
						ToastHelper.getInstance().showShortToast(
								"已删除\"" + album.getTitleA() + "\"");
						// The album deleted is removed, wherever an earlier removal moved it.
						items.remove(album);
						notifyDataSetChanged();
						// Broadcasts the music-list and theme-list update actions after the album
						// is removed.
						BroadcastHelper.sendBroadcast("com.lannero.local.update.MusicList");
						BroadcastHelper.sendBroadcast("com.lannero.local.update.ThemeList");
					} else {
						ToastHelper.getInstance().showShortToast("删除失败，请检查网络");
						notifyDataSetChanged();
					}
				};
			};
			// With no box, no request is sent and no reply comes, but the menu still closes.
			if (attachedActivity.getDfimBox() != null) {
				attachedActivity.getDfimBox().getCacheControl()
						.deleteAlbum(deleteHandler, album.getId());
			}
			menu.dismiss();
		}
	}

	class ShareClick implements OnClickListener {

		private ShareMenu shareMenu;
		private Album shareAlbum;
		private MoreMenu mMenu;

		public ShareClick(Activity attachedActivity, View parentView,
				MoreMenu moreMenu, int position) {
			// The album to share is fixed when the more-menu opens.
			shareAlbum = (Album) items.get(position);
			mMenu = moreMenu;
			shareMenu = new ShareMenu(attachedActivity,
					ShareMenu.getLayoutView(attachedActivity), parentView);
			shareMenu.setLeftOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The left button passes 0 and the right button passes 1 as the first
					// argument, with the same id, titles and image.
					WxApiHelper.shareAlbum(0,
							shareAlbum.getId(), shareAlbum.getTitleA(),
							shareAlbum.getTitleB(), shareAlbum.getImage());
					shareMenu.dismiss();
				}
			});
			shareMenu.setRightOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					WxApiHelper.shareAlbum(
							1,
							shareAlbum.getId(), shareAlbum.getTitleA(),
							shareAlbum.getTitleB(), shareAlbum.getImage());
					shareMenu.dismiss();
				}
			});
		}

		@Override
		public void onClick(View v) {
			// Sets the share flag on the more-menu, closes it, then shows the share menu over the
			// same row.
			mMenu.setShareViewClicked(true);
			mMenu.dismiss();
			shareMenu.show();
		}
	}

	/**
	 * Opens the album detail screen for the media's id when a row is tapped.
	 */
	class AlbumClick implements OnClickListener {
		private Media mediaItem;

		public AlbumClick(Media mediaItem) {
			super();
			this.mediaItem = mediaItem;
		}

		@Override
		public void onClick(View v) {
			new Handler() {
				public void handleMessage(Message msg) {

					@SuppressWarnings("unchecked")
					Map<Object, Object> map = (Map<Object, Object>) msg.obj;
					ActionInvocation actionInvocation = (ActionInvocation) map
							.get("ActionInvocation");
					switch (msg.what) {
					case DfimActionCallback.RESULT_ERROR:
						DfimLog.e(this, "error in BrowseResource");
						break;
					case DfimActionCallback.RESULT_SUCCESS:
						String sycontent = (String) actionInvocation
								.getOutput("Json").getValue();
						DfimLog.i(TAG, "success, sycontent=" + sycontent);
						break;
					}
				};
			};

			String id = mediaItem.getId();
			CommonUIHelper.startAlbumDetailActivity(attachedActivity, id);

		}
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		public Media media;
		public NetworkImageView itemImage;
		public TextView titleA;
		public TextView titleB;
		public ImageView downloadStatusView;
		public View moreButton;
	}
}
