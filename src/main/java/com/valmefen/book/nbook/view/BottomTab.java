/*
 * A bottom navigation bar that inflates its layout through data binding, hands itself and a
 * controller to the binding, and slides in and out rather than appearing or vanishing at once.
 * Visibility changes go through the overridden setVisibility, which starts a 46dp slide on the
 * root view. The slide-down hides the bar only when its animation ends. notifyDataSetChanged
 * redraws the recent-product button from the last recent product image and sizes that image from
 * the button's laid-out height.
 */
package com.valmefen.book.nbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.Transformation;
import com.valmefen.app.R;
import com.valmefen.app.databinding.VBottomTabBinding;
import com.valmefen.book.nbook.utility.BottomTabController;
import com.valmefen.book.nbook.utility.RecentProductManager;
import com.valmefen.book.nbook.utility.transform.BorderedCircleTransform;
import com.valmefen.widget.util.DeviceUtil;
import com.valmefen.widget.util.image.DiskCacheType;
import com.valmefen.widget.util.image.InterparkImageLoader;
import com.valmefen.widget.util.image.PriorityType;

public class BottomTab extends LinearLayout {

    /**
     * Kept so notifyDataSetChanged can convert dp values after construction.
     */
    private Context mContext;
    private VBottomTabBinding mBinding;
    /**
     * Both slide by 46dp over 200ms, and fill-after holds the view at the end position; only the
     * slide-down has a listener, which hides the bar.
     */
    private TranslateAnimation aniSlideUp, aniSlideDown;

    public BottomTab(Context context) {
        super(context);
        init(context);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.v_bottom_tab, this, true);
        mBinding.setView(this);

        aniSlideUp = new TranslateAnimation(0, 0, DeviceUtil.dpToPx(context, 46), 0);
        aniSlideUp.setDuration(200);
        aniSlideUp.setFillAfter(true);

        aniSlideDown = new TranslateAnimation(0, 0, 0, DeviceUtil.dpToPx(context, 46));
        aniSlideDown.setDuration(200);
        aniSlideDown.setFillAfter(true);
        aniSlideDown.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the parent's setVisibility so the overridden one is not re-entered, which
                // would start the slide-down again instead of hiding the bar.
                BottomTab.super.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isBackButtonVisibled() {
        return mBinding.btnBack.getVisibility() == VISIBLE;
    }

    public void notifyDataSetChanged() {
        int padding = DeviceUtil.dpToPx(mContext, 1);
        int margin = DeviceUtil.dpToPx(mContext, 12);
        // Side of the square image: button height minus 12dp, e.g. a 150px button at 3x density
        // gives 150 - 36 = 114px; call this after layout, since before it the height is 0 and the
        // side would be negative.
        int reizeWidth = mBinding.btnRecent.getHeight() - margin;

        new InterparkImageLoader.Builder()
                .loadUrl(RecentProductManager.getLastRecentProductImageUrl(), ImageView.ScaleType.CENTER_INSIDE)
                .placeholder(R.drawable.tab_recent_default, ImageView.ScaleType.CENTER_INSIDE)
                .error(R.drawable.tab_recent_default, ImageView.ScaleType.CENTER_INSIDE)
                .overrideSize(reizeWidth, reizeWidth)
                .transformationBitmap(new Transformation[]{
                        new BorderedCircleTransform(mContext)
                                .setBorderWidth(padding)
                                .setMargin(padding * 2)
                                .setPadding(padding * 2)
                                .setPaddingBoundaryBorderWidth(1)
                })
                .diskCacheStrategy(DiskCacheType.ALL)
                .priority(PriorityType.NORMAL)
                .into(mBinding.btnRecent);
    }

    public void setBackButtonVisible(int visible) {
        mBinding.btnBack.setVisibility(visible);
    }

    public void setController(BottomTabController controller) {
        mBinding.setController(controller);
    }

    /**
     * Only the back, home, menu and my buttons are toggled; the recent button keeps its state.
     * Disabled buttons draw at alpha 0x33, about a fifth of full opacity.
     */
    public void setEnable(boolean isEnabled) {
        final int alpha = isEnabled ? 0xff : 0x33;

        mBinding.btnBack.setEnabled(isEnabled);
        mBinding.btnHome.setEnabled(isEnabled);
        mBinding.btnMenu.setEnabled(isEnabled);
        mBinding.btnMy.setEnabled(isEnabled);
        mBinding.btnBack.setImageAlpha(alpha);
        mBinding.btnHome.setImageAlpha(alpha);
        mBinding.btnMenu.setImageAlpha(alpha);
        mBinding.btnMy.setImageAlpha(alpha);

    }

    @Override
    public void setVisibility(int visibility) {
        // True while the bar is still sliding out; getVisibility() still reports VISIBLE then,
        // because GONE is applied only when the slide-down ends.
        boolean slidingDown = mBinding.viewRoot.getAnimation() == aniSlideDown && !aniSlideDown.hasEnded();
        // Skip repeated requests, except a show request during the slide-out, which must start the
        // slide-up so the bar comes back.
        if (getVisibility() == visibility && !(visibility == VISIBLE && slidingDown)) {
            return;
        }

        if (visibility == VISIBLE) {
            // Made visible before animating so the slide-up can be seen.
            super.setVisibility(visibility);
            mBinding.viewRoot.startAnimation(aniSlideUp);
        } else if (visibility == GONE) {
            mBinding.viewRoot.startAnimation(aniSlideDown);
        } else {
            super.setVisibility(visibility);
        }
    }

}
