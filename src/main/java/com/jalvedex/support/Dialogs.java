package com.jalvedex.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class Dialogs {
    private Dialogs() {
    }

    public static void showAlert(Context context, int icon, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setIcon(icon).setMessage(message).setPositiveButton(android.R.string.ok, onOk).show();
    }
}
