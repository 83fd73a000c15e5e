/*
 * Adds a cancel button to MessageDialog; its null listener leaves only the dialog's default
 * dismiss. The buttons exist only once the dialog is shown, so the two setters need show() first.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.torlerio.R;

/** A MessageDialog with a cancel button that only dismisses it. */
public class ConfirmDialog extends MessageDialog {
    public ConfirmDialog(Context context, int style, byte flags) {
        super(context);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setConfirmText(String text) {
        getButton(BUTTON_POSITIVE).setText(text);
    }

    public void setCancelText(String text) {
        getButton(BUTTON_NEGATIVE).setText(text);
    }
}
