/*
 * Builds the emoticon picker, a ViewPager whose pages are grids backed by GridViewAvatarAdapter.
 * Picks go to the SelectAvatarInterface handed in as holder data. An optional extra argument sets
 * the grid column count. initComp reads selectAvatarInterface and numColumns, which initData and
 * initDatas fill in. A page change rebuilds the indicator row from mListImageViewExp.
 */
package com.gensee.glivesdk.holder.chat;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.chat.gif.SpanResource;
import com.gensee.glivesdk.adapter.ChatViewPageAdapter;
import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmotionHolder extends BaseHolder implements ViewPager.OnPageChangeListener {
    /**
     * Passed to every adapter, and used as the second value for odd-indexed pages.
     */
    public static final int PER_PAGE_NUM = 18;
    private GridView mGridViewlayout;
    private ViewPager mViewPage;
    private ChatViewPageAdapter mChatViewPageAdapter;
    private GridViewAvatarAdapter mGridViewAvatarAdapter;

    private LinearLayout mLinearLayoutCourse;
    private List<ImageView> mListImageViewExp;
    private int mPageExpresion;
    private int numColumns;
    private GridViewAvatarAdapter.SelectAvatarInterface selectAvatarInterface;

    public EmotionHolder(View view, Object object) {
        super(view, object);
    }

    public EmotionHolder(View view, Object object, Object... args) {
        super(view, object, args);
    }

    @Override
    protected void initData(Object data) {
        selectAvatarInterface = (GridViewAvatarAdapter.SelectAvatarInterface) data;
    }

    @Override
    protected void initDatas(Object... datas) {
        // Unboxing throws if datas[0] is null or not an Integer.
        numColumns = (Integer) datas[0];
    }

    @Override
    protected void initComp(Object data) {
        // Chat resources are loaded first, before the brow map below is read to count emoticons.
        GenseeUtils.initChatResource(getContext().getApplicationContext());
        mListImageViewExp = new ArrayList<ImageView>();
        List<View> mListGridView = new ArrayList<View>();
        // 获取表情期的总数
        int mSumExpresion = SpanResource.getBrowMap(getContext()).keySet()
                .toArray().length;
        // Fixed at one page, so the loop below runs only for i = 0.
        mPageExpresion = 1;
        mLinearLayoutCourse = findViewById(R.id.chatexpressaddimg);
        for (int i = 0; i < mPageExpresion; i++) {
            View mGridViewLayoutExp = (View) LayoutInflater.from(getContext())
                    .inflate(R.layout.gl_chat_gridview_expression_layout, null);
            // Even-indexed pages pass PER_PAGE_NUM and (i % 2) * PER_PAGE_NUM, which is 18 and 0
            // for i = 0. Odd-indexed pages pass 36 - mSumExpresion and PER_PAGE_NUM. With a single
            // page, the even branch is the one taken.
            if (i % 2 == 0) {
                mGridViewAvatarAdapter = new GridViewAvatarAdapter(
                        getContext(), selectAvatarInterface, PER_PAGE_NUM, (i % 2) * PER_PAGE_NUM);
            } else {
                mGridViewAvatarAdapter = new GridViewAvatarAdapter(
                        getContext(), selectAvatarInterface, 36 - mSumExpresion, PER_PAGE_NUM);
            }
            mGridViewlayout = (GridView) mGridViewLayoutExp
                    .findViewById(R.id.allexpressionGrid);
            mGridViewlayout.setAdapter(mGridViewAvatarAdapter);
            mListGridView.add(mGridViewLayoutExp);
        }
        // mGridViewlayout holds the last grid the loop built, so only that grid gets the custom
        // column count. A value of 0, used when no extra argument was given, keeps the layout's
        // own count.
        if (numColumns > 0) {
            mGridViewlayout.setNumColumns(numColumns);
        }
        mChatViewPageAdapter = new ChatViewPageAdapter(mListGridView);
        mViewPage = findViewById(R.id.viewpager);
        mViewPage.setVisibility(View.VISIBLE);
        mViewPage.setAdapter(mChatViewPageAdapter);
        mViewPage.setOnPageChangeListener(this);
    }

    /**
     * Spaces indicator images by 12 dp converted to pixels, split in half. The image at position 0
     * gets the half on its right, each later image gets it on its left, and all get 10 px at the
     * bottom. Example: at density 2.0, 12 dp is 24 px, so each side gets 12 px.
     */
    private void setImageViewMargin(View imageView, int position) {
        int imageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources()
                        .getDisplayMetrics());
        LinearLayout.LayoutParams mPlayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            mPlayout.setMargins(0, 0, imageMargin / 2, 10);
        } else {
            mPlayout.setMargins(imageMargin / 2, 0, 0, 10);
        }
        imageView.setLayoutParams(mPlayout);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilds the indicator row: the first two images are swapped, then all are re-added with
        // margins set by their new position. The swap needs at least two entries in
        // mListImageViewExp.
        mLinearLayoutCourse.removeAllViews();
        Collections.swap(mListImageViewExp, 0, 1);
        for (int i = 0; i < mListImageViewExp.size(); i++) {
            setImageViewMargin(mListImageViewExp.get(i), i);
            mLinearLayoutCourse.addView((View) mListImageViewExp.get(i));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
