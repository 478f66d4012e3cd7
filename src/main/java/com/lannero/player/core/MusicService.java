package com.lannero.player.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lannero.player.DfimLog;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.ui.CommonUIHelper;
import com.lannero.player.upnp.OnlinePlayer;

import java.io.IOException;

/** * Service that handles multimedia playback through {@link OnlinePlayer}.
 */
public class MusicService extends Service {

    enum PauseReason {
        UserRequest,  // paused by user request
        FocusLoss,    // paused because of audio focus loss
    }

    // whether the current song is streamed from the network
    boolean mIsStreaming = false;

    // wifi lock that we hold when streaming files from the internet, in order
    // to prevent the device from shutting off the Wifi radio
    WifiManager.WifiLock mWifiLock;

    AudioManager mAudioManager;

    // our RemoteControlClient object, which will use remote control APIs available in
    // SDK level >= 14, if they're available.
    RemoteControlClientCompat mRemoteControlClientCompat;

    // The tag we put on debug messages
    public static final String TAG = MusicService.class.getSimpleName();
    /**
     * This is the prefix for every action string; for example, ACTION_PLAY becomes
     * "com.lannero.player.core.actionPLAY". Senders must build the same string for the action to
     * match.
     */
    public static final String packageName = MusicService.class.getPackage().getName();

    // These are the Intent actions that we are prepared to handle (see {@link #onStartCommand}).
    public static final String ACTION_TOGGLE_PLAYBACK = packageName + ".actionTOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = packageName + ".actionPLAY";
    public static final String ACTION_PAUSE = packageName + ".actionPAUSE";
    public static final String ACTION_STOP = packageName + ".actionSTOP";
    public static final String ACTION_SKIP = packageName + ".actionSKIP";
    public static final String ACTION_REWIND = packageName + ".actionREWIND";
    public static final String ACTION_URL = packageName + ".actionURL";
    public static final String ACTION_ADD_TO_FAVORITE = packageName + ".actionAddToFavorite";
    public static final String ACTION_PLAYMODE = packageName + ".actionPlayMode";
    public static final String ACTION_SEEKTO = packageName + ".actionSeekTo";
    public static final String ACTION_PLAYER_ERROR = packageName + ".actionPlayerError";

    // Reason for why we were paused
    PauseReason mPauseReason = PauseReason.UserRequest;
    ComponentName mMediaButtonReceiverComponent;

    /**
     * Returns the music at the current playlist position.
     *
     * @return the playing music, or null if the playlist is empty
     */
    public static OnlineMusic getPlayingMusic() {
        int playingMusicPosition = OnlinePlayer.getInstance().getPlayingMusicIndex();
        OnlineMusics playlistMusics = OnlinePlayer.getInstance().getPlaylist();
        OnlineMusic musicBean = null;
        // This assumes the playing index is within range whenever the playlist is non-empty. If
        // the playlist is empty, the method returns null.
        if (playlistMusics.size() > 0) {
            musicBean = playlistMusics.get(playingMusicPosition);
        }

        return musicBean;
    }

    /**
     * Called when the service is created.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating service");

        // Create the Wifi lock (this does not acquire the lock, this just creates it)
        mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");

        // The notification manager is handed to the player here, before any request can build a
        // notification.
        OnlinePlayer.getInstance().setNotificationManager((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Starting in Stopped lets the first ACTION_URL pass the state check in processAddRequest.
        OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);


        // From API level 8 the focus helper tracks focus. Below that, playback simply treats focus
        // as always held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            OnlinePlayer.getInstance().setAudioFocusHelper(
                    new AudioFocusHelper(getApplicationContext(), OnlinePlayer.getInstance()));
        } else {
            OnlinePlayer.getInstance().setAudioFocus(OnlinePlayer.AudioFocus.Focused);
        }

        // This same component is used for media button registration and as the target of the
        // remote control PendingIntent.
        mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
    }

    /**
     * Called when we receive an Intent. When we receive an intent sent to us via startService(),
     * this is the method that gets called. So here we react appropriately depending on the
     * Intent's action, which specifies what is being requested of us.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action is dereferenced without a check, so every start intent must carry one.
        // Because of START_NOT_STICKY the system does not restart the service with a null intent.
        String action = intent.getAction();
        Log.i(TAG, "onStartCommand action=" + action);
        if (action.equals(ACTION_TOGGLE_PLAYBACK)) processTogglePlaybackRequest();
        else if (action.equals(ACTION_PLAY)) processPlayRequest();
        else if (action.equals(ACTION_PAUSE)) processPauseRequest();
        else if (action.equals(ACTION_SKIP)) processSkipRequest();
        else if (action.equals(ACTION_STOP)) processStopRequest();
        else if (action.equals(ACTION_REWIND)) OnlinePlayer.getInstance().processRewindRequest();
        else if (action.equals(ACTION_URL)) processAddRequest(intent);
        else if (action.equals(ACTION_PLAYMODE)) switchPlayMode();
        else if (action.equals(ACTION_SEEKTO)) OnlinePlayer.getInstance().updatePlayPosition();
        else if (action.equals(ACTION_PLAYER_ERROR)) {
            // On a player error only foreground status and the Wifi lock are dropped. The
            // MediaPlayer and audio focus are left as they are.
            stopForeground(true);
            if (this.mWifiLock.isHeld()) mWifiLock.release();
        }
        // Means we started the service, but don't want it to
        // restart in case it's killed.
        return START_NOT_STICKY;
    }

    private void switchPlayMode() {
    }

    /**
     * Paused or stopped leads to play, and any other state leads to pause.
     */
    void processTogglePlaybackRequest() {
        if (OnlinePlayer.getInstance().isPaused() || OnlinePlayer.getInstance().isStopped()) {
            processPlayRequest();
        } else {
            processPauseRequest();
        }
    }

