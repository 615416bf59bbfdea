package com.jaldara.gamehelper.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xoxogame.installer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages under a row of titles: the titles, an info line with the text of the page shown, the
 * pages, and a footer shown on demand. Leaving a page closes the sort menu and the batch mode
 * (a click on the batch button while the footer of the page is shown).
 */
public class RemakeTileteViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private String[] titles;

	private int devideLayout;

	private PagerAdapter adapter;

	private ViewPager viewPager;

	private TextView anotherView;

	private int titleHeight = LayoutParams.WRAP_CONTENT;

	private InstallSortMenu menu;

	private Button batchBtn;

	private View footer;

	private String[] infos;

	private List<TextView> titleViews = new ArrayList<TextView>();

	public RemakeTileteViewPager(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setTitleContent(String[] titles) {
		this.titles = titles;
	}

	/** The layout put between two titles. */
	public void setTitleVerticalDevideView(int layout) {
		devideLayout = layout;
	}

	public void setViewPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	public void setViewPagerContent(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setAnotherView(TextView anotherView) {
		this.anotherView = anotherView;
	}

	public void setTitleHeight(int px) {
		titleHeight = px;
	}

	public void setMenuView(InstallSortMenu menu) {
		this.menu = menu;
	}

	public void setBatchBtn(Button batchBtn) {
		this.batchBtn = batchBtn;
	}

	/** Builds the views once the parts are set. */
	public void initView() {
		LinearLayout titleBar = new LinearLayout(getContext());
		for (int i = 0; i < titles.length; i++) {
			if (i > 0) {
				// Dividers go only between titles, never before the first one.
				titleBar.addView(LayoutInflater.from(getContext()).inflate(devideLayout, titleBar, false));
			}
			TextView title = new TextView(getContext());
			title.setText(titles[i]);
			title.setGravity(Gravity.CENTER);
			// The tag holds the page index that onClick reads.
			title.setTag(Integer.valueOf(i));
			title.setOnClickListener(this);
			// Zero width with weight 1 makes all the titles the same width.
			titleBar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			titleViews.add(title);
		}
		// The order from top to bottom is titles, info line, pager, and then any footer added
		// later.
		addView(titleBar, LayoutParams.MATCH_PARENT, titleHeight);
		addView(anotherView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// This colours the first title. The info line is set only if the infos are already known.
		onPageSelected(0);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setFooterView(View footer) {
		this.footer = footer;
		// The footer goes last, below the pager. isFooterViewShown checks only that the footer is
		// set, not whether it is visible.
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void removeFooterView(View footer) {
		removeView(footer);
		this.footer = null;
	}

	public boolean isFooterViewShown() {
		return footer != null;
	}

	/** The info text of each page, in page order. */
	public void notifyAnotherView(String[] infos) {
		this.infos = infos;
		// There must be one entry for each page, indexed by page position.
		anotherView.setText(infos[viewPager.getCurrentItem()]);
	}

	@Override
	public void onClick(View title) {
		int page = (Integer) title.getTag();
		// Tapping the title of the current page does nothing, so batch mode and the menu stay as
		// they are.
		if (page != viewPager.getCurrentItem()) {
			leavePage();
			viewPager.setCurrentItem(page);
		}
	}

	private void leavePage() {
		if (footer != null && batchBtn != null) {
			// The click runs the batch button's own handler, which turns batch mode off while the
			// footer is shown.
			batchBtn.performClick();
		}
		if (menu != null && menu.isShown()) {
			menu.dismiss();
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < titleViews.size(); i++) {
			titleViews.get(i).setTextColor(getResources().getColor(i == position ? R.color.mzw_installer_title_bg : R.color.mzw_installer_text_light));
		}
		if (infos != null) {
			anotherView.setText(infos[position]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// a swipe starts while the page left is still the current one
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			leavePage();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
