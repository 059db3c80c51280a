/*
 * Turns a solar birth date and time into four ganzhi pillars, weighs the five elements and ten
 * gods they contain, judges the day stem's strength, and derives lottery numbers and Chinese
 * explanation text from that judgement. BaZiCpRun drives the sequence: copy the input, read
 * preferences, DateConvert, GetGz, Bzping, EncPanString (which runs Bzping2), then one selector
 * per lottery style. Each pillar is one cycle value 0..59 whose %10 is the stem and %12 the
 * branch. The pickers share the -1-terminated m_num buffer and m_count, each rebuilding them, and
 * append text to F_msgout, which EncPanString resets.
 */
package me.ObroZa.CaiPiao;

import android.app.Activity;
import android.content.SharedPreferences;

@SuppressWarnings("all")
public class CBaZiCp {
	/**
	 * When true, Bzping2 sets riYuan and riYong from the score; BaZiCpRun sets it to true before
	 * scoring.
	 */
	private boolean m_yongAuto;
	/**
	 * Calendar helper used for date checks, Julian days, solar-term dates, lunar conversion,
	 * weekday and number-to-Chinese text.
	 */
	private CYiDate m_yiConn = new CYiDate();

	/**
	 * Working solar date (year, month, day, hour, minute) copied from the input; with true solar
	 * time enabled DateConvert adjusts it in place, and GetGz and the header read it.
	 */
	private short[] Gda = new short[5];
	/**
	 * Lunar date from Gong_Nong; fields 0 to 3 are printed as lunar year, month, day and hour.
	 */
	private short[] Nda = new short[5];
	/**
	 * Leap-month flag returned by Gong_Nong; when set the header prefixes the month with 闰.
	 */
	private boolean F_nlrun;
	/**
	 * Input options copied from the caller; the selectors overwrite max, sel and text on it
	 * between picking passes and leave the last values there.
	 */
	private TMlInfo F_bzin = new TMlInfo();
	/**
	 * Accumulated chart results; Bzping adds to its arrays with +=, so ZeroData has to run before
	 * each new chart.
	 */
	private TBaZiInfo F_bzinfo = new TBaZiInfo();
	public String F_errmsg, F_msgout;

	/**
	 * Count of entries before the -1 in m_num after the latest picker.
	 */
	private int m_count;
	private boolean F_bRiYuan;
	/**
	 * Number buffer ended by -1; CpNum, CpNaYing and CpBaGua each rebuild it from index 0, so a
	 * selector reads it before calling the next picker.
	 */
	private int m_num[] = new int[500];
	/**
	 * Julian day of the input date, taken before any solar-time shift; GetGz compares it with
	 * solar-term dates to settle the year and month.
	 */
	private double F_julianDay;
	/**
	 * Used only to open the preference file in ReadSet.
	 */
	private Activity m_activi;

	public CBaZiCp(Activity activi) {
		m_activi = activi;

	}

	/**
	 * Overrides zishi and sun on F_bzin from the private preference file, so the caller's values
	 * for these two are replaced; missing keys give false, and sun is true only when idate is 1.
	 */
	public void ReadSet() {
		SharedPreferences pref = m_activi.getSharedPreferences("xa_xuanhao",
				Activity.MODE_PRIVATE);
		F_bzin.zishi = pref.getBoolean("zishi", false);
		F_bzin.sun = (pref.getInt("idate", 0) == 1);
	}

	private static final short s3Gao = 90;
	private static final short s3GenGao = 150;
	private static final short s3Ping = 40;
	private static final short s3Ruo = 0;

	/**
	 * Indexes into Riyuan. Values 0 to 3 take the support-side branch in each riYuan <= ryHe (or <
	 * 4) test and 4 to 6 the drain-side branch; ryCwang shares 0 with ryJruo, and ryCruo shares 6
	 * with ryJwang.
	 */
	private static final byte ryHe = 3;
	private static final byte ryPruo = 2;
	private static final byte ryTruo = 1;
	private static final byte ryCruo = 6;
	private static final byte ryJruo = 0;
	private static final byte ryPwang = 4;
	private static final byte ryTwang = 5;
	private static final byte ryCwang = 0;
	private static final byte ryJwang = 6;

	/**
	 * Element indexes in generating order: index +1 mod 5 is the element it produces and +2 mod 5
	 * the one it controls, which is how offsets in SearchYongJi, CpNum and CpWeiShuFlag reach
	 * related elements. The ten-value indexes from Tianganwx and DiZhiwx are halved elsewhere to
	 * get these five.
	 */
	private static final byte wxShui = 0;
	private static final byte wxJin = 4;
	private static final byte wxHuo = 2;
	private static final byte wxMu = 1;
	private static final byte wxTu = 3;

	/**
	 * Ten-god slots in the order of Shisheng, which is also the order of Qiulq's result.
	 */
	private static final byte sBiJian = 0;
	private static final byte sJieCai = 1;
	private static final byte sShiShen = 2;
	private static final byte sShangGuan = 3;
	private static final byte sPianCai = 4;
	private static final byte sZhengCai = 5;
	private static final byte sQiSha = 6;
	private static final byte sZhengGuan = 7;
	private static final byte sPianYin = 8;
	private static final byte sZhengYin = 9;

	private static final byte ssBjie = 0;
	private static final byte ssSshang = 1;
	private static final byte ssCxing = 2;
	private static final byte ssGxing = 3;
	private static final byte ssYxing = 4;

	private static final byte ysXiYong = 0;
	private static final byte ysChouJi = 1;
	private static final byte ysXian = 2;

	private static final String NaYin[] = { "大海水", "海中金", "炉中火", "大林木", "路旁土",
			"剑锋金", "山头火", "洞下水", "城墙土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火",
			"松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金", "佛灯火", "天河水",
			"大驿土", "钗钏金", "桑松木", "大溪水", "沙中土", "天上火", "石榴木" };
	private static final String Xingzuo[] = { "白羊", "金牛", "双子", "巨蟹", "狮子",
			"处女", "天秤", "天蝎", "人马", "摩羯", "宝瓶", "双鱼" };
	private static final String Sx[] = { "猪", "鼠", "牛", "虎", "兔", "龙", "蛇",
			"马", "羊", "猴", "鸡", "狗" };

	/**
	 * Per branch index (value %12), each digit is the stem index of a stem hidden in that branch;
	 * Bzping pairs digit j with the two-digit weight at characters 2j..2j+1 of the matching Noble
	 * entry.
	 */
	private static final String Dzc[] = { "19", "0", "086", "135", "2", "250",
			"735", "64", "264", "579", "8", "845" };
	private static final byte G12dui[] = { 4, 0, 7, 3, 10, 3, 10, 6, 1, 9 }; // 长生起点
	/**
	 * Life-stage names indexed by the result of jisheng12.
	 */
	private static final String G12[] = { "长生", "沐浴", "冠带", "临官", "帝旺", "衰",
			"病", "死", "墓", "绝", "胎", "养" };

	private static final String Wuxing[] = { "阴水", "阳水", "阴木", "阳木", "阴火",
			"阳火", "阴土", "阳土", "阴金", "阳金" };
	private static final String Shisheng[] = { "比", "劫", "食", "伤", "才", "财", "杀",
			"官", "枭", "印" };
	/**
	 * Seasonal states, reached through WsChang in EncPanString.
	 */
	private static final String Wangxiang[] = { "旺", "相", "休", "囚", "死" };

	private static final String Wushen[] = { "用神", "喜神", "忌神", "仇神", "闲神" };

	public static final String Jianping_yj = "未交大运前的运势";

	public static final String Jianping_1[] = { "终身卦", "吉神凶煞", "命局生克制化",
			"三命通会论断", "穷通宝鉴-调侯", "十神定位论断", "八字重量", "命宫寓意" };
	public static final String Jianping_2[] = { "性格特征", "职业财运", "功名官运",
			"婚姻择偶", "祖业遗产", "家庭子女", "体质健康", "有利选择" };
	public static final String Jianping_3[] = { "一", "二", "三", "四", "五", "六",
			"七", "八" };

	public static final String bianGe[] = { "曲直格", "炎上格", "稼穑格", "从革格",
			"润下格", "从财格", "从杀格", "从儿格", "从强格", "从旺格", "半壁格", "两神成象格",
			"甲己化土格", "乙庚化金格", "丙辛化水格", "丁壬化木格", "戊癸化火格" };

	/**
	 * Element of each NaYin entry, in the same order.
	 */
	private static final byte NaYinWuXing[] = { wxShui, wxJin, wxHuo, wxMu,
			wxTu, wxJin, wxHuo, wxShui, wxTu, wxJin, wxMu, wxShui, wxTu, wxHuo,
			wxMu, wxShui, wxJin, wxHuo, wxMu, wxTu, wxJin, wxHuo, wxShui, wxTu,
			wxJin, wxMu, wxShui, wxTu, wxHuo, wxMu };

	public static final String[] Riyuan = { "从旺", "太弱", "偏弱", "平和", "偏旺",
			"太旺", "从弱" };

	/**
	 * Counts from the stem's start branch forward for odd stems and backward for even ones,
	 * wrapping once into 0..11 to index G12. Example: gan 2 (start 7) at zhi 5 gives 7-5 = 2; gan
	 * 1 (start 0) at zhi 11 gives 11.
	 */
	private int jisheng12(int gan, int zhi) { // 十二长生位
		int start = G12dui[gan];
		int pos;
		if (gan % 2 == 1)
			pos = zhi - start;
		else
			pos = start - zhi;
		return pos < 0 ? pos + 12 : pos;
	}

