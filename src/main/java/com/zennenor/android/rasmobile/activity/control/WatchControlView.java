/*
 * Builds a live-view control strip: a button toolbar at the bottom, with a layout toolbar and a
 * PTZ direction toolbar stacked above it, plus a focus indicator, a lens button panel and a
 * landscape preset bar that are added to the parent layout instead. Toolbar presses arrive through
 * onToolbarSelected and onToolbarDeselected, which open or close panels, update the opened flag
 * and pass ids to onCommand. onCommand updates the indicator and forwards each id to the external
 * SearchCallback. In portrait the strip is shown; in landscape it is hidden and the preset bar,
 * which reads and clicks the same buttons, takes its place.
 */
package com.zennenor.android.rasmobile.activity.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.search.SearchCallback;
import com.zennenor.android.rasmobile.activity.search.SearchOptions;
import com.zennenor.android.rasmobile.activity.widget.AnimationUtil;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;
import com.zennenor.android.rasmobile.activity.ptz.FocusIndicator;
import com.zennenor.android.rasmobile.activity.ptz.PtzButtonController;
import com.zennenor.android.rasmobile.activity.ptz.PtzControlButton;
import com.zennenor.android.rasmobile.activity.ptz.PtzScrollView;
import com.zennenor.android.rasmobile.activity.ptz.PtzToolbar;
import com.zennenor.android.rasmobile.BrandingUtils.OemBranding;
import com.zennenor.android.rasmobile.BrandingUtils.OemCapabilities;
import com.zennenor.android.rasmobile.text.DisplayUtil;

/**
 * class WatchControlView : a subclass of ViewGroup
 *
 * Layout, PTZ and lens control toolbars
 */
@SuppressLint("ViewConstructor")
public class WatchControlView extends RelativeLayout implements ButtonMenu.ToolbarListener, SearchCallback {
	/** Component properties for debugging */
	private final static String TAG = WatchControlView.class.getSimpleName();
	/**
	 * When true, showLayout and updateVisibility both force the whole view GONE instead of doing
	 * their normal portrait or landscape handling.
	 */
	private final boolean alwaysHidden;

	/** Event listener and selection state */
	private SelectionState ptzState = new SelectionState();

	/**
	 * Receives every id that passes through onCommand, after the indicator has been updated; null
	 * is allowed and only skips the forwarding.
	 */
	private SearchCallback listener = null;

	/** Child controls */
	private PtzToolbarView ptzToolbar = null;
	/**
	 * Sits above the bottom toolbar; the preset bar's state provider reads and clicks its buttons,
	 * so every PtzFunction except PtzToolbar maps to one of them.
	 */
	private PtzScrollView directionToolbar = null;
	private MainToolbarView mainToolbar = null;

	/**
	 * Added to the parent layout, not to this view, so hiding this view does not hide it;
	 * updateLayoutForRotation resizes it.
	 */
	private PtzButtonController lensPanel = null;
	private FocusIndicator overlay = null;
	/**
	 * True from selecting the PTZ-open button until it is deselected; while true,
	 * setToolbarVisible(isClosed()) keeps the layout button and layout toolbar disabled.
	 */
	private boolean opened = false;

	/**
	 * Once suspend sets this, setToolbarVisible returns at once, so later opening or closing of
	 * the PTZ panel cannot re-enable the layout controls.
	 */
	private boolean suspended = false;

	private PtzToolbar presetBar = null;

	/*
	 * Constructor & builder
	 */
	public final static WatchControlView create(Context context, SearchCallback listener, RelativeLayout parent, SearchOptions controller) {
		// Sole caller of the private constructor, and it always passes false for hidden.
		return new WatchControlView(context, listener, parent, controller, false);
	}

