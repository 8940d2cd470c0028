/*
 * Builds the settings screen for one of three buttons (left, center or right), and saves each
 * setting through Preferences under keys prefixed by that button's alignment. onCreate picks the
 * alignment from the ARG_POSITION argument and builds the list of swipe actions this API level
 * supports. onCreateView binds the views, fills them from stored preferences and starts loading an
 * interstitial ad. Clicks open choice or slider dialogs that target this fragment. Their results
 * return through onActivityResult, keyed by request code, which saves the value, refreshes the
 * views and asks the host activity, through ButtonCallback, to redraw the buttons.
 */
package com.dortarix.buttonsettings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortarix.activity.EnableAccessibilityActivity;
import com.dortarix.activity.EnableAdminActivity;
import com.dortarix.dialog.ChoiceDialog;
import com.dortarix.dialog.SliderDialog;
import com.dortarix.reciever.LockScreenAdmin;
import com.dortarix.service.AccessibilityActionService;
import com.dortarix.util.Preferences;
import com.dortarix.util.ServiceUtils;
import com.dortarix.util.SwipeAction;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ButtonSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ChoiceDialog.ChoiceDialogListener {

    /**
     * Selects which button's settings this fragment edits; through prefixFor it also selects the
     * preference namespace, so the three buttons keep separate values for the same setting.
     */
    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER;

        /**
         * Maps an alignment to the string placed before every preference key. For example, LEFT
         * with "PREF_BUTTON_WIDTH" gives "left_PREF_BUTTON_WIDTH", while CENTER leaves the key
         * bare as "PREF_BUTTON_WIDTH".
         */
        public static String prefixFor(Alignment a) {
            switch (a) {
                case LEFT:
                    return "left_";
                case CENTER:
                    return "";
                case RIGHT:
                    return "right_";
            }
            return "";
        }
    }

    /**
     * Records which gesture the app chooser was last opened for, so setSwipeApp knows which pair
     * of name and package keys to write.
     */
    public enum SwipeDirection {
        SWIPE_UP,
        SWIPE_LEFT,
        SWIPE_RIGHT
    }

    /**
     * Root of the inflated layout, assigned in onCreateView.
     */
    private View rootView;
    /**
     * Defaults to CENTER, and stays CENTER when there are no arguments or when ARG_POSITION is
     * outside 0 to 2. It must be final before bindViews runs, because bindViews hides the behavior
     * card according to it.
     */
    private Alignment alignment = Alignment.CENTER;
    /**
     * Set in onClick just before callback.openAppChooser and read later by setSwipeApp. It starts
     * as SWIPE_UP.
     */
    private SwipeDirection swipeDirection = SwipeDirection.SWIPE_UP;

    /**
     * The click, double-click and long-click rows map to the swipe-up, swipe-left and swipe-right
     * gestures. They open the chooser with request codes 100, 101 and 102, and their results are
     * saved under PREF_ACTION_SWIPE_UP, _LEFT and _RIGHT.
     */
    private LinearLayout clickLayout, doubleClickLayout, longClickLayout;
    private RelativeLayout colorLayout, shadowLayout, buttonWidthLayout, buttonHeightLayout, vibrationLayout, vibrationStrengthLayout, fullScreenLayout, keyboardLayout, bottomMarginLayout;
    RelativeLayout assistiveTouchLayout, worldAtlasLayout, callRecorderLayout, s8RoundedLayout, callAnnouncerLayout, shareLayout, rateLayout, moreLayout;
    private RelativeLayout proLayout;
    /**
     * App-selection rows, one per gesture. Each is shown only while the stored action for its
     * gesture equals 5; see updateViews.
     */
    private RelativeLayout selectAppClickLayout, selectAppDoubleClickLayout, selectAppLongClickLayout;
    private TextView switchText, clickSubtitle, doubleClickSubtitle, longClickSubtitle, selectedAppClickText, selectedAppDoubleClickText, selectedAppLongClickText, buttonHeightSubtitle, buttonWidthSubtitle, vibrationStrengthSubtitle, bottomMarginSubtitle;
    private SwitchCompat activationSwitch;
    private CheckBox shadowCheckBox, vibrationCheckBox, fullScreenCheckBox, keyboardCheckBox;
    private Button selectAppClickButton, selectAppDoubleClickButton, selectAppLongClickButton;
    private ImageView colorSelectedImage, selectedAppClickIcon, selectedAppDoubleClickIcon, selectedAppLongClickIcon;
    /**
     * Assigned only when the alignment is LEFT or RIGHT, because that is the only case in which
     * bindViews looks it up in order to hide it. Otherwise it stays null.
     */
    private CardView behaviorCard;

    /**
     * The host activity, cast in onAttach. Most changes end with callback.refreshButtons() so the
     * host can redraw the button with the new preferences.
     */
    private ButtonCallback callback;

    /**
     * Kept so that dismissSliderDialog can close the most recent slider dialog when its result
     * arrives.
     */
    private SliderDialog sliderDialog;
    /**
     * Kept so that applySwipeAction and the ChoiceDialogListener callbacks can dismiss the open
     * chooser.
     */
    private ChoiceDialog choiceDialog;
    /**
     * Created in onCreateView and replaced by a fresh instance on each reloadInterstitialAd call.
     */
    InterstitialAd interstitialAd;

    /**
     * Makes this fragment the dialog's target with the given request code, so the slider value
     * comes back through onActivityResult. The codes are 200 for height, 201 for width, 203 for
     * bottom margin and 204 for vibration strength.
     */
    private void showSliderDialog(int requestCode, int value, String title, String message) {
        sliderDialog = SliderDialog.newInstance(title, message, getString(R.string.ok), getString(R.string.cancel), value);
        sliderDialog.setTargetFragment(this, requestCode);
        sliderDialog.show(getFragmentManager(), "SliderDialogFragment");
    }

    /**
     * Runs after a swipe action has already been saved. It closes the chooser, redraws the button
     * and views, and then sends the user to any permission the action needs. BACK needs API 16 or
     * higher, otherwise only a warning toast is shown. RECENT_APPS on API 24 or higher,
     * PULL_DOWN_NOTIF on API 21 or higher on Samsung devices (matched in either letter case),
     * QUICK_SETTINGS and POWER_DIALOG lead to the accessibility setup. LOCK_SCREEN leads to the
     * device-admin setup. Every other action needs nothing further.
     */
    private void applySwipeAction(SwipeAction action) {
        if (choiceDialog != null)
            choiceDialog.dismiss();
        callback.refreshButtons();
        updateViews();
        if (action == SwipeAction.BACK) {
            if (Build.VERSION.SDK_INT < 16) {
                Toast.makeText(getActivity(), getString(R.string.warning_version_back), Toast.LENGTH_LONG).show();
            } else {
                openAccessibilitySettings();
            }
        } else if ((action == SwipeAction.RECENT_APPS && Build.VERSION.SDK_INT >= 24) || (action == SwipeAction.PULL_DOWN_NOTIF && Build.VERSION.SDK_INT >= 21 && (Build.MANUFACTURER.equals("Samsung") || Build.MANUFACTURER.equals("samsung")))) {
            openAccessibilitySettings();
        } else if (action == SwipeAction.LOCK_SCREEN) {
            requestLockScreenAdmin();
        } else if (action == SwipeAction.QUICK_SETTINGS || action == SwipeAction.POWER_DIALOG) {
            openAccessibilitySettings();
        }
        Log.d("ButtonSettingsFragment", "Manufacturer : " + Build.MANUFACTURER);
    }

    /**
     * Opens the slider with request code 204, starting from the stored strength, or 50 when
     * nothing is stored.
     */
    private void showVibrationDialog() {
        showSliderDialog(204, Preferences.getInt(prefixedKey("PREF_VIBRATION_STRENGTH"), 50),
                getString(R.string.vibration_strength_dialog_title),
                getString(R.string.vibration_strength_dialog_message));
    }

    private void dismissSliderDialog() {
        if (sliderDialog != null)
            sliderDialog.dismiss();
    }

    /**
     * Opens the helper screen only while AccessibilityActionService is not yet enabled, so
     * choosing the action again after granting access does nothing.
     */
    private void openAccessibilitySettings() {
        if (!ServiceUtils.isAccessibilityServiceEnabled(getActivity(), AccessibilityActionService.class)) {
            startActivity(new Intent(getActivity(), EnableAccessibilityActivity.class));
        }
    }

    /**
     * Starts the admin flow only when LockScreenAdmin is not already an active device
     * administrator.
     */
    private void requestLockScreenAdmin() {
        if (!isLockScreenAdminActive()) {
            launchEnableAdmin();
        }
    }

    /**
     * Asks DevicePolicyManager whether the LockScreenAdmin component is active. It needs an
     * attached activity.
     */
    private boolean isLockScreenAdminActive() {
        DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(new ComponentName(getActivity(), LockScreenAdmin.class));
    }

    private void launchEnableAdmin() {
        startActivity(new Intent(getActivity(), EnableAdminActivity.class));
    }

    /**
     * Below API 26 this flips the checkbox, and the checked-change listener then saves the new
     * state. From API 26 on it only shows a toast. bindViews has also made the checkbox itself
     * unclickable on those versions, so the state cannot change from this screen there.
     */
    private void toggleKeyboardOption() {
        if (Build.VERSION.SDK_INT < 26) {
            keyboardCheckBox.setChecked(!keyboardCheckBox.isChecked());
        } else {
            Toast.makeText(getActivity(), "Due to new system limitation from Android Oreo (8.0), it is not possible anymore to put the button in front of the keyboard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view and registers this fragment as the click and checked-change listener, so
     * onClick and onCheckedChanged can tell the sources apart by identity. It must run before
     * updateViews, which writes into these fields.
     */
    private void bindViews(View rootView) {
        clickLayout = (LinearLayout) rootView.findViewById(R.id.click_layout);
        doubleClickLayout = (LinearLayout) rootView.findViewById(R.id.double_click_layout);
        longClickLayout = (LinearLayout) rootView.findViewById(R.id.long_click_layout);

        selectAppClickLayout = (RelativeLayout) rootView.findViewById(R.id.select_app_click_layout);
        selectAppDoubleClickLayout = (RelativeLayout) rootView.findViewById(R.id.select_app_double_click_layout);
        selectAppLongClickLayout = (RelativeLayout) rootView.findViewById(R.id.select_app_long_click_layout);
        // The app-selection rows start hidden, and updateViews reveals each one according to its
        // stored action.
        selectAppClickLayout.setVisibility(View.GONE);
        selectAppDoubleClickLayout.setVisibility(View.GONE);
        selectAppLongClickLayout.setVisibility(View.GONE);

        colorLayout = (RelativeLayout) rootView.findViewById(R.id.color_layout);
        shadowLayout = (RelativeLayout) rootView.findViewById(R.id.shadow_layout);
        bottomMarginLayout = (RelativeLayout) rootView.findViewById(R.id.button_bottom_margin_layout);
        buttonWidthLayout = (RelativeLayout) rootView.findViewById(R.id.button_width_layout);
        buttonHeightLayout = (RelativeLayout) rootView.findViewById(R.id.button_height_layout);
        vibrationLayout = (RelativeLayout) rootView.findViewById(R.id.vibration_layout);
        vibrationStrengthLayout = (RelativeLayout) rootView.findViewById(R.id.vibration_strength_layout);
        fullScreenLayout = (RelativeLayout) rootView.findViewById(R.id.full_screen_layout);
        keyboardLayout = (RelativeLayout) rootView.findViewById(R.id.keyboard_layout);
        worldAtlasLayout = (RelativeLayout) rootView.findViewById(R.id.worldatlas);
        callRecorderLayout = (RelativeLayout) rootView.findViewById(R.id.callrecorder);
        s8RoundedLayout = (RelativeLayout) rootView.findViewById(R.id.s8rounded);
        assistiveTouchLayout = (RelativeLayout) rootView.findViewById(R.id.assistivetouch);
        callAnnouncerLayout = (RelativeLayout) rootView.findViewById(R.id.callannouncer);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.share);
        rateLayout = (RelativeLayout) rootView.findViewById(R.id.rate);
        moreLayout = (RelativeLayout) rootView.findViewById(R.id.more);
        proLayout = (RelativeLayout) rootView.findViewById(R.id.pro_relative);
        worldAtlasLayout.setOnClickListener(this);
        callRecorderLayout.setOnClickListener(this);
        s8RoundedLayout.setOnClickListener(this);
        assistiveTouchLayout.setOnClickListener(this);
        callAnnouncerLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        proLayout.setOnClickListener(this);

        clickLayout.setOnClickListener(this);
        doubleClickLayout.setOnClickListener(this);
        longClickLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        shadowLayout.setOnClickListener(this);
        buttonWidthLayout.setOnClickListener(this);
        buttonHeightLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);
        bottomMarginLayout.setOnClickListener(this);
        vibrationStrengthLayout.setOnClickListener(this);
        fullScreenLayout.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);

        clickSubtitle = (TextView) rootView.findViewById(R.id.click_subtitle_textview);
        doubleClickSubtitle = (TextView) rootView.findViewById(R.id.double_click_subtitle_textview);
        longClickSubtitle = (TextView) rootView.findViewById(R.id.long_click_subtitle_textview);

        buttonHeightSubtitle = (TextView) rootView.findViewById(R.id.button_height_subtitle_textview);
        buttonWidthSubtitle = (TextView) rootView.findViewById(R.id.button_width_subtitle_textview);
        bottomMarginSubtitle = (TextView) rootView.findViewById(R.id.bottom_margin_subtitle_textview);

        selectedAppClickText = (TextView) rootView.findViewById(R.id.selected_app_click_textview);
        selectedAppDoubleClickText = (TextView) rootView.findViewById(R.id.selected_app_double_click_textview);
        selectedAppLongClickText = (TextView) rootView.findViewById(R.id.selected_app_long_click_textview);
        switchText = (TextView) rootView.findViewById(R.id.switch_textview);
        vibrationStrengthSubtitle = (TextView) rootView.findViewById(R.id.vibration_strength_subtitle_textview);

        activationSwitch = (SwitchCompat) rootView.findViewById(R.id.activation_switch);
        activationSwitch.setOnCheckedChangeListener(this);
        shadowCheckBox = (CheckBox) rootView.findViewById(R.id.shadow_checkbox);
        vibrationCheckBox = (CheckBox) rootView.findViewById(R.id.vibration_checkbox);
        fullScreenCheckBox = (CheckBox) rootView.findViewById(R.id.full_screen_checkbox);
        keyboardCheckBox = (CheckBox) rootView.findViewById(R.id.keyboard_checkbox);

        selectAppClickButton = (Button) rootView.findViewById(R.id.select_app_click_button);
        selectAppDoubleClickButton = (Button) rootView.findViewById(R.id.select_app_double_click_button);
        selectAppLongClickButton = (Button) rootView.findViewById(R.id.select_app_long_click_button);
        selectAppClickButton.setOnClickListener(this);
        selectAppDoubleClickButton.setOnClickListener(this);
        selectAppLongClickButton.setOnClickListener(this);

        shadowCheckBox.setOnCheckedChangeListener(this);
        vibrationCheckBox.setOnCheckedChangeListener(this);
        fullScreenCheckBox.setOnCheckedChangeListener(this);
        keyboardCheckBox.setOnCheckedChangeListener(this);

        colorSelectedImage = (ImageView) rootView.findViewById(R.id.color_selected_imageview);
        selectedAppClickIcon = (ImageView) rootView.findViewById(R.id.selected_app_click_imageview);
        selectedAppDoubleClickIcon = (ImageView) rootView.findViewById(R.id.selected_app_double_click_imageview);
        selectedAppLongClickIcon = (ImageView) rootView.findViewById(R.id.selected_app_long_click_imageview);

        // LEFT and RIGHT buttons hide the behavior card, so only the CENTER button's screen shows
        // those settings.
        if (alignment == Alignment.LEFT || alignment == Alignment.RIGHT) {
            behaviorCard = (CardView) rootView.findViewById(R.id.behavior_cardview);
            behaviorCard.setVisibility(View.GONE);
        }
        // The shadow row is hidden below API 21, so the shadow preference cannot be changed there.
        if (Build.VERSION.SDK_INT < 21) {
            shadowLayout.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Not possible anymore
            keyboardCheckBox.setClickable(false);
        }
    }

    /**
     * Copies every stored preference for the current alignment into the views. The defaults are
     * HOME for swipe up, NONE for left and right, width 70, height 12, bottom margin 5 and
     * vibration strength 50. Calling setChecked on a checkbox or switch whose state differs fires
     * onCheckedChanged, which writes the same value back and calls callback.refreshButtons().
     * Through the activation switch it also reaches updateViews again, but by then that state
     * already matches, so the recursion stops.
     */
    private void updateViews() {
        SwipeAction swipeUp = SwipeAction.fromValue(Preferences.getInt(prefixedKey("PREF_ACTION_SWIPE_UP"), SwipeAction.HOME.getValue()));
        SwipeAction swipeLeft = SwipeAction.fromValue(Preferences.getInt(prefixedKey("PREF_ACTION_SWIPE_LEFT"), SwipeAction.NONE.getValue()));
        SwipeAction swipeRight = SwipeAction.fromValue(Preferences.getInt(prefixedKey("PREF_ACTION_SWIPE_RIGHT"), SwipeAction.NONE.getValue()));
        clickSubtitle.setText(swipeUp.getTitleRes());
        doubleClickSubtitle.setText(swipeLeft.getTitleRes());
        longClickSubtitle.setText(swipeRight.getTitleRes());

        buttonWidthSubtitle.setText(Preferences.getInt(prefixedKey("PREF_BUTTON_WIDTH"), 70) + " %");
        buttonHeightSubtitle.setText(Preferences.getInt(prefixedKey("PREF_BUTTON_HEIGHT"), 12) + " %");
        bottomMarginSubtitle.setText(Preferences.getInt(prefixedKey("PREF_BOTTOM_MARGIN"), 5) + " %");

        // The stored value is compared with 5, and a value of 0 is used when nothing is stored.
        // With the default of 0, the row stays hidden even though the subtitle above defaults to
        // HOME.
        if (Preferences.getInt(prefixedKey("PREF_ACTION_SWIPE_UP"), 0) == 5) {
            selectAppClickLayout.setVisibility(View.VISIBLE);
        } else {
            selectAppClickLayout.setVisibility(View.GONE);
        }

        if (Preferences.getInt(prefixedKey("PREF_ACTION_SWIPE_LEFT"), 0) == 5) {
            selectAppDoubleClickLayout.setVisibility(View.VISIBLE);
        } else {
            selectAppDoubleClickLayout.setVisibility(View.GONE);
        }

        if (Preferences.getInt(prefixedKey("PREF_ACTION_SWIPE_RIGHT"), 0) == 5) {
            selectAppLongClickLayout.setVisibility(View.VISIBLE);
        } else {
            selectAppLongClickLayout.setVisibility(View.GONE);
        }

        shadowCheckBox.setChecked(Preferences.getBoolean(prefixedKey("PREF_SHADOW_VISIBLE"), true));
        vibrationCheckBox.setChecked(Preferences.getBoolean(prefixedKey("PREF_VIBRATION_ENABLE"), true));
        vibrationStrengthSubtitle.setText(String.valueOf(Preferences.getInt(prefixedKey("PREF_VIBRATION_STRENGTH"), 50)));
        fullScreenCheckBox.setChecked(Preferences.getBoolean(prefixedKey("PREF_HIDE_FULL_SCREEN"), false));
        keyboardCheckBox.setChecked(Preferences.getBoolean(prefixedKey("PREF_BEHIND_KEYBOARD"), true));
        // A stored color of -1 means no color has been chosen. This is also the default.
        int color = Preferences.getInt(prefixedKey("PREF_BUTTON_COLOR"), -1);

        Drawable drawable;
        // With no color chosen, the plain white disk is shown. Otherwise the black disk is mutated
        // before tinting, so the SRC_IN filter stays on this copy and does not change the
        // drawable's shared state elsewhere. SRC_IN fills the disk's opaque pixels with the chosen
        // color.
        if (color == -1) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.disk_white);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.disk_black).mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        colorSelectedImage.setImageDrawable(drawable);
        selectedAppClickText.setText(Preferences.getString(prefixedKey("PREF_APP_SWIPE_UP_NAME"), ""));
        selectedAppDoubleClickText.setText(Preferences.getString(prefixedKey("PREF_APP_SWIPE_LEFT_NAME"), ""));
        selectedAppLongClickText.setText(Preferences.getString(prefixedKey("PREF_APP_SWIPE_RIGHT_NAME"), ""));
        // When the stored package is not installed, or no package is stored, the lookup throws
        // NameNotFoundException. The warning is logged and the icon keeps whatever it showed
        // before.
        try {
            selectedAppClickIcon.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(Preferences.getString(prefixedKey("PREF_APP_SWIPE_UP_PKG"), "")));
        } catch (PackageManager.NameNotFoundException e){
            Log.w("ButtonSettingsFragment", "pas de package mais po grave");
        }
        try {
            selectedAppDoubleClickIcon.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(Preferences.getString(prefixedKey("PREF_APP_SWIPE_LEFT_PKG"), "")));
        } catch (PackageManager.NameNotFoundException e){
            Log.w("ButtonSettingsFragment", "pas de package mais po grave");
        }
        try {
            selectedAppLongClickIcon.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(Preferences.getString(prefixedKey("PREF_APP_SWIPE_RIGHT_PKG"), "")));
        } catch (PackageManager.NameNotFoundException e){
            Log.w("ButtonSettingsFragment", "pas de package mais po grave");
        }
        // The service counts as active unless this button has turned it off.
        boolean serviceActive = Preferences.getBoolean(prefixedKey("PREF_SERVICE_ACTIVE"), true);
        activationSwitch.setChecked(serviceActive);

        // Only RIGHT rewrites the switch label, as the right-button text followed by the on or off
        // word. LEFT and CENTER keep the label from the layout.
        switch (alignment) {
            case LEFT:
                break;
            case CENTER:
                break;
            case RIGHT:
                switchText.setText(getString(R.string.home_right) + " " + getString(serviceActive ? R.string.button_on : R.string.button_off));
                break;
        }
    }

    /**
     * Stores the position as ARG_POSITION. onCreate maps 0, 1 and 2 to LEFT, CENTER and RIGHT.
     */
    public static ButtonSettingsFragment newInstance(int position) {
        ButtonSettingsFragment fragment = new ButtonSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lists the titles in the order of the filtered actions list. The index the dialog returns is
     * therefore a direct index into actions, which onActivityResult bounds-checks before using it.
     */
    private void showActionChooser(int requestCode) {
        ArrayList<String> actionNames = new ArrayList<>();
        for (SwipeAction action : actions) {
            actionNames.add(getString(action.getTitleRes()));
        }
        choiceDialog = ChoiceDialog.newInstance(getString(R.string.actions_select), getString(R.string.ok), getString(R.string.cancel), actionNames);
        choiceDialog.setTargetFragment(this, requestCode);
        choiceDialog.show(getFragmentManager(), "SingleChoiceDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and filled before the ad is set up, so both alignment (set in onCreate)
        // and callback (set in onAttach) must already exist.
        rootView = inflater.inflate(R.layout.fragment_button_settings, container, false);
        bindViews(rootView);
        updateViews();
        // First interstitial load. reloadInterstitialAd later shows it when it is ready and
        // replaces it.
        interstitialAd = new InterstitialAd(getActivity());

        interstitialAd.setAdUnitId(getActivity().getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SwipeAction action;
        String action_code;

        String modifiedKey;
        switch (requestCode) {

            // Swipe-up chooser. An index outside the filtered actions list is ignored, so nothing
            // is saved. For example, a choice of 3 saves actions.get(3).getValue() under the
            // prefixed PREF_ACTION_SWIPE_UP key.
            case 100:
                if (resultCode != 1)
                    break;
                int choiceNumber = data.getIntExtra("EXTRA_CHOICE", 0);
                if (choiceNumber < 0 || choiceNumber >= actions.size())
                    break;
                action = actions.get(choiceNumber);
                action_code = "PREF_ACTION_SWIPE_UP";
                // The action is saved before applySwipeAction checks permissions, so it stays
                // stored even if the user then declines the accessibility or admin setup.
                Preferences.putInt(prefixedKey(action_code), action.getValue());
                applySwipeAction(action);
                break;

            // Slider dialogs are dismissed first, so even a cancelled result closes them.
            case 201:
                dismissSliderDialog();
                if (resultCode != 1)
                    break;
                modifiedKey = "PREF_BUTTON_WIDTH";
                Preferences.putInt(prefixedKey(modifiedKey), data.getIntExtra("EXTRA_VALUE", 0));
                updateViews();
                callback.refreshButtons();
                break;

            case 200:
                dismissSliderDialog();
                if (resultCode != 1)
                    break;
                modifiedKey = "PREF_BUTTON_HEIGHT";
                Preferences.putInt(prefixedKey(modifiedKey), data.getIntExtra("EXTRA_VALUE", 0));
                updateViews();
                callback.refreshButtons();
                break;

            case 203:
                dismissSliderDialog();
                if (resultCode != 1)
                    break;
                modifiedKey = "PREF_BOTTOM_MARGIN";
                Preferences.putInt(prefixedKey(modifiedKey), data.getIntExtra("EXTRA_VALUE", 0));
                updateViews();
                callback.refreshButtons();
                break;
            // Swipe-right chooser, handled the same way as code 100.
            case 102:
                if (resultCode != 1)
                    break;
                // Reuses choiceNumber, which is declared in case 100. A switch shares one scope
                // for all its cases, and the variable is assigned here before it is read.
                choiceNumber = data.getIntExtra("EXTRA_CHOICE", 0);
                if (choiceNumber < 0 || choiceNumber >= actions.size())
                    break;
                action = actions.get(choiceNumber);
                action_code = "PREF_ACTION_SWIPE_RIGHT";
                Preferences.putInt(prefixedKey(action_code), action.getValue());
                applySwipeAction(action);
                break;

            // Swipe-left chooser, handled the same way as code 100.
            case 101:
                if (resultCode != 1)
                    break;
                choiceNumber = data.getIntExtra("EXTRA_CHOICE", 0);
                if (choiceNumber < 0 || choiceNumber >= actions.size())
                    break;
                action = actions.get(choiceNumber);
                action_code = "PREF_ACTION_SWIPE_LEFT";
                Preferences.putInt(prefixedKey(action_code), action.getValue());
                applySwipeAction(action);
                break;

            // Vibration strength from the slider opened by showVibrationDialog.
            case 204:
                dismissSliderDialog();
                if (resultCode != 1)
                    break;
                modifiedKey = "PREF_VIBRATION_STRENGTH";
                Preferences.putInt(prefixedKey(modifiedKey), data.getIntExtra("EXTRA_VALUE", 0));
                updateViews();
                callback.refreshButtons();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ButtonSettingsFragment.ButtonCallback) context;
    }

    /**
     * Saves the chosen app's label and package name for the gesture recorded in swipeDirection.
     * This relies on onClick having set swipeDirection before it called openAppChooser.
     * updateViews then shows the label and loads the icon from the package name.
     */
    public void setSwipeApp(ApplicationInfo app) {
        switch (swipeDirection) {
            case SWIPE_UP:
                Preferences.putString(prefixedKey("PREF_APP_SWIPE_UP_NAME"), app.loadLabel(getActivity().getPackageManager()).toString());
                Preferences.putString(prefixedKey("PREF_APP_SWIPE_UP_PKG"), app.packageName);
                break;
            case SWIPE_LEFT:
                Preferences.putString(prefixedKey("PREF_APP_SWIPE_LEFT_NAME"), app.loadLabel(getActivity().getPackageManager()).toString());
                Preferences.putString(prefixedKey("PREF_APP_SWIPE_LEFT_PKG"), app.packageName);
                break;
            case SWIPE_RIGHT:
                Preferences.putString(prefixedKey("PREF_APP_SWIPE_RIGHT_NAME"), app.loadLabel(getActivity().getPackageManager()).toString());
                Preferences.putString(prefixedKey("PREF_APP_SWIPE_RIGHT_PKG"), app.packageName);
                break;
        }
        updateViews();
        callback.refreshButtons();
    }

    /**
     * Swipe actions offered in the chooser, built in onCreate. Its order defines what the
     * chooser's indices mean.
     */
    private List<SwipeAction> actions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing ARG_POSITION reads as 1, which is CENTER. A value outside 0 to 2 leaves
            // the default CENTER unchanged.
            switch (getArguments().getInt("ARG_POSITION", 1)) {
                case 0:
                    alignment = Alignment.LEFT;
                    break;
                case 1:
                    alignment = Alignment.CENTER;
                    break;
                case 2:
                    alignment = Alignment.RIGHT;
                    break;
            }
        }
        // Initialize actions list
        actions = new ArrayList<>(Arrays.asList(SwipeAction.values()));
        // Actions the API level cannot support are removed before any dialog is built, so the
        // chooser never offers them. For example, on API 19 SCREENSHOT, POWER_DIALOG,
        // TASK_MANAGER_2X and SPLIT_SCREEN are dropped, but QUICK_SETTINGS stays.
        if (Build.VERSION.SDK_INT < 21) {
            actions.remove(SwipeAction.SCREENSHOT);
            actions.remove(SwipeAction.POWER_DIALOG);
            actions.remove(SwipeAction.TASK_MANAGER_2X);
        }
        if (Build.VERSION.SDK_INT < 17) {
            actions.remove(SwipeAction.QUICK_SETTINGS);
        }
        if (Build.VERSION.SDK_INT < 24) {
            actions.remove(SwipeAction.SPLIT_SCREEN);
        }
    }

    @Override
    public void onNegativeButtonPressed(ChoiceDialog dialog) {
        Log.d("ButtonSettingsFragment", "onNegativeButtonPressed");
        choiceDialog.dismiss();
    }

    @Override
    public void onPositiveButtonPressed(ChoiceDialog dialog, int choice) {
        Log.d("ButtonSettingsFragment", "onPositiveButtonPressed : choice : " + choice);
        choiceDialog.dismiss();
    }

    /**
     * Every preference read and write in this fragment goes through this method, which keeps the
     * three buttons' settings apart.
     */
    public String prefixedKey(String key) {
        return Alignment.prefixFor(alignment) + key;
    }

    // Shows the interstitial if it is loaded, then requests a new one.
    public void reloadInterstitialAd() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        interstitialAd = new InterstitialAd(getActivity());

        interstitialAd.setAdUnitId(getActivity().getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Entry point for the host once a color has been picked after callback.setButtonColor. It
     * saves the color and redraws the color preview.
     */
    public void saveButtonColor(int color) {
        Preferences.putInt(prefixedKey("PREF_BUTTON_COLOR"), color);
        updateViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String preferenceItem;
        if (buttonView == vibrationCheckBox) {
            preferenceItem = prefixedKey("PREF_VIBRATION_ENABLE");
            Preferences.putBoolean(preferenceItem, vibrationCheckBox.isChecked());
        } else if (buttonView == activationSwitch) {
            preferenceItem = prefixedKey("PREF_SERVICE_ACTIVE");
            Preferences.putBoolean(preferenceItem, activationSwitch.isChecked());
            updateViews();
        } else if (buttonView == shadowCheckBox) {
            preferenceItem = prefixedKey("PREF_SHADOW_VISIBLE");
            Preferences.putBoolean(preferenceItem, shadowCheckBox.isChecked());
        } else if (buttonView == fullScreenCheckBox) {
            preferenceItem = prefixedKey("PREF_HIDE_FULL_SCREEN");
            Preferences.putBoolean(preferenceItem, fullScreenCheckBox.isChecked());
        } else if (buttonView == keyboardCheckBox) {
            preferenceItem = prefixedKey("PREF_BEHIND_KEYBOARD");
            Preferences.putBoolean(preferenceItem, keyboardCheckBox.isChecked());
        } else {
            return;
        }
        callback.refreshButtons();
    }

    @Override
    public void onClick(View view) {
        if (view == clickLayout) {
            showActionChooser(100);
            reloadInterstitialAd();
        } else if (view == doubleClickLayout) {
            showActionChooser(101);
            reloadInterstitialAd();
        } else if (view == longClickLayout) {
            showActionChooser(102);
            reloadInterstitialAd();
        } else if (view == vibrationLayout) {
            vibrationCheckBox.setChecked(!vibrationCheckBox.isChecked());
        } else if (view == colorLayout) {
            // Passes the current color, or -1 when none is stored, so the host can preselect it.
            // The result comes back through saveButtonColor.
            callback.setButtonColor(Preferences.getInt(prefixedKey("PREF_BUTTON_COLOR"), -1));
            reloadInterstitialAd();
        } else if (view == shadowLayout) {
            shadowCheckBox.setChecked(!shadowCheckBox.isChecked());
        } else if (view == buttonHeightLayout) {
            reloadInterstitialAd();
            showSliderDialog(200, Preferences.getInt(prefixedKey("PREF_BUTTON_HEIGHT"), 12),
                    getString(R.string.touch_area_height),
                    getString(R.string.touch_area_height_select));
        } else if (view == buttonWidthLayout) {
            reloadInterstitialAd();
            showSliderDialog(201, Preferences.getInt(prefixedKey("PREF_BUTTON_WIDTH"), 70),
                    getString(R.string.touch_area_width),
                    getString(R.string.touch_area_width_select));
        } else if (view == bottomMarginLayout) {
            reloadInterstitialAd();
            showSliderDialog(203, Preferences.getInt(prefixedKey("PREF_BOTTOM_MARGIN"), 5),
                    getString(R.string.appearance_bottom_margin),
                    getString(R.string.appearance_bottom_margin_select));
        } else if (view == selectAppClickButton) {
            // swipeDirection must be set before the host opens its chooser, because setSwipeApp
            // reads it when the app is picked.
            swipeDirection = SwipeDirection.SWIPE_UP;
            callback.openAppChooser(alignment);
        } else if (view == selectAppDoubleClickButton) {
            swipeDirection = SwipeDirection.SWIPE_LEFT;
            callback.openAppChooser(alignment);
        } else if (view == selectAppLongClickButton) {
            swipeDirection = SwipeDirection.SWIPE_RIGHT;
            callback.openAppChooser(alignment);
        } else if (view == vibrationStrengthLayout) {
            reloadInterstitialAd();
            showVibrationDialog();
        } else if (view == fullScreenLayout) {
            fullScreenCheckBox.setChecked(!fullScreenCheckBox.isChecked());
        } else if (view == keyboardLayout) {
            toggleKeyboardOption();
        } else if (view == worldAtlasLayout) {
            // Each of these rows opens a store listing with an ACTION_VIEW intent.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.controlcenter.ios11.iphonex.iphone8.free"));
            startActivity(goToMarket);
        } else if (view == callRecorderLayout) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.ilockscreen.ios11.iphone8.iphonex.free"));
            startActivity(goToMarket);
        } else if (view == s8RoundedLayout) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.imusic.ios11.iphonex.iphone8.free"));
            startActivity(goToMarket);
        } else if (view == assistiveTouchLayout) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.assistivetouch.ios11.iphonex.iphone8.free"));
            startActivity(goToMarket);
        } else if (view == rateLayout) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.homebarx.activator.gesture.multitasking.free"));
            startActivity(goToMarket);
            Toast.makeText(getActivity(),"Thanks For 5 Star and Rating", Toast.LENGTH_SHORT).show();
        } else if (view == moreLayout) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
            startActivity(goToMarket);
        } else if (view == proLayout) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            startActivity(goToMarket);
        } else if (view == shareLayout) {
            try {
                    // Builds a plain-text share intent and shows it through a system chooser. Any
                    // exception here is printed and otherwise ignored.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");

                    // Add flag to start new activity
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    share.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT,
                            "Download this wonderful X Home Bar App: "+"\nhttps://play.google.com/store/apps/details?id=com.example.homebarx.activator.gesture.multitasking.free");
                    startActivity(Intent.createChooser(share, "Share using"));
                    Toast.makeText(getActivity(),"Thanks for sharing", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Implemented by the host activity. openAppChooser starts app selection for the given
     * alignment, and setSwipeApp is where the chosen app is recorded. setButtonColor starts color
     * selection, and saveButtonColor stores the result. refreshButtons redraws the buttons after a
     * preference changes.
     */
    public interface ButtonCallback {
        void openAppChooser(Alignment alignment);

        void setButtonColor(int color);

        void refreshButtons();
    }
}
