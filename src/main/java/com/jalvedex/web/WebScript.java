package com.jalvedex.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.core.AppContext;
import com.jalvedex.core.BrowserView;
import com.jalvedex.core.Database;
import com.jalvedex.core.DatabaseManager;
import com.jalvedex.core.JsBridge;
import com.jalvedex.core.ResourceLoader;
import com.jalvedex.view.AvatarBar;
import com.jalvedex.view.HorizontalBar;
import com.jalvedex.view.WebMenuView;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Implements both JsBridge and HorizontalBar.Delegate, so a single instance fills both roles. A
 * HorizontalBar that has this object as its delegate reports clicks through barButtonClicked
 * below.
 */
public final class WebScript implements JsBridge, HorizontalBar.Delegate {

  /**
   * MessageReceiver is a non-static inner class. Each instance therefore holds a reference to its
   * enclosing WebScript and keeps it reachable for as long as the receiver itself is reachable.
   */
  public class MessageReceiver extends BroadcastReceiver {
    public MessageReceiver() {
      throw new Error("Unresolved compilation problem: \n\tcZ cannot be resolved to a type\n");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      throw new Error("Unresolved compilation problem: \n");
    }
  }

  private BrowserView webView;
  private ProgressDialog progressDialog;

  private AppContext appContext;

  /**
   * Keyed by String. A HashMap holds at most one value per key, so a later put under an equal key
   * replaces the earlier Database. HashMap and HashSet are not synchronized, so use from more than
   * one thread needs outside locking.
   */
  private HashMap<String, Database> databases;
  /**
   * Adding a name that is already present leaves this set unchanged, and add returns false.
   */
  private HashSet<String> loadedNames;

  /**
   * Each view kind has its own map, so one name can label a horizontal bar, a menu, an avatar bar
   * and a progress bar at the same time without the entries colliding. Within one map, a second
   * put under the same name replaces the first entry.
   */
  private HashMap<String, HorizontalBar> horizontalBars;
  private HashMap<String, WebMenuView> menuViews;
  private HashMap<String, AvatarBar> avatarBars;
  private HashMap<String, ProgressBar> progressBars;

  private DatabaseManager databaseManager;
  private ResourceLoader resourceLoader;
  private String pendingUrl;

  private MessageReceiver messageReceiver;

  public WebScript(BrowserView view) {
    throw new Error("Unresolved compilation problem: \n\tcZ cannot be resolved to a type\n");
  }

  private void addView(int zOrder, String name, Object view) {
    throw new Error("Unresolved compilation problem: \n");
  }

  private ViewGroup findParent(int tupleType) {
    throw new Error("Unresolved compilation problem: \n");
  }

