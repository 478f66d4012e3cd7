package com.lannero.player.core;

/**Listener that notifies others that focus changes have occurred. */
public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    void onGainedAudioFocus();

    /** * Signals that audio focus was lost.
     *  @param canDuck If true, audio can continue at low volume. Otherwise, everything must stop.
     */
    void onLostAudioFocus(boolean canDuck);
}
