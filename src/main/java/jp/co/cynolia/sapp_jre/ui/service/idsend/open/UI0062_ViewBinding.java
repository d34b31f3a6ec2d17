/*
 * Binds the views of a UI0062 screen to its fields and routes their clicks and check changes to
 * the screen's handlers, then undoes all of it on unbind. Either constructor looks up each view by
 * resource id under a source view, which is the window's decor view by default; a missing id or
 * wrong view type fails right there in ButterKnife's Utils. Views that also get a listener are
 * kept in private fields so that unbind can detach those listeners later. unbind may run only
 * once: it drops the stored target first, then nulls every bound field on the screen, then removes
 * each listener and drops the kept view.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

public class UI0062_ViewBinding implements Unbinder {
  /**
   * Screen being bound; null once unbind has run, which is how a second unbind is detected.
   */
  private UI0062 target;

  /**
   * Kept only so unbind can detach the listener; each of the nine View fields here pairs with
   * exactly one listener set in the two-argument constructor.
   */
  private View selectDocumentLinkView;

  private View selectDocumentLinkParentView;

  private View checkBoxBaseView;

  /**
   * Unlike the others, this view carries an on-checked-change listener, not a click listener, so
   * unbind clears it through CompoundButton.
   */
  private View checkBoxView;

  private View nextButtonView;

  private View mynumCheckBoxView;

  private View agreementsButtonView;

  /**
   * This link and its parent counterpart have no field on the screen; they are looked up only to
   * get a click handler.
   */
  private View changeAttributeLinkView;

  private View changeAttributeLinkParentView;

  @UiThread
  public UI0062_ViewBinding(UI0062 target) {
    // Searches the whole window's decor view, so the screen's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    UI0062 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so a repeated call hits the guard above and throws
    // instead of nulling twice.
    this.target = null;

    // Nulls the same set of screen fields the constructor filled, so the views can be collected
    // once the screen lets go of them; the screen must not read these fields after unbind.
    target.scrollView = null;
    target.label = null;
    target.label2 = null;
    target.nameText = null;
    target.addressText = null;
    target.documentListInfoChild = null;
    target.tableDocumentInfoChild = null;
    target.selectDocumentLink = null;
    target.notice1 = null;
    target.layoutParent = null;
    target.nameTextParent = null;
    target.addressTextParent = null;
    target.documentListInfoParent = null;
    target.tableDocumentInfoParent = null;
    target.selectDocumentLinkParent = null;
    target.notice2 = null;
    target.textDocumentDescriptionTitle = null;
    target.textDocumentDescriptionBorder = null;
    target.layoutDescription = null;
    target.layoutName2 = null;
    target.nameText2 = null;
    target.addressText2 = null;
    target.layoutAddress2 = null;
    target.layoutParent2 = null;
    target.nameTextParent2 = null;
    target.addressTextParent2 = null;
    target.layoutChangeAttributeLink2 = null;
    target.checkBoxBase = null;
    target.checkBox = null;
    target.checkBoxLabel = null;
    target.checkBoxError = null;
    target.nextButton = null;
    target.notice2Parent = null;
    target.mynumLabel1 = null;
    target.layoutMynumArea = null;
    target.mynumCheckBox = null;
    target.layoutAgreementsImage = null;
    target.agreementsImage = null;
    target.agreementsBtn = null;
    target.arrowImage = null;

    // Each anonymous listener holds the screen, so detaching it keeps the views from keeping the
    // screen reachable.
    selectDocumentLinkView.setOnClickListener(null);
    selectDocumentLinkView = null;
    selectDocumentLinkParentView.setOnClickListener(null);
    selectDocumentLinkParentView = null;
    checkBoxBaseView.setOnClickListener(null);
    checkBoxBaseView = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    mynumCheckBoxView.setOnClickListener(null);
    mynumCheckBoxView = null;
    agreementsButtonView.setOnClickListener(null);
    agreementsButtonView = null;
    changeAttributeLinkView.setOnClickListener(null);
    changeAttributeLinkView = null;
    changeAttributeLinkParentView.setOnClickListener(null);
    changeAttributeLinkParentView = null;
  }

  @UiThread
  public UI0062_ViewBinding(final UI0062 target, View source) {
    // Stored first so unbind can later find the screen even if binding stops partway on a missing
    // view.
    this.target = target;

    // Reused for every view that needs both a field and a listener: found untyped, cast for the
    // field, kept for unbind, then given its listener.
    View view;
    // Fails with an error that quotes the given field description when the id is absent or the
    // view has another type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.tv_62_label1, "field 'label'", TextView.class);
    target.label2 = Utils.findRequiredViewAsType(source, R.id.tv_62_label2, "field 'label2'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.tv_62_nameText, "field 'nameText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.tv_62_addressText, "field 'addressText'", TextView.class);
    target.documentListInfoChild = Utils.findRequiredViewAsType(source, R.id.rl_62_documentList_Child, "field 'documentListInfoChild'", RelativeLayout.class);
    target.tableDocumentInfoChild = Utils.findRequiredViewAsType(source, R.id.tl_62_documentInfo_Child, "field 'tableDocumentInfoChild'", TableLayout.class);
    // The description names both the field and the method, so a lookup failure reports both uses
    // of this view.
    view = Utils.findRequiredView(source, R.id.ll_62_selectDocumentLink, "field 'selectDocumentLink' and method 'onClick'");
    target.selectDocumentLink = Utils.castView(view, R.id.ll_62_selectDocumentLink, "field 'selectDocumentLink'", LinearLayout.class);
    selectDocumentLinkView = view;
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so one burst
    // of taps reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view here shares target.onClick, so the screen has to tell them apart
        // from the view passed in, for example by its id.
        target.onClick(v);
      }
    });
    target.notice1 = Utils.findRequiredViewAsType(source, R.id.rl_62_notice1, "field 'notice1'", RelativeLayout.class);
    target.layoutParent = Utils.findRequiredViewAsType(source, R.id.ll_62_parent, "field 'layoutParent'", LinearLayout.class);
    target.nameTextParent = Utils.findRequiredViewAsType(source, R.id.tv_62_nameText_Parent, "field 'nameTextParent'", TextView.class);
    target.addressTextParent = Utils.findRequiredViewAsType(source, R.id.tv_62_addressText_Parent, "field 'addressTextParent'", TextView.class);
    target.documentListInfoParent = Utils.findRequiredViewAsType(source, R.id.rl_62_documentList_Parent, "field 'documentListInfoParent'", RelativeLayout.class);
    target.tableDocumentInfoParent = Utils.findRequiredViewAsType(source, R.id.tl_62_documentInfo_Parent, "field 'tableDocumentInfoParent'", TableLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_62_selectDocumentLink_Parent, "field 'selectDocumentLinkParent' and method 'onClick'");
    target.selectDocumentLinkParent = Utils.castView(view, R.id.ll_62_selectDocumentLink_Parent, "field 'selectDocumentLinkParent'", LinearLayout.class);
    selectDocumentLinkParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.notice2 = Utils.findRequiredViewAsType(source, R.id.rl_62_notice2, "field 'notice2'", RelativeLayout.class);
    target.textDocumentDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.tv_62_label3, "field 'textDocumentDescriptionTitle'", TextView.class);
    target.textDocumentDescriptionBorder = Utils.findRequiredViewAsType(source, R.id.tv_62_description_border, "field 'textDocumentDescriptionBorder'", TextView.class);
    target.layoutDescription = Utils.findRequiredViewAsType(source, R.id.ll_62_description, "field 'layoutDescription'", LinearLayout.class);
    target.layoutName2 = Utils.findRequiredViewAsType(source, R.id.ll_62_name2, "field 'layoutName2'", LinearLayout.class);
    target.nameText2 = Utils.findRequiredViewAsType(source, R.id.tv_62_nameText2, "field 'nameText2'", TextView.class);
    target.addressText2 = Utils.findRequiredViewAsType(source, R.id.tv_62_addressText2, "field 'addressText2'", TextView.class);
    target.layoutAddress2 = Utils.findRequiredViewAsType(source, R.id.ll_62_address2, "field 'layoutAddress2'", LinearLayout.class);
    target.layoutParent2 = Utils.findRequiredViewAsType(source, R.id.ll_62_parent2, "field 'layoutParent2'", LinearLayout.class);
    target.nameTextParent2 = Utils.findRequiredViewAsType(source, R.id.tv_62_nameText_Parent2, "field 'nameTextParent2'", TextView.class);
    target.addressTextParent2 = Utils.findRequiredViewAsType(source, R.id.tv_62_addressText_Parent2, "field 'addressTextParent2'", TextView.class);
    target.layoutChangeAttributeLink2 = Utils.findRequiredViewAsType(source, R.id.ll_62_changeAttributeLink2, "field 'layoutChangeAttributeLink2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_62_checkBox_base, "field 'checkBoxBase' and method 'onClick'");
    target.checkBoxBase = Utils.castView(view, R.id.rl_62_checkBox_base, "field 'checkBoxBase'", RelativeLayout.class);
    checkBoxBaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound through a checked-change listener, so onViewCheckedChanged runs when the state changes
    // from code via setChecked as well as from a tap.
    view = Utils.findRequiredView(source, R.id.cb_62_checkBox, "field 'checkBox' and method 'onViewCheckedChanged'");
    target.checkBox = Utils.castView(view, R.id.cb_62_checkBox, "field 'checkBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onViewCheckedChanged(button, isChecked);
      }
    });
    target.checkBoxLabel = Utils.findRequiredViewAsType(source, R.id.tv_62_checkBoxLabel, "field 'checkBoxLabel'", TextView.class);
    target.checkBoxError = Utils.findRequiredViewAsType(source, R.id.tv_62_checkBoxError, "field 'checkBoxError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_62_nextButton, "field 'nextButton' and method 'onClick'");
    target.nextButton = Utils.castView(view, R.id.iv_62_nextButton, "field 'nextButton'", ImageView.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.notice2Parent = Utils.findRequiredViewAsType(source, R.id.rl_62_notice2_Parent, "field 'notice2Parent'", RelativeLayout.class);
    target.mynumLabel1 = Utils.findRequiredViewAsType(source, R.id.tv_62_mynum_label1, "field 'mynumLabel1'", TextView.class);
    target.layoutMynumArea = Utils.findRequiredViewAsType(source, R.id.ll_62_mynum_area, "field 'layoutMynumArea'", LinearLayout.class);
    // Unlike the main check box, this one is wired to onClick, so only clicks reach the handler
    // and a setChecked call from code does not.
    view = Utils.findRequiredView(source, R.id.cb_62_mynum_checkBox, "field 'mynumCheckBox' and method 'onClick'");
    target.mynumCheckBox = Utils.castView(view, R.id.cb_62_mynum_checkBox, "field 'mynumCheckBox'", CheckBox.class);
    mynumCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutAgreementsImage = Utils.findRequiredViewAsType(source, R.id.ll_62_agreements_img, "field 'layoutAgreementsImage'", LinearLayout.class);
    target.agreementsImage = Utils.findRequiredViewAsType(source, R.id.img_62_agreements_img, "field 'agreementsImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_62_agreements, "field 'agreementsBtn' and method 'onClick'");
    // The agreements button is a RelativeLayout, so the cast type must match the layout's element,
    // not a Button.
    target.agreementsBtn = Utils.castView(view, R.id.btn_62_agreements, "field 'agreementsBtn'", RelativeLayout.class);
    agreementsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.arrowImage = Utils.findRequiredViewAsType(source, R.id.img_62_arrow_show_img, "field 'arrowImage'", ImageView.class);
    // Only a method is bound here, so the view is neither cast nor stored on the screen, only kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.ll_62_changeAttributeLink, "method 'onClick'");
    changeAttributeLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_62_changeAttributeLink_Parent, "method 'onClick'");
    changeAttributeLinkParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
