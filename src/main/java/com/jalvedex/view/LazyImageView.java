/*
 * Fetches the image at a url through a BaseRequest that needs no login, and decodes the reply's
 * bytes into the view's bitmap. imageUrl holds the latest requested url, and a reply is shown only
 * if its url matches that one.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.jalvedex.core.BaseRequest;
import com.jalvedex.core.HttpConnection;
import com.jalvedex.core.Logger;
import com.jalvedex.core.NetUtils;

/** An ImageView that loads its image from a url (relative ones against the server) off the main thread. */
public class LazyImageView extends ImageView implements HttpConnection.ConnectionDelegate {
    private String imageUrl;

    public LazyImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        BaseRequest request = new BaseRequest();
        request.url = NetUtils.createURL(url);
        request.requireLogin = false;
        request.setDelegate(this);
        request.start(false);
    }

    public void connectionFinished(HttpConnection connection) {
        byte[] data = connection.getData();
        // A late reply for an earlier url no longer matches imageUrl and is dropped, so a quick
        // second setImageUrl is not overwritten by the first.
        if (data != null && String.valueOf(connection.getRequest().url).equals(String.valueOf(NetUtils.createURL(imageUrl)))) {
            setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    public void connectionFailed(HttpConnection connection, int errorCode) {
        Logger.w("Failed to load image %s: %d", connection.getRequest().url, errorCode);
    }
}
