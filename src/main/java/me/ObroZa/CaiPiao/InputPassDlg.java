/*
 * Asks for the startup password and compares the trimmed entry with the chpass string in the
 * xa_xuanhao preferences. It finishes with result 801 on a match and 802 on a mismatch or cancel.
 */
package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputPassDlg extends Activity implements View.OnClickListener 
{
	private Button	BtoOk;
	private	Button	BtoCancel;
	private EditText EdtPass;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpass);
		EdtPass=(EditText)findViewById(R.id.EdtPassIn);
		BtoOk=(Button)findViewById(R.id.BtoOkPass);
		BtoCancel=(Button)findViewById(R.id.BtoCancelPass);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		EdtPass.setText("");
		UiSetTextSize();
	}

	public void onClick(View v) {
		if(v==BtoCancel){
			setResult(802,getIntent());
			finish();
		}
		if(v==BtoOk){
			SharedPreferences mysp;
			String	str;
			mysp=this.getSharedPreferences("xa_xuanhao",MODE_PRIVATE);
			str=EdtPass.getText().toString().trim();
		    // compareTo returns 0 only for an exact, case-sensitive match; when no chpass is
		    // stored, the default string is compared instead.
		    if(mysp.getString("chpass","12").compareTo(str)==0){
				setResult(801,getIntent());
		    }else{
				Toast.makeText(InputPassDlg.this, "启动密码错误！",Toast.LENGTH_SHORT).show();
				setResult(802,getIntent());
		    }
		    finish();
		}
	}
	private void UiSetTextSize()
	{
		int	size;
		SharedPreferences mysp;
		mysp=this.getSharedPreferences("xa_xuanhao",MODE_PRIVATE);
		// The default 5 leaves the layout text sizes as they are.
		size=mysp.getInt("uisize",5);
		if(size==5)
			return;
		TextView mtext=(TextView)findViewById(R.id.TextViewPassWord);
		mtext.setTextSize(size);
		BtoOk.setTextSize(size);	
		EdtPass.setTextSize(size);	
		BtoCancel.setTextSize(size);	
	}
}
