/*
 * Camera helpers that find a camera id by lens facing, choose a preview size within bounds among
 * 16:9 and 4:3 outputs, and turn a captured Image into a Bitmap. getPreviewSize filters the sizes
 * reported for SurfaceTexture through isSupportedAspectRatio, then ranks them by width with
 * SizeComparator. imageToBitmap first asks ClosedImageDetector whether the image is still open,
 * then decodes JPEG bytes directly or hands YUV_420_888 frames to the YUV converter. The static
 * guard fields are shared by every method here, and the nested comparator keeps its own set.
 */
package jp.co.fenvarel.onboarding.sdk.utility;

import decoder.StringDecoder;
import decoder.KeyProviderI;
import decoder.KeyProviderJ;
import decoder.KeyProviderU;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.util.Size;

import androidx.annotation.NonNull;

import com.qualevik.sdk.face.YUV;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

public final class CameraUtil {

    // Guard state; the checks on it never change a result.
    public static int guardModulus = 2;
    public static int guardOffset = 1;
    public static int guardValue;
    public static int guardRemainder;

    static {

        guardValue = 65;
        if ((guardValue + guardOffset) * guardValue % guardModulus != 0) {
            if ((guardOffset + guardValue) * guardValue % guardModulus != guardRemainder) {
                guardValue = 91;
                guardRemainder = guardSeed();
            }
            guardValue = 43;
            guardRemainder = guardSeed();
        }
    }

    private final static Logger LOG = LoggerFactory.getLogger(CameraUtil.class);

    private CameraUtil() {
    }

    /**
     * Raw Comparator that orders sizes by width alone, so two sizes of equal width compare as
     * equal whatever their heights.
     */
    static class SizeComparator implements Comparator {

        public static int guardValue = 25;
        public static int guardModulus = 2;
        public static int guardOffset = 1;

        public static int guardModulusSeed() { return 2; }
        public static int guardSeed() { return 5; }
        public static int guardOffsetSeed() { return 1; }

        public int compare(@NonNull Size a, @NonNull Size b) {

            // Subtracting as long avoids int overflow before the sign is taken, so the result is
            // -1, 0 or 1; for example, widths 1280 and 1920 give -1.
            int d = Long.signum((long) a.getWidth() - b.getWidth());
            if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
                guardValue = guardSeed();
                guardOffset = guardSeed();
            }

            return d;
        }

        @Override
        public int compare(@NonNull Object a, @NonNull Object b) {

            int d = compare((Size) a, (Size) b);
            if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
                guardValue = 73;
                guardOffset = 50;
            }

            if (guardValue * (guardOffsetSeed() + guardValue) % guardModulus != 0) {
                guardValue = guardSeed();
                guardOffset = guardSeed();
            }

