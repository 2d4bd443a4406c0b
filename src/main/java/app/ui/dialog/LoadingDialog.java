/*
 * Shows a progress ring with a text label and a completed icon. Builder inflates the layout,
 * stores the ring, label and icon in the dialog's fields and applies the label and cancel
 * settings. setMessage, setProgress and showCompleted then act on those stored views.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.cleanstorage.DonutView;

public class LoadingDialog extends Dialog {

    public DonutView donutView;
    public TextView label;
    public ImageView completedIcon;

    /**
     * A dialog made with this constructor alone has null view fields until Builder.build assigns
     * them.
     */
    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMessage(String message) {
        label.setText(message);
    }

    public void setProgress(float percentage) {
        donutView.setPercentage(percentage);
    }
    public void showCompleted() {
        // Swaps the progress ring for the completed icon.
        completedIcon.setVisibility(View.VISIBLE);
        donutView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
    }

    public static class Builder {
        public Context context;
        public String message;
        public boolean showLabel = true;
        /**
         * By default the back key cancels the dialog but touches outside it do not.
         */
        public boolean cancelable = true;
        public boolean cancelOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context, R.style.CustomDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            dialog.donutView = layout.findViewById(R.id.loading_progress_bar);
            dialog.label = layout.findViewById(R.id.loading_label);
            dialog.completedIcon = layout.findViewById(R.id.loading_progress_completed_iv);
            // With showLabel false the label is removed from the layout, and the message is not
            // set on it.
            if (showLabel) {
                dialog.label.setText(message);
            } else {
                dialog.label.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            return dialog;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
