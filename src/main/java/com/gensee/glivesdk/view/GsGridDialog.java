/*
 * Shows a full-screen dialog that lists operations in a grid under a title. The static show builds
 * the dialog, lets back or an outside touch cancel it, and displays it. The constructor inflates
 * the layout, wires the close icon and binds the list through an inline adapter. Each cell shows a
 * bean's text with its icon above it, and a tap runs the bean's listener and then dismisses the
 * dialog.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glivesdk.R;

import java.util.List;

public class GsGridDialog extends Dialog{

    private GridView gvOperate;
    public static void show(Context context, String title, List<UserOperateBean> userOperateBeanList) {
        GsGridDialog dialog = new GsGridDialog(context, R.style.gl_dialog, title, userOperateBeanList);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }




    /**
     * After the platform creates the dialog, its window is stretched to match the parent in both
     * width and height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * The adapter reads the list directly on each call, so it must be non-null, and items are
     * shown in list order.
     */
    public GsGridDialog(@NonNull Context context, int themeResId, String title, List<UserOperateBean> list) {
        super(context, themeResId);
        setContentView(R.layout.gl_gs_grid_dialog);
        TextView dialogTitleTv = findViewById(R.id.dialogTitleTv);
        dialogTitleTv.setText(title);

        gvOperate = findViewById(R.id.gvOperate);
        findViewById(R.id.dialogCloseIv).setOnClickListener(t->{
            dismiss();
        });
        gvOperate.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public UserOperateBean getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps the holder stored in its tag, so only a newly inflated
                // cell looks up its TextView.
                if (null == convertView) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_grid_dialog_list_item, null);
                    MyHolder myHolder = new MyHolder(convertView);
                    convertView.setTag(myHolder);
                }
                MyHolder holder = (MyHolder) convertView.getTag();
                holder.bindValue(getItem(position));
                return convertView;
            }
        });
    }

    private class MyHolder{
        private TextView tv;
        public MyHolder(View view){
            tv = view.findViewById(R.id.tvOperate);

        }
        public void bindValue(UserOperateBean bean){
            tv.setText(bean.textResId);
            // The drawable goes in the second slot, which places the icon above the text.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(bean.imgResId), null,null );
            // Each bind replaces the cell's click listener, so a recycled cell triggers the
            // current bean. The bean's listener must be non-null, and the dialog closes after it
            // runs.
            tv.setOnClickListener(v -> {
                bean.listener.onClick(v);
                dismiss();
            });
            // The selected state follows isSelect, so selector resources on the cell can style the
            // chosen item.
            tv.setSelected(bean.isSelect);
        }
    }
}
