/*
 * Keeps one process-wide, static list of recently viewed products, loaded from and saved back to
 * the DATA_STORE shared preferences as JSON under recent_product_view. setRecentProduct parses,
 * filters, persists and then notifies every registered BottomTabController, and the restore
 * methods read the stored JSON and feed it back through it. The list is stored oldest first, while
 * get and the RecyclerView adapter reverse indices so the newest item shows first. Selection for
 * edit mode lives in each item's isChecked flag, which the adapter and the static helpers share.
 */
package com.valmefen.book.nbook.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.app.R;
import com.valmefen.book.nbook.utility.transform.BookCoverTransform;
import com.valmefen.widget.util.image.DiskCacheType;
import com.valmefen.widget.util.image.InterparkImageLoader;
import com.valmefen.widget.util.image.PriorityType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecentProductManager {

    // 요소 : String prdNo;
    // 요소 : String img;
    // 요소 : String prdTp;
    // 요소 : String cover;
    public class RecentProduct {
        public String prdNo;
        public String img;
        public String prdTp;
        public String cover;
        public String expire;

        /**
         * Marked transient so Gson leaves it out of the stored JSON; it tracks selection for the
         * current session only and is false after each parse.
         */
        public transient boolean isChecked = false;
    }
    /**
     * Oldest-first list, null until set or first read through getAllProductList, which is why most
     * readers check for null.
     */
    private static List<RecentProduct> mRecentProductList;
    /**
     * JSON last written to preferences; empty when parsing failed.
     */
    private static String mLocalStorage;
    /**
     * Observers told about each change, created on first registration; registering the same
     * controller twice adds it twice, so it is notified twice.
     */
    private static List<BottomTabController> mObservableController;

    public static void registerAdapter(BottomTabController controller){
        if(mObservableController == null){
            mObservableController = new ArrayList<>();
        }
        mObservableController.add(controller);
    }

    public static void unregisterAdapter(BottomTabController controller){
        if(mObservableController == null) return;
        mObservableController.remove(controller);
    }

    public static void notifyAdapter() {
        notifyAdapter(false);
    }
    public static void notifyAdapter(boolean selected) {
        if(mObservableController == null) return;
        for (BottomTabController adapter : mObservableController){
            // The selected flag is passed through unchanged; setRecentProduct passes its animate
            // argument here.
            adapter.notifyDataSetChanged(selected);
        }
    }

    // 최근 본 상품 복원
    public static void restoreRecentProduct(Context context) {
        String recentProductJson = "";
        if (context != null) {
            SharedPreferences recentProduct = context.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
            recentProductJson = recentProduct.getString("recent_product_view", "");
        }
        // With a null context the JSON stays empty, so the list ends up empty and nothing is
        // written back.
        RecentProductManager.setRecentProduct(context, recentProductJson);
    }

    public static void restoreRecentProductNSave(Context context) {
        String recentProductJson = "";
        if (context != null) {
            SharedPreferences recentProduct = context.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
            recentProductJson = recentProduct.getString("recent_product_view", "");
        }
        // Same as restoreRecentProduct except that observers receive animate true.
        RecentProductManager.setRecentProduct(context, recentProductJson, true);
    }

    public synchronized static void setRecentProduct(Context context, String recentProductJson){
        setRecentProduct(context, recentProductJson, false);
    }
    /**
     * Synchronized on the class, so two concurrent calls cannot interleave their parse, preference
     * write and notify.
     */
    public synchronized static void setRecentProduct(Context context, String recentProductJson, boolean animate) {
        Gson gson = new Gson();
        try {
            Type listType = new TypeToken<List<RecentProduct>>(){}.getType();
            List<RecentProduct> tempRecentProductList = gson.fromJson(recentProductJson, listType);
            // A fresh list replaces the old one, so a list obtained earlier from getAllProductList
            // keeps the old contents.
            mRecentProductList = new ArrayList<>();
            for (RecentProduct data : tempRecentProductList) {
                // CD, DVD 제외
                if (data.prdTp.equals("cd") || data.prdTp.equals("dvd")) { continue; }

                mRecentProductList.add(data);
            }
            // Re-serializing after filtering means the stored JSON also loses the cd and dvd
            // entries.
            mLocalStorage = gson.toJson(mRecentProductList);
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a parse that yields no list, leaves an empty
            // list and an empty stored string.
            mRecentProductList = new ArrayList<>();
            mLocalStorage = "";
        }

        if (context != null) {
            SharedPreferences recentProduct = context.getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = recentProduct.edit();
            editor.putString("recent_product_view", mLocalStorage);
            // commit writes synchronously, so the preference is saved before observers are
            // notified.
            editor.commit();
        }

        // Observers are notified even when parsing failed or the context was null.
        notifyAdapter(animate);
    }

    /**
     * Returns the live list, not a copy, in stored oldest-first order, unlike get(i).
     */
    public static List<RecentProduct> getAllProductList() {
        if(mRecentProductList == null) {
            mRecentProductList = new ArrayList<>();
        }
        return mRecentProductList;
    }

    /**
     * Collects the unchecked items into a new list in stored oldest-first order; a null list gives
     * an empty result.
     */
    public static List<RecentProduct> getSaveProductList() {
        List<RecentProduct> rev = new ArrayList<>();
        int count = 0;
        while (mRecentProductList != null && count < mRecentProductList.size()) {
            if (!mRecentProductList.get(count).isChecked) {
                rev.add(mRecentProductList.get(count));
            }
            count++;
        }
        return rev;
    }

    public static int getRecentProductCount() {
        if (mRecentProductList == null) {
            return 0;
        }
        return mRecentProductList.size();
    }

    public static boolean hasRecentProduct() {
        if (mRecentProductList == null) {
            return false;
        }
        if (mRecentProductList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getLastRecentProductImageUrl() {
        String imageUrl = "";

        if (mRecentProductList == null || mRecentProductList.size() == 0) {
            return imageUrl;
        }

        // The newest item sits at the end of the list, so its image is returned; with no items the
        // result is an empty string.
        RecentProduct product = mRecentProductList.get(mRecentProductList.size() - 1);

        return product.img;
    }

    public static RecentProduct get(int i) {

        if (mRecentProductList == null) {
            return null;
        }

        // Bounds are checked before reversing: with 5 items, i 0 maps to index 4 and i 4 to index
        // 0, while 5 or -1 return null.
        if (mRecentProductList.size() <= i || i < 0) {
            return null;
        }

        // 최근 본 상품은 최신순으로 표시한다
        // 따라서 index를 역순으로 한다
        i = mRecentProductList.size() - 1 - i;

        return mRecentProductList.get(i);
    }

    public static boolean isAllSelected() {
        if (mRecentProductList == null) {
            return false;
        }

        // Starts true and ANDs each flag, so an empty list counts as all selected.
        boolean rev = true;
        for (RecentProduct data : mRecentProductList) {
            rev &= data.isChecked;
        }
        return rev;
    }

    public static void switchAllSelect(RecentProductListAdapter adapter) {
        if (mRecentProductList == null) {
            return;
        }

        // Toggles as a group: if every item is checked all become unchecked, otherwise all become
        // checked, e.g. 2 of 3 checked sets all 3.
        boolean isAllSelected = isAllSelected();
        for (RecentProduct data : mRecentProductList) {
            data.isChecked = !isAllSelected;
        }
        // Observers are notified with selected false.
        notifyAdapter();
    }

    /**
     * Reads the shared static list directly, so a change to the list needs a notify to keep item
     * counts and positions in step.
     */
    public static class RecentProductListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private boolean isEditMode;
        private Context mContext;
        private RequestManager mRequestManager;

        public RecentProductListAdapter(final Context context) {
            this.mContext = context;
            // Glide request manager tied to the given context, reused for every row's image load.
            this.mRequestManager = Glide.with(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recent_product_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // 값 표시
            // 최근 본 상품은 최신순으로 표시한다
            // 따라서 index를 역순으로 한다
            int i = mRecentProductList.size() - 1 - position;

            RecentProduct data = mRecentProductList.get(i);
            // The transform picks a cover frame from type and cover, and its equality and cache
            // key use both, so rows with different frames don't share cached bitmaps.
            BookCoverTransform transform = new BookCoverTransform(mContext, data.prdTp, data.cover);

            // The checked flag drives row selection, the check icon's selected state and the
            // overlay, while the check icon itself shows only in edit mode.
            holder.itemView.setSelected(data.isChecked);

            holder.ivCheck.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            holder.ivCheck.setSelected(data.isChecked);
            holder.ivOverlay.setVisibility(data.isChecked ? View.VISIBLE : View.GONE);

            // Placeholder and error both use the default cover, loaded with the ALL disk cache
            // type at normal priority.
            new InterparkImageLoader.Builder(mRequestManager)
                    .loadUrl(data.img, ImageView.ScaleType.FIT_CENTER)
                    .placeholder(R.drawable.cover_default, ImageView.ScaleType.FIT_CENTER)
                    .error(R.drawable.cover_default, ImageView.ScaleType.FIT_CENTER)
                    .transformationBitmap(transform)
                    .diskCacheStrategy(DiskCacheType.ALL)
                    .priority(PriorityType.NORMAL)
                    .into(holder.ivThumbnail);

        }

        @Override
        public int getItemCount() {
            return mRecentProductList == null ? 0 : mRecentProductList.size();
        }

        public void setChecked(boolean selected, int pos) {
            if (mRecentProductList == null) { return; }

            // 현재 adapter에서는 역순으로 선택되었으므로
            // productList는 역순으로 index를 구함
            int i = mRecentProductList.size() - 1 - pos;

            // With 5 items, adapter position 1 maps to list index 3; only that row is redrawn.
            mRecentProductList.get(i).isChecked = selected;
            notifyItemChanged(pos);
        }

        public boolean isEditMode() {
            return isEditMode;
        }

        public void setEditMode(boolean editMode) {
            // Entering or leaving edit mode clears every check, but no notify is called here, so
            // visible rows change on the next refresh.
            isEditMode = editMode;
            if (mRecentProductList == null) {
                return;
            }
            for (RecentProduct data : mRecentProductList) {
                data.isChecked = false;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCheck;
        public ImageView ivThumbnail;
        public ImageView ivOverlay;
        public View frameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            frameView = itemView.findViewById(R.id.view_frame);

            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            ivOverlay = (ImageView) itemView.findViewById(R.id.iv_overlay);
        }

    }

}
