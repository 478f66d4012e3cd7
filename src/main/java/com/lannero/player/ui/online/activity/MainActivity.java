/*
 * Builds the bottom tab bar from the tab_lables string array and switches between one fragment per
 * tab inside real_tab_content. Each tab's fragment is created on first selection and tagged with
 * the tab's label. Later switches only hide and show fragments, so the fragments keep their state.
 * Box searching starts in onCreate and ends in onDestroy.
 */
package com.lannero.player.ui.online.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.player.AppContext;
import com.lannero.player.R;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.online.fragment.DiscoverFragment;
import com.lannero.player.ui.online.fragment.LocalFragment;
import com.lannero.player.ui.online.fragment.MoreFragment;
import com.lannero.player.ui.online.fragment.ShopFragment;
import com.lannero.player.upnp.DfimBoxManager;

/**
 * 主界面：底部四个标签（推荐、发现、dFiM、更多），每个标签一个 Fragment，在 real_tab_content 中显示/隐藏切换。
 */
public class MainActivity extends DfimFragmentActivity {
	private static final int[] TAB_ICONS = { R.drawable.tab_shop, R.drawable.tab_discover,
			R.drawable.tab_dfim, R.drawable.tab_more };

	private ViewGroup tabs;
	private String[] tabTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initTabs();
		// 搜索盒子，找到上次连接的盒子时自动重连
		DfimBoxManager.getInstance().startSearchBox();
	}

	@Override
	protected void onDestroy() {
		DfimBoxManager.getInstance().endSearchBox();
		super.onDestroy();
	}

	private void initTabs() {
		tabTags = getResources().getStringArray(R.array.tab_lables);
		AppContext app = AppContext.getApplication(this);
		// 选中的标签文字用选中颜色
		ColorStateList textColors = new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { app.getTabtextSelectedColor(), app.getTabtextDefaultColor() });

		tabs = (ViewGroup) findViewById(android.R.id.tabs);
		for (int i = 0; i < tabTags.length; i++) {
			final int index = i;
			View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabs, false);
			TextView title = (TextView) indicator.findViewById(R.id.tab_indicator);
			title.setText(tabTags[i]);
			title.setTextColor(textColors);
			// TAB_ICONS is indexed by the same position as the labels, so the string array and the
			// icon table must stay in the same order.
			title.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			tabs.addView(indicator);
		}
		// Tab 0 is shown first, which also creates its fragment.
		selectTab(0);
	}

	private void selectTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabTags.length; i++) {
			tabs.getChildAt(i).setSelected(i == index);
			// Fragments are found by their label tag, so each label must be unique; two equal
			// labels would share one fragment.
			Fragment fragment = fm.findFragmentByTag(tabTags[i]);
			if (i != index) {
				if (fragment != null) {
					ft.hide(fragment);
				}
			} else if (fragment == null) {
				ft.add(R.id.real_tab_content, newTabFragment(i), tabTags[i]);
			} else {
				ft.show(fragment);
			}
		}
		// One transaction hides every other tab and shows or adds the chosen one, so the switch
		// happens in a single step.
		ft.commit();
	}

	private Fragment newTabFragment(int index) {
		switch (index) {
		case 0:
			return ShopFragment.newInstance();
		case 1:
			return DiscoverFragment.newInstance();
		case 2:
			return LocalFragment.newInstance();
		default:
			return MoreFragment.newInstance();
		}
	}
}
