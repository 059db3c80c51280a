/*
 * Checks CYiDate directly, without Android: date validation, day stepping, Julian day, weekday,
 * sexagenary index, solar terms, lunar dates, Chinese numerals and true solar time. Every date is
 * a short[5] built by d().
 */
package me.ObroZa.CaiPiao;

import static org.junit.Assert.*;

import org.junit.Test;

public class CYiDateTest
{
	private final CYiDate yi = new CYiDate();

	/**
	 * Fields not given stay 0, so d(2000, 1, 1) is midnight.
	 */
	private static short[] d(int... v)
	{
		short[] r = new short[5];
		for (int i = 0; i < v.length; i++)
			r[i] = (short) v[i];
		return r;
	}

	@Test
	public void checksDatesAtMonthEndsAndLeapYears()
	{
		// 2000 is divisible by 400 and so is a leap year; 1900 is divisible by 100 but not by 400
		// and so is not.
		assertTrue(yi.ChkDate(d(2000, 2, 29, 0, 0)));
		assertFalse(yi.ChkDate(d(1900, 2, 29, 0, 0)));
		assertTrue(yi.ChkDate(d(2024, 2, 29, 23, 59)));
		assertFalse(yi.ChkDate(d(2023, 2, 29, 0, 0)));
		assertFalse(yi.ChkDate(d(2024, 4, 31, 0, 0)));
		assertTrue(yi.ChkDate(d(2024, 12, 31, 0, 0)));
		assertFalse(yi.ChkDate(d(2024, 13, 1, 0, 0)));
		assertFalse(yi.ChkDate(d(2024, 1, 0, 0, 0)));
		assertFalse(yi.ChkDate(d(2024, 1, 1, 24, 0)));
		assertFalse(yi.ChkDate(d(2024, 1, 1, 0, 60)));
	}

	@Test
	public void countsDaysAndWeeks()
	{
		short[] t = d(2023, 12, 31, 23, 10);
		yi.IncDay(t);
		assertArrayEquals(d(2024, 1, 1, 23, 10), t);
		// Julian days begin at noon, so midnight falls on .5 and 12:00 on a whole number.
		assertEquals(2451544.5, yi.Cal2Julian(d(2000, 1, 1, 0, 0)), 1e-6);
		assertEquals(2451545.0, yi.Cal2Julian(d(2000, 1, 1, 12, 0)), 1e-6);
		// 0 is Sunday, so 6 makes 1 January 2000 a Saturday.
		assertEquals(6, yi.GetWeek(d(2000, 1, 1, 0, 0)));
		// 55 % 10 = 5 and 55 % 12 = 7, the only index below 60 with both.
		assertEquals(55, yi.EncGanZhi(5, 7)); // 戊午
	}

	@Test
	public void findsSolarTermsAndLunarDates()
	{
		short[] out = new short[5];
		assertEquals(2, yi.GetJieQiDate((short) 2024, (short) 2, true, out));
		assertArrayEquals(d(2024, 2, 4, 16, 26), out);
		yi.GetJieQiDate((short) 2024, (short) 12, false, out);
		assertArrayEquals(d(2024, 12, 21, 17, 20), out); // 冬至

		short[] n = new short[5];
		// 1 April 2023 falls in a leap second month, hence true and month 2.
		assertTrue(yi.Gong_Nong(d(2023, 4, 1, 9, 5), n));
		assertArrayEquals(d(2023, 2, 11, 9, 5), n);
		assertFalse(yi.Gong_Nong(d(2000, 1, 1, 0, 0), n));
		assertArrayEquals(d(1999, 11, 25, 0, 0), n);
	}

	@Test
	public void writesChineseNumerals()
	{
		// From 100 upward each digit is read alone; below 20 the leading 一 of 十 is dropped.
		assertEquals("二〇二四", yi.NumToHz(2024));
		assertEquals("十", yi.NumToHz(10));
		assertEquals("十一", yi.NumToHz(11));
		assertEquals("二十", yi.NumToHz(20));
		assertEquals("二十三", yi.NumToHz(23));
		assertEquals("九", yi.NumToHz(9));
	}

	@Test
	public void turnsBeijingTimeIntoTrueSolarTime()
	{
		// 90°E is 120 minutes behind; on 1 January the equation of time adds about -3.5 minutes.
		short[] t = d(2024, 1, 1, 1, 0);
		// (90 - 120) * 4 = -120 minutes, and the formula gives about -3.6 on day 1, so -123.6
		// minutes moves 01:00 back to 22:56 the day before.
		yi.DateConvert(90f, t, 1);
		assertArrayEquals(d(2023, 12, 31, 22, 56), t);
		t = d(2024, 11, 3, 12, 0);
		// At 120°E only the equation of time is left: about +16.3 minutes on day 308 of 2024 gives
		// 12:16.
		yi.DateConvert(120f, t, 1);
		assertArrayEquals(d(2024, 11, 3, 12, 16), t);
	}
}
