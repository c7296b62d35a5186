/*
 * Builds the menu fragment binding: eight tagged ids get slots 1 to 8, mapBindings fills a
 * nine-slot array from the root, and the constructor passes slots 1 to 8 to MenuFragmentBinding
 * while keeping the root FrameLayout from slot 0 in its own field. No variables exist, so
 * setVariable stores nothing, and executeBindings only clears mDirtyFlags.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class MenuFragmentBindingImpl extends MenuFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.setting_tag, 1);
        sViewsWithIds.put(R.id.version_info, 2);
        sViewsWithIds.put(R.id.menu_personal, 3);
        sViewsWithIds.put(R.id.menu_selfbuild, 4);
        sViewsWithIds.put(R.id.menu_aboutus, 5);
        sViewsWithIds.put(R.id.menu_content, 6);
        sViewsWithIds.put(R.id.vgv_menu_content, 7);
        sViewsWithIds.put(R.id.vgv_menu_title, 8);
    }
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public MenuFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public MenuFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order: aboutUs comes first
        // from slot 5 (menu_aboutus) and menuTitleGrid last from slot 8 (vgv_menu_title).
        super(bindingComponent, root, 0
            , (com.qy.kktv.miaokan.ui.widget.AboutUsView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (com.qy.kktv.home.channel.UserCenterView) bindings[3]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.leanback.widget.VerticalGridView) bindings[7]
            , (androidx.leanback.widget.VerticalGridView) bindings[8]
            );
        // The root has no id entry and is not a superclass field, so it is kept here from slot 0
        // and its tag is reset before setRootTag claims it.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones field value with 0x1; requestRebind then asks the library
                // to schedule executeBindings, which clears it to 0.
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
            // Returns true for every id while storing nothing.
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
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
