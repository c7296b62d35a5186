/*
 * Exposes the six identified views of the kklive_menu_fragment layout as final typed fields, and
 * inflates that layout into an instance. A subclass locates the views in the inflated tree and
 * passes them to the constructor by position. The static inflate methods hand the layout id to the
 * data-binding runtime, which returns the matching binding object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.UserCenterView;
import com.qy.kktv.miaokan.ui.widget.AboutUsView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;

public abstract class KkliveMenuFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AboutUsView menuAboutUs;

  @NonNull
  public final FrameLayout menuContent;

  @NonNull
  public final UserCenterView menuPersonal;

  /**
   * Bound to the view with id menu_selfbuild, which is slot 2 of the bindings array filled in the
   * subclass.
   */
  @NonNull
  public final SelfBuildView menuSelfBuild;

  @NonNull
  public final VerticalGridView vgvMenuContent;

  @NonNull
  public final VerticalGridView vgvMenuTitle;

  /**
   * The two VerticalGridView parameters share a type, so passing them in the wrong order still
   * compiles but swaps vgvMenuContent and vgvMenuTitle.
   */
  public KkliveMenuFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AboutUsView menuAboutUs, FrameLayout menuContent, UserCenterView menuPersonal,
      SelfBuildView menuSelfBuild, VerticalGridView vgvMenuContent,
      VerticalGridView vgvMenuTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuAboutUs = menuAboutUs;
    this.menuContent = menuContent;
    this.menuPersonal = menuPersonal;
    this.menuSelfBuild = menuSelfBuild;
    this.vgvMenuContent = vgvMenuContent;
    this.vgvMenuTitle = vgvMenuTitle;
  }

  @NonNull
  public static KkliveMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KkliveMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<KkliveMenuFragmentBinding>inflateInternal(inflater, R.layout.kklive_menu_fragment, root, attachToRoot, component);
  }
}
