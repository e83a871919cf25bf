/*
 * Binds the detail_pop layout: a LinearLayout root with eight children, namely a Button, an
 * ImageView, a WebView, a ProgressBar, two TextViews and two RelativeLayouts. inflate creates the
 * tree and hands it to bind. bind resolves each child by id once, in field order, and builds the
 * binding only when all are found; otherwise it throws naming the first absent id. The fields stay
 * fixed after construction.
 */
package com.valmefen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmefen.app.R;

public final class DetailPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final WebView popWebView;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final RelativeLayout titlebottomlayout;

  private DetailPopBinding(@NonNull LinearLayout rootView, @NonNull Button closeBtn,
      @NonNull ImageView logoImage, @NonNull WebView popWebView, @NonNull ProgressBar progressBar1,
      @NonNull TextView textView1, @NonNull TextView textView23,
      @NonNull RelativeLayout titleLayout, @NonNull RelativeLayout titlebottomlayout) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.logoImage = logoImage;
    this.popWebView = popWebView;
    this.progressBar1 = progressBar1;
    this.textView1 = textView1;
    this.textView23 = textView23;
    this.titleLayout = titleLayout;
    this.titlebottomlayout = titlebottomlayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPopBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and never attaches; the caller places getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done by hand below so the inflated root, not the
    // parent, is what bind receives. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.detail_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeBtn;
      Button closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = rootView.findViewById(id);
      if (logoImage == null) {
        break missingId;
      }

      // The field popWebView maps to the id pop_webView; renaming the id in the layout means
      // changing this constant too.
      id = R.id.pop_webView;
      WebView popWebView = rootView.findViewById(id);
      if (popWebView == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = rootView.findViewById(id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titlebottomlayout;
      RelativeLayout titlebottomlayout = rootView.findViewById(id);
      if (titlebottomlayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast fails with ClassCastException if the
      // layout root is not a LinearLayout.
      return new DetailPopBinding((LinearLayout) rootView, closeBtn, logoImage, popWebView,
          progressBar1, textView1, textView23, titleLayout, titlebottomlayout);
    }
    // id still holds the failing constant, e.g. R.id.textView1 when closeBtn through progressBar1
    // were found but textView1 was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
