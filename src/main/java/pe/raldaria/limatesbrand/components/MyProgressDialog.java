/*
 * Wraps one MaterialDialog, built in the constructor with the message and an indeterminate
 * spinner; show and dismiss both act on that same instance.
 */
package pe.raldaria.limatesbrand.components;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The loading dialog: an indeterminate progress with a message, which the user can't dismiss.
 */
public class MyProgressDialog {
    private MaterialDialog dialog;

    public MyProgressDialog(Context context, String title, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .cancelable(false);
        // A null title is simply not set, so the dialog shows only the message.
        if (title != null) {
            builder.title(title);
        }
        dialog = builder.build();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