	/**
	 * Returns the ten-god slot 0..9 of gan1 seen from gan0. b is raised by 10 so the difference is
	 * non-negative; for an even gan0 an odd difference is moved up by 2 so matching polarity lands
	 * on even slots. Example: gan0 2, gan1 3 gives difference 1, moved to 3; gan0 2, gan1 1 gives
	 * 11, moved to 13, result 3 mod 10... no: 13-2 = 11, result 1.
	 */
	private int Qiulq(int gan0, int gan1) { // 十神序号
		int a = gan0 % 10;
		int b = gan1 % 10;
		if (b < a)
			b += 10;
		if (a % 2 == 0 && (b - a) % 2 == 1)
			b += 2;
		return (b - a) % 10;
	}

	/**
	 * Inverse of Qiulq: returns the stem whose slot from gan equals index. Example: gan 2, index 3
	 * gives 5, then minus 2 gives 3, and Qiulq(2, 3) is 3.
	 */
	private short Ssheng_Tgan(short gan, short index) {
		int i = (gan % 10 + index) % 10;
		if (gan % 2 == 0 && index % 2 == 1) {
			i -= 2;
			if (i < 0)
				i += 10;
		}
		return (short) i;
	}

	/**
	 * Fills the raw tallies of F_bzinfo: tagScore, element counts wu and weights wuXing, their
	 * per-element sums, and ten-god counts shi and shiJ. zuo, a stem taken from the month branch,
	 * sets the multiplier DTP[Qiulq(stem, zuo)] applied to each weight.
	 */
	private void Bzping() { // 八字评点
		// tagpg is the base weight of a visible stem; widt is the step per favourable or
		// unfavourable life stage.
		final int tagpg = 36;
		final int widt = 18;
		final String Noble[] = { "1230", "30", "090318", "300707", "30",
				"091803", "093005", "0930", "031809", "103003", "30",
				"090318" };
		// Reference stem zuo for each month branch.
		final short s12zuo[] = { 9, 0, 6, 1, 2, 5, 3, 4, 6, 7, 8, 5 };
		// Multipliers indexed by the ten-god slot of a stem seen from zuo.
		final double DTP[] = { 2.0, 1.75, 0.9, 1.0, 0.7, 0.8, 0.5, 0.6, 1.5,
				1.25 };
		// Holds all twelve branches once, in four groups of three; the pairing pass finds a
		// branch's group and its neighbours within it.
		final short NoBlen[] = { 9, 1, 5, 0, 4, 8, 3, 7, 11, 6, 10, 2 };
		// The first eight products, together with the sums tested below, identify three-branch
		// sets; the ninth identifies a four-branch set.
		final short BTarr[] = { 231, 384, 120, 45, 24, 60, 336, 990, 880, 0 };
		int i, j, k, z1, z2, add;
		int shu0 = 0, shu1 = 0, shu2, shu3 = 0, sum = 0;
		short shu = 0, zuo;
		float pp;
		String str[] = new String[2];
		int Bn[] = new int[2];
		boolean bJT;
		Bn[1] = F_bzinfo.Gz[2] % 10;
		Bn[0] = F_bzinfo.Gz[1] % 12;
		byte wx0 = Global.Tianganwx[Bn[1]];
		byte wx1 = Global.DiZhiwx[Bn[0]];
		zuo = s12zuo[Bn[0]];
		shu1 = Qiulq(F_bzinfo.Gz[2], zuo);
		// Example: if the day stem's slot from zuo is 0, pp starts at 2.0 * 36 = 72.
		pp = (float) (DTP[shu1] * tagpg);
		// Stages 0, 2, 3, 4 add 18, stages 5, 6, 7, 9 subtract 18, and 1, 8, 10, 11 leave pp as
		// is; from 72, two stage-4 branches and one stage-7 branch give 72+18+18-18 = 90.
		for (i = 1; i <= 4; i++) {
			shu0 = F_bzinfo.Gz[i - 1] % 12;
			shu1 = jisheng12(F_bzinfo.Gz[2] % 10, shu0);
			switch (shu1) {
			case 0:
			case 2:
			case 3:
			case 4:
				pp += widt;
				break;
			case 5:
			case 6:
			case 7:
			case 9:
				pp -= widt;
				break;
			default:
			}
		}
		F_bzinfo.tagScore = (short) pp;
		bJT = false;
		// wu[0] counts visible stems plus branch elements, wu[1] visible stems plus hidden stems.
		// wuXing gets 36*DTP per visible stem and weight*DTP per hidden stem, each product cast to
		// short before adding, so fractions drop per item.
		for (i = 0; i < 4; i++) {
			shu = (short) (F_bzinfo.Gz[i] % 10);
			wx0 = Global.Tianganwx[shu];
			F_bzinfo.wu[0][wx0] += 1;
			F_bzinfo.wu[1][wx0] += 1;
			shu0 = Qiulq(F_bzinfo.Gz[i], zuo);
			F_bzinfo.wuXing[wx0] += (short) (DTP[shu0] * tagpg);
			wx1 = Global.DiZhiwx[F_bzinfo.Gz[i] % 12];
			F_bzinfo.wu[0][wx1] += 1;
			str[0] = Dzc[F_bzinfo.Gz[i] % 12];
			str[1] = Noble[F_bzinfo.Gz[i] % 12];
			// Example: branch value 1 has Dzc "0" and Noble "30", so stem 0 is counted in wu[1]
			// and adds 30 * DTP[Qiulq(0, zuo)].
			for (j = 0; j < str[0].length(); j++) {
				shu1 = Integer.parseInt(str[0].substring(j, j + 1));
				wx0 = Global.Tianganwx[shu1];
				F_bzinfo.wu[1][wx0] += 1;
				shu0 = Qiulq(shu1, zuo);
				F_bzinfo.wuXing[wx0] += (short) (Integer.parseInt(str[1]
						.substring(j * 2, j * 2 + 2)) * DTP[shu0]);
			}
		}
		// 三合局：三个地支序号（子作12）的积与和
		for (i = 0; i < 2; i++) {
			// The loops visit the four three-pillar sets (0,1,2), (0,1,3), (0,2,3), (1,2,3); the
			// first match sets shu3 to the credited element and sum to a 0/1 flag, and bJT stops
			// every level. Example: branches 3, 7, 11 give product 231 and sum 21, so shu3 = 2 and
			// sum = 0.
			z1 = F_bzinfo.Gz[i] % 12;
			if (z1 == 0)
				z1 = 12;
			if (bJT)
				break;
			for (j = i + 1; j < 3; j++) {
				z2 = F_bzinfo.Gz[j] % 12;
				if (z2 == 0)
					z2 = 12;
				if (bJT)
					break;
				for (k = j + 1; k < 4; k++) {
					shu0 = F_bzinfo.Gz[k] % 12;
					if (shu0 == 0)
						shu0 = 12;
					// Product and sum together identify an unordered triple without sorting the
					// branches.
					Bn[0] = z1 * z2 * shu0;
					Bn[1] = z1 + z2 + shu0;
					if ((Bn[0] == BTarr[0]) && (Bn[1] == 21)) {
						sum = 0;
						shu3 = 2;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[1]) && (Bn[1] == 24)) {
						sum = 0;
						shu3 = 1;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[2]) && (Bn[1] == 18)) {
						sum = 0;
						shu3 = 4;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[3]) && (Bn[1] == 15)) {
						sum = 0;
						shu3 = 0;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[4]) && (Bn[1] == 15)) {
						sum = 1;
						shu3 = 0;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[5]) && (Bn[1] == 12)) {
						sum = 1;
						shu3 = 1;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[6]) && (Bn[1] == 21)) {
						sum = 1;
						shu3 = 2;
						bJT = true;
						break;
					}
					if ((Bn[0] == BTarr[7]) && (Bn[1] == 30)) {
						sum = 1;
						shu3 = 4;
						bJT = true;
						break;
					}
				}
			}
		}
		// 四柱地支辰戌丑未俱全
		Bn[0] = (F_bzinfo.Gz[0] % 12) * (F_bzinfo.Gz[1] % 12)
				* (F_bzinfo.Gz[2] % 12) * (F_bzinfo.Gz[3] % 12);
		Bn[1] = F_bzinfo.Gz[0] % 12 + F_bzinfo.Gz[1] % 12
				+ F_bzinfo.Gz[2] % 12 + F_bzinfo.Gz[3] % 12;
		// Branch 0 is not mapped to 12 here, so any 0 makes the product 0 and nothing matches. A
		// match such as branches 2, 5, 8, 11 (product 880, sum 26) overrides any triple result
		// with shu3 = 3.
		if ((Bn[0] == BTarr[8]) && (Bn[1] == 26)) {
			sum = 1;
			shu3 = 3;
			bJT = true;
		}

		// j is 150 for the four-branch set, 81 for a triple with flag 0, else 120; DTP is capped
		// at 1 and the amount is split over wuXing[shu3*2] and wuXing[shu3*2+1], an odd unit
		// dropping. Example: shu3 2, sum 0, DTP 1.0 gives 81, so 40 each to wuXing[4] and [5].
		if (bJT) {
			j = 120;
			if (shu3 == 3) {
				j = 150;
			} else if (sum == 0) {
				j = 81;
			}
			shu = (short) (shu3 * 2);
			// For shu3 0 the reference stem -1 wraps to 9.
			shu2 = shu - 1;
			if (shu2 < 0)
				shu2 += 10;
			shu1 = Qiulq(shu2, zuo);
			pp = (float) DTP[shu1];
			if (pp > 1)
				pp = 1;
			shu2 = (short) (j * pp);
			F_bzinfo.wuXing[shu + 1] += shu2 / 2;
			F_bzinfo.wuXing[shu] += shu2 / 2;
		}

		// For each of the first three pillars the branch is found in NoBlen, which holds every
		// branch, so a match always occurs. j%3 gives its neighbours in the group (shu0, shu1, -1
		// for none) and j/3 the group, with group 3 mapped to element 4.
		if (!bJT) { // 命局六冲
			shu3 = -1;
			for (i = 0; i < 3; i++) {
				shu2 = F_bzinfo.Gz[i] % 12;
				for (j = 0; j < 12; j++) {
					if (shu2 == NoBlen[j]) {
						shu = (short) (j % 3);
						switch (shu) {
						case 0:
							shu0 = NoBlen[j + 1];
							shu1 = -1;
							break;
						case 1:
							shu0 = NoBlen[j - 1];
							shu1 = NoBlen[j + 1];
							break;
						case 2:
							// Case 2 falls through to default, so the last member of a group keeps
							// only its left neighbour.
							shu0 = NoBlen[j - 1];
						default:
							shu1 = -1;
						}
						shu = (short) (j / 3);
						if (shu == 3)
							shu = 4;
						break;
					}
				}
				// A later pillar holding a neighbour credits 45*DTP (capped at 1) over the group's
				// element, unless the group equals shu3, the last one credited, so one group is
				// not credited twice in a row. Example: DTP 1 gives 45, and each half gets 22.
				for (k = i + 1; k < 4; k++) {
					shu2 = F_bzinfo.Gz[k] % 12;
					if (((shu2 == shu0) || (shu2 == shu1)) && (shu != shu3)) {
						shu3 = shu;
						shu2 = shu3 * 2;
						j = shu2 - 1;
						if (j < 0)
							j += 10;
						shu0 = Qiulq(j, zuo);
						pp = (float) DTP[shu0];
						if (pp > 1)
							pp = 1;
						add = (short) (pp * 45);
						F_bzinfo.wuXing[shu2 + 1] += add / 2;
						F_bzinfo.wuXing[shu2] += add / 2;
					}
				}
			}
		}

		// Adds the yin and yang counts of each element.
		for (i = 0; i < 5; i++) {
			F_bzinfo.wuJ[0][i] = (byte) (F_bzinfo.wu[0][i * 2] + F_bzinfo.wu[0][i * 2 + 1]);
			F_bzinfo.wuJ[1][i] = (byte) (F_bzinfo.wu[1][i * 2] + F_bzinfo.wu[1][i * 2 + 1]);
		}
		// 四柱的十神
		for (i = 0; i < 4; i++) {
			// The day stem is the reference, so it is skipped; each branch's main stem goes to
			// shi[0] and its hidden stems to shi[1], mirroring wu[0] and wu[1].
			if (i != 2) {
				shu0 = Qiulq(F_bzinfo.Gz[2] % 10, F_bzinfo.Gz[i] % 10);
				F_bzinfo.shi[0][shu0] += 1;
				F_bzinfo.shi[1][shu0] += 1;
			}
			shu1 = F_bzinfo.Gz[i] % 12;
			shu1 = Global.Dibengan[shu1];
			shu0 = Qiulq(F_bzinfo.Gz[2] % 10, shu1);
			F_bzinfo.shi[0][shu0] += 1;
			str[0] = Dzc[F_bzinfo.Gz[i] % 12];
			for (j = 0; j < str[0].length(); j++) {
				shu1 = Integer.parseInt(str[0].substring(j, j + 1));
				shu0 = Qiulq(F_bzinfo.Gz[2] % 10, shu1);
				F_bzinfo.shi[1][shu0] += 1;
			}
		}
		// Pairs the ten slots into five groups: 比劫, 食伤, 才财, 杀官, 枭印 in Shisheng order.
		for (i = 0; i < 5; i++) {
			F_bzinfo.shiJ[0][i] = (byte) (F_bzinfo.shi[0][i * 2] + F_bzinfo.shi[0][i * 2 + 1]);
			F_bzinfo.shiJ[1][i] = (byte) (F_bzinfo.shi[1][i * 2] + F_bzinfo.shi[1][i * 2 + 1]);
		}

	}

	/**
	 * Builds totals from Bzping's tallies and judges the day stem: yyScore splits wuXing by even
	 * and odd index, shiShen[i] is the wuXing weight of the stem in slot i, geJu lists pattern
	 * slots, and score is tagScore plus support (groups 0 and 4) minus drain (groups 1 to 3). It
	 * then fills wsYong and the sort orders, so Bzping must have run.
	 */
	private void Bzping2() { // 第二种算法
		int i, j, k, shu, shu0;
		String str;
		F_bzinfo.yyScore[1] = F_bzinfo.yyScore[0] = 0;
		for (i = 0; i < 10; i++)
			F_bzinfo.yyScore[i % 2] += F_bzinfo.wuXing[i];
		for (i = 0; i < 10; i++) {
			shu = Ssheng_Tgan(F_bzinfo.Gz[2], (short) i);
			// Ssheng_Tgan gives the stem for slot i, and its ten-value element index selects the
			// wuXing weight.
			shu = Global.Tianganwx[shu];
			F_bzinfo.shiShen[i] = F_bzinfo.wuXing[shu];
		}
		// Walks the month branch's hidden stems. The day stem's life stage at the month branch
		// does not change inside the loop, so stage 3 or 4 records 0 or 1 on the first pass and
		// stops. Otherwise each hidden stem that also appears as a pillar stem adds its slot when
		// it is above 1. geJu ends with -1.
		j = 0;
		str = Dzc[F_bzinfo.Gz[1] % 12];
		for (i = 0; i < str.length(); i++) {
			shu = jisheng12(F_bzinfo.Gz[2] % 10, F_bzinfo.Gz[1] % 12);
			if ((shu == 3) || (shu == 4)) {
				F_bzinfo.geJu[j++] = (short) (shu - 3);
				break;
			}
			shu = Integer.parseInt(str.substring(i, i + 1));
			for (k = 1; k <= 4; k++) {
				// The day pillar is included, but its own stem gives slot 0 and is excluded by the
				// test below.
				if (shu == F_bzinfo.Gz[k - 1] % 10) {
					shu0 = Qiulq(F_bzinfo.Gz[2], shu);
					if (shu0 > 1) {
						F_bzinfo.geJu[j++] = (short) shu0;
						break;
					}
				}
			}
		}
		F_bzinfo.geJu[j] = -1;
		for (i = 0; i < 5; i++) {
			F_bzinfo.wuXingJ[i] = (short) (F_bzinfo.wuXing[i * 2] + F_bzinfo.wuXing[i * 2 + 1]);
			F_bzinfo.shiShenJ[i] = (short) (F_bzinfo.shiShen[i * 2] + F_bzinfo.shiShen[i * 2 + 1]);
		}
		// Example: tagScore 90, support 200 and drain 150 give 140, which falls in 72..143.
		i = F_bzinfo.shiShenJ[0] + F_bzinfo.shiShenJ[4];
		shu = F_bzinfo.tagScore
				+ (i - (F_bzinfo.shiShenJ[1] + F_bzinfo.shiShenJ[2] + F_bzinfo.shiShenJ[3]));
		F_bzinfo.score = (short) shu;

		// Score bands: 0..71 平和, 72..143 偏旺, -72..-1 偏弱, below -72 太弱, above 143 太旺. At the
		// extremes only riYuan moves to the following type when the month main stem's slot fits
		// (4..7 below -235, 0..1 or 8..9 above 305); riYong keeps the band value.
		if (m_yongAuto) {
			if ((shu >= 0) && (shu <= 71)) {
				F_bzinfo.riYuan = ryHe;
				F_bzinfo.riYong = ryHe;
			} else if ((shu >= 72) && (shu <= 143)) {
				F_bzinfo.riYuan = ryPwang;
				F_bzinfo.riYong = ryPwang;
			} else if ((shu >= -72) && (shu <= -1)) {
				F_bzinfo.riYuan = ryPruo;
				F_bzinfo.riYong = ryPruo;
			} else if (shu < -72) {
				F_bzinfo.riYuan = ryTruo;
				F_bzinfo.riYong = ryTruo;
				k = Global.Dibengan[F_bzinfo.Gz[1] % 12];
				k = Qiulq(F_bzinfo.Gz[2], k);
				if ((k > 3) && (k < 8) && (shu < -235)) {
					F_bzinfo.riYuan = ryCruo;
				}
			} else if (shu > 143) {
				F_bzinfo.riYuan = ryTwang;
				F_bzinfo.riYong = ryTwang;
				k = Global.Dibengan[F_bzinfo.Gz[1] % 12];
				k = Qiulq(F_bzinfo.Gz[2], k);
				if (((k <= 1) || (k >= 8)) && (shu > 305)) {
					F_bzinfo.riYuan = ryCwang;
				}
			}
		}
		// SearchYongJi reads riYuan, so it has to follow the classification.
		SearchYongJi();
		BaZiSort();
	}

	/**
	 * Each row of sy holds offsets from the day element for six slots: 0 and 1 favourable, 3 to 5
	 * unfavourable, and -1 for the unused slot (2 on the support side, 5 on the drain side),
	 * matching EncPanString's printing. An offset is also the shiJ group of the resulting element,
	 * so wsYong[1] stores it. Example: day element 1 on the support side gives 0, 1, -1, 4, 3, 2.
	 */
	private void SearchYongJi() { // 计算用神忌神
		final short sy[][] = { { 4, 0, -1, 3, 2, 1 }, { 3, 2, 1, 4, 0, -1 } };
		int i, shu0, shu1;
		shu0 = Global.Tianganwx[F_bzinfo.Gz[2] % 10] / 2; // 日元五行
		if (F_bzinfo.riYuan <= ryHe) {
			for (i = 0; i < 6; i++) {
				if (-1 == sy[0][i]) {
					F_bzinfo.wsYong[0][i] = F_bzinfo.wsYong[1][i] = -1;
				} else {
					shu1 = (sy[0][i] + shu0) % 5;
					F_bzinfo.wsYong[0][i] = (short) shu1;
					F_bzinfo.wsYong[1][i] = sy[0][i];
				}
			}
		} else {
			for (i = 0; i < 6; i++) { // i=0时是用神，1是喜神
				if (-1 == sy[1][i]) {
					F_bzinfo.wsYong[0][i] = F_bzinfo.wsYong[1][i] = -1;
				} else {
					shu1 = (sy[1][i] + shu0) % 5;
					F_bzinfo.wsYong[0][i] = (short) shu1;
					F_bzinfo.wsYong[1][i] = sy[1][i];
				}
			}
		}
	}

	/**
	 * Runs four ascending selection sorts (5 element sums, 5 ten-god sums, 10 element weights, 10
	 * ten-god weights) on copies and stores only the index order in wsSortJ[0], wsSortJ[1],
	 * wsSort[0] and wsSort[1], index 0 being the smallest. Selection sort is not stable, so equal
	 * values may change order.
	 */
	private void BaZiSort() { // 四个排序
		int i, j, k, min, amgn[] = new int[2];
		short shu[] = new short[10], arr[] = new short[10];
		short stmp, num;

		for (i = 0; i < 4; i++) {
			if (i < 2)
				num = 5;
			else
				num = 10;
			for (j = 0; j < num; j++) {
				arr[j] = (short) j;
				switch (i) {
				case 0:
					amgn[0] = F_bzinfo.wuXingJ[j];
					break;
				case 1:
					amgn[0] = F_bzinfo.shiShenJ[j];
					break;
				case 2:
					amgn[0] = F_bzinfo.wuXing[j];
					break;
				case 3:
					amgn[0] = F_bzinfo.shiShen[j];
					break;
				}
				shu[j] = (short) amgn[0];
			}
			for (j = 0; j < num - 1; j++) {
				min = j;
				for (k = j + 1; k < num; k++) {
					if (shu[k] < shu[min])
						min = k;
				}
				stmp = shu[min];
				shu[min] = shu[j];
				shu[j] = stmp;
				stmp = arr[min];
				arr[min] = arr[j];
				arr[j] = stmp;
			}
			for (j = 0; j < num; j++) {
				amgn[0] = arr[j];
				switch (i) {
				case 0:
					F_bzinfo.wsSortJ[0][j] = (byte) (amgn[0]);
					break;
				case 1:
					F_bzinfo.wsSortJ[1][j] = (byte) (amgn[0]);
					break;
				case 2:
					F_bzinfo.wsSort[0][j] = (byte) (amgn[0]);
					break;
				case 3:
					F_bzinfo.wsSort[1][j] = (byte) (amgn[0]);
					break;
				}
			}
		}
	}

	/**
	 * Returns false with F_errmsg set when the year is outside 1900..2050 or ChkDate rejects the
	 * date; otherwise fills F_julianDay, Gda, Nda and F_nlrun.
	 */
	private boolean DateConvert() {
		int i;
		short Date[] = new short[5];
		F_errmsg = "";
		if ((F_bzin.date[0] < 1900) || (F_bzin.date[0] > 2050)) {
			F_errmsg = "年份在1900-2050之间";
			return false;
		}
		if (!m_yiConn.ChkDate(F_bzin.date)) {
			F_errmsg = "不存在这个日期";
			return false;
		}
		F_julianDay = m_yiConn.Cal2Julian(F_bzin.date);
		for (i = 0; i < 5; i++) {
			Gda[i] = F_bzin.date[i];
		}

		// Shifts Gda in place by the longitude.
		if (F_bzin.sun) { // 经度
			m_yiConn.DateConvert(F_bzin.jingdu, Gda, 1);
		}
		for (i = 0; i < 5; i++)
			Date[i] = Gda[i];
		// At hour 23 the lunar date comes from the next day; incrementing the copy Date leaves Gda
		// on the original day.
		if (Gda[3] == 23) {
			m_yiConn.IncDay(Date);
		}
		// The solar shift or the day increment can cross into another year, e.g. 2050-12-31 23:00
		// becomes 2051, so the range is checked again.
		if ((Date[0] > 2050) || (Date[0] < 1900)) {
			F_errmsg = "时间越界，年份在1900-2050之间";
			return false;
		}
		F_nlrun = m_yiConn.Gong_Nong(Date, Nda);
		return true;
	}

	/**
	 * Computes the year, month, day and hour pillars into Gz[0..3] as cycle values 0..59. Year and
	 * month change at solar-term dates compared with F_julianDay; the day comes from Gda's Julian
	 * day, the hour from Gda[3] and the day stem.
	 */
	private void GetGz() {
		int shu;
		int i, month, p;
		double jd;
		short jieq[] = new short[5];

		i = Gda[0];
		p = Gda[1];
		// For October 1582 the month term is looked up as month 9.
		if (Gda[0] == 1582) {
			if (p == 10)
				p = 9;
		}
		// If neither term 2 nor term 3 returns 2, term 1 is used; jieq holds the date from the
		// last lookup made.
		shu = m_yiConn.GetJieQiDate(Gda[0], (short) 2, true, jieq);
		if ((2 != shu) && (m_yiConn.GetJieQiDate(Gda[0], (short) 3, true, jieq) != 2))
			shu = m_yiConn.GetJieQiDate(Gda[0], (short) 1, true, jieq);

		jd = m_yiConn.Cal2Julian(jieq);
		if (F_julianDay < jd)
			i = i - 1; // 立春前一年
		// Example: 1984 on or after the term gives (1984+897)%60 = 1.
		i += 897;
		i = i % 60;
		F_bzinfo.Gz[0] = (short) i;

		shu = F_bzinfo.Gz[0] % 10;
		month = m_yiConn.GetJieQiDate(Gda[0], (short) p, true, jieq);
		jd = m_yiConn.Cal2Julian(jieq);

		// A date before the month's term takes the previous month number; 0 and 1 wrap to 12 and
		// 13.
		if (F_julianDay < jd)
			month = month - 1;

		if (month <= 1)
			month += 12;
		// Example: year stem 1 and month 3 give stem (2+1+3-2)%10 = 4 and branch (3+1)%12 = 4.
		i = (shu * 2 + 1 + month - 2) % 10;
		i = m_yiConn.EncGanZhi(i, (month + 1) % 12);

		F_bzinfo.Gz[1] = (short) i;

		i = (int) Math.floor(m_yiConn.Cal2Julian(Gda) - 1410960.5);
		F_bzinfo.Gz[2] = (short) ((i + 51) % 60);

		// At 23:00 without zishi the next day's pillar is used; with zishi the day stays and the
		// hour pillar is moved below.
		if (Gda[3] == 23) {
			if (!F_bzin.zishi)
				F_bzinfo.Gz[2] = (short) ((F_bzinfo.Gz[2] + 1) % 60);
		}

		shu = F_bzinfo.Gz[2] % 10;
		month = Gda[3];
		// Stem 0 becomes 5, which gives the same stem mod 10 (5*2-1 = 9) while keeping the sum
		// non-negative; Java's % would leave -1 for stem 0 at hour 0.
		p = 5;
		if (shu != 0)
			p = shu;
		// Odd hours round up to the next even one, 23 wrapping to 0, so each branch spans two
		// hours; e.g. hour 13 becomes 14, branch (7+1)%12 = 8.
		if (month % 2 == 1) {
			month++;
			month %= 24;
		}
		i = m_yiConn.EncGanZhi((p * 2 - 1 + month / 2) % 10,
				(month / 2 + 1) % 12);
		// Adding 12 in the cycle moves the stem 2 ahead and keeps the branch, giving the hour
		// pillar that the next day's stem would produce.
		if (F_bzin.zishi)
			if ((Gda[3] == 23)) {
				i += 12;
				i = i % 60;
			}

		F_bzinfo.Gz[3] = (short) i;
	}

	/**
	 * Returns 0 to choose Wxshu[p*2], the tail CpNum labels odd, or 1 for Wxshu[p*2+1]. On the
	 * support side the day element and its generating element (offsets 0 and 4) get 0; on the
	 * drain side they get 1 and the rest 0. Example: day element 2, p 1, support side: offset 4,
	 * result 0.
	 */
	private int CpWeiShuFlag(int i) {
		int flag;
		flag = i - Global.Tianganwx[F_bzinfo.Gz[2] % 10] / 2;
		if (flag < 0)
			flag += 5;
		if (F_bzinfo.riYuan <= ryHe)
			flag = (flag == 0 || flag == 4) ? 0 : 1;
		else
			flag = (flag == 0 || flag == 4) ? 1 : 0;
		return flag;
	}

	/**
	 * Builds m_num from the pillars in three stages: element tails filtered by a season window,
	 * then the clash and combine partners of the month and day pillars, then de-duplication and
	 * sorting. It relies on riYuan, wuXingJ and the month branch from earlier steps; the sorted
	 * list is printed only for style 2.
	 */
	private void CpNum() { // 从四柱中直接取
		// Pairs each branch with the one whose index sums with it to 3 or 15.
		final int per[] = { 3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4 }; // 六合
		int i, j, k, n, p, pos, odd, w[] = new int[2], time, bConn, ConnSft;
		String str[] = new String[3];
		String str2 = "";
		str[2] = (F_bzin.style != 2) ? "\n★" : "\n正五行取数：\n★";
		i = Global.Tianganwx[F_bzinfo.Gz[2] % 10] / 2; // 日主
		if (F_bzinfo.riYuan <= ryHe) {
			str2 = String.format("日元%s,", Riyuan[F_bzinfo.riYuan]);
			str2 += "取生扶日元的五行-";
			w[0] = (i + 4) % 5;
			str2 += String.format("%s、%s的奇数尾数（%d、%d），", Global.WuxingJ[w[0]],
					Global.WuxingJ[i], Global.Wxshu[w[0] * 2],
					Global.Wxshu[i * 2]);
			// w[0] ends as the strongest favourable element and w[1] the strongest unfavourable
			// one by wuXingJ; time and bConn hold element indexes here, and ties go to the
			// candidate compared second.
			w[0] = F_bzinfo.wuXingJ[w[0]] > F_bzinfo.wuXingJ[i] ? (w[0]) : i;
			w[1] = (i + 3) % 5;
			time = (i + 1) % 5;
			bConn = (i + 2) % 5;
			str2 += "又取克泄耗日元的五行-";
			str2 += String.format("%s、%s、%s的偶数尾数（%d、%d、%d）。\n", Global.WuxingJ[w[1]],
					Global.WuxingJ[time], Global.WuxingJ[bConn],
					Global.Wxshu[w[1] * 2 + 1], Global.Wxshu[time * 2 + 1],
					Global.Wxshu[bConn * 2 + 1]);
			w[1] = F_bzinfo.wuXingJ[w[1]] > F_bzinfo.wuXingJ[time] ? (w[1])
					: time;
			w[1] = F_bzinfo.wuXingJ[w[1]] > F_bzinfo.wuXingJ[bConn] ? (w[1])
					: bConn;
		} else { // 日元旺
			str2 = String.format("日元%s,取生扶日元的五行-", Riyuan[F_bzinfo.riYuan]);
			w[1] = (i + 4) % 5;
			str2 += String.format("%s、%s的偶数尾数（%d、%d），", Global.WuxingJ[w[1]],
					Global.WuxingJ[i], Global.Wxshu[w[1] * 2 + 1],
					Global.Wxshu[i * 2 + 1]);
			w[1] = F_bzinfo.wuXingJ[w[1]] > F_bzinfo.wuXingJ[i] ? (w[1]) : i;
			w[0] = (i + 3) % 5;
			time = (i + 1) % 5;
			bConn = (i + 2) % 5;
			str2 += "又取克泄耗日元的五行-";
			str2 += String.format("%s、%s、%s的奇数尾数（%d、%d、%d）。\n", Global.WuxingJ[w[0]],
					Global.WuxingJ[time], Global.WuxingJ[bConn],
					Global.Wxshu[w[0] * 2], Global.Wxshu[time * 2],
					Global.Wxshu[bConn * 2]);
			w[0] = F_bzinfo.wuXingJ[w[0]] > F_bzinfo.wuXingJ[time] ? (w[0])
					: time;
			w[0] = F_bzinfo.wuXingJ[w[0]] > F_bzinfo.wuXingJ[bConn] ? (w[0])
					: bConn;
		}
		str[1] = "★从喜、用神看,最强的用神为%s,号码:";
		str[1] = String.format(str[1], Global.WuxingJ[w[0]]);
		str[0] = "★从仇、忌神看,最强的忌神为%s,号码:";
		str[0] = String.format(str[0], Global.WuxingJ[w[1]]);
		k = 0;
		if (F_bzinfo.riYuan <= ryHe) {
			// j is the element that generates the day element; it and the day element take tail
			// index 0.
			j = (i - 1 >= 0) ? (i - 1) : (i - 1 + 5);
			for (n = 0; n < 5; n++) {
				// 生扶日元的五行取奇数尾，其余取偶数尾
				odd = ((n == i) || (n == j)) ? 0 : 1;
				time = Global.DiZhiwx[F_bzinfo.Gz[1] % 12];
				time /= 2;
				bConn = n - time;
				bConn = (bConn >= 0) ? bConn : (bConn + 5);
				// Season window: ConnSft is max/2 (one more for odd max) for an element equal to
				// or produced by the month element, else 1; numbers from ConnSft to ConnSft+max/2
				// are kept, plus every number of w[0] and w[1]. Example: max 49 gives 25..49 in
				// season and 1..25 otherwise.
				ConnSft = (bConn == 0) || (bConn == 1) ? (F_bzin.max / 2) : 1; // 季节旺度
				if ((F_bzin.max % 2 == 1) && (ConnSft > 1))
					ConnSft++;
				// Numbers run from the tail digit, 0 read as 10, in steps of 10 up to max; e.g.
				// tail 3 with max 49 gives 3, 13, 23, 33, 43.
				time = Global.Wxshu[n * 2 + odd];
				time = time != 0 ? (time) : 10;
				for (; time <= F_bzin.max; time += 10) {
					if (((time >= ConnSft) && (time <= ConnSft + F_bzin.max / 2))
							|| (n == w[0]) || (n == w[1])) {
						m_num[k++] = time;
						if (n == w[0])
							str[1] += String.format("%d、", time);
						if (n == w[1])
							str[0] += String.format("%d、", time);
					}
				}
			}

			m_num[k] = -1;
		} else { // 日元旺
			// On the drain side the elements the day element produces, controls and is controlled
			// by take tail index 0; the two supporting ones take 1.
			j = (i + 1) % 5;
			p = (i + 2) % 5;
			for (n = 0; n < 5; n++) {
				// 克泄耗日元的五行取奇数尾，其余取偶数尾
				odd = ((n == p) || (n == j) || (n == (i + 3) % 5)) ? 0 : 1;
				time = Global.DiZhiwx[F_bzinfo.Gz[1] % 12];
				time /= 2;
				bConn = n - time;
				bConn = (bConn >= 0) ? bConn : (bConn + 5);
				ConnSft = (bConn == 0) || (bConn == 1) ? (F_bzin.max / 2) : 1; // 旺度

				if ((F_bzin.max % 2 == 1) && (ConnSft > 1))
					ConnSft++;
				time = Global.Wxshu[n * 2 + odd];
				time = time != 0 ? (time) : 10;
				for (; time <= F_bzin.max; time += 10) {
					if (((time >= ConnSft) && (time <= ConnSft + F_bzin.max / 2))
							|| (n == w[0]) || (n == w[1])) {
						m_num[k++] = time;
						if (n == w[0])
							str[1] += String.format("%d、", time);
						if (n == w[1])
							str[0] += String.format("%d、", time);
					}
				}
			}
			m_num[k] = -1;
		}
		str[1] += "\n";
		str[0] += "\n";
		str[2] += str2 + str[1] + str[0];
		// 月令、日支的冲与合（落空亡时取天干）
		for (j = 1; j <= 2; j++) {
			// Day empty branches come from the day's decade in the cycle. Example: Gz[2]=1 (甲子) gives
			// i=11, so 戌 and 亥. When the branch is empty the stem is used instead.
			i = F_bzinfo.Gz[2] - 1;
			if (i < 0)
				i += 60;
			i = 11 - i / 10 * 2;
			if ((F_bzinfo.Gz[j] % 12 != i)
					&& (F_bzinfo.Gz[j] % 12 != (i + 1) % 12)) {
				w[0] = 0;
				if (j == 1)
					str[1] = "★月令";
				else
					str[0] = "★日支";
			} else {
				w[0] = 1;
				if (j == 1)
					str[1] = "★月干";
				else
					str[0] = "★日干";
			}
			time = F_bzinfo.Gz[j];
			if (w[0] == 1) {
				// Stem partners: odd n clashes with n-4 and even n with n+4, wrapped into 0..9,
				// and combines with n+5; e.g. n 1 gives clash 7 and combine 6.
				n = time % 10;
				if (n % 2 == 1)
					pos = n - 4;
				else
					pos = (n + 4) % 10;
				if (pos < 0)
					pos += 10;
				p = Global.Tianganwx[pos] / 2;
				str2 = String.format("冲%s%s,出尾数:", Global.Tiangan[pos],
						Global.WuxingJ[p]); // 冲
				// Each partner adds one tail chosen by CpWeiShuFlag within the same season window,
				// without the w[0]/w[1] exception.
				time = CpWeiShuFlag(p);
				bConn = p - Global.DiZhiwx[F_bzinfo.Gz[1] % 12] / 2;
				if (bConn < 0)
					bConn += 5;
				ConnSft = (bConn == 0) || (bConn == 1) ? (F_bzin.max / 2) : 1; // 旺度
				if ((F_bzin.max % 2 == 1) && (ConnSft > 1))
					ConnSft++;
				bConn = Global.Wxshu[p * 2 + time];
				str2 += String.format("%d的号码,", bConn);
				time = bConn != 0 ? (bConn) : 10;
				for (; time <= F_bzin.max; time += 10) {
					if ((time >= ConnSft) && (time <= ConnSft + F_bzin.max / 2)) {
						m_num[k++] = time;
					}
				}
				pos = (n + 5) % 10; // 合
				p = Global.Tianganwx[pos] / 2;
				str2 += String.format("合%s%s,出尾数:", Global.Tiangan[pos],
						Global.WuxingJ[p]); // 合
				time = CpWeiShuFlag(p);

				bConn = p - Global.DiZhiwx[F_bzinfo.Gz[1] % 12] / 2;
				if (bConn < 0)
					bConn += 5;
				ConnSft = (bConn == 0) || (bConn == 1) ? (F_bzin.max / 2) : 1; // 旺度
				if ((F_bzin.max % 2 == 1) && (ConnSft > 1))
					ConnSft++;
				bConn = Global.Wxshu[p * 2 + time];
				str2 += String.format("%d的号码。\n", bConn);
				time = bConn != 0 ? (bConn) : 10;
				for (; time <= F_bzin.max; time += 10) {
					if ((time >= ConnSft) && (time <= ConnSft + F_bzin.max / 2)) {
						m_num[k++] = time;
					}
				}
			} else {
				// Branch partners: the clash is six steps away and the combine comes from per;
				// e.g. branch 1 gives clash 7 and combine 2.
				n = time % 12;
				pos = (n + 6) % 12; // 冲
				p = Global.DiZhiwx[pos] / 2;
				str2 = String.format("冲%s%s,出尾数:", Global.Dizhi[pos],
						Global.WuxingJ[p]);
				time = CpWeiShuFlag(p);
				bConn = p - Global.DiZhiwx[F_bzinfo.Gz[1] % 12] / 2;
				if (bConn < 0)
					bConn += 5;
				ConnSft = (bConn == 0) || (bConn == 1) ? (F_bzin.max / 2) : 1; // 旺度
				if ((F_bzin.max % 2 == 1) && (ConnSft > 1))
					ConnSft++;
				bConn = Global.Wxshu[p * 2 + time];
				str2 += String.format("%d的号码,", bConn);
				time = bConn != 0 ? (bConn) : 10;
				for (; time <= F_bzin.max; time += 10) {
					if ((time >= ConnSft) && (time <= ConnSft + F_bzin.max / 2)) {
						m_num[k++] = time;
					}
				}
				pos = per[n]; // 合
				p = Global.DiZhiwx[pos] / 2;
				str2 += String.format("合%s%s,出尾数:", Global.Dizhi[pos],
						Global.WuxingJ[p]);
				time = CpWeiShuFlag(p);
				bConn = p - Global.DiZhiwx[F_bzinfo.Gz[1] % 12] / 2;
				if (bConn < 0)
					bConn += 5;
				ConnSft = (bConn == 0) || (bConn == 1) ? (F_bzin.max / 2) : 1; // 旺度
				if ((F_bzin.max % 2 == 1) && (ConnSft > 1))
					ConnSft++;
				bConn = Global.Wxshu[p * 2 + time];
				str2 += String.format("%d的号码。\n", bConn);
				time = bConn != 0 ? (bConn) : 10;
				for (; time <= F_bzin.max; time += 10) {
					if ((time >= ConnSft) && (time <= ConnSft + F_bzin.max / 2)) {
						m_num[k++] = time;
					}
				}
			}
			if (j == 1)
				str[1] += str2;
			else
				str[0] += str2;
		}
		str[2] += str[1] + str[0];
		m_num[k] = -1;
		str2 = "\n※※筛选后的号码：";

		// 去掉重复的号码
		i = 0;
		// Later copies of m_num[i] are removed by shifting the rest left over them, the -1
		// included; j-- makes the loop re-test the value shifted into j. Example: 3, 13, 3, 23
		// becomes 3, 13, 23.
		while (m_num[i + 1] != -1) {
			for (j = i + 1; m_num[j] != -1; j++) {
				if (m_num[j] == m_num[i]) {
					k = j;
					do {
						m_num[k] = m_num[k + 1];
						if (m_num[k + 1] == -1) {
							j--;
							break;
						}
						k++;
					} while (true);
				}
			}
			i++;
		}

		i = 0;
		// Each later value smaller than m_num[i] is swapped in, so m_num[i] is final before it is
		// printed; the last value is printed after the loop.
		while (m_num[i + 1] != -1) { // 从小到大
			for (j = i + 1; m_num[j] != -1; j++) {
				if (m_num[j] < m_num[i]) {
					k = m_num[j];
					m_num[j] = m_num[i];
					m_num[i] = k;
				}
			}
			str2 += String.format("%d、", m_num[i]);
			i++;
		}
		str2 += String.format("%d。", m_num[i]);
		if ((F_bzin.style == 2) && (F_bzin.text))
			str[2] += str2;
		// Recounts the entries left after de-duplication.
		m_count = 0;
		i = 0;
		while (m_num[i] != -1) {
			m_count++;
			i++;
		}
		// Appends to the text EncPanString set earlier in the run.
		if (F_bzin.text)
			F_msgout += str[2];
	}

	/**
	 * For element w, dizh gives a start value and ts six offsets; each offset yields consecutive
	 * cycle values a and a+1, each turned into Gz[0] - a + 1 wrapped to 1..60. Values up to max go
	 * into num, so count ends in 0..12. Example: w 0, offset 0: a 13; year value 1 gives 49 and
	 * 48.
	 */
	private void GetNaYingNum(int w, int[] num, int[] count) {
		int i, j, a, day, sat;
		byte dizh[] = { 13, 49, 25, 37, 1 };
		final int ts[] = { 0, 8, 16, 30, 38, 46 };
		count[0] = 0;
		day = dizh[w];
		for (i = 0; i < 6; i++) {
			a = (ts[i] + day) % 60;
			j = (a + 1) % 60;
			sat = F_bzinfo.Gz[0] - a + 1;
			if (sat <= 0)
				sat += 60;
			j = F_bzinfo.Gz[0] - j + 1;
			if (j <= 0)
				j += 60;
			if (sat <= F_bzin.max)
				num[count[0]++] = sat;
			if (j <= F_bzin.max)
				num[count[0]++] = j;
		}
	}

	/**
	 * Collects the nayin numbers of the favourable elements (slots 0..1 on the support side, 0..2
	 * on the drain side), sorts them without de-duplication, and lists as banker numbers those
	 * whose last digit matches a tail of OneYong's element.
	 */
	private void CpNaYing() { // 纳音尾数
		int es[] = new int[12];
		int cnt[] = new int[1];
		int i, j, k;
		int t = 0;
		int p = 0;
		String str1, str2;
		if (F_bzinfo.riYuan <= ryHe) {
			p = 2;
			str1 = "\n\n纳音取数：\n★";
			str1 += String.format("日元%s,", Riyuan[F_bzinfo.riYuan]);
			str1 += "取生、扶日元的纳音五行。";
		} else {
			p = 3;
			str1 = "\n\n纳音取数：\n★";
			str1 += String.format("日元%s,", Riyuan[F_bzinfo.riYuan]);
			str1 += "取克、泄、耗日元的纳音五行。";
		}

		t = 0;
		for (i = 0; i < p; i++) {
			j = F_bzinfo.wsYong[0][i];
			str1 += String.format("\n★纳音%s：", Global.WuxingJ[j]);
			GetNaYingNum(j, es, cnt);
			for (k = 0; k < cnt[0]; k += 1) {
				m_num[t++] = es[k];
				if (k < cnt[0] - 1)
					str1 += String.format("%d、", es[k]);
				else
					str1 += String.format("%d。", es[k]);
			}
		}

		m_num[t] = -1;
		m_count = t;
		str2 = "\n※综合后的号码：";
		i = 0;
		while (m_num[i + 1] != -1) { // 从小到大
			for (j = i + 1; m_num[j] != -1; j++) {
				if (m_num[j] < m_num[i]) {
					k = m_num[j];
					m_num[j] = m_num[i];
					m_num[i] = k;
				}
			}
			str2 += String.format("%d、", m_num[i]);
			i++;
		}
		str2 += String.format("%d。", m_num[i]);

		if ((F_bzin.style == 2) && (F_bzin.text))
			str1 += str2;
		t = OneYong();
		str1 += String.format("\n★最佳喜用为%s，对应五行尾数%d、%d。", Global.WuxingJ[t],
				Global.Wxshu[t * 2], Global.Wxshu[t * 2 + 1]); // 用

		str1 += "\n※综合最佳尾数和纳音五行数，选取胆号：";
		for (i = 0; m_num[i] != -1; i++) {

			if (m_num[i] % 10 == Global.Wxshu[t * 2])
				str1 += String.format("%d、", m_num[i]);
			if (m_num[i] % 10 == Global.Wxshu[t * 2 + 1])
				str1 += String.format("%d、", m_num[i]);
		}
		// A trailing 、 becomes 。; when nothing matched the text ends with the prompt's colon and
		// stays as is.
		i = str1.length() - 1;
		if (str1.substring(i, i + 1).equals("、"))
			str1 = String.format("%s。", str1.substring(0, i));
		if (F_bzin.text)
			F_msgout += str1;
	}

	/**
	 * Maps each favourable element to palace indexes (element 0 to 5, 1 to 3 and 4, 2 to 2, 3 to 6
	 * and 7, 4 to 0 and 1), lists numbers from gua[palace] in steps of 8 up to max, then sorts and
	 * picks banker numbers as CpNaYing does.
	 */
	private void CpBaGua() { // 八卦类
		byte gua[] = { 7, 6, 1, 3, 2, 8, 4, 5 }; // 八卦起数
		byte DT = 0, p = 0;
		int i, j, k, t, a1, a2;
		int a[] = new int[10];
		String str1, str2;
		if (F_bzinfo.riYuan <= ryHe) {
			str1 = "\n\n八卦取数：\n★";
			str1 += String.format("日元%s,", Riyuan[F_bzinfo.riYuan]);
			str1 += "取生、扶日元的卦宫五行。";
			t = 2;
		} else {
			str1 = "\n\n八卦取数：\n★";
			str1 += String.format("日元%s,", Riyuan[F_bzinfo.riYuan]);
			str1 += "取克、泄、耗日元的卦宫五行。";
			t = 3;
		}
		for (a1 = 0, k = 0; k < t; k++) {
			switch (F_bzinfo.wsYong[0][k]) {
			case 0:
				p = 5;
				break;
			case 1:
				p = 3;
				DT = 4;
				break;
			case 2:
				p = 2;
				break;
			case 3:
				p = 6;
				DT = 7;
				break;
			case 4:
				p = 0;
				DT = 1;
				break;
			}

			// Elements 0 and 2 add only p, so a DT left from an earlier element is not used for
			// them.
			if ((F_bzinfo.wsYong[0][k] == 0) || (2 == F_bzinfo.wsYong[0][k]))
				a[a1++] = p;
			else {
				a[a1++] = p;
				a[a1++] = DT;
			}
		}
		for (a2 = 0, i = 0; i < a1; i++) {
			str1 += String.format("\n★%s宫：", Global.Gx[a[i]]);
			// The first number is stored before the bound test, so each palace adds at least one;
			// e.g. palace 0 with max 29 gives 7, 15, 23 and stops since 31 > 29.
			for (j = gua[a[i]];; j += 8) {
				m_num[a2++] = j;
				str1 += String.format("%d、", j);
				if (j + 8 > F_bzin.max)
					break;
			}
		}

		m_num[a2] = -1;
		m_count = a2;
		str2 = "\n※综合后的号码：";
		i = 0;
		while (m_num[i + 1] != -1) { // 从小到大
			for (j = i + 1; m_num[j] != -1; j++) {
				if (m_num[j] < m_num[i]) {
					k = m_num[j];
					m_num[j] = m_num[i];
					m_num[i] = k;
				}
			}
			str2 += String.format("%d、", m_num[i]);
			i++;
		}
		str2 += String.format("%d。", m_num[i]);

		if ((F_bzin.style == 2) && (F_bzin.text))
			str1 += str2;
		t = OneYong();
		str1 += String.format("\n★最佳喜用为%s，对应五行尾数%d、%d。", Global.WuxingJ[t],
				Global.Wxshu[t * 2], Global.Wxshu[t * 2 + 1]); // 用

		str1 += "\n※综合最佳尾数和八卦五行数，选取胆号：";
		for (i = 0; m_num[i] != -1; i++) {
			if (m_num[i] % 10 == Global.Wxshu[t * 2])
				str1 += String.format("%d、", m_num[i]);
			if (m_num[i] % 10 == Global.Wxshu[t * 2 + 1])
				str1 += String.format("%d、", m_num[i]);
		}
		i = str1.length() - 1;
		if (str1.substring(i, i + 1).equals("、"))
			str1 = String.format("%s。", str1.substring(0, i));

		if (F_bzin.text)
			F_msgout += str1;
	}

	/**
	 * Adds a strength-dependent offset, indexed by riYuan, to the day element. Example: day
	 * element 2 with riYuan 5 gives (2+3)%5 = 0.
	 */
	private int OneYong() { // 一期喜用
		int i;
		final byte shift[] = { 4, 4, 0, 4, 2, 3, 1 };
		i = (Global.Tianganwx[F_bzinfo.Gz[2] % 10] / 2) + shift[F_bzinfo.riYuan];
		return i % 5;
	}

	/**
	 * Copies the four pillar values into gz, which needs room for four; they are valid after a run
	 * that returned true.
	 */
	public void GetBaZi(short gz[]) {
		int i;
		for (i = 0; i < 4; i++)
			gz[i] = F_bzinfo.Gz[i];
	}

	/**
	 * Runs Bzping2, then writes the chart header into F_msgout, replacing earlier text: title,
	 * solar and lunar dates, empty branches, pillars, element counts with seasonal state, weight
	 * shares, support and drain split, score, strength, and the favourable and unfavourable
	 * elements.
	 */
	private void EncPanString(byte unused) {
		int i, j, k, p, DT;
		String str[] = new String[3];
		String str0;
		final byte WsChang[] = { 0, 1, 4, 3, 2 };

		Bzping2();

		if (F_bzin.style == 0)
			str[2] = "　　　　　　　★中国体育彩票★\n";
		else if (F_bzin.style == 1)
			str[2] = "　　　　　　　★中国福利彩票★\n";
		else
			str[2] = String.format("　　　　　　　★%d选%d型数字彩票★\n", F_bzin.max,
					F_bzin.sel);

		str[2] += String.format("公历:%d-%d-%d %d:%d", Gda[0], Gda[1], Gda[2],
				Gda[3], Gda[4]);
		if (F_bzin.sun)
			str[2] += "(真太阳时),";
		else
			str[2] += "(北京时间),";
		i = m_yiConn.GetWeek(Gda);
		str[2] += String.format("星期%s\n", Global.Myweek[i]);
		str[1] = String.format("农历:%s年", m_yiConn.NumToHz(Nda[0]));
		str0 = String.format("%s月", m_yiConn.NumToHz(Nda[1]));
		// Lunar month 1 prints as 正月, and days 1..10 get the 初 prefix.
		if (Nda[1] == 1)
			str0 = "正月";
		if (F_nlrun)
			str[1] += "闰" + str0;
		else
			str[1] += str0;
		str0 = String.format("%s日", m_yiConn.NumToHz(Nda[2]));
		if (Nda[2] <= 10)
			str[1] += "初" + str0;
		else
			str[1] += str0;
		// Same hour-to-branch rounding as in GetGz.
		i = Nda[3];
		if (i % 2 == 1) {
			i++;
			i %= 24;
		}
		i = (i / 2 + 1) % 12;
		str[1] += String.format("%s时", Global.Dizhi[i]);
		i = F_bzinfo.Gz[2] - 1;
		if (i < 0)
			i += 60;
		i = 11 - i / 10 * 2;

		str[1] += String.format(" [日空:%s、%s]\n", Global.Dizhi[i % 12],
				Global.Dizhi[(i + 1) % 12]);
		str[2] += str[1];

		str[2] += "-----------------------------------------------------\n";

		str[2] += "四柱预测法:";
		str[1] = "\n\n四柱  ";
		str[1] += String.format("  %s%s年　", Global.Tiangan[F_bzinfo.Gz[0] % 10],
				Global.Dizhi[F_bzinfo.Gz[0] % 12]);
		str[1] += String.format("%s%s月　", Global.Tiangan[F_bzinfo.Gz[1] % 10],
				Global.Dizhi[F_bzinfo.Gz[1] % 12]);
		str[1] += String.format("%s%s日　", Global.Tiangan[F_bzinfo.Gz[2] % 10],
				Global.Dizhi[F_bzinfo.Gz[2] % 12]);
		str[1] += String.format("%s%s时\n\n", Global.Tiangan[F_bzinfo.Gz[3] % 10],
				Global.Dizhi[F_bzinfo.Gz[3] % 12]);
		str[2] += str[1];

		// DT is the element's distance from the month element; WsChang maps 0..4 to 旺, 相, 死, 囚, 休.
		j = Global.DiZhiwx[F_bzinfo.Gz[1] % 12] / 2;
		str[0] = "(不计)：";
		str[1] = "(计干)：";
		str0 = "五行力量：";
		k = 0;
		for (i = 0; i < 5; i++)
			k += F_bzinfo.wuXingJ[i];
		for (p = 0, i = 0; i < 5; i++) {
			DT = i - j;
			if (DT < 0)
				DT += 5;
			str[0] += String.format(" %d%s%s", F_bzinfo.wu[0][i * 2]
					+ F_bzinfo.wu[0][i * 2 + 1], Wangxiang[WsChang[DT]],
					Global.WuxingJ[i]);
			str[1] += String.format(" %d%s%s", F_bzinfo.wu[1][i * 2]
					+ F_bzinfo.wu[1][i * 2 + 1], Wangxiang[WsChang[DT]],
					Global.WuxingJ[i]);
			// The first four shares are floored and the last takes the remainder, so they total
			// 100; e.g. weights 100, 100, 50, 25, 25 give 33, 33, 16, 8, 10.
			if (i < 4)
				DT = F_bzinfo.wuXingJ[i] * 100 / k;
			else
				DT = 100 - p;
			p += DT;
			str0 += String.format("%s%d(%d％)  ", Global.WuxingJ[i],
					F_bzinfo.wuXingJ[i], DT);
		}
		str[2] += str[1] + "\n" + str[0] + "\n" + str0 + "\n";

		i = F_bzinfo.shiShenJ[0] + F_bzinfo.shiShenJ[4];
		j = F_bzinfo.shiShenJ[1] + F_bzinfo.shiShenJ[2] + F_bzinfo.shiShenJ[3];
		// The support share is floored and the drain share gets the rest.
		k = i * 100 / (i + j);
		str[2] += String.format("  己生助力量:%d(%d％)", i, k);
		str[2] += String.format("  克泄耗力量:%d(%d％)。\n\n", j, 100 - k);

		str[2] += String.format("※日主综合得分：%d。 ", F_bzinfo.score);
		str[2] += String.format("日元%s，", Riyuan[F_bzinfo.riYuan]);
		// Support side prints slots 0, 1 and 3..5, drain side 0..2 and 3, 4, skipping the -1 slot
		// each time.
		if (F_bzinfo.riYuan < 4) {
			str[2] += String.format("喜用%s，%s(%s、%s)。",
					Global.WuxingJ[F_bzinfo.wsYong[0][0]],
					Global.WuxingJ[F_bzinfo.wsYong[0][1]],
					Global.ShishengJ[F_bzinfo.wsYong[1][0]],
					Global.ShishengJ[F_bzinfo.wsYong[1][1]]);
			str[2] += String.format("忌仇%s，%s，%s(%s、%s、%s)。\n",
					Global.WuxingJ[F_bzinfo.wsYong[0][3]],
					Global.WuxingJ[F_bzinfo.wsYong[0][4]],
					Global.WuxingJ[F_bzinfo.wsYong[0][5]],
					Global.ShishengJ[F_bzinfo.wsYong[1][3]],
					Global.ShishengJ[F_bzinfo.wsYong[1][4]],
					Global.ShishengJ[F_bzinfo.wsYong[1][5]]);
		} else {
			str[2] += String.format("喜用%s，%s，%s(%s、%s、%s)。",
					Global.WuxingJ[F_bzinfo.wsYong[0][0]],
					Global.WuxingJ[F_bzinfo.wsYong[0][1]],
					Global.WuxingJ[F_bzinfo.wsYong[0][2]],
					Global.ShishengJ[F_bzinfo.wsYong[1][0]],
					Global.ShishengJ[F_bzinfo.wsYong[1][1]],
					Global.ShishengJ[F_bzinfo.wsYong[1][2]]);
			str[2] += String.format("忌仇%s，%s(%s、%s)。\n",
					Global.WuxingJ[F_bzinfo.wsYong[0][3]],
					Global.WuxingJ[F_bzinfo.wsYong[0][4]],
					Global.ShishengJ[F_bzinfo.wsYong[1][3]],
					Global.ShishengJ[F_bzinfo.wsYong[1][4]]);
		}

		F_msgout = str[2];
	}

	/**
	 * Runs three pickers with fixed ranges and reads m_num after each, before the next one
	 * rebuilds it: CpNum with max 47, split at 35 into front numbers and back numbers shown minus
	 * 35; the distinct last digits of numbers up to 30; CpNaYing with max 22; CpBaGua with max 29.
	 * Only the first pass writes its explanation.
	 */
	private void TiCaiSelect() {
		int i, j, k, n;
		String str[] = new String[3];
		F_bzin.max = 47; // 体彩大乐透
		F_bzin.sel = 7;
		F_bzin.text = true;
		CpNum();
		str[1] = "　后区：";
		str[0] = "　前区：";
		for (i = 0; i < m_count; i++) {
			if (m_num[i] <= 35)
				str[0] += String.format("%d、", m_num[i]);
			else
				str[1] += String.format("%d、", m_num[i] - 35);
		}
		// Each prefix is four characters, so a longer string holds at least one number followed by
		// 、, which is replaced by 。.
		str[0] = "\n【超级大乐透】\n"
				+ ((str[0].length() > 4) ? (str[0].substring(0,
						str[0].length() - 1) + "。") : str[0])
				+ "\n"
				+ ((str[1].length() > 4) ? (str[1].substring(0,
						str[1].length() - 1) + "。") : str[1]) + "\n\n";
		int comm[] = new int[11];
		str[0] += "【七星彩、排列三、排列五】(每个位上的数)\n";
		str[2] = "　";
		k = 0;
		str[1] = "　";
		// m_num is sorted ascending, so the break at the first value above 30 skips the rest; comm
		// keeps the digits already listed, at most ten.
		for (i = 0; i < m_count; i++) {
			if (m_num[i] > 30)
				break;
			n = m_num[i] % 10;
			for (j = 0; j < k; j++) {
				if (n == comm[j])
					break;
			}
			if (j >= k) {
				comm[k] = n;
				str[1] += String.format("%d、", comm[k]);
				k++;
			}
		}
		str[1] = (str[1].length() > 1) ? (str[1].substring(0,
				str[1].length() - 1) + "。") : str[1];
		str[0] += str[1] + "\n\n";
		F_bzin.max = 22;
		F_bzin.sel = 5;
		F_bzin.text = false;
		CpNaYing();
		str[0] += "【22选5】\n";
		for (i = 0; i < m_count; i++) {
			str[2] += String.format("%d、", m_num[i]);
		}
		str[0] += ((str[2].length() > 1) ? ((str[2].substring(0,
				str[2].length() - 1)) + "。") : (str[2]));
		str[0] += "\n\n";
		F_bzin.max = 29;
		F_bzin.sel = 7;
		F_bzin.text = false;
		CpBaGua();
		str[0] += "【29选7】\n";
		str[2] = "　";
		for (i = 0; i < m_count; i++) {
			str[2] += String.format("%d、", m_num[i]);
		}
		str[0] += ((str[2].length() > 1) ? ((str[2].substring(0,
				str[2].length() - 1)) + "。") : (str[2]));
		F_msgout += str[0];
	}

	/**
	 * Same flow as TiCaiSelect: CpNum with max 49 split at 33 (numbers above shown minus 33),
	 * distinct last digits of numbers up to 30, then CpNaYing with max 30.
	 */
	private void FuCaiSelect() { // 双色球
		int i, j, k, n;
		String str[] = new String[3];
		F_bzin.max = 49;
		F_bzin.sel = 7;
		F_bzin.text = true;
		CpNum();
		str[1] = "　蓝球：";
		str[0] = "　红球：";
		for (i = 0; i < m_count; i++) {
			if (m_num[i] <= 33)
				str[0] += String.format("%d、", m_num[i]);
			else
				str[1] += String.format("%d、", m_num[i] - 33);
		}
		str[0] = "\n【双色球】\n"
				+ ((str[0].length() > 4) ? (str[0].substring(0, str[0].length() - 1) + "。")
						: str[0])
				+ "\n"
				+ ((str[1].length() > 4) ? (str[1].substring(0, str[1].length() - 1) + "。")
						: str[1]) + "\n\n";
		int comm[] = new int[11];
		str[0] += "【3D】(每个位上的数)\n";
		str[2] = "　";
		k = 0;
		str[1] = "　";
		for (i = 0; i < m_count; i++) {
			if (m_num[i] > 30)
				break;
			n = m_num[i] % 10;
			for (j = 0; j < k; j++) {
				if (n == comm[j])
					break;
			}
			if (j >= k) {
				comm[k] = n;
				str[1] += String.format("%d、", comm[k]);
				k++;
			}
		}
		str[1] = (str[1].length() > 1) ? (str[1].substring(0, str[1].length() - 1) + "。")
				: str[1];
		str[0] += str[1] + "\n\n";
		F_bzin.max = 30;
		F_bzin.sel = 7;
		F_bzin.text = false;
		CpNaYing();
		str[0] += "【七乐彩】\n";
		for (i = 0; i < m_count; i++) {
			str[2] += String.format("%d、", m_num[i]);
		}
		str[0] += ((str[2].length() > 1) ? ((str[2].substring(0, str[2].length() - 1)) + "。")
				: (str[2]));
		F_msgout += str[0];
	}

	/**
	 * Uses the caller's max and sel from F_bzin and appends the explanations of all three pickers.
	 */
	private void NumberCaiSelect() {
		F_bzin.text = true;
		CpNum();
		CpNaYing();
		CpBaGua();
	}

	/**
	 * Returns false with F_errmsg set when the date is rejected; otherwise F_msgout holds the full
	 * text and GetBaZi the pillars. ReadSet runs after CopyData, so its preference values win, and
	 * ZeroData precedes Bzping because Bzping accumulates.
	 */
	public boolean BaZiCpRun(TMlInfo BaZiX) {
		F_bzin.CopyData(BaZiX);
		F_bzin.text = true;
		ReadSet();
		if (!DateConvert())
			return false;
		F_bzinfo.ZeroData();
		F_bRiYuan = true;
		m_yongAuto = true;
		GetGz();
		Bzping();
		EncPanString((byte) 0);
		if (F_bzin.style == 0)
			TiCaiSelect();
		else if (F_bzin.style == 1)
			FuCaiSelect();
		else
			NumberCaiSelect();
		return true;
	}

}