	public static int getFixedHeight() { return 52; }
	/**
	 * Returns the shorter screen side. With both ratio constants at 4, the test reduces to width
	 * <= height, and width*4/4 is just width. For 1080x1920 it takes the portrait branch and
	 * returns 1080; for 1920x1080 it takes the landscape branch and returns height, 1080.
	 */
	private static int getScreenHeight() {
		final int MAX_RATIO_WIDTH = 4;
		final int MAX_RATIO_HEIGHT = 4;

		int width = DisplayUtil.getScreenWidth();
		int height = DisplayUtil.getScreenHeight();

		int orientation = Configuration.ORIENTATION_PORTRAIT;

		if (width * MAX_RATIO_HEIGHT <= height * MAX_RATIO_WIDTH)
			orientation = Configuration.ORIENTATION_PORTRAIT;
		else
			orientation = Configuration.ORIENTATION_LANDSCAPE;

		switch(orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				return width * MAX_RATIO_HEIGHT / MAX_RATIO_WIDTH;
			case Configuration.ORIENTATION_LANDSCAPE:
			default:
				return height;
		}
	}

	/**
	 * Constructors
	 */
	private WatchControlView(Context context,
			SearchCallback listener,
			RelativeLayout parent,
			SearchOptions controller,
			boolean hidden) {
		// Call default constructor of ViewGroup
		super(context);

		// Member initialization
		alwaysHidden = hidden;
		this.listener = listener;

		// Transparent, so the area between the toolbars shows whatever is behind this view.
		setBackgroundColor(Color.TRANSPARENT);

		// Create options panel
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both upper toolbars anchor above the sibling with id toolbar_buttons, which is the
        // ptzToolbar added below; RelativeLayout resolves sibling ids at layout time, so adding
        // them first still works.
        mainParams.addRule(RelativeLayout.ABOVE, R.id.toolbar_buttons);
        mainToolbar = new MainToolbarView(context);
        mainToolbar.setId(R.id.toolbar_layout_group);
        mainToolbar.setOnToolbarSelectedListener(this);
		// Starts INVISIBLE rather than GONE, so it keeps its space; onToolbarSelected makes it
		// visible with an animation.
		mainToolbar.setVisibility(View.INVISIBLE);
		addView(mainToolbar, mainParams);

        // Direction Toolbar
        RelativeLayout.LayoutParams directionToolbarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        directionToolbarParams.addRule(RelativeLayout.ABOVE, R.id.toolbar_buttons);
        directionToolbar = new PtzScrollView(context);
        directionToolbar.setOnToolbarSelectedListener(this);
        directionToolbar.setId(R.id.toolbar_live_arrow);
        directionToolbar.setVisibility(View.INVISIBLE);
		addView(directionToolbar, directionToolbarParams);
        
		// Normal Toolbar
        RelativeLayout.LayoutParams ptzToolbarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ptzToolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ptzToolbar = new PtzToolbarView(context);
        ptzToolbar.setId(R.id.toolbar_buttons);
        ptzToolbar.setOnToolbarSelectedListener(this);
        addView(ptzToolbar, ptzToolbarParams);

		// Create overlay
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		overlay = new FocusIndicator(context);
		// Not clickable or focusable, so it does not take clicks or focus from the views beneath
		// it.
		overlay.setClickable(false);
		overlay.setFocusable(false);
		overlay.setFocusableInTouchMode(false);
		parent.addView(overlay, overlayParams);

		// Create zoom/focus button layout
		RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getScreenHeight());
		zoomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		lensPanel = new PtzButtonController(context, this, controller);
		// Stays disabled until setPtzMode enables it for at least one orientation.
		lensPanel.setEnabled(false);
		parent.addView(lensPanel.getView(), zoomParams);

