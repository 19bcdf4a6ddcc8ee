/*
 * Tests the bank hotline list and a bank's numbers screen, from tapping a bank's icon through to
 * the dial intent that a number's icon starts.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardatro.cardvalue.AppTestBase;

import org.junit.Test;

/** The bank hotline list (AdvActivity) and a bank's numbers (BanktelActivity). */
public class HotlinesTest extends AppTestBase {

	/** Row i of the list with the given id, laid out as on a screen. */
	private static View row(Activity a, int listId, int count, int i) {
		// A 4000-pixel height lets every row get a child view, so the expected count is asserted
		// before row i is taken.
		ListView list = layOut(a.findViewById(listId), 480, 4000);
		assertEquals(count, list.getChildCount());
		return list.getChildAt(i);
	}

	/** The numbers screen that tapping bank i's icon opens. */
	private static BanktelActivity numbersOf(int i) {
		AdvActivity banks = open(AdvActivity.class);
		// The bank's icon, not the row itself, is what opens the numbers screen.
		row(banks, R.id.list, 18, i).findViewById(R.id.striped_icon).performClick();
		return open(BanktelActivity.class, started(banks, BanktelActivity.class));
	}

	@Test
	public void bankIconOpensItsNumbersAndANumberGoesToTheDialer() {
		AdvActivity banks = open(AdvActivity.class);
		assertEquals("工商银行", text(row(banks, R.id.list, 18, 0), R.id.bank_name));
		assertEquals("中国邮政储蓄银行", text(row(banks, R.id.list, 18, 17), R.id.bank_name));
		BanktelActivity numbers = numbersOf(0);
		assertEquals("95588", text(row(numbers, R.id.tel_list, 2, 0), R.id.bank_name));
		// The second number's icon starts an ACTION_DIAL intent with a tel: URI.
		row(numbers, R.id.tel_list, 2, 1).findViewById(R.id.striped_icon).performClick();
		Intent dial = nextStarted(numbers);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-87-95588", dial.getDataString());
	}

	@Test
	public void telExtraIsSplitOnCommas() {
		// Bank 9's screen shows a single number and bank 11's shows two, the second checked here.
		assertEquals("400-813-8888", text(row(numbersOf(9), R.id.tel_list, 1, 0), R.id.bank_name));
		assertEquals("400-66-95568", text(row(numbersOf(11), R.id.tel_list, 2, 1), R.id.bank_name));
	}
}
