/*
 * Resolves this module's two data-binding layouts for the merged mapper. A layout resource id is
 * first turned into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, and then the root view's
 * tag picks the binding class. Ids it does not know give null, which leaves them to the other
 * merged mappers. getLayoutId and convertBrIdToString answer the reverse questions (tag to layout
 * id, and BR id to name), and collectDependencies lists the library mappers to merge in.
 */
package com.valmefen.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valmefen.app.databinding.VBottomTabBindingImpl;
import com.valmefen.app.databinding.VRecentProductBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not this module's.
   */
  private static final int LAYOUT_VBOTTOMTAB = 1;

  private static final int LAYOUT_VRECENTPRODUCT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valmefen.app.R.layout.v_bottom_tab, LAYOUT_VBOTTOMTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valmefen.app.R.layout.v_recent_product, LAYOUT_VRECENTPRODUCT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.v_recent_product yields 2, while a library layout's id yields 0 and
    // falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout on an untagged view is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VBOTTOMTAB: {
          // Only the "_0" tag is accepted; any other tag on a known layout throws.
          if ("layout/v_bottom_tab_0".equals(tag)) {
            return new VBottomTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v_bottom_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_VRECENTPRODUCT: {
          if ("layout/v_recent_product_0".equals(tag)) {
            return new VRecentProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for v_recent_product is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No multi-view layouts exist here, so a known layout with a tagged first view still ends in
    // null; only a missing tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/v_bottom_tab_0" gives R.layout.v_bottom_tab, and an unknown tag gives
    // 0, the same as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..2 give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.velnoren.library.network.DataBinderMapperImpl());
    result.add(new com.velnoren.library.openid.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "controller");
      sKeys.put(2, "view");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/v_bottom_tab_0", com.valmefen.app.R.layout.v_bottom_tab);
      sKeys.put("layout/v_recent_product_0", com.valmefen.app.R.layout.v_recent_product);
    }
  }
}
