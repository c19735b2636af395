/*
 * Calls the server methods of UserCompany, Order and UploadManager through ApiRequest against the
 * StandInServer. Seen records what each callback hook received. Each result is checked both
 * through the callback and through the server's stored rows. Calls are asynchronous: Seen.await
 * waits for the no-argument onFinish before a test reads what the other hooks stored.
 */
package com.weldafen.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldafen.app.StandIn;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UserCompany_ItemEntity;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.UserCompany;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The modes' server calls, through ApiRequest, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	private StandInServer server;

	/** What a call reported: every hook the screens use. */
	static class Seen<T extends com.weldafen.app.entity.Common_Entity> extends ResultCallback<T> {
		boolean done;
		T result;
		Object data;
		/**
		 * -1 means onFailed was never called.
		 */
		int errno = -1;
		String failMsg;

		@Override
		public void onResult(T data) {
			result = data;
		}

		@Override
		public void onFinish(boolean success, int total, Object data) {
			// The payload the tests read: the inserted row, the list from getAll, the single row
			// from get, or null after delete.
			this.data = data;
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			this.errno = errno;
			failMsg = strMsg;
		}

		@Override
		public void onFinish() {
			done = true;
		}

		/**
		 * Relies on the no-argument onFinish being called after the other hooks of a call, on
		 * success or failure.
		 */
		Seen<T> await() throws Exception {
			StandIn.until(() -> done);
			return this;
		}
	}

	@Before
	public void signIn() throws Exception {
		server = StandIn.server();
		StandIn.signUp("secret1");
	}

	private UserCompany_ItemEntity company(String name) {
		UserCompany_ItemEntity c = new UserCompany_ItemEntity();
		c.setCompany(name);
		c.setPosition("工程师");
		return c;
	}

	@Test
	public void insertedRowComesBackFromGetAllAndGet() throws Exception {
		UserCompany.setInstance(company("甲公司"));
		Seen<UserCompany_ItemEntity> ins = new Seen<UserCompany_ItemEntity>();
		UserCompany.Ins(ins);
		// Ins sends the row held by UserCompany's singleton, so setInstance must come first; the
		// new id comes back in the finish payload.
		String id = ((UserCompany_ItemEntity) ins.await().data).getID();

		Seen<UserCompany_ItemEntity> all = new Seen<UserCompany_ItemEntity>();
		UserCompany.getAll(all);
		List<?> rows = (List<?>) all.await().data;
		assertEquals(1, rows.size());
		assertEquals("甲公司", ((UserCompany_ItemEntity) rows.get(0)).getCompany());

		Seen<UserCompany_ItemEntity> one = new Seen<UserCompany_ItemEntity>();
		UserCompany.get(one, id);
		assertEquals("工程师", ((UserCompany_ItemEntity) one.await().data).getPosition());
	}

	@Test
	public void updateChangesAndDeleteRemovesTheRow() throws Exception {
		UserCompany.setInstance(company("乙公司"));
		Seen<UserCompany_ItemEntity> ins = new Seen<UserCompany_ItemEntity>();
		UserCompany.Ins(ins);
		String id = ((UserCompany_ItemEntity) ins.await().data).getID();

		UserCompany.setInstance(company("丙公司"));
		UserCompany.update(new Seen<UserCompany_ItemEntity>(), id);
		// update's callback is not awaited; the test waits on the stored Company field instead.
		StandIn.until(() -> rowField("user/Company", id, "Company").equals("丙公司"));

		Seen<UserCompany_ItemEntity> del = new Seen<UserCompany_ItemEntity>();
		UserCompany.delete(del, id);
		assertNull(del.await().data);
		// rowField returns an empty string once no row with that ID remains.
		assertEquals("", rowField("user/Company", id, "Company"));
	}

	@Test
	public void cancellingAnOrderChangesItsStatus() throws Exception {
		Order.newInstance().setMemo("上门保洁");
		Seen<Order_Entity> ins = new Seen<Order_Entity>();
		Order.insert(ins);
		String id = ins.await().result.getRow().getID();
		// A new order is stored with Status 100, and cancel is expected to set it to 800.
		assertEquals("100", rowField("Order", id, "Status"));

		Order.cancel(new Seen<Order_Entity>(), id);
		StandIn.until(() -> rowField("Order", id, "Status").equals("800"));
	}

	@Test
	public void serverErrorReachesTheFailureHooksWithItsMessage() throws Exception {
		Seen<Order_Entity> seen = new Seen<Order_Entity>();
		Order.cancel(seen, "no-such-order");
		seen.await();
		// The server's status code and message reach onFailed, and onResult is never called.
		assertEquals(404, seen.errno);
		assertEquals("记录不存在", seen.failMsg);
		assertNull(seen.result);
	}

	@Test
	public void deadServerReachesTheFailureHooksWithCode100() throws Exception {
		// Port 0 lets the system choose a free port. Stopping the server after making it the proxy
		// leaves the call nothing to connect to, and the test expects NETWORK_ERROR.
		StandInServer dead = StandInServer.start(0);
		dead.useAsProxy();
		dead.stop();
		try {
			Seen<Order_Entity> seen = new Seen<Order_Entity>();
			Order.getAll(seen, "0");
			seen.await();
			assertEquals(ResultCallback.NETWORK_ERROR, seen.errno);
		} finally {
			// The server is restored as the proxy even if the assertion fails, so later tests
			// still reach it.
			server.useAsProxy();
		}
	}

	@Test
	public void savedListComesBackAfterTheMemoryCopyIsDropped() {
		List<com.weldafen.app.entity.Order_ItemEntity> rows = new ArrayList<com.weldafen.app.entity.Order_ItemEntity>();
		rows.add(Order.newInstance());
		rows.get(0).setMemo("保存的订单");
		Order.setRowsInstance(rows);
		// Only the in-memory list is dropped, so getRowsInstance must rebuild it from what
		// setRowsInstance saved.
		com.weldafen.app.mode.OrderCacheAccess.dropMemoryCopy();
		assertEquals("保存的订单", Order.getRowsInstance().get(0).getMemo());
	}

	@Test
	public void uploadedFileIsServedAtTheUrlAnswered() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		// Includes a negative byte and a zero, all compared byte for byte with what the URL
		// serves.
		byte[] bytes = { 1, 2, 3, 4, 5, (byte) 0xFF, 0, 10, 13 };
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		Seen<UpFileApp_Entity> up = new Seen<UpFileApp_Entity>();
		UploadManager.getInstance().uploadFile(f.getPath(), null, up);
		String url = up.await().result.getUrl();
		assertNotNull(url);
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			got.write(b);
		}
		assertArrayEquals(bytes, got.toByteArray());
		assertTrue(url.startsWith("http://file.uploads.example/"));
	}

	private String rowField(String module, String id, String field) {
		// Returns the named field of the first row whose ID matches. A missing field also gives an
		// empty string, since Jackson's path returns a missing node whose asText is empty.
		for (com.fasterxml.jackson.databind.node.ObjectNode row : server.rows(module)) {
			if (id.equals(row.path("ID").asText())) {
				return row.path(field).asText();
			}
		}
		return "";
	}
}
