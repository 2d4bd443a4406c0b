// Stand-in for the Pangle ad SDK (not served by any registry): TTNativeExpressAd, a plain view with a × control (native, banner and interaction express ads).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * render(): onRenderSuccess(view, width, height in dp). onAdShow when the view is first attached,
 * onAdClicked on a click. ×: in the interaction dialog it closes the dialog (onAdDismiss);
 * inline it calls the dislike callback's onSelected(0, "关闭") if one is set, else onAdDismiss.
 * Both setExpressInteractionListener overloads keep their own listener and each event goes to
 * both. All callbacks are posted on the main looper; no timers.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener expressListener;
    private AdInteractionListener adListener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    private Dialog dialog;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        // A height of zero or below becomes 100 dp here, and that is what onRenderSuccess reports,
        // whereas Pangle treats an accepted height of 0 as adaptive.
        this.height = height > 0 ? height : 100;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        adListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void render() {
        PlainAd.post(() -> {
            View v = view();
            for (ExpressAdInteractionListener l : listeners()) {
                l.onRenderSuccess(v, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (dialog != null) {
            return;
        }
        View v = view();
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PlainAd.dp(context, height)));
        d.setOnDismissListener(x -> {
            dialog = null;
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            emitDismiss();
        });
        dialog = d;
        d.show();
    }

    public void destroy() {
        expressListener = null;
        adListener = null;
        dislike = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View view() {
        if (view == null) {
            View v = PlainAd.view(context, PlainAd.dp(context, height), "×", x -> close());
            v.setOnClickListener(x -> emit(l -> l.onAdClicked(v, PlainAd.TYPE)));
            PlainAd.onFirstAttach(v, () -> emit(l -> l.onAdShow(v, PlainAd.TYPE)));
            view = v;
        }
        return view;
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dislike != null) {
            PlainAd.post(() -> {
                TTAdDislike.DislikeInteractionCallback cb = dislike;
                if (cb != null) {
                    cb.onSelected(0, "关闭");
                }
            });
        } else {
            emitDismiss();
        }
    }

    private void emitDismiss() {
        PlainAd.post(() -> {
            AdInteractionListener l = adListener;
            if (l != null) {
                l.onAdDismiss();
            }
        });
    }

    private void emit(Consumer<ExpressAdInteractionListener> event) {
        PlainAd.post(() -> {
            for (ExpressAdInteractionListener l : listeners()) {
                event.accept(l);
            }
        });
    }

    private List<ExpressAdInteractionListener> listeners() {
        List<ExpressAdInteractionListener> list = new ArrayList<>(2);
        if (adListener != null) {
            list.add(adListener);
        }
        if (expressListener != null && expressListener != adListener) {
            list.add(expressListener);
        }
        return list;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
