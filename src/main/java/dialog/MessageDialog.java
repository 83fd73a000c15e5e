package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.torlerio.R;

/** A dialog with a title, a message and one confirm button that dismisses it and runs onConfirm. */
public class MessageDialog extends AlertDialog {
    /**
     * Read at click time, so it can be set or changed after show().
     */
    public Runnable onConfirm;

    public MessageDialog(Context context) {
        super(context);
        // A title and message set before show() keep their views, so both can be set after it.
        setTitle(context.getString(R.string.notice));
        setMessage("");
        // AlertDialog dismisses itself after this listener runs, so onConfirm need not dismiss it.
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), (dialog, which) -> {
            if (this.onConfirm != null) {
                this.onConfirm.run();
            }
        });
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }
}
