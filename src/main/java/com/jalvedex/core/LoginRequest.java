/*
 * Builds the request URL for the json_login call. The constructor fills a parameter map with
 * client, device, app, database and language values, a signature and any stored credential, then
 * composes the URL from it. The request is marked as not requiring login and as high priority.
 * hasCredentialFile repeats the constructor's file check.
 */
package com.jalvedex.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class LoginRequest extends BaseRequest {
    /** The client model and api version that the login sends. */
    public static final int MODEL = 6;
    public static final int API_VERSION = 178;

    public LoginRequest() {
        this.requireLogin = false;
        this.highPriority = true;
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("api_version", API_VERSION);
        parameters.put("model", MODEL);
        parameters.put("device", NetUtils.encrypt(DeviceInfo.ANDROID_ID));
        parameters.put("device2", NetUtils.encrypt(DeviceInfo.SERIAL));
        parameters.put("app_id", Config.APP_ID);
        parameters.put("api_key", SocialManager.getInstance().getApiKey());
        parameters.put("db_version", LocalDatabase.getInstance().getVersion());
        parameters.put("lang", Config.LANG);
        // sig is the md5 of the Android id, the serial, the API key and a fixed text, joined by
        // underscores in that order.
        parameters.put("sig", CryptoUtils.md5(StringUtils.format("%s_%s_%s_%s", DeviceInfo.ANDROID_ID, DeviceInfo.SERIAL, SocialManager.getInstance().getApiKey(), "Papaya Social 1.7")));
        parameters.put("__s", NetUtils.encrypt(DeviceInfo.getSystemInfo(null, ResourceManager.getApplicationContext()).toString()));
        parameters.put("__t", NetUtils.encrypt(DeviceInfo.getTelephonyInfo(null, ResourceManager.getApplicationContext()).toString()));
        parameters.put("source", Config.SOURCE);
        File file = new File(ResourceManager.getApplicationContext().getFilesDir(), FileNames.CREDENTIAL_FILE);
        // The credential is read only from an existing, non-empty file; if it decodes to an empty
        // string, neither __credential nor __sig is sent.
        if (file.exists() && file.length() > 0) {
            String credential = StringUtils.utf8String(CryptoUtils.dataFromFile(file), null);
            if (StringUtils.isNotEmpty(credential)) {
                parameters.put("__credential", credential);
                // __sig is the md5 of the credential followed directly by the API key, with no
                // separator.
                parameters.put("__sig", CryptoUtils.md5(credential + SocialManager.getInstance().getApiKey()));
            }
        }
        this.url = NetUtils.createURL(NetUtils.compositeUrl("json_login", parameters));
    }

    /**
     * A true result does not mean __credential will be sent, since the constructor also skips a
     * credential that decodes to an empty string.
     */
    public static boolean hasCredentialFile() {
        File file = new File(ResourceManager.getApplicationContext().getFilesDir(), FileNames.CREDENTIAL_FILE);
        return file.exists() && file.length() > 0;
    }
}
