package jp.co.cynolia.idsend.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.IdSendException;

/**
 * The framework's own jobs, against a small receiver started here on 127.0.0.1: load the ID-send
 * settings from the server's plists, take a picture with the finder (the camera hands over the
 * test's picture), and upload a picture in chunks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = IdSendFrameworkTest.PictureCamera.class)
public class IdSendFrameworkTest {

    /**
     * Upload bodies are decoded, and all replies encoded, as Shift_JIS.
     */
    private static final Charset SJIS = Charset.forName("Shift_JIS");

    /** The device camera: hands over the test's picture, or cannot be opened. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The fields are static so shadow instances that Robolectric creates see the values the
         * test set. `picture` is never reset between tests.
         */
        public static byte[] picture;
        public static boolean unavailable;

        @RealObject
        private Camera camera;

        @Implementation
        protected static Camera open() {
            // An unopenable camera throws a plain `RuntimeException`; the last test expects the
            // framework to report it as `IdSendException` 2006.
            if (unavailable) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The jpeg callback is posted to the main looper instead of being called directly, so
            // the picture arrives only when the looper is idled. The shutter and raw callbacks are
            // never called.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture, camera));
        }
    }

    /**
     * Request path to plist body. A test may replace an entry before loading settings.
     */
    private final Map<String, String> plists = new HashMap<>();
    /**
     * Each entry is "rawQuery|body". Access is synchronized because the server's handler thread
     * writes the list while the test thread reads it.
     */
    private final List<String> uploads = new ArrayList<>();
    /**
     * The bodies of chunk requests, concatenated in the order they arrived, for comparison with
     * the picture sent.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Accepted chunk reply. A test overwrites it before sending to make the server refuse a chunk.
     */
    private String chunkReply = "5008<sep/>00000<sep/>";
    /**
     * Basic-info reply. Its last field, TOKEN1, is expected back as `MNGNO` in every chunk query.
     */
    private String basicReply = "5008<sep/>00000<sep/><sep/>0<sep/>TOKEN1";
    private HttpServer server;
    private String base;
    private Activity activity;
    private byte[] button;

    /**
     * Listener output in order: `Boolean` state changes and `IdSendException` errors, plus strings
     * from the finder test's camera listener.
     */
    private final List<Object> events = new ArrayList<>();
    private final CameraManager2.StateListener listener = new CameraManager2.StateListener() {
        @Override
        public void onStateChanged(boolean isStopped) {
            events.add(isStopped);
        }

        @Override
        public void onError(IdSendException e) {
            events.add(e);
        }
    };

    private static String plist(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + body + "</dict></plist>";
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A path is checked against the plists first, then the image prefix, then `/upload`;
        // anything else gets 404.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String reply;
            int status = 200;
            if (plists.containsKey(path)) {
                reply = plists.get(path);
            } else if (path.startsWith("/svc/extra/image/")) {
                ex.sendResponseHeaders(200, button.length);
                ex.getResponseBody().write(button);
                ex.close();
                return;
            } else if (path.equals("/upload")) {
                String query = ex.getRequestURI().getRawQuery();
                synchronized (uploads) {
                    uploads.add(query + "|" + new String(body, SJIS));
                    // `DATKIND=0` marks the basic-info request, answered with `basicReply`. Any
                    // other upload is a chunk: its bytes are appended to `received` and answered
                    // with `chunkReply`.
                    if (query.contains("DATKIND=0")) {
                        reply = basicReply;
                    } else {
                        received.write(body);
                        reply = chunkReply;
                    }
                }
            } else {
                reply = "";
                status = 404;
            }
            byte[] out = reply.getBytes(SJIS);
            // For 404, a length of -1 tells `HttpServer` there is no body, and the empty reply
            // writes nothing.
            ex.sendResponseHeaders(status, status == 404 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // A `TransferUnitSize` of 1000 splits the 2500-byte picture into 3 chunks of 1000, 1000
        // and 500 bytes, giving `DATMAX=3` below. `MngnoKey` names the query key that carries the
        // upload token.
        plists.put("/svc/base_1_0.plist", plist(
                "<key>ServerInfo</key><dict><key>ServicePath</key><string>svc</string></dict>"
                + "<key>AppStartNotification</key><dict><key>OperationType</key><string>0</string></dict>"
                + "<key>ClientInfo</key><dict><key>UseURLRewriting</key><false/><key>UseCookie</key><false/>"
                + "<key>UseInitMessageOnResend</key><false/><key>TransferUnitSize</key><string>1000</string>"
                + "<key>MessageVersion</key><string>1</string><key>AppCategory</key><string>2</string>"
                + "<key>MngnoKey</key><string>MNGNO</string></dict>"));
        // Maps each of the four button names to `name.png`. The handler answers every path under
        // `/svc/extra/image/` with the same PNG.
        StringBuilder images = new StringBuilder("<key>Images</key><dict>");
        for (String name : new String[] {"CancelButton", "CancelTapButton", "ShutterButton", "ShutterTapButton"}) {
            images.append("<key>").append(name).append("</key><string>").append(name).append(".png</string>");
        }
        plists.put("/svc/extra/extra_1.0.plist", plist(images + "</dict><key>UI_64</key><dict><key>Hint</key><string>hint</string></dict>"));
        // Maps the DEFAULT entry to `DEFAULT.plist`, which is served from `/cam/`.
        plists.put("/svc/devices.plist", plist("<key>CameraFile</key><dict><key>DEFAULT</key><string>DEFAULT.plist</string></dict>"));
        plists.put("/cam/DEFAULT.plist", plist("<key>SmallSize</key><dict><key>Guide</key><dict><key>mode</key><true/>"
                + "<key>color</key><string>0</string><key>width</key><string>4</string></dict>"
                + "<key>PictureWidth</key><string>640</string><key>PictureHeight</key><string>480</string>"
                + "<key>Antibanding</key><dict><key>mode</key><string>2</string></dict>"
                + "<key>ColorEffect</key><dict><key>mode</key><string>0</string></dict>"
                + "<key>Flash</key><dict><key>mode</key><string>0</string></dict>"
                + "<key>Focus</key><dict><key>mode</key><string>0</string></dict>"
                + "<key>Scene</key><dict><key>mode</key><string>1</string></dict>"
                + "<key>WhiteBalance</key><dict><key>mode</key><string>0</string></dict>"
                + "<key>DevicePosition</key><dict><key>mode</key><string>0</string></dict>"
                + "<key>ScaleReset</key><dict><key>mode</key><string>0</string></dict></dict>"));
        // A 40×40 PNG drawn with ImageIO, served for every button image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        button = png.toByteArray();
        // Registers one back-facing camera with id 0 and orientation 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Reset here because `cameraThatCannotBeOpenedIsReportedAs2006` leaves it true.
        PictureCamera.unavailable = false;
        // The thick-device list holds one model and the IC list is empty. The first test expects
        // one key under `ekyc_thick`.
        plists.put("/ekyc/ekyc_thick_devices.plist", plist("<key>Devices</key><array><string>SO-01</string></array>"));
        plists.put("/ekyc/ekyc_ic_devices.plist", plist("<key>Devices</key><array></array>"));
        // The activity, set up through resume, serves as context for `AppConfig` and as host for
        // the finder view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ((AppConfig) AppConfig.getInstance()).getCameraManager().removeSessionListener(listener);
        server.stop(0);
    }

    /**
     * Tests read preferences right after this returns, with no wait, so settings are in place once
     * `setServicePath` has run. The "1.0" preference is removed before that call.
     */
    private AppConfig loadSettings() throws Exception {
        AppConfig.setContext(activity);
        AppConfig config = (AppConfig) AppConfig.getInstance();
        config.setMessage(base);
        config.removePreference("1.0");
        config.setServicePath(base + "svc/base_1_0.plist");
        return config;
    }

    /** Loads the settings and stores one picture of 2500 bytes, then sends it for customer 1234567. */
    private byte[] loadSettingsAndSend(CameraManager2.CompletionListener completion) throws Exception {
        AppConfig config = loadSettings();
        CameraManager2 manager = config.getCameraManager();
        manager.getSettings().setUploadUrl(base + "upload");
        manager.getSettings().setMode(0);
        manager.addSessionListener(listener);

        PictureSession session = (PictureSession) config.getCaptureSession();
        session.reset();
        session.setResultCode(1);
        session.setMessage("01");
        byte[] picture = new byte[2500];
        for (int i = 0; i < picture.length; i++) {
            // The pattern repeats every 256 bytes, and 1000 % 256 = 232, so reordered chunks would
            // not compare equal. For example, i = 40 gives 280, stored as 24.
            picture[i] = (byte) (i * 7);
        }
        session.storeBytes(1, picture, 0f);

        manager.open(activity, "1234567", "&SENDKIND=0", completion);
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return picture;
    }

    @Test
    public void settingsLoadAndPictureUploadInChunks() throws Exception {
        byte[] picture = loadSettingsAndSend(null);

        AppConfig config = (AppConfig) AppConfig.getInstance();
        CameraManager2.CameraSettings settings = config.getCameraManager().getSettings();
        assertEquals(1000, settings.getTransferUnitSize());
        assertEquals("1", settings.getMessageVersion());
        assertEquals("2", settings.getAppCategory());
        assertEquals("MNGNO", settings.getMngnoKey());
        assertEquals("hint", config.getPreferences("extra").getString("UI_64/Hint"));
        assertEquals(1, config.getPreferences("ekyc_thick").getKeys().size());

        // One state change, false, and no error. Four uploads: the basic-info request plus 3
        // chunks with `DATNO` 0 to 2.
        assertEquals(List.of(false), events);
        assertEquals(4, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).contains("CMD=EXE_COM_5008&CID=MEA_0205&DATKIND=0&DOCCD=01"));
        assertTrue(uploads.get(0), uploads.get(0).endsWith("|CUSTNO=1234567&SENDKIND=0"));
        for (int i = 1; i <= 3; i++) {
            assertTrue(uploads.get(i), uploads.get(i).startsWith("VER=1&CMD=EXE_COM_5008&CID=MEA_0205&DATKIND=1&MNGNO=TOKEN1"
                    + "&IMGMAX=1&DATMAX=3&DATNO=" + (i - 1) + "&APLFLG=2|"));
        }
        // The chunks, concatenated in arrival order, must rebuild the 2500 bytes exactly.
        assertArrayEquals(picture, received.toByteArray());
        assertNull(jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager.getInstance().getSessionInfo());
    }

    @Test
    public void settingAfterADictEndingInABooleanKeepsItsOwnKey() throws Exception {
        // `UI_64`'s dict ends in a self-closing `<true/>` and `UI_65` follows it, so both values
        // are read back to show the next key is kept.
        plists.put("/svc/extra/extra_1.0.plist", plist("<key>UI_64</key><dict><key>Hint</key><string>hint</string>"
                + "<key>Shown</key><true/></dict><key>UI_65</key><dict><key>Hint</key><string>next</string></dict>"));
        AppConfig config = loadSettings();

        assertTrue(config.getPreferences("extra").getBoolean("UI_64/Shown"));
        assertEquals("next", config.getPreferences("extra").getString("UI_65/Hint"));
    }

    @Test
    public void refusedChunkStopsTheUploadAndReportsTheServerMessage() throws Exception {
        // Any status other than 00000 refuses the chunk. Two uploads are expected, the basic-info
        // request and the first chunk. The error message is the reply after its first `<sep/>`,
        // and the completion listener still runs.
        chunkReply = "5008<sep/>E0123<sep/>refused";
        final boolean[] completed = {false};
        loadSettingsAndSend(() -> completed[0] = true);

        assertEquals(2, uploads.size());
        assertEquals(1, events.size());
        IdSendException error = (IdSendException) events.get(0);
        assertEquals(3006, error.getErrorCode());
        assertEquals("E0123<sep/>refused", error.getMessage());
        assertTrue(completed[0]);
    }

    @Test
    public void basicInfoReplyWithoutAnUploadTokenIsReportedAs3005() throws Exception {
        // The reply stops after the status, so there is no token field. Only the basic-info
        // request is sent, and error 3005 is reported.
        basicReply = "5008<sep/>00000";
        loadSettingsAndSend(null);

        assertEquals(1, uploads.size());
        assertEquals(3005, ((IdSendException) events.get(0)).getErrorCode());
    }

    @Test
    public void finderTakesAPictureThatIsKeptOnceConfirmed() throws Exception {
        AppConfig config = loadSettings();
        PictureSession session = (PictureSession) config.getCaptureSession();
        session.reset();
        // State 0 and result code 2 are set on the reset session before the camera is used; the
        // finder's counter then shows "1/2".
        session.setState(0);
        session.setResultCode(2);
        PictureCamera.picture = new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        CameraController camera = config.getCamera();
        CameraController.CameraListener cameraListener = new CameraController.CameraListener() {
            @Override
            public void onReady() {
                events.add("taken");
            }

            @Override
            public void onError(IdSendException e) {
                events.add(e);
            }

            @Override
            public void onStopped() {
                events.add("stopped");
            }
        };
        camera.addListener(cameraListener);
        try {
            assertTrue(camera.isReady());
            View finder = camera.getView();
            activity.setContentView(finder);
            camera.setOrientation(1);
            assertEquals("1/2", ((TextView) finder.findViewWithTag("txt_num")).getText().toString());

            // The shutter posts the picture callback, which runs when the looper is idled. The
            // picture is not stored, and no listener event arrives, until OK is pressed.
            finder.findViewWithTag("btn_shutter").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, finder.findViewWithTag("btn_ok").getVisibility());
            assertNull(session.getImageData(1));
            assertTrue(events.isEmpty());

            // The OK click comes more than a second after the shutter.
            Thread.sleep(1100);
            finder.findViewWithTag("btn_ok").performClick();
            assertEquals(List.of("taken"), events);
            // After OK the picture is stored at index 1, and `onReady` is the one listener event.
            assertArrayEquals(PictureCamera.picture, session.getImageData(1));
        } finally {
            // Removing the listener and releasing the camera in `finally` runs even after a failed
            // assertion, so later tests do not find it held.
            camera.removeListener(cameraListener);
            camera.release();
        }
    }

    @Test
    public void cameraThatCannotBeOpenedIsReportedAs2006() throws Exception {
        AppConfig config = loadSettings();
        ((PictureSession) config.getCaptureSession()).setState(0);
        // Set after `loadSettings`, so only opening the camera fails.
        PictureCamera.unavailable = true;
        try {
            config.getCamera().isReady();
            // `AssertionError` is not an `IdSendException`, so the `catch` below does not swallow
            // it.
            throw new AssertionError("isReady passed without a camera");
        } catch (IdSendException e) {
            assertEquals(2006, e.getErrorCode());
        }
    }
}
