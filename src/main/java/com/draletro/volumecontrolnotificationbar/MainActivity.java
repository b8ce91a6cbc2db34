/*
 * Settings screen for the volume-control notification. onCreate connects every row and checkbox to
 * the single onClick handler and loads saved toggles and colors from ApplicationMain.preferences.
 * It then refreshes the notification, schedules the daily refresh job, and shows a dialog when the
 * app's notifications look blocked. In onClick, each toggle is written back to preferences, and
 * the notification is then rebuilt or cancelled through VolumeNotifier depending on the main
 * notification checkbox. Do-not-disturb access is rechecked in onCreate and on every onResume by
 * updateDndPermissionState, which needs dndPermissionView and dndPermissionCheckBox assigned
 * first. Color and volume-control choices are collected in dialogs whose listeners receive this
 * activity.
 */
package com.draletro.volumecontrolnotificationbar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ColorViewUtil;
import util.NotificationApi24;
import util.NotificationAccess;

import app.ui.DismissButtonListener;
import app.ui.SettingsDialogClickListener;
import app.ui.VolumeSelectionListener;
import app.ui.ColorPreviewListener;
import app.ui.DismissDialogListener;
import app.ui.ColorApplyListener;
import app.ui.VolumeNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * Row that asks for do-not-disturb policy access; updateDndPermissionState shows it only while
     * that access is missing on Nougat and later.
     */
    public RelativeLayout dndPermissionView;
    public CheckBox dndPermissionCheckBox;
    public CheckBox hideFromLockScreenCheckBox;
    public CheckBox notificationCheckBox;
    public CheckBox statusBarIconCheckBox;
    /**
     * Display names from R.array.volumebar_array, used both as the manage-controls dialog items
     * and as the text searched for in the stored selection string.
     */
    public String[] volumeControlNames;
    public String[] notificationSizeNames;
    /**
     * Initial tick state for the manage-controls dialog, one entry per volumeControlNames entry,
     * replaced by a new array each time that dialog opens.
     */
    public boolean[] selectedVolumeControls;
    /**
     * Swatches showing the saved background and icon colors; tapping either one or its row opens
     * the matching color dialog.
     */
    public ImageView backColorImage,iconColorImage;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // This flag must be set for the status and navigation bar colors below to be drawn by
            // the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.main_activity);

        // The in-layout header stands in for the action bar: it is hidden when the theme provides
        // an action bar, which is tinted instead, so the title never appears twice.
        RelativeLayout header = (RelativeLayout) findViewById(R.id.viewHeader);
        if (getActionBar() != null) {
            header.setVisibility(View.GONE);
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        } else {
            header.setVisibility(View.VISIBLE);
        }


        // Rows and their checkboxes all report to onClick, which tells them apart by view id.
        findViewById(R.id.viewAd).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewSuggestion)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewRateUs)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewMoreApps)).setOnClickListener(this);
        dndPermissionView = ((RelativeLayout)findViewById(R.id.viewDNDPermission));
        dndPermissionView.setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewNotificationSize)).setOnClickListener(this);
        dndPermissionCheckBox = (CheckBox) findViewById(R.id.chkDNDPermission);
        dndPermissionCheckBox.setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewHideFromLockScreen)).setOnClickListener(this);
        hideFromLockScreenCheckBox = (CheckBox) findViewById(R.id.chkHideFromLockscreen);
        hideFromLockScreenCheckBox.setOnClickListener(this);
        // Each toggle defaults to checked when no value has been saved yet.
        hideFromLockScreenCheckBox.setChecked(ApplicationMain.preferences.getBoolean("isHideFromLockScreen",true));
        ((RelativeLayout)findViewById(R.id.viewNotification)).setOnClickListener(this);
        notificationCheckBox = (CheckBox) findViewById(R.id.chkNotification);
        notificationCheckBox.setOnClickListener(this);
        notificationCheckBox.setChecked(ApplicationMain.preferences.getBoolean("isNotificationOn",true));
        ((RelativeLayout)findViewById(R.id.viewStatusBarIcon)).setOnClickListener(this);
        statusBarIconCheckBox = (CheckBox) findViewById(R.id.chkStatusBarIcon);
        statusBarIconCheckBox.setOnClickListener(this);
        statusBarIconCheckBox.setChecked(ApplicationMain.preferences.getBoolean("hideStatusIcon",true));

        // Loaded once here; the size names feed the notification-size dialog and the control names
        // feed the manage-controls dialog.
        volumeControlNames = getApplicationContext().getResources().getStringArray(R.array.volumebar_array);
        notificationSizeNames = getApplicationContext().getResources().getStringArray(R.array.array_not_size);

        ((RelativeLayout)findViewById(R.id.viewManageControls)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewBackColor)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.viewIconColor)).setOnClickListener(this);
        backColorImage = (ImageView) findViewById(R.id.imgBackColor);
        backColorImage.setOnClickListener(this);
        iconColorImage = (ImageView) findViewById(R.id.imgIconColor);
        iconColorImage.setOnClickListener(this);

        // Saved notification colors default to a white background and black icons when nothing is
        // stored.
        int backColor = ApplicationMain.preferences.getInt("notBackColor", Color.WHITE);
        ColorViewUtil.applyColor(backColorImage, backColor);

        int iconColor = ApplicationMain.preferences.getInt("notIconColor", Color.BLACK);
        ColorViewUtil.applyColor(iconColorImage, iconColor);

        // False only updates the row and checkbox without opening settings; this call must stay
        // after dndPermissionView and dndPermissionCheckBox are assigned above.
        updateDndPermissionState(false);

        //Refresh notification on every start up
        VolumeNotifier.refreshNotification(getApplicationContext());

