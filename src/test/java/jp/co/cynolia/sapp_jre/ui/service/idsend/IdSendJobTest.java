package jp.co.cynolia.sapp_jre.ui.service.idsend;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.click;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cynolia.idsend.impl.IdSendFrameworkTest;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import jp.co.cynolia.sapp_jre.base.linker.DeepLinkIdsendOpen;
import jp.co.cynolia.sapp_jre.ui.NUI0002;
import jp.co.cynolia.sapp_jre.ui.NUI0008;
import jp.co.cynolia.sapp_jre.ui.NUI0030;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0081;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0082;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0083;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0084;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0085;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0086;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0087;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0088;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0601;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0602;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0603;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0604;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0607;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0608;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0610;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0061;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0063;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0064;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0067;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0068;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0520;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0062;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0069;
import stubs.server.BankServer;

/**
 * The ID-send jobs as users run them from the app's start against the bank server stand-in, which
 * keeps the pictures sent: account opening and customer attributes from the ID-send menu that the
 * quick log-in screen of a registered device opens, My Number from the entry screen of a new
 * device; then the checks on the way (two documents, a usable camera, a picture the server takes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGooglePlayServices.class, IdSendFrameworkTest.PictureCamera.class})
public class IdSendJobTest extends BankStandInTest {

    /** A server of its own for each job, as a job changes what the server holds (documents received). */
    @Before
    public void freshServer() throws Exception {
        server.stop();
        server = BankServer.startAtBankHosts();
    }

    /**
     * The app pins the bank's server certificates (SHA-1) before it loads the ID-send settings; the
     * stand-in has its own certificate, which the test JVM trusts, so the pins name that one. The
     * device has a back camera.
     */
    @Before
    public void pinTheStandInsCertificate() throws Exception {
        AppDriver.pinStandInCertificate();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void accountOpeningDocumentsAreSent() throws Exception {
        UI0068 choice = documentChoice();
        RecyclerView documents = choice.findViewById(R.id.list_ui0068_document);
        for (int i = 0; i < 2; i++) {
            tap(documents.getChildAt(i).findViewById(R.id.idsend_account_open_checkbox_list_item));
        }
        UI0063 pictures = pictureList(choice);
        for (int i = 0; i < 4; i++) {
            RecyclerView rows = pictures.findViewById(R.id.list_0063_document);
            tap(rows.getChildAt(i).findViewById(R.id.btn_0063_shoot));
            pictures = follow(shoot(follow(pictures, UI0064.class), jpeg(i)), UI0063.class);
        }
        tap(pictures, R.id.btn_0063_send);
        follow(pictures, UI0067.class);
        assertKept("1234567890", 4);
    }

    /** Two documents are required (one is refused), and a camera the device policy disables opens no camera screen. */
    @Test
    public void accountOpeningNeedsTwoDocumentsAndACamera() throws Exception {
        UI0068 choice = documentChoice();
        RecyclerView documents = choice.findViewById(R.id.list_ui0068_document);
        tap(documents.getChildAt(0).findViewById(R.id.idsend_account_open_checkbox_list_item));
        tap(choice, R.id.btn_ui0068_next);
        assertNull(shadowOf(choice).getNextStartedActivity());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.text_ui0068_validate_error).getVisibility());

        tap(documents.getChildAt(1).findViewById(R.id.idsend_account_open_checkbox_list_item));
        UI0063 pictures = pictureList(choice);
        DevicePolicyManager policy = (DevicePolicyManager) pictures.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(pictures, "device.Admin");  // the device's administrator disables the camera
        shadowOf(policy).setActiveAdmin(admin);
        policy.setCameraDisabled(admin, true);
        RecyclerView rows = pictures.findViewById(R.id.list_0063_document);
        tap(rows.getChildAt(0).findViewById(R.id.btn_0063_shoot));
        assertEquals(pictures.getString(R.string.str_camera_permission_check_error_message), AppDriver.waitForDialogMessage());
        assertNull(shadowOf(pictures).getNextStartedActivity());
    }

    @Test
    public void customerAttributeDocumentsAreSent() throws Exception {
        UI0086 confirm = attributePictures(0, jpeg(0), jpeg(1));
        tap(confirm, R.id.btn_send);
        follow(confirm, UI0087.class);
        assertKept("1000000003", 2);
    }

    /** An address change is shown by the My Number card, with the new address on it. */
    @Test
    public void addressChangeByMyNumberCardIsSent() throws Exception {
        UI0088 change = attributeChange("kiku09", "kiku1357");
        assertEquals("東京都港区芝公園4-2-8", ((TextView) change.findViewById(R.id.entry_address)).getText().toString());
        UI0086 confirm = attributePictures(change, 2, jpeg(0), jpeg(1));
        tap(confirm, R.id.btn_send);
        follow(confirm, UI0087.class);
        assertKept("1000000009", 2);
    }

    /** The bank's ID-send link opens account opening through the start (UI0001), and its steps go on from there. */
    @Test
    public void idSendLinkOpensAccountOpening() throws Exception {
        Activity link = AppDriver.open(DeepLinkIdsendOpen.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/idsend")));
        applicationCheck(follow(follow(link, UI0001.class), UI0061.class));
    }

    /** The stand-in refuses a document that the change does not take (the My Number card): the app shows its message. */
    @Test
    public void refusedUploadShowsTheServersMessage() throws Exception {
        UI0086 confirm = attributePictures(2, jpeg(0), jpeg(1));
        tap(confirm, R.id.btn_send);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("この書類ではお届けの変更を確認できません。"));
        assertFalse(Files.exists(server.workDir().resolve("pictures").resolve("1000000003")));
    }

    /** hanako02's address change awaits its own documents, which do not bar her My Number card; a second log-in is told it was sent. */
    @Test
    public void myNumberCardIsSent() throws Exception {
        UI0602 document = myNumberDocuments();
        tap(document, R.id.image_0602_panel_mynumber);
        tap(document, R.id.btn_ui0602_next);
        follow(sendPictures(follow(document, UI0603.class), 2), UI0607.class);
        assertKept("1000000002", 2);
        UI0610 sent = follow(myNumberLogIn(), UI0610.class);
        assertEquals("マイナンバーはご提出済みです。", ((TextView) sent.findViewById(R.id.ui_610_label1)).getText().toString());
    }

    /** The notice card goes with one identity document (the list's first, a driver licence): each of their pictures is sent. */
    @Test
    public void noticeCardWithADocumentIsSent() throws Exception {
        UI0602 document = myNumberDocuments();
        tap(document, R.id.image_0602_panel_notice_card);
        RecyclerView list = document.findViewById(R.id.list_ui0602);
        tap(list.getChildAt(0).findViewById(R.id.idsend_my_number_checkbox_list_item));
        tap(document, R.id.btn_ui0602_next_scroll);
        follow(sendPictures(follow(document, UI0603.class), 4), UI0607.class);
        assertKept("1000000002", 4);
    }

    /** Tapping the chosen document's row again keeps it chosen, so Next goes on. */
    @Test
    public void tappingTheChosenDocumentAgainKeepsIt() throws Exception {
        UI0602 document = myNumberDocuments();
        tap(document, R.id.image_0602_panel_notice_card);
        RecyclerView list = document.findViewById(R.id.list_ui0602);
        for (int i = 0; i < 2; i++) {
            tap(list.getChildAt(0).findViewById(R.id.idsend_my_number_checkbox_list_item));
        }
        tap(document, R.id.btn_ui0602_next_scroll);
        follow(document, UI0603.class);
    }

    /** My Number from the entry screen of a device without quick log-in: ID and password, the customer confirmed, the choice of documents. */
    private static UI0602 myNumberDocuments() throws Exception {
        UI0608 registered = follow(myNumberLogIn(), UI0608.class);
        assertEquals("預金 花子", ((TextView) registered.findViewById(R.id.ui_608_name_value)).getText().toString());
        tap(registered, R.id.ui_608_btn_next);
        return follow(registered, UI0602.class);
    }

    /** hanako02's ID and password on UI0601, reached from the entry screen, once the answer to its first request (120) has come. */
    private static UI0601 myNumberLogIn() throws Exception {
        Activity start = follow(AppDriver.start(), NUI0002.class, NUI0030.class);
        if (start instanceof NUI0002) {  // the log-in screen's back key leads to the entry screen
            start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            start = follow(start, NUI0030.class);
        }
        tap(start, R.id.sel_mynum);
        UI0601 login = follow(start, UI0601.class);
        // until then the screen shows what it started with (ID and password); a tap before it would have that answer read as the log-in's
        waitUntil(() -> requestsAnswered() && login.findViewById(R.id.ui_601_Input1).isShown());
        ((TextView) login.findViewById(R.id.ui_601_Input1)).setText("hanako02");
        ((TextView) login.findViewById(R.id.ui_601_Input2)).setText("hana5678");
        tap(login, R.id.ui_601_Button);
        return login;
    }

    /** Takes each of the list's pictures in turn and sends them. */
    private static UI0603 sendPictures(UI0603 pictures, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            RecyclerView rows = pictures.findViewById(R.id.list_0603_document);
            tap(rows.getChildAt(i).findViewById(R.id.btn_0603_shoot));
            pictures = follow(shoot(follow(pictures, UI0604.class), jpeg(i)), UI0603.class);
        }
        tap(pictures, R.id.btn_0603_send);
        return pictures;
    }

    /** The ID-send menu, reached from the quick log-in screen of a device registered to the customer. */
    private static UI0050 menu(String id, String password) throws Exception {
        AppDriver.registerDevice(server, id, password);
        NUI0008 quick = follow(AppDriver.start(), NUI0008.class);
        click(quick, R.id.btn_0008_idsend);
        return follow(quick, UI0050.class);
    }

    /** Account opening up to the choice of documents: the application check, then photos rather than eKYC. */
    private static UI0068 documentChoice() throws Exception {
        NUI0520 method = sendingMethod();
        tap(((ViewGroup) method.findViewById(R.id.radio2)).findViewById(R.id.radio_button));
        tap(method, R.id.btn_0520_next);
        return follow(method, UI0068.class);
    }

    /** Account opening up to the way of sending the documents (NUI0520): the application check and its guide. */
    public static NUI0520 sendingMethod() throws Exception {
        UI0050 menu = menu("jiro03", "jiro9012");
        tap(menu, R.id.sel_open);
        return applicationCheck(follow(menu, UI0061.class));
    }

    /** From account opening's first screen to the way of sending the documents: the application check and its guide. */
    private static NUI0520 applicationCheck(UI0061 apply) throws Exception {
        ((TextView) apply.findViewById(R.id.ui_61_Input1)).setText("1234567890");
        ((TextView) apply.findViewById(R.id.ui_61_Input3)).setText("482913");
        ((TextView) apply.findViewById(R.id.ui_61_Input2)).setText("1990/04/15");
        tap(apply, R.id.ui_61_Input2);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(apply, R.id.ui_61_Button);
        // nothing sent yet: the guide, then the way of sending ("none of these" eKYC documents)
        UI0069 guide = follow(apply, UI0069.class);
        tap(guide, R.id.btn_ui0069_next);
        return follow(guide, NUI0520.class);
    }

    /** From the chosen documents through the confirmation to the list of pictures to take. */
    private static UI0063 pictureList(UI0068 choice) throws Exception {
        tap(choice, R.id.btn_ui0068_next);
        UI0062 confirm = follow(choice, UI0062.class);
        tap(confirm, R.id.rl_62_checkBox_base);
        tap(confirm, R.id.iv_62_nextButton);
        return follow(confirm, UI0063.class);
    }

    /** Customer attributes of jiro03's name change, up to the confirmation of the document's two sides. */
    private static UI0086 attributePictures(int document, byte[] front, byte[] back) throws Exception {
        UI0088 change = attributeChange("jiro03", "jiro9012");
        assertEquals("山田 次郎", ((TextView) change.findViewById(R.id.entry_name)).getText().toString());
        return attributePictures(change, document, front, back);
    }

    /** Customer attributes from the ID-send menu: log-in by password, the change awaiting documents. */
    private static UI0088 attributeChange(String id, String password) throws Exception {
        UI0050 menu = menu(id, password);
        tap(menu, R.id.sel_attr);
        UI0081 login = follow(menu, UI0081.class);
        ((TextView) login.findViewById(R.id.ui_81_Input3)).setText(password);
        tap(login, R.id.ui_81_Button);
        return follow(login, UI0088.class);
    }

    /** From the change awaiting documents: the document chosen, its two sides, the confirmation. */
    private static UI0086 attributePictures(UI0088 change, int document, byte[] front, byte[] back) throws Exception {
        tap(change, R.id.ui_88_Button);
        UI0082 choice = follow(change, UI0082.class);
        tap(choice, R.id.ui_82_EntryChange);
        ((Spinner) choice.findViewById(R.id.ui_82_Spinner)).setSelection(document);
        idle();
        tap(choice, R.id.ui_82_Button);
        UI0083 guide = follow(choice, UI0083.class);
        tap(guide, R.id.ui_83_Button);
        Activity screen = guide;
        for (byte[] side : new byte[][] {front, back}) {
            UI0085 preview = follow(shoot(follow(screen, UI0084.class), side), UI0085.class);
            tap(preview, R.id.btn_next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen = preview;
        }
        return follow(screen, UI0086.class);
    }

    /** The texts a view shows, with its children's. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The stand-in keeps each picture it received for the customer as one JPEG file. */
    private static void assertKept(String customer, int count) throws Exception {
        try (Stream<Path> files = Files.list(server.workDir().resolve("pictures").resolve(customer))) {
            List<byte[]> pictures = files.map(f -> { try { return Files.readAllBytes(f); } catch (Exception e) { throw new AssertionError(e); } })
                    .collect(Collectors.toList());
            assertEquals(count, pictures.size());
            for (byte[] picture : pictures) {
                assertTrue(ImageIO.read(new ByteArrayInputStream(picture)) != null);
            }
        }
    }

    private static byte[] jpeg(int n) throws Exception {
        return picture(n, "jpg");
    }

    /** A small picture, different for each n. */
    private static byte[] picture(int n, String format) throws Exception {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(n, n, 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** Takes the picture with the camera screen's finder (the camera hands it over): the shutter, then OK. */
    private static Activity shoot(Activity camera, byte[] picture) throws Exception {
        IdSendFrameworkTest.PictureCamera.picture = picture;
        View finder = camera.getWindow().getDecorView();
        // the finder's own guard drops taps closer than a second
        Thread.sleep(1000);
        tap(finder.findViewWithTag("btn_shutter"));
        Thread.sleep(1000);
        tap(finder.findViewWithTag("btn_ok"));
        return camera;
    }

    /** Waits out the app's double-tap guard (500 ms), then taps. */
    public static void tap(View view) throws Exception {
        Thread.sleep(510);
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }
}
