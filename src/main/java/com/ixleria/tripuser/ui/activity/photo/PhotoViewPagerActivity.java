/*
 * Full-screen swipeable gallery for several image URLs, where each page works like PhotoActivity,
 * with a save button, a progress bar and Glide loading. show() decides whether this gallery or
 * PhotoActivity opens. The adapter reports Integer.MAX_VALUE pages and maps page position p to
 * image p % size, so swiping wraps around in both directions. onCreate starts near the middle of
 * that range. Per-image load and save state lives in three maps keyed by URL rather than by page
 * view, so the state outlasts the views that ViewPager destroys and recreates; duplicate URLs
 * share one entry. A single tap on a photo closes the activity, and the dot row in tv_num follows
 * the selected image.
 */
package com.ixleria.tripuser.ui.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.utils.ImageUrls;
import com.ixleria.tripuser.utils.glide.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoViewPagerActivity extends Activity {

    TextView textView;
    /**
     * URLs from the "list" extra; never null after onCreate.
     */
    List<String> imgUrl;
    /**
     * Image index to open first, 0 when the extra is absent.
     */
    int index;
    /**
     * 是否加载显示完成
     */
    Map<String, Boolean> imgLoadType;
    /**
     * 是否是下载图片
     */
    Map<String, Boolean> imgDownloadType;
    /**
     * 是否下载完成
     */
    Map<String, Boolean> imgDownloadComplete;

    /**
     * Lists of two or more URLs open the pager. A single URL opens PhotoActivity; a null or empty
     * list opens nothing. The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws.
     */
    public static void show(Context context, List<String> list, int index) {
        if (list != null && list.size() > 1) {
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            intent.putStringArrayListExtra("list", (ArrayList<String>) list);
            intent.putExtra("index", index);
            context.startActivity(intent);
        } else if (list != null && !list.isEmpty()) {
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("imgUrl", list.get(0));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_pager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imgUrl = getIntent().getStringArrayListExtra("list");
        index = getIntent().getIntExtra("index", 0);

        if (imgUrl == null) imgUrl = new ArrayList<>();

        // The maps are created fresh in each onCreate, and an absent key is read as false
        // everywhere.
        imgLoadType = new HashMap<>();
        imgDownloadType = new HashMap<>();
        imgDownloadComplete = new HashMap<>();

        textView = findViewById(R.id.tv_num);

        ViewPager viewPager = findViewById(R.id.view_pager);
        SamplePagerAdapter mAdapter = new SamplePagerAdapter(imgUrl, this);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is a virtual page number; the modulo turns it into a real image index
                // for the dots.
                setText(position % imgUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // start in the middle of the virtual page range, aligned to the first image
        viewPager.setCurrentItem((Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % imgUrl.size()) + index);
        // The dots for the starting image are drawn here directly. With 4 images and index 2, the
        // item set above is 1073741823 - 3 + 2 = 1073741822, and 1073741822 % 4 = 2, so the page
        // and the dots agree.
        setText(index);

    }

    /**
     * Draws one dot per image: white for the selected index and dark grey for the others. The
     * &#160; entities keep the spacing from collapsing in Html.fromHtml. An index outside
     * 0..size-1 leaves every dot grey.
     */
    public void setText(int index) {
        String text = "";
        for (int i = 0; i < imgUrl.size(); i++) {
            if (i == index) {
                text += "&#160;&#160;<font color='#ffffff'><small>●</small></font>&#160;&#160;";
            } else {
                text += "&#160;&#160;<font color='#343434'><small>●</small></font>&#160;&#160;";
            }
        }
        textView.setText(Html.fromHtml(text));
    }


    /**
     * Builds each page on demand from a newly inflated item_photo layout, with no view reuse, and
     * picks its image by position % imgUrls.size().
     */
    class SamplePagerAdapter extends PagerAdapter {

        Context mContext;
        List<String> imgUrls;

        public SamplePagerAdapter(List<String> imgUrls, Context mContext) {
            this.imgUrls = imgUrls;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // Reported as Integer.MAX_VALUE so the user never reaches the end when swiping; the
            // real count comes only from imgUrls.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing references is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Counterpart to the addView in instantiateItem; the page view is dropped, while its
            // URL's map entries are kept.
            container.removeView((View) object);
        }

        /**
         * One listener is shared by every page, so a single tap on any photo finishes the
         * activity.
         */
        private OnViewTapListener exit = new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        };

        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            // Inflated with no parent; the view is attached to the container at the end of this
            // method.
            View view = LayoutInflater.from(PhotoViewPagerActivity.this).inflate(R.layout.item_photo, null);

            final PhotoView photoView = view.findViewById(R.id.photo_view);
            ImageView ivLoad = view.findViewById(R.id.iv_load);
            final ProgressBar pb_progress = view.findViewById(R.id.pb_progress);

            // Stays visible until one of the Glide callbacks hides it.
            pb_progress.setVisibility(View.VISIBLE);

            ivLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are looked up by this page's URL, and a missing entry counts as
                    // false.
                    boolean loadType = imgLoadType.get(imgUrls.get(position % imgUrls.size())) != null ? imgLoadType.get(imgUrls.get(position % imgUrls.size())).booleanValue() : false;
                    boolean downloadComplete = imgDownloadComplete.get(imgUrls.get(position % imgUrls.size())) != null ? imgDownloadComplete.get(imgUrls.get(position % imgUrls.size())).booleanValue() : false;

                    if (!downloadComplete) { // 如果未下载完成时
                        if (loadType) { // 如果加载时的完成状态为true 者可以直接下载图片
                            Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                            ImageUrls.saveImageToGallery(PhotoViewPagerActivity.this, bitmap);
                            Toast.makeText(PhotoViewPagerActivity.this, getString(R.string.saved_to_the_system_album), Toast.LENGTH_SHORT).show();
                            // Marked by URL, so other pages showing the same URL also count as
                            // saved.
                            imgDownloadComplete.put(imgUrls.get(position % imgUrls.size()), true);


                        } else { // 如果加载时的完成状态为false 者不能直接下载图片需要将下载的类型设置为true，在加载完成后来监听是否存在下载的类型为true时在进行下载
                            // Only the request is stored here; onResourceReady reads it for this
                            // URL and saves once the bitmap arrives.
                            imgDownloadType.put(imgUrls.get(position % imgUrls.size()), true);
                        }
                    } else {
                        Toast.makeText(PhotoViewPagerActivity.this, getString(R.string.saved_to_the_system_album), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Closes the gallery on a single tap, while pinch and drag still zoom and pan inside
            // PhotoView.
            photoView.setOnViewTapListener(exit);


            // The Glide request is built only on the main thread; otherwise the page gets no
            // image.
            if (Util.isOnMainThread()) {
                try {

                    // mContext is this activity, passed in by onCreate, so the request follows the
                    // activity's lifecycle.
                    GlideApp.with(mContext)
                            .asBitmap()
                            .load(imgUrls.get(position % imgUrls.size()))
                            .centerInside()
                            .placeholder(R.mipmap.princesscrown)
                            .error(R.mipmap.princesscrown)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    pb_progress.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    pb_progress.setVisibility(View.GONE);
                                    // Recording the load lets later taps on this URL save straight
                                    // from the view.
                                    imgLoadType.put(imgUrls.get(position % imgUrls.size()), true);
                                    boolean downloadType = imgDownloadType.get(imgUrls.get(position % imgUrls.size())) != null ? imgDownloadType.get(imgUrls.get(position % imgUrls.size())).booleanValue() : false;
                                    boolean downloadComplete = imgDownloadComplete.get(imgUrls.get(position % imgUrls.size())) != null ? imgDownloadComplete.get(imgUrls.get(position % imgUrls.size())).booleanValue() : false;

                                    // Saves only when a tap came in during loading and nothing has
                                    // been saved for this URL yet.
                                    if (downloadType && !downloadComplete) {
                                        ImageUrls.saveImageToGallery(PhotoViewPagerActivity.this, resource);
                                        Toast.makeText(PhotoViewPagerActivity.this, getString(R.string.saved_to_the_system_album), Toast.LENGTH_SHORT).show();
                                        imgDownloadComplete.put(imgUrls.get(position % imgUrls.size()), true);
                                    }
                                    return false;
                                }
                            })
                            .into(photoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // ViewPager requires instantiateItem to add the page to the container itself; the
            // returned view is the key checked by isViewFromObject.
            container.addView(view);
            return view;
        }
    }
}
