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
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.MainContentDetailView;
import com.qy.kktv.miaokan.ui.maincontent.widget.PersonalCenterView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SettingView;
import com.qy.kktv.miaokan.ui.widget.AboutUsView;
import com.qy.kktv.miaokan.ui.widget.CarveLineLFrameLayout;
import com.qy.kktv.miaokan.ui.widget.CarveLineLinearLayout;
import com.qy.kktv.miaokan.ui.widget.ChannelLoginView;
import com.qy.kktv.miaokan.ui.widget.CompatVerticalGridView;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.starry.base.entity.BaseData;

/**
 * Typed view holder for R.layout.fragment_maincontent_def. Each final field is one view of the
 * inflated tree. It is assigned once in the constructor and never replaced, so the reference stays
 * valid as long as the binding exists.
 */
public abstract class MainContentDefBinding extends ViewDataBinding {
  @NonNull
  public final AboutUsView aboutUs;

  @NonNull
  public final LinearLayout channelEmpty;

  @NonNull
  public final TextView channelEmptyTv;

  @NonNull
  public final LinearLayout containerChannel;

  @NonNull
  public final LinearLayout containerType;

  @NonNull
  public final CarveLineLFrameLayout flRegion;

  @NonNull
  public final ChannelLoginView loginView;

  @NonNull
  public final FrameLayout operateContainer;

  @NonNull
  public final PersonalCenterView personalCenter;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final SelfBuildView selfBuild;

  @NonNull
  public final ImageView setIcon;

  @NonNull
  public final TextView setText;

  @NonNull
  public final LinearLayout setType;

  @NonNull
  public final LinearLayout typeTip;

  @NonNull
  public final ChannelView vgvChannel;

  @NonNull
  public final MainContentDetailView vgvDetail;

  @NonNull
  public final ProgramView vgvProgram;

  @NonNull
  public final LinearLayout vgvProgramEmpty;

  @NonNull
  public final CarveLineLinearLayout vgvProgramContainer;

  @NonNull
  public final ProgramDateView vgvProgramDate;

  @NonNull
  public final ProgramQrView vgvProgramQr;

  @NonNull
  public final LinearLayout vgvProgramTip;

  @NonNull
  public final RegionView vgvRegion;

  @NonNull
  public final SettingView vgvSet;

  @NonNull
  public final CompatVerticalGridView vgvType;

  /**
   * Layout variable of type BaseData, stored by the implementation's setData. It may be null.
   */
  @Bindable
  public BaseData mData;

  /**
   * Parameters follow layout order, not field declaration order: flRegion comes first and aboutUs
   * second. Subclasses pass views by position. Many parameters share a type, such as the
   * LinearLayouts, so a reordering still compiles and silently binds fields to the wrong views.
   */
  public MainContentDefBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CarveLineLFrameLayout flRegion, AboutUsView aboutUs, LinearLayout channelEmpty,
      TextView channelEmptyTv, LinearLayout containerChannel, LinearLayout containerType,
      ChannelLoginView loginView, FrameLayout operateContainer, PersonalCenterView personalCenter,
      LinearLayout rootContainer, SelfBuildView selfBuild, ImageView setIcon, TextView setText,
      LinearLayout setType, LinearLayout typeTip, ChannelView vgvChannel,
      MainContentDetailView vgvDetail, ProgramView vgvProgram, LinearLayout vgvProgramEmpty,
      CarveLineLinearLayout vgvProgramContainer, ProgramDateView vgvProgramDate,
      ProgramQrView vgvProgramQr, LinearLayout vgvProgramTip, RegionView vgvRegion,
      SettingView vgvSet, CompatVerticalGridView vgvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRegion = flRegion;
    this.aboutUs = aboutUs;
    this.channelEmpty = channelEmpty;
    this.channelEmptyTv = channelEmptyTv;
    this.containerChannel = containerChannel;
    this.containerType = containerType;
    this.loginView = loginView;
    this.operateContainer = operateContainer;
    this.personalCenter = personalCenter;
    this.rootContainer = rootContainer;
    this.selfBuild = selfBuild;
    this.setIcon = setIcon;
    this.setText = setText;
    this.setType = setType;
    this.typeTip = typeTip;
    this.vgvChannel = vgvChannel;
    this.vgvDetail = vgvDetail;
    this.vgvProgram = vgvProgram;
    this.vgvProgramEmpty = vgvProgramEmpty;
    this.vgvProgramContainer = vgvProgramContainer;
    this.vgvProgramDate = vgvProgramDate;
    this.vgvProgramQr = vgvProgramQr;
    this.vgvProgramTip = vgvProgramTip;
    this.vgvRegion = vgvRegion;
    this.vgvSet = vgvSet;
    this.vgvType = vgvType;
  }

  /**
   * Inflates with the process-wide default binding component from DataBindingUtil. With a null
   * root, attachToRoot has no effect and the root view gets no layout params from a parent.
   */
  @NonNull
  public static MainContentDefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as above but with an explicit component, which may be null. The three-argument form
   * covers the default case.
   */
  @Deprecated
  @NonNull
  public static MainContentDefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainContentDefBinding>inflateInternal(inflater, R.layout.fragment_maincontent_def, root, attachToRoot, component);
  }
}
