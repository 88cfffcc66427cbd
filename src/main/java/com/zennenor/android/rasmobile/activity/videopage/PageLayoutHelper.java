/*
 * Builds a table of four square-grid page layouts (1x1 up to 4x4) once, with pane and page pixel
 * sizes for portrait and landscape, and answers layout questions from it. initLayouts must run
 * before any other method, because it fills the table and sets the shared screen sides, gap and
 * screenMode that the size getters read. The other methods index the table by page type. They tell
 * which types suit a camera count, how many pages a count needs, which page holds a pane, and the
 * usable height and width of a page.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PageLayoutHelper {
    /**
     * Indexed by page type, so layouts[i].type == i; entries stay null until initLayouts fills
     * them.
     */
    private static PageLayout[] layouts = new PageLayout[4];
    /**
     * Long screen side in pixels; a nonzero value here or in minDimension marks the table as
     * built, so later initLayouts calls return at once.
     */
    private static int maxDimension = 0;
    private static int minDimension = 0;
    /**
     * Pixels taken off one screen side on tablets; 0 on other devices.
     */
    private static int gap;
    // 1: the gap is taken from the short side, 2: from the long side, otherwise no gap
    private static int screenMode;

    /**
     * Adds each type whose predecessor's capacity is below maxCount. For maxCount 5: type 0 (0 <
     * 5), type 1 (1 < 5), type 2 (4 < 5), then 9 < 5 fails, giving [0, 1, 2]. A maxCount of 0
     * gives an empty list.
     */
    public static final List<Integer> buildPageTypeList(int maxCount) {
        List<Integer> pageTypes = new ArrayList<>();

        int count = 0;

        // a layout is offered only when the cameras do not fit into the previous one
        for (PageLayout layout : layouts) {
            if (count < maxCount) {
                pageTypes.add(Integer.valueOf(layout.type));
            }

            count = layout.capacity;
        }

        return pageTypes;
    }

    /**
     * Ceiling of cameraCount over the layout's capacity, with at least one page. For example, 10
     * cameras on the 2x2 layout give 2 full pages plus 1 for the remaining 2, so 3. No cameras
     * still give 1.
     */
    public static final int getPageCount(int pageType, int cameraCount) {
        PageLayout layout = getPageLayout(pageType);

        if (cameraCount == 0) {
            return 1;
        }

        int remainder = (cameraCount % layout.capacity);
        return (cameraCount / layout.capacity) + (remainder == 0 ? 0 : 1);
    }

    /**
     * A type that VideoPage.LayoutType.isValid rejects falls back to layout 0.
     */
    public static final PageLayout getPageLayout(int pageType) {
        if (!VideoPage.LayoutType.isValid(pageType)) {
            pageType = 0;
        }

        return layouts[pageType];
    }

    /**
     * For example, pane 6 on the 2x2 layout (capacity 4) lies on page 6 / 4 = 1.
     */
    public static final int getPaneGroup(int pageType, int paneIndex) {
        PageLayout layout = getPageLayout(pageType);
        return paneIndex / layout.capacity;
    }

    public static void initLayouts(Context context) {
        if (maxDimension != 0 || minDimension != 0) {
            return;
        }

        int index = 0;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        final int base_w = Math.max(w, h);
        final int base_h = Math.min(w, h);

        // On tablets the gap is the difference between the DisplayUtil size and the metrics size.
        // It is taken on the long side when that difference is positive, otherwise on the short
        // side.
        boolean tablet = DeviceUtil.isTablet();
        if (tablet) {
            Point displaySize = DeviceUtil.isRealSizeSupported() ? DisplayUtil.getRealDisplaySize() :
                                                                   DisplayUtil.getDisplaySize();
            maxDimension = Math.max(displaySize.x, displaySize.y);
            minDimension = Math.min(displaySize.x, displaySize.y);

            gap = maxDimension - base_w > 0 ? maxDimension - base_w :
                                              minDimension - base_h;

            // screenMode is set only here, so on other devices it keeps its initial 0 and
            // landscape panes use the full screen.
            screenMode = DeviceUtil.hasBottomNavigationBar() ? 1 : 2;
        } else {
            maxDimension = Math.max(w, h);
            minDimension = Math.min(w, h);

            gap = 0;
        }

        while (index < layouts.length) {
            PageLayout layout = PageLayout.create();
            layout.type = index;

            switch (index) {
                case 0:
                    layout.grid.y    = 1;
                    layout.grid.x    = 1;
                    layout.capacity  = 1 * 1;
                    break;

                case 1:
                    layout.grid.y    = 2;
                    layout.grid.x    = 2;
                    layout.capacity  = 2 * 2;
                    break;

                case 2:
                    layout.grid.y    = 3;
                    layout.grid.x    = 3;
                    layout.capacity  = 3 * 3;
                    break;

                case 3:
                    layout.grid.y    = 4;
                    layout.grid.x    = 4;
                    layout.capacity  = 4 * 4;
                    break;
            }

            layout.portraitPaneSize.x     = minDimension / layout.grid.x;
            layout.portraitPaneSize.y     = minDimension / layout.grid.y;

            switch (screenMode) {
                case 1:
                    layout.landscapePaneSize.x    = maxDimension / layout.grid.x;
                    layout.landscapePaneSize.y    = (minDimension - gap) / layout.grid.y;
                    break;

                case 2:
                    layout.landscapePaneSize.x    = (maxDimension - gap) / layout.grid.x;
                    layout.landscapePaneSize.y    = minDimension / layout.grid.y;
                    break;


                default:
                    layout.landscapePaneSize.x    = maxDimension / layout.grid.x;
                    layout.landscapePaneSize.y    = minDimension / layout.grid.y;
                    break;
            }

            // Page sizes are rebuilt from the truncated pane sizes, so they can fall short of the
            // screen: a 1000-pixel short side on the 3x3 grid gives 333-pixel panes and a
            // 999-pixel page.
            layout.portraitPageSize.x      = layout.portraitPaneSize.x * layout.grid.x;
            layout.portraitPageSize.y      = layout.portraitPaneSize.y * layout.grid.y;
            layout.landscapePageSize.x     = layout.landscapePaneSize.x * layout.grid.x;
            layout.landscapePageSize.y     = layout.landscapePaneSize.y * layout.grid.y;

            layouts[index] = layout;
            index++;
        }
    }

    /**
     * Long side in portrait, short side in landscape. Mode 1 subtracts the gap from either; mode 2
     * subtracts it only from the portrait long side.
     */
    private static int getPrimarySize(boolean portraitByRatio) {
        switch (screenMode) {
            default:
            return portraitByRatio ? maxDimension : minDimension;

            case 2:
            return portraitByRatio ? maxDimension - gap : minDimension;

            case 1:
            return (portraitByRatio ? maxDimension : minDimension) - gap;
        }
    }

    public static int getLayoutHeight(boolean portraitByRatio, int pageType) {
        int primary = getPrimarySize(portraitByRatio);

        if (pageType == 2) {
            // Rounded down to a multiple of 3 so each of the three rows is a whole pixel count,
            // as getLayoutWidth does for the columns.
            return primary - (primary % 3);
        }

        return primary;
    }

    /**
     * Short side in portrait, long side in landscape; only mode 2 subtracts the gap, and only from
     * the landscape long side.
     */
    private static int getSecondarySize(boolean portraitByRatio) {
        switch (screenMode) {
            default:
            return portraitByRatio ? minDimension : maxDimension;

            case 2:
            return portraitByRatio ? minDimension : maxDimension - gap;

            case 1:
            return portraitByRatio ? minDimension : maxDimension;
        }
    }

    /**
     * Type 2 rounds down to a multiple of 3, as getLayoutHeight does: 1000 becomes 999.
     */
    public static int getLayoutWidth(boolean portraitByRatio, int pageType) {
        int secondary = getSecondarySize(portraitByRatio);

        if (pageType == 2) {
            return secondary - (secondary % 3);
        }

        return secondary;
    }
}
