/*
 * Builds a six-line divination chart from coded line input and sexagenary date values, then turns
 * it into lottery number suggestions as text. Init stores the input and must run before LiuYaoRun,
 * which resets F_msgout and calls arrangeGua. arrangeGua fills the shared F_gua with palaces,
 * world and response slots, branches, stems, relation offsets, six spirits, hidden spirits and the
 * mutual hexagram, and appends the chart text. LiuYaoRun then dispatches on F_lyin.style to a
 * selection method that calls CpNum. CpNum describes the world line through YaoState, gathers
 * candidates into the -1-terminated m_num buffer, removes duplicates, sorts them and sets m_count,
 * which the selection methods slice into number ranges. Line codes are chars '1' to '4': codes
 * above '2' mark moving lines, and subtracting 2 gives their static form.
 */
package me.ObroZa.CaiPiao;

public class CLiuYaoCp {
    private char[][] trigramTable; // 八卦的爻码表
    /**
     * Chart state read by every later step. gua[0] is the main hexagram, gua[1] the mutual one and
     * gua[2] the changed one. zYao holds main lines and bYao changed lines, each per slot: row 0
     * is the branch, row 1 the relation offset and row 2 the stem.
     */
    private TGuaInfo F_gua;
    private byte[] Lqcy; // 按八卦索引的纳支起点
    /**
     * Report text. LiuYaoRun resets it and every later step appends to it with +=, so output order
     * follows call order.
     */
    public String F_msgout;
    private CYiDate m_yiConn;

    private static final byte lqFmu = 4, lqGgui = 3, lqQcai = 2, lqZsun = 1, lqXdi = 0;
    /**
     * These element codes are compared directly with halved Global.DiZhiwx values, so branch
     * elements and these constants share one 0..4 scale.
     */
    private static final byte wxJin = 4, wxTu = 3, wxMu = 1, wxHuo = 2;
    private static final byte wxShui = 0;
    private static final String[] Ls_2 = new String[]{"玄", "龙", "雀", "勾", "蛇", "虎"};
    private static final String[] liuShenNames = new String[]{"玄武", "青龙", "朱雀", "勾陈", "螣蛇", "白虎"};

    /**
     * YaoState reaches this through shangKe. Only the first two labels add a point to the strength
     * score.
     */
    private static final String[] Wang = new String[]{"旺", "相", "休", "囚", "死"};

    private static final byte[] Tianganwx = new byte[]{0, 3, 2, 5, 4, 7, 6, 9, 8, 1};

    /**
     * Element for each trigram index in trigramTable order. The palace index returned by
     * findGuaIndex picks the hexagram element from here.
     */
    private static final byte[] trigramWuxing = new byte[]{
            wxJin, wxJin, wxHuo, wxMu,
            wxMu, wxShui, wxTu, wxTu};
    private static final String[] Fuhao2 = new String[]{"▅▅▅▅▅▅  ", "▅▅\u3000▅▅\u3000", "▅▅▅▅▅ 阳", "▅▅\u3000▅▅阴"};
    /**
     * Indexed by the line code digit minus one: '1' and '2' print static marks, '3' and '4' print
     * moving marks.
     */
    private static final String[] Fuhao = new String[]{"．", "：", " ○ ", " × "};
    private static final String[] Guafang = new String[]{"西北", "西", "南", "东", "东南", "北", "东北", "西南"};
    /**
     * Stem value for each trigram index. It is written into row 2 of zYao or bYao for all three
     * lines of that trigram.
     */
    private static final byte[] NaGan = new byte[]{9, 4, 6, 7, 8, 5, 3, 0};
    /**
     * Candidate buffer filled by CpNum; the value -1 follows the last valid entry. Its 500 slots
     * bound how many numbers one run can gather.
     */
    private int[] m_num;
    /**
     * Number of entries before the -1 sentinel. It is set at the end of CpNum and read by the
     * selection methods.
     */
    private int m_count;
    private TLiuYaoIn F_lyin = new TLiuYaoIn();

    public CLiuYaoCp() {

        trigramTable = new char[8][4];
        Lqcy = new byte[8];
        m_yiConn = new CYiDate();
        m_num = new int[500];

        byte[] Lqt = new byte[]{1, 6, 4, 1, 2, 3, 5, 8};
        // Each trigram row is the three low bits of 7 - i, read least significant first, with a 1
        // bit becoming '1' and a 0 bit '2'. So i = 0 gives "111", i = 1 (6 = 110b) gives "211",
        // and i = 7 gives "222".
        for (int i = 0, j; i < 8; i++) {
            int Twrk = 7 - i;
            for (j = 0; j < 3; j++) {
                int s = Twrk % 2;
                s = (s == 1) ? 1 : 2;
                trigramTable[i][j] = (char) (s + '0');
                Twrk /= 2;
            }
            // The fourth char is 0 so that My_strstr's trim drops it and only the three codes take
            // part in matching.
            trigramTable[i][j] = 0;
            Lqcy[i] = Lqt[i];
        }
        F_gua = new TGuaInfo();
        // Gz[0] stays -1 until Init copies real values. arrangeGua indexes name tables with Gz
        // modulo 10 and 12, so Init has to come first.
        F_gua.Gz[0] = -1;
    }

    public void Init(TLiuYaoIn iDate) {
        // Keeps a reference to the caller's object rather than a copy, then copies the year,
        // month, day and hour values into F_gua.Gz.
        F_lyin = iDate;
        for (int i = 0; i < 4; i++)
            F_gua.Gz[i] = F_lyin.ganzhi[i];
    }

    /**
     * Copies AChars chars and writes 0 at index AChars, so nTo needs at least AChars + 1 slots.
     */
    private void My_strcpy(char[] nTo, char[] nForm, int AChars) {
        int i;

        for (i = 0; i < AChars; i++)
            nTo[i] = nForm[i];

        nTo[i] = 0;
    }

    /**
     * Always overwrites positions 3..5 with nForm's first three chars and puts 0 at position 6,
     * whatever nTo held before. Callers use it to build a six-char code from a three-char prefix.
     */
    private void My_strcat(char[] nTo, char[] nForm) {
        int i;

        for (i = 0; i < 3; i++) {
            nTo[i + 3] = nForm[i];
        }
        nTo[6] = 0;
    }

    private int My_strstr(char[] str, char[] strSearch) {
        // Both arrays become Strings, and String.trim strips the 0 terminators (and any edge char
        // at or below a space) before indexOf; -1 means no match. For two six-char codes this acts
        // as an equality test.
        return String.valueOf(str).trim().indexOf(String.valueOf(strSearch).trim());
    }

