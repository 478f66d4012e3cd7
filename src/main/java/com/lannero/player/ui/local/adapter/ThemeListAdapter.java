/*
 * Binds a list of Media into theme rows, each with a cover, two title lines and a cache state.
 * Tapping a row opens the theme detail screen for the item's id. The more button opens a
 * ThemeMoreMenu with its album and artist entries hidden, so only delete is wired. Delete asks the
 * box's cache control to remove the theme and, on success, drops it from the shared list and
 * broadcasts refreshes to the album and music lists.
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
import com.lannero.player.DfimLog;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Theme;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimBaseAdapter;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.local.ThemeMoreMenu;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * 功能描述： Theme列表适配器
 */
@SuppressLint("HandlerLeak")
public class ThemeListAdapter extends DfimBaseAdapter {
	public static final String TAG = ThemeListAdapter.class
			.getSimpleName();

	/**
	 * Casts the given Activity in the constructor, so anything other than a DfimFragmentActivity
	 * throws ClassCastException.
	 */
	private final DfimFragmentActivity attachedActivity;
	/**
	 * Shared with the caller and changed in place when a delete succeeds; when it is null,
	 * getCount reports zero rows.
	 */
	private final List<Media> items;

	public ThemeListAdapter(Activity context, List<Media> items) {
		this.items = items;
		attachedActivity = (DfimFragmentActivity) context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public String getItem(int position) {
		// Returns the row's title text, not the Media object.
		return items.get(position).getTitleA();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows hold generic Media, but the delete path casts the element to Theme.
		final Media mediaItem = items.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(attachedActivity).inflate(
					R.layout.adapter_local_theme_item, parent, false);
			viewHolder.itemImage = (NetworkImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.titleA = (TextView) convertView
					.findViewById(R.id.title_a);
			viewHolder.titleB = (TextView) convertView
					.findViewById(R.id.title_b);
			viewHolder.downloadStatusView = (ImageView) convertView
					.findViewById(R.id.download_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The more button is looked up again on every bind, even for a recycled row, and gets a
		// listener carrying the current position.
		viewHolder.moreButton = convertView.findViewById(R.id.more_menu_btn);
		viewHolder.moreButton.setOnClickListener(new MenuButtonClick(
				convertView, position));

		// Cover, titles and cache icon are reset on each bind so a recycled row shows only this
		// item; the default image stays until the Volley load completes.
		viewHolder.itemImage
				.setDefaultImageResId(R.drawable.album_cover_whole_default);
		viewHolder.itemImage.setImageUrl(mediaItem.getImage(), RequestManager
				.getInstance().getImageLoader());
		viewHolder.titleA.setText(mediaItem.getTitleA());
		viewHolder.titleB.setText(mediaItem.getTitleB());
		CommonUIHelper.setCacheStatusView(viewHolder.downloadStatusView, mediaItem.getState());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decodes a box reply: msg.obj must be a Map whose "ActionInvocation" entry has a
				// "Json" output, which is logged on success; an error is only logged.
				Handler handler = new Handler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						ActionInvocation actionInvocation = (ActionInvocation) map
								.get("ActionInvocation");
						switch (msg.what) {
						case DfimActionCallback.RESULT_ERROR:
							// 处理接口错误
							DfimLog.e(this, "error in BrowseResource");
							break;
						case DfimActionCallback.RESULT_SUCCESS:
							// 处理接口成功逻辑
							String mOutput = (String) actionInvocation.getOutput(
									"Json").getValue();
							DfimLog.i(ThemeListAdapter.TAG,
									"success, sycontent=" + mOutput);
							break;
						}
					}
				};
				// Opening the detail screen needs only the media id.
				String id = mediaItem.getId();
				CommonUIHelper.startThemeDetailActivity(
						attachedActivity, id);
			}
		});
		return convertView;
	}

	/**
	 * Each click inflates menu_local_more afresh and anchors a new ThemeMoreMenu on the row, wired
	 * to the position captured at bind time.
	 */
	class MenuButtonClick implements View.OnClickListener {
		private View parentView;
		private int position;

		public MenuButtonClick(View layoutView, int position) {
			this.parentView = layoutView;
			this.position = position;
		}

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			View contentView = LayoutInflater.from(attachedActivity).inflate(
					R.layout.menu_local_more, null);
			ThemeMoreMenu menu = new ThemeMoreMenu(attachedActivity, contentView,
					parentView);
			menu.hideAlbume();
			menu.hideArtist();
			menu.setDeleteAction(new DeleteClick(menu, position));
			menu.show();
		}

	}

	class DeleteClick implements View.OnClickListener {
		private PopupWindow menu;
		private int position;

		public DeleteClick(PopupWindow menu, int position) {
			this.menu = menu;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every element that reaches deletion must be a Theme, or this cast throws
			// ClassCastException.
			final Theme m = (Theme) items.get(position);
			// Created in onClick, so the cache control's result is handled on the UI thread's
			// looper.
			Handler deleteHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// 101 is success: the theme deleted is removed, wherever an earlier removal
					// moved it, and the album and music lists are asked to refresh.
					case DfimActionCallback.RESULT_SUCCESS:
						ToastHelper.getInstance().showShortToast("已删除\"" + m.getTitleA()+"\"");
						items.remove(m);
						notifyDataSetChanged();
						BroadcastHelper.sendBroadcast("com.lannero.local.update.AlbumList");
						BroadcastHelper.sendBroadcast("com.lannero.local.update.MusicList");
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
			// Without a connected box no request is sent and no callback arrives, but the menu
			// still closes.
			if (attachedActivity.getDfimBox() != null)
				attachedActivity.getDfimBox().getCacheControl()
						.deleteTheme(deleteHandler, m.getId());

			menu.dismiss();
		}

	}

	/**
	 * Child views cached in a row's tag; moreButton is refilled on every bind rather than only at
	 * inflation.
	 */
	class ViewHolder {
		public NetworkImageView itemImage;
		public TextView titleA;
		public TextView titleB;
		public View moreButton;
		public ImageView downloadStatusView;
	}

}
