/*
 * Runs a text-styling screen where the user types into an auto-fitting editor and sets its font,
 * text colour and opacity, shadow colour and radius, and a background image or colour with its own
 * opacity. onCreate binds the views, sets up the font pager and posts restoreState, which applies
 * any values passed in the launching Intent. A layout listener watches the soft keyboard and swaps
 * it with the bottom tool panel, using currentPanel and panelShown to know which panel to bring
 * back. On OK, collectResult writes the state under the keys restoreState reads, and the activity
 * finishes with RESULT_OK.
 */
package com.ixtavan.autocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.editor.ColorAdapter;
import app.editor.CrashLogger;
import app.editor.ImageResourceAdapter;
import app.editor.MainPagerAdapter;
import app.editor.OnFontSelectedListener;
import utils.BitmapLoader;
import yuku.ambilwarna.AmbilWarnaDialog;

public class TextActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	
		/**
		 * Last tool tab opened through onClick; it starts as the font tab and is clicked again to
		 * restore its panel when the keyboard closes.
		 */
		View currentPanel;
		ImageView textIcon,colorIcon,shadowIcon,shaderIcon;
		private AutoFitEditText textEditor;
		private ImageButton backButton,okButton;
		private RelativeLayout keyboardLayout, fontLayout, colorLayout, shadowLayout,bgLayout;
		private RelativeLayout fontGridLayout, colorPanel, shadowPanel, bgPanel;
		private ImageView bgPreview , keyboardIcon;
		private TextView hintText;
		private RelativeLayout lowerLayout;
		
		private ViewPager imageViewPager;
		private MainPagerAdapter fontPagerAdapter;
		private ImageView tabIcon1,tabIcon2,tabIcon3;
		private Typeface headerTypeface;
		private InputMethodManager inputMethodManager;
		
		private SeekBar alphaSeekBar,shadowSeekBar,bgSeekBar;
		
		
		/**
		 * Swatches shared by the text, shadow and background colour lists; each ColorAdapter hands
		 * back the chosen swatch from getItem as an Integer colour.
		 */
		String[] presetColors = { "#4182b6","#4149b6","#7641b6","#b741a7","#c54657","#d1694a",
				"#24352a", "#b8c847","#67bb43","#41b691","#293b2f",
				"#1c0101","#420a09","#b4794b",
				"#4b86b4","#93b6d2","#72aa52","#67aa59","#fa7916","#16a1fa","#165efa","#1697fa"};
		/**
		 * Background images in index order. The item click rebuilds the resource name as "btxt"
		 * plus the list position, so position 7 resolves to btxt7, which holds only while this
		 * array lists btxt0 to btxt24 in order.
		 */
		int[] backgroundDrawables = { R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3, R.drawable.btxt4,
				R.drawable.btxt5, R.drawable.btxt6, R.drawable.btxt7, R.drawable.btxt8, R.drawable.btxt9,
				R.drawable.btxt10, R.drawable.btxt11, R.drawable.btxt12, R.drawable.btxt13,
				R.drawable.btxt14, R.drawable.btxt15, R.drawable.btxt16, R.drawable.btxt17,
				R.drawable.btxt18, R.drawable.btxt19,R.drawable.btxt20,R.drawable.btxt21,R.drawable.btxt22,
				R.drawable.btxt23,R.drawable.btxt24};  

		/**
		 * Progress of whichever seek bar moved last; before any move it seeds the alpha bar at
		 * 100.
		 */
		int lastProgress = 100;
		
		/**
		 * Hex form of the last applied text and shadow colours; an empty shadowColorHex tells
		 * onProgressChanged that no shadow colour has been applied yet.
		 */
		String textColorHex = "", shadowColorHex="";
		
		private String fontName = "", text = "";
		/**
		 * Mirrors of the result values. A bgColor of 0 means no solid background, so a picked
		 * fully transparent colour (value 0) counts as none.
		 */
		private int textColor = Color.parseColor("#4149b6"), textAlpha = 100, shadowProgress=5, shadowColor= Color.parseColor("#7641b6"), bgColor = 0, bgAlpha = 255;
		/**
		 * "0" means no background image, otherwise a drawable name such as btxt3. Picking an image
		 * resets bgColor to 0 and picking a colour resets this to "0", so the pickers keep at most
		 * one of the two set.
		 */
		private String bgDrawableName = "0";
		/**
		 * Extras of the launching Intent, or null; collectResult writes into this same Bundle, so
		 * extras under other keys are carried into the result.
		 */
		private Bundle savedExtras;
		/**
		 * False while the keyboard hides the tool panel; the layout listener uses it to reopen
		 * currentPanel once when the keyboard goes away.
		 */
		boolean panelShown = true;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_text);
			headerTypeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			bindViews();
			setupPager();
			// Posted so that restoring happens after onCreate, when the views have no size yet;
			// loadScaledBitmap takes the editor's width and height as its target. Clicking the
			// keyboard tab afterwards starts the screen in typing mode.
			bgPreview.post(new Runnable() {
				
				@Override
				public void run() {
					restoreState();
					keyboardLayout.performClick();
				}
			});
			TextView head = findViewById(R.id.headertext);
			head.setTypeface(headerTypeface, Typeface.BOLD);
			
			// Runs on every layout pass. While the keyboard is up the tool panel is hidden and the
			// keyboard tab highlighted; on the first pass after it closes, the last tool tab is
			// reselected and clicked so its panel returns, and panelShown stops further repeats.
			textEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					if(isKeyboardVisible(textEditor.getRootView()))
					{
						lowerLayout.setVisibility(View.INVISIBLE);
						selectPanel(R.id.laykeyboard);
						panelShown = false;
						
					} else{
						if(!panelShown){
							selectPanel(currentPanel.getId());
							currentPanel.performClick();
							panelShown = true;
						}
					}
				}
			});
			
		}

		/**
		 * Looks up every view and wires all listeners; it must run before restoreState, which uses
		 * the fields set here.
		 */
		private void bindViews() {

			textEditor = findViewById(R.id.auto_fit_edit_text);
			textEditor.requestFocus();
			bgPreview = findViewById(R.id.lay_back_txt);
			backButton = findViewById(R.id.btn_back);
			okButton = findViewById(R.id.btn_ok);
			hintText = findViewById(R.id.hint_txt);
			lowerLayout = findViewById(R.id.lay_below);


			keyboardLayout = findViewById(R.id.laykeyboard);
			fontLayout = findViewById(R.id.lay_txtfont);
			colorLayout = findViewById(R.id.lay_txtcolor);
			shadowLayout = findViewById(R.id.lay_txtshadow);
			bgLayout = findViewById(R.id.lay_txtbg);

			fontGridLayout = findViewById(R.id.font_grid_rel);
			colorPanel = findViewById(R.id.color_rel);
			shadowPanel = findViewById(R.id.shadow_rel);
			bgPanel = findViewById(R.id.bg_rel);

			keyboardIcon = findViewById(R.id.ic_kb);
			textIcon = findViewById(R.id.img_txt);
			colorIcon = findViewById(R.id.img_color);
			shadowIcon = findViewById(R.id.img_shadow);
			shaderIcon = findViewById(R.id.img_shader);
			
			currentPanel = fontLayout;
			
			keyboardIcon.setOnClickListener(this);

			alphaSeekBar = findViewById(R.id.seekBar1);
			shadowSeekBar = findViewById(R.id.seekBar2);
			bgSeekBar = findViewById(R.id.seekBar3);
			// Set before the listener is attached below, so this initial value does not change the
			// editor's alpha.
			alphaSeekBar.setProgress(lastProgress);


			
			
			textEditor.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// The hint shows only while the editor is empty, for example right after the
					// last character is deleted.
					if (s.length() == 0)
						hintText.setVisibility(View.VISIBLE);
					else
						hintText.setVisibility(View.GONE);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			findViewById(R.id.txt_bg_none).setOnClickListener(this);
			HorizontalListView images = findViewById(R.id.listview);
			images.setAdapter(new ImageResourceAdapter(this, backgroundDrawables));
			// Choosing an image clears any solid colour, so the image shows over a transparent
			// background; the bitmap is scaled to the editor's current size.
			images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					bgPreview.setVisibility(View.VISIBLE);
					String shaderName = "btxt" + String.valueOf(position); 
					int resid = getResources().getIdentifier(shaderName,"drawable", getPackageName());
					bgDrawableName = shaderName;
					bgColor = 0;
					bgPreview.setBackgroundColor(Color.TRANSPARENT);
					bgPreview.setImageBitmap(BitmapLoader.loadScaledBitmap(TextActivity.this, resid, textEditor.getWidth() , textEditor.getHeight()));
				}
			});

			findViewById(R.id.color_picker3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A custom background colour replaces any image (bgDrawableName goes back to
					// "0") and paints the preview; cancelling leaves everything as it was.
					new AmbilWarnaDialog(TextActivity.this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {

							bgDrawableName = "0";
							bgColor = color;
							bgPreview.setImageBitmap(null);
							bgPreview.setBackgroundColor(bgColor);
							bgPreview.setVisibility(View.VISIBLE);
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					}).show();
				}
			});

			// The shadow and text colour pickers open on the current colour and pass the result to
			// applyColor with id 2 (shadow) or 1 (text).
			findViewById(R.id.color_picker2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AmbilWarnaDialog(TextActivity.this, shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							applyColor(color,2);
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					}).show();
				}
			});
			findViewById(R.id.color_picker1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AmbilWarnaDialog(TextActivity.this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							applyColor(color,1);
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					}).show();
				}
			});

			final HorizontalListView colors3 = findViewById(R.id.color_listview3);
			final ColorAdapter colorsAdapter3 = new ColorAdapter(this, presetColors);
			colors3.setAdapter(colorsAdapter3);
			// A preset background swatch has the same effect as the custom background colour
			// picker.
			colors3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					bgDrawableName = "0";
					bgColor = (Integer)colorsAdapter3.getItem(position);
					bgPreview.setImageBitmap(null);
					bgPreview.setBackgroundColor(bgColor);
					bgPreview.setVisibility(View.VISIBLE);
				}
			});
			
			final HorizontalListView colors2 = findViewById(R.id.color_listview2);
			final ColorAdapter colorsAdapter2 = new ColorAdapter(this, presetColors);
			colors2.setAdapter(colorsAdapter2);
			colors2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					applyColor((Integer)colorsAdapter2.getItem(position),2);
				}
			});
			
			final HorizontalListView colors1 = findViewById(R.id.color_listview1);
			final ColorAdapter colorsAdapter1 = new ColorAdapter(this, presetColors);
			colors1.setAdapter(colorsAdapter1);
			colors1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					applyColor((Integer)colorsAdapter1.getItem(position),1);
				}
			});

            backButton.setOnClickListener(this);
			okButton.setOnClickListener(this);
			keyboardLayout.setOnClickListener(this);
			fontLayout.setOnClickListener(this);
			colorLayout.setOnClickListener(this);
			shadowLayout.setOnClickListener(this);
			bgLayout.setOnClickListener(this);

			alphaSeekBar.setOnSeekBarChangeListener(this);
			shadowSeekBar.setOnSeekBarChangeListener(this);
			bgSeekBar.setOnSeekBarChangeListener(this);
			
			// If this changes the bar's value it fires onProgressChanged, drawing a radius-5
			// shadow in shadowColor, because shadowColorHex is still empty at this point.
			shadowSeekBar.setProgress(5);
			
				
			// Asks for the keyboard on the editor focused above; the layout listener then hides
			// the tool panel.
			inputMethodManager.showSoftInput(textEditor, 0);
			
		}

		/**
		 * Reads the Intent extras and applies them to the views; with no extras the field defaults
		 * stay and nothing is applied. The keys and defaults match those written by collectResult.
		 */
		private void restoreState() {
			Intent intent = getIntent();
			savedExtras = intent.getExtras();
			if(savedExtras != null){
				text = savedExtras.getString("text", "");
				fontName = savedExtras.getString("fontName", "");
				textColor = savedExtras.getInt("tColor", Color.parseColor("#4149b6"));
				textAlpha = savedExtras.getInt("tAlpha", 100);
				shadowColor = savedExtras.getInt("shadowColor", Color.parseColor("#7641b6"));
				shadowProgress = savedExtras.getInt("shadowProg", 5);
				bgDrawableName = savedExtras.getString("bgDrawable", "0");
				bgColor = savedExtras.getInt("bgColor", 0);
				bgAlpha = savedExtras.getInt("bgAlpha", 255);
				
				textEditor.setText(text);
				// The header font is a fallback: the try block below replaces it, and if loading
				// fontName throws, the error is logged and this typeface stays.
				textEditor.setTypeface(headerTypeface);
				alphaSeekBar.setProgress(textAlpha);
				shadowSeekBar.setProgress(shadowProgress);
				applyColor(textColor, 1);
				applyColor(shadowColor, 2);
				// A name other than "0" and a nonzero colour are each applied; when both are set,
				// the image bitmap is drawn over the background colour.
				if(!bgDrawableName.equals("0")){
					int bgDrawable = getResources().getIdentifier(bgDrawableName, "drawable", getPackageName());
					bgPreview.setImageBitmap(BitmapLoader.loadScaledBitmap(TextActivity.this,bgDrawable,textEditor.getWidth(), textEditor.getHeight()));
					bgPreview.setVisibility(View.VISIBLE);
					bgPreview.postInvalidate();
					bgPreview.requestLayout();
				}
				if(bgColor != 0){
					bgPreview.setBackgroundColor(bgColor);
					bgPreview.setVisibility(View.VISIBLE);
				}
				// Sets the bar, whose change listener applies the opacity as in the seekBar3
				// branch of onProgressChanged.
				bgSeekBar.setProgress(bgAlpha);
				try {
					Typeface currentFont;
					// "default" or an empty name selects the system default typeface; any other
					// name is loaded as an asset path.
					if (fontName.equals("default") || fontName.equals(""))
						currentFont = Typeface.DEFAULT;
					else
						currentFont = Typeface.createFromAsset(getAssets(), fontName);
					textEditor.setTypeface(currentFont);
				} catch (Exception e) {
					CrashLogger.logError(e, "Exception");
				}
			}
		}

		/**
		 * colorID 1 sets the text colour and 2 sets the shadow colour with the shadow bar's
		 * current radius; other ids do nothing. The colour goes through its hex string, e.g.
		 * opaque 0xFF4149B6 gives "ff4149b6", and the hex is kept for onProgressChanged.
		 */
		private void applyColor(int color, int colorID) {
			if(colorID == 1){
				textColor = color;
				textColorHex = Integer.toHexString(color);
				textEditor.setTextColor(Color.parseColor("#" + textColorHex));
			}
			else if(colorID == 2){
				shadowColor = color;
				int shadowProg = shadowSeekBar.getProgress();
				shadowColorHex = Integer.toHexString(color);
				textEditor.setShadowLayer(shadowProg, 0, 0, Color.parseColor("#" + shadowColorHex));
			}
		}

		/**
		 * The pager shows font pages; a chosen font is stored in fontName for the result and
		 * applied to the editor.
		 */
		private void setupPager() {
			imageViewPager = findViewById(R.id.imageviewPager);
			fontPagerAdapter = new MainPagerAdapter(this, getFragmentManager());
			fontPagerAdapter.setSelectionListener(new OnFontSelectedListener() {
				@Override
				public void onFontSelected(String name) {
					fontName = name;
					Editable text = textEditor.getText();
					// The name goes straight to createFromAsset here, without the "default" and
					// empty handling or the try block that restoreState has.
					textEditor.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
					textEditor.setText(text);
					textEditor.invalidate();
				}
			});
			imageViewPager.setAdapter(fontPagerAdapter);
			imageViewPager.setCurrentItem(0);
			
			tabIcon1 = findViewById(R.id.btn1);
			tabIcon1.setImageResource(R.drawable.ic_fill_circle);
			tabIcon2 = findViewById(R.id.btn2);
			tabIcon3 = findViewById(R.id.btn3);
			tabIcon1.setOnClickListener(this);
			tabIcon2.setOnClickListener(this);
			tabIcon3.setOnClickListener(this);
			// Page changes, whether by swipe or by dot click, clear all three dots and then fill
			// the current one.
			imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					tabIcon1.setImageResource(R.drawable.ic_holo_circle);
					tabIcon2.setImageResource(R.drawable.ic_holo_circle);
					tabIcon3.setImageResource(R.drawable.ic_holo_circle);
					highlightTab(position);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
				
		}
		
		/**
		 * Fills the dot for pages 0 to 2; any other position leaves all three hollow.
		 */
		private void highlightTab(int position){
			switch(position)
			{
			case 0:
				tabIcon1.setImageResource(R.drawable.ic_fill_circle);
				break;
			case 1:
				tabIcon2.setImageResource(R.drawable.ic_fill_circle);
				break;
			case 2:
				tabIcon3.setImageResource(R.drawable.ic_fill_circle);
				break;
			}
		}

		/**
		 * Treats the keyboard as shown when the visible window frame ends more than 128dp above
		 * the root view's bottom. Example: at density 2.0 the threshold is 256px, so a 700px
		 * keyboard gives a difference of 700 and returns true, while a 48px bar does not.
		 */
		private boolean isKeyboardVisible(View rootView) {
			final int softKeyboardHeight = 128;
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
			int heightDiff = rootView.getBottom() - r.bottom;
			return heightDiff > softKeyboardHeight * dm.density;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn1:
				tabIcon1.setImageResource(R.drawable.ic_fill_circle);
				imageViewPager.setCurrentItem(0);
				break;
			case R.id.btn2:
				tabIcon2.setImageResource(R.drawable.ic_fill_circle);
				imageViewPager.setCurrentItem(1);
				break;
			case R.id.btn3:
				tabIcon3.setImageResource(R.drawable.ic_fill_circle);
				imageViewPager.setCurrentItem(2);
				break;
			// The keyboard icon falls through to the keyboard tab, so both behave the same.
			case R.id.ic_kb:
				
			case R.id.laykeyboard:{
				// Set true here; the layout listener sets it to false once the keyboard actually
				// appears.
				panelShown = true;
				selectPanel(v.getId());
				inputMethodManager.showSoftInput(textEditor, 0);
				break;
			}
			// Each tool tab becomes currentPanel, shows its own panel, and hides the other three
			// and the keyboard; the layout pass after the keyboard closes may click it again,
			// which repeats the same steps.
			case R.id.lay_txtfont:{
				selectPanel(v.getId());
				currentPanel = v;
				fontGridLayout.setVisibility(View.VISIBLE);
				colorPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				bgPanel.setVisibility(View.GONE);
				lowerLayout.setVisibility(View.VISIBLE);
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				break;
			}
			case R.id.lay_txtcolor:{
				selectPanel(v.getId());
				currentPanel = v;
				fontGridLayout.setVisibility(View.GONE);
				colorPanel.setVisibility(View.VISIBLE);
				shadowPanel.setVisibility(View.GONE);
				bgPanel.setVisibility(View.GONE);
				lowerLayout.setVisibility(View.VISIBLE);
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				break;
			}
			case R.id.lay_txtshadow:{
				selectPanel(v.getId());
				currentPanel = v;
				fontGridLayout.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.VISIBLE);
				bgPanel.setVisibility(View.GONE);
				lowerLayout.setVisibility(View.VISIBLE);
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				break;
			}
			case R.id.lay_txtbg:{
				selectPanel(v.getId());
				currentPanel = v;
				fontGridLayout.setVisibility(View.GONE);
				colorPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				bgPanel.setVisibility(View.VISIBLE);
				lowerLayout.setVisibility(View.VISIBLE);
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				break;
			}
			// Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_ok:
				// Blank or whitespace-only text is refused with a toast and the screen stays open;
				// otherwise the collected Bundle is returned with RESULT_OK.
				if (textEditor.getText().toString().trim().length() > 0) {
					Intent textIntent = new Intent();
					textIntent.putExtras(collectResult());
					setResult(RESULT_OK, textIntent);
					finish();
				}
				else
					Toast.makeText(this, getResources().getString(R.string.warn_text), Toast.LENGTH_SHORT).show();
				break;
			// Clears both kinds of background, so the result reports no background.
			case R.id.txt_bg_none: {
				bgPreview.setVisibility(View.GONE);
				bgDrawableName = "0";
				bgColor = 0;
				break;
			}
			default:
				break;
			}

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			
			// Updated for every bar, not only the alpha bar.
			lastProgress = progress;
			
			switch (seekBar.getId()) {
			case R.id.seekBar1: {
				// Text opacity is the fraction of the bar's maximum, e.g. 50 of 100 gives 0.5.
				textEditor.setAlpha(seekBar.getProgress() / (float) seekBar.getMax());
				break;
			}
			case R.id.seekBar2: {
				
				// Before any shadow colour has been applied, shadowColorHex is empty, so the
				// shadowColor that the result returns is used.
				if(shadowColorHex.equals(""))
					textEditor.setShadowLayer(progress, 0, 0, shadowColor);
				else
					textEditor.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowColorHex));
				break;
			}
			case R.id.seekBar3: {
				// Background opacity maps progress 0 to 255 onto 0.0 to 1.0, e.g. 128 gives about
				// 0.5.
				bgPreview.setAlpha(progress / 255.0f);
				break;
			}
				
			}

		}
		
		/**
		 * Writes the current state under the keys restoreState reads, creating a Bundle when the
		 * activity was started without extras. Opacity and shadow radius are read from the seek
		 * bars, not from the fields.
		 */
		private Bundle collectResult(){
			if (savedExtras == null) {
				savedExtras = new Bundle();
			}
            // The text is trimmed and flattened to one line, e.g. "  Hi\nthere " becomes "Hi
            // there".
            text = textEditor.getText().toString().trim().replace("\n", " ");
			savedExtras.putString("text",text);
			savedExtras.putString("fontName",fontName);
			savedExtras.putInt("tColor",textColor);
			savedExtras.putInt("tAlpha",alphaSeekBar.getProgress());
			savedExtras.putInt("shadowColor",shadowColor);
			savedExtras.putInt("shadowProg",shadowSeekBar.getProgress());
			savedExtras.putString("bgDrawable",bgDrawableName);
			savedExtras.putInt("bgColor",bgColor);
			savedExtras.putInt("bgAlpha",bgSeekBar.getProgress());
			
			return savedExtras;
		}
		

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
		
		/**
		 * Clears all five tab backgrounds and resets their icons, then highlights the tab whose id
		 * matches; an id outside the five leaves none highlighted. The icon set for the chosen tab
		 * is the same one it was just reset to.
		 */
		public void selectPanel(int id){
			keyboardLayout.setBackgroundResource(0);
			fontLayout.setBackgroundResource(0);
			colorLayout.setBackgroundResource(0);
			shadowLayout.setBackgroundResource(0);
			bgLayout.setBackgroundResource(0);
			
			keyboardIcon.setImageResource(R.drawable.ic_kb);
			textIcon.setImageResource(R.drawable.ic_text);
			colorIcon.setImageResource(R.drawable.ic_tcolor);
			shadowIcon.setImageResource(R.drawable.ic_tshadow);
			shaderIcon.setImageResource(R.drawable.ic_tbg);
			
			if(id==R.id.laykeyboard){
				keyboardLayout.setBackgroundResource(R.drawable.crop_buttons1);
				keyboardIcon.setImageResource(R.drawable.ic_kb);
			}
			if(id==R.id.lay_txtfont){
				fontLayout.setBackgroundResource(R.drawable.crop_buttons1);
				textIcon.setImageResource(R.drawable.ic_text);
			}
			if(id==R.id.lay_txtcolor){
				colorLayout.setBackgroundResource(R.drawable.crop_buttons1);
				colorIcon.setImageResource(R.drawable.ic_tcolor);
			}
			if(id==R.id.lay_txtshadow){
				shadowLayout.setBackgroundResource(R.drawable.crop_buttons1);
				shadowIcon.setImageResource(R.drawable.ic_tshadow);
			}
			if(id==R.id.lay_txtbg){
				bgLayout.setBackgroundResource(R.drawable.crop_buttons1);
				shaderIcon.setImageResource(R.drawable.ic_tbg);
			}
			
		}

		
	}
