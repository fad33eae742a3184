/*
 * Shows the app's version name, prefixed with "v", under a toolbar whose left button closes the
 * screen. initView finds both views, initData fills the version, and initListener wires the
 * toolbar; newInstance starts the screen from any Activity.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.utils.AppUtils;
import com.ixleria.tripuser.widget.Toolbar;

public class AboutActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mVersion;

    /**
     * Starts this screen from the given Activity with no extras.
     */
    public static void newInstance(Activity activity){
        activity.startActivity(new Intent(activity,AboutActivity.class));
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mVersion = findViewById(R.id.version);
    }

    @Override
    protected void initData() {
        mVersion.setText("v"+ AppUtils.getVersionName(this));
    }

    @Override
    protected void initListener() {
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

}
