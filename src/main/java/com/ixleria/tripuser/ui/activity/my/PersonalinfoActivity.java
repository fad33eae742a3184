/*
 * Lets the signed-in user view and edit a profile: nickname, head image, sex, age bracket,
 * company, signature, industry and position. On start it fetches the current profile with the
 * stored token and fills the views. Saving validates the form, then either reuses the loaded head
 * URL or first uploads a newly picked, compressed image and uses the URL the server returns. The
 * profile POST is followed by an IM profile update with the same nickname and image. Results from
 * the occupation and verification screens update the form, and the numeric fields sex, year and
 * occupation carry the choices from the pickers into the save request.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.ImagePostBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.UserInfoBean;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.utils.CompressHelper;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.GlideLoadEngine;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.SoftInputUtil;
import com.ixleria.tripuser.widget.Toolbar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen state lives in plain fields that the async callbacks write and the save path reads, so
 * the save request always sends whatever the views and the sex, year, occupation and headUrl
 * fields hold at that moment.
 */
public class PersonalinfoActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private EditText mName;
    private ImageView mHead;
    private LinearLayout mYearLayout;
    private LinearLayout mSexLayout;
    private TextView sexText, yearText;
    private OptionsPickerView sexPicker, yearPicker;
    private TextView authText;
    /**
     * Re-read from SPUtils before the profile, IM and info requests; uploadImage uses whatever
     * value the last read stored here.
     */
    private String token;
    private UserInfoBean userInfoBean;
    private EditText workname;
    private EditText autograph;
    private RelativeLayout mOccupLayout;
    private TextView occupationname;
    private EditText mPosition;
    private RelativeLayout mHeadLayout, mUserLayout;
    /**
     * Head image URL loaded from the server; sent unchanged when no new image was picked
     * (SELECTION_PHOTO still 0).
     */
    String headUrl;
    /**
     * 0 means not chosen; only 1 and 2 pass the save check. Set by setSexTextColor from the server
     * value and by the sex picker.
     */
    int sex = 0;
    /**
     * Age bracket code: 0 is none and 1 to 6 run from the 60s bracket to the 10s bracket, matching
     * setYearTextColor and the year picker mapping.
     */
    int year = 0;
    /**
     * Filled only from the occupation selection result; until then it stays null even when the
     * server returned an industry for display.
     */
    private String occupation;
    /**
     * Picker entries; a picker selection index is looked up in these lists, so their order decides
     * which entry an index means.
     */
    private List<String> sexlist = new ArrayList<>();
    private List<String> yearlist = new ArrayList<>();

    /**
     * 0 means keep the current head URL (headUrl). It becomes 1 once a picked image is compressed
     * into mFile. From then on, saving uploads mFile first and sends the returned URL.
     */
    int SELECTION_PHOTO = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalinfo;
    }

    /**
     * Looks up every view once so the listeners and network callbacks can work on the fields
     * directly.
     */
    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mName = findViewById(R.id.text_name);
        mUserLayout = findViewById(R.id.user_auth_layout);
        authText = findViewById(R.id.auth_is);
        mHeadLayout = findViewById(R.id.head_layout);
        mSexLayout = findViewById(R.id.sex_layout);
        sexText = findViewById(R.id.text_sex);
        yearText = findViewById(R.id.text_year);
        mYearLayout = findViewById(R.id.year_layout);
        mHead = findViewById(R.id.user_logo);
        workname = findViewById(R.id.text_workname);
        autograph = findViewById(R.id.text_autograph);
        mOccupLayout = findViewById(R.id.occup_layout);
        occupationname = findViewById(R.id.text_work);
        mPosition = findViewById(R.id.text_occupation);

    }

    /**
     * getUserInfo only starts the request here; the views are filled later in its callback, while
     * the option lists and pickers are built synchronously right after.
     */
    @Override
    protected void initData() {
        getUserInfo();
        initSex();
        initOptionPicker();
    }

    /**
     * Sex list order is the first entry then the second, mapped to codes 1 and 2 by the sex
     * picker. The year list runs newest first, so index 0 is the 10s bracket (code 6) and index 5
     * the 60s bracket (code 1).
     */
    private void initSex() {
        sexlist.add("男");
        sexlist.add("女");

        yearlist.add("10后");
        yearlist.add("00后");
        yearlist.add("90后");
        yearlist.add("80后");
        yearlist.add("70后");
        yearlist.add("60后");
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
                // Checks run in order and stop at the first failure: nickname, then head image,
                // then sex; year, company and the rest are optional.
                if (mName.getText().toString().isEmpty()) {
                    showToast("昵称不能为空");
                    return;
                } else if (mFile == null && (headUrl == null || headUrl.equals(""))) {
                    showToast("头像不能为空");
                    return;
                } else if (sex != 1 && sex != 2) {
                    showToast("性别必须选择");
                    return;
                } else {
                    // With a new image, the upload runs first and its callback calls setUserInfo
                    // with the returned URL, so the two requests are chained rather than parallel.
                    if (SELECTION_PHOTO == 0) {
                        setUserInfo(headUrl);
                    } else {
                        uploadImage(mFile);
                    }
                }

            }
        });

        // All five rows share onClick, which dispatches on the view id.
        mUserLayout.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mYearLayout.setOnClickListener(this);
        mOccupLayout.setOnClickListener(this);
    }

    /**
     * Sends the whole form as one JSON object, with sex and year as decimal strings, e.g. sex 2
     * and year 4 become "2" and "4". On errorCode 0 it starts the IM update, sets RESULT_OK for
     * the caller and finishes; otherwise it shows the server message.
     */
    private void setUserInfo(final String imHeadurl) {
        DialogUtil.showProgressDialog(PersonalinfoActivity.this);
        token = (String) SPUtils.getParam(PersonalinfoActivity.this,
                "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("nickName", mName.getText().toString());
        map.put("head", imHeadurl);
        map.put("sex", sex + "");
        // A user who never picked a bracket sends "0".
        map.put("ageType", year + "");
        map.put("company", workname.getText().toString());
        map.put("signature", autograph.getText().toString());
        map.put("industry", occupation);
        map.put("position", mPosition.getText().toString());

        Gson gson = new Gson();
        String json = gson.toJson(map);

        // The body is the JSON string and the token goes in a header; tag(this) marks the request
        // with this activity as its tag.
        OkGo.<String>post("https://api.backend.example/user/auth/user/setInfo")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        // The dialog is dismissed before parsing, so it closes even when errorCode
                        // is not 0.
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = gson.fromJson(response.body(), SuccessBean.class);
                        if (successBean.getErrorCode() == 0) {
                            // The IM request is started before finish(); its callback runs later
                            // on the finished activity and calls finish again.
                            setIMUser(imHeadurl);
                            Intent intent = new Intent();
                            PersonalinfoActivity.this.setResult(SpConstant.RESULT_OK, intent);
                            PersonalinfoActivity.this.finish();
                        } else {
                            showLongToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport failure only closes the dialog; no message is shown and the
                        // form stays as it is.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * 更改IM信息
     */

    private void setIMUser(final String headurl) {
        // Updates the IM profile with the same nickname and the head URL just saved, passed in as
        // icon. It shows its own progress dialog and on success toasts a confirmation and
        // finishes.
        token = (String) SPUtils.getParam(PersonalinfoActivity.this,
                "token", "");
        DialogUtil.showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("nickName", mName.getText().toString());
        map.put("icon", headurl);

        Gson gson = new Gson();
        String json = gson.toJson(map);

        OkGo.<String>post("https://api.backend.example/im/auth/im/aurora/update")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = gson.fromJson(response.body(), SuccessBean.class);
                        if (successBean.getErrorCode() == 0) {
                            showLongToast("个人资料修改成功");
                            PersonalinfoActivity.this.finish();
                        } else {
                            showLongToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * Head opens the permission check and picker; occupation and verification open other screens
     * for a result; sex and year open the pickers built in initOptionPicker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout:
                initPermission();
                break;
            case R.id.occup_layout:
                Intent occIntent = new Intent(PersonalinfoActivity.this, OccupationSelectionActivity.class);
                // The reply is handled in onActivityResult only when it carries data.
                startActivityForResult(occIntent, SpConstant.OCCUPATION_OK);
                break;
            case R.id.sex_layout:
                // Hides the keyboard first, since the editable text fields may have focus and
                // would keep the keyboard over the picker.
                SoftInputUtil.hideSoftInput(PersonalinfoActivity.this, mSexLayout);
                sexPicker.show();
                break;
            case R.id.user_auth_layout:
                Intent intent = new Intent(PersonalinfoActivity.this, UserAuthActivity.class);
                // Request code 3 makes onActivityResult reload the whole profile, whatever result
                // the verification screen returns.
                startActivityForResult(intent, 3);
                break;
            case R.id.year_layout:
                SoftInputUtil.hideSoftInput(PersonalinfoActivity.this, mYearLayout);
                yearPicker.show();
                break;
        }
    }

    /**
     * 获取用户信息，用于回显
     */
    private void getUserInfo() {
        // Loads the profile for display. It is called from initData and again after the
        // verification screen returns, so every view and the year, headUrl and sex fields are
        // refilled from the server each time.
        token = (String) SPUtils.getParam(this,
                "token", "");
        DialogUtil.showProgressDialog(this);
        OkGo.<String>get("https://api.backend.example/user/auth/user/info")
                .tag(this)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        userInfoBean = gson.fromJson(response.body(), UserInfoBean.class);
                        // errorCode 0 means success; any other value only shows the error message
                        // and leaves the views unfilled.
                        if (userInfoBean.getErrorCode() == 0) {

                            // isVerified 1 locks the verification row so it cannot be opened
                            // again; any other value keeps it clickable.
                            if (userInfoBean.getResult().getIsVerified() == 1) {
                                mUserLayout.setEnabled(false);
                                authText.setText("已认证");
                                authText.setTextColor(Color.parseColor("#999999"));
                            } else {
                                mUserLayout.setEnabled(true);
                                authText.setText("未认证");
                                authText.setTextColor(Color.parseColor("#666666"));
                            }

                            // Null or empty industry shows a placeholder in grey; the display does
                            // not set the occupation field.
                            if (userInfoBean.getResult().getIndustry() == null || userInfoBean.getResult().getIndustry().equals("")) {
                                occupationname.setText("添加您的从事的行业");
                                occupationname.setTextColor(Color.parseColor("#999999"));
                            } else {
                                occupationname.setText(userInfoBean.getResult().getIndustry());
                                occupationname.setTextColor(Color.parseColor("#333545"));
                            }

                            // With no position the edit text stays empty and only its hint is
                            // greyed.
                            if (userInfoBean.getResult().getPosition() == null || userInfoBean.getResult().getPosition().equals("")) {
                                mPosition.setHintTextColor(Color.parseColor("#999999"));
                            } else {
                                mPosition.setText(userInfoBean.getResult().getPosition());
                                mPosition.setTextColor(Color.parseColor("#333545"));
                            }

                            mName.setText(userInfoBean.getResult().getNickName());

                            Glide.with(PersonalinfoActivity.this)
                                    .load(userInfoBean.getResult().getHead())
                                    .into(mHead);
                            workname.setText(userInfoBean.getResult().getCompany());
                            autograph.setText(userInfoBean.getResult().getSignature());
                            // year and headUrl are copied straight from the result, while sex goes
                            // through setSexTextColor, which keeps the field unchanged for values
                            // other than 1 and 2.
                            year = userInfoBean.getResult().getAgeType();
                            headUrl = userInfoBean.getResult().getHead();
                            setSexTextColor(userInfoBean.getResult().getSex());
                            setYearTextColor(userInfoBean.getResult().getAgeType());

                        } else {
                            Toast.makeText(PersonalinfoActivity.this, userInfoBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });

    }

    /**
     * Shows the bracket for a code from 0 to 6; any other code leaves the text and color as they
     * were.
     */
    private void setYearTextColor(int ageType) {
        switch (ageType) {
            case 0:
                yearText.setText("添加您的年龄");
                yearText.setTextColor(Color.parseColor("#999999"));
                break;
            case 1:
                yearText.setText("60后");
                yearText.setTextColor(Color.parseColor("#333545"));
                break;
            case 2:
                yearText.setText("70后");
                yearText.setTextColor(Color.parseColor("#333545"));
                break;
            case 3:
                yearText.setText("80后");
                yearText.setTextColor(Color.parseColor("#333545"));
                break;
            case 4:
                yearText.setText("90后");
                yearText.setTextColor(Color.parseColor("#333545"));
                break;
            case 5:
                yearText.setText("00后");
                yearText.setTextColor(Color.parseColor("#333545"));
                break;
            case 6:
                yearText.setText("10后");
                yearText.setTextColor(Color.parseColor("#333545"));
                break;
        }
    }

    /**
     * The parameter shadows the field, so this.sex is written only for 1 or 2; for any other value
     * the field keeps its previous value, 0 on first load.
     */
    private void setSexTextColor(int sex) {
        if (sex == 1) {
            this.sex = sex;
            sexText.setText("男");
            sexText.setTextColor(Color.parseColor("#333545"));
        } else if (sex == 2) {
            this.sex = sex;
            sexText.setText("女");
            sexText.setTextColor(Color.parseColor("#333545"));
        } else {
            sexText.setText("添加您的性别");
            sexText.setTextColor(Color.parseColor("#999999"));
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initOptionPicker() {

        // Single-column picker; options1 indexes sexlist. The first entry maps to code 1 and
        // anything else to 2, e.g. index 1 gives sex = 2.
        sexPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2,
                                        int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = sexlist.get(options1);
                sexText.setText(tx);
                if (tx.equals("男")) {
                    sex = 1;
                } else {
                    sex = 2;
                }

            }
        }).setTitleText("性别")
                .setContentTextSize(20)
                .setDividerColor(Color.parseColor("#EFEFEF"))
                .setSelectOptions(0, 1)
                .setBgColor(Color.parseColor("#ffffff"))
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(Color.YELLOW)
                .setSubmitColor(Color.YELLOW)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // One list means one column, so only options1 is meaningful in the listener.
        sexPicker.setPicker(sexlist);

        yearPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2,
                                        int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = yearlist.get(options1);
                yearText.setText(tx);
                // Maps the chosen label back to its code by text, e.g. index 2 in yearlist is the
                // 90s label, giving year = 4. A label matching none leaves year unchanged.
                if (tx.equals("60后")) {
                    year = 1;
                } else if (tx.equals("70后")) {
                    year = 2;
                } else if (tx.equals("80后")) {
                    year = 3;
                } else if (tx.equals("90后")) {
                    year = 4;
                } else if (tx.equals("00后")) {
                    year = 5;
                } else if (tx.equals("10后")) {
                    year = 6;
                }


            }
        }).setTitleText("年龄")
                .setContentTextSize(20)
                .setDividerColor(Color.parseColor("#EFEFEF"))
                .setSelectOptions(0, 1)
                .setBgColor(Color.parseColor("#ffffff"))
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(Color.YELLOW)
                .setSubmitColor(Color.YELLOW)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        yearPicker.setPicker(yearlist);
    }

    /**
     * RxPermissions emits true only when all three permissions are granted; if any is denied
     * nothing happens and no message is shown.
     */
    private void initPermission() {

        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            selectPic();
                        }
                    }
                });
    }

    /**
     * Compressed copy of the picked image; null until a pick succeeds and then reused by the save
     * path.
     */
    private File mFile;

    /**
     * Matched in onActivityResult together with RESULT_OK.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;

    /**
     * Opens the Matisse picker for one image, with camera capture allowed and captured files
     * exposed through the file provider authority from MainActivity. The result comes back through
     * onActivityResult with REQUEST_CODE_CHOOSE_PHOTO_ALBUM.
     */
    void selectPic() {
        //选择图片
        Matisse.from(PersonalinfoActivity.this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, MainActivity.getFileProviderName(this)))
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return new HashSet<MimeType>() {{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // 只读取图片尺寸，不拦截任何图片
                        InputStream inputStream = null;
                        try {
                            // inJustDecodeBounds fills outWidth and outHeight without decoding
                            // pixels, so no bitmap memory is allocated for the check.
                            inputStream = getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                            onlyBoundsOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, onlyBoundsOptions);
                            int originalWidth = onlyBoundsOptions.outWidth;
                            int originalHeight = onlyBoundsOptions.outHeight;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returning null raises no IncapableCause, so every item stays selectable.
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //回调请求码及返回码的正确性从而进行后续操作
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            // maxSelectable is 1, so the loop normally runs once; with more paths the last one
            // would win both the preview and mFile.
            List<String> stringlist = Matisse.obtainPathResult(data);
            for (String path : stringlist) {
                Glide.with(PersonalinfoActivity.this).load(path).into(mHead);
                // Compression writes a new file; from here on the save path sends this file, not
                // the original path.
                mFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(path));

                SELECTION_PHOTO = 1;
            }


        }

        // Reloads the profile after the verification screen returns, so the verified label and row
        // state reflect the server.
        if (requestCode == 3) {
            getUserInfo();
        }

        // The data check skips the update when the occupation screen returns without an intent,
        // e.g. when the user backs out.
        if (requestCode == SpConstant.OCCUPATION_OK && data != null) {
            occupation = data.getStringExtra("occupation");
            occupationname.setText(occupation);
            occupationname.setTextColor(Color.parseColor("#333545"));
        }
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void uploadImage(File file) {
        // Sends the file as the "file" field of a multipart form. On errorCode 0 with a result, it
        // hands the returned ossUrl to setUserInfo, which saves the profile; other responses only
        // close the dialog.
        DialogUtil.showProgressDialog(this);
        OkGo.<String>post("https://api.backend.example/user/auth/ossUpload/uploadOSSFile")
                .tag(this)
                .headers("token", token)
                .params("file", file)     // 可以添加文件上传
                .isMultipart(true)      // 强制使用multipart/form-data表单上传
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        ImagePostBean userAuthBean = new Gson().fromJson(response.body(), ImagePostBean.class);
                        if (userAuthBean.getErrorCode() == 0) {
                            if (userAuthBean.getResult() != null) {
                                setUserInfo(userAuthBean.getResult().getOssUrl());
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
