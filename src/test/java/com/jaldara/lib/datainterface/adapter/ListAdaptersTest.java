/*
 * Tests the paged list adapters against a GameDao that loads game JSON from the shared test
 * server. serveGames registers a /list endpoint that pages five games and a /fail endpoint that
 * throws. Each test binds an adapter to a real ListView or PinnedHeaderListView, drives loading
 * with first and next, and waits with TestServer.finish after each call before it reads counts or
 * footer views. Switching the DAO's URL partway through lets one adapter meet a successful load,
 * an unregistered path and a throwing handler in turn. Scroll callbacks are called by hand so the
 * adapter updates its footer and scrolling state without touch input.
 */
package com.jaldara.lib.datainterface.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.server.MzwServer;
import com.jaldara.server.Request;
import com.jaldara.server.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/** The paged list adapters over a DAO that loads from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	/** A DAO of games, as a program embedding the adapters would write one. */
	static class GameDao extends AbstractItemDao<GameItem> {
		GameDao(String url) {
			super(null, url);
		}

		@Override
		protected boolean needEncypt() {
			return false;
		}

		@Override
		public boolean needLoadCache() {
			return false;
		}

		@Override
		protected Class getItemClass() {
			return GameItem.class;
		}

		@Override
		protected void prepare(ExecuteRequest request) {
		}

		@Override
		protected String getIconPath(int position) {
			return null;
		}

		/**
		 * Names the response field that carries the full item count, the same key the upload
		 * handler in DaoRequestTest writes by hand.
		 */
		@Override
		protected String getCountTag() {
			return "total";
		}
	}

	private MzwServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serveGames() throws Exception {
		server = TestServer.get();
		final JSONArray games = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			// The flag alternates with i % 2, so games 1 to 5 carry 1, 0, 1, 0, 1: three with one
			// value and two with the other, which is the 3 and 2 split the section test expects.
			games.put(new JSONObject().put("title", "game" + i).put("indexflags", i % 2));
		}
		server.handle("/list", new MzwServer.Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				return MzwServer.page(games, request);
			}
		});
		// A throwing handler gives a failure inside the server, unlike /gone, which is never
		// registered.
		server.handle("/fail", new MzwServer.Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				throw new IllegalStateException("server fault");
			}
		});
	}

	@Test
	public void listLoadsPagesAndOffersRetryOnAnError() throws Exception {
		GameDao dao = new GameDao(server.getBaseUrl() + "/list");
		// With a page size of 3, the five games arrive as 3 and then 2, so both first and next are
		// needed to reach a count of 5.
		dao.setPageSize(3);
		ListView list = new ListView(context);
		ListViewAdapter adapter = new ListViewAdapter(dao, list);
		dao.first();
		TestServer.finish(dao);
		dao.next();
		TestServer.finish(dao);
		assertEquals(5, adapter.getCount());

		dao.setUrl(server.getBaseUrl() + "/gone");
		// clear empties the loaded rows before the failing load, so the retried first page alone
		// accounts for the final count of 3.
		dao.clear();
		dao.first();
		TestServer.finish(dao);
		TextView retry = (TextView) list.findViewById(R.id.list_foot_view_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// The URL is restored before the click, so the retry that the footer view triggers reloads
		// page one from /list.
		dao.setUrl(server.getBaseUrl() + "/list");
		retry.performClick();
		TestServer.finish(dao);
		assertEquals(3, adapter.getCount());
	}

	@Test
	public void listFooterShowsTheEndOnlyWhenAllAreLoadedAndHidesOnAServerError() throws Exception {
		GameDao dao = new GameDao(server.getBaseUrl() + "/list");
		dao.setPageSize(2);
		ListView list = new ListView(context);
		ListViewAdapter adapter = new ListViewAdapter(dao, list);
		// The container around the last-item view is the one whose visibility the test checks.
		View footer = (View) list.findViewById(R.id.list_foot_view_lastitem).getParent();
		dao.first();
		TestServer.finish(dao);
		dao.next();
		TestServer.finish(dao);
		// After two pages of 2, four of the five games are loaded, so the end footer must stay
		// hidden when the adapter re-checks on scroll.
		adapter.onScroll(list, 0, 2, list.getCount());
		assertEquals(View.GONE, footer.getVisibility());

		dao.setUrl(server.getBaseUrl() + "/fail");
		dao.next();
		TestServer.finish(dao);
		// onScroll is not called here, so the footer must already be hidden as a result of the
		// failed page itself.
		assertEquals(View.GONE, footer.getVisibility());

		dao.setUrl(server.getBaseUrl() + "/list");
		// The next page holds only game5, which brings the loaded count to all 5 and makes the
		// footer show on the next scroll check.
		dao.next();
		TestServer.finish(dao);
		adapter.onScroll(list, 0, 2, list.getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void sectionFooterShowsTheEndOnlyWhenAllAreLoaded() throws Exception {
		GameDao dao = new GameDao(server.getBaseUrl() + "/list");
		dao.setPageSize(2);
		PinnedHeaderListView list = new PinnedHeaderListView(context);
		SectionLVAdapter adapter = new SectionLVAdapter(dao, list);
		View footer = (View) list.findViewById(R.id.list_foot_view_lastitem).getParent();
		dao.first();
		TestServer.finish(dao);
		// With only 2 of 5 games loaded, the section adapter keeps its end footer hidden, just as
		// the plain list adapter does.
		adapter.onScroll(list, 0, 1, list.getCount());
		assertEquals(View.GONE, footer.getVisibility());
		dao.next();
		TestServer.finish(dao);
		dao.next();
		TestServer.finish(dao);
		adapter.onScroll(list, 0, 1, list.getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void sectionsSplitChoiceFromRecommended() throws Exception {
		GameDao dao = new GameDao(server.getBaseUrl() + "/list");
		PinnedHeaderListView list = new PinnedHeaderListView(context);
		SectionLVAdapter adapter = new SectionLVAdapter(dao, list);
		// No page size is set, and the assertions show that this single load brings in all five
		// games.
		dao.first();
		TestServer.finish(dao);
		assertEquals(2, adapter.getSectionCount());
		assertEquals(3, adapter.getCountForSection(0));
		assertEquals(2, adapter.getCountForSection(1));
		// Section 1 holds the two games on the other flag value, and its header uses the second
		// tag string.
		TextView header = (TextView) adapter.getSectionHeaderView(1, null, list);
		assertEquals(context.getString(R.string.mzw_section_list_tag2), header.getText().toString());
		// 7 is two more than the five games, one for each of the two sections here.
		assertEquals(7, adapter.getCount());
	}

	@Test
	public void rowsAreBuiltFromTheDaoAndAFailingRowShowsTheErrorRow() throws Exception {
		GameDao dao = new GameDao(server.getBaseUrl() + "/list");
		ListView list = new ListView(context);
		AbstractAdapter adapter = new AbstractAdapter(dao, 0, LayoutInflater.from(context), list) {
			@Override
			protected View newView(int position, Object data) {
				return new TextView(context);
			}

			@Override
			protected void postView(View view, Object data, int pos, boolean correct) {
				// Throwing for the fifth row checks that getView returns the error row text in
				// place of that row and does not pass the exception on.
				if (pos == 4) {
					throw new IllegalStateException("broken row");
				}
				((TextView) view).setText(((GameItem) data).getTitle());
			}
		};
		dao.first();
		TestServer.finish(dao);
		assertEquals(5, adapter.getCount());
		assertEquals("game2", ((TextView) adapter.getView(1, null, list)).getText().toString());
		TextView failed = (TextView) adapter.getView(4, null, list);
		assertEquals(context.getString(R.string.mzw_error_row), failed.getText().toString());
	}

	@Test
	public void scrollingIsReportedWhileTheListMoves() throws Exception {
		GameDao dao = new GameDao(server.getBaseUrl() + "/list");
		ListView list = new ListView(context);
		AbstractAdapter adapter = new AbstractAdapter(dao, 0, LayoutInflater.from(context), list) {
			@Override
			protected View newView(int position, Object data) {
				return new TextView(context);
			}

			@Override
			protected void postView(View view, Object data, int pos, boolean correct) {
			}
		};
		// A touch-scroll state followed by an onScroll call marks the adapter as scrolling, and
		// the idle state clears it again.
		adapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		adapter.onScroll(list, 0, 0, 0);
		assertTrue(adapter.isScrolling());
		adapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(adapter.isScrolling());
	}
}