  private Object findView(int type, String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  private Database openDatabase(String scope, int userId) {
    throw new Error("Unresolved compilation problem: \n");
  }

  private void removeView(int type, String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String DUID() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void acceptChallenge_(int challengeId) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void activityViewCreate_style_position_(String style,
      int toPost, int postPosition) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public static BrowserView _access$000(WebScript scr) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void addIMAccount(int accountType, String name, String password) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void addOverlay(double lat, double lng, String icon, int show) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ajaxCancel_(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ajaxClear() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ajaxFinished_(String Url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String ajaxGet_convert_(String url, int convertToString) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ajaxStart_url_callback_(String url, String callbackFunc,
      int retries) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ajaxStart_url_callback_db_scope_key_life_(String url,
      String callbackFunc, int retries, String callbackParam, int convertHtml,
      String noCacheKey, int dbVersion) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void alertShow_(String json) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void alipay(String key, String name, String phone) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String androidID() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void animateTo(double lat, double lng) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String appName() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void autoLogin() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarCreate_json_x_y_w_h_(String name,
      String userIdList, int x, int y, int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarCreate_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarDispose_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarHide_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarReload_json_(String name, String userIdList) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int avatarBarSelectedIndex_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarSet_index_selected_(String name, int index,
      int animated) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarSet_scroll_animated_(String name, int x,
      int animated) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarSet_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void avatarBarShow_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int avatarBarVisible_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void back() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void back(int level) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void backtogame(String packageName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  @Override
  public final void barButtonClicked(HorizontalBar bar, int index, JSONObject data) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int billingChannels() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String cachePath_(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String cacheUri_(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void callPPY_(String action, String param) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int canStartGPS() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void clearBrowserHistory() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void clearLocalUnlockAchievement() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void clearSessionState() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int clientType() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void close() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String convertHtml_(String html) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void d_(String message) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void datePickerShow_(String jsBlock) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int db_scope_(String scope, int userId) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String db_scope_key_(String scope, int userId, String key) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void db_scope_key_value_(String scope, int userId, String key,
      String value) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void db_scope_key_value_life_(String scope, int userId, String key,
      String value, int expire) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String db_scope_query_arguments_(String scope, int userId, String sql,
      String arguments) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int db_scope_update_arguments_(String scope, int userId, String sql,
      String arguments) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String decrypt(String text) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void downloadRecord(String id) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void enableMenu_(int enable) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String encrypt(String text) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void exchangeChipsViewCreate_papayas_(String imageUrl, int papayas) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void exchangeChipsViewSet_papayas_(String imageUrl, int papayas) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void exit() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String facebookAppID() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void facebookLogin() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int facebookSessionValid() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String facebookToken() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ga_track_event(String category, String action, String label,
      int value) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ga_track_page(String page) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int gameDownloadExists() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void gameDownloadShow() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int gameDownload_lang_name_(int gameId, String lang, String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int gameVersion_lang_(int gameId, String lang) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getAppName(String packageName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final WebViewController getController() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getCurrentPos() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getLocalUnlockedAchievement() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final Activity getOwnerActivity() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getPhoneNum() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getReferralValue(String key, String defaultValue) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getReferrals() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getReferrer() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getRequestJson() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getSystemInfo() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final EntryActivity getTabBarActivity() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getTeleInfo() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final BrowserView getWebView() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String getWifiMac() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void go(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void go(String url, String title) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void go(String url, String title, String style) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int hasTabbar() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String histories() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void historyClear_(int index) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int historyCount() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int historyIndex() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarCreate_json_x_y_w_h_(String name, String json, int x,
      int y, int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarCreate_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarDispose_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarHide_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarReload_json_(String name, String up) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarSet_active_(String name, int active) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarSet_x_y_w_h_(String name, int x, int y, int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void horibarShow_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String identifier() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void indicatorCreate_x_y_w_h_(String style, int x, int y, int px,
      int py) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String indicatorFrame_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void indicatorHide_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void indicatorSet_animating_(String name, int animating) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void indicatorSet_style_(String name, int style) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void indicatorSet_x_y_w_h_(String name, int x, int y, int px,
      int py) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void indicatorShow_(String paramName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int indicatorVisible_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void info_type_(String message, int type) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isAppInstalled(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isAppInstalledByName(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isDebug() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final boolean isEngineOn() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isFriend_(int uid) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isInTabbar() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isLeaderboardVisible() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isNewUI() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isSendSMSEnabled() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isSkipEnabled() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int isVisible() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String language() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void launchApp(String packageName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String listAccounts() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String listAccountsByType(String accountType) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String listApps() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String listFriends_(int uid) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String listLocalScores_(int type) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String listLocalScores_name_(int type, String lang) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void log_(String key) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void login_pwd_(String user, String password) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void login_pwd_md5_(String user, String password, int storeCredential) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int manifestVersionCode() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String manifestVersionName() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void maskHide() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void maskShow_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuClearSelection_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuCreate_json_x_y_w_h_(String name, String up, int x, int y,
      int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuCreate_x_y_w_h_(String name, int x, int y, int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String menuFrame_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuHide_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuPack_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuReload_json_(String name, String up) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuSet_x_y_w_h_(String name, int x, int y, int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void menuShow_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int model() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void multipleLineInputShow_(String jsBlock) {
    throw new Error("Unresolved compilation problem: \n");
  }

  /**
   * Like barButtonClicked, this is an interface callback. Its signature must stay in step with the
   * interface it overrides.
   */
  @Override
  public final void onConnectionEstablished() {
    throw new Error("Unresolved compilation problem: \n");
  }

  @Override
  public final void onConnectionLost() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void openExternal_(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void openMarket(String packageName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void open_url_in_external_activity(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int orientation() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int pageDBVersion() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void picturesShow_(String jsBlock) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int playMusic() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int poAppID() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void potpRegister(int gid) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void potpSend(int uid) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void potpSend(int gid, String cellphoneNumber) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void potpUnregister() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void potpUnregister(int gid) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void ppaRegister() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void progressDlgHide() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void progressDlgShow_msg_(String jsBlock, String message) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String requestQuery() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void saveUser_pwd_md5_(String user, String password, int storeCredential) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void selectorShow_(String jsBlock) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String sessionId() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setBadgeValue(String tagName, String value, int nocache) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setRequestJson(String json) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setSubmitScoreCountryInfo(String x, String y) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setTitleJson_(String jsonString) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setUrl_(String url) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setUserNickname_(String nickname) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void setWebView(BrowserView view) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showAd(String target, int type, int positionX, int positionY) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showAd(String jsonString, Integer[] text) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showAdOffer_(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showAdmobx_y_w_(int type, int positionX, int positionY) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showExchangeChipsx_y_papaya_(int x, int y, int privoder) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showFloatAd(String name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showMap(int x, int y, int w, int h) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showPayment(float amount, String currency) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showPaypalButton(int x, int y, int w, String buttonImage) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showSubmitScoreDialog(int score) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showToast(String message) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void showToast(String message, int duration) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String signature(String text) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String socialAPIKey() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int socialAPIVersion() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String socialIdentifier() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String source() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void startAmazon(String key, String secret) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void startApiSMS(String number, String text, String callback, String callbackParam) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void startGameEngine() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void startLocationManager() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void startPost(String tableName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int startRecord() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void startZong(String trackName) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void stopLocationManager() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void stopMusic() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void stopRecord(String callback) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportAccountManager() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportAlipay() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportAppManager() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportFacebook() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportLBS() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportMarket() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportPaypal() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportPicasa() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportPurchase() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportRecord() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportTapjoy() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportZong() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int supportamazonpayment() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void switchGlobalReusable_(int enable) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void switchRecyclable_(int enable) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void switchReusable_(int enable) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String tabName() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void takePhoto(String jsBlock) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void updateTitle_(String title) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void updateViewsVisibility(int show) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void uploadCamera() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void uploadLocal() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String urlSuffix() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int userId() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String userNickname() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int version() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewConfig_type_json_(String action, int name, String json) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewCreate_type_(String url, int type) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewDestroy_type_(String name, int type) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String viewFrame_type_(String action, int type) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewHide_type_animated_(String action, int type, int animated) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewResetDelegate_type_(String action, int name) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewSetColor_type_property_color_alpha_(String action,
      int type, String name, int red, int green) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewSetFont_type_property_fontName_size_(String action,
      int type, String property, String key, int value) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewSet_type_property_value_(String action, int type,
      String name, String params) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewSet_type_x_y_w_h_(String action, int type, int left,
      int top, int right, int bottom) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void viewShow_type_parent_animated_(String view, int viewType,
      int parentType, int animated) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final int viewVisible_type_(String name, int type) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final String view_type_property_(String name, int type, String property) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void webDlgHide() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void webDlgParentCall_(String script) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void webDlgShow_(String jsBlock) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public final void webloaded() {
    throw new Error("Unresolved compilation problem: \n");
  }

}