    // 返回所属宫的索引，gIndex 返回在宫中的卦序，shi 返回世爻位置
    private short findGuaIndex(char[] code, short[] gIndex, short[] shi) {
        char[] mc = new char[7];
        char[] yc = new char[4];
        int i;
        int k;
        int j;

        // Moving codes '3' and '4' fold to '1' and '2'. The folded code is copied back into the
        // caller's array, so arrangeGua reloads or clears code1 before reusing it.
        for (i = 0; i < 6; i++) {
            if (code[i] < '3')
                mc[i] = code[i];
            else
                mc[i] = (char) (code[i] - 2);
        }
        mc[i] = 0;

        My_strcpy(code, mc, 6);
        for (i = 0; i < 3; i++) {
            yc[i] = code[i];
        }
        yc[i] = 0;

        // The search starts at the palace whose trigram equals the first three folded codes.
        for (j = 0; j < 8; j++) {
            if (My_strstr(trigramTable[j], yc) >= 0) break;
        }
        // Each pass tests one palace. mc starts as that trigram doubled, the pure hexagram. After
        // a miss, j advances by 2 modulo 8 and yc reloads the new trigram.
        for (; ; j += 2, j = j % 8, My_strcpy(yc, trigramTable[j], 3)) {
            My_strcpy(mc, yc, 3);
            My_strcat(mc, yc);

            // Walk: steps i = 1..5 flip positions 5, 4, 3, 2, 1 in turn. Step 6 flips position 2
            // back, and step 7 restores positions 3..5 to the palace trigram. i records how far
            // the walk got when the code matched.
            i = 1;
            k = 6;
            while (My_strstr(code, mc) < 0 && i != 8) {
                if (i < 6 && i >= 1)
                    k--;

                if (i >= 6)
                    k++;

                if (i < 7) {
                    if (mc[k] == '1')
                        mc[k] = '2';
                    else
                        mc[k] = '1';
                } else {
                    mc[3] = 0;
                    My_strcat(mc, yc);
                }
                i++;
            }
            if (My_strstr(code, mc) >= 0)
                break;
        }
        // gIndex runs from 1 to 8. It is 1 when the pure code matched and 2..6 after one to five
        // flips. It is 7 after the step-6 flip and 8 after the restore; arrangeGua prints suffixes
        // for 7 and 8.
        gIndex[0] = (short) (i);
        // The last changed position k becomes a 0-based world slot. Pure (k = 6) gives 0, then 6,
        // then 5. gIndex 2 (k = 5) gives 0, gIndex 7 (k = 2) gives 3, and gIndex 8 (k = 3) gives
        // 2.
        shi[0] = (short) (6 - k);
        if (shi[0] == 0) shi[0] = 6;
        shi[0]--;

        return (short) (j);
    }


