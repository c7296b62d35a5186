/*
 * Gives typed access to the six views of the dialog_trywatch_countdown layout, whose id differs
 * from this class's name, and inflates that layout through the data-binding runtime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;

public abstract class TrywatchCountdownDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView countdownCancel;

  @NonNull
  public final TextView countdownConfirm;

  @NonNull
  public final ImageView countdownIcon;

  @NonNull
  public final RelativeLayout countdownRoot;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final TextView countdownTitle;

  /**
   * Four of the six parameters are TextViews, so reordering title, text, cancel or confirm in a
   * subclass call compiles but binds the wrong views. The RelativeLayout root is passed fourth,
   * not first.
   */
  public TrywatchCountdownDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView countdownIcon, TextView countdownTitle,
      TextView countdownText, RelativeLayout countdownRoot, TextView countdownCancel,
      TextView countdownConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countdownIcon = countdownIcon;
    this.countdownTitle = countdownTitle;
    this.countdownText = countdownText;
    this.countdownRoot = countdownRoot;
    this.countdownCancel = countdownCancel;
    this.countdownConfirm = countdownConfirm;
  }

  @NonNull
  public static TrywatchCountdownDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TrywatchCountdownDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the dialog views are added to root immediately; with false, the
    // caller attaches the returned root.
    return ViewDataBinding.<TrywatchCountdownDialogBinding>inflateInternal(inflater, R.layout.dialog_trywatch_countdown, root, attachToRoot, component);
  }
}
