/*
 * Shows a consent screen inside a host ViewGroup, with links to the privacy and terms pages, and
 * records consent when the confirm button is tapped. show inflates the layout once and moves it to
 * whichever parent it is given, fades it in on first display only, then calls setupText to bind
 * the button and the two clickable spans. The button runs onAgreed, which stores the flag and
 * returns control to the activity.
 */
package app.agreement;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.prefs.CommonPref;

import app.web.WebPages;

import com.weltevio.iclear.CleanLaunchActivity;
import com.weltevio.iclear.R;

public class AgreementView {

    public View rootView;

    public ViewGroup parentView;

    /**
     * Set on the first show, so later show calls reattach the view at full opacity without
     * replaying the fade.
     */
    public boolean animated = false;
    public final CleanLaunchActivity activity;
    public AgreementView(CleanLaunchActivity activity) {
        this.activity = activity;
    }

    public void show(ViewGroup parentView) {

        this.parentView = parentView;
        if (rootView == null) {
            rootView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.user_agreement_layout, null, false);
        }
        // A view may have only one parent and addView throws IllegalStateException otherwise, so
        // the view is detached from any earlier parent first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        this.parentView.addView(rootView);

        if (!animated) {
            animated = true;
            rootView.setAlpha(0f);
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so only the first frame triggers the animation, not every
                    // redraw.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);

                    animateBackground(rootView.getContext());

                    // Returning false cancels this one frame, so the view never flashes before the
                    // fade starts.
                    return false;
                }
            });


        }
        setupText(parentView.getContext());
    }

    public final void animateBackground(Context context) {
        int start = context.getResources().getColor(R.color.colorPrimary);
        int end = context.getResources().getColor(R.color.white);
        // Opacity goes from 0 to 1 while the background moves from the primary color to white,
        // both over 400 ms, so they finish together.
        rootView.animate().alpha(1f).setDuration(400).start();
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(rootView, "backgroundColor", start, end);
        bgAnim.setDuration(400);
        // ArgbEvaluator blends each color channel separately; without it ofInt would step through
        // the packed int as one number and pass through unrelated colors.
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.start();
    }

    public static boolean isAgreed() {
        return CommonPref.isUserAgreed();
    }

    public final void onAgreed() {
        CommonPref.setUserAgreed(true);
        // When no permission request is needed the activity continues at once; otherwise nothing
        // more happens here.
        if (!activity.shouldReqPermission()) {
            activity.onPermissionCompleted();
        }
    }



    public final void setupText(Context context) {
        rootView.findViewById(R.id.experience_now).setOnClickListener(this::onExperienceClick);
        TextView tv = rootView.findViewById(R.id.des_tv);
        tv.setHighlightColor(Color.TRANSPARENT);
        String privacy = context.getString(R.string.agreement_privacy);
        String protocol = context.getString(R.string.agreement_protocol);
        // The format string must contain both arguments verbatim, because the span positions are
        // found by searching the formatted text.
        String content = context.getString(R.string.agreement_privacy_protocol, privacy, protocol);
        SpannableString spanableInfo = new SpannableString(content);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in the primary color without the default underline.
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsPage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };

        // indexOf takes the first match: for content "Read A and B" with privacy "A", the span
        // covers index 5 to 6. If the text is absent, indexOf gives -1 and setSpan throws.
        int startPrivacy= content.indexOf(privacy);
        spanableInfo.setSpan(privacySpan, startPrivacy, startPrivacy + privacy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startTerms= content.indexOf(protocol);
        spanableInfo.setSpan(termsSpan, startTerms, startTerms + protocol.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanableInfo);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan objects, so
        // the links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void openPrivacyPage() {
        WebPages.open(activity, "file:///android_asset/www/privacy.html", "隐私政策");
    }
    public final void openTermsPage() {
        WebPages.open(activity, "file:///android_asset/www/use-protocol.html", "服务条款");
    }


    private void onExperienceClick(View view) {
        onAgreed();
    }
}
