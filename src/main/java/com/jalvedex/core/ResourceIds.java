package com.jalvedex.core;

import com.weldafen.land.hero.R;

/** Looks resources up by name in the app's R; 0 when there is no such resource. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static int id(String name) {
        return lookup(R.id.class, name);
    }

    public static int drawableID(String name) {
        return lookup(R.drawable.class, "ppy_" + name);
    }

    public static int stringID(String name) {
        return lookup(R.string.class, "ppy_" + name);
    }

    private static int lookup(Class<?> type, String name) {
        try {
            return type.getField(name).getInt(null);
        } catch (Exception e) {
            Logger.w("no resource %s.%s", type.getSimpleName(), name);
            return 0;
        }
    }
}
