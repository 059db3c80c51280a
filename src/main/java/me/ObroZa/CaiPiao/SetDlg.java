/*
 * Edits the xa_xuanhao preferences that the other dialogs read: UI text size, the zishi flag, the
 * date-mode choice and the startup password. onCreate loads the stored values into the widgets.
 * BtoSet writes them back in one commit and closes, while BtoCancel closes without writing.
 */
package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener 
{
	private Spinner SpnDate;
	private Spinner SpnUiFontSize;
	private CheckBox ChkPassWord;
	private EditText EdtPassWord;
	private	Button	BtoSet;
	private	Button	BtoCancel;
	private CheckBox ChkZiShi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		SpnDate=(Spinner)findViewById(R.id.SpnDate);
		EdtPassWord=(EditText)findViewById(R.id.EdtPassWord);
		ChkPassWord=(CheckBox)findViewById(R.id.ChkPassWord);
		ChkZiShi=(CheckBox)findViewById(R.id.ChkZiShi);
		BtoSet=(Button)findViewById(R.id.BtoSet);
		BtoCancel=(Button)findViewById(R.id.BtoCancel);
		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		ArrayAdapter<String> adapter1 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter1.add("使用北京时间");
		adapter1.add("使用真太阳时");
		SpnDate.setAdapter(adapter1);
		SpnUiFontSize=(Spinner)findViewById(R.id.SpnUiFontSize);  
		ArrayAdapter<String> adapter2 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.add("默认");
		// Position 0 is the default and positions 1 to 95 show sizes 6 to 100, so the stored size
		// is always position plus 5.
		for(int	i=6;i<=100;i++)
		adapter2.add(String.format("%d号", i));
		SpnUiFontSize.setAdapter(adapter2);
		SharedPreferences mysp;
		mysp=this.getSharedPreferences("xa_xuanhao",MODE_PRIVATE);
		ChkZiShi.setChecked(mysp.getBoolean("zishi",false));
		SpnDate.setSelection(mysp.getInt("idate",0));
		// The stored default 5 maps back to position 0, the default entry.
		SpnUiFontSize.setSelection(mysp.getInt("uisize",5)-5);
		ChkPassWord.setChecked(mysp.getBoolean("bpass",false));
		// The stored password is shown only when the password check is enabled; otherwise the
		// field starts empty.
		if(ChkPassWord.isChecked())
			EdtPassWord.setText(mysp.getString("chpass", "123456"));
		else
			EdtPassWord.setText("");
		UiSetTextSize();
	}
	public void onClick(View v) {
		SharedPreferences mysp;
		SharedPreferences.Editor	mEd;
	
		if(v==BtoCancel){
			finish();
		}
		if(v==BtoSet){
			String	str;
			int		size;
			mysp=this.getSharedPreferences("xa_xuanhao",MODE_PRIVATE);
			mEd=mysp.edit();
			size=SpnUiFontSize.getSelectedItemPosition()+5;
			mEd.putInt("uisize", size);
			mEd.putBoolean("zishi", ChkZiShi.isChecked());
			mEd.putInt("idate",SpnDate.getSelectedItemPosition());
			mEd.putBoolean("bpass",ChkPassWord.isChecked());
			// When the check is off, the previous chpass value is left in place and only bpass
			// records that it is unused.
			if(ChkPassWord.isChecked()){
			    str=EdtPassWord.getText().toString().trim();
			    // An empty password with the check enabled shows a toast and returns before
			    // commit, so none of the edits are saved and the dialog stays open.
			    if(str.length()<1){
					Toast.makeText(SetDlg.this,"请输入启动密码！",Toast.LENGTH_LONG).show();
			        return;
			    }else{
			        mEd.putString("chpass", str);
			    }
			}
			// All values reach storage together here, only after the password check has passed.
			mEd.commit();
			finish();
		}
	}
	private void UiSetTextSize()
	{
		int	size;
		SharedPreferences mysp;
		mysp=this.getSharedPreferences("xa_xuanhao",MODE_PRIVATE);
		// The default 5 keeps the layout sizes; any other value resizes every label, field and
		// button below.
		size=mysp.getInt("uisize",5);
		if(size==5)
			return;
		TextView mtext=(TextView)findViewById(R.id.TextViewUiFont);
		ChkZiShi.setTextSize(size); 	
		mtext.setTextSize(size);
		ChkPassWord.setTextSize(size);
		EdtPassWord.setTextSize(size);
		BtoSet.setTextSize(size);	
		BtoCancel.setTextSize(size);	
	}
}