    /**
     * Fills F_gua from F_lyin.zg (main) and F_lyin.bg (changed) and appends the chart text to
     * F_msgout. CpNum and YaoState read the slots filled here, so this must run before them.
     */
    private void arrangeGua() {
        // Each entry is [display row, branch], with -1 meaning the entry is unused.
        int[][] fuShen = new int[][]{{-1, -1}, {-1, -1}};
        char[] code1 = new char[7];
        char[] code2 = new char[7];
        short[] g_index = new short[1];
        short[] shi = new short[1];
        int k = 0;
        int d = -1;
        int LStart;
        int kptemp = 0, zh = 1, yk = 0;

        // The day stem (Gz[2] % 10) selects where the six spirits start. 0 and 9 give 0; 1 and 2
        // give 1; 3 and 4 give 2; 5 gives 3; 6 gives 4; 7 and 8 give 5.
        LStart = F_gua.Gz[2] % 10;
        switch (LStart) {
            case 5:
                LStart = 3;
                break;
            case 6:
                LStart = 4;
                break;
            default:
                if (LStart % 2 == 1)
                    LStart = (LStart + 1) % 10;
                LStart = LStart / 2;
                if (LStart == 4)
                    LStart = 5;
                break;
        }
        // d is the spirit for slot 5; the later loop assigns d, d-1 and so on, wrapping from 0 to
        // 5. LStart 2 gives d = 1, so slots 5 down to 0 get 1, 0, 5, 4, 3, 2.
        d = (LStart + 5) % 6;
        // Counts codes above '2' in the main code. YaoState checks this before describing a
        // changed line.
        F_gua.dongCount = 0;
        for (int j = 0; j < 6; j++) {
            F_gua.gua[0].yao[j] = F_lyin.zg[j];
            F_gua.gua[2].yao[j] = F_lyin.bg[j];

            if (F_lyin.zg[j] > '2')
                F_gua.dongCount++;
        }

        // Copied into a scratch array because findGuaIndex folds moving codes in place.
        System.arraycopy(F_lyin.zg, 0, code1, 0, F_lyin.zg.length);
        F_gua.gua[0].index = (byte) findGuaIndex(code1, g_index, shi);
        F_gua.gua[0].gIndex = (byte) g_index[0];
        F_gua.gua[0].shi = (byte) shi[0];
        // The response slot is three slots from the world slot, modulo 6; for example, world slot
        // 5 gives response slot 2.
        F_gua.gua[0].ying = (byte) ((shi[0] + 3) % 6);
        F_gua.gua[0].wXing = trigramWuxing[F_gua.gua[0].index];

        System.arraycopy(F_lyin.bg, 0, code1, 0, F_lyin.bg.length);
        F_gua.gua[2].index = (byte) findGuaIndex(code1, g_index, shi);
        F_gua.gua[2].gIndex = (byte) g_index[0];
        F_gua.gua[2].shi = (byte) shi[0];
        F_gua.gua[2].ying = (byte) ((shi[0] + 3) % 6);
        F_gua.gua[2].wXing = trigramWuxing[F_gua.gua[2].index];

        for (int j = 0; j < 7; j++) code1[j] = 0;
        int zh_temp = 0;
        for (int j = 0; j < 6; j++) {
            // Branches and stems are set per three-line trigram: codes 0..2 fill slots 5..3, and
            // codes 3..5 fill slots 2..0.
            if (j == 0 || j == 3) {
                for (k = 0; k < 3; k++) {
                    code1[k] = F_lyin.zg[j + k];
                    if (code1[k] > '2')
                        code1[k] -= 2;
                }
                code1[k] = 0;

                for (k = 0; k < 8; k++) {
                    if (My_strstr(trigramTable[k], code1) >= 0)
                        break;
                }
                F_gua.gua[0].cGua[j / 3] = (byte) k;
                zh_temp = NaGan[k];

                // Trigram indexes 0 and 7 take their stem plus 2 (mod 10) when they are the second
                // trigram.
                if ((k == 0 || k == 7) && j == 3) {
                    zh_temp += 2;
                    zh_temp = zh_temp % 10;
                }
                byte lqtemp = Lqcy[k];
                // Trigram indexes 0, 3, 5 and 6 step branches backward by 2; the others step
                // forward.
                if ((k == 3 || k == 0 || k == 5 || k == 6))
                    zh = -1;
                else
                    zh = 1;

                int ktemp = 4;
                if (j == 0)
                    ktemp = 10;
                // The start branch is Lqcy[k] minus 10*zh for the first trigram or 4*zh for the
                // second, wrapped to 0..11. For k = 0 (Lqcy 1, zh -1), the first trigram starts at
                // 11, giving slots 5..3 the values 11, 9, 7. The second starts at 5, giving slots
                // 2..0 the values 5, 3, 1.
                kptemp = lqtemp - (ktemp * zh);
                kptemp %= 12;
                if (kptemp < 0)
                    kptemp += 12;
            }

            // kptemp carries across iterations: it is reset only at j = 0 and 3 and advances by
            // 2*zh after each store.
            F_gua.zYao[0][5 - j] = (byte) kptemp;

            kptemp = kptemp + (2 * zh);
            kptemp %= 12;
            if (kptemp < 0)
                kptemp += 12;

            F_gua.zYao[2][5 - j] = (byte) zh_temp;
        }

        for (int j = 0; j < 7; j++)
            code1[j] = 0;

        // Same per-trigram branch and stem pass for the changed code, writing bYao and
        // gua[2].cGua.
        for (int j = 0; j < 6; j++) {
            if (j == 0 || j == 3) {
                for (k = 0; k < 3; k++) {
                    code1[k] = F_lyin.bg[j + k];
                    if (code1[k] > '2')
                        code1[k] -= 2;
                }
                code1[k] = 0;

                for (k = 0; k < 8; k++) {
                    if (My_strstr(trigramTable[k], code1) >= 0)
                        break;
                }
                F_gua.gua[2].cGua[j / 3] = (byte) k;
                zh_temp = NaGan[k];

                if ((k == 0 || k == 7) && j == 3) {
                    zh_temp += 2;
                    zh_temp = zh_temp % 10;
                }
                byte lqtemp = Lqcy[k];
                if ((k == 3 || k == 0 || k == 5 || k == 6))
                    zh = -1;
                else
                    zh = 1;

                int ktemp = 4;
                if (j == 0)
                    ktemp = 10;
                kptemp = lqtemp - (ktemp * zh);
                kptemp %= 12;
                if (kptemp < 0)
                    kptemp += 12;
            }

            F_gua.bYao[0][5 - j] = (byte) kptemp;

            kptemp = kptemp + (2 * zh);
            kptemp %= 12;
            if (kptemp < 0)
                kptemp += 12;

            F_gua.bYao[2][5 - j] = (byte) zh_temp;
        }

        // For each of the six relation offsets missing from the main hexagram, the pure palace
        // hexagram's branches are scanned as hidden spirits. fuShen holds only two entries, so
        // a third match would overrun it.
        int fuShenCount = -1;
        for (int wx = 0; wx < 6; wx++) {
            for (int gx = 0; gx < 6; gx++) {
                // The relation offset is (line element - palace element) mod 5, always in 0..4; wx
                // is compared against it.
                kptemp = (Global.DiZhiwx[F_gua.zYao[0][gx]] / 2) - F_gua.gua[0].wXing;
                if (kptemp < 0)
                    kptemp += 5;
                if (kptemp == wx)
                    break;
            }
            if (kptemp != wx) {

                kptemp = F_gua.gua[0].index;
                // This direction is the opposite sign from the one used above for the same trigram
                // indexes; it is applied here when walking the palace's branches.
                if (kptemp == 0 || kptemp == 3 || kptemp == 5 || kptemp == 6)
                    zh = 1;
                else
                    zh = -1;

                k = Lqcy[kptemp];
                for (int s = 0; s < 6; s++) {
                    kptemp = (Global.DiZhiwx[k] / 2) - F_gua.gua[0].wXing;
                    if (kptemp < 0)
                        kptemp += 5;
                    if (kptemp == wx) {
                        fuShenCount++;
                        // s counts slots upward from slot 0 along the palace's own branches. 6 - s
                        // is the display row j whose slot 6 - j equals s, which is the row the
                        // chart loop checks.
                        fuShen[fuShenCount][0] = 6 - s;
                        fuShen[fuShenCount][1] = k;
                    }
                    k += (2 * zh);
                    k %= 12;
                    if (k < 0)
                        k += 12;
                }
            }
        }
        F_gua.fuShen[0][0] = fuShen[0][0];
        F_gua.fuShen[0][1] = fuShen[0][1];
        F_gua.fuShen[1][0] = fuShen[1][0];
        F_gua.fuShen[1][1] = fuShen[1][1];

        // yao[5 - shi] is the code at the world slot. An odd digit starts at 1 and an even one at
        // 7, and the world slot is added modulo 12. For example, a pure hexagram (shi 5) with code
        // '1' gives 6.
        kptemp = F_gua.gua[0].yao[5 - F_gua.gua[0].shi] - '0';
        zh = ((kptemp % 2) == 1) ? 1 : 7;
        F_gua.guaShen = (byte) ((zh + F_gua.gua[0].shi) % 12);

        // The changed lines' relation offsets are measured against the main palace element, not
        // the changed one.
        for (int j = 1; j <= 6; j++) {
            F_gua.liuShen[6 - j] = (byte) d;
            d--;
            if (d < 0)
                d = 5;

            k = (Global.DiZhiwx[F_gua.zYao[0][6 - j]] / 2)
                    - F_gua.gua[0].wXing;
            if (k < 0)
                k += 5;
            F_gua.zYao[1][6 - j] = (byte) k;

            k = (Global.DiZhiwx[F_gua.bYao[0][6 - j]] / 2)
                    - F_gua.gua[0].wXing;
            if (k < 0)
                k += 5;
            F_gua.bYao[1][6 - j] = (byte) k;
        }

        // 互卦：取主卦第 2~4 爻与第 3~5 爻
        k = 0;
        yk = 1;
        // k walks the six output positions while yk reads zg[1], zg[2], zg[3]. After k = 2, yk
        // resets to 2, so the next three are zg[2], zg[3], zg[4].
        for (int j = 0; j < 6; j++, k++) {
            code2[k] = F_lyin.zg[yk];
            F_gua.gua[1].yao[k] = code2[k];
            // gua[1].yao stores folded codes, while code2 keeps the raw ones until findGuaIndex
            // folds it.
            if (F_gua.gua[1].yao[k] > '2')
                F_gua.gua[1].yao[k] -= 2;
            yk++;
            if (k == 2)
                yk = 2;
        }
        code2[k] = 0;
        F_gua.gua[1].index = (byte) findGuaIndex(code2, g_index, shi);
        F_gua.gua[1].gIndex = (byte) g_index[0];
        F_gua.gua[1].shi = (byte) shi[0];
        F_gua.gua[1].ying = (byte) ((shi[0] + 3) % 6);
        F_gua.gua[1].wXing = trigramWuxing[F_gua.gua[1].index];

        for (int j = 0; j < 7; j++) {
            code1[j] = 0;
        }

        for (int j = 0; j < 6; j++) {
            if (j == 0 || j == 3) {
                for (k = 0; k < 3; k++) {
                    code1[k] = code2[j + k];
                    if (code1[k] > '2')
                        code1[k] -= 2;
                }
                code1[k] = 0;
                for (k = 0; k < 8; k++) {
                    if (My_strstr(trigramTable[k], code1) >= 0)
                        break;
                }
                F_gua.gua[1].cGua[j / 3] = (byte) k;
            }
        }

        String sc = "\n\u3000";
        // Each date value gives its stem by % 10 and its branch by % 12.
        sc += String.format("%s%s年  ", Global.Tiangan[F_gua.Gz[0] % 10],
                Global.Dizhi[F_gua.Gz[0] % 12]);
        sc += String.format("%s%s月  ", Global.Tiangan[F_gua.Gz[1] % 10],
                Global.Dizhi[F_gua.Gz[1] % 12]);
        sc += String.format("%s%s日  ", Global.Tiangan[F_gua.Gz[2] % 10],
                Global.Dizhi[F_gua.Gz[2] % 12]);
        sc += String.format("%s%s时", Global.Tiangan[F_gua.Gz[3] % 10],
                Global.Dizhi[F_gua.Gz[3] % 12]);

        // For the day void pair, the day value is lowered by one and wrapped to 0..59. Each block
        // of ten then gives k = 11 - 2 * block. Day 1 lands in block 0, so k = 11 and the pair is
        // branches 11 and 0. Day 0 wraps to 59, block 5, so k = 1 and the pair is branches 1 and
        // 2. YaoState and CpNum repeat this formula.
        kptemp = F_gua.Gz[2] - 1;
        if (kptemp < 0) kptemp += 60;
        k = 11 - (2 * (kptemp / 10));
        sc += String.format(" [日空:%s、%s]\n\n", Global.Dizhi[k % 12], Global.Dizhi[(k + 1) % 12]);

        // Gua64 is indexed as palace * 8 + gIndex - 1, range 0..63; palace 0 with gIndex 1 is
        // entry 0.
        kptemp = F_gua.gua[0].index * 8 + F_gua.gua[0].gIndex - 1;
        sc += "主变卦    ";
        sc += Global.Gua64[kptemp];
        sc += String.format("(%s宫", Global.Gx[F_gua.gua[0].index]);
        if (F_gua.gua[0].gIndex == 7)
            sc += "-游魂)";
        else if (F_gua.gua[0].gIndex == 8)
            sc += "-归魂)";
        else
            sc += ")";

        kptemp = F_gua.gua[2].index * 8 + F_gua.gua[2].gIndex - 1;
        sc += "  之  ";
        sc += Global.Gua64[kptemp];
        sc += String.format("(%s宫)\n\n", Global.Gx[F_gua.gua[2].index]);
        // Rows print from j = 1 to 6. Each row reads code position j - 1 and slot 6 - j.
        for (int j = 1; j <= 6; j++) {
            String ts = liuShenNames[F_gua.liuShen[6 - j]];
            String ts2;

            // A hidden spirit prints on its own row, with its relation label taken against the
            // main palace element.
            if (fuShen[0][0] == j || fuShen[1][0] == j) {
                if (j == fuShen[0][0])
                    kptemp = 0;
                else
                    kptemp = 1;

                d = (Global.DiZhiwx[fuShen[kptemp][1]] / 2) - F_gua.gua[0].wXing;

                if (d < 0)
                    d += 5;

                ts += String.format(" %s%s%s ", Global.LLq[d], Global.Dizhi[fuShen[kptemp][1]],
                        Global.WuxingJ[Global.DiZhiwx[fuShen[kptemp][1]] / 2]);
            } else {
                // The padding is wider when any hidden spirit exists, so rows without one still
                // line up.
                if (fuShen[0][0] > -1 || fuShen[1][0] > -1)
                    ts += "\u3000\u3000\u3000\u3000\u3000";
                else
                    ts += "\u3000\u3000";
            }

            zh = F_lyin.zg[j - 1] - '0';
            ts += Fuhao[zh - 1];

            zh = Global.DiZhiwx[F_gua.zYao[0][6 - j]] / 2 - F_gua.gua[0].wXing;
            if (zh < 0)
                zh = zh + 5;
            ts += String.format("%s%s%s ", Global.LLq[zh],
                    Global.Dizhi[F_gua.zYao[0][6 - j]],
                    Global.WuxingJ[Global.DiZhiwx[F_gua.zYao[0][6 - j]] / 2]);

            // The world mark goes on row 6 - shi and the response mark on row 6 - ying.
            if (j == 6 - F_gua.gua[0].shi) {
                ts2 = "世";
            } else if (j == 6 - F_gua.gua[0].ying)
                ts2 = "应";
            else
                ts2 = "";

            if (ts2.length() > 0) {
                ts += String.format("%s \u3000", ts2);
            } else {
                ts += " \u3000\u3000";
            }

            zh = F_lyin.bg[j - 1] - '0';
            ts += Fuhao[zh - 1];

            // The changed line's relation label also uses the main palace element.
            zh = Global.DiZhiwx[F_gua.bYao[0][6 - j]] / 2 - F_gua.gua[0].wXing;
            if (zh < 0)
                zh = zh + 5;
            ts += String.format("%s%s%s ", Global.LLq[zh],
                    Global.Dizhi[F_gua.bYao[0][6 - j]],
                    Global.WuxingJ[Global.DiZhiwx[F_gua.bYao[0][6 - j]] / 2]);

            if (j == 6 - F_gua.gua[2].shi) {
                ts2 = "世";
            } else if (j == 6 - F_gua.gua[2].ying)
                ts2 = "应";
            else
                ts2 = "";

            if (ts2.length() > 0) {
                ts += String.format("%s ", ts2);
            } else {
                ts += " \u3000";
            }
            ts += "\n\n";
            sc += ts;
        }
        F_msgout += sc;

    }

