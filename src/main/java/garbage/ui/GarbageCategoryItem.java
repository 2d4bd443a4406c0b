/*
 * First-level row for one garbage category. g shows the category name, an expand indicator chosen
 * by p, and the summed size of all items; h re-applies the indicator after the base handling. n
 * builds child rows whose class depends on the category type: app and uninstalled sets become
 * group rows, while ad and APK entries become file rows. Each child is passed to C with true.
 */
package garbage.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.d.a.d.b_2;
import c.d.a.e.a_2;

import com.weltevio.iclear.R;
import com.weltevio.iclear.garbage.clean.ui.GarbageDetailListActivity;
import com.weltevio.iclear.view.ICheckBox;

import garbage.model.Sizeable;
import app.util.FileSizeUtils;

import java.util.List;

public class GarbageCategoryItem extends GarbageGroupBase<GarbageCategoryBean<Sizeable>> {





    @Override
    public void g(@NonNull c.d.a.c.b_2 holder) {
        holder.L(R.id.title_tv,a_5.name);

        holder.K(R.id.group_expand_indicator, p() ? R.drawable.group_items_expand_ic : R.drawable.group_items_collapse_ic);

        // The total is recomputed on every call, so items of 300 and 200 bytes show the formatted
        // 500 bytes.
        long total = 0;
        for (Sizeable item : a_5.data.items) {
            total += item.getTotalSize();
        }
        holder.L(R.id.des_tv, FileSizeUtils.formatFileSizeDefault(total));

        ICheckBox checkBox = (ICheckBox) holder.I(R.id.check_box);

        checkBox.setChecked(w());
        checkBox.setOnCheckedChangeListener((iCheckBox, isChecked) -> {
            onItemChecked(iCheckBox, isChecked);
        });
    }

    private void onItemChecked(ICheckBox iCheckBox, boolean isChecked) {
        // The negation of y goes to A before the refresh; the cast requires the check box's
        // context to be GarbageDetailListActivity.
        A(!y(), true);
        ((GarbageDetailListActivity) iCheckBox.getContext()).refreshSelection();
    }



    @Override
    public void h(c.d.a.c.b_2 holder) {
        super.h(holder);
        holder.K(R.id.group_expand_indicator, p() ? R.drawable.group_items_expand_ic : R.drawable.group_items_collapse_ic);
    }

    @Override
    public boolean s(a_2 child) {
        return super.s(child);
    }

    @Override
    public int d() {
        return R.layout.garbage_detail_list_item_level1;
    }

    @Override
    @Nullable
    public List<a_2> n(GarbageCategoryBean<Sizeable> data) {
        List<a_2> items = null;
        switch (data.type){
            case TYPE_APP:{
                items = b_2.b(data.data.items, CacheAppGroupItem.class, this);
            }break;
            case TYPE_UNINSTALLED:{
                items = b_2.b(data.data.items, UninstalledAppGroupItem.class, this);
            }break;
            case TYPE_AD:{
                items = b_2.b(data.data.items, AdItem.class, this);
            }break;
            case TYPE_APK:{
                items = b_2.b(data.data.items, ApkItem.class, this);
            }break;
        }

        // A type with no case here, or a null list from b_2.b, ends in this RuntimeException; a
        // null data.type throws NullPointerException at the switch instead.
        if(items == null){
            throw new RuntimeException("error");
        }
        //check all children by default
        for (a_2 item : items) {
            C(item, true);
        }
        return items;
    }





    @Override
    public String toString() {
        return "GarbageCategoryItem{" +
                "data=" +  (a_5 != null ? a_5.type : "unknown")+
                '}';
    }
}
