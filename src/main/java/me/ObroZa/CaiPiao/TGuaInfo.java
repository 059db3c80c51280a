package me.ObroZa.CaiPiao;

class TGuaInfo
{
	/**
	 * Fills all three slots so gua never holds a null TGuaXiang.
	 */
	public TGuaInfo()
	{
		for (int xi = 0; xi < 3; xi++)
			gua[xi] = new TGuaXiang();
	}

	short[] Gz = new short[5]; // 干支
	byte[] liuShen = new byte[6]; // 六神
	byte[][] zYao = new byte[3][6]; // 装爻
	byte[][] bYao = new byte[3][6]; // 变爻
	byte[][] wuShen = new byte[2][5]; // 五行
	byte nianMing, guaShen; // 年命，卦身
	TGuaXiang[] gua = new TGuaXiang[3]; // 卦象 1=本卦 2=变卦 3=错卦
	int[][] fuShen = new int[2][2]; // 伏神
	byte[] riKong = new byte[2]; // 爻动 日空 [0]=旬空 [1]=日空
	byte[] guaYin = new byte[2]; // [0]guaodian [1]yingao
	byte dongCount; // 动爻数
	byte yong; // 用爻
	byte yZhi; // 用爻值
	byte yFlag;

};
