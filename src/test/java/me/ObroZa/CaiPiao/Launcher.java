package me.ObroZa.CaiPiao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: Android is the host that starts main, and here Robolectric stands for it.
 * It starts main as Android does and prints the text its window shows. Run it with
 * mvn -q test -Dtest=Launcher (the name keeps it out of the plain mvn test).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start()
	{
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// The title is printed in brackets, then each non-empty text depth-first in layout order.
		System.out.println("[" + activity.getTitle() + "]");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v)
	{
		// Buttons and edit fields are TextViews, so their labels print too.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
