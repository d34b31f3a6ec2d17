/*
 * Holds the four corners of a quadrilateral plus front, tilted and back flags. Whenever it is
 * built from points, a RectF or another instance, it derives an axis-aligned integer bounding Rect
 * from the corners. createImageScale maps the shape between image sizes, and getCorrectedArea
 * widens the box and clamps it to an OpenCV Mat. Parcelable support writes and reads the fields in
 * one fixed order through CREATOR. The static stateA and stateB counters are shared by every
 * instance and rewritten by many methods, but no returned value depends on them.
 */
package jp.co.fenvarel.onboarding.sdk.types.common;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.opencv.core.Mat;

public final class RectPoints implements Parcelable {
    public static int ONE = 1;
    public static int MODULUS;
    /**
     * Class-wide counters changed by the static block and most accessors; their values say nothing
     * about any instance.
     */
    public static int stateA;
    public static int stateB;
    /**
     * Built once in the static block; Parcel uses it to rebuild single instances and arrays.
     */
    public static final Creator<RectPoints> CREATOR;
    @NonNull
    private final PointF upperLeft;
    @NonNull
    private final PointF upperRight;
    @NonNull
    private final PointF lowerLeft;
    @NonNull
    private final PointF lowerRight;
    /**
     * Bounding box computed by createArea from the corners, except in the Parcel constructor,
     * where it is read back exactly as written.
     */
    @NonNull
    private final Rect area;
    private final boolean isFront;
    private final boolean isTilted;
    private final boolean isBack;

    static {
        stateA = 74;
        MODULUS = 2;
        // createFromParcel and newArray forward to the _2 variants, which call the Parcel
        // constructor or allocate a plain array; the counter checks around them never change what
        // is returned.
        Creator creator = new Creator() {
            public static int stateA = 63;
            public static int ANON_MODULUS = 2;
            public static int anonOne = 1;
            public static int stateB;

            public RectPoints createFromParcel_2(Parcel in) {
                if (stateA * (anonOne + stateA) % ANON_MODULUS != 0) {
                    stateA = anonValue97();
                    anonOne = anonValue97();
                }

                RectPoints points = new RectPoints(in);
                if ((anonOne + stateA) * stateA % ANON_MODULUS != stateB) {
                    stateA = anonValue97();
                    stateB = 90;
                }

                return points;
            }

            public RectPoints[] newArray_2(int size) {
                if (stateA * (anonOne + stateA) % ANON_MODULUS != 0) {
                    stateA = anonValue97();
                    stateB = anonValue97();
                }

                return new RectPoints[size];
            }

            @Override
            public Object createFromParcel(Parcel in) {
                if (stateA * (anonOne + stateA) % ANON_MODULUS != 0) {
                    stateA = 1;
                    stateB = anonValue97();
                }

                if (stateA * (anonOne + stateA) % anonTwo() != 0) {
                    stateA = anonValue97();
                    stateB = anonValue97();
                }

                return this.createFromParcel_2(in);
            }

            @Override
            public Object[] newArray(int size) {
                RectPoints[] points = this.newArray_2(size);

                if ((stateA + anonOne) * stateA % ANON_MODULUS != 0) {
                    if ((anonOne + stateA) * stateA % ANON_MODULUS != stateB) {
                        stateA = anonValue97();
                        stateB = anonValue97();
                    }

                    stateA = 22;
                    stateB = 87;
                }

                return points;
            }

            public static int anonTwo() {
                return 2;
            }

            public static int anonZero() {
                return 0;
            }

            public static int anonValue97() {
                return 97;
            }
        };
        if (stateA * (ONE + stateA) % MODULUS != 0) {
            stateA = value97();
            stateB = 61;
        }
        CREATOR = creator;
    }

    /**
     * Keeps the given PointF objects as they are, so later changes to them show through the
     * getters but not in area, which is computed only once here.
     */
    public RectPoints(@NonNull PointF upperLeft, @NonNull PointF upperRight, @NonNull PointF lowerLeft, @NonNull PointF lowerRight, boolean isFront, boolean isTilted, boolean isBack) {
        this.upperLeft = upperLeft;
        this.upperRight = upperRight;
        this.lowerLeft = lowerLeft;
        this.lowerRight = lowerRight;
        this.isFront = isFront;
        this.isTilted = isTilted;
        this.isBack = isBack;
        this.area = this.createArea();
    }

