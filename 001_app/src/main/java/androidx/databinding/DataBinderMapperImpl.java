package androidx.databinding;

import android.view.View;

import com.qy.kktv.R;

import app.databinding.MainContentDefBindingImpl;
import app.databinding.MenuFragmentBindingImpl;

/** The project's layouts with a binding: layout id to binding Impl (root tag "layout/<name>_0"). */
public class DataBinderMapperImpl {
    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        Object tag = root.getTag();
        if (layoutId == R.layout.fragment_maincontent_def && "layout/fragment_maincontent_def_0".equals(tag)) {
            return new MainContentDefBindingImpl(component, root);
        }
        if (layoutId == R.layout.miaokan_menu_fragment && "layout/miaokan_menu_fragment_0".equals(tag)) {
            return new MenuFragmentBindingImpl(component, root);
        }
        throw new IllegalArgumentException("No binding for layout tag " + tag);
    }
}
