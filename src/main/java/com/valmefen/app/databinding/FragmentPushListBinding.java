/*
 * Binds the layout fragment_push_list. inflate builds the tree, and bind finds a RecyclerView, a
 * SwitchCompat and a TextView under their snake_case IDs. It hands them, with the root cast to
 * LinearLayout, to the private constructor. bind throws a NullPointerException naming the first
 * missing ID, so a returned binding always has all three fields set.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

/**
 * 푸시 알림 내역
 */
public final class FragmentPushListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found in bind under R.id.rv_push_list; the binding holds only the reference and sets no
     * adapter on it.
     */
    @NonNull
    public final RecyclerView rvPushList;

    @NonNull
    public final SwitchCompat scPushListAlarm;

    @NonNull
    public final TextView tvPushListNoData;

    private FragmentPushListBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView rvPushList, @NonNull SwitchCompat scPushListAlarm,
            @NonNull TextView tvPushListNoData) {
        this.rootView = rootView;
        this.rvPushList = rvPushList;
        this.scPushListAlarm = scPushListAlarm;
        this.tvPushListNoData = tvPushListNoData;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPushListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPushListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies LayoutParams here; attaching is done by the addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_push_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPushListBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // Lookup order is rv_push_list, sc_push_list_alarm, tv_push_list_no_data; if both the
        // switch and the text view are missing, only sc_push_list_alarm is reported.
        missingId: {
            id = R.id.rv_push_list;
            RecyclerView rvPushList = rootView.findViewById(id);
            if (rvPushList == null) {
                break missingId;
            }

            id = R.id.sc_push_list_alarm;
            SwitchCompat scPushListAlarm = rootView.findViewById(id);
            if (scPushListAlarm == null) {
                break missingId;
            }

            id = R.id.tv_push_list_no_data;
            TextView tvPushListNoData = rootView.findViewById(id);
            if (tvPushListNoData == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a LinearLayout or subclass, otherwise
            // ClassCastException is thrown after all three lookups succeed.
            return new FragmentPushListBinding((LinearLayout) rootView, rvPushList, scPushListAlarm,
                    tvPushListNoData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
