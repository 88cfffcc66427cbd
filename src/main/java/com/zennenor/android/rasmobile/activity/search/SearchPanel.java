/*
 * Builds the playback search control overlay: three toolbars stacked inside this panel, plus a
 * focus indicator, a PTZ control view and a landscape PTZ side button that are all placed into the
 * caller's content layout. Toolbar taps arrive through onToolbarSelected and onToolbarDeselected,
 * which update the local state (search popup visibility, PTZ mode) and pass events through
 * onCommand, which updates the focus indicator and then relays every event to the outer callback.
 * dispatchSearchEvent runs the other way, sending an event id to the view that owns its button,
 * through the side button in landscape. Orientation changes swap the bottom toolbar for the side
 * button and resize the PTZ control, and refreshSearchState replays whichever mode the ptzActive
 * flag or the search popup's visibility says is open.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.widget.AnimationUtil;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;
import com.zennenor.android.rasmobile.activity.ptz.FocusIndicator;
import com.zennenor.android.rasmobile.activity.ptz.PtzButtonController;
import com.zennenor.android.rasmobile.activity.ptz.PtzControlButton;
import com.zennenor.android.rasmobile.activity.ptz.PtzToolbar;
import com.zennenor.android.rasmobile.text.DisplayUtil;

/**
 * The panel is the toolbar listener for all three of its toolbars and also the SearchCallback
 * handed to the PTZ controller, so taps and PTZ commands both reach onCommand. The Lint
 * suppression is there because the only constructor takes extra arguments, so the view cannot be
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class SearchPanel extends RelativeLayout implements ButtonMenu.ToolbarListener, SearchCallback {

    /**
     * Anchors the layout: its id is the one named by the ABOVE rules of the PTZ and search
     * toolbars, and it is shown only in portrait.
     */
    private BottomToolbarView bottomToolbar = null;
    private PtzToolbarView ptzToolbar = null;
    private SearchToolbarView searchToolbar = null;
    /**
     * Owns the PTZ control view placed in contentMain; its zoom, focus, absolute move and repeat
     * state are read by the state provider, onCommand and refreshSearchState.
     */
    private PtzButtonController ptzController = null;

    private FocusIndicator focusIndicator = null;
    /**
     * Outer callback; onCommand forwards every event to it after its own handling, and a null
     * value drops them.
     */
    private SearchCallback listener = null;

    /**
     * True between selection and deselection of event 11213515. Together with the search toolbar's
     * visibility it decides isSearchActive and what refreshSearchState replays.
     */
    private boolean ptzActive = false;

    private PtzToolbar ptzSideButton = null;

    /**
     * Returns the same value whatever the display size or density.
     */
    public static int getFixedHeight() {
        return 124;
    }

    // Smaller of the two display dimensions.
    private static int getShorterSide() {
        // Example: 1080 wide by 1920 high gives w <= h, so 1080 is returned; 1920 by 1080 also
        // gives 1080.
        int w = DisplayUtil.getScreenWidth();
        int h = DisplayUtil.getScreenHeight();
        boolean isPortrait = w * 4 <= h * 4;
        int max = isPortrait ? w : h;
        return isPortrait ? max * 4 / 4 : max;
    }

    public SearchPanel(Context context, SearchCallback callback,
                       RelativeLayout contentMain, SearchOptions options) {
        super(context);
        listener = callback;

        setId(11213400);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The ABOVE rule names the id assigned to bottomToolbar further down; RelativeLayout
        // resolves rules at layout time, so the anchor may be added after the view that refers to
        // it.
        params.addRule(RelativeLayout.ABOVE, 11213500);
        ptzToolbar = new PtzToolbarView(context);
        ptzToolbar.setId(11213600);
        ptzToolbar.setOnToolbarSelectedListener(this);
        // The PTZ and search toolbars fill the same slot above the bottom toolbar. The search
        // toolbar is added later, so it is drawn over the PTZ toolbar while it is visible.
        addView(ptzToolbar, params);

        params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, 11213500);
        searchToolbar = new SearchToolbarView(context);
        searchToolbar.setId(11213200);
        searchToolbar.setOnToolbarSelectedListener(this);
        // Hidden until event 11213511 arrives in onToolbarSelected.
        searchToolbar.setVisibility(View.GONE);
        addView(searchToolbar, params);

        params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomToolbar = new BottomToolbarView(context);
        bottomToolbar.setId(11213500);
        bottomToolbar.setOnToolbarSelectedListener(this);
        addView(bottomToolbar, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The indicator is centred over the caller's content and made non-clickable and
        // non-focusable, so it does not take touches or focus from the views it covers.
        focusIndicator = new FocusIndicator(context);
        focusIndicator.setClickable(false);
        focusIndicator.setFocusable(false);
        focusIndicator.setFocusableInTouchMode(false);
        contentMain.addView(focusIndicator, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getShorterSide());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ptzController = new PtzButtonController(context, this, options);
        // Stays disabled until applyPtzMode(true) enables it together with zoom, focus and
        // absolute move.
        ptzController.setEnabled(false);
        contentMain.addView(ptzController.getView(), params);

        // The side button reads and drives the toolbar buttons through this provider instead of
        // holding its own state, so both views always show one state. All four methods map
        // functions to buttons with the same switch; a new function has to be added to each of
        // them.
        ptzSideButton = new PtzToolbar(context, new PtzToolbar.PtzStateProvider() {
            @Override
            public boolean isExtended() {
                return ptzController.isZoomEnabled();
            }

            @Override
            public boolean isSelected(PtzToolbar.PtzFunction button) {
                ButtonView btn;
                switch (button) {
                    case PtzToolbar:
                        // Only this function maps to the bottom toolbar; every other one maps to a
                        // button on the PTZ toolbar's inner bar.
                        btn = bottomToolbar.getPtzButton();
                        break;
                    case Arrow:
                        btn = ptzToolbar.getToolbarPtz().getDirectionButton();
                        break;
                    case Preset:
                        btn = ptzToolbar.getToolbarPtz().getPresetButton();
                        break;
                    case AbsoluteMove:
                        btn = ptzToolbar.getToolbarPtz().getAbsoluteMoveButton();
                        break;
                    case AutoFocus:
                        btn = ptzToolbar.getToolbarPtz().getAutoFocusButton();
                        break;
                    case FocusNear:
                        btn = ptzToolbar.getToolbarPtz().getFocusInButton();
                        break;
                    case FocusFar:
                        btn = ptzToolbar.getToolbarPtz().getFocusOutButton();
                        break;
                    case ZoomIn:
                        btn = ptzToolbar.getToolbarPtz().getZoomInButton();
                        break;
                    case ZoomOut:
                        btn = ptzToolbar.getToolbarPtz().getZoomOutButton();
                        break;
                    case IrisOpen:
                        btn = ptzToolbar.getToolbarPtz().getIrisOpenButton();
                        break;
                    case IrisClose:
                        btn = ptzToolbar.getToolbarPtz().getIrisCloseButton();
                        break;
                    default:
                        return false;
                }
                // A function the toolbar has no button for reads as not selected, and the other
                // three methods ignore it or report it unsupported in the same way.
                if (btn == null) {
                    return false;
                }
                return btn.isSelected();
            }

            @Override
            public void toggle(PtzToolbar.PtzFunction button) {
                ButtonView btn;
                switch (button) {
                    case PtzToolbar:
                        btn = bottomToolbar.getPtzButton();
                        break;
                    case Arrow:
                        btn = ptzToolbar.getToolbarPtz().getDirectionButton();
                        break;
                    case Preset:
                        btn = ptzToolbar.getToolbarPtz().getPresetButton();
                        break;
                    case AbsoluteMove:
                        btn = ptzToolbar.getToolbarPtz().getAbsoluteMoveButton();
                        break;
                    case AutoFocus:
                        btn = ptzToolbar.getToolbarPtz().getAutoFocusButton();
                        break;
                    case FocusNear:
                        btn = ptzToolbar.getToolbarPtz().getFocusInButton();
                        break;
                    case FocusFar:
                        btn = ptzToolbar.getToolbarPtz().getFocusOutButton();
                        break;
                    case ZoomIn:
                        btn = ptzToolbar.getToolbarPtz().getZoomInButton();
                        break;
                    case ZoomOut:
                        btn = ptzToolbar.getToolbarPtz().getZoomOutButton();
                        break;
                    case IrisOpen:
                        btn = ptzToolbar.getToolbarPtz().getIrisOpenButton();
                        break;
                    case IrisClose:
                        btn = ptzToolbar.getToolbarPtz().getIrisCloseButton();
                        break;
                    default:
                        return;
                }
                if (btn == null) {
                    return;
                }
                // performClick runs the button's own click handling, so a toggle from the side
                // button takes the same path as a tap on the toolbar button.
                btn.performClick();
            }

            @Override
            public void setSelected(PtzToolbar.PtzFunction button, boolean state) {
                ButtonView btn;
                switch (button) {
                    case PtzToolbar:
                        btn = bottomToolbar.getPtzButton();
                        break;
                    case Arrow:
                        btn = ptzToolbar.getToolbarPtz().getDirectionButton();
                        break;
                    case Preset:
                        btn = ptzToolbar.getToolbarPtz().getPresetButton();
                        break;
                    case AbsoluteMove:
                        btn = ptzToolbar.getToolbarPtz().getAbsoluteMoveButton();
                        break;
                    case AutoFocus:
                        btn = ptzToolbar.getToolbarPtz().getAutoFocusButton();
                        break;
                    case FocusNear:
                        btn = ptzToolbar.getToolbarPtz().getFocusInButton();
                        break;
                    case FocusFar:
                        btn = ptzToolbar.getToolbarPtz().getFocusOutButton();
                        break;
                    case ZoomIn:
                        btn = ptzToolbar.getToolbarPtz().getZoomInButton();
                        break;
                    case ZoomOut:
                        btn = ptzToolbar.getToolbarPtz().getZoomOutButton();
                        break;
                    case IrisOpen:
                        btn = ptzToolbar.getToolbarPtz().getIrisOpenButton();
                        break;
                    case IrisClose:
                        btn = ptzToolbar.getToolbarPtz().getIrisCloseButton();
                        break;
                    default:
                        return;
                }
                if (btn == null) {
                    return;
                }
                // Changes only the button's selected state; no click handling runs, so no event
                // reaches onToolbarSelected.
                btn.setSelected(state);
            }

            @Override
            public boolean isSupported(PtzToolbar.PtzFunction button) {
                ButtonView btn;
                switch (button) {
                    case PtzToolbar:
                        btn = bottomToolbar.getPtzButton();
                        break;
                    case Arrow:
                        btn = ptzToolbar.getToolbarPtz().getDirectionButton();
                        break;
                    case Preset:
                        btn = ptzToolbar.getToolbarPtz().getPresetButton();
                        break;
                    case AbsoluteMove:
                        btn = ptzToolbar.getToolbarPtz().getAbsoluteMoveButton();
                        break;
                    case AutoFocus:
                        btn = ptzToolbar.getToolbarPtz().getAutoFocusButton();
                        break;
                    case FocusNear:
                        btn = ptzToolbar.getToolbarPtz().getFocusInButton();
                        break;
                    case FocusFar:
                        btn = ptzToolbar.getToolbarPtz().getFocusOutButton();
                        break;
                    case ZoomIn:
                        btn = ptzToolbar.getToolbarPtz().getZoomInButton();
                        break;
                    case ZoomOut:
                        btn = ptzToolbar.getToolbarPtz().getZoomOutButton();
                        break;
                    case IrisOpen:
                        btn = ptzToolbar.getToolbarPtz().getIrisOpenButton();
                        break;
                    case IrisClose:
                        btn = ptzToolbar.getToolbarPtz().getIrisCloseButton();
                        break;
                    default:
                        return false;
                }
                if (btn == null) {
                    return false;
                }
                // A function counts as supported only while its button is enabled.
                return btn.isEnabled();
            }
        });
        // setPtzVisible(false) below hides it again; it becomes visible only in landscape while
        // the PTZ button is shown and enabled.
        ptzSideButton.setVisibility(View.GONE);
        contentMain.addView(ptzSideButton);

        // These calls must come after ptzSideButton is built, because setPtzVisible dereferences
        // it. They start the panel with every navigation button disabled, PTZ hidden, unlocked,
        // unhighlighted, unblocked and paused.
        setAllButtonsEnabled(false);
        setPtzVisible(false);
        setToolbarLocked(false);
        setToolbarHighlight(false);
        setPtzBlocked(false);
        setPlaying(false);
        setPtzEnabled(false);
        // The initial orientation picks the bottom toolbar's visibility here; later changes are
        // handled in onOrientationChanged.
        if (DisplayUtil.isPortrait())
            bottomToolbar.setVisibility(View.VISIBLE);
        else
            bottomToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onToolbarSelected(int event) {
        switch (event) {
            // Each of the four layout events is forwarded first, then the search popup closes with
            // a fade if it is open, and the bottom toolbar's search button is deselected so the
            // next tap opens the popup again.
            case 11213210:
            case 11213211:
            case 11213212:
            case 11213213:
                onCommand(event, null);
                if (searchToolbar.getVisibility() == View.VISIBLE) {
                    searchToolbar.setVisibility(View.GONE);
                    animateView(searchToolbar, false);
                } else {
                    // An already hidden popup only has any running animation cancelled.
                    searchToolbar.clearAnimation();
                }
                bottomToolbar.setSearchSelected(false);
                break;
            case 11213511:
                // Shows the search popup with the fade-in; it is hidden again by deselection, by a
                // layout choice or by closePopup.
                searchToolbar.setVisibility(View.VISIBLE);
                animateView(searchToolbar, true);
                break;
            case 11213515:
                // The flag is set before the listener hears the event. onToolbarDeselected undoes
                // these steps in reverse order.
                ptzActive = true;
                ptzToolbar.onPtzStarted(true);
                ptzController.setButtonVisibility(View.VISIBLE);
                onCommand(event, null);
                break;
            // These events are forwarded unchanged, as the default case does; onCommand then
            // decides whether the focus indicator is shown.
            case 11213339:
                onCommand(event, null);
                break;
            case 11213330:
                onCommand(event, null);
                break;
            case 11213331:
            case 11213332:
            case 11213333:
            case 11213334:
            case 11213335:
            case 11213336:
            case 11213337:
                onCommand(event, null);
                break;
            case 11213310:
                // Switches the controller to repeat mode without telling the outer listener;
                // deselection switches it back to the handler.
                ptzController.switchToRepeat(true);
                break;
            case 11213613:
            case 11213615:
                Bundle speedData = new Bundle();
                // The speed is sent under "SEARCH_SPEED", taken from the bottom toolbar's speed
                // control at the moment of the event.
                speedData.putInt("SEARCH_SPEED", bottomToolbar.getSpeedControl().getSpeed());
                onCommand(event, speedData);
                break;
            case 11213614:
                Bundle data = new Bundle();
                // Selection sends true under "SEARCH_PLAY_OR_PAUSE" and deselection of the same
                // event sends false, so the listener gets the new state rather than a toggle.
                data.putBoolean("SEARCH_PLAY_OR_PAUSE", true);
                onCommand(event, data);
                break;
            default:
                onCommand(event, null);
        }
    }

    @Override
    public void onToolbarDeselected(int event) {
        // Only events 11213614 and 11213515 reach the outer listener on deselection; the rest
        // change local views only or are ignored.
        switch (event) {
            case 11213614:
                Bundle data = new Bundle();
                data.putBoolean("SEARCH_PLAY_OR_PAUSE", false);
                onCommand(event, data);
                break;
            case 11213310:
                ptzController.switchToHandler(true);
                break;
            case 11213515:
                // Undoes the PTZ selection steps in reverse: controls hidden, controller back to
                // handler mode, toolbar told PTZ stopped, then the flag is cleared before the
                // listener hears the event.
                ptzController.setButtonVisibility(View.GONE);
                ptzController.switchToHandler(false);
                ptzToolbar.onPtzStopped(false);
                ptzActive = false;
                onCommand(event, null);
                break;
            case 11213511:
                // Hides the popup at once and then runs the fade-out.
                searchToolbar.setVisibility(View.GONE);
                animateView(searchToolbar, false);
                break;
            default:
                break;
        }

    }

    /**
     * Sends an event id to the view that owns its button, so the button reacts as if tapped and
     * its toolbar calls back into this panel; ids not listed are ignored.
     */
    public void dispatchSearchEvent(int eventId) {
        switch (eventId) {
            case 11213511:
                bottomToolbar.dispatchSearchEvent(eventId);
                break;
            case 11213210:
            case 11213211:
            case 11213212:
            case 11213213:
                searchToolbar.dispatchSearchEvent(eventId);
                break;
            case 11213515:
                // In landscape the bottom toolbar is hidden, so the PTZ event and the repeat event
                // go through the side button's menu and arrow actions instead.
                if (DisplayUtil.isPortrait())
                    bottomToolbar.dispatchSearchEvent(eventId);
                else
                    ptzSideButton.clickMenu();
                break;
            case 11213514:
                bottomToolbar.dispatchSearchEvent(eventId);
                break;
            case 11213310:
                if (DisplayUtil.isPortrait())
                    ptzToolbar.dispatchSearchEvent(eventId);
                else
                    ptzSideButton.clickArrow();
                break;
            case 11213614:
                ptzToolbar.dispatchSearchEvent(eventId);
                break;
            default:
                break;
        }
    }

    public void onOrientationChanged(int orientation) {
        // Pixel sizes below are dp values times the display density, truncated by the int cast: at
        // density 2.625, 272 by 184 gives 714 by 483 and 210 gives 551.
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // With no PTZ button on the bottom toolbar, the side button and the PTZ control size are
        // left as they are.
        boolean hasPtz = bottomToolbar.getPtzButton() != null;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait shows both toolbars and hides the side button, since the bottom
                // toolbar's own PTZ button is reachable again.
                bottomToolbar.setVisibility(View.VISIBLE);
                ptzToolbar.setVisibility(View.VISIBLE);
                ptzToolbar.onOrientationChanged(orientation);
                if (hasPtz) {
                    ptzSideButton.setVisibility(View.GONE);
                    int width = (int) (272 * metric.density);
                    int height = (int) (184 * metric.density);
                    ((PtzControlButton) ptzController.getView()).updateSize(true, -1, getShorterSide(), width, height);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape hides the bottom toolbar. The PTZ toolbar's visibility is then set
                // through setToolbarShown, which acts only while the bottom toolbar is not
                // visible.
                bottomToolbar.setVisibility(View.GONE);
                ptzToolbar.onOrientationChanged(orientation);
                if (hasPtz) {
                    // The side button mirrors the enabled state and visibility of the hidden
                    // bottom PTZ button.
                    if (bottomToolbar.getPtzButton().isEnabled()
                            && bottomToolbar.getPtzButton().getVisibility() == View.VISIBLE)
                        ptzSideButton.setVisibility(View.VISIBLE);
                    else
                        ptzSideButton.setVisibility(View.GONE);

                    // The two brands keep the portrait size rule with no height limit passed;
                    // other brands get a square control 210 dp wide with a 40 dp bottom margin.
                    if (BrandingUtils.OemCapabilities.isDefaultBrand() || BrandingUtils.OemCapabilities.isAlternateBrand()) {
                        int width = (int) (272 * metric.density);
                        int height = (int) (184 * metric.density);
                        ((PtzControlButton) ptzController.getView()).updateSize(true, -1, -1, width, height);
                    } else {
                        int imgSize = (int) (210 * metric.density);
                        ((PtzControlButton) ptzController.getView()).updateSize(false, -1, -1, imgSize, imgSize);
                        ((RelativeLayout.LayoutParams) ptzController.getView().getLayoutParams()).setMargins(0, 0, 0, DisplayUtil.dpToPx(40));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the search toolbar's own array unchanged.
     */
    public boolean[] getEnabledLayout() {
        return searchToolbar.getEnabledLayout();
    }

    public void setPtzVisible(boolean isvisible) {
        bottomToolbar.setPtzButtonVisible(isvisible);
        // The side button is shown only when PTZ is visible and the screen is in landscape; in
        // portrait the bottom toolbar's button is used instead.
        ptzSideButton.setVisibility(isvisible && !DisplayUtil.isPortrait() ? View.VISIBLE : View.GONE);
    }

    public void setPtzEnabled(boolean isEnable) {
        ptzToolbar.setPtzEnabled(isEnable);
    }

    public void setTopToolbarEnabled(boolean topEnable) {
        ptzToolbar.setTopToolbarEnabled(topEnable);
    }

    public void setBottomToolbarEnabled(boolean bottomEnable) {
        ptzToolbar.setBottomToolbarEnabled(bottomEnable);
    }


    public void setPlaying(boolean play) {
        ptzToolbar.setPlaying(play);
    }

    public void resetPtz() {
        ptzToolbar.resetPtz();
    }

    public void clearPtzState() {
        ptzToolbar.clearPtzState();
    }

    public void setPtzBlocked(boolean state) {
        ptzToolbar.setPtzBlocked(state);
    }

    @Override
    public void onCommand(int event, Bundle data) {
        // Without "REPEAT" the indicator is shown fresh, a repeat keeps it shown, "REPEAT" false hides it.
        switch (event) {
            // These nine events show the indicator only while absolute move is off; the second
            // group below shows it whatever the PTZ mode.
            case 11213311:
            case 11213312:
            case 11213313:
            case 11213314:
            case 11213315:
            case 11213316:
            case 11213317:
            case 11213318:
            case 11213319:
                // When absolute move is enabled, as after applyPtzMode(true), the indicator is left
                // alone for these events. They are still forwarded below.
                if (!ptzController.isAbsoluteMoveEnabled()) {
                    // Example: a first press with no data shows the indicator fresh, a later
                    // bundle with "REPEAT" true keeps it shown, and "REPEAT" false hides it.
                    if (data == null || !data.containsKey("REPEAT")) {
                        focusIndicator.showIndicator(event, true);
                        break;
                    }
                    if (data.getBoolean("REPEAT")) {
                        focusIndicator.showIndicator(event, false);
                    } else {
                        focusIndicator.hideIndicator();
                    }
                }
                break;
            case 11213331:
            case 11213332:
            case 11213333:
            case 11213334:
            case 11213335:
            case 11213336:
            case 11213337:
            case 11213338:
            case 11213339:
                // The null data sent from onToolbarSelected takes the else branch and shows the
                // indicator fresh.
                if (data != null && data.containsKey("REPEAT")) {
                    if (data.getBoolean("REPEAT")) {
                        focusIndicator.showIndicator(event, false);
                        break;
                    }
                    focusIndicator.hideIndicator();
                    break;
                } else {
                    focusIndicator.showIndicator(event, true);
                    break;
                }
            default:
                break;
        }
        // Every event reaches the listener after the indicator update, whichever branch ran,
        // including events the switch above ignores.
        if (listener != null) {
            listener.onCommand(event, data);
        }
    }

    public void setToolbarHighlight(boolean highlight) {
        ptzToolbar.setToolbarHighlight(highlight);
    }

    public void setToolbarLocked(boolean lock) {
        ptzToolbar.setToolbarLocked(lock);
    }

    public void setMoveFirstEnabled(boolean enabled) {
        // Buttons are addressed by event id on the PTZ toolbar; the four setters below instead go
        // to the bottom toolbar's own setters.
        ptzToolbar.setButtonEnabled(11213611, enabled);
    }

    public void setMoveLastEnabled(boolean enabled) {
        ptzToolbar.setButtonEnabled(11213617, enabled);
    }

    /**
     * The play/pause button.
     */
    public void setPlayPauseEnabled(boolean enabled) {
        ptzToolbar.setButtonEnabled(11213614, enabled);
    }

    public void setRewindEnabled(boolean enabled) {
        bottomToolbar.setRewEnabled(enabled);
    }

    public void setFastForwardEnabled(boolean enabled) {
        bottomToolbar.setFwdEnabled(enabled);
    }

    public void setStepBackwardEnabled(boolean enabled) {
        bottomToolbar.setPrevEnabled(enabled);
    }

    public void setStepForwardEnabled(boolean enabled) {
        bottomToolbar.setNextEnabled(enabled);
    }

    public void setEventSearchEnabled(boolean enabled) {
        searchToolbar.setButtonEnabled(11213512, enabled);
    }

    /**
     * The search menu button is enabled while any of its entries is.
     */
    public void setSearchEnabled(boolean calendar, boolean event, boolean layout, boolean camera) {
        searchToolbar.setButtonEnabled(11213513, calendar);
        searchToolbar.setButtonEnabled(11213512, event);
        // The bounds are inclusive, so the four layout ids 11213210 to 11213213 all follow the
        // layout flag together.
        for (int id = 11213210; id <= 11213213; id++) {
            searchToolbar.setButtonEnabled(id, layout);
        }
        // The camera button sits on the bottom toolbar and is set independently of the search
        // menu.
        bottomToolbar.setButtonEnabled(11213514, camera);
        bottomToolbar.setButtonEnabled(11213511, calendar || event || layout);
    }

    /**
     * Only the layouts that fit the camera count can be chosen.
     */
    public void setCameraCount(int cameraCount) {
        searchToolbar.setLayoutMode(cameraCount);
    }

    /**
     * Continuous playback ended: play/pause shows paused and the next reverse or forward starts at
     * x2 again.
     */
    public void onPlaybackStopped() {
        ptzToolbar.setPlaying(false);
        bottomToolbar.getSpeedControl().reset();
    }

    public void onStepStopped() {
        // Unlike onPlaybackStopped, the speed control is not reset, so the chosen speed stays
        // after a step.
        ptzToolbar.setPlaying(false);
    }

    public void setFisheyeEnabled(boolean enabled) {
        // Requires the bottom toolbar to have a PTZ button. The side button's visibility is not
        // recomputed here, only by setPtzVisible or an orientation change.
        bottomToolbar.getPtzButton().setEnabled(enabled);
    }

    public void setFisheyeVisible(boolean visible) {
        // Fisheye visibility uses the same button and side-button rules as PTZ visibility.
        setPtzVisible(visible);
    }

    /**
     * Shows the selected camera's number on the camera button.
     */
    public void setSelectedCamera(int camera) {
        // The camera index is zero-based here: 0 is shown after the label as 1.
        bottomToolbar.getButton(11213514).setText(getResources().getString(R.string.RS_CAMERA) + " " + (camera + 1));
    }

    public boolean isPopupShown() {
        // The popup counts as shown only while the search toolbar is visible, not while a fade-out
        // is still running after it was hidden.
        return searchToolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the search menu as a second tap on its button does.
     */
    public void closePopup() {
        bottomToolbar.dispatchSearchEvent(11213511);
    }

    public void applyPtzMode(boolean flag) {
        // Zoom, focus, absolute move and the enabled state always move together. Absolute move
        // also governs the indicator in onCommand.
        ptzController.setZoomEnabled(flag);
        ptzController.setFocusEnabled(flag);
        ptzController.setAbsoluteMoveEnabled(flag);
        ptzController.setEnabled(flag);

        if (BrandingUtils.OemCapabilities.isDefaultBrand()) {
            // Only the default brand swaps the side button's image to match the mode.
            ptzSideButton.setImageResource(flag ? R.drawable.mint_l_menu_eptz : R.drawable.mint_l_menu_ptz);
        }
    }

    public void setSearchSpeed(int speed) {
        searchToolbar.setSearchSpeed(speed);
    }

    public void setAllButtonsEnabled(boolean enable) {
        // Sets rewind, fast forward, step forward and step backward to the same state.
        setButtonsState(enable, enable, enable, enable);
    }

    public void setButtonsState(boolean isEnableRew, boolean isEnableFwd, boolean isEnabledNext,
                                boolean isEnabledPrev) {
        bottomToolbar.setRewEnabled(isEnableRew);
        bottomToolbar.setFwdEnabled(isEnableFwd);
        bottomToolbar.setNextEnabled(isEnabledNext);
        bottomToolbar.setPrevEnabled(isEnabledPrev);
    }

    public boolean isSearchActive() {
        // True while the search popup is open or PTZ mode is active.
        return searchToolbar.getVisibility() == View.VISIBLE || ptzActive;
    }

    public void setToolbarShown(boolean shown) {
        // Takes effect only when the bottom toolbar is not visible, which onOrientationChanged
        // arranges for landscape; in portrait the call is ignored.
        if (bottomToolbar.getVisibility() != View.VISIBLE) {
            ptzToolbar.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void animateView(View view, boolean showMenu) {
        // Showing fades alpha from 0 to 1 and hiding from 1 to 0; the scale pair is the reverse of
        // the alpha pair.
        float startAlpha = showMenu ? 0f : 1f;
        float endAlpha = showMenu ? 1f : 0f;
        float startScale = showMenu ? 1f : 0f;
        float endScale = showMenu ? 0f : 1f;

        // For the two brands both scale values are 0, so only the alpha pair differs between
        // showing and hiding.
        if (BrandingUtils.OemCapabilities.isDefaultBrand() || BrandingUtils.OemCapabilities.isAlternateBrand()) {
            startScale = 0f;
            endScale = 0f;
        }
        AnimationUtil.animate(view, startAlpha, endAlpha, 0f, 0f, startScale, endScale);
    }

    public void refreshSearchState() {
        // PTZ mode takes precedence over the search popup. In PTZ mode the repeat event is
        // replayed if the controller is in repeat mode, otherwise the PTZ event. Going through
        // dispatchSearchEvent makes the routing follow the current orientation. When neither mode
        // is open, nothing is sent.
        if (ptzActive) {
            final int event = ptzController.isRepeatMode() ? 11213310 : 11213515;
            dispatchSearchEvent(event);
        } else if (searchToolbar.getVisibility() == View.VISIBLE) {
            dispatchSearchEvent(11213511);
        }
    }


}
