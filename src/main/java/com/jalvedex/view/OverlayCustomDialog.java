/*
 * Lays out a dialog from one layout resource whose title, icon, message and three buttons start
 * hidden. Each setter fills its part and makes it visible, so only the parts a caller sets are
 * shown. Subclasses decide through getPreferredVisibility whether the custom content area shows
 * when show runs. A button click runs the caller's listener with the button constant and then
 * hides the dialog.
 */
package com.jalvedex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.land.hero.R;

/** The SDK's dialog: title, icon, message, a custom view and up to three buttons. */
public abstract class OverlayCustomDialog extends Dialog {
    public interface OnClickListener {
        void onClick(OverlayCustomDialog dialog, int which);
    }

    private boolean loading;

    public OverlayCustomDialog(Context context) {
        super(context);
        // The window title must be turned off before setContentView, since Android rejects feature
        // requests once content is added. setTitle below writes into the layout's own title
        // instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ppy_custom_dialog);
        for (int id : new int[] {R.id.dialog_title, R.id.dialog_icon, R.id.dialog_message, R.id.dialog_button_positive,
                R.id.dialog_button_neutral, R.id.dialog_button_negative}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /** The visibility the dialog's content takes when shown. */
    protected abstract int getPreferredVisibility();

    @Override
    public void show() {
        // This is applied on every show rather than once, so a subclass may return a different
        // value between shows.
        findViewById(R.id.dialog_custom_content).setVisibility(getPreferredVisibility());
        super.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(R.id.dialog_title, title);
    }

    public void setIcon(int resId) {
        ImageView icon = (ImageView) findViewById(R.id.dialog_icon);
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        setText(R.id.dialog_message, message);
    }

    public void setView(View view) {
        ViewGroup content = (ViewGroup) findViewById(R.id.dialog_custom_content);
        content.removeAllViews();
        content.addView(view);
    }

    public void setButton(final int which, CharSequence text, final OnClickListener listener) {
        // BUTTON_POSITIVE and BUTTON_NEGATIVE map to their own buttons; any other value, not only
        // BUTTON_NEUTRAL, lands on the neutral one.
        int id = which == DialogInterface.BUTTON_POSITIVE ? R.id.dialog_button_positive
                : which == DialogInterface.BUTTON_NEGATIVE ? R.id.dialog_button_negative : R.id.dialog_button_neutral;
        Button button = (Button) setText(id, text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(OverlayCustomDialog.this, which);
                }
                // This runs whether or not a listener was given. hide only hides the window rather
                // than dismissing the dialog.
                hide();
            }
        });
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public boolean isLoading() {
        return loading;
    }

    public void hideLoading() {
        loading = false;
    }

    /**
     * Returns the view so that setButton can attach its click listener to the same widget.
     */
    private TextView setText(int id, CharSequence text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
