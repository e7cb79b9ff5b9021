/*
 * Shows one page of the emotion table as a grid of pictures. The constructor cuts the page's codes
 * from the table's key order once. getView looks up each picture by its code and reports taps to
 * the SelectAvatarInterface, if one was given.
 */
package com.gensee.glivesdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the emotion grid: count emotions of the emotion table starting at offset; a tap
 * hands the emotion's code and picture to the SelectAvatarInterface.
 */
public class GridViewAvatarAdapter extends BaseAdapter {
    private final Context context;
    private final SelectAvatarInterface selectAvatarInterface;
    private final List<String> codes = new ArrayList<String>();
    private final Map<String, ?> browMap;

    public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface, int count, int offset) {
        this.context = context;
        this.selectAvatarInterface = selectAvatarInterface;
        browMap = SpanResource.getBrowMap(context);
        // The slice follows the key set's iteration order, so the pages line up only while that
        // order is the same for every page.
        List<String> all = new ArrayList<String>(browMap.keySet());
        // The slice is clipped to the table. For example, 21 per page at offset 21 of a 30-entry
        // table keeps codes 21 to 29, which is 9 cells.
        for (int i = offset; i < offset + count && i < all.size(); i++) {
            codes.add(all.get(i));
        }
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (null == imageView) {
            imageView = new ImageView(context);
            // Converts 32 dp to pixels; at a density of 2 the cell is 64 by 64.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final String code = codes.get(position);
        Object value = browMap.get(code);
        // A value that is not a Drawable leaves the cell empty, but a tap on it still reports its
        // code.
        final Drawable drawable = value instanceof Drawable ? (Drawable) value : null;
        imageView.setImageDrawable(drawable);
        // The listener is set on every bind, because a recycled view still carries the previous
        // cell's code.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectAvatarInterface) {
                    selectAvatarInterface.selectAvatar(code, drawable);
                }
            }
        });
        return imageView;
    }

    public interface SelectAvatarInterface {
        void selectAvatar(String sAvatar, Drawable drawable);
    }
}
