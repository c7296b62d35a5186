/*
 * Concrete binding for kklive_menu_fragment. One pass of mapBindings over the inflated tree
 * collects the root and six identified views into an array, and the constructor casts each slot to
 * its field type. No view is written during binding, so the dirty-flag word only records whether
 * executeBindings has run since the last invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;

public class KkliveMenuFragmentBindingImpl extends KkliveMenuFragmentBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers index the array built by mapBindings. Slot 0 is kept for the root, so six ids
   * plus the root give the 7 slots requested below.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.menu_personal, 1);
    sViewsWithIds.put(R.id.menu_selfbuild, 2);
    sViewsWithIds.put(R.id.menu_aboutus, 3);
    sViewsWithIds.put(R.id.menu_content, 4);
    sViewsWithIds.put(R.id.vgv_menu_content, 5);
    sViewsWithIds.put(R.id.vgv_menu_title, 6);
  }

  @NonNull
  public final android.widget.FrameLayout mboundView0;

  public KkliveMenuFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public KkliveMenuFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots follow the parent constructor's parameter order, not slot order: menu_aboutus is slot
    // 3 but goes first as menuAboutUs. A wrong slot here either fails its cast or, between the two
    // grids, silently binds the wrong one.
    super(bindingComponent, root, 0
        , (com.qy.kktv.miaokan.ui.widget.AboutUsView) bindings[3]
        , (android.widget.FrameLayout) bindings[4]
        , (com.qy.kktv.home.channel.UserCenterView) bindings[1]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView) bindings[2]
        , (androidx.leanback.widget.VerticalGridView) bindings[5]
        , (androidx.leanback.widget.VerticalGridView) bindings[6]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
