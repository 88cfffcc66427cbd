/*
 * Builds a vertical panel with an "all" check box above rows of eight numbered toggle buttons, one
 * button per camera, and reports which cameras are selected. The constructor adds rows through
 * createButtonRow, hides the surplus buttons in the last row, then sets each button's selected
 * state from the optional enabled array. Selection lives in each button's selected flag.
 * selectedCount mirrors how many of them are on, so onClick can keep the all box in step without
 * scanning the buttons.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.text.DisplayUtil;

import java.util.ArrayList;

/**
 * Displays a list of selectable cameras
 */
@SuppressLint("ViewConstructor")
public class CameraSelectionView extends LinearLayout implements View.OnClickListener {
	private Context           context = null;
	private int               cameraCount = 0;
	/**
	 * Count of selected buttons among the first cameraCount; the all box listener, the constructor
	 * and onClick each set or adjust it.
	 */
	private int               selectedCount = 0;
	private CheckBoxView      selectAllBox = null;
	/**
	 * Every button in creation order, so index i is camera i+1; its size is a multiple of eight
	 * and can exceed cameraCount.
	 */
	private ArrayList<Button> cameraButtons = new ArrayList<Button>();

    public CameraSelectionView(Context context, int count, boolean enabled[]) {
        super(context);
        this.context      = context;
        this.cameraCount  = count;

		Resources           resources = this.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor( ColorPalette.getColor(11212200));

        //////////////////////////////////////
        // Select all
        //////////////////////////////////////
        selectAllBox = new CheckBoxView(context, true, new CheckBoxView.OnCheckChangeListener() {
            @Override
			public void onCheckChanged(boolean checked) {
                // Checking or unchecking the box sets every real camera at once and resets the
                // count to match, so a later onClick counts from the right value.
                if (checked) {
                    for (int i = 0; i < cameraCount; i++) {
                        Button btn = cameraButtons.get(i);
                        btn.setSelected(true);
                    }
                    selectedCount = cameraCount;
                } else {
                	int i=0;
                    for ( ; i < cameraCount; i++) {
                        Button btn = cameraButtons.get(i);
                        btn.setSelected(false);
                    }
                    selectedCount = 0;
                }
            }
        });
        selectAllBox.setText(resources.getString(R.string.RS_ALL));
        selectAllBox.setTextColor( ColorPalette.getColor(11214112));
        selectAllBox.setCheckMargin((int) (displayMetrics.density * 8.0f));
        selectAllBox.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 
       		(int) (8.0f * displayMetrics.density),
        	0,
        	(int) (8.0f * displayMetrics.density));
       addView(selectAllBox, lp);

        // At least one row of eight buttons is always added
        int cameras     = cameraCount;
        // For count 10 the first pass leaves cameras at 2 and the second at -6, so two rows (16
        // buttons) are added; a count of zero still adds one row and leaves cameras at -8.
        do {
            addView(createButtonRow(context, cameraButtons));
            cameras -= 8;
        } while(cameras>0);
    
        // Hide the buttons of the last row that have no camera
        for(int i=(cameraButtons.size()+cameras); i<cameraButtons.size(); i++) {
            Button btn = cameraButtons.get(i);
            btn.setVisibility(INVISIBLE);
        }
        
        // The box starts checked when enabled is null or when every entry in the first count
        // places is true; one false entry clears it.
        boolean isAllChecked = true;
        if(enabled != null){
        	for (int i = 0; i < count; i++) {
        		if(!enabled[i]) {
        			isAllChecked = false;
        			break;
        		}
        	}    	
        }
        selectAllBox.setChecked( isAllChecked );
        
