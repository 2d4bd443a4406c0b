/*
 * Takes feedback text and an optional contact, and on submit reports them as an analytics event.
 * Empty content gives an error toast and keeps the screen open. Otherwise a success toast is shown
 * and the screen goes back. The soft keyboard is hidden in both cases.
 */
package com.weltevio.iclear.pages.mine.sub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.analytics2.EventId;
import app.analytics2.EventReporter;
import app.base.BaseActivity;

import com.weltevio.iclear.R;

public class FeedbackActivity extends BaseActivity {

    @Override
    public boolean isStatusTxtDark() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_subpage_feedback);
        findViewById(R.id.mine_subpage_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ok = submitFeedback();
                if (ok) {
                    Toast.makeText(v.getContext(), v.getResources().getText(R.string.mine_subpage_feedback_toast_ok), Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else {
                    Toast.makeText(v.getContext(), v.getResources().getText(R.string.mine_subpage_feedback_toast_bad1), Toast.LENGTH_LONG).show();
                }
                // Hides the keyboard after both outcomes. On success this runs after onBackPressed
                // has already been requested, using the submit button's window token.
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // The back handler uses the about-us title id, so the feedback layout has to contain a
        // view with that id for this lookup to find it.
        findViewById(R.id.mine_subpage_about_us_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only empty content fails; contact may be empty. Content is cut to 300 characters and contact
     * to 30, so a 450-character message is reported as its first 300. Whitespace-only content
     * passes, because isEmpty checks length alone.
     */
    public final boolean submitFeedback() {
        TextView editContent = findViewById(R.id.mine_subpage_feedback_edit_content);
        TextView editContact = findViewById(R.id.mine_subpage_feedback_edit_contact);
        String content = String.valueOf(editContent.getText());
        String contact = String.valueOf(editContact.getText());
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (content.length() > 300) {
            content = content.substring(0, 300);
        }
        if (contact.length() > 30) {
            contact = contact.substring(0, 30);
        }
        // The array alternates parameter name and value: content, then contact.
        EventReporter.reportEventWithParams(EventId.user_feedback, new String[]{"content", content, "contact", contact});
        return true;
    }
}
