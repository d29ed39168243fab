package com.jalvedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.telephony.SmsManager;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.core.Config;
import com.jalvedex.core.CryptoUtils;
import com.jalvedex.stubs.MarketBillingStore;
import com.weldafen.land.hero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
    private EntryActivity activity;


    @Test
    public void appsAreListedAndLaunchedAndAccountsListed() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racer";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Sky Racer";
        shadowOf(activity.getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = game.packageName;
        launcher.activityInfo.name = "com.example.racer.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName), launcher);

        assertTrue(bridge.listApps(), bridge.listApps().contains("{\"package\":\"com.example.racer\",\"name\":\"Sky Racer\"}"));
        assertEquals(1, bridge.isAppInstalled("com.example.racer"));
        assertEquals(0, bridge.isAppInstalled("com.example.none"));
        assertEquals(1, bridge.isAppInstalledByName("Sky Racer"));
        assertEquals("Sky Racer", bridge.getAppName("com.example.racer"));
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        bridge.launchApp("com.example.racer");
        assertEquals("com.example.racer.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(AccountManager.get(activity)).addAccount(new Account("hero@example.com", "com.google"));
        bridge.addIMAccount(1, "hero", "secret");
        assertTrue(bridge.listAccounts().contains("{\"name\":\"hero@example.com\",\"type\":\"com.google\"}"));
        assertEquals("[{\"name\":\"hero\",\"type\":\"im.1\"}]", bridge.listAccountsByType("im.1"));
    }

    @Test
    public void mediaAndTextsGoThroughAndReportToThePage() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        assertEquals(1, bridge.startRecord());
        bridge.stopRecord("onRecord");
        assertEquals("onRecord(\"" + activity.getCacheDir() + "/record.3gp\");", TestServer.lastScript(activity).replace("\\/", "/"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.weldafen.land.hero/" + R.raw.opening_sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertEquals(1, bridge.playMusic());
        bridge.stopMusic();

        bridge.startApiSMS("5551234", "Join my castle", "onSms", "invite-1");
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("Join my castle", sent.getText());
        sent.getSentIntent().send(Activity.RESULT_OK);
        assertEquals("onSms(\"invite-1\", -1);", TestServer.lastScript(activity));
    }

    @Test
    public void paymentsAdsSignInAndCryptoAnswerFromTheirServices() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        String secret = bridge.encrypt("42 gems");
        assertEquals("42 gems", bridge.decrypt(secret));
        assertEquals(CryptoUtils.md5("uid=7" + Config.API_KEY), bridge.signature("uid=7"));

        MarketBillingStore.setBillingSupported(false);
        PPYBillingManager.getBilling().checkSupport();
        assertEquals(0, bridge.supportPurchase());
        assertEquals(0, bridge.billingChannels());
        bridge.showPayment(0.99f, "USD");
        assertTrue(MarketBillingStore.requestedProducts().isEmpty());
        MarketBillingStore.setBillingSupported(true);
        PPYBillingManager.getBilling().checkSupport();
        assertEquals(1, bridge.supportPurchase());

        assertEquals(0, bridge.supportPaypal() + bridge.supportZong() + bridge.supportAlipay() + bridge.supportamazonpayment());
        bridge.startZong("gems_10");
        assertEquals("paymentFinished(\"zong\", \"unpaid\");", TestServer.lastScript(activity));
        bridge.showAd("tapjoy", 1, 0, 0);
        assertEquals("adFinished(\"tapjoy\", \"none\");", TestServer.lastScript(activity));
        bridge.facebookLogin();
        assertEquals("facebookLoginFinished(0);", TestServer.lastScript(activity));
        assertEquals(0, bridge.facebookSessionValid());
        assertEquals(null, bridge.facebookToken());
    }
}
