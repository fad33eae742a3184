/*
 * Collects a first-time profile made up of an avatar, a nickname and a sex. Tapping the avatar
 * asks for camera and storage permissions, then opens the Matisse picker; the chosen image is
 * shown and a compressed copy is kept in mFile. Submitting validates the fields and uploads mFile
 * as multipart. Only when that upload returns a URL does it send the nickname, the URL and the sex
 * as JSON to the profile endpoint, and it closes the screen on success. Results arriving with
 * result codes 2 or 3 are forwarded to the fragment in ll_frameLayout.
 */
package com.ixleria.tripuser.ui.activity.index;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.ixleria.tripuser.utils.CompressHelper;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.GlideLoadEngine;
import com.ixleria.tripuser.utils.SPUtils;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirstUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private ImageView mHead;
    private EditText mName;
    private LinearLayout male, female;
    private Button mSend;
    private ImageView femalelogo, boylogo;
    private TextView femaleText, boyText;
    /**
     * Compressed avatar file. It stays null until a picture has been picked, and while null it
     * blocks submit.
     */
    File mFile;
    private String token;
    /**
     * 1 for the male option and 2 for female. It starts at 1 to match the styling set in initData.
     */
    int sex = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_firstuserinfo;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mHead = findViewById(R.id.head_image);
        mName = findViewById(R.id.edit_name);
        male = findViewById(R.id.boy_layout);
        female = findViewById(R.id.female_layout);
        mSend = findViewById(R.id.btn_go);
        femalelogo = findViewById(R.id.female_logo);
        boylogo = findViewById(R.id.boy_logo);
        femaleText = findViewById(R.id.female_text);
        boyText = findViewById(R.id.boy_text);
    }

    @Override
    protected void initData() {
        // Read once here and reused by both the upload and the profile request.
        token = (String) SPUtils.getParam(this, "token", "");
        // Paints the initial male-selected state, the same styling as the boy_layout branch of
        // onClick.
        Glide.with(this)
                .load(R.drawable.female_gray)
                .into(femalelogo);
        Glide.with(this)
                .load(R.drawable.boy_white)
                .into(boylogo);
        femaleText.setTextColor(Color.parseColor("#999999"));
        boyText.setTextColor(Color.parseColor("#ffffff"));
        male.setBackgroundResource(R.drawable.lineback_sexselect_true);
        female.setBackgroundResource(R.drawable.lineback_sexselect_false);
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
        mHead.setOnClickListener(this);
        female.setOnClickListener(this);
        male.setOnClickListener(this);
        mSend.setOnClickListener(this);
    }

    /**
     * Opens the picker only when every requested permission is granted, since request() emits one
     * combined boolean. A denial does nothing.
     */
    private void initPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {//true 说明用户已经同意该权限
                            selectPic();
                        }
                    }
                });
    }

    /**
     * Single-image picker with in-app camera capture. Captured photos go through the file provider
     * whose name MainActivity supplies.
     */
    void selectPic() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, MainActivity.getFileProviderName(this)))
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    // Narrows this filter to PNG items.
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return new HashSet<MimeType>() {{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        int width = 0, height = 0;
                        try {
                            InputStream in = getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(in, null, options);
                            width = options.outWidth;
                            height = options.outHeight;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
    }

    /**
     * Request code for the picker. As an instance field it is already set before selectPic can
     * run.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == RESULT_OK) {
            // maxSelectable(1) allows at most one path, so the loop sets mFile once. The original
            // path is what is displayed, while the compressed copy is what gets uploaded.
            List<String> path = Matisse.obtainPathResult(data);
            for (String result : path) {
                Glide.with(this)
                        .load(result)
                        .into(mHead);
                mFile = CompressHelper.getDefault(this.getApplicationContext()).compressToFile(new File(result));
            }
        }
        // Result codes 2 and 3 are the ones AddressselectionActivity sets when a row is chosen.
        // They are handed to the fragment in ll_frameLayout, which must be present.
        if (resultCode == 2) {//地址请求码
            Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.ll_frameLayout);
            containerFragment.onActivityResult(requestCode, resultCode, data);

        }
        if (resultCode == 3) {
            Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.ll_frameLayout);
            containerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 根据Uri获取File路径
    private File uri2File(Uri uri) {
        // Reads the media DATA column from the first row of the query. When the query gives no
        // cursor, the uri's own path is used instead.
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        return new File(img_path);
    }

    /**
     * First step of submit, a multipart upload of the avatar with the token header. Only errorCode
     * 0 with a non-null result leads on to setUserInfo; any other reply just closes the dialog.
     */
    private void uploadImage(File file){
        DialogUtil.showProgressDialog(this);
        OkGo.<String>post("https://api.tripbackend.example/user/auth/ossUpload/uploadOSSFile")
                .tag(this)
                .headers("token",token)
                .params("file",file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                        ImagePostBean imagePostBean = new Gson().fromJson(response.body(),ImagePostBean.class);
                        if (imagePostBean.getErrorCode()==0){
                            if (imagePostBean.getResult()!=null){
                                setUserInfo(imagePostBean.getResult().getOssUrl());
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

    /**
     * Second step of submit. It sends the nickname, the uploaded URL as head, and sex as a string
     * such as "2" in one JSON body.
     */
    private void setUserInfo(String url){
        DialogUtil.showProgressDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("nickName",mName.getText().toString());
        map.put("head",url);
        map.put("sex",sex+"");
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.tripbackend.example/user/auth/user/setInfo")
                .tag(this)
                .upJson(json)
                .headers("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                        SuccessBean successBean = new Gson().fromJson(response.body(),SuccessBean.class);
                        // errorCode 0 closes the screen. Otherwise the server's errorMsg is shown
                        // and the user can submit again.
                        if (successBean.getErrorCode()==0){
                            finish();
                        }else {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each branch sets sex and restyles both options so that exactly one looks selected.
            case R.id.boy_layout:
                sex = 1;
                Glide.with(this)
                        .load(R.drawable.female_gray)
                        .into(femalelogo);
                Glide.with(this)
                        .load(R.drawable.boy_white)
                        .into(boylogo);
                femaleText.setTextColor(Color.parseColor("#999999"));
                boyText.setTextColor(Color.parseColor("#ffffff"));
                male.setBackgroundResource(R.drawable.lineback_sexselect_true);
                female.setBackgroundResource(R.drawable.lineback_sexselect_false);
                break;
            case R.id.female_layout:
                sex = 2;
                Glide.with(this)
                        .load(R.drawable.female_wihte)
                        .into(femalelogo);
                Glide.with(this)
                        .load(R.drawable.boy_gray)
                        .into(boylogo);
                femaleText.setTextColor(Color.parseColor("#ffffff"));
                boyText.setTextColor(Color.parseColor("#999999"));
                female.setBackgroundResource(R.drawable.lineback_sexselect_true);
                male.setBackgroundResource(R.drawable.lineback_sexselect_false);
                break;
            case R.id.btn_go:
                // Checks run in the order avatar, nickname, sex, and the first failure shows a
                // toast and stops. The nickname is not trimmed, so spaces alone pass.
                if (mFile == null){
                    showLongToast("头像不能为空");
                    return;
                }
                if (mName.getText().toString().isEmpty()){
                    showLongToast("昵称不能为空");
                    return;
                }
                if (sex != 1 && sex != 2){
                    showLongToast("请选择您的性别");
                    return;
                }
                uploadImage(mFile);
                break;
            // The picker opens only after the permission request in initPermission succeeds.
            case R.id.head_image:
                initPermission();
                break;
            default:
                break;
        }
    }
}
