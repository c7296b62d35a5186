/*
 * Binds the Xiri test layout, mapping five button ids to slots 1 to 5, with the root FrameLayout
 * in slot 0. No view depends on a variable, so invalidateAll only raises bit 0x1 and
 * executeBindings only clears it. The class exists to hand the buttons to the base class.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class XiriTestBindingImpl extends XiriTestBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.xiri_open, 1);
        sViewsWithIds.put(R.id.xiri_num, 2);
        sViewsWithIds.put(R.id.xiri_name, 3);
        sViewsWithIds.put(R.id.xiri_pre, 4);
        sViewsWithIds.put(R.id.xiri_next, 5);
    }
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public XiriTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Six slots: the root plus the five listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public XiriTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slots are reordered to match the base constructor. For example, xiri_name in slot 3
        // becomes nameButton and xiri_open in slot 1 becomes openButton.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's locating tag is cleared once mapping is done, and setRootTag then links the
        // root view back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit suffices because no variable bit is needed here.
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
        // Local field count is 0, so no observable object ever reports a change here.
        return false;
    }

    @Override
    public void executeBindings() {
        // no view is bound to a variable in this layout
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
