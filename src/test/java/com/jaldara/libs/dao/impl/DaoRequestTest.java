/*
 * Tests the app's DAOs over the shared request layer against the MzwServer test server. Each test
 * registers endpoints, builds a DAO for one of them and attaches a listener that appends what it
 * hears to heard. It then calls first or next and waits with TestServer.finish before checking
 * heard, the requests the server recorded in received, and which DataView child is visible.
 * dataView() builds a DataView holding bare child views with the state ids, so the layout helper
 * has views to show and hide.
 */
package com.jaldara.libs.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.jaldara.gamehelper.utils.DataLayoutUtil;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.bean.Sultgame;
import com.jaldara.libs.dao.R;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The server layer (AbstractItemDao, ExecuteRequest, PostRequest, DataView) through the app's DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DaoRequestTest {

	private MzwServer server;
	private final List<Object> heard = new ArrayList<Object>();
	private final List<Request> received = new ArrayList<Request>();

	@Before
	public void startServer() throws Exception {
		server = TestServer.get();
	}

	@Test
	public void serverFaultShowsTheServerErrorState() throws Exception {
		server.handle("/fault", new MzwServer.Endpoint() {
			@Override
			public JSONObject answer(Request request) {
				// A throwing handler makes the server answer 500, which the DAO passes to onError
				// as the code.
				throw new IllegalStateException("broken");
			}
		});
		DataView view = dataView();
		CheckFileMd5Dao dao = new CheckFileMd5Dao(view, server.getBaseUrl() + "/fault");
		dao.setListener(new SimpleHttpListener<Result>() {
			@Override
			public void onError(int code, Throwable ex, Object obj) {
				heard.add(code);
			}
		});
		dao.setFileMD5("0123");
		dao.first();
		TestServer.finish(dao);
		assertEquals(500, heard.get(0));
		// A server fault shows the server-error child, not the general error child, and hides the
		// loading child.
		assertEquals(View.VISIBLE, view.findViewById(R.id.mzw_data_server_error).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.mzw_data_loading).getVisibility());
	}

	@Test
	public void retryAfterAnErrorLoadsTheList() throws Exception {
		DataView view = dataView();
		// /later has no handler at first, so the first load fails and the error child is shown.
		ShareSaveFileDao dao = new ShareSaveFileDao(view, server.getBaseUrl() + "/later");
		dao.setListener(new SimpleHttpListener<Result>() {
			@Override
			public void onComplete(int totalCount, List<Result> items) {
				heard.add(totalCount);
			}
		});
		// Binding with this DAO makes a click on the error child retry the load, which the test
		// uses once the endpoint exists.
		DataLayoutUtil.initHttpDataLayout(view, dao);
		dao.first();
		TestServer.finish(dao);
		View error = view.findViewById(R.id.mzw_data_error);
		assertEquals(View.VISIBLE, error.getVisibility());

		server.handle("/later", new MzwServer.Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				JSONArray all = new JSONArray().put(new JSONObject()).put(new JSONObject());
				return MzwServer.page(all, request);
			}
		});
		error.performClick();
		TestServer.finish(dao);
		assertEquals(2, heard.get(0));
		assertEquals(View.VISIBLE, view.findViewById(R.id.mzw_data_content).getVisibility());
	}

	@Test
	public void pagesFollowOneAnotherToTheEnd() throws Exception {
		final JSONArray games = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			games.put(new JSONObject().put("appname", "game" + i).put("packagename", "p" + i));
		}
		server.handle("/games", new MzwServer.Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				received.add(request);
				return MzwServer.page(games, request);
			}
		});
		SultGameDao dao = new SultGameDao(null, new PostRequest(server.getBaseUrl() + "/games"));
		dao.setListener(new SimpleHttpListener<Sultgame>() {
			@Override
			public void onComplete(int totalCount, List<Sultgame> items) {
				heard.add(totalCount);
				for (Sultgame game : items) {
					heard.add(game.getAppname());
				}
			}
		});
		dao.setAppContent("<apps/>");
		// A page size of 2 over five games gives pages of 2, 2 and 1, and each onComplete reports
		// the total of 5 along with its page's names.
		dao.setPageSize(2);
		dao.first();
		TestServer.finish(dao);
		// first plus three next calls makes four calls, yet only 3 requests arrive: once all five
		// games are loaded, the last next sends nothing.
		for (int i = 0; i < 3; i++) {
			dao.next();
			TestServer.finish(dao);
		}
		assertEquals("[5, game1, game2, 5, game3, game4, 5, game5]", heard.toString());
		assertEquals(3, received.size());
		// The app content set on the DAO is still sent with the third and last page.
		assertEquals("<apps/>", received.get(2).param("appContent"));
	}

	@Test
	public void uploadSendsFieldsAndFile() throws Exception {
		server.handle("/upload", new MzwServer.Endpoint() {
			@Override
			public JSONObject answer(Request request) throws Exception {
				received.add(request);
				// A hand-built reply with total 1 and one item under datas, whose list onComplete
				// reads back from the ExecuteRequest by that key.
				return new JSONObject().put("code", 0).put("total", 1).put("datas", new JSONArray().put(new JSONObject()));
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "save.gsv");
		byte[] bytes = new byte[20000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(file.toPath(), bytes);
		PostRequest post = new PostRequest(server.getBaseUrl() + "/upload");
		post.getPostParameter().put("title", "Level 9");
		post.getBinaryParameter().put("files",
				new PostRequest.PostContent("application/octet-stream", "save.gsv", file.getPath()));
		UpLoadGameSaveDao dao = new UpLoadGameSaveDao(null, post);
		dao.setListener(new DataListener() {
			@Override
			public void onError(int code, Throwable ex, Object obj) {
				heard.add(ex);
			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onComplete(Object obj) {
				heard.add(((List<?>) ((ExecuteRequest) obj).getOutExtends("datas")).size());
			}

			@Override
			public void onProgress(long current, long total) {
				heard.add(current + "/" + total);
			}
		});
		dao.first();
		TestServer.finish(dao);
		// Progress is heard only once, at the full 20000 bytes, and then the item count from
		// datas.
		assertEquals("[20000/20000, 1]", heard.toString());
		Request request = received.get(0);
		assertEquals("Level 9", request.param("title"));
		// The file name and the bytes are keyed by the binary parameter name given to
		// getBinaryParameter.
		assertEquals("save.gsv", request.fileNames.get("files"));
		assertArrayEquals(bytes, request.files.get("files"));
	}

	/** A DataView with the children DataLayoutUtil names. */
	private DataView dataView() {
		DataView view = new DataView(RuntimeEnvironment.getApplication(), null);
		for (int id : new int[] { R.id.mzw_data_loading, R.id.mzw_data_error, R.id.mzw_data_server_error,
				R.id.mzw_data_empty, R.id.mzw_data_content }) {
			View child = new View(view.getContext());
			child.setId(id);
			view.addView(child);
		}
		// Binds the state views with no DAO; retryAfterAnErrorLoadsTheList binds again with its
		// DAO when it needs clicks to retry.
		DataLayoutUtil.initHttpDataLayout(view, null);
		return view;
	}
}
