/*
 * Shows the notification hub screen of the home activity and turns its taps into navigation.
 * onAttach and onCreateView both send title messages to the host's handler, and onCreateView
 * inflates the layout, looks up the rows and switches, and sets this fragment as their listener.
 * Each category row opens a NotiListFragment with a group id that the list filters on, the contact
 * rows start a dial or mail intent, and the footer rows open a web page in a fragment or a popup.
 * The switch callback and notifyDataChanged share the notifying flag.
 */
package com.valmefen.book.nbook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.activity.BaseActivity;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.utility.ActivityManager;
import com.valmefen.widget.util.ExternalIntentUtil;

/**
 * Acts as the click listener for its rows and as the checked-change listener for its three
 * switches.
 */
public class NotiSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Takes no arguments; onAttach needs the host to be a HomeActivity.
     */
    public static NotiSettingFragment newInstance() {
        NotiSettingFragment fragment = new NotiSettingFragment();
        return fragment;
    }

    /**
     * Root view set in onCreateView; it is null during the first onAttach, which runs earlier, so
     * the switch setup there only applies when a view already exists.
     */
    private View mViewFragment3;
    HomeActivity homeActivity;
    SwitchCompat purchaseNotificationSwitch, serviceNotificationSwitch, eventsPurchaseAdvantageNotificationSwitch;

    @Override
    public void onAttach(Activity activity) {
        HomeActivity hostActivity = (HomeActivity) activity;
        homeActivity = hostActivity;
        // CHANGEIMAGETITLE message; its data is attached just before it is sent below.
        Message msg = new Message();
        msg.what = HomeActivity.CHANGEIMAGETITLE;
        Bundle bundle = new Bundle();
        bundle.putString("title", "알리미");

        // Sends a bare code message first, then the title, then the image title; the first two are
        // skipped when the host has no handler.
        if (homeActivity.getHandler() != null) {
            homeActivity.getHandler().sendEmptyMessage(59601);
        }

        Message msg2 = new Message();
        msg2.what = HomeActivity.CHANGTITLE;
        Bundle bundle23 = new Bundle();
        bundle23.putString("title", "알리미");
        msg2.setData(bundle23);
        if (homeActivity.getHandler() != null) {
            homeActivity.getHandler().sendMessage(msg2);
        }
        msg.setData(bundle);

        hostActivity.getHandler().sendMessage(msg);
        // Clearing the translucent-status flag and adding the system-bar-background flag lets the
        // window draw its own status bar colour.
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        BookApplication application = (BookApplication) getActivity().getApplication();
        // Looks the switches up only if they have not been found yet, then points their listeners
        // at this fragment.
        if (mViewFragment3 != null) {
            if (purchaseNotificationSwitch == null) {
                purchaseNotificationSwitch = (SwitchCompat) mViewFragment3.findViewById(R.id.purchasenotificationswitch);
                serviceNotificationSwitch = (SwitchCompat) mViewFragment3.findViewById(R.id.servicenotificationsswitch);
                eventsPurchaseAdvantageNotificationSwitch = (SwitchCompat) mViewFragment3.findViewById(R.id.eventspurchaseadvantagenotificationsswitch);
            }

            // Each listener is cleared and then set again, so every switch ends with only this
            // fragment as its listener.
            eventsPurchaseAdvantageNotificationSwitch.setOnCheckedChangeListener(null);
            serviceNotificationSwitch.setOnCheckedChangeListener(null);
            purchaseNotificationSwitch.setOnCheckedChangeListener(null);

            eventsPurchaseAdvantageNotificationSwitch.setOnCheckedChangeListener(this);
            serviceNotificationSwitch.setOnCheckedChangeListener(this);
            purchaseNotificationSwitch.setOnCheckedChangeListener(this);
        }
        super.onAttach(activity);
    }

    @Override
    public void onBackPressed() {
        BaseActivity hostActivity = (BaseActivity) getActivity();
        if (hostActivity != null) {
            hostActivity.setOnKeyBackPressedListener(null);
            hostActivity.onBackPressed();
        }
    }

    /**
     * Set only inside notifyDataChanged; onCheckedChanged tests it before acting on a toggle.
     */
    boolean notifying = false;
    TextView deliveryOrderTextView, eventTextView, serviceTextView, benefitsExtinctionTextView,
            questionAnswerTextView, customerRewardsTextView, purchaseConfirmationTextView;

    /**
     * Holds notifying true for the span of this call.
     */
    public void notifyDataChanged() {
        notifying = true;


        notifying = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if (!notifying) {
        }
    }

    @Override
    public void onClick(View view) {
        // Each category row passes a group id that NotiListFragment filters on, plus the title it
        // sends to the host; all of them use the NOTILIST tag.
        switch (view.getId()) {
            case R.id.benefitsextinctiontextView:
                // The benefit row uses its group id as its title as well.
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("benefit","benefit"),"NOTILIST");
                break;
            case R.id.customerrewardstextView:
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("reward","고객보상"),"NOTILIST");
                break;
            case R.id.deliveryordertextView:
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("order","주문 배송"),"NOTILIST");
                break;
            case R.id.eventtextView:
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("event","이벤트"),"NOTILIST");
                break;
            case R.id.purchaseconfirmationtextView:
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("confirm","구매확정"),"NOTILIST");
                break;
            case R.id.questionanswertextView:
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("qna","문의답변"),"NOTILIST");
                break;
            case R.id.servicetextView:
                homeActivity.fragmentTransaction(NotiListFragment.newInstance("service","서비스"),"NOTILIST");
                break;

            // Contact rows hand fixed tel: and mailto: URIs to ExternalIntentUtil.
            case R.id.textView8:
                ExternalIntentUtil.startActionDial(mContext, "tel:15550100");
                break;
            case R.id.textView9:
                ExternalIntentUtil.startActionMailTo(mContext, "mailto:helpdesk@bookstore.example");
                break;
            // Footer rows open a WebDetailFragment under the FRAGMENT2 tag, except textView14,
            // which opens a web popup activity.
            case R.id.textView12:
                mActivity.fragmentTransaction(WebDetailFragment.newInstance("http://m.bookstore.example/footer/memberclause"), "FRAGMENT2");
                break;
            case R.id.textView13:
                mActivity.fragmentTransaction(WebDetailFragment.newInstance("http://m.bookstore.example/footer/privacy"), "FRAGMENT2");
                break;
            case R.id.textView15:
                mActivity.fragmentTransaction(WebDetailFragment.newInstance("http://m.bookstore.example/footer/escrow"), "FRAGMENT2");
                break;
            case R.id.textView14:

                // Uses baseActivityResultLauncher; onCreateView calls setupBaseResultLauncher
                // before any click listener is set.
                ActivityManager.callWebPopupActivity(homeActivity, baseActivityResultLauncher, "http://www.ftc.go.kr/info/bizinfo/communicationViewPopup.jsp?wrkr_no=0000000000&mwm1=common&mwm2=footer&mwm3=licensee", "");
                break;
            case R.id.textView24:
                mActivity.fragmentTransaction(WebDetailFragment.newInstance("http://m.bookstore.example/footer/secureshopping"), "FRAGMENT2");
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BookApplication application = (BookApplication) getActivity().getApplication();
        mViewFragment3 = inflater.inflate(R.layout.fragment_noti_setting, container, false);
        FirebaseCrashlytics.getInstance().log("VIEW : NotiSettingFragment");
        // Runs before any listener is attached, so the popup row in onClick has its launcher set
        // up.
        setupBaseResultLauncher(null);

        // The switches are looked up again on every view creation, which replaces any found in an
        // earlier onAttach.
        purchaseNotificationSwitch = (SwitchCompat) mViewFragment3.findViewById(R.id.purchasenotificationswitch);
        serviceNotificationSwitch = (SwitchCompat) mViewFragment3.findViewById(R.id.servicenotificationsswitch);
        eventsPurchaseAdvantageNotificationSwitch = (SwitchCompat) mViewFragment3.findViewById(R.id.eventspurchaseadvantagenotificationsswitch);
        deliveryOrderTextView = (TextView) mViewFragment3.findViewById(R.id.deliveryordertextView);
        eventTextView = (TextView) mViewFragment3.findViewById(R.id.eventtextView);
        serviceTextView = (TextView) mViewFragment3.findViewById(R.id.servicetextView);
        questionAnswerTextView = (TextView) mViewFragment3.findViewById(R.id.questionanswertextView);
        customerRewardsTextView = (TextView) mViewFragment3.findViewById(R.id.customerrewardstextView);

        // Footer rows; their targets are in onClick.
        mViewFragment3.findViewById(R.id.textView12).setOnClickListener(this);
        mViewFragment3.findViewById(R.id.textView13).setOnClickListener(this);
        mViewFragment3.findViewById(R.id.textView14).setOnClickListener(this);
        mViewFragment3.findViewById(R.id.textView15).setOnClickListener(this);
        mViewFragment3.findViewById(R.id.textView24).setOnClickListener(this);

        purchaseConfirmationTextView = (TextView) mViewFragment3.findViewById(R.id.purchaseconfirmationtextView);
        benefitsExtinctionTextView = (TextView) mViewFragment3.findViewById(R.id.benefitsextinctiontextView);
        TextView contactWeekTextView = (TextView) mViewFragment3.findViewById(R.id.textView16);

        // Hides the search icon in the activity's layout, outside this fragment's own view.
        getActivity().findViewById(R.id.searchImageView).setVisibility(View.GONE);

        // The switches get this fragment as their listener, like the rows do.
        eventsPurchaseAdvantageNotificationSwitch.setOnCheckedChangeListener(this);
        serviceNotificationSwitch.setOnCheckedChangeListener(this);
        purchaseNotificationSwitch.setOnCheckedChangeListener(this);


        mViewFragment3.findViewById(R.id.textView8).setOnClickListener(this);
        mViewFragment3.findViewById(R.id.textView9).setOnClickListener(this);

        deliveryOrderTextView.setOnClickListener(this);
        eventTextView.setOnClickListener(this);
        serviceTextView.setOnClickListener(this);
        benefitsExtinctionTextView.setOnClickListener(this);
        questionAnswerTextView.setOnClickListener(this);
        customerRewardsTextView.setOnClickListener(this);
        purchaseConfirmationTextView.setOnClickListener(this);

        // Repeats the title change from onAttach now that the view is built.
        Message msg = new Message();
        msg.what = HomeActivity.CHANGTITLE;
        Bundle bundle2 = new Bundle();
        bundle2.putString("title", "알리미");
        msg.setData(bundle2);
        homeActivity.getHandler().sendMessage(msg);

        // Shows the host toolbar for this screen.
        mActivity.mToolBar.setVisibility(View.VISIBLE);

        return mViewFragment3;
    }
}
