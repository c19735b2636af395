package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.photoPicker.PhotoPickerActivity;
import com.weldafen.app.photoPicker.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/** My orders as a buyer: the list, one order's status and details, the review, the balance and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class ClientOrdersTest {
	private StandInServer server;
	private long me;
	private long seller;

	@Before
	public void signUp() throws Exception {
		server = StandIn.server();
		StandIn.signUp("pass123");
		seller = MainApplication.account.getVisitor();
		StandIn.signUp("pass123");
		me = MainApplication.account.getVisitor();
	}

	/** An order I booked with the seller, now in the status given. */
	private ObjectNode order(String status) throws Exception {
		String id = server.insert("Order", me, "{\"User\":\"" + me + "\",\"Service\":\"" + seller
				+ "\",\"SverNick\":\"张师傅\",\"ServiceMobile\":\"13900000001\",\"Date\":\"20300101\",\"Hour\":\"10\","
				+ "\"Method\":\"2\",\"Address\":\"人民路1号\",\"Price\":100,\"PreFeePay\":20}");
		ObjectNode row = row(id);
		row.put("Status", status);
		return row;
	}

	private ObjectNode row(String id) {
		for (ObjectNode r : server.rows("Order")) {
			if (id.equals(r.path("ID").asText())) {
				return r;
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void reviewWithPhotosIsSentWithItsScores() throws Exception {
		String id = order("740").path("ID").asText();
		TaskRabbit_DrawBackMasterActivity a = Robolectric.buildActivity(TaskRabbit_DrawBackMasterActivity.class,
				new Intent().putExtra("extra_id", id)).setup().get();

		a.findViewById(R.id.photo_panel1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), album.getComponent().getClassName());
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("photos",
				new ArrayList<PhotoItem>(Arrays.asList(new PhotoItem(photo.getPath()), new PhotoItem(photo.getPath())))));
		StandIn.until(() -> a.selectedPaths.size() == 2);

		((RatingBar) a.findViewById(R.id.serviceManner_ratingBar)).setRating(3);
		a.findViewById(R.id.arriveNoTV).performClick();
		((EditText) a.findViewById(R.id.appraseET)).setText("师傅准时上门，做得又快又好，非常满意");
		a.findViewById(R.id.finishRelative).performClick();

		StandIn.until(() -> a.isFinishing());
		ObjectNode r = row(id);
		assertEquals("750", r.path("Status").asText());
		assertEquals("5", r.path("Whole").asText());
		assertEquals("3", r.path("Attitude").asText());
		assertEquals("0", r.path("Punctual").asText());
		assertEquals(2, r.path("Images").asText().split(",").length);
		assertTrue(r.path("Images").asText().startsWith("http://file.uploads.example/files/"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewTextMustBeGivenAndAtLeastFifteenLong() throws Exception {
		String id = order("740").path("ID").asText();
		TaskRabbit_DrawBackMasterActivity a = Robolectric.buildActivity(TaskRabbit_DrawBackMasterActivity.class,
				new Intent().putExtra("extra_id", id)).setup().get();
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.appraseET)).setText("还不错");
		a.findViewById(R.id.finishRelative).performClick();
		assertEquals("评价内容不能少于15个字", ShadowToast.getTextOfLatestToast());
		assertEquals("740", row(id).path("Status").asText());
	}
}
