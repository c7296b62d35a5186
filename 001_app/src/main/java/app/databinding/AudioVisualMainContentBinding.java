/*
 * Holds typed references to the views of the main content layout, plus one bindable data value.
 * The static inflate methods inflate that layout through the data binding library, which builds a
 * concrete subclass and passes each view into the constructor. Callers then reach each view
 * through a final field instead of looking it up by id. The fields are never reassigned after
 * construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.R;
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.widget.CarveLineLinearLayout;
import com.qy.kktv.home.channel.UserLoginViewMask;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.starry.base.entity.BaseData;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;

public abstract class AudioVisualMainContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout channelContainer;

  @NonNull
  public final LinearLayout channelEmpty;

  @NonNull
  public final TextView channelEmptyText;

  @NonNull
  public final FrameLayout containerType;

  @NonNull
  public final FrameLayout flRegion;

  @NonNull
  public final UserLoginViewMask loginView;

  @NonNull
  public final FrameLayout operateContainer;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SelfBuildView selfBuildAdv;

  @NonNull
  public final LinearLayout tipType;

  @NonNull
  public final ChannelView channelView;

  @NonNull
  public final ProgramView programView;

  @NonNull
  public final LinearLayout programEmpty;

  @NonNull
  public final CarveLineLinearLayout programContainer;

  @NonNull
  public final ProgramDateView programDateView;

  @NonNull
  public final ProgramQrView programQrView;

  @NonNull
  public final LinearLayout programTip;

  @NonNull
  public final RegionView regionView;

  @NonNull
  public final VerticalGridView typeGrid;

  /**
   * Set through setData in the implementation, which only stores it. Nothing in the layout reads
   * it back into a view, so assigning it changes no view.
   */
  @Bindable
  public BaseData data;

  /**
   * Parameter order differs from the field order above, with flRegion first, so a subclass must
   * pass views in exactly this order. Each argument is stored unchanged in the final field of the
   * same name.
   */
  public AudioVisualMainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRegion, FrameLayout channelContainer, LinearLayout channelEmpty, TextView channelEmptyText,
      FrameLayout containerType, UserLoginViewMask loginView, FrameLayout operateContainer,
      LinearLayout rootLayout, SelfBuildView selfBuildAdv, LinearLayout tipType,
      ChannelView channelView, ProgramView programView, LinearLayout programEmpty,
      CarveLineLinearLayout programContainer, ProgramDateView programDateView,
      ProgramQrView programQrView, LinearLayout programTip, RegionView regionView,
      VerticalGridView typeGrid) {
    // Registers the binding component and root view with the base class. The local field count is
    // how many observable objects the base class tracks for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.flRegion = flRegion;
    this.channelContainer = channelContainer;
    this.channelEmpty = channelEmpty;
    this.channelEmptyText = channelEmptyText;
    this.containerType = containerType;
    this.loginView = loginView;
    this.operateContainer = operateContainer;
    this.rootLayout = rootLayout;
    this.selfBuildAdv = selfBuildAdv;
    this.tipType = tipType;
    this.channelView = channelView;
    this.programView = programView;
    this.programEmpty = programEmpty;
    this.programContainer = programContainer;
    this.programDateView = programDateView;
    this.programQrView = programQrView;
    this.programTip = programTip;
    this.regionView = regionView;
    this.typeGrid = typeGrid;
  }

  @NonNull
  public static AudioVisualMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set on DataBindingUtil, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioVisualMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, the root only supplies layout parameters, and
    // the returned binding's root view is not added to it.
    return (AudioVisualMainContentBinding)ViewDataBinding.<AudioVisualMainContentBinding>inflateInternal(inflater, R.layout.fragment_maincontent_audiov, root, attachToRoot, component);
  }
}
