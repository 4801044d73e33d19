/*
 * Runs one of seven percentage calculators on a single shared four-row screen, with the mode
 * picked by the integer extra "val" on the launching intent. onCreate inflates the layout, binds
 * every view and places a banner ad sized to the screen, then loadAppropriateCalc shows, hides and
 * labels rows for that mode. Rows one and two (and row three for tips) take input. A tap on either
 * calculate button reaches onClick, which reads the same extra again and passes it to
 * calculateAppropriateAlgo. That method parses the boxes as floats and writes the answer into the
 * fourth row's box or, for tips, into three result labels.
 */
package com.calmeno.percentagecalculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.text.DecimalFormat;

public class CalcActivity extends Activity implements android.view.View.OnClickListener{

	/**
	 * Ad sizes in dp. showMADAdvertisement tries the widest first and falls back to the 320x50
	 * banner without checking whether it fits.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	
	/**
	 * Bound once in initializeElements and kept for the activity's life; the load* methods only
	 * change their visibility and text.
	 */
	private RelativeLayout backBtn,calculateBtn_fourthRow,calculateBtn_thirdRow,tipResultRelative;
	private TextView titleText,leftText_firstRow,leftText_secondRow,leftText_thirdRow,leftText_fourthRow;
	private TextView rightText_firstRow,rightText_secondRow,rightText_thirdRow,rightText_fourthRow;
	private EditText editText_firstRow,editText_secondRow,editText_thirdRow,editText_fourthRow;
	private RelativeLayout addbannerRelative;
	private AdView adView;
	private MMAdView madView;
	/**
	 * Tip-mode outputs inside tipResultRelative; every other mode writes its single answer to
	 * editText_fourthRow instead.
	 */
	private TextView tipValText,totalPaymentValText,perPersonValText;
	private TableRow rowText;
	/**
	 * Used by onClick to close the keyboard after each calculate tap.
	 */
	private InputMethodManager imm;
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 10.0 prints as
	 * "10" and 106.666 as "106.67".
	 */
	private DecimalFormat df=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc);
		// Binding must come first, because the load* methods that loadAppropriateCalc calls
		// dereference every view field.
		initializeElements();
		loadAppropriateCalc();
	}
	
	private void initializeElements(){
		// Looked up before the ad is built, because showMADAdvertisement adds its view to this
		// container straight away.
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		showAdmobAdvertisement();
		imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		df = new DecimalFormat("#.##");
		
		tipValText = (TextView)findViewById(R.id.tipAmountVal);
		totalPaymentValText = (TextView)findViewById(R.id.totalPaymentVal);
		perPersonValText = (TextView)findViewById(R.id.perPersonVal);
		rowText = (TableRow)findViewById(R.id.textRow);
		backBtn = (RelativeLayout)findViewById(R.id.backBtn);
		calculateBtn_fourthRow = (RelativeLayout)findViewById(R.id.calculateBtn_fourthRow);
		calculateBtn_thirdRow = (RelativeLayout)findViewById(R.id.calculateBtn_thirdRow);
		tipResultRelative = (RelativeLayout)findViewById(R.id.tipResultRelative);
		titleText = (TextView)findViewById(R.id.titleText);
		leftText_firstRow = (TextView)findViewById(R.id.leftText_firstRow);
		leftText_secondRow = (TextView)findViewById(R.id.leftText_secondRow);
		leftText_thirdRow = (TextView)findViewById(R.id.leftText_thirdRow);
		leftText_fourthRow = (TextView)findViewById(R.id.leftText_fourthRow);
		rightText_firstRow = (TextView)findViewById(R.id.rightText_firstRow);
		rightText_secondRow = (TextView)findViewById(R.id.rightText_secondRow);
		rightText_thirdRow = (TextView)findViewById(R.id.rightText_thirdRow);
		rightText_fourthRow = (TextView)findViewById(R.id.rightText_fourthRow);
		editText_firstRow = (EditText)findViewById(R.id.firstEdit_firstRow);
		editText_secondRow = (EditText)findViewById(R.id.firstEdit_secondRow);
		editText_thirdRow = (EditText)findViewById(R.id.firstEdit_thirdRow);
		editText_fourthRow = (EditText)findViewById(R.id.firstEdit_fourthRow);
		
		// Each box starts empty, so its clear icon starts hidden and appears once the user types.
		handleEditBoxClear(editText_firstRow,"");
		handleEditBoxClear(editText_secondRow,"");
		handleEditBoxClear(editText_thirdRow,"");
		handleEditBoxClear(editText_fourthRow,"");
		
		// All three share this activity as listener; onClick tells the back button apart by
		// reference and treats any other click as a calculate request.
		backBtn.setOnClickListener(this);
		calculateBtn_fourthRow.setOnClickListener(this);
		calculateBtn_thirdRow.setOnClickListener(this);
	}
	
	
	private void showAdmobAdvertisement(){
		showMADAdvertisement();
	}
	
	private void showMADAdvertisement(){
	
		    // Determine the dimensions of the ad based on what fits in the device.
		    int width;
		    int height;

		    // Example: at density 2.0 the leaderboard needs 1456 px and the medium banner 960 px,
		    // so a 1080 px wide screen gets the 480x60 size.
		    if(canFit(IAB_LEADERBOARD_WIDTH)) {
		        // 728x90 IAB leaderboard screen width ad
		        width = IAB_LEADERBOARD_WIDTH;
		        height = IAB_LEADERBOARD_HEIGHT;
		    }
		    else if(canFit(MED_BANNER_WIDTH)) {
		        // 480x60 medium banner ad.
		        width = MED_BANNER_WIDTH;
		        height = MED_BANNER_HEIGHT;
		    }
		    else {
		        // 320x50 Standard Mobile Banner ad.
		        width = BANNER_AD_WIDTH;
		        height = BANNER_AD_HEIGHT;
		    }

		    madView = new MMAdView(this);
		    madView.setApid("YOUR_MM_APID");
		    MMRequest request = new MMRequest();
		    madView.setMMRequest(request);
		    madView.setId(MMSDK.getDefaultAdId());
		    madView.setWidth(width);
		    madView.setHeight(height);
		    
		    // The ad sizes are in dp but LayoutParams take pixels, so both are converted with the
		    // same display metrics canFit uses.
		    int adWidthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, this.getResources().getDisplayMetrics());
			int adHeightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, this.getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidthInPixels,adHeightInPixels);
		    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    madView.setLayoutParams(layoutParams);
		    // Clearing first leaves exactly one ad view in the container even if this runs again.
		    addbannerRelative.removeAllViews();
		    addbannerRelative.addView(madView);
		    // Prefetch and display the ad.
		    madView.getAd();
		}

		/**
		 * Converts the dp width to pixels, truncating, and compares it with the full screen width
		 * in pixels; e.g. 480 dp at density 1.5 becomes 720 px.
		 */
		protected boolean canFit(int widthDp) {
		    int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, this.getResources().getDisplayMetrics());
		    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		    return (metrics.widthPixels >= widthPixels);
		}
	
	
	/**
	 * Does nothing when the intent has no extras, leaving the layout as inflated. A missing "val"
	 * key falls back to the percent-of mode, and a value matching no case also leaves the layout
	 * unchanged.
	 */
	private void loadAppropriateCalc(){
		if(getIntent()!=null && getIntent().getExtras()!=null){
			int val = getIntent().getIntExtra("val", IConstants.PERCENT_CALCULATOR);
			switch(val){
			case IConstants.PERCENT_CALCULATOR:
				loadPercentageCalc();
				break;
			case IConstants.PERCENT_INCREASE:
				loadPercentIncrease();
				break;
			case IConstants.PERCENT_DISCOUNT:
				loadPercentDiscount();
				break;
			case IConstants.PERCENT_TIPCALCULATOR:
				loadTipCalc();
				break;
			case IConstants.PERCENT_MARGIN:
				loadPercentageMargin();
				break;
			case IConstants.PERCENT_CHANGE:
				loadPercentageChange();
				break;
			case IConstants.PERCENT:
				loadPercent();
				break;
			}
		}
	}
	
	/**
	 * Row one gets a "%" suffix, row three's input is gone and its calculate button takes that
	 * place, and row four holds the answer box. The tip results are hidden, as in every mode
	 * except after a tip calculation.
	 */
	private void loadPercentageCalc(){
		/* enable and disable views */
		
		rightText_firstRow.setVisibility(View.VISIBLE);
		rightText_secondRow.setVisibility(View.INVISIBLE);
		rightText_thirdRow.setVisibility(View.INVISIBLE);
		rightText_fourthRow.setVisibility(View.INVISIBLE);
		
		leftText_firstRow.setVisibility(View.VISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.INVISIBLE);
		leftText_fourthRow.setVisibility(View.VISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.VISIBLE);
		calculateBtn_fourthRow.setVisibility(View.GONE);
		
		editText_thirdRow.setVisibility(View.GONE);
		editText_fourthRow.setVisibility(View.VISIBLE);
		
		// Setting texts based on the scenario
		
		rightText_firstRow.setText("%");
		titleText.setText(R.string.percentCalcTitle);
		leftText_firstRow.setText(R.string.whatText);
		leftText_secondRow.setText(R.string.ofText);
		leftText_fourthRow.setText(R.string.answerText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	
	/**
	 * Same layout as loadPercentageCalc, but the "%" moves to row two, because here row one holds
	 * the base amount and row two the rate.
	 */
	private void loadPercentIncrease(){
		/* enable and disable views */
		
		rightText_firstRow.setVisibility(View.INVISIBLE);
		rightText_secondRow.setVisibility(View.VISIBLE);
		rightText_thirdRow.setVisibility(View.INVISIBLE);
		rightText_fourthRow.setVisibility(View.INVISIBLE);
		
		leftText_firstRow.setVisibility(View.VISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.INVISIBLE);
		leftText_fourthRow.setVisibility(View.VISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.VISIBLE);
		calculateBtn_fourthRow.setVisibility(View.GONE);
		
		editText_thirdRow.setVisibility(View.GONE);
		editText_fourthRow.setVisibility(View.VISIBLE);
		
		// Setting texts based on the scenario
		
		rightText_secondRow.setText("%");
		titleText.setText(R.string.percentIncreaseTitle);
		leftText_firstRow.setText(R.string.amountText);
		leftText_secondRow.setText(R.string.increaseByText);
		leftText_fourthRow.setText(R.string.answerText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	/**
	 * Same layout as loadPercentIncrease; only the title and row-two label differ, and
	 * calculateAppropriateAlgo subtracts the share instead of adding it.
	 */
	private void loadPercentDiscount(){
		/* enable and disable views */
		rightText_firstRow.setVisibility(View.INVISIBLE);
		rightText_secondRow.setVisibility(View.VISIBLE);
		rightText_thirdRow.setVisibility(View.INVISIBLE);
		rightText_fourthRow.setVisibility(View.INVISIBLE);
		
		leftText_firstRow.setVisibility(View.VISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.INVISIBLE);
		leftText_fourthRow.setVisibility(View.VISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.VISIBLE);
		calculateBtn_fourthRow.setVisibility(View.GONE);
		
		editText_thirdRow.setVisibility(View.GONE);
		editText_fourthRow.setVisibility(View.VISIBLE);
		
		// Setting texts based on the scenario
		rightText_secondRow.setText("%");
		titleText.setText(R.string.percentDiscountTitle);
		leftText_firstRow.setText(R.string.amountText);
		leftText_secondRow.setText(R.string.discountwordText);
		leftText_fourthRow.setText(R.string.answerText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	
	/**
	 * The only mode with three inputs: row three's edit box takes the tip percent, so the
	 * calculate button moves to row four and the answer box there is gone. Results go to
	 * tipResultRelative, kept hidden until a calculation succeeds.
	 */
	private void loadTipCalc(){
		/* enable and disable views */
		
		rightText_firstRow.setVisibility(View.INVISIBLE);
		rightText_secondRow.setVisibility(View.INVISIBLE);
		rightText_thirdRow.setVisibility(View.VISIBLE);
		rightText_fourthRow.setVisibility(View.INVISIBLE);
		
		leftText_firstRow.setVisibility(View.VISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.VISIBLE);
		leftText_fourthRow.setVisibility(View.INVISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.GONE);
		calculateBtn_fourthRow.setVisibility(View.VISIBLE);
		
		editText_thirdRow.setVisibility(View.VISIBLE);
		editText_fourthRow.setVisibility(View.GONE);
		
		// Setting texts based on the scenario
		rightText_thirdRow.setText("%");
		titleText.setText(R.string.tipCalcTitle);
		leftText_firstRow.setText(R.string.billText);
		leftText_secondRow.setText(R.string.noofPeopleText);
		leftText_thirdRow.setText(R.string.tipText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	
	/**
	 * Row one's label is hidden and rowText is made visible; the "%" sits beside the answer in row
	 * four because the result here is itself a percentage.
	 */
	private void loadPercent(){
		/* enable and disable views */
		
		rightText_firstRow.setVisibility(View.INVISIBLE);
		rightText_secondRow.setVisibility(View.INVISIBLE);
		rightText_thirdRow.setVisibility(View.INVISIBLE);
		rightText_fourthRow.setVisibility(View.VISIBLE);
		
		leftText_firstRow.setVisibility(View.INVISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.INVISIBLE);
		leftText_fourthRow.setVisibility(View.VISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.VISIBLE);
		calculateBtn_fourthRow.setVisibility(View.GONE);
		
		editText_thirdRow.setVisibility(View.GONE);
		editText_fourthRow.setVisibility(View.VISIBLE);
		
		// Setting texts based on the scenario
		rightText_fourthRow.setText("%");
		// Only this mode changes rowText; the other modes leave it as the layout inflated it.
		rowText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.percentageTitle);
		
		leftText_secondRow.setText(R.string.ofText);
		leftText_fourthRow.setText(R.string.answerText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	
	/**
	 * Row two holds the margin percent and row four is relabelled for the selling price that the
	 * formula produces.
	 */
	private void loadPercentageMargin(){
		/* enable and disable views */
		
		rightText_firstRow.setVisibility(View.INVISIBLE);
		rightText_secondRow.setVisibility(View.VISIBLE);
		rightText_thirdRow.setVisibility(View.INVISIBLE);
		rightText_fourthRow.setVisibility(View.INVISIBLE);
		
		leftText_firstRow.setVisibility(View.VISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.INVISIBLE);
		leftText_fourthRow.setVisibility(View.VISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.VISIBLE);
		calculateBtn_fourthRow.setVisibility(View.GONE);
		
		editText_thirdRow.setVisibility(View.GONE);
		editText_fourthRow.setVisibility(View.VISIBLE);
		// Setting texts based on the scenario
		rightText_secondRow.setText("%");
		titleText.setText(R.string.percentageMarginTitle);
		leftText_firstRow.setText(R.string.costText);
		leftText_secondRow.setText(R.string.marginwordText);
		leftText_fourthRow.setText(R.string.sellingText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	/**
	 * No row shows a "%" suffix in this mode; the answer's unit is carried by the row-four label
	 * alone.
	 */
	private void loadPercentageChange(){
		/* enable and disable views */
		
		rightText_firstRow.setVisibility(View.INVISIBLE);
		rightText_secondRow.setVisibility(View.INVISIBLE);
		rightText_thirdRow.setVisibility(View.INVISIBLE);
		rightText_fourthRow.setVisibility(View.INVISIBLE);
		
		leftText_firstRow.setVisibility(View.VISIBLE);
		leftText_secondRow.setVisibility(View.VISIBLE);
		leftText_thirdRow.setVisibility(View.INVISIBLE);
		leftText_fourthRow.setVisibility(View.VISIBLE);
		
		calculateBtn_thirdRow.setVisibility(View.VISIBLE);
		calculateBtn_fourthRow.setVisibility(View.GONE);
		
		editText_thirdRow.setVisibility(View.GONE);
		editText_fourthRow.setVisibility(View.VISIBLE);
		// Setting texts based on the scenario
		titleText.setText(R.string.percentageChangeTitle);
		leftText_firstRow.setText(R.string.fromAmountText);
		leftText_secondRow.setText(R.string.toValueText);
		leftText_fourthRow.setText(R.string.percentChangeText);
		tipResultRelative.setVisibility(View.INVISIBLE);
		}
	/**
	 * val must match the mode set up by loadAppropriateCalc. A box holding only spaces counts as
	 * empty and leaves the output unchanged. Non-numeric text makes Float.parseFloat throw
	 * NumberFormatException, which onClick catches, clearing the answer.
	 */
	private void calculateAppropriateAlgo(int val){
		if(val == IConstants.PERCENT_CALCULATOR){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("")){
				// The untrimmed text is parsed; Float.parseFloat itself ignores surrounding
				// whitespace, so it agrees with the trimmed emptiness check.
				float X = Float.parseFloat(editText_firstRow.getText().toString());
				float Y = Float.parseFloat(editText_secondRow.getText().toString());
				// Example: 20 and 50 give 20*(50/100) = 10, printed as "10".
				float answer = X*(Y/100);
					editText_fourthRow.setText(df.format(answer));
			}
		}
		else if(val == IConstants.PERCENT_INCREASE){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("")){
				float X = Float.parseFloat(editText_firstRow.getText().toString());
				float Y = Float.parseFloat(editText_secondRow.getText().toString());
				// Example: 200 raised by 15 gives 200+30 = 230.
				float answer = X+((X*Y)/(100));
				editText_fourthRow.setText(df.format(answer));
			}
		}
		else if(val == IConstants.PERCENT_DISCOUNT){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("")){
				float X = Float.parseFloat(editText_firstRow.getText().toString());
				float Y = Float.parseFloat(editText_secondRow.getText().toString());
				// Example: 200 less 15 gives 200-30 = 170.
				float answer = X-((X*Y)/(100));
				editText_fourthRow.setText(df.format(answer));
			}
		}
		else if(val == IConstants.PERCENT_TIPCALCULATOR){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("") && 
						!editText_thirdRow.getText().toString().trim().equals("")){
				float X = Float.parseFloat(editText_firstRow.getText().toString());
				// Y is the tip percent from row three and Z the head count from row two, so the
				// read order differs from the order on screen.
				float Y = Float.parseFloat(editText_thirdRow.getText().toString());
				float Z = Float.parseFloat(editText_secondRow.getText().toString());
				// Example: bill 100, tip 15 and 4 people give a tip of 15, a total of 115 and
				// 28.75 each.
				float answer = X*((0.01f)*Y);
				// These labels get a fixed "$" prefix, while the other modes print bare numbers.
				tipValText.setText("$"+df.format(answer));
				totalPaymentValText.setText("$"+df.format(X+answer));
				perPersonValText.setText("$"+ df.format((X+answer)/Z));
				// Shown only after all three labels hold new values; onClick's catch hides it
				// again when a parse fails.
				tipResultRelative.setVisibility(View.VISIBLE);
			}
		}
		else if(val == IConstants.PERCENT_MARGIN){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("")){
				float X = Float.parseFloat(editText_firstRow.getText().toString());
				float Y = Float.parseFloat(editText_secondRow.getText().toString());
				// The margin is a share of the price: a cost of 80 with margin 25 gives 106.67.
				float answer = X/(1-(Y/100));
				editText_fourthRow.setText(df.format(answer));
			}
		}
		else if(val == IConstants.PERCENT_CHANGE){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("")){
				// X is the new value from row two and Y the starting value from row one. Example:
				// from 50 to 75 gives 75/50*100-100 = 50, and from 80 to 60 gives -25.
				float X = Float.parseFloat(editText_secondRow.getText().toString());
				float Y = Float.parseFloat(editText_firstRow.getText().toString());
				float answer = (X/Y)*(100)-100;
				editText_fourthRow.setText(df.format(answer));
			}
		}
		else if(val == IConstants.PERCENT){
			if(!editText_firstRow.getText().toString().trim().equals("") &&
					!editText_secondRow.getText().toString().trim().equals("")){
				float X = Float.parseFloat(editText_firstRow.getText().toString());
				float Y = Float.parseFloat(editText_secondRow.getText().toString());
				// Example: 30 of 120 gives 30/120*100 = 25.
				float answer = (X/Y)*(100);
				editText_fourthRow.setText(df.format(answer));
			}
		}
	}
	@Override
	public void onClick(View view) {
		// Back ends the activity; any other view registered here is one of the two calculate
		// buttons.
		if(view == backBtn){
			finish();
		}
		else{
			try{
				// Reads the same extra as loadAppropriateCalc so the formula matches the loaded
				// mode. The catch covers unparsable input; no old answer stays as if current.
				calculateAppropriateAlgo(getIntent().getIntExtra("val", IConstants.PERCENT_CALCULATOR));
			}catch(Exception e){
				editText_fourthRow.setText("");
				tipResultRelative.setVisibility(View.INVISIBLE);
			}
			//Hiding the softkeyboard
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
		}
	}
	
	/**
	 * Shows a cross icon at the right end of et while it holds text, and clears the box when that
	 * icon is tapped. value sets the starting text and so whether the icon starts shown.
	 */
	private void handleEditBoxClear(final EditText et,String value) {
		et.setText(value);
		// One drawable per box, shared by the touch listener and the text watcher below.
		final Drawable x = getResources().getDrawable(R.drawable.cross);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
		// size.
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
		// The watcher is added only later, so the icon for the starting text is set here by hand.
		et.setCompoundDrawables(null, null, value.equals("") ? null : x, null);
		et.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Slot 2 is the right-hand drawable; with no icon shown there is nothing to
				// hit-test.
				if (et.getCompoundDrawables()[2] == null) {
					return false;
				}
				// Only the finger-up event of a touch is tested, so one tap clears the box at most
				// once.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The icon occupies the last paddingRight plus icon width pixels: a 600 px box
				// with 20 px right padding and a 48 px icon reacts to x above 532.
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- x.getIntrinsicWidth()) {
					et.setText("");
					et.setCompoundDrawables(null, null, null, null);
				}
				// Returning false in every branch lets the EditText still handle the touch, so
				// focus and cursor placement work as usual.
				return false;
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including the setText("") from the touch listener, keeping
				// the icon in step with whether the box is empty.
				et.setCompoundDrawables(null, null,
						et.getText().toString().equals("") ? null : x, null);
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				
			}
		 });
	}

}
