/*
 * Collects the texts, colours and listeners of a confirmation dialog in a Builder, then inflates
 * them into a title-less Dialog built from R.layout.dialog_confirm. Texts that are null or empty
 * hide their views, and a colour id of 0 keeps the layout's own colour. The builder keeps the
 * Dialog it made last, so show() reuses it instead of building a new one. Both buttons dismiss the
 * dialog when no listener is set. When a listener is set, the button hands it the view and the
 * dialog, and the listener must dismiss the dialog itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinoro.R;

/**
 * Confirmation box of the payment screens: icon, amount title, operator and number lines, and a
 * cancel and a continue button. Colours are given as colour resource ids.
 */
public final class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm(View view, Dialog dialog);
    }

    public interface CancelListener {
        void onClick(View view, Dialog dialog);
    }

    /**
     * Setters only store values. Texts, colours, the icon and cancelable are copied into views
     * when create() runs, so setting them after create() has no effect on the Dialog already
     * built.
     */
    public static class Builder {
        private final Context context;
        private Drawable icon;
        private String title, subtitle, details, description, message;
        private int titleColor, detailsColor, messageColor;
        private String positiveText, negativeText;
        private int positiveColor, negativeColor;
        /**
         * Defaults to true, so back press and outside touches close the dialog unless
         * setCancelable(false) is called before create().
         */
        private boolean cancelable = true;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;
        /**
         * The Dialog from the last create() call. show() builds one only while this is null.
         */
        private Dialog dialog;

        /**
         * Button texts default to the app's ok and cancel strings, so a dialog without
         * setPositiveButtonText or setNegativeButtonText still labels both buttons.
         */
        public Builder(Context context) {
            this.context = context;
            this.positiveText = context.getString(R.string.ok);
            this.negativeText = context.getString(R.string.cancel);
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * All colour setters take colour resource ids, not ARGB values. They are resolved with
         * ContextCompat.getColor at create time, and 0 means "leave as in layout".
         */
        public void setTitleColor(int color) {
            titleColor = color;
        }

        public void setDetailsColor(int color) {
            detailsColor = color;
        }

        public void setMessageColor(int color) {
            messageColor = color;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setPositiveButtonText(String text) {
            positiveText = text;
        }

        public void setNegativeButtonText(String text) {
            negativeText = text;
        }

        public void setPositiveButtonColor(int color) {
            positiveColor = color;
        }

        public void setNegativeColor(int color) {
            negativeColor = color;
        }

        public void setConfirmListener(ConfirmListener listener) {
            confirmListener = listener;
        }

        public void setCancelListener(CancelListener listener) {
            cancelListener = listener;
        }

        public Dialog create() {
            final Dialog d = new Dialog(context);
            // The no-title feature must be requested before setContentView. Android rejects window
            // features once content has been added.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dialog_confirm);
            d.setCancelable(cancelable);
            ImageView iconView = (ImageView) d.findViewById(R.id.confirm_icon);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // Subtitle and description are passed colour 0, so they always keep the layout's text
            // colour.
            showText((TextView) d.findViewById(R.id.confirm_title), title, titleColor);
            showText((TextView) d.findViewById(R.id.confirm_subtitle), subtitle, 0);
            showText((TextView) d.findViewById(R.id.confirm_details), details, detailsColor);
            showText((TextView) d.findViewById(R.id.confirm_description), description, 0);
            showText((TextView) d.findViewById(R.id.confirm_message), message, messageColor);
            Button negative = (Button) d.findViewById(R.id.confirm_negative);
            negative.setText(negativeText);
            if (negativeColor != 0) {
                negative.setBackgroundColor(ContextCompat.getColor(context, negativeColor));
            }
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read when the button is clicked, not when create()
                    // runs, so a listener set after create() is still used. Without one, the click
                    // just dismisses the dialog.
                    if (cancelListener != null) {
                        cancelListener.onClick(view, d);
                    } else {
                        d.dismiss();
                    }
                }
            });
            Button positive = (Button) d.findViewById(R.id.confirm_positive);
            positive.setText(positiveText);
            if (positiveColor != 0) {
                positive.setBackgroundColor(ContextCompat.getColor(context, positiveColor));
            }
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(view, d);
                    } else {
                        d.dismiss();
                    }
                }
            });
            // Remembered so that show() reuses it. A second create() builds a fresh Dialog and
            // replaces this reference, and the earlier dialog stays as it was.
            dialog = d;
            return d;
        }

        /**
         * Builds the dialog on first use only. Later calls show the same Dialog, even if setters
         * were called in between.
         */
        public void show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
        }

        private void showText(TextView view, String text, int color) {
            // Hiding with GONE rather than INVISIBLE removes the line's space, so an absent
            // subtitle does not leave a gap.
            if (text == null || text.length() == 0) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setText(text);
            if (color != 0) {
                view.setTextColor(ContextCompat.getColor(context, color));
            }
        }
    }
}
