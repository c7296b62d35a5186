/*
 * Stand-in for the androidx.databinding runtime (databinding-runtime is not served by the registry).
 * Only what the project's binding classes call: inflate a layout, map its views by id (or by a
 * "binding_N" tag) into the Impl's slots, and keep the binding in the root's tag.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs pending bindings at once; the generated Impls only clear their dirty flags. */
    protected void requestRebind() {
        executeBindings();
    }

    protected void setRootTag(View view) {
        view.setTag(R_TAG_BINDING, this);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View root = inflater.inflate(layoutId, parent, false);
        T binding = (T) DataBinderMapperImpl.getDataBinder((DataBindingComponent) bindingComponent, root, layoutId);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return binding;
    }

    /** Slot 0 is the root; other slots come from the id map or from a "binding_N" tag. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapViews(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (isRoot) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    /** Key under which a root view keeps its binding (an id outside the app's resource range). */
    private static final int R_TAG_BINDING = 0x0effff01;

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
