/*
 * Lets the user post a trip clock entry made of text and up to NUM images. Picked images go into
 * one shared list that the grid adapter shows; dragging reorders it and swiping removes entries.
 * The right toolbar action checks the text, then either posts the entry at once with an empty
 * image list or first batch-uploads the files and posts the strings the server returns as
 * clockImgList. initData must run before any picker or submit action, because it sets tripNum,
 * token and the list. The progress dialog opened before the upload stays open through the chained
 * addClock call, which closes it.
 */
package com.ixleria.tripuser.ui.activity.friend;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.base.adapter.CustomItemTouchHelper;
import com.ixleria.tripuser.base.adapter.CustomItemTouchHelperCallback;
import com.ixleria.tripuser.bean.ImageBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.friend.adapter.AddCirclrAdapter;
import com.ixleria.tripuser.ui.activity.friend.decoration.GridDivider;
import com.ixleria.tripuser.utils.DensityUtil;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddcircleActivity extends BaseActivity {

    private Toolbar mToolbar;
    private EditText mContent;
    private RecyclerView rv_list;
    /**
     * The adapter, the drag and swipe callbacks, the picker result and the submit action all work
     * on this same list, so every change to it is followed by an adapter notify call.
     */
    private List<ImageBean> list;
    private AddCirclrAdapter mAdapter;
    private String token;
    /**
     * Matches the Matisse result in onActivityResult; the literal 01 is octal and equals 1.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO_ALBUM = 01;
    /**
     * The cap on images; the picker is opened with NUM - list.size() slots, so with 3 images
     * already chosen it allows 6 more.
     */
    private static int NUM = 9;
    private CustomItemTouchHelper customItemTouchHelper;
    private String tripNum;

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mContent = findViewById(R.id.text_edit);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void initData() {
        // Sent as tripNum in the addClock body; it stays null if the launching intent has no such
        // extra.
        tripNum=getIntent().getStringExtra("tripNum");
        token = (String) SPUtils.getParam(this, "token", "");
        list = new ArrayList<>();
        rv_list.setItemAnimator(new DefaultItemAnimator());
        rv_list.addItemDecoration(new GridDivider(this, DensityUtil.dp2px(this, 5), DensityUtil.getColor(getResources(), R.color.white)));
        rv_list.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Every item whose position is not childCount - 1 gets a 10dp bottom gap, in
                // addition to the 5dp white GridDivider.
                if (itemPosition != parent.getChildCount() - 1) {
                    outRect.bottom = DensityUtil.dp2px(AddcircleActivity.this, 10);
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(layoutManager);

        mAdapter = new AddCirclrAdapter(this, list);
        mAdapter.setOnItemClick(new AddCirclrAdapter.OnItemClick() {
            @Override
            public void onAddClick() {
                initPermission();
            }
        });

        customItemTouchHelper = new CustomItemTouchHelper(new CustomItemTouchHelperCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // The move is refused when the source is the adapter's last item while the list
                // holds a count other than NUM, or when the target is negative or at or past
                // list.size(). For example, with 4 images a target of 4 is refused because 4 <= 4.
                if (list == null ||
                        (srcHolder.getAdapterPosition() == mAdapter.getItemCount() - 1 &&
                                list.size() != NUM) ||
                        targetHolder.getAdapterPosition() < 0 ||
                        list.size() <= targetHolder.getAdapterPosition()) {
                    return false;
                }
                // 更新界面数据
                ImageBean bean=new ImageBean(list.get(srcHolder.getAdapterPosition()));
                //拖动交换数组中的文件
                if (srcHolder.getAdapterPosition() > targetHolder.getAdapterPosition()) {
                    // When moving up, the insert at the target shifts the source one place right,
                    // so src + 1 is removed. For example, src 3 and target 1: the insert at 1
                    // pushes the old item to 4, and 4 is removed.
                    list.add(targetHolder.getAdapterPosition(), bean);
                    list.remove(srcHolder.getAdapterPosition()+1);
                    mAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                } else if (srcHolder.getAdapterPosition() < targetHolder.getAdapterPosition()) {
                    // When moving down, the remove comes first. For example, [A,B,C,D,E] with src
                    // 1 and target 3 becomes [A,C,D,E] and then [A,C,D,B,E]. Equal positions
                    // change nothing but still return true.
                    list.remove(srcHolder.getAdapterPosition());
                    list.add(targetHolder.getAdapterPosition(), bean);
                    mAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                }

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder srcHolder, int direction) {
                // A swipe deletes the image at the holder's position from the shared list.
                if (list == null) {
                    return;
                }
                // 删除数据
                list.remove(srcHolder.getAdapterPosition());
                mAdapter.notifyItemRemoved(srcHolder.getAdapterPosition());
            }

            @Override
            public boolean isItemLongClick(int position) {
                // Drag by long press is allowed only on positions inside the image list, so any
                // adapter slot past the last image cannot be dragged.
                return list != null && position < list.size() && position >= 0;
            }

            @Override
            public void onStart(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });
        customItemTouchHelper.attachToRecyclerView(rv_list);

        rv_list.setAdapter(mAdapter);
        // 解决Item刷新闪烁
        ((DefaultItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initPermission() {
        // With request, RxPermissions emits a single true only if camera, write and read storage
        // are all granted. On denial, accept does nothing and no message is shown.
        RxPermissions rxPermissions = new RxPermissions(this);

        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            selectPic(NUM - list.size());
                        }
                    }
                });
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
                // An empty or whitespace-only text blocks submission with a toast, even when
                // images are chosen.
                if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    showToast(R.string.input_punch_card_information);
                    return;
                }
                List<File> files = new ArrayList<>();
                for (ImageBean imageBean : list) {
                    files.add(new File(imageBean.getPath()));
                }

                // With no images, the upload step is skipped and the entry is posted with an empty
                // clockImgList.
                if (files.size() <= 0) {
                    addClock(new ArrayList<>());
                } else {
                    uploadImage(files);
                }

            }
        });
    }

    /**
     * Reads the MediaStore DATA column for the uri. When the query returns no cursor, it falls
     * back to the uri's own path.
     */
    private String uri2Path(Uri uri) {

        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);  //获取照片路径
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the album request is handled; the chosen paths are appended after
        // the existing images and the whole grid is refreshed.
        if (requestCode == REQUEST_CODE_CHOOSE_PHOTO_ALBUM && resultCode == Activity.RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            for (String s : mSelected) {
                list.add(new ImageBean(s));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * MaxSelectable is the number of remaining slots. The picker allows camera capture through the
     * app's file provider, numbers the selections and locks portrait orientation.
     */
    void selectPic(int MaxSelectable) {
        //最大选择照片数量

        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, MainActivity.getFileProviderName(this)))
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(MaxSelectable)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // The filter below applies only to PNG items.
                        return new HashSet<MimeType>() {
                            {
                                add(MimeType.PNG);
                            }
                        };
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // It reads only the image bounds, because inJustDecodeBounds skips
                        // decoding the pixels; it then returns null, so no PNG is rejected.
                        InputStream inputStream = null;
                        int width, height;
                        try {
                            inputStream = AddcircleActivity.this.getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, options);

                            width = options.outWidth;
                            height = options.outHeight;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.87f)
                .imageEngine(new GlideLoadEngine())
                .forResult(REQUEST_CODE_CHOOSE_PHOTO_ALBUM);
    }

    //上传
    private void uploadImage(List<File> files) {
        DialogUtil.showProgressDialog(this);
        // All files are sent in one multipart request under the single field name "files", with
        // the token header.
        OkGo.<String>post("https://api.trip-backend.example/user/auth/ossUpload/uploadBatchOSSFile")
                .tag(this)
                .headers("token", token)
                .addFileParams("files", files)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        SuccessBean<List<String>> successBean = null;
                        try {
                            // A TypeToken keeps the generic SuccessBean<List<String>> type for
                            // Gson. Any parse exception leaves successBean null, which closes the
                            // dialog and stops without a message.
                            Type type = new TypeToken<SuccessBean<List<String>>>() {
                            }.getType();
                            successBean = AppOperator.createGson()
                                    .fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (successBean == null) {
                            DialogUtil.dismissDialog();
                            return;
                        }
                        // On success, the dialog is left open and addClock posts the returned
                        // strings; its callbacks close the dialog. On failure, the server message
                        // is shown and the dialog is closed here.
                        if (successBean.isSuccess()) {
                            addClock(successBean.getResult());
                        } else {
                            showToast(successBean.getErrorMsg());
                            DialogUtil.dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }


    //    保存打卡
    private void addClock(List<String> clockImgList) {
        // The body carries tripNum, location taken from SpConstant.ADDRESS, the image strings and
        // the trimmed text, serialized to JSON and sent with upJson.
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        map.put("tripNum",tripNum);
        map.put("location", SpConstant.ADDRESS);
        map.put("clockImgList", clockImgList);
        map.put("clockContent", mContent.getText().toString().trim());
        String gsonMap = gson.toJson(map);
        OkGo.<String>post("https://api.trip-backend.example/comment/commentClock/add")
                .tag(this)
                .headers("token", token)
                .upJson(gsonMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        // The dialog is closed before parsing, so every success response closes
                        // it, even one that fails to parse.
                        DialogUtil.dismissDialog();
                        SuccessBean<String> successBean = null;
                        try {
                            Type type = new TypeToken<SuccessBean<String>>() {
                            }.getType();
                            successBean = AppOperator.createGson()
                                    .fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (successBean == null) {
                            return;
                        }
                        // On success, RESULT_OK is set for the launching activity before
                        // finishing; on failure, the screen stays open with the server's message.
                        if (successBean.isSuccess()) {
                            showToast(R.string.add_cirle_yes);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            showToast(successBean.getErrorMsg());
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
    protected int getLayoutId() {
        return R.layout.activity_addcircle;
    }
}
