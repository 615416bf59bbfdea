/*
 * Pinned-header sectioned adapter that splits each loaded page of GameItem objects into two lists
 * and shows each non-empty list as one section, with the same footer paging as the plain list
 * adapter. onLoaded appends each delivered item to choiceList or recommendList by its index flags,
 * and the section count, row counts and header text are then worked out from those two lists, not
 * from the DAO. Section 0 is choiceList when it has items, otherwise recommendList; section 1 is
 * recommendList. Only the DAO's total count, via onScroll, and its loaded count, via onStart, come
 * from the DAO directly.
 */
package com.jaldara.lib.datainterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.utils.OnLoadListener;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class SectionLVAdapter extends SectionedBaseAdapter implements OnLoadListener,AbsListView.OnScrollListener{

	private PinnedHeaderListView mSectionLV;
	private AbstractItemDao mDao;
	/**
	 * Holds items whose index flag is 1, 2, 3 or 4; both lists only grow, as nothing here clears
	 * them.
	 */
	private List<GameItem> choiceList;
	private List<GameItem> recommendList;
	private View mFooterLayoutView;
	private View mFooterLoading;
	private TextView mFooterLastItem;
	private TextView mFooterRetry;
	
	public SectionLVAdapter(AbstractItemDao dao,PinnedHeaderListView sectionListView){
		mDao=dao;
		mSectionLV=sectionListView;
		choiceList = new ArrayList<GameItem>();
		recommendList = new ArrayList<GameItem>();
		mSectionLV.setAdapter(this);
		mDao.setAdapter(this);
		
		mFooterLayoutView = LayoutInflater.from(mSectionLV.getContext()).inflate(R.layout.list_foot_view, null);
		mFooterLoading = mFooterLayoutView.findViewById(R.id.list_foot_view_loading);
		mFooterLastItem = (TextView)mFooterLayoutView.findViewById(R.id.list_foot_view_lastitem);
		mFooterRetry = (TextView)mFooterLayoutView.findViewById(R.id.list_foot_view_retry);
		mSectionLV.addFooterView(mFooterLayoutView);
		mFooterLayoutView.setVisibility(View.GONE);
	}
	
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Returns 0, 1 or 2. Example: choiceList empty and recommendList holding 5 items gives 1
	 * section.
	 */
	@Override
	public int getSectionCount() {
		int ret = 0;
		if(choiceList != null && choiceList.size() != 0){
			ret++;
		}
		if(recommendList != null && recommendList.size() != 0){
			ret++;
		}
		return ret;
	}

	@Override
	public int getCountForSection(int section) {
		int ret=0;
		switch (section) {
		case 0:
			if(choiceList != null && choiceList.size() != 0){
				ret = choiceList.size();
			}else{
				ret = recommendList.size();
			}
			break;
		case 1:
			ret = recommendList.size();
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// A recycled header is reused as is; the cast below needs the root of list_title_tag to be
		// a TextView.
		if(convertView==null){
			convertView=LayoutInflater.from(mSectionLV.getContext()).inflate(R.layout.list_title_tag, null);
		}
		// Picks the same list per section as getCountForSection, so each header's text matches its
		// rows; with both lists empty the text is left unchanged.
		switch(section){
		case 0:
			if(choiceList != null && choiceList.size() > 0){
				((TextView)convertView).setText(mSectionLV.getContext().getString(R.string.mzw_section_list_tag1));
			}
			else if(recommendList != null && recommendList.size() > 0){
				((TextView)convertView).setText(mSectionLV.getContext().getString(R.string.mzw_section_list_tag2));
			}
			break;
		case 1:
			if(recommendList != null && recommendList.size() > 0){
				((TextView)convertView).setText(mSectionLV.getContext().getString(R.string.mzw_section_list_tag2));
			}
			break;
		}
		return convertView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem + visibleItemCount == totalItemCount){//当前listview最后一个item可见
			if(!mFooterLayoutView.isShown()){
				showFooterLoadingView();
				mDao.next();//开始下次加载
			}
		}
		// totalItemCount counts the section headers and the list's header and footer rows too.
		if(totalItemCount - getSectionCount() - mSectionLV.getHeaderViewsCount() - mSectionLV.getFooterViewsCount() == mDao.getTotalCount()){//已加载全列表数据，显示最后一项footer
			if(!mFooterLayoutView.isShown()){
				showFooterLastItemView();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onLoaded(Object item, int count) {
		// The unchecked cast needs the DAO to deliver an ArrayList of GameItem; anything else
		// throws ClassCastException here. The count argument is unused.
		ArrayList<GameItem> list = (ArrayList<GameItem>) item;
		for(GameItem gameItem : list){
			// Any other flag value, such as 0 or 5, sends the item to recommendList.
			if(gameItem.getIndexflags() == 1 || gameItem.getIndexflags() == 2 || gameItem.getIndexflags() == 3 || gameItem.getIndexflags() == 4){
				choiceList.add(gameItem);
			}else{
				recommendList.add(gameItem);
			}
		}
		notifyDataSetChanged();
		mFooterLayoutView.setVisibility(View.GONE);
	}

	@Override
	public void onError(int code) {
		if(HttpError.httpServerErrorDict.containsKey(code)){
			System.out.println("server error");
			// The loading footer goes, so the next scroll to the end loads again.
			mFooterLayoutView.setVisibility(View.GONE);
			//服务器错误
		}else{//其他错误，显示重试footer
			showFooterRetryView();
		}
	}
	@Override
	public void onStart() {
		// The threshold uses the DAO's count, not the sizes of the two section lists.
		if(mDao.getCount() > 2){//列表至少超过2个item才显示加载提示footer
			showFooterLoadingView();
		}
	}

	private void showFooterLastItemView() {
		mFooterLayoutView.setVisibility(View.VISIBLE);
		mFooterLastItem.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterRetry.setVisibility(View.GONE);
	}

	private void showFooterRetryView(){
		mFooterLayoutView.setVisibility(View.VISIBLE);
		mFooterLastItem.setVisibility(View.GONE);
		mFooterLoading.setVisibility(View.GONE);
		mFooterRetry.setVisibility(View.VISIBLE);
		mFooterRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDao.setRefresh(true);
				mDao.next(true);//重新重试加载
			}
		});
	}

	private void showFooterLoadingView() {
		mFooterLayoutView.setVisibility(View.VISIBLE);
		mFooterLoading.setVisibility(View.VISIBLE);
		mFooterLastItem.setVisibility(View.GONE);
		mFooterRetry.setVisibility(View.GONE);
	}
}