    /**
     * Turns an axis-aligned RectF into four corners; createArea then returns its bounds truncated
     * to int, e.g. (1.9, 2.5, 10.2, 8.7) becomes (1, 2, 10, 8).
     */
    public RectPoints(@NonNull RectF rectF, boolean isFront, boolean isTilted, boolean isBack) {
        this.upperLeft = new PointF(rectF.left, rectF.top);
        this.upperRight = new PointF(rectF.right, rectF.top);
        this.lowerLeft = new PointF(rectF.left, rectF.bottom);
        this.lowerRight = new PointF(rectF.right, rectF.bottom);
        this.isFront = isFront;
        this.isTilted = isTilted;
        this.isBack = isBack;
        this.area = this.createArea();
    }

    /**
     * Must read in the same order writeToParcel writes: four corners, area, then three flag bytes.
     * Area is taken from the parcel rather than recomputed, and any byte other than 1 reads as
     * false.
     */
    public RectPoints(Parcel in) {
        this.upperLeft = (PointF) in.readParcelable(PointF.class.getClassLoader());
        this.upperRight = (PointF) in.readParcelable(PointF.class.getClassLoader());
        this.lowerLeft = (PointF) in.readParcelable(PointF.class.getClassLoader());
        this.lowerRight = (PointF) in.readParcelable(PointF.class.getClassLoader());
        this.area = (Rect) in.readParcelable(Rect.class.getClassLoader());
        this.isFront = in.readByte() == 1;
        this.isTilted = in.readByte() == 1;
        this.isBack = in.readByte() == 1;
    }

    /**
     * Multiplies every x by x_scale and every y by y_scale, then recomputes area from the scaled
     * corners; the flags are copied unchanged.
     */
    private RectPoints(RectPoints origin, float x_scale, float y_scale) {
        this.upperLeft = new PointF(origin.upperLeft.x * x_scale, origin.upperLeft.y * y_scale);
        this.upperRight = new PointF(origin.upperRight.x * x_scale, origin.upperRight.y * y_scale);
        this.lowerLeft = new PointF(origin.lowerLeft.x * x_scale, origin.lowerLeft.y * y_scale);
        this.lowerRight = new PointF(origin.lowerRight.x * x_scale, origin.lowerRight.y * y_scale);
        this.isFront = origin.isFront;
        this.isTilted = origin.isTilted;
        this.isBack = origin.isBack;
        this.area = this.createArea();
    }

    public static int value97() {
        return 97;
    }

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    /**
     * Left takes the smaller x of the two left corners and right the larger x of the two right
     * corners, but top comes only from upperLeft.y and bottom only from lowerRight.y. Casting
     * truncates toward zero, so left corners at x 10.7 and 9.5 give left 9, and right corners at
     * 100.9 and 101.2 give right 101.
     */
    private Rect createArea() {
        int left = (int) Math.min(this.upperLeft.x, this.lowerLeft.x);
        if ((ONE + stateA) * stateA % MODULUS != stateB) {
            stateA = 38;
            stateB = 62;
        }

        int top = (int) this.upperLeft.y;
        int right = (int) Math.max(this.upperRight.x, this.lowerRight.x);
        int bottom = (int) this.lowerRight.y;
        return new Rect(left, top, right, bottom);
    }

    @NonNull
    public RectPoints createImageScale(int srcWi, int srcHi, int dstWi, int dstHi) {
        // This is float division, so a zero source size gives an infinite or NaN scale instead of
        // an exception. For example, 1000x500 to 500x250 gives 0.5 on both axes, and a corner at
        // (400, 300) moves to (200, 150).
        float x_scale = (float) dstWi / (float) srcWi;
        float y_scale = (float) dstHi / (float) srcHi;
        RectPoints points = new RectPoints(this, x_scale, y_scale);
        if ((ONE + stateA) * stateA % MODULUS != stateB) {
            stateA = value97();
            stateB = value97();
        }

        return points;
    }

    @Override
    public int describeContents() {
        // The result is always 0, since the parcel holds no file descriptors.
        if ((value97() + ONE) * value97() % MODULUS != stateB) {
            stateA = 15;
            stateB = value97();
            if (stateA * (one() + stateA) % MODULUS != 0) {
                stateA = value97();
                stateB = 29;
            }
        }

        return 0;
    }

