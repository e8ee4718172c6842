/*
 * Holds int ids as public static fields of one class, so other code reads them as
 * ResourceIds.name. The fields come in two kinds. In the first run, each field holds the number
 * its own name ends with. In the later run, each field copies the R.id member of the same name
 * when this class initializes; the one exception is unexpectedRoot, which reads
 * R.id.fragmentContainer. No field is final, so any value can be reassigned at runtime, and every
 * reader in the process sees the change. There are no methods: nothing here checks, groups or
 * looks up the values.
 */
package app.res;

/**
 * Declared abstract with no abstract members and no declared constructor. It cannot be created
 * with new but can still be subclassed, and since every member is static, callers reach the values
 * through the class name. Because the fields lack final, they are not compile-time constants. A
 * switch cannot use them as case labels, so code that branches on them must use if/else. Each read
 * fetches the field's current value, never a number inlined where it is used.
 */
public abstract class ResourceIds
{
	/**
	 * Holds 2131296467, the same digits its name ends with, and every field in this literal run
	 * follows that naming rule. Field names in one class are unique and each embeds its own
	 * starting value, so no two fields of the run start with the same number.
	 */
	public static int resourceId2131296467 = 2131296467;

	/**
	 * Every literal in this run is a plain int below Integer.MAX_VALUE (2147483647). The largest,
	 * 2131298355 in resourceId2131298355, leaves 2147483647 − 2131298355 = 16185292 of headroom,
	 * so none needs an L suffix, a cast or a long field.
	 */
	public static int resourceId2131296533 = 2131296533;

	/**
	 * These are plain static stores with no volatile or locking. If one thread reassigns a field,
	 * another thread is only guaranteed to see the new value after some synchronization between
	 * them; reads before that may still return 2131296623.
	 */
	public static int resourceId2131296623 = 2131296623;

	/**
	 * Reassigning one of these fields does not rename it. After a write such as
	 * resourceId2131296752 = 5, its name no longer tells its value, and code that trusts the
	 * name-equals-value rule would read the wrong number for it.
	 */
	public static int resourceId2131296752 = 2131296752;

	public static int resourceId2131296846 = 2131296846;

	public static int resourceId2131296939 = 2131296939;

	public static int resourceId2131297001 = 2131297001;

	public static int resourceId2131297077 = 2131297077;

	public static int resourceId2131297207 = 2131297207;

	public static int resourceId2131297386 = 2131297386;

	public static int resourceId2131297452 = 2131297452;

	public static int resourceId2131297532 = 2131297532;

	public static int resourceId2131297691 = 2131297691;

	public static int resourceId2131297837 = 2131297837;

	public static int resourceId2131297943 = 2131297943;

	public static int resourceId2131298026 = 2131298026;

	public static int resourceId2131298105 = 2131298105;

	public static int resourceId2131298167 = 2131298167;

	/**
	 * Ends the first rising run. The values climb from 2131296467 to 2131298260, and the very next
	 * field drops back to a low value.
	 */
	public static int resourceId2131298260 = 2131298260;

	/**
	 * Starts a new rising run at 2131296468, one more than the first run's opening value
	 * 2131296467. Declaration order is therefore not numeric order across the class, and code that
	 * needs these values sorted must sort them itself rather than rely on how they are listed.
	 */
	public static int resourceId2131296468 = 2131296468;

	public static int resourceId2131296534 = 2131296534;

	public static int resourceId2131296625 = 2131296625;

	public static int resourceId2131296753 = 2131296753;

	public static int resourceId2131296847 = 2131296847;

	public static int resourceId2131296940 = 2131296940;

	public static int resourceId2131297002 = 2131297002;

	public static int resourceId2131297078 = 2131297078;

	public static int resourceId2131297211 = 2131297211;

	public static int resourceId2131297387 = 2131297387;

	public static int resourceId2131297454 = 2131297454;

	public static int resourceId2131297534 = 2131297534;

	public static int resourceId2131297693 = 2131297693;

	public static int resourceId2131297841 = 2131297841;

	public static int resourceId2131297944 = 2131297944;

	public static int resourceId2131298027 = 2131298027;

	public static int resourceId2131298107 = 2131298107;

	public static int resourceId2131298168 = 2131298168;

	/**
	 * Closes the second run at 2131298278, above the first run's closing 2131298260. Runs
	 * interleave, so a value near the top of one run can sit above or below values in the next;
	 * only within a run do the numbers rise field by field.
	 */
	public static int resourceId2131298278 = 2131298278;

	public static int resourceId2131296469 = 2131296469;

	public static int resourceId2131296535 = 2131296535;

	public static int resourceId2131296626 = 2131296626;

	public static int resourceId2131296754 = 2131296754;

	public static int resourceId2131296848 = 2131296848;

	public static int resourceId2131296944 = 2131296944;

	public static int resourceId2131297003 = 2131297003;

	public static int resourceId2131297079 = 2131297079;

	public static int resourceId2131297212 = 2131297212;

	public static int resourceId2131297391 = 2131297391;

	public static int resourceId2131297455 = 2131297455;

	public static int resourceId2131297540 = 2131297540;

	public static int resourceId2131297694 = 2131297694;

	public static int resourceId2131297844 = 2131297844;

	public static int resourceId2131297946 = 2131297946;

	public static int resourceId2131298028 = 2131298028;

	public static int resourceId2131298108 = 2131298108;

	public static int resourceId2131298169 = 2131298169;

	public static int resourceId2131298279 = 2131298279;

	/**
	 * This run opens at 2131296470, skipping nothing from 2131296469 before it. Some later
	 * openings do skip numbers (2131296471 is followed by 2131296473), so the opening values are
	 * not a gap-free count.
	 */
	public static int resourceId2131296470 = 2131296470;

	public static int resourceId2131296536 = 2131296536;

	public static int resourceId2131296633 = 2131296633;

	public static int resourceId2131296755 = 2131296755;

	public static int resourceId2131296849 = 2131296849;

	public static int resourceId2131296947 = 2131296947;

	public static int resourceId2131297005 = 2131297005;

	public static int resourceId2131297080 = 2131297080;

	public static int resourceId2131297213 = 2131297213;

	public static int resourceId2131297392 = 2131297392;

	public static int resourceId2131297459 = 2131297459;

	public static int resourceId2131297541 = 2131297541;

	public static int resourceId2131297696 = 2131297696;

	public static int resourceId2131297845 = 2131297845;

	public static int resourceId2131297947 = 2131297947;

	public static int resourceId2131298029 = 2131298029;

	public static int resourceId2131298109 = 2131298109;

	public static int resourceId2131298170 = 2131298170;

	public static int resourceId2131298281 = 2131298281;

	public static int resourceId2131296471 = 2131296471;

	public static int resourceId2131296537 = 2131296537;

	public static int resourceId2131296634 = 2131296634;

	public static int resourceId2131296756 = 2131296756;

	public static int resourceId2131296850 = 2131296850;

	public static int resourceId2131296948 = 2131296948;

	public static int resourceId2131297006 = 2131297006;

	public static int resourceId2131297081 = 2131297081;

	public static int resourceId2131297214 = 2131297214;

	public static int resourceId2131297393 = 2131297393;

	public static int resourceId2131297460 = 2131297460;

	public static int resourceId2131297545 = 2131297545;

	public static int resourceId2131297697 = 2131297697;

	public static int resourceId2131297849 = 2131297849;

	public static int resourceId2131297948 = 2131297948;

	public static int resourceId2131298030 = 2131298030;

	public static int resourceId2131298110 = 2131298110;

	public static int resourceId2131298171 = 2131298171;

	public static int resourceId2131298286 = 2131298286;

	/**
	 * Opens a run at 2131296473, so 2131296472 is not declared. Searching for resourceId2131296472
	 * finds no field, and code that expects one must add it rather than assume the runs cover
	 * every number in their range.
	 */
	public static int resourceId2131296473 = 2131296473;

	public static int resourceId2131296538 = 2131296538;

	public static int resourceId2131296636 = 2131296636;

	public static int resourceId2131296757 = 2131296757;

	public static int resourceId2131296851 = 2131296851;

	public static int resourceId2131296949 = 2131296949;

	public static int resourceId2131297007 = 2131297007;

	public static int resourceId2131297082 = 2131297082;

	public static int resourceId2131297216 = 2131297216;

	public static int resourceId2131297394 = 2131297394;

	public static int resourceId2131297461 = 2131297461;

	public static int resourceId2131297548 = 2131297548;

	public static int resourceId2131297699 = 2131297699;

	public static int resourceId2131297850 = 2131297850;

	public static int resourceId2131297950 = 2131297950;

	public static int resourceId2131298031 = 2131298031;

	public static int resourceId2131298111 = 2131298111;

	public static int resourceId2131298172 = 2131298172;

	public static int resourceId2131298287 = 2131298287;

	public static int resourceId2131296474 = 2131296474;

	public static int resourceId2131296539 = 2131296539;

	public static int resourceId2131296639 = 2131296639;

	public static int resourceId2131296758 = 2131296758;

	public static int resourceId2131296852 = 2131296852;

	public static int resourceId2131296950 = 2131296950;

	public static int resourceId2131297010 = 2131297010;

	public static int resourceId2131297083 = 2131297083;

	public static int resourceId2131297217 = 2131297217;

	public static int resourceId2131297395 = 2131297395;

	public static int resourceId2131297462 = 2131297462;

	public static int resourceId2131297551 = 2131297551;

	public static int resourceId2131297721 = 2131297721;

	public static int resourceId2131297851 = 2131297851;

	public static int resourceId2131297951 = 2131297951;

	public static int resourceId2131298033 = 2131298033;

	public static int resourceId2131298112 = 2131298112;

	public static int resourceId2131298173 = 2131298173;

	public static int resourceId2131298288 = 2131298288;

	public static int resourceId2131296475 = 2131296475;

	public static int resourceId2131296541 = 2131296541;

	public static int resourceId2131296646 = 2131296646;

	public static int resourceId2131296759 = 2131296759;

	public static int resourceId2131296853 = 2131296853;

	public static int resourceId2131296951 = 2131296951;

	public static int resourceId2131297014 = 2131297014;

	public static int resourceId2131297084 = 2131297084;

	public static int resourceId2131297219 = 2131297219;

	public static int resourceId2131297396 = 2131297396;

	public static int resourceId2131297463 = 2131297463;

	public static int resourceId2131297554 = 2131297554;

	public static int resourceId2131297723 = 2131297723;

	public static int resourceId2131297852 = 2131297852;

	public static int resourceId2131297955 = 2131297955;

	public static int resourceId2131298035 = 2131298035;

	public static int resourceId2131298113 = 2131298113;

	public static int resourceId2131298174 = 2131298174;

	public static int resourceId2131298289 = 2131298289;

	public static int resourceId2131296476 = 2131296476;

	public static int resourceId2131296542 = 2131296542;

	public static int resourceId2131296647 = 2131296647;

	public static int resourceId2131296760 = 2131296760;

	public static int resourceId2131296861 = 2131296861;

	public static int resourceId2131296952 = 2131296952;

	public static int resourceId2131297019 = 2131297019;

	public static int resourceId2131297085 = 2131297085;

	public static int resourceId2131297222 = 2131297222;

	public static int resourceId2131297398 = 2131297398;

	public static int resourceId2131297464 = 2131297464;

	public static int resourceId2131297556 = 2131297556;

	public static int resourceId2131297724 = 2131297724;

	public static int resourceId2131297853 = 2131297853;

	public static int resourceId2131297956 = 2131297956;

	public static int resourceId2131298036 = 2131298036;

	public static int resourceId2131298115 = 2131298115;

	public static int resourceId2131298175 = 2131298175;

	public static int resourceId2131298290 = 2131298290;

	public static int resourceId2131296477 = 2131296477;

	public static int resourceId2131296543 = 2131296543;

	public static int resourceId2131296650 = 2131296650;

	public static int resourceId2131296761 = 2131296761;

	public static int resourceId2131296871 = 2131296871;

	public static int resourceId2131296953 = 2131296953;

	public static int resourceId2131297020 = 2131297020;

	public static int resourceId2131297086 = 2131297086;

	public static int resourceId2131297223 = 2131297223;

	public static int resourceId2131297399 = 2131297399;

	public static int resourceId2131297465 = 2131297465;

	public static int resourceId2131297558 = 2131297558;

	public static int resourceId2131297725 = 2131297725;

	public static int resourceId2131297854 = 2131297854;

	public static int resourceId2131297957 = 2131297957;

	public static int resourceId2131298037 = 2131298037;

	public static int resourceId2131298116 = 2131298116;

	public static int resourceId2131298176 = 2131298176;

	public static int resourceId2131298291 = 2131298291;

	/**
	 * Opens at 2131296480, three above the previous run's opening 2131296477. That is the widest
	 * jump between run openings so far and shows again that openings rise unevenly.
	 */
	public static int resourceId2131296480 = 2131296480;

	public static int resourceId2131296544 = 2131296544;

	public static int resourceId2131296656 = 2131296656;

	public static int resourceId2131296762 = 2131296762;

	public static int resourceId2131296872 = 2131296872;

	public static int resourceId2131296954 = 2131296954;

	public static int resourceId2131297021 = 2131297021;

	public static int resourceId2131297087 = 2131297087;

	public static int resourceId2131297250 = 2131297250;

	public static int resourceId2131297400 = 2131297400;

	public static int resourceId2131297466 = 2131297466;

	public static int resourceId2131297561 = 2131297561;

	public static int resourceId2131297726 = 2131297726;

	public static int resourceId2131297855 = 2131297855;

	public static int resourceId2131297958 = 2131297958;

	public static int resourceId2131298038 = 2131298038;

	public static int resourceId2131298117 = 2131298117;

	public static int resourceId2131298177 = 2131298177;

	public static int resourceId2131298293 = 2131298293;

	public static int resourceId2131296481 = 2131296481;

	public static int resourceId2131296545 = 2131296545;

	public static int resourceId2131296664 = 2131296664;

	public static int resourceId2131296763 = 2131296763;

	public static int resourceId2131296873 = 2131296873;

	public static int resourceId2131296955 = 2131296955;

	public static int resourceId2131297022 = 2131297022;

	public static int resourceId2131297088 = 2131297088;

	public static int resourceId2131297251 = 2131297251;

	public static int resourceId2131297401 = 2131297401;

	public static int resourceId2131297467 = 2131297467;

	public static int resourceId2131297563 = 2131297563;

	public static int resourceId2131297727 = 2131297727;

	public static int resourceId2131297856 = 2131297856;

	public static int resourceId2131297959 = 2131297959;

	public static int resourceId2131298040 = 2131298040;

	public static int resourceId2131298118 = 2131298118;

	public static int resourceId2131298178 = 2131298178;

	public static int resourceId2131298298 = 2131298298;

	public static int resourceId2131296482 = 2131296482;

	public static int resourceId2131296546 = 2131296546;

	public static int resourceId2131296669 = 2131296669;

	public static int resourceId2131296764 = 2131296764;

	public static int resourceId2131296874 = 2131296874;

	public static int resourceId2131296956 = 2131296956;

	public static int resourceId2131297023 = 2131297023;

	public static int resourceId2131297089 = 2131297089;

	public static int resourceId2131297253 = 2131297253;

	public static int resourceId2131297402 = 2131297402;

	public static int resourceId2131297468 = 2131297468;

	public static int resourceId2131297584 = 2131297584;

	public static int resourceId2131297728 = 2131297728;

	public static int resourceId2131297859 = 2131297859;

	public static int resourceId2131297960 = 2131297960;

	public static int resourceId2131298041 = 2131298041;

	public static int resourceId2131298119 = 2131298119;

	public static int resourceId2131298181 = 2131298181;

	public static int resourceId2131298300 = 2131298300;

	public static int resourceId2131296484 = 2131296484;

	public static int resourceId2131296547 = 2131296547;

	public static int resourceId2131296670 = 2131296670;

	public static int resourceId2131296765 = 2131296765;

	public static int resourceId2131296875 = 2131296875;

	public static int resourceId2131296957 = 2131296957;

	public static int resourceId2131297024 = 2131297024;

	public static int resourceId2131297090 = 2131297090;

	public static int resourceId2131297254 = 2131297254;

	public static int resourceId2131297403 = 2131297403;

	public static int resourceId2131297469 = 2131297469;

	public static int resourceId2131297586 = 2131297586;

	public static int resourceId2131297729 = 2131297729;

	public static int resourceId2131297860 = 2131297860;

	public static int resourceId2131297961 = 2131297961;

	public static int resourceId2131298044 = 2131298044;

	public static int resourceId2131298120 = 2131298120;

	public static int resourceId2131298184 = 2131298184;

	public static int resourceId2131298302 = 2131298302;

	public static int resourceId2131296485 = 2131296485;

	public static int resourceId2131296548 = 2131296548;

	public static int resourceId2131296673 = 2131296673;

	public static int resourceId2131296766 = 2131296766;

