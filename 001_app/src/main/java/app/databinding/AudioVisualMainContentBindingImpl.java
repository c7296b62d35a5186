/*
 * Binds the main content layout. A static table maps each view id to a slot in the array that
 * mapBindings fills from the inflated tree, and the constructor hands those slots to the base
 * class in its parameter order. A dirty flag is kept, but no view depends on the data variable, so
 * executeBindings only clears it. The flow is construction, then invalidateAll requesting a
 * rebind, then a later executeBindings pass. setVariable with id 3 routes to setData, which stores
 * the value.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class AudioVisualMainContentBindingImpl extends AudioVisualMainContentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 is the root LinearLayout. The 18 ids plus the
        // root give the 19 slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.maincontent_container_type, 1);
        sViewsWithIds.put(R.id.maincontent_vgv_type, 2);
        sViewsWithIds.put(R.id.maincontent_tip_type, 3);
        sViewsWithIds.put(R.id.fl_region, 4);
        sViewsWithIds.put(R.id.maincontent_vgv_region, 5);
        sViewsWithIds.put(R.id.maincontent_channel_container, 6);
        sViewsWithIds.put(R.id.maincontent_vgv_channel, 7);
        sViewsWithIds.put(R.id.maincontent_channelempty, 8);
        sViewsWithIds.put(R.id.maincontent_channelempty_tv, 9);
        sViewsWithIds.put(R.id.maincontent_selfbuild_adv, 10);
        sViewsWithIds.put(R.id.maincontent_loginview, 11);
        sViewsWithIds.put(R.id.maincontent_vgv_programcontainer, 12);
        sViewsWithIds.put(R.id.maincontent_vgv_programtip, 13);
        sViewsWithIds.put(R.id.maincontent_vgv_programdate, 14);
        sViewsWithIds.put(R.id.maincontent_vgv_program, 15);
        sViewsWithIds.put(R.id.maincontent_vgv_program_empty, 16);
        sViewsWithIds.put(R.id.maincontent_vgv_programqr, 17);
        sViewsWithIds.put(R.id.maincontent_operatecontainer, 18);
    }
    /**
     * All bits are set until invalidateAll runs in the constructor and narrows the value to 0x2.
     */
    public long mDirtyFlags = -1L;

    public AudioVisualMainContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings walks the root and places each view whose id is listed in sViewsWithIds into
        // its slot. sIncludes is null because no included binding layouts are declared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public AudioVisualMainContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 0 means no observable objects are tracked, which is why onFieldChange
        // returns false. Slot 0, the root, becomes rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (com.qy.kktv.home.channel.UserLoginViewMask) bindings[11]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[0]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView) bindings[7]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (com.qy.kktv.miaokan.ui.widget.CarveLineLinearLayout) bindings[12]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView) bindings[14]
            , (com.qy.kktv.miaokan.ui.widget.ProgramQrView) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.RegionView) bindings[5]
            , (androidx.leanback.widget.VerticalGridView) bindings[2]
            );
        // Clears the tag the library used to locate the root during mapping, leaving the view tag
        // free. setRootTag then links the root view back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. Any nonzero value makes hasPendingBindings report
                // true until executeBindings clears it.
                mDirtyFlags = 0x2L;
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
        // 3 is the variable id of the content data
        if (3 == variableId) {
            setData((com.starry.base.entity.BaseData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value. No dirty bit is set and no rebind is requested, which matches
     * executeBindings binding nothing from it.
     */
    public void setData(@Nullable com.starry.base.entity.BaseData Data) {
        this.data = Data;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // no view is bound to a variable in this layout
        synchronized(this) {
            // Clearing under the same lock that invalidateAll uses keeps hasPendingBindings
            // consistent when calls come from different threads.
            mDirtyFlags = 0;
        }
    }
}
