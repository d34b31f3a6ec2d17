/*
 * Inflates its layout and then finishes as soon as it is resumed or paused, so it never stays on
 * screen; loadContent does nothing.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.os.Bundle;
import android.view.View;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.ui.LinkerActivity;

/**
 * UI0012
 */
public final class NUI0012 extends LinkerActivity {

    private View layerView;

    @Override
    protected void loadContent() {
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content view
        setContentView(R.layout.actv_0012);

        // view instances
        layerView = findViewById(R.id.layer_bogus);
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
    
    @Override
    protected void onResume() {
        // Because it finishes on every resume, the screen closes right after it becomes visible.
        super.onResume();
        
        finish();
    }
}
