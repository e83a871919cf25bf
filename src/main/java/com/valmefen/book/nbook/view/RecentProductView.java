/*
 * A popup panel that lists recently viewed products in a three-column grid; it slides up from the
 * bottom to open and slides down to close. In edit mode a tap toggles a product's check mark;
 * otherwise it opens the product's detail page through the bound controller, so setController must
 * be called before items are tapped. Edit mode swaps the header between the title with an edit
 * button and the select-all, delete and cancel buttons, and it keeps the adapter in the same mode.
 */
package com.valmefen.book.nbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valmefen.app.R;
import com.valmefen.app.databinding.VRecentProductBinding;
import com.valmefen.book.nbook.utility.BottomTabController;
import com.valmefen.book.nbook.utility.RecentProductManager;
import com.valmefen.book.nbook.utility.RecyclerItemClickListener;
import com.valmefen.widget.util.DeviceUtil;

public class RecentProductView extends LinearLayout {

    private VRecentProductBinding mBinding;
    /**
     * Created once in init and reused; open and close both reset its edit mode.
     */
    private RecentProductManager.RecentProductListAdapter mListAdapter;
    private TranslateAnimation aniSlideUp, aniSlideDown;

    public RecentProductView(Context context) {
        super(context);
        init(context);
    }

    public RecentProductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecentProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecentProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(@NonNull Context context) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.v_recent_product, this, true);
        mBinding.setView(this);

		/* recycler view: two rows of three cells */
        final int width = DeviceUtil.getDeviceWidth(context);
        final int margin = DeviceUtil.dpToPx(context, 2);
        final int ver_padding = DeviceUtil.dpToPx(context, 18);

        // Each cell is (screen width - 56dp) / 3 wide, and its height is scaled by 140/97 plus
        // 18dp of padding; multiplying before dividing keeps integer precision. At 1080px and 3x
        // density: (1080 - 168) * 140 / 3 / 97 = 438, plus 54 gives 492.
        int cellHeight = (width - DeviceUtil.dpToPx(context, 56)) * 140 / 3 / 97 + ver_padding;
        // Sized for two rows plus a 2dp gap, e.g. 492 * 2 + 6 = 990px.
        int rvHeight = cellHeight * 2 + margin;

        ViewGroup.LayoutParams params = mBinding.rvRecentProduct.getLayoutParams();
        params.height = rvHeight;
        mBinding.rvRecentProduct.setLayoutParams(params);
        mBinding.rvRecentProduct.setLayoutManager(new GridLayoutManager(context, 3));

        mListAdapter = new RecentProductManager.RecentProductListAdapter(context);
        mBinding.rvRecentProduct.setAdapter(mListAdapter);

        mBinding.rvRecentProduct.addOnItemTouchListener(
                new RecyclerItemClickListener(context, mBinding.rvRecentProduct, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Items are read from the manager by adapter position; a null result is
                        // ignored.
                        final RecentProductManager.RecentProduct item = RecentProductManager.get(position);
                        if (item == null) return;

                        if (mListAdapter.isEditMode()) {
                            // toggle checked state
                            mListAdapter.setChecked(!item.isChecked, position);

                            // update select-all button label
                            mBinding.btnAll.setText(RecentProductManager.isAllSelected() ? R.string.deselect_all : R.string.select_all);
                        } else {
                            // Needs a controller set through setController; otherwise
                            // getController() returns null here.
                            mBinding.getController().moveToDetail(item.prdNo);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        // The popup moves 350dp over 200ms, and fill-after holds its final position.
        aniSlideUp = new TranslateAnimation(0, 0, DeviceUtil.dpToPx(context, 350), 0);
        aniSlideUp.setDuration(200);
        aniSlideUp.setFillAfter(true);

        aniSlideDown = new TranslateAnimation(0, 0, 0, DeviceUtil.dpToPx(context, 350));
        aniSlideDown.setDuration(200);
        aniSlideDown.setFillAfter(true);
        aniSlideDown.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The whole view is hidden only after the popup has slid out, so isOpened stays
                // true during the slide-down.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void close() {
        // Edit mode is cleared before the slide-down starts; the view itself stays visible until
        // the animation ends.
        setEditMode(false);
        mBinding.viewPopup.startAnimation(aniSlideDown);
    }

    public RecentProductManager.RecentProductListAdapter getAdapter() {
        return mListAdapter;
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE;
    }

    public void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
        // Keeps the select-all label in step with the manager's current selection.
        mBinding.btnAll.setText(RecentProductManager.isAllSelected() ? R.string.deselect_all : R.string.select_all);
    }

    public boolean open() {
        setEditMode(false);
        // The view must be visible before the slide-up starts, or the animation would not be seen;
        // the return value is always true.
        setVisibility(VISIBLE);

        mBinding.viewPopup.startAnimation(aniSlideUp);
        return true;
    }

    public void setController(BottomTabController controller) {
        mBinding.setController(controller);
    }

    public void setEditMode(boolean mode) {
        mBinding.tvRecentProduct.setVisibility(mode ? View.GONE : View.VISIBLE);
        mBinding.btnEdit.setVisibility(mode ? View.GONE : View.VISIBLE);
        mBinding.btnAll.setVisibility(mode ? View.VISIBLE : View.GONE);
        mBinding.btnDelete.setVisibility(mode ? View.VISIBLE : View.GONE);
        mBinding.btnCancel.setVisibility(mode ? View.VISIBLE : View.GONE);

        mListAdapter.setEditMode(mode);
        // Rebinds every cell so the cells redraw for the new mode.
        mListAdapter.notifyDataSetChanged();
    }

}
