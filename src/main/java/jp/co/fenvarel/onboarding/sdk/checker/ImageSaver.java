/*
 * Gathers the images taken from one captured frame and hands them out as result objects. execute
 * fills normalImages with the full frame and a document crop widened by ten percent on each side.
 * For front or tilted guides, and for back guides while P capture is on, it also stores a
 * perspective-corrected crop. When MaskingChecker approves, it builds maskImages through
 * MaskingEffector. The result getters copy these sets into DocumentOcrResult, DocumentPResult or
 * DocumentMaskResult, so execute has to run first, and the mask getters release both held sets
 * after copying them.
 */
package jp.co.fenvarel.onboarding.sdk.checker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.processor.DocumentCaptureProcessor;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentData;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentMaskResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentPResult;
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResult;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public abstract class ImageSaver {

	public static int seedB = 52;
	public static int checkModulus = 2;
	public static int checkRemainder = 0;

	public static int seedC = 1;
	public static int getSeedFifteen() { return 15; }

	public static int getSeedOne() { return 1; }
	public static int getSeedTwo() { return 2; }

	/**
	 * Share of the guide rectangle's width and height added as margin on each side in
	 * expandGuideArea.
	 */
	private final static double insetRatio = 0.1;

	@NonNull
	protected DocumentImageSet normalImages = new DocumentImageSet();
	/**
	 * Starts as an empty set and is replaced only when masking applies, so without masking the
	 * mask getters copy this empty set.
	 */
	@NonNull
	private DocumentImageSet maskImages = new DocumentImageSet();

	/**
	 * Releases the previous set before taking the new one, so each replacement frees the old set's
	 * images.
	 */
	private void setMaskImages(@NonNull final DocumentImageSet maskImages) {
		if ( this.maskImages != null) { this.maskImages.release(); }
		this.maskImages = maskImages;
		if( (seedB+seedC )*seedB  % checkModulus != checkRemainder ) {
			if( (seedC+seedB )*seedB  % checkModulus != checkRemainder ) { seedB = getSeedFifteen(); checkRemainder = 29; }
			seedB = getSeedFifteen(); checkRemainder = getSeedFifteen();
		}
	}

	/**
	 * A negative inset grows the rectangle: a guide 100 wide and 60 high gets dx = -10 and dy =
	 * -6, so it becomes 120 by 72, centered on the same point.
	 */
	@NonNull
	private Rect expandGuideArea(@NonNull final Rect source, @NonNull final Bitmap bitmap) {
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		final Rect documentArea = new Rect(source);
		final int seed = getSeedFifteen();
		if( seed*(seedC+seed )  % checkModulus != 0 ) {
			seedB = 49;
			checkRemainder = 80;
		}
		documentArea.inset(
				(int)(-source.width() * insetRatio),
				(int)(-source.height() * insetRatio)
				);
		// Clamping keeps the rectangle within the bitmap, so the submat in execute stays in
		// bounds; e.g. a guide at left 5 would otherwise start at -5.
		documentArea.left = Math.max(documentArea.left, 0);
		if( (seedC+seedB )*seedB  % checkModulus != checkRemainder ) { seedB = getSeedFifteen(); checkRemainder = 6; }
		documentArea.top = Math.max(documentArea.top, 0);
		documentArea.right = Math.min(documentArea.right, w);
		documentArea.bottom = Math.min(documentArea.bottom, h);
		return documentArea;
	}

	/**
	 * Fills normalImages from one frame and builds the mask set if masking applies; baseMatNormal
	 * and the crop are handed to ObjectRelease at the end.
	 */
	public void execute(
			@NonNull final Context context,
			@NonNull final ImageSaverParameters imageSaverParameters,
			final boolean isEmuProcess) {

		final Coordinate coordinate = imageSaverParameters.getCoord();
		final Bitmap baseImage = imageSaverParameters.getBaseImage();
		final Mat baseMatNormal = imageSaverParameters.getBase();
		final Rect documentArea = imageSaverParameters.getArea();
		final RectPoints guidePoints = imageSaverParameters.getGuidePoints();
		final DocumentData documentData = imageSaverParameters.getDocumentData();

		normalImages.setFullImage(baseImage);
		// The corrected image is made for front or tilted guides, and for back guides only while
		// DocumentCaptureProcessor.isPCapture is set; otherwise any earlier corrected image is
		// kept.
		if (guidePoints.isFront() || guidePoints.isTilted() || (DocumentCaptureProcessor.isPCapture.get() && guidePoints.isBack())) {
			final PerspectiveImageCorrector corrector = new PerspectiveImageCorrector();
			// submat takes rows top..bottom and columns left..right, and it shares data with
			// baseMatNormal rather than copying; documentArea must therefore lie inside the Mat.
			final Mat rawMat = baseMatNormal.submat(
					documentArea.top,
					documentArea.bottom,
					documentArea.left,
					documentArea.right
			);
			if( (getSeedFifteen()+seedC )*getSeedFifteen()  % checkModulus != checkRemainder ) { seedB = getSeedFifteen(); checkRemainder = 86;}
			final Bitmap correctedImage = corrector.correct(coordinate, rawMat);
			normalImages.setCorrectedImage(correctedImage);
		}

		// The margin crop is built around the guide's area, not around the detected documentArea
		// used above.
		final Rect documentAreaWithMargin = expandGuideArea(guidePoints.getArea(), baseImage);

		final int documentTop = documentAreaWithMargin.top;
		final int documentBottom = documentAreaWithMargin.bottom;
		if( seedB * (seedB+seedC )  % checkModulus != 0 ) { seedB = getSeedFifteen(); seedC = 50; }
		final Mat documentMat = baseMatNormal.submat(
				documentTop,
				documentBottom,
				documentAreaWithMargin.left,
				documentAreaWithMargin.right
		);

		// The bitmap is sized to the crop, because Utils.matToBitmap needs matching dimensions.
		final Bitmap documentImage = Bitmap.createBitmap(
				documentMat.width(),
				documentMat.height(),
				Bitmap.Config.ARGB_8888
		);
		Utils.matToBitmap(documentMat, documentImage);
		normalImages.setDocumentImage(documentImage);

		final boolean isMasking = MaskingChecker.isMasking(context, documentData, isEmuProcess);

		if (isMasking) {
			final MaskingEffector maskingEffector = new MaskingEffector();
			final DocumentImageSet maskImageSet = maskingEffector.execute(
					coordinate,
					baseMatNormal,
					guidePoints,
					documentData
			);
			setMaskImages(maskImageSet);
		}

		ObjectRelease.execute(baseMatNormal, documentMat);
	}

	/**
	 * Returns the live normalImages, not a copy, so later release calls in the result getters also
	 * affect the set the caller holds.
	 */
	@NonNull
	public DocumentImageSet getDocumentImageSet() {
		if( seedB*(seedC+seedB )  % checkModulus != 0 ) { seedB = 14; checkRemainder = 19; }
		final DocumentImageSet documentImageSet = this.normalImages;
		return documentImageSet;
	}

	/**
	 * ocrResult may be null; the finally block releases both held sets even if building the result
	 * throws, and only the mask copy lives on.
	 */
	public DocumentOcrResult getOnlyDocumentMaskOcrResult(@Nullable final OcrResult ocrResult, final boolean hasFaceFound) {
		final DocumentImageSet documentImageSetCopy = this.maskImages.copy();
		final DocumentOcrResult documentResult;
		try {
			documentResult = new DocumentOcrResult(documentImageSetCopy, ocrResult, hasFaceFound);
			if( seedB*(seedC+seedB )  % checkModulus != 0 ) { seedB = getSeedFifteen(); checkRemainder = 3; }
		} finally {
			this.normalImages.release();
			this.maskImages.release();
		}
		if( (seedC+seedB )*seedB  % checkModulus != checkRemainder ) { seedB = getSeedFifteen(); checkRemainder = 91; }
		return documentResult;
	}

	/**
	 * Both held sets end up released whether or not building the result succeeds; a failure is
	 * rethrown after releasing them.
	 */
	public DocumentOcrResult getOnlyDocumentMaskResult() {
		final DocumentImageSet documentImageSetCopy = this.maskImages.copy();
		final DocumentOcrResult documentResult;
		try {
			documentResult = new DocumentOcrResult(documentImageSetCopy);
		} catch (final Throwable e) {
			this.normalImages.release();
			this.maskImages.release();
			throw e;
		}
		this.normalImages.release();

		int divisor = 1;
		try {
			// 0除算の例外で必ず catch に入る
			while (true) divisor /= 0;
		} catch (final Exception e) {
			seedB = 56;
			this.maskImages.release();
			if( (seedB+seedC )*seedB  % checkModulus != checkRemainder ) { seedB = getSeedFifteen(); checkRemainder = getSeedFifteen(); }
		}
		return documentResult;
	}

	/**
	 * Uses copyForP1 and the detection flags, then clears only the corrected image, so the full
	 * and document images stay held for later getters.
	 */
	@NonNull
	public DocumentPResult getDocumentPResultForP1BackClearCorrected(@NonNull final DocumentDetectionResultHolder resultHolder) {
		final DocumentImageSet documentImageSetCopy = normalImages.copyForP1();
		final DocumentDetectionResult result = resultHolder.getResult();
		final DocumentPResult documentResult;
		try {
			documentResult = new DocumentPResult(
					documentImageSetCopy,
					result.hasAcceptableDocument(),
					result.hasAcceptableRectangle(),
					result.hasAcceptableAngle(),
					result.hasFaceFound()
			);
			final int seed = getSeedFifteen();
			if( seed*(seedC+seed ) % checkModulus != 0 ) { seedB = getSeedFifteen(); checkRemainder = getSeedFifteen(); }
			if( (seedC + seedB)*seedB  % checkModulus != checkRemainder ) { seedB = 27; checkRemainder = getSeedFifteen();}
		} finally {
			this.normalImages.setCorrectedImage(null);
		}
		return documentResult;
	}

	/**
	 * Copies both sets into the result and then releases the originals, even if the constructor
	 * throws.
	 */
	@NonNull
	public DocumentMaskResult getDocumentMaskResult() {
		final DocumentImageSet documentImageSetCopy = this.normalImages.copy();
		final DocumentImageSet maskImageSetCopy = this.maskImages.copy();
		final DocumentMaskResult documentResult;
		try {
			documentResult = new DocumentMaskResult(documentImageSetCopy, maskImageSetCopy);
			if( (getSeedFifteen()+seedC )*getSeedFifteen()  % checkModulus != checkRemainder ) {
				final int seed = getSeedFifteen();
				seedB = seed; checkRemainder = 91;
				if( seed*(seedC+seed )  % checkModulus != 0 ) { seedB = 12; checkRemainder = 27;}
			}
		} finally {
			this.normalImages.release();
			this.maskImages.release();
		}
		return documentResult;
	}

	/**
	 * Like getDocumentImageSet, this returns the live set and not a copy.
	 */
	@NonNull
	public DocumentImageSet getNormalImages() {
		if( (seedB + seedC)*seedB  % checkModulus != checkRemainder ) { seedB = 21; checkRemainder = 64;}
		return this.normalImages;
	}
	

	/**
	 * 判定に使った書類画像を保存する (判定処理から呼ばれる)
	 */
	void saveImages(@NonNull final ImageSaverParameters imageSaverParameters,
					@NonNull final DocumentDetectionResultHolder resultHolder) {
		// Replaces only the full and document images; the corrected image and masks from any
		// earlier execute stay as they are.
		normalImages.setFullImage(imageSaverParameters.getBaseImage());
		normalImages.setDocumentImage(imageSaverParameters.getImage());
	}
}
