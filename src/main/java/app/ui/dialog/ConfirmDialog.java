/*
 * Builds a centred, full-width confirm dialog from a title, a content text, button labels and a
 * listener, all set before showing. onCreate inflates the layout, looks up the views, fills them
 * through refresh and then wires the clicks, and show calls refresh again. Clicks only notify the
 * listener; the dialog itself never dismisses on them.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltevio.iclear.R;

public class ConfirmDialog extends Dialog {
    public String title;
    public String content;
    public TextView cancelButton;
    public TextView okButton;
    public TextView titleView;
    public TextView contentView;
    public String okText;
    public String cancelText;
    public ConfirmListener listener;
    /**
     * okText, cancelText and hideCancel have no setters and are set by writing the public fields
     * directly.
     */
    public boolean hideCancel = false;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }


    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Like setContent and setListener, this returns the dialog so calls can be chained.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_dialog_layout);
        // Touches outside the window do not close the dialog; the buttons and listener decide.
        setCanceledOnTouchOutside(false);
        bindViews();
        refresh();
        // Must follow bindViews, since the buttons are null until they are looked up.
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so the views exist by this point; refreshing
        // again picks up fields changed since the dialog was created.
        refresh();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clears the decor view's padding so the MATCH_PARENT width reaches the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    private void onOkClicked(View view) {
        // With no listener the click does nothing, and the dialog stays open.
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public final void bindListeners() {
        okButton.setOnClickListener(view -> onOkClicked(view));
        cancelButton.setOnClickListener((View view) -> onCancelClicked(view));
    }

    public final void bindViews() {
        cancelButton = findViewById(R.id.cancel_btn);
        okButton = findViewById(R.id.ok_btn);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content_tv);
    }

    public final void refresh() {
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Empty content leaves whatever text the view already holds instead of hiding it.
        if(!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // Empty or null labels fall back to fixed built-in texts.
        if(!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        } else {
            okButton.setText("确定");
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setText("取消");
        }
        if (hideCancel) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog dialog);
        void onCancel(ConfirmDialog dialog);
    }
}
