/*
 * Holds named references to nineteen views of the main content screen plus a bindable BaseData
 * field; a generated subclass looks the views up and passes them into the constructor, which only
 * stores them. The view fields are final and set once, so each reference is fixed for the
 * binding's life, while data starts null and changes only through the subclass's setter.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.home.channel.UserLoginViewMask;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.starry.base.entity.BaseData;

public abstract class MainContentBinding extends ViewDataBinding {
  /**
   * In MainContentBindingImpl this is the fl_region view, taken from slot 4 of the bindings array.
   */
  @NonNull
  public final FrameLayout regionContainer;

  @NonNull
  public final FrameLayout channelContainer;

  @NonNull
  public final LinearLayout channelEmpty;

  @NonNull
  public final TextView channelEmptyText;

  @NonNull
  public final FrameLayout typeContainer;

  @NonNull
  public final UserLoginViewMask loginView;

  @NonNull
  public final FrameLayout operateContainer;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final ChannelView channelView;

  @NonNull
  public final ProgramView programView;

  @NonNull
  public final LinearLayout programEmpty;

  @NonNull
  public final LinearLayout programBg;

  @NonNull
  public final LinearLayout programContainer;

  @NonNull
  public final ProgramDateView programDate;

  @NonNull
  public final ProgramQrView programQr;

  @NonNull
  public final LinearLayout programTip;

  @NonNull
  public final RegionView regionView;

  @NonNull
  public final VerticalGridView typeGrid;

  /**
   * Not set by the constructor; MainContentBindingImpl.setData writes it without marking anything
   * dirty, so a new value does not trigger a rebind.
   */
  @Bindable
  public BaseData data;

  /**
   * The parameter order is positional: MainContentBindingImpl passes casts from its bindings array
   * in exactly this order, so adding, removing or reordering a parameter needs the matching change
   * there, or a view lands in the wrong field or a cast fails.
   */
  public MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout regionContainer, FrameLayout channelContainer, LinearLayout channelEmpty,
      TextView channelEmptyText, FrameLayout typeContainer, UserLoginViewMask loginView,
      FrameLayout operateContainer, LinearLayout rootLayout, LinearLayout tipLayout,
      ChannelView channelView, ProgramView programView, LinearLayout programEmpty,
      LinearLayout programBg, LinearLayout programContainer, ProgramDateView programDate,
      ProgramQrView programQr, LinearLayout programTip, RegionView regionView,
      VerticalGridView typeGrid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.regionContainer = regionContainer;
    this.channelContainer = channelContainer;
    this.channelEmpty = channelEmpty;
    this.channelEmptyText = channelEmptyText;
    this.typeContainer = typeContainer;
    this.loginView = loginView;
    this.operateContainer = operateContainer;
    this.rootLayout = rootLayout;
    this.tipLayout = tipLayout;
    this.channelView = channelView;
    this.programView = programView;
    this.programEmpty = programEmpty;
    this.programBg = programBg;
    this.programContainer = programContainer;
    this.programDate = programDate;
    this.programQr = programQr;
    this.programTip = programTip;
    this.regionView = regionView;
    this.typeGrid = typeGrid;
  }
}
