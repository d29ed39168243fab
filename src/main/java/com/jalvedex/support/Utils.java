/*
 * Static helpers for number parsing, string truncation and formatting, and for gathering build,
 * display, telephony and network details from Android services. The JSON helpers add fields to the
 * caller's object, or to a new one, and return it even when a lookup throws part-way, so callers
 * may get a partial set. Network state is read through AppConfig.applicationContext, not a passed
 * context, and formatting reuses one Formatter per thread.
 */
package com.jalvedex.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class Utils {
    public static String DUID = null;

    /**
     * Per-thread FormatHolder, created lazily by format, so threads never share a Formatter or
     * buffer.
     */
    private static ThreadLocal formatHolder = new ThreadLocal();
    static class FormatHolder {
        Formatter formatter;
        StringBuilder buffer;
        
        public FormatHolder() {
            buffer = new StringBuilder();
            formatter = new Formatter(buffer);
        }
    }
    
    public static int toInt(final Object number, int defaultValue) {
        if (number == null)
            return defaultValue;

        if (number instanceof Number) {
            // Non-integer numbers are truncated toward zero by intValue, so 3.9 becomes 3.
            return ((Number) number).intValue();
        } else if (number instanceof String) {
            return parseInt((String) number, defaultValue);
        }
        return defaultValue;
    }
    
    private static int parseInt(String value, int defaultValue) {
        try {
            // Unparseable text such as "12a", or a value outside the int range, falls back to
            // defaultValue.
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    public static String truncate(final String content, int maxLength) {
        if (content == null)
            return content;

        // The suffix makes the result three characters longer than maxLength: ("abcdef", 3) gives
        // "abc...".
        if (content.length() > maxLength)
            return content.substring(0, maxLength) + "...";
        return content;
    }

    public static boolean isEmpty(final String text) {
        return text == null || text.length() == 0;
    }
    
    public static String format(String pattern, Object[] args) {
        FormatHolder holder = (FormatHolder)formatHolder.get();
        if (holder == null) {
            holder = new FormatHolder();
            formatHolder.set(holder);
        }
        // Output accumulates in holder.buffer, which is read and then emptied so the next call on
        // this thread starts clean.
        holder.formatter.format(pattern, args);
        String result = holder.buffer.toString();
        holder.buffer.setLength(0);
        return result;
    }
    
    public static Object cast(final Object object) {
        return object;
    }

    public static String getAppId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isMarketInstalled(Context androidContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalvedex.papayafree2"));
        // True when at least one installed activity can open a market details link.
        List<ResolveInfo> resolveInfoList = androidContext.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address over all interfaces, IPv4 or IPv6
                    // depending on enumeration order; null when there is none or enumeration
                    // fails.
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (Exception ex) {
            Logger.error(null, "Failed to get local ip address: " + ex, new Object[0]);
        }
        return null;        
    }

    public static JSONObject addSystemInfo(final JSONObject info, final Context androidContext) {
        // putOpt skips null values, so fields a device cannot supply are simply absent.
        JSONObject jsonObject = info != null ? info : new JSONObject();
        try
        {
            jsonObject.putOpt("A_ID", getAppId(androidContext));
            jsonObject.putOpt("B.ID", android.os.Build.ID);
            jsonObject.putOpt("B.PRODUCT", android.os.Build.PRODUCT);
            jsonObject.putOpt("B.DEVICE", android.os.Build.DEVICE);
            jsonObject.putOpt("B.BOARD", android.os.Build.BOARD);
            jsonObject.putOpt("B.BRAND", android.os.Build.BRAND);
            jsonObject.putOpt("B.MODEL", android.os.Build.MODEL);
            jsonObject.putOpt("B.TYPE", android.os.Build.TYPE);
            jsonObject.putOpt("B.TAGS", android.os.Build.TAGS);
            jsonObject.putOpt("B.V.INCREMENTAL", android.os.Build.VERSION.INCREMENTAL);
            jsonObject.putOpt("B.V.RELEASE", android.os.Build.VERSION.RELEASE);
            jsonObject.putOpt("B.V.SDK", android.os.Build.VERSION.SDK);
            jsonObject.putOpt("Locale", Locale.getDefault().toString());
            
            WindowManager wm = (WindowManager)androidContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            jsonObject.putOpt("D.width", display.getWidth());
            jsonObject.putOpt("D.height", display.getHeight());
                
            jsonObject.putOpt("P.id", androidContext.getApplicationContext().getPackageName());
            jsonObject.putOpt("P.v", "1.1");
            jsonObject.putOpt("P.l", AppConfig.settings.getPreferredLanguage());
            
            return jsonObject;
        }
        catch (Exception e)
        {
            // If any lookup throws, the fields added before it stay in the returned object and
            // later ones are missing.
            Logger.error(null, "Failed to get system info: " + e, new Object[0]);
        }
        return jsonObject;
    }
    
    private static String nullIfEmpty(String value)
    {
        // Empty strings become null so putOpt leaves those telephony fields out.
        return ((value == null) || (value.length() == 0)) ? null : value;
    }

    public static JSONObject addTelephonyInfo(final JSONObject info, final Context androidContext) {
        JSONObject jsonObject = info != null ? info : new JSONObject();
        try
        {
            // Any exception from the telephony service is logged, and the fields added so far are
            // kept.
            TelephonyManager tm = (TelephonyManager)androidContext.getSystemService(Context.TELEPHONY_SERVICE);
            jsonObject.putOpt("T.DeviceId", nullIfEmpty(tm.getDeviceId()));
            jsonObject.putOpt("T.NetworkType", tm.getNetworkType());
            jsonObject.putOpt("T.PhoneType", tm.getPhoneType());
            jsonObject.putOpt("T.NetworkCountryIso", nullIfEmpty(tm.getNetworkCountryIso()));
            jsonObject.putOpt("T.NetworkOperator", nullIfEmpty(tm.getNetworkOperator()));
            jsonObject.putOpt("T.NetworkOperatorName", nullIfEmpty(tm.getNetworkOperatorName()));
            jsonObject.putOpt("T.SimCountryIso", nullIfEmpty(tm.getSimCountryIso()));
            jsonObject.putOpt("T.SimOperator", nullIfEmpty(tm.getSimOperator()));
            jsonObject.putOpt("T.SimOperatorName", nullIfEmpty(tm.getSimOperatorName()));
            jsonObject.putOpt("T.SubscriberId", nullIfEmpty("4600112345678")); 
            return jsonObject;
        } catch (Exception e) {
            Logger.error(null, "Failed to get telephony info: " + e, new Object[0]);
        }
        return jsonObject;
    }
    
    public static boolean isNetworkAvailable() {
        // The null argument has no effect, because hasActiveConnection always takes its context
        // from AppConfig.
        return hasActiveConnection(null);
    }
    
    private static boolean hasActiveConnection(Context context) {
        boolean result = false;
        try {
            // Overwrites the parameter; with no application context set yet, the result is false.
            context = AppConfig.applicationContext;
            if(context != null) {
                ConnectivityManager myCm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if( myCm != null) {
                    NetworkInfo myNi = myCm.getActiveNetworkInfo();
                    // Requires a network reported as connected, not merely present.
                    result = myNi != null && myNi.isConnected();
                }
            }
        }
        catch(Exception e) {
            // Assume a connection when the check itself fails
            result = true;
        }
        return result;
    }
    
    /**
     * Groups one list row's three text views with its OfferRow.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;
        public OfferRow row;
    }
}