    /**
     * Writes a description of the line with branch idx into dtInfStr. Returns a strength score in
     * f_wrf[0] and, when lines move, a change code in APeiJi[0]. shi is the line label, and i_shi
     * is the slot whose changed-hexagram branch is compared.
     */
    private void YaoState(String shi, int i_shi, int idx, int[] f_wrf, byte[] APeiJi, StringBuffer dtInfStr) {
        // sheng and hai list branches as consecutive pairs (indexes 0-1, 2-3, ...). A branch's
        // partner is the other member of its pair, for example 3 and 0 in sheng.
        final byte[] sheng = new byte[]{1, 2, 3, 0, 4, 11, 5, 10, 6, 9, 7, 8};
        final byte[] hai = new byte[]{1, 8, 2, 7, 3, 6, 4, 5, 9, 0, 10, 11};
        // he[b] is b's partner for the change-to-combine check. Its values match Sequen in CpNum.
        final byte[] he = new byte[]{3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4};
        final byte[] shengWang = new byte[]{1, 1, 0, 0, 0};
        final byte[] kongmu = new byte[]{9, 0, 3, 9, 6};
        final byte[] shangKe = new byte[]{0, 1, 4, 3, 2};
        int d = 0, t = 0;
        String[] dtInf = {"世爻", "月令", "日辰"};
        short[] shengXiao = new short[3];
        short[] liuhe = new short[3];
        f_wrf[0] = 0;

        dtInf[0] = shi;
        dtInfStr.setLength(0);
        dtInfStr.append(Global.Dizhi[idx]);
        dtInfStr.append(Global.WuxingJ[Global.DiZhiwx[idx] / 2]);

        shengXiao[0] = (short) idx;
        shengXiao[1] = (short) (F_gua.Gz[1] % 12);
        shengXiao[2] = (short) (F_gua.Gz[2] % 12);

        // Month strength: d = (line element - month element) mod 5, mapped through shangKe to a
        // Wang index. Equal elements give 0, which maps to Wang[0] and adds a point. A difference
        // of 2 maps to Wang[4] and adds nothing.
        d = (Global.DiZhiwx[idx] / 2) - (Global.DiZhiwx[F_gua.Gz[1] % 12] / 2);
        if (d < 0) {
            d += 5;
        }
        d = shangKe[d];
        dtInfStr.append(Wang[d]);
        dtInfStr.append("于月令,");
        f_wrf[0] += shengWang[d];

        t = Global.DiZhiwx[idx] / 2;
        // Day phase is (day branch - kongmu[element]) mod 12, which indexes G12. Phases 0..4 and 8
        // each add one point.
        d = F_gua.Gz[2] % 12 - kongmu[t];
        if (d < 0) {
            d += 12;
        }

        dtInfStr.append(Global.G12[d]);
        dtInfStr.append("于日辰");
        if (d == 8 || d < 5) {
            f_wrf[0]++;
        }

        // t is the element of the changed-hexagram branch at slot i_shi. d = (t - line element)
        // mod 5 picks the change type.
        t = Global.DiZhiwx[F_gua.bYao[0][i_shi]] / 2;
        d = t - (Global.DiZhiwx[idx] / 2);
        if (d < 0) {
            d += 5;
        }
        // This runs only when some line moves, and it compares against bYao at slot i_shi.
        if (F_gua.dongCount > 0) {
            String ts2 = null;
            switch (d) {
                case 0:
                    if (F_gua.bYao[0][i_shi] == idx) {
                        ts2 = "比和";
                        APeiJi[0] = 0;
                    } else {
                        // With the same element but a different branch, it is forward when the
                        // branch rises by 1 (non-earth), rises by 3 (earth), or is exactly 9
                        // lower; otherwise it is backward.
                        if (t != wxTu && F_gua.bYao[0][i_shi] - idx == 1
                                || t == wxTu && F_gua.bYao[0][i_shi] - idx == 3
                                || F_gua.bYao[0][i_shi] - idx == -9) {
                            ts2 = "进神";
                            APeiJi[0] = 10;
                        } else {
                            ts2 = "退神";
                            APeiJi[0] = 20;
                        }
                    }
                    break;
                case 1:
                    APeiJi[0] = 1;
                    ts2 = "泄气";
                    break;
                case 2:
                    APeiJi[0] = 2;
                    ts2 = "耗气";
                    break;
                case 3:
                    APeiJi[0] = 3;
                    ts2 = "回头克";
                    break;
                case 4:
                    APeiJi[0] = 4;
                    ts2 = "回头生";
                    break;
            }
            dtInfStr.append(",化");
            dtInfStr.append(ts2);
            dtInfStr.append(",");

            // The later checks override APeiJi[0] in order: clash gives 5, combine 6 and tomb 7.
            // The last one that matches wins.
            t = Math.abs(F_gua.bYao[0][i_shi] - idx);
            if (t == 6) {
                dtInfStr.append("化六冲,");
                APeiJi[0] = 5;
            }

            if (F_gua.bYao[0][i_shi] == he[idx]) {
                dtInfStr.append("化六合,");
                APeiJi[0] = 6;
            }

            // Tomb uses the same offset as the day phase: the changed branch sits 8 steps after
            // kongmu of the line's element.
            t = F_gua.bYao[0][i_shi] - kongmu[(Global.DiZhiwx[idx] / 2)];
            if (t < 0) t += 12;
            if (t == 8) {
                dtInfStr.append("化入墓,");
                APeiJi[0] = 7;
            }

        } else {
            dtInfStr.append(",");
        }

        t = F_gua.Gz[2] - 1;
        if (t < 0) t += 60;
        d = 11 - (2 * (t / 10));
        if (idx == d || idx == (d + 1) % 12) {
            dtInfStr.append("逢空亡,");
        }

        // liuhe[0] 为相冲、liuhe[1] 为六合、liuhe[2] 为相害的地支
        t = shengXiao[0];
        // The clash partner is the branch six away.
        liuhe[0] = (short) ((t + 6) % 12);
        // Each branch appears exactly once in sheng and once in hai, so each partner is assigned
        // exactly once.
        for (int i = 0; i < 12; i++) {
            if (sheng[i] == t) {
                if (i % 2 == 0) {
                    liuhe[1] = sheng[i + 1];
                } else {
                    liuhe[1] = sheng[i - 1];
                }
            }

            if (hai[i] == t) {
                if (i % 2 == 0) {
                    liuhe[2] = hai[i + 1];
                } else {
                    liuhe[2] = hai[i - 1];
                }
            }
        }

        // Checks the month, then the day, against the line. Within each, the first match wins:
        // self-punishment for a matching 5, 7, 10 or 0, then clash, combine, harm, and the 1/4
        // pair.
        for (int i = 1; i <= 2; i++) {
            t = shengXiao[i];
            if (t == shengXiao[0] && (shengXiao[0] == 5 || shengXiao[0] == 7 || shengXiao[0] == 10 || shengXiao[0] == 0)) {
                dtInfStr.append(String.format("%s%s%s与%s自刑,", Global.Dizhi[shengXiao[0]], Global.Dizhi[t], dtInf[0], dtInf[i]));
            } else if (t == liuhe[0]) {
                dtInfStr.append(String.format("%s%s%s与%s相冲,", Global.Dizhi[shengXiao[0]], Global.Dizhi[t], dtInf[0], dtInf[i]));
            } else if (t == liuhe[1]) {
                dtInfStr.append(String.format("%s%s%s与%s六合,", Global.Dizhi[shengXiao[0]], Global.Dizhi[t], dtInf[0], dtInf[i]));
            } else if (t == liuhe[2]) {
                dtInfStr.append(String.format("%s%s%s与%s相害,", Global.Dizhi[shengXiao[0]], Global.Dizhi[t], dtInf[0], dtInf[i]));
            } else if ((shengXiao[0] == 1 && t == 4) || (shengXiao[0] == 4 && t == 1)) {
                dtInfStr.append(String.format("%s%s%s与%s无礼之刑,", Global.Dizhi[shengXiao[0]], Global.Dizhi[t], dtInf[0], dtInf[i]));
            }
        }

        /**********  判断三合、会  *********/
        d = shengXiao[0];
        // Branch 0 becomes 12 so it adds a non-zero factor. The product and sum of the three
        // values are then matched against fixed signatures regardless of order; for example, 3, 7,
        // 11 gives 231 and 21, the first case. idx is reused here as the third value.
        if (shengXiao[0] == 0) {
            d = 12;
        }
        t = shengXiao[1];
        if (shengXiao[1] == 0) {
            t = 12;
        }
        idx = shengXiao[2];
        if (shengXiao[2] == 0) {
            idx = 12;
        }
        liuhe[0] = (short) (d * t * idx);
        liuhe[1] = (short) (d + t + idx);

        if (liuhe[0] == 231 && liuhe[1] == 21) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三合火局，", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 384 && liuhe[1] == 24) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三合木局,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 120 && liuhe[1] == 18) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三合金局,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 45 && liuhe[1] == 15) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三合水局,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 24 && liuhe[1] == 15) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三会北方水,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 60 && liuhe[1] == 12) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三会东方木,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 336 && liuhe[1] == 21) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三会南方火,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 990 && liuhe[1] == 30) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s三会西方金,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 176 && liuhe[1] == 21) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s恃势之刑,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        } else if (liuhe[0] == 162 && liuhe[1] == 18) {
            dtInfStr.append(String.format("%s%s%s%s与%s与%s无恩之刑,", Global.Dizhi[d % 12], Global.Dizhi[t % 12], Global.Dizhi[idx % 12], dtInf[0], dtInf[1], dtInf[2]));
        }

