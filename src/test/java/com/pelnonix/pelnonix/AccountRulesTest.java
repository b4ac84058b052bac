package com.pelnonix.pelnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends SidTestBase {

    private String pref(String key) {
        return SidUtils.getSharePrefs(key, app);
    }

    private static String with(String[] f, int i, String v) {
        String[] g = f.clone();
        g[i] = v;
        return String.join("%", g);
    }

    // Rule: short or malformed results are refused and store nothing; mode new replaces the account and its Show ID keys
    @Test
    public void registrationResultRules() throws Exception {
        String[] a = registered();
        SidUtils.updateSharePrefs(app, "showidCodeKEY", "1");
        SidUtils.updateSharePrefs(app, "showidNameKEY", "Ann Test");
        String r = registerOnService();
        String[] b = r.split("%");
        String[] bad = {r.substring(0, r.lastIndexOf('%')), r + "%x", with(b, 0, ""), with(b, 1, "12a4"),
                with(b, 2, b[2] + "1"), with(b, 3, " ")};
        for (String x : bad) {
            assertFalse(x, SidUtils.registerSave(x, "new", app));
            assertFalse(x, SidUtils.revregSave(x, "new", app));
        }
        assertEquals(a[0] + a[2] + "1", pref("userNameKEY") + pref("appSidKEY") + pref("showidCodeKEY"));
        assertTrue(SidUtils.registerSave(r, "new", app));
        for (int i = 0; i < 10; i++) assertEquals(b[i], pref(new String[] {"userNameKEY", "appPasswordKEY", "appSidKEY",
                "phoneNumberKEY", "smsCodeKEY", "xlangKEY", "appCountryKEY", "flNamesKEY", "nidppNumberKEY", "ulKeyKEY"}[i]));
        assertEquals("", pref("showidCodeKEY") + pref("showidNameKEY"));
    }

    // Rule: the PIN changes only with the right old PIN and a non-empty new one
    @Test
    public void changePinRules() throws Exception {
        String pin = registered()[1];
        assertFalse(SidUtils.changeAppPword(pin + "1", "5555", app));
        assertFalse(SidUtils.changeAppPword(pin, "", app));
        assertEquals(pin, pref("appPasswordKEY"));
        assertTrue(SidUtils.changeAppPword(pin, "5555", app));
        assertEquals("5555", pref("appPasswordKEY"));
    }

    // Rule: checkUpdates keeps the Show ID code while the module is the same and clears it once it changed
    @Test
    public void checkUpdatesClearsTheCodeOnlyWhenChanged() throws Exception {
        registered();
        SidUtils.updateSharePrefs(app, "showidCodeKEY", "1");
        SidUtils.checkUpdates("show-id-card", "1", app);
        waitFor(() -> ShadowLog.getLogsForTag("SidUtils").stream().anyMatch(l -> l.msg.endsWith("same#1")));
        assertEquals("1", pref("showidCodeKEY"));
        SidUtils.checkUpdates("show-id-card", "0", app);
        waitFor(() -> pref("showidCodeKEY").isEmpty());
    }

    // Rule: encryptDecrypt gives the text back with the same key
    @Test
    public void encryptDecryptRoundTrip() {
        String text = "1234567890-20240101120000";
        String enc = SidUtils.encryptDecrypt(text, "4821", true);
        assertNotEquals(text, enc);
        assertEquals(text, SidUtils.encryptDecrypt(enc, "4821", false));
        assertNotEquals(text, SidUtils.encryptDecrypt(enc, "4822", false));
    }
}
