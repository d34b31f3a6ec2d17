/*
 * Shows the details of the ATM record selected in the shared ATM search state. The record and the
 * loaded flag are read once in onCreate, and onStart fills every view from the record on each
 * start. Any HTML line-break tag in the record's text becomes a newline. The record's street and
 * notes codes decide which opening-time, comment, card-loan and commission rows are visible. Fee
 * values get the "円" suffix, and the last-update value is reformatted from yyyyMMdd to yyyy/MM/dd
 * when it parses. The back key opens NUI0910 when the loaded flag was true, otherwise NUI0911.
 */
package jp.co.cynolia.sapp_jre.ui.service.atm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmRecord;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmSearchState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * NUI0916: ATM information
 */
public class NUI0916 extends BaseActivity {
    private AtmSearchState searchState;
    private AtmRecord atmRecord;
    /**
     * Taken from the search state's getLoaded() in onCreate. It decides only which screen the back
     * key opens.
     */
    private boolean useSecondScreen;
    private ImageLoader imageLoader;
    /**
     * The three spellings of the br tag that StringUtils.replaceTags swaps for lineSeparator
     * wherever record text is displayed.
     */
    private String[] lineBreakTags = { "<br>", "<br/>", "<br />" };
    private String lineSeparator = "\n";
    
    @Override
    protected void onItemSelected2(int position) {
    }

    /**
     * Sets the navigation state for this screen.
     */
    @Override
    protected void loadContent() {
        NavigationHolder.AppNavigationState.setRequestCode(2);
        NavigationHolder.AppNavigationState.setTransition(0);
        NavigationHolder.AppNavigationState.setFlags(0);
    }

