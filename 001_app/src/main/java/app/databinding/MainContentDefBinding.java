/*
 * Gives the fragment_maincontent_def layout twenty-six typed view fields plus one bindable data
 * slot, and inflates that layout into an instance. A subclass locates the views and passes them to
 * the constructor by position, and the constructor assigns each to a final field once. mData holds
 * the layout's data variable, which the subclass writes in setData. inflate routes through the
 * data-binding runtime, which returns the concrete binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.UserCenterView;
import com.qy.kktv.home.channel.UserLoginViewMask;
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.MainContentDetailView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SettingView;
import com.qy.kktv.miaokan.ui.widget.AboutUsView;
import com.qy.kktv.miaokan.ui.widget.CarveLineLFrameLayout;
import com.qy.kktv.miaokan.ui.widget.CarveLineLinearLayout;
import com.qy.kktv.miaokan.ui.widget.CompatVerticalGridView;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.starry.base.entity.BaseData;

public abstract class MainContentDefBinding extends ViewDataBinding {
  @NonNull
  public final AboutUsView aboutView;

  @NonNull
  public final LinearLayout emptyLayout;

  /**
   * Bound to maincontent_channelempty_tv, slot 12.
   */
  @NonNull
  public final TextView emptyText;

  /**
   * Bound to maincontent_container_channel, slot 7.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Bound to maincontent_container_type, slot 1.
   */
  @NonNull
  public final LinearLayout groupLayout;

  /**
   * Bound to fl_region, slot 8.
   */
  @NonNull
  public final CarveLineLFrameLayout regionLayout;

  @NonNull
  public final UserLoginViewMask loginView;

  /**
   * Bound to maincontent_operatecontainer, slot 25.
   */
  @NonNull
  public final FrameLayout extraContainer;

  @NonNull
  public final UserCenterView personalView;

  /**
   * This is the layout's root view, slot 0, with no id in the map. The subclass clears its tag and
   * attaches the binding to it.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final SelfBuildView selfBuildView;

  @NonNull
  public final ImageView settingIcon;

  @NonNull
  public final TextView settingText;

  /**
   * Bound to maincontent_set_type, slot 3, which holds settingIcon and settingText.
   */
  @NonNull
  public final LinearLayout settingButton;

  /**
   * Bound to maincontent_typetip, slot 6.
   */
  @NonNull
  public final LinearLayout groupCollapsedView;

  @NonNull
  public final ChannelView channelView;

  /**
   * Bound to maincontent_vgv_detail, slot 21.
   */
  @NonNull
  public final MainContentDetailView settingOptionView;

  @NonNull
  public final ProgramView programView;

  @NonNull
  public final LinearLayout programEmptyView;

  /**
   * Bound to maincontent_vgv_programcontainer, slot 14, despite its name.
   */
  @NonNull
  public final CarveLineLinearLayout channelTip;

  @NonNull
  public final ProgramDateView programDateView;

  /**
   * Bound to maincontent_vgv_programqr, slot 18.
   */
  @NonNull
  public final ProgramQrView replayTip;

  /**
   * Bound to maincontent_vgv_programtip, slot 15, despite its name.
   */
  @NonNull
  public final LinearLayout channelInfoLayout;

  @NonNull
  public final RegionView regionView;

  @NonNull
  public final SettingView settingView;

  /**
   * Bound to maincontent_vgv_type, slot 2.
   */
  @NonNull
  public final CompatVerticalGridView groupList;

  /**
   * Written by setVariable with id 3, or directly by setData in the subclass. It may be null, and
   * no view reads it during executeBindings.
   */
  @Bindable
  public BaseData mData;

  /**
   * Parameters follow layout order, not field declaration order: regionLayout comes first and aboutView
   * second. Subclasses pass views by position. Many parameters share a type, such as the
   * LinearLayouts, so a reordering still compiles and silently binds fields to the wrong views.
   */
  public MainContentDefBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CarveLineLFrameLayout regionLayout, AboutUsView aboutView, LinearLayout emptyLayout,
      TextView emptyText, LinearLayout contentLayout, LinearLayout groupLayout,
      UserLoginViewMask loginView, FrameLayout extraContainer, UserCenterView personalView,
      LinearLayout background, SelfBuildView selfBuildView, ImageView settingIcon, TextView settingText,
      LinearLayout settingButton, LinearLayout groupCollapsedView, ChannelView channelView,
      MainContentDetailView settingOptionView, ProgramView programView, LinearLayout programEmptyView,
      CarveLineLinearLayout channelTip, ProgramDateView programDateView,
      ProgramQrView replayTip, LinearLayout channelInfoLayout, RegionView regionView,
      SettingView settingView, CompatVerticalGridView groupList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.regionLayout = regionLayout;
    this.aboutView = aboutView;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.contentLayout = contentLayout;
    this.groupLayout = groupLayout;
    this.loginView = loginView;
    this.extraContainer = extraContainer;
    this.personalView = personalView;
    this.background = background;
    this.selfBuildView = selfBuildView;
    this.settingIcon = settingIcon;
    this.settingText = settingText;
    this.settingButton = settingButton;
    this.groupCollapsedView = groupCollapsedView;
    this.channelView = channelView;
    this.settingOptionView = settingOptionView;
    this.programView = programView;
    this.programEmptyView = programEmptyView;
    this.channelTip = channelTip;
    this.programDateView = programDateView;
    this.replayTip = replayTip;
    this.channelInfoLayout = channelInfoLayout;
    this.regionView = regionView;
    this.settingView = settingView;
    this.groupList = groupList;
  }

  /**
   * Resolves to R.layout.fragment_maincontent_def through the four-argument overload, using the
   * default component.
   */
  @NonNull
  public static MainContentDefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainContentDefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainContentDefBinding>inflateInternal(inflater, R.layout.fragment_maincontent_def, root, attachToRoot, component);
  }
}
