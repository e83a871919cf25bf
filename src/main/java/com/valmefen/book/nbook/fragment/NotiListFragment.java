/*
 * Shows the notice-center push messages of one group as a paged list inside the home activity.
 * onCreateView reads the group id and title from the arguments, builds the list, registers a
 * broadcast receiver and calls apiNotiList. Each page reply keeps only the items whose group id
 * matches, then posts codes to IncomingHandler, which changes the visible views.
 * NotiAdapter.getView asks for the next page whenever a row is bound while no request is pending
 * and mTotalCount exceeds mPage times LIMIT; the loading flag is shared by getView and the reply
 * callbacks. Tapping a row marks it read and opens a detail screen or a link.
 */
package com.valmefen.book.nbook.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.activity.BaseActivity;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.activity.NotiDetailActivity;
import com.valmefen.noticenter.NotiCenterManager;
import com.valmefen.noticenter.model.PushMessage;
import com.valmefen.noticenter.model.PushMessageItem;
import com.valmefen.noticenter.util.MessageListListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

// 알리미 > 알림리스트
public class NotiListFragment extends BaseFragment {

    /**
     * Key of the broadcast extra that mHandleMessageReceiver checks for the text added.
     */
    public static final String EXTRA_MESSAGE = "message";
    private View notilistFragment;
    private static final int ID_PROGRESS_SETUP = 1003;
    private static final int ID_ERROR = 1004;
    private static final int ERR_MSG = 1006;
    private static final int PROGRESS_MSG = 1005;
    private static final int NODATA = 1008;

    private static final int HASDATA = 1011;
    private ListView listView;
    private NotiAdapter notiAdapter;
    private ProgressBar mPb;
    /**
     * Page size sent with every messageList request; after page n, n*LIMIT items have been asked
     * for, which is what the paging tests compare with mTotalCount.
     */
    private static final int LIMIT = 30;
    /**
     * Total from the last successful reply; it stays 0 until a reply arrives, and getView treats 0
     * as no further pages.
     */
    private int mTotalCount = 0;
    /**
     * 1-based number of the last page requested; raised before each further request and lowered
     * again on failure.
     */
    private int mPage = 1;
    /**
     * Rows the adapter shows: only matching items, appended page by page, so a tap position
     * indexes this list directly.
     */
    private ArrayList<PushMessageItem> mNotiList = new ArrayList<PushMessageItem>();
    private String subtype, title;
    private IncomingHandler ih;
    private static final int PROGRESS_BAR_GONE = 1009;
    private static final int PROGRESS_BAR_VISIBLE = 1010;

    /**
     * The group id filters the rows and the title goes to the host; onCreateView reads both back
     * under the same keys.
     */
    public static NotiListFragment newInstance(String subtype,String title) {
        Bundle args = new Bundle();
        NotiListFragment fragment = new NotiListFragment();
        args.putString("subtype", subtype);
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;
    }

    BaseActivity hostActivity ;
    BookApplication bookApplication;

