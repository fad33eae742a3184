// Stand-in for Matisse (com.zhihu.matisse), which no Maven registry here serves.
// Written from the app's calls: the picker screen SelectionCreator.forResult starts (declare it in
// the manifest). It lists the images of the "device gallery" folder, given by the system property
// stub.gallery.dir or else getExternalFilesDir("gallery"), newest first. Tapping a row selects or
// unselects it (up to maxSelectable, each selection passing the filters); "确定" returns the
// chosen absolute paths, which Matisse.obtainPathResult reads. With capture on and a capture
// strategy, "拍照" takes a photo with the camera app and returns it alone.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final int REQUEST_CAPTURE = 24;
    private static final String STATE_CAPTURE_PATH = "capture_path";

    private SelectionSpec spec;
    private final List<File> images = new ArrayList<>();
    private final List<File> selected = new ArrayList<>();
    private Button confirm;
    private BaseAdapter adapter;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.current;
        if (spec != null && spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec == null) {
            finish();
            return;
        }
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(spec.orientation);
        }
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAPTURE_PATH) != null) {
            captureFile = new File(savedInstanceState.getString(STATE_CAPTURE_PATH));
        }
        loadImages();
        setContentView(buildScreen());
        updateConfirm();
    }

    private void loadImages() {
        String dirProperty = System.getProperty("stub.gallery.dir");
        File dir = dirProperty != null ? new File(dirProperty) : getExternalFilesDir("gallery");
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && isOfferedType(file)) {
                images.add(file);
            }
        }
        images.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byDate = Long.compare(b.lastModified(), a.lastModified());
                return byDate != 0 ? byDate : a.getName().compareTo(b.getName());
            }
        });
    }

    private boolean isOfferedType(File file) {
        if (spec.mimeTypes == null) {
            return false;
        }
        for (MimeType type : spec.mimeTypes) {
            if (type.checkType(file.getName())) {
                return true;
            }
        }
        return false;
    }

    private View buildScreen() {
        float density = getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * density);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (spec.capture && spec.captureStrategy != null) {
            Button capture = new Button(this);
            capture.setText("拍照");
            capture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture();
                }
            });
            bar.addView(capture);
        }
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(confirm);
        screen.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            screen.addView(empty, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return screen;
        }

        // Thumbnails are 96 dp times thumbnailScale, so at density 2 with the default 0.5 they are
        // 96 × 2 × 0.5 = 96 px. Real Matisse shows a grid instead of this list, and it scales the
        // width of a grid cell rather than a fixed 96 dp.
        final int thumbSize = Math.round(96 * density * spec.thumbnailScale);
        final ListView list = new ListView(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RowViews row = convertView == null
                        ? new RowViews(thumbSize) : (RowViews) convertView.getTag();
                File file = images.get(position);
                row.name.setText(file.getName());
                int order = selected.indexOf(file);
                row.mark.setText(order < 0 ? "" : spec.countable ? String.valueOf(order + 1) : "\u2713");
                showThumbnail(row.thumb, file, thumbSize);
                return row.root;
            }
        };
        list.setAdapter(adapter);
        // Here a tap on a row selects or unselects it at once. In real Matisse a tap on the
        // thumbnail opens a preview by default, and the item is selected through its check box.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        screen.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return screen;
    }

    /** The views of one list row, kept as the row's tag. */
    private final class RowViews {
        final LinearLayout root;
        final ImageView thumb;
        final TextView name;
        final TextView mark;

        RowViews(int thumbSize) {
            int pad = Math.round(8 * getResources().getDisplayMetrics().density);
            root = new LinearLayout(MatisseActivity.this);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            thumb = new ImageView(MatisseActivity.this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            name = new TextView(MatisseActivity.this);
            name.setPadding(pad, 0, pad, 0);
            mark = new TextView(MatisseActivity.this);
            mark.setTextSize(18);
            root.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
            root.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(mark);
            root.setTag(this);
        }
    }

    private void showThumbnail(ImageView view, File file, int size) {
        Uri uri = Uri.fromFile(file);
        // Real Matisse falls back to its own Glide engine when no engine is set. This stub instead
        // decodes the file itself in the branch below.
        if (spec.imageEngine == null) {
            // No engine: decode a sampled-down bitmap of the file directly.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int shortSide = Math.min(options.outWidth, options.outHeight);
            options.inSampleSize = Math.max(1, shortSide / Math.max(1, size));
            options.inJustDecodeBounds = false;
            view.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        } else if (MimeType.GIF.checkType(file.getName())) {
            spec.imageEngine.loadGifThumbnail(this, size, new ColorDrawable(Color.LTGRAY), view, uri);
        } else {
            spec.imageEngine.loadThumbnail(this, size, new ColorDrawable(Color.LTGRAY), view, uri);
        }
    }

    private void toggle(File file) {
        if (selected.remove(file)) {
            refresh();
            return;
        }
        if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择 " + spec.maxSelectable + " 张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Item item = new Item(file);
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.check(this, item);
            if (cause != null) {
                Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        selected.add(file);
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + spec.maxSelectable + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    private void finishWith(List<File> files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        Intent data = new Intent();
        // Only the list of paths is returned. Real Matisse also puts the selected content URIs in
        // the result under its EXTRA_RESULT_SELECTION key, which Matisse.obtainResult reads.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void capture() {
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String name = "IMG_" + stamp + ".jpg";
        File file = new File(dir, name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri output;
        try {
            output = FileProvider.getUriForFile(this, spec.captureStrategy.authority, file);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureFile = file;
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK
                && captureFile != null && captureFile.length() > 0) {
            finishWith(Arrays.asList(captureFile));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString(STATE_CAPTURE_PATH, captureFile.getAbsolutePath());
        }
    }
}
