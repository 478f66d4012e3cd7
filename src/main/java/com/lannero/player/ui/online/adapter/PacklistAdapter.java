/*
 * Shows packs as rows with a network-loaded cover, a name and a track count. Tapping a row's item
 * area opens the detail screen for that pack's id. Rows reuse a tagged Holder, so each bind resets
 * every field, including the click listener, from the current pack.
 */
package com.lannero.player.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lannero.player.Network.RequestManager;
import com.lannero.player.R;
import com.lannero.player.bean.online.Pack;
import com.lannero.player.bean.online.Packs;
import com.lannero.player.ui.UIHelper;

public class PacklistAdapter extends BaseAdapter {

    private Context context;
    private Packs packs;

    public PacklistAdapter(Context context, Packs packs) {
        this.context = context;
        this.packs = packs;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Object getItem(int position) {
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the pack id through Long.valueOf, not from the position.
        return Long.valueOf(packs.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Pack pack = packs.get(position);
        Holder holder = null;
        // A recycled view is reused only when it carries a Holder tag; otherwise the row is
        // inflated and its four views are cached.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_packlist_item, null);
            holder.packName = (TextView) convertView.findViewById(R.id.pack_name);
            holder.totalMusicNum = (TextView) convertView.findViewById(R.id.total_music_num);
            holder.packlistItem = (RelativeLayout) convertView.findViewById(R.id.packlist_item);
            holder.packCover = (NetworkImageView) convertView.findViewById(R.id.pack_cover);
            convertView.setTag(holder);
        }

        // The default image is set before the URL, so the placeholder shows while the cover loads
        // through the shared Volley ImageLoader.
        holder.packCover.setDefaultImageResId(R.drawable.album_cover_default);
        holder.packCover.setImageUrl(pack.getBigimg(), RequestManager.getInstance().getImageLoader());

        holder.packName.setText(pack.getName());
        // Set on every bind, not only at inflation, so a recycled row opens the pack it currently
        // shows; the listener captures the final pack variable.
        holder.packlistItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击跳转到详细信息的Activity
                UIHelper.startPackDetailActivity(context, pack.getId());
            }
        });

        String packMusicsNum = context.getResources().getString(R.string.text_music_number);
        // Every "?" in the resource text is replaced by the track total; for example, a template
        // "? tracks" with a total of "12" becomes "12 tracks".
        packMusicsNum = packMusicsNum.replace("?", pack.getTrackstotal());
        holder.totalMusicNum.setText(packMusicsNum);

        return convertView;
    }

    /**
     * Filled once per inflated row and reused for as long as the view is recycled.
     */
    private class Holder {
        public TextView packName;
        public NetworkImageView packCover;
        public TextView totalMusicNum;
        public RelativeLayout packlistItem;
    }

}