    /**
     * Called when the hardware key event
     * @param event hardware key event
     * @return true if the event was consumed
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // ignore events while finishing
            if (NavigationHolder.AppNavigationState.getFinishing() || isFinishing()) {
                return true;
            }

            // check if back key pressed
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // Back is handled only while the navigation flags are 0, as loadContent sets them.
                // Otherwise the event goes to super.
                boolean isNotStartedAnimation = (NavigationHolder.AppNavigationState.getFlags() == 0);
                if (isNotStartedAnimation) {
                    Intent intent;
                    if(useSecondScreen) {
                        intent = new Intent(this, NUI0910.class);
                    } else {
                        intent = new Intent(this, NUI0911.class);
                    }
                    startScreen(intent);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0916);
        searchState = applicationContext.getAtmService();
        // The record is fetched once here, so a later change to the service's selection is not
        // seen by this instance's onStart.
        atmRecord = searchState.getSelected();
        useSecondScreen = searchState.getLoaded();
        imageLoader = new ImageLoader(applicationContext);

        // The page view is tracked with the record's postal code, latitude and longitude.
        AnalyticsTracker.trackPageWithCoordinates(
                R.string.page_0916, R.string.channel_atmsearch,
                atmRecord.getPostalCode(), atmRecord.getLatitude(),
                atmRecord.getLongitude());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView txtName = (TextView)findViewById(R.id.txt_0916_atm_name);
        TextView txtAddress = (TextView) findViewById(R.id.txt_0916_atm_address);
        TextView txtOpentimeComment = (TextView) findViewById(R.id.txt_0916_atm_opentime_comment);
        TextView txtOpentimeWeekday = (TextView) findViewById(R.id.txt_0916_atm_opentime_weekday);
        TextView txtOpentimeSaturday = (TextView) findViewById(R.id.txt_0916_atm_opentime_saturday);
        TextView txtOpentimeSunday = (TextView) findViewById(R.id.txt_0916_atm_opentime_sunday);
        TextView txtOpentimeHoliday = (TextView) findViewById(R.id.txt_0916_atm_opentime_holiday);
        TextView txtOutCommissionAll = (TextView) findViewById(R.id.txt_0916_atm_out_commission_all);
        TextView txtInCommissionUnderThree = (TextView) findViewById(R.id.txt_0916_atm_in_commission_underthree);
        TextView txtInCommissionOverThree = (TextView) findViewById(R.id.txt_0916_atm_in_commission_overthree);
        TextView txtLastUpdate = (TextView) findViewById(R.id.txt_0916_atm_lastupdate);
        ImageView imageView = (ImageView) findViewById(R.id.val_0916_drawer_logo);
        // The logo URL is derived from the record's postal code, and ImageLoader loads it into the
        // drawer logo view.
        String logoUrl = AtmUtils.getLogoUrl(atmRecord.getPostalCode());
        imageLoader.displayImage(logoUrl, imageView);
        // The name field shows getPhone() and the address field shows getBranchName(), each with
        // line-break tags converted.
        String name = atmRecord.getPhone();
        txtName.setText(StringUtils.replaceTags(lineBreakTags, lineSeparator, name));
        String address = atmRecord.getBranchName();
        txtAddress.setText(StringUtils.replaceTags(lineBreakTags, lineSeparator, address));
        
        // The Saturday, Sunday and holiday texts come from getServices, getStatus and getSchedule,
        // each after its title string. They are always set, and only their rows' visibility
        // depends on the street code below.
        String servicesOnSaturday = atmRecord.getServices();
        txtOpentimeSaturday.setText(getText(R.string.str_ui0916_title_saturday) + StringUtils.replaceTags(lineBreakTags, lineSeparator, servicesOnSaturday));
        String servicesOnSunday = atmRecord.getStatus();
        txtOpentimeSunday.setText(getText(R.string.str_ui0916_title_sunday) + StringUtils.replaceTags(lineBreakTags, lineSeparator, servicesOnSunday));
        String servicesOnHoliday = atmRecord.getSchedule();
        txtOpentimeHoliday.setText(getText(R.string.str_ui0916_title_holiday) + StringUtils.replaceTags(lineBreakTags, lineSeparator, servicesOnHoliday));
        
        String openingHours;
        String comment = "";
        // Street code "1" shows all four opening-time rows, and "2" hides the holiday row. Both
        // put the weekday title before the getNetwork text. "3" shows only the weekday row, with
        // no title. Any other value, including null since "1".equals(null) is false, hides all
        // four rows and uses the district text as the comment.
        if("1".equals(atmRecord.getStreet())) {
            openingHours = atmRecord.getNetwork();
            txtOpentimeWeekday.setText(getText(R.string.str_ui0916_title_weekday) + StringUtils.replaceTags(lineBreakTags, lineSeparator, openingHours));
            findViewById(R.id.layout_0916_atm_opentime_weekday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_saturday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_sunday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_holiday).setVisibility(View.VISIBLE);
        } else if("2".equals(atmRecord.getStreet())) {
            openingHours = atmRecord.getNetwork();
            txtOpentimeWeekday.setText(getText(R.string.str_ui0916_title_weekday) + StringUtils.replaceTags(lineBreakTags, lineSeparator, openingHours));
            findViewById(R.id.layout_0916_atm_opentime_weekday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_saturday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_sunday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_holiday).setVisibility(View.GONE);
        } else if("3".equals(atmRecord.getStreet())) {
            openingHours = atmRecord.getNetwork();
            txtOpentimeWeekday.setText(StringUtils.replaceTags(lineBreakTags, lineSeparator, openingHours));
            findViewById(R.id.layout_0916_atm_opentime_weekday).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_opentime_saturday).setVisibility(View.GONE);
            findViewById(R.id.layout_0916_atm_opentime_sunday).setVisibility(View.GONE);
            findViewById(R.id.layout_0916_atm_opentime_holiday).setVisibility(View.GONE);
        } else {
            openingHours = atmRecord.getNetwork();
            txtOpentimeWeekday.setText(StringUtils.replaceTags(lineBreakTags, lineSeparator, openingHours));
            findViewById(R.id.layout_0916_atm_opentime_weekday).setVisibility(View.GONE);
            findViewById(R.id.layout_0916_atm_opentime_saturday).setVisibility(View.GONE);
            findViewById(R.id.layout_0916_atm_opentime_sunday).setVisibility(View.GONE);
            findViewById(R.id.layout_0916_atm_opentime_holiday).setVisibility(View.GONE);
            comment = atmRecord.getDistrict();
            comment = StringUtils.replaceTags(lineBreakTags, lineSeparator, comment);
        }
        
        // The comment row is hidden only when availability is null or empty and no district
        // comment was taken. With comment "X" and availability "Y<br>Z" it shows "X\nY\nZ".
        if(StringUtils.nullToEmpty(atmRecord.getAvailability()).length() == 0 && comment.length() == 0) {
            txtOpentimeComment.setVisibility(View.GONE);
        } else {
            txtOpentimeComment.setVisibility(View.VISIBLE);
            String text = atmRecord.getAvailability();
            if(comment.length() > 0) {
                text = comment + "\n" + StringUtils.replaceTags(lineBreakTags, lineSeparator, text);
            } else {
                text = StringUtils.replaceTags(lineBreakTags, lineSeparator, text);
            }
            txtOpentimeComment.setText(text);
        }
        TextView usableServices = (TextView) findViewById(R.id.txt_0916_atm_ableservice);
        // The notes code sets the usable-services text and the card-loan row. "1" and "3" show
        // that row, "2" and "4" hide it, and any other value changes neither.
        if("1".equals(atmRecord.getNotes())) {
            String text = "預入・引出　カードローン";
            usableServices.setText(text);
            findViewById(R.id.layout_0916_atm_cardloan).setVisibility(View.VISIBLE);
        }
        else if("2".equals(atmRecord.getNotes())) {
            String text = "預入・引出";
            usableServices.setText(text);
            findViewById(R.id.layout_0916_atm_cardloan).setVisibility(View.GONE);
        }
        else if("3".equals(atmRecord.getNotes())) {
            // カードローン
            String text = "カードローン";
            usableServices.setText(text);
            findViewById(R.id.layout_0916_atm_cardloan).setVisibility(View.VISIBLE);
        }
        else if("4".equals(atmRecord.getNotes())) {
            // 引出
            String text = "引出";
            usableServices.setText(text);
            findViewById(R.id.layout_0916_atm_cardloan).setVisibility(View.GONE);
        }
        
        // The out-of-network fee is the getOpeningHours value with "円" appended.
        String fee = atmRecord.getOpeningHours();
        fee += "円";
        txtOutCommissionAll.setText(fee);
        
        // Notes code "4" hides both in-network commission rows. Any other code shows them, filled
        // from getNearestStation and getParking with "円" appended.
        if("4".equals(atmRecord.getNotes())) {
            findViewById(R.id.layout_0916_atm_in_commission_underthree).setVisibility(View.GONE);
            findViewById(R.id.layout_0916_atm_in_commission_overthree).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_0916_atm_in_commission_underthree).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_0916_atm_in_commission_overthree).setVisibility(View.VISIBLE);
            fee = atmRecord.getNearestStation();
            fee += "円";
            txtInCommissionUnderThree.setText(fee);
            fee = atmRecord.getParking();
            fee += "円";
            txtInCommissionOverThree.setText(fee);
        }

        // 最終更新日 (yyyyMMdd -> yyyy/MM/dd)
        String lastUpdateDate = atmRecord.getReference();
        // One formatter is reused: it parses with yyyyMMdd, then switches to yyyy/MM/dd to format.
        // An eight-digit value gains slashes between year, month and day.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        dateFormat.applyPattern("yyyyMMdd");
        String displayDate = lastUpdateDate;
        try {
            Date date = dateFormat.parse(lastUpdateDate);
            dateFormat.applyPattern("yyyy/MM/dd");
            displayDate = dateFormat.format(date);
        } catch (ParseException e) {
        }
        // If parse throws ParseException, displayDate keeps the raw reference string, so
        // unparsable input is shown unchanged.
        txtLastUpdate.setText(displayDate);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
