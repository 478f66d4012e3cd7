/*
 * Binds the online track list of an album or theme detail screen and routes row taps to playback,
 * a per-track more menu, sharing, downloading and navigation. getView fills a recycled row through
 * ViewHolder, and only position 0 also shows the play-all button, the collapsible introduction and
 * an optional reference link. Tapping a row plays on the connected box when the sound type is
 * "BOX", otherwise on the phone; either way playback starts from the tapped position inside
 * mediaDetail. The more menu wires four listeners that share the selected track, and the download
 * listener runs its checks on a worker thread, then returns to the UI thread to toast and refresh
 * the list.
 */
package com.lannero.player.ui.online.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.Theme;
import com.lannero.player.bean.online.AlbumDetail;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.PackDetail;
import com.lannero.player.helper.MySpannable;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.helper.image.ImageHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.ShareMenu;
import com.lannero.player.ui.UIHelper;
import com.lannero.player.ui.online.OMoreMenu;
import com.lannero.player.ui.online.activity.AlbumDetailActivity;
import com.lannero.player.ui.share.WxApiHelper;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;
import com.lannero.player.upnp.Service.CacheControl;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.List;


public class DetailMusicArrayAdapter extends ArrayAdapter<OnlineMusic> {
	
    public static final String TAG = DetailMusicArrayAdapter.class.getSimpleName();
	/**
	 * Number of introduction lines shown while collapsed, and the line count the introduction must
	 * reach before a tap expands it.
	 */
	private static final int LINE_NUM = 4; 
	private boolean isAlbum = false;
	private boolean isViewMore = true;
	private View view;
	private MySpannable mySpan;
    private int resource;
	private DfimFragmentActivity parentContext; 
    /**
     * Holds either an AlbumDetail or a PackDetail: getView and playOnMobile cast to PackDetail
     * whenever it is not an AlbumDetail, so any other type fails with ClassCastException.
     */
    private Object mediaDetail;
    /**
     * Toast text for the latest download check; checkDownloadState writes it on the worker thread
     * and the UI runnable it posts reads it.
     */
    private String msgResStr = null;
	
	
    /**
     * The context must be a DfimFragmentActivity, because it is cast here and later used for the
     * players, the box and screen navigation. isAlbum is decided once, from the type of the
     * detail.
     */
    public DetailMusicArrayAdapter(Activity context, Object detail, int textViewResourceId, List<OnlineMusic> musics) {
        super(context, textViewResourceId, musics );
        this.resource = textViewResourceId;
        this.parentContext = (DfimFragmentActivity)context;
        this.mediaDetail = detail;
        if( mediaDetail instanceof AlbumDetail)
        	isAlbum = true;
	}
    
