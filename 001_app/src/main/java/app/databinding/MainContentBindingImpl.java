/*
 * Builds the main content binding: sViewsWithIds assigns each tagged child id a slot from 1 to 18,
 * mapBindings walks the root and fills a nineteen-slot array with slot 0 as the root, and the
 * second constructor casts each slot to the view type MainContentBinding expects. Setting variable
 * id 3 stores a BaseData reference and other ids are refused. The dirty-flag methods share
 * mDirtyFlags under the object's lock, but executeBindings writes nothing to the views, so a
 * binding pass only clears the flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class MainContentBindingImpl extends MainContentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers here must match the indexes read in the constructor; for example fl_region
        // gets 4, and bindings[4] is passed first, as regionContainer.
        sViewsWithIds.put(R.id.maincontent_container_type, 1);
        sViewsWithIds.put(R.id.maincontent_vgv_type, 2);
        sViewsWithIds.put(R.id.maincontent_tip_type, 3);
        sViewsWithIds.put(R.id.fl_region, 4);
        sViewsWithIds.put(R.id.maincontent_vgv_region, 5);
        sViewsWithIds.put(R.id.maincontent_channel_container, 6);
        sViewsWithIds.put(R.id.maincontent_vgv_channel, 7);
        sViewsWithIds.put(R.id.maincontent_channelempty, 8);
        sViewsWithIds.put(R.id.maincontent_channelempty_tv, 9);
        sViewsWithIds.put(R.id.maincontent_loginview, 10);
        sViewsWithIds.put(R.id.maincontent_vgv_programcontainer, 11);
        sViewsWithIds.put(R.id.maincontent_vgv_programtip, 12);
        sViewsWithIds.put(R.id.maincontent_vgv_programdate, 13);
        sViewsWithIds.put(R.id.maincontent_vgv_programbg, 14);
        sViewsWithIds.put(R.id.maincontent_vgv_program, 15);
        sViewsWithIds.put(R.id.maincontent_vgv_programqr, 16);
        sViewsWithIds.put(R.id.maincontent_vgv_program_empty, 17);
        sViewsWithIds.put(R.id.maincontent_operatecontainer, 18);
    }

    public MainContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 is the slot count: 18 id slots plus the root at 0, so a new tagged id needs this
        // raised along with its table entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public MainContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (com.qy.kktv.home.channel.UserLoginViewMask) bindings[10]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView) bindings[7]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView) bindings[13]
            , (com.qy.kktv.miaokan.ui.widget.ProgramQrView) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.RegionView) bindings[5]
            , (androidx.leanback.widget.VerticalGridView) bindings[2]
            );
        // rootLayout is bindings[0], the root itself; its tag is reset and setRootTag then stores
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, replacing the all-ones initial value; any nonzero value makes
                // hasPendingBindings return true.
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
        // 3 is the id of the BaseData binding variable
        if (3 == variableId) {
            setData((com.starry.base.entity.BaseData) variable);
        }
        else {
            // Any id other than 3 is reported as not handled, telling the caller the variable does
            // not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference without touching mDirtyFlags or calling requestRebind, so no rebind
     * follows a change of data.
     */
    public void setData(@Nullable com.starry.base.entity.BaseData data) {
        this.data = data;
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
