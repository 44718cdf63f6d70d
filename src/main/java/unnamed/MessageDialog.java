/*
 * Builds a message dialog from the dialog_message layout. The constructor finds the views, colours
 * the type bar and hides the title and message until text is set. Both buttons share one click
 * handler: it runs the action stored for the clicked button, or dismisses the dialog when there is
 * none. An action that should close the dialog must therefore call dismiss itself. Several setters
 * are aliases that forward to setTitle or setMessage.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinoro.R;

/**
 * A message box with a title, a text and an OK button; the type colours its top bar. The cancel
 * button shows only when a negative label, action or showCancelButton(true) asks for it.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface DialogAction {
        void onAction(MessageDialog dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private DialogAction positiveAction;
    private DialogAction negativeAction;

    /**
     * A type of 1, 2 or 3 gives red, green or warning; any other value keeps colorPrimary.
     */
    public MessageDialog(Context context, int type) {
        super(context);
        // This must come before setContentView, because Android only accepts window features
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        titleView = (TextView) findViewById(R.id.message_title);
        messageView = (TextView) findViewById(R.id.message_text);
        positiveButton = (Button) findViewById(R.id.message_positive);
        negativeButton = (Button) findViewById(R.id.message_negative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        int color = R.color.colorPrimary;
        if (type == ERROR_TYPE) {
            color = R.color.red;
        } else if (type == SUCCESS_TYPE) {
            color = R.color.green;
        } else if (type == WARNING_TYPE) {
            color = R.color.warning;
        }
        findViewById(R.id.message_type).setBackgroundColor(ContextCompat.getColor(context, color));
        // GONE takes no layout space, so a title or message that is never set leaves no empty gap.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the positive button is treated as the cancel button.
        DialogAction action = view == positiveButton ? positiveAction : negativeAction;
        if (action != null) {
            action.onAction(this);
        } else {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null hides the title; an empty string still shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    /**
     * Text holding markup (such as a line break tag) is shown as HTML.
     */
    public void setMessage(CharSequence message) {
        // Any "<" triggers HTML parsing, so plain text such as "a < b" also goes through
        // Html.fromHtml. "Done<br>Ref 12" shows as two lines.
        messageView.setText(message != null && message.toString().contains("<") ? Html.fromHtml(message.toString()) : message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setContentText(CharSequence message) {
        setMessage(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setPositiveButton(CharSequence label) {
        // The positive button has no visibility toggle, so it is always shown.
        positiveButton.setText(label);
    }

    public void setNegativeButton(CharSequence label) {
        negativeButton.setText(label);
        // Passing null clears the label and hides the cancel button again.
        showCancelButton(label != null);
    }

    public void setPositiveAction(DialogAction action) {
        positiveAction = action;
    }

    public void setNegativeAction(DialogAction action) {
        negativeAction = action;
        // The last call wins. setNegativeButton("No") followed by setNegativeAction(null) leaves
        // the cancel button hidden, even though it has a label.
        showCancelButton(action != null);
    }

    public void showCancelButton(boolean show) {
        negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
