/*
 * Collects a six-line coin-toss hexagram in one of three ways. The user can set six spinners by
 * hand, press auto toss seven times to fill them randomly, or derive the lines from the "guadate"
 * date. Each spinner holds one of four toss outcomes. Every path builds two NUL-terminated char
 * arrays: "zg" holds digits '1' to '4', and "bg" holds the same lines after changing lines flip.
 * Both are returned under result InputDlg.Gua_TongQian.
 */
package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class TongQianDlg extends Activity implements View.OnClickListener
{
	private Spinner Spn0;
	private Spinner Spn1;
	private Spinner Spn2;
	private Spinner Spn3;
	private Spinner Spn4;
	private Spinner Spn5;

	private Button	BtoBu;
	private Button	BtoAuto;
	private Button	BtoTimeGua;
	private Button	BtoCancel;
	private Button	BtoReAuto;

	/**
	 * Spinner position p maps to line digit p+1. Positions 2 and 3, the all-same tosses, become
	 * changing lines.
	 */
	private final String[]	chYao = {"一个背","两个背","三个背","三个面"};

	/**
	 * Seven slots: six line digits plus a '\0' at index 6.
	 */
	private char[]	Azg = new char[7];
	private char[]	Abg = new char[7];
	/**
	 * Counts auto tosses from 0 to 6. The seventh press builds the hexagram instead of tossing.
	 */
	private int		m_ctol = 0;
	private Random	m_ran= new Random();
	private short[] F_gDate = new short[5];

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tongqiangua);

		// The date is read only by GetTimeGua, which indexes elements 0 to 4, so the caller must
		// supply at least five values.
		F_gDate = getIntent().getShortArrayExtra("guadate");

		Spn0 = (Spinner)findViewById(R.id.Spn0);
		Spn1 = (Spinner)findViewById(R.id.Spn1);
		Spn2 = (Spinner)findViewById(R.id.Spn2);
		Spn3 = (Spinner)findViewById(R.id.Spn3);
		Spn4 = (Spinner)findViewById(R.id.Spn4);
		Spn5 = (Spinner)findViewById(R.id.Spn5);

		BtoBu = (Button) findViewById(R.id.BtoBuGua);
		BtoCancel = (Button) findViewById(R.id.BtoGuaCancel);
		BtoAuto = (Button) findViewById(R.id.BtoAutoGua);
		BtoReAuto = (Button) findViewById(R.id.BtoReAuto);
		BtoTimeGua = (Button) findViewById(R.id.BtoTimeGua);
		BtoBu.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		BtoAuto.setOnClickListener(this);
		BtoReAuto.setOnClickListener(this);
		BtoTimeGua.setOnClickListener(this);

		UiSetTextSize();

		ArrayAdapter<String> coinList0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		coinList0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> coinList1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		coinList1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> coinList2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		coinList2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> coinList3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		coinList3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> coinList4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		coinList4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> coinList5 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		coinList5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int xi = 0; xi < 4; xi++)
		{
			coinList0.add(chYao[xi]);
			coinList1.add(chYao[xi]);
			coinList2.add(chYao[xi]);
			coinList3.add(chYao[xi]);
			coinList4.add(chYao[xi]);
			coinList5.add(chYao[xi]);
		}

		Spn0.setAdapter(coinList0);
		Spn1.setAdapter(coinList1);
		Spn2.setAdapter(coinList2);
		Spn3.setAdapter(coinList3);
		Spn4.setAdapter(coinList4);
		Spn5.setAdapter(coinList5);
	}

	public void onClick(View v)
	{
		int yao;

		if (v == BtoCancel)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		// Resets only the counter and the button label. Spinner selections stay as they were.
		if (v == BtoReAuto)
		{
			m_ctol = 0;
			BtoAuto.setText("电脑摇卦 ");
		}
		if (v == BtoAuto)
		{
			m_ctol++;
			if (m_ctol == 7){
				BuGua();
				return;
			}
			// Adds three 0-or-1 flips to get 0 to 3, then maps 0 to 4, so yao runs from 1 to 4.
			// For example, flips 1, 0, 1 give 2, which selects position 1. Values 1 and 2 each
			// come up with chance 3/8, and 3 and 4 each with chance 1/8.
			yao = 0;
			yao += m_ran.nextInt(2);
			yao += m_ran.nextInt(2);
			yao += m_ran.nextInt(2);
			if (yao == 0)
				yao = 4;
			// The first toss fills Spn5 and the sixth fills Spn0. BuGua still reads Spn0 into
			// index 0.
			switch (m_ctol)
			{
				case 1:
					Spn5.setSelection(yao - 1);
					break;
				case 2:
					Spn4.setSelection(yao - 1);
					break;
				case 3:
					Spn3.setSelection(yao - 1);
					break;
				case 4:
					Spn2.setSelection(yao - 1);
					break;
				case 5:
					Spn1.setSelection(yao - 1);
					break;
				case 6:
					Spn0.setSelection(yao - 1);
					break;
				default:
						break;
			}
			// After the sixth toss the label changes to the build prompt. The next press, with
			// m_ctol at 7, calls BuGua.
			String str = (m_ctol < 6) ?String.format("第 %d次摇", m_ctol + 1) : "　布卦　 ";
			BtoAuto.setText(str);
			str = String.format("第 %d次摇，摇得：%s ", m_ctol, chYao[yao - 1]);
			setTitle(str);
		}
		if (v == BtoBu)
		{
			BuGua();
		}
		if ( v == BtoTimeGua )
		{
			if(GetTimeGua())
			{
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putCharArray("zg", Azg);
				bundle.putCharArray("bg", Abg);
				intent.putExtras(bundle);
				setResult(InputDlg.Gua_TongQian, intent);
				finish();
			}
		}
	}

	private void BuGua()
	{
		int yao = 0;
		int xi;

		for (xi = 0; xi < 6; xi++)
		{
			switch (xi)
			{
				case 0:
					yao = Spn0.getSelectedItemPosition();
					yao += 1;
					break;
				case 1:
					yao = Spn1.getSelectedItemPosition();
					yao += 1;
					break;
				case 2:
					yao = Spn2.getSelectedItemPosition();
					yao += 1;
					break;
				case 3:
					yao = Spn3.getSelectedItemPosition();
					yao += 1;
					break;
				case 4:
					yao = Spn4.getSelectedItemPosition();
					yao += 1;
					break;
				case 5:
					yao = Spn5.getSelectedItemPosition();
					yao += 1;
					break;
				default:
					break;
			}
			// Adding 48 turns 1 to 4 into the ASCII digits '1' to '4'.
			Azg[xi] = (char)(yao+48);
			// A '3' changes to '2' and a '4' changes to '1'; '1' and '2' copy unchanged. For
			// example, Spn0 at position 2 gives Azg[0] '3' and Abg[0] '2'.
			switch(yao)
			{
				case 3:
					Abg[xi] = '2';
					break;
				case 4:
					Abg[xi] = '1';
					break;
				default:
					Abg[xi] = Azg[xi];
					break;
			}
		}
		// The loop leaves xi at 6, so the terminator lands in the last slot.
		Azg[xi] = '\0';
		Abg[xi] = '\0';

		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putCharArray("zg", Azg);
		bundle.putCharArray("bg", Abg);
		intent.putExtras(bundle);
		setResult(InputDlg.Gua_TongQian, intent);
		finish();
	}

	private boolean GetTimeGua()
	{
		CYiDate YiDate = new CYiDate();
		double juli,julizq;
		int shu;
		int total;
		short []T = new short[5];
		short []S = new short[5];
		char []gua = new char[4];

		// The year is range-checked before ChkDate validates the full date.
		if (F_gDate[0] < 1900 || F_gDate[0] > 2050 ){
			Toast.makeText(this, "年份在1900-2050之间", Toast.LENGTH_LONG).show();
			return false;
		}
		if (YiDate.ChkDate(F_gDate) == false){
			Toast.makeText(this, "不存在这个日期", Toast.LENGTH_LONG).show();
			return false;
		}

		juli = YiDate.Cal2Julian(F_gDate);

		for (int xi = 0; xi < 5; xi++)
			T[xi] = F_gDate[xi];
		// Hour 23 is moved to the next day on the copy T before conversion. The range is checked
		// again because 2050-12-31 at hour 23 rolls into 2051.
		if (F_gDate[3] == 23)
			YiDate.IncDay(T);

		if (T[0] > 2050 || T[0] < 1900)
		{
			Toast.makeText(this, "年份在1900-2050之间", Toast.LENGTH_LONG).show();
			return false;
		}
		YiDate.Gong_Nong(T, S);

		// T is reused: GetJieQiDate overwrites it with a date in the same year. If the input falls
		// before that date, the count below uses the previous year.
		YiDate.GetJieQiDate(F_gDate[0], (short) 2, true, T);
		julizq = YiDate.Cal2Julian(T);

		shu = F_gDate[0];
		if (juli < julizq)
			shu -= 1;
		// For example, 2024 after that date gives 161, then 161 % 60 is 41, then 41 % 12 is 5. A
		// result of 0 becomes 12, so the year number is 1 to 12.
		shu -= 1863;

		S[0] = (short) (shu % 60);
		shu = S[0] % 12;
		if (shu == 0)
			shu = 12;

		shu += S[1] + S[2]; // 年+月+日
		total = shu;
		// A remainder of 1 to 7 becomes index 0 to 6, and a remainder of 0 becomes 7. For example,
		// 5 + 3 + 10 is 18, 18 % 8 is 2, giving index 1.
		shu = shu % 8;
		shu--;
		if (shu < 0)
			shu = 7;
		Global.G_zugua((short) shu, gua);
		for (int xi = 0; xi < 3; xi++)
			Azg[xi] = gua[xi];

		shu = S[3]; // 时
		// Odd hours round up, with 23 wrapping to 0. Then hour/2+1 gives 1 to 12: hour 23 gives 1,
		// hour 1 gives 2, hour 13 gives 8.
		if ((shu % 2) == 1)
		{
			shu++;
			shu %= 24;
		}
		shu = shu / 2 + 1;
		shu += total; // 年+月+日+时
		total = shu;
		shu=shu % 8;
		shu--;
		if (shu < 0)
			shu = 7;
		Global.G_zugua((short) shu, gua);
		for (int xi = 0; xi < 3; xi++)
			Azg[xi + 3] = gua[xi];

		for (int xi = 0; xi < 6; xi++)
		Abg[xi] = Azg[xi];

		// The changing line comes from total % 6, with 0 treated as 6, and is counted from the
		// end. For example, a total of 20 gives remainder 2, so shu is 5 and index 4 changes.
		shu = (total % 6);
		if (shu == 0)
			shu = 6;
		shu = 7 - shu;
		// Adding 2 turns a '1' or '2' into '3' or '4'. Then 101 minus that code gives '2' or '1',
		// which matches BuGua's flip.
		Azg[shu - 1] += 2;
		Abg[shu - 1] = (char)(51 - (Azg[shu - 1] - 50));
		Azg[6]= '\0';
		Abg[6] = '\0';

		return true;
	}

	// 按设置的字号调整界面文字大小
	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_xuanhao", MODE_PRIVATE);
		int TSize = settings.getInt("uisize", 5);

		// 5 is also the default, so an unset preference leaves every view at its layout size.
		if (TSize == 5)
			return;

		TextView b0 = (TextView) findViewById(R.id.TextViewYao0);
		TextView b1 = (TextView) findViewById(R.id.TextViewYao1);
		TextView b2 = (TextView) findViewById(R.id.TextViewYao2);
		TextView b3 = (TextView) findViewById(R.id.TextViewYao3);
		TextView b4 = (TextView) findViewById(R.id.TextViewYao4);
		TextView b5 = (TextView) findViewById(R.id.TextViewYao5);

		b0.setTextSize(TSize);
		b1.setTextSize(TSize);
		b2.setTextSize(TSize);
		b3.setTextSize(TSize);
		b4.setTextSize(TSize);
		b5.setTextSize(TSize);

		BtoBu.setTextSize(TSize);
		BtoAuto.setTextSize(TSize);
		BtoReAuto.setTextSize(TSize);
		BtoTimeGua.setTextSize(TSize);
		BtoCancel.setTextSize(TSize);
	}
}
