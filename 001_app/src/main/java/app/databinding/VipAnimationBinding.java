/*
 * Holds the single VipAnimationView of its layout, set once by the constructor from the generated
 * subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.miaokan.ui.widget.VipAnimationView;

public abstract class VipAnimationBinding extends ViewDataBinding {
  /**
   * In VipAnimationBindingImpl this view is the layout's root, not a child.
   */
  @NonNull
  public final VipAnimationView vipAnimation;

  public VipAnimationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VipAnimationView vipAnimation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipAnimation = vipAnimation;
  }
}
