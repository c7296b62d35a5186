/*
 * Gives typed access to the root FrameLayout and the two TextViews of the logout_layout layout,
 * and inflates that layout into an instance through the data-binding runtime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;

public abstract class LogoutLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flLogoutRoot;

  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final TextView logoutTip;

  /**
   * logoutButton and logoutTip are both TextViews, so swapping their positions in a subclass call
   * compiles and quietly binds each field to the other view.
   */
  public LogoutLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flLogoutRoot, TextView logoutButton, TextView logoutTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flLogoutRoot = flLogoutRoot;
    this.logoutButton = logoutButton;
    this.logoutTip = logoutTip;
  }

  /**
   * Passes DataBindingUtil's default component, so callers need no component of their own.
   */
  @NonNull
  public static LogoutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LogoutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LogoutLayoutBinding>inflateInternal(inflater, R.layout.logout_layout, root, attachToRoot, component);
  }
}
