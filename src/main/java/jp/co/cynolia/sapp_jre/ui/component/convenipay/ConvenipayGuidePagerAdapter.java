/*
 * Feeds a ViewPager one page per bitmap in the list. instantiateItem inflates the single-image
 * layout, binds its ImageView into guideImage and adds the page to the container. It returns the
 * page view itself as the page key, which isViewFromObject compares and destroyItem removes.
 */
package jp.co.cynolia.sapp_jre.ui.component.convenipay;

import android.graphics.Bitmap;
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

/**
 * @class ConvenipayGuidePagerAdapter
 * @brief コンビニ支払いのガイドPagerアダプタ
 */
public class ConvenipayGuidePagerAdapter extends PagerAdapter {
    /** @brief bitmaps */
    private List<Bitmap> bitmaps;

    /**
     * Rebound on every instantiateItem call, so it refers to the image view of the page created
     * most recently.
     */
    @BindView(R.id.ui0438_single_image)
    ImageView guideImage;

    public ConvenipayGuidePagerAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflate the layout
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.actv_0438_single_image, container, false);
        // Butterknife(bind views)
        ButterKnife.bind(this, view);

        // The layout is inflated with attachToRoot false and added here, so the page enters the
        // container once, and only by this call.
        container.addView(view);
        guideImage.setImageBitmap(bitmaps.get(position));
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return Objects.equals(view, object);
    }
}