		// The provider lets the preset bar act on the same ButtonView objects the toolbars show,
		// so selection and enabled state are kept in one place for both orientations.
		presetBar = new PtzToolbar(context, new PtzToolbar.PtzStateProvider() {
			@Override
			public boolean isExtended() {
				// Extended means the lens panel reports PTZ as active.
				return lensPanel.isPtzActive();
			}

			@Override
			public boolean isSelected(PtzToolbar.PtzFunction f) {
				switch (f) {
					// PtzToolbar maps to the bottom toolbar's PTZ button; every other function
					// maps to a button of the direction toolbar.
					case PtzToolbar: return ptzToolbar.getPtzButton().isSelected();
					case Arrow: return directionToolbar.getDirectionButton().isSelected();
					case AutoFocus: return directionToolbar.getAutoFocusButton().isSelected();
					case AbsoluteMove: return directionToolbar.getAbsoluteMoveButton().isSelected();
					case FocusFar: return directionToolbar.getFocusOutButton().isSelected();
					case FocusNear: return directionToolbar.getFocusInButton().isSelected();
					case IrisClose: return directionToolbar.getIrisCloseButton().isSelected();
					case IrisOpen: return directionToolbar.getIrisOpenButton().isSelected();
					case Preset: return directionToolbar.getPresetButton().isSelected();
					case ZoomIn: return directionToolbar.getZoomInButton().isSelected();
					case ZoomOut: return directionToolbar.getZoomOutButton().isSelected();
					default: return false;
				}
			}

			@Override
			public void setSelected(PtzToolbar.PtzFunction f, boolean selected) {
				ButtonView view;
				switch (f) {
					case PtzToolbar: view = ptzToolbar.getPtzButton(); break;
					case Arrow: view = directionToolbar.getDirectionButton(); break;
					case AutoFocus: view = directionToolbar.getAutoFocusButton(); break;
					case AbsoluteMove: view = directionToolbar.getAbsoluteMoveButton(); break;
					case FocusFar: view = directionToolbar.getFocusOutButton(); break;
					case FocusNear: view = directionToolbar.getFocusInButton(); break;
					case IrisClose: view = directionToolbar.getIrisCloseButton(); break;
					case IrisOpen: view = directionToolbar.getIrisOpenButton(); break;
					case Preset: view = directionToolbar.getPresetButton(); break;
					case ZoomIn: view = directionToolbar.getZoomInButton(); break;
					case ZoomOut: view = directionToolbar.getZoomOutButton(); break;
					default: return;
				}
				view.setSelected(selected);
			}

			@Override
			public boolean isSupported(PtzToolbar.PtzFunction f) {
				switch (f) {
					// Support is read from the button's enabled state, so disabling a toolbar
					// button also marks that function unsupported here.
					case PtzToolbar: return ptzToolbar.getPtzButton().isEnabled();
					case Arrow: return directionToolbar.getDirectionButton().isEnabled();
					case AutoFocus: return directionToolbar.getAutoFocusButton().isEnabled();
					case AbsoluteMove: return directionToolbar.getAbsoluteMoveButton().isEnabled();
					case FocusFar: return directionToolbar.getFocusOutButton().isEnabled();
					case FocusNear: return directionToolbar.getFocusInButton().isEnabled();
					case IrisClose: return directionToolbar.getIrisCloseButton().isEnabled();
					case IrisOpen: return directionToolbar.getIrisOpenButton().isEnabled();
					case Preset: return directionToolbar.getPresetButton().isEnabled();
					case ZoomIn: return directionToolbar.getZoomInButton().isEnabled();
					case ZoomOut: return directionToolbar.getZoomOutButton().isEnabled();
				}
				return false;
			}

			@Override
			public void toggle(PtzToolbar.PtzFunction f) {
				ButtonView view;
				switch (f) {
					case PtzToolbar: view = ptzToolbar.getPtzButton(); break;
					case Arrow: view = directionToolbar.getDirectionButton(); break;
					case AutoFocus: view = directionToolbar.getAutoFocusButton(); break;
					case AbsoluteMove: view = directionToolbar.getAbsoluteMoveButton(); break;
					case FocusFar: view = directionToolbar.getFocusOutButton(); break;
					case FocusNear: view = directionToolbar.getFocusInButton(); break;
					case IrisClose: view = directionToolbar.getIrisCloseButton(); break;
					case IrisOpen: view = directionToolbar.getIrisOpenButton(); break;
					case Preset: view = directionToolbar.getPresetButton(); break;
					case ZoomIn: view = directionToolbar.getZoomInButton(); break;
					case ZoomOut: view = directionToolbar.getZoomOutButton(); break;
					default: return;
				}
				// Uses performClick instead of setSelected, so the button's own click handling
				// runs as if it had been tapped.
				view.performClick();
			}

		});
		// Hidden at the start; the setters below and updateVisibility decide when it appears.
		presetBar.setVisibility(View.GONE);
		parent.addView(presetBar);

