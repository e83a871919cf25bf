/*
 * Hosts the search pages in a pager and uses a TabHost only as the row of tab headers. Tabs get
 * empty content views, and each tab change moves the pager to the matching page; the page
 * fragments come from HomeActivity.getFragments. Two barcode tabs are always added, and a third
 * for title search only when the text-search argument is set. closeTab detaches the pager and pops
 * this screen, and the back key additionally closes the activity's search.
 */
package com.valmefen.book.nbook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.view.CustomViewPager;

import java.util.List;

public class SearchMainFragment extends BaseFragment implements TabHost.OnTabChangeListener {
    private TabHost mTabHost;
    private CustomViewPager mViewPager;
    private View searchMainView;
    /**
     * Adapter and page list for the pager; closeTab drops both.
     */
    MyPageAdapter1 pageAdapter;
    List<Fragment> pageFragments;
    /**
     * Tab and page shown first, taken from the INDEX argument.
     */
    int initialIndex;
    HomeActivity homeActivity;
    boolean isMainSearch = false;
    boolean isTextSearch = false;

    /**
     * A tab needs a content view, so the factory supplies an empty one; the real content lives in
     * the pager.
     */
    private void AddTab(Context parent, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new MyTabFactory(parent));
        tabHost.addTab(tabSpec);
    }

    /**
     * Inflates the custom header layout and sets its label.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_custom, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        tv.setText(text);
        return view;
    }

    @SuppressLint("NewApi")
    private void initialiseTabHost() {
        mTabHost = (TabHost) searchMainView.findViewById(android.R.id.tabhost);
        // setup must run before tabs are added to a TabHost found by id.
        mTabHost.setup();

        View barcodeAutoView = createTabView(getActivity(), "바코드 자동검색");
        TabHost.TabSpec barcodeAutoTabSpec = mTabHost.newTabSpec("Tab1").setIndicator(barcodeAutoView);
        AddTab(getActivity(), mTabHost, barcodeAutoTabSpec);

        View barcodeManualView = createTabView(getActivity(), "바코드 수동검색");
        TabHost.TabSpec barcodeManualTabSepc = mTabHost.newTabSpec("Tab2").setIndicator(barcodeManualView);
        AddTab(getActivity(), mTabHost, barcodeManualTabSepc);

        // Only text-search mode gets the third tab, so the tab count is two or three.
        if (isTextSearch) {
            View textSearchTabView = createTabView(getActivity(), "도서명검색");
            TabHost.TabSpec textSearchTabSpec = mTabHost.newTabSpec("Tab3").setIndicator(textSearchTabView);
            AddTab(getActivity(), mTabHost, textSearchTabSpec);
        }

        mTabHost.setOnTabChangedListener(this);
        int tabHeight;
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            // Converts 50 dp to pixels for the screen's density: at density 2.0 each tab is 100 px
            // tall.
            tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = tabHeight;
        }

        // Draws dividers only between tabs, not at the ends.
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
    }

    /**
     * Packs the mode, first page and text-search flag into the arguments that onCreateView reads.
     */
    public static SearchMainFragment newInstance(boolean isMainMode, int selPage, boolean isText) {
        SearchMainFragment f = new SearchMainFragment();
        Bundle bdl = new Bundle();
        bdl.putBoolean("isMain", isMainMode);
        bdl.putInt("INDEX", selPage);
        bdl.putBoolean("isTextSearch", isText);
        f.setArguments(bdl);
        return f;
    }

    /**
     * Detaches the adapter and clears the pager references before asking the activity to go back;
     * after the first call the null check skips the teardown. The back listener is cleared first,
     * so the activity handles the press with this fragment no longer registered.
     */
    public void closeTab() {
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            pageAdapter = null;
            pageFragments = null;
            mViewPager = null;
        }
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.setOnKeyBackPressedListener(null);
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onBackPressed() {
        closeTab();
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.closeSearch();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("VIEW : SearchMainFragment");
        BookApplication app = (BookApplication) getActivity().getApplication();
        homeActivity = (HomeActivity) getActivity();
        searchMainView = inflater.inflate(R.layout.search_main, container, false);
        Bundle bdl = getArguments();
        // A missing flag reads as false and a missing index as 0.
        isMainSearch = bdl.getBoolean("isMain", false);
        isTextSearch = bdl.getBoolean("isTextSearch", false);
        mViewPager = (CustomViewPager) searchMainView.findViewById(R.id.viewpager);
        initialIndex = bdl.getInt("INDEX", 0);

        // Tabs are built before the pager is configured, because setCurrentTab and onTabChanged
        // read them.
        initialiseTabHost();
        pageFragments = homeActivity.getFragments(isMainSearch);
        pageAdapter = new MyPageAdapter1(getChildFragmentManager(), pageFragments);
        // Keeps up to two pages on each side alive, so with three pages all of them stay created
        // while switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.invalidate();
        mViewPager.setCurrentItem(initialIndex, false);
        // The pager is set first. If this changes the tab, onTabChanged fires and shows that page.
        mTabHost.setCurrentTab(initialIndex);
        return searchMainView;
    }

    /**
     * Serves the given fragment list in order; the child fragment manager attaches the pages.
     */
    public class MyPageAdapter1 extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyPageAdapter1(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from each page's bString argument; a page without arguments throws a
            // NullPointerException here.
            return fragments.get(position).getArguments().getString("bString");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Supplies zero-size placeholder views as tab content, since the visible pages come from the
     * pager.
     */
    public class MyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public MyTabFactory(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // In text-search mode tab i shows page i. Otherwise tabs 0 and 1 show pages 0 and 1, and
        // any other index does nothing.
        int current = mTabHost.getCurrentTab();
        // mViewPager is null after closeTab, so tab events arriving later change nothing.
        if (isTextSearch) {
            if (mViewPager != null)
                mViewPager.setCurrentItem(current, false);
        } else {
            switch (current) {
                case 0:
                case 1:
                    if (mViewPager != null)
                        mViewPager.setCurrentItem(current, false);
                    break;
            }
        }
    }
}