	public static int resourceId2131296876 = 2131296876;

	public static int resourceId2131296958 = 2131296958;

	public static int resourceId2131297025 = 2131297025;

	public static int resourceId2131297093 = 2131297093;

	public static int resourceId2131297255 = 2131297255;

	public static int resourceId2131297405 = 2131297405;

	public static int resourceId2131297470 = 2131297470;

	public static int resourceId2131297587 = 2131297587;

	public static int resourceId2131297730 = 2131297730;

	public static int resourceId2131297861 = 2131297861;

	public static int resourceId2131297962 = 2131297962;

	public static int resourceId2131298045 = 2131298045;

	public static int resourceId2131298121 = 2131298121;

	public static int resourceId2131298185 = 2131298185;

	public static int resourceId2131298303 = 2131298303;

	public static int resourceId2131296486 = 2131296486;

	public static int resourceId2131296549 = 2131296549;

	public static int resourceId2131296676 = 2131296676;

	public static int resourceId2131296767 = 2131296767;

	public static int resourceId2131296877 = 2131296877;

	public static int resourceId2131296959 = 2131296959;

	public static int resourceId2131297026 = 2131297026;

	public static int resourceId2131297094 = 2131297094;

	public static int resourceId2131297256 = 2131297256;

	public static int resourceId2131297406 = 2131297406;

	public static int resourceId2131297473 = 2131297473;

	public static int resourceId2131297588 = 2131297588;

	public static int resourceId2131297731 = 2131297731;

	public static int resourceId2131297862 = 2131297862;

	public static int resourceId2131297963 = 2131297963;

	public static int resourceId2131298052 = 2131298052;

	public static int resourceId2131298122 = 2131298122;

	public static int resourceId2131298187 = 2131298187;

	public static int resourceId2131298304 = 2131298304;

	/**
	 * Run opening 2131296489, after 2131296486; like the others, this run rises to its last field,
	 * here 2131298305, before the next field restarts low.
	 */
	public static int resourceId2131296489 = 2131296489;

	public static int resourceId2131296550 = 2131296550;

	public static int resourceId2131296677 = 2131296677;

	public static int resourceId2131296768 = 2131296768;

	public static int resourceId2131296880 = 2131296880;

	public static int resourceId2131296960 = 2131296960;

	public static int resourceId2131297027 = 2131297027;

	public static int resourceId2131297095 = 2131297095;

	public static int resourceId2131297261 = 2131297261;

	public static int resourceId2131297407 = 2131297407;

	public static int resourceId2131297477 = 2131297477;

	public static int resourceId2131297590 = 2131297590;

	public static int resourceId2131297732 = 2131297732;

	public static int resourceId2131297863 = 2131297863;

	public static int resourceId2131297968 = 2131297968;

	public static int resourceId2131298054 = 2131298054;

	public static int resourceId2131298123 = 2131298123;

	public static int resourceId2131298194 = 2131298194;

	public static int resourceId2131298305 = 2131298305;

	public static int resourceId2131296490 = 2131296490;

	public static int resourceId2131296551 = 2131296551;

	public static int resourceId2131296678 = 2131296678;

	public static int resourceId2131296769 = 2131296769;

	public static int resourceId2131296883 = 2131296883;

	public static int resourceId2131296961 = 2131296961;

	public static int resourceId2131297028 = 2131297028;

	public static int resourceId2131297096 = 2131297096;

	public static int resourceId2131297266 = 2131297266;

	public static int resourceId2131297408 = 2131297408;

	public static int resourceId2131297478 = 2131297478;

	public static int resourceId2131297591 = 2131297591;

	public static int resourceId2131297733 = 2131297733;

	public static int resourceId2131297864 = 2131297864;

	public static int resourceId2131297969 = 2131297969;

	public static int resourceId2131298055 = 2131298055;

	public static int resourceId2131298124 = 2131298124;

	public static int resourceId2131298195 = 2131298195;

	public static int resourceId2131298311 = 2131298311;

	public static int resourceId2131296491 = 2131296491;

	public static int resourceId2131296552 = 2131296552;

	public static int resourceId2131296679 = 2131296679;

	public static int resourceId2131296770 = 2131296770;

	public static int resourceId2131296884 = 2131296884;

	public static int resourceId2131296962 = 2131296962;

	public static int resourceId2131297029 = 2131297029;

	public static int resourceId2131297097 = 2131297097;

	public static int resourceId2131297298 = 2131297298;

	public static int resourceId2131297409 = 2131297409;

	public static int resourceId2131297479 = 2131297479;

	public static int resourceId2131297592 = 2131297592;

	public static int resourceId2131297734 = 2131297734;

	public static int resourceId2131297865 = 2131297865;

	public static int resourceId2131297971 = 2131297971;

	public static int resourceId2131298060 = 2131298060;

	public static int resourceId2131298125 = 2131298125;

	public static int resourceId2131298197 = 2131298197;

	public static int resourceId2131298314 = 2131298314;

	public static int resourceId2131296492 = 2131296492;

	public static int resourceId2131296553 = 2131296553;

	public static int resourceId2131296682 = 2131296682;

	public static int resourceId2131296771 = 2131296771;

	public static int resourceId2131296885 = 2131296885;

	public static int resourceId2131296965 = 2131296965;

	public static int resourceId2131297030 = 2131297030;

	public static int resourceId2131297099 = 2131297099;

	public static int resourceId2131297299 = 2131297299;

	public static int resourceId2131297410 = 2131297410;

	public static int resourceId2131297480 = 2131297480;

	public static int resourceId2131297593 = 2131297593;

	public static int resourceId2131297735 = 2131297735;

	public static int resourceId2131297866 = 2131297866;

	public static int resourceId2131297972 = 2131297972;

	public static int resourceId2131298064 = 2131298064;

	public static int resourceId2131298126 = 2131298126;

	public static int resourceId2131298199 = 2131298199;

	public static int resourceId2131298315 = 2131298315;

	public static int resourceId2131296493 = 2131296493;

	public static int resourceId2131296557 = 2131296557;

	public static int resourceId2131296693 = 2131296693;

	public static int resourceId2131296772 = 2131296772;

	public static int resourceId2131296886 = 2131296886;

	public static int resourceId2131296966 = 2131296966;

	public static int resourceId2131297032 = 2131297032;

	public static int resourceId2131297100 = 2131297100;

	public static int resourceId2131297300 = 2131297300;

	public static int resourceId2131297411 = 2131297411;

	public static int resourceId2131297482 = 2131297482;

	public static int resourceId2131297595 = 2131297595;

	public static int resourceId2131297737 = 2131297737;

	public static int resourceId2131297868 = 2131297868;

	public static int resourceId2131297973 = 2131297973;

	public static int resourceId2131298065 = 2131298065;

	public static int resourceId2131298128 = 2131298128;

	public static int resourceId2131298201 = 2131298201;

	public static int resourceId2131298318 = 2131298318;

	public static int resourceId2131296494 = 2131296494;

	public static int resourceId2131296560 = 2131296560;

	public static int resourceId2131296711 = 2131296711;

	public static int resourceId2131296773 = 2131296773;

	public static int resourceId2131296891 = 2131296891;

	public static int resourceId2131296967 = 2131296967;

	public static int resourceId2131297033 = 2131297033;

	public static int resourceId2131297105 = 2131297105;

	public static int resourceId2131297308 = 2131297308;

	public static int resourceId2131297412 = 2131297412;

	public static int resourceId2131297485 = 2131297485;

	public static int resourceId2131297596 = 2131297596;

	public static int resourceId2131297738 = 2131297738;

	public static int resourceId2131297870 = 2131297870;

	public static int resourceId2131297974 = 2131297974;

	public static int resourceId2131298066 = 2131298066;

	public static int resourceId2131298129 = 2131298129;

	public static int resourceId2131298203 = 2131298203;

	public static int resourceId2131298322 = 2131298322;

	public static int resourceId2131296495 = 2131296495;

	public static int resourceId2131296561 = 2131296561;

	public static int resourceId2131296712 = 2131296712;

	public static int resourceId2131296774 = 2131296774;

	public static int resourceId2131296895 = 2131296895;

	public static int resourceId2131296968 = 2131296968;

	public static int resourceId2131297036 = 2131297036;

	public static int resourceId2131297106 = 2131297106;

	public static int resourceId2131297309 = 2131297309;

	public static int resourceId2131297413 = 2131297413;

	public static int resourceId2131297488 = 2131297488;

	public static int resourceId2131297597 = 2131297597;

	public static int resourceId2131297739 = 2131297739;

	public static int resourceId2131297871 = 2131297871;

	public static int resourceId2131297975 = 2131297975;

	public static int resourceId2131298067 = 2131298067;

	public static int resourceId2131298130 = 2131298130;

	public static int resourceId2131298204 = 2131298204;

	public static int resourceId2131298323 = 2131298323;

	public static int resourceId2131296496 = 2131296496;

	public static int resourceId2131296562 = 2131296562;

	public static int resourceId2131296713 = 2131296713;

	public static int resourceId2131296775 = 2131296775;

	public static int resourceId2131296896 = 2131296896;

	public static int resourceId2131296969 = 2131296969;

	public static int resourceId2131297037 = 2131297037;

	public static int resourceId2131297107 = 2131297107;

	public static int resourceId2131297310 = 2131297310;

	public static int resourceId2131297414 = 2131297414;

	public static int resourceId2131297491 = 2131297491;

	public static int resourceId2131297598 = 2131297598;

	public static int resourceId2131297742 = 2131297742;

	public static int resourceId2131297872 = 2131297872;

	public static int resourceId2131297976 = 2131297976;

	public static int resourceId2131298068 = 2131298068;

	public static int resourceId2131298131 = 2131298131;

	public static int resourceId2131298207 = 2131298207;

	public static int resourceId2131298324 = 2131298324;

	public static int resourceId2131296497 = 2131296497;

	public static int resourceId2131296563 = 2131296563;

	public static int resourceId2131296715 = 2131296715;

	public static int resourceId2131296776 = 2131296776;

	public static int resourceId2131296897 = 2131296897;

	public static int resourceId2131296971 = 2131296971;

	public static int resourceId2131297038 = 2131297038;

	public static int resourceId2131297108 = 2131297108;

	public static int resourceId2131297313 = 2131297313;

	public static int resourceId2131297415 = 2131297415;

	public static int resourceId2131297494 = 2131297494;

	public static int resourceId2131297599 = 2131297599;

	public static int resourceId2131297743 = 2131297743;

	public static int resourceId2131297873 = 2131297873;

	public static int resourceId2131297981 = 2131297981;

	public static int resourceId2131298069 = 2131298069;

	public static int resourceId2131298132 = 2131298132;

	public static int resourceId2131298209 = 2131298209;

	public static int resourceId2131298325 = 2131298325;

	public static int resourceId2131296498 = 2131296498;

	public static int resourceId2131296564 = 2131296564;

	public static int resourceId2131296716 = 2131296716;

	public static int resourceId2131296777 = 2131296777;

	public static int resourceId2131296898 = 2131296898;

	public static int resourceId2131296972 = 2131296972;

	public static int resourceId2131297039 = 2131297039;

	public static int resourceId2131297109 = 2131297109;

	public static int resourceId2131297314 = 2131297314;

	public static int resourceId2131297416 = 2131297416;

	public static int resourceId2131297498 = 2131297498;

	public static int resourceId2131297600 = 2131297600;

	public static int resourceId2131297751 = 2131297751;

	public static int resourceId2131297874 = 2131297874;

	public static int resourceId2131297982 = 2131297982;

	public static int resourceId2131298070 = 2131298070;

	public static int resourceId2131298133 = 2131298133;

	public static int resourceId2131298210 = 2131298210;

	public static int resourceId2131298326 = 2131298326;

	/**
	 * This run opens with 2131296286, the smallest literal in the class and below every value
	 * declared before it, so run openings do not keep rising through the file. It also holds
	 * twenty fields before the next drop, where the runs above hold nineteen.
	 */
	public static int resourceId2131296286 = 2131296286;

	public static int resourceId2131296499 = 2131296499;

	public static int resourceId2131296565 = 2131296565;

	public static int resourceId2131296717 = 2131296717;

	public static int resourceId2131296778 = 2131296778;

	public static int resourceId2131296899 = 2131296899;

	public static int resourceId2131296973 = 2131296973;

	public static int resourceId2131297040 = 2131297040;

	public static int resourceId2131297110 = 2131297110;

	public static int resourceId2131297316 = 2131297316;

	public static int resourceId2131297417 = 2131297417;

	public static int resourceId2131297499 = 2131297499;

	public static int resourceId2131297602 = 2131297602;

	public static int resourceId2131297752 = 2131297752;

	public static int resourceId2131297875 = 2131297875;

	public static int resourceId2131297985 = 2131297985;

	public static int resourceId2131298071 = 2131298071;

	public static int resourceId2131298135 = 2131298135;

	public static int resourceId2131298211 = 2131298211;

	/**
	 * Ends the first twenty-field run at 2131298331. The extra field comes from the low opening
	 * value 2131296286; the remaining nineteen follow the same column-like spacing the earlier
	 * runs show.
	 */
	public static int resourceId2131298331 = 2131298331;

	/**
	 * Opens at 2131296329, still below every value of the nineteen-field runs above. The
	 * twenty-field runs open at 2131296286, 2131296329, 2131296330, 2131296344, 2131296380,
	 * 2131296381, 2131296416 and 2131296428 in turn.
	 */
	public static int resourceId2131296329 = 2131296329;

	public static int resourceId2131296501 = 2131296501;

	public static int resourceId2131296566 = 2131296566;

	public static int resourceId2131296720 = 2131296720;

	public static int resourceId2131296779 = 2131296779;

	public static int resourceId2131296900 = 2131296900;

	public static int resourceId2131296974 = 2131296974;

	public static int resourceId2131297041 = 2131297041;

	public static int resourceId2131297111 = 2131297111;

	public static int resourceId2131297320 = 2131297320;

	public static int resourceId2131297418 = 2131297418;

	public static int resourceId2131297505 = 2131297505;

	public static int resourceId2131297603 = 2131297603;

	public static int resourceId2131297753 = 2131297753;

	public static int resourceId2131297876 = 2131297876;

	public static int resourceId2131297987 = 2131297987;

	public static int resourceId2131298072 = 2131298072;

	public static int resourceId2131298136 = 2131298136;

	public static int resourceId2131298212 = 2131298212;

	public static int resourceId2131298332 = 2131298332;

	public static int resourceId2131296330 = 2131296330;

	public static int resourceId2131296503 = 2131296503;

	public static int resourceId2131296567 = 2131296567;

	public static int resourceId2131296721 = 2131296721;

	public static int resourceId2131296780 = 2131296780;

	public static int resourceId2131296902 = 2131296902;

	public static int resourceId2131296975 = 2131296975;

	public static int resourceId2131297043 = 2131297043;

	public static int resourceId2131297112 = 2131297112;

	public static int resourceId2131297325 = 2131297325;

	public static int resourceId2131297421 = 2131297421;

	public static int resourceId2131297506 = 2131297506;

	public static int resourceId2131297604 = 2131297604;

	public static int resourceId2131297754 = 2131297754;

	public static int resourceId2131297878 = 2131297878;

	public static int resourceId2131297988 = 2131297988;

	public static int resourceId2131298073 = 2131298073;

	public static int resourceId2131298137 = 2131298137;

	public static int resourceId2131298213 = 2131298213;

	public static int resourceId2131298339 = 2131298339;

	public static int resourceId2131296344 = 2131296344;

	public static int resourceId2131296504 = 2131296504;

	public static int resourceId2131296568 = 2131296568;

	public static int resourceId2131296722 = 2131296722;

	public static int resourceId2131296781 = 2131296781;

	public static int resourceId2131296903 = 2131296903;

	public static int resourceId2131296976 = 2131296976;

	public static int resourceId2131297044 = 2131297044;

	public static int resourceId2131297116 = 2131297116;

	public static int resourceId2131297326 = 2131297326;

	public static int resourceId2131297422 = 2131297422;

	public static int resourceId2131297507 = 2131297507;

	public static int resourceId2131297605 = 2131297605;

	public static int resourceId2131297755 = 2131297755;

	public static int resourceId2131297879 = 2131297879;

	public static int resourceId2131297989 = 2131297989;

	public static int resourceId2131298074 = 2131298074;

	public static int resourceId2131298138 = 2131298138;

	public static int resourceId2131298214 = 2131298214;

	public static int resourceId2131298340 = 2131298340;

	/**
	 * Run opening 2131296380. Its successor opens at 2131296381, so two consecutive runs here
	 * start one apart, as in the 2131296329 and 2131296330 pair above.
	 */
	public static int resourceId2131296380 = 2131296380;

	public static int resourceId2131296507 = 2131296507;

	public static int resourceId2131296569 = 2131296569;

	public static int resourceId2131296723 = 2131296723;

	public static int resourceId2131296782 = 2131296782;

	public static int resourceId2131296909 = 2131296909;