    /**
     * Returns at once without a host activity, otherwise requests page mPage of size LIMIT; the
     * reply arrives in the callbacks, which change views only by posting codes to ih.
     */
    public void apiNotiList() {
        if (hostActivity == null) return;

        NotiCenterManager.getInstance(hostActivity).messageList(mPage, LIMIT, new MessageListListener() {

            @Override
            public void onFailed(int resultCode, Throwable errorMessage) {
                hostActivity.removeDialog(ID_PROGRESS_SETUP);
                // Steps back so the next bind asks for the failed page again; page 1 is kept, as
                // there is no earlier page.
                if (mPage > 1) mPage--;
                hostActivity.err_msg = errorMessage.getMessage();
                ih.sendEmptyMessage(ERR_MSG);
                loading = false;
            }

            @Override
            public void onSuccess(PushMessage pushMessage) {
                // Example: total 75 with LIMIT 30 means pages 1 to 3 hold data.
                mTotalCount = pushMessage.getParams().getTotal();

                // An empty page shows the empty view and leaves the list hidden.
                if(pushMessage.getList().isEmpty()){
                    ih.sendEmptyMessage(NODATA);
                }else{
                    // The list is made visible before filtering, so it is shown even when every
                    // item on the page belongs to another group.
                    ih.sendEmptyMessage(HASDATA);

                    for (int i = 0; i < pushMessage.getList().size(); i++) {
                        PushMessageItem data = pushMessage.getList().get(i);

                        // Keeps only items whose group id equals this screen's subtype, ignoring
                        // case; subtype order also keeps ORDER.
                        if (data.getGrpId().equalsIgnoreCase(subtype)) {
                            mNotiList.add(data);
                        }
                    }
                    // While nothing has been kept and more pages exist, the next page is fetched
                    // directly, since no row is bound to request it.
                    if (mNotiList.size() <= 0 && mTotalCount > mPage*LIMIT) {
                        // Example: total 75 and nothing kept from page 1: 75 > 30, so page 2 is
                        // fetched; if that keeps nothing, 75 > 60 fetches page 3; after page 3, 75
                        // > 90 fails and NODATA is posted.
                        mPage++;
                        apiNotiList();
                        return;
                    }
                    // The empty view is shown only when no page kept anything. Later pages
                    // that add no rows leave the list as it is.
                    if (mNotiList.size() <= 0) {
                        ih.sendEmptyMessage(NODATA);
                    }else {
                        // Hides the empty view and refreshes the adapter with the rows now in
                        // mNotiList.
                        ih.sendEmptyMessage(1002);
                    }
                }
                // Cleared once the reply is handled, so getView may start the next request only
                // after this point.
                loading = false;
             }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for apiNotiList, the adapter and the receiver; this method also casts the host to
        // HomeActivity, so any other host fails here.
        hostActivity =(BaseActivity) activity;
        super.onAttach(activity);

        // Asks the host's handler to change the screen title; skipped when the host has no
        // handler.
        Message msg = new Message();
        msg.what = HomeActivity.CHANGTITLE;
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        msg.setData(bundle);
        HomeActivity hostActivity = (HomeActivity) activity;
        if (hostActivity.getHandler() != null) {
            hostActivity.getHandler().sendMessage(msg);
        }

        if(mActivity != null){
            if(mActivity.mToolBar!=null){
                mActivity.mToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back listener is cleared first, then the host handles the back press itself.
        BaseActivity hostActivity = (BaseActivity) getActivity();
        if (hostActivity != null){
            hostActivity.setOnKeyBackPressedListener(null);
            hostActivity.onBackPressed();
            // Pairs with registerReceiver in onCreateView. onDestroyView also unregisters it.
            unregisterMessageReceiver();
        }
    }

    /**
     * True from registerReceiver in onCreateView until the first unregister; it stops a second
     * unregister, which Android rejects with IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;

    private void unregisterMessageReceiver() {
        if (mReceiverRegistered && hostActivity != null) {
            hostActivity.unregisterReceiver(mHandleMessageReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    public void onDestroyView() {
        unregisterMessageReceiver();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Expects the bundle set by newInstance; both fields come from it.
        Bundle bundle = getArguments();
        subtype = bundle.getString("subtype");
        title = bundle.getString("title");
        bookApplication = (BookApplication) getActivity().getApplication();
        notilistFragment = inflater.inflate(R.layout.notilistfragmentlayout, container, false);

        // The empty handler makes the root clickable, so taps on blank space stop here instead of
        // reaching views beneath it.
        notilistFragment.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Listens for the display-message broadcast while this view exists; onBackPressed or
        // onDestroyView unregisters it.
        hostActivity.registerReceiver(mHandleMessageReceiver,
                new IntentFilter("com.google.android.gcm.nbook.app.DISPLAY_MESSAGE"));
        mReceiverRegistered = true;

        // The new-message banner stays hidden until a broadcast shows it.
        notilistFragment.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
        RelativeLayout rlNoResult = notilistFragment.findViewById(R.id.relativeLayout5);
        mPb = (ProgressBar) notilistFragment.findViewById(R.id.pb);
        mPb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_fd4b42), PorterDuff.Mode.SRC_IN);

        listView = (ListView) notilistFragment.findViewById(R.id.listView1);
        // The list stays hidden until a reply posts HASDATA.
        listView.setVisibility(View.GONE);

        // ih and the adapter are created before apiNotiList, so the reply callbacks can post to
        // ih; the Handler binds to this thread's looper, so messages are handled here.
        ih = new IncomingHandler();
        notiAdapter = new NotiAdapter();
        listView.setAdapter(notiAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hostActivity == null || bookApplication == null) return;

                // The position indexes mNotiList directly, because the adapter binds that same
                // list.
                PushMessageItem item = mNotiList.get(position);

                // An unread row is marked read through NotiCenterManager and locally, then
                // refreshed so its highlight goes.
                if (item.getReadYn().trim().equalsIgnoreCase("N")) {
                    NotiCenterManager.getInstance(hostActivity).messageRead(item.getMsgId());
                    mNotiList.get(position).setReadYn("Y");
                    ih.sendEmptyMessage(1002);
                }

                // Fields passed as the data extra on every route that opens NotiDetailActivity;
                // created is stored as decimal text.
                HashMap<String, String> map = new HashMap();
                map.put("grp_id", item.getGrpId());
                map.put("title", item.getTitle());
                map.put("created", String.valueOf(item.getCreated()));
                map.put("body", item.getBody());
                map.put("link", item.getLink());

                if(getActivity() == null){
                    return;
                }

                // Route order: detail text opens the detail screen; otherwise a link starting with
                // http or the app scheme goes to the host's getShowFromLink; the message-list link
                // opens the body through ACTION_VIEW when the body has such a prefix, else the
                // detail screen; any other link does nothing beyond the read marking; no link
                // opens the detail screen.
                if (!TextUtils.isEmpty(item.getDetail())) {
                    Intent intent = new Intent(hostActivity, NotiDetailActivity.class);
                    intent.putExtra("data", map);
                    getActivity().startActivity(intent);
                } else if (!TextUtils.isEmpty(item.getLink())) {
                    if ((item.getLink().startsWith("http")) || item.getLink().startsWith("interparknbook")) {
                        // A parse or handling error is only logged, and the tap does nothing more.
                        try {
                            Uri uri = Uri.parse(item.getLink());
                            mActivity.getShowFromLink(uri);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (item.getLink().equals("nbook://msglist")) {
                        if ((item.getBody().startsWith("http")) || item.getBody().startsWith("interparknbook")) {
                            try {
                                Uri uri = Uri.parse(item.getBody());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(hostActivity, NotiDetailActivity.class);
                            intent.putExtra("data", map);
                            getActivity().startActivity(intent);
                        }
                    }
                } else {

                    Intent intent = new Intent(hostActivity, NotiDetailActivity.class);
                    intent.putExtra("data", map);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Sends the title change again now that title has been read from the arguments.
        Message msg = new Message();
        msg.what = HomeActivity.CHANGTITLE;
        Bundle bundle1 = new Bundle();
        bundle1.putString("title",title);
        msg.setData(bundle1);
        ((HomeActivity)hostActivity).getHandler().sendMessage(msg);

        if(hostActivity!=null){
            // Calls badgeReadAll each time this view is created.
            NotiCenterManager.getInstance(hostActivity).badgeReadAll();
        }

        // Requests the first page; mPage is still 1 here.
        apiNotiList();
        mActivity.mToolBar.setVisibility(View.VISIBLE);
        return notilistFragment;
    }

    /**
     * Binds mNotiList to rows; getItem returns null, so item data is read from mNotiList by
     * position.
     */
    private class NotiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNotiList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = hostActivity.getLayoutInflater();
            View view = convertView;
            // Reuses a recycled row when one is given, otherwise inflates a new one.
            if (view == null)
                view = inflater.inflate(R.layout.notilistlayout, parent, false);

            TextView textView1 = (TextView) view.findViewById(R.id.imageView1);
            TextView textView2 = (TextView) view.findViewById(R.id.textView1);
            TextView textView3 = (TextView) view.findViewById(R.id.textView2);

            PushMessageItem msg = mNotiList.get(position);
            String grp = msg.getGrpId();

            // Label text and colours come from the group id: each known id gets a fixed label, and
            // any other id is shown as it stands.
            if (!TextUtils.isEmpty(grp)) {
                if (grp.equals("order")) {
                    textView1.setBackgroundResource(R.drawable.line_ef544dx);
                    textView1.setText("주문안내");
                    textView1.setTextColor(Color.parseColor("#ef544d"));
                } else if (grp.equals("reward")) {
                    textView1.setBackgroundResource(R.drawable.line_1ba3cax);
                    textView1.setText("고객보상");
                    textView1.setTextColor(Color.parseColor("#1ba3ca"));
                } else if (grp.equals("confirm")) {
                    textView1.setBackgroundResource(R.drawable.line_ef544dx);
                    textView1.setText("구매확정");
                    textView1.setTextColor(Color.parseColor("#ef544d"));
                } else if (grp.equals("qna")) {
                    textView1.setBackgroundResource(R.drawable.line_a19a22x);
                    textView1.setText("문의답변");
                    textView1.setTextColor(Color.parseColor("#a19a22"));
                } else if (grp.equals("service")) {
                    textView1.setBackgroundResource(R.drawable.line_ef544dx);
                    textView1.setText("서비스");
                    textView1.setTextColor(Color.parseColor("#ef544d"));
                } else if (grp.equals("event")) {
                    textView1.setBackgroundResource(R.drawable.line_ef544dx);
                    textView1.setText("이벤트");
                    textView1.setTextColor(Color.parseColor("#ef544d"));
                } else {
                    textView1.setBackgroundResource(R.drawable.line_ef544dx);
                    textView1.setText(grp);
                    textView1.setTextColor(Color.parseColor("#ef544d"));
                }
            }

            textView2.setText(msg.getTitle());
            textView2.setLetterSpacing(-0.07f);
            // created is divided by 1000 before it is used as epoch milliseconds; for example
            // 1700000000000000 becomes 1700000000000.
            textView3.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(msg.getCreated() / 1000)));

            // Unread rows with a body or link get the highlight colour; read rows and unread rows
            // with neither get white, so every branch sets a background.
            if (msg.getReadYn().equalsIgnoreCase("N")) {
                if (!TextUtils.isEmpty(msg.getBody()) || !TextUtils.isEmpty(msg.getLink())) {
                    view.setBackgroundResource(R.color.color_fefcf2);
                }else{
                    view.setBackgroundResource(R.color.color_fff);
                }
            }else{
                view.setBackgroundResource(R.color.color_fff);
            }

            // Binding any row while nothing is pending fetches the next page if more exist;
            // example: total 45 on page 1 gives 45 > 30, so page 2 is requested, then 45 > 60
            // fails and paging stops. A total of 0 never pages.
            if(!loading){
                if(mTotalCount != 0 && mTotalCount > mPage*LIMIT) {
                    // Set before the request, so other rows bound in the same pass do not start it
                    // again.
                    loading = true;
                    mPage++;
                    apiNotiList();
                    notilistFragment.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                    ih.sendEmptyMessage(1111);
                }
            }

            return view;
        }
    }

