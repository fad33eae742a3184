/*
 * Base class for screens that fixes the start-up order: set the layout, bind the views, register
 * on EventBus, style the status bar, then run the subclass hooks. onDestroy undoes the
 * registration and the binding. Registration happens before initView, so a subclass's onMainThread
 * override already receives events while it initialises. The class also wraps the
 * runtime-permission flow: performCodeWithPermission parks a single pending callback,
 * onRequestPermissionsResult consumes it once, and permissionSetting leads the user to the app's
 * system settings page.
 */
package com.ixleria.tripuser.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gyf.barlibrary.ImmersionBar;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Every screen: sets its layout, binds its views, then initView, initData and initListener in that order, and
 * receives the app's EventBus messages in onMainThread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this class's own requests.
     * It stays within the lower 16 bits that FragmentActivity accepts.
     */
    private static final int PERMISSION_REQUEST = 0x7f00;

    private Unbinder unbinder;
    /**
     * Holds only one pending callback. A second request made before the first result arrives
     * overwrites it, and it is cleared once delivered.
     */
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks its views up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        EventBusUtils.register(this);
        initImmersionBar();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate, so the bus holds no reference to a destroyed
        // activity.
        EventBusUtils.unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    /**
     * Empty by default. Declaring it here gives every subclass a subscriber method, which EventBus
     * requires before it accepts a registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(EventMessage event) {
    }

    public String getToken() {
        // Returns the stored session token, or an empty string when none has been saved.
        return (String) SPUtils.getParam(this, "token", "");
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the callback's hasPermission when every permission is granted, asking for the missing ones first;
     * noPermission when one is refused, after telling the rationale.
     */
    public void performCodeWithPermission(String rationale, PermissionCallback callback, String... permissions) {
        // granted turns false as soon as any one permission is missing. With an empty permissions
        // array it stays true, and hasPermission runs at once.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.hasPermission();
            return;
        }
        // Stored before the request is made, so that onRequestPermissionsResult can find it.
        permissionCallback = callback;
        if (rationale != null && !rationale.isEmpty()) {
            showToast(rationale);
        }
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        // An empty result array counts as refused; Android returns one when the request is
        // interrupted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The field is cleared before the callback runs, so a callback that starts a new request
        // keeps the callback it stores.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (granted) {
            callback.hasPermission();
        } else {
            callback.noPermission();
        }
    }

    /**
     * Opens the system's settings page of this app, where the user can grant a refused permission.
     */
    public void permissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