		// These calls reach into ptzToolbar, directionToolbar and presetBar, so they must run
		// after every child is built; they put all flags and buttons into their disabled state
		// before the first layout is chosen.
		setPtzButtonEnabled(false);

		setToolbarVisible(false);
		setPresetFlag(false);
		setZoomFlag(false);
		setPresetVisible(false, false);
		setPtzFlag(false);

        // The initial visibility follows the current orientation, the same choice
        // setControlsVisible makes.
        if( DisplayUtil.isPortrait() )
            showLayout();
        else
            updateVisibility();
	}

	public void updateVisibility() {
		// Landscape visibility: the strip goes GONE with its animations cleared, and the preset
		// bar appears only if the PTZ button is enabled.
		if (alwaysHidden) {
			setVisibility(View.GONE);
            Log.i(TAG, "WatchControlView is always hidden!");
		}
		else {
			mainToolbar.clearAnimation();
			directionToolbar.clearAnimation();
			setVisibility(View.GONE);
			presetBar.setVisibility(ptzToolbar.getPtzButton().isEnabled() ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isClosed()
	{
		return !opened;
	}

	public boolean isToolbarEnabled()
	{
		return ptzToolbar.isToolbarEnabled();
	}

	public boolean isStateLocked()
	{
		return ptzState.isActive();
	}

	/**
	 * True if the layout toolbar is on screen, the PTZ panel is open, or the selection state is
	 * pending or locked.
	 */
	public boolean isAnyVisible() {
		return mainToolbar.getVisibility() == View.VISIBLE ||
				opened ||
				ptzState.isActive();
	}

	/*
	 * Members getter & setter
	 */
	public void showLayout()
	{
		// Portrait visibility, the inverse of updateVisibility: the strip is shown and the preset
		// bar is always hidden.
		if (alwaysHidden) {
			setVisibility(View.GONE);
            Log.i(TAG, "WatchControlView is always hidden!");
		}
		else {
			mainToolbar.clearAnimation();
			directionToolbar.clearAnimation();
			setVisibility(View.VISIBLE);
			presetBar.setVisibility(View.GONE);
		}
	}

	public void animateView(View panel, boolean showing)
	{
		// Showing fades alpha from 0 to 1 and moves Y from 1 to 0; hiding runs the reverse.
		float startAlpha = showing ? 0.0f: 1.0f;
		float startY = showing ? 1.0f : 0.0f;
		float endAlpha = showing ? 1.0f : 0.0f;
		float endY = showing ? 0.0f : 1.0f;

        // For the default or alternate brand without OEM init, both Y values become 0, so the
        // panel only fades.
        if( !OemBranding.isInitOem() && (OemCapabilities.isDefaultBrand() || OemCapabilities.isAlternateBrand()) )
        {
            startY = 0.f;
            endY = 0.f;
        }

		AnimationUtil.animate(panel, startAlpha, endAlpha, 0.0f, 0.0f, startY, endY);
	}

	public void updateSelection()
	{
		int selection;

		// Picks one button to reselect, in priority order: the open PTZ panel (repeat id if the
		// lens panel is in repeat mode), then an active selection state, then a visible layout
		// toolbar; with none of these nothing is selected.
		if (opened)
			selection = lensPanel.isRepeatMode() ? 11213310 : 11213113;
		else if (ptzState.isActive())
			selection = 11213112;
		else if (mainToolbar.getVisibility() == VISIBLE)
			selection = 11213110;
		else
			return;

		selectButton(selection);
	}

	/*
	 * implementation of ToolbarListener
	 */
	@Override
	public void onToolbarSelected(int buttonId) {
		// Any exception from a child is logged and dropped, so a step that fails leaves the later
		// steps of that case undone.
		try {
			switch (buttonId) {
			// Opens the layout toolbar
			case 11213110:
            {
				mainToolbar.setVisibility(View.VISIBLE);
                animateView(mainToolbar, true);
				break;
			}
			// These ids are only passed on to onCommand.
			case 11213111:
			case 11213112:
			case 11213114: {
				onCommand(buttonId, null);
				break;
			}
			// Opens the PTZ controls
			case 11213113: {
				// opened must be set before setToolbarVisible(isClosed()), which then receives
				// false and disables the layout controls while PTZ is open.
				opened = true;
				setToolbarVisible(isClosed());

				directionToolbar.setVisibility(View.VISIBLE);
				animateView(directionToolbar, true);

				lensPanel.setButtonVisibility(View.VISIBLE);

				onCommand(buttonId, null);
				break;
			}
			// A layout was chosen: close the layout toolbar
			case 11213210:
			case 11213211:
			case 11213212:
			case 11213213:
			{
				onCommand(buttonId, null);
				// Clears the layout-open button on the bottom toolbar so it no longer shows as
				// selected.
				ptzToolbar.getButton(11213110).setSelected(false);

				// Plays a hide animation only when the toolbar is actually visible; otherwise it
				// just drops any leftover animation.
				if (mainToolbar.getVisibility() == VISIBLE) {
					mainToolbar.setVisibility(View.INVISIBLE);
					animateView(mainToolbar, false);
				}
				else
					mainToolbar.clearAnimation();
				break;
			}
			case 11213310: {
				lensPanel.switchToRepeat(true);
				break;
			}
			// onCommand may show the focus indicator for these before forwarding them; 11213330 is
			// not among its indicator cases, so it is only forwarded.
			case 11213330:
			case 11213331:
			case 11213332:
			case 11213333:
			case 11213334:
			case 11213335:
			case 11213336:
			case 11213337:
			case 11213339:
				onCommand(buttonId, null);
				break;
			}
		}
		catch (Exception e) {
			Log.v("Exception selected", e.toString() + " : " + buttonId);
		}
	}
	
	/**
	 * onToolbarDeselected
	 *
	 * Closes the toolbar or panel that belongs to the deselected button.
	 */
	@Override
	public void onToolbarDeselected(int buttonId) {
		try {
			switch (buttonId) {
			case 11213110:
			{
				mainToolbar.setVisibility(View.INVISIBLE);
				animateView(mainToolbar, false);
				break;
			}
			case 11213112:
				onCommand(buttonId, null);
				break;
			case 11213113: {
				// Undoes the open case in reverse: the lens buttons are hidden, the direction
				// toolbar is hidden, then opened is cleared so setToolbarVisible(true) can
				// re-enable the layout controls unless suspended.
				lensPanel.setButtonVisibility(View.GONE);
				lensPanel.switchToHandler(false);

				directionToolbar.setVisibility(View.INVISIBLE);
				animateView(directionToolbar, false);

				opened = false;
				setToolbarVisible(isClosed());

				onCommand(buttonId, null);
				break;
			}
			case 11213310: {
				// Leaving repeat mode hands the lens panel back with switchToHandler(true);
				// closing the whole panel uses false.
				lensPanel.switchToHandler(true);
				break;
			}
			}
		}
		catch (Exception e) {
			Log.v("Exception deselected", e.toString() + " : " + buttonId);
		}
	}

	/*
	 * Getter & setter
	 */
	public SelectionState getState() {
		return ptzState;
	}

	public void selectButton(int buttonId) {
		ButtonMenu target;

		// Routes an id to the control that owns it. Bottom-toolbar and layout ids go to
		// setSelectedButton. The PTZ-open and repeat ids go to a toolbar in portrait and to the
		// preset bar in landscape. Unknown ids do nothing.
		switch (buttonId) {
		case 11213110:
		case 11213112:
			target = ptzToolbar;
			break;

		case 11213113:
			if( DisplayUtil.isPortrait() )
				ptzToolbar.setSelectedButton(buttonId);
			else
				presetBar.clickMenu();
			return;

		case 11213310:
            if( DisplayUtil.isPortrait() )
                directionToolbar.getDirectionButton().performClick();
            else
				presetBar.clickArrow();
			return;

		case 11213210:
		case 11213211:
		case 11213212:
		case 11213213:
			target = mainToolbar;
			break;

		default: return;
		}

		target.setSelectedButton(buttonId);
	}

	public boolean[] getEnabledLayout()
	{
		return mainToolbar.getEnabledLayout();
	}

	public void updateLayoutForRotation(int orientation)
	{
		int width;
		int height;
		int screenHeight;

		final Resources re = getResources();
		final DisplayMetrics metrics = re.getDisplayMetrics();

		// Applies the orientation's visibility and resizes the lens panel button. At density 2.0,
		// 272 and 184 become 544 and 368 pixels.
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT: {
			showLayout();

			final float density = metrics.density;
			width = (int)(272.0f * density);
			height = (int)(184.0f * density);
			screenHeight = getScreenHeight();
			break;
		}

		case Configuration.ORIENTATION_LANDSCAPE: {
			updateVisibility();

			final float density = metrics.density;
			// An OEM-initialized build, or a brand other than default or alternate, gets a 210-dp
			// square inside match-parent bounds and returns before the shared updateSize call.
			if( OemBranding.isInitOem() || (!OemCapabilities.isDefaultBrand() && !OemCapabilities.isAlternateBrand()) )
            {
                ((PtzControlButton)lensPanel.getView()).updateSize(false, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        (int) (210.0f * density), (int) (210.0f * density));
                return;
            }

            // Same size as in portrait
            width = (int) (272.0f * density);
            height = (int) (184.0f * density);
            // In landscape the panel fills the parent's height instead of using the shorter screen
            // side.
            screenHeight = LayoutParams.MATCH_PARENT;
			break;
		}
		default: return;
		}

		PtzControlButton button = (PtzControlButton)lensPanel.getView();
        button.updateSize(true, LayoutParams.MATCH_PARENT, screenHeight, width, height);
	}

	/*
	 * PTZ State
	 */
	public void suspend()
	{
		// Disables the layout controls and sets suspended, so setToolbarVisible cannot turn them
		// back on.
		suspended = true;

		ptzToolbar.setLayoutEnabled(false);
		mainToolbar.setButtonsEnabled(false);
	}

	public void setPtzFlag(boolean enabled) { ptzToolbar.setPtzEnabled(enabled); }
	public void setZoomFlag(boolean enabled) { directionToolbar.setZoomVisibleOnly(enabled); }
	public void setPresetFlag(boolean enabled) { directionToolbar.setPresetVisible(enabled); }

	public void setToolbarVisible(boolean visible)
	{
		// Enables or disables the layout button and the layout toolbar's buttons together; when
		// disabling, a visible layout toolbar is hidden at once without animation.
		if (suspended) return;

		ptzToolbar.setLayoutEnabled(visible);

		if (!visible && mainToolbar.getVisibility() == View.VISIBLE) {
			mainToolbar.setVisibility(View.GONE);
			mainToolbar.clearAnimation();
		}

		mainToolbar.setButtonsEnabled(visible);
	}
	public void setDirectionEnabled(boolean enabled) { directionToolbar.setDirectionVisible(enabled); }

	/** SearchCallback */
	@SuppressWarnings("fallthrough")
	@Override
	public void onCommand(int id, Bundle bundle)
	{
		// The first group checks whether the lens panel hides its overlay; if so the indicator is
		// skipped, otherwise control falls through to the indicator handling of the second group.
		switch (id) {
		case 11213311:
		case 11213312:
		case 11213313:
		case 11213314:
		case 11213315:
		case 11213316:
		case 11213317:
		case 11213318:
		case 11213319:
			if (lensPanel.isOverlayHidden())
				break;
			// fall through

		case 11213331:
		case 11213332:
		case 11213333:
		case 11213334:
		case 11213335:
		case 11213336:
		case 11213337:
		case 11213338:
		case 11213339:
			// A REPEAT flag in the bundle decides: false hides the indicator and true shows it
			// with false as the second argument; a null bundle or a missing key shows it with
			// true.
			if (bundle != null && bundle.containsKey("REPEAT")) {
				boolean repeat = bundle.getBoolean("REPEAT");
				if (!repeat)
					overlay.hideIndicator();
				else
					overlay.showIndicator(id, false);
			}
			else
				overlay.showIndicator(id, true);
			break;

		default:
			break;
		}

		// Every id is forwarded, whether or not it touched the indicator.
		if (listener != null)
			listener.onCommand(id, bundle);
	}

	public void setPresetVisible(boolean enabled, boolean extended) {
		// Also sets the PTZ enabled flag; the bar is visible only when enabled and extended are
		// both true in landscape, so setPresetVisible(true, false) enables the flag but keeps the
		// bar GONE.
		ptzToolbar.setPtzEnabled(enabled);
		if (enabled && extended && !DisplayUtil.isPortrait())
			presetBar.setVisibility(View.VISIBLE);
		else
			presetBar.setVisibility(View.GONE);
	}

	public void setAutoFocusEnabled(boolean enabled) { directionToolbar.setAutoFocusVisible(enabled); }
	public void setAbsoluteMoveEnabled(boolean enabled) { directionToolbar.setAbsoluteMoveVisible(enabled); }

	public void setIrisOpenEnabled(boolean enabled) { directionToolbar.setIrisVisible(enabled); }
	public void setIrisCloseEnabled(boolean enabled) { directionToolbar.setIrisVisible(enabled); }
	public void setFocusNearEnabled(boolean enabled) { directionToolbar.setFocusVisible(enabled); }
	public void setFocusFarEnabled(boolean enabled) { directionToolbar.setFocusVisible(enabled); }

	public void setPtzMode(boolean portraitEnabled, boolean landscapeEnabled, boolean ePTZRunning) {
		// The lens panel is enabled if either orientation allows PTZ; for the default brand, the
		// PTZ button's icon and label and the preset bar image switch between the ePTZ and PTZ
		// variants.
		lensPanel.setPortraitEnabled(portraitEnabled);
		lensPanel.setLandscapeEnabled(landscapeEnabled);
		lensPanel.setEptzRunning(ePTZRunning);
		lensPanel.setEnabled(portraitEnabled || landscapeEnabled);

		if( OemCapabilities.isDefaultBrand() ) {
			ButtonView view = ptzToolbar.getPtzButton();

			if( ePTZRunning ) {
				view.setButtonImageResource(R.drawable.mint_p_menu_eptz);
				ptzToolbar.getPtzButton().setButtonText("ePTZ");
				presetBar.setImageResource(R.drawable.mint_l_menu_eptz);
			}
			else {
				view.setButtonImageResource(R.drawable.mint_p_menu_ptz);
				ptzToolbar.getPtzButton().setButtonText("PTZ");
				presetBar.setImageResource(R.drawable.mint_l_menu_ptz);
			}
		}
	}

	public void setToolbarMode(int mode) { mainToolbar.setLayoutMode(mode); }
	public void setPtzButtonEnabled(boolean enabled) { ptzToolbar.setEnabled(enabled); }

	/*
	 * Toolbar buttons of the live screen
	 */
	/** The camera and layout buttons; the layout button stays off while the PTZ controls are open. */
	public void setPageButtonEnabled(boolean enabled)
	{
		ptzToolbar.setCameraEnabled(enabled);
		ptzToolbar.setButtonEnabled(11213110, enabled && isClosed());
	}
	public void setAlarmButtonEnabled(boolean enabled) { ptzToolbar.setAlarmEnabled(enabled); }
	public void setAudioButtonEnabled(boolean enabled) { ptzToolbar.setAudioEnabled(enabled); }

	/**
	 * This toolbar has no next-page button: pages are changed by swiping or with the camera list.
	 */
	public void setNextPageEnabled(boolean enabled) { }

	/**
	 * NVR cameras take the same PTZ controls as the others.
	 */
	public void setNvrMode(boolean nvr) { }

	/**
	 * With a single camera there are no pages or layouts to choose.
	 */
	public void hidePageControls()
	{
		ptzToolbar.setCameraEnabled(false);
		ptzToolbar.setLayoutEnabled(false);
	}

	/** The camera-list button shows the pages. */
	public boolean hasPageIndicator() { return ptzToolbar.getButton(11213111) != null; }

	/**
	 * Reads the selected state of the same button that AudioControl.setAudioActive writes.
	 */
	public boolean isAudioActive() { return ptzToolbar.getButton(11213112).isSelected(); }
	public boolean isAudioAvailable() { return ptzToolbar.isAudioEnabled(); }

	/**
	 * Hidden while the pages scroll; shown again in the layout of the current orientation.
	 */
	public void setControlsVisible(boolean visible)
	{
		// Visible restores the current orientation's layout; hidden uses INVISIBLE, which keeps
		// the space, and always hides the preset bar.
		if (visible) {
			if (DisplayUtil.isPortrait())
				showLayout();
			else
				updateVisibility();
		}
		else {
			setVisibility(View.INVISIBLE);
			presetBar.setVisibility(View.GONE);
		}
	}

	/** Closes the open PTZ controls as their toolbar button would. */
	public void closePanel()
	{
		// Does nothing while the panel is closed, so it can never open it.
		if (opened)
			ptzToolbar.toggleButton(11213113);
	}

	/**
	 * Final and created once per view, so getAudioControl always returns the same instance.
	 */
	private final AudioControl audioControl = new AudioControl();

	public AudioControl getAudioControl() { return audioControl; }

	/**
	 * The audio button shows listening as selected and talking as activated.
	 */
	public class AudioControl {
		/**
		 * Both setters change the same bottom-toolbar button; as an inner class, each call goes
		 * through the enclosing view's ptzToolbar.
		 */
		public void setAudioActive(boolean active) { ptzToolbar.getButton(11213112).setSelected(active); }
		public void setVideoActive(boolean active) { ptzToolbar.getButton(11213112).setActivated(active); }
		public void reset()
		{
			setAudioActive(false);
			setVideoActive(false);
		}
	}

	/**
	 * Holds two flags, pending and locked, each read and written under the object's monitor, so
	 * calls from different threads see consistent values; isActive is true if either is set, and
	 * reset clears both in one locked step.
	 */
	public static class SelectionState {
		private boolean locked = false;
		private boolean pending = false;

		public boolean isActive() {
			synchronized(this) {
				return pending || locked;
			}
		}

		public void reset() {
			synchronized(this) {
				locked = false;
				pending = false;
			}
		}

		public void setPending(boolean state) {
			synchronized(this) {
				pending = state;
			}
		}

		public void setLocked(boolean state) {
			synchronized(this) {
				locked = state;
			}
		}

	}
}
