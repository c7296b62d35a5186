/*
 * View holder for fragment_maincontent_miaokan. The constructor looks each view up by id instead
 * of receiving mapped binding slots. The layout has no variables, so the invalidation, variable
 * and binding methods do nothing. DataBinderMapperImpl builds this class when the layout id and
 * the tag "layout/fragment_maincontent_miaokan_0" match. inflate reaches the same path through
 * ViewDataBinding.inflateInternal with the default component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.UserLoginViewMask;
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;

/** Views of R.layout.fragment_maincontent_miaokan, looked up by id; the layout has no variables. */
public class FragmentMaincontentMiaokanBinding extends ViewDataBinding {
  /**
   * Each field is assigned once, from findViewById, which returns null when the layout has no view
   * with that id.
   */
  public final FrameLayout adLayout;
  public final LinearLayout backgroundView;
  public final View bottomTipView;
  public final FrameLayout channelLayout;
  public final ChannelView channelView;
  public final LinearLayout contentLayout;
  public final ProgramDateView dateView;
  public final LinearLayout emptyLayout;
  public final TextView emptyText;
  public final FrameLayout extraContainer;
  public final VerticalGridView groupIconList;
  public final LinearLayout groupLayout;
  public final VerticalGridView groupList;
  public final View groupShadow;
  public final FrameLayout logoLayout;
  public final SelfBuildView maskView;
  public final UserLoginViewMask previewView;
  public final LinearLayout programEmptyView;
  public final ProgramView programView;
  public final FrameLayout regionLayout;
  public final RegionView regionView;
  public final TextView tipView;
  public final ProgramQrView vipTipView;

  /**
   * The final 0 passed to super means no observable local fields, which is why onFieldChange
   * always returns false.
   */
  public FragmentMaincontentMiaokanBinding(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    adLayout = root.findViewById(R.id.miaokan_ad);
    backgroundView = root.findViewById(R.id.miaokan_background);
    bottomTipView = root.findViewById(R.id.miaokan_bottom_tip);
    channelLayout = root.findViewById(R.id.miaokan_channel_layout);
    channelView = root.findViewById(R.id.miaokan_channel);
    contentLayout = root.findViewById(R.id.miaokan_content);
    dateView = root.findViewById(R.id.miaokan_date);
    emptyLayout = root.findViewById(R.id.miaokan_empty);
    emptyText = root.findViewById(R.id.miaokan_empty_text);
    extraContainer = root.findViewById(R.id.miaokan_extra);
    groupIconList = root.findViewById(R.id.miaokan_group_icons);
    groupLayout = root.findViewById(R.id.miaokan_group_layout);
    groupList = root.findViewById(R.id.miaokan_groups);
    groupShadow = root.findViewById(R.id.miaokan_group_shadow);
    logoLayout = root.findViewById(R.id.miaokan_logo);
    maskView = root.findViewById(R.id.miaokan_mask);
    previewView = root.findViewById(R.id.miaokan_preview);
    programEmptyView = root.findViewById(R.id.miaokan_program_empty);
    programView = root.findViewById(R.id.miaokan_program);
    regionLayout = root.findViewById(R.id.miaokan_region_layout);
    regionView = root.findViewById(R.id.miaokan_region);
    tipView = root.findViewById(R.id.miaokan_tip);
    vipTipView = root.findViewById(R.id.miaokan_vip_tip);
    // Stores this binding on the root, so DataBindingUtil.getBinding(root) can find it later.
    setRootTag(root);
  }

  @NonNull
  public static FragmentMaincontentMiaokanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout id passed here leads back through the mapper to this class's constructor.
    return ViewDataBinding.<FragmentMaincontentMiaokanBinding>inflateInternal(inflater,
        R.layout.fragment_maincontent_miaokan, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No expressions means nothing to rebind, so invalidation needs no work.
   */
  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, because no dirty state is ever kept.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every id, which tells the caller that the layout has no variable with that
    // id.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