	public static int resourceId2131296977 = 2131296977;

	public static int resourceId2131297045 = 2131297045;

	public static int resourceId2131297121 = 2131297121;

	public static int resourceId2131297329 = 2131297329;

	public static int resourceId2131297423 = 2131297423;

	public static int resourceId2131297509 = 2131297509;

	public static int resourceId2131297607 = 2131297607;

	public static int resourceId2131297758 = 2131297758;

	public static int resourceId2131297880 = 2131297880;

	public static int resourceId2131297990 = 2131297990;

	public static int resourceId2131298075 = 2131298075;

	public static int resourceId2131298140 = 2131298140;

	public static int resourceId2131298215 = 2131298215;

	public static int resourceId2131298342 = 2131298342;

	public static int resourceId2131296381 = 2131296381;

	public static int resourceId2131296508 = 2131296508;

	public static int resourceId2131296570 = 2131296570;

	public static int resourceId2131296724 = 2131296724;

	public static int resourceId2131296783 = 2131296783;

	public static int resourceId2131296910 = 2131296910;

	public static int resourceId2131296978 = 2131296978;

	public static int resourceId2131297046 = 2131297046;

	public static int resourceId2131297124 = 2131297124;

	public static int resourceId2131297330 = 2131297330;

	public static int resourceId2131297424 = 2131297424;

	public static int resourceId2131297510 = 2131297510;

	public static int resourceId2131297610 = 2131297610;

	public static int resourceId2131297759 = 2131297759;

	public static int resourceId2131297882 = 2131297882;

	public static int resourceId2131297993 = 2131297993;

	public static int resourceId2131298076 = 2131298076;

	public static int resourceId2131298141 = 2131298141;

	public static int resourceId2131298216 = 2131298216;

	public static int resourceId2131298343 = 2131298343;

	public static int resourceId2131296416 = 2131296416;

	public static int resourceId2131296509 = 2131296509;

	public static int resourceId2131296571 = 2131296571;

	public static int resourceId2131296725 = 2131296725;

	public static int resourceId2131296784 = 2131296784;

	public static int resourceId2131296911 = 2131296911;

	public static int resourceId2131296979 = 2131296979;

	public static int resourceId2131297047 = 2131297047;

	public static int resourceId2131297131 = 2131297131;

	public static int resourceId2131297333 = 2131297333;

	public static int resourceId2131297425 = 2131297425;

	public static int resourceId2131297511 = 2131297511;

	public static int resourceId2131297611 = 2131297611;

	public static int resourceId2131297760 = 2131297760;

	public static int resourceId2131297883 = 2131297883;

	public static int resourceId2131297998 = 2131297998;

	public static int resourceId2131298077 = 2131298077;

	public static int resourceId2131298142 = 2131298142;

	public static int resourceId2131298217 = 2131298217;

	public static int resourceId2131298354 = 2131298354;

	public static int resourceId2131296428 = 2131296428;

	public static int resourceId2131296510 = 2131296510;

	public static int resourceId2131296572 = 2131296572;

	public static int resourceId2131296726 = 2131296726;

	public static int resourceId2131296785 = 2131296785;

	public static int resourceId2131296912 = 2131296912;

	public static int resourceId2131296980 = 2131296980;

	public static int resourceId2131297048 = 2131297048;

	public static int resourceId2131297133 = 2131297133;

	public static int resourceId2131297334 = 2131297334;

	public static int resourceId2131297426 = 2131297426;

	public static int resourceId2131297512 = 2131297512;

	public static int resourceId2131297612 = 2131297612;

	public static int resourceId2131297763 = 2131297763;

	public static int resourceId2131297884 = 2131297884;

	public static int resourceId2131298001 = 2131298001;

	public static int resourceId2131298078 = 2131298078;

	public static int resourceId2131298143 = 2131298143;

	public static int resourceId2131298218 = 2131298218;

	/**
	 * Holds 2131298355, the largest literal in the class. With the smallest at 2131296286, every
	 * literal here lies in a span of 2131298355 − 2131296286 = 2069, so any two of them differ by
	 * at most 2069.
	 */
	public static int resourceId2131298355 = 2131298355;

	/**
	 * From this run on, the runs go back to nineteen fields each. This one opens at 2131296436 and
	 * tops out at 2131298226, well under the 2131298355 reached just before.
	 */
	public static int resourceId2131296436 = 2131296436;

	public static int resourceId2131296511 = 2131296511;

	public static int resourceId2131296573 = 2131296573;

	public static int resourceId2131296727 = 2131296727;

	public static int resourceId2131296786 = 2131296786;

	public static int resourceId2131296914 = 2131296914;

	public static int resourceId2131296982 = 2131296982;

	public static int resourceId2131297049 = 2131297049;

	public static int resourceId2131297135 = 2131297135;

	public static int resourceId2131297340 = 2131297340;

	public static int resourceId2131297427 = 2131297427;

	public static int resourceId2131297513 = 2131297513;

	public static int resourceId2131297613 = 2131297613;

	public static int resourceId2131297764 = 2131297764;

	public static int resourceId2131297885 = 2131297885;

	public static int resourceId2131298002 = 2131298002;

	public static int resourceId2131298079 = 2131298079;

	public static int resourceId2131298144 = 2131298144;

	public static int resourceId2131298226 = 2131298226;

	/**
	 * Opens at 2131296438, two above the run before. The runs from here to the end of the literal
	 * fields open at 2131296438, 2131296443, then 2131296450 through 2131296463 with gaps, and
	 * finally 2131296466.
	 */
	public static int resourceId2131296438 = 2131296438;

	public static int resourceId2131296514 = 2131296514;

	public static int resourceId2131296574 = 2131296574;

	public static int resourceId2131296728 = 2131296728;

	public static int resourceId2131296787 = 2131296787;

	public static int resourceId2131296915 = 2131296915;

	public static int resourceId2131296983 = 2131296983;

	public static int resourceId2131297050 = 2131297050;

	public static int resourceId2131297139 = 2131297139;

	public static int resourceId2131297349 = 2131297349;

	public static int resourceId2131297428 = 2131297428;

	public static int resourceId2131297514 = 2131297514;

	public static int resourceId2131297615 = 2131297615;

	public static int resourceId2131297765 = 2131297765;

	public static int resourceId2131297890 = 2131297890;

	public static int resourceId2131298005 = 2131298005;

	public static int resourceId2131298080 = 2131298080;

	public static int resourceId2131298145 = 2131298145;

	public static int resourceId2131298227 = 2131298227;

	public static int resourceId2131296443 = 2131296443;

	public static int resourceId2131296515 = 2131296515;

	public static int resourceId2131296575 = 2131296575;

	public static int resourceId2131296729 = 2131296729;

	public static int resourceId2131296788 = 2131296788;

	public static int resourceId2131296916 = 2131296916;

	public static int resourceId2131296984 = 2131296984;

	public static int resourceId2131297052 = 2131297052;

	public static int resourceId2131297147 = 2131297147;

	public static int resourceId2131297353 = 2131297353;

	public static int resourceId2131297430 = 2131297430;

	public static int resourceId2131297515 = 2131297515;

	public static int resourceId2131297616 = 2131297616;

	public static int resourceId2131297767 = 2131297767;

	public static int resourceId2131297891 = 2131297891;

	public static int resourceId2131298010 = 2131298010;

	public static int resourceId2131298081 = 2131298081;

	public static int resourceId2131298146 = 2131298146;

	public static int resourceId2131298229 = 2131298229;

	public static int resourceId2131296450 = 2131296450;

	public static int resourceId2131296517 = 2131296517;

	public static int resourceId2131296583 = 2131296583;

	public static int resourceId2131296730 = 2131296730;

	public static int resourceId2131296791 = 2131296791;

	public static int resourceId2131296917 = 2131296917;

	public static int resourceId2131296985 = 2131296985;

	public static int resourceId2131297053 = 2131297053;

	public static int resourceId2131297173 = 2131297173;

	public static int resourceId2131297354 = 2131297354;

	public static int resourceId2131297432 = 2131297432;

	public static int resourceId2131297516 = 2131297516;

	public static int resourceId2131297617 = 2131297617;

	public static int resourceId2131297771 = 2131297771;

	public static int resourceId2131297899 = 2131297899;

	public static int resourceId2131298011 = 2131298011;

	public static int resourceId2131298083 = 2131298083;

	public static int resourceId2131298147 = 2131298147;

	public static int resourceId2131298230 = 2131298230;

	public static int resourceId2131296451 = 2131296451;

	public static int resourceId2131296518 = 2131296518;

	public static int resourceId2131296584 = 2131296584;

	public static int resourceId2131296731 = 2131296731;

	public static int resourceId2131296799 = 2131296799;

	public static int resourceId2131296918 = 2131296918;

	public static int resourceId2131296986 = 2131296986;

	public static int resourceId2131297054 = 2131297054;

	public static int resourceId2131297183 = 2131297183;

	public static int resourceId2131297355 = 2131297355;

	public static int resourceId2131297433 = 2131297433;

	public static int resourceId2131297517 = 2131297517;

	public static int resourceId2131297618 = 2131297618;

	public static int resourceId2131297772 = 2131297772;

	public static int resourceId2131297900 = 2131297900;

	public static int resourceId2131298012 = 2131298012;

	public static int resourceId2131298084 = 2131298084;

	public static int resourceId2131298148 = 2131298148;

	public static int resourceId2131298233 = 2131298233;

	public static int resourceId2131296452 = 2131296452;

	public static int resourceId2131296519 = 2131296519;

	public static int resourceId2131296585 = 2131296585;

	public static int resourceId2131296732 = 2131296732;

	public static int resourceId2131296805 = 2131296805;

	public static int resourceId2131296919 = 2131296919;

	public static int resourceId2131296987 = 2131296987;

	public static int resourceId2131297055 = 2131297055;

	public static int resourceId2131297185 = 2131297185;

	public static int resourceId2131297357 = 2131297357;

	public static int resourceId2131297434 = 2131297434;

	public static int resourceId2131297518 = 2131297518;

	public static int resourceId2131297625 = 2131297625;

	public static int resourceId2131297773 = 2131297773;

	public static int resourceId2131297908 = 2131297908;

	public static int resourceId2131298013 = 2131298013;

	public static int resourceId2131298085 = 2131298085;

	public static int resourceId2131298149 = 2131298149;

	public static int resourceId2131298237 = 2131298237;

	public static int resourceId2131296453 = 2131296453;

	public static int resourceId2131296520 = 2131296520;

	public static int resourceId2131296586 = 2131296586;

	public static int resourceId2131296733 = 2131296733;

	public static int resourceId2131296812 = 2131296812;

	public static int resourceId2131296920 = 2131296920;

	public static int resourceId2131296988 = 2131296988;

	public static int resourceId2131297056 = 2131297056;

	public static int resourceId2131297187 = 2131297187;

	public static int resourceId2131297359 = 2131297359;

	public static int resourceId2131297437 = 2131297437;

	public static int resourceId2131297519 = 2131297519;

	public static int resourceId2131297626 = 2131297626;

	public static int resourceId2131297775 = 2131297775;

	public static int resourceId2131297910 = 2131297910;

	public static int resourceId2131298014 = 2131298014;

	public static int resourceId2131298086 = 2131298086;

	public static int resourceId2131298150 = 2131298150;

	public static int resourceId2131298238 = 2131298238;

	/**
	 * Run opening 2131296454. Its third field, 2131296588, follows 2131296521 with no 2131296587,
	 * so neighbouring fields in a run are not a fixed distance apart and cannot be computed from
	 * one another.
	 */
	public static int resourceId2131296454 = 2131296454;

	public static int resourceId2131296521 = 2131296521;

	public static int resourceId2131296588 = 2131296588;

	public static int resourceId2131296734 = 2131296734;

	public static int resourceId2131296813 = 2131296813;

	public static int resourceId2131296921 = 2131296921;

	public static int resourceId2131296989 = 2131296989;

	public static int resourceId2131297057 = 2131297057;

	public static int resourceId2131297189 = 2131297189;

	public static int resourceId2131297360 = 2131297360;

	public static int resourceId2131297438 = 2131297438;

	public static int resourceId2131297520 = 2131297520;

	public static int resourceId2131297628 = 2131297628;

	public static int resourceId2131297776 = 2131297776;

	public static int resourceId2131297913 = 2131297913;

	public static int resourceId2131298015 = 2131298015;

	public static int resourceId2131298087 = 2131298087;

	public static int resourceId2131298153 = 2131298153;

	public static int resourceId2131298239 = 2131298239;

	public static int resourceId2131296455 = 2131296455;

	public static int resourceId2131296522 = 2131296522;

	public static int resourceId2131296589 = 2131296589;

	public static int resourceId2131296736 = 2131296736;

	public static int resourceId2131296814 = 2131296814;

	public static int resourceId2131296923 = 2131296923;

	public static int resourceId2131296990 = 2131296990;

	public static int resourceId2131297058 = 2131297058;

	public static int resourceId2131297191 = 2131297191;

	public static int resourceId2131297364 = 2131297364;

	public static int resourceId2131297439 = 2131297439;

	public static int resourceId2131297521 = 2131297521;

	public static int resourceId2131297631 = 2131297631;

	public static int resourceId2131297777 = 2131297777;

	public static int resourceId2131297916 = 2131297916;

	public static int resourceId2131298016 = 2131298016;

	public static int resourceId2131298088 = 2131298088;

	public static int resourceId2131298154 = 2131298154;

	public static int resourceId2131298240 = 2131298240;

	public static int resourceId2131296456 = 2131296456;

	public static int resourceId2131296523 = 2131296523;

	public static int resourceId2131296592 = 2131296592;

	public static int resourceId2131296737 = 2131296737;

	public static int resourceId2131296815 = 2131296815;

	public static int resourceId2131296924 = 2131296924;

	public static int resourceId2131296991 = 2131296991;

	public static int resourceId2131297060 = 2131297060;

	public static int resourceId2131297193 = 2131297193;

	public static int resourceId2131297365 = 2131297365;

	public static int resourceId2131297440 = 2131297440;

	public static int resourceId2131297522 = 2131297522;

	public static int resourceId2131297632 = 2131297632;

	public static int resourceId2131297782 = 2131297782;

	public static int resourceId2131297922 = 2131297922;

	public static int resourceId2131298017 = 2131298017;

	public static int resourceId2131298089 = 2131298089;

	public static int resourceId2131298155 = 2131298155;

	public static int resourceId2131298241 = 2131298241;

	public static int resourceId2131296457 = 2131296457;

	public static int resourceId2131296524 = 2131296524;

	public static int resourceId2131296593 = 2131296593;

	public static int resourceId2131296739 = 2131296739;

	public static int resourceId2131296816 = 2131296816;

	public static int resourceId2131296925 = 2131296925;

	public static int resourceId2131296992 = 2131296992;

	public static int resourceId2131297061 = 2131297061;

	public static int resourceId2131297195 = 2131297195;

	public static int resourceId2131297371 = 2131297371;

	public static int resourceId2131297441 = 2131297441;

	public static int resourceId2131297523 = 2131297523;

	public static int resourceId2131297633 = 2131297633;

	public static int resourceId2131297783 = 2131297783;

	public static int resourceId2131297923 = 2131297923;

	public static int resourceId2131298018 = 2131298018;

	public static int resourceId2131298090 = 2131298090;

	public static int resourceId2131298156 = 2131298156;

	public static int resourceId2131298252 = 2131298252;

	public static int resourceId2131296458 = 2131296458;

	public static int resourceId2131296525 = 2131296525;

	public static int resourceId2131296596 = 2131296596;

	public static int resourceId2131296743 = 2131296743;

	public static int resourceId2131296817 = 2131296817;

	public static int resourceId2131296929 = 2131296929;

	public static int resourceId2131296993 = 2131296993;

	public static int resourceId2131297062 = 2131297062;

	public static int resourceId2131297197 = 2131297197;

	public static int resourceId2131297372 = 2131297372;

	public static int resourceId2131297442 = 2131297442;

	public static int resourceId2131297525 = 2131297525;

	public static int resourceId2131297634 = 2131297634;

	public static int resourceId2131297794 = 2131297794;

	public static int resourceId2131297924 = 2131297924;

	public static int resourceId2131298019 = 2131298019;

	public static int resourceId2131298091 = 2131298091;

	public static int resourceId2131298157 = 2131298157;

	public static int resourceId2131298253 = 2131298253;

	public static int resourceId2131296459 = 2131296459;

	public static int resourceId2131296527 = 2131296527;

	public static int resourceId2131296597 = 2131296597;

	public static int resourceId2131296744 = 2131296744;

	public static int resourceId2131296821 = 2131296821;

	public static int resourceId2131296931 = 2131296931;

	public static int resourceId2131296994 = 2131296994;

	public static int resourceId2131297064 = 2131297064;

	public static int resourceId2131297198 = 2131297198;

	public static int resourceId2131297377 = 2131297377;

