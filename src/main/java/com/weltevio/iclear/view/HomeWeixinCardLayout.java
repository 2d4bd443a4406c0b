/*
 * Shows the home card's three junk-size figures and their total, and opens the clean screen when
 * its action view is tapped. After inflation the views are bound and, 500 ms later, refreshSizes
 * reads a fresh JunkManager and fills in every figure. updateSizes is called later with the
 * categories that were just cleaned: it zeroes their figures and recomputes the total from the
 * categories that remain. Both methods assume the manager's items keep the order garbage, friends,
 * other at indexes 0, 1 and 2.
 */
package com.weltevio.iclear.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics2.EventReporter;
import app.util.FileSizeUtils;
import junk.category.CategoryItem;
import junk.category.CategoryType;
import junk.category.JunkManager;

import com.weltevio.iclear.R;
import com.weltevio.iclear.pages.tools.spclean.wx.TWxCleanActivity;

import java.util.List;

/*
 * 微信卡片
 */
public class HomeWeixinCardLayout extends ConstraintLayout {
    public TextView totalSizeView;
    public TextView garbSizeView;
    public TextView friendsSizeView;
    public TextView otherSizeView;
    public TextView actionView;

    public JunkManager sizeSource;

    public HomeWeixinCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private void onActionClick(View v) {
        openWxClean();
    }

    /**
     * Replaces sizeSource with a new manager, so updateSizes later reads this same one. The list
     * needs at least three items. The total is the sum of the first three sizes.
     */
    public final void refreshSizes() {
        this.sizeSource = new JunkManager();

        final List<CategoryItem> items = sizeSource.getItems();

        garbSizeView.setText(FileSizeUtils.formatFileSizeDefault(items.get(0).getSize()));
        friendsSizeView.setText(FileSizeUtils.formatFileSizeDefault(items.get(1).getSize()));
        otherSizeView.setText(FileSizeUtils.formatFileSizeDefault(items.get(2).getSize()));
        totalSizeView.setText(FileSizeUtils.formatFileSizeDefault(items.get(0).getSize() + items.get(1).getSize() + items.get(2).getSize()));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        totalSizeView = findViewById(R.id.total_size);
        garbSizeView = findViewById(R.id.garb_size);
        friendsSizeView = findViewById(R.id.friends_size);
        otherSizeView = findViewById(R.id.other_size);
        actionView = findViewById(R.id.action);

        actionView.setOnClickListener(this::onActionClick);

        // The delay lets the card draw first. The views bound above must exist before refreshSizes
        // runs.
        postDelayed(this::refreshSizes, 500);
    }

    /**
     * Starts TWxCleanActivity from the view's context and then reports the "weixin_card_click"
     * event.
     */
    public final void openWxClean() {
        final Intent intent = new Intent(this.getContext(), TWxCleanActivity.class);
        getContext().startActivity(intent);

        EventReporter.reportEvent("weixin_card_click");
    }

    /**
     * Does nothing until the list is non-null and the three category views are bound. An empty
     * list leaves flag at 0, so no branch below matches and the total keeps its old text.
     */
    public void updateSizes(List<CategoryItem> items) {
        if (items != null && garbSizeView != null && friendsSizeView != null && otherSizeView != null) {
            final String emptyStr = FileSizeUtils.formatFileSizeDecimal(0);

            // Each category sets its own hex digit: garbage 0x0001, browse cache 0x0010, anything
            // else 0x0100. Because the digits never overlap, the sums tested below equal the ORed
            // flags.
            short flag = 0;

            for (CategoryItem entity : items) {
                if (entity.getType() == CategoryType.TYPE_Gb_FILE) {
                    garbSizeView.setText(emptyStr);
                    flag |= 0x0001;
                } else if (entity.getType() == CategoryType.TYPE_BROWSE_CACHE) {
                    friendsSizeView.setText(emptyStr);
                    flag |= 0x0010;
                } else {
                    otherSizeView.setText(emptyStr);
                    flag |= 0x0100;
                }
            }
            // If refreshSizes has not run yet, a manager is created here so the remaining sizes
            // can still be read.
            if (sizeSource == null) {
                sizeSource = new JunkManager();
            }
            final List<CategoryItem> allItems = sizeSource.getItems();
            // The total is the sum of the categories not cleaned. For example, if only
            // TYPE_Gb_FILE was passed, flag is 0x0001 and the total becomes items 1 + 2.
            if (flag == 0x0001) {
                totalSizeView.setText(FileSizeUtils.formatFileSizeDecimal(allItems.get(1).getSize() + allItems.get(2).getSize()));
            } else if (flag == 0x0010) {
                totalSizeView.setText(FileSizeUtils.formatFileSizeDecimal(allItems.get(0).getSize() + allItems.get(2).getSize()));
            } else if (flag == 0x0100) {
                totalSizeView.setText(FileSizeUtils.formatFileSizeDecimal(allItems.get(0).getSize() + allItems.get(1).getSize()));
            } else if (flag == 0x0001 + 0x0010) {
                totalSizeView.setText(FileSizeUtils.formatFileSizeDecimal(allItems.get(2).getSize()));
            } else if (flag == 0x0001 + 0x0100) {
                totalSizeView.setText(FileSizeUtils.formatFileSizeDecimal(allItems.get(1).getSize()));
            } else if (flag == 0x0100 + 0x0010) {
                totalSizeView.setText(FileSizeUtils.formatFileSizeDecimal(allItems.get(0).getSize()));
            } else if (flag == 0x0001 + 0x0010 + 0x0100) {
                totalSizeView.setText(emptyStr);
            }
        }
    }

}
