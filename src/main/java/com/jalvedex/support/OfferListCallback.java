/*
 * Handles the result of an offer-list request for an SROfferListActivity: it appends the loaded
 * page to the activity's data and refreshes its list, or shows an alert when the result is null.
 * It also carries static stream and file helpers used elsewhere, for example by Messages to close
 * its reader.
 */
package com.jalvedex.support;

import android.view.View;
import android.widget.Toast;

import com.jalvedex.offer.SROfferListActivity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OfferListCallback implements Request.ResultListener {
    private SROfferListActivity activity;

    private OfferListCallback() {
    }
    
    public OfferListCallback(SROfferListActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks; returns null if any read fails, and
     * closes the reader in every case.
     */
    public static String readAll(InputStream input) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            char[] cbuf = new char[1024];
            while (true) {
                int n = reader.read(cbuf);
                if (n == -1)
                    break;
                result.append(cbuf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }finally {
            closeQuietly(reader);
        }
        return result.toString();
    }

    /**
     * A null target counts as success; false comes back only when close throws.
     */
    public static boolean closeQuietly(Closeable target) {
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean writeBytes(File dest, byte[] bytesToWrite) {
        if (dest == null || bytesToWrite == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            // Any existing content of dest is replaced, not appended to.
            fos = new FileOutputStream(dest);
            fos.write(bytesToWrite);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(fos);
        }

        return true;
    }

    @Override
    public final void onLoaded(Request r, Object result) {
        OfferData offerResult = (OfferData)result;
        // Hidden before either branch, so the progress indicator goes away on success and failure
        // alike.
        SROfferListActivity.hideProgress(activity);

        if (offerResult != null) {
            // The help tip is shown only when the loaded page reports nextPage -1 and the activity
            // config enables help.
            if (offerResult.nextPage == -1 && activity.config.showHelp) {
                Toast.makeText(activity, Messages.getString("tip.sr.help"), Toast.LENGTH_SHORT).show();
            }

            // Merge the newly loaded page into the activity's current data
            OfferData current = activity.offerData;
            if (offerResult != null) {
                current.nextPage = offerResult.nextPage;
                current.title = offerResult.title;
                current.totalCount = offerResult.totalCount;
                // Offers are appended rather than replaced, so each loaded page grows the same
                // list the adapter is told to redraw.
                current.offers.addAll(offerResult.offers);
            }
            activity.adapter.notifyDataSetChanged();
            activity.tipLayout.setVisibility(View.VISIBLE);
            activity.tipText.setText(Utils.format(Messages.getString("OfferListActivity.tip_finish_open"), 
                    new Object[]{activity.config.name}));
        } else {
            Dialogs.showAlert(activity, 
                    android.R.drawable.ic_dialog_alert, 
                    Messages.getString("warn.sr.load.fail2"),
                    null);
        }
    }
}
