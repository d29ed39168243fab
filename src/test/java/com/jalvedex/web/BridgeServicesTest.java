/*
 * Calls the page bridge's device and service methods under Robolectric and checks what the page
 * and the platform see. Apps and accounts are registered with the package and account shadows and
 * read back through the bridge. Recording, music and SMS report to the calling page with scripts.
 * Payment, ad and sign-in entry points answer with "not available" results when their services are
 * off. Photos and local uploads come back through activity results, and a game download is
 * recorded in shared preferences, where another page sees it until the DownloadManager entry is
 * removed.
 */
package com.jalvedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsManager;

import com.jalvedex.TestServer;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.core.Config;
import com.jalvedex.core.CryptoUtils;
import com.jalvedex.stubs.MarketBillingStore;
import com.jalvedex.stubs.SocialServer;
import com.jalvedex.support.OfferListCallback;
import com.weldafen.land.hero.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
        // The label set here is what listApps, isAppInstalledByName and getAppName return.
        shadowOf(activity.getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = game.packageName;
        launcher.activityInfo.name = "com.example.racer.Main";
        // launchApp finds the launcher activity through this resolve entry.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName), launcher);

        assertTrue(bridge.listApps(), bridge.listApps().contains("{\"package\":\"com.example.racer\",\"name\":\"Sky Racer\"}"));
        assertEquals(1, bridge.isAppInstalled("com.example.racer"));
        assertEquals(0, bridge.isAppInstalled("com.example.none"));
        assertEquals(1, bridge.isAppInstalledByName("Sky Racer"));
        assertEquals("Sky Racer", bridge.getAppName("com.example.racer"));
        // Clears earlier starts so that the next started activity is the one launchApp asked for.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        bridge.launchApp("com.example.racer");
        assertEquals("com.example.racer.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(AccountManager.get(activity)).addAccount(new Account("hero@example.com", "com.google"));
        // An IM account for service 1 is stored under type "im.1" and is the only account of that
        // type.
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
        // The path arrives with slashes escaped as "\/", as in JSON, so they are unescaped before
        // comparing.
        assertEquals("onRecord(\"" + activity.getCacheDir() + "/record.3gp\");", TestServer.lastScript(activity).replace("\\/", "/"));
        // Robolectric's media player needs media info for a data source before it will play it;
        // here that is 500 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.weldafen.land.hero/" + R.raw.opening_sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertEquals(1, bridge.playMusic());
        bridge.stopMusic();

        // A second page, used at the end to show that the SMS result reaches only the page that
        // sent it.
        EntryActivity other = Robolectric.buildActivity(EntryActivity.class).setup().get();
        bridge.startApiSMS("5551234", "Join my castle", "onSms", "invite-1");
        // The first message's params are kept so its sent intent can be fired after the second
        // message goes out.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("Join my castle", sent.getText());
        bridge.startApiSMS("5550000", "Me too", "onSms", "invite-2");
        // Firing the first message's intent reports invite-1 even though invite-2 was sent later;
        // RESULT_OK is -1.
        sent.getSentIntent().send(Activity.RESULT_OK);
        assertEquals("onSms(\"invite-1\", -1);", TestServer.lastScript(activity));
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(7);
        assertEquals("onSms(\"invite-2\", 7);", TestServer.lastScript(activity));
        assertFalse(TestServer.lastScript(other).contains("onSms"));
    }

    @Test
    public void paymentsAdsSignInAndCryptoAnswerFromTheirServices() throws Exception {
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        String secret = bridge.encrypt("42 gems");
        assertEquals("42 gems", bridge.decrypt(secret));
        // The signature is the md5 of the data followed by the API key.
        assertEquals(CryptoUtils.md5("uid=7" + Config.API_KEY), bridge.signature("uid=7"));

        // checkSupport reads billing support, so it is called after each switch before the bridge
        // is asked.
        MarketBillingStore.setBillingSupported(false);
        PPYBillingManager.getBilling().checkSupport();
        assertEquals(0, bridge.supportPurchase());
        assertEquals(0, bridge.billingChannels());
        bridge.showPayment(0.99f, "USD");
        // With billing unsupported, showPayment asks the store for no product.
        assertTrue(MarketBillingStore.requestedProducts().isEmpty());
        MarketBillingStore.setBillingSupported(true);
        PPYBillingManager.getBilling().checkSupport();
        assertEquals(1, bridge.supportPurchase());

        // All four of these payment channels report 0.
        assertEquals(0, bridge.supportPaypal() + bridge.supportZong() + bridge.supportAlipay() + bridge.supportamazonpayment());
        bridge.startZong("gems_10");
        // Unsupported services still answer the page: the payment with "unpaid", the ad with
        // "none" and the sign-in with 0.
        assertEquals("paymentFinished(\"zong\", \"unpaid\");", TestServer.lastScript(activity));
        bridge.showAd("tapjoy", 1, 0, 0);
        assertEquals("adFinished(\"tapjoy\", \"none\");", TestServer.lastScript(activity));
        bridge.facebookLogin();
        assertEquals("facebookLoginFinished(0);", TestServer.lastScript(activity));
        assertEquals(0, bridge.facebookSessionValid());
        assertEquals(null, bridge.facebookToken());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesComeBackAndGameDownloadsFollowTheDownloadManager() throws Exception {
        SocialServer server = TestServer.start();
        activity = TestServer.launch();
        WebScript bridge = TestServer.bridge(activity);
        bridge.takePhoto("onPhoto");
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // takePhoto starts the image capture intent for a result, and the test answers it with a
        // 4x4 bitmap.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The bitmap returns to onPhoto as a PNG data URI.
        assertTrue(TestServer.lastScript(activity).matches("onPhoto\\(\"data:image./png;base64,iVBOR.*"));

        bridge.uploadLocal();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        OfferListCallback.writeBytes(picked, "a picture".getBytes("UTF-8"));
        // The picked file's bytes are uploaded, and the page is told through photoUploaded, which
        // carries the md5 of those bytes.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestServer.waitFor(() -> TestServer.lastScript(activity).startsWith("photoUploaded"));
        assertEquals("a picture", new String(server.uploads().get(0), "UTF-8"));
        assertTrue(TestServer.lastScript(activity).contains("\"md5\":\"" + CryptoUtils.md5("a picture") + "\""));

        WebScript otherPage = TestServer.bridge(Robolectric.buildActivity(EntryActivity.class).setup().get());
        assertEquals(0, otherPage.gameDownloadExists());
        bridge.gameDownload_lang_name_(3, "en", "games/3.apk");
        // Another page sees the download, so it is not kept per page.
        assertEquals(1, otherPage.gameDownloadExists());
        assertEquals(1, otherPage.gameVersion_lang_(3, "en"));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is kept in the "ppy_games" preferences under "<game>_<lang>", here
        // "3_en". Removing that download makes both calls answer 0.
        downloads.remove(activity.getSharedPreferences("ppy_games", Context.MODE_PRIVATE).getLong("3_en", 0));
        assertEquals(0, bridge.gameDownloadExists());
        assertEquals(0, bridge.gameVersion_lang_(3, "en"));
    }
}
