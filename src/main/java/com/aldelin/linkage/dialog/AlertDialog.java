/*
 * Wraps the platform AlertDialog.Builder so that button presses run through the app's own handling
 * instead of the platform's. The setters hand the platform builder null button listeners and keep
 * the real ones here. Once the dialog is shown, create() installs a View click handler on each
 * button. That handler replaces the platform's own click handling, which would otherwise close the
 * dialog on every press. It calls the stored listener first and then dismisses only if
 * auto-dismiss allows it.
 */
package com.aldelin.linkage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's confirm dialog. Its builder decides when a button press closes the dialog: the
 * auto-dismiss flag is read after the button's listener has run, so a listener can keep the
 * dialog open with setAutoDismiss(false).
 */
public class AlertDialog {

    public static class AlertDialogBuilder {

        private final android.app.AlertDialog.Builder mBuilder;
        /**
         * Never given to the platform builder; bind() calls these from the button's own click
         * handler.
         */
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * A field read at click time, not at create(), so a change made after create() or inside a
         * listener still applies.
         */
        private boolean mAutoDismiss = true;

        public AlertDialogBuilder(Context context) {
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        public AlertDialogBuilder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The platform builder still creates the button from the text; the stored listener is
            // attached later in bind().
            mBuilder.setPositiveButton(textId, null);
            mPositiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, null);
            mNegativeListener = listener;
            return this;
        }

        /**
         * Whether a button press closes the dialog (true at first).
         */
        public AlertDialogBuilder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Dialog create() {
            final android.app.AlertDialog dialog = mBuilder.create();
            // The buttons can be fetched only once the dialog is shown, so binding waits for
            // onShow. Every later show binds the handlers again.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    bind(dialog, DialogInterface.BUTTON_POSITIVE, mPositiveListener);
                    bind(dialog, DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
                }
            });
            return dialog;
        }

        private void bind(final android.app.AlertDialog dialog, final int which,
                          final DialogInterface.OnClickListener listener) {
            View button = dialog.getButton(which);
            // A missing button is skipped, so no click handler is set for it.
            if (button == null) {
                return;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener still lets the press close the dialog while auto-dismiss is
                    // on.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // isShowing skips a second dismiss when the listener already closed the dialog
                    // itself.
                    if (mAutoDismiss && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
