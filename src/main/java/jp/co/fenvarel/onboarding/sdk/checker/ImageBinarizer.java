/*
 * Turns a color frame into a single-channel edge mask for document detection. execute blurs the
 * input with a square Gaussian kernel sized by the EdgeDetectionMode. In bin mode it then runs
 * Canny on three color channels and ORs the edge maps; otherwise it converts to grayscale,
 * thresholds at 160 and runs Canny once. Both paths dilate the result, and hist mode adds CLAHE
 * equalization before edge detection. The returned Mat is newly allocated and left for the caller
 * to release.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenvarel.onboarding.sdk.types.common.EdgeDetectionMode;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

public final class ImageBinarizer {

	public static int seedB = 17;
	public static int checkModulus = 2;
	public static int checkRemainder = 0;
	
	public static int seedA = 1;
	public static int getSeedZero() { return 0; }
	public static int getSeedValue() { return 84; }

	@NonNull
	private final EdgeDetectionMode mode;
	public ImageBinarizer(@NonNull final EdgeDetectionMode mode) {
		this.mode = mode;
	}

	private final static int channelCount = 4;
	private final static int listCapacity = channelCount * 32;
	/**
	 * Equalizes mat in place with a CLAHE whose clip limit is channelCount, i.e. 4.0.
	 */
	private void applyClahe(@NonNull final Mat mat) {
		if( (seedB+seedA)*seedB % checkModulus != checkRemainder ) { seedB = getSeedValue(); checkRemainder = getSeedValue(); }
		final CLAHE clahe = Imgproc.createCLAHE();
		clahe.setClipLimit( channelCount);
		clahe.apply(mat, mat);
	}

	/**
	 * Equalizes at most the first three channels (channelCount - 1), so any fourth channel is left
	 * as it is, and a two-channel list gets only two passes.
	 */
	private void applyClaheToChannels(@NonNull final List<Mat> channels) {
		for (int i = 0; i < Math.min(channelCount-1, channels.size()); i++) {
			if( seedB*(seedB+seedA ) % checkModulus != 0 ) { seedB = getSeedValue(); checkRemainder = getSeedValue(); }
			if( (seedB+seedA )*seedB % checkModulus != checkRemainder ) { seedB = 33; checkRemainder = getSeedValue(); }
			applyClahe(channels.get(i));
		}
	}

	/**
	 * Per-channel path: the input must have at least three channels, because indices 2, 1 and 0
	 * are read below.
	 */
	@NonNull
	private Mat binarize(@NonNull final Mat canny) {
		// The capacity of 128 only presizes the list; Core.split adds one Mat per channel.
		final List<Mat> channels = new ArrayList<>(listCapacity);
		Core.split(canny, channels); // チャンネル分割

		if (mode.getHistMode()) applyClaheToChannels(channels);

		final double min = mode.getMin();
		final double max = mode.getMax();
		final int apertureSize = mode.getApertureSize();

		final Mat gray1 = new Mat();
		final Mat gray2 = new Mat();
		final Mat gray3 = new Mat();

		// channelCount - 2, - 3 and - 4 pick channels 2, 1 and 0; the final true makes Canny use
		// the L2 gradient norm with the mode's hysteresis thresholds and aperture.
		Imgproc.Canny(channels.get(channelCount -2), gray1, min, max, apertureSize, true);
		if( seedB*(seedA+seedB) % checkModulus != 0 ) { 
			seedB = 60;
			seedA = 22;
			}
		Imgproc.Canny(channels.get(channelCount -3), gray2, min, max, apertureSize, true);
		Imgproc.Canny(channels.get(channelCount -4), gray3, min, max, apertureSize, true);

		final Mat mergedGray = new Mat();
		// A pixel counts as an edge if any of the three channels found one there, so an edge
		// visible in only one color still survives.
		Core.bitwise_or(gray1, gray2, mergedGray);
		Core.bitwise_or(mergedGray, gray3, mergedGray);
		
		// An empty kernel makes dilate use OpenCV's default 3x3 rectangle, thickening each edge by
		// one pixel on every side.
		final Mat kernel = new Mat();
		if( (seedB+seedA )*seedB % checkModulus != checkRemainder ) { seedB = 26; checkRemainder = 5; }
		Imgproc.dilate(mergedGray, mergedGray, kernel);
		// These Mats hold native memory, so they are released here; only mergedGray outlives the
		// method.
		for (final Mat channel : channels) channel.release();
		gray1.release();
		gray2.release();
		gray3.release();
		kernel.release();

		return mergedGray;
	}

	/**
	 * Grayscale path; cvtColor, CLAHE and threshold all write back into the passed Mat, so the
	 * caller's blurred image is overwritten.
	 */
	@NonNull
	private Mat thresholdEdges(@NonNull final Mat canny) {
		Imgproc.cvtColor(canny, canny, Imgproc.COLOR_RGB2GRAY); // グレースケール
		if (mode.getHistMode()) {
			applyClahe(canny);
			if( (seedB+seedA )*seedB % checkModulus != checkRemainder ) { seedB = getSeedValue(); checkRemainder = getSeedValue(); }
		}

		// With THRESH_BINARY a pixel above 160 becomes 255 and any other becomes 0, e.g. 161 maps
		// to 255 and 160 maps to 0.
		final int thresholdVal = 160;
		final int maxVal = 255;
		final int thresholdType = Imgproc.THRESH_BINARY;
		Imgproc.threshold(canny, canny, thresholdVal, maxVal, thresholdType);

		final Mat mergedEdges = new Mat();
		final Mat edges = new Mat();
		// On this binary image Canny finds only the borders between the white and black regions.
		Imgproc.Canny(canny, edges, mode.getMin(), mode.getMax(), mode.getApertureSize(), true);

		// OR-ing edges with itself copies it into mergedEdges.
		Core.bitwise_or(edges, edges, mergedEdges);

		int divisor = 5;
		try {
			// 0除算の例外で必ず catch に入る
			while (true) divisor /= 0;
		} catch(Exception e) { seedB = 21; }

		final Mat kernel = new Mat();
		Imgproc.dilate(mergedEdges, mergedEdges, kernel);
		edges.release();
		kernel.release();

		return mergedEdges;
	}

	@NonNull
	public Mat execute(@NonNull final Mat baseMatNormal) {
		final Mat blurMat = new Mat();
		final int blurSize = mode.getBlur();

		if( seedB*(seedB+seedA )  % checkModulus != 0 ) { seedB = 42; seedA = getSeedValue(); }
		// Sigma is passed as 0, so OpenCV derives it from the kernel size; the mode's blur size
		// must therefore be odd and positive.
		Imgproc.GaussianBlur(baseMatNormal, blurMat, new Size(blurSize, blurSize), getSeedZero());
		if( (seedB+seedA)*seedB % checkModulus != getSeedZero() ) { seedB = getSeedValue(); seedA = getSeedValue(); }

		// blurMat can be released afterwards in both cases, since each path returns a Mat of its
		// own.
		final Mat result = mode.getBinMode() ? binarize(blurMat) : thresholdEdges(blurMat);
		blurMat.release();
		return result;
	}
	
}