//checking push notification permission
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Registers the daily job that refreshes the notification, so it is refreshed even
            // when this screen is not opened.
            ScheduleJobService.schedulePeriodicJob(getApplicationContext());
        }
        // Starts true, so the dialog below appears only when a check finds notifications off. Oreo
        // and later read the manager and every channel, Nougat goes through NotificationApi24, and
        // older versions query the post-notification app-op by reflection.
        boolean isSupported = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.areNotificationsEnabled()) {

                List<NotificationChannel> channels = notificationManager.getNotificationChannels();
                for (NotificationChannel channel : channels) {
                    // A single channel with importance none counts as blocked, even if the
                    // others are enabled. With no channels, notifications count as enabled.
                    if(channel.getImportance()==NotificationManager.IMPORTANCE_NONE){
                        isSupported = false;
                        break;
                    }
                }
            }else{
                // Notifications are switched off for the whole app.
                isSupported = false;
            }
        } else {
            NotificationAccess notificationAccess = new NotificationAccess(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isSupported = NotificationApi24.areNotificationsEnabled(notificationAccess.notificationManager);
            } else {
                // Before Nougat the notification op is only reachable through reflection
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo applicationInfo = getApplicationInfo();
                String packageName = getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    // Looks up checkOpNoThrow(op, uid, packageName) and the OP_POST_NOTIFICATION
                    // constant; the field is static, so the object passed to get is ignored.
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field postNotificationOp = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                    int op = (Integer) postNotificationOp.get(Integer.class);
                    // Enabled only when the returned mode equals MODE_ALLOWED; for example, a
                    // MODE_IGNORED result sets isSupported to false and the dialog is shown.
                    isSupported = ((Integer) checkOpNoThrow.invoke(appOpsManager, op, uid, packageName)) == AppOpsManager.MODE_ALLOWED;
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // If the hidden method or field cannot be reached, or the call fails,
                    // notifications are treated as enabled and no dialog appears.
                    isSupported = true;
                }
            }
        }
        if(!isSupported){
            // The positive button goes to SettingsDialogClickListener with code 0; codes 1 and 2
            // are used by the manage-controls and notification-size dialogs.
            new AlertDialog.Builder(this).setTitle("Push Notification Confirmation").setMessage("Please enable push notification for this app to work.")
                    .setIcon(R.mipmap.ic_launcher).setPositiveButton(android.R.string.yes, new SettingsDialogClickListener(MainActivity.this, 0))
                    .show();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menuItem_About:
                // requestWindowFeature must be called before the dialog is shown, because the
                // window's content is set up on show and the title can't be removed afterwards.
                AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = LayoutInflater.from(this);
                aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view = inflater.inflate(R.layout.about_layout, null);
                TextView aboutOkButton = (TextView)view.findViewById(R.id.txtOk);
                // The OK text inside the inflated about layout closes this dialog.
                aboutOkButton.setOnClickListener(new DismissButtonListener(aboutDialog));
                aboutDialog.setView(view);
                aboutDialog.show();
                return true;

            case R.id.menuItem_moreapps:
                ColorViewUtil.openMoreApps(this);
                return true;

            case R.id.menuItem_Suggestion:
                ColorViewUtil.sendSuggestion(this);
                return true;

            case R.id.menuItem_RateUs:
                ColorViewUtil.openStorePage(this.getPackageName(), this);
                return true;
        }
        // Items not handled above fall through to the framework default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rechecks access every time the screen returns to the front. For example, after the user
        // comes back from the policy-access settings opened by updateDndPermissionState(true), the
        // row disappears once access has been granted.
        updateDndPermissionState(false);
    }

    /**
     * While do-not-disturb policy access is missing on Nougat and later, shows the permission row
     * unticked and shakes it. Otherwise it hides the row and ticks the box, which is always the
     * case below Nougat. With triggerDNDPermissionCheck true, it also opens the system screen
     * where access is granted; callers passing false only refresh the display.
     */
    public final void updateDndPermissionState(boolean triggerDNDPermissionCheck)
    {
        // The SDK check in the condition below short-circuits, so
        // isNotificationPolicyAccessGranted is never reached before Nougat.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //On Nougat and above, ask for DND access when it is not granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted())
        {
            dndPermissionView.setVisibility( View.VISIBLE );
            dndPermissionCheckBox.setChecked( false );
            //Animate the view
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat( dndPermissionView, "translationX", new float[]{0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f} );
            objectAnimator.setDuration( 2000 );
            objectAnimator.start();

            if( triggerDNDPermissionCheck )
            {
                // Opens the system list of apps allowed to change do-not-disturb; coming back from
                // it runs onResume, which rechecks access.
                Intent intent = new Intent( Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS );
                startActivity( intent );
            }
        }
        else
        {
            dndPermissionView.setVisibility( View.GONE );
            dndPermissionCheckBox.setChecked( true );
        }
    }

    /**
     * Builds a titleless dialog with a color bar and a text field; moving the bar writes the color
     * into the field through ColorPreviewListener. OK passes this activity, colorDialogOpenFor,
     * the field and the dialog to ColorApplyListener, and cancel goes to DismissDialogListener.
     * onClick passes 0 for the background color and 1 for the icon color.
     */
    public final void showColorDialog(Activity context,final int colorDialogOpenFor)
    {
        AlertDialog colorDialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.color_dialog, null);
        TextView okButton = (TextView)view.findViewById(R.id.txtOk);
        TextView cancelButton = (TextView)view.findViewById(R.id.txtCancel);
        EditText currentColorText = (EditText)view.findViewById(R.id.txtCurrentColor);
        ColorSeekBar mColorSeekBar = (ColorSeekBar)view.findViewById(R.id.seekBarColor);
        mColorSeekBar.setShowAlphaBar(false);
        mColorSeekBar.setOnColorChangeListener(new ColorPreviewListener(currentColorText));
        cancelButton.setOnClickListener(new DismissDialogListener(colorDialog));
        okButton.setOnClickListener(new ColorApplyListener(MainActivity.this,colorDialogOpenFor,currentColorText,colorDialog));
        colorDialog.setView(view);
        colorDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // Row taps and checkbox taps share cases. A checkbox has already flipped itself before
        // this runs, so only the row branches flip it by hand; both then save the same new state.
        switch(v.getId())
        {
            case R.id.viewAd:
                ColorViewUtil.openStorePage("com.example.promoapp", this);
                break;
            case R.id.viewDNDPermission:
            case R.id.chkDNDPermission:
                updateDndPermissionState(true);
                break;
            case R.id.viewNotification:
            case R.id.chkNotification:
                if(v.getId()==R.id.viewNotification)
                    notificationCheckBox.setChecked(!notificationCheckBox.isChecked());
                // commit writes the value synchronously before the notification is rebuilt or
                // cancelled just below.
                ApplicationMain.preferences.edit().putBoolean("isNotificationOn", notificationCheckBox.isChecked()).commit();
                // The main toggle decides the outcome: checked rebuilds the notification,
                // unchecked cancels it.
                if (notificationCheckBox.isChecked()) {
                    VolumeNotifier.refreshNotification(this);
                } else {
                    VolumeNotifier.cancelNotification(this);
                }
                break;
            case R.id.viewHideFromLockScreen:
            case R.id.chkHideFromLockscreen:
                if(v.getId()==R.id.viewHideFromLockScreen)
                    hideFromLockScreenCheckBox.setChecked(!hideFromLockScreenCheckBox.isChecked());
                ApplicationMain.preferences.edit().putBoolean("isHideFromLockScreen", hideFromLockScreenCheckBox.isChecked()).commit();
                // The lock-screen and status-icon toggles are always saved, but they take visible
                // effect only while the main notification toggle is on; otherwise the notification
                // is cancelled again.
                if (notificationCheckBox.isChecked()) {
                    VolumeNotifier.refreshNotification(this);
                } else {
                    VolumeNotifier.cancelNotification(this);
                }
                break;
            case R.id.viewStatusBarIcon:
            case R.id.chkStatusBarIcon:
                if(v.getId()==R.id.viewStatusBarIcon)
                    statusBarIconCheckBox.setChecked(!statusBarIconCheckBox.isChecked());
                ApplicationMain.preferences.edit().putBoolean("hideStatusIcon", statusBarIconCheckBox.isChecked()).commit();
                if (notificationCheckBox.isChecked()) {
                    VolumeNotifier.refreshNotification(this);
                } else {
                    VolumeNotifier.cancelNotification(this);
                }
                break;
            case R.id.viewNotificationSize:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select");
                // Items come from R.array.array_not_size; the tapped item is handled by
                // SettingsDialogClickListener with code 2.
                builder.setItems(notificationSizeNames, new SettingsDialogClickListener(MainActivity.this,2));
                builder.show();
                break;
            case R.id.viewManageControls:
                // A new array is built on every opening, so ticks changed in an earlier opening
                // are not carried over unless they were stored in the preference read below.
                selectedVolumeControls = new boolean[volumeControlNames.length];
                String savedControls = ApplicationMain.preferences.getString("volumeControlSelected","ALL");
                for (int i = 0; i < volumeControlNames.length; i++) {
                    if (savedControls == "ALL") {
                        selectedVolumeControls[i] = true;
                    } else {
                        // An entry is ticked when the stored selection string contains its name
                        // anywhere in its text.
                        if (savedControls.contains(volumeControlNames[i])) {
                            selectedVolumeControls[i] = true;
                        } else {
                            selectedVolumeControls[i] = false;
                        }
                    }
                }

                // In the multi-choice dialog, VolumeSelectionListener gets this activity for each
                // tick change, and OK goes to SettingsDialogClickListener with code 1.
                AlertDialog.Builder volumeControlsSelectDialog = new AlertDialog.Builder(this);
                // set dialog title
                volumeControlsSelectDialog.setTitle("Select");
                // set list of items that will be displayed to user in dialog
                volumeControlsSelectDialog.setMultiChoiceItems(
                        volumeControlNames, selectedVolumeControls, new VolumeSelectionListener(this)
                );
                // set button action on positive button click in dialog
                volumeControlsSelectDialog.setPositiveButton(getString(R.string.txt_Ok), new SettingsDialogClickListener(MainActivity.this,1)
                );
                // finally show the dialog
                volumeControlsSelectDialog.show();
                break;
            case R.id.viewBackColor:
            case R.id.imgBackColor:
                // Code 0 selects the notification background color.
                showColorDialog(this,0);
                break;

            case R.id.viewIconColor:
            case R.id.imgIconColor:
                // Code 1 selects the notification icon color.
                showColorDialog(this,1);
                break;
            case R.id.viewMoreApps:
                ColorViewUtil.openMoreApps(this);
                break;

            case R.id.viewRateUs:
                // Opens the store listing for this app's own package.
                ColorViewUtil.openStorePage( this.getPackageName(), this);
                break;
            case R.id.viewSuggestion:
                ColorViewUtil.sendSuggestion(this);
                break;
        }
    }

}
