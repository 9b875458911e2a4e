/*
 * Declares only int constants, with no methods, that split a numeric span into a lower and an
 * upper range, each opening with a block, and name single codes by their offset from the start of
 * their range. Each LOWER_RANGE_CODE_n equals LOWER_RANGE_BEGIN + n and each UPPER_RANGE_CODE_n
 * equals UPPER_RANGE_BEGIN + n, so the suffix is an offset and not an ordinal. Each field is a
 * static final int set from a literal, so it is a compile-time constant that Java copies into
 * every class reading it, and a changed value reaches those classes only when they are recompiled.
 */
package com.talletia.iptvclient.android.androidsdk.player;

public class PlayerCodes {


    /**
     * The lower range runs from LOWER_RANGE_BEGIN to LOWER_RANGE_END, 25186303 - 25182208 + 1 =
     * 4096 values counting both ends, so a range test needs <= on the end value.
     */
    public final static int LOWER_RANGE_BEGIN = 25182208;
    public final static int LOWER_RANGE_END = 25186303;
    /**
     * Starts one past LOWER_RANGE_END, so the two ranges meet with no gap; no end value is
     * declared for the upper range.
     */
    public final static int UPPER_RANGE_BEGIN = 25186304;
    /**
     * Shares its first value with LOWER_RANGE_BEGIN and ends 1000 above it, at 25183208, well
     * inside the lower range.
     */
    public final static int LOWER_BLOCK_BEGIN = 25182208;
    public final static int LOWER_BLOCK_END = 25183208;
    /**
     * Likewise starts at UPPER_RANGE_BEGIN and ends 1000 above it.
     */
    public final static int UPPER_BLOCK_BEGIN = 25186304;
    public final static int UPPER_BLOCK_END = 25187304;
    /**
     * Offset 4010 on the upper base: 25186304 + 4010 = 25190314, above UPPER_BLOCK_END; the next
     * three are offsets 4020, 4022 and 4023 on the same base.
     */
    public final static int UPPER_RANGE_CODE_4010 = 25190314;
    public final static int UPPER_RANGE_CODE_4020 = 25190324;
    public final static int UPPER_RANGE_CODE_4022 = 25190326;
    public final static int UPPER_RANGE_CODE_4023 = 25190327;
    /**
     * Holds the same value as LOWER_RANGE_BEGIN and LOWER_BLOCK_BEGIN, and Java rejects two case
     * labels of equal value in one switch, so only one of these names can be a label there.
     * Offsets 0 to 107 follow one by one, e.g. code 42 is 25182208 + 42 = 25182250.
     */
    public final static int LOWER_RANGE_CODE_0 = 25182208;
    public final static int LOWER_RANGE_CODE_1 = 25182209;
    public final static int LOWER_RANGE_CODE_2 = 25182210;
    public final static int LOWER_RANGE_CODE_3 = 25182211;
    public final static int LOWER_RANGE_CODE_4 = 25182212;
    public final static int LOWER_RANGE_CODE_5 = 25182213;
    public final static int LOWER_RANGE_CODE_6 = 25182214;
    public final static int LOWER_RANGE_CODE_7 = 25182215;
    public final static int LOWER_RANGE_CODE_8 = 25182216;
    public final static int LOWER_RANGE_CODE_9 = 25182217;
    public final static int LOWER_RANGE_CODE_10 = 25182218;
    public final static int LOWER_RANGE_CODE_11 = 25182219;
    public final static int LOWER_RANGE_CODE_12 = 25182220;
    public final static int LOWER_RANGE_CODE_13 = 25182221;
    public final static int LOWER_RANGE_CODE_14 = 25182222;
    public final static int LOWER_RANGE_CODE_15 = 25182223;
    public final static int LOWER_RANGE_CODE_16 = 25182224;
    public final static int LOWER_RANGE_CODE_17 = 25182225;
    public final static int LOWER_RANGE_CODE_18 = 25182226;
    public final static int LOWER_RANGE_CODE_19 = 25182227;
    public final static int LOWER_RANGE_CODE_20 = 25182228;
    public final static int LOWER_RANGE_CODE_21 = 25182229;
    public final static int LOWER_RANGE_CODE_22 = 25182230;
    public final static int LOWER_RANGE_CODE_23 = 25182231;
    public final static int LOWER_RANGE_CODE_24 = 25182232;
    public final static int LOWER_RANGE_CODE_25 = 25182233;
    public final static int LOWER_RANGE_CODE_26 = 25182234;
    public final static int LOWER_RANGE_CODE_27 = 25182235;
    public final static int LOWER_RANGE_CODE_28 = 25182236;
    public final static int LOWER_RANGE_CODE_29 = 25182237;
    public final static int LOWER_RANGE_CODE_30 = 25182238;
    public final static int LOWER_RANGE_CODE_31 = 25182239;
    public final static int LOWER_RANGE_CODE_32 = 25182240;
    public final static int LOWER_RANGE_CODE_33 = 25182241;
    public final static int LOWER_RANGE_CODE_34 = 25182242;
    public final static int LOWER_RANGE_CODE_35 = 25182243;
    public final static int LOWER_RANGE_CODE_36 = 25182244;
    public final static int LOWER_RANGE_CODE_37 = 25182245;
    public final static int LOWER_RANGE_CODE_38 = 25182246;
    public final static int LOWER_RANGE_CODE_39 = 25182247;
    public final static int LOWER_RANGE_CODE_40 = 25182248;
    public final static int LOWER_RANGE_CODE_41 = 25182249;
    public final static int LOWER_RANGE_CODE_42 = 25182250;
    public final static int LOWER_RANGE_CODE_43 = 25182251;
    public final static int LOWER_RANGE_CODE_44 = 25182252;
    public final static int LOWER_RANGE_CODE_45 = 25182253;
    public final static int LOWER_RANGE_CODE_46 = 25182254;
    public final static int LOWER_RANGE_CODE_47 = 25182255;
    public final static int LOWER_RANGE_CODE_48 = 25182256;
    public final static int LOWER_RANGE_CODE_49 = 25182257;
    public final static int LOWER_RANGE_CODE_50 = 25182258;
    public final static int LOWER_RANGE_CODE_51 = 25182259;
    public final static int LOWER_RANGE_CODE_52 = 25182260;
    public final static int LOWER_RANGE_CODE_53 = 25182261;
    public final static int LOWER_RANGE_CODE_54 = 25182262;
    public final static int LOWER_RANGE_CODE_55 = 25182263;
    public final static int LOWER_RANGE_CODE_56 = 25182264;
    public final static int LOWER_RANGE_CODE_57 = 25182265;
    public final static int LOWER_RANGE_CODE_58 = 25182266;
    public final static int LOWER_RANGE_CODE_59 = 25182267;
    public final static int LOWER_RANGE_CODE_60 = 25182268;
    public final static int LOWER_RANGE_CODE_61 = 25182269;
    public final static int LOWER_RANGE_CODE_62 = 25182270;
    public final static int LOWER_RANGE_CODE_63 = 25182271;
    public final static int LOWER_RANGE_CODE_64 = 25182272;
    public final static int LOWER_RANGE_CODE_65 = 25182273;
    public final static int LOWER_RANGE_CODE_66 = 25182274;
    public final static int LOWER_RANGE_CODE_67 = 25182275;
    /**
     * Offset 122, 25182208 + 122 = 25182330, sits between 67 and 68; declaration order does not
     * change values, and offsets 108 to 121 have no named constant.
     */
    public final static int LOWER_RANGE_CODE_122 = 25182330;
    public final static int LOWER_RANGE_CODE_68 = 25182276;
    public final static int LOWER_RANGE_CODE_69 = 25182277;
    public final static int LOWER_RANGE_CODE_70 = 25182278;
    public final static int LOWER_RANGE_CODE_71 = 25182279;
    public final static int LOWER_RANGE_CODE_72 = 25182280;
    public final static int LOWER_RANGE_CODE_73 = 25182281;
    public final static int LOWER_RANGE_CODE_74 = 25182282;
    public final static int LOWER_RANGE_CODE_75 = 25182283;
    public final static int LOWER_RANGE_CODE_76 = 25182284;
    public final static int LOWER_RANGE_CODE_77 = 25182285;
    public final static int LOWER_RANGE_CODE_78 = 25182286;
    public final static int LOWER_RANGE_CODE_79 = 25182287;
    public final static int LOWER_RANGE_CODE_80 = 25182288;
    public final static int LOWER_RANGE_CODE_81 = 25182289;
    public final static int LOWER_RANGE_CODE_82 = 25182290;
    public final static int LOWER_RANGE_CODE_83 = 25182291;
    public final static int LOWER_RANGE_CODE_84 = 25182292;
    public final static int LOWER_RANGE_CODE_85 = 25182293;
    public final static int LOWER_RANGE_CODE_86 = 25182294;
    public final static int LOWER_RANGE_CODE_87 = 25182295;
    public final static int LOWER_RANGE_CODE_88 = 25182296;
    public final static int LOWER_RANGE_CODE_89 = 25182297;
    public final static int LOWER_RANGE_CODE_90 = 25182298;
    public final static int LOWER_RANGE_CODE_91 = 25182299;
    public final static int LOWER_RANGE_CODE_92 = 25182300;
    public final static int LOWER_RANGE_CODE_93 = 25182301;
    public final static int LOWER_RANGE_CODE_94 = 25182302;
    public final static int LOWER_RANGE_CODE_95 = 25182303;
    public final static int LOWER_RANGE_CODE_96 = 25182304;
    public final static int LOWER_RANGE_CODE_97 = 25182305;
    public final static int LOWER_RANGE_CODE_98 = 25182306;
    public final static int LOWER_RANGE_CODE_99 = 25182307;
    public final static int LOWER_RANGE_CODE_100 = 25182308;
    public final static int LOWER_RANGE_CODE_101 = 25182309;
    public final static int LOWER_RANGE_CODE_102 = 25182310;
    public final static int LOWER_RANGE_CODE_103 = 25182311;
    public final static int LOWER_RANGE_CODE_104 = 25182312;
    public final static int LOWER_RANGE_CODE_105 = 25182313;
    public final static int LOWER_RANGE_CODE_106 = 25182314;
    public final static int LOWER_RANGE_CODE_107 = 25182315;
    /**
     * Offsets 2000 and 2004 give 25184208 and 25184212, inside the lower range but past
     * LOWER_BLOCK_END.
     */
    public final static int LOWER_RANGE_CODE_2000 = 25184208;
    public final static int LOWER_RANGE_CODE_2004 = 25184212;
    /**
     * Shares its value with UPPER_RANGE_BEGIN and UPPER_BLOCK_BEGIN; offsets 0 to 16 run
     * consecutively up to 25186320.
     */
    public final static int UPPER_RANGE_CODE_0 = 25186304;
    public final static int UPPER_RANGE_CODE_1 = 25186305;
    public final static int UPPER_RANGE_CODE_2 = 25186306;
    public final static int UPPER_RANGE_CODE_3 = 25186307;
    public final static int UPPER_RANGE_CODE_4 = 25186308;
    public final static int UPPER_RANGE_CODE_5 = 25186309;
    public final static int UPPER_RANGE_CODE_6 = 25186310;
    public final static int UPPER_RANGE_CODE_7 = 25186311;
    public final static int UPPER_RANGE_CODE_8 = 25186312;
    public final static int UPPER_RANGE_CODE_9 = 25186313;
    public final static int UPPER_RANGE_CODE_10 = 25186314;
    public final static int UPPER_RANGE_CODE_11 = 25186315;
    public final static int UPPER_RANGE_CODE_12 = 25186316;
    public final static int UPPER_RANGE_CODE_13 = 25186317;
    public final static int UPPER_RANGE_CODE_14 = 25186318;
    public final static int UPPER_RANGE_CODE_15 = 25186319;
    public final static int UPPER_RANGE_CODE_16 = 25186320;

    /**
     * Offset 4010 on the lower base: 25182208 + 4010 = 25186218, still below LOWER_RANGE_END and
     * exactly 4096 less than UPPER_RANGE_CODE_4010, since the two bases differ by the width of the
     * lower range.
     */
    public final static int LOWER_RANGE_CODE_4010 = 25186218;
    /**
     * These two are offsets from neither base: 1 and 21118979 both lie below LOWER_RANGE_BEGIN, so
     * they fall outside any range test on the constants above.
     */
    public final static int CODE_1  = 1;
    public final static int CODE_21118979  = 21118979;

}