    /**
     * Applies the view changes posted by the reply callbacks, the adapter and the click handler,
     * chosen by message code; unknown codes are ignored.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_MSG:
                    hostActivity.showDialog(ID_PROGRESS_SETUP);
                    break;
                case 1001:
                    listView.setAdapter(notiAdapter);
                    break;
                case 1002:
                    notilistFragment.findViewById(R.id.relativeLayout5).setVisibility(View.GONE);
                    notiAdapter.notifyDataSetChanged();
                    break;
                case ERR_MSG:
                    hostActivity.showDialog(ID_ERROR);
                    break;
                case NODATA:
                    notilistFragment.findViewById(R.id.relativeLayout5).setVisibility(View.VISIBLE);
                    break;
                case HASDATA:
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1111:
                    // next page requested: hide the empty view and the new-message banner
                    notilistFragment.findViewById(R.id.relativeLayout5).setVisibility(View.GONE);
                    notilistFragment.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                    break;
                case PROGRESS_BAR_GONE:
                    mPb.setVisibility(View.GONE);
                    break;
                case PROGRESS_BAR_VISIBLE:
                    mPb.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Text added in the message extra hides the new-message banner; any other text shows it and
     * hides the empty view.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().getString(EXTRA_MESSAGE).contains("added")){
                notilistFragment.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            }else{
                notilistFragment.findViewById(R.id.relativeLayout2).setVisibility(View.VISIBLE);
                notilistFragment.findViewById(R.id.relativeLayout5).setVisibility(View.GONE);
            }
        }
    };

    /**
     * True while a page request started by getView is pending; getView and both reply callbacks
     * share it.
     */
    boolean loading = false;
}