        if(selectAllBox.getChecked()) {
            for(int i=0; i<cameraCount; i++) {
                Button btn = cameraButtons.get(i);
                btn.setSelected(true);
            }
            selectedCount = cameraCount;
        } else {
            // Each button copies its enabled entry, and the count becomes the number of true
            // entries.
            int selected = 0;
            for(int i=0; i<cameraCount; i++) {
                Button btn = cameraButtons.get(i);
                if (enabled != null) {
                    btn.setSelected(enabled[i]);
                    if (enabled[i]) {
                        selected++;
                    }
                } else {
                    btn.setSelected(false);
                }
            }
            selectedCount = selected;
        }
    }

    /**
     * Looks only at real cameras, so hidden filler buttons never count; with zero cameras it
     * returns true.
     */
    public boolean isNoneSelected() {
    	for(int i=0; i<cameraCount; i++) {
            Button btn = cameraButtons.get(i);
        	if (btn.isSelected()) {
        		return false;
        	}
    	}
    	return true;
    }
    
    
    /**
     * Appends eight buttons to the given list and returns a horizontal row holding them. Labels
     * continue from the list's current size, so a second row is numbered 9 to 16. Each button is
     * square: the screen width less 32 dp, split eight ways, less 8 dp for its two 4 dp side
     * margins, and weight 1 shares any leftover width evenly.
     */
    public LinearLayout createButtonRow(Context context, ArrayList<Button> cameraButtons) {
		Resources           resources = this.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int buttonWidth = (DisplayUtil.getScreenWidth()-DisplayUtil.dpToPx(32.0f))/8;
        buttonWidth -= DisplayUtil.dpToPx(8.0f);

        LinearLayout panel = new LinearLayout(context);
        int numButtons = 8;

        // One-based number of this row's first button.
        int camera = cameraButtons.size() + 1;
        for(int i=0; i<numButtons; i++) {
            Button select = new Button(context, null, android.R.attr.textAppearanceButton);
            select.setBackgroundResource(R.drawable.mint_default_btn);
            select.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
            select.setClickable(true);
            select.setFocusable(true);
            select.setSingleLine();
            select.setFocusableInTouchMode(false);
            // Every new button starts unselected; the constructor sets the real state afterwards.
            select.setSelected(false);
            select.setTypeface(FontManager.getTypeface(0));
            select.setGravity(Gravity.CENTER);

            String text = String.valueOf(camera+i);
            select.setText(text);

            // Clicks go to onClick, which toggles selection and updates the count.
            select.setOnClickListener(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            lp.weight = 1.0f;
            lp.gravity = Gravity.CENTER;
            lp.setMargins((int) (4.0f * displayMetrics.density), // left
                      0,                                   // top
                          (int) (4.0f * displayMetrics.density), // right
                      0);                                  // bottom

            select.setPadding(0, 0, 0, 0);
            select.setLayoutParams(lp);
            panel.addView(select);

            cameraButtons.add(select);
        }


        // The 16 dp side margins match the 32 dp taken off the screen width when sizing the
        // buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (16.0f * displayMetrics.density), // left
                      0,                                   // top
                      (int) (16.0f * displayMetrics.density), // right
                      (int) (8.0f * displayMetrics.density)); // bottom

        panel.setLayoutParams(lp);

        return panel;
    }

    /**
     * One entry per real camera, index i for camera i+1, read from the buttons' selected flags.
     */
    public boolean[] getSelectedCameraList() {
        boolean[] items = new boolean[cameraCount];
        int i = 0;
        for (; i < cameraCount; i++) {
            Button btn = cameraButtons.get(i);
            items[i] = btn.isSelected();
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        // Toggles the clicked button and moves selectedCount by one; the all box is checked
        // exactly when the count reaches cameraCount. Filler buttons cannot reach here because
        // invisible views get no touch events.
        boolean selected = !v.isSelected();
        selectedCount += (selected) ? 1 : -1;

        selectAllBox.setChecked(selectedCount==cameraCount);
        v.setSelected(selected);
    }
    
    /**
     * Returns early if called before the all box exists.
     */
    public void setCheckText(String text) {
        if(selectAllBox == null) return;
    	selectAllBox.setText(text);
    }
}
