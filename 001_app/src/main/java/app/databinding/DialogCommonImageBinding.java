/*
 * Holds a typed reference to the one identified ImageView of the dialog_common_image layout, and
 * creates instances by inflating that layout through the data-binding runtime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;

public abstract class DialogCommonImageBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so it always refers to the view passed in at
   * construction.
   */
  @NonNull
  public final ImageView dialogCommonImg;

  public DialogCommonImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dialogCommonImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogCommonImg = dialogCommonImg;
  }

  /**
   * Passes DataBindingUtil's default component. When attachToRoot is true the inflated view is
   * added to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static DialogCommonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCommonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommonImageBinding>inflateInternal(inflater, R.layout.dialog_common_image, root, attachToRoot, component);
  }
}
