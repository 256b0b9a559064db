/*
 * Builds icon bitmaps by fitting any app icon onto a shared rounded background, clipping it with a
 * mask image and drawing a cover drawable on top; it also saves bitmaps to files. Shape detection
 * works on raw pixels: getFitableRector finds the first pixel with alpha of at least 128 when
 * scanning from a corner in a given order, PointSolution turns eight such edge points into a
 * bounding box and a corner radius, and getSuitableBitmapSize drives both. createRedrawIconBitmap
 * measures the mask and background once and caches the results in singleton fields. It then
 * compares each icon's measured radius with them to choose between a scale-to-fill layout and the
 * centred layout in createNewCenterBitmap. The mask canvas and the saved-bounds rect are instance
 * fields reused by every redraw.
 */
package com.vivo.video.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.share.R;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    @SuppressWarnings("unused")
    private static final boolean DEBUG_ADAPTION = false;
    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static ImageUtil mInstance;

    /**
     * Background drawn under every redrawn icon; its intrinsic size, copied into mIconBgWidth and
     * mIconBgHeight, fixes the size of every bitmap the redraw methods return.
     */
    private Drawable mBgDrawable;
    /**
     * Corner radius of the background's opaque shape in pixels, measured on the first redraw; -1
     * until then, or when no consistent radius was found.
     */
    private int mIconBgRadius = -1;
    /**
     * Bounding box of the background's pixels with alpha of at least 128, filled by
     * getSuitableBitmapSize.
     */
    private Rect mIconBgRect = new Rect();

    /**
     * Same measurement for the mask image; the fill path needs it to equal mIconBgRadius, and
     * needs mMaskRect to match mIconBgRect in size.
     */
    private int mMaskRadius = -1;
    private int mIconBgWidth = 0;
    private int mIconBgHeight = 0;
    /**
     * Decoded on the first redraw; once it is non-null, the mask and background measurements count
     * as done.
     */
    private Bitmap mMaskBitmap = null;
    private Rect mMaskRect = new Rect();
    /**
     * Shared by every redraw: each call points it at a new bitmap with setBitmap before drawing.
     */
    private Canvas mMaskCanvas = new Canvas();
    /**
     * Scratch rect that holds a drawable's bounds while they are changed for drawing, so they can
     * be put back afterwards.
     */
    private Rect mOldBounds = new Rect();

    private static final int TRY_TIMES = 1;

    /**
     * These four values are only compared for equality in getFitableRector; any distinct ints
     * would work.
     */
    private static final int LEFT_DIRECTION = 1001;
    private static final int RIGHT_DIRECTION = 1002;
    private static final int TOP_DIRECTION = 1003;
    private static final int BOTTOM_DIRECTION = 1004;

    /**
     * mBgDrawable is always null when a new instance is built, so the background is loaded here
     * once per instance.
     */
    private ImageUtil() {
        if (mBgDrawable == null) {
            mBgDrawable = ResourceUtils.getDrawable(R.drawable.resolver_icon_bg);
        }
        mIconBgWidth = mBgDrawable.getIntrinsicWidth();
        mIconBgHeight = mBgDrawable.getIntrinsicHeight();
    }

    /**
     * synchronized, so two threads calling at once cannot each construct an instance.
     */
    public synchronized static ImageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ImageUtil();
        }
        return mInstance;
    }

    /**
     * Renders the drawable at its intrinsic size, so both intrinsic dimensions must be positive
     * for createBitmap to succeed. An opaque drawable gets RGB_565, which has no alpha channel.
     * Anything else gets ARGB_8888, so its transparency survives and the later alpha scans can see
     * it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable and is not restored here.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Holds eight {x, y} edge points found by getFitableRector: for each corner, one point on the
     * outermost row and one on the outermost column. The Org arrays keep the first scan from the
     * image corners; the plain arrays hold the points used for the current radius estimate. All
     * start as {-1, -1}.
     */
    static class PointSolution {
        int radius = -1;
        Rect rawRect = new Rect(-1, -1, -1, -1);

        int[] topLRector = new int[2];
        int[] topRRector = new int[2];

        int[] leftTRector = new int[2];
        int[] leftBRector = new int[2];

        int[] bottomLRector = new int[2];
        int[] bottomRRector = new int[2];

        int[] rightTRector = new int[2];
        int[] rightBRector = new int[2];


        int[] OrgtopLRector = new int[2];
        int[] OrgtopRRector = new int[2];

        int[] OrgleftTRector = new int[2];
        int[] OrgleftBRector = new int[2];

        int[] OrgbottomLRector = new int[2];
        int[] OrgbottomRRector = new int[2];

        int[] OrgrightTRector = new int[2];
        int[] OrgrightBRector = new int[2];

        public PointSolution() {
            topLRector = new int[]{-1, -1};
            topRRector = new int[]{-1, -1};
            leftTRector = new int[]{-1, -1};
            leftBRector = new int[]{-1, -1};
            bottomLRector = new int[]{-1, -1};
            bottomRRector = new int[]{-1, -1};
            rightTRector = new int[]{-1, -1};
            rightBRector = new int[]{-1, -1};

            OrgtopLRector = new int[]{-1, -1};
            OrgtopRRector = new int[]{-1, -1};
            OrgleftTRector = new int[]{-1, -1};
            OrgleftBRector = new int[]{-1, -1};
            OrgbottomLRector = new int[]{-1, -1};
            OrgbottomRRector = new int[]{-1, -1};
            OrgrightTRector = new int[]{-1, -1};
            OrgrightBRector = new int[]{-1, -1};
        }

        /**
         * For each corner, the horizontal and vertical gaps between its row point and its column
         * point are the two legs of the rounded corner; legs within 6 pixels of each other count
         * as a circular corner. Example: a shape spanning 0..99 with radius 20 gives topL (20,0)
         * and leftT (0,20), so both legs are 20. Top corners take the larger leg, bottom corners
         * the mean.
         */
        public int getCurRawfourDirectionRadius() {
            int delta = 6;
            int temLTOvalR = -1;
            int leftTx = Math.abs(topLRector[0] - leftTRector[0]);
            int leftTy = Math.abs(leftTRector[1] - topLRector[1]);

            if (Math.abs(leftTx - leftTy) <= delta) {
                temLTOvalR = Math.max(leftTx, leftTy);
            }

            int temRTovalR = -1;
            int rightTx = Math.abs(rightTRector[0] - topRRector[0]);
            int rightTy = Math.abs(rightTRector[1] - topRRector[1]);
            if (Math.abs(rightTx - rightTy) <= delta) {
                temRTovalR = Math.max(rightTx, rightTy);
            }

            int temLBovalR = -1;
            int leftBx = Math.abs(bottomLRector[1] - leftBRector[1]);
            int leftBy = Math.abs(bottomLRector[0] - leftBRector[0]);
            if (Math.abs(leftBx - leftBy) <= delta) {
                temLBovalR = (leftBx + leftBy) / 2;
            }

            int temRBovalR = -1;
            int rightBx = Math.abs(rightBRector[0] - bottomRRector[0]);
            int rightBy = Math.abs(bottomRRector[1] - rightBRector[1]);
            if (Math.abs(rightBx - rightBy) <= delta) {
                temRBovalR = (rightBx + rightBy) / 2;
            }


            // radius is updated only when all four corners are circular; otherwise the previous
            // value is returned, which is -1 on a fresh instance.
            if (temLBovalR >= 0 && temLTOvalR >= 0 && temRBovalR >= 0 && temRTovalR >= 0) {
                // All six pairs are checked, so this branch means every corner agrees within 2
                // pixels, and the largest is taken. Example: 20, 21, 20, 19 gives 21.
                if (Math.abs(temLBovalR - temLTOvalR) <= 2
                        && Math.abs(temRBovalR - temRTovalR) <= 2
                        && Math.abs(temLBovalR - temRBovalR) <= 2
                        && Math.abs(temLBovalR - temRTovalR) <= 2
                        && Math.abs(temRBovalR - temLTOvalR) <= 2
                        && Math.abs(temRTovalR - temLTOvalR) <= 2) {
                    radius = Math.max(Math.max(temRBovalR, Math.max(temLBovalR, temLTOvalR)),
                            temRTovalR);
                } else {
                    // Corners that disagree are averaged unless any of them is 30% or more of a
                    // box side, which marks a shape too round to treat as a rounded square.
                    // Example: box height 100 with one corner of 30 gives -1; corners 10, 14, 10,
                    // 14 give 12. rawRect comes from setOrgRect; before that call it has zero
                    // size, so this test yields -1 for any corner.
                    if (temLBovalR >= rawRect.height() * 0.3F || temLTOvalR >= rawRect.height() * 0.3
                            || temRBovalR >= rawRect.width() * 0.3F
                            || temRTovalR >= rawRect.width() * 0.3F) {
                        radius = -1;
                    } else {
                        radius = (temLBovalR + temLTOvalR + temRBovalR + temRTovalR) / 4;
                    }
                }
            }
            return radius;
        }

        /**
         * Builds the bounding box from the first-pass points: leftmost column point, topmost row
         * point, rightmost column point and bottommost row point. right and bottom are coordinates
         * of the last opaque pixel, so width() and height() are one less than the pixel span.
         * Writes into the caller's rect and keeps a copy in rawRect for the 30% test.
         */
        private void setOrgRect(Rect factRect) {
            factRect.left = Math.min(OrgleftTRector[0], OrgleftBRector[0]);
            factRect.top = Math.min(OrgtopLRector[1], OrgtopRRector[1]);
            factRect.right = Math.max(OrgrightTRector[0], OrgrightBRector[0]);
            factRect.bottom = Math.max(OrgbottomLRector[1], OrgbottomRRector[1]);
            rawRect = new Rect(factRect);
        }

        @Override
        public String toString() {
            return "topLRector = [" + topLRector[0] + "," + topLRector[1] + "] ,\n"
                    + " topRRector = [" + topRRector[0] + "," + topRRector[1] + "] ,\n"
                    + " leftTRector = [" + leftTRector[0] + "," + leftTRector[1] + "] ,\n"
                    + " leftBRector = [" + leftBRector[0] + "," + leftBRector[1] + "] ,\n"
                    + " bottomLRector = [" + bottomLRector[0] + "," + bottomLRector[1] + "] ,\n"
                    + " bottomRRector = [" + bottomRRector[0] + "," + bottomRRector[1] + "] ,\n"
                    + " rightTRector = [" + rightTRector[0] + "," + rightTRector[1] + "] ,\n"
                    + " rightBRector = [" + rightBRector[0] + "," + rightBRector[1] + "].";

        }
    }

    /**
     * find suitable size for bitmap
     *
     * @param bitmap
     * @return origin invalidata point are -1, if could not find suitable size will return -1
     */
    private static int getSuitableBitmapSize(Bitmap bitmap, Rect factRect, int requesTimes) {
        int dWidht = bitmap.getWidth();
        int dHeight = bitmap.getHeight();

        // Copies every pixel into one row-major ARGB int array, indexed y * width + x; this costs
        // width × height ints per call.
        int[] pix = new int[dWidht * dHeight];
        bitmap.getPixels(pix, 0, dWidht, 0, 0, dWidht, dHeight);
        int radius = -1;
        PointSolution pSolution = new PointSolution();
        // Each call in this class passes 1, so only the i == 0 pass runs.
        for (int i = 0; i < requesTimes; i++) {
            //initial
            if (i == 0) {
                // rowFirst false walks rows inward from the top or bottom edge; true walks columns
                // inward from the left or right edge. In both cases the scan takes the first
                // qualifying pixel nearest the start corner.
                pSolution.OrgtopLRector = getFitableRector(0, 0, LEFT_DIRECTION, TOP_DIRECTION, false, pix, dWidht, dHeight);
                pSolution.OrgtopRRector = getFitableRector(dWidht - 1, 0, RIGHT_DIRECTION, TOP_DIRECTION, false, pix, dWidht, dHeight);

                pSolution.OrgleftTRector = getFitableRector(0, 0, LEFT_DIRECTION, TOP_DIRECTION, true, pix, dWidht, dHeight);
                pSolution.OrgleftBRector = getFitableRector(0, dHeight - 1, LEFT_DIRECTION, BOTTOM_DIRECTION, true, pix, dWidht, dHeight);

                pSolution.OrgrightTRector = getFitableRector(dWidht - 1, 0, RIGHT_DIRECTION, TOP_DIRECTION, true, pix, dWidht, dHeight);
                pSolution.OrgrightBRector = getFitableRector(dWidht - 1, dHeight - 1, RIGHT_DIRECTION, BOTTOM_DIRECTION, true, pix, dWidht, dHeight);

                pSolution.OrgbottomLRector = getFitableRector(0, dHeight - 1, LEFT_DIRECTION, BOTTOM_DIRECTION, false, pix, dWidht, dHeight);
                pSolution.OrgbottomRRector = getFitableRector(dWidht - 1, dHeight - 1, RIGHT_DIRECTION, BOTTOM_DIRECTION, false, pix, dWidht, dHeight);


                // Must run before getCurRawfourDirectionRadius, which reads rawRect.
                pSolution.setOrgRect(factRect);

                // The current points share the same arrays as the Org points; they are not copies.
                pSolution.topLRector = pSolution.OrgtopLRector;
                pSolution.topRRector = pSolution.OrgtopRRector;
                pSolution.leftTRector = pSolution.OrgleftTRector;
                pSolution.leftBRector = pSolution.OrgleftBRector;
                pSolution.rightTRector = pSolution.OrgrightTRector;
                pSolution.rightBRector = pSolution.OrgrightBRector;
                pSolution.bottomLRector = pSolution.OrgbottomLRector;
                pSolution.bottomRRector = pSolution.OrgbottomRRector;


            } else {
                //return meaningfi point, -1 means invalidate point
                pSolution.topLRector = getFitableRector(0, pSolution.topLRector[1] + 1,
                        LEFT_DIRECTION, TOP_DIRECTION, false, pix, dWidht, dHeight);
                // Later passes restart each scan one pixel inward from the previous point: top and
                // left move by +1, right and bottom by -1.
                pSolution.topRRector = getFitableRector(dWidht - 1, pSolution.topRRector[1] + 1,
                        RIGHT_DIRECTION, TOP_DIRECTION, false, pix, dWidht, dHeight);

                pSolution.leftTRector = getFitableRector(pSolution.leftTRector[0] + 1, 0,
                        LEFT_DIRECTION, TOP_DIRECTION, true, pix, dWidht, dHeight);
                pSolution.leftBRector = getFitableRector(pSolution.leftBRector[0] + 1,
                        dHeight - 1, LEFT_DIRECTION, BOTTOM_DIRECTION, true, pix, dWidht, dHeight);

                pSolution.rightTRector = getFitableRector(pSolution.rightTRector[0] - 1, 0,
                        RIGHT_DIRECTION, TOP_DIRECTION, true, pix, dWidht, dHeight);
                pSolution.rightBRector = getFitableRector(pSolution.rightBRector[0] - 1,
                        dHeight - 1, RIGHT_DIRECTION, BOTTOM_DIRECTION, true, pix, dWidht, dHeight);

                pSolution.bottomLRector = getFitableRector(0, pSolution.bottomLRector[1] - 1,
                        LEFT_DIRECTION, BOTTOM_DIRECTION, false, pix, dWidht, dHeight);
                pSolution.bottomRRector = getFitableRector(dWidht - 1,
                        pSolution.bottomRRector[1] - 1, RIGHT_DIRECTION, BOTTOM_DIRECTION, false,
                        pix, dWidht, dHeight);

            }

            // -1 when the corners are not consistent; factRect stays filled either way.
            radius = pSolution.getCurRawfourDirectionRadius();
            if (radius >= 0 || i == requesTimes) {
                break;
            }
        }
        return radius;
    }

    /**
     * Scans pix from (xStart, yStart) and returns the first pixel whose int value is negative.
     * LEFT makes x rise to width-1 and RIGHT makes it fall to 0; TOP and BOTTOM do the same for y.
     * rowFirst true makes x the outer loop, so the result lies in the first qualifying column,
     * nearest the start edge within it; false makes y the outer loop. If nothing qualifies, {0, 0}
     * is returned, not -1.
     */
    private static int[] getFitableRector(int xStart, int yStart, int lrDirection,
            int tbDirection, boolean rowFirst, int[] pix, int width, int height) {
        int xEnd = 0;
        int yEnd = 0;
        boolean sXIncrementally = false;
        boolean sYIncrementally = false;

        int[] rector = new int[2];

        // Any other pair keeps the defaults, with both ends at 0 and both directions falling,
        // which is the same as RIGHT with BOTTOM.
        if (lrDirection == LEFT_DIRECTION && tbDirection == TOP_DIRECTION) {
            xEnd = width;
            yEnd = height;
            sXIncrementally = true;
            sYIncrementally = true;
        } else if (lrDirection == LEFT_DIRECTION && tbDirection == BOTTOM_DIRECTION) {
            xEnd = width;
            yEnd = 0;
            sXIncrementally = true;
            sYIncrementally = false;
        } else if (lrDirection == RIGHT_DIRECTION && tbDirection == TOP_DIRECTION) {
            xEnd = 0;
            yEnd = height;
            sXIncrementally = false;
            sYIncrementally = true;
        } else if (lrDirection == RIGHT_DIRECTION && tbDirection == BOTTOM_DIRECTION) {
            xEnd = 0;
            yEnd = 0;
            sXIncrementally = false;
            sYIncrementally = false;
        }
        boolean sFetch = false;
        if (rowFirst) {
            if (sXIncrementally) {
                for (int x = xStart; x < xEnd; x++) {
                    if (sYIncrementally) {
                        for (int y = yStart; y < yEnd; y++) {
                            // A negative ARGB int has the top bit of alpha set, meaning alpha is
                            // 128 or more.
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    } else {
                        for (int y = yStart; y >= yEnd; y--) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    }
                    // Leaves the outer loop too once the inner loop has found a pixel.
                    if (sFetch) {
                        break;
                    }
                }
            } else {
                for (int x = xStart; x >= xEnd; x--) {
                    if (sYIncrementally) {
                        for (int y = yStart; y < yEnd; y++) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    } else {
                        for (int y = yStart; y >= yEnd; y--) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    }
                    if (sFetch) {
                        break;
                    }
                }
            }
        } else {
            if (sYIncrementally) {
                for (int y = yStart; y < yEnd; y++) {
                    if (sXIncrementally) {
                        for (int x = xStart; x < xEnd; x++) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    } else {
                        for (int x = xStart; x >= xEnd; x--) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    }
                    if (sFetch) {
                        break;
                    }
                }
            } else {
                for (int y = yStart; y >= yEnd; y--) {
                    if (sXIncrementally) {
                        for (int x = xStart; x < xEnd; x++) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    } else {
                        for (int x = xStart; x >= xEnd; x--) {
                            if ((pix[y * width + x]) < 0) {
                                rector[0] = x;
                                rector[1] = y;
                                sFetch = true;
                                break;
                            }
                        }
                    }
                    if (sFetch) {
                        break;
                    }
                }
            }
        }
        return rector;
    }

    /**
     * Redraws srcIconDrawable onto the singleton's background and returns a new ARGB_8888 bitmap
     * of the background's intrinsic size.
     */
    public Bitmap createRedrawIconBitmap(Context context, Drawable srcIconDrawable) {
        return createRedrawIconBitmap(context, srcIconDrawable, mBgDrawable);
    }

    private Bitmap createRedrawIconBitmap(Context context, Drawable srcIconDrawable,
            Drawable iconBg) {
        // First call only: decodes the mask and measures both it and the background; later calls
        // reuse the cached radii and rects.
        if (mMaskBitmap == null) {
            mMaskBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.resolver_icon_mask);
            mMaskRadius = getSuitableBitmapSize(mMaskBitmap, mMaskRect, 1);
            mIconBgRadius = getSuitableBitmapSize(drawableToBitmap(iconBg), mIconBgRect, 1);
        }

        Rect iconRect = new Rect();
        Bitmap iconBitmap = drawableToBitmap(srcIconDrawable);
        Bitmap bitmap = null;
        // Uses the centred layout unless all of these hold: both measurements succeeded, each
        // radius is under a third of its box's sides, the two radii are equal, and the mask and
        // background boxes have equal width and height. Example: two 100×100 boxes with radius 20
        // pass; a background radius of 21 fails.
        if (mMaskBitmap == null || mMaskRadius < 0 || (mMaskRadius >= mMaskRect.height() / 3) || (mMaskRadius >= mMaskRect.width() / 3)
                || mIconBgRadius < 0 || mIconBgRadius >= mIconBgRect.width() / 3 || (mIconBgRadius >= mIconBgRect.height() / 3)
                || (mMaskRadius != mIconBgRadius)
                || (mMaskRect.height() != mIconBgRect.height())
                || (mMaskRect.width() != mIconBgRect.width())
                ) {
            //maybe this should not happen
            getSuitableBitmapSize(iconBitmap, iconRect, 1);
            // The scan just above only fills iconRect, which createNewCenterBitmap needs; its
            // radius is not used.
            bitmap = createNewCenterBitmap(context, srcIconDrawable, iconBitmap, iconRect, mMaskBitmap, iconBg, 0.0F);

        } else {
            int iconRadius = getSuitableBitmapSize(iconBitmap, iconRect, 1);
            // Icons with no consistent corner, or with a corner of 30% or more of a side, are
            // centred instead of stretched. Example: a box 100 high with radius 35 goes here.
            if (iconRadius < 0 || iconRadius >= iconRect.height()*0.3F || (iconRadius >= iconRect.width()*0.3F)) {

                bitmap = createNewCenterBitmap(context, srcIconDrawable, iconBitmap, iconRect, mMaskBitmap, iconBg, 0.8F);
            } else {

                // Holds the scaled icon first, then the same icon clipped by the mask.
                Bitmap maskedBitmap = Bitmap.createBitmap(mIconBgWidth, mIconBgHeight, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = mMaskCanvas;
                maskCanvas.setBitmap(maskedBitmap);
                // Only icons whose radius is under a quarter of both sides are enlarged to fill
                // the background; radii from a quarter up to 30% go to the centred layout in the
                // else below.
                if(iconRadius<iconRect.height()/4 && (iconRadius<iconRect.width()/4)){

                    // temScale makes the icon's box at least as large as the background's box in
                    // both directions; targetRadius is the icon's corner after that scaling.
                    // Example: background box 100×100, icon box 50×50, icon radius 12 give
                    // temScale 2 and targetRadius 24.
                    float temScale = Math.max(mIconBgRect.height() * 1.0F / iconRect.height(), mIconBgRect.width() * 1.0F / iconRect.width());
                    float targetRadius = (float) iconRadius * temScale;

                    float temIconRectWidth = iconRect.width() * temScale;
                    float temIconRectHeight = iconRect.height() * temScale;

                    float iconScale = 1.0F;
                    // When the scaled corners are rounder than the background's, the icon is
                    // enlarged by twice the radius difference across each side, so its curves fall
                    // outside the background's corners and the mask trims them. Continuing with
                    // background radius 20: (100 + 8) / 100 × 2 = 2.16. Otherwise it is enlarged
                    // by 10%: radius 8 gives targetRadius 16 and 1.1 × 2 = 2.2.
                    if(targetRadius>mIconBgRadius){
                        iconScale = Math.max((mIconBgRect.width() + 2*(targetRadius - mIconBgRadius))*1.0F/temIconRectWidth , (mIconBgRect.height() + 2*(targetRadius-mIconBgRadius))*1.0F/temIconRectHeight) * temScale;
                    }else{
                        iconScale = Math.max(mIconBgRect.height() * 1.1F / (iconRect.height()*temScale) , mIconBgRect.width() * 1.1F / (iconRect.width()*temScale)) * temScale;
                    }

                    float eleMainScale = iconScale;


                    // Size of the whole scaled bitmap, transparent margins included, because the
                    // drawable is drawn over its full bounds.
                    float iconH = eleMainScale * iconBitmap.getHeight();
                    float iconW = eleMainScale * iconBitmap.getWidth();

                    float subLeft = 0.0F;
                    float subRight = 0.0F;
                    // When the transparent margins left and right of the opaque box differ,
                    // subLeft becomes half their scaled difference, so the opaque part is centred
                    // rather than the bitmap. Example: width 60, left 5, right 50 at scale 2 gives
                    // margins 10 and 20, so subLeft is 5, a shift of 5 to the right.
                    if (iconRect.left != (iconBitmap.getWidth() - iconRect.right)) {
                        subLeft = 1.0F * (iconRect.left + 0) * eleMainScale;
                        subRight = 1.0F * (iconBitmap.getWidth() - iconRect.right) * eleMainScale;
                        subLeft = (subRight - subLeft) / 2;
                    }

                    float subTop = 0.0F;
                    float subBottom = 0.0F;
                    // Same for the vertical margins. top + 1 is compared because bottom is the row
                    // of the last opaque pixel, so equal values mean the margins match.
                    if ((iconRect.top + 1) != (iconBitmap.getHeight() - iconRect.bottom)) {
                        subTop = 1.0F * (iconRect.top + 0) * eleMainScale;
                        subBottom = 1.0F * (iconBitmap.getHeight() - iconRect.bottom) * eleMainScale;
                        subTop = (subBottom - subTop) / 2;
                    }

                    // Centres the scaled bitmap in the output, then applies the offsets.
                    final float marginLeft = 1.0F * (mIconBgWidth - iconW ) / 2  + subLeft;
                    final float marginTop  = 1.0F * (mIconBgHeight - iconH) / 2 + subTop;


                    // The guard above requires the mask and background boxes to be the same size,
                    // so on this path both factors are 1.
                    final float eleMaskScaleX = mIconBgRect.width() * 1.0F / mMaskRect.width();
                    final float eleMaskScaleY = mIconBgRect.height() * 1.0F / mMaskRect.height();

                    //其实tran在mask和icon放大系数一样的情况下为0
                    final float transX = 1.0F * (mIconBgWidth - eleMaskScaleX * mMaskBitmap.getWidth() ) / 2;
                    final float transY = 1.0F * (mIconBgHeight - eleMaskScaleY * mMaskBitmap.getHeight()) / 2;

                    // Draws through the caller's drawable with temporary bounds, then restores
                    // them so the caller sees no change.
                    mOldBounds.set(srcIconDrawable.getBounds());
                    srcIconDrawable.setBounds((int) marginLeft, (int) marginTop, (int) (marginLeft + iconW), (int) (marginTop + iconH));
                    srcIconDrawable.draw(maskCanvas);
                    srcIconDrawable.setBounds(mOldBounds);

                    Matrix matrix = new Matrix();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


                    // Scaling comes first, then translation, since post operations apply in call
                    // order.
                    matrix.postScale(eleMaskScaleX, eleMaskScaleY);
                    matrix.postTranslate(transX, transY);
                    // DST_IN keeps icon pixels only where the mask has alpha, scaled by that
                    // alpha, so the mask's rounded shape cuts the icon.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    maskCanvas.drawBitmap(mMaskBitmap, matrix, paint);
                    // Composes the result: background first, masked icon over it, then the cover
                    // drawable on top.
                    bitmap = Bitmap.createBitmap(mIconBgWidth, mIconBgHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas();
                    canvas.setBitmap(bitmap);

                    int left = 0;
                    int top = 0;
                    mOldBounds.set(iconBg.getBounds());
                    iconBg.setBounds(left, top, left + mIconBgWidth, top + mIconBgHeight);
                    iconBg.draw(canvas);
                    iconBg.setBounds(mOldBounds);
                    canvas.drawBitmap(maskedBitmap, left, top, null);
                    Drawable iconBorder = ResourceUtils.getDrawable(R.drawable.resolver_icon_cover);
                    iconBorder.setBounds(left, top, left + mIconBgWidth, top + mIconBgHeight);
                    iconBorder.draw(canvas);
                    // Detaches the shared canvas from maskedBitmap before returning.
                    maskCanvas.setBitmap(null);
                    // The rendered copy of the icon was needed only for measuring; the icon itself
                    // was drawn from the drawable.
                    iconBitmap.recycle();

                }else{

                    // Radius between a quarter and 30% of the sides: the icon is centred instead
                    // of filled.
                    bitmap = createNewCenterBitmap(context, srcIconDrawable, iconBitmap, iconRect, mMaskBitmap, iconBg, 0.85F);

                }
            }
        }

        return bitmap;
    }


    /**
     * Fits the icon's opaque box inside the mask's opaque box, keeping its aspect ratio, and
     * aligns the two box centres. It then clips with the mask drawn at its own size and composes
     * the result over the background and under the cover.
     */
    Bitmap createNewCenterBitmap(Context context, Drawable srcIcon, Bitmap icon, Rect iconRect, Bitmap maskBitmap, Drawable iconBg, float scale) {
        Bitmap maskedBitmap = Bitmap.createBitmap(mIconBgWidth, mIconBgHeight, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = mMaskCanvas;
        maskCanvas.setBitmap(maskedBitmap);

        // The smaller ratio wins, so the scaled box fits in both directions. Example: mask box
        // 100×100, icon box 50×40 give ratios 2 and 2.5, so factScale is 2.
        final float factScale = Math.min((mMaskRect.height() * 1.0F) / iconRect.height(), (mMaskRect.width() * 1.0F) / iconRect.width());

        // Puts the scaled icon-box centre on the mask-box centre; the halves use integer division.
        // Example: mask box left 10, width 100 gives 60; icon box left 20, width 50 gives 2 × 45 =
        // 90. marginLeft is therefore -30, and the opaque part lands at 10..110.
        final float marginLeft = (mMaskRect.width() / 2 + mMaskRect.left) - factScale * (iconRect.width() / 2 + iconRect.left);
        final float marginTop = (mMaskRect.height() / 2 + mMaskRect.top) - factScale * (iconRect.height() / 2 + iconRect.top);
        final float iconW = factScale * (icon.getWidth());
        final float iconH = factScale * (icon.getHeight());

        mOldBounds.set(srcIcon.getBounds());
        srcIcon.setBounds((int) marginLeft, (int) marginTop, (int) (marginLeft + iconW), (int) (marginTop + iconH));
        srcIcon.draw(maskCanvas);
        srcIcon.setBounds(mOldBounds);

        Matrix matrix = new Matrix();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // With an identity matrix, the mask is applied at its own pixel size from the top-left
        // corner, unlike the scaled mask in the fill path.
        maskCanvas.drawBitmap(maskBitmap, matrix, paint);

        Bitmap bitmap = Bitmap.createBitmap(mIconBgWidth, mIconBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        // Centres iconBg in the output; the offset is 0 when iconBg is mBgDrawable, whose
        // intrinsic size set mIconBgWidth and mIconBgHeight.
        int left = (mIconBgWidth - iconBg.getIntrinsicWidth()) / 2;
        int top = (mIconBgHeight - iconBg.getIntrinsicHeight()) / 2;
        mOldBounds.set(iconBg.getBounds());
        iconBg.setBounds(left, top, left + iconBg.getIntrinsicWidth(), top + iconBg.getIntrinsicHeight());
        iconBg.draw(canvas);
        iconBg.setBounds(mOldBounds);
        canvas.drawBitmap(maskedBitmap, left, top, null);
        Drawable iconBorder = ResourceUtils.getDrawable(R.drawable.resolver_icon_cover);
        iconBorder.setBounds(left, top, left + iconBg.getIntrinsicWidth(), top + iconBg.getIntrinsicHeight());
        iconBorder.draw(canvas);
        // maskedBitmap has already been drawn into the result, so its pixels are freed here.
        maskedBitmap.recycle();
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to path, creating the file if it does not exist; errors are
     * printed, not thrown, so the caller gets no signal of failure.
     */
    public static void saveBitmapToFile(String path, Bitmap mBitmap) {
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close each have their own try, so a failure in one still lets the other
            // run. If the file never opened, fOut is still null, and both calls throw errors that
            // are only printed.
            try {
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes a JPEG at quality 50, first scaling the bitmap down so its longer side is at most
     * 1080 px with its aspect ratio kept; errors are printed, not thrown.
     */
    public static void saveBitmapToFileLowQuality(String path, Bitmap mBitmap) {
        File f = new File(path);
        FileOutputStream fOut = null;
        try {
            int newW;
            int newH;
            boolean isNeedCompress = false;
            int oldw = mBitmap.getWidth();
            int oldH = mBitmap.getHeight();
            // A bitmap with no pixels writes nothing; this return still runs the finally block
            // below, where the null-stream errors are printed.
            if (oldw <= 0 || oldH <= 0) {
                return;
            }

            // Portrait images treat height as the long side; square and landscape images use
            // width. Example: 4000 × 3000 gives 1080 × 810, 1080 × 1920 gives 607 × 1080, and 2000
            // × 2000 gives 1080 × 1080.
            if (oldH > oldw) {
                if (oldH > 1080) {
                    isNeedCompress = true;
                    newH = 1080;
                    newW = (int) ((oldw / (float) oldH) * (float) newH);
                } else {
                    // These zero sizes are never read, because isNeedCompress stays false on this
                    // branch.
                    newW = 0;
                    newH = 0;
                }
            } else {
                if (oldw > 1080) {
                    isNeedCompress = true;
                    newW = 1080;
                    newH = (int) ((oldH / (float) oldw) * (float) newW);
                } else {
                    newW = 0;
                    newH = 0;
                }
            }
            if (isNeedCompress) {
                // The scaled copy replaces only the local reference; the caller's bitmap is left
                // as it was.
                mBitmap = Bitmap.createScaledBitmap(mBitmap, newW, newH, true);
            }
            f.createNewFile();
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
