/*
 * Declares typed fields for the twenty-three identified views of the fragment_maincontent_hdlive
 * layout plus a bindable data slot, and inflates that layout into an instance. A subclass supplies
 * the views located in the inflated tree in constructor order, and the constructor stores each in
 * a final field once. The static inflate methods pass the layout id to the data-binding runtime,
 * which returns the concrete binding.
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
import com.qy.kktv.miaokan.ui.maincontent.widget.SettingView;
import com.qy.kktv.miaokan.ui.widget.AboutUsView;
import com.qy.kktv.home.channel.UserLoginViewMask;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.starry.base.entity.BaseData;

public abstract class MainContentHdliveBinding extends ViewDataBinding {
  @NonNull
  public final AboutUsView aboutUsView;

  @NonNull
  public final UserLoginViewMask channelLoginView;

  @NonNull
  public final ChannelView channelView;

  @NonNull
  public final FrameLayout flChannelLogin;

  @NonNull
  public final FrameLayout flChannelRoot;

  @NonNull
  public final FrameLayout flHdRoot;

  @NonNull
  public final FrameLayout flLeft;

  @NonNull
  public final FrameLayout flRight;

  @NonNull
  public final TextView hdTip;

  @NonNull
  public final LinearLayout llChannel;

  @NonNull
  public final LinearLayout llProgram;

  @NonNull
  public final LinearLayout llProgramBar;

  @NonNull
  public final LinearLayout llProgramEmpty;

  @NonNull
  public final LinearLayout llProgramTip;

  @NonNull
  public final LinearLayout llRegion;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final ProgramDateView programDateView;

  @NonNull
  public final ProgramQrView programQrView;

  @NonNull
  public final ProgramView programView;

  @NonNull
  public final RegionView regionView;

  @NonNull
  public final SettingView settingView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final VerticalGridView vgvHdRegion;

  @Bindable
  public BaseData mData2;

  /**
   * Parameter order differs from field order: flLeft comes first although aboutUsView is declared
   * first. Five FrameLayout, seven LinearLayout and two TextView parameters share types, so a
   * subclass passing views in the wrong position still compiles and binds fields to the wrong
   * views without any error.
   */
  public MainContentHdliveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flLeft, FrameLayout flRight, LinearLayout llTop, TextView titleText,
      SettingView settingView, FrameLayout flChannelLogin, UserLoginViewMask channelLoginView,
      FrameLayout flChannelRoot, LinearLayout llChannel, LinearLayout llProgram,
      ChannelView channelView, ProgramView programView, LinearLayout llProgramTip,
      LinearLayout llProgramEmpty, LinearLayout llProgramBar, ProgramDateView programDateView,
      ProgramQrView programQrView, LinearLayout llRegion, RegionView regionView,
      VerticalGridView vgvHdRegion, AboutUsView aboutUsView, FrameLayout flHdRoot,
      TextView hdTip) {
    // Fields are assigned in parameter order, and because each is final, an instance cannot be
    // pointed at other views after construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.flLeft = flLeft;
    this.flRight = flRight;
    this.llTop = llTop;
    this.titleText = titleText;
    this.settingView = settingView;
    this.flChannelLogin = flChannelLogin;
    this.channelLoginView = channelLoginView;
    this.flChannelRoot = flChannelRoot;
    this.llChannel = llChannel;
    this.llProgram = llProgram;
    this.channelView = channelView;
    this.programView = programView;
    this.llProgramTip = llProgramTip;
    this.llProgramEmpty = llProgramEmpty;
    this.llProgramBar = llProgramBar;
    this.programDateView = programDateView;
    this.programQrView = programQrView;
    this.llRegion = llRegion;
    this.regionView = regionView;
    this.vgvHdRegion = vgvHdRegion;
    this.aboutUsView = aboutUsView;
    this.flHdRoot = flHdRoot;
    this.hdTip = hdTip;
  }

  /**
   * Supplies the default binding component from DataBindingUtil. With attachToRoot false, root
   * only provides layout parameters and the caller must add the returned root view itself.
   */
  @NonNull
  public static MainContentHdliveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainContentHdliveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands R.layout.fragment_maincontent_hdlive to inflateInternal, which chooses the concrete
    // binding for this layout; the result is typed as this class.
    return ViewDataBinding.<MainContentHdliveBinding>inflateInternal(inflater, R.layout.fragment_maincontent_hdlive, root, attachToRoot, component);
  }
}
