/*
 * Builds a title bar whose contents follow the OEM branding checks: on the left, a container with
 * a logo image, an app-name label or both; on the right, a row of 40dp buttons chained right to
 * left as an optional menu, then setup, TFA and event. All views are created once in the
 * constructor and get fixed numeric ids, which the public methods later pass to findViewById to
 * show the TFA button or swap the event icon. Each click handler reads the listener field at click
 * time and does nothing while it is null, so the listener can be replaced after construction.
 */
package com.zennenor.android.rasmobile.activity.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.DrawableResolver;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.PushableButton;

@SuppressLint("ViewConstructor")
public class TitleBar extends RelativeLayout {
	
	/**
	 * Callbacks raised by the bar's buttons, with one method for each kind of tap.
	 */
	public static interface TitleListener {
		public void onLogoClick();
		public void onMenuClick();
		public void onEventClick();
		public void onTfaClick();
		public void onSetupClick();
	};
	
	/**
	 * The layout is built immediately, so the id lookups in the other methods work as soon as the
	 * constructor returns.
	 */
	public TitleBar(Context context, TitleListener listener) {
		super(context);
		buildLayout(context, listener);
	}
	
	/**
	 * isShown is true only when the TFA button and all its ancestors are visible and attached to a
	 * window, so this returns false while the bar is not on screen even if the button is VISIBLE.
	 */
	public boolean isTfaButtonShown() {
		return findViewById(11211116).isShown();
	}
	
	/**
	 * Reverses the GONE set in buildLayout when TFA is disabled by branding.
	 */
	public void showTfaButton() {
		findViewById(11211116).setVisibility(View.VISIBLE);
	}

	/**
	 * The order of addView calls matters for the right-hand row, because each button is placed
	 * LEFT_OF an id that must already name the button to its right.
	 */
	private void buildLayout(Context context, TitleListener listener) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// button margins are wider on high-density screens
		boolean isHighDensity 			= metrics.density > 1.5f;
		// At density 1.5 or lower the rate is 5, and above it is 8, so at density 2.0 the right
		// margin is 8 × 2 = 16 px.
		float setupBtnMarginRate 		= isHighDensity ? 8.0f : 5.0f;
		float imageBtnMarginRate 		= isHighDensity ? 8.0f : 5.0f;
	
		// setId is called again two lines below, so the bar ends up with id 11211111.
		this.setId(11211100);
		// Stores the listener before any handler exists, and every handler below reads it back at
		// click time.
		this.setOnTitleListener(listener);
		
		this.setId(11211111);
		this.setBackgroundColor(0);
		
