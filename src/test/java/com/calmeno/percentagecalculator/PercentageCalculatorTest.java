/*
 * Robolectric tests for the percentage calculator: the menu's arrows each start CalcActivity in
 * one mode. Each test opens a fresh menu, taps an arrow and builds CalcActivity from the intent
 * the tap started. Input goes in through type, which sets the text and the focus, and the answer
 * is read from the fourth row, or from the tip result views in tip mode. Further tests cover blank
 * input and the clear icon inside the edit boxes.
 */
package com.calmeno.percentagecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalio.minitools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PercentageCalculatorTest {

	/** Taps the arrow in the calculator menu and opens the screen it starts. */
	private static CalcActivity open(int arrowId) {
		// A fresh menu for each call keeps the started-activity queue holding only this arrow's
		// intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(arrowId).performClick();
		return Robolectric.buildActivity(CalcActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Types into a box; the box the user types into has the focus (Robolectric keeps it by hand). */
	private static void type(Activity a, int id, String value) {
		EditText box = (EditText) a.findViewById(id);
		box.setText(value);
		shadowOf(a).setCurrentFocus(box);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void eachArrowOpensItsCalculatorWhichGivesItsResult() {
		// arrow, title, first row, second row, answer
		Object[][] cases = {
				{ R.id.arrow_calc, R.string.percentCalcTitle, "12.5", "90", "11.25" },
				{ R.id.arrow_increase, R.string.percentIncreaseTitle, "200", "15", "230" },
				{ R.id.arrow_discount, R.string.percentDiscountTitle, "200", "15", "170" },
				{ R.id.arrow_margin, R.string.percentageMarginTitle, "80", "25", "106.67" },
				{ R.id.arrow_change, R.string.percentageChangeTitle, "80", "60", "-25" },
				{ R.id.arrow_percent, R.string.percentageTitle, "30", "120", "25" } };
		// Expected answers, traced: 12.5% of 90 is 11.25; 200 up by 15% is 230; 200 less 15% is
		// 170; 80 at a 25% margin is 80 / 0.75 = 106.67; 80 to 60 is -25%; 30 of 120 is 25%.
		for (Object[] c : cases) {
			CalcActivity calc = open((Integer) c[0]);
			assertEquals(calc.getString((Integer) c[1]), text(calc, R.id.titleText));
			type(calc, R.id.firstEdit_firstRow, (String) c[2]);
			type(calc, R.id.firstEdit_secondRow, (String) c[3]);
			calc.findViewById(R.id.calculateBtn_thirdRow).performClick();
			// The title is the failure message, so a mismatch names the mode it came from.
			assertEquals(calc.getString((Integer) c[1]), c[4], text(calc, R.id.firstEdit_fourthRow));
		}

		// Tip: bill in row one, people in row two, tip percent in row three; fourth-row button.
		CalcActivity tip = open(R.id.arrow_tipcalc);
		assertEquals(tip.getString(R.string.tipCalcTitle), text(tip, R.id.titleText));
		assertEquals(View.INVISIBLE, tip.findViewById(R.id.tipResultRelative).getVisibility());
		type(tip, R.id.firstEdit_firstRow, "100");
		type(tip, R.id.firstEdit_secondRow, "4");
		type(tip, R.id.firstEdit_thirdRow, "15");
		tip.findViewById(R.id.calculateBtn_fourthRow).performClick();
		// A 15% tip on 100 is 15 and the total is 115; split four ways, each person pays 28.75.
		assertEquals("$15", text(tip, R.id.tipAmountVal));
		assertEquals("$115", text(tip, R.id.totalPaymentVal));
		assertEquals("$28.75", text(tip, R.id.perPersonVal));
		assertEquals(View.VISIBLE, tip.findViewById(R.id.tipResultRelative).getVisibility());

		// What is typed and the answer must read on the light edit boxes: no white text.
		for (int id : new int[] { R.id.firstEdit_firstRow, R.id.firstEdit_secondRow,
				R.id.firstEdit_thirdRow, R.id.firstEdit_fourthRow })
			assertNotEquals(Color.WHITE, ((EditText) tip.findViewById(id)).getCurrentTextColor());
	}

	@Test
	public void anEmptyBoxLeavesTheAnswerUnchanged() {
		CalcActivity calc = open(R.id.arrow_increase);
		type(calc, R.id.firstEdit_firstRow, "200");
		type(calc, R.id.firstEdit_secondRow, "15");
		calc.findViewById(R.id.calculateBtn_thirdRow).performClick();
		type(calc, R.id.firstEdit_firstRow, "300");
		// Spaces alone count as empty, so the click leaves the earlier 230 in place instead of
		// computing with 300.
		type(calc, R.id.firstEdit_secondRow, "  ");
		calc.findViewById(R.id.calculateBtn_thirdRow).performClick();
		assertEquals("230", text(calc, R.id.firstEdit_fourthRow));

		CalcActivity tip = open(R.id.arrow_tipcalc);
		type(tip, R.id.firstEdit_firstRow, "100");
		type(tip, R.id.firstEdit_secondRow, "4");
		// Without the tip percent nothing is filled in and the result panel stays invisible.
		tip.findViewById(R.id.calculateBtn_fourthRow).performClick();
		assertEquals("", text(tip, R.id.tipAmountVal));
		assertEquals(View.INVISIBLE, tip.findViewById(R.id.tipResultRelative).getVisibility());
	}

	@Test
	public void theClearIconEmptiesItsBox() {
		CalcActivity calc = open(R.id.arrow_calc);
		EditText box = (EditText) calc.findViewById(R.id.firstEdit_secondRow);
		// Index 2 is the right-hand compound drawable, the clear icon, which appears only once the
		// box has text.
		assertNull(box.getCompoundDrawables()[2]);
		box.setText("42");
		assertNotNull(box.getCompoundDrawables()[2]);

		tapUp(box, 0); // away from the icon: the text stays
		assertEquals("42", box.getText().toString());
		// The last pixel of the width lands on the right-edge icon, which empties the box and
		// hides the icon again.
		tapUp(box, box.getWidth() - 1);
		assertEquals("", box.getText().toString());
		assertNull(box.getCompoundDrawables()[2]);
	}

	private static void tapUp(View v, float x) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, at y = 1 with no meta state, because the release alone
		// decides the clear action.
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0);
		v.dispatchTouchEvent(up);
		// Returns the event to the pool.
		up.recycle();
	}
}
