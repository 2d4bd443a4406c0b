// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): NativeExpressADView, a plain solid-colour view with a × control.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.PlainAd;

import java.util.function.Consumer;

/**
 * render(): onRenderSuccess(this). onADExposure when first attached, onADClicked on a click,
 * onADClosed from ×. Image ad (pattern type 1), so the media listener is never called. All
 * callbacks are posted on the main looper; destroy() drops the listener.
 */
public class NativeExpressADView extends FrameLayout {
    private static final AdData DATA = new AdData() {
        @Override
        public String getTitle() {
            return "广告";
        }

        @Override
        public String getDesc() {
            return "";
        }

        @Override
        public int getAdPatternType() {
            return 1;
        }
    };

    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        // A height of zero or below, such as -2 for auto height, gives a fixed 100 dp block here,
        // where GDT sizes the view to its content; the size's width is never read.
        int height = PlainAd.dp(context, size.height > 0 ? size.height : 100);
        View content = PlainAd.view(context, height, "×", v -> emit(l -> l.onADClosed(this)));
        content.setOnClickListener(v -> emit(l -> l.onADClicked(this)));
        addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        PlainAd.onFirstAttach(this, () -> emit(l -> l.onADExposure(this)));
    }

    public void render() {
        emit(l -> l.onRenderSuccess(this));
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public AdData getBoundData() {
        return DATA;
    }

    public void destroy() {
        listener = null;
    }

    private void emit(Consumer<NativeExpressAD.NativeExpressADListener> event) {
        PlainAd.post(() -> {
            NativeExpressAD.NativeExpressADListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
