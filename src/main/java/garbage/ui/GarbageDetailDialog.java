/*
 * Centered, full-width dialog describing one garbage entry. setItem must come before the first
 * show, because onCreate inflates the layout, looks up the views and then fills them from the
 * item. bindData does nothing when no item is set. show re-applies gravity, width, height and zero
 * decor padding after super.show.
 */
package garbage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.FileSizeUtils;

import garbage.model.GarbageFile;
import garbage.model.GarbageFileGroup;

import com.weltevio.iclear.R;

public class GarbageDetailDialog extends Dialog {
    public GarbageFile item;
    public TextView titleView;
    public TextView desView;
    public TextView sizeView;
    public TextView countView;

    public GarbageDetailDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }


    public GarbageDetailDialog setItem(GarbageFile item) {
        this.item = item;
        return this;
    }

    @SuppressLint("SetTextI18n")
    public final void bindData(){
        if(item == null){
            return;
        }
        titleView.setText(item.getGarbageName());
        // The description text is the same for every GarbageType and only the app name varies: it
        // calls the entry the app's installation package and says cleaning it does not affect
        // normal use.
        desView.setText(item.getAppName() + "的安装包，清理后不影响正常使用。");
        sizeView.setText("大小：" + FileSizeUtils.formatFileSizeDefault(item.getTotalSize()));
        // A single file counts as 1, while a group reports its child count, so a directory holding
        // 3 collected files shows 3.
        long count = 1;
        if(item instanceof GarbageFileGroup){
            count = ((GarbageFileGroup)item).getCount();
        }
        countView.setText("垃圾文件数目：" + count+"个");
    }

    public final void initViews() {
        titleView = findViewById(R.id.title_tv);
        desView = findViewById(R.id.des_tv);
        sizeView = findViewById(R.id.size_tv);
        countView = findViewById(R.id.count_tv);

        //绑定关闭事件
        findViewById(R.id.close_iv).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbage_item_detail_dialog);
        initViews();
        bindData();
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show, so every show re-applies centering, full width, content
        // height and zero padding.
        WindowManager.LayoutParams lp  = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(lp);
    }
}
