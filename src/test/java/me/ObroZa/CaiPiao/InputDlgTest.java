/*
 * Drives InputDlg as main opens it: the spinners start from main's query, choosing a province
 * narrows the city list and sets longitude and latitude, and 排盘 opens the coin screen. When that
 * screen's cast comes back, InputDlg finishes with 100 and returns the cast and the query. A
 * second test checks the rule on total and picked numbers for the xx选x style.
 */
package me.ObroZa.CaiPiao;

import static me.ObroZa.CaiPiao.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDlgTest
{
	private static Object selected(InputDlg dlg, int id)
	{
		return ((Spinner) dlg.findViewById(id)).getSelectedItem();
	}

	@Test
	public void showsMainsQueryHandsOnTheCityAndReturnsTheCast()
	{
		main m = Robolectric.buildActivity(main.class).setup().get();
		click(m, R.id.BtoPaiPan);
		InputDlg dlg = next(m, InputDlg.class);
		Calendar now = Calendar.getInstance();
		// These defaults come from main's TMlInfo: today's date, style 0 and location 0.
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), selected(dlg, R.id.SpnY));
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", selected(dlg, R.id.SpnM));
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + "日", selected(dlg, R.id.SpnD));
		assertEquals("体育彩票", selected(dlg, R.id.SpnSelStyle));
		assertEquals("东经120度", selected(dlg, R.id.SpnShi));

		// Position 3 is 河北 in DiName; its city list then holds three entries, 石家庄 first.
		pick(dlg, R.id.SpnSheng, 3);
		assertEquals(3, ((Spinner) dlg.findViewById(R.id.SpnShi)).getCount());
		assertEquals("石家庄", selected(dlg, R.id.SpnShi));
		pick(dlg, R.id.SpnShi, 1);
		click(dlg, R.id.BtoPai);
		// Degrees and minutes are stored as decimal degrees: 118°11′ becomes 118 + 11/60.
		assertEquals(118 + 11 / 60.0, dlg.m_mlin.jingdu, 1e-4);
		assertEquals(39 + 38 / 60.0, dlg.m_mlin.weidu, 1e-4);
		Intent gua = shadowOf(dlg).getNextStartedActivity();
		assertEquals(TongQianDlg.class.getName(), gua.getComponent().getClassName());
		// The coin screen receives the query's date array as "guadate".
		assertArrayEquals(dlg.m_mlin.date, gua.getShortArrayExtra("guadate"));

		Intent cast = new Intent().putExtra("zg", "111111\0".toCharArray()).putExtra("bg", "111111\0".toCharArray());
		// Feeds a cast back as the coin screen's result, under the request code InputDlg used.
		shadowOf(dlg).receiveResult(gua, InputDlg.Gua_TongQian, cast);
		assertTrue(dlg.isFinishing());
		assertEquals(100, shadowOf(dlg).getResultCode());
		Intent ret = shadowOf(dlg).getResultIntent();
		assertEquals("111111", new String(ret.getCharArrayExtra("zg"), 0, 6));
		// The province position is kept in TMlInfo.sheng.
		assertEquals(3, ((TMlInfo) ret.getSerializableExtra("TMlInfo")).sheng);
	}

	@Test
	public void refusesXxSelectXWithTooFewNumbers()
	{
		main m = Robolectric.buildActivity(main.class).setup().get();
		click(m, R.id.BtoPaiPan);
		InputDlg dlg = next(m, InputDlg.class);
		// Style 2 is xx选x; SpnMax starts at 15 and SpnSel at 1, so these positions mean 20 numbers
		// and 11 picked.
		pick(dlg, R.id.SpnSelStyle, 2);
		pick(dlg, R.id.SpnMax, 20 - 15);
		pick(dlg, R.id.SpnSel, 11 - 1);
		click(dlg, R.id.BtoPai);
		assertEquals("xx选x型彩票，总数至少必须比选项数大10！", toast());
		// 20 - 11 = 9 is under 10, so nothing is started; with 10 picked, 20 - 10 = 10 passes.
		assertNull(shadowOf(dlg).getNextStartedActivity());

		pick(dlg, R.id.SpnSel, 10 - 1);
		click(dlg, R.id.BtoPai);
		assertNotNull(shadowOf(dlg).getNextStartedActivity());
	}
}
