/*
 * Host-side panel for starting a rollcall and reading who acknowledged it. RxBus events drive it:
 * the first click event inflates the ViewStub and wires the views, later ones show the panel; each
 * ack event records a user id. Start checks a 60-second gap after the stored end time, snapshots
 * the expected students, clears acks, sends roomRollcall and runs a CircleBarView countdown whose
 * end saves the result and shows the layer listing who did not acknowledge. status selects one of
 * three layers, and tvShowRollCall is the small entry shown when the panel is closed during a
 * rollcall.
 */
package com.gensee.glivesdk.holder.rollcall;

import android.animation.Animator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CircleBarView;
import com.gensee.glivesdk.view.wheelpicker.WheelPicker;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PublishRollCallHolder extends BaseHolder implements WheelPicker.OnItemSelectedListener {

    /**
     * Holds the expected end time of the last rollcall, as written by saveRollCallEndTime, not its
     * start time.
     */
    private static final String LAST_START_TIME = "LAST_START_TIME";

    private View tvShowRollCall;

    private View inflateView;

    /**
     * One of S_NOT_START, S_STARTED or S_END; updateView is what changes it.
     */
    private int status = 1;
    private final int S_NOT_START = 1;
    private final int S_STARTED = 2;
    private final int S_END = 3;

    private ImageView ivRollCallClose;

    private View layerChooseTime;
    private View layerRollCallIng;
    private View layerRollCallResult;
    private WheelPicker pickerMinute;
    private WheelPicker pickerSecond;
    private View tvCheckLastResult;
    private View tvStartRollCall;
    private CircleBarView circleBarRollCall;

    /**
     * Defaults to one minute and zero seconds, which are also the first items put on the two
     * wheels.
     */
    private int mMinute = 1;
    private int mSecond;

    private long lastRollCallStartTime;

    /**
     * Ids are appended as they arrive with no de-duplication, and cleared at each start.
     */
    private List<Long> studentAckList = new ArrayList<>();
    private TextView tvAckRatio1;
    private TextView tvRollCallTimeLeft;
    private TextView tvNoAckCount;
    private RecyclerView rvNoAck;
    private TextView tvAckRatio2;
    private TextView tvRestartRollCall;
    private View layoutNoAckList;
    private View layoutAllAck;
    private ArrayList<UserInfo> allStudentList;
    private NoAckAdapter adapter;

    public PublishRollCallHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initData(Object obj) {
        Disposable disposableClick = RxBus.getInstance()
                .toObserverable(RxEvent.RollCallClickEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> clickRollCall());
        // Both subscriptions are handed to RxDisposableManager rather than kept here.
        RxDisposableManager.getIns().addDisposable(disposableClick);

        Disposable disposableAck = RxBus.getInstance()
                .toObserverable(RxEvent.RoomRollCallAckEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRoomRollCallAck(event.userId));
        RxDisposableManager.getIns().addDisposable(disposableAck);

        // obj must be the small entry view; any other type fails this cast.
        tvShowRollCall = (View) obj;
        tvShowRollCall.setOnClickListener(this);
    }

    private void onRoomRollCallAck(long userId) {
        studentAckList.add(userId);
        if (null == allStudentList) {
            return;
        }
        updateAckText();
    }

    /**
     * Needs allStudentList to be set, so this runs only after initNeedAckStudentTotal. An ack that
     * arrives before the first start is only counted.
     */
    private void updateAckText() {
        StringBuilder stringBuilder = new StringBuilder();
        // With 3 acks and 10 students the text is "  3/10", written to both the in-progress and
        // the result label.
        stringBuilder.append("  ").append(null == studentAckList ? 0 : studentAckList.size())
                .append("/")
                .append(allStudentList.size());
        tvAckRatio1.setText(stringBuilder.toString());
        tvAckRatio2.setText(stringBuilder.toString());
    }

    @Override
    protected void initComp(Object obj) {

    }

    private void clickRollCall() {
        // Only the first event inflates; every later event shows the panel and hides the small
        // entry.
        if (null == inflateView) {
            inflateView = ((ViewStub) rootView).inflate();
            ivRollCallClose = inflateView.findViewById(R.id.ivRollCallClose);
            ivRollCallClose.setOnClickListener(this);

            layerChooseTime = inflateView.findViewById(R.id.layerChooseTime);
            pickerMinute = inflateView.findViewById(R.id.pickerMinute);
            pickerSecond = inflateView.findViewById(R.id.pickerSecond);
            pickerMinute.setOnItemSelectedListener(this);
            pickerSecond.setOnItemSelectedListener(this);
            // Minutes run 01 to 10 followed by 00; seconds run 00 to 59.
            pickerMinute.setData(getTextData(mMinute, 10));
            pickerSecond.setData(getTextData(mSecond, 59));

            tvCheckLastResult = inflateView.findViewById(R.id.tvCheckLastResult);
            tvCheckLastResult.setOnClickListener(this);
            tvStartRollCall = inflateView.findViewById(R.id.tvStartRollCall);
            tvStartRollCall.setOnClickListener(this);


            layerRollCallIng = inflateView.findViewById(R.id.layerRollCallIng);
            circleBarRollCall = inflateView.findViewById(R.id.circleBarRollCall);
            tvAckRatio1 = inflateView.findViewById(R.id.tvAckRatio1);
            tvRollCallTimeLeft = inflateView.findViewById(R.id.tvRollCallTimeLeft);

            layerRollCallResult = inflateView.findViewById(R.id.layerRollCallResult);
            layoutNoAckList = inflateView.findViewById(R.id.layoutNoAckList);
            tvNoAckCount = inflateView.findViewById(R.id.tvNoAckCount);
            rvNoAck = inflateView.findViewById(R.id.rvNoAck);
            adapter = new NoAckAdapter();
            rvNoAck.setAdapter(adapter);
            rvNoAck.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            layoutAllAck = inflateView.findViewById(R.id.layoutAllAck);
            tvAckRatio2 = inflateView.findViewById(R.id.tvAckRatio2);
            tvRestartRollCall = inflateView.findViewById(R.id.tvRestartRollCall);
            tvRestartRollCall.setOnClickListener(this);
        } else {
            show(true);
            tvShowRollCall.setVisibility(View.GONE);
        }
    }

    /**
     * Lists startPosition to max, then wraps to 0 up to startPosition - 1, each padded to two
     * digits: (3, 5) gives 03, 04, 05, 00, 01, 02.
     */
    private List getTextData(int startPosition, int max) {
        List<String> list = new ArrayList<>();
        for (int i = startPosition; i < max + 1; i++) {
            String s = String.valueOf(i);
            if (s.length() < 2) {
                s = "0".concat(s);
            }
            list.add(s);
        }
        if (startPosition > 0) {
            for (int i = 0; i < startPosition; i++) {
                String s = String.valueOf(i);
                if (s.length() < 2) {
                    s = "0".concat(s);
                }
                list.add(s);
            }
        }
        return list;

    }

    /**
     * Exactly one layer ends up visible. "Check last result" appears only once a rollcall has
     * started, since allStudentList is set only then.
     */
    private void updateView(int updateStatus) {
        status = updateStatus;
        View visibleV = null;
        if (status == S_NOT_START) {
            visibleV = layerChooseTime;
            tvCheckLastResult.setVisibility(null != allStudentList
                    ? View.VISIBLE
                    : View.GONE);
        } else if (status == S_STARTED) {
            visibleV = layerRollCallIng;
        } else if (status == S_END) {
            visibleV = layerRollCallResult;
            // An empty student list counts as everyone acknowledged.
            boolean isAllAck = getNotAckStudentList().isEmpty();
            layoutAllAck.setVisibility(isAllAck ? View.VISIBLE : View.GONE);
            layoutNoAckList.setVisibility(isAllAck ? View.GONE : View.VISIBLE);
        }

        // The selected state marks a running rollcall; onClick reads it to decide whether to leave
        // the small entry showing.
        ivRollCallClose.setSelected(status == S_STARTED);

        layerChooseTime.setVisibility(visibleV == layerChooseTime ? View.VISIBLE : View.GONE);
        layerRollCallIng.setVisibility(visibleV == layerRollCallIng ? View.VISIBLE : View.GONE);
        layerRollCallResult.setVisibility(visibleV == layerRollCallResult ? View.VISIBLE : View.GONE);
    }

    private void showRollCallSmallView(boolean isShow) {
        tvShowRollCall.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initNeedAckStudentTotal() {
        // Snapshot taken at start: users who are neither host, assistant nor presenter at that
        // moment.
        List<UserInfo> list = UserManager.getIns().getUserList();
        allStudentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UserInfo userInfo = list.get(i);
            if (!userInfo.isHost() && !userInfo.isAssistant() && !userInfo.isPresenter()) {
                allStudentList.add(userInfo);
            }
        }
    }

    /**
     * Returns names of expected students whose id is absent from the ack list, or an empty list
     * before any start.
     */
    private List<String> getNotAckStudentList() {
        List<String> list = new ArrayList<>();
        if (null == allStudentList) {
            return list;
        }

        for (int i = 0; i < allStudentList.size(); i++) {
            UserInfo userInfo = allStudentList.get(i);
            boolean isInAckList = false;
            for (int j = 0; j < studentAckList.size(); j++) {
                long userId = studentAckList.get(j);
                if (userId == userInfo.getUserId()) {
                    isInAckList = true;
                    break;
                }
            }
            if (!isInAckList) {
                list.add(userInfo.getName());
            }
        }
        return list;

    }

    /**
     * Defaults to 0, so the first start always passes the gap check.
     */
    private long getLastRollCallEndTime() {
        return GLiveSharePreferences.getIns().getLong(LAST_START_TIME, 0);
    }

    private void saveRollCallEndTime(long time) {
        GLiveSharePreferences.getIns().putLong(LAST_START_TIME, time);
    }

    @Override
    public void onClick(View v) {
        if (v == tvShowRollCall) {
            show(true);
            showRollCallSmallView(false);
        } else if (v == tvRestartRollCall) {
            updateView(S_NOT_START);
        } else if (v == ivRollCallClose) {
            show(false);
            // A selected close icon means a rollcall is still running, so the small entry stays to
            // reopen the panel.
            if (v.isSelected()) {
                showRollCallSmallView(true);
            }
        } else if (v == tvCheckLastResult) {
            // Shows the result layer with whatever list the adapter last received.
            updateView(S_END);
        } else if (v == tvStartRollCall) {
            // Refused until 60 s after the previous expected end: a 30-second rollcall started at
            // T ends at T+30000, so the next start is allowed from T+90000.
            if (System.currentTimeMillis() - getLastRollCallEndTime() < 60 * 1000) {
                GenseeToast.showToast(getContext(), R.string.gl_rollcall_too_quick);
                return;
            }
            initNeedAckStudentTotal();
            // Acks are cleared after the snapshot so the text set below reads 0 over the new
            // student count.
            studentAckList.clear();
            // Total seconds: 2 minutes 15 seconds gives 135; the largest pick, 10:59, is 659, so
            // the millisecond product fits in an int.
            int rollCallTime = 60 * mMinute+mSecond;
            RTLive.getIns().getRtSdk().roomRollcall(rollCallTime, null);
            saveRollCallEndTime(System.currentTimeMillis() + rollCallTime * 1000);
            updateView(S_STARTED);
            updateAckText();

            circleBarRollCall.startAnimWithDuration(rollCallTime, new CircleBarView.AnimatorSimpleListener() {

                @Override
                public void onTimeTextUpdate(String text) {
                    post(() -> tvRollCallTimeLeft.setText(text));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Every callback is routed through post before touching views; the layer is
                    // switched first, then the adapter gets the not-acknowledged names and the
                    // label gets their count appended.
                    post(() -> {
                        RTLive.getIns().getRtSdk().roomSaveRollcallResult(null);
                        updateView(S_END);
                        List<String> notAckList = getNotAckStudentList();
                        adapter.notifyData(notAckList);
                        tvNoAckCount.setText(getString(R.string.gl_rollcall_no_ack_person).concat(
                                +notAckList.size() + ""));
                    });
                }
            });
        }
    }

    private class NoAckHolder extends RecyclerView.ViewHolder {


        private final TextView tvNoAckName;

        public NoAckHolder(View itemView) {
            super(itemView);
            tvNoAckName = itemView.findViewById(R.id.tvNoAckName);
        }
    }

    private class NoAckAdapter extends RecyclerView.Adapter<NoAckHolder> {

        private List<String> data;

        public void notifyData(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public NoAckHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.gl_item_no_ack_list, viewGroup, false);
            return new NoAckHolder(view);
        }

        @Override
        public void onBindViewHolder(NoAckHolder noAckHolder, int position) {
            noAckHolder.tvNoAckName.setText(GenseeUtils.formatText(data.get(position), 10));
        }

        @Override
        public int getItemCount() {
            // Empty until notifyData is first called.
            return null == data ? 0 : data.size();
        }
    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        // inflateView is dereferenced, so show must not run before the first click event inflates
        // the stub.
        inflateView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == pickerMinute) {
            // Wheel items are the padded strings, parsed back, so "05" becomes 5.
            mMinute = Integer.valueOf((String) data);
        } else if (picker == pickerSecond) {
            mSecond = Integer.valueOf((String) data);
        }
        // Start is disabled only when both are zero, e.g. minutes wheel on 00 and seconds on 00.
        tvStartRollCall.setEnabled(mMinute != 0 || mSecond != 0);
    }
}
