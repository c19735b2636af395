/*
 * Shared JUnit setup for the service-edit tests. Before each test it resets the server, signs up a
 * fresh account, and installs new Service, ServiceDetail and ServiceDate singletons; the service
 * and detail objects are kept as fields so subclasses can change them directly. save drives any
 * single-box editor through typing, confirming and waiting for the ServiceDetail row.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.myRow;
import static com.weldafen.app.StandIn.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.data.AddressStore;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.ServiceDetail;

import org.junit.Before;

import server.StandInServer;

/** What MyServiceDetailsTest and MyServiceEditTest start from: signed in, my service, its details and dates in hand. */
public abstract class MyServiceSetup {
	StandInServer server;
	Service_ItemEntity service;
	ServiceDetail_ItemEntity detail;

	@Before
	public void signedIn() throws Exception {
		server = StandIn.server();
		// The reset runs before signUp, so each test's account and rows start on an empty server.
		server.reset();
		StandIn.signUp("pass123");
		service = new Service_ItemEntity();
		service.setName("上门做饭");
		Service.setInstance(service);
		detail = new ServiceDetail_ItemEntity();
		ServiceDetail.setInstance(detail);
		ServiceDateMode.setInstance(new ServiceDate_ItemEntity());
		AddressStore.setNeedCalendarGuide(false);
	}

	/** Types the text into the editor's box, confirms, and waits for the server to hold it. */
	static Activity save(Class<? extends Activity> editor, int box, String text, String field) throws Exception {
		Activity screen = start(editor);
		((EditText) screen.findViewById(box)).setText(text);
		screen.findViewById(R.id.finishRelative).performClick();
		// The editor must finish with RESULT_OK first; the wait then compares the named field's
		// text, so field must be the server's column name, such as Feature.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		StandIn.until(() -> myRow("ServiceDetail") != null && text.equals(myRow("ServiceDetail").path(field).asText()));
		return screen;
	}
}
