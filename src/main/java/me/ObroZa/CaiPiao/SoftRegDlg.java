/*
 * Runs the software registration dialog and requests one runtime permission. The caller passes a
 * "reg" extra: when it is true, both fields show a registered placeholder and OK just closes.
 * Otherwise the serial field is filled from main.m_chkSoft.Fsoftsn. A 15-digit code typed by the
 * user is checked by the shared main.m_chkSoft object, and it is persisted only if all three
 * checks pass. Result codes tell the caller what happened: 0 means closed, 104 carries the updated
 * "reg" extra, and 11666 means a permission was just granted.
 */
package me.ObroZa.CaiPiao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SoftRegDlg extends Activity implements View.OnClickListener
{
	private EditText	EdtSer;
	private EditText	EdtReg;
	private Button		BtoOk;
	private Button		BtoClose;
	/**
	 * True when the caller reported a registered state, or after a code passed every check. It
	 * decides whether OK validates or only closes.
	 */
	private boolean		m_bFlag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.softreg);

		Intent intent = getIntent();
		m_bFlag = intent.getBooleanExtra("reg", false);

		BtoOk = (Button) findViewById(R.id.BtoRegOk);
		BtoClose = (Button) findViewById(R.id.BtoRegClose);
		EdtSer = (EditText) findViewById(R.id.EdtSerNum);
		EdtReg = (EditText) findViewById(R.id.EdtRegNum);

		BtoOk.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		// The placeholder reads "registered". In this state OK never reads the fields, so the text
		// is only for display.
		if (m_bFlag == true)
		{
			EdtSer.setText("已注册");
			EdtReg.setText("已注册");
		} else
		{
			EdtSer.setText(main.m_chkSoft.Fsoftsn);
			EdtReg.setText("");
		}

		// Runs after the fields are filled, but its shared-preferences value only changes sizes
		// and never changes text.
		UiSetTextSize();

        // Runs last so that its hint overwrites the serial field. The request is asynchronous; the
        // user's answer arrives later in onRequestPermissionsResult.
        if(!CheckPhonePermission())
            EdtSer.setText("请打开需要的权限！");
	}

	public void onClick(View v)
	{
		// Close returns result 0 with no intent data, so the caller gets no "reg" value back.
		if (v == BtoClose)
		{
			setResult(0);
			finish();
		}

		if (v == BtoOk)
		{
			if (m_bFlag == true)
			{
				setResult(0);
				finish();
				return;
			}
			String str1 = EdtReg.getText().toString().trim();

			// The length is checked after trimming. For example, 14 digits or 16 characters show
			// the prompt and keep the dialog open.
			if (str1.length() != 15)
				Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG).show();
			else
			{
				// Only ASCII '0' to '9' pass. The first other character shows a toast and returns
				// before Fregcode is touched.
				for (int xi = 0; xi < 15; xi++)
				{
					if (str1.charAt(xi) < '0' || str1.charAt(xi) > '9')
					{
						Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The code is stored on the shared checker before the checks run, because the
				// three checks are called without arguments.
				main.m_chkSoft.Fregcode = str1;
				// The && chain short-circuits, so ChkNumB runs only if ChkNumA passed, and ChkNumC
				// only if both passed.
				if (main.m_chkSoft.ChkNumA() == true && main.m_chkSoft.ChkNumB() == true && main.m_chkSoft.ChkNumC() == true)
				{
					main.m_chkSoft.WriteRegCode(str1);
					m_bFlag = true;
				}
				// Result 104 is sent whether or not the checks passed. The "reg" extra tells the
				// caller which way it went.
				Intent intent = getIntent();
				intent.putExtra("reg", m_bFlag);
				setResult(104, intent);
				finish();
			}
		}
	}

	private void UiSetTextSize()
	{
		SharedPreferences settings = getSharedPreferences("xa_xuanhao", MODE_PRIVATE);
		// If "uisize" was never saved, the default of 5 means the layout's own sizes are kept.
		int TSize = settings.getInt("uisize", 5);

		if (TSize == 5)
			return;

		TextView b1 = (TextView) findViewById(R.id.TextViewXiLieHao);
		TextView b2 = (TextView) findViewById(R.id.TextViewZhuCeHao);

		b1.setTextSize(TSize);
		b2.setTextSize(TSize);
		BtoOk.setTextSize(TSize);
		BtoClose.setTextSize(TSize);
		EdtSer.setTextSize(TSize);
		EdtReg.setTextSize(TSize);
	}

    private boolean CheckPhonePermission()
    {
        boolean bRet = true;

        // Above API 28 the dialog asks for storage access; on older versions it asks for phone
        // state. False means a request was just issued, not that it was refused.
        if(Build.VERSION.SDK_INT >28)
        {
            if (ContextCompat.checkSelfPermission(SoftRegDlg.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);
                bRet = false;
            }
        }
        else
        {
            if (ContextCompat.checkSelfPermission(SoftRegDlg.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 888666);
                bRet = false;
            }
        }
        return bRet;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1314:    //存储
            {
                // An empty grantResults, as when the request is interrupted, is treated as denied.
                boolean hasPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (hasPermission)
                {
                    Toast.makeText(SoftRegDlg.this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                    // Returns the original intent with code 11666 so the caller can react to the
                    // new grant. The toast tells the user to restart.
                    setResult(11666, getIntent());
                    finish();
                }
                else
                    Toast.makeText(SoftRegDlg.this, "没有开启存储权限，将影响软件注册！", Toast.LENGTH_LONG).show();
                break;
            }

            case 888666:    //本机识别码
            {
                boolean hasPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (hasPermission)
                {
                    Toast.makeText(SoftRegDlg.this, "已经开启电话-本机识别码权限，请重启软件！", Toast.LENGTH_LONG).show();
                    setResult(11666, getIntent());
                    finish();
                }
                else
                    Toast.makeText(SoftRegDlg.this, "没有开启电话-本机识别码权限，将影响软件注册！", Toast.LENGTH_LONG).show();

                break;
            }
        }
    }
}
