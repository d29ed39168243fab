package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/** A bar of buttons made from a JSON list of {"title": ..}; a click reaches the delegate with the button's data. */
public class HorizontalBar extends LinearLayout {
    public interface Delegate {
        void barButtonClicked(HorizontalBar bar, int index, JSONObject data);
    }

    /** The colour of the active button, and of a selected avatar. */
    public static final int ACTIVE_COLOR = 0xFFF58A1F;

    private Delegate delegate;

    public HorizontalBar(Context context, Delegate delegate) {
        super(context);
        this.delegate = delegate;
        setBackgroundColor(0xFFDDE6F0);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void reload(JSONArray buttons) {
        removeAllViews();
        for (int i = 0; i < buttons.length(); i++) {
            final int index = i;
            final JSONObject data = buttons.optJSONObject(i);
            Button button = new Button(getContext());
            button.setText(data.optString("title"));
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.BLACK);
            button.setEnabled(isEnabled());
            button.setOnClickListener(v -> delegate.barButtonClicked(this, index, data));
            addView(button, getOrientation() == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Marks the button at index as the active one, in a colour of its own; -1 leaves none active. */
    public void setActive(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setBackgroundColor(i == index ? ACTIVE_COLOR : Color.TRANSPARENT);
        }
    }

    /** Enables or disables the bar with its buttons. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