        // If the text ends in ',', that comma becomes '。'.
        d = dtInfStr.length();
        t = d - 1;
        if (dtInfStr.substring(t, d).equals(",")) {
            dtInfStr.delete(t, d);
            dtInfStr.append("。");
        }

    }

    private void TiCaiSelect() {
        // With max 47, numbers up to 35 form the first list and 36..47 become 1..12 by subtracting
        // 35; for example, 41 prints as 6.
        F_lyin.max = 47;
        F_lyin.sel = 7;
        F_lyin.text = true;
        CpNum();
        String s2 = "\u3000后区：";
        String s4 = "\u3000前区：";
        String sc;
        int j, k;
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] <= 35) {
                s4 += String.format("%d、", m_num[i]);
            } else {
                s2 += String.format("%d、", m_num[i] - 35);
            }
        }

        // The prefix is four chars, so a longer string means at least one number was added; its
        // last '、' becomes '。'.
        if (s4.length() > 4) {
            s4 = s4.substring(0, s4.length() - 1) + "。";
        }

        if (s2.length() > 4) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }

        sc = "\n【超级大乐透】\n" + s4 + "\n" + s2 + "\n\n";

        int dc = 0;
        int[] dc_buf = new int[11];

        sc += "【七星彩、排列三、排列五】(每个位上的数)\n";
        s2 = "\u3000";
        // CpNum leaves m_num ascending, so the first value above 30 ends the scan. Distinct last
        // digits are collected, at most ten, which fits dc_buf; for example, 13 and 23 add a
        // single 3.
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] > 30) break;

            j = m_num[i] % 10;
            for (k = 0; k < dc; k++) {
                if (j == dc_buf[k]) break;
            }

            if (k >= dc) {
                dc_buf[dc] = j;
                s2 += String.format("%d、", j);
                dc++;
            }
        }

        if (s2.length() > 1) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }
        sc += s2 + "\n\n";

        sc += "【22选5】\n";
        s2 = "\u3000";
        // Relies on the same ascending order: it lists every number up to 22, stopping at the
        // first larger one.
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] > 22) break;
            s2 += String.format("%d、", m_num[i]);
        }
        if (s2.length() > 1) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }
        sc += s2 + "\n\n";

        sc += "【29选7】\n";
        s2 = "\u3000";
        // Same scan with an upper limit of 29.
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] > 29) break;
            s2 += String.format("%d、", m_num[i]);
        }
        if (s2.length() > 1) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }

        sc += s2 + "\n\n";

        F_msgout += sc;

    }

    private void FuCaiSelect() {
        // With max 49, numbers up to 33 form the first list and 34..49 become 1..16 by subtracting
        // 33.
        F_lyin.max = 49;
        F_lyin.sel = 7;
        F_lyin.text = true;
        CpNum();
        String s2 = "\u3000蓝色：";
        String s4 = "\u3000红色：";
        String sc;
        int j, k;
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] <= 33) {
                s4 += String.format("%d、", m_num[i]);
            } else {
                s2 += String.format("%d、", m_num[i] - 33);
            }
        }

        if (s4.length() > 4) {
            s4 = s4.substring(0, s4.length() - 1) + "。";
        }

        if (s2.length() > 4) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }

        sc = "\n【双色球】\n" + s4 + "\n" + s2 + "\n\n";

        int dc = 0;
        int[] dc_buf = new int[11];

        sc += "【3D】(每个位上的数)\n";
        s2 = "\u3000";
        // Collects distinct last digits of numbers up to 30, as in the other selector.
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] > 30) break;

            j = m_num[i] % 10;
            for (k = 0; k < dc; k++) {
                if (j == dc_buf[k]) break;
            }

            if (k >= dc) {
                dc_buf[dc] = j;
                s2 += String.format("%d、", j);
                dc++;
            }
        }

        if (s2.length() > 1) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }
        sc += s2 + "\n\n";

        sc += "【七乐彩】\n";
        s2 = "\u3000";
        for (int i = 0; i < m_count; i++) {
            if (m_num[i] > 30) break;
            s2 += String.format("%d、", m_num[i]);
        }

        if (s2.length() > 1) {
            s2 = s2.substring(0, s2.length() - 1) + "。";
        }
        sc += s2 + "\n\n";

        F_msgout += sc;
    }

    private void NumberCaiSelect() {
        // Keeps whatever max the input carries; with style 2, CpNum also appends the sorted list.
        F_lyin.text = true;
        CpNum();
    }

    // 返回 0 取奇数尾数，返回 1 取偶数尾数
    private int computeTailDigit(int wc, int k) {
        int zhi = 0;
        int shi = F_gua.gua[0].shi;
        // j = (wc - world element) mod 5, and k is CpNum's dz (0 when the world line is weak). If
        // wc equals the world element, j = 0, so a weak world returns 0 and a strong one returns
        // 1.
        int j = wc - (Global.DiZhiwx[F_gua.zYao[0][shi]] / 2);
        if (j < 0)
            j = j + 5;
        if (k == 0)
            zhi = (j == 0 || j == 4) ? 0 : 1;
        else
            zhi = (j == 0 || j == 4) ? 1 : 0;
        return zhi;
    }

    /**
     * Appends the world-line description to F_msgout unconditionally. The rest of the explanation
     * goes into sc and is appended only when F_lyin.text is set, which every caller shown sets
     * first.
     */
    private void CpNum() {
        final byte[] Sequen = new byte[]{3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4};
        int wx = 0;
        int b;
        int gt = 0, dz = 1, rt = 0, j = 0, k = 0, ys = -1;
        int yy, t, tag, m_n, jx;
        String s3, s4;
        // ys (palace * 8 + gIndex, range 1..64) is compared with these values; any match marks the
        // world line weak (dz = 0).
        final byte[] rs = new byte[]{2, 8, 10, 11, 13, 15, 16, 18, 19, 21, 22, 26, 27, 35, 38, 42, 43, 44, 46, 49, 51, 53, 59, 64};
        final String[] dtInf = new String[]{"世爻", "月令", "日辰"};
        byte[] APeiJi = new byte[1];
        int[] f_wrf = new int[1];
        StringBuffer dtInfStr = new StringBuffer();

        // rt is the world slot and b its branch, which are the basis for every later number batch.
        rt = F_gua.gua[0].shi;
        b = F_gua.zYao[0][rt];

        YaoState(dtInf[0], rt, b, f_wrf, APeiJi, dtInfStr);
        String ts = dtInfStr.toString().trim();
        String sc = "";
        sc += "※" + dtInf[0] + ts + "\n\n";
        F_msgout += sc;


        ys = F_gua.gua[0].index * 8 + F_gua.gua[0].gIndex;
        dz = 1;
        for (int i = 0; i < 24; i++) {
            if (ys == rs[i]) {
                dz = 0;
                break;
            }
        }

        // Same void-pair formula as the chart header; a world branch in that pair also counts as
        // weak.
        yy = F_lyin.ganzhi[2] - 1;
        if (yy < 0) yy += 60;

        yy = 11 - (2 * (yy / 10));
        j = wx = Global.DiZhiwx[b] / 2;

        // A world line in the day's void pair is weak as well.
        if (yy == b || b == (yy + 1) % 12) {
            dz = 0;
        }
        // Explanation only: for element e, Wxshu[e*2] is printed as the odd tail and Wxshu[e*2+1]
        // as the even tail.
        if (dz == 0) {
            sc = "★" + "世爻衰弱,取生扶世爻的五行-";
            j = (wx + 4) % 5;
            sc += String.format("%s、%s的奇数尾数（%d、%d），", Global.WuxingJ[j], Global.WuxingJ[wx],
                    Global.Wxshu[j * 2], Global.Wxshu[wx * 2]);

            j = (wx + 3) % 5;
            gt = (wx + 1) % 5;
            rt = (wx + 2) % 5;
            sc += "又取克泄耗世爻的五行-";
            sc += String.format("%s、%s、%s的偶数尾数（%d、%d、%d）。\n",
                    Global.WuxingJ[j], Global.WuxingJ[gt], Global.WuxingJ[rt], Global.Wxshu[j * 2 + 1],
                    Global.Wxshu[gt * 2 + 1], Global.Wxshu[rt * 2 + 1]);
        } else {
            sc = "★" + "世爻健旺,取生扶世爻的五行-";
            j = (wx + 4) % 5;

            sc += String.format("%s、%s的偶数尾数（%d、%d），", Global.WuxingJ[j], Global.WuxingJ[wx],
                    Global.Wxshu[j * 2 + 1], Global.Wxshu[wx * 2 + 1]);
            j = (wx + 3) % 5;
            gt = (wx + 1) % 5;
            rt = (wx + 2) % 5;
            sc += "又取克泄耗世爻的五行-";
            sc += String.format("%s、%s、%s的奇数尾数（%d、%d、%d）。\n",
                    Global.WuxingJ[j], Global.WuxingJ[gt], Global.WuxingJ[rt], Global.Wxshu[j * 2], Global.Wxshu[gt * 2],
                    Global.Wxshu[rt * 2]);

        }

        if (dz == 0) {
            // In the weak case, the world element and the one before it (mod 5) take odd tails
            // (tag 0); the other three take even tails.
            j = wx - 1;
            if (j < 0) j += 5;
            m_n = 0;
            for (k = 0; k < 5; k++) {
                tag = (k != wx && k != j) ? 1 : 0;

                // The window depends on t = (element - month element) mod 5. For t = 0 or 1, gt =
                // max/2, plus 1 when max is odd; otherwise gt = 1. Kept numbers lie in
                // gt..max/2+gt; with max 47 that is 24..47 or 1..24.
                t = k - (Global.DiZhiwx[F_lyin.ganzhi[1] % 12] / 2);
                if (t < 0) t += 5;
                gt = (t == 0 || t == 1) ? (F_lyin.max / 2) : 1;
                if ((F_lyin.max % 2) == 1 && gt > 1) gt += 1;

                // A tail of 0 is treated as 10, so stepping by 10 yields 10, 20 and so on up to
                // max.
                rt = Global.Wxshu[(k * 2) + tag];
                if (rt == 0)
                    rt = 10;
                while (rt <= F_lyin.max) {
                    if (rt >= gt && rt <= F_lyin.max / 2 + gt) {
                        m_num[m_n] = rt;
                        m_n++;
                    }
                    rt += 10;
                }
            }
            m_num[m_n] = -1;
        } else {
            // In the strong case, elements wx+1, wx+2 and wx+3 take odd tails; the world element
            // and wx+4 take even tails.
            j = (wx + 1) % 5;
            k = (wx + 2) % 5;
            m_n = 0;
            for (int i = 0; i < 5; i++) {
                tag = (i != k && i != j && i != (wx + 3) % 5) ? 1 : 0;

                t = i - (Global.DiZhiwx[F_lyin.ganzhi[1] % 12] / 2);
                if (t < 0) t += 5;
                gt = (t == 0 || t == 1) ? (F_lyin.max / 2) : 1;
                if ((F_lyin.max % 2) == 1 && gt > 1) gt += 1;

                rt = Global.Wxshu[(i * 2) + tag];
                if (rt == 0)
                    rt = 10;
                while (rt <= F_lyin.max) {
                    if (rt >= gt && rt <= F_lyin.max / 2 + gt) {
                        m_num[m_n] = rt;
                        m_n++;
                    }
                    rt += 10;
                }
            }
            m_num[m_n] = -1;
        }

        // Counts moving lines. With exactly one, its code position jx gives slot 5 - jx; with
        // none, the response slot is used; with more than one, the world branch is used.
        j = 0;
        for (jx = 0; jx < 6; jx++) {
            if (F_lyin.zg[jx] > '2')
                j++;
        }

        if (j == 1) {
            jx = 0;
            while (jx < 6) {
                if (F_lyin.zg[jx] > '2')
                    break;
                jx++;
            }
            rt = F_gua.zYao[0][5 - jx];
            s3 = "★动爻";
        } else {
            if (j == 0) {
                rt = F_gua.gua[0].ying;
                rt = F_gua.zYao[0][rt];
                s3 = "★无动爻,看应爻";
            } else {
                rt = b;
                s3 = "★动爻过多";
                s3 += ",看世爻";
            }
        }

        f_wrf[0] = (Global.DiZhiwx[rt] / 2);
        sc += s3 + String.format("%s%s,号码:", Global.Dizhi[rt], Global.WuxingJ[f_wrf[0]]);

        t = f_wrf[0];

        // Every number with this tail up to max is added, with no window.
        rt = computeTailDigit(t, dz);
        gt = Global.Wxshu[(t * 2) + rt];
        if (gt == 0)
            gt = 10;
        while (gt <= F_lyin.max) {
            m_num[m_n] = gt;
            sc += String.format("%d,", gt);
            gt += 10;
            m_n++;
        }
        // The sentinel is rewritten after each batch; the next batch overwrites it and appends
        // after.
        m_num[m_n] = -1;
        sc += "\n";

        // The clash branch is six away from the world branch.
        yy = b + 6;
        yy %= 12;
        gt = Global.DiZhiwx[yy] / 2;
        s3 = String.format("★世爻冲%s%s,出尾数:", Global.Dizhi[yy], Global.WuxingJ[gt]);

        f_wrf[0] = gt;
        t = computeTailDigit(gt, dz);
        rt = gt - (Global.DiZhiwx[F_lyin.ganzhi[1] % 12] / 2);
        if (rt < 0)
            rt += 5;

        gt = (rt == 0 || rt == 1) ? (F_lyin.max / 2) : 1;
        if ((F_lyin.max % 2) == 1 && gt > 1) {
            gt += 1;
        }

        // The tail is printed before 0 is turned into 10, so a zero tail shows as 0.
        t = Global.Wxshu[(f_wrf[0] * 2) + t];
        s3 += String.format("%d的号码,", t);
        if (t == 0)
            t = 10;

        while (t <= F_lyin.max) {
            if (t >= gt && t <= F_lyin.max / 2 + gt) {
                m_num[m_n] = t;
                m_n++;
            }
            t += 10;
        }

        // The combine partner comes from Sequen.
        yy = Sequen[b];
        gt = Global.DiZhiwx[yy] / 2;
        s3 += String.format("合%s%s,出尾数:", Global.Dizhi[yy], Global.WuxingJ[gt]);

        f_wrf[0] = gt;
        t = computeTailDigit(gt, dz);

        rt = gt - (Global.DiZhiwx[F_lyin.ganzhi[1] % 12] / 2);
        if (rt < 0)
            rt += 5;

        gt = (rt == 0 || rt == 1) ? (F_lyin.max / 2) : 1;
        if ((F_lyin.max % 2) == 1 && gt > 1) gt += 1;

        t = Global.Wxshu[(f_wrf[0] * 2) + t];
        s3 += String.format("%d的号码。\n", t);

        if (t == 0)
            t = 10;
        while (t <= F_lyin.max) {
            if (t >= gt && t <= F_lyin.max / 2 + gt) {
                m_num[m_n] = t;
                m_n++;
            }
            t += 10;
        }
        m_num[m_n] = -1;

        sc += s3;

        jx = 1;
        while (jx <= 2) {
            // jx 1 is the month branch and jx 2 the day branch. A tail choice of 0 is labelled as
            // useful, 1 as avoid.
            t = F_lyin.ganzhi[jx] % 12;
            s3 = jx == 1 ? "★月令" : "★日辰";
            gt = Global.DiZhiwx[t] / 2;
            s3 += String.format("%s%s", Global.Dizhi[t], Global.WuxingJ[gt]);

            f_wrf[0] = gt;
            rt = computeTailDigit(gt, dz);

            s3 += rt == 0 ? "为用神,出尾数:" : "为忌神,出尾数:";

            t = f_wrf[0] - (Global.DiZhiwx[F_lyin.ganzhi[1] % 12] / 2);
            if (t < 0)
                t += 5;
            gt = (t == 0 || t == 1) ? (F_lyin.max / 2) : 1;

            if ((F_lyin.max % 2) == 1 && gt > 1)
                gt += 1;

            t = Global.Wxshu[(f_wrf[0] * 2) + rt];
            s3 += String.format("%d的号码。\n", t);

            if (t == 0)
                t = 10;
            while (t <= F_lyin.max) {
                if (t >= gt && t <= F_lyin.max / 2 + gt) {
                    m_num[m_n] = t;
                    m_n++;
                }
                t += 10;
            }
            sc += s3;
            jx++;
        }
        m_num[m_n] = -1;

        s4 = "\n◎◎筛选后的号码：";
        // 去除重复号码
        jx = 0;
        // For each position jx - 1, later equal values are removed by shifting the tail left,
        // sentinel included. k-- rechecks the slot that received the shifted value.
        while (m_num[jx + 1] != -1) {
            jx++;
            k = jx;
            while (m_num[k] != -1) {
                if (m_num[k] == m_num[jx - 1]) {
                    j = k;
                    do {
                        m_num[j] = m_num[j + 1];
                        j++;
                    } while (!(m_num[j] == -1));

                    k--;
                }
                k++;
            }
        }

        // 从小到大排序并列出
        jx = 0;
        // Each pass swaps smaller later values into position jx, so m_num[jx] becomes the minimum
        // of the rest before it is printed. The final element is printed with '。'.
        while (m_num[jx + 1] != -1) {
            k = jx + 1;
            while (m_num[k] != -1) {
                if (m_num[k] < m_num[jx]) {
                    t = m_num[k];
                    m_num[k] = m_num[jx];
                    m_num[jx] = t;
                }
                k++;
            }
            s4 += String.format("%d、", m_num[jx]);
            jx++;
        }

        s4 += String.format("%d。", m_num[jx]);
        // The sorted list is shown only for style 2.
        if (F_lyin.style == 2 && F_lyin.text) sc += s4;

        m_count = 0;
        jx = 0;

        // m_count is taken after deduplication and sorting, counting up to the sentinel.
        while (m_num[jx] != -1) {
            jx++;
            m_count++;
        }

        if (F_lyin.text)
            F_msgout += sc;
    }

    /**
     * Dispatches style 0 to TiCaiSelect, style 1 to FuCaiSelect and any other value to
     * NumberCaiSelect. Returns true on every path.
     */
    public boolean LiuYaoRun() {
        F_msgout = "------------------------------------------------------\n";
        F_msgout += "八卦预测法:\n";

        arrangeGua();

        if (F_lyin.style == 0) {
            TiCaiSelect();
        } else {
            if (F_lyin.style == 1) {
                FuCaiSelect();
            } else {
                NumberCaiSelect();
            }

        }
        return true;
    }
}