    /**
     * Replaces the detail used for the header and for playback; isAlbum keeps the value chosen in
     * the constructor.
     */
    public void setAlbumDetails( AlbumDetail details){
    	this.mediaDetail = details;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OnlineMusic music = getItem(position);
        final String id = music.getId();
        final String musicName = music.getName();
        final String artistName = music.getArtistName();
        ViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new ViewHolder();      
            LayoutInflater li = LayoutInflater.from(parentContext);
            View view = li.inflate(R.layout.adapter_mediadetail_music_item_0, null, false);
            
            viewHolder.musicInfo = view.findViewById(R.id.music_info);
            viewHolder.musicIndexView = (TextView)view.findViewById(R.id.music_index);
            viewHolder.musicNameView = (TextView)view.findViewById(R.id.music_name);
            viewHolder.artistNameView = (TextView)view.findViewById(R.id.artist_name);
            viewHolder.downloadStatusView = (ImageView)view.findViewById(R.id.download_status);
            viewHolder.play_album_button = view.findViewById(R.id.play_album);
            viewHolder.txt_play_album = (TextView)view.findViewById(R.id.txt_play_album);
            viewHolder.introduce = (TextView)view.findViewById(R.id.txt_introduce);
            viewHolder.tv_reference = (TextView)view.findViewById(R.id.tv_reference);
            viewHolder.referenceLine = view.findViewById(R.id.reference_line);
            viewHolder.playAlbumLine = view.findViewById(R.id.play_ablum_line);
            viewHolder.introduceLine = view.findViewById(R.id.introduce_line);
            
            view.setTag(viewHolder);
            convertView = view; 
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        
        // The first item also carries the play button, introduction and reference link
        if(position == 0){
        	viewHolder.play_album_button.setVisibility(View.VISIBLE);
        	viewHolder.introduce.setVisibility(View.VISIBLE);
        	String label = getContext().getResources().getString(R.string.text_brief_introduction);   	
        	
        	String introduction = "";
        	String reference = "";
        	// The play button label and the introduction and reference texts come from whichever
        	// detail type is held.
        	if( mediaDetail instanceof AlbumDetail){
        		viewHolder.txt_play_album.setText(R.string.text_play_album);
        	    introduction = ((AlbumDetail)mediaDetail).getIntroduction();
        	    reference = ((AlbumDetail)mediaDetail).getReference();
        	}else{
        		viewHolder.txt_play_album.setText(R.string.text_play_theme); 
        	    introduction = ((PackDetail)mediaDetail).getIntroduction();
        	    reference =((PackDetail)mediaDetail).getReference();
        	}
        	
        	viewHolder.introduce.setText(introduction);

        	viewHolder.play_album_button.setOnClickListener( new MusicClickListener(0));
        	// Toggles the introduction. When it is ellipsized and at least LINE_NUM (4) lines
        	// long, it expands to full height; when it is not ellipsized, it collapses back to 4
        	// lines ending in an ellipsis. An ellipsized text only 3 lines long is left unchanged.
        	viewHolder.introduce.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextView textview = (TextView)v;
					if( textview.getEllipsize() != null){
						if( textview.getLineCount() >= LINE_NUM){
			                textview.setSingleLine(false); 
			                textview.setEllipsize(null); 
						}
					}else{
						textview.setLines(LINE_NUM);
						textview.setEllipsize(TextUtils.TruncateAt.END);
					}
				}
			});
        	
        	setExpandedReadingView(viewHolder, reference);
        }
        else{
        	// A recycled row may come from position 0, so every header part is hidden again here;
        	// otherwise a reused view would show the play button and introduction above an
        	// ordinary track.
        	viewHolder.play_album_button.setVisibility(View.GONE);
        	viewHolder.introduce.setVisibility(View.GONE);
        	viewHolder.tv_reference.setVisibility(View.GONE);
        	viewHolder.referenceLine.setVisibility(View.GONE);
        	viewHolder.playAlbumLine.setVisibility(View.GONE);
        	viewHolder.introduceLine.setVisibility(View.GONE);
        }
        // The index column is filled by CommonUIHelper from the track id.
        CommonUIHelper.showPlayingMusicUI(id, viewHolder.musicIndexView);
        viewHolder.musicNameView.setText(musicName);
        viewHolder.artistNameView.setText(artistName);
        
        // The menu button is looked up on every bind instead of being cached in the holder.
        LinearLayout music_download = (LinearLayout) convertView.findViewById(R.id.music_download);

        // The cache status icon shows only when a box is connected and the track is marked local
        // with local info; its image comes from the download status string.
        if(needShowStatusView(music)){
        	viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
        	String downloadStatus = "";
        	if( music.getLocalInfo()!= null){
        		viewHolder.downloadStatusView.setVisibility(View.VISIBLE);
        		downloadStatus = music.getLocalInfo().getDownloadStatus();
        	}else{
        		viewHolder.downloadStatusView.setVisibility(View.GONE);
        	}
            CommonUIHelper.setCacheStatusView(viewHolder.downloadStatusView, downloadStatus);
       }else
            	viewHolder.downloadStatusView.setVisibility( View.GONE);
        
        // Listeners are recreated on each bind so they carry this row's position: the row plays
        // from it, and the menu button opens the more menu for it.
        viewHolder.musicInfo.setOnClickListener(new MusicClickListener(position));
        music_download.setOnClickListener( new MenuButtonClick( music_download , position));
        return convertView;
    }
    
    /**
     * Always shows the separators around the introduction and the play button. The reference link
     * and its separator show only for a non-empty reference; null or "" hides both and attaches no
     * listener.
     */
    private void setExpandedReadingView( ViewHolder holder, final String reference){
    	holder.introduceLine.setVisibility(View.VISIBLE);
    	holder.playAlbumLine.setVisibility(View.VISIBLE);
    	
    	if( reference == null || reference.isEmpty()){
    		holder.tv_reference.setVisibility(View.GONE);
    		holder.referenceLine.setVisibility(View.GONE);
    		return;
    	}
    	
    	holder.referenceLine.setVisibility(View.VISIBLE);
    	holder.tv_reference.setVisibility(View.VISIBLE);
    	holder.tv_reference.setOnClickListener( new ReferenceButtonClick(reference));
	}


	/**
	 * True only when a box is connected, the track is marked in local and it has local info; any
	 * missing piece hides the status icon.
	 */
	private boolean needShowStatusView( OnlineMusic music){
    		if( DfimBoxManager.getInstance().getDfimBox() == null || !music.inLocal())
    			return false;
    		else
    			if( music.getLocalInfo() == null)
    				return false;
    	return true;
    }

    @SuppressWarnings("deprecation")
	class MusicClickListener implements View.OnClickListener{
        private OnlineMusic music;
        private int position;
        
        public MusicClickListener( int position){
        	this.music = getItem(position);
        	this.position = position;
        }
		@Override
		public void onClick(View v) {
			boolean controlBox = false;
			String SoundType = DfimBoxManager.getInstance().getDfimSoundType();
    		boolean isBoxSoundType = SoundType.equals( "BOX");
			controlBox = ( DfimBoxManager.getInstance().getDfimBox() != null && isBoxSoundType);
			
			if( controlBox)
				playOnBox();
			else
				playOnMobile();
		}
		
		
		/**
		 * A track fully cached on the box (status "buffered") plays from the box's own album or
		 * theme at its stored index, cast to Album or Theme by isAlbum. Otherwise the box plays
		 * the online detail from this position.
		 */
		private void playOnBox() {
			boolean isBoxLocalMusic = false;
			isBoxLocalMusic = music.inLocal()&& music.getLocalInfo()!= null
					&& music.getLocalInfo().getDownloadStatus().equals("buffered");
			
			if( isBoxLocalMusic)
				if( isAlbum)
					UpnpPlayer.getInstance().playAlbum( parentContext, (Album)music.getLocalInfo().getBoxMeida(), music.getLocalInfo().getIndexInBoxAlbum() );
				else
					UpnpPlayer.getInstance().playTheme( parentContext, (Theme)music.getLocalInfo().getBoxMeida(), music.getLocalInfo().getIndexInBoxAlbum() );
			else
				UpnpPlayer.getInstance().playOnlineMusic(parentContext, mediaDetail, position);
		}
		

		/**
		 * Plays the whole album or pack on the phone, starting at the tapped position.
		 */
		private void playOnMobile() {
			if( isAlbum)
				OnlinePlayer.getInstance().playAlbumMusic( parentContext, (AlbumDetail)mediaDetail, position);
			else
				OnlinePlayer.getInstance().playPackMusic(parentContext, (PackDetail)mediaDetail, position);
		}
        
    }


   /**
    * Opens a share menu from the more menu. Its left button shares with type 0 and its right
    * button with type 1 through WxApiHelper, after which the share menu dismisses itself.
    */
   class ShareClick implements View.OnClickListener{

	    private OnlineMusic shareMusic;
	    private OMoreMenu mMenu;
	    private ShareMenu shareMenu;
	    
		public ShareClick( OMoreMenu moreMenu, Activity parentActivity, View parentView, OnlineMusic shareMusic){
	    	mMenu = moreMenu;
	    	this.shareMusic = shareMusic;
	    	shareMenu = new ShareMenu(parentActivity, ShareMenu.getLayoutView(parentActivity), parentView);
	    	shareMenu.setLeftOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int shareType = 0;
					shareMusic(shareType);
				}
			});
	    	
	    	shareMenu.setRightOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int shareType = 1;
					shareMusic(shareType);
				}
			});
		}
	    
		
		public void shareMusic( int shareType){
	    	WxApiHelper.shareMusic(shareType, 
	    			this.shareMusic.getId(), this.shareMusic.getTesturl(), this.shareMusic.getName(),
	    			this.shareMusic.getArtistName(), this.shareMusic.getAlbumId(), this.shareMusic.getAlbumimg());
	    	shareMenu.dismiss();
		}
		
		@Override
		public void onClick(View v) {
            // Flags the more menu as left for sharing before dismissing it, then shows the share
            // menu anchored on the same view.
            mMenu.setShareViewClicked(true);
			mMenu.dismiss();
			shareMenu.show();
		}
    }
   
   
   /**
    * Runs the download checks off the UI thread and, when they allow it, asks the box to cache the
    * track.
    */
   class DownloadClick implements View.OnClickListener {
	    @SuppressLint("HandlerLeak")
	    private Handler myHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DfimActionCallback.RESULT_SUCCESS:
						DfimLog.i(TAG, "success in executeStartCache");
						break;
					case DfimActionCallback.RESULT_ERROR:
						DfimLog.e(TAG, "error in executeStartCache");
						break;
					default:
						break;
				}
			};
		};
	    private OnlineMusic shareMusic;
	    private OMoreMenu menu;	    
		public DownloadClick( OMoreMenu menu, OnlineMusic shareMusic){
	    	this.shareMusic = shareMusic;
	    	this.menu = menu;
		}
	    
		@Override
		public void onClick(View v) {
			menu.dismiss();
			
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					checkDownloadState();
				}
			}).start();
			
		}
		
		/**
		 * Checks run in this order. With no box, the result is the no-device warning. A box with
		 * version code 42 or higher must report a WeChat login, where FAILURE or NETWORK_ERROR
		 * blocks, and then a priced track is blocked. Boxes with a null version or a code below 42
		 * skip both checks. For example, a price of "0.00" parses to 0.0 and passes, while "1.5"
		 * gives the price warning.
		 */
		private void checkDownloadState(){
			boolean canDownload = true;
			if( DfimBoxManager.getInstance().getDfimBox() != null){	
				DfimBox.BoxVersion version = parentContext.getDfimBox().getBoxVersion();
				if( version != null && version.getVersionCode() >= 42){
					 try {
				        	CacheControl.WxLoginState logined = DfimBoxManager.getInstance().getDfimBox().getCacheControl().isWxLogined();

				        	if( logined == CacheControl.WxLoginState.FAILURE ){
				        		msgResStr = getContext().getResources().getString(R.string.text_wx_login_warnning);
				        		canDownload = false;
					        }else if( logined == CacheControl.WxLoginState.NETWORK_ERROR){
					        	msgResStr = getContext().getResources().getString(R.string.text_newtwork_warnning);
					        	canDownload = false;
					        }
				        } catch (Exception e) {
				        	DfimLog.e( e.getMessage());
				        } finally{
							if( canDownload &&  Float.valueOf( shareMusic.getPrice()) > 0.0){
			        			msgResStr = getContext().getResources().getString(R.string.text_music_price_warnning);
			        			canDownload = false;
			        		}
				        }
				}
				
			}else{
				msgResStr = getContext().getResources().getString(R.string.text_download_warning_nodevie);
	        	canDownload = false;
			}
			
			
			// An allowed track that is not yet local is queued, with a message naming it; a track
			// already local only reports downloading, or downloaded when its status is "buffered".
			if( canDownload)
				if( !shareMusic.inLocal()){
					msgResStr = getContext().getResources().getString(R.string.text_add_to_download);
					msgResStr = String.format( msgResStr, shareMusic.getName());
					
					downloadMusic(shareMusic);
				}else{
					msgResStr = getContext().getResources().getString(R.string.text_music_downloading);
					 if (shareMusic.getLocalInfo() != null && shareMusic.getLocalInfo().getDownloadStatus().equals( "buffered"))
						 msgResStr = getContext().getResources().getString(R.string.text_music_downloaded);
				}
			
			// Back on the UI thread the toast is shown and the list rebinds, so the new status
			// icons appear.
			parentContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if( msgResStr != null)
						ToastHelper.getInstance().showShortToast( msgResStr);
					DetailMusicArrayAdapter.this.notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * Requests the download from the box's cache control when a box is present, then marks the
		 * track local with status "pending" at once. When no local info exists, it creates one
		 * with a null box media and index -1.
		 */
		private void downloadMusic(OnlineMusic music) {
			if( parentContext.getDfimBox() != null)
				parentContext.getDfimBox().getCacheControl().downloadMusic( this.myHandler, music);

			music.setInLocal( true);
			OnlineMusic.LocalInfo localInfo = music.getLocalInfo();
			
			if( localInfo != null){
				music.getLocalInfo().setDownloadStatus( "pending");
			}else{
				music.setLocalInfo( "pending", null, -1);
			}
		}
    }
   
   /**
    * Closes the menu and opens the artist's album list by artist id and name.
    */
   class ArtistClick implements View.OnClickListener{

	    private OnlineMusic selectedMusic;
	    private PopupWindow menu;
	    
	    public ArtistClick( OnlineMusic music, PopupWindow menu){
	    	this.selectedMusic = music;
	    	this.menu = menu;
	    }
		@Override
		public void onClick(View v) {
			menu.dismiss();
			
			UIHelper.startArtistAlbumlistActivity(parentContext,
                    selectedMusic.getArtistId(), selectedMusic.getArtistName());
			
			
		}
   }
   
   
   /**
    * Closes the menu and opens the album detail for the track's album id.
    */
   class AlbumeClick implements View.OnClickListener{

	    private OnlineMusic selectedMusic;
	    private PopupWindow menu;
	    
	    public AlbumeClick( OnlineMusic music, PopupWindow menu){
	    	this.selectedMusic = music;
	    	this.menu = menu;
	    }
		@Override
		public void onClick(View v) {
			menu.dismiss();
			
			UIHelper.startAlbumDetailActivity( parentContext, selectedMusic.getAlbumId());
		}
  }
   
    
    /***
     * click to show menu
     *
     */
    class MenuButtonClick implements View.OnClickListener{
    	private View parentView; 
    	private OnlineMusic selectedMusic;
    	private int position;
    	public MenuButtonClick( View view, int position){
    		this.parentView = view;
    		this.position = position; 
    	}
    	@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
    		// The track is read at click time from the stored position, and a new OMoreMenu is
    		// built for every click.
    		selectedMusic = getItem( position);
    		
    		OMoreMenu menu = new OMoreMenu( parentContext, OMoreMenu.getLayoutView(parentContext), parentView);
    	
    		// The album entry is disabled only when the host's class is exactly
    		// AlbumDetailActivity; subclasses do not match.
    		if(parentContext.getClass().equals(AlbumDetailActivity.class))
    			menu.disableAlbume();
    		
    		menu.setDownloadAction( new DownloadClick(menu, selectedMusic));
    		menu.setShareAction( new ShareClick( menu,parentContext, parentView, selectedMusic));
    		menu.setAlbumeAction(  new AlbumeClick( selectedMusic, menu));
    		menu.setArtistAction( new ArtistClick( selectedMusic, menu));
    		menu.show();
    		// Album art loading for the track starts after the menu is shown.
    		ImageHelper.startLoadImageThread( selectedMusic.getAlbumId(), selectedMusic.getAlbumimg());
    	}   	
   }
    
    /**
     * Opens the stored reference link in the in-app web view.
     */
    class ReferenceButtonClick implements View.OnClickListener{
    	
    	private String referenceLink;
    	public ReferenceButtonClick( String link ){
    		this.referenceLink = link;
    	}
    	
		@Override
		public void onClick(View v) {
			UIHelper.startWebViewActivity( parentContext, referenceLink);
		}
    }
    
    
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder  {
        public View musicInfo;
        public TextView musicIndexView;
        public TextView musicNameView;
        public TextView  artistNameView;
        public ImageView downloadStatusView;
        public View play_album_button;
        public TextView txt_play_album;
        public TextView introduce;
        public TextView tv_reference;
        public View referenceLine;
        public View playAlbumLine;
        public View introduceLine;
    }
}