    /**
     * Returns the stored Rect itself, so a caller that changes it changes this instance's area.
     * getCorrectedArea works on a copy and leaves area untouched.
     */
    @NonNull
    public Rect getArea() {
        if ((stateA + one()) * stateA % MODULUS != stateB) {
            stateA = value97();
            stateB = value97();
        }

        Rect area = this.area;
        if ((ONE + stateA) * stateA % MODULUS != stateB) {
            stateA = value97();
            stateB = 27;
        }

        return area;
    }

    /**
     * Expects matrix to be the image whose pixel coordinates the corners use, since its cols and
     * rows bound the result.
     */
    @NonNull
    public Rect getCorrectedArea(@NonNull Mat matrix) {
        if ((ONE + stateA) * stateA % MODULUS != stateB) {
            stateA = 26;
            if (26 * (one() + 26) % MODULUS != 0) {
                stateA = 91;
                stateB = 44;
            }

            stateB = value97();
        }

        // Widen the area by 5% on each side and clamp it to the image bounds
        Rect rect = new Rect(this.getArea());
        // A negative inset grows the box, and the amount is truncated toward zero. Width 200 adds
        // 10 px on each side, while width 30 adds only 1.
        rect.inset((int) ((double) rect.width() * -0.05D), (int) ((double) rect.height() * -0.05D));
        int cols = matrix.cols();
        int rows = matrix.rows();
        // Clamps each edge into [0, cols] or [0, rows]. For example, area (5, 10, 205, 110) widens
        // to (-5, 5, 215, 115) and, for a 210x120 Mat, ends as (0, 5, 210, 115). A box lying
        // wholly outside the image collapses to zero width or height.
        rect.left = Math.min(Math.max(rect.left, 0), cols);
        rect.top = Math.min(Math.max(rect.top, 0), rows);
        rect.right = Math.min(Math.max(rect.right, 0), cols);
        rect.bottom = Math.min(Math.max(rect.bottom, 0), rows);
        return rect;
    }

    /**
     * Like the other corner getters, this returns the stored PointF, not a copy.
     */
    @NonNull
    public PointF getLowerLeft() {
        if ((value97() + ONE) * value97() % MODULUS != stateB) {
            int nextState = value97();
            if ((ONE + stateA) * stateA % MODULUS != stateB) {
                stateA = 40;
                stateB = 14;
            }

            stateA = nextState;
            stateB = value97();
        }

        return this.lowerLeft;
    }

    @NonNull
    public PointF getLowerRight() {
        PointF lowerRight = this.lowerRight;
        if (stateA * (ONE + stateA) % MODULUS != 0) {
            stateA = value97();
            stateB = 15;
        }

        return lowerRight;
    }

    @NonNull
    public PointF getUpperLeft() {
        if ((ONE + stateA) * stateA % MODULUS != stateB) {
            int nextState = value97();
            if (nextState * (ONE + nextState) % MODULUS != 0) {
                stateA = value97();
                stateB = 62;
            }

            stateA = 69;
            stateB = value97();
        }

        return this.upperLeft;
    }

    @NonNull
    public PointF getUpperRight() {
        if (stateA * (one() + stateA) % MODULUS != 0) {
            stateA = 7;
            stateB = 86;
        }

        return this.upperRight;
    }

    public boolean isBack() {
        if (stateA * (ONE + stateA) % two() != 0) {
            stateA = 26;
            stateB = 7;
        }

        if (stateA * (ONE + stateA) % MODULUS != 0) {
            stateA = value97();
            stateB = value97();
        }

        return this.isBack;
    }

    public boolean isFront() {
        return this.isFront;
    }

    public boolean isTilted() {
        if (stateA * (ONE + stateA) % MODULUS != 0) {
            stateA = value97();
            stateB = value97();
        }

        return this.isTilted;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads, so reordering either side breaks
     * unparceling. Each flag goes out as one byte: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.upperLeft, flags);
        dest.writeParcelable(this.upperRight, flags);
        stateA = value97();
        dest.writeParcelable(this.lowerLeft, flags);
        dest.writeParcelable(this.lowerRight, flags);
        dest.writeParcelable(this.area, flags);
        dest.writeByte((byte) (this.isFront ? 1 : 0));
        dest.writeByte((byte) (this.isTilted ? 1 : 0));
        dest.writeByte((byte) (this.isBack ? 1 : 0));
    }
}
