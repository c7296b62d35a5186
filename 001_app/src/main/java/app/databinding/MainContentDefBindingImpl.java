/*
 * Concrete binding for fragment_maincontent_def. mapBindings walks the inflated tree once and
 * fills a 26-slot array, the constructor casts each slot into the parent's typed fields, and the
 * root LinearLayout becomes background. One dirty-flag word tracks state: invalidateAll sets 0x2
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether any bit
 * remains. The data variable arrives through setVariable or setData and is kept in mData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;
import com.starry.base.entity.BaseData;

public class MainContentDefBindingImpl extends MainContentDefBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each id to its slot. Slot 0 is the root, so the 25 ids here fill slots 1 to 25 and
   * mapBindings is asked for 26 slots.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.maincontent_container_type, 1);
    sViewsWithIds.put(R.id.maincontent_vgv_type, 2);
    sViewsWithIds.put(R.id.maincontent_set_type, 3);
    sViewsWithIds.put(R.id.maincontent_set_iv, 4);
    sViewsWithIds.put(R.id.maincontent_set_tv, 5);
    sViewsWithIds.put(R.id.maincontent_typetip, 6);
    sViewsWithIds.put(R.id.maincontent_container_channel, 7);
    sViewsWithIds.put(R.id.fl_region, 8);
    sViewsWithIds.put(R.id.maincontent_vgv_region, 9);
    sViewsWithIds.put(R.id.maincontent_vgv_channel, 10);
    sViewsWithIds.put(R.id.maincontent_channelempty, 11);
    sViewsWithIds.put(R.id.maincontent_channelempty_tv, 12);
    sViewsWithIds.put(R.id.maincontent_loginview, 13);
    sViewsWithIds.put(R.id.maincontent_vgv_programcontainer, 14);
    sViewsWithIds.put(R.id.maincontent_vgv_programtip, 15);
    sViewsWithIds.put(R.id.maincontent_vgv_programdate, 16);
    sViewsWithIds.put(R.id.maincontent_vgv_program, 17);
    sViewsWithIds.put(R.id.maincontent_vgv_programqr, 18);
    sViewsWithIds.put(R.id.maincontent_vgv_program_empty, 19);
    sViewsWithIds.put(R.id.maincontent_vgv_set, 20);
    sViewsWithIds.put(R.id.maincontent_vgv_detail, 21);
    sViewsWithIds.put(R.id.maincontent_selfbuild, 22);
    sViewsWithIds.put(R.id.maincontent_aboutus, 23);
    sViewsWithIds.put(R.id.maincontent_personal, 24);
    sViewsWithIds.put(R.id.maincontent_operatecontainer, 25);
  }

  public MainContentDefBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }
  public MainContentDefBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments are ordered by the parent constructor, not by slot; for example, fl_region is slot
    // 8 but goes first as regionLayout. Eight of these casts are to LinearLayout, so two swapped
    // indices among them compile and run while binding fields to the wrong views.
    super(bindingComponent, root, 0
        , (com.qy.kktv.miaokan.ui.widget.CarveLineLFrameLayout) bindings[8]
        , (com.qy.kktv.miaokan.ui.widget.AboutUsView) bindings[23]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[1]
        , (com.qy.kktv.home.channel.UserLoginViewMask) bindings[13]
        , (android.widget.FrameLayout) bindings[25]
        , (com.qy.kktv.home.channel.UserCenterView) bindings[24]
        , (android.widget.LinearLayout) bindings[0]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView) bindings[22]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[6]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView) bindings[10]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.MainContentDetailView) bindings[21]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView) bindings[17]
        , (android.widget.LinearLayout) bindings[19]
        , (com.qy.kktv.miaokan.ui.widget.CarveLineLinearLayout) bindings[14]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView) bindings[16]
        , (com.qy.kktv.miaokan.ui.widget.ProgramQrView) bindings[18]
        , (android.widget.LinearLayout) bindings[15]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.RegionView) bindings[9]
        , (com.qy.kktv.miaokan.ui.maincontent.widget.SettingView) bindings[20]
        , (com.qy.kktv.miaokan.ui.widget.CompatVerticalGridView) bindings[2]
        );
    // background is slot 0, the root view, so this clears the root's plain tag before setRootTag
    // attaches this binding to root.
    background.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock that the writers take, so another thread sees either the whole set
    // word or the cleared one.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Starts as accepted and flips to false for any id other than 3, so callers learn that the
    // variable was not taken.
    boolean variableSet = true;
    // variable id 3 is the layout's data variable
    if (3 == variableId) {
      setData((BaseData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the reference, which may be null. It changes no dirty bit, so hasPendingBindings
   * is unaffected.
   */
  public void setData(@Nullable BaseData Data) {
    this.mData = Data;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Clears the word without writing any view, so hasPendingBindings returns false until
    // invalidateAll runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
