/*
 * Shows a search box over a list of used-book suggestions. The fragment and its adapter share one
 * AutoSearchBean list. If the text is not empty and SoundSearcher.isInitialSound rejects its first
 * character, typing builds an AsyncSimple request. That request's completion listener refills the
 * shared list and tells the adapter to redraw. Clearing the box empties the list at once. Picking
 * a row, or pressing send, search, go or next with text in the box, clears HomeActivity's back
 * listener, calls its onBackPressed and then calls goUsedMarketSearch with the query and
 * wideLayout.
 */
package com.valmefen.book.nbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmefen.app.R;
import com.valmefen.book.nbook.activity.BaseActivity;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.model.AutoSearchBean;
import com.valmefen.book.nbook.service.AsyncSimple;
import com.valmefen.book.nbook.service.SoundSearcher;
import com.valmefen.book.nbook.utility.AppUtil;
import com.valmefen.book.nbook.utility.DataConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class UsedBookTextSearchFragment extends Fragment {

	/**
	 * The adapter and the click handler hold this same list, so it is refilled in place. Calling
	 * setData then updates the rows and keeps click positions matching them.
	 */
	private ArrayList<AutoSearchBean> autoSearch = new ArrayList<AutoSearchBean>();
	private AutoSearchAdapter adapter;
	private ListView mAutosearchList;
	public EditText mEditsearch;
	private ImageView mIvsearchicon;
	/**
	 * Read back from the arguments in onCreateView, because a fragment recreated through the empty
	 * constructor keeps only its Bundle. When true, two labels are hidden and the outer margins
	 * reset.
	 */
	boolean wideLayout;

	/**
	 * bString and wideLayout go into the arguments Bundle. wideLayout is also set in the field here.
	 */
	public static final UsedBookTextSearchFragment newInstance(String bString, boolean wideLayout) {
		UsedBookTextSearchFragment fragment = new UsedBookTextSearchFragment();
		fragment.wideLayout = wideLayout;

		Bundle b = new Bundle();
		b.putString("bString", bString);
		b.putBoolean("wideLayout", wideLayout);
		fragment.setArguments(b);
		return fragment;
	}

	public UsedBookTextSearchFragment() {
	}

	@Override
	public Object getExitTransition() {
		return super.getExitTransition();
	}

	/**
	 * Set in onCreateView and used by the touch listener and onPause, so onPause relies on the
	 * view having been created first.
	 */
	InputMethodManager inputMethodManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			wideLayout = getArguments().getBoolean("wideLayout", wideLayout);
		}
		View root = inflater.inflate(R.layout.fragment_used_book_search, null, false);

		mAutosearchList = (ListView) root.findViewById(R.id.autosearchList);
		mEditsearch = (EditText) root.findViewById(R.id.editsearch);
		mIvsearchicon = (ImageView) root.findViewById(R.id.ivsearchicon);

		if (wideLayout) {
			root.findViewById(R.id.textView1).setVisibility(View.GONE);
			root.findViewById(R.id.textView2).setVisibility(View.GONE);

			RelativeLayout relMain = (RelativeLayout) root.findViewById(R.id.RelativeLayout1);

			// Converted from dp to pixels and truncated by the int cast; at density 2.0 the
			// padding is 20 px and the margin 30 px.
			int iPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
					getResources().getDisplayMetrics());
			int iMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
					getResources().getDisplayMetrics());

			// The cast needs RelativeLayout1's parent in the layout to be a LinearLayout,
			// otherwise it throws ClassCastException. The margins become 15 dp left and right, 10
			// dp top and 0 bottom.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relMain.getLayoutParams();
			params.setMargins(iMargin, iPadding, iMargin, 0);
		}

		// The hosting activity must implement View.OnClickListener, or this cast throws; taps on
		// the search icon go to the activity.
		mIvsearchicon.setOnClickListener((View.OnClickListener) getActivity());
		adapter = new AutoSearchAdapter(getActivity(), R.layout.lv_auto_search, autoSearch);
		mAutosearchList.setAdapter(adapter);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.color_474747));
		mAutosearchList.setDivider(sage);
		// Draws a 1 px divider in the given colour between suggestion rows.
		mAutosearchList.setDividerHeight(1);

		mAutosearchList.setSelector(R.drawable.listview_selector);

		mAutosearchList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 목록이 길면 터치할 때 키패드를 숨긴다
				if (autoSearch.size() > 5) {
					inputMethodManager.hideSoftInputFromWindow(mEditsearch.getWindowToken(), 0);
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and item
				// clicks still fire.
				return false;
			}
		});

		// A picked suggestion fills the box and starts the search. The activity's back listener is
		// cleared and the screen closed before the search opens its page.
		mAutosearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				arg1.setSelected(true);
				// Setting the text also fires the TextWatcher below, which can build another
				// suggestion request for the chosen name.
				mEditsearch.setText(autoSearch.get(arg2).PRD_NM);
				HomeActivity mainAct = (HomeActivity) getActivity();
				mainAct.setOnKeyBackPressedListener(null);
				mainAct.onBackPressed();
				// Runs at once here, unlike the keyboard path, which waits 500 ms.
				mainAct.goUsedMarketSearch(autoSearch.get(arg2).PRD_NM, 18, wideLayout);

			}
		});
		mEditsearch.addTextChangedListener(textwatcherInput = new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence arg0, int arg1, int arg2, int arg3) {
				// Empty text clears the suggestions immediately, without any request.
				if (arg0.length() == 0) {
					autoSearch.clear();
					adapter.setData(autoSearch);
				} else {
					// Only text whose first character isInitialSound rejects leads to a request;
					// otherwise the current suggestions stay as they are.
					if (!SoundSearcher.isInitialSound(arg0.charAt(0))) {
						String url = AppUtil.getAI(getContext(), false);

						AsyncSimple as = new AsyncSimple(url);
						as.setAsyncListener(new AsyncSimple.AsyncListener() {
							@Override
							public void onComplete(int flag, HashMap<String, Object> data) {
								ArrayList<HashMap<String, Object>> arr = DataConverter
										.getArrayList(data, "DISP_INFO", "ITEM");
								// A missing DISP_INFO/ITEM array leaves the previous suggestions
								// untouched.
								if (arr == null) return;

								HashMap<String, Object> o = null;
								// Cleared in place rather than replaced, because the adapter and
								// the click handler hold this same instance.
								autoSearch.clear();
								for (int i = 0; i < arr.size(); i++) {
									AutoSearchBean bean = new AutoSearchBean();
									o = arr.get(i);
									// Each value is cast to String, so a non-string value throws
									// ClassCastException; a missing key gives null.
									bean.DISP_PERSON = (String) o.get("DISP_PERSON");
									bean.DTYPE = (String) o.get("DTYPE");
									bean.PRD_NM = (String) o.get("PRD_NM");
									bean.PRD_NO = (String) o.get("PRD_NO");
									autoSearch.add(bean);
								}

								adapter.setData(autoSearch);
							}

							@Override
							public void onError(final String errString) {
							}
						});

						try {
							URLEncoder.encode(arg0.toString(), "UTF-8");
						} catch (final UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// 자동완성 후 엔터 넘어갈때
		mEditsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send, search, go and next all count as submitting; any other action returns
				// false so the system handles it.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {

					final String query = v.getText().toString();
					// An empty query starts nothing, yet the action is still consumed by the
					// return true below.
					if (!TextUtils.isEmpty(query)) {
						final HomeActivity mainAct = (HomeActivity) getActivity();
						mainAct.setOnKeyBackPressedListener(null);
						mainAct.onBackPressed();
						// The Handler binds to the calling thread's Looper, here the main thread,
						// so the search runs there 500 ms after the back press. query is captured
						// as a final local, so later edits cannot change it.
						Handler h = new Handler();
						h.postDelayed(new Runnable() {

							@Override
							public void run() {
								mainAct.goUsedMarketSearch(query, 18, wideLayout);

							}
						}, 500);
					}
					BaseActivity mainAct = (BaseActivity) getActivity();
				} else {
					return false;
				}
				return true;
			}
		});

		return root;
	}

	/**
	 * Renders each AutoSearchBean as one row, reading the count and the rows from items; setData
	 * swaps items and then redraws.
	 */
	private class AutoSearchAdapter extends ArrayAdapter<AutoSearchBean> {
		private ArrayList<AutoSearchBean> items;
		private AutoSearchBean fInfo;

		public AutoSearchAdapter(Context context, int textViewResourceId, ArrayList<AutoSearchBean> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public int getCount() {
			// Counts from items, the list last given to setData, not from ArrayAdapter's own
			// storage.
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; lv_auto_search is inflated only when there is no convertView.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.lv_auto_search, null);
			}

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			TextView tvAuth = (TextView) convertView.findViewById(R.id.tvAuth);

			// Overwritten on every call, so it holds only the last row bound.
			fInfo = items.get(position);
			// Shows PRD_NM, then DISP_PERSON in smaller, darker text, in one TextView; a null
			// field appears as the word null.
			tvTitle.setText(Html.fromHtml("<font color=\"#9c9c9c\" >" + fInfo.PRD_NM + " </font>"
					+ "<font color=\"#6c6c6c\"><small>" + "  \t\t" + fInfo.DISP_PERSON + "</small></font>"));

			return convertView;
		}

		/**
		 * The fragment always passes autoSearch itself, so this keeps the same list and only
		 * triggers a redraw.
		 */
		public void setData(ArrayList<AutoSearchBean> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		/**
		 * Returns null for every position; the click handler reads beans from autoSearch by
		 * position instead.
		 */
		@Override
		public AutoSearchBean getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they change whenever the list is refilled.
			return position;
		}

	}

	/**
	 * Holds the watcher added to mEditsearch in onCreateView.
	 */
	private TextWatcher textwatcherInput;

	@Override
	public void onPause() {
		// Hides the keyboard before pausing; needs inputMethodManager and mEditsearch from
		// onCreateView.
		inputMethodManager.hideSoftInputFromWindow(mEditsearch.getWindowToken(), 0);
		super.onPause();
	}
}