		LinearLayout llcontainer = new LinearLayout(context);
		llcontainer.setBackgroundColor(0);
		RelativeLayout.LayoutParams layoutParamsContainer = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Left inset of 12dp; for example, at density 3.0 this is 36 px.
		layoutParamsContainer.setMargins((int) (12 * metrics.density), 0, 0, 0);
		this.addView(llcontainer, layoutParamsContainer);

				
		// Records whether a logo image was added, so the app-name label further down becomes
		// clickable only when there is no image.
		boolean usedImage = false;
		if (BrandingUtils.OemCapabilities.isIdisOrScsOrIras()) {
			final PushableButton iv_logo = new PushableButton(context);
			PushableButton.PushableViewParams params = new PushableButton.PushableViewParams();
			params.image = DrawableResolver.getDrawable(R.mipmap.list_logo);
			params.viewType = 1;
			iv_logo.setPushableViewParams(params);
			iv_logo.setPadding(0, 0, 0, 0);
			iv_logo.setId(11211114);
			iv_logo.setBackgroundColor(0);
			
			// The logo is disabled for this OEM even though it is still marked clickable below.
			if (BrandingUtils.OemCapabilities.isScsKt()) {
			    iv_logo.setEnabled(false);    
			}

			iv_logo.setClickable(true);
			// Only these OEMs get a logo handler: IDIS raises onLogoClick and IRAS Korea opens the
			// home-page dialog, while other OEMs in this branch get no listener.
			if (AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA) {
				iv_logo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TitleListener listener = TitleBar.this.listener;
						if (listener != null) {
							listener.onLogoClick();
						}
					}
				});
			}
            else if(OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
                iv_logo.setOnClickListener(new HomePageClickListener(TitleBar.this, context));
            }

			LinearLayout.LayoutParams ivParams;

			// Logo size in dp per OEM; 68×40 at density 3.0 is 204×120 px, and the fallback size
			// is 48×48.
			if (AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA) {
				ivParams = new LinearLayout.LayoutParams(
						(int) (68 * metrics.density),
						(int) (40 * metrics.density));
			} else if (AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
				ivParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				ivParams.gravity = Gravity.START;
			} 
            else 
            if (AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA) {
                ivParams = new LinearLayout.LayoutParams(
                        (int) (68 * metrics.density),
                        (int) (40 * metrics.density));
                ivParams.gravity = Gravity.START;
            }
            else
            {
				ivParams = new LinearLayout.LayoutParams(
							(int) (48 * metrics.density),
							(int) (48 * metrics.density));
			}

			// This overwrites the START gravity set in two of the branches above, so every logo
			// ends up centred vertically in the container.
			ivParams.gravity = Gravity.CENTER_VERTICAL;
			llcontainer.addView(iv_logo, ivParams);
			
			usedImage = true;
		} 
		
		if (BrandingUtils.OemCapabilities.isKtOrSpeco()) {
			// Compact titles scale the themed text size to three quarters of its value.
			float AppNameTextSizeRate = BrandingUtils.OemCapabilities.isCompactTitle() ? 0.75f : 1.0f;
			
			TextView tvAppName = new TextView(context);
			// The label reuses the logo's id, so both can carry 11211114 when both are added.
			tvAppName.setId(11211114);
			tvAppName.setTextColor(ColorPalette.getColor(11210112));
			tvAppName.setTextSize(FontManager.getTextSize(11210112) * AppNameTextSizeRate);
			tvAppName.setTypeface(FontManager.getTypeface(0));
			tvAppName.setText(context.getString(R.string.APP_NAME));
			tvAppName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvAppName.setSingleLine();
			tvAppName.setBackgroundColor(Color.TRANSPARENT);
			tvAppName.setPadding(0, 0, 0, 0);

			// When a logo image exists, taps go only to the image and the name stays plain text.
			if (!usedImage) {
				tvAppName.setClickable(true);
				tvAppName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TitleListener listener = TitleBar.this.listener;
						if (listener != null) {
							listener.onLogoClick();
						}
					}
				});
			}

			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) (41 * metrics.density));
			ivParams.gravity = Gravity.CENTER_VERTICAL;
			llcontainer.addView(tvAppName, ivParams);
		}
		
        // Zero means no menu button was added, which decides below how the setup button is
        // anchored.
        int menuId = 0;
		if (BrandingUtils.OemBranding.isInitOem()) {
		    menuId = 11211115;
			TextView tv_menu_bt = new TextView(context);
			tv_menu_bt.setGravity(Gravity.CENTER);
			tv_menu_bt.setText(context.getString(R.string.RS_MENU));
			tv_menu_bt.setPadding(0, 0, 0, 0);
			tv_menu_bt.setId(11211115);
			tv_menu_bt.setBackgroundColor(0);
			tv_menu_bt.setClickable(true);
			tv_menu_bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TitleListener listener = TitleBar.this.listener;
					if (listener != null) {
						listener.onMenuClick();
					}
				}
			});

			RelativeLayout.LayoutParams menuButtonParams=new RelativeLayout.LayoutParams(
					(int) (40 * metrics.density), (int) (40 * metrics.density));
			// The menu button is the rightmost item, inset from the parent's right edge by the
			// density-based margin.
			menuButtonParams.setMargins(0, 0, (int) (setupBtnMarginRate * metrics.density),0);
			menuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			menuButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			this.addView(tv_menu_bt,menuButtonParams);

		} 
		
		// The setup button is always created, and its id 11211113 is the anchor for the TFA
		// button.
		final PushableButton imv_Setup = new PushableButton(context);
		PushableButton.PushableViewParams imv_SetupParams = new PushableButton.PushableViewParams();
		imv_SetupParams.image = DrawableResolver.getDrawable(R.drawable.list_btn_setup);
		imv_SetupParams.viewType = 1;
		imv_Setup.setPushableViewParams(imv_SetupParams);
		imv_Setup.setPadding(0, 0, 0, 0);
		imv_Setup.setId(11211113);
		imv_Setup.setBackgroundColor(0);
		imv_Setup.setClickable(true);
		imv_Setup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleListener listener = TitleBar.this.listener;
				if (listener != null) {
					listener.onSetupClick();
				}
			}
		});

        RelativeLayout.LayoutParams imv_SetupParams_rl;

        // With no menu, setup takes the right edge using imageBtnMarginRate; otherwise it sits
        // left of the menu. Both rates are equal, so the gap is the same either way.
        if(menuId == 0) {
			imv_SetupParams_rl= new RelativeLayout.LayoutParams(
					(int) (40 * metrics.density), (int) (40 * metrics.density));
			imv_SetupParams_rl.setMargins(0, 0, (int) (imageBtnMarginRate * metrics.density),0);
			imv_SetupParams_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		else {
            imv_SetupParams_rl= new RelativeLayout.LayoutParams(
                    (int) (40 * metrics.density), (int) (40 * metrics.density));
            imv_SetupParams_rl.setMargins(0, 0, (int) (setupBtnMarginRate * metrics.density),0);
            imv_SetupParams_rl.addRule(RelativeLayout.LEFT_OF, menuId);
		}

		imv_SetupParams_rl.addRule(RelativeLayout.CENTER_VERTICAL);

		this.addView(imv_Setup, imv_SetupParams_rl);
		
		
		// The TFA button is always added so that isTfaButtonShown and showTfaButton can find it,
		// and it is hidden below when branding disables it.
		final PushableButton imv_Tfa = new PushableButton(context);
		PushableButton.PushableViewParams imv_TfaParams = new PushableButton.PushableViewParams();
		imv_TfaParams.image = DrawableResolver.getDrawable(R.drawable.common_btn_tfa);
		imv_TfaParams.viewType = 1;
		imv_Tfa.setPushableViewParams(imv_TfaParams);
		imv_Tfa.setId(11211116);
		imv_Tfa.setPadding(0, 0, 0, 0);
		imv_Tfa.setBackgroundColor(0);
		imv_Tfa.setClickable(true);
		imv_Tfa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleListener listener = TitleBar.this.listener;
				if (listener != null) {
					listener.onTfaClick();
				}
			}
		});
		
		RelativeLayout.LayoutParams imv_TfaParams_rl= new RelativeLayout.LayoutParams(
				(int) (40 * metrics.density), (int) (40 * metrics.density));
		imv_TfaParams_rl.setMargins(0, 0, (int) (setupBtnMarginRate * metrics.density),0);
		// Placed left of setup; the event button then chains off this button's id.
		imv_TfaParams_rl.addRule(RelativeLayout.LEFT_OF,11211113);
		imv_TfaParams_rl.addRule(RelativeLayout.CENTER_VERTICAL);

		this.addView(imv_Tfa, imv_TfaParams_rl);
		
		// When a LEFT_OF anchor is GONE, RelativeLayout follows that anchor's own LEFT_OF rule, so
		// with TFA hidden the event button sits directly left of setup.
		if(!BrandingUtils.OemBranding.isTfaEnabled())
			imv_Tfa.setVisibility(View.GONE);
		
		final PushableButton imv_Event = new PushableButton(context);
		PushableButton.PushableViewParams imv_EventParams = new PushableButton.PushableViewParams();
		imv_EventParams.image = DrawableResolver.getDrawable(R.drawable.list_btn_event);
		imv_EventParams.viewType = 1;
		imv_Event.setPushableViewParams(imv_EventParams);
		imv_Event.setId(11211112);
		imv_Event.setPadding(0, 0, 0, 0);
		imv_Event.setBackgroundColor(0);
		imv_Event.setClickable(true);
		imv_Event.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleListener listener = TitleBar.this.listener;
				if (listener != null) {
					listener.onEventClick();
				}
			}
		});

		// Event is the leftmost button in the right-hand row and is anchored to the TFA button.
		RelativeLayout.LayoutParams imv_EventParams_rl= new RelativeLayout.LayoutParams(
				(int) (40 * metrics.density), (int) (40 * metrics.density));
		imv_EventParams_rl.setMargins(0, 0, (int) (setupBtnMarginRate * metrics.density),0);
		imv_EventParams_rl.addRule(RelativeLayout.LEFT_OF,11211116);
		imv_EventParams_rl.addRule(RelativeLayout.CENTER_VERTICAL);

		this.addView(imv_Event, imv_EventParams_rl);
		
		// Hidden when push is unsupported, but it keeps id 11211112, so setPushOn still finds it
		// and changes its image.
		if(!BrandingUtils.OemBranding.isPushSupported())
			imv_Event.setVisibility(View.GONE);
		
	}

	/**
	 * Public so callers can swap or clear the listener later; a null value silences every button.
	 */
	public void setOnTitleListener(TitleListener listener) {
		this.listener = listener;
	}

	/**
	 * Swaps the event icon between its normal and "new" drawables; the null check skips the update
	 * if no view with that id is found.
	 */
	public void setPushOn(boolean isPushOn) {
		PushableButton btnEvent = findViewById(11211112);
		if (btnEvent != null) {
			if(isPushOn){
				btnEvent.setImage(DrawableResolver.getDrawable(R.drawable.list_btn_event_new));
				btnEvent.requestLayout();
			}
			else
			{
				btnEvent.setImage(DrawableResolver.getDrawable(R.drawable.list_btn_event));
			}
		}
	}
	/**
	 * Stays null until the constructor's buildLayout call assigns the listener passed in.
	 */
	TitleListener listener = null;
}
