/*
 * Builds the data binding object for an inflated layout root. getDataBinder checks the requested
 * layout id together with the root view's tag, which data binding sets to "layout/<name>_0", and
 * constructs the matching binding class over that root. A root only gets a binding when both the
 * id and the tag agree. Any other pair ends in an exception.
 */
package androidx.databinding;

import android.view.View;

import com.qy.kktv.R;

import app.databinding.DialogCommonImageBindingImpl;
import app.databinding.FragmentMaincontentMiaokanBinding;
import app.databinding.KkliveMenuFragmentBindingImpl;
import app.databinding.LogoutBindingImpl;
import app.databinding.AudioVisualMainContentBindingImpl;
import app.databinding.MainContentDefBindingImpl;
import app.databinding.MainContentSettingBindingImpl;
import app.databinding.MenuFragmentBindingImpl;
import app.databinding.TrywatchCountdownBindingImpl;
import app.databinding.XiriTestBindingImpl;

/** The project's layouts with a binding: layout id to binding Impl (root tag "layout/<name>_0"). */
public class DataBinderMapperImpl {
    /**
     * The checks run in order, and the first branch whose layout id and tag both match returns.
     * The binding class names do not always follow the layout names: for example,
     * fragment_maincontent_hdlive gets MainContentSettingBindingImpl. A root with the right id but
     * a different or null tag matches no branch.
     */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        Object tag = root.getTag();
        if (layoutId == R.layout.fragment_maincontent_def && "layout/fragment_maincontent_def_0".equals(tag)) {
            return new MainContentDefBindingImpl(component, root);
        }
        if (layoutId == R.layout.miaokan_menu_fragment && "layout/miaokan_menu_fragment_0".equals(tag)) {
            return new MenuFragmentBindingImpl(component, root);
        }
        if (layoutId == R.layout.fragment_maincontent_audiov && "layout/fragment_maincontent_audiov_0".equals(tag)) {
            return new AudioVisualMainContentBindingImpl(component, root);
        }
        if (layoutId == R.layout.fragment_maincontent_hdlive && "layout/fragment_maincontent_hdlive_0".equals(tag)) {
            return new MainContentSettingBindingImpl(component, root);
        }
        if (layoutId == R.layout.kklive_menu_fragment && "layout/kklive_menu_fragment_0".equals(tag)) {
            return new KkliveMenuFragmentBindingImpl(component, root);
        }
        if (layoutId == R.layout.fragment_xiri_test && "layout/fragment_xiri_test_0".equals(tag)) {
            return new XiriTestBindingImpl(component, root);
        }
        if (layoutId == R.layout.dialog_common_image && "layout/dialog_common_image_0".equals(tag)) {
            return new DialogCommonImageBindingImpl(component, root);
        }
        if (layoutId == R.layout.logout_layout && "layout/logout_layout_0".equals(tag)) {
            return new LogoutBindingImpl(component, root);
        }
        if (layoutId == R.layout.dialog_trywatch_countdown && "layout/dialog_trywatch_countdown_0".equals(tag)) {
            return new TrywatchCountdownBindingImpl(component, root);
        }
        if (layoutId == R.layout.fragment_maincontent_miaokan && "layout/fragment_maincontent_miaokan_0".equals(tag)) {
            // This layout's binding class has no Impl suffix. Its constructor finds each view by
            // id instead of taking mapped slots.
            return new FragmentMaincontentMiaokanBinding(component, root);
        }
        // The message carries the tag that was found, which shows whether the id or the tag failed
        // to match.
        throw new IllegalArgumentException("No binding for layout tag " + tag);
    }
}
