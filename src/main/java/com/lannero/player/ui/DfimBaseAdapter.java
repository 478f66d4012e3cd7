package com.lannero.player.ui;

import android.widget.BaseAdapter;

/**
 * Common base of the app's list adapters.
 */
public abstract class DfimBaseAdapter extends BaseAdapter {
}
