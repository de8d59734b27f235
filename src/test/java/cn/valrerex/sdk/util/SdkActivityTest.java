/*
 * Runs Robolectric tests on SdkActivity and the helpers it uses. An unpaid item shows its payment
 * choices with names and prices. Subscribing stores an access token and shows a captcha, and
 * submitting a code clears it. An item marked through ValreRexCoreService.setPaid returns its play
 * address and finishes. Two more checks cover RSA.encrypt with a temporary key and the device id
 * from MetaData.
 */
package cn.valrerex.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.core.service.ValreRexCoreService;

import com.android.mangoselect.R;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.UUID;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkActivityTest {

	/**
	 * Launches SdkActivity through its full create, start and resume cycle with the given
	 * contentid extra.
	 */
	private static SdkActivity start(String contentid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class)
				.putExtra("contentid", contentid);
		return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidItemShowsServicesPaymentsAndPrices() {
		// Unpaid item: the layout is visible, the progress view is gone, and there are three
		// payment choices; before any click, the name and price read 单片点播 and 5.00.
		SdkActivity activity = start("619631803");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.process).getVisibility());
		RadioGroup payments = (RadioGroup) activity.findViewById(R.id.payTypeGroup);
		assertEquals(3, payments.getChildCount());
		assertEquals("单片点播", text(activity, R.id.nameValTxt));
		assertEquals("5.00", text(activity, R.id.priceValTxt));

		// Clicking the third choice switches the name and price to 包月 and 15.00.
		payments.getChildAt(2).performClick();
		assertEquals("包月", text(activity, R.id.nameValTxt));
		assertEquals("15.00", text(activity, R.id.priceValTxt));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void subscribeSignsInReachesTheCaptchaAndValidates() {
		SdkActivity activity = start("619631803");
		View validate = activity.findViewById(R.id.validateLayout);
		// The captcha area starts out INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, validate.getVisibility());
		// The first press signs in: the access token in the cmvideosdk preferences must be
		// non-empty, and the captcha image must hold a bitmap.
		activity.findViewById(R.id.subscribeBtn).performClick();
		assertFalse(activity.getSharedPreferences("cmvideosdk", Context.MODE_PRIVATE)
				.getString("accesstoken", "").isEmpty());
		assertEquals(View.VISIBLE, validate.getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.captchaImg)).getDrawable()).getBitmap());

		((EditText) activity.findViewById(R.id.captchaEdit)).setText("1234");
		// The second press, with a code entered, hides the captcha area again and empties the
		// input, while the activity stays open.
		activity.findViewById(R.id.subscribeBtn).performClick();
		assertEquals(View.INVISIBLE, validate.getVisibility());
		assertEquals("", text(activity, R.id.captchaEdit));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void paidItemReturnsItsPlayAddressAndFinishes() {
		// The id is marked as paid before launch, so the activity is already finishing when setup
		// returns, and its result carries the play address in the url extra.
		ValreRexCoreService.setPaid("paid-in-test");
		SdkActivity activity = start("paid-in-test");
		assertTrue(activity.isFinishing());
		assertEquals("valrerex://play/paid-in-test", shadowOf(activity).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void rsaEncryptsWithThePrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// Replaces the stored PKCS8 key string, through reflection, with a fresh 1024-bit key so
		// the output can be checked with the matching public key; finally puts the previous value
		// back so other tests see it unchanged.
		Field key = RSA.class.getDeclaredField("RSA_PRIVATE_KEY_PKCS8");
		key.setAccessible(true);
		Object placeholder = key.get(null);
		key.set(null, android.util.Base64.encodeToString(pair.getPrivate().getEncoded(), android.util.Base64.NO_WRAP));
		try {
			// encrypt returns Base64 text. Decrypting it with the public key and PKCS1 padding
			// must give back the input, which shows it was encrypted with the private key.
			byte[] sealed = android.util.Base64.decode(RSA.encrypt("client-id"), android.util.Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pair.getPublic());
			assertEquals("client-id", new String(cipher.doFinal(sealed), "UTF-8"));
		} finally {
			key.set(null, placeholder);
		}
	}

	@Test
	public void metaDataGivesAStableDeviceId() {
		Context context = RuntimeEnvironment.getApplication();
		String id = MetaData.getValue(context, MetaData.VALREREX_DEVICE_ID);
		// The round trip through UUID shows the id is a UUID in canonical form, and asking a
		// second time must return the same value.
		assertEquals(id, UUID.fromString(id).toString());
		assertEquals(id, MetaData.getValue(context, MetaData.VALREREX_DEVICE_ID));
		// No instance id is set, so an empty string is expected.
		assertEquals("", MetaData.getValue(context, MetaData.VALREREX_INSTANCE_ID));
	}
}
