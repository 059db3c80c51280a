package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Registration: this installation's serial number and the registration code being checked.
 * The key algorithm is not part of this project and none is made here: ChkNumA, ChkNumB and
 * ChkNumC refuse every code, so the app never becomes registered.
 */
public class CChkSoft
{
	public String Fsoftsn;
	public String Fregcode;
	private SharedPreferences m_sp;

	public CChkSoft(Activity activi)
	{
		m_sp = activi.getSharedPreferences("xa_xuanhao", Activity.MODE_PRIVATE);
		Fsoftsn = m_sp.getString("softsn", "");
		// An empty stored serial means this is the first start. Twelve random decimal digits are
		// made once and committed, so every later start reads the same serial.
		if (Fsoftsn.length() == 0)
		{
			Random ran = new Random();
			for (int i = 0; i < 12; i++)
				Fsoftsn += String.valueOf(ran.nextInt(10));
			m_sp.edit().putString("softsn", Fsoftsn).commit();
		}
		// This stays empty until WriteRegCode stores a code.
		Fregcode = m_sp.getString("regcode", "");
	}

	public boolean ChkNumA()
	{
		return false;
	}

	public boolean ChkNumB()
	{
		return false;
	}

	public boolean ChkNumC()
	{
		return false;
	}

	public void WriteRegCode(String code)
	{
		Fregcode = code;
		m_sp.edit().putString("regcode", code).commit();
	}
}
