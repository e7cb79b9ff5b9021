/*
 * Shows the pages of the live session's current document as a grid of page numbers, highlighting
 * the page now shown. A tapped number is reported to OnPageSwitchListener by its zero-based
 * position, and then the holder hides itself. initComp builds the grid and fills it once;
 * notifyData refetches the current document from the RTLive document module and must be called
 * again for changes to appear. When no document is current, notifyData leaves the grid as it is.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public class PageSelectHolder extends BaseHolder {
	private ImageView ivBack;
	private GridView gdPage;
	private PageSelectAdapter pageSelectAdapter;

	public interface OnPageSwitchListener {
		void onSwitchPage(int index);
	}

	private OnPageSwitchListener onPageSwitchListener;

	public void setOnPageSwitchListener(
			OnPageSwitchListener onPageSwitchListener) {
		this.onPageSwitchListener = onPageSwitchListener;
	}

	public PageSelectHolder(View rootView, Object value) {
		super(rootView, value);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.back) {
			show(false);
		}
	}

	@Override
	protected void initData(Object value) {

	}

	@Override
	protected void initComp(Object value) {
		// Consume all touches so they don't reach the views underneath
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		ivBack = findViewById(R.id.back);
		ivBack.setOnClickListener(this);
		pageSelectAdapter = new PageSelectAdapter();
		gdPage = findViewById(R.id.page_gd);
		gdPage.setAdapter(pageSelectAdapter);
		// Fills the grid right away from whatever document is current when the holder is built.
		notifyData();
	}

	public void notifyData() {
		PduDoc mCurDoc = RTLive.getIns().getRtSdk().getDocModule()
				.getCurrentDoc();
		if (null != mCurDoc) {
			pageSelectAdapter.notifyData(mCurDoc.getPages());
		}
	}

	private class PageSelectAdapter extends AbstractAdapter {
		@Override
		protected View createView(Context context) {
			return LayoutInflater.from(context).inflate(
					R.layout.gl_page_item_layout, null);
		}

		@Override
		protected AbstractViewHolder createViewHolder(View view) {
			return new PageSelectViewHolder(view);
		}

		protected class PageSelectViewHolder extends AbstractViewHolder {
			private TextView tvPageIndex;

			public PageSelectViewHolder(View view) {
				super(view);
			}

			@Override
			public void initView(View view) {
				tvPageIndex = view.findViewById(R.id.page_index_tv);
			}

			@Override
			public void initValue(final int positon) {
				PduPage page = (PduPage) getItem(positon);
				PduDoc mCurDoc = RTLive.getIns().getRtSdk()
						.getDocModule().getCurrentDoc();
				// Cleared before the check so a page that is not current always ends up
				// unhighlighted; the match is by page id, not by position.
				tvPageIndex.setSelected(false);
				if (null != mCurDoc) {
					PduPage mCurPage = mCurDoc.getCurPage();
					if (null != mCurPage
							&& mCurPage.getPageId() == page.getPageId()) {
						tvPageIndex.setSelected(true);
					}
				}
				// Labels are one-based while the listener gets the zero-based position: the first
				// cell shows "1" and reports 0.
				tvPageIndex.setText(positon + 1 + "");
				tvPageIndex.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != onPageSwitchListener) {
							onPageSwitchListener.onSwitchPage(positon);
						}
						show(false);
					}
				});
			}
		}

	}
}
