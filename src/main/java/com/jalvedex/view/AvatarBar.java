/*
 * Builds one avatar per user id in a JSON array inside a horizontal row, and highlights the avatar
 * at selectedIndex with the shared active colour while the others stay transparent. reload
 * rebuilds every child and then reapplies the selection. Each avatar's click listener calls
 * setSelectedIndex with its own position.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalvedex.core.DisplayUtils;
import com.jalvedex.core.StringUtils;

import org.json.JSONArray;

/** A scrolling row of user avatars from a JSON list of user ids, one of them selected: its frame shows. */
public class AvatarBar extends HorizontalScrollView {
    private final LinearLayout row;
    /**
     * -1 means no avatar is selected; an index outside the row simply highlights nothing.
     */
    private int selectedIndex = -1;

    public AvatarBar(Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
    }

    public void reload(JSONArray userIds) {
        row.removeAllViews();
        for (int i = 0; i < userIds.length(); i++) {
            final int index = i;
            UserImageView avatar = new UserImageView(getContext());
            avatar.setImageUrl(StringUtils.format("getavatarhead?uid=%d", userIds.optInt(i)));
            avatar.setPadding(DisplayUtils.rp(3), DisplayUtils.rp(3), DisplayUtils.rp(3), DisplayUtils.rp(3));
            avatar.setOnClickListener(v -> setSelectedIndex(index));
            // Each avatar is a square whose side is the bar's own layout height when that is set
            // and positive, else 64 pixels.
            int size = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 64;
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        }
        // A selection past the new end is dropped. For example, with 4 selected and a reload with
        // 3 ids, 4 < 3 is false, so the selection becomes -1.
        setSelectedIndex(selectedIndex < row.getChildCount() ? selectedIndex : -1);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setBackgroundColor(i == index ? HorizontalBar.ACTIVE_COLOR : Color.TRANSPARENT);
        }
    }
}
