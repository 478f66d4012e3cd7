/*
 * Parses a pack detail JSON object into display strings and a track list. Each text field is read
 * with optString, so a missing key leaves an empty string. parse hands the musics array to
 * OnlineMusics.parse. parseJson lets the class be used through IParse; it ignores the receiver's
 * fields and returns a fresh instance.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题（歌单包）详情：一个 JSON 对象，曲目在 "musics" 数组中（必需）。
 * 不继承 AlbumDetail：调用处以 instanceof AlbumDetail 区分专辑与主题。
 */
public class PackDetail implements IParse<PackDetail> {
	private String name = "";
	private String bigimg = "";
	private String price = "";
	private String introduction = "";
	private String reference = "";
	private OnlineMusics musics = new OnlineMusics();

	public String getName() {
		return name;
	}

	public String getBigimg() {
		return bigimg;
	}

	public String getPrice() {
		return price;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getReference() {
		return reference;
	}

	/**
	 * 从不返回 null
	 */
	public OnlineMusics getMusics() {
		return musics;
	}

	public static PackDetail parse(String json) throws JSONException {
		PackDetail packDetail = new PackDetail();
		// Input that is not a JSON object throws JSONException before any field is set.
		JSONObject detailObject = new JSONObject(json);
		packDetail.name = detailObject.optString("name", "");
		packDetail.bigimg = detailObject.optString("bigimg", "");
		packDetail.price = detailObject.optString("price", "");
		packDetail.introduction = detailObject.optString("introduction", "");
		packDetail.reference = detailObject.optString("reference", "");
		// "musics" 缺失时抛出 JSONException
		packDetail.musics = OnlineMusics.parse(detailObject.getJSONArray("musics"));
		return packDetail;
	}

	@Override
	public PackDetail parseJson(String json) throws JSONException {
		return parse(json);
	}
}
