package me.ObroZa.CaiPiao;

import static org.junit.Assert.*;

import org.junit.Test;

public class CLiuYaoCpTest
{
	private static String chart(char[] zg, int day)
	{
		TLiuYaoIn in = new TLiuYaoIn();
		in.zg = zg;
		// bg equals zg, so no line moves.
		in.bg = zg.clone();
		// ganzhi holds sexagenary indices for year, month, day and hour. Day 1 is 甲子 and day 11 is
		// 甲戌.
		in.ganzhi = new short[] { 41, 3, (short) day, 1 };
		in.max = 35;
		in.sel = 7;
		in.text = true;
		CLiuYaoCp ly = new CLiuYaoCp();
		ly.Init(in);
		assertTrue(ly.LiuYaoRun());
		return ly.F_msgout;
	}

	@Test
	public void trigramsAreWrittenTopLineFirst()
	{
		char[] gua = new char[4];
		String[] codes = { "111", "211", "121", "221", "112", "212", "122", "222" };
		for (short n = 0; n < 8; n++)
		{
			Global.G_zugua(n, gua);
			assertEquals(codes[n], new String(gua, 0, 3));
			assertEquals(0, gua[3]);
		}
	}

	@Test
	public void worldLineIsWeakWhenItIsVoid()
	{
		// 坤为地's world line is 酉: void on a 甲戌 day (申酉), not on a 甲子 day (戌亥).
		char[] kun = "222222\0".toCharArray();
		assertTrue(chart(kun, 11).contains("★世爻衰弱"));
		assertTrue(chart(kun, 1).contains("★世爻健旺"));
	}

	@Test
	public void chartsEveryHexagramInItsPalaceWithShiAndYing()
	{
		// Eight-palace order: lines 1..5 change in turn (from the bottom), then 游魂 restores line 4
		// and 归魂 the lower trigram; 世 stands on these lines (from the bottom), 应 three away.
		final int[] flip = { 0, 1, 2, 3, 4, 5, 4, 0 };
		final int[] shi = { 6, 1, 2, 3, 4, 5, 4, 3 };
		char[] gua = new char[4];
		for (short p = 0; p < 8; p++)
		{
			Global.G_zugua(p, gua);
			char[] zg = new char[7];
			for (int i = 0; i < 6; i++)
				zg[i] = gua[i % 3];
			for (int g = 0; g < 8; g++)
			{
				// 归魂 copies the palace trigram back into the lower three chars. Otherwise '1' +
				// '2' minus a code swaps yin and yang, and 6 - k is line k from the bottom.
				if (g == 7)
					for (int i = 3; i < 6; i++)
						zg[i] = gua[i - 3];
				else if (flip[g] > 0)
					zg[6 - flip[g]] = (char) ('1' + '2' - zg[6 - flip[g]]);
				// zg carries over from one g to the next, so the chart gets a copy.
				String msg = chart(zg.clone(), 1);
				String suffix = g == 6 ? "-游魂)" : g == 7 ? "-归魂)" : ")";
				assertTrue(msg, msg.contains("主变卦    " + Global.Gua64[p * 8 + g] + "(" + Global.Gx[p] + "宫" + suffix));
				String[] rows = msg.substring(msg.indexOf("主变卦")).split("\n\n");
				for (int line = 1; line <= 6; line++)
				{
					// Rows run top line first, so line k from the bottom is rows[7 - k].
					String row = rows[7 - line];
					assertEquals(msg, line == shi[g], row.contains("世"));
					assertEquals(msg, (line + 2) % 6 + 1 == shi[g], row.contains("应"));
				}
			}
		}
	}
}
