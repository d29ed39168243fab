package com.jalvedex.web;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.core.AppContext;
import com.jalvedex.core.BaseRequest;
import com.jalvedex.core.BrowserView;
import com.jalvedex.core.Config;
import com.jalvedex.core.CryptoUtils;
import com.jalvedex.core.Database;
import com.jalvedex.core.DatabaseManager;
import com.jalvedex.core.DeviceInfo;
import com.jalvedex.core.DisplayUtils;
import com.jalvedex.core.FileNames;
import com.jalvedex.core.HttpConnection;
import com.jalvedex.core.JsBridge;
import com.jalvedex.core.LocalDatabase;
import com.jalvedex.core.LocationObserver;
import com.jalvedex.core.LocationTracker;
import com.jalvedex.core.Logger;
import com.jalvedex.core.LoginRequest;
import com.jalvedex.core.NetUtils;
import com.jalvedex.core.ReferrerReceiver;
import com.jalvedex.core.ResourceLoader;
import com.jalvedex.core.SocialManager;
import com.jalvedex.core.SocialQueryRequest;
import com.jalvedex.core.StringUtils;
import com.jalvedex.core.UserProfile;
import com.jalvedex.offer.SROfferListActivity;
import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocialQuery;
import com.jalvedex.stubs.AdNetwork;
import com.jalvedex.stubs.FacebookSession;
import com.jalvedex.stubs.MapView;
import com.jalvedex.stubs.PaymentProviders;
import com.jalvedex.support.AnalyticsTracker;
import com.jalvedex.support.Base64;
import com.jalvedex.support.OfferListCallback;
import com.jalvedex.support.Utils;
import com.jalvedex.view.AvatarBar;
import com.jalvedex.view.HorizontalBar;
import com.jalvedex.view.LazyImageView;
import com.jalvedex.view.WebMenuView;
import com.weldafen.land.hero.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONArray;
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
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      callback(intent.getStringExtra("callback"), intent.getStringExtra("callbackParam"), getResultCode());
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

  private static final int HORIBAR = 1;
  private static final int MENU = 2;
  private static final int AVATAR_BAR = 3;
  private static final int INDICATOR = 4;
  private static final String SMS_SENT = "com.jalvedex.web.SMS_SENT";

  private String requestJson;
  private View mask;
  private MapView mapView;
  private LinearLayout exchangeChipsView;
  private Dialog webDialog;
  private LazyImageView paypalButton;
  private MediaPlayer mediaPlayer;
  private MediaRecorder recorder;
  private File recordFile;
  /** Each user's friends as last heard from the server, by uid. */
  private final ConcurrentHashMap<Integer, JSONArray> friends = new ConcurrentHashMap<>();
  private String scoreCountry;
  private boolean engineOn;

  /** The action of this bridge's sent texts, so that only its page hears their results. */
  private final String smsSent = SMS_SENT + "." + System.identityHashCode(this);
  /** Each text's sent result has a request code of its own. */
  private static final AtomicInteger TEXTS_SENT = new AtomicInteger();

  /** Pauses the page's location while its activity is paused; once the activity is gone, the bridge stops listening. */
  private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
    public void onActivityResumed(Activity activity) {
      if (activity == getOwnerActivity()) {
        LocationTracker.getInstance().resume(locationObserver);
      }
    }

    public void onActivityPaused(Activity activity) {
      if (activity == getOwnerActivity()) {
        LocationTracker.getInstance().pause(locationObserver);
      }
    }

    public void onActivityDestroyed(Activity activity) {
      if (activity == getOwnerActivity()) {
        LocationTracker.getInstance().unregister(locationObserver);
        appContext.unregisterReceiver(messageReceiver);
        appContext.unregisterActivityLifecycleCallbacks(this);
      }
    }

    public void onActivityCreated(Activity activity, Bundle state) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }
  };

  /** Hands the tracker's best fixes to the page. */
  private final LocationObserver locationObserver = new LocationObserver() {
    public void resumeMyLocation() {
      callback("onLocationResumed");
    }

    public void onBestLocation(Location location) {
      callback("onLocationChanged", location.getLatitude(), location.getLongitude());
    }
  };

  /** Calls the page's function with the arguments as JavaScript values. */
  private void callback(String function, Object... args) {
    onMain(() -> {
      StringBuilder script = new StringBuilder(function).append('(');
      for (int i = 0; i < args.length; i++) {
        script.append(i > 0 ? ", " : "").append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
      }
      getController().callJS(script.append(");").toString());
    });
  }

  /**
   * Runs work on the main thread and returns its answer. The page calls the bridge on its own
   * thread, which waits for the view and dialog work it asked for.
   */
  private static <T> T onMain(Callable<T> work) {
    FutureTask<T> task = new FutureTask<>(work);
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task.run();
    } else {
      DisplayUtils.post(task);
    }
    try {
      return task.get();
    } catch (InterruptedException | ExecutionException e) {
      throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
    }
  }

  private static void onMain(Runnable work) {
    onMain(Executors.callable(work));
  }

  private Context context() {
    return webView.getContext();
  }

  private static int yes(boolean value) {
    return value ? 1 : 0;
  }

  private static JSONArray jsonArray(String text) {
    try {
      return new JSONArray(text);
    } catch (Exception e) {
      return new JSONArray();
    }
  }

  @SuppressWarnings("unchecked")
  private HashMap<String, View> views(int type) {
    Object map = type == HORIBAR ? horizontalBars : type == MENU ? menuViews : type == AVATAR_BAR ? avatarBars : progressBars;
    return (HashMap<String, View>) map;
  }

  private void createView(int type, String name, int x, int y, int w, int h) {
    onMain(() -> {
      View view = type == HORIBAR ? new HorizontalBar(context(), this) : type == MENU ? new WebMenuView(context(), this)
          : type == AVATAR_BAR ? new AvatarBar(context()) : new ProgressBar(context());
      addView(type, name, view);
      setFrame(view, x, y, w, h);
    });
  }

  /** Places the view at x, y with size w, h in the page's units; a size of 0 or less wraps the content (WRAP_CONTENT, -2, in its frame). */
  private static void setFrame(View view, int x, int y, int w, int h) {
    onMain(() -> {
      if (view != null) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w > 0 ? DisplayUtils.rp(w) : ViewGroup.LayoutParams.WRAP_CONTENT,
            h > 0 ? DisplayUtils.rp(h) : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.rp(x);
        params.topMargin = DisplayUtils.rp(y);
        view.setLayoutParams(params);
      }
    });
  }

  private static String frame(View view) {
    if (view == null || !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
      return null;
    }
    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
    float d = view.getResources().getDisplayMetrics().density;
    return StringUtils.format("{\"x\":%d,\"y\":%d,\"w\":%d,\"h\":%d}", Math.round(p.leftMargin / d), Math.round(p.topMargin / d),
        p.width < 0 ? p.width : Math.round(p.width / d), p.height < 0 ? p.height : Math.round(p.height / d));
  }

  /** The texts of a native view: its children that are TextViews (a bar's buttons). */
  private static ArrayList<TextView> texts(View view) {
    ArrayList<TextView> texts = new ArrayList<>();
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (((ViewGroup) view).getChildAt(i) instanceof TextView) {
        texts.add((TextView) ((ViewGroup) view).getChildAt(i));
      }
    }
    return texts;
  }

  private void setVisible(int type, String name, boolean visible) {
    onMain(() -> {
      View view = (View) findView(type, name);
      if (view != null) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    });
  }

  private int visible(int type, String name) {
    View view = (View) findView(type, name);
    return yes(view != null && view.getVisibility() == View.VISIBLE);
  }

  private void reload(int type, String name, String json) {
    onMain(() -> {
      Object view = findView(type, name);
      if (view instanceof HorizontalBar) {
        ((HorizontalBar) view).reload(jsonArray(json));
      } else if (view instanceof AvatarBar) {
        ((AvatarBar) view).reload(jsonArray(json));
      }
    });
  }

  /** An alert dialog on the owner activity, with the title and message of the page's JSON. */
  private AlertDialog.Builder dialog(JSONObject json) {
    return new AlertDialog.Builder(context()).setTitle(json.optString("title", null)).setMessage(json.optString("message", null));
  }

  /** Sends the payload as a social query; the page's callback, if any, gets the answer or null. */
  private void sendQuery(JSONObject payload, final String function) {
    new SocialQueryRequest(new PPYSocialQuery(payload, new PPYSocialQuery.QueryDelegate() {
      public void onQueryResponse(PPYSocialQuery query, JSONObject response) {
        JSONObject answer = response.optJSONObject("payload");
        if (answer != null && answer.optJSONArray("friends") != null) {
          friends.put(answer.optInt("uid"), answer.optJSONArray("friends"));
        }
        if (function != null) {
          callback(function, response);
        }
      }

      public void onQueryFailed(PPYSocialQuery query, String error) {
        if (function != null) {
          callback(function, (Object) null);
        }
      }
    })).start(false);
  }

  private static JSONObject payload(Object... keyValues) {
    JSONObject payload = new JSONObject();
    for (int i = 0; i < keyValues.length; i += 2) {
      try {
        payload.put((String) keyValues[i], keyValues[i + 1]);
      } catch (Exception e) {
        Logger.e(e, "bad payload");
      }
    }
    return payload;
  }

  /** The SDK's local database of scores and achievements for this user. */
  private Database local() {
    Database db = openDatabase("local", PPYSession.getInstance().getUID());
    try {
      db.update("create table if not exists scores (type integer, lang text, score integer, country text, time integer)", null);
      db.update("create table if not exists achievements (id integer, time integer)", null);
    } catch (Exception e) {
      Logger.e(e, "Failed to create the local tables");
    }
    return db;
  }

  private String rows(Database db, String sql, Object... args) {
    try {
      return db.query(sql, new JSONArray(java.util.Arrays.asList(args)).toString());
    } catch (Exception e) {
      Logger.e(e, "Failed to query %s", sql);
      return null;
    }
  }

  private void startActivity(Intent intent) {
    if (!(context() instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.w("No activity for %s", intent);
    }
  }

  private void openUrl(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /** Opens url in a new screen, with its title (null: the app's). */
  private void openPage(String url, String title) {
    startActivity(new Intent(context(), EntryActivity.class).putExtra(EntryActivity.EXTRA_URL, url).putExtra(EntryActivity.EXTRA_TITLE, title));
  }

  private PackageInfo packageInfo(String packageName) {
    try {
      return context().getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  private String accounts(Account[] accounts) {
    JSONArray list = new JSONArray();
    for (Account a : accounts) {
      list.put(payload("name", a.name, "type", a.type));
    }
    return list.toString();
  }

  private File credentialFile() {
    return new File(context().getFilesDir(), FileNames.CREDENTIAL_FILE);
  }

  private SharedPreferences referral() {
    return context().getSharedPreferences(ReferrerReceiver.PREFERENCES, Context.MODE_PRIVATE);
  }

  /** The download ids of the games, by id and language. */
  private SharedPreferences games() {
    return context().getSharedPreferences("ppy_games", Context.MODE_PRIVATE);
  }

  /** 1 when the download manager still holds one of the downloads of these ids (null ones aside). */
  private int downloadsPresent(java.util.Collection<?> ids) {
    long[] filter = ids.stream().filter(Long.class::isInstance).mapToLong(id -> (Long) id).toArray();
    if (filter.length == 0) {
      return 0;
    }
    DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
    try (Cursor present = downloads.query(new DownloadManager.Query().setFilterById(filter))) {
      return yes(present != null && present.getCount() > 0);
    }
  }

  /** Opens the camera or the picker; the picture's bytes, or null, reach done. Only the tab bar activity hands results back. */
  private void pickPicture(Intent intent, Consumer<byte[]> done) {
    if (getTabBarActivity() == null) {
      startActivity(intent);
      return;
    }
    getTabBarActivity().startActivityForResult(intent, (resultCode, data) -> {
      byte[] picture = null;
      try {
        if (resultCode == Activity.RESULT_OK && data.getData() != null) {
          try (InputStream in = context().getContentResolver().openInputStream(data.getData())) {
            picture = in.readAllBytes();
          }
        } else if (resultCode == Activity.RESULT_OK) {
          ByteArrayOutputStream png = new ByteArrayOutputStream();
          ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, png);
          picture = png.toByteArray();
        }
      } catch (Exception e) {
        Logger.e(e, "No picture came back");
      }
      done.accept(picture);
    });
  }

  /** Sends the picture to the social server; the page hears the server's answer, or null. */
  private void upload(byte[] picture) {
    if (picture == null) {
      callback("photoUploaded", (Object) null);
      return;
    }
    BaseRequest request = new BaseRequest();
    request.url = NetUtils.createURL("upload");
    request.body = picture;
    request.setDelegate(new HttpConnection.ConnectionDelegate() {
      public void connectionFinished(HttpConnection connection) {
        callback("photoUploaded", NetUtils.parseJsonObject(StringUtils.utf8String(connection.getData(), "")));
      }

      public void connectionFailed(HttpConnection connection, int errorCode) {
        callback("photoUploaded", (Object) null);
      }
    });
    request.start(false);
  }

  private void payWith(String provider, String item) {
    callback("paymentFinished", provider, PaymentProviders.pay(provider, item));
  }

  private void showAdOf(String network, String placement) {
    callback("adFinished", network, AdNetwork.show(network, placement));
  }

  public WebScript(BrowserView view) {
    this.webView = view;
    this.appContext = (AppContext) view.getContext().getApplicationContext();
    this.databases = new HashMap<>();
    this.loadedNames = new HashSet<>();
    this.horizontalBars = new HashMap<>();
    this.menuViews = new HashMap<>();
    this.avatarBars = new HashMap<>();
    this.progressBars = new HashMap<>();
    this.databaseManager = new DatabaseManager(appContext);
    this.resourceLoader = new ResourceLoader(appContext);
    this.messageReceiver = new MessageReceiver();
    appContext.registerReceiver(messageReceiver, new IntentFilter(smsSent));
    appContext.registerActivityLifecycleCallbacks(lifecycle);
    SocialManager.getInstance().addJsBridge(this);
  }

  private void addView(int type, String name, Object view) {
    onMain(() -> {
      removeView(type, name);
      views(type).put(name, (View) view);
      findParent(0).addView((View) view);
    });
  }

  private ViewGroup findParent(int parentType) {
    EntryActivity activity = getTabBarActivity();
    if (parentType == 1 && getOwnerActivity() != null) {
      return (ViewGroup) getOwnerActivity().findViewById(android.R.id.content);
    }
    return activity != null ? activity.getContent() : (ViewGroup) webView.getParent();
  }

  private Object findView(int type, String name) {
    return views(type).get(name);
  }

  private Database openDatabase(String scope, int userId) {
    String key = scope + ":" + userId;
    Database db = databases.get(key);
    if (db == null) {
      db = databaseManager.open(scope, userId);
      databases.put(key, db);
    }
    return db;
  }

  private void removeView(int type, String name) {
    onMain(() -> {
      View view = views(type).remove(name);
      if (view != null && view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
    });
  }

  public final String DUID() {
    return CryptoUtils.md5(DeviceInfo.ANDROID_ID + DeviceInfo.SERIAL);
  }

  public final void acceptChallenge_(int challengeId) {
    sendQuery(payload("cmd", "accept_challenge", "id", challengeId), "challengeAccepted");
  }

  public final void activityViewCreate_style_position_(String style,
      int toPost, int postPosition) {
    createView(INDICATOR, style, toPost, postPosition, 0, 0);
  }

  public static BrowserView webViewOf(WebScript script) {
    return script.webView;
  }

  public final void addIMAccount(int accountType, String name, String password) {
    AccountManager.get(context()).addAccountExplicitly(new Account(name, "im." + accountType), password, null);
  }

  public final void addOverlay(double lat, double lng, String icon, int show) {
    onMain(() -> {
      if (mapView != null) {
        mapView.addOverlay(lat, lng);
        if (show != 0) {
          mapView.animateTo(lat, lng);
        }
      }
    });
  }

  public final void ajaxCancel_(String url) {
    resourceLoader.cancel(url);
  }

  public final void ajaxClear() {
    resourceLoader.clear();
  }

  public final void ajaxFinished_(String url) {
    loadedNames.remove(url);
    resourceLoader.cacheFile(url).delete();
  }

  public final String ajaxGet_convert_(String url, int convertToString) {
    if (!loadedNames.contains(url)) {
      return null;
    }
    return convertToString != 0 ? StringUtils.utf8String(CryptoUtils.dataFromFile(resourceLoader.cacheFile(url)), null) : cacheUri_(url);
  }

  public final void ajaxStart_url_callback_(String url, String callbackFunc,
      int retries) {
    ajaxStart_url_callback_db_scope_key_life_(url, callbackFunc, retries, null, 0, null, 0);
  }

  public final void ajaxStart_url_callback_db_scope_key_life_(String url,
      String callbackFunc, int retries, String scope, int userId,
      String key, int life) {
    // An answer kept in the scope's database answers the page while its life lasts.
    String kept = scope != null ? openDatabase(scope, userId).get(key) : null;
    if (kept != null) {
      callback(callbackFunc, url, kept, 1);
      return;
    }
    resourceLoader.load(url, new HttpConnection.ConnectionDelegate() {
      public void connectionFinished(HttpConnection connection) {
        String text = StringUtils.utf8String(connection.getData(), "");
        loadedNames.add(url);
        if (scope != null) {
          openDatabase(scope, userId).put(key, text, life);
        }
        callback(callbackFunc, url, text, 1);
      }

      public void connectionFailed(HttpConnection connection, int errorCode) {
        if (retries > 0) {
          ajaxStart_url_callback_db_scope_key_life_(url, callbackFunc, retries - 1, scope, userId, key, life);
        } else {
          callback(callbackFunc, url, null, 0);
        }
      }
    });
  }

  public final void alertShow_(String json) {
    onMain(() -> {
      final JSONObject alert = NetUtils.parseJsonObject(json);
      AlertDialog.Builder builder = dialog(alert);
      JSONArray buttons = alert.optJSONArray("buttons") != null ? alert.optJSONArray("buttons") : new JSONArray().put("OK");
      DialogInterface.OnClickListener click = (d, which) -> {
        if (alert.has("callback")) {
          callback(alert.optString("callback"), which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2);
        }
      };
      builder.setPositiveButton(buttons.optString(0), click);
      if (buttons.length() > 1) {
        builder.setNegativeButton(buttons.optString(1), click);
      }
      if (buttons.length() > 2) {
        builder.setNeutralButton(buttons.optString(2), click);
      }
      builder.show();
    });
  }

  public final void alipay(String key, String name, String phone) {
    payWith("alipay", name);
  }

  public final String androidID() {
    return DeviceInfo.ANDROID_ID;
  }

  public final void animateTo(double lat, double lng) {
    onMain(() -> {
      if (mapView != null) {
        mapView.animateTo(lat, lng);
      }
    });
  }

  public final String appName() {
    return Config.APP_NAME;
  }

  public final void autoLogin() {
    SocialManager.getInstance().login();
  }

  public final void avatarBarCreate_json_x_y_w_h_(String name,
      String userIdList, int x, int y, int w, int h) {
    createView(AVATAR_BAR, name, x, y, w, h);
    reload(AVATAR_BAR, name, userIdList);
  }

  public final void avatarBarCreate_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    createView(AVATAR_BAR, name, x, y, w, h);
  }

  public final void avatarBarDispose_(String name) {
    removeView(AVATAR_BAR, name);
  }

  public final void avatarBarHide_(String name) {
    setVisible(AVATAR_BAR, name, false);
  }

  public final void avatarBarReload_json_(String name, String userIdList) {
    reload(AVATAR_BAR, name, userIdList);
  }

  public final int avatarBarSelectedIndex_(String name) {
    AvatarBar bar = avatarBars.get(name);
    return bar != null ? bar.getSelectedIndex() : -1;
  }

  public final void avatarBarSet_index_selected_(String name, int index,
      int animated) {
    onMain(() -> {
      AvatarBar bar = avatarBars.get(name);
      if (bar != null) {
        bar.setSelectedIndex(index);
      }
    });
  }

  public final void avatarBarSet_scroll_animated_(String name, int x,
      int animated) {
    onMain(() -> {
      AvatarBar bar = avatarBars.get(name);
      if (bar != null && animated != 0) {
        bar.smoothScrollTo(DisplayUtils.rp(x), 0);
      } else if (bar != null) {
        bar.scrollTo(DisplayUtils.rp(x), 0);
      }
    });
  }

  public final void avatarBarSet_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    setFrame((View) findView(AVATAR_BAR, name), x, y, w, h);
  }

  public final void avatarBarShow_(String name) {
    setVisible(AVATAR_BAR, name, true);
  }

  public final int avatarBarVisible_(String name) {
    return visible(AVATAR_BAR, name);
  }

  public final void back() {
    back(1);
  }

  public final void back(int level) {
    onMain(() -> getController().back(level));
  }

  public final void backtogame(String packageName) {
    launchApp(packageName);
    close();
  }

  @Override
  public final void barButtonClicked(HorizontalBar bar, int index, JSONObject data) {
    String name = null;
    for (int type = HORIBAR; type <= MENU; type++) {
      for (java.util.Map.Entry<String, View> e : views(type).entrySet()) {
        name = e.getValue() == bar ? e.getKey() : name;
      }
    }
    callback("barButtonClicked", name, index, data);
  }

  public final int billingChannels() {
    return (PPYBillingManager.getBilling().billingSupported() ? 1 : 0) | supportPaypal() << 1 | supportZong() << 2
        | supportamazonpayment() << 3 | supportAlipay() << 4;
  }

  public final String cachePath_(String url) {
    return resourceLoader.cacheFile(url).getAbsolutePath();
  }

  public final String cacheUri_(String url) {
    return Uri.fromFile(resourceLoader.cacheFile(url)).toString();
  }

  public final void callPPY_(String action, String param) {
    openPage(StringUtils.isEmpty(param) ? action : action + (action.indexOf('?') < 0 ? "?" : "&") + param, null);
  }

  public final int canStartGPS() {
    return yes(((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER));
  }

  public final void clearBrowserHistory() {
    onMain(() -> getController().clearHistory());
  }

  public final void clearLocalUnlockAchievement() {
    try {
      local().update("delete from achievements", null);
    } catch (Exception e) {
      Logger.e(e, "Failed to clear the achievements");
    }
  }

  public final void clearSessionState() {
    credentialFile().delete();
    SocialManager.getInstance().logout();
  }

  public final int clientType() {
    int size = context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
  }

  public final void close() {
    if (getOwnerActivity() != null) {
      getOwnerActivity().finish();
    }
  }

  public final String convertHtml_(String html) {
    return Html.fromHtml(StringUtils.nullAsEmpty(html)).toString();
  }

  public final void d_(String message) {
    Logger.d("page: %s", message);
  }

  public final void datePickerShow_(String jsBlock) {
    onMain(() -> {
      final JSONObject json = NetUtils.parseJsonObject(jsBlock);
      Calendar today = Calendar.getInstance();
      new DatePickerDialog(context(), (picker, year, month, day) -> callback(json.optString("callback"), year, month + 1, day),
          json.optInt("year", today.get(Calendar.YEAR)), json.optInt("month", today.get(Calendar.MONTH) + 1) - 1,
          json.optInt("day", today.get(Calendar.DAY_OF_MONTH))).show();
    });
  }

  public final int db_scope_(String scope, int userId) {
    return yes(openDatabase(scope, userId) != null);
  }

  public final String db_scope_key_(String scope, int userId, String key) {
    return openDatabase(scope, userId).get(key);
  }

  public final void db_scope_key_value_(String scope, int userId, String key,
      String value) {
    db_scope_key_value_life_(scope, userId, key, value, 0);
  }

  public final void db_scope_key_value_life_(String scope, int userId, String key,
      String value, int expire) {
    openDatabase(scope, userId).put(key, value, expire);
  }

  public final String db_scope_query_arguments_(String scope, int userId, String sql,
      String arguments) {
    try {
      return openDatabase(scope, userId).query(sql, arguments);
    } catch (Exception e) {
      Logger.e(e, "Failed to query %s", sql);
      return null;
    }
  }

  public final int db_scope_update_arguments_(String scope, int userId, String sql,
      String arguments) {
    try {
      openDatabase(scope, userId).update(sql, arguments);
      return 1;
    } catch (Exception e) {
      Logger.e(e, "Failed to update %s", sql);
      return 0;
    }
  }

  public final String decrypt(String text) {
    return NetUtils.decrypt(text);
  }

  public final void downloadRecord(String id) {
    final String url = NetUtils.compositeUrl("record", java.util.Collections.singletonMap("id", id));
    resourceLoader.load(url, new HttpConnection.ConnectionDelegate() {
      public void connectionFinished(HttpConnection connection) {
        callback("recordDownloaded", id, cachePath_(url));
      }

      public void connectionFailed(HttpConnection connection, int errorCode) {
        callback("recordDownloaded", id, null);
      }
    });
  }

  public final void enableMenu_(int enable) {
    onMain(() -> {
      for (View menu : menuViews.values()) {
        menu.setEnabled(enable != 0);
      }
    });
  }

  public final String encrypt(String text) {
    return NetUtils.encrypt(text);
  }

  public final void exchangeChipsViewCreate_papayas_(String imageUrl, int papayas) {
    onMain(() -> {
      if (exchangeChipsView == null) {
        exchangeChipsView = new LinearLayout(context());
        exchangeChipsView.setBackgroundColor(Color.WHITE);
        exchangeChipsView.addView(new LazyImageView(context()), new LinearLayout.LayoutParams(DisplayUtils.rp(32), DisplayUtils.rp(32)));
        TextView count = new TextView(context());
        count.setTextColor(Color.BLACK);
        exchangeChipsView.addView(count);
        exchangeChipsView.setVisibility(View.GONE);
        findParent(0).addView(exchangeChipsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
      exchangeChipsViewSet_papayas_(imageUrl, papayas);
    });
  }

  public final void exchangeChipsViewSet_papayas_(String imageUrl, int papayas) {
    onMain(() -> {
      if (exchangeChipsView != null) {
        ((LazyImageView) exchangeChipsView.getChildAt(0)).setImageUrl(imageUrl);
        ((TextView) exchangeChipsView.getChildAt(1)).setText(String.valueOf(papayas));
      }
    });
  }

  public final void exit() {
    if (getOwnerActivity() != null) {
      getOwnerActivity().finishAffinity();
    }
  }

  public final String facebookAppID() {
    return FacebookSession.getAppId();
  }

  public final void facebookLogin() {
    callback("facebookLoginFinished", yes(FacebookSession.login()));
  }

  public final int facebookSessionValid() {
    return yes(FacebookSession.isSessionValid());
  }

  public final String facebookToken() {
    return FacebookSession.getAccessToken();
  }

  public final void ga_track_event(String category, String action, String label,
      int value) {
    AnalyticsTracker.getInstance().trackEvent(category, action, label, value);
  }

  public final void ga_track_page(String page) {
    AnalyticsTracker.getInstance().trackPageView(page);
  }

  public final int gameDownloadExists() {
    return downloadsPresent(games().getAll().values());
  }

  public final void gameDownloadShow() {
    startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
  }

  public final int gameDownload_lang_name_(int gameId, String lang, String url) {
    DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
    long gameDownloadId = downloads.enqueue(new DownloadManager.Request(Uri.parse(NetUtils.createURL(url).toString()))
        .setTitle(StringUtils.format("game %d (%s)", gameId, lang)));
    games().edit().putLong(gameId + "_" + lang, gameDownloadId).apply();
    return yes(gameDownloadId >= 0);
  }

  public final int gameVersion_lang_(int gameId, String lang) {
    return downloadsPresent(java.util.Collections.singleton(games().getAll().get(gameId + "_" + lang)));
  }

  public final String getAppName(String packageName) {
    PackageInfo info = packageInfo(packageName);
    return info == null ? null : String.valueOf(context().getPackageManager().getApplicationLabel(info.applicationInfo));
  }

  public final WebViewController getController() {
    return webView.getController();
  }

  public final String getCurrentPos() {
    Location l = LocationTracker.getInstance().getPosition();
    return l == null ? null : payload("lat", l.getLatitude(), "lng", l.getLongitude(), "accuracy", l.getAccuracy()).toString();
  }

  public final String getLocalUnlockedAchievement() {
    return rows(local(), "select * from achievements");
  }

  public final Activity getOwnerActivity() {
    return webView.getContext() instanceof Activity ? (Activity) webView.getContext() : null;
  }

  public final String getPhoneNum() {
    try {
      return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    } catch (SecurityException e) {
      return null;
    }
  }

  public final String getReferralValue(String key, String defaultValue) {
    return referral().getString(key, defaultValue);
  }

  public final String getReferrals() {
    return new JSONObject(referral().getAll()).toString();
  }

  public final String getReferrer() {
    return referral().getString("referrer", "");
  }

  public final String getRequestJson() {
    return requestJson;
  }

  public final String getSystemInfo() {
    return DeviceInfo.getSystemInfo(null, context()).toString();
  }

  public final EntryActivity getTabBarActivity() {
    return getOwnerActivity() instanceof EntryActivity ? (EntryActivity) getOwnerActivity() : null;
  }

  public final String getTeleInfo() {
    return DeviceInfo.getTelephonyInfo(null, context()).toString();
  }

  public final BrowserView getWebView() {
    return webView;
  }

  public final String getWifiMac() {
    WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    return wifi != null && wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getMacAddress() : null;
  }

  public final void go(String url) {
    onMain(() -> getController().go(url));
  }

  public final void go(String url, String title) {
    go(url);
    updateTitle_(title);
  }

  public final void go(String url, String title, String style) {
    if (StringUtils.isEmpty(style)) {
      go(url, title);
    } else {
      openPage(url, title);
    }
  }

  public final int hasTabbar() {
    return yes(getTabBarActivity() != null && getTabBarActivity().getTabBar().getVisibility() == View.VISIBLE);
  }

  public final String histories() {
    return new JSONArray(getController().getHistory()).toString();
  }

  public final void historyClear_(int index) {
    getController().removeHistory(index);
  }

  public final int historyCount() {
    return getController().getHistory().size();
  }

  public final int historyIndex() {
    return getController().getHistoryIndex();
  }

  public final void horibarCreate_json_x_y_w_h_(String name, String json, int x,
      int y, int w, int h) {
    createView(HORIBAR, name, x, y, w, h);
    reload(HORIBAR, name, json);
  }

  public final void horibarCreate_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    createView(HORIBAR, name, x, y, w, h);
  }

  public final void horibarDispose_(String name) {
    removeView(HORIBAR, name);
  }

  public final void horibarHide_(String name) {
    setVisible(HORIBAR, name, false);
  }

  public final void horibarReload_json_(String name, String json) {
    reload(HORIBAR, name, json);
  }

  public final void horibarSet_active_(String name, int active) {
    onMain(() -> {
      HorizontalBar bar = horizontalBars.get(name);
      if (bar != null) {
        bar.setActive(active);
      }
    });
  }

  public final void horibarSet_x_y_w_h_(String name, int x, int y, int w, int h) {
    setFrame((View) findView(HORIBAR, name), x, y, w, h);
  }

  public final void horibarShow_(String name) {
    setVisible(HORIBAR, name, true);
  }

  public final String identifier() {
    return context().getPackageName();
  }

  public final void indicatorCreate_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    createView(INDICATOR, name, x, y, w, h);
  }

  public final String indicatorFrame_(String name) {
    return frame((View) findView(INDICATOR, name));
  }

  public final void indicatorHide_(String name) {
    setVisible(INDICATOR, name, false);
  }

  public final void indicatorSet_animating_(String name, int animating) {
    onMain(() -> {
      // A spinner spins while it shows: a stopped one hides, keeping its place, and 1 spins it again.
      ProgressBar indicator = progressBars.get(name);
      if (indicator != null) {
        indicator.setVisibility(animating != 0 ? View.VISIBLE : View.INVISIBLE);
      }
    });
  }

  public final void indicatorSet_style_(String name, int style) {
    onMain(() -> {
      ProgressBar old = progressBars.get(name);
      if (old != null) {
        int attr = style == 1 ? android.R.attr.progressBarStyleSmall : style == 2 ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle;
        ProgressBar indicator = new ProgressBar(context(), null, attr);
        indicator.setLayoutParams(old.getLayoutParams());
        addView(INDICATOR, name, indicator);
      }
    });
  }

  public final void indicatorSet_x_y_w_h_(String name, int x, int y, int w,
      int h) {
    setFrame((View) findView(INDICATOR, name), x, y, w, h);
  }

  public final void indicatorShow_(String name) {
    setVisible(INDICATOR, name, true);
  }

  public final int indicatorVisible_(String name) {
    return visible(INDICATOR, name);
  }

  public final void info_type_(String message, int type) {
    onMain(() -> {
      if (type == 0) {
        showToast(message);
      } else {
        new AlertDialog.Builder(context()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
      }
    });
  }

  public final int isAppInstalled(String name) {
    return yes(packageInfo(name) != null);
  }

  public final int isAppInstalledByName(String name) {
    PackageManager pm = context().getPackageManager();
    for (ApplicationInfo app : pm.getInstalledApplications(0)) {
      if (String.valueOf(pm.getApplicationLabel(app)).equals(name)) {
        return 1;
      }
    }
    return 0;
  }

  public final int isDebug() {
    return yes((context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
  }

  public final boolean isEngineOn() {
    return engineOn;
  }

  public final int isFriend_(int uid) {
    JSONArray mine = jsonArray(listFriends_(PPYSession.getInstance().getUID()));
    for (int i = 0; i < mine.length(); i++) {
      if (mine.optInt(i) == uid) {
        return 1;
      }
    }
    return 0;
  }

  public final int isInTabbar() {
    return yes(getTabBarActivity() != null);
  }

  public final int isLeaderboardVisible() {
    return yes(jsonArray(listLocalScores_(0)).length() > 0);
  }

  public final int isNewUI() {
    return yes(getTabBarActivity() != null);
  }

  public final int isSendSMSEnabled() {
    return yes(context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
  }

  public final int isSkipEnabled() {
    return yes(!LoginRequest.hasCredentialFile());
  }

  public final int isVisible() {
    return yes(webView.isShown());
  }

  public final String language() {
    return Config.LANG;
  }

  public final void launchApp(String packageName) {
    Intent launch = context().getPackageManager().getLaunchIntentForPackage(packageName);
    if (launch != null) {
      startActivity(launch);
    }
  }

  public final String listAccounts() {
    return accounts(AccountManager.get(context()).getAccounts());
  }

  public final String listAccountsByType(String accountType) {
    return accounts(AccountManager.get(context()).getAccountsByType(accountType));
  }

  public final String listApps() {
    JSONArray apps = new JSONArray();
    PackageManager pm = context().getPackageManager();
    for (ApplicationInfo app : pm.getInstalledApplications(0)) {
      apps.put(payload("package", app.packageName, "name", String.valueOf(pm.getApplicationLabel(app))));
    }
    return apps.toString();
  }

  public final String listFriends_(int uid) {
    sendQuery(payload("cmd", "friends", "uid", uid), null);
    return friends.getOrDefault(uid, new JSONArray()).toString();
  }

  public final String listLocalScores_(int type) {
    return rows(local(), "select * from scores where type = ? order by score desc", type);
  }

  public final String listLocalScores_name_(int type, String lang) {
    return rows(local(), "select * from scores where type = ? and lang = ? order by score desc", type, lang);
  }

  public final void log_(String key) {
    Logger.i("page log: %s", key);
  }

  public final void login_pwd_(String user, String password) {
    login_pwd_md5_(user, CryptoUtils.md5(password), 1);
  }

  public final void login_pwd_md5_(String user, String password, int storeCredential) {
    saveUser_pwd_md5_(user, password, 1);
    SocialManager.getInstance().login();
    if (storeCredential == 0) {
      credentialFile().delete();
    }
  }

  public final int manifestVersionCode() {
    return packageInfo(context().getPackageName()).versionCode;
  }

  public final String manifestVersionName() {
    return packageInfo(context().getPackageName()).versionName;
  }

  public final void maskHide() {
    onMain(() -> {
      if (mask != null && mask.getParent() != null) {
        ((ViewGroup) mask.getParent()).removeView(mask);
      }
      mask = null;
    });
  }

  public final void maskShow_(String name) {
    onMain(() -> {
      maskHide();
      mask = new View(context());
      mask.setBackgroundColor(0x99000000);
      mask.setTag(name);
      mask.setClickable(true);
      findParent(0).addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    });
  }

  public final void menuClearSelection_(String name) {
    onMain(() -> {
      WebMenuView menu = menuViews.get(name);
      if (menu != null) {
        menu.setActive(-1);
      }
    });
  }

  public final void menuCreate_json_x_y_w_h_(String name, String json, int x, int y,
      int w, int h) {
    createView(MENU, name, x, y, w, h);
    reload(MENU, name, json);
  }

  public final void menuCreate_x_y_w_h_(String name, int x, int y, int w, int h) {
    createView(MENU, name, x, y, w, h);
  }

  public final String menuFrame_(String name) {
    return frame((View) findView(MENU, name));
  }

  public final void menuHide_(String name) {
    setVisible(MENU, name, false);
  }

  public final void menuPack_(String name) {
    onMain(() -> {
      WebMenuView menu = menuViews.get(name);
      if (menu != null) {
        menu.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menu.requestLayout();
      }
    });
  }

  public final void menuReload_json_(String name, String json) {
    reload(MENU, name, json);
  }

  public final void menuSet_x_y_w_h_(String name, int x, int y, int w, int h) {
    setFrame((View) findView(MENU, name), x, y, w, h);
  }

  public final void menuShow_(String name) {
    setVisible(MENU, name, true);
  }

  public final int model() {
    return LoginRequest.MODEL;
  }

  public final void multipleLineInputShow_(String jsBlock) {
    onMain(() -> {
      final JSONObject json = NetUtils.parseJsonObject(jsBlock);
      final EditText input = new EditText(context());
      input.setMinLines(3);
      input.setText(json.optString("text"));
      dialog(json).setView(input).setPositiveButton(android.R.string.ok,
          (d, which) -> callback(json.optString("callback"), input.getText().toString()))
          .setNegativeButton(android.R.string.cancel, null).show();
    });
  }

  /**
   * Like barButtonClicked, this is an interface callback. Its signature must stay in step with the
   * interface it overrides.
   */
  @Override
  public final void onConnectionEstablished() {
    callback("onConnectionEstablished");
  }

  @Override
  public final void onConnectionLost() {
    callback("onConnectionLost");
  }

  public final void openExternal_(String url) {
    openUrl(url);
  }

  public final void openMarket(String packageName) {
    openUrl("market://details?id=" + packageName);
  }

  public final void open_url_in_external_activity(String url) {
    openPage(url, null);
  }

  public final int orientation() {
    return context().getResources().getConfiguration().orientation;
  }

  public final int pageDBVersion() {
    return LocalDatabase.getInstance().getVersion();
  }

  public final void picturesShow_(String jsBlock) {
    onMain(() -> {
      JSONObject json = NetUtils.parseJsonObject(jsBlock);
      JSONArray urls = json.optJSONArray("urls") != null ? json.optJSONArray("urls") : new JSONArray();
      LinearLayout row = new LinearLayout(context());
      for (int i = 0; i < urls.length(); i++) {
        LazyImageView picture = new LazyImageView(context());
        picture.setImageUrl(urls.optString(i));
        row.addView(picture, new LinearLayout.LayoutParams(DisplayUtils.rp(240), DisplayUtils.rp(240)));
      }
      HorizontalScrollView pictures = new HorizontalScrollView(context());
      pictures.addView(row);
      Dialog d = new Dialog(context());
      d.setContentView(pictures);
      d.show();
    });
  }

  public final int playMusic() {
    stopMusic();
    mediaPlayer = MediaPlayer.create(context(), R.raw.opening_sound);
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
    return yes(mediaPlayer != null);
  }

  public final int poAppID() {
    return Config.APP_ID;
  }

  public final void potpRegister(int gid) {
    sendQuery(payload("cmd", "potp_register", "gid", gid), "potpRegistered");
  }

  public final void potpSend(int uid) {
    sendQuery(payload("cmd", "potp_send", "uid", uid), "potpSent");
  }

  public final void potpSend(int gid, String cellphoneNumber) {
    sendQuery(payload("cmd", "potp_send", "gid", gid, "phone", cellphoneNumber), "potpSent");
  }

  public final void potpUnregister() {
    sendQuery(payload("cmd", "potp_unregister"), "potpUnregistered");
  }

  public final void potpUnregister(int gid) {
    sendQuery(payload("cmd", "potp_unregister", "gid", gid), "potpUnregistered");
  }

  public final void ppaRegister() {
    sendQuery(payload("cmd", "ppa_register"), "ppaRegistered");
  }

  public final void progressDlgHide() {
    onMain(() -> {
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    });
  }

  public final void progressDlgShow_msg_(String jsBlock, String message) {
    onMain(() -> {
      progressDlgHide();
      progressDialog = ProgressDialog.show(context(), null, message, true, !StringUtils.isEmpty(jsBlock), d -> getController().callJS(jsBlock));
    });
  }

  public final String requestQuery() {
    String url = getController().getCurrentUrl();
    return url != null && url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : "";
  }

  public final void saveUser_pwd_md5_(String user, String password, int storeCredential) {
    if (storeCredential == 0) {
      credentialFile().delete();
    } else {
      OfferListCallback.writeBytes(credentialFile(), payload("user", user, "pwd", password).toString().getBytes(StandardCharsets.UTF_8));
    }
  }

  public final void selectorShow_(String jsBlock) {
    onMain(() -> {
      final JSONObject json = NetUtils.parseJsonObject(jsBlock);
      JSONArray items = json.optJSONArray("items") != null ? json.optJSONArray("items") : new JSONArray();
      String[] labels = new String[items.length()];
      for (int i = 0; i < labels.length; i++) {
        labels[i] = items.optString(i);
      }
      new AlertDialog.Builder(context()).setTitle(json.optString("title", null))
          .setItems(labels, (d, which) -> callback(json.optString("callback"), which)).show();
    });
  }

  public final String sessionId() {
    return PPYSession.getInstance().getSessionId();
  }

  public final void setBadgeValue(String tagName, String value, int nocache) {
    onMain(() -> {
      View tab = getTabBarActivity() != null ? getTabBarActivity().getTabBar().findViewWithTag(tagName) : null;
      if (tab instanceof TextView) {
        ((TextView) tab).setText(StringUtils.isEmpty(value) ? Config.APP_NAME : Config.APP_NAME + " (" + value + ")");
      }
    });
  }

  public final void setRequestJson(String json) {
    requestJson = json;
  }

  public final void setSubmitScoreCountryInfo(String x, String y) {
    scoreCountry = StringUtils.isEmpty(y) ? x : x + "," + y;
  }

  public final void setTitleJson_(String jsonString) {
    updateTitle_(NetUtils.parseJsonObject(jsonString).optString("title"));
  }

  public final void setUrl_(String url) {
    pendingUrl = url;
  }

  public final void setUserNickname_(String nickname) {
    UserProfile.getInstance().setNickname(nickname);
  }

  public final void setWebView(BrowserView view) {
    this.webView = view;
  }

  public final void showAd(String target, int type, int positionX, int positionY) {
    showAdOf(target, StringUtils.format("%d@%d,%d", type, positionX, positionY));
  }

  public final void showAd(String jsonString, Integer[] text) {
    showAdOf(NetUtils.parseJsonObject(jsonString).optString("network"), java.util.Arrays.toString(text));
  }

  public final void showAdOffer_(String name) {
    startActivity(new Intent(context(), SROfferListActivity.class).putExtra(SROfferListActivity.EXTRA_NAME, name));
  }

  public final void showAdmobx_y_w_(int type, int positionX, int positionY) {
    showAdOf("admob", StringUtils.format("%d@%d,%d", type, positionX, positionY));
  }

  public final void showExchangeChipsx_y_papaya_(int x, int y, int privoder) {
    onMain(() -> {
      if (exchangeChipsView != null) {
        setFrame(exchangeChipsView, x, y, 0, 0);
        exchangeChipsView.setVisibility(View.VISIBLE);
      }
    });
  }

  public final void showFloatAd(String name) {
    showAdOf("float", name);
  }

  public final void showMap(int x, int y, int w, int h) {
    onMain(() -> {
      if (mapView == null) {
        mapView = new MapView(context());
        findParent(0).addView(mapView);
      }
      setFrame(mapView, x, y, w, h);
      mapView.setVisibility(View.VISIBLE);
    });
  }

  public final void showPayment(float amount, String currency) {
    PPYBillingManager.getBilling().purchase(context(), getController());
  }

  /** Shows a button of the image at x, y, w wide over the page; a tap starts the PayPal payment. */
  public final void showPaypalButton(int x, int y, int w, String buttonImage) {
    onMain(() -> {
      if (paypalButton == null) {
        paypalButton = new LazyImageView(context());
        paypalButton.setAdjustViewBounds(true);
        paypalButton.setMinimumHeight(DisplayUtils.rp(32));
        paypalButton.setBackgroundColor(0xFFFFC439);
        paypalButton.setContentDescription("PayPal");
        paypalButton.setOnClickListener(v -> payWith("paypal", null));
        findParent(0).addView(paypalButton);
      }
      paypalButton.setImageUrl(buttonImage);
      setFrame(paypalButton, x, y, w, 0);
    });
  }

  public final void showSubmitScoreDialog(int score) {
    onMain(() -> {
      new AlertDialog.Builder(context()).setMessage(StringUtils.format("Submit your score %d?", score))
          .setPositiveButton(android.R.string.ok, (d, which) -> {
            try {
              local().update("insert into scores (type, lang, score, country, time) values (0, ?, ?, ?, ?)",
                  new JSONArray().put(Config.LANG).put(score).put(scoreCountry).put(System.currentTimeMillis()).toString());
            } catch (Exception e) {
              Logger.e(e, "Failed to keep the score");
            }
          }).setNegativeButton(android.R.string.cancel, null).show();
    });
  }

  public final void showToast(String message) {
    showToast(message, Toast.LENGTH_SHORT);
  }

  public final void showToast(String message, int duration) {
    onMain(() -> Toast.makeText(context(), message, duration).show());
  }

  public final String signature(String text) {
    return CryptoUtils.md5(text + SocialManager.getInstance().getApiKey());
  }

  public final String socialAPIKey() {
    return SocialManager.getInstance().getApiKey();
  }

  public final int socialAPIVersion() {
    return LoginRequest.API_VERSION;
  }

  public final String socialIdentifier() {
    return String.valueOf(Config.APP_ID);
  }

  public final String source() {
    return Config.SOURCE;
  }

  public final void startAmazon(String key, String secret) {
    payWith("amazon", key);
  }

  public final void startApiSMS(String number, String text, String callback, String callbackParam) {
    Intent sent = new Intent(smsSent).putExtra("callback", callback).putExtra("callbackParam", callbackParam);
    SmsManager.getDefault().sendTextMessage(number, null, text,
        PendingIntent.getBroadcast(appContext, TEXTS_SENT.incrementAndGet(), sent, PendingIntent.FLAG_UPDATE_CURRENT), null);
  }

  public final void startGameEngine() {
    engineOn = true;
    launchApp(context().getPackageName());
  }

  public final void startLocationManager() {
    LocationTracker.getInstance().register(locationObserver);
  }

  public final void startPost(String tableName) {
    if ("scores".equals(tableName) || "achievements".equals(tableName)) {
      BaseRequest request = new BaseRequest();
      request.url = NetUtils.createURL(NetUtils.compositeUrl("post?table=" + tableName,
          java.util.Collections.singletonMap("rows", rows(local(), "select * from " + tableName))));
      request.start(false);
    }
  }

  public final int startRecord() {
    try {
      recordFile = new File(context().getCacheDir(), "record.3gp");
      recorder = new MediaRecorder();
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      recorder.setOutputFile(recordFile.getAbsolutePath());
      recorder.prepare();
      recorder.start();
      return 1;
    } catch (Exception e) {
      Logger.e(e, "Failed to start recording");
      recorder = null;
      return 0;
    }
  }

  public final void startZong(String trackName) {
    payWith("zong", trackName);
  }

  public final void stopLocationManager() {
    LocationTracker.getInstance().unregister(locationObserver);
  }

  public final void stopMusic() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public final void stopRecord(String callback) {
    if (recorder != null) {
      recorder.stop();
      recorder.release();
      recorder = null;
      callback(callback, recordFile.getAbsolutePath());
    }
  }

  public final int supportAccountManager() {
    return yes(AccountManager.get(context()) != null);
  }

  public final int supportAlipay() {
    return yes(PaymentProviders.isSupported("alipay"));
  }

  public final int supportAppManager() {
    return yes(context().getPackageManager() != null);
  }

  public final int supportFacebook() {
    return yes(!StringUtils.isEmpty(FacebookSession.getAppId()));
  }

  public final int supportLBS() {
    return yes(!((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).getProviders(true).isEmpty());
  }

  public final int supportMarket() {
    return yes(Utils.isMarketInstalled(context()));
  }

  public final int supportPaypal() {
    return yes(PaymentProviders.isSupported("paypal"));
  }

  public final int supportPicasa() {
    return yes(!context().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0).isEmpty());
  }

  public final int supportPurchase() {
    return yes(PPYBillingManager.getBilling().billingSupported());
  }

  public final int supportRecord() {
    return yes(context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE));
  }

  public final int supportTapjoy() {
    return yes(AdNetwork.isSupported("tapjoy"));
  }

  public final int supportZong() {
    return yes(PaymentProviders.isSupported("zong"));
  }

  public final int supportamazonpayment() {
    return yes(PaymentProviders.isSupported("amazon"));
  }

  public final void switchGlobalReusable_(int enable) {
    onMain(() -> getController().setReuseAll(enable != 0));
  }

  public final void switchRecyclable_(int enable) {
    onMain(() -> getController().setReuse(false, enable != 0));
  }

  public final void switchReusable_(int enable) {
    onMain(() -> getController().setReuse(true, enable != 0));
  }

  public final String tabName() {
    return getTabBarActivity() != null ? EntryActivity.HOME_TAB : "";
  }

  /** Takes a photo; the page's jsBlock runs with it as a data url, or null. */
  public final void takePhoto(String jsBlock) {
    pickPicture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
        picture -> callback(jsBlock, picture == null ? null : "data:image/png;base64," + Base64.encode(picture)));
  }

  public final void updateTitle_(String title) {
    onMain(() -> {
      if (getOwnerActivity() != null) {
        getOwnerActivity().setTitle(title);
      }
    });
  }

  public final void updateViewsVisibility(int show) {
    onMain(() -> {
      for (int type = HORIBAR; type <= INDICATOR; type++) {
        for (View v : views(type).values()) {
          v.setVisibility(show != 0 ? View.VISIBLE : View.GONE);
        }
      }
    });
  }

  public final void uploadCamera() {
    pickPicture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), this::upload);
  }

  public final void uploadLocal() {
    pickPicture(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), this::upload);
  }

  public final String urlSuffix() {
    return StringUtils.format("lang=%s&uid=%d", Config.LANG, PPYSession.getInstance().getUID());
  }

  public final int userId() {
    return PPYSession.getInstance().getUID();
  }

  public final String userNickname() {
    return UserProfile.getInstance().getNickname();
  }

  public final int version() {
    return Build.VERSION.SDK_INT;
  }

  public final void viewConfig_type_json_(String name, int type, String json) {
    reload(type, name, json);
  }

  public final void viewCreate_type_(String name, int type) {
    createView(type, name, 0, 0, 0, 0);
  }

  public final void viewDestroy_type_(String name, int type) {
    removeView(type, name);
  }

  public final String viewFrame_type_(String name, int type) {
    return frame((View) findView(type, name));
  }

  public final void viewHide_type_animated_(String name, int type, int animated) {
    setVisible(type, name, false);
  }

  public final void viewResetDelegate_type_(String name, int type) {
    Object view = findView(type, name);
    if (view instanceof HorizontalBar) {
      ((HorizontalBar) view).setDelegate(this);
    }
  }

  public final void viewSetColor_type_property_color_alpha_(String name,
      int type, String property, int color, int alpha) {
    onMain(() -> {
      View view = (View) findView(type, name);
      int argb = (alpha & 0xFF) << 24 | (color & 0xFFFFFF);
      if ("textColor".equals(property)) {
        for (TextView text : texts(view)) {
          text.setTextColor(argb);
        }
      } else if (view != null) {
        view.setBackgroundColor(argb);
      }
    });
  }

  public final void viewSetFont_type_property_fontName_size_(String name,
      int type, String property, String fontName, int size) {
    onMain(() -> {
      for (TextView text : texts((View) findView(type, name))) {
        text.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        text.setTextSize(size);
      }
    });
  }

  public final void viewSet_type_property_value_(String name, int type,
      String property, String value) {
    onMain(() -> {
      Object view = findView(type, name);
      if ("alpha".equals(property) && view != null) {
        ((View) view).setAlpha(Float.parseFloat(value));
      } else if ("selectedIndex".equals(property) && view instanceof HorizontalBar) {
        ((HorizontalBar) view).setActive(Integer.parseInt(value));
      } else if ("selectedIndex".equals(property) && view instanceof AvatarBar) {
        ((AvatarBar) view).setSelectedIndex(Integer.parseInt(value));
      }
    });
  }

  public final void viewSet_type_x_y_w_h_(String name, int type, int x,
      int y, int w, int h) {
    setFrame((View) findView(type, name), x, y, w, h);
  }

  public final void viewShow_type_parent_animated_(String view, int viewType,
      int parentType, int animated) {
    onMain(() -> {
      View v = (View) findView(viewType, view);
      ViewGroup parent = findParent(parentType);
      if (v != null && v.getParent() != parent) {
        ((ViewGroup) v.getParent()).removeView(v);
        parent.addView(v);
      }
      setVisible(viewType, view, true);
    });
  }

  public final int viewVisible_type_(String name, int type) {
    return visible(type, name);
  }

  public final String view_type_property_(String name, int type, String property) {
    Object view = findView(type, name);
    if ("frame".equals(property)) {
      return frame((View) view);
    } else if ("visible".equals(property)) {
      return String.valueOf(visible(type, name));
    } else if ("selectedIndex".equals(property) && view instanceof AvatarBar) {
      return String.valueOf(((AvatarBar) view).getSelectedIndex());
    }
    return view != null && "alpha".equals(property) ? String.valueOf(((View) view).getAlpha()) : null;
  }

  public final void webDlgHide() {
    onMain(() -> {
      // The page inside a web dialog has a bridge of its own; its view's tag is that dialog.
      Dialog dialog = webDialog != null ? webDialog : webView.getTag() instanceof Dialog ? (Dialog) webView.getTag() : null;
      if (dialog != null) {
        dialog.dismiss();
        webDialog = null;
      }
    });
  }

  public final void webDlgParentCall_(String script) {
    onMain(() -> {
      if (getTabBarActivity() != null) {
        getTabBarActivity().getBrowserView().getController().callJS(script);
      }
    });
  }

  public final void webDlgShow_(String jsBlock) {
    onMain(() -> {
      webDlgHide();
      BrowserView page = new BrowserView(context());
      page.getController().go(NetUtils.parseJsonObject(jsBlock).optString("url"));
      webDialog = new Dialog(context());
      page.setTag(webDialog);
      webDialog.setContentView(page);
      webDialog.show();
    });
  }

  public final void webloaded() {
    if (pendingUrl != null) {
      String url = pendingUrl;
      pendingUrl = null;
      go(url);
    }
  }

}
