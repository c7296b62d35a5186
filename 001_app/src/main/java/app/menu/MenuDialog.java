/*
 * Runs the on-screen settings menu as a dialog with a title list on the left and a detail area on
 * the right, built for leanback-style key navigation. When a title gains focus, showType asks
 * loadEntries for that category's rows, resizes the option grid and decides which panel is
 * visible: the option grid, personal center, self-build or about panel. Clicking an option goes
 * through onEntryClicked, which applies the setting and then updates the clicked row or reloads
 * the list. initView must call setupMenu before bindListeners, because the listeners are attached
 * to the presenters that setupMenu creates. selectedType, selectedPosition, resetFocused and
 * personalMode hold the menu state that these methods share.
 */
package app.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;

import api.app.Upgrade;

import com.qy.kktv.LiveMainActivity;
import com.starry.base.entity.ProRegionEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import app.databinding.MenuFragmentBinding;
import app.channel.ChannelHelper;
import app.ui.maincontent.UpgradeDialog;
import app.util.AppEnv;
import app.util.DeviceId;
import app.util.DeviceUtils;
import app.util.FavoriteManager;
import app.util.FeatureConfig;
import app.util.PrefStore;
import app.util.SessionManager;
import ui.base.AppContextHolder;
import ui.base.BaseDialogFragment;
import app.adapter.listener.ItemKeyListener;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.helper.AppActions;
import app.helper.DebugConfig;
import app.helper.ScreenSettings;
import app.helper.UpgradeChecker;
import app.listener.OnStateChangeListener;
import core.account.LoginListener;
import core.config.AppConfig;
import core.page.ChannelGroupHolder;
import core.util.MainHandler;
import core.util.PlaybackController;
import core.util.RegionHelper;
import core.util.ToastUtil;
import ui.base.player.PlayerManager;
import app.menu.data.MenuItemSource;
import app.menu.data.model.MenuContentItem;
import app.menu.data.model.MenuItemType;
import app.menu.data.model.MenuTitleItem;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends BaseDialogFragment<MenuFragmentBinding> implements OnChildSelectedListener, OverStepListener {
    /**
     * Channel the menu acts on; it stays null when the no-argument constructor is used, and then
     * the collect category loads no rows.
     */
    public ChannelGroupHolder channel = null;
    public static final String TAG = MenuDialog.class.getName();
    public MenuContentPresenter optionAdapter;
    public MenuTitlePresenter titleAdapter;
    /**
     * setupMenu appends to this list without clearing it, so it is filled once per dialog
     * instance.
     */
    public List<MenuTitleItem> menuItems = new ArrayList<>();
    /**
     * Set in onResume and when the fragment is unhidden, cleared in onDismiss and when it is
     * hidden.
     */
    public boolean visible = false;
    public boolean personalMode = false;
    /**
     * Set by showType while the reset title is focused; onTitleKey uses it to swallow direction 0,
     * because the reset title has no detail panel.
     */
    public boolean resetFocused = false;
    /**
     * Type whose rows were last loaded; onMenuItemFocused compares against it so that refocusing
     * the same title does not reload the grid.
     */
    public MenuItemType selectedType = null;
    /**
     * Remembered row of the region list; 0 also means no choice yet, so a choice at row 0 is
     * replaced by the default entry the next time the region list is shown.
     */
    public int selectedPosition = 0;


    public MenuDialog(ChannelGroupHolder channel) {
        this.channel = channel;
    }

    public MenuDialog() {
    }

    /**
     * Required by OnChildSelectedListener but left empty; selection is tracked through the
     * presenters' focus listeners set in bindListeners.
     */
    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
    }

    /**
     * Called on every focus change of a title. Highlighting always follows focus, but content
     * reloads only when focus arrives on a type other than selectedType: moving into the option
     * grid and back to the same title keeps the loaded rows and their positions.
     */
    private void onMenuItemFocused(View view, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
        titleAdapter.updateSelection(viewHolder, hasFocus, position);
        if (item instanceof MenuTitleItem && hasFocus) {
            MenuTitleItem title = (MenuTitleItem) item;
            MenuItemType type = title.getType();
            if (selectedType == null || !type.equals(selectedType)) {
                resetPlaybackState();
                showType(type);
                selectedType = type;
            }
            // The self-build title stops playback every time it gains focus, including when its
            // content is already loaded.
            if ((type != null && TextUtils.equals(type.name(), MenuItemType.TYPE_selfbuild.name()))) {
                PlaybackController.getInstance().stop();
            }
        }
    }

    private boolean onTitleKey(View view, Presenter.ViewHolder viewHolder, int direction) {
        // The reset entry has no detail panel to move into
        if (direction == 0 && resetFocused) {
            return true;
        }
        // Always returns true, so every direction key on a title is consumed even when handleBack
        // does nothing with it.
        handleBack(direction);
        return true;
    }

    private void onOptionFocused(View view, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
        // Runs on focus loss as well as gain, so each move inside the option grid resets playback
        // state twice.
        resetPlaybackState();
        optionAdapter.updateItemFocus(viewHolder, hasFocus, position, item);
    }

    private boolean onOptionKey(View view, Presenter.ViewHolder viewHolder, int direction) {
        // Only direction 2 moves focus back to the titles, but the key is consumed for every
        // direction.
        focusMenuOnRight(direction);
        return true;
    }

    /**
     * Posted 30 ms after listeners are bound, so the first title takes focus once the grid has
     * laid out its rows.
     */
    private void focusMenuList() {
        binding.menuTitleGrid.requestFocus();
        binding.menuTitleGrid.setSelectedPosition(0);
    }

    /**
     * The dialog is offered only when the reported version code is strictly greater than the
     * installed one. A null entity, or an equal or older version, falls through to the
     * latest-version toast, which is posted through MainHandler.
     */
    private void showUpgrade(Upgrade.UpgradeInfo entity) {
        if (entity != null && entity.getVersionCode() > app.util.AppConfig.getAppVersionCode()) {
            UpgradeDialog dialog = new UpgradeDialog(entity);
            // On the "cjzm_2" market channel, a newer version opens the dialog only when the
            // "upgrade" flag in the "kklive_cjzm_2" store is true; otherwise the same text as the
            // latest-version toast is shown at once instead of being posted.
            if (AppEnv.getDefaultMarketChannel().equals("cjzm_2")) {
                PrefStore prefs = new PrefStore(context, "kklive_cjzm_2");
                boolean upgradeEnabled = prefs.getBoolean("upgrade", false);
                if (!upgradeEnabled) {
                    ToastUtil.show(getContext(), "已更新到最新版本");
                    return;
                } else {
                    dialog.show(getChildFragmentManager());
                }
            } else {
                dialog.show(getChildFragmentManager());
            }
            return;
        }
        MainHandler.getInstance().post(this::showLatestVersionToast);
    }

    private void showLatestVersionToast() {
        ToastUtil.show(getContext(), "已更新到最新版本");
    }


    @Override
    public MenuFragmentBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return MenuFragmentBinding.inflate(inflater, container, false);
    }

    /**
     * Collect builds a single row whose text depends on whether the channel is already a favorite.
     * The other listed types take their rows from MenuItemSource. Types not in the switch, such as
     * personal, selfbuild, aboutus and reset, return an empty list, which clears the grid.
     */
    public final List<MenuContentItem> loadEntries(MenuItemType type) {
        List<MenuContentItem> entries = new ArrayList<>();

        switch (type) {
            case TYPE_collect:
                if (channel != null) {
                    String title = "收藏该频道";
                    if (FavoriteManager.getInstance().isFavorite(channel.getChannel())) {
                        title = "已收藏频道";
                    }
                    entries.add(new MenuContentItem(title, MenuItemType.TYPE_collect));
                }
                break;
            case TYPE_definition:
                entries = MenuItemSource.getDefinitionItems();
                break;
            case TYPE_proportion:
                entries = MenuItemSource.getProportionItems();
                break;
            case TYPE_decode:
                entries = MenuItemSource.getDecodeItems();
                break;
            case TYPE_update:
                entries = MenuItemSource.getUpdateItems();
                break;
            case TYPE_region:
                entries = MenuItemSource.getRegionItems();
                break;
            case TYPE_other:
                entries = MenuItemSource.getOtherItems();
                break;
        }
        return entries;
    }

    public void close() {
        dismissAllowingStateLoss();
    }

    /**
     * Only stops the playback controller; it is used as the delayed refresh after login panels
     * close.
     */
    public void refreshUser() {
        PlaybackController.getInstance().stop();
    }

    /**
     * Must run after setupMenu, since both presenters are created there and are dereferenced here
     * straight away.
     */
    public final void bindListeners() {
        titleAdapter.setOnItemViewFocusedListener((view, viewHolder, item, position, hasFocus) ->
                onMenuItemFocused(view, viewHolder, item, position, hasFocus));

        // Title clicks do something only for reset and other; every other category acts on focus
        // through onMenuItemFocused.
        titleAdapter.setOnItemViewClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Presenter.ViewHolder viewHolder, Object item) {
                if (item instanceof MenuTitleItem) {
                    MenuTitleItem title = (MenuTitleItem) item;
                    if (title.getType() == MenuItemType.TYPE_reset) {
                        AppActions.resetApp(getActivity());
                    } else if (title.getType() == MenuItemType.TYPE_other) {
                        AppActions.openSettings(getContext());
                    }
                }
            }
        });

        titleAdapter.setOverStepListener((view, viewHolder, direction) -> onTitleKey(view, viewHolder, direction));

        optionAdapter.setOnItemViewFocusedListener((view, viewHolder, item, position, hasFocus) ->
                onOptionFocused(view, viewHolder, item, position, hasFocus));
        optionAdapter.setOverStepListener((view, viewHolder, direction) -> onOptionKey(view, viewHolder, direction));

        optionAdapter.setOnItemViewClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Presenter.ViewHolder viewHolder, Object item) {
                resetPlaybackState();
                if (item instanceof MenuContentItem) {
                    MenuContentItem option = (MenuContentItem) item;
                    onEntryClicked(option, position, viewHolder);
                }
            }
        });

        optionAdapter.setItemKeyListener(new ItemKeyListener() {
            @Override
            public boolean onItemKey(View view, int position, KeyEvent event, int keyCode, Presenter.ViewHolder viewHolder, Object item) {
                // On key-down of a debug key, all option rows are rebound. Returning false lets
                // the grid handle the key as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (DebugConfig.isDebugKey(keyCode)) {
                        optionAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

        MainHandler.getInstance().postDelayed(this::focusMenuList, 30);

        // Direction 2 from the personal center goes back to the title list, the same as from an
        // option row.
        binding.personalCenter.setOverStep(new OverStepListener() {
            @Override
            public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int direction) {
                focusMenuOnRight(direction);
                return true;
            }
        });

        binding.personalCenter.setFragmentManager(getChildFragmentManager());
        // Logging in or out dismisses the whole menu; cancelling keeps it open and calls
        // refreshUser after 1000 ms.
        binding.personalCenter.setLoginListener(new LoginListener() {
            private void refreshMenu() {
                refreshUser();
            }

            @Override
            public void onLoginSuccess() {
                ToastUtil.show("登录成功");
                dismissAllowingStateLoss();
            }

            @Override
            public void onLogout() {
                ToastUtil.show("退出登录");
                dismissAllowingStateLoss();
            }

            @Override
            public void onLoginCancelled() {
                MainHandler.getInstance().postDelayed(this::refreshMenu, 1000);
            }
        });
    }

    /**
     * Creates both presenters and fills the title list. The personal entry is added first and only
     * when the feature flag is on. The content grid receives its adapter here but gets rows only
     * later, from showType.
     */
    public final void setupMenu() {
        titleAdapter = new MenuTitlePresenter(context);
        optionAdapter = new MenuContentPresenter(context);
        binding.menuContentGrid.setAdapter(optionAdapter);

        if (FeatureConfig.getInstance().personalCenterEnabled) {
            menuItems.add(new MenuTitleItem(MenuItemType.TYPE_personal, "个人中心"));
        }
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_collect, "收藏频道"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_definition, "清晰度"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_proportion, "画面比例"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_decode, "播放解码"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_region, "省份设置"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_update, "升级检查"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_other, "偏好设置"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_aboutus, "about.example"));
        menuItems.add(new MenuTitleItem(MenuItemType.TYPE_reset, "应用重置"));

        ViewGroup.LayoutParams params = binding.menuTitleGrid.getLayoutParams();
        // At least nine titles are always added, so maxShow is always 8 and the list height is 800
        // before scaling, whether or not the personal entry is present.
        int maxShow = Math.min(8, menuItems.size());
        int estimatedHeight = 100 * maxShow;
        params.height = ScaleSizeUtil.getInstance().scaleHeight(estimatedHeight);

        titleAdapter.setItems(menuItems);
        binding.menuTitleGrid.setAdapter(titleAdapter);
        binding.menuTitleGrid.requestFocus();
        binding.menuTitleGrid.setLayoutParams(params);

    }

    /**
     * Applies a clicked option according to its type. The definition, proportion and decode types
     * stop without doing anything while the host activity reports the source as locked.
     */
    public void onEntryClicked(MenuContentItem option, int position, Presenter.ViewHolder parent) {
        MenuItemType type = option.getType();
        switch (type) {
            case TYPE_collect:
                // Self-built channels are refused before the favorite lookup, so clicking shows a
                // toast and the favorite state does not change.
                if (ChannelHelper.isSelfBuildChannel(channel.getChannel())) {
                    ToastUtil.show(AppContextHolder.appContext, "自建频道不能收藏");
                    return;
                }

                if (!FavoriteManager.getInstance().isFavorite(channel.getChannel())) {
                    FavoriteManager.getInstance().add(channel.getChannel());
                } else {
                    FavoriteManager.getInstance().remove(channel.getChannel());
                }
                // Reloads the collect list so that the single row's text switches between its two
                // favorite states.
                showType(MenuItemType.TYPE_collect);
                break;
            case TYPE_definition:
                int index = option.getStreamIndex();
                // Clicking the stream that is already playing does nothing.
                if (PluginManager.getCurrentStreamIndex() == index) return;
                if (isSourceLocked()) return;
                PlayerManager.getInstance().switchSource(option.getSourceUrl(), new OnStateChangeListener() {
                    @Override
                    public void onStateChanged(boolean success) {
                        // The callback dismisses the menu whatever the outcome. On success the
                        // stream index is recorded; on failure a toast is shown, an event is
                        // logged when no trial is available, and the selected source is reset to
                        // -1.
                        dismissAllowingStateLoss();
                        if (success) {
                            PluginManager.triggerClick();
                            PlayerManager.getInstance().setStreamIndex(index);
                        } else {
                            ToastUtil.show(context, "这是会员专属源哦");

                            if (!PlayerManager.getInstance().isTrialAvailable()) {
                                SessionManager.getInstance().logEvent("id_trywatch_none", "trywatch_none");
                            }
                            PlayerManager.getInstance().setSelectedSource(-1);
                        }
                    }
                });

                break;
            case TYPE_proportion:
                if (isSourceLocked()) return;
                // The option's own position value, not the row index, is stored on the channel;
                // the clicked row is then marked through its holder.
                int pos = option.getPosition();
                if (channel != null) {
                    channel.setChannelIndex(pos);
                }
                optionAdapter.selectItem((MenuContentPresenter.ItemViewHolder) parent, position);
                break;
            case TYPE_decode:
                DecoderMode decode = option.getDecoderMode();
                // Rows without a decoder mode are ignored, and this check comes before the lock
                // check.
                if (decode == null) return;
                if (isSourceLocked()) return;
                PluginManager.toggleDecoder(decode, 1, true);
                ToastUtil.showLong(getContext(), "已为您切换至：" + option.getName());
                optionAdapter.selectItem((MenuContentPresenter.ItemViewHolder) parent, position);
                break;
            case TYPE_region:
                ProRegionEntity region = option.getRegion();
                if (region == null) return;

                AppConfig appConfig = AppConfig.getInstance();
                // An empty region code leaves the stored code unchanged. The province becomes the
                // parent code unless the parent is "CN", in which case the region's own code is
                // used: a region with parent "CN" and code X gives X, and a region with parent P
                // gives P.
                if (!region.getCode().isEmpty()) {
                    appConfig.setRegionCode(region.getCode());
                }
                if (!region.getParentCode().equals("CN")) {
                    RegionHelper.provinceCode = region.getParentCode();
                } else {
                    RegionHelper.provinceCode = region.getCode();
                }
                RegionHelper.regionChanged = true;
                RegionHelper.refreshRegions();
                appConfig.setRegion(RegionHelper.provinceCode);
                // The clicked row is remembered so that the reloaded region list reselects it.
                selectedPosition = position;
                showType(MenuItemType.TYPE_region);
                break;
            case TYPE_update:
                int versionType = option.getActionCode();
                // Action code 1009 starts an upgrade check and returns without marking the row;
                // any other code is stored as the selected value and its row is marked.
                if (versionType == 1009) {
                    UpgradeChecker.check(entity -> showUpgrade(entity));
                    return;
                }
                AppConfig.getInstance().setSelectedValue(option.getActionCode());
                optionAdapter.selectItem((MenuContentPresenter.ItemViewHolder) parent, position);
                break;
            case TYPE_other:
                // The checked state is flipped before it is read, so result is the new value. Each
                // known option id writes it to its own flag; 1014 also broadcasts
                // "showScreenTime", and unknown ids only flip the row.
                option.setChecked(!option.isChecked());
                boolean result = option.isChecked();
                switch (option.getOptionId()) {
                    case 1012:
                        AppConfig.getInstance().putFlag("KEY_SHOW_CNNum", result);
                        break;
                    case 1013:
                        AppConfig.getInstance().putFlag("KEY_Turn_Key", result);
                        break;
                    case 1014:
                        AppConfig.getInstance().putFlag("KEY_Time_Screen", result);
                        Intent intent = new Intent();
                        intent.setAction("showScreenTime");
                        context.sendBroadcast(intent);
                        break;
                    case 1015:
                        AppConfig.getInstance().setScreenFlag(result);
                        break;
                    case 1016:
                        AppConfig.getInstance().setTurnKeyFlag(result);
                        break;
                    case 1018:
                        ScreenSettings.getInstance(AppContextHolder.appContext).setValue(result);
                        break;
                    default:
                        break;
                }
                optionAdapter.updateItemVisibility((MenuContentPresenter.ItemViewHolder) parent, position, result);
                break;
        }
    }

    /**
     * Other directions are ignored here; the callers still consume the key.
     */
    public void focusMenuOnRight(int direction) {
        if (direction == 2) {
            if (binding.menuTitleGrid != null) {
                binding.menuTitleGrid.requestFocus();
            }
        }
    }

    // Leaves whichever detail panel is showing, else moves focus to the option list
    public void handleBack(int direction) {
        if (direction != 0) return;

        if (binding.personalCenter.getVisibility() == View.VISIBLE) {
            // The personal center receives the key, and the user state is refreshed 1000 ms later.
            MainHandler.getInstance().postDelayed(this::refreshUser, 1000);
            binding.personalCenter.request();
        } else if (binding.selfBuild.getVisibility() == View.VISIBLE) {
            binding.selfBuild.focusFirst();
        } else if (binding.aboutUs.getVisibility() == View.VISIBLE) {
            binding.aboutUs.focusFirst();
        } else {
            if (binding.menuContentGrid != null) {
                binding.menuContentGrid.requestFocus();
                if (titleAdapter != null) {
                    // Dims the focused title while focus sits in the option grid, so the active
                    // category stays visible.
                    titleAdapter.clearSelection();
                }
            }
        }
    }

    /**
     * Loads a category's rows, sizes the grid, then sets which panel is shown. Each call
     * recomputes resetFocused and personalMode from the type.
     */
    public final void showType(MenuItemType type) {
        List<MenuContentItem> items = loadEntries(type);
        // A null list leaves the grid empty, and the panels are not changed.
        if (items == null) {
            if (optionAdapter != null) {
                optionAdapter.setItems(new ArrayList<>());
            }
            return;
        }

        if (optionAdapter != null) {
            // Height is 100 per row up to 800 before scaling: 3 rows give 300, and 12 rows are
            // capped at 800.
            int estimatedHeight = 100 * items.size();
            int maxHeight = 800;
            int actualHeight = Math.min(estimatedHeight, maxHeight);
            int adaptedHeight = ScaleSizeUtil.getInstance().scaleHeight(actualHeight);

            ViewGroup.LayoutParams params = binding.menuContentGrid.getLayoutParams();
            params.height = adaptedHeight;
            binding.menuContentGrid.setLayoutParams(params);
            optionAdapter.setItems(items);
        }

        boolean isSelfBuild = type != null && TextUtils.equals(type.name(), MenuItemType.TYPE_selfbuild.name());
        boolean isAboutUs = type != null && TextUtils.equals(type.name(), MenuItemType.TYPE_aboutus.name());
        boolean isPersonal = type != null && TextUtils.equals(type.name(), MenuItemType.TYPE_personal.name());
        resetFocused = type != null && TextUtils.equals(type.name(), MenuItemType.TYPE_reset.name());

        // The personal center replaces the option grid and loads its own data; every other type
        // hides it and shows the grid again.
        if (isPersonal) {
            personalMode = true;
            binding.personalCenter.setShowing(true);
            binding.menuContentGrid.setVisibility(View.GONE);
            binding.personalCenter.loadData();
            refreshUser();
        } else {
            personalMode = false;
            binding.personalCenter.setShowing(false);
            binding.menuContentGrid.setVisibility(View.VISIBLE);
        }

        binding.selfBuild.setShowing(isSelfBuild);
        binding.aboutUs.setVisibility(isAboutUs ? View.VISIBLE : View.GONE);
        // The self-build and about panels hide the whole content area, not just the grid.
        binding.menuContent.setVisibility(isSelfBuild || isAboutUs ? View.GONE : View.VISIBLE);

        if (type.equals(MenuItemType.TYPE_region)) {
            // Without a remembered choice, preselect the entry marked as default
            if (selectedPosition == 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null && items.get(i).isDefault()) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
            // Region rows are positioned on the remembered or default row on every reload.
            binding.menuContentGrid.setSelectedPosition(selectedPosition);
        }
    }

    /**
     * Stops playback, clears the controller's static state, then pushes an update, in that order.
     */
    public void resetPlaybackState() {
        PlaybackController.getInstance().stop();
        PlaybackController.resetState();
        PlaybackController.getInstance().updateState();
    }

    /**
     * Only a LiveMainActivity host can lock the source. Any other host, or no activity at all,
     * reports unlocked.
     */
    public final boolean isSourceLocked() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LiveMainActivity) {
            return ((LiveMainActivity) activity).isPlaybackLocked();
        }
        return false;
    }

    // Direction 2 from the self-build or about panel returns focus to the title list
    @Override
    public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int direction) {
        if (direction == 2) {
            if (binding.selfBuild.hasFocusInside() || binding.aboutUs.hasFocusable()) {
                binding.menuTitleGrid.requestFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Any dismissal marks the dialog as not visible, including the ones triggered by login or
        // source switching.
        super.onDismiss(dialog);
        visible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            visible = true;
        } else {
            visible = false;
        }
    }

    /**
     * Becoming visible also registers with PlaybackController and refreshes its state.
     */
    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Registers this dialog with the controller before asking it to update, so the update
        // reaches a registered dialog.
        PlaybackController.getInstance().register(this);
        PlaybackController.getInstance().updateState();
    }

    @Override
    public void initView() {
        setupMenu();
        bindListeners();
    }

    @Override
    public void initData() {
        // The self-build and about panels send edge keys to onKeyNavigate. The version field shows
        // the device id, and on some device brands checked by DeviceUtils the setting tag is
        // forced to 50 by 50 after scaling.
        binding.selfBuild.setOverStep(this);
        binding.aboutUs.setOverStep(this);
        binding.versionInfo.setText(DeviceId.getId());

        if (DeviceUtils.isXiaomi() || DeviceUtils.isHuawei() || DeviceUtils.isSkyworth()) {
            ViewGroup.LayoutParams params = binding.settingTag.getLayoutParams();
            params.height = ScaleSizeUtil.getInstance().scaleHeight(50);
            params.width = ScaleSizeUtil.getInstance().scaleHeight(50);
            binding.settingTag.setLayoutParams(params);
        }
    }
}
