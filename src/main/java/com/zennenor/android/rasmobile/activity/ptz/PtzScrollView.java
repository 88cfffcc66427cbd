/*
 * Wraps a PtzButtonLayout in a horizontal scroll view, so the row can scroll when the buttons fall
 * back to their minimum width. Most methods forward to the layout. Each set...Visible method calls
 * the layout's matching set...Enabled, which both enables the buttons and shows or hides them.
 * Hiding the scroll view also collapses the layout.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;

public class PtzScrollView extends HorizontalScrollView {

    /**
     * The only child, created in the constructor; HorizontalScrollView accepts a single direct
     * child.
     */
    private PtzButtonLayout buttonLayout = null;

    public PtzScrollView(Context context) {
        super(context);
        buttonLayout = new PtzButtonLayout(context);
        addView(buttonLayout);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setLayoutMode(int mode) {
        buttonLayout.setLayoutMode(mode);
    }
    public void setAbsoluteMoveVisible(boolean visible) {
        // Also enables or disables the button, not just its visibility.
        buttonLayout.setAbsoluteMoveEnabled(visible);
    }
    public void setAutoFocusVisible(boolean visible) {
        buttonLayout.setAutoFocusEnabled(visible);
    }
    public void setDirectionVisible(boolean visible) {
        buttonLayout.setDirectionEnabled(visible);
    }
    public void setFocusVisible(boolean visible) {
        buttonLayout.setFocusEnabled(visible);
    }
    public void setIrisVisible(boolean visible) {
        buttonLayout.setIrisEnabled(visible);
    }
    public void setPresetVisible(boolean visible) {
        buttonLayout.setPresetEnabled(visible);
    }

    public ButtonView getAbsoluteMoveButton() {
        return buttonLayout.getAbsoluteMoveButton();
    }
    public ButtonView getAutoFocusButton() {
        return buttonLayout.getAutoFocusButton();
    }
    public ButtonView getDirectionButton() {
        return buttonLayout.getDirectionButton();
    }
    public ButtonView getFocusInButton() {
        return buttonLayout.getFocusInButton();
    }
    public ButtonView getFocusOutButton() {
        return buttonLayout.getFocusOutButton();
    }
    public ButtonView getIrisCloseButton() {
        return buttonLayout.getIrisCloseButton();
    }
    public ButtonView getIrisOpenButton() {
        return buttonLayout.getIrisOpenButton();
    }
    public OnClickListener getOnClickListener() {
        return buttonLayout.getOnClickListener();
    }
    public ButtonView getPresetButton() {
        return buttonLayout.getPresetButton();
    }
    public ButtonView getZoomInButton() {
        return buttonLayout.getZoomInButton();
    }
    public ButtonView getZoomOutButton() {
        return buttonLayout.getZoomOutButton();
    }

    public void setZoomVisibleOnly(boolean visible) {
        // Switches the zoom-in and zoom-out buttons together.
        buttonLayout.setZoomEnabled(visible);
    }

    public void setOnToolbarSelectedListener(ButtonMenu.ToolbarListener listener) {
        // PtzButtonLayout casts this listener to SearchCallback when it sends press-and-hold
        // commands.
        buttonLayout.setOnToolbarSelectedListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Both INVISIBLE and GONE collapse the layout. Showing the view again does not re-expand
        // it.
        if (visibility == View.VISIBLE)
            return;

        buttonLayout.setExpanded(false);
    }
}
