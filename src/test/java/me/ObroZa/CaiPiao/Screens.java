package me.ObroZa.CaiPiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Joins the screens as Android would: the next screen from the intent started, results handed back. */
final class Screens
{
	static void idle()
	{
		// Running posted main-looper work makes toasts, results and view updates happen before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls)
	{
		// This takes the next started intent off the queue and checks that it opens cls.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T to = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return to;
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity to)
	{
		// from.getIntent() is the intent `to` started, so Robolectric finds the request code it
		// used.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** main's 排盘, then InputDlg set to that date and hour (minute 0) and lottery kind. */
	static InputDlg query(main m, int y, int mo, int d, int h, int style)
	{
		click(m, R.id.BtoPaiPan);
		InputDlg in = next(m, InputDlg.class);
		// Spinner positions: years count from 1900, months and days from 1, hours from 0.
		pick(in, R.id.SpnY, y - 1900);
		pick(in, R.id.SpnM, mo - 1);
		pick(in, R.id.SpnD, d - 1);
		pick(in, R.id.SpnH, h);
		pick(in, R.id.SpnMinute, 0);
		pick(in, R.id.SpnSelStyle, style);
		return in;
	}

	static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		idle();
	}

	static void pick(Activity a, int id, int position)
	{
		((Spinner) a.findViewById(id)).setSelection(position);
		idle();
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Setting text posts nothing, so no idle is needed.
	 */
	static void type(Activity a, int id, String s)
	{
		((TextView) a.findViewById(id)).setText(s);
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}
}
