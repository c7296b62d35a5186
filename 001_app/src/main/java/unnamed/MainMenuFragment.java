/*
 * Builds the menu dialog's views and wires its buttons, then, when AppConfigManager.showHot() is
 * true, fills three hot-channel grids. A background task sorts the hot categories into the three
 * adapters and records each column's category in columnTypes; its post-execute step attaches the
 * adapters and shows the container. Focus moves between the exit button and the grids through
 * over-step and key listeners, which keep currentColumn in step so that a click plays from the
 * category of the focused column. Clicks and menu buttons report a stats event, then hand off to
 * the host activity or menuListener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.bumptech.glide.Glide;
import com.qy.kktv.LiveMainActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.d.DataChannel;
import com.qy.kktv.home.d.DataType;
import com.qy.kktv.home.utils.AppConfigManager;
import com.qy.kktv.home.utils.ChannelRepository;
import com.qy.kktv.home.utils.HotTypeManager;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.QrCodeUtils;
import com.qy.kktv.home.utils.StatsReporter;

import app.base.listener.ChannelFocusListener;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.util.AppEnv;
import ui.base.BaseDialogFragment;

import java.util.List;

/**
 * Full-screen menu dialog with settings, exit and channel-menu buttons, plus three hot-channel
 * columns when showHot() is on. currentColumn records the focused column and picks its category
 * from columnTypes when an item is clicked.
 */
public class MainMenuFragment extends BaseDialogFragment<ViewDataBinding> implements View.OnFocusChangeListener, ItemClickListener, ChannelFocusListener {

    private VerticalGridView cctvGrid;
    private VerticalGridView localGrid;
    private VerticalGridView satelliteGrid;
    private HotChannelAdapter cctvAdapter;
    private HotChannelAdapter localAdapter;
    private HotChannelAdapter satelliteAdapter;
    /**
     * Hot categories from HotTypeManager, set by the background task; while null or empty, the
     * exit button's right key does not jump into the grids.
     */
    private List<DataType> hotTypes;
    /** The category shown in each column: cctv, satellite, local. */
    private final DataType[] columnTypes = new DataType[3];
    private TextView settingsButton;
    private TextView exitButton;
    private TextView channelMenuButton;
    private TextView versionText;
    private ImageView feedbackImage;
    private View hotContainer;
    private ImageView adImage;
    /**
     * Index 0 to 2 into columnTypes for the column last entered through the over-step listeners;
     * starts at 0 and is read by onItemClick.
     */
    private int currentColumn;

