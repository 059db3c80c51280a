package me.ObroZa.CaiPiao;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CBaZiCpTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Every run is at noon on a 2024 date at 120°E. style picks the lottery kind and max the pool
	 * size.
	 */
	private String run(int month, int day, int style, int max)
	{
		TMlInfo in = new TMlInfo();
		in.date = new short[] { 2024, (short) month, (short) day, 12, 0 };
		in.style = (byte) style;
		in.max = (short) max;
		in.sel = 5;
		in.jingdu = 120;
		CBaZiCp bazi = new CBaZiCp(activity);
		assertTrue(bazi.BaZiCpRun(in));
		return bazi.F_msgout;
	}

	/** Every number on the lines that start with label stays within 1..max. */
	private static void inRange(String msg, String label, int max)
	{
		// Only the first line that starts with label is checked.
		Matcher line = Pattern.compile(label + "[^\n]*").matcher(msg);
		assertTrue(label, line.find());
		// Digits inside the label itself, such as 22选5, are cut off before numbers are read.
		Matcher num = Pattern.compile("\\d+").matcher(line.group().substring(label.length()));
		while (num.find())
		{
			int n = Integer.parseInt(num.group());
			assertTrue(label + " " + n, n >= 1 && n <= max);
		}
	}

	@Test
	public void weakAndStrongDayMastersTakeTheirOwnTails()
	{
		// 2024-03-10 癸酉 day: 太弱, water is helped by metal and water, odd tails 9 and 1.
		String weak = run(3, 10, 2, 35);
		assertTrue(weak.contains("日元太弱,取生扶日元的五行-金、水的奇数尾数（9、1），又取克泄耗日元的五行-土、木、火的偶数尾数（0、8、2）"));
		// 2024-03-22 乙酉 day: 太旺, wood takes water and wood's even tails 6 and 8.
		String strong = run(3, 22, 2, 35);
		assertTrue(strong.contains("日元太旺,取生扶日元的五行-水、木的偶数尾数（6、8），又取克泄耗日元的五行-金、火、土的奇数尾数（9、7、5）"));
	}

	@Test
	public void voidMonthBranchTakesTheStemInItsSeasonWindow()
	{
		// 2024-02-10 甲辰 day, 丙寅 month: 寅 is void, so the month stem's clash 壬水 and combine
		// 辛金 give tails; metal is weak in the wood month, so its 9 stays in the lower half.
		String msg = run(2, 10, 0, 35);
		assertTrue(msg.contains("★月干冲壬水,出尾数:6的号码,合辛金,出尾数:9的号码。"));
		assertTrue(msg.contains("前区：5、6、7、8、9、15、16、17、18、19、27、28。"));
	}

	@Test
	public void pickedNumbersStayWithinEachGame()
	{
		// Days 1 to 28 give 28 different day pillars for each lottery kind.
		for (int day = 1; day <= 28; day++)
		{
			String ti = run(3, day, 0, 35);
			inRange(ti, "前区：", 35);
			inRange(ti, "后区：", 12);
			inRange(ti, "【22选5】\n", 22);
			inRange(ti, "【29选7】\n", 29);
			String fu = run(3, day, 1, 35);
			inRange(fu, "红球：", 33);
			inRange(fu, "蓝球：", 16);
			inRange(fu, "【七乐彩】\n", 30);
			// Style 2 is the xx选x kind, tried here with a pool of 20.
			inRange(run(3, day, 2, 20), "※※筛选后的号码：", 20);
		}
	}
}
