/*
 * Supplies tutorial pages to a ViewPager, one per image URL. For each requested page,
 * instantiateItem inflates a single-image layout, binds guideImage to that page's ImageView, adds
 * the page and loads the URL into it, returning the view itself as the page key. guideImage is
 * shared and rebound per page, so it only points at the latest page created.
 */
package jp.co.cynolia.sapp_jre.ui.component.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Objects;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * チュートリアル画面にバインドするためのアダプタ
 */
public class TutorialGuidePagerAdapter extends PagerAdapter {

    /** ガイド画像 */
    @BindView(R.id.ui1301_single_image)
    ImageView guideImage;

    /** 画像パス */
    private List<String> imageUrls;

    /** イメージローダー */
    private ImageLoader imageLoader;

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        return Objects.equals(view, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // コンポーネントの読み込み
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Not attached on inflate; addView below adds it, so destroyItem can later remove the same
        // view.
        View view = inflater.inflate(R.layout.actv_1301_single_image, container, false);
        ButterKnife.bind(this, view);
        container.addView(view);

        // イメージの描画
        if (StringUtils.isNotEmpty(imageUrls.get(position))) {
            // Must follow the bind above, while guideImage still refers to this page's view; with
            // an empty URL the layout's own image stays.
            imageLoader.displayImage(imageUrls.get(position), guideImage);
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // imageUrls must not be null; its size fixes the page count and the valid positions.
        return imageUrls.size();
    }

    /**
     * コンストラクタ
     *
     * @param imageUrls
     *            :画像パス
     * @param imageLoader
     *            :イメージローダー
     */
    public TutorialGuidePagerAdapter(List<String> imageUrls, ImageLoader imageLoader) {
        this.imageUrls = imageUrls;
        this.imageLoader = imageLoader;
    }

}
