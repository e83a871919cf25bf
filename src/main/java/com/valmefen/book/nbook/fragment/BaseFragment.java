/*
 * Base fragment for HomeActivity screens: on attach it becomes the activity's top fragment and
 * back-press listener, and on back it unregisters and passes the press to the activity. Subclasses
 * can register a launcher whose OK result runs a JavaScript call in a WebView.
 */
package com.valmefen.book.nbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmefen.book.nbook.activity.BaseActivity;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;

public class BaseFragment extends Fragment implements OnBackPressedListener {
	protected HomeActivity mActivity;
	protected Context mContext;

    protected ActivityResultLauncher<Intent> baseActivityResultLauncher;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host that is not a HomeActivity makes this cast throw ClassCastException.
		mActivity = (HomeActivity) activity;
		mActivity.setTopFragment(this);
		mContext = mActivity.getApplicationContext();
		((BaseActivity) activity).setOnKeyBackPressedListener(this);
	}

	@Override
	public void onBackPressed() {
		BaseActivity activity = (BaseActivity) getActivity();
		activity.setOnKeyBackPressedListener(null);
		activity.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity = null;
		mContext = null;
	}

    protected void setupBaseResultLauncher(@Nullable WebView webView) {
        // When not attached, nothing is registered and the launcher stays null.
        if (getActivity() == null) return;
        // AndroidX requires this registration before the fragment moves past CREATED; later calls
        // throw IllegalStateException.
        baseActivityResultLauncher = registerForActivityResult(new SystemCheckActivityForResult(), result -> {
           if (result == null) return;
           if (result.getResultCode() == Activity.RESULT_OK) {
              if (result.getData() != null) {
                 String parentJsFuncName = result.getData().getStringExtra("com.valmefen.app.PARENT_RUNJS");
                 if (!TextUtils.isEmpty(parentJsFuncName) && webView != null) {
                    // For an extra of refresh() the page receives javascript:refresh(); a null
                    // webView or empty extra skips the call.
                    webView.loadUrl("javascript:"+parentJsFuncName+";");
                 }
              }
           }
        });
    }
}
