/*
 * Holds one serializable set of date and time input: a five-element year, month, day, hour and
 * minute array, a lunar-or-solar flag, a leap-month flag, longitude and latitude, selection
 * counters and option flags. Plain getters and setters expose most fields. CopyData copies values
 * between two instances.
 */
package me.ObroZa.CaiPiao;

import java.io.Serializable;

class TMlInfo implements Serializable
{
	/**
	 * Indexed 0 to 4 in the order year, month, day, hour, minute. CopyData assumes both this array
	 * and the source array hold at least five elements.
	 */
	short[] date = new short[5]; // 年月日时分
	boolean nlorgl; // true=农历 false=公历
	boolean nlrun; // 是否闰月
	short sheng;
	short shi;
	float jingdu; // 经度
	float weidu; // 纬度
    short max; // 总选
    short sel; // 从选
	boolean zishi; // 子时
	boolean sun; // false=月亮 true=太阳
	boolean text; // 编辑文本
    byte style; // 公历 农历 大运（1个小时）

	/**
	 * Copies date element by element into this object's own array, so the two instances do not
	 * share that array afterwards. Every other field is copied directly as a value.
	 */
	public void CopyData(TMlInfo inData)
	{
		for (int i = 0; i < 5; i++)
			this.date[i] = inData.date[i];
		this.nlorgl = inData.nlorgl;
		this.nlrun = inData.nlrun;
		this.sheng = inData.sheng;
		this.shi = inData.shi;
		this.jingdu = inData.jingdu;
		this.weidu = inData.weidu;
		this.max = inData.max;
		this.sel = inData.sel;
		this.zishi = inData.zishi;
		this.sun = inData.sun;
		this.text = inData.text;
        this.style=inData.style;
	}
	/**
	 * Stores the caller's array reference, not a copy. Later changes through either reference are
	 * seen by both.
	 */
	public void setDate( short[] date )
	{
		this.date = date;
	}

	/**
	 * Returns the live array, so writes to it change this object.
	 */
	public short[] getDate()
	{
		return date;
	}

	public void setNlorgl( boolean nlorgl )
	{
		this.nlorgl = nlorgl;

	}

	public boolean getNlorgl()
	{
		return nlorgl;

	}

	public void setNlrun( boolean nlrun )
	{
		this.nlrun = nlrun;

	}

	public boolean getNlrun()
	{
		return nlrun;

	}

	public void setSheng( short sheng )
	{
		this.sheng = sheng;

	}

	public short getSheng()
	{
		return sheng;

	}

	public void setShi( short shi )
	{
		this.shi = shi;

	}

	public short getShi()
	{
		return shi;

	}

	public void setJingdu( float jingdu )
	{
		this.jingdu = jingdu;

	}

	public float getJingdu()
	{
		return jingdu;

	}

	public void setMax( short max )
	{
		this.max = max;

	}

	public short getMax()
	{
		return max;

	}

	public void setSel( short sel )
	{
		this.sel = sel;

	}

	public short getSel()
	{
		return sel;

	}

	public void setZiShi( boolean ziShi )
	{
		this.zishi = ziShi;

	}

	public boolean getZiShi()
	{
		return zishi;

	}

	public void setSun( boolean sun )
	{
		this.sun = sun;

	}

	public boolean getSun()
	{
		return sun;

	}

	public void setText( boolean text )
	{
		this.text = text;

	}

	public boolean getText()
	{
		return text;

	}

    public void setStyle( byte style )
    {
        this.style = style;

    }

    public byte getStyle()
    {
        return style;

    }

}
