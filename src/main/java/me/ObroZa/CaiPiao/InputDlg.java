/*
 * Collects the date, time, lottery style, number range and province/city for a casting, writes
 * them back into the TMlInfo passed in the starting intent, then hands off to TongQianDlg.
 * onCreate fills each spinner from fixed ranges and selects the stored values. The province
 * listener rebuilds the city spinner through ShengToShi, which also fills the parallel
 * m_jing/m_wei coordinate arrays that GetInputData later reads by city position. BtoPai runs
 * GetInputData then OnPai, and onActivityResult returns the zg/bg arrays with the updated TMlInfo
 * to this activity's caller.
 */
package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class InputDlg extends Activity implements View.OnClickListener {
	/**
	 * Received from the starting intent and changed in place by GetInputData; the same object goes
	 * back to the caller in onActivityResult.
	 */
	public TMlInfo m_mlin;
	private Spinner SpnY;
	private Spinner SpnM;
	private Spinner SpnD;
	private Spinner SpnH;
	private Spinner SpnMinute;
	private Spinner SpnStyle;
	private Spinner SpnMax;
	private Spinner SpnSel;
	private Spinner SpnSheng;
	private Spinner SpnShi;
	/**
	 * Counts province selection callbacks so ShengToShi restores the saved city only on the first
	 * one.
	 */
	private int m_selCount=0;
	/**
	 * Longitude per city position of the current province, filled by ShengToShi alongside m_wei;
	 * indexes match SpnShi positions, with room for 155 entries.
	 */
	private float m_jing[]=new float[155];
	private float m_wei[]= new float[155];
	private char zgChars[]= new char[7];
	private char bgChars[]= new char[7];
	private Button BtoPai;
	private Button BtoCancel;
	/**
	 * Used as the request code when starting TongQianDlg and also expected as its result code in
	 * onActivityResult.
	 */
	public	static	final	int	Gua_TongQian=1800;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String str;
		int i, tshi;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);
		// The intent must carry a TMlInfo extra, since its fields seed every selection below.
		m_mlin=(TMlInfo)getIntent().getSerializableExtra("TMlInfo");
		BtoPai=(Button)findViewById(R.id.BtoPai);
		BtoPai.setOnClickListener(this);
		BtoCancel=(Button)findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		
		SpnY=(Spinner)findViewById(R.id.SpnY);
		SpnM=(Spinner)findViewById(R.id.SpnM);
		SpnD=(Spinner)findViewById(R.id.SpnD);
		SpnH=(Spinner)findViewById(R.id.SpnH);
		SpnMinute=(Spinner)findViewById(R.id.SpnMinute);
		SpnStyle=(Spinner)findViewById(R.id.SpnSelStyle);
		SpnMax=(Spinner)findViewById(R.id.SpnMax);
		SpnSel=(Spinner)findViewById(R.id.SpnSel);
		SpnSheng=(Spinner)findViewById(R.id.SpnSheng);
		SpnShi=(Spinner)findViewById(R.id.SpnShi);
		ArrayAdapter<String> adapter1 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ArrayAdapter<String> adapter2 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapter3 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapter4 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapter5 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapter8 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapter9 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapter10 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// One loop fills all ranges, and each adapter takes only the first N iterations. Years run
		// 1900 to 2050, months 1-12, days 1-31, hours 0-23 and minutes 0-59. There are 35 province
		// names, totals 15-99 and selection counts 1-20. Spinner position plus a fixed offset
		// gives the stored value, as reversed in GetInputData.
		for(i=1;i<=151;i++){
		    adapter1.add(String.valueOf(i+1899));
		    if(i<=12){
		        adapter2.add(String.format("%d月", i));
		    }
		    if(i<=31){
		        adapter3.add(String.format("%d日", i));
		    }
		    if(i<=24){
		        str=String.format("%d时", i-1);
		        // An odd hour is pushed to the next even hour so each pair of hours shares one
		        // Global.Dizhi index: hour 23 becomes 0 and gives index 1, hour 0 gives 1, hours 1
		        // and 2 give 2, hour 22 gives 12 % 12 = 0.
		        tshi=(i-1);
		        if(tshi%2==1){
		        	tshi++;
		        	tshi%=24;
		        }
		        tshi=(tshi/2+1)%12;
		        str=str+Global.Dizhi[tshi];
		        adapter4.add(str);
		    }
		    if(i<=60){
		        adapter5.add(String.format("%d分", i-1));
		    }
		    if(i<=35){
		        adapter8.add(Global.DiName[i-1]);
		    }
		    if(i<=85){
		        adapter9.add(String.format("%d选", i+14));
		    }
		    if(i<=20){
		        adapter10.add(String.format("%d", i));
		    }
		}
		SpnY.setAdapter(adapter1);
		SpnM.setAdapter(adapter2);
		SpnD.setAdapter(adapter3);
		SpnH.setAdapter(adapter4);
		SpnMinute.setAdapter(adapter5);
		SpnSheng.setAdapter(adapter8);
		SpnMax.setAdapter(adapter9);
		SpnSel.setAdapter(adapter10);

		ArrayAdapter<String> adapter6 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter6.add("体育彩票");
		adapter6.add("福利彩票");
		adapter6.add("xx 选 x");
		SpnStyle.setAdapter(adapter6);
		// Positions are the stored values minus the offsets used when filling the adapters, e.g.
		// year 2024 selects position 124 and max 33 selects position 18.
		SpnStyle.setSelection(m_mlin.style);
		SpnY.setSelection(m_mlin.date[0]-1900);
		SpnM.setSelection(m_mlin.date[1]-1);
		SpnD.setSelection(m_mlin.date[2]-1);
		SpnH.setSelection(m_mlin.date[3]);
		SpnMinute.setSelection(m_mlin.date[4]);
		SpnSheng.setSelection(m_mlin.sheng);
		SpnMax.setSelection(m_mlin.max-15);
		SpnSel.setSelection(m_mlin.sel-1);
		UiSetTextSize();
		// Spinner fires this for the initial selection as well as for user changes, which is what
		// first populates SpnShi.
		SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
				m_selCount+=1;
				ShengToShi(position);
		    }
		    public void onNothingSelected(AdapterView<?> arg0) {	        
		    }
		});
		// Only the third style shows the total and selection spinners; the other styles hide them.
		SpnStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int at, long id) {
				if(at!=2){
					SpnMax.setVisibility(View.GONE);
					SpnSel.setVisibility(View.GONE);
				}else{
					SpnMax.setVisibility(View.VISIBLE);
					SpnSel.setVisibility(View.VISIBLE);
				}
		    }
		    public void onNothingSelected(AdapterView<?> arg0) {	        
		    }
		});
	}
	/**
	 * Rebuilds the city spinner for the selected province and reloads m_jing/m_wei from a string
	 * resource. Position 0 has a single entry with fixed coordinates 120 and 30, and positions 1
	 * to 34 map to R.string.id1..id34. Each accepted entry adds its name and converts degrees and
	 * minutes to decimal degrees, so 116:30*39:54 gives longitude 116.5 and latitude 39.9. Text
	 * after the last '-' and entries whose '=' is missing or first are skipped.
	 */
	private void ShengToShi(int sheng){
		int	i,num;
		String	dstr;
		String	sc;
		int	res,start,length,cl,cc;
		int	resId;
		i=SpnSheng.getSelectedItemPosition();
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if(i==0){
		    adapter.add(Global.DiName[0]);
		    SpnShi.setAdapter(adapter);
		    SpnShi.setSelection(0);
		    m_jing[0]=120;
		    m_wei[0]=30;
		    return;
		}
		switch(i){
	        case	1:	resId=R.string.id1;	break;
		    case	2:	resId=R.string.id2;	break;
		    case	3:	resId=R.string.id3;	break;
		    case	4:	resId=R.string.id4;	break;
		    case	5:	resId=R.string.id5;	break;
		    case	6:	resId=R.string.id6;	break;
		    case	7:	resId=R.string.id7;	break;
		    case	8:	resId=R.string.id8;	break;
		    case	9:	resId=R.string.id9;	break;
		    case	10:	resId=R.string.id10;break;
		    case	11:	resId=R.string.id11;break;
		    case	12:	resId=R.string.id12;break;
		    case	13:	resId=R.string.id13;break;
		    case	14:	resId=R.string.id14;break;
		    case	15:	resId=R.string.id15;break;
		    case	16:	resId=R.string.id16;break;
		    case	17:	resId=R.string.id17;break;
		    case	18:	resId=R.string.id18;break;
		    case	19:	resId=R.string.id19;break;
		    case	20:	resId=R.string.id20;break;
		    case	21:	resId=R.string.id21;break;
		    case	22:	resId=R.string.id22;break;
		    case	23:	resId=R.string.id23;break;
		    case	24:	resId=R.string.id24;break;
		    case	25:	resId=R.string.id25;break;
		    case	26:	resId=R.string.id26;break;
			case	27:	resId=R.string.id27;break;
			case	28:	resId=R.string.id28;break;
			case	29:	resId=R.string.id29;break;
			case	30:	resId=R.string.id30;break;
			case	31:	resId=R.string.id31;break;
			case	32:	resId=R.string.id32;break;
			case	33:	resId=R.string.id33;break;
			case	34:	resId=R.string.id34;break;
			default:	resId=0;break;
		}
		// entries look like "name=deg:min*deg:min-", separated by '-'
		sc=getResources().getString(resId);
		length=sc.length();
		start=0;
		// num starts at -1 so the first accepted entry lands at index 0, keeping the arrays
		// aligned with adapter positions.
		num=-1;
		for(i=0;i<length;i++){
		    if(sc.charAt(i)=='-'){
		        dstr=sc.substring(start, i);
		        start=i+1;
		        res=dstr.indexOf("=");
		        if(res>0){
		            adapter.add(dstr.substring(0,res));
		            num+=1;
		            dstr=dstr.substring(res+1);
		            cl=dstr.indexOf(":");
		            cc=dstr.indexOf("*");            
			        m_jing[num]=Integer.parseInt(dstr.substring(0,cl));
			        // Dividing by 60.0 rather than 60 keeps the minutes as a fraction of a degree
			        // instead of truncating them to 0.
			        m_jing[num]+=Integer.parseInt(dstr.substring(cl+1, cc))/60.0;
			        dstr=dstr.substring(cc+1);
			        cl=dstr.indexOf(":");
			        length=dstr.length();
			        m_wei[num]=Integer.parseInt(dstr.substring(0,cl));
			        m_wei[num]+=Integer.parseInt(dstr.substring(cl+1, length))/60.0;
			        length=sc.length();     //must restore the length, important!
		        }
		    }
		}
		SpnShi.setAdapter(adapter);
		// The first callback keeps the city stored in m_mlin; any later province change resets to
		// the first city of the new list.
		if(m_selCount>1){
		    SpnShi.setSelection(0);
		}else{
		    SpnShi.setSelection(m_mlin.shi);
		}
	}

	public void onClick(View v) {
		// Returns the original intent unchanged with RESULT_CANCELED.
		if(v==BtoCancel){
		    this.setResult(RESULT_CANCELED,getIntent());
		    finish();		    
		}
		if(v==BtoPai){
			// OnPai runs only when the inputs pass validation.
			if(GetInputData()==true){
				OnPai();
			}
		}
	}
	@Override
	protected 	void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		if(resultCode!=RESULT_CANCELED){
		    // The result code, not the request code, is compared with Gua_TongQian, so TongQianDlg
		    // must finish with that code for the data to be forwarded.
		    if(resultCode==Gua_TongQian){
		            zgChars=data.getCharArrayExtra("zg");
		            bgChars=data.getCharArrayExtra("bg");
	                Intent	iret;
	                Bundle bun;
	                // Reuses the starting intent so the caller receives zg, bg and the updated
	                // TMlInfo together, with result code 100.
	                iret=this.getIntent();
	                bun=new Bundle();
	                bun.putCharArray("zg",zgChars );
	                bun.putCharArray("bg", bgChars);
	                bun.putSerializable("TMlInfo",m_mlin);
	                iret.putExtras(bun);
	                this.setResult(100,iret);
	                finish();		                
		    }
		}
	}
	private void OnPai(){
	    Intent	iret;
		iret=new Intent(InputDlg.this,TongQianDlg.class);
		// Sends only the date array, which GetInputData has just refreshed from the spinners.
		iret.putExtra("guadate", m_mlin.date);
		startActivityForResult(iret,Gua_TongQian);
	}
	private boolean GetInputData(){
		// Style, max and sel are written before validation, so a rejected input still leaves them
		// updated in m_mlin.
		m_mlin.style=(byte)(SpnStyle.getSelectedItemPosition());
		m_mlin.max=(short)(SpnMax.getSelectedItemPosition()+15);
		m_mlin.sel=(short)(SpnSel.getSelectedItemPosition()+1);
		if(m_mlin.style==2){
			// The total must exceed the selection count by at least 10. Max 15 with sel 6 gives 9
			// and is rejected with a toast, while max 16 with sel 6 passes.
			if((m_mlin.max-m_mlin.sel)<10){
	            Toast.makeText(InputDlg.this, "xx选x型彩票，总数至少必须比选项数大10！", Toast.LENGTH_LONG).show();
	            return	false;
			}
		}
		m_mlin.date[0]=(short)(SpnY.getSelectedItemPosition()+1900);
		m_mlin.date[1]=(short)(SpnM.getSelectedItemPosition()+1);
		m_mlin.date[2]=(short)(SpnD.getSelectedItemPosition()+1);
		m_mlin.date[3]=(short)(SpnH.getSelectedItemPosition());
		m_mlin.date[4]=(short)(SpnMinute.getSelectedItemPosition());
		m_mlin.nlorgl=false;
		m_mlin.nlrun=false;
		m_mlin.sheng=(short)(SpnSheng.getSelectedItemPosition());
		m_mlin.shi=(short)(SpnShi.getSelectedItemPosition());
		// Province 0 uses the same fixed 120/30 pair that ShengToShi stores; other provinces read
		// the coordinates parsed for the selected city position.
		if(m_mlin.sheng==0){
		    m_mlin.jingdu=120;
		    m_mlin.weidu=30;
		}else{
		    m_mlin.jingdu=m_jing[m_mlin.shi];
		    m_mlin.weidu=m_wei[m_mlin.shi];
		}
		return	true;
	}
	private void UiSetTextSize()
	{
		int	size;
		SharedPreferences mysp;
		mysp=this.getSharedPreferences("xa_xuanhao",MODE_PRIVATE);
		// Size 5 is the stored default and means the layout sizes stay untouched; SetDlg stores
		// spinner position plus 5, so custom sizes run 6 to 100.
		size=mysp.getInt("uisize",5);
		if(size==5)
			return;
		BtoPai.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
