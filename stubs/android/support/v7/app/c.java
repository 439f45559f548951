package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog under the name this app was built against, which
 * no served library has. It is the platform's AlertDialog; its builder {@link a_2} sets the message,
 * the OK button and the Cancel button.
 */
public class c extends AlertDialog {
    c(Context context) {
        super(context);
    }

    public static class a_2 {
        private final c dialog;

        public a_2(Context context) {
            dialog = new c(context);
        }

        /** Sets the message. */
        public a_2 b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Sets the OK button. */
        public a_2 a(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(android.R.string.ok), listener);
            return this;
        }

        /** Sets the Cancel button. */
        public a_2 b(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(android.R.string.cancel), listener);
            return this;
        }

        /** Returns the dialog, ready to show. */
        public c d() {
            return dialog;
        }
    }
}
