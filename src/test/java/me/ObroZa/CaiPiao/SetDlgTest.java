/*
 * Checks that SetDlg saves its choices and that CBaZiCp follows them. Pillars for 2024-02-10 are
 * taken before and after the settings change: 子时 handling moves the day at 23:30, and the date
 * setting makes longitude shift the hour. A blank password is refused without saving anything, and
 * the saved font size reaches a new main and SetDlg itself.
 */
package me.ObroZa.CaiPiao;

import static me.ObroZa.CaiPiao.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetDlgTest
{
	/**
	 * Returns the four pillar indexes {year, month, day, hour} for 2024-02-10 at that time and
	 * longitude; each index gives stem by % 10 and branch by % 12.
	 */
	private static short[] pillars(Activity a, int h, int mi, float jingdu)
	{
		TMlInfo in = new TMlInfo();
		in.date = new short[] { 2024, 2, 10, (short) h, (short) mi };
		in.jingdu = jingdu;
		in.max = 35;
		in.sel = 7;
		CBaZiCp bazi = new CBaZiCp(a);
		assertTrue(bazi.BaZiCpRun(in));
		short[] gz = new short[4];
		bazi.GetBaZi(gz);
		return gz;
	}

	@Test
	public void storesTheChoicesAndTheComputationFollowsThem()
	{
		main m = Robolectric.buildActivity(main.class).setup().get();
		SharedPreferences sp = m.getSharedPreferences("xa_xuanhao", 0);
		// 42 % 10 = 2 (乙) and 42 % 12 = 6 (巳).
		assertEquals(42, pillars(m, 23, 30, 120)[2]); // 乙巳: 23:30 already counts as the 11th
		// Without true solar time the longitude has no effect: 10:30 stays in the 巳 hour, branch
		// 6.
		assertEquals(6, pillars(m, 10, 30, 87.6f)[3] % 12); // 巳 hour in Beijing time

		click(m, R.id.BtoSetting);
		SetDlg dlg = next(m, SetDlg.class);
		// SpnDate position 1 is saved as idate 1; font position 15 is saved as uisize 20.
		pick(dlg, R.id.SpnDate, 1);
		pick(dlg, R.id.SpnUiFontSize, 15);
		((CheckBox) dlg.findViewById(R.id.ChkZiShi)).setChecked(true);
		((CheckBox) dlg.findViewById(R.id.ChkPassWord)).setChecked(true);
		// Two spaces count as no password: the screen stays open and no key is written.
		type(dlg, R.id.EdtPassWord, "  ");
		click(dlg, R.id.BtoSet);
		assertEquals("请输入启动密码！", toast());
		assertFalse(dlg.isFinishing());
		assertFalse(sp.contains("bpass"));

		type(dlg, R.id.EdtPassWord, "abc");
		click(dlg, R.id.BtoSet);
		assertTrue(dlg.isFinishing());
		assertEquals(1, sp.getInt("idate", 0));
		assertEquals(20, sp.getInt("uisize", 5));
		assertTrue(sp.getBoolean("zishi", false));
		assertEquals("abc", sp.getString("chpass", ""));

		// 41 % 10 = 1 (甲) and 41 % 12 = 5 (辰): 23:30 now stays on the 10th.
		assertEquals(41, pillars(m, 23, 30, 120)[2]); // 子时 on: 甲辰, the 10th's own day
		// (87.6 - 120) * 4 ≈ -130 minutes plus about -14.5 for the equation of time moves 10:30 to
		// about 08:06, the 辰 hour.
		assertEquals(5, pillars(m, 10, 30, 87.6f)[3] % 12); // true solar time at 87.6°E: 辰 hour
		main again = Robolectric.buildActivity(main.class).setup().get();
		// Text size is set in sp, so 20 sp is 20 times scaledDensity in pixels.
		float px = 20 * again.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(px, ((Button) again.findViewById(R.id.BtoPaiPan)).getTextSize(), 0.01);
		click(again, R.id.BtoSetting);
		assertEquals(px, ((Button) next(again, SetDlg.class).findViewById(R.id.BtoSet)).getTextSize(), 0.01);
	}
}
