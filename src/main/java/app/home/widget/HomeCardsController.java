/*
 * Sets up the home screen cards held under one root view and loads two list-card ads into it.
 * setupCards must run first. It finds every card, gives each the same white rounded background,
 * binds its content, and posts the two ad requests one and two seconds later. An ad card is hidden
 * with GONE when its ad closes or fails. Between registerEventBus and unregisterEventBus, onEvent
 * receives each MessageEvent on the main thread and refreshes the matching card.
 */
package app.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.ad.interstitial.InterstitialAdLoader;
import app.util.DisplayUtils;
import app.util.ViewUtils;

import com.weltevio.iclear.R;
import com.weltevio.iclear.ng.NGReqArgs;
import com.weltevio.iclear.view.HomeFileCardLayout;
import com.weltevio.iclear.view.HomeVirusCardLayout;
import com.weltevio.iclear.view.HomeWeixinCardLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 videoCard, imageCard, virusCard, appManagerCard, weixinCard, 两个广告条幅
 */
public class HomeCardsController {
    private View rootView;

    private HomeFileCardLayout videoCard;
    private HomeFileCardLayout imageCard;
    private HomeVirusCardLayout virusCard;
    private HomeVirusCardLayout appManagerCard;
    private HomeWeixinCardLayout weixinCard;

    private View firstAdView;
    private View secondAdView;

    public HomeCardsController(View root){
        rootView = root;
    }

    public void setupCards() {
        Context context = rootView.getContext();
        videoCard = rootView.findViewById(R.id.home_video_container);
        // radius holds 8dp converted to pixels and is passed twice in every setShapeBackground
        // call below.
        int radius  = DisplayUtils.dpToPx(context, 8);
        ViewUtils.setShapeBackground(videoCard, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);
        videoCard.loadFileType("video");

        imageCard = rootView.findViewById(R.id.home_image_container);
        ViewUtils.setShapeBackground(imageCard, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);
        imageCard.loadFileType("image");

        virusCard = rootView.findViewById(R.id.virus_container);
        ViewUtils.setShapeBackground(virusCard, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);
        virusCard.bind("virus", R.drawable.ic_home_virus_killer);

        appManagerCard = rootView.findViewById(R.id.app_manager);
        ViewUtils.setShapeBackground(appManagerCard, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);
        appManagerCard.bind("apps", R.drawable.tools_useful_app_manage_ic);

        firstAdView = rootView.findViewById(R.id.home_ad_first_container);
        ViewUtils.setShapeBackground(firstAdView, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);
        LinearLayout firstContainer = firstAdView.findViewById(R.id.first_ad_container);

        secondAdView = rootView.findViewById(R.id.home_ad_second_container);
        ViewUtils.setShapeBackground(secondAdView, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);

        LinearLayout secondContainer = secondAdView.findViewById(R.id.second_ad_container);

        weixinCard = rootView.findViewById(R.id.weixin_card_container);
        ViewUtils.setShapeBackground(weixinCard, Color.WHITE, radius, context.getResources().getColor(R.color.grey_color_80), radius, 0, 0);
        // The requests are staggered at 1000 ms and 2000 ms so they do not start together; each
        // lambda captures context and the container found above.
        rootView.postDelayed(()-> loadFirstAd(context, firstContainer), 1000);
        rootView.postDelayed(()-> loadSecondAd(context, secondContainer), 2000);
    }

    private void loadFirstAd(Context context, LinearLayout container) {
        requestAd(context, container, true);
    }

    private void loadSecondAd(Context context, LinearLayout container) {
        requestAd(context, container, false);
    }

    /**
     * firstAd is only carried into the callbacks to choose which card to hide. The context is cast
     * to Activity, so the root view must belong to an Activity or this throws ClassCastException.
     */
    private void requestAd(Context context, LinearLayout container, boolean firstAd) {
        // The width is 85% of the screen width in dp; 360dp gives 306.
        int width = (int) (DisplayUtils.getScreenWidthDp(context)*0.85);
        String reqArgs = NGReqArgs.toJsonReqArgs(width);
        InterstitialAdLoader adLoader = InterstitialAdLoader.create((Activity)context);
        adLoader.setScene("scene_listcard");
        adLoader.setReqArgs(reqArgs);
        adLoader.setContainer(container);
        adLoader.setReadyCallback(()->{
            onAdLoaded(firstAd);
        });
        adLoader.setCloseCallback(()->{
            hideAdView(firstAd);
        });
        // Failure and close both end in hideAdView, so an ad card that has no ad takes no space.
        adLoader.setFailCallback(()->{
            hideAdCard(firstAd);
        });
        adLoader.load();
    }

    private void onAdLoaded(boolean firstAd) {
    }

    private void hideAdCard(boolean firstAd) {
        hideAdView(firstAd);
    }

    private void hideAdView(boolean firstAd) {
        if (firstAd) {
            firstAdView.setVisibility(View.GONE);
        } else {
            secondAdView.setVisibility(View.GONE);
        }
    }

    public void registerEventBus() {
        // The isRegistered checks make these methods safe to call twice, because EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it updates views. setupCards must have run first, since the
     * card fields are null until then. Unknown type codes are ignored, and for types 2, 3 and 5
     * data is cast unchecked to List.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (rootView == null) {
            return;
        }
        // 2: video, 3: image, 5: weixin, 4: app uninstalled, 1: virus scan done
        if (event.type == 2) {
            videoCard.updateAfterDelete((List)event.data);
        } else if (event.type == 3) {
            imageCard.updateAfterDelete((List)event.data);
        } else if (event.type == 5) {
            weixinCard.updateSizes((List)event.data);
        }  else if  (event.type == 4) {
            appManagerCard.bind("apps", R.drawable.tools_useful_app_manage_ic);
        }else if (event.type == 1) {
           virusCard.showCompleted();
        }
    }
}
