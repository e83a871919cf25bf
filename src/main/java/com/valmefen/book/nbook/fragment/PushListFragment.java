/*
 * Shows the user's notification messages as a paged list, with a switch that turns push delivery
 * on or off on the server. Pages of LIMIT items are fetched through NotiCenterManager, appended to
 * mPushList and handed to the adapter. A scroll listener asks for the next page while no request
 * is in flight, using mPage, mTotalCount and IS_RECEIVING_DATA. The switch sends its state to the
 * server, and the flags suppressCheckEvent and skipNextCheck stop changes the code makes itself
 * from sending further requests. Tapping an item marks it read and opens either the detail screen
 * or the item's link.
 */
package com.valmefen.book.nbook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.activity.BaseActivity;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.activity.NotiDetailActivity;
import com.valmefen.book.nbook.adapter.PushListAdapter;
import com.valmefen.noticenter.NotiCenterManager;
import com.valmefen.noticenter.model.PushMessage;
import com.valmefen.noticenter.model.PushMessageItem;
import com.valmefen.noticenter.model.ResponsePushDevice;
import com.valmefen.noticenter.util.EditConfigListener;
import com.valmefen.noticenter.util.MessageListListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PushListFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PushListAdapter.OnItemClickListener {

    /**
     * Page size sent with each request; together with mPage it decides whether more pages remain.
     */
    private static final int LIMIT = 20;

    private View mViewFragment;
    private RecyclerView mRvPushList;
    private SwitchCompat mScPushListAlarm;
    private TextView mTvNoData;

    private PushListAdapter mPushListAdapter;
    /**
     * One-based number of the last page requested; the scroll listener raises it before a fetch
     * and a failed fetch lowers it again.
     */
    private int mPage = 1;
    /**
     * Total message count reported by the server; while it is zero the scroll listener never asks
     * for another page.
     */
    private int mTotalCount = 0;
    private BookApplication mapp;

    /**
     * Set through setLoading and cleared in both result callbacks.
     */
    private boolean IS_RECEIVING_DATA = false; //중복 호출 방지

    /**
     * All messages loaded so far, in arrival order across pages; adapter positions index into this
     * list.
     */
    private ArrayList<PushMessageItem> mPushList = new ArrayList<>();

    public static PushListFragment newInstance() {
        return new PushListFragment();
    }

    private void setLoading(boolean receivingData) {
        IS_RECEIVING_DATA = receivingData;
    }

    /**
     * Requests page mPage. On failure the page number is rolled back, so a failed request for page
     * 3 leaves mPage at 2 and the next qualifying scroll asks for page 3 again; an alert is shown
     * only while the activity is still alive.
     */
    public void apiPushList() {
        setLoading(true);

        if (getActivity() == null) return;

        NotiCenterManager.getInstance(getActivity()).messageList(mPage, LIMIT, new MessageListListener() {
            @Override
            public void onFailed(int statusCode, Throwable error) {
                setLoading(false);
                if (mPage > 1) mPage--;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.push_error))
                            .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    mDialog.show();
                }
            }

            @Override
            public void onSuccess(PushMessage message) {
                setLoading(false);

                mTotalCount = message.getParams().getTotal();
                // The empty view appears only when the first page comes back empty; an empty later
                // page leaves the list visible.
                if (mPage == 1 && message.getList().size() <= 0) {
                    mRvPushList.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                } else {
                    mRvPushList.setVisibility(View.VISIBLE);
                    mTvNoData.setVisibility(View.GONE);
                }

                // Pages are appended, and the whole accumulated list is passed to the adapter each
                // time.
                if (message.getList().size() > 0) {
                    mPushList.addAll(message.getList());
                    mPushListAdapter.setData(mPushList);
                }
            }
        });
    }

    /**
     * Updates the switch from the stored push setting; suppressCheckEvent is raised around
     * setChecked so this change is not sent to the server.
     */
    public void notifyDataChanged() {
        suppressCheckEvent = true;
        boolean isConf = NotiCenterManager.getInstance(getActivity()).isPushConfig();
        mScPushListAlarm.setChecked(isConf);
        suppressCheckEvent = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the list and then loads the first page; the adapter is created before
        // apiPushList because onSuccess writes into it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvPushList.setLayoutManager(layoutManager);
        try {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.inset));
            mRvPushList.addItemDecoration(dividerItemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRvPushList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 다음 페이지가 남아 있으면 추가로 불러옴
                if (recyclerView.canScrollVertically(1) && !IS_RECEIVING_DATA) {
                    // More pages exist when the total exceeds what the pages so far hold: with 45
                    // messages at page 2 (40 items) page 3 is fetched, and at page 3 (60) paging
                    // stops.
                    if (mTotalCount != 0 && mTotalCount > mPage * LIMIT) {
                        mPage++;
                        apiPushList();
                    }
                }
            }
        });

        mPushListAdapter = new PushListAdapter(mActivity);
        mPushListAdapter.setOnItemClickListener(this);
        mRvPushList.setAdapter(mPushListAdapter);

        apiPushList();
    }

    @Override
    public void onAttach(Activity activity) {
        // Asks HomeActivity, through its handler, to update the title image and title text; the
        // host must be a HomeActivity or the cast throws.
        HomeActivity mActivity = ((HomeActivity) activity);
        Message msg = new Message();
        msg.what = HomeActivity.CHANGEIMAGETITLE;
        Bundle b = new Bundle();
        b.putString("title", "알리미");
        if (mActivity.getHandler() != null)
            mActivity.getHandler().sendEmptyMessage(59601);

        Message msgmanu = new Message();
        msgmanu.what = HomeActivity.CHANGTITLE;
        Bundle bmanu = new Bundle();
        bmanu.putString("title", "알리미");
        msgmanu.setData(bmanu);
        if (mActivity.getHandler() != null) {
            mActivity.getHandler().sendMessage(msgmanu);
        }

        msg.setData(b);
        mActivity.getHandler().sendMessage(msg);
        mapp = (BookApplication) getActivity().getApplication();

        // When the view already exists, the switch is bound again and refreshed from the stored
        // setting.
        if (mViewFragment != null) {
            if (mScPushListAlarm == null)
                mScPushListAlarm = (SwitchCompat) mViewFragment.findViewById(R.id.sc_push_list_alarm);
            mScPushListAlarm.setChecked(NotiCenterManager.getInstance(getActivity()).isPushConfig());
            mScPushListAlarm.setOnCheckedChangeListener(this);
        }
        super.onAttach(activity);
    }

    @Override
    public void onBackPressed() {
        // The back listener is cleared before delegating, so the activity handles this press with
        // this fragment no longer registered.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setOnKeyBackPressedListener(null);
            activity.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Raised while code sets the switch itself, so onCheckedChanged ignores that change.
     */
    boolean suppressCheckEvent = false;
    /**
     * Raised just before a failed update reverts the switch, so the callback caused by that revert
     * is ignored once instead of sending the reverted state.
     */
    boolean skipNextCheck = false;

    /**
     * Sends the switch's new state to the server for all settings. CompoundButton calls this
     * listener synchronously inside setChecked, which is why both flags are checked first.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (suppressCheckEvent) return;

        if (skipNextCheck) {
            skipNextCheck = false;
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            NotiCenterManager.getInstance(getActivity()).editConfigAll(mScPushListAlarm.isChecked(), new EditConfigListener() {
                @Override
                public void onFailed(int statusCode, Throwable error) {
                    skipNextCheck = true;
                    // Flips the switch back to its previous state; skipNextCheck makes the
                    // resulting callback return at once.
                    mScPushListAlarm.setChecked(!mScPushListAlarm.isChecked());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), "알림 설정 변경에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(ResponsePushDevice device) {
                    if (mapp != null) {
                        // The application's copy of the setting changes only after the server
                        // accepted it.
                        mapp.setNotiSetting(mScPushListAlarm.isChecked());
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapp = (BookApplication) getActivity().getApplication();
        mViewFragment = inflater.inflate(R.layout.fragment_push_list, container, false);
        FirebaseCrashlytics.getInstance().log("VIEW : NotiSettingFragment");
        mScPushListAlarm = (SwitchCompat) mViewFragment.findViewById(R.id.sc_push_list_alarm);
        mTvNoData = (TextView) mViewFragment.findViewById(R.id.tv_push_list_no_data);
        mRvPushList = (RecyclerView) mViewFragment.findViewById(R.id.rv_push_list);
        // The switch gets its stored value before the listener is attached, so this first
        // setChecked sends nothing to the server.
        mScPushListAlarm.setChecked(NotiCenterManager.getInstance(getActivity()).isPushConfig());
        mScPushListAlarm.setOnCheckedChangeListener(this);

        Message msgmanu = new Message();
        msgmanu.what = HomeActivity.CHANGTITLE;
        Bundle bmanu = new Bundle();
        bmanu.putString("title", "알리미");
        msgmanu.setData(bmanu);
        ((HomeActivity) getActivity()).getHandler().sendMessage(msgmanu);

        // Hides the activity's search icon and shows its toolbar while this screen is up.
        getActivity().findViewById(R.id.searchImageView).setVisibility(View.GONE);

        mActivity.mToolBar.setVisibility(View.VISIBLE);

        // Returning true consumes every touch on the root view, so touches on empty areas do not
        // pass through to views beneath this fragment.
        mViewFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        return mViewFragment;
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (getActivity() == null || mapp == null) {
            return;
        }

        PushMessageItem item = mPushList.get(pos);
        // Unread items are reported to the server and marked read locally so the list redraws them
        // as read; the check ignores surrounding spaces and letter case.
        if (item.getReadYn().trim().equalsIgnoreCase("N")) {
            NotiCenterManager.getInstance(getActivity()).messageRead(item.getMsgId());
            mPushList.get(pos).setReadYn("Y");
            mPushListAdapter.notifyDataSetChanged();
        }
        // Fields the detail screen receives in the extra named data.
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("grp_id", item.getGrpId());
        mHashMap.put("title", item.getTitle());
        mHashMap.put("created", String.valueOf(item.getCreated()));
        mHashMap.put("body", item.getBody());
        mHashMap.put("link", item.getLink());
        if (getActivity() == null) return;

        // Routing order: a non-empty detail wins, then a link, and with neither the detail screen
        // is the fallback.
        if (!TextUtils.isEmpty(item.getDetail())) {//상세 화면 이동
            Intent intent = new Intent(getActivity(), NotiDetailActivity.class);
            intent.putExtra("data", mHashMap);
            getActivity().startActivity(intent);
        } else if (!TextUtils.isEmpty(item.getLink())) {
            // Links starting with http or the app's own scheme are handed to the activity as a
            // Uri; a parse or handling exception is only logged.
            if (item.getLink().startsWith("http") || item.getLink().startsWith("interparknbook")) {
                try {
                    Uri uri = Uri.parse(item.getLink());
                    mActivity.getShowFromLink(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getLink().equals("nbook://msglist")) {
                if (item.getBody().startsWith("http") || item.getBody().startsWith("interparknbook")) {
                    try {
                        Uri uri = Uri.parse(item.getBody());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), NotiDetailActivity.class);
                    intent.putExtra("data", mHashMap);
                    getActivity().startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(getActivity(), NotiDetailActivity.class);
            intent.putExtra("data", mHashMap);
            getActivity().startActivity(intent);
        }
    }
}
