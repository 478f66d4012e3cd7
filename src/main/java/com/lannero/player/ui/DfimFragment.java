/*
 * Fragment base whose getDfimBox returns the box held by the DfimBoxManager singleton.
 */
package com.lannero.player.ui;

import android.support.v4.app.Fragment;

import com.lannero.player.upnp.DfimBox;
import com.lannero.player.upnp.DfimBoxManager;

public class DfimFragment extends Fragment {
	public DfimBox getDfimBox() {
		return DfimBoxManager.getInstance().getDfimBox();
	}
}
