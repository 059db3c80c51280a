/*
 * Runs the whole app through main with Robolectric, using Screens to start each next screen and
 * hand its result back. It checks the start screen and the password gate, the text built for dates
 * on each side of a solar term and for each lottery style, the refusal of an impossible date, and
 * the registration screen with and without the storage permission.
 */
package me.ObroZa.CaiPiao;

import static me.ObroZa.CaiPiao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	private static main start()
	{
		return Robolectric.buildActivity(main.class).setup().get();
	}

	/**
	 * Stores the password flag and password in the file main reads before main starts, so its
	 * onCreate opens the password screen; main must finish exactly when the result is 802.
	 */
	private static InputPassDlg password(String chpass, String typed)
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("xa_xuanhao", 0).edit()
				.putBoolean("bpass", true).putString("chpass", chpass).commit();
		main m = start();
		InputPassDlg dlg = next(m, InputPassDlg.class);
		type(dlg, R.id.EdtPassIn, typed);
		click(dlg, R.id.BtoOkPass);
		back(dlg, m);
		assertEquals(shadowOf(dlg).getResultCode() == 802, m.isFinishing());
		return dlg;
	}

	@Test
	public void startsAndAsksForThePasswordWhenSet()
	{
		main m = start();
		assertEquals("排盘", text(m, R.id.BtoPaiPan));
		assertEquals("设置", text(m, R.id.BtoSetting));
		assertEquals("注册", text(m, R.id.BtoReg));
		assertEquals(View.VISIBLE, m.findViewById(R.id.TextViewMsg).getVisibility());
		assertNull(shadowOf(m).getNextStartedActivity());

		// Spaces around the typed password are ignored, and a match returns 801.
		assertEquals(801, shadowOf(password("abc", " abc ")).getResultCode());
		assertEquals(802, shadowOf(password("abc", "abd")).getResultCode());
		assertEquals("启动密码错误！", toast());
	}

	/** 排盘 → InputDlg (date and lottery kind) → TongQianDlg (布卦, all 一个背) → back to main. */
	private static String report(main m, int y, int mo, int d, int h, int style)
	{
		InputDlg in = query(m, y, mo, d, h, style);
		click(in, R.id.BtoPai);
		TongQianDlg gua = next(in, TongQianDlg.class);
		click(gua, R.id.BtoBuGua);
		back(gua, in);
		back(in, m);
		return text(m, R.id.TextViewMsg);
	}

	@Test
	public void showsBothReportsForTheDateEntered()
	{
		main m = start();
		// At 16:00 on 4 February 2024 立春 (16:26) has not come, so the year and month are still 癸卯
		// and 乙丑; at 17:00 they become 甲辰 and 丙寅.
		String msg = report(m, 2024, 2, 4, 16, 0);
		assertTrue(msg.contains("癸卯年　乙丑月"));
		assertTrue(msg.contains("主变卦    乾为天(乾宫)"));
		assertTrue(msg.contains("【超级大乐透】"));
		// The 四柱 report comes before the 八卦 report.
		assertTrue(msg.indexOf("八卦预测法") > msg.indexOf("四柱预测法"));
		click(m, R.id.BtoPaiPan);
		// main keeps the query InputDlg returned, so the next 排盘 reopens on the hour entered last.
		assertEquals("16时申", ((Spinner) next(m, InputDlg.class).findViewById(R.id.SpnH)).getSelectedItem());

		msg = report(m, 2024, 2, 4, 17, 1);
		assertTrue(msg.contains("甲辰年　丙寅月"));
		assertTrue(msg.contains("【双色球】"));
		// Style 2 prints the 35选7 section and drops the 双色球 one.
		msg = report(m, 2024, 2, 4, 17, 2);
		assertTrue(msg.contains("★35选7型数字彩票★"));
		assertFalse(msg.contains("【双色球】"));

		// A fresh main has empty text; an impossible date leaves it empty and shows CBaZiCp's
		// message.
		m = start();
		assertEquals("", report(m, 2023, 2, 30, 10, 0));
		assertEquals("不存在这个日期", toast());
	}

	@Test
	public void registrationShowsTheSerialAndReportsBack()
	{
		main m = start();
		// Without the storage permission the screen asks for it and shows a prompt where the
		// serial would be.
		click(m, R.id.BtoReg);
		SoftRegDlg first = next(m, SoftRegDlg.class);
		assertEquals("请打开需要的权限！", text(first, R.id.EdtSerNum));
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(m, R.id.BtoReg);
		SoftRegDlg dlg = next(m, SoftRegDlg.class);
		// The serial is CChkSoft's twelve random digits.
		assertEquals(main.m_chkSoft.Fsoftsn, text(dlg, R.id.EdtSerNum));
		assertTrue(main.m_chkSoft.Fsoftsn.matches("[0-9]{12}"));
		// 14 digits are refused as too short, 15 characters with a letter as not numeric; 15
		// digits are handed back with 104.
		type(dlg, R.id.EdtRegNum, "12345678901234");
		click(dlg, R.id.BtoRegOk);
		assertEquals("请输入注册号。", toast());
		type(dlg, R.id.EdtRegNum, "12345678901234a");
		click(dlg, R.id.BtoRegOk);
		assertEquals("请输入数字。", toast());
		assertFalse(dlg.isFinishing());
		type(dlg, R.id.EdtRegNum, "123456789012345");
		click(dlg, R.id.BtoRegOk);
		assertEquals(104, shadowOf(dlg).getResultCode());
		back(dlg, m);
		// The code does not pass the check, so main shows the failure toast and stays open.
		assertEquals("注册号不正确，注册失败！", toast());
		assertFalse(m.isFinishing());

		// Granting the permission asks for a restart: main closes.
		first.onRequestPermissionsResult(1314, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The result from the screen that received the grant is what makes main close.
		back(first, m);
		assertTrue(m.isFinishing());
	}
}