    private void processPlayRequest() {
        OnlinePlayer.getInstance().tryToGetAudioFocus();

        if (OnlinePlayer.getInstance().isStopped()) {
            // Stopped: the playlist's current song starts again from its address.
            if (getPlayingMusic() != null) OnlinePlayer.getInstance().startPlayMusicService(getPlayingMusic());
        } else if (OnlinePlayer.getInstance().isPaused()) {
            // we're paused, so resume playback
            OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Playing);
            int playingMusicPosition = OnlinePlayer.getInstance().getPlayingMusicIndex();
            OnlineMusics playlistMusics = OnlinePlayer.getInstance().getPlaylist();
            // The state is already Playing before the player restarts, so the UI and notification
            // are updated before configAndStartMediaPlayer runs.
            if (playlistMusics != null && playlistMusics.size() > 0) {
                OnlineMusic toPlay = playlistMusics.get(playingMusicPosition);
                CommonUIHelper.notifyUpdatePlayingMusicUI(toPlay.getId());

                String dfimSongTitle = toPlay.getName();
                OnlinePlayer.getInstance().setUpAsForeground(dfimSongTitle);
                startForeground(OnlinePlayer.NOTIFICATION_ID, OnlinePlayer.getInstance().getNotification());
            }
            // the Wifi lock that the pause released is taken again for a stream
            if (mIsStreaming && !mWifiLock.isHeld()) mWifiLock.acquire();
            OnlinePlayer.getInstance().configAndStartMediaPlayer();
        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(
                    RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    void processPauseRequest() {
        if (OnlinePlayer.getInstance().isPlaying()) {
            // Pause media player and cancel the 'foreground service' state.
            OnlinePlayer.getInstance().processPause();
            // The Wifi lock is released here too; resuming through processPlayRequest acquires it
            // again for a stream.
            relaxResources(false); // while paused, we always retain the MediaPlayer

        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(
                    RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    void processSkipRequest() {
        // Skip only works while playing or paused. A null next URL leaves the current song
        // untouched.
        if (OnlinePlayer.getInstance().isPlaying() || OnlinePlayer.getInstance().isPaused()) {
            OnlinePlayer.getInstance().tryToGetAudioFocus();
            String nextMusicUrl = OnlinePlayer.getInstance().getNextSongUrl();
            if (nextMusicUrl != null) {
                playNextSong(nextMusicUrl);
            }
        }
    }


    void processStopRequest() {
        // A stop while already stopped does nothing, so the service keeps running in that case.
        if (OnlinePlayer.getInstance().isPlaying() || OnlinePlayer.getInstance().isPaused()) {
            OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
            // let go of all resources...
            relaxResources(true);
            // Audio focus is given up after resources are relaxed, which matches the order used in
            // onDestroy.
            OnlinePlayer.getInstance().giveUpAudioFocus();

            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(
                        RemoteControlClient.PLAYSTATE_STOPPED);
            }

            // service is no longer necessary. Will be started again if needed.
            stopSelf();
        }

    }

    /**
     * Releases resources used by the service for playback. This includes the "foreground service"
     * status and notification, the wake locks and possibly the MediaPlayer.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        OnlinePlayer.getInstance().relaxResources(releaseMediaPlayer);

        // release the Wifi lock, if holding it
        if (mWifiLock.isHeld()) mWifiLock.release();
    }


    void processAddRequest(Intent intent) {
        // play a song directly by URL or path, which comes in the "data" part of the Intent
        if (OnlinePlayer.getInstance().isPlaying() || OnlinePlayer.getInstance().isPaused() || OnlinePlayer.getInstance().isStopped()) {
            // set the source of the media player to a manual URL or path
            String playMusicUrl = intent.getData().toString();
            Log.d(TAG, "Playing from URL/path: " + intent.getData().toString());
            OnlinePlayer.getInstance().tryToGetAudioFocus();
            playNextSong(playMusicUrl);
        }
    }


    /**
     * Starts playing the song at the given URL or path. If manualUrl is null, nothing is played.
     */
    void playNextSong(String manualUrl) {
        DfimLog.d(TAG, "playNextSong, url = " + manualUrl);

        if (manualUrl != null) {
            // announce that the song is being switched
            BroadcastHelper.sendBroadcast("com.union.app.dfim.core.MusicService.switchSong");

            // set the source of the media player
            OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
            // This drops foreground status and the Wifi lock before the source changes, but keeps
            // the MediaPlayer so createMediaPlayerIfNeeded can reuse it. The lock is taken again
            // below only if the new URL is streamed.
            relaxResources(false); // release everything except MediaPlayer
            try {


                OnlinePlayer.getInstance().createMediaPlayerIfNeeded();

                OnlinePlayer.getInstance().setAudioStreamType(AudioManager.STREAM_MUSIC);
                OnlinePlayer.getInstance().setDataSource(manualUrl);

                mIsStreaming = manualUrl.startsWith("http:") || manualUrl.startsWith("https:");

                MusicRetriever.Item playingItem = new MusicRetriever.Item(0L, null,
                        getPlayingMusic().getName(), null, 0L);
                int playingMusicPosition = OnlinePlayer.getInstance().getPlayingMusicIndex();
                OnlineMusics playlistMusics = OnlinePlayer.getInstance().getPlaylist();
                if (playlistMusics != null && playlistMusics.size() > 0) {
                    String songTitle = playlistMusics.get(playingMusicPosition).getName();
                    OnlinePlayer.getInstance().setSongTitle(songTitle);
                    // This suffix is appended to the notification title while the player is still
                    // preparing.
                    String dfimSongTitle = songTitle + " (即将播放)";
                    OnlinePlayer.getInstance().setUpAsForeground(dfimSongTitle);
                    // The notification is built by setUpAsForeground just above, so this call must
                    // come after it. Foreground status is only entered when the playlist is
                    // non-empty.
                    startForeground(OnlinePlayer.NOTIFICATION_ID, OnlinePlayer.getInstance().getNotification());
                }
                MediaButtonHelper.registerMediaButtonEventReceiverCompat(
                        mAudioManager, mMediaButtonReceiverComponent);

                // Use the remote control APIs (if available) to set the playback state
                if (mRemoteControlClientCompat == null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    intent.setComponent(mMediaButtonReceiverComponent);
                    mRemoteControlClientCompat = new RemoteControlClientCompat(
                            PendingIntent.getBroadcast(this /*context*/,
                                    0 /*requestCode, ignored*/, intent /*intent*/, 0 /*flags*/));
                    RemoteControlHelper.registerRemoteControlClient(mAudioManager,
                            mRemoteControlClientCompat);
                }

                mRemoteControlClientCompat.setPlaybackState(
                        RemoteControlClient.PLAYSTATE_PLAYING);

                mRemoteControlClientCompat.setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                                RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                                RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                                RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

                // Update the remote controls
                mRemoteControlClientCompat.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, playingItem.getArtist())
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, playingItem.getAlbum())
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, playingItem.getTitle())
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                                playingItem.getDuration())
                        .apply();

                // starts preparing the media player in the background.
                // Until the media player is prepared, we *cannot* call start() on it!
                OnlinePlayer.getInstance().prepareAsync();

                // If we are streaming from the internet, we want to hold a Wifi lock, which prevents
                // the Wifi radio from going to sleep while the song is playing. If, on the other hand,
                // we are *not* streaming, we want to release the lock if we were holding it before.
                if (mIsStreaming) mWifiLock.acquire();
                else if (mWifiLock.isHeld()) mWifiLock.release();
            } catch (IOException e) {
                // The failure is only logged and nothing is rethrown. By this point foreground
                // status and the Wifi lock have already been dropped.
                Log.e(TAG, "IOException playing next song: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
        // The same teardown as processStopRequest runs here, except stopSelf, since the service is
        // already being destroyed.
        relaxResources(true);
        OnlinePlayer.getInstance().giveUpAudioFocus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through startService intents.
        return null;
    }
}
