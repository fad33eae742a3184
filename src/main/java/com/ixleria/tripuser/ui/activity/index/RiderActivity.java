/*
 * Collects a rider's name and mobile number, typed in or picked from the device contacts, and
 * returns them to the caller through setResult with SpConstant.RIDER_CODE. Callers start it
 * through the newInstance helpers; the variant that takes name and phone pre-fills both fields in
 * initView. PermissionAddressBookUtils runs the contact pick and needs this activity's permission
 * and activity results forwarded to it, so initData must create it before either callback arrives.
 */
package com.ixleria.tripuser.ui.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.ixleria.tripuser.utils.PermissionAddressBookUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人
 */
public class RiderActivity extends BaseActivity implements View.OnClickListener {

    private EditText mName, mPhone;
    private Button mConfirm;
    private PermissionAddressBookUtils permissionAddressBookUtils;
    private LinearLayout mContactsLayout;
    private Toolbar mToolbar;
    private TextView tv_platform_rules;
    /**
     * Starts the screen for a result delivered to the given activity.
     */
    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RiderActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void newInstance(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RiderActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The name and phone extras are read in initView, and each field is filled only when its extra
     * is present.
     */
    public static void newInstance(Fragment fragment, int requestCode,String name,String phone) {
        Intent intent = new Intent(fragment.getActivity(), RiderActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("phone",phone);
        fragment.startActivityForResult(intent, requestCode);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rider;
    }

    @Override
    protected void initView() {
        mToolbar =findViewById(R.id.toolbar);
        mName = findViewById(R.id.name);
        mPhone = findViewById(R.id.phone);
        mConfirm = findViewById(R.id.btn_confirm);
        tv_platform_rules=findViewById(R.id.tv_platform_rules);
        mContactsLayout = findViewById(R.id.contacts_layout);
        if (getIntent().getStringExtra("phone")!=null){
            mPhone.setText(getIntent().getStringExtra("phone"));
        }
        if (getIntent().getStringExtra("name")!=null){
            mName.setText(getIntent().getStringExtra("name"));
        }
        tv_platform_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RiderActivity.this, X5WebActivity.class);
                intent.putExtra("title", "平台协议");
                intent.putExtra("url", " https://www.rideservice.example/invite/#/agreement?id=2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back also returns RIDER_CODE but with an empty Intent, so the caller sees the same code
        // with no name or phone extras.
        setResult(SpConstant.RIDER_CODE,new Intent());
        super.onBackPressed();
    }

    @Override
    protected void initData() {
        permissionAddressBookUtils=new PermissionAddressBookUtils(this);
    }

    @Override
    protected void initListener() {
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }
            @Override
            public void rightClick() {

            }
        });
        mConfirm.setOnClickListener(this);
        mContactsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String phone = mPhone.getText().toString();
                // Only the phone is checked; an empty name is still returned.
                if (!isMobilePhone(phone)) {
                    showLongToast("请输入正确的手机号码!");
                    return;
                }
                String name= mName.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                setResult(SpConstant.RIDER_CODE, intent);
                finish();
                break;
            case R.id.contacts_layout:
                permissionAddressBookUtils.getNativeAddressBook(new PermissionAddressBookUtils.OnNativeAddressBookListener() {
                    @Override
                    public void onNativeAddress(Map<String, Object> map) {
                        // A picked contact overwrites whatever was typed in both fields, using the
                        // map's "phone" and "name" entries.
                        mPhone.setText(map.get("phone").toString());
                        mName.setText(map.get("name").toString());
                    }
                });
                break;
        }
    }

    /**
     * 校验手机号码
     */
    public static boolean isMobilePhone(String phone) {
        boolean isPhone = false;
        // Length is checked first, so a 12-digit string fails without reaching the pattern.
        if (phone.length() != 11) {
            isPhone = false;
        } else {
            // The first three digits must be one of the listed prefixes followed by exactly eight
            // digits: an 11-digit string starting 138 passes, while one starting 120 fails because
            // 12 is not listed.
            Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(16[0-9])|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[1-9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            isPhone = m.matches();
        }
        return isPhone;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the contact picker started by PermissionAddressBookUtils can deliver its
        // result.
        permissionAddressBookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the utility sees the contacts permission answer.
        permissionAddressBookUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
