package com.valmefen.book.nbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.app.R;
import com.valmefen.noticenter.model.PushMessageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Binds PushMessageItem rows to a group badge, a title, a date and an unread background. The list
 * stays null until setData is called.
 */
public class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    private ArrayList<PushMessageItem> mPushList;

    public PushListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        ArrayList<PushMessageItem> arrayList = this.mPushList;
        if (arrayList == null || arrayList.size() <= 0) {
            return 0;
        }
        return this.mPushList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // -1 is returned only for a null or empty list; onCreateViewHolder does not branch on the
        // type.
        ArrayList<PushMessageItem> arrayList = this.mPushList;
        if (arrayList == null || arrayList.size() <= 0) {
            return -1;
        }
        return this.mPushList.get(i).getItemType();
    }

    public void setData(ArrayList<PushMessageItem> arrayList) {
        // The caller's list is kept by reference, so later edits to it only show after another
        // notify call.
        this.mPushList = arrayList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        PushMessageItem item = mPushList.get(i);
        String grpId = item.getGrpId();
        // Category badge: background, label and color per push group
        if (!TextUtils.isEmpty(grpId)) {
            if (grpId.equals("order")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uc8fc\ubb38\uc548\ub0b4");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            } else if (grpId.equals("reward")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_1ba3cax);
                holder.tvPushBox.setText("\ud3ec\uc778\ud2b8 \uc801\ub9bd");
                holder.tvPushBox.setTextColor(Color.parseColor("#1ba3ca"));
            } else if (grpId.equals("confirm")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uad6c\ub9e4\ud655\uc815");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            } else if (grpId.equals("qna")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_a19a22x);
                holder.tvPushBox.setText("\ubb38\uc758\ub2f5\ubcc0");
                holder.tvPushBox.setTextColor(Color.parseColor("#a19a22"));
            } else if (grpId.equals("service")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uc11c\ube44\uc2a4");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            } else if (grpId.equals("event")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uc774\ubca4\ud2b8");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            } else if (grpId.equals("special")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ad50d0x);
                holder.tvPushBox.setText("\ud2b9\uac00");
                holder.tvPushBox.setTextColor(Color.parseColor("#ad50d0"));
            } else if (grpId.equals("plan")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_f7941dx);
                holder.tvPushBox.setText("\uae30\ud68d\uc804");
                holder.tvPushBox.setTextColor(Color.parseColor("#f7941d"));
            } else if (grpId.equals("notice")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uacf5\uc9c0");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            } else if (grpId.equals("deliver")) {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uc8fc\ubb38\ubc30\uc1a1");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            } else {
                holder.tvPushBox.setBackgroundResource(R.drawable.line_ef544dx);
                holder.tvPushBox.setText("\uae30\ud0c0");
                holder.tvPushBox.setTextColor(Color.parseColor("#ef544d"));
            }
        }
        String title = item.getTitle();
        // A null or empty title falls back to the body.
        String text = TextUtils.isEmpty(title) ? item.getBody() : title;
        holder.tvPushTitle.setText(text);
        holder.tvPushTitle.setLetterSpacing(-0.07F);
        try {
            // getCreated() is divided by 1000 before use as epoch milliseconds, so it is read as
            // microseconds: 1,700,000,000,000,000 becomes 1,700,000,000,000 ms. The format uses
            // the Korea locale and the device time zone.
            String date = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(item.getCreated() / 1000L));
            holder.tvPushDate.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unread items with content are highlighted
        if (item.getReadYn().equalsIgnoreCase("N")) {
            if (TextUtils.isEmpty(item.getBody()) && TextUtils.isEmpty(item.getLink())) {
                holder.vItem.setBackgroundResource(R.color.color_fff);
            } else {
                holder.vItem.setBackgroundResource(R.color.color_fefcf2);
            }
        } else {
            holder.vItem.setBackgroundResource(R.color.color_fff);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.notilistlayout, viewGroup, false);
        return new ViewHolder(inflate, i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View vItem;
        private TextView tvPushBox;
        private TextView tvPushTitle;
        private TextView tvPushDate;

        public ViewHolder(View v, int i) {
            super(v);
            vItem = v;
            initView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PushListAdapter.this.mItemClickListener != null) {
                        // The position is read at click time, so it follows later inserts and
                        // removes. It can be RecyclerView.NO_POSITION (-1) while a data change is
                        // waiting for layout.
                        PushListAdapter.this.mItemClickListener.onItemClick(view, ViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        private void initView(View v) {
                tvPushBox = (TextView) v.findViewById(R.id.imageView1);
                tvPushTitle = (TextView) v.findViewById(R.id.textView1);
                tvPushDate = (TextView) v.findViewById(R.id.textView2);
        }
    }
}
