/*
 * Shows a dialog with a recommend button and a cancel button, and posts its message to the
 * newsfeed when the user chooses to recommend.
 */
package com.jalvedex.core;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.jalvedex.view.OverlayCustomDialog;

public final class RecommendDialog extends OverlayCustomDialog implements OverlayCustomDialog.OnClickListener {
    private CharSequence message;
    /**
     * True when the caller's message was empty and the default text was used; onClick then passes
     * 1 to postNewsfeed, and 2 otherwise.
     */
    private boolean usingDefaultMessage = false;

    @Override
    protected final int getPreferredVisibility() {
        return View.VISIBLE;
    }

    public RecommendDialog(Context context, CharSequence message) {
        super(context);
        // An empty message is replaced by the dlg_recommend_message resource, formatted with the
        // app name and parsed as HTML.
        if (StringUtils.isEmpty(message)) {
            message = Html.fromHtml(StringUtils.format(ResourceManager.getString("dlg_recommend_message"), Config.APP_NAME));
            this.usingDefaultMessage = true;
        }
        this.message = message;
        setMessage(message);
        setTitle(StringUtils.format(ResourceManager.getString("dlg_recommend_title"), Config.APP_NAME));
        setPositiveButton(ResourceManager.getString("button_recommend"), this);
        setNegativeButton(ResourceManager.getString("button_cancel"), this);
    }

    @Override
    public final void onClick(OverlayCustomDialog dialog, int which) {
        // Only the positive button posts to the newsfeed; any other does nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SocialManager.getInstance().postNewsfeed(StringUtils.nullAsEmpty(this.message), null, this.usingDefaultMessage ? 1 : 2, null);
        }
    }
}
