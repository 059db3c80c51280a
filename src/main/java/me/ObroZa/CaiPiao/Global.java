package me.ObroZa.CaiPiao;

class Global
{
	// 干支：Gz % 10 与 Gz % 12 的序号，0 为癸、亥
	public static final String[] Tiangan = { "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬" };
	public static final String[] Dizhi = { "亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌" };
	// 五行序号（阴水 阳水 阴木 阳木 阴火 阳火 阴土 阳土 阴金 阳金），除 2 得五行
	public static final byte[] Tianganwx = { 0, 3, 2, 5, 4, 7, 6, 9, 8, 1 };
	/**
	 * Branches use the same numbering: 子 is 1, so 0, 水; 午 is 5, so 2, 火.
	 */
	public static final byte[] DiZhiwx = { 0, 1, 6, 3, 2, 7, 4, 5, 6, 9, 8, 7 };
	/**
	 * The values index Tiangan: 亥 gives 9, 壬; 寅 gives 1, 甲.
	 */
	public static final short[] Dibengan = { 9, 0, 6, 1, 2, 5, 3, 4, 6, 7, 8, 5 }; // 地支本气
	public static final String[] WuxingJ = { "水", "木", "火", "土", "金" };
	/**
	 * Two entries per WuxingJ element, odd tail first: 水 is 1 and 6, 金 is 9 and 4.
	 */
	public static final byte[] Wxshu = { 1, 6, 3, 8, 7, 2, 5, 0, 9, 4 }; // 五行奇数尾、偶数尾
	public static final String[] Myweek = { "日", "一", "二", "三", "四", "五", "六" };
	public static final String[] ShishengJ = { "比劫", "食伤", "财星", "官星", "印星" };
	public static final String[] Gx = { "乾", "兑", "离", "震", "巽", "坎", "艮", "坤" };
	// 八宫六十四卦：宫 * 8 + 宫中卦序 - 1
	public static final String[] Gua64 = {
			"乾为天", "天风姤", "天山遁", "天地否", "风地观", "山地剥", "火地晋", "火天大有",
			"兑为泽", "泽水困", "泽地萃", "泽山咸", "水山蹇", "地山谦", "雷山小过", "雷泽归妹",
			"离为火", "火山旅", "火风鼎", "火水未济", "山水蒙", "风水涣", "天水讼", "天火同人",
			"震为雷", "雷地豫", "雷水解", "雷风恒", "地风升", "水风井", "泽风大过", "泽雷随",
			"巽为风", "风天小畜", "风火家人", "风雷益", "天雷无妄", "火雷噬嗑", "山雷颐", "山风蛊",
			"坎为水", "水泽节", "水雷屯", "水火既济", "泽火革", "雷火丰", "地火明夷", "地水师",
			"艮为山", "山火贲", "山天大畜", "山泽损", "火泽睽", "天泽履", "风泽中孚", "风山渐",
			"坤为地", "地雷复", "地泽临", "地天泰", "雷天大壮", "泽天夬", "水天需", "水地比" };
	public static final String[] LLq = { "兄弟", "子孙", "妻财", "官鬼", "父母" };
	public static final String[] G12 = { "长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养" };
	// [0] 为东经120度、北纬30度的标准地点，其后为 strings 中 id1..id34 的省区
	public static final String[] DiName = { "东经120度", "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林",
			"黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西",
			"海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门" };

	/**
	 * Writes the three line codes of trigram n (Gx order) into gua[0..2], top line first, '1' for
	 * yang and '2' for yin, then 0 into gua[3].
	 */
	public static void G_zugua(short n, char[] gua)
	{
		// 7 - n makes 乾 (0) all yang and 坤 (7) all yin. The lowest bit is the top line: 震 (3)
		// gives 4, binary 100, so "221".
		int bits = 7 - n;
		for (int i = 0; i < 3; i++, bits /= 2)
			gua[i] = (bits % 2 == 1) ? '1' : '2';
		// gua must hold at least four chars.
		gua[3] = 0;
	}
}
