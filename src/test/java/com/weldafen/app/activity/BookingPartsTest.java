/*
 * Drives the service-address screens through Robolectric and checks SignUtils.sign against the
 * JDK's own RSA verification. The address test carries a name and a detail from the opening Intent
 * into the suggestion screen. The picked suggestion comes back to the first screen as an activity
 * result, and leaves again as that screen's own result. The signing test makes a fresh key pair
 * each run, so it depends on no stored key material.
 */
package com.weldafen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldafen.app.Pay.SignUtils;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.util.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The service address (K2, K3) and the signing of a pay string (Y3). */
@RunWith(RobolectricTestRunner.class)
public class BookingPartsTest {

	@Test
	public void addressIsPickedFromTheSuggestionsAndReturnedWithTheDetail() throws Exception {
		Intent open = new Intent().putExtra("extra_addr_name", "朝阳路").putExtra("extra_addr_detail", "3号楼");
		// The detail from the opening Intent fills the input box, while the name travels on to the
		// suggestion screen when the address row is clicked.
		TaskRabbit_SerAddressAcrtivity address = Robolectric.buildActivity(TaskRabbit_SerAddressAcrtivity.class, open).setup().get();
		assertEquals("3号楼", ((EditText) address.findViewById(R.id.inPutAddress)).getText().toString());
		address.findViewById(R.id.addressRelative).performClick();
		Intent find = shadowOf(address).getNextStartedActivity();
		assertEquals("朝阳路", find.getStringExtra("extra_addr_name"));

		TaskRabbit_ChooseSerAddressActivity choose = Robolectric.buildActivity(TaskRabbit_ChooseSerAddressActivity.class, find).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.listView);
		EditText input = (EditText) choose.findViewById(R.id.inputAddress);
		// Suggestions appear after setup returns, so each count is waited for: one match for the
		// name carried in, none once the box is cleared, one again for a new keyword.
		StandIn.until(() -> list.getAdapter().getCount() == 1);
		input.setText("");
		StandIn.until(() -> list.getAdapter().getCount() == 0);
		input.setText("望京SOHO");
		StandIn.until(() -> list.getAdapter().getCount() == 1);
		// getView builds a fresh row for position 0. Clicking it picks that suggestion, which must
		// finish the screen with the suggestion's name.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(choose.isFinishing());
		Intent picked = shadowOf(choose).getResultIntent();
		assertEquals("望京SOHO", picked.getStringExtra("extra_addr_name"));

		// The result is delivered under the same Intent the first screen launched with, which is
		// what Robolectric matches the pending request by.
		shadowOf(address).receiveResult(find, Activity.RESULT_OK, picked);
		assertEquals("望京SOHO", ((TextView) address.findViewById(R.id.xqName)).getText().toString());
		((EditText) address.findViewById(R.id.inPutAddress)).setText("5层502");
		// Finishing must return the picked name together with the newly typed detail, not the
		// detail the screen was opened with.
		address.findViewById(R.id.finishRelative).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		Intent result = shadowOf(address).getResultIntent();
		assertEquals("望京SOHO", result.getStringExtra("extra_addr_name"));
		assertEquals("5层502", result.getStringExtra("extra_addr_detail"));
	}

	@Test
	public void payStringIsSignedWithThePrivateKeyAndABadKeyGivesNoSignature() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys keep generation quick. Verification uses SHA1WithRSA over UTF-8 bytes, so
		// sign must use the same algorithm and encoding for verify to pass.
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String content = "out_trade_no=\"10001\"&total_fee=\"80.0\"";

		String sign = SignUtils.sign(content, Base64Util.encode(keys.getPrivate().getEncoded()));
		Signature check = Signature.getInstance("SHA1WithRSA");
		check.initVerify(keys.getPublic());
		check.update(content.getBytes("UTF-8"));
		assertTrue(check.verify(Base64Util.decode(sign)));

		// Base64 of plain text is not a PKCS#8 key, so sign is expected to return null rather than
		// throw.
		assertNull(SignUtils.sign(content, Base64Util.encode("no key".getBytes("UTF-8"))));
	}
}
