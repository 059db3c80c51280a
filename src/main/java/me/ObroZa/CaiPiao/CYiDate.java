package me.ObroZa.CaiPiao;

import com.nlf.calendar.JieQi;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.LocalDateTime;

/**
 * The calendar: dates are short[5] {year, month, day, hour, minute}, Gregorian, Beijing time.
 * Solar terms and the lunar calendar come from cn.6tail:lunar.
 */
public class CYiDate
{
	private static final String[] HzNum = { "〇", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	private static Solar ToSolar(short[] d)
	{
		// Seconds are always 0. The fields are read in short[5] order.
		return Solar.fromYmdHms(d[0], d[1], d[2], d[3], d[4], 0);
	}

	private static void FromSolar(Solar s, short[] d)
	{
		d[0] = (short) s.getYear();
		d[1] = (short) s.getMonth();
		d[2] = (short) s.getDay();
		d[3] = (short) s.getHour();
		d[4] = (short) s.getMinute();
	}

	public boolean ChkDate(short[] d)
	{
		final int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// Only month, hour and minute are range-checked here; the year is not bounded.
		if (d[1] < 1 || d[1] > 12 || d[3] < 0 || d[3] > 23 || d[4] < 0 || d[4] > 59)
			return false;
		// Gregorian leap rule: 2000 is a leap year, 1900 is not.
		boolean leap = (d[0] % 4 == 0 && d[0] % 100 != 0) || d[0] % 400 == 0;
		int len = days[d[1] - 1] + ((d[1] == 2 && leap) ? 1 : 0);
		return d[2] >= 1 && d[2] <= len;
	}

	// 天文儒略日，时分为小数部分
	public double Cal2Julian(short[] d)
	{
		return ToSolar(d).getJulianDay();
	}

	public void IncDay(short[] d)
	{
		FromSolar(ToSolar(d).next(1), d);
	}

	// 0 = 星期日
	public int GetWeek(short[] d)
	{
		return ToSolar(d).getWeek();
	}

	// 六十甲子序号 0..59，% 10 为 gan，% 12 为 zhi
	public int EncGanZhi(int gan, int zhi)
	{
		// Gan and zhi must have the same parity or no index matches and -1 comes back. For
		// example, gan 5 and zhi 7 give 55.
		for (int i = 0; i < 60; i++)
			if (i % 10 == gan && i % 12 == zhi)
				return i;
		return -1;
	}

	// 年份逐位读（二〇〇〇），百以内带十（二十三）
	public String NumToHz(int n)
	{
		String str = "";
		if (n >= 100)
		{
			// Years are read digit by digit, so 2024 gives 二〇二四.
			for (char c : String.valueOf(n).toCharArray())
				str += HzNum[c - '0'];
			return str;
		}
		if (n >= 10)
			str = ((n >= 20) ? HzNum[n / 10] : "") + "十";
		// A zero units digit is dropped except for 0 itself: 20 gives 二十, 0 gives 〇.
		if (n % 10 != 0 || n == 0)
			str += HzNum[n % 10];
		return str;
	}

	/**
	 * The jie (jie true) or zhongqi (false) that falls in that Gregorian month, written into out to
	 * the minute; returns that month.
	 */
	public int GetJieQiDate(short year, short month, boolean jie, short[] out)
	{
		// 节在月初（4-9日），中气在月中后（18-24日）
		Lunar lunar = Solar.fromYmd(year, month, jie ? 15 : 28).getLunar();
		// The jie before the 15th, or the zhongqi before the 28th, is the term inside the asked
		// month.
		JieQi jq = jie ? lunar.getPrevJie() : lunar.getPrevQi();
		FromSolar(jq.getSolar(), out);
		return out[1];
	}

	/** n: lunar year, month, day, then g's hour and minute; true when the month is a leap month. */
	public boolean Gong_Nong(short[] g, short[] n)
	{
		Lunar lunar = Solar.fromYmd(g[0], g[1], g[2]).getLunar();
		n[0] = (short) lunar.getYear();
		// The library marks a leap month with a negative month number. The sign is removed here
		// and returned instead.
		n[1] = (short) Math.abs(lunar.getMonth());
		n[2] = (short) lunar.getDay();
		n[3] = g[3];
		n[4] = g[4];
		return lunar.getMonth() < 0;
	}

	/** type 1: Beijing time to true solar time at longitude jingdu. */
	public void DateConvert(float jingdu, short[] d, int type)
	{
		// Any other type leaves d unchanged.
		if (type != 1)
			return;
		LocalDateTime t = LocalDateTime.of(d[0], d[1], d[2], d[3], d[4]);
		// 时差（均时差，分钟）
		double b = 2 * Math.PI * (t.getDayOfYear() - 81) / 364.0;
		double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		// Each degree east of 120 adds 4 minutes, so 90°E is 120 minutes behind. The shift may
		// cross midnight and the year end.
		t = t.plusSeconds(Math.round(((jingdu - 120) * 4 + eot) * 60));
		d[0] = (short) t.getYear();
		d[1] = (short) t.getMonthValue();
		d[2] = (short) t.getDayOfMonth();
		d[3] = (short) t.getHour();
		d[4] = (short) t.getMinute();
	}
}
