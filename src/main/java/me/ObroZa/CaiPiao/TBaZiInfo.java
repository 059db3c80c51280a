package me.ObroZa.CaiPiao;

/**
 * Chart data for one reading; each [10] tally has a [5] counterpart named with a trailing J.
 */
class TBaZiInfo
{
	short []	Gz = new short[4];					// 八字
	byte []		naYin = new byte[4];				// 纳音
	// 当前命局
	byte[][]	wu = new byte[2][10];				// 五　第二主星
	byte[][]	wuJ = new byte[2][5];				// 五
	byte[][]	shi = new byte[2][10];				// 十
	byte[][]	shiJ = new byte[2][5];				// 十
	byte[]		tianShi = new byte[10];				// 十　天
	byte[]		tianShiJ = new byte[5];			// 十　天
	byte[][]	diShi = new byte[2][10];			// 十　地
	byte[][]	diShiJ = new byte[2][5];			// 十　地
	byte		ming;								// 命
	byte		tai;								// 胎
	byte		riYong;								// 日坐
	byte		riYuan;								// 日原
	byte		xingZuo;							// 星座
	short []	wuXing = new short[10];				// 五行
	short []	shiShen = new short[10];			// 十神
	short []	wuXingJ = new short[5];				// 五行
	short []	shiShenJ = new short[5];			// 十神
	// 格局
	short[]		geJu = new short[4];				// 格局
	short		score;								// 总分
	short		tagScore;
	// 排序
	byte[][]	wsSortJ = new byte[2][5];			// 阳阴 ：祖辈 父辈 自己 子辈 孙辈
	byte[][]	wsSort = new byte[2][10];			// 阳阴 ：祖辈 父辈 自己 子辈 孙辈
	// 用忌神
	short[][]	wsYong = new short[2][6];			// 五行 
	short		bianGe;								// 变格
	// 大运
	byte		daYunAge;							// 大运年龄
	short []	yunDate = new short[3];				// 公历年月日
	short		YunYear;							// 立运年
	int			yunMin;								// 立运总分钟数	

	short []	yyScore = new short[2];				// 后天和先天评分


	TBaZiInfo()
	{

	}

	/**
	 * Clears only the tallies: wu, shi, diShi, tianShi, wuXing, shiShen and their J forms; Gz,
	 * geJu, scores, sorting and luck fields keep their values.
	 */
	public void ZeroData()
	{
		for ( int i = 0; i < 2; i++ )
		{
			for ( int u = 0; u < 10; u++ )
			{
				wu[i][u] = 0;
				shi[i][u] = 0;
				diShi[i][u] = 0;
				// The J arrays hold 5 entries, so they are cleared only while u < 5.
				if ( u < 5 )
				{
					wuJ[i][u] = 0;
					shiJ[i][u] = 0;
					diShiJ[i][u] = 0;
				}
			}
		}
		for ( int i = 0; i < 10; i++ )
		{
			tianShi[i] = 0;
			wuXing[i] = 0;
			shiShen[i] = 0;
			if ( i < 5 )
			{
				tianShiJ[i] = 0;
				wuXingJ[i] = 0;
				shiShenJ[i] = 0;
			}
		}

	}

}
