/*
 * Builds a binding for a main content layout that adds setting, about-us and related views:
 * twenty-two tagged ids get slots 1 to 22, mapBindings fills a twenty-three-slot array with slot 0
 * as the root, and the second constructor passes every slot, cast by type, to
 * MainContentHdliveBinding. Variable id 3 is accepted and stored through setData; other ids are
 * refused. The flag methods only set, test and clear mDirtyFlags under the object's lock, since
 * executeBindings writes nothing to the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class MainContentSettingBindingImpl extends MainContentHdliveBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Several slots differ from MainContentBindingImpl even where ids match:
        // maincontent_vgv_type is 3 here, not 2, because setting_button takes 2, so slot numbers
        // cannot be copied between the two classes.
        sViewsWithIds.put(R.id.maincontent_container_type, 1);
        sViewsWithIds.put(R.id.setting_button, 2);
        sViewsWithIds.put(R.id.maincontent_vgv_type, 3);
        sViewsWithIds.put(R.id.maincontent_tip_type, 4);
        sViewsWithIds.put(R.id.maincontent_container_setting, 5);
        sViewsWithIds.put(R.id.menu_main_aboutus, 6);
        sViewsWithIds.put(R.id.setting_abs, 7);
        sViewsWithIds.put(R.id.fl_region, 8);
        sViewsWithIds.put(R.id.maincontent_vgv_region, 9);
        sViewsWithIds.put(R.id.maincontent_channel_container, 10);
        sViewsWithIds.put(R.id.maincontent_vgv_channel, 11);
        sViewsWithIds.put(R.id.maincontent_channelempty, 12);
        sViewsWithIds.put(R.id.maincontent_channelempty_tv, 13);
        sViewsWithIds.put(R.id.maincontent_loginview, 14);
        sViewsWithIds.put(R.id.maincontent_vgv_programcontainer, 15);
        sViewsWithIds.put(R.id.maincontent_vgv_programtip, 16);
        sViewsWithIds.put(R.id.maincontent_vgv_programdate, 17);
        sViewsWithIds.put(R.id.maincontent_vgv_programbg, 18);
        sViewsWithIds.put(R.id.maincontent_vgv_program, 19);
        sViewsWithIds.put(R.id.maincontent_vgv_programqr, 20);
        sViewsWithIds.put(R.id.maincontent_vgv_program_empty, 21);
        sViewsWithIds.put(R.id.maincontent_operatecontainer, 22);
    }

    public MainContentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 covers slots 0 to 22; it must stay one above the highest slot in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public MainContentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the real class of the view in the layout, or the constructor throws
        // ClassCastException; for example slot 5, maincontent_container_setting, is cast to
        // SettingView and slot 2, setting_button, to TextView.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.SettingView) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (com.qy.kktv.home.channel.UserLoginViewMask) bindings[14]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView) bindings[11]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView) bindings[19]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView) bindings[17]
            , (com.qy.kktv.miaokan.ui.widget.ProgramQrView) bindings[20]
            , (android.widget.LinearLayout) bindings[16]
            , (com.qy.kktv.miaokan.ui.maincontent.widget.RegionView) bindings[9]
            , (androidx.leanback.widget.VerticalGridView) bindings[3]
            , (com.qy.kktv.miaokan.ui.widget.AboutUsView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // The view held in the superclass field llChannel has its tag reset here, then setRootTag
        // stores this binding on the root view.
        this.llChannel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Same 0x2 bit as MainContentBindingImpl; the all-ones initial field value,
                // assigned after super() returns, is replaced here.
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
            // Returning false for other ids tells the caller this binding has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference in mData2. No dirty bit is set and no rebind is requested.
     */
    public void setData(@Nullable com.starry.base.entity.BaseData data) {
        this.mData2 = data;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears every bit even though no view was written, so hasPendingBindings turns false
            // after any binding pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
