/*
 * Builds the binding for the try-watch countdown layout: six tagged ids get slots 1 to 6,
 * mapBindings fills a seven-slot array, and the constructor passes slots 1 to 6 to
 * TrywatchCountdownDialogBinding while keeping the root FrameLayout from slot 0 in mboundView0.
 * Only mDirtyFlags changes after construction, since no variables are bound and executeBindings
 * writes no view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.R;

public class TrywatchCountdownBindingImpl extends TrywatchCountdownDialogBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.trywatch_countdown_root, 1);
        sViewsWithIds.put(R.id.trywatch_countdown_skz, 2);
        sViewsWithIds.put(R.id.trywatch_countdown_tv, 3);
        sViewsWithIds.put(R.id.trywatch_countdown_press, 4);
        sViewsWithIds.put(R.id.trywatch_countdown_arrow, 5);
        sViewsWithIds.put(R.id.trywatch_countdown_buy, 6);
    }
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public TrywatchCountdownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public TrywatchCountdownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in superclass parameter order: slot 5, trywatch_countdown_arrow, is cast
        // to ImageView; slot 1, trywatch_countdown_root, to RelativeLayout; the other four slots
        // are TextViews. A view of another class in the layout makes the cast throw
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root is neither an id-mapped child nor a superclass field, so it is stored here and
        // its tag reset before setRootTag claims it.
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
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
