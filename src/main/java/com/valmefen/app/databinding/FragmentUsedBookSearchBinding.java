/*
 * Binds the layout fragment_used_book_search. inflate builds the tree from that layout. bind finds
 * six child views: a RelativeLayout, a ListView, an EditText, an ImageView and two TextViews. It
 * passes them, with the root cast to LinearLayout, to the private constructor, and each field is
 * final and set once. A missing ID makes bind throw a NullPointerException naming it, so a partly
 * filled binding is never returned.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

/**
 * 중고 도서 검색어 입력
 */
public final class FragmentUsedBookSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Named exactly as its layout ID, with a capital letter. It is a different object from the
     * root, since the root is cast to LinearLayout and this one to RelativeLayout.
     */
    @NonNull
    public final RelativeLayout RelativeLayout1;

    /**
     * Only the reference is held; bind sets no adapter or content on this list.
     */
    @NonNull
    public final ListView autosearchList;

    @NonNull
    public final EditText editsearch;

    @NonNull
    public final ImageView ivsearchicon;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    private FragmentUsedBookSearchBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout RelativeLayout1, @NonNull ListView autosearchList,
            @NonNull EditText editsearch, @NonNull ImageView ivsearchicon,
            @NonNull TextView textView1, @NonNull TextView textView2) {
        this.rootView = rootView;
        this.RelativeLayout1 = RelativeLayout1;
        this.autosearchList = autosearchList;
        this.editsearch = editsearch;
        this.ivsearchicon = ivsearchicon;
        this.textView1 = textView1;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUsedBookSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUsedBookSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false; the optional addView below does the attaching and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_used_book_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUsedBookSearchBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // Lookups run RelativeLayout1, autosearchList, editsearch, ivsearchicon, textView1,
        // textView2; the break at the first null skips the rest, so id names that first missing
        // view.
        missingId: {
            id = R.id.RelativeLayout1;
            RelativeLayout RelativeLayout1 = rootView.findViewById(id);
            if (RelativeLayout1 == null) {
                break missingId;
            }

            id = R.id.autosearchList;
            ListView autosearchList = rootView.findViewById(id);
            if (autosearchList == null) {
                break missingId;
            }

            id = R.id.editsearch;
            // The generic findViewById casts on assignment, so a view under editsearch that is not
            // an EditText throws ClassCastException rather than being reported as missing.
            EditText editsearch = rootView.findViewById(id);
            if (editsearch == null) {
                break missingId;
            }

            id = R.id.ivsearchicon;
            ImageView ivsearchicon = rootView.findViewById(id);
            if (ivsearchicon == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = rootView.findViewById(id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root cast to LinearLayout still
            // throws ClassCastException if the layout's top view is another type.
            return new FragmentUsedBookSearchBinding((LinearLayout) rootView, RelativeLayout1,
                    autosearchList, editsearch, ivsearchicon, textView1, textView2);
        }
        // Example: with editsearch absent, the first two lookups pass and id is R.id.editsearch at
        // the break. The message is "Missing required view with ID: " followed by its resource
        // name in package:id/editsearch form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
