/*
 * Drives the coin cast screen as InputDlg opens it. A cast ends the screen with 1800 and six line
 * codes in "zg" and their changed form in "bg". Three ways to cast are checked: spinners set by
 * hand, six computer throws then 布卦, and a cast from the lunar date and hour. A date out of range
 * or invalid is refused with a toast and the screen stays open.
 */
package me.ObroZa.CaiPiao;

import static me.ObroZa.CaiPiao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TongQianDlgTest
{
	private static final int[] SPN = { R.id.Spn0, R.id.Spn1, R.id.Spn2, R.id.Spn3, R.id.Spn4, R.id.Spn5 };

	/** The coin screen as InputDlg opens it for a date entered there. */
	private static TongQianDlg open(int y, int mo, int d, int h)
	{
		InputDlg in = query(Robolectric.buildActivity(main.class).setup().get(), y, mo, d, h, 0);
		click(in, R.id.BtoPai);
		return next(in, TongQianDlg.class);
	}

	/**
	 * Requires the screen to have finished with 1800 and reads the first six characters of that
	 * extra.
	 */
	private static String cast(TongQianDlg dlg, String key)
	{
		assertTrue(dlg.isFinishing());
		assertEquals(1800, shadowOf(dlg).getResultCode());
		return new String(shadowOf(dlg).getResultIntent().getCharArrayExtra(key), 0, 6);
	}

	@Test
	public void castsByHandByComputerAndByTime()
	{
		TongQianDlg dlg = open(2024, 2, 10, 10);
		// Each line code is spinner position + 1, giving "123421"; in "bg" codes 1 and 2 stay, 3
		// becomes 2 and 4 becomes 1.
		int[] coins = { 0, 1, 2, 3, 1, 0 };
		for (int i = 0; i < 6; i++)
			pick(dlg, SPN[i], coins[i]);
		click(dlg, R.id.BtoBuGua);
		assertEquals("123421", cast(dlg, "zg"));
		assertEquals("122121", cast(dlg, "bg"));

		dlg = open(2024, 2, 10, 10);
		// Two throws, then 重新 resets the count and the button label.
		click(dlg, R.id.BtoAutoGua);
		click(dlg, R.id.BtoAutoGua);
		click(dlg, R.id.BtoReAuto);
		assertEquals("电脑摇卦", text(dlg, R.id.BtoAutoGua).trim());
		for (int i = 1; i <= 6; i++)
		{
			click(dlg, R.id.BtoAutoGua);
			assertFalse(dlg.isFinishing());
		}
		// After six throws the same button shows 布卦 and the seventh click casts.
		assertEquals("　布卦　", text(dlg, R.id.BtoAutoGua).trim());
		click(dlg, R.id.BtoAutoGua);
		String zg = cast(dlg, "zg"), bg = cast(dlg, "bg");
		for (int i = 0; i < 6; i++)
		{
			assertEquals(((Spinner) dlg.findViewById(SPN[i])).getSelectedItemPosition() + 1, zg.charAt(i) - '0');
			// "1221" is indexed by code - 1, the same mapping as the hand cast.
			assertEquals("1221".charAt(zg.charAt(i) - '1'), bg.charAt(i));
		}

		// 2024-02-10 is lunar 1/1 of a 辰 (5) year; 10 o'clock is 巳 (6): 5+1+1 = 7 gives 艮 above,
		// 7+6 = 13 gives 巽 below (13 % 8 = 5), and 13 % 6 = 1 moves the bottom line.
		dlg = open(2024, 2, 10, 10);
		click(dlg, R.id.BtoTimeGua);
		// The moving bottom line is the last character: 4 in "zg", 1 in "bg".
		assertEquals("122114", cast(dlg, "zg"));
		assertEquals("122111", cast(dlg, "bg"));
	}

	@Test
	public void timeCastRefusesYearsAndDatesOutOfRange()
	{
		// The coin screen is built straight from a "guadate" intent; 1899 is below the allowed
		// 1900-2050, and 30 February does not exist.
		short[][] dates = { { 1899, 6, 1, 10, 0 }, { 2023, 2, 30, 10, 0 } };
		String[] toasts = { "年份在1900-2050之间", "不存在这个日期" };
		for (int i = 0; i < 2; i++)
		{
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), TongQianDlg.class).putExtra("guadate", dates[i]);
			TongQianDlg dlg = Robolectric.buildActivity(TongQianDlg.class, intent).setup().get();
			click(dlg, R.id.BtoTimeGua);
			assertEquals(toasts[i], toast());
			assertFalse(dlg.isFinishing());
		}
	}
}
