/*
 * Leaf row for one GarbageFile. For APK entries, g reads package info from the file to show its
 * icon and label. It falls back to the default file icon and the garbage name when the info, icon
 * or label is unavailable; other types use the default icon and the garbage name. A tap calls C on
 * a GarbageGroupBase parent and refreshes the hosting GarbageDetailListActivity. h opens a
 * GarbageDetailDialog for the entry.
 */
package garbage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.PackageUtils;

import c.d.a.c.b_2;
import c.d.a.e.a_2;
import c.d.a.e.c_2;

import com.weltevio.iclear.R;
import com.weltevio.iclear.garbage.clean.ui.GarbageDetailListActivity;
import com.weltevio.iclear.view.ICheckBox;

import garbage.model.GarbageFile;
import garbage.model.GarbageType;

public class GarbageFileItem extends a_2<GarbageFile> {
    @Override
    public void g(@NonNull b_2 holder) {
        if(a_5.getType() == GarbageType.TYPE_APK){
            Context context = holder.itemView.getContext();
            String path = a_5.getPath();
            PackageUtils.ApkInfo apkInfo = PackageUtils.getApkInfo(context, path);
            // When the APK info is null, the row falls back to the default icon and the garbage name.
            if(apkInfo != null){
                Drawable icon = null;
                try {
                    // Any Throwable from icon loading is caught and logged, so a failed load shows
                    // the default icon instead of ending the bind.
                    icon = apkInfo.appInfo.loadIcon(context.getPackageManager());
                }catch (Throwable e){
                   Log.w("ERROR_TAG", "error loadIcon = " + Log.getStackTraceString(e));
                }
                if(icon != null){
                    holder.J(R.id.icon_iv, icon);
                } else {
                    holder.K(R.id.icon_iv, R.drawable.garbage_file_ic);
                }
                // An empty label falls back to the garbage name, the same text used when no APK
                // info is found.
                String title = apkInfo.appInfo.loadLabel(context.getPackageManager()).toString();
                if(!TextUtils.isEmpty(title)){
                    holder.L(R.id.title_tv,title);
                }else {
                    holder.L(R.id.title_tv,a_5.getGarbageName());
                }
            } else {
                holder.K(R.id.icon_iv, R.drawable.garbage_file_ic);
                holder.L(R.id.title_tv,a_5.getGarbageName());
            }
        }else {
            //非APK，使用默认图标
            holder.K(R.id.icon_iv, R.drawable.garbage_file_ic);
            holder.L(R.id.title_tv,a_5.getGarbageName());
        }

        holder.L(R.id.des_tv, a_5.getSizeText());
        ICheckBox checkBox = (ICheckBox) holder.I(R.id.check_box);
        if(e() instanceof c_2){
            checkBox.setChecked(((c_2) e()).x(this));
        }
        checkBox.setOnCheckedChangeListener(new ICheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ICheckBox iCheckBox, boolean isChecked) {
                // The tap passes true to C whatever isChecked is, and does so only when the parent
                // is a GarbageGroupBase.
                if (e() instanceof GarbageGroupBase){
                    ((GarbageGroupBase)e()).C(GarbageFileItem.this,true);
                }
                ((GarbageDetailListActivity) iCheckBox.getContext()).refreshSelection();
            }
        });
    }

    @Override
    public void h(b_2 holder) {
        super.h(holder);
        // A new dialog is built on each call; its content is filled from a_5 when the dialog is
        // created during show.
        GarbageDetailDialog dialog = new GarbageDetailDialog(holder.itemView.getContext());
        dialog.setItem(a_5);
        dialog.show();
    }

    @Override
    public int d() {
        return R.layout.garbage_detail_list_item_level3;
    }

    @Override
    public String toString() {
        return "Level3Item{" +
                "name=" + (a_5 != null ? a_5.getGarbageName() : "unknown") +
                '}';
    }

}
