/*
 * Checks that a card number survives storage by DeviceInfo. Base64 encoding followed by
 * withRandomChars must not give a 16-character value, and removeRandomChars followed by
 * decodeBase64 must give back the original 16 digits.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.solvafen.adaletkart.helper.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class StoredCardNoTest {

	/** LoginActivity shows a stored 16-character value as it is and decodes anything else. */
	@Test
	public void storedCardNoDecodesBackAndIsNeverPlain() {
		String cardNo = "6371500000009876";
		String stored = DeviceInfo.withRandomChars(DeviceInfo.base64Encode(cardNo));
		assertNotEquals(16, stored.length());
		assertEquals(cardNo, DeviceInfo.decodeBase64(DeviceInfo.removeRandomChars(stored)));
	}
}
