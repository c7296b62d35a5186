/*
 * Holds references to the menu fragment's eight views and offers static inflate methods: the
 * three-argument form supplies the library's default binding component and delegates to the
 * four-argument form, which inflates miaokan_menu_fragment through ViewDataBinding.inflateInternal
 * and casts the result. The constructor only stores the views, in the positional order the
 * generated subclass passes them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.UserCenterView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;
import com.qy.kktv.miaokan.ui.widget.AboutUsView;

public abstract class MenuFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AboutUsView aboutUs;

  @NonNull
  public final FrameLayout menuContent;

  @NonNull
  public final UserCenterView personalCenter;

  @NonNull
  public final SelfBuildView selfBuild;

  @NonNull
  public final ImageView settingTag;

  @NonNull
  public final TextView versionInfo;

  @NonNull
  public final VerticalGridView menuContentGrid;

  @NonNull
  public final VerticalGridView menuTitleGrid;

  /**
   * Parameter order is positional and must match the casts in MenuFragmentBindingImpl.
   */
  public MenuFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AboutUsView aboutUs, FrameLayout menuContent, UserCenterView personalCenter,
      SelfBuildView selfBuild, ImageView settingTag, TextView versionInfo,
      VerticalGridView menuContentGrid, VerticalGridView menuTitleGrid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutUs = aboutUs;
    this.menuContent = menuContent;
    this.personalCenter = personalCenter;
    this.selfBuild = selfBuild;
    this.settingTag = settingTag;
    this.versionInfo = versionInfo;
    this.menuContentGrid = menuContentGrid;
    this.menuTitleGrid = menuTitleGrid;
  }

  /**
   * The preferred entry point; attachToRoot keeps the usual LayoutInflater meaning, adding the
   * inflated layout to root when true.
   */
  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes the layout yields a MenuFragmentBinding; if the layout maps to another
    // binding class, a ClassCastException is thrown here.
    return (MenuFragmentBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.miaokan_menu_fragment, root, attachToRoot, component);
  }
}
