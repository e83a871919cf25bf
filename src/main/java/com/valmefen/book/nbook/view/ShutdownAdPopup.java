/*
 * Builds a title-less dialog from ShutDownAdPopBinding, loads the saved ad image into it and wires
 * its clicks. The checkbox state is held only in ivCheckDuring's selected flag, which close reads
 * for both buttons.
 */
package com.valmefen.book.nbook.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.valmefen.app.databinding.ShutDownAdPopBinding;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.utility.ActivityManager;
import com.valmefen.widget.util.image.InterparkImageLoader;

/**
 * 앱 종료 시 노출하는 셧다운 광고 팝업.
 * 저장된 배너를 보여주고(누르면 링크로 이동), "하루 동안 보지 않기"를 체크한 채 닫으면 하루 뒤까지 숨긴다. 확인은 앱을 종료한다.
 */
public class ShutdownAdPopup extends Dialog {

    private final Activity mActivity;
    private final ShutDownAdPopBinding mBinding;

    public ShutdownAdPopup(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBinding = ShutDownAdPopBinding.inflate(activity.getLayoutInflater());
        setContentView(mBinding.getRoot());

        new InterparkImageLoader.Builder()
                .loadUrl(Config.getShutdownAdImage(activity), null)
                .into(mBinding.ivShutdownImg);

        // Tapping the banner dismisses without calling close, so a ticked checkbox is not saved on
        // this path.
        mBinding.ivShutdownImg.setOnClickListener(v -> {
            dismiss();
            ActivityManager.callHomeActivity(mActivity, Config.getShutdownAdLink(mActivity));
        });
        mBinding.liCheckDuring.setOnClickListener(v ->
                mBinding.ivCheckDuring.setSelected(!mBinding.ivCheckDuring.isSelected()));
        mBinding.btnCancel.setOnClickListener(v -> close(false));
        mBinding.btnOk.setOnClickListener(v -> close(true));
    }

    /**
     * The hide-for-a-day setting is saved before dismissing. With finishApp, finishAffinity then
     * finishes this activity and the ones below it in its task that share its affinity.
     */
    private void close(boolean finishApp) {
        if (mBinding.ivCheckDuring.isSelected()) Config.setShutdownDayLater(mActivity);
        dismiss();
        if (finishApp) mActivity.finishAffinity();
    }
}
