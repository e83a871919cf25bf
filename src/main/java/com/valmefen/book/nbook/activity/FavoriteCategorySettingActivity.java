/*
 * Lets the user pick up to six favorite categories from a grouped, two-per-row list, then posts
 * the picks to a server and hands them back to the caller as JSON. onCreate parses the stored
 * favorites from the application object, counts how many favorites each group holds, and binds
 * MyExpandableAdapter over the category tree. The adapter's row click listeners edit the shared
 * favoriteCategory.subList and each group's totalnum, then refresh the list. The OK button turns
 * the selection into key= query parameters and starts MyAsyncTask2. Only when that task reports an
 * empty result is favoriteCategory serialized into the result intent and the screen closed.
 */
package com.valmefen.book.nbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.model.Favcategory;
import com.valmefen.book.nbook.model.Favcategory_item;
import com.valmefen.book.nbook.model.S_cate_item;
import com.valmefen.book.nbook.model.S_cates;
import com.valmefen.book.nbook.model.S_cates_data;
import com.valmefen.book.nbook.utility.AppUtil;
import com.valmefen.book.nbook.utility.LoginManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FavoriteCategorySettingActivity extends Activity implements
		OnClickListener {
	/**
	 * Supplies the category tree and the stored favorites string, and is also the context for the
	 * request's ai header.
	 */
	BookApplication bookApplication;
	/**
	 * Working selection shared by onCreate, the adapter's listeners and the upload; its subList is
	 * what the listeners add to and remove from, and what is serialized on success.
	 */
	Favcategory favoriteCategory;
	ExpandableListView expandableListView;

	/**
	 * Both cancel controls close the screen with RESULT_CANCELED; OK only starts the upload and
	 * leaves closing to onPostExecute.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			// 취소
		case R.id.imageView21:
		case R.id.cancel_button:
			finish();
			setResult(RESULT_CANCELED);
			break;
		case R.id.ok_button: {
			MyAsyncTask2 mWebTask = new MyAsyncTask2();
			StringBuffer sb = new StringBuffer();
			
			// The separator goes only between entries, so two items give
			// "key=<first>&key=<second>", with each value being the item's string form; an empty
			// list leaves the query empty and the URL ends in "?".
			for (int i = 0; i < favoriteCategory.subList.size(); i++) {
				sb.append("key="+favoriteCategory.subList.get(i).toString());
				if(i+1 != favoriteCategory.subList.size()) {
					sb.append("&");
				}
			}

			// Parameter order matters to doInBackground: index 0 is the URL, index 1 is an empty
			// string that is not read there, and index 2 is the cookie header value.
			mWebTask.execute(Config.submitFavCategory + "?" + sb.toString(), "", LoginManager.getDCookies());
		}
			break;
		}

	}
	
	/**
	 * Linear scan that needs both keys to match; TextUtils.equals counts two nulls as equal, and
	 * an empty list gives false.
	 */
	private boolean isFavorite(String shopNo, String dispNo) {
		for (Favcategory_item item : favoriteCategory.subList) {
			if (TextUtils.equals(shopNo, item.shopNo) && TextUtils.equals(dispNo, item.dispNo)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bookApplication  = (BookApplication) getApplication();
		
		setContentView(R.layout.activity_favorite_category_setting);

		S_cates_data s_cate_data = bookApplication.getS_cate_data();
		String favacategory_str = bookApplication.getFavacategory();

		Gson gson = new Gson();
		// A missing or blank stored string is replaced by an empty success payload, so Gson always
		// gets valid JSON to parse.
		if (favacategory_str == null || favacategory_str.trim().length() == 0) {
			favacategory_str = "{\"resCode\":\"200\",\"resMessage\":\"SUCCESS\",\"resData\":[]}";
		}

		favoriteCategory = gson.fromJson(favacategory_str, Favcategory.class);
		// Any code other than "200" throws away the parsed data and restarts from the same empty
		// payload.
		if (favoriteCategory.resCode.equals("200") == false) {
			favoriteCategory = gson.fromJson("{\"resCode\":\"200\",\"resMessage\":\"SUCCESS\",\"resData\":[]}",
					Favcategory.class);
		}
		// Guarantees a non-null list, so the later size, add and remove calls need no null checks,
		// for example when the JSON has no list for this field.
		if (favoriteCategory.subList == null) {
			favoriteCategory.subList = new ArrayList<Favcategory_item>();
		}

		// Each group's counter starts as the number of the group's items that are current
		// favorites.
		for (int i = 0; i < s_cate_data.subList.size(); i++) {
			int total_num = 0;
			for (S_cate_item item : s_cate_data.subList.get(i).subList) {
				if (isFavorite(item.shopNo, item.dispNo)) {
					total_num++;
				}
			}
			// Example: a group of 5 items, 2 of them favorites, gets totalnum 2, and its header
			// then reads "Name (2)".
			s_cate_data.subList.get(i).totalnum = total_num;

		}

		expandableListView = (ExpandableListView) findViewById(R.id.lvExp);
		expandableListView.setDividerHeight(2);
		expandableListView.setGroupIndicator(null);
		expandableListView.setClickable(true);
		expandableListView.setChildDivider(getResources().getDrawable(R.color.transparent));
		expandableListView.setDivider(getResources().getDrawable(R.color.transparent));

		// The adapter keeps the same group list as s_cate_data, so totalnum changes made in the
		// listeners show up in the headers after a refresh.
		MyExpandableAdapter mAdapter = new MyExpandableAdapter(s_cate_data);
		mAdapter.setInflater(
				(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				this);

		expandableListView.setAdapter(mAdapter);

		expandableListView.setOnChildClickListener(new OnChildClickListener() {

			// Returning false leaves child clicks unconsumed; selection is handled by the row
			// layouts' own click listeners.
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				return false;
			}
		});

		for (int i = 0; i < s_cate_data.subList.size(); i++) {
			S_cates p = s_cate_data.subList.get(i);
		}

		// Called without a size check, so the first group opens at start and the tree needs at
		// least one group.
		expandableListView.expandGroup(0);

		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.imageView21).setOnClickListener(this);
		
	}

	/**
	 * Each child row shows two categories side by side: row n holds items 2n and 2n+1 of its
	 * group's list.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private Activity activity;

		private ArrayList<Object> childtems;

		private List<S_cates> parentItems;

		/**
		 * Overwritten on every getChildView call with the current group's item list.
		 */
		private List<S_cate_item> child;

		public MyExpandableAdapter(S_cates_data s_cate_data) {

			parentItems = s_cate_data.subList;
		}

		public void setInflater(LayoutInflater inflater, Activity activity) {
			this.inflater = inflater;
			this.activity = activity;

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			S_cates p = parentItems.get(groupPosition);
			child = p.subList;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group, null);
			}

			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.r1);
			CheckBox cb1 = (CheckBox) convertView.findViewById(R.id.checkBox1);

			// 0을 곱하면 체크박스 0,1
			// 1을 곱하면 체크박스 2,3
			S_cate_item s_cate_item = child.get(childPosition * 2);
			cb1.setText(" " + s_cate_item.dispNm);

			// The keys go into view tags, and the click listener reads them back from the view it
			// receives, not from a captured item.
			ll.setTag(p.shopNo);
			cb1.setTag(s_cate_item.dispNo);

			// The checked state comes from an exact match of shopNo and dispNo against the
			// entries of the favorites list.
			if (favoriteCategory.subList != null
					&& favoriteCategory.subList.size() > 0
					&& isFavorite(p.shopNo, s_cate_item.dispNo)) {

				cb1.setChecked(true);
			} else {
				cb1.setChecked(false);
			}

			// The left cell toggles on click. Checking adds an entry while fewer than six are
			// selected. Unchecking removes a matching entry. Either way the group counter changes
			// and notifyDataSetChanged redraws the headers and recomputes each box from
			// isFavorite.
			ll.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					LinearLayout ll = (LinearLayout) v;
					CheckBox ch = (CheckBox) ll.findViewById(R.id.checkBox1);

					if (!ch.isChecked()) {
						// 체크가 안되있다.
						// 그럼체크 추가해준다.
						// 만약 등록 가능 갯수가 넘는지 확인한다.
						if (favoriteCategory.subList.size() < 6) {
							// Reached only while the list holds at most five, so with six selected
							// a seventh tap shows the limit toast and changes nothing.
							Favcategory_item favcategory_item = new Favcategory_item();

							favcategory_item.shopNo = (String) ll.getTag(); // 매장번호
							favcategory_item.dispNo = (String) ch.getTag(); // 카테고리키
							favcategory_item.dispNm = ch.getText().toString(); // 카테고리명

							ch.setChecked(true);
							favoriteCategory.subList.add(favcategory_item);

							parentItems.get(groupPosition).totalnum++; // 카운팅증가

							notifyDataSetChanged();
						} else {
							Toast.makeText(
									FavoriteCategorySettingActivity.this,
									"선호 카테고리는 최대 6개 까지 선택 가능 합니다.", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						// 기 체크되어있다.
						// 그럼 기 체크를 삭제한다.

						Favcategory_item favcategory_item = new Favcategory_item();

						favcategory_item.shopNo = (String) ll.getTag(); // 매장번호
						favcategory_item.dispNo = (String) ch.getTag(); // 카테고리키
						favcategory_item.dispNm = ch.getText().toString(); // 카테고리명

						// -1 means no match. The loop keeps overwriting the index, so the last
						// matching entry is the one removed.
						int deletePosition = -1;
						for (int i = 0; i < favoriteCategory.subList.size(); i++) {
							Favcategory_item item = favoriteCategory.subList
									.get(i);

							if (item.shopNo.equals(favcategory_item.shopNo)
									&& item.dispNo
									.equals(favcategory_item.dispNo)) {
								deletePosition = i;
							}

						}

						if (deletePosition >= 0) {
							favoriteCategory.subList.remove(deletePosition);
						}
						parentItems.get(groupPosition).totalnum--; // 감소
						ch.setChecked(false);
						notifyDataSetChanged();

					}

				}
			});

			// The right cell is used only when item 2n+1 exists. Example: a group of 5 items on
			// row 2 uses item 4 on the left, and 5 > 5 fails, so the right cell is hidden.
			if (child.size() > childPosition * 2 + 1) {
				// 2개 아직 더 있을때

				LinearLayout ll2 = (LinearLayout) convertView
						.findViewById(R.id.r2);
				final CheckBox cb2 = (CheckBox) convertView
						.findViewById(R.id.checkBox2);
				cb2.setVisibility(View.VISIBLE);
				// 1을 곱하면 체크박스 2,3
				S_cate_item s_cate_item2 = child.get(childPosition * 2 + 1);
				cb2.setText(" " + s_cate_item2.dispNm);

				ll2.setTag(p.shopNo);
				cb2.setTag(s_cate_item2.dispNo);
				if (favoriteCategory.subList != null
						&& favoriteCategory.subList.size() > 0
						&& isFavorite(p.shopNo, s_cate_item2.dispNo)) {

					cb2.setChecked(true);
				} else {
					cb2.setChecked(false);
				}

				ll2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						LinearLayout ll2 = (LinearLayout) v;
						CheckBox ch = (CheckBox) ll2
								.findViewById(R.id.checkBox2);
						if (!ch.isChecked()) {
							// 체크가 안되있다.
							// 그럼체크 추가해준다.
							// 만약 등록 가능 갯수가 넘는지 확인한다.
							if (favoriteCategory.subList != null
									&& favoriteCategory.subList.size() < 6) {
								Favcategory_item favcategory_item = new Favcategory_item();

								favcategory_item.shopNo = (String) ll2.getTag();
								favcategory_item.dispNo = (String) ch.getTag();
								favcategory_item.dispNm = ch.getText()
										.toString();

								ch.setChecked(true);
								favoriteCategory.subList.add(favcategory_item);

								parentItems.get(groupPosition).totalnum++;

								notifyDataSetChanged();
							} else {
								Toast
										.makeText(
												FavoriteCategorySettingActivity.this,
												"선호 카테고리는 최대 6개 까지 선택 가능 합니다.",
												Toast.LENGTH_SHORT).show();
							}

						} else {
							// 기 체크되어있다.
							// 그럼 기 체크를 삭제한다.

							Favcategory_item favcategory_item = new Favcategory_item();

							favcategory_item.shopNo = (String) ll2.getTag(); // 매장번호
							favcategory_item.dispNo = (String) ch.getTag(); // 카테고리키
							favcategory_item.dispNm = ch.getText().toString(); // 카테고리명

							int deletePosition = -1;
							for (int i = 0; i < favoriteCategory.subList.size(); i++) {
								Favcategory_item item = favoriteCategory.subList
										.get(i);

								if (item.shopNo
										.equals(favcategory_item.shopNo)
										&& item.dispNo
												.equals(favcategory_item.dispNo)) {
									deletePosition = i;
								}

							}

							if (deletePosition >= 0) {
								favoriteCategory.subList.remove(deletePosition);
							}
							parentItems.get(groupPosition).totalnum--; // 감소
							ch.setChecked(false);
							notifyDataSetChanged();

						}
					}
				});

			} else {
				CheckBox cb2 = (CheckBox) convertView
						.findViewById(R.id.checkBox2);
				// INVISIBLE keeps the cell's space so the left cell does not shift. Clearing the
				// listener stops a recycled row from keeping a handler bound to an earlier item.
				cb2.setVisibility(View.INVISIBLE);
				LinearLayout ll2 = (LinearLayout) convertView
						.findViewById(R.id.r2);
				ll2.setOnClickListener(null);

			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// 한 줄에 2개씩 보여주므로 항목 수의 절반(올림)이 줄 수가 된다.
			if (parentItems.get(groupPosition).subList.size() % 2 == 0) {

				// Examples: 4 items give 2 rows, 5 items give 2 + 1 = 3 rows.
				return parentItems.get(groupPosition).subList.size() / 2;
			} else {

				return (parentItems.get(groupPosition).subList.size() / 2) + 1;
			}

		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return parentItems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row, null);
			}
			CheckedTextView tv = (CheckedTextView) convertView
					.findViewById(R.id.textView1);

			// The header is the group name followed by its current favorite count, such as "Name
			// (2)".
			String s = parentItems.get(groupPosition).dispNm + " ("
					+ parentItems.get(groupPosition).totalnum + ")";
			SpannableString ss = new SpannableString(s);

			// Colors the last three characters red, which is the whole "(n)" while the count has
			// one digit, as it does with at most six selections.
			ss.setSpan(new ForegroundColorSpan(Color.RED), s.length() - 3, s
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv.setText(ss);
			// The checked and selected states follow expansion, so the row layout can style open
			// groups.
			tv.setChecked(isExpanded);
			convertView.setSelected(isExpanded);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

	}
	
	
	/**
	 * Posts the selection in the background. The returned string carries the outcome: empty means
	 * success, anything else, including null, means failure.
	 */
	public class MyAsyncTask2 extends AsyncTask<String, String, String> {

	        @Override
	        protected void onPreExecute() {
	              //여기서 시작전 작업을 할 수 있습니다.
	        }
	        @Override
	        protected String doInBackground(String... params) {
	          HttpURLConnection conn = null;

	          try
	          {
	        	 
	            URL obj = new URL(params[0]);
	            // Wraps the connection with Firebase Performance monitoring before it is
	            // configured.
	            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(obj.openConnection());
	            conn.setConnectTimeout(12000); //서버에 연결되는 Timeout 시간 설정 
	            conn.setReadTimeout(12000); // InputStream 읽어 오는 Timeout 시간 설정

	            
	            conn.setDoOutput(true);
	    	   	// The cookie comes from params[2], and the ai header is built from the application
	    	   	// context.
	    	   	conn.setRequestProperty("Cookie", params[2]);

			    conn.setRequestProperty("ai", AppUtil.getAI(bookApplication.getApplicationContext(), false));		
	            
	            conn.setRequestMethod("POST");


	            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

	            // Any 4xx status throws, so the catch block returns its message and onPostExecute
	            // shows the failure toast.
	            int responseCode = conn.getResponseCode();
	            if (responseCode >= 400 && responseCode <= 499)
	            {
	                throw new Exception("Bad authentication status: " + responseCode);
	            }
	            else
	            {
	                InputStream stream;
	               
    				// Within this branch a status above 499 is read from the error stream and
    				// anything else from the input stream.
    				if (responseCode > 400) {
						stream = conn.getErrorStream();
					} else {
						stream = conn.getInputStream();
					}

	                // Non-blank lines of the body are joined without separators.
	                StringBuffer sb = new StringBuffer();
	                BufferedReader in = new BufferedReader(new InputStreamReader(
						stream, "UTF-8"
	                ));
	                String line = null;
	                while ((line = in.readLine()) != null)
	                {
	                    if(line.trim().length()>0)
	                    {
	                        sb.append(line);   
	                    }

	                }

	            }

	          }
	          catch (Exception e)
	          {
	            // Returns the exception message; a null message yields null, which onPostExecute
	            // also treats as failure.
	            return e.getMessage();

	          }
	          finally
	          {
	            if (conn != null) {
	              conn.disconnect();
	            }
	          }
	          
	          // Reached only when no exception occurred, so the empty string stands for success.
	          return "";//return값 은 onPostExecute의 파라매터가 됩니다.
	        }
	        @Override
	        protected void onPostExecute(String result) {

	            //doInBackground 결과가 넘어오는 곳입니다.
	            if (result == null || result.length() > 0) {
	                Toast.makeText(FavoriteCategorySettingActivity.this,
	                        "선호 카테고리 저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
	                return;
	            }
	            // On success the edited selection is serialized, put into the launching intent
	            // under "favacategory_str", and returned with RESULT_OK.
	            Gson gson = new Gson();
	            String favcategory_str = gson.toJson(favoriteCategory);
 
			
				Intent intent = getIntent();
				intent.putExtra("favacategory_str", favcategory_str);
				setResult(RESULT_OK, intent);
				finish();

	        }
	      } 
}
