package com.weltevio.iclear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.lib.core.Styleable;
import app.util.DisplayUtils;

import com.weltevio.iclear.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavLayout extends LinearLayout{
    public final int normalColor;
    public final int selectedColor;
    public final int textSize;
    public final List<NavItemViewHolder> items = new ArrayList<>();
    public int selectedIndex;
    public OnItemSelectedListener listener;

    public static class NavItem{
        public final String title;
        public final String badgeText;
        public final Drawable normalIcon;
        public final Drawable selectedIcon;

        public NavItem(String title, String badgeText, Drawable normalIcon, Drawable selectedIcon) {
            this.title = title;
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.badgeText = badgeText;
        }

        @Override
        public String toString() {
            return "NavItem{" +
                    "title='" + title + '\'' +
                    '}';
        }
    }

    public BottomNavLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomNavLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.BottomNavLayout);
        normalColor = ta.getColor(R.styleable.BottomNavLayout_navTextColorNormal, Color.GRAY);
        selectedColor = ta.getColor(R.styleable.BottomNavLayout_navTextColorActive, Color.BLACK);
        textSize = ta.getDimensionPixelSize(R.styleable.BottomNavLayout_navTextSize, DisplayUtils.spToPx(context,18));
        ta.recycle();
    }

    public void addItem(final NavItem item){
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.bottom_nav_item_layout, null);
        int index = items.size();
        NavItemViewHolder holder = new NavItemViewHolder(index,itemLayout);
        holder.bind(item);

        items.add(holder);
        itemLayout.setTag(index);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(((Integer)v.getTag()).intValue());
                NavItemViewHolder oldItem = items.get(selectedIndex);
                if(oldItem != null && !TextUtils.isEmpty(item.badgeText))
                    oldItem.badge.setVisibility(GONE);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1f;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(itemLayout,lp);
    }

    public final void onItemClick(int index){
        if(listener != null)
            listener.onItemSelected(items.get(index));
    }

    public void setSelectedIndex(int newSelectedIndex){
        final NavItemViewHolder oldItem = items.get(selectedIndex);
        selectedIndex = newSelectedIndex;
        oldItem.setSelectedState(false);
        items.get(selectedIndex).setSelectedState(true);
    }

    public void setOnNavigationItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(NavItemViewHolder holder);
    }

    public class NavItemViewHolder {
        public final int index;
        public ImageView icon;
        public TextView title;
        public TextView badge;
        public NavItem item;

        public NavItemViewHolder(int index, View view) {
            this.index = index;
            icon = view.findViewById(R.id.nav_item_iv);
            title = view.findViewById(R.id.nav_item_title);
            badge = view.findViewById(R.id.msg_count);

        }

        public void bind(NavItem navItem) {
            this.item = navItem;
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            title.setText(navItem.title);
            if(!TextUtils.isEmpty(navItem.badgeText)){
                badge.setText(navItem.badgeText);
                badge.setVisibility(View.VISIBLE);
            }else
                badge.setVisibility(GONE);

            boolean selected = index == 0;
            setSelectedState(selected);
        }

        public void setSelectedState(boolean selected){
            if(selected){
                icon.setImageDrawable(item.selectedIcon);
                title.setTextColor(selectedColor);
            }else{
                icon.setImageDrawable(item.normalIcon);
                title.setTextColor(normalColor);
            }
        }
    }
}
