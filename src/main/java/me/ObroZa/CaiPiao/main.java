/*
 * The start screen: it loads registration state through CChkSoft, fills a TMlInfo query with the
 * current date and default location and lottery sizes, and may open the password screen first. 排盘
 * hands the query to InputDlg; its result brings back the edited query and the cast lines zg/bg.
 * main then runs CBaZiCp on the query and passes its four pillars, with the lottery settings, to
 * CLiuYaoCp, showing both reports in one text view. The font size in preference "uisize" is
 * applied on every resume.
 */
package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class main extends Activity implements View.OnClickListener
{
	/**
	 * Static and replaced on every onCreate; the serial the registration screen shows is this
	 * object's Fsoftsn.
	 */
	public static CChkSoft m_chkSoft;
	/**
	 * Replaced by the query InputDlg returns, so the next 排盘 opens with the values entered last.
	 */
	private TMlInfo m_mlin = new TMlInfo();
	/**
	 * True only when all three checks pass; later overwritten by the "reg" extra that SoftRegDlg
	 * returns.
	 */
	private boolean m_bReg;
	private Button BtoPaiPan;
	private Button BtoSetting;
	private Button BtoReg;
	private TextView TextMsg;
	/**
	 * Request codes only; onActivityResult branches on the result codes the screens return, not on
	 * these.
	 */
	private static final int Input_Pass = 800;
	private static final int Input_Dlg = 100;
	private static final int Soft_Reg = 104;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		BtoPaiPan = (Button) findViewById(R.id.BtoPaiPan);
		BtoSetting = (Button) findViewById(R.id.BtoSetting);
		BtoReg = (Button) findViewById(R.id.BtoReg);
		TextMsg = (TextView) findViewById(R.id.TextViewMsg);
		BtoPaiPan.setOnClickListener(this);
		BtoSetting.setOnClickListener(this);
		BtoReg.setOnClickListener(this);

		m_chkSoft = new CChkSoft(this);
		// The && stops at the first check that fails, so later checks run only after earlier ones
		// pass.
		m_bReg = m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC();

		Calendar now = Calendar.getInstance();
		m_mlin.date[0] = (short) now.get(Calendar.YEAR);
		// Calendar months count from 0, so the +1 gives 1..12 as in CYiDate's {year, month, day,
		// hour, minute}.
		m_mlin.date[1] = (short) (now.get(Calendar.MONTH) + 1);
		m_mlin.date[2] = (short) now.get(Calendar.DAY_OF_MONTH);
		m_mlin.date[3] = (short) now.get(Calendar.HOUR_OF_DAY);
		m_mlin.date[4] = (short) now.get(Calendar.MINUTE);
		// 120°E, 30°N is the place of DiName[0]; 35 and 7 are the defaults for total numbers and
		// numbers picked.
		m_mlin.jingdu = 120;
		m_mlin.weidu = 30;
		m_mlin.max = 35;
		m_mlin.sel = 7;

		SharedPreferences mysp = getSharedPreferences("xa_xuanhao", MODE_PRIVATE);
		// A wrong password or cancel comes back as 802 and closes main.
		if (mysp.getBoolean("bpass", false))
			startActivityForResult(new Intent(this, InputPassDlg.class), Input_Pass);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on each return to the foreground, so a size changed in SetDlg takes effect without
		// a restart.
		UiSetTextSize();
	}

	public void onClick(View v)
	{
		Intent intent;
		if (v == BtoPaiPan)
		{
			intent = new Intent(this, InputDlg.class);
			intent.putExtra("TMlInfo", m_mlin);
			startActivityForResult(intent, Input_Dlg);
		}
		if (v == BtoSetting)
			startActivity(new Intent(this, SetDlg.class));
		if (v == BtoReg)
		{
			intent = new Intent(this, SoftRegDlg.class);
			intent.putExtra("reg", m_bReg);
			startActivityForResult(intent, Soft_Reg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 802：启动密码错误或取消；11666：注册时开启了权限，需要重启
		if (resultCode == 802 || resultCode == 11666)
			finish();
		// 104 is SoftRegDlg's result; its "reg" extra replaces the registration flag.
		if (resultCode == 104)
		{
			m_bReg = data.getBooleanExtra("reg", false);
			Toast.makeText(this, m_bReg ? "注册成功！" : "注册号不正确，注册失败！", Toast.LENGTH_LONG).show();
		}
		// 100 is InputDlg's result, carrying the edited TMlInfo and the cast lines.
		if (resultCode == 100)
		{
			m_mlin = (TMlInfo) data.getSerializableExtra("TMlInfo");
			CBaZiCp bazi = new CBaZiCp(this);
			// On failure, such as a date that does not exist, only the error toast is shown and
			// the message text is left as it was.
			if (!bazi.BaZiCpRun(m_mlin))
			{
				Toast.makeText(this, bazi.F_errmsg, Toast.LENGTH_LONG).show();
				return;
			}
			TLiuYaoIn lyin = new TLiuYaoIn();
			lyin.zg = data.getCharArrayExtra("zg");
			lyin.bg = data.getCharArrayExtra("bg");
			// Fills ganzhi with the four pillar indexes: year, month, day, hour.
			bazi.GetBaZi(lyin.ganzhi);
			lyin.style = m_mlin.style;
			lyin.max = m_mlin.max;
			lyin.sel = m_mlin.sel;
			lyin.text = true;
			CLiuYaoCp liuyao = new CLiuYaoCp();
			liuyao.Init(lyin);
			liuyao.LiuYaoRun();
			// The 四柱 text comes first, so it precedes the 八卦 text.
			TextMsg.setText(bazi.F_msgout + liuyao.F_msgout);
		}
	}

	private void UiSetTextSize()
	{
		// 5 is the default and means the layout sizes stay; any other value is applied in sp to
		// all four views.
		int size = getSharedPreferences("xa_xuanhao", MODE_PRIVATE).getInt("uisize", 5);
		if (size == 5)
			return;
		BtoPaiPan.setTextSize(size);
		BtoSetting.setTextSize(size);
		BtoReg.setTextSize(size);
		TextMsg.setTextSize(size);
	}
}
