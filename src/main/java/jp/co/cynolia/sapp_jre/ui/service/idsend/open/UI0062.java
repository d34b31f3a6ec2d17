/*
 * Builds a confirmation screen from the shared session state. It lists the applicant's documents
 * and, in the branch taken when isTabBarHidden() is true, a second block for the guardian's
 * documents. It also shows description images and a sentence with a link built from "extra"
 * preferences. loadEkycData fills every view and runs again from onNewIntent, so it clears old
 * rows before adding new ones. onResume unticks both check boxes and disables the next button, so
 * the main box must be ticked each time the screen shows. A click passes its target to proceedTo,
 * which stores it and sends a request; buildIntent later starts that stored intent, and
 * dismissProgress picks the telegram type from whether a transition is pending.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0520;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0521;

public class UI0062 extends IdSendOpenUIBase {

    //region Attribute
    @BindView(R.id.ll_62_parent)
    LinearLayout layoutParent;
    @BindView(R.id.ll_62_parent2)
    LinearLayout layoutParent2;
    @BindView(R.id.tv_62_label1)
    TextView label;
    @BindView(R.id.tv_62_label2)
    TextView label2;
    @BindView(R.id.tv_62_label3)
    TextView textDocumentDescriptionTitle;
    @BindView(R.id.tv_62_description_border)
    TextView textDocumentDescriptionBorder;
    @BindView(R.id.tv_62_checkBoxLabel)
    TextView checkBoxLabel;
    @BindView(R.id.ll_62_description)
    LinearLayout layoutDescription;
    @BindView(R.id.iv_62_nextButton)
    ImageView nextButton;
    @BindView(R.id.tv_62_addressText)
    TextView addressText;
    @BindView(R.id.tv_62_nameText)
    TextView nameText;
    @BindView(R.id.ll_62_address2)
    LinearLayout layoutAddress2;
    @BindView(R.id.tv_62_addressText2)
    TextView addressText2;
    @BindView(R.id.ll_62_name2)
    LinearLayout layoutName2;
    @BindView(R.id.tv_62_nameText2)
    TextView nameText2;
    @BindView(R.id.tv_62_nameText_Parent)
    TextView nameTextParent;
    @BindView(R.id.tv_62_addressText_Parent)
    TextView addressTextParent;
    @BindView(R.id.rl_62_notice1)
    RelativeLayout notice1;
    @BindView(R.id.rl_62_notice2)
    RelativeLayout notice2;
    @BindView(R.id.rl_62_notice2_Parent)
    RelativeLayout notice2Parent;
    @BindView(R.id.tv_62_nameText_Parent2)
    TextView nameTextParent2;
    @BindView(R.id.tv_62_addressText_Parent2)
    TextView addressTextParent2;
    @BindView(R.id.ll_62_selectDocumentLink)
    LinearLayout selectDocumentLink;
    @BindView(R.id.ll_62_selectDocumentLink_Parent)
    LinearLayout selectDocumentLinkParent;
    @BindView(R.id.tv_62_checkBoxError)
    TextView checkBoxError;
    @BindView(R.id.cb_62_checkBox)
    CheckBox checkBox;
    @BindView(R.id.ll_62_changeAttributeLink2)
    LinearLayout layoutChangeAttributeLink2;
    @BindView(R.id.rl_62_checkBox_base)
    RelativeLayout checkBoxBase;
    @BindView(R.id.tl_62_documentInfo_Child)
    TableLayout tableDocumentInfoChild;
    @BindView(R.id.tl_62_documentInfo_Parent)
    TableLayout tableDocumentInfoParent;
    @BindView(R.id.rl_62_documentList_Child)
    RelativeLayout documentListInfoChild;
    @BindView(R.id.rl_62_documentList_Parent)
    RelativeLayout documentListInfoParent;
    /**
     * Created in onCreate and used by loadEkycData for the description images and the agreements
     * image, so loadEkycData must not run before onCreate.
     */
    private ImageLoader imageLoader;
    @BindView(R.id.cb_62_mynum_checkBox)
    CheckBox mynumCheckBox;
    @BindView(R.id.tv_62_mynum_label1)
    TextView mynumLabel1;
    @BindView(R.id.btn_62_agreements)
    RelativeLayout agreementsBtn;
    @BindView(R.id.img_62_arrow_show_img)
    ImageView arrowImage;
    @BindView(R.id.ll_62_agreements_img)
    LinearLayout layoutAgreementsImage;
    @BindView(R.id.img_62_agreements_img)
    ImageView agreementsImage;
    @BindView(R.id.ll_62_mynum_area)
    LinearLayout layoutMynumArea;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Set in loadEkycData from "UI_62/LinkURL2" and read only when a link span is tapped, so a tap
     * opens the value held at tap time, not the href written into the HTML.
     */
    private String linkUrl;
    /**
     * Written by proceedTo and read by buildIntent; dismissProgress clears it when no transition
     * is pending, and buildIntent then falls back to UI0061.
     */
    private Intent pendingIntent;
    /**
     * Read once when the activity object is created; every method here reads this same reference
     * instead of asking the manager again.
     */
    private ScreenState sessionInfo = IdSendSessionManager.getInstance().getSessionInfo();
    /**
     * True from proceedTo until the next dismissProgress, which uses it to choose T5104 over T5102
     * and then resets it.
     */
    private boolean returningFromChild = false;
    //endregion

    //region Method
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.0, 15dp gives 30px; at 2.625 it gives 39.375,
        // which rounds to 39.
        return Math.round(getResources().getDisplayMetrics().density * (float) dp);
    }

    /**
     * True only when the tab bar, cancelable and footer flags are all false; the click handler
     * uses it to choose NUI0521 or NUI0520 over the other screens.
     */
    private boolean isPlainApplication() {
        return !sessionInfo.isTabBarHidden()
               && !sessionInfo.isCancelable()
               && !sessionInfo.isFooterHidden();
    }

    /**
     * Puts a ClickableSpan over exactly the URLSpan's range with the same flags. Start, end and
     * flags are read first because they can't be read after the span is removed.
     */
    private void replaceUrlSpan(SpannableStringBuilder builder, URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Ignores the span's own URL and opens linkUrl, so every link in text set through
                // setLinkedText opens the same address.
                openExternalLink(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
            }

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(Color.parseColor("#1A5189"));
            }
        };
        builder.setSpan(clickable, start, end, flags);
        // Removed so that only the new span is left to take taps, since a URLSpan is also a
        // ClickableSpan and would otherwise open its own href.
        builder.removeSpan(span);
    }

    /**
     * Both fields are set before sendRequest(), so buildIntent and dismissProgress, which read
     * them, see this target and the child-transition flag.
     */
    private void proceedTo(Intent intent) {
        returningFromChild = true;
        pendingIntent = intent;
        sendRequest();
    }

    /**
     * Parses the HTML, then swaps each URLSpan for the custom span. The movement method is set
     * last; without it, TextView does not send taps to the spans.
     */
    private void setLinkedText(TextView label, String html) {
        CharSequence sequence = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The source attribute is ignored, so every img tag becomes the link icon.
                Drawable drawable = getResources().getDrawable(R.drawable.icon_link);
                // Truncates where dpToPx rounds: at density 1.5 this gives 22px where dpToPx(15)
                // would give 23.
                int imageSize = (int) (15 * getResources().getDisplayMetrics().density);
                drawable.setBounds(0, 0, imageSize, imageSize);
                return drawable;
            }
        }, null);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan url : urls) {
            replaceUrlSpan(strBuilder, url);
        }
        label.setText(strBuilder);
        label.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //endregion

    //region Base Method
    @Override
    public Intent buildIntent(String[] authClientIds, String idVerificationUrl) {
        // Starts the intent that proceedTo stored, or UI0061 if none is pending. Both parameters
        // are unused and the result is always null.
        if (pendingIntent != null) {
            startScreen(pendingIntent);
        }
        else {
            startScreenDefault(new Intent(this, UI0061.class));
        }
        return null;
    }

    @Override
    protected void loadContent() {
        // Flags are set to 0 here; dispatchKeyEvent handles Back itself only while they stay 0.
        NavigationHolder.state.setRequestCode(52);
        NavigationHolder.state.setFlags(0);
    }

    @Override
    public void dismissProgress() {
        // A pending transition from proceedTo selects T5104; otherwise the stored intent is
        // dropped and T5102 is set.
        if (returningFromChild) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5104);
        }
        else {
            pendingIntent = null;
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
        }
        // Reset on both paths, so only the first dismissProgress after proceedTo sees the flag.
        returningFromChild = false;
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // Rebuilds every view from sessionInfo and extras. Each table and image list is emptied
        // before it is refilled, because onNewIntent can call this again on the same instance.
        label.setText(Html.fromHtml(getString(R.string.str_ui0062_label)));
        // Title and subtitle are joined with no separator.
        nameText.setText(String.format("%s%s", sessionInfo.getScreenTitle(), sessionInfo.getScreenSubtitle()));
        // With a page key of "123", a page name of "4567" and a back label of "X", the text
        // becomes "〒123-4567" followed by a new line and "X".
        addressText.setText(String.format("〒%s-%s\n%s",
                                          sessionInfo.getPageKey(),
                                          sessionInfo.getPageName(),
                                          sessionInfo.getBackLabel()));
        // The second name and address views are copies shown lower on the page; the block at the
        // end hides them when no reload is required.
        nameText2.setText(nameText.getText());
        addressText2.setText(addressText.getText());
        // 未成年場合
        if (sessionInfo.isTabBarHidden()) {
            label2.setText(R.string.str_ui0062_label2_child);
            // 該当の書類が0枚の場合
            if (sessionInfo.getCurrentItems().size() == 0) {
                // 未提出の書類がない
                documentListInfoChild.setVisibility(View.GONE);
                notice2.setVisibility(View.GONE);
            }

            // 本人
            tableDocumentInfoChild.removeAllViews();
            for (IdSendData info : sessionInfo.getCurrentItems()) {
                View tableRow = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.ui_0062_doclist,
                        null);
                TextView label = tableRow.findViewById(R.id.tv_ui0062_doclist_header);
                TextView contents = tableRow.findViewById(R.id.tv_ui0062_doclist_contents);
                // Guardian-branch rows hide the header and show only the id type, centred, so the
                // stretchable column 1 takes the free width.
                label.setVisibility(View.GONE);
                contents.setText(info.getIdType());
                contents.setGravity(Gravity.CENTER_HORIZONTAL);
                contents.setTextColor(ContextCompat.getColor(this, R.color.for_txt_normal_new));
                tableDocumentInfoChild.setColumnStretchable(1, true);
                tableDocumentInfoChild.addView(tableRow);
            }
            // 保護者
            nameTextParent.setText(String.format("%s%s",
                                                 sessionInfo.getMenuTitle(),
                                                 sessionInfo.getMenuLabel()));
            // 保護者住所が空なら同上の文字列を設定
            if (sessionInfo.getHelpText().isEmpty()) {
                addressTextParent.setText(getString(R.string.str_ui0062_sameAddress));
            }
            else {
                addressTextParent.setText(sessionInfo.getHelpText());
            }
            nameTextParent2.setText(nameTextParent.getText());
            addressTextParent2.setText(addressTextParent.getText());
            // 該当の書類が0枚の場合
            if (sessionInfo.getForwardItems().size() == 0) {
                // 未提出の書類がない
                documentListInfoParent.setVisibility(View.GONE);
                notice2Parent.setVisibility(View.GONE);
            }
            // 保護者の書類
            tableDocumentInfoParent.removeAllViews();
            for (IdSendData info : sessionInfo.getForwardItems()) {
                View tableRow = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.ui_0062_doclist,
                        null);
                TextView label = tableRow.findViewById(R.id.tv_ui0062_doclist_header);
                TextView contents = tableRow.findViewById(R.id.tv_ui0062_doclist_contents);
                label.setVisibility(View.GONE);
                contents.setText(info.getIdType());
                contents.setGravity(Gravity.CENTER_HORIZONTAL);
                contents.setTextColor(ContextCompat.getColor(this, R.color.for_txt_normal_new));
                tableDocumentInfoParent.setColumnStretchable(1, true);
                tableDocumentInfoParent.addView(tableRow);
            }
            // notice1 is hidden and both guardian blocks are shown; the end of this method may
            // hide layoutParent2 again.
            notice1.setVisibility(View.GONE);
            layoutParent.setVisibility(View.VISIBLE);
            layoutParent2.setVisibility(View.VISIBLE);
        }
        else {
            label2.setText(R.string.str_ui0062_label2);
            // 該当の書類が0枚の場合
            if (sessionInfo.getCurrentItems().size() == 0) {
                // 未提出の書類がない
                documentListInfoChild.setVisibility(View.GONE);
                notice1.setVisibility(View.GONE);
                notice2.setVisibility(View.GONE);
            }
            else {
                notice1.setVisibility(View.VISIBLE);
            }
            // 本人
            tableDocumentInfoChild.removeAllViews();
            for (IdSendData info : sessionInfo.getCurrentItems()) {
                View tableRow = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.ui_0062_doclist,
                        null);
                TextView label = tableRow.findViewById(R.id.tv_ui0062_doclist_header);
                TextView contents = tableRow.findViewById(R.id.tv_ui0062_doclist_contents);
                // The header shows the id type. When isVerified() is true, the contents show the
                // formatted reason built from id number and document code, in red. Otherwise they
                // show only the id number in the normal colour.
                label.setText(info.getIdType());
                // NGの場合
                if (info.isVerified()) {
                    // 文字色を赤にする
                    contents.setText(Html.fromHtml(String.format(getString(R.string.str_ui0062_ngReason),
                                                                 info.getIdNumber(),
                                                                 info.getDocumentCode())));
                    contents.setTextColor(ContextCompat.getColor(this,
                                                                 R.color.for_txt_alert_red));
                }
                else {
                    contents.setText(info.getIdNumber());
                    contents.setTextColor(ContextCompat.getColor(this,
                                                                 R.color.black_brown));
                }

                // Widths are only known after layout, so they are set in a global layout listener.
                // The listener removes itself, as setting the widths lays the row out again.
                // Example: a 900px row gives the label a min of 300px and a max of 540px, and the
                // contents get 900 minus the label's actual width.
                tableRow.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int tableRow_width = tableRow.getWidth();
                                label.setMinWidth(tableRow_width / 3);
                                label.setMaxWidth((int) (tableRow_width * 0.6));
                                contents.setWidth(tableRow_width - label.getWidth());
                                tableRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                // Not stretchable here, because the layout listener sets the widths itself.
                tableDocumentInfoChild.setColumnStretchable(1, false);
                tableDocumentInfoChild.addView(tableRow);
            }
            // The guardian blocks are hidden on this branch.
            layoutParent.setVisibility(View.GONE);
            layoutParent2.setVisibility(View.GONE);
        }

        // 説明画像
        List<String> tmpArr = new ArrayList<>();
        List<String> descUrlArr = new ArrayList<>();
        Map<String, String> tmpMap = new LinkedHashMap<>();
        // 親の書類Zip
        for (IdSendData info : sessionInfo.getForwardItems()) {
            tmpArr.add(info.getLabel());
            tmpMap.put(info.getLabel(), info.getMyNumberCode());
        }
        // 子の書類Zip
        for (IdSendData info : sessionInfo.getCurrentItems()) {
            String docId = info.getLabel();
            if (tmpArr.contains(docId)) {
                descUrlArr.add(tmpMap.get(docId));
                tmpMap.remove(docId);
            }
            else {
                descUrlArr.add(info.getMyNumberCode());
            }
        }
        // 残った親の書類Zip
        for (String key : tmpMap.keySet()) {
            descUrlArr.add(tmpMap.get(key));
        }
        // 画像が0枚の場合
        if (descUrlArr.size() == 0) {
            textDocumentDescriptionTitle.setVisibility(View.GONE);
            textDocumentDescriptionBorder.setVisibility(View.GONE);
        }
        layoutDescription.removeAllViews();
        for (String url : descUrlArr) {
            LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                           LinearLayout.LayoutParams.WRAP_CONTENT);
            // 15dp margins on the left, top and right with none at the bottom, so each image sits
            // above the next with a 15dp gap.
            lpm.setMargins(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(0));
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(lpm);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutDescription.addView(imageView);
            imageLoader.displayImage(url, imageView);
        }
        checkBoxLabel.setText(Html.fromHtml(getString(R.string.str_ui0062_chekcbox_label)));

        // The keys read below come from the "extra" preferences; getPreferences may throw the
        // IdSendException that this method declares.
        PreferenceStore extras = IdSendBaseActivity.idSendSession.getPreferences("extra");
        String changeAttributeLabel = extras.getString("UI_62/ChangeAttributeLabel");
        linkUrl = extras.getString("UI_62/LinkURL2");
        String changeAttributeLinkText = extras.getString("UI_62/ChangeAttributeLinkText");
        // The label must contain the link text; otherwise start is -1 and substring throws.
        // Example: "Tap here now" with link "here" gives start 4, before "Tap " and after " now",
        // so the link and icon are placed between them.
        int start = changeAttributeLabel.indexOf(changeAttributeLinkText);
        String beforeLink = changeAttributeLabel.substring(0, start);
        String afterLink = changeAttributeLabel.substring(start + changeAttributeLinkText.length());
        String htmlText = String.format("%s<a href='%s'>%s</a><img src='%s'>%s",
                                        beforeLink,
                                        linkUrl,
                                        changeAttributeLinkText,
                                        "icon_link",
                                        afterLink);
        // This local shadows the label field; the text goes to a different view.
        TextView label = findTextView(R.id.ui_62_changeAttributeLabel);
        setLinkedText(label, htmlText);

        mynumLabel1.setText(extras.getString("UI_62/Label1"));
        imageLoader.displayImage(extras.getString("UI_62/Description1"), agreementsImage);
        // The mynum area and agreements image start collapsed with the "show" arrow, matching the
        // first state that the agreements toggle expects.
        layoutMynumArea.setVisibility(View.GONE);
        layoutAgreementsImage.setVisibility(View.GONE);
        arrowImage.setImageResource(R.drawable.icon_arrow_show);

        // The default error text applies unless isScrollable() is false and some current item has
        // label "07"; then the mynum area is shown and the error uses "UI_62/Label2".
        String checkBoxErrorMessage = getString(R.string.str_ui0062_checkbox_error);
        if (sessionInfo.isScrollable()) {
            layoutMynumArea.setVisibility(View.GONE);
        }
        else if (sessionInfo.getCurrentItems()
                             .stream()
                             .anyMatch(temp -> "07".equals(temp.getLabel()))) {
            layoutMynumArea.setVisibility(View.VISIBLE);
            checkBoxErrorMessage = extras.getString("UI_62/Label2");
        }

        checkBoxError.setText(checkBoxErrorMessage);

        // An item counts if it is face-matched and either the session is not cancelable or its
        // label is not "12". The link needs a required reload, a counting item, and either a
        // session that is not cancelable or a header that is not hidden.
        boolean isChildReSend = sessionInfo.getCurrentItems()
                                            .stream()
                                            .anyMatch(temp -> (!sessionInfo.isCancelable()
                                                               || !"12".equals(temp.getLabel()))
                                                              && temp.isFaceMatched());
        // 再送の書類アリ
        if (sessionInfo.isReloadRequired() &&
            isChildReSend &&
            (!sessionInfo.isCancelable() || !sessionInfo.isHeaderHidden())) {
            selectDocumentLink.setVisibility(View.VISIBLE);
        }
        else {
            selectDocumentLink.setVisibility(View.GONE);
        }
        // Same rule as for the applicant, with isNavBarHidden() in place of isCancelable() and the
        // forward items.
        boolean isParentReSend = sessionInfo.getForwardItems()
                                             .stream()
                                             .anyMatch(temp -> (!sessionInfo.isNavBarHidden()
                                                                || !"12".equals(temp.getLabel()))
                                                               && temp.isFaceMatched());
        if (sessionInfo.isReloadRequired() &&
            isParentReSend &&
            (!sessionInfo.isNavBarHidden() || !sessionInfo.isHeaderHidden())) {
            selectDocumentLinkParent.setVisibility(View.VISIBLE);
        }
        else {
            selectDocumentLinkParent.setVisibility(View.GONE);
        }
        // Without a required reload, the screen becomes read-only: the check box, its error text,
        // the repeated blocks, the mynum area and the next button are hidden.
        if (!sessionInfo.isReloadRequired()) {
            checkBoxBase.setVisibility(View.GONE); // チェックボックスなし
            checkBoxError.setVisibility(View.GONE); // エラーメッセージなし
            layoutName2.setVisibility(View.GONE); // 申し込みの人名（２回目表す）なし
            layoutAddress2.setVisibility(View.GONE); // 申し込みの人の住所（２回目表す）なし
            layoutParent2.setVisibility(View.GONE); // 申し込み保護者名称（２回目表す）なし
            layoutChangeAttributeLink2.setVisibility(View.GONE); // 属性変更リンク（２回目表す）なし
            layoutMynumArea.setVisibility(View.GONE); // マイナンバー関連非表示
            nextButton.setVisibility(View.GONE); //　次の画面に進むボタンなし
        }
    }
    //endregion

    //region Life Cycle

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here, and all of them are swallowed while finishing. A
        // Back key-up still goes to super.
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (NavigationHolder.state.getFinishing() || isFinishing()) {
                return true;
            }
            // Back is handled here only while loadContent's flags of 0 are in place. When the
            // navigation tag names neither UI0068 nor NUI0520, a request is sent without
            // proceedTo, so returningFromChild stays false.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() &&
                NavigationHolder.state.getFlags() == 0) {
                if (!NavigationHolder.state.getTag().contains(UI0068.class.getName())
                    && !NavigationHolder.state.getTag().contains(NUI0520.class.getName())) {
                    sendRequest();
                }
                else {
                    // If the tag names UI0068 or NUI0520, the state is marked visible and the
                    // screen finishes.
                    NavigationHolder.state.setVisible(true);
                    finish();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick({R.id.btn_62_agreements,
              2131296562,
              R.id.iv_62_nextButton,
              R.id.ll_62_selectDocumentLink,
              R.id.ll_62_selectDocumentLink_Parent,
              R.id.ll_62_changeAttributeLink,
              R.id.ll_62_changeAttributeLink_Parent,
              R.id.rl_62_checkBox_base})
    @Override
    public void onClick(View v) {
        // Each listed id has a case except the numeric one, so a click on that view does nothing
        // here.
        switch (v.getId()) {
            case R.id.iv_62_nextButton:
                // onViewCheckedChanged keeps the button disabled until the main box is ticked;
                // this return backs that up.
                if (!nextButton.isEnabled()) {
                    return;
                }
                Intent intent3;
                // NUI0521 is chosen only in a plain application with exactly one current item
                // labelled "01", "07" or "08"; every other case goes to UI0063.
                if (isPlainApplication() &&
                    sessionInfo.getCurrentItems()
                                .size() == 1 &&
                    (sessionInfo.getCurrentItems()
                                 .get(0)
                                 .getLabel()
                                 .equals("01") ||
                     sessionInfo.getCurrentItems()
                                 .get(0)
                                 .getLabel()
                                 .equals("07") ||
                     sessionInfo.getCurrentItems()
                                 .get(0)
                                 .getLabel()
                                 .equals("08"))) {

                    intent3 = new Intent(this, NUI0521.class);
                }
                else {
                    intent3 = new Intent(this, UI0063.class);
                }
                // The mynum box state is stored through setLoggedIn before the request is sent.
                IdSendSessionManager.getInstance().setLoggedIn(mynumCheckBox.isChecked());
                intent3.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false);
                proceedTo(intent3);
                break;
            case R.id.ll_62_selectDocumentLink:
                // allMatch is true on an empty stream, so with no current items isUpdateAll is
                // true and a plain application goes to NUI0520.
                boolean isUpdateAll =
                        sessionInfo.getCurrentItems()
                                    .stream()
                                    .allMatch(IdSendData::isFaceMatched);
                Intent intent = isPlainApplication() && isUpdateAll ?
                                new Intent(this, NUI0520.class) :
                                new Intent(this, UI0068.class);
                intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false);
                intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG", true);
                proceedTo(intent);
                break;
            case R.id.ll_62_selectDocumentLink_Parent:
                // The guardian link always goes to UI0068, with the parent flag true.
                Intent intentParent = new Intent(this, UI0068.class);
                intentParent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", true);
                intentParent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG", true);
                proceedTo(intentParent);
                break;
            case R.id.ll_62_changeAttributeLink:
            case R.id.ll_62_changeAttributeLink_Parent:
                try {
                    // Opens "UI_62/LinkURL", a different key from the in-text link's
                    // "UI_62/LinkURL2", and only when hasExtra is set.
                    if (IdSendBaseActivity.hasExtra) {
                        PreferenceStore extras =
                                IdSendBaseActivity.idSendSession.getPreferences("extra");
                        String link = extras.getString("UI_62/LinkURL");
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivityDirect(linkIntent);
                    }
                }
                catch (IdSendException e) {
                    // A preferences failure is rethrown as the app-level exception with the
                    // restart message.
                    onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
                }
                break;
            case R.id.rl_62_checkBox_base:
                // A tap anywhere on the row flips the box, which runs onViewCheckedChanged through
                // the binding.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.btn_62_agreements:
                // The agreements image and arrow are toggled together, so a visible image always
                // pairs with the "hide" arrow.
                if (layoutAgreementsImage.getVisibility() == View.GONE) {
                    layoutAgreementsImage.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.icon_arrow_hide);
                }
                else {
                    layoutAgreementsImage.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.icon_arrow_show);
                }
                break;
        }
    }

    /**
     * Only the main check box gates the next button; the mynum box only sets the value read at
     * click time.
     */
    @OnCheckedChanged(R.id.cb_62_checkBox)
    public void onViewCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            checkBoxError.setVisibility(View.GONE);
            nextButton.setEnabled(true);
        }
        else {
            checkBoxError.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Override onNewIntent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance, so the cleared lists in loadEkycData replace the earlier content.
        super.onNewIntent(intent);
        try {
            if (IdSendBaseActivity.hasExtra) {
                loadEkycData();
            }
        }
        catch (IdSendException e) {
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, or the bound views are not found.
        setContentView(R.layout.ui_0062);
        ButterKnife.bind(this);
        imageLoader = new ImageLoader(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the scroll runs after layout; an immediate scrollTo could be undone when the
        // view is laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        // setChecked(false) on a box that is already unticked fires no change callback, so the
        // button is disabled directly on the next line.
        checkBox.setChecked(false);
        mynumCheckBox.setChecked(false);
        nextButton.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the page on every start and resets the capture session; the cast requires that
        // session to be a PictureSession.
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0062,
                                              R.string.channel_sendingdocument);
        ((PictureSession) IdSendBaseActivity.idSendSession.getCaptureSession())
                .reset();
    }

    //endregion
}
