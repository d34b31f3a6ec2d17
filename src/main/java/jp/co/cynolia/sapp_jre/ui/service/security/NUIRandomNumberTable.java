/*
 * Shows a random-number-table challenge screen: it displays a security number and two table
 * positions passed in the launching Intent, colors the matching cells of a 6-row by 10-column grid
 * green and orange, and collects one entry for each position. A single TextWatcher shared by both
 * entry fields keeps the attestation button disabled until both fields hold text, and a click
 * validates both entries before sending the request. When the request is prepared, dismissProgress
 * stores the two entries under RNUM1 and RNUM2 in the shared pending values with telegram type
 * T0140. buildIntent caches field 6 of the response and then moves on to NUI0007. The watcher is
 * created in onCreate and only attached in onStart, so onCreate has to run first.
 */
package jp.co.cynolia.sapp_jre.ui.service.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.ui.NUI0007;
import jp.co.cynolia.sapp_jre.ui.component.common.RBIconButton;

public class NUIRandomNumberTable extends BaseServiceActivity {

    /**
     * Attestation button.
     */
    private RBIconButton attestationButton;

    /**
     * Text watcher init.
     */
    private TextWatcher textWatcher;

    /**
     * Init TextWatcher.
     *
     * @return TextWatcher
     */
    private TextWatcher createTextWatcher() {
        // Later calls return the instance that already exists, so the same watcher object is
        // reused rather than replaced.
        if (textWatcher != null) {
            return textWatcher;
        }
        textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // The state is recomputed from both fields on every change instead of being
                // tracked, so clearing either field, including the setText("") calls in onStart
                // and onResume, disables the button again.
                boolean isFilled1 = isFieldFilled(R.id.edit_ui0140_green);

                boolean isFilled2 = isFieldFilled(R.id.edit_ui0140_orange);

                if (isFilled1 && isFilled2) {
                    attestationButton.setDisabled(false);
                } else {
                    attestationButton.setDisabled(true);
                }
            }
        };
        return textWatcher;
    }
    /*---------------------Show data---------------------*/

    /**
     * Show Security number.
     */
    private void showIntentData() {
        // The Intent must carry both extras; the positions extra is a String array whose first two
        // entries are used, the first for the green field and the second for the orange one.
        String secNum = (String) getIntent().getExtras().get(
                getString(R.string.intent_for_security_num));
        String[] enterPos = (String[]) getIntent().getExtras().get(
                getString(R.string.intent_for_enter_pos));

        findTextView(R.id.txt_ui0140_security_number).setText(
                secNum);
        findTextView(R.id.txt_ui0140_green).setText(enterPos[0]);
        findTextView(R.id.txt_ui0140_orange).setText(
                enterPos[1]);

        // アルファベットと座標を用いて、乱数表の色を表示
        highlightMatrixCell(enterPos[0], 0);
        // アルファベットと座標を用いて、乱数表の色を表示
        highlightMatrixCell(enterPos[1], 1);
    }

    /**
     * Color the matrix cell at the given position.
     *
     * @param position Position
     * @param index Index
     */
    private void highlightMatrixCell(String position, int index) {
        // 横列の番号（アルファベット = ID）, 縦列の番号（数字）
        String[] data = position.split("-");
        // 横列の番号
        int id1 = data[0].codePointAt(0) - 65;
        // 縦列の番号
        int id2 = Integer.valueOf(data[1]);

        // Rows are indexed by the table number and columns by the letter, so a position such as
        // "C-4" gives id1 = 'C' - 65 = 2 and id2 = 4, which selects matrix[3][2], the C_4 cell.
        int[][] matrix = {
                {
                        R.id.imgv_ui0140_matrix_A_1,
                        R.id.imgv_ui0140_matrix_B_1,
                        R.id.imgv_ui0140_matrix_C_1,
                        R.id.imgv_ui0140_matrix_D_1,
                        R.id.imgv_ui0140_matrix_E_1,
                        R.id.imgv_ui0140_matrix_F_1,
                        R.id.imgv_ui0140_matrix_G_1,
                        R.id.imgv_ui0140_matrix_H_1,
                        R.id.imgv_ui0140_matrix_I_1,
                        R.id.imgv_ui0140_matrix_J_1
                },
                {
                        R.id.imgv_ui0140_matrix_A_2,
                        R.id.imgv_ui0140_matrix_B_2,
                        R.id.imgv_ui0140_matrix_C_2,
                        R.id.imgv_ui0140_matrix_D_2,
                        R.id.imgv_ui0140_matrix_E_2,
                        R.id.imgv_ui0140_matrix_F_2,
                        R.id.imgv_ui0140_matrix_G_2,
                        R.id.imgv_ui0140_matrix_H_2,
                        R.id.imgv_ui0140_matrix_I_2,
                        R.id.imgv_ui0140_matrix_J_2
                },
                {
                        R.id.imgv_ui0140_matrix_A_3,
                        R.id.imgv_ui0140_matrix_B_3,
                        R.id.imgv_ui0140_matrix_C_3,
                        R.id.imgv_ui0140_matrix_D_3,
                        R.id.imgv_ui0140_matrix_E_3,
                        R.id.imgv_ui0140_matrix_F_3,
                        R.id.imgv_ui0140_matrix_G_3,
                        R.id.imgv_ui0140_matrix_H_3,
                        R.id.imgv_ui0140_matrix_I_3,
                        R.id.imgv_ui0140_matrix_J_3
                },
                {
                        R.id.imgv_ui0140_matrix_A_4,
                        R.id.imgv_ui0140_matrix_B_4,
                        R.id.imgv_ui0140_matrix_C_4,
                        R.id.imgv_ui0140_matrix_D_4,
                        R.id.imgv_ui0140_matrix_E_4,
                        R.id.imgv_ui0140_matrix_F_4,
                        R.id.imgv_ui0140_matrix_G_4,
                        R.id.imgv_ui0140_matrix_H_4,
                        R.id.imgv_ui0140_matrix_I_4,
                        R.id.imgv_ui0140_matrix_J_4
                },
                {
                        R.id.imgv_ui0140_matrix_A_5,
                        R.id.imgv_ui0140_matrix_B_5,
                        R.id.imgv_ui0140_matrix_C_5,
                        R.id.imgv_ui0140_matrix_D_5,
                        R.id.imgv_ui0140_matrix_E_5,
                        R.id.imgv_ui0140_matrix_F_5,
                        R.id.imgv_ui0140_matrix_G_5,
                        R.id.imgv_ui0140_matrix_H_5,
                        R.id.imgv_ui0140_matrix_I_5,
                        R.id.imgv_ui0140_matrix_J_5
                },
                {
                        R.id.imgv_ui0140_matrix_A_6,
                        R.id.imgv_ui0140_matrix_B_6,
                        R.id.imgv_ui0140_matrix_C_6,
                        R.id.imgv_ui0140_matrix_D_6,
                        R.id.imgv_ui0140_matrix_E_6,
                        R.id.imgv_ui0140_matrix_F_6,
                        R.id.imgv_ui0140_matrix_G_6,
                        R.id.imgv_ui0140_matrix_H_6,
                        R.id.imgv_ui0140_matrix_I_6,
                        R.id.imgv_ui0140_matrix_J_6
                }
        };
        // Index 0 selects the green background and index 1 the orange one; any other index leaves
        // viewId at 0.
        int viewId = 0;
        switch (index) {
            case 0:
                viewId = R.color.for_bg_green;
                break;

            case 1:
                viewId = R.color.for_bg_orange;
                break;

            default:
                break;
        }
        // Rows run from 1 to 6 and letters from A to J, so a row number above 6 or a letter after
        // J skips the coloring instead of indexing past the table.
        if(id2 - 1 < matrix.length && id1 < matrix[id2 - 1].length) {
            findViewById(matrix[id2 - 1][id1]).setBackgroundResource(viewId);
        }
    }

    /*---------------------Validation---------------------*/

    /**
     * Validate input.
     *
     * @return boolean
     */
    private boolean validatePasscode() {

        // Both entries are checked in one call under the same passcode label; a RetryException is
        // reported through onError2 and the method returns false, which keeps onItemSelected2 from
        // sending the request.
        try {
            String text1 = getTextValue(R.id.edit_ui0140_green);

            String text2 = getTextValue(R.id.edit_ui0140_orange);

            String[] inputList = new String[]{
                    text1,
                    text2
            };

            int[] fieldNames = new int[]{
                    R.string.ui0140_passcode,
                    R.string.ui0140_passcode
            };

            InputValidator.validateInputs(fieldNames, inputList);

            return true;
        } catch (RetryException e) {
            onError2(e);
            return false;
        }

    }

    /* --------------------- Click listeners --------------------- */

    /**
     * Click items.
     *
     * @param id View id
     */
    @Override
    public void onItemSelected2(int id) {
        // Tapping either entry field clears it, and through the shared watcher this disables the
        // attestation button until that field is filled again.
        switch (id) {
            case R.id.btn_ui0140_attestation:
                if (validatePasscode()) {
                    sendRequest();
                }
                break;

            case R.id.edit_ui0140_green:
                findEditText(R.id.edit_ui0140_green).setText("");
                break;

            case R.id.edit_ui0140_orange:
                findEditText(R.id.edit_ui0140_orange).setText("");
                break;
            default:
                break;

        }
    }

    /*---------------------Input Data---------------------*/

    /**
     * Check input field is filled.
     *
     * @param id View id
     * @return boolean
     */
    protected boolean isFieldFilled(int id) {
        // Any text of nonzero length counts as filled; the watcher relies on this to decide the
        // button state.
        return getTextValue(id).length() > 0;
    }

    /*---------------------Normal---------------------*/
    @Override
    public Intent buildIntent(String[] values, String cachedServer) {

        // Index 6 of the response values is trimmed and cached before navigating; if caching
        // throws IdSendException, the error is reported and null is returned instead of an Intent.
        try {
            writeCachedData(TelegramFieldParser.getTrimmedField(values, 6));
        } catch (IdSendException e) {
            onError2(e);
            return null;
        }
        // On this path the boolean extra under intent_for_0007 is set to true for the next screen.
        return new Intent(this, NUI0007.class).putExtra(
                getString(R.string.intent_for_0007), true);
    }

    @Override
    protected void loadContent() {
        // Writes into the shared NavigationHolder state, setting both the transition and the flags
        // to 0 for this screen.
        NavigationState navigation = NavigationHolder.state;
        navigation.setTransition(0);
        navigation.setFlags(0);
    }

    @Override
    public void dismissProgress() {
        // Sets the telegram type and fills the static pending values map held by
        // TelegramCallback2; both entries are read from the fields at this moment.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0140);

        HashMap<String, String> args = TelegramCallback2.pendingValues;

        args.put(TelegramField.RNUM1.getCode(), getTextValue(R.id.edit_ui0140_green));
        args.put(TelegramField.RNUM2.getCode(), getTextValue(R.id.edit_ui0140_orange));
    }

    @Override
    public void onPrepare() {
        // Hides the soft keyboard for both entry fields.
        hideKeyboardFor(R.id.edit_ui0140_green);
        hideKeyboardFor(R.id.edit_ui0140_orange);
    }

    /*---------------------Base Override---------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_0140);

        attestationButton = findViewById(R.id.btn_ui0140_attestation);
        // The watcher is built here so it exists before onStart attaches it to the fields.
        createTextWatcher();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Clears both entries whenever the screen returns to the foreground so that no earlier
        // entry remains; the watcher attached in onStart turns the button off again.
        findEditText(R.id.edit_ui0140_green).setText("");
        findEditText(R.id.edit_ui0140_orange).setText("");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts disabled; the watcher enables it only once both fields have text.
        attestationButton.setDisabled(true);
        attestationButton.setOnClickListener(this);

        // The same watcher goes on both fields; it must already have been created in onCreate,
        // since onStart only attaches it.
        findEditText(R.id.edit_ui0140_green).addTextChangedListener(textWatcher);

        findEditText(R.id.edit_ui0140_orange).addTextChangedListener(textWatcher);

        findEditText(R.id.edit_ui0140_green).setText("");
        findEditText(R.id.edit_ui0140_orange).setText("");

        // Enter-key handling is set up on the orange field, which is the second entry.
        setupEnterKeyListener(R.id.edit_ui0140_orange);

        // Each time the screen starts, this fills in the security number and positions and colors
        // the two cells.
        showIntentData();

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0140, R.string.channel_login);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The click listener is detached while the screen is stopped, and onStart sets it again.
        attestationButton.setOnClickListener(null);
    }
}
