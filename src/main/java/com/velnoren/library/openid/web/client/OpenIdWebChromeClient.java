/*
 * Chrome callbacks shared by the activity WebView and each popup. Page window.open requests become
 * new WebPopupView instances stacked by WebViewPopupManager, and window.close removes the top
 * popup or, when none is open, finishes the activity. JavaScript alerts and confirms are shown as
 * native dialogs, page load progress drives the given progress bar, and geolocation prompts are
 * passed to the hosting activity.
 */
package com.velnoren.library.openid.web.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velnoren.library.openid.util.OpenIdLogUtil;
import com.velnoren.library.openid.web.OpenIdWebViewActivity;
import com.velnoren.library.openid.web.WebPopupView;
import com.velnoren.library.openid.web.WebViewPopupManager;

public class OpenIdWebChromeClient extends WebChromeClient {
    private final ProgressBar     mProgressBar;
    /**
     * Login and section types are passed unchanged to every popup this client opens, so nested
     * popups inherit them.
     */
    private String              mSnsType;
    private String              mSectionType;
    private final Activity        mActivity;

    public OpenIdWebChromeClient(Activity activity, ProgressBar progressBar, String snsType, String sectionType) {
        this.mActivity = activity;
        this.mProgressBar = progressBar;
        this.mSnsType = snsType;
        this.mSectionType = sectionType;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        OpenIdLogUtil.e("window OPEN!!!!!!!");
        WebPopupView viewList = new WebPopupView(mActivity);
        viewList.setWebView(resultMsg, mSnsType, mSectionType);
        // Popups are stacked on the activity's content root so they cover the whole screen area.
        ViewGroup contentView = ((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
        WebViewPopupManager.getInstance().addViewList(contentView, viewList);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        OpenIdLogUtil.e("window CLOSE!!!!!!!");
        if (WebViewPopupManager.getInstance().getPopupWebViewList() == 0) {
            WebViewPopupManager.getInstance().clear();
            mActivity.finish();
        } else {
            ViewGroup contentView = ((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
            WebViewPopupManager.getInstance().removeViewList(contentView);
            super.onCloseWindow(window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returns true so the page gets no default alert when the activity is missing or
        // finishing.
        if (this.mActivity == null || mActivity.isFinishing()) {
            return true;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle("샘플몰")
                .setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.confirm();
                        dialogInterface.dismiss();
                    }
                }).create();

        // Touching outside or pressing back cancels the dialog, and the cancel listener also
        // confirms, so the page continues however the alert is dismissed.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                result.confirm();
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Each value is shown directly, e.g. 45 keeps the bar visible at 45, and 100 hides it.
        super.onProgressChanged(view, newProgress);
        if(mProgressBar != null) {
            if (newProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            mProgressBar.setProgress(newProgress);
        }
    }

    /**
     * OK confirms and Cancel or back cancels, so the page's confirm() gets true only from the
     * positive button.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (this.mActivity == null || mActivity.isFinishing()) {
            return true;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle("샘플몰")
                .setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.confirm();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        result.cancel();
                        dialogInterface.dismiss();
                    }
                }).create();
        // Outside touches are ignored here so a stray tap cannot answer the question.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                result.cancel();
            }
        });
        alertDialog.show();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Only OpenIdWebViewActivity receives the origin and callback to answer the prompt; with
        // any other activity the callback is left unanswered.
        if (mActivity instanceof OpenIdWebViewActivity) {
            ((OpenIdWebViewActivity) mActivity).setGeoPermissionCallbackData(callback, origin);
        }
    }
}
