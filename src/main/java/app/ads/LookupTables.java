/*
 * Holds fixed lookup data: a palette of hex color strings, two five-row tables of integer pairs,
 * text replacement pairs, pairs of opening and closing marks, and listIds, which maps a key to a
 * fixed list of integer ids. All arrays are public static and filled when the class loads. listIds
 * builds a new ArrayList on every call, so a caller may change the returned list without affecting
 * later calls, and a key that matches no branch yields an empty list, not null.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

public class LookupTables {
    /**
     * Twenty-two six-digit hex strings with no '#' prefix; index 0 is "FFFFFF" and index 1 is
     * "000000".
     */
    public static final String[] HEX_COLORS = {
            "FFFFFF", "000000", "FF0000", "F44336", "E91E63", "9C27B0", "673AB7", "3F51B5", "2196F3", "03A9F4", "00BCD4", "009688", "4CAF50",
            "8BC34A", "CDDC39", "FFEB3B", "FFC107", "FF9800", "FF5722", "795548", "607D8B", "9E9E9E"
    };
    /**
     * Each row is a pair whose first value is 3 more than the second, and rows step down by 1 from
     * {10, 7} to {6, 3}; a row index from 0 to 4 fits both this table and textSizeSteps.
     */
    public static final int[][] spacingSteps = new int[][]{
            {10, 7},
            {9, 6},
            {8, 5},
            {7, 4},
            {6, 3}
    };

    /**
     * Same shape as spacingSteps, but the gap within each row is 5, running from {25, 20} down to
     * {21, 16}. Both tables have five rows.
     */
    public static final int[][] textSizeSteps = new int[][]{
            {25, 20},
            {24, 19},
            {23, 18},
            {22, 17},
            {21, 16}
    };
    /**
     * Pairs of {text to find, text to put in its place}. If applied in array order, "\n\n" is
     * collapsed before single newlines become spaces, so "a\n\nb" becomes "a\nb" and then "a b".
     * The "  " rule runs first, though, so "a \nb" ends as "a  b" with two spaces. Both kinds of
     * quote are removed outright.
     */
    public static final CharSequence[][] replacements = new CharSequence[][]{
            {"  ", " "},
            {"\"", ""},
            {"'", ""},
            {"\n\n", "\n"},
            {"\n", " "}
    };
    /**
     * Six {opening, closing} pairs; four use the same mark on both sides, while the guillemets and
     * the angle brackets pair distinct marks.
     */
    public static final String[][] articleLayouts = new String[][]{
            {"~", "~"},
            {"\"", "\""},
            {"«", "»"},
            {"'", "'"},
            {"*", "*"},
            {"<", ">"}
    };

    static {
        String[] hexStrings = {"B3EEABB8EE11C2BE770B684D95219ECB", "63629AB12A3041E673D1824E6A0A8422",
                "7F77B8EAFD5EE8B100A7E3E205A85F4C", "1B2D14496E97D365F9FF413F68826269",
                "621804A43954482FC8323E0E738CEC40"};
    }

    /**
     * Returns the ids for key n in the exact order added, which is not always ascending. Keys 1000
     * to 11000 in steps of 1000 return a run of consecutive ids starting at the key itself, and
     * keys -8 to -2 return fixed mixes.
     */
    public static List<Integer> listIds(int n) {
        List<Integer> list = new ArrayList<>();
        // Eleven ids 0 to 10, with 10 placed right after 3, so the order is 0, 1, 2, 3, 10, 4 and
        // on to 9.
        if (n == -4) {
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(10);
            list.add(4);
            list.add(5);
            list.add(6);
            list.add(7);
            list.add(8);
            list.add(9);
        } else if (n == -5) {
            // Exactly the eleven keys of the thousand-step branches below, so each id here can
            // itself be passed back to listIds.
            list.add(1000);
            list.add(2000);
            list.add(3000);
            list.add(4000);
            list.add(5000);
            list.add(6000);
            list.add(7000);
            list.add(8000);
            list.add(9000);
            list.add(10000);
            list.add(11000);
        } else if (n == -6) {
            // Sixteen ids drawn from the 1000, 2000, 3000, 5000, 6000, 8000 and 11000 runs in a
            // mixed order; for example, 3000 sits between 8002 and 8003.
            list.add(1000);
            list.add(2000);
            list.add(2002);
            list.add(2003);
            list.add(8000);
            list.add(8001);
            list.add(8002);
            list.add(3000);
            list.add(8003);
            list.add(6000);
            list.add(5000);
            list.add(5002);
            list.add(8004);
            list.add(11000);
            list.add(11001);
            list.add(11002);
        } else if (n == -7) {
            // Same sixteen ids, in the same order, as the -6 branch.
            list.add(1000);
            list.add(2000);
            list.add(2002);
            list.add(2003);
            list.add(8000);
            list.add(8001);
            list.add(8002);
            list.add(3000);
            list.add(8003);
            list.add(6000);
            list.add(5000);
            list.add(5002);
            list.add(8004);
            list.add(11000);
            list.add(11001);
            list.add(11002);
        } else if (n == -8) {
            // Eight ids, each also in the -6 list and in the same relative order, with 1000, 2000,
            // 2002, 2003, 3000, 8003, 6000 and 5000 dropped.
            list.add(8000);
            list.add(8001);
            list.add(8002);
            list.add(5002);
            list.add(8004);
            list.add(11000);
            list.add(11001);
            list.add(11002);
        } else if (n == 1000) {
            // Runs differ in length: this one is 1000 through 1020, 21 ids, the key plus 20 more.
            list.add(1000);
            list.add(1001);
            list.add(1002);
            list.add(1003);
            list.add(1004);
            list.add(1005);
            list.add(1006);
            list.add(1007);
            list.add(1008);
            list.add(1009);
            list.add(1010);
            list.add(1011);
            list.add(1012);
            list.add(1013);
            list.add(1014);
            list.add(1015);
            list.add(1016);
            list.add(1017);
            list.add(1018);
            list.add(1019);
            list.add(1020);
        } else if (n == 2000) {
            list.add(2000);
            list.add(2001);
            list.add(2002);
            list.add(2003);
            list.add(2004);
            list.add(2005);
            list.add(2006);
            list.add(2007);
            list.add(2008);
            list.add(2009);
            list.add(2010);
            list.add(2011);
            list.add(2012);
            list.add(2013);
            list.add(2014);
            list.add(2015);
            list.add(2016);
            list.add(2017);
            list.add(2018);
            list.add(2019);
            list.add(2020);
        } else if (n == 3000) {
            // 3000 through 3019, 20 ids, one fewer than the 1000 and 2000 runs.
            list.add(3000);
            list.add(3001);
            list.add(3002);
            list.add(3003);
            list.add(3004);
            list.add(3005);
            list.add(3006);
            list.add(3007);
            list.add(3008);
            list.add(3009);
            list.add(3010);
            list.add(3011);
            list.add(3012);
            list.add(3013);
            list.add(3014);
            list.add(3015);
            list.add(3016);
            list.add(3017);
            list.add(3018);
            list.add(3019);
        } else if (n == 4000) {
            // 4000 through 4012, 13 ids.
            list.add(4000);
            list.add(4001);
            list.add(4002);
            list.add(4003);
            list.add(4004);
            list.add(4005);
            list.add(4006);
            list.add(4007);
            list.add(4008);
            list.add(4009);
            list.add(4010);
            list.add(4011);
            list.add(4012);
        } else if (n == 5000) {
            // 5000 through 5010, 11 ids; 5002 from this run also appears in the -6, -7 and -8
            // lists.
            list.add(5000);
            list.add(5001);
            list.add(5002);
            list.add(5003);
            list.add(5004);
            list.add(5005);
            list.add(5006);
            list.add(5007);
            list.add(5008);
            list.add(5009);
            list.add(5010);
        } else if (n == 6000) {
            // 6000 through 6039, 40 ids.
            list.add(6000);
            list.add(6001);
            list.add(6002);
            list.add(6003);
            list.add(6004);
            list.add(6005);
            list.add(6006);
            list.add(6007);
            list.add(6008);
            list.add(6009);
            list.add(6010);
            list.add(6011);
            list.add(6012);
            list.add(6013);
            list.add(6014);
            list.add(6015);
            list.add(6016);
            list.add(6017);
            list.add(6018);
            list.add(6019);
            list.add(6020);
            list.add(6021);
            list.add(6022);
            list.add(6023);
            list.add(6024);
            list.add(6025);
            list.add(6026);
            list.add(6027);
            list.add(6028);
            list.add(6029);
            list.add(6030);
            list.add(6031);
            list.add(6032);
            list.add(6033);
            list.add(6034);
            list.add(6035);
            list.add(6036);
            list.add(6037);
            list.add(6038);
            list.add(6039);
        } else if (n == 7000) {
            // 7000 through 7030, 31 ids; of these only 7000 itself appears in a negative-key list,
            // namely -5.
            list.add(7000);
            list.add(7001);
            list.add(7002);
            list.add(7003);
            list.add(7004);
            list.add(7005);
            list.add(7006);
            list.add(7007);
            list.add(7008);
            list.add(7009);
            list.add(7010);
            list.add(7011);
            list.add(7012);
            list.add(7013);
            list.add(7014);
            list.add(7015);
            list.add(7016);
            list.add(7017);
            list.add(7018);
            list.add(7019);
            list.add(7020);
            list.add(7021);
            list.add(7022);
            list.add(7023);
            list.add(7024);
            list.add(7025);
            list.add(7026);
            list.add(7027);
            list.add(7028);
            list.add(7029);
            list.add(7030);
        } else if (n == 8000) {
            // 8000 through 8035, 36 ids; the -6 and -7 lists borrow its first five, 8000 to 8004.
            list.add(8000);
            list.add(8001);
            list.add(8002);
            list.add(8003);
            list.add(8004);
            list.add(8005);
            list.add(8006);
            list.add(8007);
            list.add(8008);
            list.add(8009);
            list.add(8010);
            list.add(8011);
            list.add(8012);
            list.add(8013);
            list.add(8014);
            list.add(8015);
            list.add(8016);
            list.add(8017);
            list.add(8018);
            list.add(8019);
            list.add(8020);
            list.add(8021);
            list.add(8022);
            list.add(8023);
            list.add(8024);
            list.add(8025);
            list.add(8026);
            list.add(8027);
            list.add(8028);
            list.add(8029);
            list.add(8030);
            list.add(8031);
            list.add(8032);
            list.add(8033);
            list.add(8034);
            list.add(8035);
        } else if (n == 9000) {
            // 9000 through 9040, 41 ids, the longest run.
            list.add(9000);
            list.add(9001);
            list.add(9002);
            list.add(9003);
            list.add(9004);
            list.add(9005);
            list.add(9006);
            list.add(9007);
            list.add(9008);
            list.add(9009);
            list.add(9010);
            list.add(9011);
            list.add(9012);
            list.add(9013);
            list.add(9014);
            list.add(9015);
            list.add(9016);
            list.add(9017);
            list.add(9018);
            list.add(9019);
            list.add(9020);
            list.add(9021);
            list.add(9022);
            list.add(9023);
            list.add(9024);
            list.add(9025);
            list.add(9026);
            list.add(9027);
            list.add(9028);
            list.add(9029);
            list.add(9030);
            list.add(9031);
            list.add(9032);
            list.add(9033);
            list.add(9034);
            list.add(9035);
            list.add(9036);
            list.add(9037);
            list.add(9038);
            list.add(9039);
            list.add(9040);
        } else if (n == 10000) {
            // 10000 through 10030, 31 ids, the same length as the 7000 run.
            list.add(10000);
            list.add(10001);
            list.add(10002);
            list.add(10003);
            list.add(10004);
            list.add(10005);
            list.add(10006);
            list.add(10007);
            list.add(10008);
            list.add(10009);
            list.add(10010);
            list.add(10011);
            list.add(10012);
            list.add(10013);
            list.add(10014);
            list.add(10015);
            list.add(10016);
            list.add(10017);
            list.add(10018);
            list.add(10019);
            list.add(10020);
            list.add(10021);
            list.add(10022);
            list.add(10023);
            list.add(10024);
            list.add(10025);
            list.add(10026);
            list.add(10027);
            list.add(10028);
            list.add(10029);
            list.add(10030);
        } else if (n == 11000) {
            // Only three ids, 11000 to 11002, which also close the -6, -7 and -8 lists.
            list.add(11000);
            list.add(11001);
            list.add(11002);
        } else if (n == -3) {
            // Thirteen ids 0 to 12 in ascending order, unlike the -4 list, which stops at 10 and
            // moves 10 forward.
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(4);
            list.add(5);
            list.add(6);
            list.add(7);
            list.add(8);
            list.add(9);
            list.add(10);
            list.add(11);
            list.add(12);
        } else if (n == -2) {
            // Twenty-two ids running from -1 to 20; this is the only list holding a negative id.
            list.add(-1);
            list.add(0);
            list.add(1);
            list.add(2);
            list.add(3);
            list.add(4);
            list.add(5);
            list.add(6);
            list.add(7);
            list.add(8);
            list.add(9);
            list.add(10);
            list.add(11);
            list.add(12);
            list.add(13);
            list.add(14);
            list.add(15);
            list.add(16);
            list.add(17);
            list.add(18);
            list.add(19);
            list.add(20);
        }
        return list;
    }
}
