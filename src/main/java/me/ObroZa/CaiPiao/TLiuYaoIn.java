package me.ObroZa.CaiPiao;

class TLiuYaoIn
{
	/**
	 * Sized 7, like the arrays TongQianDlg returns: six line codes and a trailing '\0'.
	 */
	char[] zg = new char[7]; // 装
	char[] bg = new char[7]; // 变
	short[] ganzhi = new short[4]; // 干支 八字 b=-1就是时辰不定的状态 公历忽略时辰
	byte style; // 公历 农历 大运（1个小时）
	boolean text; // 起卦文本
	short sel; // 从选
	short max; // 总选

};
