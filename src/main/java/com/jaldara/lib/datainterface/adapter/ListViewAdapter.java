/*
 * Pages a ListView through an AbstractItemDao and reports load state in one footer row whose three
 * children (loading, last item, retry) are shown one at a time. The constructor makes this object
 * both the list's adapter and the DAO's load listener; the DAO then calls onStart, onLoaded and
 * onError. onScroll calls next() when the last row is visible and the footer is hidden, so a
 * visible footer holds back further loads until onLoaded or a server error hides it.
 */
package com.jaldara.lib.datainterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.utils.OnLoadListener;

public class ListViewAdapter extends BaseAdapter implements OnLoadListener ,AbsListView.OnScrollListener{

	private ListView mListView;
	private AbstractItemDao mDao;
	private View mFooterLayoutView;
	private View mFooterLoading;
	private TextView mFooterLastItem;
	private TextView mFooterRetry;
	
	public ListViewAdapter(AbstractItemDao dao, ListView listView){
		mDao=dao;
		mListView=listView;
		mListView.setAdapter(this);	
		mDao.setAdapter(this);
		mFooterLayoutView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.list_foot_view, null);
		mFooterLoading = mFooterLayoutView.findViewById(R.id.list_foot_view_loading);
		mFooterLastItem = (TextView)mFooterLayoutView.findViewById(R.id.list_foot_view_lastitem);
		mFooterRetry = (TextView)mFooterLayoutView.findViewById(R.id.list_foot_view_retry);
		mListView.addFooterView(mFooterLayoutView);
		// Starting hidden is what lets the first scroll to the end start a load.
		mFooterLayoutView.setVisibility(View.GONE);
	}
	
	@Override
	public int getCount() {
		return mDao.getCount();
	}

	@Override
	public Object getItem(int location) {
		return mDao.getItem(location);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return null;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,

			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10, 5 visible, total 15 means the last row, which is the footer
		// row itself, is on screen.
		if(firstVisibleItem + visibleItemCount == totalItemCount){//当前listview最后一个item可见
			if(!mFooterLayoutView.isShown()){
				showFooterLoadingView();
				mDao.next();//开始下次加载
			}
		}
		// totalItemCount counts the header and footer rows too, so they are taken off before the
		// count is compared with the DAO total.
		if(totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() == mDao.getTotalCount()){//已加载全列表数据，显示最后一项footer
			// Example: no headers, one footer, totalItemCount 31 and DAO total 30 gives 31 - 0 - 1
			// == 30, so the last-item footer shows once no other footer state is visible.
			if(!mFooterLayoutView.isShown()){
				showFooterLastItemView();
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onStart() {
		// With two items or fewer the footer stays hidden during the load.
		if(mDao.getCount() > 2){//列表至少超过2个item才显示加载提示footer
			showFooterLoadingView();
		}
	}

	@Override
	public void onLoaded(Object item, int count) {
		// The item and count arguments are unused; rows come back from the DAO through getCount
		// and getItem.
		notifyDataSetChanged();
		mFooterLayoutView.setVisibility(View.GONE);
	}

	@Override
	public void onError(int code) {
		// Codes found in HttpError.httpServerErrorDict only hide the footer; any other code shows
		// the retry text.
		if(HttpError.httpServerErrorDict.containsKey(code)){
			System.out.println("server error");
			// The loading footer goes, so the next scroll to the end loads again.
			mFooterLayoutView.setVisibility(View.GONE);
			//服务器错误
		}else{//其他错误，显示重试footer
			showFooterRetryView();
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
		// The click listener is attached again each time the retry footer is shown, replacing the
		// earlier one; setRefresh(true) is called before next(true).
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