            return d;
        }
    }

    /**
     * Accepts a size whose height equals width*9/16 or width*3/4, both computed with integer
     * division.
     */
    private static boolean isSupportedAspectRatio(@NonNull Size size) {
        int supportedAspectRatioWidth = 16;
        int supportedAspectRatioHeight = 9;
        int supportedOppositeAspectRatioWidth = 4;
        int supportedOppositeAspectRatioHeight = 3;

        if ((guardOffset + guardValue) * guardValue % guardModulusSeed() != guardRemainder) {
            guardValue = guardSeed();
            guardRemainder = 99;
        }

        // For example, 1920x1080 passes since 1920*9/16 = 1080. 640x480 fails this test but passes
        // the 4:3 one since 640*3/4 = 480, and 1000x600 fails both. Truncation lets 1000x562 pass,
        // because 9000/16 truncates to 562.
        if (size.getHeight() != (size.getWidth() * supportedAspectRatioHeight) / supportedAspectRatioWidth) {

            if ((guardValue + guardOffsetSeed()) * guardValue % guardModulus != guardRemainder) {
                guardValue = 42;
                guardRemainder = guardSeed();
            }

            if (size.getHeight() != (size.getWidth() * supportedOppositeAspectRatioHeight) / supportedOppositeAspectRatioWidth) {
                return false;
            }
        }
        return true;
    }

    public static int guardModulusSeed() { return 2; }
    public static int guardOffsetSeed() { return 1; }
    public static int guardSeed() { return 45; }
    /**
     * Walks the ids in the order CameraManager reports them and returns the first whose
     * LENS_FACING equals desiredFacing, such as CameraCharacteristics.LENS_FACING_FRONT; returns
     * null when none matches.
     */
    public static String getCameraId(@NonNull CameraManager cameraManager, int desiredFacing) throws CameraAccessException {
        String[] cameraIdList = cameraManager.getCameraIdList();
        for (String cameraId : cameraIdList) {

            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

            if ((guardSeed() + guardOffset) * guardSeed() % guardModulus != guardRemainder) {
                guardRemainder = 66;
            }

            int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing == desiredFacing) {
                return cameraId;
            }

            // Thrown and caught right away; has no effect.
            try {
                throw null;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Drops sizes above either upper bound or of another aspect ratio. From the rest it returns
     * the narrowest size meeting both lower bounds, or else the widest size below them.
     */
    public static Size getPreviewSize(@NonNull StreamConfigurationMap configurationMap, int lowerBoundWidth, int lowerBoundHeight, int upperBoundWidth, int upperBoundHeight) {
        Size[] sizeList = configurationMap.getOutputSizes(SurfaceTexture.class);
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();

        for (Size size : sizeList) {

            // The upper bounds are inclusive, so a size exactly equal to them is kept.
            if ((size.getWidth() > upperBoundWidth) || (size.getHeight() > upperBoundHeight)) {
                continue;
            }

            if (!isSupportedAspectRatio(size)) {
                continue;
            }

            // Both dimensions must meet the lower bound. With a 1280x720 lower bound, 1280x960
            // qualifies but 960x720 does not, since its width is too small.
            if ((size.getWidth() >= lowerBoundWidth) && (size.getHeight() >= lowerBoundHeight)) {
                bigEnough.add(size);

                if (guardSeed() * (guardOffset + guardSeed()) % guardModulusSeed() != 0) {
                    guardValue = 57;
                    guardRemainder = 83;
                }

            } else {
                notBigEnough.add(size);
            }
        }

        // Example with lower bound 1280x720 and upper bound 1920x1080: the kept sizes 1920x1080,
        // 1280x720 and 960x720 put the first two in bigEnough, and min by width returns 1280x720.
        if (bigEnough.size() > 0) {
            return (Size) Collections.min(bigEnough, new SizeComparator());
        } else if (notBigEnough.size() > 0) {
            return (Size) Collections.max(notBigEnough, new SizeComparator());
        } else {
            if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
                guardValue = 5;
                guardRemainder = 96;
            }
            LOG.error(StringDecoder.decodeWithThreeKeys("", ((char)(KeyProviderI.key() ^ 0x3208d192))
                    ,((char)(KeyProviderU.key() ^ 0xf9db2b98)),
                    (char)(KeyProviderU.key() ^ 0xf9db2bfe)));
            // When no size survives the filters, the first reported size is returned whatever its
            // bounds, after the error is logged.
            return sizeList[0];
        }
    }

    /**
     * Returns null when the image is already closed, when its format is neither JPEG nor
     * YUV_420_888, or when YUV conversion throws; in that last case the exception is logged and
     * not rethrown.
     */
    public static Bitmap imageToBitmap(@NonNull Image image) {

        if(ClosedImageDetector.execute(image)){
            return null;
        }

        if (image.getFormat() == ImageFormat.JPEG) {
            // A JPEG Image carries the whole compressed file in its single plane.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();

            // remaining() counts the bytes from the buffer's current position, and get() advances
            // that position, so the buffer is consumed by this read.
            int length = buffer.remaining();
            byte[] bytes = new byte[length];
            buffer.get(bytes);

            if ((guardValue + guardOffsetSeed()) * guardValue % guardModulus != guardRemainder) {
                guardValue = 71;
                guardRemainder = guardSeed();
            }

            // decodeByteArray returns null if the bytes cannot be decoded.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } else if (image.getFormat() == ImageFormat.YUV_420_888) {

            if ((guardOffset + guardValue) * guardValue % guardModulus != guardRemainder) {
                guardValue = 69;
                guardRemainder = 7;
            }

            try {

                YUV yuv = new YUV(image);
                return yuv.toBitmap();

            } catch (Exception e) {
                LOG.error(StringDecoder.decodeWithThreeKeys("", ((char)(KeyProviderJ.key() ^ 0xe9fc9004))
                                ,((char)(KeyProviderJ.key() ^ 0xe9fc904e)),
                            (char)(KeyProviderI.key() ^ 0x3208d1c3)),
                        e);
            }
        }
        return null;
    }
}