    /**
     * Runs the repository lookups off the main thread; the Integer result is always null and
     * unused.
     */
    private class HotDataTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            hotTypes = HotTypeManager.getInstance().getHotTypes();
            if (hotTypes != null && !hotTypes.isEmpty()) {
                for (DataType dataType : hotTypes) {
                    // Categories are sorted by character: a name with 央 fills column 0, one with 卫
                    // column 1, and any other column 2. A later match overwrites an earlier one in
                    // the same slot and adapter, so with two unmatched categories the local column
                    // shows the second.
                    if (dataType.getCateName().contains("央")) {
                        columnTypes[0] = dataType;
                        List<DataChannel> list = ChannelRepository.getInstance().getDataTypeList(dataType);
                        cctvAdapter.setData(list);
                    } else if (dataType.getCateName().contains("卫")) {
                        columnTypes[1] = dataType;
                        List<DataChannel> list = ChannelRepository.getInstance().getDataTypeList(dataType);
                        satelliteAdapter.setData(list);
                    } else {
                        columnTypes[2] = dataType;
                        List<DataChannel> list = ChannelRepository.getInstance().getDataTypeList(dataType);
                        localAdapter.setData(list);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Adapters are attached only here, on the main thread, after the loop has set their
            // data; the container is made visible afterwards.
            cctvGrid.setAdapter(cctvAdapter);
            satelliteGrid.setAdapter(satelliteAdapter);
            localGrid.setAdapter(localAdapter);
            hotContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each adapter is created only once, so a repeat call reuses it. Listeners are registered
     * right after execute(), and the post-execute step runs later on the main thread, so they are
     * in place before any grid shows items.
     */
    private void loadHotData() {
        if(cctvAdapter==null){
            cctvAdapter = new HotChannelAdapter(getContext());
        }

        if(satelliteAdapter==null){
            satelliteAdapter = new HotChannelAdapter(getContext());
        }

        if(localAdapter == null){
            localAdapter = new HotChannelAdapter(getContext());
        }

        new HotDataTask().execute();
        cctvAdapter.setOnItemViewClickedListener(this);
        satelliteAdapter.setOnItemViewClickedListener(this);
        localAdapter.setOnItemViewClickedListener(this);
        cctvAdapter.setOnItemViewFocusedListener(this);
        satelliteAdapter.setOnItemViewFocusedListener(this);
        localAdapter.setOnItemViewFocusedListener(this);

        // Direction 2 moves to the satellite column's first row and direction 0 to the exit
        // button; both consume the key. currentColumn is updated with each move so a later click
        // picks the matching category.
        cctvAdapter.setOverStepListener(new OverStepListener() {
            @Override
            public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int
                    direction) {
                if(direction == 2){
                    currentColumn = 1;
                    satelliteGrid.requestFocus(0);
                    satelliteGrid.setSelectedPosition(0);
                    return true;
                } else if (direction == 0) {
                    exitButton.requestFocus();
                    exitButton.requestFocusFromTouch();
                    currentColumn = 0;
                    return true;
                }
                return false;
            }
        });

        // Same moves for the middle column: direction 2 to the local grid, 0 back to the cctv
        // grid, each at position 0. It returns false even after moving focus, so the key is not
        // marked consumed.
        satelliteAdapter.setOverStepListener(new OverStepListener() {
            @Override
            public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int
                    direction) {
                if(direction == 2){
                    currentColumn = 2;
                    localGrid.requestFocus();
                    localGrid.setSelectedPosition(0);
                }else if (direction == 0){
                    currentColumn = 0;
                    cctvGrid.requestFocus();
                    cctvGrid.setSelectedPosition(0);
                }

                return false;
            }
        });

        // The last column only handles direction 0, back to the satellite grid; other directions
        // are left to default handling.
        localAdapter.setOverStepListener(new OverStepListener() {
            @Override
            public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int
                    direction) {
                if (direction == 0) {
                    satelliteGrid.requestFocus();
                    satelliteGrid.setSelectedPosition(0);
                    currentColumn = 1;
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        hotContainer = getViewById(R.id.hotContainer);
        cctvGrid = getViewById(R.id.grid_cctv);
        satelliteGrid = getViewById(R.id.grid_satellite);
        localGrid = getViewById(R.id.grid_local);
        feedbackImage = getViewById(R.id.feedbackImage);
        settingsButton = getViewById(R.id.settingsButton);
        exitButton = getViewById(R.id.exitButton);
        versionText = getViewById(R.id.versionText);
        channelMenuButton = getViewById(R.id.channelMenuButton);
        adImage = getViewById(R.id.adImage);

        // The exit ad loads only for a non-empty URL; otherwise adImage keeps its layout content.
        String exitAdurl = AdConfigManager.getInstance().getExitAdurl();
        if (!TextUtils.isEmpty(exitAdurl)) {
            Glide.with(context).load(exitAdurl).into(adImage);
        }
        versionText.setText("version:" + AppEnv.getAppVersion() + "(" + Build.BRAND + " : " + Build.MODEL + ")");

        // The feedback QR code is drawn at the pixel size of dimen_256 from the configured text;
        // with no text a fixed drawable is shown instead.
        int size = (int) getResources().getDimension(R.dimen.dimen_256);
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getFeedBackPic())) {
            Bitmap qr = QrCodeUtils.createQRCode(AppConfigManager.getInstance().getFeedBackPic(), size, 0);
            feedbackImage.setImageBitmap(qr);
        } else {
            feedbackImage.setImageResource(R.drawable.kkface);
        }

        // The exit button takes focus first, which is also where the right key leads into the
        // grids.
        exitButton.requestFocus();
        exitButton.requestFocusFromTouch();


        settingsButton.setOnClickListener(v -> showSettingsMenu(v));
        exitButton.setOnClickListener(v -> exitApp(v));
        channelMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when hosted by LiveMainActivity. The activity reference is taken
                // before the dialog is dismissed, and the channel menu is opened on it afterwards.
                if (getLifecycleActivity() instanceof LiveMainActivity) {
                    new StatsReporter().sdFlow("K_SHOW_MORECHANNEL", getContext());
                    LiveMainActivity activity = (LiveMainActivity) getLifecycleActivity();
                    dismissAllowingStateLoss();
                    activity.showChannelMenu();
                }
            }
        });
        settingsButton.setOnFocusChangeListener(this);
        exitButton.setOnFocusChangeListener(this);
        channelMenuButton.setOnFocusChangeListener(this);
        exitButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down of DPAD right with loaded hot categories is consumed; every other
                // key returns false and keeps default focus handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //按右键跳转到央视
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && hotTypes != null && !hotTypes.isEmpty()) {
                        cctvGrid.requestFocus();
                        cctvGrid.setSelectedPosition(0);
                        return true;
                    }
                }
                return false;
            }
        });

        // With hot channels on, the ad image is hidden and the grids load; with them off, no
        // adapter is created and the grids stay empty.
        if (AppConfigManager.getInstance().showHot()) {
            adImage.setVisibility(View.GONE);
            loadHotData();
        }
    }
    /**
     * Applies the full-screen dialog style before the fragment is shown.
     */
    public static MainMenuFragment newInstance() {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.KktvTheme_FullDialogFragment);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_menu;
    }

    @Override
    protected void releaseViews() {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Enlarges the focused button by 10% and bolds it; the TextView cast holds because only
        // the three buttons register this listener.
        view.setScaleX(hasFocus ? 1.1f : 1.0f);
        view.setScaleY(hasFocus ? 1.1f : 1.0f);
        ((TextView) view).setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Dismisses the dialog before reporting and asking menuListener to open settings; if
     * menuListener is null, only the dismissal and the report happen.
     */
    private void showSettingsMenu(View view) {
        //跳转设置工具页面
        dismissAllowingStateLoss();
        new StatsReporter().sdFlow("K_SET", getContext());
        if (menuListener != null) {
            menuListener.showSetMenu();
        }
    }

    @Override
    public void onItemClick(View view, int position, Presenter.ViewHolder viewHolder, Object item) {
        DataChannel realItem = (DataChannel) item;
        // A null item returns early and leaves the dialog open; every other click ends in
        // dismissal.
        if (realItem == null) {
            return;
        }
        try {
            new StatsReporter().sdFlow("K_EXIT_HOT", realItem.getChannelName());
            // The category is the one shown in currentColumn. Any failure while setting the play
            // list or starting playback is logged, and the dialog is dismissed either way.
            DataType dataType = columnTypes[currentColumn];
            List<DataChannel> dataTypeList = ChannelRepository.getInstance().getDataTypeList(dataType);
            LivePresenter.setCurrentChannelList(dataTypeList);
            LivePresenter.setCurrentCategory(dataType);
            ((LiveMainActivity) getLifecycleActivity()).getLivePresenter().playChannel(realItem);
        }catch (Exception e){
            LogUtil.printstackEx(e);
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onItemFocusChanged(View view, Presenter.ViewHolder holder, Object item, int row, boolean hasFocus) {
        // cctvAdapter updates colours for holders from all three columns. On gain, the last
        // highlighted holder is reset before the new one is highlighted. On loss, a holder keeps
        // its selected colour if its row matches the selected position of its own column.
        if (hasFocus) {
            // A gain with no view changes no colours or backgrounds.
            if (view == null) {
                return;
            }
            holder.view.setBackgroundResource(R.drawable.drawable_yd_bg_focus);
            if (cctvAdapter.getLastHolder() != null) {
                cctvAdapter.updateColor(cctvAdapter.getLastHolder(), false, false, false);
            }

            cctvAdapter.updateColor(holder,  true, true, false);
        } else {
            holder.view.setBackgroundResource(R.drawable.drawable_yd_bg_focus_nor);
            ViewParent grid = holder.view.getParent();
            cctvAdapter.updateColor(holder,  grid instanceof VerticalGridView && row == ((VerticalGridView) grid).getSelectedPosition(), false, false);
        }
    }

    /**
     * Reports the exit and leaves closing to menuListener; the dialog is not dismissed here.
     */
    private void exitApp(View view) {
        new StatsReporter().sdFlow("K_EXIT", getContext());
        if (menuListener != null) {
            menuListener.exit();
        }
    }
}
