/*
 * Static helpers for user messages: snackbars and toasts are shown at once, while dialogs are only
 * built and returned, so the caller must call show(). Every makeDialog overload ends in the
 * seven-argument String version. The resource-id overloads first resolve their ids through
 * context.getString.
 */
package com.zalveto.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.zalveto.android.R;

public class Feedback {

    public static void makeSnack(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * actionText is a string resource id, not literal text.
     */
    public static void makeSnack(View view, String message, int actionText, View.OnClickListener listener) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, listener).show();
    }

    /**
     * The view is looked up in the activity's current layout, so viewId must be present there for
     * Snackbar to attach to it.
     */
    public static void makeSnack(Activity activity, int viewId, String message) {
        View view = activity.findViewById(viewId);
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void makeToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * text is a string resource id, which Toast resolves itself.
     */
    public static void makeToast(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * With a null title and null listeners, the dialog shows the message with no title and no
     * buttons.
     */
    public static AlertDialog makeDialog(Context context, String message) {
        return makeDialog(context, message, null, null, null, null, null);
    }

    /**
     * The button labels come from R.string.yes and R.string.no.
     */
    public static AlertDialog makeDialog(Context context, String message, String title, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return makeDialog(context, message, title, context.getString(R.string.yes), context.getString(R.string.no), yesListener, noListener);
    }

    public static AlertDialog makeDialog(Context context, int message) {
        return makeDialog(context, context.getString(message));
    }

    public static AlertDialog makeDialog(Context context, int message, int title, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return makeDialog(context, message, title, R.string.yes, R.string.no, yesListener, noListener);
    }

    /**
     * Every id is resolved, so all of them must name string resources; a title of 0 throws
     * Resources.NotFoundException rather than leaving the title out.
     */
    public static AlertDialog makeDialog(Context context, int message, int title, int yesText, int noText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return makeDialog(context, context.getString(message), context.getString(title), context.getString(yesText), context.getString(noText), yesListener, noListener);
    }

    /**
     * The title is set only when it is non-null, and each button is added only when its listener
     * is non-null, so a label passed without a listener is dropped.
     */
    public static AlertDialog makeDialog(Context context, String message, String title, String yesText, String noText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (yesListener != null) {
            builder.setPositiveButton(yesText, yesListener);
        }
        if (noListener != null) {
            builder.setNegativeButton(noText, noListener);
        }
        return builder.create();
    }
}
