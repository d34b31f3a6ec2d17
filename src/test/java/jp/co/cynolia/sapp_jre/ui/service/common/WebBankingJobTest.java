package jp.co.cynolia.sapp_jre.ui.service.common;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import jp.co.cynolia.sapp_jre.ui.service.pfm.NUI0600;

/**
 * The bank's web pages as a logged-in user opens them: the web banking top page (0331) that the bank
 * server stand-in shows for the session the app's cookies carry, a menu link to another bank page,
 * the home-loan pages with the account and hash the top page gave, and the money pages with the key
 * that the server returned for them, whose links route by the link mapping the server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class WebBankingJobTest extends BankStandInTest {

    @Test
    public void topPageShowsTheAccountAndItsLinkOpensAnotherBankPage() throws Exception {
        Activity home = logIn();
        String top = AppDriver.page(home);
        assertTrue(top, top.contains("口座 次郎 様") && top.contains("2345678"));
        AppDriver.tapLink(home, top, "振込");
        String transfer = AppDriver.page(home);
        assertTrue(transfer, transfer.contains("<title>01</title>") && transfer.contains("口座 次郎 様"));
    }

    @Test
    public void homeLoanAndMoneyLinksOpenTheirBrowsersWithTheServersKeys() throws Exception {
        Activity home = logIn();
        String top = AppDriver.page(home);
        AppDriver.tapLink(home, top, "住宅ローン");
        String loan = AppDriver.page(follow(home, NUIHFSBrowser.class));
        assertTrue(loan, loan.contains("返済口座 201-2345678"));

        home = AppDriver.quickLogin("jiro9012");  // the next start, on the registered device
        AppDriver.tapLink(home, AppDriver.page(home), "マネーサポート");
        NUI0600 pfm = follow(home, NUI0600.class);
        String money = AppDriver.page(pfm);
        assertTrue(money, money.contains("口座 次郎 様"));
        // its links route by the link mapping the server serves: a Browser link opens its page (0024's DST) in the
        // device's browser, with no error shown, and a Close link warns with its message
        AppDriver.installBrowser(pfm);
        AppDriver.tapLink(pfm, money, "口座を見る");
        String opened = AppDriver.browserOpened(pfm).getDataString();
        assertTrue(opened, opened.contains("DST=00&"));
        assertNull(AppDriver.dialogMessage());
        AppDriver.tapLink(pfm, money, "家計簿");
        assertEquals("家計簿はただいまメンテナンス中です。", AppDriver.waitForDialogMessage());
    }

    /** A second log-in of the run (the app started anew): the home-loan page checks the hash against that log-in's session. */
    @Test
    public void homeLoanLinkAfterASecondLogIn() throws Exception {
        AppDriver.page(logIn());
        Activity home = AppDriver.quickLogin("jiro9012");
        AppDriver.tapLink(home, AppDriver.page(home), "住宅ローン");
        String loan = AppDriver.page(follow(home, NUIHFSBrowser.class));
        assertTrue(loan, loan.contains("返済口座 201-2345678"));
    }

    private static Activity logIn() throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        return AppDriver.quickLogin("jiro9012");
    }
}
