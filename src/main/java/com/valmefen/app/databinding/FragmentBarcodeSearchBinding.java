/*
 * Binds the fragment_barcode_search layout: a RelativeLayout root holding an EditText, two
 * ImageViews and three TextViews. Callers get an instance from inflate, which builds the tree and
 * delegates to bind, or they call bind directly on an existing tree. bind looks up the six
 * children by id in field order and constructs the binding only if every one is found. Otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class FragmentBarcodeSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editsearch;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView ivsearchicon1;

  @NonNull
  public final TextView textView0;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  /**
   * Private so instances come only from bind, which has already checked each argument for null.
   */
  private FragmentBarcodeSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editsearch, @NonNull ImageView imageView1, @NonNull ImageView ivsearchicon1,
      @NonNull TextView textView0, @NonNull TextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.editsearch = editsearch;
    this.imageView1 = imageView1;
    this.ivsearchicon1 = ivsearchicon1;
    this.textView0 = textView0;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarcodeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only for layout params; attaching happens on the next lines, so
    // bind always gets the inflated root.
    View root = inflater.inflate(R.layout.fragment_barcode_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarcodeSearchBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the constructor and falls through to the throw, with
    // id set to the view that was not found, e.g. R.id.ivsearchicon1 if editsearch and imageView1
    // exist but it does not.
    missingId: {
      id = R.id.editsearch;
      EditText editsearch = rootView.findViewById(id);
      if (editsearch == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.ivsearchicon1;
      ImageView ivsearchicon1 = rootView.findViewById(id);
      if (ivsearchicon1 == null) {
        break missingId;
      }

      id = R.id.textView0;
      TextView textView0 = rootView.findViewById(id);
      if (textView0 == null) {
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

      return new FragmentBarcodeSearchBinding((RelativeLayout) rootView, editsearch, imageView1,
          ivsearchicon1, textView0, textView1, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
