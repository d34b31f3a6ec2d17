/*
 * Fills one list row per AtmRecord for an ATM search result list. getView builds a row once and
 * reuses it through a ViewHolder kept in the row's tag. A list holding a single record whose city
 * is an empty string is treated as "no results" and shows only the none panel. Otherwise the row
 * gets name, distance, fee text and a logo, and the shared AtmSearchState decides whether the
 * distance shows and which fee label is used.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmRecord;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmSearchState;
import jp.co.cynolia.sapp_jre.base.service.common.ItemSelectionListener;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;

public class AtmInfoAdapter extends ArrayAdapter<AtmRecord> {
    /**
     * 各行のView保持用ViewHolderクラス
     */
    public static class ViewHolder {
        public ImageView logoView;
        public View noneLayout;
        public View mainLayout;
        public TextView nameText;
        public TextView distanceText;
        public TextView commissionText;
    }


    /**
     * Holds the listener only weakly, so the adapter does not keep it alive.
     */
    private final WeakReference<ItemSelectionListener> serviceRef;

    //表示内容
    private final List<AtmRecord> atmInfos;
    private AtmSearchState config;
    private ImageLoader imageLoader;

    public AtmInfoAdapter(
            final ItemSelectionListener service,
            final List<AtmRecord> atmInfos,
            final AtmSearchState config)
    {
        // Resource id 0 is passed because getView inflates its own layout. Passing the same list
        // as atmInfos keeps ArrayAdapter's count in step with the rows read here.
        super(AppContextHelper.getContext(), 0, atmInfos);
        this.serviceRef = new WeakReference<>(service);
        this.atmInfos = atmInfos;
        this.config = config;
        // One ImageLoader per adapter, built on the application context and reused for every row's
        // logo.
        this.imageLoader = new ImageLoader(AppContextHelper.getContext());
    }

    /**
     * 一行表示
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // テンプレートを展開するLayoutInflaterを取得
        final ViewHolder holder;
        View buttonLayout = null;

        // New rows inflate the layout and cache their child views in the tag. A recycled
        // convertView reuses its cached holder instead of searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            buttonLayout = AppContextHelper.getLayoutInflater().inflate(R.layout.lisv_atminfo_list, null);
            holder.logoView = (ImageView)buttonLayout.findViewById(R.id.image_atminfo_logo);
            holder.noneLayout = (View) buttonLayout.findViewById(R.id.layout_atminfo_none);
            holder.mainLayout = (View) buttonLayout.findViewById(R.id.layout_atminfo_main);
            holder.nameText = (TextView) buttonLayout.findViewById(R.id.txt_atminfo_contents_name);
            holder.distanceText = (TextView) buttonLayout.findViewById(R.id.txt_atminfo_contents_distance);
            holder.commissionText = (TextView) buttonLayout.findViewById(R.id.txt_atminfo_contents_commission);
            buttonLayout.setTag(holder);
        } else {
            buttonLayout = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Placeholder case: exactly one record with an empty city shows the none panel and hides
        // the main panel.
        if (this.atmInfos.size() == 1 && "".equals(this.atmInfos.get(position).getCity())) {
            holder.noneLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setVisibility(View.GONE);
            return buttonLayout;
        }

        AtmRecord record = this.atmInfos.get(position);
        // A null record returns the row without changes, so a recycled row keeps whatever it last
        // showed.
        if(record == null)
        {
            return buttonLayout;
        }

        ////////////////////////////////////////////////////////////////
        //ＡＴＭ名称を表示する
        holder.nameText.setText(record.getPhone());

        //距離を表示する
        if ("".equals(record.getCode()) || config.getReady()) {
            holder.distanceText.setVisibility(View.GONE);
        } else {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(record.getCode() + "m");
        }

        //手数料を表示する
        if ( config.getPageCount() == 2) {
            holder.commissionText.setText("キャッシング手数料:　" + record.getWebsite() + "円（税込）");
         } else {
             if ("0".equals(record.getOpeningHours())) {
                 holder.commissionText.setText("出金手数料:　" + record.getOpeningHours() + "円");
             } else {
                 holder.commissionText.setText("出金手数料:　" + record.getOpeningHours() + "円（税込）");
             }
        }

        // The logo URL is derived from getPostalCode() by AtmUtils and loaded into the logo view
        // by the adapter's ImageLoader.
        String logoUrl = AtmUtils.getLogoUrl(record.getPostalCode());
        this.imageLoader.displayImage(logoUrl, holder.logoView);
        // Both panels are reset here because a recycled row may have been showing the none panel.
        holder.mainLayout.setVisibility(View.VISIBLE);
        holder.noneLayout.setVisibility(View.GONE);

        return buttonLayout;
    }
}