	public static int resourceId2131297443 = 2131297443;

	public static int resourceId2131297526 = 2131297526;

	public static int resourceId2131297664 = 2131297664;

	public static int resourceId2131297799 = 2131297799;

	public static int resourceId2131297926 = 2131297926;

	public static int resourceId2131298020 = 2131298020;

	public static int resourceId2131298092 = 2131298092;

	public static int resourceId2131298158 = 2131298158;

	public static int resourceId2131298254 = 2131298254;

	public static int resourceId2131296460 = 2131296460;

	public static int resourceId2131296528 = 2131296528;

	public static int resourceId2131296599 = 2131296599;

	public static int resourceId2131296747 = 2131296747;

	public static int resourceId2131296824 = 2131296824;

	public static int resourceId2131296933 = 2131296933;

	public static int resourceId2131296995 = 2131296995;

	public static int resourceId2131297066 = 2131297066;

	public static int resourceId2131297199 = 2131297199;

	public static int resourceId2131297381 = 2131297381;

	public static int resourceId2131297444 = 2131297444;

	public static int resourceId2131297527 = 2131297527;

	public static int resourceId2131297681 = 2131297681;

	public static int resourceId2131297802 = 2131297802;

	public static int resourceId2131297927 = 2131297927;

	public static int resourceId2131298021 = 2131298021;

	public static int resourceId2131298100 = 2131298100;

	public static int resourceId2131298160 = 2131298160;

	public static int resourceId2131298255 = 2131298255;

	public static int resourceId2131296461 = 2131296461;

	public static int resourceId2131296529 = 2131296529;

	public static int resourceId2131296604 = 2131296604;

	public static int resourceId2131296748 = 2131296748;

	public static int resourceId2131296825 = 2131296825;

	public static int resourceId2131296934 = 2131296934;

	public static int resourceId2131296996 = 2131296996;

	public static int resourceId2131297067 = 2131297067;

	public static int resourceId2131297200 = 2131297200;

	public static int resourceId2131297382 = 2131297382;

	public static int resourceId2131297445 = 2131297445;

	public static int resourceId2131297528 = 2131297528;

	public static int resourceId2131297682 = 2131297682;

	public static int resourceId2131297805 = 2131297805;

	public static int resourceId2131297928 = 2131297928;

	public static int resourceId2131298022 = 2131298022;

	public static int resourceId2131298101 = 2131298101;

	public static int resourceId2131298161 = 2131298161;

	public static int resourceId2131298256 = 2131298256;

	public static int resourceId2131296462 = 2131296462;

	public static int resourceId2131296530 = 2131296530;

	public static int resourceId2131296608 = 2131296608;

	public static int resourceId2131296749 = 2131296749;

	public static int resourceId2131296826 = 2131296826;

	public static int resourceId2131296935 = 2131296935;

	public static int resourceId2131296997 = 2131296997;

	public static int resourceId2131297068 = 2131297068;

	public static int resourceId2131297203 = 2131297203;

	public static int resourceId2131297383 = 2131297383;

	public static int resourceId2131297446 = 2131297446;

	public static int resourceId2131297529 = 2131297529;

	public static int resourceId2131297683 = 2131297683;

	public static int resourceId2131297815 = 2131297815;

	public static int resourceId2131297933 = 2131297933;

	public static int resourceId2131298023 = 2131298023;

	public static int resourceId2131298102 = 2131298102;

	public static int resourceId2131298162 = 2131298162;

	public static int resourceId2131298257 = 2131298257;

	public static int resourceId2131296463 = 2131296463;

	public static int resourceId2131296531 = 2131296531;

	public static int resourceId2131296615 = 2131296615;

	public static int resourceId2131296750 = 2131296750;

	public static int resourceId2131296827 = 2131296827;

	public static int resourceId2131296936 = 2131296936;

	public static int resourceId2131296998 = 2131296998;

	public static int resourceId2131297069 = 2131297069;

	public static int resourceId2131297204 = 2131297204;

	public static int resourceId2131297384 = 2131297384;

	public static int resourceId2131297447 = 2131297447;

	public static int resourceId2131297530 = 2131297530;

	public static int resourceId2131297684 = 2131297684;

	public static int resourceId2131297816 = 2131297816;

	public static int resourceId2131297940 = 2131297940;

	public static int resourceId2131298024 = 2131298024;

	public static int resourceId2131298103 = 2131298103;

	public static int resourceId2131298164 = 2131298164;

	public static int resourceId2131298258 = 2131298258;

	/**
	 * Opens the last literal run at 2131296466. It ends with resourceId2131298259, the final field
	 * whose value is written as a number; all fields after it take their value from R.id.
	 */
	public static int resourceId2131296466 = 2131296466;

	public static int resourceId2131296532 = 2131296532;

	public static int resourceId2131296620 = 2131296620;

	public static int resourceId2131296751 = 2131296751;

	public static int resourceId2131296829 = 2131296829;

	public static int resourceId2131296938 = 2131296938;

	public static int resourceId2131297000 = 2131297000;

	public static int resourceId2131297075 = 2131297075;

	public static int resourceId2131297205 = 2131297205;

	public static int resourceId2131297385 = 2131297385;

	public static int resourceId2131297450 = 2131297450;

	public static int resourceId2131297531 = 2131297531;

	public static int resourceId2131297687 = 2131297687;

	public static int resourceId2131297836 = 2131297836;

	public static int resourceId2131297942 = 2131297942;

	public static int resourceId2131298025 = 2131298025;

	public static int resourceId2131298104 = 2131298104;

	public static int resourceId2131298166 = 2131298166;

	public static int resourceId2131298259 = 2131298259;

	/**
	 * Each field from here copies an R.id member while this class initializes. The initializers
	 * run in declaration order, but none reads another field of this class, so reordering them
	 * changes no value. The copy is independent: assigning to fragmentContainer does not touch
	 * R.id.fragmentContainer, and unexpectedRoot further down starts with this same value.
	 */
	public static int fragmentContainer = com.norlenor.BF365Shop.R.id.fragmentContainer;

	/**
	 * btnBack, backButton, back_button, back, headerBack, toolbarBack, bt_back, btnPreBack and
	 * processingBackButton are separate fields reading separately named R.id members. Nothing here
	 * makes any two of them equal, so code must use the exact name it needs.
	 */
	public static int btnBack = com.norlenor.BF365Shop.R.id.btnBack;

	/**
	 * tvTitle is one of many title-like fields: titleText, title_text, txtTitle, toolbarTitle,
	 * toolbar_title, title, title_tv, title_name, tv_title, headerTitle and dialog_title each read
	 * their own R.id member. Java names are case- and underscore-sensitive, so tvTitle and
	 * tv_title are different fields.
	 */
	public static int tvTitle = com.norlenor.BF365Shop.R.id.tvTitle;

	public static int layout1 = com.norlenor.BF365Shop.R.id.layout1;

	public static int linearLayout = com.norlenor.BF365Shop.R.id.linearLayout;

