package com.jalvedex.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/** A bar of buttons made from a JSON list of {"title": ..}; a click reaches the delegate with the button's data. */
public class HorizontalBar extends LinearLayout {
    public interface Delegate {
        void barButtonClicked(HorizontalBar bar, int index, JSONObject data);
    }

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
            button.setOnClickListener(v -> delegate.barButtonClicked(this, index, data));
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Marks the button at index as the active one; -1 leaves none active. */
    public void setActive(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
