/*
 * Holds the five buttons of the Xiri test layout as final fields and inflates that layout through
 * the data binding library, which builds the concrete subclass and passes each button in. No
 * bindable variable is declared, so the binding only gives typed access to views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;

public abstract class XiriTestBinding extends ViewDataBinding {
  @NonNull
  public final Button nameButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button numButton;

  @NonNull
  public final Button openButton;

  @NonNull
  public final Button prevButton;

  /**
   * Arguments come in alphabetical name order, not layout order, and a subclass must match it.
   * Each is stored unchanged.
   */
  public XiriTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button nameButton, Button nextButton, Button numButton, Button openButton, Button prevButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameButton = nameButton;
    this.nextButton = nextButton;
    this.numButton = numButton;
    this.openButton = openButton;
    this.prevButton = prevButton;
  }

  @NonNull
  public static XiriTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null when none has been set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static XiriTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (XiriTestBinding)ViewDataBinding.<XiriTestBinding>inflateInternal(inflater, R.layout.fragment_xiri_test, root, attachToRoot, component);
  }
}
