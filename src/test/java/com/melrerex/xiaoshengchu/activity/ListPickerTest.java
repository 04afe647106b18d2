/*
 * Drives ListPickerActivity through Robolectric. picker builds the activity with a type extra.
 * pick checks the row count, taps a row and returns the result intent once the activity finishes
 * with code 200. The single test covers a grade pick, an identity pick and the clear button, which
 * finishes with code 202 instead.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListPickerTest extends AppTestBase {

	@Test
	public void pickingAGradeOrIdentityReturnsItAndClearReturns202() {
		ListPickerActivity grades = picker(ListPickerActivity.GRADE_TYPE);
		// The grade list has 5 rows; row 4 returns 高三理 with id 12 and scienceid 2, an extra the
		// identity pick lacks.
		Intent grade = pick(grades, 4, 5);
		assertEquals("高三理", grade.getStringExtra("choosed"));
		assertEquals("12", grade.getStringExtra("id"));
		assertEquals("2", grade.getStringExtra("scienceid"));

		Intent identity = pick(picker(ListPickerActivity.IDENTITY_TYPE), 1, 4);
		assertEquals("学生", identity.getStringExtra("choosed"));
		assertEquals("2", identity.getStringExtra("id"));
		assertFalse(identity.hasExtra("scienceid"));

		ListPickerActivity cleared = picker(ListPickerActivity.GRADE_TYPE);
		// Clear finishes without choosing anything, so only the result code 202 and finishing are
		// checked.
		cleared.findViewById(R.id.bt_clear).performClick();
		assertEquals(202, shadowOf(cleared).getResultCode());
		assertTrue(cleared.isFinishing());
	}

	private static ListPickerActivity picker(int type) {
		return Robolectric.buildActivity(ListPickerActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	/** Picks row `row` of a list of `rows` choices; returns the result, which must be code 200. */
	private static Intent pick(ListPickerActivity picker, int row, int rows) {
		ListView list = picker.findViewById(R.id.lv_list);
		assertEquals(rows, list.getCount());
		// Passes the adapter's own view and id for the row, as a tap would, so the item-click
		// listener receives them.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		assertEquals(200, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent();
	}
}
