/*
 * Shows one sample image for the current ID document and routes the user onward from this step.
 * onCreate sets the layout, binds views through ButterKnife and creates the ImageLoader that
 * loadEkycData uses, so loadEkycData depends on onCreate having run first. loadContent writes
 * navigation settings into shared NavigationHolder state, and the two click handlers either
 * continue to NUI0536 or leave for another send method.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI0535 extends IdSendOpenUIBase{

	private ImageLoader imageLoader;
	
	@BindView(R.id.csf1) ImageView csf1;
	
	@Override
	protected void loadContent() {
		// Writes into the shared NavigationHolder.navigationState object, so these values replace
		// whatever an earlier screen set: request code 52, transition 0, flags 0.
		final NavigationState navigationState = NavigationHolder.navigationState;
		navigationState.setRequestCode(52);
		navigationState.setTransition(0);
		navigationState.setFlags(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_0535);
		ButterKnife.bind(this);
		
		imageLoader = new ImageLoader(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// PageTracking
		AnalyticsTracker.trackPageByResIdOnly(
				R.string.page_0535,
				R.string.channel_sendingdocument);
	}
	
	@Override
	protected void loadEkycData() throws IdSendException {
		final PreferenceStore extra = IdSendBaseActivity.idSendSession.getPreferences("extra");
		// Only the first current item is read, and its label alone picks the image.
		final IdSendData data = ((IdSendData)sessionData.getCurrentItems().get(0));
		final String docType = data.getLabel();
		// Label "01" loads the URL stored under "UI_535/CSF1_Driver" and "07" the one under
		// "UI_535/CSF1_MyNumber"; any other label requests no image, leaving csf1 as the layout
		// drew it.
		if(docType.equals("01")){
			imageLoader.displayImage(extra.getString("UI_535/CSF1_Driver"), csf1);
		}else if (docType.equals("07")){
			imageLoader.displayImage(extra.getString("UI_535/CSF1_MyNumber"), csf1);			
		}
	}
	
	
	@OnClick(R.id.btn_next)
	void onClickNextButton(View v){
		// A click that BaseActivity.isClickAllowed(500L) rejects is dropped without navigating.
		if(!BaseActivity.isClickAllowed(500L)){
			return;
		}
	
		setNextActivity(NUI0536.class);
	}

	@OnClick(R.id.btn_ekyc_change)
	void onClickEkycChangeButton(View v){
		if(!BaseActivity.isClickAllowed(500L)){
			return;
		}

		// ekycThick decides the target: NUI0522 by class alone, or NUI0524 through an explicit
		// Intent so the send-method-change extra, with value 1, travels with it.
		if(ekycThick){
			setNextActivity(NUI0522.class);
		}else{
			Intent intent = new Intent(this, NUI0524.class);
			intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
			setNextIntent(intent);
		}
	}
}
