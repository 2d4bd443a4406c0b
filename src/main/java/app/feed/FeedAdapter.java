/*
 * Displays a list of native content items in a RecyclerView, with one footer row after the last
 * item. Each item position maps to its own view type. The final position maps to loadingViewType,
 * which onCreateViewHolder turns into a footer built from the layout IDs in LoadMoreConfig.
 * Binding an item rebuilds its card with a fresh FeedItemView, wires clicks to the item's own
 * handler, records the position and reports an impression.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewHelper;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<IBasicCPUData> adList = null;
    public ViewHelper adHelper;
    public final LayoutInflater inflater;
    public LoadMoreConfig footerConfig;
    public View loadingView;
    public View failedView;
    public View finishView;

    /**
     * This is the footer view type, placed near Integer.MAX_VALUE so it stays clear of item types,
     * which equal positions. Adding 1 or 2 selects the finish or failed footer in
     * onCreateViewHolder.
     */
    public int loadingViewType = Integer.MAX_VALUE - 3;

    public FeedAdapter(Context context, ArrayList<IBasicCPUData> ads) {
        this.context = context;
        adList = ads;

        adHelper = new ViewHelper(context);
        inflater = LayoutInflater.from(context);
        footerConfig = LoadMoreConfig.newDefaultBuilder().build();

    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout cardContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.native_outer_view);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer views are inflated once and cached in their fields, so each later call wraps the same
     * View in a new holder.
     */
    public final FooterViewHolder createFailedHolder() {
        if (failedView == null) {
            failedView = inflateLayout(footerConfig.failedLayoutId);
        }
        return new FooterViewHolder(failedView);
    }

    public final FooterViewHolder createLoadingHolder() {
        if (loadingView == null) {
            loadingView = inflateLayout(footerConfig.loadingLayoutId);
        }
        return new FooterViewHolder(loadingView);
    }

    public final FooterViewHolder createFinishHolder() {
        if (finishView == null) {
            finishView = inflateLayout(footerConfig.finishLayoutId);
        }
        return new FooterViewHolder(finishView);
    }

    public final View inflateLayout(@LayoutRes int layoutRes) {
        // With a null root the XML root's layout params are dropped, so width MATCH_PARENT and
        // height WRAP_CONTENT are set explicitly.
        View view = inflater.inflate(layoutRes, null);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParam);
        return view;
    }


    public int currentPosition = 0;

    public void setCurrentPosition(int index) {
        this.currentPosition = index;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer: three items give a count of 4 with the footer at position
        // 3, and an empty list still gives 1.
        return adList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return loadingViewType;
        }
        // Returning the position makes every item row a distinct view type, so a recycled holder
        // is only ever reused for the same position.
        return position;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        if (viewType == loadingViewType) {
            // A count above 1 means at least one item exists; with an empty list the footer is
            // hidden so it does not show on its own.
            if (getItemCount() > 1) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
            return;
        }

        final IBasicCPUData adItem = adList.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        // Clearing first keeps a rebound holder from stacking a second item view on the same card.
        itemHolder.cardContainer.removeAllViews();
        FeedItemView cpuView = new FeedItemView(context);
        if (cpuView.getParent() != null) {
            ((ViewGroup) cpuView.getParent()).removeView(cpuView);
        }
        cpuView.setItemData(adItem, adHelper);
        itemHolder.cardContainer.addView(cpuView);
        itemHolder.cardContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adItem.handleClick(view);
                    }
                });

        // This holds the most recently bound position, which follows binding order during
        // scrolling rather than what is on screen.
        setCurrentPosition(position);

        // An impression is reported on every bind, including when a row is bound again after
        // scrolling back to it.
        adItem.onImpression(itemHolder.cardContainer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == loadingViewType + 1) {
            return createFinishHolder();
        } else if (viewType == loadingViewType) {
            return createLoadingHolder();
        } else if (viewType == loadingViewType + 2) {
            return createFailedHolder();
        }

        View convertView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.baidu_feed_native_item, parent, false);
        return new ItemViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        // Delegating to super sends payload binds to the two-argument onBindViewHolder, so partial
        // updates rebuild the whole card.
        super.onBindViewHolder(holder, position, payloads);
    }

}
