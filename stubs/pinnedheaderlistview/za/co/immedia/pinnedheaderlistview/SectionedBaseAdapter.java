/*
 * Each section takes one header position followed by its items. With sections of 2 and 0 items,
 * position 0 is header 0, positions 1 and 2 are its items, and 3 is header 1. Headers give a null
 * item and id -1.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Replacement for the pinned-header list view library's adapter: maps the list's flat positions to
 * section headers and the items of each section, in order.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER = 0;
	private static final int ITEM = 1;

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += 1 + getCountForSection(section);
		}
		return count;
	}

	/** Returns {section, position in section}, the position being -1 for the header. */
	private int[] locate(int flat) {
		for (int section = 0; section < getSectionCount(); section++) {
			if (flat == 0) {
				return new int[] { section, -1 };
			}
			flat--;
			int count = getCountForSection(section);
			if (flat < count) {
				return new int[] { section, flat };
			}
			flat -= count;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? HEADER : ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return getSectionHeaderView(at[0], convertView, parent);
		}
		return getItemView(at[0], at[1], convertView, parent);
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
