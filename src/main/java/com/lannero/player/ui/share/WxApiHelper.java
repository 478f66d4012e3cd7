/*
 * Builds share requests for a track, an album page or the app's site and hands them to the WeChat
 * SDK. Each public method ends in send, which wraps the media object with a title, a description
 * and an optional thumbnail, picks the scene from shareType, then creates an IWXAPI, registers the
 * app id and calls sendReq, logging the result under TAG. Thumbnails come from getShareImage,
 * which tries the file ImageHelper saved for the album id first and then the in-memory image cache
 * for the URL.
 */
package com.lannero.player.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.helper.image.ImageHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享。shareType: 0 分享给好友(会话), 1 分享到朋友圈。
 * 返回微信SDK sendReq 的结果(没有安装微信时为false)。
 */
public class WxApiHelper {
	/**
	 * Log tag; the playback tests read share results from the lines logged under it.
	 */
	public static final String TAG = WxApiHelper.class.getSimpleName();

	/** 微信开放平台分配给本应用的AppID(未提供，留空) */
	public static final String APP_ID = "";

	/** 分享链接指向的网站，歌曲页 track/<id>，专辑页 album/<id> */
	private static final String SHARE_WEB = "http://www.musicvendor.example/";

	/** 分享歌曲，缩略图用预先保存的专辑图片 */
	public static boolean shareMusic(int shareType, String musicId, String playurl, String title,
			String description, String albumId, String imageUrl) {
		// The thumbnail is resolved here and passed to the Bitmap overload; a literal null as the
		// last argument would not compile, since it matches both overloads.
		return shareMusic(shareType, musicId, playurl, title, description, albumId,
				getShareImage(albumId, imageUrl));
	}

	/** 分享歌曲，缩略图用给定的位图(为null时用保存的专辑图片) */
	public static boolean shareMusic(int shareType, String musicId, String playurl, String title,
			String description, String albumId, Bitmap bitmap) {
		WXMusicObject music = new WXMusicObject();
		// The page link and the stream are kept apart: musicUrl is the track page, and
		// musicDataUrl is the playable URL the caller passed in.
		music.musicUrl = SHARE_WEB + "track/" + musicId;
		music.musicDataUrl = playurl;
		// This fallback checks only the saved file, because this overload has no image URL to look
		// up in the cache.
		if (bitmap == null) {
			bitmap = getShareImage(albumId, null);
		}
		return send(shareType, "music", music, title, description, bitmap);
	}

	/** 分享专辑网页 */
	public static boolean shareAlbum(int shareType, String albumId, String name, String artists,
			String imageUrl) {
		// Albums are shared as a web page, not as a music object, and the artists string becomes
		// the description.
		WXWebpageObject webpage = new WXWebpageObject(SHARE_WEB + "album/" + albumId);
		return send(shareType, "album", webpage, name, artists, getShareImage(albumId, imageUrl));
	}

	/** 分享应用网站 */
	public static boolean shareApp(int shareType) {
		Context context = AppContext.getMyContext();
		WXWebpageObject webpage = new WXWebpageObject(SHARE_WEB);
		// App shares always use the launcher icon as the thumbnail and send no description.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		return send(shareType, "app", webpage, context.getString(R.string.app_name), null, icon);
	}

	/**
	 * 90x90 的专辑图片：先找 ImageHelper 保存的文件，再找内存缓存，都没有返回null。
	 */
	private static Bitmap getShareImage(String albumId, String imageUrl) {
		Bitmap bitmap = null;
		// The file check is skipped when albumId is null; a failed decode also leaves bitmap null,
		// so the lookup falls through to the cache.
		if (albumId != null && ImageHelper.isImageExists(albumId)) {
			bitmap = BitmapFactory.decodeFile(ImageHelper.getImagePath(albumId));
		}
		if (bitmap == null && imageUrl != null) {
			bitmap = ImageHelper.getBitMapFromMemory(imageUrl);
		}
		return bitmap;
	}

	private static boolean send(int shareType, String kind, WXMediaMessage.IMediaObject mediaObject,
			String title, String description, Bitmap thumb) {
		WXMediaMessage msg = new WXMediaMessage(mediaObject);
		msg.title = title;
		msg.description = description;
		// Without a thumbnail, thumbData stays unset and the message is sent without an image.
		if (thumb != null) {
			// 缩略图不能超过64K(THUMB_LENGTH_LIMIT)，统一缩到90x90
			msg.thumbData = Util.bmpToByteArray(ImageHelper.createScaledBitmap(thumb), false);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the kind followed by the current time in milliseconds, such as music
		// plus a run of digits, so repeated shares stay distinct.
		req.transaction = kind + System.currentTimeMillis();
		req.message = msg;
		// Only 1 selects the timeline; 0 and every other value go to a chat session.
		req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// A new IWXAPI is created and registered on every send; the registerApp result is only
		// logged, and the send goes ahead either way.
		IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getMyContext(), APP_ID);
		boolean registered = api.registerApp(APP_ID);
		boolean sent = api.sendReq(req);
		// Logs the transaction, the scene, the thumbnail size in bytes (0 if none) and both SDK
		// results.
		DfimLog.d(TAG, "share " + req.transaction + " scene=" + req.scene + ", thumb="
				+ (msg.thumbData == null ? 0 : msg.thumbData.length) + " bytes, registerApp=" + registered
				+ ", sendReq=" + sent);
		return sent;
	}
}
