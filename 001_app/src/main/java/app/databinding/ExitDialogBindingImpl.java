/*
 * Binds the exit dialog layout, putting the sure and cancel text from an ExitDialogData value into
 * two TextViews. setData, or setVariable with id 2, stores the value, raises dirty bit 0x1 and
 * requests a rebind, while invalidateAll raises bit 0x2. executeBindings later snapshots and
 * clears the flags under the lock. If either bit was set, it reads both strings from the data, or
 * uses null when the data is null, and writes them to the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class ExitDialogBindingImpl extends ExitDialogBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the three views without expressions are listed here. Slots 1 and 2 are found by the
        // tags the library puts on views that carry binding expressions, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.update_countDown, 3);
        sViewsWithIds.put(R.id.update_version, 4);
        sViewsWithIds.put(R.id.update_content, 5);
    }
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public ExitDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ExitDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // These tags served only to locate views during mapBindings, so they are cleared to leave
        // the View tags free.
        this.mboundView0.setTag(null);
        this.cancelView.setTag(null);
        this.sureView.setTag(null);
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
        // 2 is the variable id of the dialog data
        if (2 == variableId) {
            setData((com.starry.base.entity.ExitDialogData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.starry.base.entity.ExitDialogData Data) {
        this.data = Data;
        synchronized(this) {
            // OR keeps any invalidate-all bit already pending. For example, right after
            // construction the flags are 0x2 and become 0x3.
            mDirtyFlags |= 0x1L;
        }
        // 2 matches the id accepted in setVariable, so listeners watching that property hear the
        // change.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot then clear under the lock, so a setData racing with this pass sets its bit
            // again and gets a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataSureContent = null;
        com.starry.base.entity.ExitDialogData data = this.data;
        java.lang.String dataCancleContent = null;

        // Mask 0x3 covers both the data bit and the invalidate-all bit, so either one forces both
        // texts to be reread.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data both strings stay null, and both views receive null text.
                if (data != null) {
                    // read data.sureContent
                    dataSureContent = data.getSureContent();
                    // read data.cancleContent
                    dataCancleContent = data.getCancleContent();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelView, dataCancleContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sureView, dataSureContent);
        }
    }
}
