/*
 * Base list adapter that reads its row count and items from an ItemDao and builds rows through two
 * subclass hooks: newView creates a row when no recycled view is passed in, and postView fills it.
 * getView skips the fill when the view's tag already equals the item, unless needNotify has been
 * called, so a recycled row that still shows the same item is not bound again. As the scroll
 * listener of a ListView it tracks whether the list is moving, exposes that through isScrolling,
 * and asks the DAO for its next page when the list stops within two rows of the end. Each view it
 * creates is kept in clearViews until destoryView empties it.
 */
package com.jaldara.lib.datainterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldara.lib.datainterface.R;
import com.jaldara.lib.datainterface.dao.ItemDao;
import com.jaldara.lib.utils.ScrollCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a abstract implement for List Adapter,you can easy to new an
 * another adapter <br>
 * and need implement @newView and @postView.<br>
 */
public abstract class AbstractAdapter extends BaseAdapter implements ScrollCallback, AbsListView.OnScrollListener
{

    /**
     * Set to true at most once, in onScrollStateChanged, and never reset to false in this class.
     */
    private boolean                  flag;

    /**
     * True while the scroll state is anything other than idle; read through isScrolling by
     * ScrollCallback users.
     */
    protected boolean                scrolling;

    /**
     * Nothing here resets it, so after one call to needNotify() every later getView call runs
     * postView.
     */
    protected boolean                 needNotify;

    protected ItemDao              dao;

    protected LayoutInflater         inflater;

    /**
     * Gets each view that getView creates through newView; after setClearViews, new views go into
     * the replacement list.
     */
    protected List<View>             clearViews;

    protected int                    layoutId;
    
    /**
     * 是否加载到最后一个item
     */
    private boolean isLastItem = false;

    /**
     * A null view or a non-ListView AdapterView gets no scroll listener, so for those scrolling
     * stays false and no page is ever requested on scroll.
     */
    public AbstractAdapter(ItemDao dao, int layoutId, LayoutInflater inflater, AdapterView view)
    {
        this.dao = dao;
        this.layoutId = layoutId;
        this.inflater = inflater;
        if (view != null)
        {
            if (view instanceof ListView)
            {
                ListView lv = (ListView) view;
                lv.setOnScrollListener(this);
            }
            view.setAdapter(this);
        }

        clearViews = new ArrayList<View>();
    }

    public List<View> getClearViews()
    {
        return clearViews;
    }

    public boolean isLastItem() {
		return isLastItem;
	}

	public void setLastItem(boolean isLastItem) {
		this.isLastItem = isLastItem;
	}

	public void setClearViews(List<View> clearViews)
    {
        this.clearViews = clearViews;
    }

    public void needNotify()
    {
        needNotify = true;
    }

    @Override
    public int getCount()
    {
        return dao.getCount();
    }

    @Override
    public Object getItem(int location)
    {
        return dao.getItem(location);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * A failed DAO lookup is caught on its own and leaves item null, so a row is still built; any
     * other throw falls through to the error layout. The tag is written after postView, so
     * isCorrect compares the item with the one the view showed before. Example: convertView tagged
     * with item A at a position whose item is still A skips postView; if the position now holds B,
     * postView runs with correct false.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup root)
    {
        View view = null;
        try
        {
            Object item = null;
            try
            {
                if (dao != null)
                {
                    item = dao.getItem(pos);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            view = convertView;
            if (view == null)
            {
                view = newView(pos, item);
                clearViews.add(view);
            }

            boolean correct = isCorrect(item, view);

            if (!correct || needNotify)
            {
                postView(view, item, pos, correct);
            }
            view.setTag(item);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // The error view is inflated fresh on every failure; it is neither tagged nor added to
            // clearViews.
            view = inflater.inflate(R.layout.mzw_error, null);
            return view;
        }
        return view;
    }

    protected View inflate()
    {
        return inflater.inflate(layoutId, null);
    }

    @SuppressWarnings("unchecked")
    protected <T> T findView(View view, int id)
    {
        return (T) view.findViewById(id);
    }

    abstract protected View newView(int position, Object data);

    /**
     * A view with no tag never counts as correct, so every newly created view goes through
     * postView once; this holds even when item is null.
     */
    protected boolean isCorrect(Object obj, View view)
    {
        Object iobj = view.getTag();
        return iobj == null ? false : iobj.equals(obj);
    }

    // for AbsListView.OnScrollListener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The scrolling flag follows the scroll state, set in onScrollStateChanged.
    }

    public void loadImageView(String url, Object raw_url, ScrollCallback callback,
            ImageView image)
    {

    }

    protected abstract void postView(View view, Object data, int pos, boolean correct);

    // for AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // State 0 is the idle state, when the list has stopped moving; every other state scrolls.
        scrolling = scrollState != SCROLL_STATE_IDLE;
        // Paging happens only after the list comes to rest, not on each scroll event.
        if (scrollState == SCROLL_STATE_IDLE)
        {
            // near the end of the list: request the next page
            if(view.getCount() > 2 && view.getLastVisiblePosition() >= dao.getCount() - 2){
            	// Example: view count 20, DAO count 20, last visible position 18; 18 >= 20 - 2
            	// holds, so next() runs.
            	dao.next();
            	int allitemcount = dao.getTotalCount();
            	if(!flag){
            		// Example: view count 20, DAO total 16; 16 <= 18 and 16 > 14, so flag is set.
            		if(view.getCount() > 2 && allitemcount <= view.getCount() - 2){
            			if(allitemcount > 14 ){
            				flag = true;
            			}
            		}
            	}
            }
        }

    }

    @Override
    public boolean isScrolling()
    {
        return scrolling;
    }

    public void clearView()
    {
    }

    /**
     * Only empties the list; the views themselves are left as they are.
     */
    public void destoryView()
    {
        clearViews.clear();
    }

}
