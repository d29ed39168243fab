package com.jalvedex.core;

import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The connection to the social server: login, payment page and newsfeed. */
public final class SocialManager implements HttpConnection.Delegate {
    public static final class SocialConfig {
        public PPYSNSRegion getSNSRegion() {
            return PPYSNSRegion.valueOf(Config.SNS_REGION);
        }
    }

    private static final SocialManager instance = new SocialManager();
    private final SocialConfig socialConfig = new SocialConfig();
    private final ArrayList<JsBridge> bridges = new ArrayList<>();

    public static SocialManager getInstance() {
        return instance;
    }

    public String getApiKey() {
        return Config.API_KEY;
    }

    public SocialConfig getSocialConfig() {
        return socialConfig;
    }

    public void addJsBridge(JsBridge bridge) {
        bridges.add(bridge);
    }

    /** Sends the login; its answer fills the session and the profile and tells the bridges. */
    public void login() {
        LoginRequest request = new LoginRequest();
        request.setDelegate(this);
        request.start(true);
    }

    /** Forgets the session: requests that need a login wait for the next one, as at start. */
    public void logout() {
        BaseRequest.setLoggedIn(false);
        PPYSession.getInstance().setUID(0);
        PPYSession.getInstance().setSessionId(null);
        UserProfile.getInstance().setNickname(null);
    }

    @Override
    public void connectionFinished(HttpConnection connection) {
        JSONObject answer = NetUtils.parseJsonObject(StringUtils.utf8String(connection.getData(), "{}"));
        if (answer.optInt("status") != 1) {
            connectionFailed(connection, 0);
            return;
        }
        PPYSession.getInstance().setUID(answer.optInt("uid"));
        PPYSession.getInstance().setSessionId(answer.optString("session"));
        UserProfile.getInstance().setNickname(answer.optString("nickname"));
        BaseRequest.setLoggedIn(true);
        for (JsBridge b : new ArrayList<>(bridges)) {
            b.onConnectionEstablished();
        }
    }

    @Override
    public void connectionFailed(HttpConnection connection, int errorCode) {
        Logger.w("Login failed: %d", errorCode);
        for (JsBridge b : new ArrayList<>(bridges)) {
            b.onConnectionLost();
        }
    }

    /** Opens the server's payment page for the item; extra, if given, adds to its query. */
    public void pay(int amount, String id, String name, Map<String, Object> extra) {
        Map<String, Object> parameters = new HashMap<>();
        if (extra != null) {
            parameters.putAll(extra);
        }
        parameters.put("amount", amount);
        parameters.put("id", id);
        parameters.put("name", name);
        PPYOpenHandlerUtil.startPage(ResourceManager.getApplicationContext(), NetUtils.compositeUrl("pay", parameters));
    }

    /** Posts the message to the server's newsfeed; the delegate, if given, hears the answer. */
    public void postNewsfeed(String message, String link, int type, HttpConnection.ConnectionDelegate delegate) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("message", message);
        parameters.put("type", type);
        if (link != null) {
            parameters.put("link", link);
        }
        BaseRequest request = new BaseRequest();
        request.url = NetUtils.createURL(NetUtils.compositeUrl("newsfeed", parameters));
        request.setDelegate(delegate);
        request.start(false);
    }
}
