/*
 * Checks two input rules directly, without any service: DeviceInfo.isValidEmail and
 * KartBasvuruActivity.validateBirthDate. Each is tested against lists of accepted and rejected
 * strings, with the string as the assertion message so that a failure names the input.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.solvafen.adaletkart.helper.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

	@Test
	public void emailRule() {
		for (String ok : new String[] { "ayse.yilmaz@adalet.gov.tr", "a+b_c%d-e@mail-server.com" })
			assertTrue(ok, DeviceInfo.isValidEmail(ok));
		// Rejected emails lack a local part or domain, contain a space, end the domain with a dot,
		// or start it with a hyphen.
		for (String bad : new String[] { "ayse@", "@adalet.gov.tr", "ayse yilmaz@adalet.gov.tr", "ayse@adalet.", "ayse@-adalet.com" })
			assertFalse(bad, DeviceInfo.isValidEmail(bad));
	}

	@Test
	public void birthDateRule() {
		KartBasvuruActivity form = new KartBasvuruActivity();
		for (String ok : new String[] { "15/07/1985", "01/01/2003", "31/12/1900" })
			assertTrue(ok, form.validateBirthDate(ok));
		// Rejected dates cover one-digit parts, a dot separator, a two-digit year, a year before
		// 1900, and a day or month out of range.
		for (String bad : new String[] { "1/7/1985", "15.07.1985", "15/07/85", "15/07/1885", "45/07/1985", "15/27/1985" })
			assertFalse(bad, form.validateBirthDate(bad));
	}
}
