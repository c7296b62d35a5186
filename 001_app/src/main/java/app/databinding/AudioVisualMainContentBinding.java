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
import com.qy.kktv.miaokan.ui.widget.LxChannelLoginView;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.starry.base.entity.BaseData;
import com.uith.aduiovisual.ui.fragment.maincotnent.AdvSelfBuildView;

/**
 * Binding base class for fragment_maincontent_audiov. It exposes the views that subclasses cast
 * from the mapped view array.
 */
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
  public final LxChannelLoginView loginView;

  @NonNull
  public final FrameLayout operateContainer;

  /**
   * This is a view of the layout. It is unrelated to the parent ViewGroup that the inflate methods
   * call root.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AdvSelfBuildView selfBuildAdv;

  @NonNull
  public final LinearLayout tipType;

  @NonNull
  public final ChannelView vgvChannel;

  @NonNull
  public final ProgramView vgvProgram;

  @NonNull
  public final LinearLayout vgvProgramEmpty;

  @NonNull
  public final CarveLineLinearLayout vgvProgramcontainer;

  @NonNull
  public final ProgramDateView vgvProgramdate;

  @NonNull
  public final ProgramQrView vgvProgramqr;

  @NonNull
  public final LinearLayout vgvProgramtip;

  @NonNull
  public final RegionView vgvRegion;

  @NonNull
  public final VerticalGridView vgvType;

  /**
   * Bindable layout variable, assigned by a subclass's setData().
   */
  @Bindable
  public BaseData data;

  /**
   * The parameter order differs from the field order: flRegion comes first. Subclasses must pass
   * their views in exactly this order.
   */
  public AudioVisualMainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRegion, FrameLayout channelContainer, LinearLayout channelEmpty, TextView channelEmptyText,
      FrameLayout containerType, LxChannelLoginView loginView, FrameLayout operateContainer,
      LinearLayout root, AdvSelfBuildView selfBuildAdv, LinearLayout tipType,
      ChannelView vgvChannel, ProgramView vgvProgram, LinearLayout vgvProgramEmpty,
      CarveLineLinearLayout vgvProgramcontainer, ProgramDateView vgvProgramdate,
      ProgramQrView vgvProgramqr, LinearLayout vgvProgramtip, RegionView vgvRegion,
      VerticalGridView vgvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRegion = flRegion;
    this.channelContainer = channelContainer;
    this.channelEmpty = channelEmpty;
    this.channelEmptyText = channelEmptyText;
    this.containerType = containerType;
    this.loginView = loginView;
    this.operateContainer = operateContainer;
    this.root = root;
    this.selfBuildAdv = selfBuildAdv;
    this.tipType = tipType;
    this.vgvChannel = vgvChannel;
    this.vgvProgram = vgvProgram;
    this.vgvProgramEmpty = vgvProgramEmpty;
    this.vgvProgramcontainer = vgvProgramcontainer;
    this.vgvProgramdate = vgvProgramdate;
    this.vgvProgramqr = vgvProgramqr;
    this.vgvProgramtip = vgvProgramtip;
    this.vgvRegion = vgvRegion;
    this.vgvType = vgvType;
  }

  @NonNull
  public static AudioVisualMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioVisualMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while fragment_maincontent_audiov produces a binding of this type.
    return (AudioVisualMainContentBinding)ViewDataBinding.<AudioVisualMainContentBinding>inflateInternal(inflater, R.layout.fragment_maincontent_audiov, root, attachToRoot, component);
  }
}