	/**
	 * linearLayout2 reads its own R.id member named linearLayout2. Its value is not computed from
	 * linearLayout, so the two cannot be assumed to differ by one or to be ordered.
	 */
	public static int linearLayout2 = com.norlenor.BF365Shop.R.id.linearLayout2;
    /**
     * bottomNavigation and bottomNavigationView, declared much later, are distinct fields over
     * distinct R.id members. Swapping one for the other compiles, because both are plain ints, and
     * no error at build time will point out the mix-up.
     */
    public static int bottomNavigation = com.norlenor.BF365Shop.R.id.bottomNavigation;
    public static int contentLayout = com.norlenor.BF365Shop.R.id.contentLayout;
    /**
     * retryButton is copied like the rest; if R.id.retryButton were missing, this line, and with
     * it the whole class, would fail to compile, since every initializer in the class is compiled
     * together.
     */
    public static int retryButton = com.norlenor.BF365Shop.R.id.retryButton;
    public static int badgeText = com.norlenor.BF365Shop.R.id.badgeText;
    public static int shopRecyclerView = com.norlenor.BF365Shop.R.id.shopRecyclerView;
    public static int closeButton = com.norlenor.BF365Shop.R.id.closeButton;
    /**
     * navReservation, navShopInfo, navIncome and navOrders are four independent ints. Nothing here
     * groups them into a set or gives them an order, so code that iterates over them must list
     * them itself.
     */
    public static int navReservation = com.norlenor.BF365Shop.R.id.navReservation;
    public static int navShopInfo = com.norlenor.BF365Shop.R.id.navShopInfo;
    public static int navIncome = com.norlenor.BF365Shop.R.id.navIncome;
    public static int navOrders = com.norlenor.BF365Shop.R.id.navOrders;
    public static int promotionButton = com.norlenor.BF365Shop.R.id.promotionButton;
    public static int verifyIdButton = com.norlenor.BF365Shop.R.id.verifyIdButton;
    public static int myShopButton = com.norlenor.BF365Shop.R.id.myShopButton;
    public static int scoringSurveyButton = com.norlenor.BF365Shop.R.id.scoringSurveyButton;
    public static int memberReviewButton = com.norlenor.BF365Shop.R.id.memberReviewButton;
    public static int myFansButton = com.norlenor.BF365Shop.R.id.myFansButton;
    public static int faqButton = com.norlenor.BF365Shop.R.id.faqButton;
    public static int settingsButton = com.norlenor.BF365Shop.R.id.settingsButton;
    public static int logoutButton = com.norlenor.BF365Shop.R.id.logoutButton;
    public static int toolbar = com.norlenor.BF365Shop.R.id.toolbar;
    /**
     * The search-related fields here (searchTitleBar, searchIcon, searchBar, cancelSearchButton,
     * searchEditText) differ from searchEdit, searchInput, searchButton, searchContainer,
     * clearSearchButton and searchResultList declared later. Each pair of similar names still
     * reads a different R.id member.
     */
    public static int searchTitleBar = com.norlenor.BF365Shop.R.id.searchTitleBar;
    public static int titleText = com.norlenor.BF365Shop.R.id.titleText;
    public static int searchIcon = com.norlenor.BF365Shop.R.id.searchIcon;
    public static int archiveIcon = com.norlenor.BF365Shop.R.id.archiveIcon;
    public static int searchBar = com.norlenor.BF365Shop.R.id.searchBar;
    public static int cancelSearchButton = com.norlenor.BF365Shop.R.id.cancelSearchButton;
    public static int searchEditText = com.norlenor.BF365Shop.R.id.searchEditText;
    public static int pushNotificationFrame = com.norlenor.BF365Shop.R.id.pushNotificationFrame;
    /**
     * These fields hold plain ints, so nothing ties defaultRadioButton or unreadRadioButton to
     * filterRadioGroup here. Any grouping between them exists only in the code that uses the ids.
     */
    public static int filterRadioGroup = com.norlenor.BF365Shop.R.id.filterRadioGroup;
    public static int defaultRadioButton = com.norlenor.BF365Shop.R.id.defaultRadioButton;
    public static int unreadRadioButton = com.norlenor.BF365Shop.R.id.unreadRadioButton;
    /**
     * refreshLayout, refresh_layout, swipeRefresh, swipe_refresh and swipe_refresh_layout are five
     * separate fields. Code looking up one of them gets only that member's value, never a fallback
     * to a similarly named one.
     */
    public static int refreshLayout = com.norlenor.BF365Shop.R.id.refreshLayout;
    public static int nestedScrollView = com.norlenor.BF365Shop.R.id.nestedScrollView;
    public static int unreadEmptyLayout = com.norlenor.BF365Shop.R.id.unreadEmptyLayout;
    public static int defaultRecyclerView = com.norlenor.BF365Shop.R.id.defaultRecyclerView;
    public static int otherContactsTitle = com.norlenor.BF365Shop.R.id.otherContactsTitle;
    public static int searchRecyclerView = com.norlenor.BF365Shop.R.id.searchRecyclerView;
    public static int unreadRecyclerView = com.norlenor.BF365Shop.R.id.unreadRecyclerView;
    /**
     * defaultListContainer, defaultEmptyView and defaultEmptyLayout sit next to
     * defaultRecyclerView and defaultRadioButton only by name. Each is assigned on its own line,
     * with no shared prefix logic tying their values together.
     */
    public static int defaultListContainer = com.norlenor.BF365Shop.R.id.defaultListContainer;
    public static int defaultEmptyView = com.norlenor.BF365Shop.R.id.defaultEmptyView;
    public static int defaultEmptyLayout = com.norlenor.BF365Shop.R.id.defaultEmptyLayout;
    /**
     * rootLayout reads R.id.rootLayout; other container-like fields such as layoutContainer,
     * layoutParent and contentLayout read other members, so replacing one name with another
     * changes the value read.
     */
    public static int rootLayout = com.norlenor.BF365Shop.R.id.rootLayout;
    public static int deleteBtn = com.norlenor.BF365Shop.R.id.deleteBtn;
    public static int itemContent = com.norlenor.BF365Shop.R.id.itemContent;
    public static int itemSwipeAction = com.norlenor.BF365Shop.R.id.itemSwipeAction;
    /**
     * recyclerView here and recycler_view further down read R.id.recyclerView and
     * R.id.recycler_view respectively. The underscore makes them different Java names and
     * different members.
     */
    public static int recyclerView = com.norlenor.BF365Shop.R.id.recyclerView;
    /**
     * emptyView and empty_view are separate, as are emptyState, emptyLayout, emptySearchLayout,
     * emptyIcon, emptyText, tv_empty and the unread and default empty variants above.
     */
    public static int emptyView = com.norlenor.BF365Shop.R.id.emptyView;
    /**
     * loadingIndicator and loading_indicator differ only by case and underscore yet are separate
     * fields; the same holds for loadingView and loading_view, and for loadingBar, loadingProgress
     * and loadMoreLoading.
     */
    public static int loadingIndicator = com.norlenor.BF365Shop.R.id.loadingIndicator;
    public static int cartPreloadText = com.norlenor.BF365Shop.R.id.cartPreloadText;
    public static int imgArchive = com.norlenor.BF365Shop.R.id.imgArchive;
    public static int txtArchive = com.norlenor.BF365Shop.R.id.txtArchive;
    /**
     * imgAvatar, avatar, ivAvatar, reviewAvatar and commentAvatar each read their own member. A
     * rename in R.id needs the matching line here changed, or the build stops at that initializer.
     */
    public static int imgAvatar = com.norlenor.BF365Shop.R.id.imgAvatar;
    public static int txtDate = com.norlenor.BF365Shop.R.id.txtDate;
    public static int txtTime = com.norlenor.BF365Shop.R.id.txtTime;
    public static int txtMessage = com.norlenor.BF365Shop.R.id.txtMessage;
    public static int txtUnreadCount = com.norlenor.BF365Shop.R.id.txtUnreadCount;
    public static int txtUsername = com.norlenor.BF365Shop.R.id.txtUsername;
    public static int loadMoreLoading = com.norlenor.BF365Shop.R.id.loadMoreLoading;
    public static int loadMoreEnd = com.norlenor.BF365Shop.R.id.loadMoreEnd;
    /**
     * From anchorView to roomPrevArrow the names run in alphabetical order. That order is only a
     * listing choice and has no effect on the values, since each initializer stands alone.
     */
    public static int anchorView = com.norlenor.BF365Shop.R.id.anchorView;
    public static int backButton = com.norlenor.BF365Shop.R.id.backButton;
    public static int bfFilter = com.norlenor.BF365Shop.R.id.bfFilter;
    public static int calendarModeToggle = com.norlenor.BF365Shop.R.id.calendarModeToggle;
    public static int calendarView = com.norlenor.BF365Shop.R.id.calendarView;
    /**
     * capacity1 and capacity2, like minusRoom1/minusRoom2 and plusRoom1/plusRoom2 below, are
     * separate named fields rather than an array. Code that picks one by index must map 1 and 2 to
     * these names itself.
     */
    public static int capacity1 = com.norlenor.BF365Shop.R.id.capacity1;
    public static int capacity2 = com.norlenor.BF365Shop.R.id.capacity2;
    public static int contentView = com.norlenor.BF365Shop.R.id.contentView;
    public static int dateText = com.norlenor.BF365Shop.R.id.dateText;
    public static int filterClosed = com.norlenor.BF365Shop.R.id.filterClosed;
    public static int filterOpen = com.norlenor.BF365Shop.R.id.filterOpen;
    public static int filterStatus = com.norlenor.BF365Shop.R.id.filterStatus;
    public static int firstRoomTab = com.norlenor.BF365Shop.R.id.firstRoomTab;
    public static int footerLayout = com.norlenor.BF365Shop.R.id.footerLayout;
    public static int headerBar = com.norlenor.BF365Shop.R.id.headerBar;
    public static int headerShimmerLeft = com.norlenor.BF365Shop.R.id.headerShimmerLeft;
    public static int headerShimmerRight = com.norlenor.BF365Shop.R.id.headerShimmerRight;
    public static int loadingBar = com.norlenor.BF365Shop.R.id.loadingBar;
    public static int minusRoom1 = com.norlenor.BF365Shop.R.id.minusRoom1;
    public static int minusRoom2 = com.norlenor.BF365Shop.R.id.minusRoom2;
    public static int monthShimmer = com.norlenor.BF365Shop.R.id.monthShimmer;
    public static int name_tv = com.norlenor.BF365Shop.R.id.name_tv;
    public static int nextMonth = com.norlenor.BF365Shop.R.id.nextMonth;
    public static int orderBfIcon = com.norlenor.BF365Shop.R.id.orderBfIcon;
    public static int orderCustomerNameText = com.norlenor.BF365Shop.R.id.orderCustomerNameText;
    public static int orderDivider = com.norlenor.BF365Shop.R.id.orderDivider;
    public static int orderExtraViewA = com.norlenor.BF365Shop.R.id.orderExtraViewA;
    public static int orderExtraViewB = com.norlenor.BF365Shop.R.id.orderExtraViewB;
    public static int orderIdText = com.norlenor.BF365Shop.R.id.orderIdText;
    public static int orderNonBfIcon = com.norlenor.BF365Shop.R.id.orderNonBfIcon;
    public static int orderPeopleText = com.norlenor.BF365Shop.R.id.orderPeopleText;
    public static int orderUnhandledIcon = com.norlenor.BF365Shop.R.id.orderUnhandledIcon;
    public static int orderUserStatusView = com.norlenor.BF365Shop.R.id.orderUserStatusView;
    public static int pendingFilter = com.norlenor.BF365Shop.R.id.pendingFilter;
    public static int placeTitle = com.norlenor.BF365Shop.R.id.placeTitle;
    public static int plusRoom1 = com.norlenor.BF365Shop.R.id.plusRoom1;
    public static int plusRoom2 = com.norlenor.BF365Shop.R.id.plusRoom2;
    public static int prevMonth = com.norlenor.BF365Shop.R.id.prevMonth;
    public static int roomNextArrow = com.norlenor.BF365Shop.R.id.roomNextArrow;
    public static int roomNumberTag = com.norlenor.BF365Shop.R.id.roomNumberTag;
    public static int roomPrevArrow = com.norlenor.BF365Shop.R.id.roomPrevArrow;
    /**
     * From here, names from two alphabetical lists alternate for a stretch: accountInput,
     * roomSelectedTag, btnLogin, scrollFab and so on. The interleaving changes nothing, but a new
     * field added in "its" alphabetical place may land in either list.
     */
    public static int accountInput = com.norlenor.BF365Shop.R.id.accountInput;
    public static int roomSelectedTag = com.norlenor.BF365Shop.R.id.roomSelectedTag;
    public static int btnLogin = com.norlenor.BF365Shop.R.id.btnLogin;
    public static int scrollFab = com.norlenor.BF365Shop.R.id.scrollFab;
    public static int btnSubmit = com.norlenor.BF365Shop.R.id.btnSubmit;
    public static int scrollView = com.norlenor.BF365Shop.R.id.scrollView;
    /**
     * ccp and countryCodePicker further down read different R.id members, and buttonSelectCountry
     * is a third; none of them is derived from another.
     */
    public static int ccp = com.norlenor.BF365Shop.R.id.ccp;
    /**
     * close, closeButton, close_btn, close_button, btn_close, iv_close, planCloseButton,
     * buttonCloseStatus, limitedTimeClose and repeatClose are all distinct fields. A close handler
     * registered on one id will not match the others.
     */
    public static int close = com.norlenor.BF365Shop.R.id.close;
    public static int searchButton = com.norlenor.BF365Shop.R.id.searchButton;
    public static int close_btn = com.norlenor.BF365Shop.R.id.close_btn;
    public static int searchEdit = com.norlenor.BF365Shop.R.id.searchEdit;
    public static int codeContainer = com.norlenor.BF365Shop.R.id.codeContainer;
    public static int secondRoomTab = com.norlenor.BF365Shop.R.id.secondRoomTab;
    public static int codeInput = com.norlenor.BF365Shop.R.id.codeInput;
    public static int selectAllCheck = com.norlenor.BF365Shop.R.id.selectAllCheck;
    /**
     * confirm_password, new_password, edtConfirm, edtPassword, passwordInput and passwordContainer
     * each copy their own R.id member. Spelling decides which value is read: confirm_password and
     * edtConfirm are not aliases.
     */
    public static int confirm_password = com.norlenor.BF365Shop.R.id.confirm_password;
    public static int shopFilter = com.norlenor.BF365Shop.R.id.shopFilter;
    public static int countdownText = com.norlenor.BF365Shop.R.id.countdownText;
    public static int shopIcon = com.norlenor.BF365Shop.R.id.shopIcon;
    public static int countryCodePicker = com.norlenor.BF365Shop.R.id.countryCodePicker;
    public static int shopSelector = com.norlenor.BF365Shop.R.id.shopSelector;
    public static int debugTrigger = com.norlenor.BF365Shop.R.id.debugTrigger;
    public static int swipeRefresh = com.norlenor.BF365Shop.R.id.swipeRefresh;
    public static int divider = com.norlenor.BF365Shop.R.id.divider;
    public static int tabFirst = com.norlenor.BF365Shop.R.id.tabFirst;
    public static int edtConfirm = com.norlenor.BF365Shop.R.id.edtConfirm;
    public static int tabSecond = com.norlenor.BF365Shop.R.id.tabSecond;
    public static int edtPassword = com.norlenor.BF365Shop.R.id.edtPassword;
    public static int ticketSection = com.norlenor.BF365Shop.R.id.ticketSection;
    public static int emailError = com.norlenor.BF365Shop.R.id.emailError;
    public static int timeAddButton = com.norlenor.BF365Shop.R.id.timeAddButton;
    /**
     * emailInput, email_input and edtEmail are three fields over three members, alongside
     * emailRow, emailError, tvEmailError, tvEmailValue, layoutEmail and viewEmailUnderline.
     */
    public static int emailInput = com.norlenor.BF365Shop.R.id.emailInput;
    public static int timeAddTwoButton = com.norlenor.BF365Shop.R.id.timeAddTwoButton;
    public static int emailRow = com.norlenor.BF365Shop.R.id.emailRow;
    public static int timeCheckBox = com.norlenor.BF365Shop.R.id.timeCheckBox;
    public static int email_input = com.norlenor.BF365Shop.R.id.email_input;
    public static int timeCountText = com.norlenor.BF365Shop.R.id.timeCountText;
    public static int etUserName = com.norlenor.BF365Shop.R.id.etUserName;
    public static int timeCountTwoText = com.norlenor.BF365Shop.R.id.timeCountTwoText;
    public static int forgotPasswordLink = com.norlenor.BF365Shop.R.id.forgotPasswordLink;
    public static int timeIndentLayout = com.norlenor.BF365Shop.R.id.timeIndentLayout;
    public static int forgotPasswordText = com.norlenor.BF365Shop.R.id.forgotPasswordText;
    public static int timeSubButton = com.norlenor.BF365Shop.R.id.timeSubButton;
    /**
     * fragment_container reads R.id.fragment_container, not R.id.fragmentContainer. The two differ
     * in Java name, so this field and fragmentContainer at the top of the block are independent;
     * unexpectedRoot pairs with fragmentContainer instead.
     */
    public static int fragment_container = com.norlenor.BF365Shop.R.id.fragment_container;
    public static int timeSubTwoButton = com.norlenor.BF365Shop.R.id.timeSubTwoButton;
    public static int loadingView = com.norlenor.BF365Shop.R.id.loadingView;
    public static int timeText = com.norlenor.BF365Shop.R.id.timeText;
    public static int loginButton = com.norlenor.BF365Shop.R.id.loginButton;
    public static int timetableHeader = com.norlenor.BF365Shop.R.id.timetableHeader;
    public static int loginOption = com.norlenor.BF365Shop.R.id.loginOption;
    public static int timetableList = com.norlenor.BF365Shop.R.id.timetableList;
    public static int loginTab = com.norlenor.BF365Shop.R.id.loginTab;
    public static int titleBar = com.norlenor.BF365Shop.R.id.titleBar;
    /**
     * material_toolbar and toolbar are separate fields, as are toolbarTitle, toolbar_title,
     * toolbarAction and toolbarBack declared later.
     */
    public static int material_toolbar = com.norlenor.BF365Shop.R.id.material_toolbar;
    public static int unreadBadge = com.norlenor.BF365Shop.R.id.unreadBadge;
    public static int new_password = com.norlenor.BF365Shop.R.id.new_password;
    public static int unread_tv = com.norlenor.BF365Shop.R.id.unread_tv;
    public static int nextButton = com.norlenor.BF365Shop.R.id.nextButton;
    public static int weekShimmer = com.norlenor.BF365Shop.R.id.weekShimmer;
    public static int passwordContainer = com.norlenor.BF365Shop.R.id.passwordContainer;
    public static int passwordError = com.norlenor.BF365Shop.R.id.passwordError;
    public static int passwordInput = com.norlenor.BF365Shop.R.id.passwordInput;
    public static int passwordRow = com.norlenor.BF365Shop.R.id.passwordRow;
    public static int phoneHintText = com.norlenor.BF365Shop.R.id.phoneHintText;
    public static int phoneInput = com.norlenor.BF365Shop.R.id.phoneInput;
    public static int progressView = com.norlenor.BF365Shop.R.id.progressView;
    public static int registerTab = com.norlenor.BF365Shop.R.id.registerTab;
    /**
     * resendButton and resendHintText sit beside countdownText and codeInput only by name; this
     * class ties none of them to another.
     */
    public static int resendButton = com.norlenor.BF365Shop.R.id.resendButton;
    public static int resendHintText = com.norlenor.BF365Shop.R.id.resendHintText;
    public static int reset_btn = com.norlenor.BF365Shop.R.id.reset_btn;
    public static int signInButton = com.norlenor.BF365Shop.R.id.signInButton;
    public static int submitButton = com.norlenor.BF365Shop.R.id.submitButton;
    public static int switchMethodText = com.norlenor.BF365Shop.R.id.switchMethodText;
    public static int title_name = com.norlenor.BF365Shop.R.id.title_name;
    public static int txtErrorConfirm = com.norlenor.BF365Shop.R.id.txtErrorConfirm;
    public static int txtErrorPassword = com.norlenor.BF365Shop.R.id.txtErrorPassword;
    public static int usernameError = com.norlenor.BF365Shop.R.id.usernameError;
    public static int usernameInput = com.norlenor.BF365Shop.R.id.usernameInput;
    public static int usernameRow = com.norlenor.BF365Shop.R.id.usernameRow;
    public static int viewLineConfirm = com.norlenor.BF365Shop.R.id.viewLineConfirm;
    public static int viewLinePassword = com.norlenor.BF365Shop.R.id.viewLinePassword;
    /**
     * Copied like every field in this block, at class initialization and only once. Any later
     * change must come from an assignment to this field, because nothing here reads R.id again.
     */
    public static int webViewTurnstile = com.norlenor.BF365Shop.R.id.webViewTurnstile;
    public static int avatar = com.norlenor.BF365Shop.R.id.avatar;
    public static int bottomNavigationView = com.norlenor.BF365Shop.R.id.bottomNavigationView;
    public static int btnNext = com.norlenor.BF365Shop.R.id.btnNext;
    public static int btnPrevious = com.norlenor.BF365Shop.R.id.btnPrevious;
    public static int btnVerifyEmail = com.norlenor.BF365Shop.R.id.btnVerifyEmail;
    /**
     * The eight chart_*_text fields from chart_axis_text to chart_value_text are independent ints.
     * The suffix pattern is kept only by hand, so a new chart text id needs its own line here.
     */
    public static int chart_axis_text = com.norlenor.BF365Shop.R.id.chart_axis_text;
    public static int chart_caption_text = com.norlenor.BF365Shop.R.id.chart_caption_text;
    public static int chart_legend_text = com.norlenor.BF365Shop.R.id.chart_legend_text;
    public static int chart_max_text = com.norlenor.BF365Shop.R.id.chart_max_text;
    public static int chart_min_text = com.norlenor.BF365Shop.R.id.chart_min_text;
    public static int chart_summary_text = com.norlenor.BF365Shop.R.id.chart_summary_text;
    public static int chart_title_text = com.norlenor.BF365Shop.R.id.chart_title_text;
    public static int chart_value_text = com.norlenor.BF365Shop.R.id.chart_value_text;
    public static int check_iv = com.norlenor.BF365Shop.R.id.check_iv;
    public static int close_button = com.norlenor.BF365Shop.R.id.close_button;
    public static int content = com.norlenor.BF365Shop.R.id.content;
    public static int controls_panel = com.norlenor.BF365Shop.R.id.controls_panel;
    public static int copyLinkButton = com.norlenor.BF365Shop.R.id.copyLinkButton;
    public static int copyNameButton = com.norlenor.BF365Shop.R.id.copyNameButton;
    public static int createShopRow = com.norlenor.BF365Shop.R.id.createShopRow;
    public static int edtEmail = com.norlenor.BF365Shop.R.id.edtEmail;
    public static int edtUsername = com.norlenor.BF365Shop.R.id.edtUsername;
    public static int emailCategoryName = com.norlenor.BF365Shop.R.id.emailCategoryName;
    public static int emailSettingsList = com.norlenor.BF365Shop.R.id.emailSettingsList;
    public static int emptyState = com.norlenor.BF365Shop.R.id.emptyState;
    public static int feedbackCount = com.norlenor.BF365Shop.R.id.feedbackCount;
    public static int feedbackItem = com.norlenor.BF365Shop.R.id.feedbackItem;
    /**
     * first_chart, second_chart and third_chart are named fields, not an indexed list. Code that
     * walks charts by position must list these three names in the order it wants.
     */
    public static int first_chart = com.norlenor.BF365Shop.R.id.first_chart;
    public static int frontView = com.norlenor.BF365Shop.R.id.frontView;
    public static int image_view = com.norlenor.BF365Shop.R.id.image_view;
    public static int ivIcon = com.norlenor.BF365Shop.R.id.ivIcon;
    public static int ivVerifyId = com.norlenor.BF365Shop.R.id.ivVerifyId;
    public static int ivVerifyIdStatusDescribe = com.norlenor.BF365Shop.R.id.ivVerifyIdStatusDescribe;
    public static int languageItem = com.norlenor.BF365Shop.R.id.languageItem;
    public static int languageList = com.norlenor.BF365Shop.R.id.languageList;
    public static int layoutEmail = com.norlenor.BF365Shop.R.id.layoutEmail;
    public static int layoutIcon = com.norlenor.BF365Shop.R.id.layoutIcon;
    public static int layoutProgress = com.norlenor.BF365Shop.R.id.layoutProgress;
    public static int layoutUsername = com.norlenor.BF365Shop.R.id.layoutUsername;
    public static int layoutVerifyId = com.norlenor.BF365Shop.R.id.layoutVerifyId;
    public static int layoutVerifyIdStatus = com.norlenor.BF365Shop.R.id.layoutVerifyIdStatus;
    public static int layoutVerifyIdStatusDescribe = com.norlenor.BF365Shop.R.id.layoutVerifyIdStatusDescribe;
    public static int layoutVerifyIdUpload = com.norlenor.BF365Shop.R.id.layoutVerifyIdUpload;
    public static int notificationSettingsItem = com.norlenor.BF365Shop.R.id.notificationSettingsItem;
    public static int ownerMoney = com.norlenor.BF365Shop.R.id.ownerMoney;
    public static int payButton = com.norlenor.BF365Shop.R.id.payButton;
    public static int planCloseButton = com.norlenor.BF365Shop.R.id.planCloseButton;
    public static int planContentLayout = com.norlenor.BF365Shop.R.id.planContentLayout;
    public static int planList = com.norlenor.BF365Shop.R.id.planList;
    public static int popupImageIcon = com.norlenor.BF365Shop.R.id.popupImageIcon;
    public static int processingBackButton = com.norlenor.BF365Shop.R.id.processingBackButton;
    public static int processingLayout = com.norlenor.BF365Shop.R.id.processingLayout;
    public static int profileRow = com.norlenor.BF365Shop.R.id.profileRow;
    public static int progressBar = com.norlenor.BF365Shop.R.id.progressBar;
    public static int progressStep = com.norlenor.BF365Shop.R.id.progressStep;
    public static int promotionStatus = com.norlenor.BF365Shop.R.id.promotionStatus;
    public static int pushCategoryName = com.norlenor.BF365Shop.R.id.pushCategoryName;
    public static int pushSettingsList = com.norlenor.BF365Shop.R.id.pushSettingsList;
    public static int ranking = com.norlenor.BF365Shop.R.id.ranking;
    public static int rankingRow = com.norlenor.BF365Shop.R.id.rankingRow;
    /**
     * rbTypeOfIdCompany and rbTypeOfIdFreelancer, then rbVerifyIDApproved, rbVerifyIDApproving and
     * rbVerifyIDUpload, are each copied on their own. Their shared prefixes imply no grouping in
     * this class.
     */
    public static int rbTypeOfIdCompany = com.norlenor.BF365Shop.R.id.rbTypeOfIdCompany;
    public static int rbTypeOfIdFreelancer = com.norlenor.BF365Shop.R.id.rbTypeOfIdFreelancer;
    public static int rbVerifyIDApproved = com.norlenor.BF365Shop.R.id.rbVerifyIDApproved;
    public static int rbVerifyIDApproving = com.norlenor.BF365Shop.R.id.rbVerifyIDApproving;
    public static int rbVerifyIDUpload = com.norlenor.BF365Shop.R.id.rbVerifyIDUpload;
    public static int second_chart = com.norlenor.BF365Shop.R.id.second_chart;
    public static int settingSwitch = com.norlenor.BF365Shop.R.id.settingSwitch;
    public static int settingTitle = com.norlenor.BF365Shop.R.id.settingTitle;
    public static int settingsIcon = com.norlenor.BF365Shop.R.id.settingsIcon;
    public static int shareContentLayout = com.norlenor.BF365Shop.R.id.shareContentLayout;
    public static int shareStepOneLayout = com.norlenor.BF365Shop.R.id.shareStepOneLayout;
    public static int shareStepText = com.norlenor.BF365Shop.R.id.shareStepText;
    public static int shareStepTwoLayout = com.norlenor.BF365Shop.R.id.shareStepTwoLayout;
    public static int shimmer = com.norlenor.BF365Shop.R.id.shimmer;
    public static int shopLinkText = com.norlenor.BF365Shop.R.id.shopLinkText;
    public static int shopName = com.norlenor.BF365Shop.R.id.shopName;
    public static int shopNameText = com.norlenor.BF365Shop.R.id.shopNameText;
    public static int shopsRow = com.norlenor.BF365Shop.R.id.shopsRow;
    public static int skeletonRow = com.norlenor.BF365Shop.R.id.skeletonRow;
    public static int successActionButton = com.norlenor.BF365Shop.R.id.successActionButton;
    public static int successContentText = com.norlenor.BF365Shop.R.id.successContentText;
    public static int third_chart = com.norlenor.BF365Shop.R.id.third_chart;
    public static int title_tv = com.norlenor.BF365Shop.R.id.title_tv;
    public static int toolbarTitle = com.norlenor.BF365Shop.R.id.toolbarTitle;
    public static int tvEmailError = com.norlenor.BF365Shop.R.id.tvEmailError;
    public static int tvEmailValue = com.norlenor.BF365Shop.R.id.tvEmailValue;
    public static int tvTypeOfUpload = com.norlenor.BF365Shop.R.id.tvTypeOfUpload;
    public static int tvUsernameError = com.norlenor.BF365Shop.R.id.tvUsernameError;
    public static int tvUsernameValue = com.norlenor.BF365Shop.R.id.tvUsernameValue;
    /**
     * The tvVerifyIDStatus* fields use "ID" while tvVerifyIdStatusDescribe, ivVerifyId and
     * layoutVerifyId use "Id". Java names are case-sensitive, so each must be written exactly as
     * declared.
     */
    public static int tvVerifyIDStatusApproved = com.norlenor.BF365Shop.R.id.tvVerifyIDStatusApproved;
    public static int tvVerifyIDStatusApproving = com.norlenor.BF365Shop.R.id.tvVerifyIDStatusApproving;
    public static int tvVerifyIDStatusUpload = com.norlenor.BF365Shop.R.id.tvVerifyIDStatusUpload;
    public static int tvVerifyIdStatusDescribe = com.norlenor.BF365Shop.R.id.tvVerifyIdStatusDescribe;
    public static int unreadArticleCount = com.norlenor.BF365Shop.R.id.unreadArticleCount;
    public static int username = com.norlenor.BF365Shop.R.id.username;
    public static int verifyStatus = com.norlenor.BF365Shop.R.id.verifyStatus;
    public static int version = com.norlenor.BF365Shop.R.id.version;
    public static int viewEmailUnderline = com.norlenor.BF365Shop.R.id.viewEmailUnderline;
    public static int viewUsernameUnderline = com.norlenor.BF365Shop.R.id.viewUsernameUnderline;
    public static int whatsAppButton = com.norlenor.BF365Shop.R.id.whatsAppButton;
    public static int login_btn = com.norlenor.BF365Shop.R.id.login_btn;
    public static int back_button = com.norlenor.BF365Shop.R.id.back_button;
    /**
     * btnAdd and btnAddPlace are separate fields, as are btnBooking, tvBooking, btn_booking and
     * tvBookingService below; the underscore and case variants do not share values by anything in
     * this file.
     */
    public static int btnAdd = com.norlenor.BF365Shop.R.id.btnAdd;
    public static int btnAddPlace = com.norlenor.BF365Shop.R.id.btnAddPlace;
    public static int btnBooking = com.norlenor.BF365Shop.R.id.btnBooking;
    public static int btnSave = com.norlenor.BF365Shop.R.id.btnSave;
    public static int cancel = com.norlenor.BF365Shop.R.id.cancel;
    public static int cancellation_time_list = com.norlenor.BF365Shop.R.id.cancellation_time_list;
    public static int cbCategory = com.norlenor.BF365Shop.R.id.cbCategory;
    public static int clBookingSettingOther = com.norlenor.BF365Shop.R.id.clBookingSettingOther;
    public static int clBookingSettingService = com.norlenor.BF365Shop.R.id.clBookingSettingService;
    public static int confirm_button = com.norlenor.BF365Shop.R.id.confirm_button;
    public static int dialog_details = com.norlenor.BF365Shop.R.id.dialog_details;
    public static int dialog_title = com.norlenor.BF365Shop.R.id.dialog_title;
    public static int dividerBasicSettingOther = com.norlenor.BF365Shop.R.id.dividerBasicSettingOther;
    public static int dividerBasicSettingService = com.norlenor.BF365Shop.R.id.dividerBasicSettingService;
    public static int etAddPlaceName = com.norlenor.BF365Shop.R.id.etAddPlaceName;
    /**
     * The Cn and En fields come in matched pairs (etCategoryServiceCnName/EnName,
     * etCnIntroDescription/etEnIntroDescription, later etCnIntroEdit/etEnIntroEdit). The pairing
     * exists only in the names; each side must be added or renamed separately.
     */
    public static int etCategoryServiceCnName = com.norlenor.BF365Shop.R.id.etCategoryServiceCnName;
    public static int etCategoryServiceEnName = com.norlenor.BF365Shop.R.id.etCategoryServiceEnName;
    public static int etCnIntroDescription = com.norlenor.BF365Shop.R.id.etCnIntroDescription;
    public static int etEnIntroDescription = com.norlenor.BF365Shop.R.id.etEnIntroDescription;
    public static int first_content = com.norlenor.BF365Shop.R.id.first_content;
    public static int ivArrow = com.norlenor.BF365Shop.R.id.ivArrow;
    public static int ivBadge = com.norlenor.BF365Shop.R.id.ivBadge;
    public static int ivBookingOtherStatus = com.norlenor.BF365Shop.R.id.ivBookingOtherStatus;
    public static int ivBookingServiceStatus = com.norlenor.BF365Shop.R.id.ivBookingServiceStatus;
    public static int ivDelete = com.norlenor.BF365Shop.R.id.ivDelete;
    public static int ivImage = com.norlenor.BF365Shop.R.id.ivImage;
    /**
     * ivMinPlaceDecrease/Increase and ivProvidePlaceDecrease/Increase are four independent ints.
     * tvPlaceMin and tvPlaceProvide further down are not derived from them.
     */
    public static int ivMinPlaceDecrease = com.norlenor.BF365Shop.R.id.ivMinPlaceDecrease;
    public static int ivMinPlaceIncrease = com.norlenor.BF365Shop.R.id.ivMinPlaceIncrease;
    public static int ivPhoto = com.norlenor.BF365Shop.R.id.ivPhoto;
    public static int ivProvidePlaceDecrease = com.norlenor.BF365Shop.R.id.ivProvidePlaceDecrease;
    public static int ivProvidePlaceIncrease = com.norlenor.BF365Shop.R.id.ivProvidePlaceIncrease;
    public static int ivRemarkImage = com.norlenor.BF365Shop.R.id.ivRemarkImage;
    public static int layoutContainer = com.norlenor.BF365Shop.R.id.layoutContainer;
    public static int layoutContent = com.norlenor.BF365Shop.R.id.layoutContent;
    public static int layoutError = com.norlenor.BF365Shop.R.id.layoutError;
    public static int layoutLoading = com.norlenor.BF365Shop.R.id.layoutLoading;
    public static int layoutParent = com.norlenor.BF365Shop.R.id.layoutParent;
    /**
     * The limitedTime* fields (Close, Confirm, End, NonHolidays, Start) are declared
     * alphabetically, not in any start-to-end order. Declaration order carries no meaning here.
     */
    public static int limitedTimeClose = com.norlenor.BF365Shop.R.id.limitedTimeClose;
    public static int limitedTimeConfirm = com.norlenor.BF365Shop.R.id.limitedTimeConfirm;
    public static int limitedTimeEnd = com.norlenor.BF365Shop.R.id.limitedTimeEnd;
    public static int limitedTimeNonHolidays = com.norlenor.BF365Shop.R.id.limitedTimeNonHolidays;
    public static int limitedTimeStart = com.norlenor.BF365Shop.R.id.limitedTimeStart;
    public static int listview = com.norlenor.BF365Shop.R.id.listview;
    public static int ok = com.norlenor.BF365Shop.R.id.ok;
    public static int payment_method_text = com.norlenor.BF365Shop.R.id.payment_method_text;
    public static int preparation_time_list = com.norlenor.BF365Shop.R.id.preparation_time_list;
    public static int progress_overlay = com.norlenor.BF365Shop.R.id.progress_overlay;
    public static int recyclerViewShopPhoto = com.norlenor.BF365Shop.R.id.recyclerViewShopPhoto;
    public static int remarkImageList = com.norlenor.BF365Shop.R.id.remarkImageList;
    public static int remarkText = com.norlenor.BF365Shop.R.id.remarkText;
    /**
     * repeatClose, repeatConfirm, repeatEndDate and repeatSetEndDate mirror the limitedTime*
     * naming but share no values with them; each reads its own R.id member.
     */
    public static int repeatClose = com.norlenor.BF365Shop.R.id.repeatClose;
    public static int repeatConfirm = com.norlenor.BF365Shop.R.id.repeatConfirm;
    public static int repeatEndDate = com.norlenor.BF365Shop.R.id.repeatEndDate;
    public static int repeatSetEndDate = com.norlenor.BF365Shop.R.id.repeatSetEndDate;
    public static int reset = com.norlenor.BF365Shop.R.id.reset;
    public static int right_title = com.norlenor.BF365Shop.R.id.right_title;
    public static int rvCategory = com.norlenor.BF365Shop.R.id.rvCategory;
    public static int rvIntroMedia = com.norlenor.BF365Shop.R.id.rvIntroMedia;
    public static int second_content = com.norlenor.BF365Shop.R.id.second_content;
    public static int shimmer_layout = com.norlenor.BF365Shop.R.id.shimmer_layout;
    /**
     * time_picker stands apart from month_picker, year_picker and picker further down; each is a
     * separate field with no shared base value.
     */
    public static int time_picker = com.norlenor.BF365Shop.R.id.time_picker;
    public static int tvBooking = com.norlenor.BF365Shop.R.id.tvBooking;
    public static int tvCategory = com.norlenor.BF365Shop.R.id.tvCategory;
    public static int tvDelete = com.norlenor.BF365Shop.R.id.tvDelete;
    public static int tvDescription = com.norlenor.BF365Shop.R.id.tvDescription;
    public static int tvPageIndex = com.norlenor.BF365Shop.R.id.tvPageIndex;
    public static int tvPlaceMin = com.norlenor.BF365Shop.R.id.tvPlaceMin;
    public static int tvPlaceProvide = com.norlenor.BF365Shop.R.id.tvPlaceProvide;
    public static int tvSwitchLanguage = com.norlenor.BF365Shop.R.id.tvSwitchLanguage;
    public static int tvTextCount = com.norlenor.BF365Shop.R.id.tvTextCount;
    public static int txtTitle = com.norlenor.BF365Shop.R.id.txtTitle;
    public static int txtValue = com.norlenor.BF365Shop.R.id.txtValue;
    public static int viewPager = com.norlenor.BF365Shop.R.id.viewPager;
    public static int weekdayList = com.norlenor.BF365Shop.R.id.weekdayList;
    public static int tvType = com.norlenor.BF365Shop.R.id.tvType;
    /**
     * The promo* and promotion* fields from promoTitleText to buyFunDollarButton are kept together
     * in declaration order. That order, like all order in this class, has no effect on their
     * values.
     */
    public static int promoTitleText = com.norlenor.BF365Shop.R.id.promoTitleText;
    public static int promoSubtitleText = com.norlenor.BF365Shop.R.id.promoSubtitleText;
    public static int promoContentText = com.norlenor.BF365Shop.R.id.promoContentText;
    public static int funDollarText = com.norlenor.BF365Shop.R.id.funDollarText;
    public static int promotionStateText = com.norlenor.BF365Shop.R.id.promotionStateText;
    public static int dailyBudgetInput = com.norlenor.BF365Shop.R.id.dailyBudgetInput;
    public static int cpcInput = com.norlenor.BF365Shop.R.id.cpcInput;
    public static int endDateInput = com.norlenor.BF365Shop.R.id.endDateInput;
    public static int promotionActionButton = com.norlenor.BF365Shop.R.id.promotionActionButton;
    public static int buyFunDollarButton = com.norlenor.BF365Shop.R.id.buyFunDollarButton;
    /**
     * The area_* fields (area_check, area_clear_button, area_confirm_button, area_content_layout,
     * area_mark, area_name) read matching R.id members. clear_button and confirm_button, declared
     * elsewhere, are not the same fields.
     */
    public static int area_check = com.norlenor.BF365Shop.R.id.area_check;
    public static int area_clear_button = com.norlenor.BF365Shop.R.id.area_clear_button;
    public static int area_confirm_button = com.norlenor.BF365Shop.R.id.area_confirm_button;
    public static int area_content_layout = com.norlenor.BF365Shop.R.id.area_content_layout;
    public static int area_mark = com.norlenor.BF365Shop.R.id.area_mark;
    public static int area_name = com.norlenor.BF365Shop.R.id.area_name;
    public static int author_text = com.norlenor.BF365Shop.R.id.author_text;
    public static int body_layout = com.norlenor.BF365Shop.R.id.body_layout;
    public static int buttonAddRemoveContact = com.norlenor.BF365Shop.R.id.buttonAddRemoveContact;
    public static int buttonCloseStatus = com.norlenor.BF365Shop.R.id.buttonCloseStatus;
    public static int buttonSelectCountry = com.norlenor.BF365Shop.R.id.buttonSelectCountry;
    public static int buttonWhatsapp = com.norlenor.BF365Shop.R.id.buttonWhatsapp;
    public static int button_add_remove_time_slot = com.norlenor.BF365Shop.R.id.button_add_remove_time_slot;
    public static int category_check = com.norlenor.BF365Shop.R.id.category_check;
    public static int category_name = com.norlenor.BF365Shop.R.id.category_name;
    public static int category_row = com.norlenor.BF365Shop.R.id.category_row;
    public static int cbSelect = com.norlenor.BF365Shop.R.id.cbSelect;
    public static int checkbox_day = com.norlenor.BF365Shop.R.id.checkbox_day;
    public static int child_area_list = com.norlenor.BF365Shop.R.id.child_area_list;
    public static int clear_button = com.norlenor.BF365Shop.R.id.clear_button;
    public static int content_scroll = com.norlenor.BF365Shop.R.id.content_scroll;
    public static int content_view = com.norlenor.BF365Shop.R.id.content_view;
    public static int cover = com.norlenor.BF365Shop.R.id.cover;
    public static int date_text = com.norlenor.BF365Shop.R.id.date_text;
    public static int deleteButton = com.norlenor.BF365Shop.R.id.deleteButton;
    public static int deletePhoto = com.norlenor.BF365Shop.R.id.deletePhoto;
    public static int description_text = com.norlenor.BF365Shop.R.id.description_text;
    public static int editTextPhoneNumber = com.norlenor.BF365Shop.R.id.editTextPhoneNumber;
    /**
     * edit_text_end_time is declared before edit_text_start_time. That is alphabetical order, not
     * time order, and it changes nothing since neither initializer reads the other.
     */
    public static int edit_text_end_time = com.norlenor.BF365Shop.R.id.edit_text_end_time;
    public static int edit_text_start_time = com.norlenor.BF365Shop.R.id.edit_text_start_time;
    public static int etCnIntroEdit = com.norlenor.BF365Shop.R.id.etCnIntroEdit;
    public static int etEnIntroEdit = com.norlenor.BF365Shop.R.id.etEnIntroEdit;
    public static int header_layout = com.norlenor.BF365Shop.R.id.header_layout;
    public static int header_view = com.norlenor.BF365Shop.R.id.header_view;
    public static int imageView = com.norlenor.BF365Shop.R.id.imageView;
    public static int introPhotoDelete = com.norlenor.BF365Shop.R.id.introPhotoDelete;
    public static int introPhotoImage = com.norlenor.BF365Shop.R.id.introPhotoImage;
    /**
     * ivBasicStatus, ivBookingSettingStatus, ivIntroStatus and ivPhotoStatus pair by name with
     * layoutBasic, layoutBookingSetting, layoutIntro and layoutPhoto. That pairing is only in the
     * names, not enforced here.
     */
    public static int ivBasicStatus = com.norlenor.BF365Shop.R.id.ivBasicStatus;
    public static int ivBookingSettingStatus = com.norlenor.BF365Shop.R.id.ivBookingSettingStatus;
    public static int ivIntroInsertPhoto = com.norlenor.BF365Shop.R.id.ivIntroInsertPhoto;
    public static int ivIntroInsertVideo = com.norlenor.BF365Shop.R.id.ivIntroInsertVideo;
    public static int ivIntroSort = com.norlenor.BF365Shop.R.id.ivIntroSort;
    public static int ivIntroStatus = com.norlenor.BF365Shop.R.id.ivIntroStatus;
    public static int ivPhotoStatus = com.norlenor.BF365Shop.R.id.ivPhotoStatus;
    public static int layoutBasic = com.norlenor.BF365Shop.R.id.layoutBasic;
    public static int layoutBookingSetting = com.norlenor.BF365Shop.R.id.layoutBookingSetting;
    public static int layoutIntro = com.norlenor.BF365Shop.R.id.layoutIntro;
    public static int layoutPhoto = com.norlenor.BF365Shop.R.id.layoutPhoto;
    public static int layoutShopStatus = com.norlenor.BF365Shop.R.id.layoutShopStatus;
    public static int layoutStatusContent = com.norlenor.BF365Shop.R.id.layoutStatusContent;
    public static int like_count_text = com.norlenor.BF365Shop.R.id.like_count_text;
    public static int loading_view = com.norlenor.BF365Shop.R.id.loading_view;
    public static int localBadge = com.norlenor.BF365Shop.R.id.localBadge;
    public static int mediaDescription = com.norlenor.BF365Shop.R.id.mediaDescription;
    public static int mediaImage = com.norlenor.BF365Shop.R.id.mediaImage;
    public static int mediaOverlay = com.norlenor.BF365Shop.R.id.mediaOverlay;
    public static int mediaPlayIcon = com.norlenor.BF365Shop.R.id.mediaPlayIcon;
    public static int phoneEditTextFocusView = com.norlenor.BF365Shop.R.id.phoneEditTextFocusView;
    public static int photo = com.norlenor.BF365Shop.R.id.photo;
    public static int photoAddList = com.norlenor.BF365Shop.R.id.photoAddList;
    public static int photoDescriptionEn = com.norlenor.BF365Shop.R.id.photoDescriptionEn;
    public static int photoDescriptionZh = com.norlenor.BF365Shop.R.id.photoDescriptionZh;
    public static int photoEditImage = com.norlenor.BF365Shop.R.id.photoEditImage;
    public static int photo_view = com.norlenor.BF365Shop.R.id.photo_view;
    public static int primary_area_list = com.norlenor.BF365Shop.R.id.primary_area_list;
    public static int recycler_view_time_slot = com.norlenor.BF365Shop.R.id.recycler_view_time_slot;
    public static int rvIntroPhoto = com.norlenor.BF365Shop.R.id.rvIntroPhoto;
    /**
     * second_category_list, third_category_list and top_category_list are three fields. No
     * first_category_list is declared, so code expecting one must add it.
     */
    public static int second_category_list = com.norlenor.BF365Shop.R.id.second_category_list;
    public static int subtitle_text = com.norlenor.BF365Shop.R.id.subtitle_text;
    public static int textViewCoverPhoto = com.norlenor.BF365Shop.R.id.textViewCoverPhoto;
    public static int textViewShopStatus = com.norlenor.BF365Shop.R.id.textViewShopStatus;
    public static int textViewShopStatusDescription = com.norlenor.BF365Shop.R.id.textViewShopStatusDescription;
    public static int third_category_list = com.norlenor.BF365Shop.R.id.third_category_list;
    public static int thumbnail = com.norlenor.BF365Shop.R.id.thumbnail;
    public static int title_text = com.norlenor.BF365Shop.R.id.title_text;
    public static int top_category_list = com.norlenor.BF365Shop.R.id.top_category_list;
    public static int tvValidateIntroContent = com.norlenor.BF365Shop.R.id.tvValidateIntroContent;
    public static int tvVersionIntro = com.norlenor.BF365Shop.R.id.tvVersionIntro;
    public static int videoBadge = com.norlenor.BF365Shop.R.id.videoBadge;
    public static int videoDescriptionEdit = com.norlenor.BF365Shop.R.id.videoDescriptionEdit;
    public static int videoLinkEdit = com.norlenor.BF365Shop.R.id.videoLinkEdit;
    public static int videoLinkError = com.norlenor.BF365Shop.R.id.videoLinkError;
    public static int video_player = com.norlenor.BF365Shop.R.id.video_player;
    public static int view_count_text = com.norlenor.BF365Shop.R.id.view_count_text;
    /**
     * back reads R.id.back, a shorter name than the many back-button fields above. A four-letter
     * name still maps to exactly one member, matched character for character.
     */
    public static int back = com.norlenor.BF365Shop.R.id.back;
    public static int banButton = com.norlenor.BF365Shop.R.id.banButton;
    public static int btn_add_black = com.norlenor.BF365Shop.R.id.btn_add_black;
    public static int btn_evaluate = com.norlenor.BF365Shop.R.id.btn_evaluate;
    public static int btn_report = com.norlenor.BF365Shop.R.id.btn_report;
    public static int btn_shop_settings = com.norlenor.BF365Shop.R.id.btn_shop_settings;
    public static int buy_ll = com.norlenor.BF365Shop.R.id.buy_ll;
    public static int categoryContainer = com.norlenor.BF365Shop.R.id.categoryContainer;
    public static int categoryList = com.norlenor.BF365Shop.R.id.categoryList;
    public static int categoryTitle = com.norlenor.BF365Shop.R.id.categoryTitle;
    public static int clearSearchButton = com.norlenor.BF365Shop.R.id.clearSearchButton;
    public static int commentAvatar = com.norlenor.BF365Shop.R.id.commentAvatar;
    public static int commentChatButton = com.norlenor.BF365Shop.R.id.commentChatButton;
    public static int commentContent = com.norlenor.BF365Shop.R.id.commentContent;
    public static int commentDate = com.norlenor.BF365Shop.R.id.commentDate;
    public static int commentInput = com.norlenor.BF365Shop.R.id.commentInput;
    public static int commentList = com.norlenor.BF365Shop.R.id.commentList;
    public static int commentMoreReplies = com.norlenor.BF365Shop.R.id.commentMoreReplies;
    public static int commentReplies = com.norlenor.BF365Shop.R.id.commentReplies;
    public static int commentReplyButton = com.norlenor.BF365Shop.R.id.commentReplyButton;
    public static int commentUserName = com.norlenor.BF365Shop.R.id.commentUserName;
    public static int comment_tv = com.norlenor.BF365Shop.R.id.comment_tv;
    public static int commentsHeader = com.norlenor.BF365Shop.R.id.commentsHeader;
    /**
     * The five rating groups share one shape: cpValue, facilities, position, service and tidiness
     * each get RatingBar, ReasonEdit and TagLayout fields, plus *_bar and *_text fields in snake
     * case. Nothing enforces the shape, so a new group needs every field added by hand.
     */
    public static int cpValueRatingBar = com.norlenor.BF365Shop.R.id.cpValueRatingBar;
    public static int cpValueReasonEdit = com.norlenor.BF365Shop.R.id.cpValueReasonEdit;
    public static int cpValueTagLayout = com.norlenor.BF365Shop.R.id.cpValueTagLayout;
    public static int cp_value_bar = com.norlenor.BF365Shop.R.id.cp_value_bar;
    public static int cp_value_text = com.norlenor.BF365Shop.R.id.cp_value_text;
    public static int customerServiceButton = com.norlenor.BF365Shop.R.id.customerServiceButton;
    public static int emptyIcon = com.norlenor.BF365Shop.R.id.emptyIcon;
    public static int emptyLayout = com.norlenor.BF365Shop.R.id.emptyLayout;
    public static int emptySearchLayout = com.norlenor.BF365Shop.R.id.emptySearchLayout;
    public static int emptyText = com.norlenor.BF365Shop.R.id.emptyText;
    public static int errorLayout = com.norlenor.BF365Shop.R.id.errorLayout;
    public static int error_view = com.norlenor.BF365Shop.R.id.error_view;
    public static int expandedContent = com.norlenor.BF365Shop.R.id.expandedContent;
    public static int fac_bar = com.norlenor.BF365Shop.R.id.fac_bar;
    public static int fac_text = com.norlenor.BF365Shop.R.id.fac_text;
    public static int facilitiesRatingBar = com.norlenor.BF365Shop.R.id.facilitiesRatingBar;
    public static int facilitiesReasonEdit = com.norlenor.BF365Shop.R.id.facilitiesReasonEdit;
    public static int facilitiesTagLayout = com.norlenor.BF365Shop.R.id.facilitiesTagLayout;
    public static int feedbackRecyclerView = com.norlenor.BF365Shop.R.id.feedbackRecyclerView;
    public static int goumai_tv = com.norlenor.BF365Shop.R.id.goumai_tv;
    public static int grpReviewBookingPrice = com.norlenor.BF365Shop.R.id.grpReviewBookingPrice;
    public static int headerText = com.norlenor.BF365Shop.R.id.headerText;
    public static int integral_ll = com.norlenor.BF365Shop.R.id.integral_ll;
    public static int integration_tv = com.norlenor.BF365Shop.R.id.integration_tv;
    public static int itemLayout = com.norlenor.BF365Shop.R.id.itemLayout;
    public static int ivAvatar = com.norlenor.BF365Shop.R.id.ivAvatar;
    public static int llOrder = com.norlenor.BF365Shop.R.id.llOrder;
    public static int llReviewBooking = com.norlenor.BF365Shop.R.id.llReviewBooking;
    public static int llTotalPrice = com.norlenor.BF365Shop.R.id.llTotalPrice;
    public static int loadingProgress = com.norlenor.BF365Shop.R.id.loadingProgress;
    public static int loading_indicator = com.norlenor.BF365Shop.R.id.loading_indicator;
    public static int login_prompt = com.norlenor.BF365Shop.R.id.login_prompt;
    public static int more_button = com.norlenor.BF365Shop.R.id.more_button;
    public static int order_time_tv = com.norlenor.BF365Shop.R.id.order_time_tv;
    public static int orderid_tv = com.norlenor.BF365Shop.R.id.orderid_tv;
    public static int orderno_tv = com.norlenor.BF365Shop.R.id.orderno_tv;
    public static int pay_way_icon_iv = com.norlenor.BF365Shop.R.id.pay_way_icon_iv;
    public static int positionRatingBar = com.norlenor.BF365Shop.R.id.positionRatingBar;
    public static int positionReasonEdit = com.norlenor.BF365Shop.R.id.positionReasonEdit;
    public static int positionTagLayout = com.norlenor.BF365Shop.R.id.positionTagLayout;
    public static int position_bar = com.norlenor.BF365Shop.R.id.position_bar;
    public static int position_text = com.norlenor.BF365Shop.R.id.position_text;
    public static int price_payable_tv = com.norlenor.BF365Shop.R.id.price_payable_tv;
    public static int qian_tv = com.norlenor.BF365Shop.R.id.qian_tv;
    public static int questionList = com.norlenor.BF365Shop.R.id.questionList;
    public static int rbRanking = com.norlenor.BF365Shop.R.id.rbRanking;
    /**
     * recycler_view reads R.id.recycler_view. It is unrelated in this file to recyclerView, and to
     * the shop, default, search, unread and feedback recycler fields declared elsewhere.
     */
    public static int recycler_view = com.norlenor.BF365Shop.R.id.recycler_view;
    public static int remarkTextView = com.norlenor.BF365Shop.R.id.remarkTextView;
    public static int remark_tv = com.norlenor.BF365Shop.R.id.remark_tv;
    public static int replyInput = com.norlenor.BF365Shop.R.id.replyInput;
    public static int resultCountText = com.norlenor.BF365Shop.R.id.resultCountText;
    public static int reviewAvatar = com.norlenor.BF365Shop.R.id.reviewAvatar;
    public static int reviewContainer = com.norlenor.BF365Shop.R.id.reviewContainer;
    public static int reviewContent = com.norlenor.BF365Shop.R.id.reviewContent;
    public static int reviewDate = com.norlenor.BF365Shop.R.id.reviewDate;
    public static int reviewRating = com.norlenor.BF365Shop.R.id.reviewRating;
    public static int reviewTitle = com.norlenor.BF365Shop.R.id.reviewTitle;
    public static int reviewUnreadDot = com.norlenor.BF365Shop.R.id.reviewUnreadDot;
    public static int reviewUserName = com.norlenor.BF365Shop.R.id.reviewUserName;
    public static int review_list = com.norlenor.BF365Shop.R.id.review_list;
    public static int review_summary = com.norlenor.BF365Shop.R.id.review_summary;
    public static int review_tab_layout = com.norlenor.BF365Shop.R.id.review_tab_layout;
    public static int searchContainer = com.norlenor.BF365Shop.R.id.searchContainer;
    public static int searchInput = com.norlenor.BF365Shop.R.id.searchInput;
    public static int searchResultList = com.norlenor.BF365Shop.R.id.searchResultList;
    public static int serviceRatingBar = com.norlenor.BF365Shop.R.id.serviceRatingBar;
    public static int serviceReasonEdit = com.norlenor.BF365Shop.R.id.serviceReasonEdit;
    public static int serviceTagLayout = com.norlenor.BF365Shop.R.id.serviceTagLayout;
    public static int service_bar = com.norlenor.BF365Shop.R.id.service_bar;
    public static int service_text = com.norlenor.BF365Shop.R.id.service_text;
    public static int shareButton = com.norlenor.BF365Shop.R.id.shareButton;
    public static int state_container = com.norlenor.BF365Shop.R.id.state_container;
    public static int status_tv = com.norlenor.BF365Shop.R.id.status_tv;
    /**
     * swipe_refresh and swipe_refresh_layout sit next to each other but read different members.
     * Code written against one does not pick up the other.
     */
    public static int swipe_refresh = com.norlenor.BF365Shop.R.id.swipe_refresh;
    public static int swipe_refresh_layout = com.norlenor.BF365Shop.R.id.swipe_refresh_layout;
    public static int tabLayout = com.norlenor.BF365Shop.R.id.tabLayout;
    public static int tidinessRatingBar = com.norlenor.BF365Shop.R.id.tidinessRatingBar;
    public static int tidinessReasonEdit = com.norlenor.BF365Shop.R.id.tidinessReasonEdit;
    public static int tidinessTagLayout = com.norlenor.BF365Shop.R.id.tidinessTagLayout;
    public static int tidy_bar = com.norlenor.BF365Shop.R.id.tidy_bar;
    public static int tidy_text = com.norlenor.BF365Shop.R.id.tidy_text;
    public static int time_tv = com.norlenor.BF365Shop.R.id.time_tv;
    public static int title = com.norlenor.BF365Shop.R.id.title;
    public static int toolbar_title = com.norlenor.BF365Shop.R.id.toolbar_title;
    public static int top_line_title = com.norlenor.BF365Shop.R.id.top_line_title;
    public static int total_score_text = com.norlenor.BF365Shop.R.id.total_score_text;
    public static int touxiang_iv = com.norlenor.BF365Shop.R.id.touxiang_iv;
    public static int tvBookingService = com.norlenor.BF365Shop.R.id.tvBookingService;
    public static int tvOrderId = com.norlenor.BF365Shop.R.id.tvOrderId;
    public static int tvPostedDate = com.norlenor.BF365Shop.R.id.tvPostedDate;
    public static int tvReviewBookingPrice = com.norlenor.BF365Shop.R.id.tvReviewBookingPrice;
    public static int tvReviewBookingService = com.norlenor.BF365Shop.R.id.tvReviewBookingService;
    public static int tvReviewPostedDate = com.norlenor.BF365Shop.R.id.tvReviewPostedDate;
    public static int tvSort = com.norlenor.BF365Shop.R.id.tvSort;
    public static int tvTotalPrice = com.norlenor.BF365Shop.R.id.tvTotalPrice;
    public static int tvUsername = com.norlenor.BF365Shop.R.id.tvUsername;
    public static int tv_empty = com.norlenor.BF365Shop.R.id.tv_empty;
    public static int tv_shop_count = com.norlenor.BF365Shop.R.id.tv_shop_count;
    public static int tv_shop_title = com.norlenor.BF365Shop.R.id.tv_shop_title;
    public static int user_pic_iv = com.norlenor.BF365Shop.R.id.user_pic_iv;
    public static int username_tv = com.norlenor.BF365Shop.R.id.username_tv;
    public static int vTotalPriceLine = com.norlenor.BF365Shop.R.id.vTotalPriceLine;
    public static int viewAllComments = com.norlenor.BF365Shop.R.id.viewAllComments;
    public static int webView = com.norlenor.BF365Shop.R.id.webView;
    public static int willing_tv = com.norlenor.BF365Shop.R.id.willing_tv;
    public static int willingness_bar = com.norlenor.BF365Shop.R.id.willingness_bar;
    public static int willingness_text = com.norlenor.BF365Shop.R.id.willingness_text;
    public static int write_comment_button = com.norlenor.BF365Shop.R.id.write_comment_button;
    public static int wvContent = com.norlenor.BF365Shop.R.id.wvContent;
    /**
     * Reads R.id.fragmentContainer, the same member that fragmentContainer reads, rather than a
     * member named after itself. Both fields start with one value, so a test such as id ==
     * ResourceIds.unexpectedRoot also matches fragmentContainer. They stay equal only until one of
     * them is reassigned.
     */
    public static int unexpectedRoot = com.norlenor.BF365Shop.R.id.fragmentContainer;
    public static int tvConfirm = com.norlenor.BF365Shop.R.id.tvConfirm;
    public static int tvCancel = com.norlenor.BF365Shop.R.id.tvCancel;
    /**
     * scrollView12 reads its own member. The digits are part of the name, not an offset, so it is
     * not scrollView plus twelve and has no numeric link to scrollView or scroll_view.
     */
    public static int scrollView12 = com.norlenor.BF365Shop.R.id.scrollView12;
    public static int unusedTextResource = com.norlenor.BF365Shop.R.id.unusedTextResource;
    /**
     * btn5 is declared before btn3 and no btn4 appears. The digits carry no order, and each field
     * reads only the R.id member whose name matches it exactly.
     */
    public static int btn5 = com.norlenor.BF365Shop.R.id.btn5;
    public static int btn3 = com.norlenor.BF365Shop.R.id.btn3;
    public static int btnPreBack = com.norlenor.BF365Shop.R.id.btnPreBack;
    public static int amount_tv = com.norlenor.BF365Shop.R.id.amount_tv;
    public static int bt_back = com.norlenor.BF365Shop.R.id.bt_back;
    public static int bt_submit = com.norlenor.BF365Shop.R.id.bt_submit;
    public static int btn_arrow = com.norlenor.BF365Shop.R.id.btn_arrow;
    public static int btn_booking = com.norlenor.BF365Shop.R.id.btn_booking;
    public static int btn_close = com.norlenor.BF365Shop.R.id.btn_close;
    public static int btn_confirm = com.norlenor.BF365Shop.R.id.btn_confirm;
    public static int btn_negative = com.norlenor.BF365Shop.R.id.btn_negative;
    public static int btn_positive = com.norlenor.BF365Shop.R.id.btn_positive;
    public static int button_select = com.norlenor.BF365Shop.R.id.button_select;
    /**
     * calendarShimmer, calendar_view and calendarView are three separate fields, as are
     * monthShimmer, weekShimmer, headerShimmerLeft and headerShimmerRight.
     */
    public static int calendarShimmer = com.norlenor.BF365Shop.R.id.calendarShimmer;
    public static int calendar_view = com.norlenor.BF365Shop.R.id.calendar_view;
    public static int commissionTotal = com.norlenor.BF365Shop.R.id.commissionTotal;
    /**
     * content_layout and contentLayout, and likewise content_view and contentView, differ only in
     * case and underscore. Each pair is still two fields over two members.
     */
    public static int content_layout = com.norlenor.BF365Shop.R.id.content_layout;
    public static int customer_address = com.norlenor.BF365Shop.R.id.customer_address;
    public static int customer_email = com.norlenor.BF365Shop.R.id.customer_email;
    /**
     * customer_icon_expand sits among the customer_* fields alphabetically. expand_toggle and
     * toggle_text below read separate members, so none of them stands in for another.
     */
    public static int customer_icon_expand = com.norlenor.BF365Shop.R.id.customer_icon_expand;
    public static int customer_layout = com.norlenor.BF365Shop.R.id.customer_layout;
    public static int customer_name = com.norlenor.BF365Shop.R.id.customer_name;
    public static int customer_phone = com.norlenor.BF365Shop.R.id.customer_phone;
    public static int customer_title = com.norlenor.BF365Shop.R.id.customer_title;
    public static int customer_value_text = com.norlenor.BF365Shop.R.id.customer_value_text;
    /**
     * pager is separate from viewPager above. Both are plain int copies, so code that confuses
     * them still compiles and only gets a different value.
     */
    public static int pager = com.norlenor.BF365Shop.R.id.pager;
    public static int date = com.norlenor.BF365Shop.R.id.date;
    public static int description_tv = com.norlenor.BF365Shop.R.id.description_tv;
    public static int detailTotal = com.norlenor.BF365Shop.R.id.detailTotal;
    public static int differenceTotal = com.norlenor.BF365Shop.R.id.differenceTotal;
    /**
     * discountService_list mixes camel case and an underscore. The exact spelling must match the
     * R.id member; a discount_service_list field would need its own line.
     */
    public static int discountService_list = com.norlenor.BF365Shop.R.id.discountService_list;
    public static int discount_amount = com.norlenor.BF365Shop.R.id.discount_amount;
    public static int discount_layout = com.norlenor.BF365Shop.R.id.discount_layout;
    public static int discount_name = com.norlenor.BF365Shop.R.id.discount_name;
    public static int discount_recycler = com.norlenor.BF365Shop.R.id.discount_recycler;
    public static int discount_title = com.norlenor.BF365Shop.R.id.discount_title;
    public static int done = com.norlenor.BF365Shop.R.id.done;
    public static int empty_view = com.norlenor.BF365Shop.R.id.empty_view;
    public static int et_adjustment = com.norlenor.BF365Shop.R.id.et_adjustment;
    public static int et_remark = com.norlenor.BF365Shop.R.id.et_remark;
    public static int et_shopRemark = com.norlenor.BF365Shop.R.id.et_shopRemark;
    public static int et_value = com.norlenor.BF365Shop.R.id.et_value;
    public static int expand_toggle = com.norlenor.BF365Shop.R.id.expand_toggle;
    public static int extra_service_list = com.norlenor.BF365Shop.R.id.extra_service_list;
    public static int extrastd_recycler = com.norlenor.BF365Shop.R.id.extrastd_recycler;
    public static int firstShopButton = com.norlenor.BF365Shop.R.id.firstShopButton;
    public static int headerBack = com.norlenor.BF365Shop.R.id.headerBack;
    public static int headerRightText = com.norlenor.BF365Shop.R.id.headerRightText;
    public static int headerTitle = com.norlenor.BF365Shop.R.id.headerTitle;
    public static int icon_iv = com.norlenor.BF365Shop.R.id.icon_iv;
    public static int income_time_tv = com.norlenor.BF365Shop.R.id.income_time_tv;
    public static int iv_close = com.norlenor.BF365Shop.R.id.iv_close;
    public static int layout_extraService2 = com.norlenor.BF365Shop.R.id.layout_extraService2;
    public static int layout_modify = com.norlenor.BF365Shop.R.id.layout_modify;
    /**
     * toggle_text is declared among the layout_* fields. Its position is arbitrary and does not
     * group it with them.
     */
    public static int toggle_text = com.norlenor.BF365Shop.R.id.toggle_text;
    public static int layout_priceSection = com.norlenor.BF365Shop.R.id.layout_priceSection;
    public static int layout_shop = com.norlenor.BF365Shop.R.id.layout_shop;
    public static int layout_shopOrderNumber = com.norlenor.BF365Shop.R.id.layout_shopOrderNumber;
    public static int layout_statusButton = com.norlenor.BF365Shop.R.id.layout_statusButton;
    public static int link_customerOrders = com.norlenor.BF365Shop.R.id.link_customerOrders;
    public static int method_tv = com.norlenor.BF365Shop.R.id.method_tv;
    public static int method_value_tv = com.norlenor.BF365Shop.R.id.method_value_tv;
    public static int mobileNumberInput = com.norlenor.BF365Shop.R.id.mobileNumberInput;
    public static int mode_switch_view = com.norlenor.BF365Shop.R.id.mode_switch_view;
    public static int modify = com.norlenor.BF365Shop.R.id.modify;
    public static int month_picker = com.norlenor.BF365Shop.R.id.month_picker;
    public static int name = com.norlenor.BF365Shop.R.id.name;
    public static int nameInput = com.norlenor.BF365Shop.R.id.nameInput;
    public static int orderNumber = com.norlenor.BF365Shop.R.id.orderNumber;
    public static int orderStatus = com.norlenor.BF365Shop.R.id.orderStatus;
    public static int orderTotal = com.norlenor.BF365Shop.R.id.orderTotal;
    public static int order_main = com.norlenor.BF365Shop.R.id.order_main;
    public static int panel_view = com.norlenor.BF365Shop.R.id.panel_view;
    public static int pendingState = com.norlenor.BF365Shop.R.id.pendingState;
    public static int picker = com.norlenor.BF365Shop.R.id.picker;
    public static int placeName = com.norlenor.BF365Shop.R.id.placeName;
    public static int positiveMarker = com.norlenor.BF365Shop.R.id.positiveMarker;
    public static int price = com.norlenor.BF365Shop.R.id.price;
    /**
     * quick_navigation2 appends its digit directly, while secondary_panel_2 below uses an
     * underscore. Each spelling names a different field, and neither is derived from its
     * unnumbered sibling.
     */
    public static int quick_navigation = com.norlenor.BF365Shop.R.id.quick_navigation;
    public static int quick_navigation2 = com.norlenor.BF365Shop.R.id.quick_navigation2;
    public static int refresh_layout = com.norlenor.BF365Shop.R.id.refresh_layout;
    public static int remark = com.norlenor.BF365Shop.R.id.remark;
    public static int remark_prefix = com.norlenor.BF365Shop.R.id.remark_prefix;
    public static int remove_button = com.norlenor.BF365Shop.R.id.remove_button;
    public static int reward_redeem_layout = com.norlenor.BF365Shop.R.id.reward_redeem_layout;
    public static int reward_redeem_panel = com.norlenor.BF365Shop.R.id.reward_redeem_panel;
    public static int row = com.norlenor.BF365Shop.R.id.row;
    public static int rv_service = com.norlenor.BF365Shop.R.id.rv_service;
    public static int rv_time = com.norlenor.BF365Shop.R.id.rv_time;
    public static int salesList = com.norlenor.BF365Shop.R.id.salesList;
    public static int scroll_view = com.norlenor.BF365Shop.R.id.scroll_view;
    public static int secondShopButton = com.norlenor.BF365Shop.R.id.secondShopButton;
    public static int secondary_panel = com.norlenor.BF365Shop.R.id.secondary_panel;
    public static int secondary_panel_2 = com.norlenor.BF365Shop.R.id.secondary_panel_2;
    public static int service = com.norlenor.BF365Shop.R.id.service;
    /**
     * service_list, service_list2 and service_list3 are separate; no service_list1 exists, so the
     * unnumbered field is the only base name in that series.
     */
    public static int service_list = com.norlenor.BF365Shop.R.id.service_list;
    public static int service_list2 = com.norlenor.BF365Shop.R.id.service_list2;
    public static int service_list3 = com.norlenor.BF365Shop.R.id.service_list3;
    public static int service_name = com.norlenor.BF365Shop.R.id.service_name;
    public static int service_price = com.norlenor.BF365Shop.R.id.service_price;
    public static int service_quantity = com.norlenor.BF365Shop.R.id.service_quantity;
    public static int service_time = com.norlenor.BF365Shop.R.id.service_time;
    public static int shop_order_number = com.norlenor.BF365Shop.R.id.shop_order_number;
    /**
     * Two numbering styles live side by side: text_listings, text_listings2, text_listings3 and
     * text_listings5 without an underscore, and text_listings_1 through text_listings_4 with one.
     * text_listings2 and text_listings_2 are therefore different fields, and text_listings4 is not
     * declared.
     */
    public static int text_listings = com.norlenor.BF365Shop.R.id.text_listings;
    public static int text_listings2 = com.norlenor.BF365Shop.R.id.text_listings2;
    public static int text_listings3 = com.norlenor.BF365Shop.R.id.text_listings3;
    public static int text_listings5 = com.norlenor.BF365Shop.R.id.text_listings5;
    public static int text_listings_1 = com.norlenor.BF365Shop.R.id.text_listings_1;
    public static int text_listings_2 = com.norlenor.BF365Shop.R.id.text_listings_2;
    public static int text_listings_3 = com.norlenor.BF365Shop.R.id.text_listings_3;
    public static int text_listings_4 = com.norlenor.BF365Shop.R.id.text_listings_4;
    public static int time = com.norlenor.BF365Shop.R.id.time;
    public static int time_text = com.norlenor.BF365Shop.R.id.time_text;
    /**
     * title_b and title_c are declared but no title_a; the plain title field is unrelated to them
     * by anything in this class.
     */
    public static int title_b = com.norlenor.BF365Shop.R.id.title_b;
    public static int title_c = com.norlenor.BF365Shop.R.id.title_c;
    public static int toolbarAction = com.norlenor.BF365Shop.R.id.toolbarAction;
    public static int toolbarBack = com.norlenor.BF365Shop.R.id.toolbarBack;
    public static int total = com.norlenor.BF365Shop.R.id.total;
    public static int total_text = com.norlenor.BF365Shop.R.id.total_text;
    public static int transactionDate = com.norlenor.BF365Shop.R.id.transactionDate;
    /**
     * The tv_* fields through tv_unable read matching members one by one. tv_total and
     * tv_total_cost are two fields, not one value with a variant.
     */
    public static int tv_absent = com.norlenor.BF365Shop.R.id.tv_absent;
    public static int tv_adjustment = com.norlenor.BF365Shop.R.id.tv_adjustment;
    public static int tv_arranged = com.norlenor.BF365Shop.R.id.tv_arranged;
    public static int tv_customer = com.norlenor.BF365Shop.R.id.tv_customer;
    public static int tv_customerCall = com.norlenor.BF365Shop.R.id.tv_customerCall;
    public static int tv_customerChat = com.norlenor.BF365Shop.R.id.tv_customerChat;
    public static int tv_customerTotal = com.norlenor.BF365Shop.R.id.tv_customerTotal;
    public static int tv_customerWhatsapp = com.norlenor.BF365Shop.R.id.tv_customerWhatsapp;
    public static int tv_customer_bookingCancelReason = com.norlenor.BF365Shop.R.id.tv_customer_bookingCancelReason;
    public static int tv_hint = com.norlenor.BF365Shop.R.id.tv_hint;
    public static int tv_masterTotalPrice = com.norlenor.BF365Shop.R.id.tv_masterTotalPrice;
    public static int tv_order_detail = com.norlenor.BF365Shop.R.id.tv_order_detail;
    public static int tv_order_used = com.norlenor.BF365Shop.R.id.tv_order_used;
    public static int tv_remark = com.norlenor.BF365Shop.R.id.tv_remark;
    public static int tv_reward_redeem = com.norlenor.BF365Shop.R.id.tv_reward_redeem;
    public static int tv_shop_balance = com.norlenor.BF365Shop.R.id.tv_shop_balance;
    public static int tv_title = com.norlenor.BF365Shop.R.id.tv_title;
    public static int tv_total = com.norlenor.BF365Shop.R.id.tv_total;
    public static int tv_total_cost = com.norlenor.BF365Shop.R.id.tv_total_cost;
    public static int tv_unable = com.norlenor.BF365Shop.R.id.tv_unable;
    public static int txt_state = com.norlenor.BF365Shop.R.id.txt_state;
    public static int view_selector = com.norlenor.BF365Shop.R.id.view_selector;
    /**
     * webOrdersTotal stands beside the other totals (orderTotal, commissionTotal, detailTotal,
     * differenceTotal, total, total_text) only by name; each reads its own member.
     */
    public static int webOrdersTotal = com.norlenor.BF365Shop.R.id.webOrdersTotal;
    public static int year_picker = com.norlenor.BF365Shop.R.id.year_picker;
    /**
     * pushReminderTurnOn and the following pushReminderLater are the last fields. A new id added
     * after them is initialized last, which is harmless since no initializer here reads another
     * field.
     */
    public static int pushReminderTurnOn = com.norlenor.BF365Shop.R.id.pushReminderTurnOn;
    public static int pushReminderLater = com.norlenor.BF365Shop.R.id.pushReminderLater;
}
