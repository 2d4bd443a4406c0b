/*
 * Base for per-app group rows whose data is a GarbageSet; n hands off to the subclass's
 * loadChildren. g fills the row from a_5: a circle-cropped package icon, the app name (or a label
 * from AppInfoCache when that name is empty), and the formatted total size. The check box starts
 * from the parent's x result when e returns a c_2.
 */
package garbage.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.icon.AppInfoCache;
import app.imageload.GlideWith;
import app.util.FileSizeUtils;

import c.d.a.c.b_2;
import c.d.a.e.a_2;
import c.d.a.e.c_2;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import com.weltevio.iclear.R;
import com.weltevio.iclear.garbage.clean.ui.GarbageDetailListActivity;
import com.weltevio.iclear.view.ICheckBox;

import garbage.model.GarbageSet;

import java.util.List;

public abstract class GarbageAppGroupItem extends GarbageGroupBase<GarbageSet> {

    @Override
    public void C(@NonNull a_2 appItem, boolean isCheck) {
        super.C(appItem, isCheck);
    }

    @Override
    @Nullable
    public List<a_2> n(GarbageSet data) {
        return loadChildren(data);
    }

    @Nullable
    public abstract List<a_2> loadChildren(GarbageSet data);

    @Override
    public void g(@NonNull b_2 holder) {
        ImageView iconView = (ImageView) holder.I(R.id.icon_iv);
        GlideWith.with(iconView).loadDrawable(AppInfoCache.getIcon(a_5.getPkgName())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iconView);
        String label =  a_5.getAppName();
        // A null or empty app name falls back to the cached label for the package.
        if(TextUtils.isEmpty(label)){
           label = AppInfoCache.getLabel(a_5.getPkgName());
        }

        ICheckBox checkBox = (ICheckBox) holder.I(R.id.check_box);

        if(e() instanceof c_2){
            checkBox.setChecked(((c_2) e()).x(this));
        }

        // A tap calls A with the negation of y, then casts the check box's context to
        // GarbageDetailListActivity to refresh the selection; any other context throws
        // ClassCastException.
        checkBox.setOnCheckedChangeListener(new ICheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ICheckBox iCheckBox, boolean isChecked) {
                A(!y(), true);
                ((GarbageDetailListActivity) iCheckBox.getContext()).refreshSelection();
            }
        });

        holder.L(R.id.title_tv,label);

        holder.L(R.id.des_tv, FileSizeUtils.formatFileSizeDefault(a_5.getTotalSize()));
    }

    @Override
    public boolean s(a_2 child) {
        return super.s(child);
    }

    @Override
    public int d() {
        return R.layout.garbage_detail_list_item_level2;
    }

    @Override
    public String toString() {
        return "Level2AppGroupItem{" +
                "appName=" + (a_5 != null? a_5.getAppName() : "unknown") +
                '}';
    }
}
