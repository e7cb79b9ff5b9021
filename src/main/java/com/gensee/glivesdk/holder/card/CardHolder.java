/*
 * Drives an answer-card panel. The CardImpl passed in as value calls onCardPublish,
 * onCardResultPublish and onCardEnd, and each of these posts the matching private method.
 * Publishing builds the option views and tracks the picks in selectItemList, and commit sends them
 * through RTLive.cardSubmit. The result view then compares selectItemList with the correct options
 * and draws a count row for each option. selectItemList, mCard and bHaveCommited are shared:
 * cardPublish resets them and cardResultPublish reads them. sojin collapses the panel into
 * tvCardExpand, which restores it when tapped.
 */
package com.gensee.glivesdk.holder.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.view.VoteProgressBar;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class CardHolder extends BaseHolder implements CardImpl.OnCardHolderListener {

	private CardImpl cardImpl;

	private ImageView ivClose;
	private ImageView ivSojin;
	private LinearLayout lyCardPublish;
	private LinearLayout lyCardPublishOption;
	private Button btnCardCommit;

	private LinearLayout lyCardResult;
	private TextView tvCardResultTeach;
	private ImageView ivCardResultTeach;
	private LinearLayout lyCardResultTeach;
	private TextView tvCardResultMy;
	private ImageView ivCardResultMy;
	private TextView tvCardAllSubmitted;
	private LinearLayout lyCardResultOptions;

	private ImageView ivCardResultCount;
	private TextView tvCardResultTip;
	private LinearLayout lyCareResultTip;
	private TextView tvCardExpand;

	/**
	 * Holds the chosen item ids as boxed Integers; views are matched through their Integer tags.
	 */
	private List<Integer> selectItemList;
	private Card mCard;

	/**
	 * Set only after a successful submit. A result that arrives without it throws away the unsent
	 * picks.
	 */
	private boolean bHaveCommited = false;

	public CardHolder(View rootView, Object value) {
		super(rootView, value);
		// value must be a CardImpl, or the cast throws; the holder becomes its listener here.
		cardImpl = (CardImpl) value;
		cardImpl.setOnCardHolderListener(this);
		selectItemList = new ArrayList<>();
	}

	public void setTvCardExpand(TextView tvCardExpand) {
		this.tvCardExpand = tvCardExpand;
		if (null != this.tvCardExpand) {
			this.tvCardExpand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Restores the panel that sojin collapsed and hides the expand label again.
					CardHolder.this.tvCardExpand.setVisibility(View.GONE);
					rootView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.card_publish_commit_btn) {//	提交答案
			commit();
		} else if (id == R.id.card_page_close_iv) {// 收起
			close();
		} else if (id == R.id.card_page_suojin_iv) {// 缩进
			sojin();
		}
	}

	private void sojin() {
		// Unlike close, sojin leaves tvCardExpand visible so the panel can be reopened.
		if (null != tvCardExpand) {
			tvCardExpand.setVisibility(View.VISIBLE);
		}
		close();
	}

	private void close() {
		if (rootView.getVisibility() != View.GONE) {
			rootView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Object value) {

	}

	@Override
	protected void initComp(Object value) {
		ivClose = findViewById(R.id.card_page_close_iv);
		ivClose.setOnClickListener(this);
		ivSojin = findViewById(R.id.card_page_suojin_iv);
		ivSojin.setOnClickListener(this);
		lyCardPublish = findViewById(R.id.card_publish_ly);
		lyCardPublishOption = findViewById(R.id.card_publish_option_ly);
		btnCardCommit = findViewById(R.id.card_publish_commit_btn);
		btnCardCommit.setOnClickListener(this);
		lyCardResult = findViewById(R.id.card_result_publish_ly);
		lyCardResultOptions = findViewById(R.id.card_result_publish_options_ly);
		tvCardResultTeach = findViewById(R.id.card_result_publish_teach_tv);
		ivCardResultTeach = findViewById(R.id.card_result_publish_teach_iv);
		lyCardResultTeach = findViewById(R.id.card_result_publish_teach_ly);
		tvCardResultMy = findViewById(R.id.card_result_publish_my_tv);
		ivCardResultMy = findViewById(R.id.card_result_publish_my_iv);
		tvCardAllSubmitted = findViewById(R.id.card_result_publish_total_tv);
		ivCardResultCount = findViewById(R.id.card_result_publish_bottom_iv);
		tvCardResultTip = findViewById(R.id.card_result_publish_bottom_tv);
		lyCareResultTip = findViewById(R.id.card_result_publish_bottom_tip_ly);
	}

	private void commit() {
		// Copies the boxed list into the int array that cardSubmit takes.
		int ids[] = new int[selectItemList.size()];
		int i = 0;
		for (int id : selectItemList) {
			ids[i] = id;
			i++;
		}
		RTLive.getIns().cardSubmit(ids, new OnTaskRet() {
			@Override
			public void onTaskRet(boolean b, int i, String s) {
				// On failure an error dialog shows and the panel stays open with the picks kept,
				// so the user can submit again.
				if (!b) {
					post(new Runnable() {
						@Override
						public void run() {
							((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_vote_comment_failure), getString(R.string.gl_i_known));
						}
					});
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							// Marks the submit as done before closing, so cardResultPublish still
							// shows the user's picks.
							bHaveCommited = true;
							close();
						}
					});
				}
			}
		});

	}

	/**
	 * 选项选择
	 */

	private void cardOptionsSelect(int itemId) {
		// Ignores taps when no card has been published.
		if (null == mCard) {
			return;
		}
		int nCount = lyCardPublishOption.getChildCount();
		// Type 1 means single choice: a tap replaces the pick. Other types toggle the tapped id in
		// or out.
		if (1 == mCard.getType()) {//	单选
			selectItemList.clear();
			selectItemList.add(itemId);
		} else {
			if (selectItemList.contains(itemId)) {
				// Removes by Integer value, not by list position.
				selectItemList.remove(Integer.valueOf(itemId));
			} else {
				selectItemList.add(itemId);
			}
		}

		for (int i = 0; i < nCount; i++) {
			// The cast needs every child to be a TextView, which holds only for the lettered
			// layout, the one place this method is called from.
			TextView tv = (TextView) lyCardPublishOption.getChildAt(i);
			if (selectItemList.contains(tv.getTag())) {
				tv.setSelected(true);
			} else {
				tv.setSelected(false);
			}
		}

		checkCommitStatus();
	}

	/**
	 * 关闭卡片
	 */
	private void cardEnd() {
		close();
		// Unlike sojin, ending the card also hides the expand label, so nothing is left to reopen.
		if (null != tvCardExpand) {
			tvCardExpand.setVisibility(View.GONE);
		}
	}

	private void checkCommitStatus() {
		if (selectItemList.isEmpty()) {
			// With no pick the button is dimmed to alpha 100 of 255 and disabled, so an empty
			// answer cannot be sent.
			btnCardCommit.getBackground().setAlpha(100);
			btnCardCommit.setEnabled(false);
		} else {
			btnCardCommit.getBackground().setAlpha(255);
			btnCardCommit.setEnabled(true);
		}
	}

	private void cardPublish(final Card card) {
		// A new card clears any earlier commit flag and picks, and disables the button.
		bHaveCommited = false;
		selectItemList.clear();
		checkCommitStatus();

		mCard = card;
		if (rootView.getVisibility() != View.VISIBLE)
			rootView.setVisibility(View.VISIBLE);
		lyCardPublish.setVisibility(View.VISIBLE);
		lyCardResult.setVisibility(View.GONE);
		// While answering, only the collapse icon is offered, not the close icon.
		ivClose.setVisibility(View.GONE);
		ivSojin.setVisibility(View.VISIBLE);
		lyCardPublishOption.removeAllViews();

		final int itemIds[] = card.getItemIds();
		int nSize = card.getItemIds().length;
		int nValue = 65;
		// A single-choice card with exactly two items uses the true/false layout; the first item
		// id goes on the "sure" view and the second on the "error" view.
		if (1 == card.getType() && nSize == 2) {
			//	判断题
			final View view = LayoutInflater.from(getContext()).inflate(R.layout.gl_card_single_judgment_layout, null);

			final TextView tvSuccess = view.findViewById(R.id.card_judgment_sure_tv);
			final TextView tvError = view.findViewById(R.id.card_judgment_error_tv);
			final int itemId = itemIds[0];
			final int itemId1 = itemIds[1];
			tvSuccess.setTag(itemId);
			tvError.setTag(itemId1);

			tvSuccess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each button toggles its own selected state and clears the other, and the
					// list is reset to that button's item id.
					tvSuccess.setSelected(!tvSuccess.isSelected());
					tvError.setSelected(false);
					selectItemList.clear();
					selectItemList.add(itemId);
					checkCommitStatus();
				}
			});

			tvError.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectItemList.clear();
					selectItemList.add(itemId1);
					tvError.setSelected(!tvError.isSelected());
					tvSuccess.setSelected(false);
					checkCommitStatus();
				}
			});

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lyCardPublishOption.addView(view, lp);
		} else {
			int i = 0;
			for (int itemId : itemIds) {
				final TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gl_card_publish_tv, null);
				// Single choice and multi choice get different selector backgrounds.
				tv.setBackgroundResource(1 == card.getType() ? R.drawable.gl_selector_card_single_iv : R.drawable.gl_selector_card_multi_iv);
				tv.setTag(itemId);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Labels the options by position from 65, which is 'A': the first is A, the third
				// is C.
				tv.setText((char) (nValue + i) + "");
				if (i > 0) {
					// Only options after the first get the left gap, so the row starts flush.
					lp.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_card_page_publish_option_item);
				}
				lyCardPublishOption.addView(tv, lp);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						cardOptionsSelect(itemId);
					}
				});
				i++;
			}
		}

	}

	@Override
	public void onCardPublish(final Card card) {
		post(new Runnable() {
			@Override
			public void run() {
				cardPublish(card);
			}
		});
	}

	@Override
	public void onCardEnd() {
		post(new Runnable() {
			@Override
			public void run() {
				cardEnd();
			}
		});
	}

	@Override
	public void onCardResultPublish(final int type, final int totalSubmitted, final int[] itemSubmitted, final int[] itemOptions) {
		post(new Runnable() {
			@Override
			public void run() {
				cardResultPublish(type, totalSubmitted, itemSubmitted, itemOptions);
			}
		});
	}

	private void cardResultPublish(int type, int totalSubmitted, int[] itemSubmitted, int[] itemOptions) {
		// An answer that was never submitted is dropped, so it is not shown as the user's answer
		// or judged.
		if (!bHaveCommited) {
			selectItemList.clear();
		}

		if (rootView.getVisibility() != View.VISIBLE)
			rootView.setVisibility(View.VISIBLE);

		int nOptionsSize = itemOptions.length;
		int nValue = 65;

		lyCardPublish.setVisibility(View.GONE);
		lyCardResult.setVisibility(View.VISIBLE);
		ivClose.setVisibility(View.VISIBLE);
		ivSojin.setVisibility(View.GONE);
		if (null != tvCardExpand) {
			tvCardExpand.setVisibility(View.GONE);
		}
		tvCardAllSubmitted.setText(String.format(getString(R.string.gl_card_attent_count), totalSubmitted));
		//	我的选项
		boolean bMyHaveResult = selectItemList.size() > 0;
		if (bMyHaveResult) {
			tvCardResultMy.setVisibility(View.VISIBLE);
			// For a true/false card the user's answer shows as an icon that is selected when the
			// first pick is item id 1.
			if (type == 1 && nOptionsSize <= 2) {
				ivCardResultMy.setVisibility(View.VISIBLE);
				tvCardResultMy.setText(getString(R.string.gl_card_result_publish_my) + " ");
				ivCardResultMy.setSelected(selectItemList.get(0) == 1);
			} else {
				ivCardResultMy.setVisibility(View.GONE);
				String mySuccess = "";
				for (int id : selectItemList) {
					// Maps item ids to letters as id - 1 + 'A', which treats ids as 1-based: picks
					// {1, 3} show as "AC".
					mySuccess += (char) (nValue + id - 1);
				}
				tvCardResultMy.setText(getString(R.string.gl_card_result_publish_my) + " " + mySuccess);
			}
		} else {
			tvCardResultMy.setVisibility(View.GONE);
			ivCardResultMy.setVisibility(View.GONE);
		}

		//	教师正确答案
		boolean bTeachHaveSuccess = false;
		// A correct answer exists if any entry of itemOptions is above 0; otherwise all teacher
		// rows are hidden.
		for (int item : itemOptions) {
			if (item > 0) {
				bTeachHaveSuccess = true;
				break;
			}
		}

		if (bTeachHaveSuccess) {
			lyCardResultTeach.setVisibility(View.VISIBLE);
			tvCardResultTeach.setVisibility(View.VISIBLE);
			if (type == 1 && nOptionsSize <= 2) {
				ivCardResultTeach.setVisibility(View.VISIBLE);
				tvCardResultTeach.setText(getString(R.string.gl_card_result_publish_teach) + " ");
				// The second check runs after the first, so when both options are marked the icon
				// ends up not selected.
				if (itemOptions[0] > 0) {
					ivCardResultTeach.setSelected(true);
				}
				if (itemOptions[1] > 0) {
					ivCardResultTeach.setSelected(false);
				}
			} else {
				ivCardResultTeach.setVisibility(View.GONE);
				String teachSuccess = "";
				for (int i = 0; i < nOptionsSize; i++) {
					// Collects the letters of every option marked above 0, for example [0, 1, 1]
					// gives "BC".
					if (itemOptions[i] > 0) {
						teachSuccess += (char) (nValue + i);
					}
				}
				tvCardResultTeach.setText(getString(R.string.gl_card_result_publish_teach) + " " + teachSuccess);
			}
		} else {
			lyCardResultTeach.setVisibility(View.GONE);
			tvCardResultTeach.setVisibility(View.GONE);
			ivCardResultTeach.setVisibility(View.GONE);
		}
		//	结果提示
		lyCareResultTip.setVisibility(bTeachHaveSuccess && selectItemList.size() > 0 ? View.VISIBLE : View.GONE);
		if (bTeachHaveSuccess && selectItemList.size() > 0) {
			boolean bTrue = true;
			if (selectItemList.size() > 0) {
				for (int selectId : selectItemList) {
					// Treats each picked id as a 1-based index into itemOptions. Any pick that is
					// not marked correct makes the answer wrong.
					if (itemOptions[selectId - 1] < 1) {
						bTrue = false;
						break;
					}
				}
				if (bTrue) {
					// The answer must also contain every correct option. With correct options A
					// and C, the picks {1, 3} pass, while {1} fails because index 3 is missing.
					for (int i = 0; i < nOptionsSize; i++) {
						if (itemOptions[i] > 0 && !selectItemList.contains(i + 1)) {
							bTrue = false;
							break;
						}
					}
				}
			} else {
				bTrue = false;
			}
			ivCardResultCount.setSelected(bTrue);
			tvCardResultTip.setText(bTrue ? getString(R.string.gl_card_result_success) : getString(R.string.gl_vote_count_failure));
			tvCardResultTip.setTextColor(bTrue ? getContext().getResources().getColor(R.color.gl_card_page_result_success) : getContext().getResources().getColor(R.color.gl_card_page_result_failure));
		}
		//	选项结果
		lyCardResultOptions.removeAllViews();
		for (int i = 0; i < nOptionsSize; i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.gl_card_result_publish_item_layout, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_card_page_result_publish_item_top);
			}
			lyCardResultOptions.addView(view, lp);
			//	是否成功
			ImageView ivSuccess = view.findViewById(R.id.card_result_success_iv);
			if (bTeachHaveSuccess) {
				// INVISIBLE instead of GONE keeps the tick column aligned on rows that are not
				// correct.
				ivSuccess.setVisibility(itemOptions[i] > 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				ivSuccess.setVisibility(View.GONE);
			}
			//	选项
			TextView tvOptions = view.findViewById(R.id.card_result_options_tv);
			ImageView ivOptions = view.findViewById(R.id.card_result_options_iv);
			if (type == 1 && nOptionsSize <= 2) {
				ivOptions.setVisibility(View.VISIBLE);
				tvOptions.setVisibility(View.GONE);
				// In the true/false form the first row gets the selected icon and the second the
				// plain one.
				ivOptions.setSelected(i < 1);
			} else {
				ivOptions.setVisibility(View.GONE);
				tvOptions.setVisibility(View.VISIBLE);
				tvOptions.setText((char) (nValue + i) + "");
			}
			//	选择比例示意图
			VoteProgressBar pbOptions = view.findViewById(R.id.card_result_pb);
			int nMax = totalSubmitted;
			if (nMax <= 0) {
				// A total of 0 or less would leave no usable maximum, so 100 is used and each bar
				// shows its raw count.
				nMax = 100;
			}
			pbOptions.setMax(nMax);
			pbOptions.setProgress(itemSubmitted[i]);
			//	选择人数
			TextView tvOptionCount = view.findViewById(R.id.card_result_count_tv);
			int nPersent = 0;
			if (totalSubmitted <= 0) {
				nPersent = 0;
			} else {
				// Integer percent rounds down: 1 of 3 submitters gives 33%. When nobody submitted
				// the percent stays 0, so there is no division by zero.
				nPersent = 100 * itemSubmitted[i] / totalSubmitted;
			}
			tvOptionCount.setText(itemSubmitted[i] + " (" + nPersent + "%)");
		}
	}

}
