package me.ObroZa.CaiPiao;

/**
 * Data for one hexagram; each TGuaInfo holds three.
 */
class TGuaXiang
{
	byte index; // 六十四索引
	byte gIndex; // 八直索引
	byte[] cGua = new byte[2]; // 二体卦
	char[] yao = new char[7]; // 爻象
	byte wXing;// 五行
	byte shi; // 世
	byte ying; // 应

};
