/*
 * Holds a fixed table of integers in public static fields: 388 int fields, attrIndex0 to
 * attrIndex387, with small values from 0 to 0x47 (71), and 142 int arrays, styleable0 to
 * styleable141, whose elements are large integer literals. Nothing here computes anything. The
 * values are set once, by the static initializer, when the class is first initialized, and every
 * reader then shares the same objects. None of the fields is final, so any code can reassign a
 * field or overwrite an array element, and all later readers in the process see that change.
 */
package app.resources;

/**
 * Every member is static, so code reads StyleableIds.attrIndex7 or StyleableIds.styleable0 without
 * creating an object, and the abstract modifier stops new StyleableIds() from compiling. The first
 * such read runs the static initializer, which builds all 142 arrays at once, not only the one
 * asked for.
 */
public abstract class StyleableIds {

    /**
     * The attrIndex fields are written in hexadecimal, and 0x11 here is 17 in decimal. They are
     * plain mutable int variables, not compile-time constants, so they cannot be used as case
     * labels in a switch. Every read fetches the current value instead of one inlined at compile
     * time.
     */
    public static int attrIndex0 = 0x11;
    /**
     * Many fields hold the same value; attrIndex1, attrIndex16 and attrIndex27 all hold 0. They
     * stay separate variables, so assigning a new value to one leaves the others unchanged.
     */
    public static int attrIndex1 = 0x0;
    public static int attrIndex2 = 0x2;
    public static int attrIndex3 = 0x8;
    public static int attrIndex4 = 0x9;
    /**
     * attrIndex4 and attrIndex5 both hold 0x9 (9), side by side; equal values in neighbouring
     * fields recur throughout this list.
     */
    public static int attrIndex5 = 0x9;
    public static int attrIndex6 = 0xc;
    /**
     * 0x2f is 47. Read as an array position, 47 is in range only for an array with at least 48
     * elements. Of the arrays below, only styleable18 (127), styleable37 (109), styleable38 (90),
     * styleable40 (111), styleable65 (67) and styleable131 (72) are that long. Any shorter array
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static int attrIndex7 = 0x2f;
    public static int attrIndex8 = 0x12;
    public static int attrIndex9 = 0x1;
    public static int attrIndex10 = 0x3;
    public static int attrIndex11 = 0x9;
    public static int attrIndex12 = 0xa;
    public static int attrIndex13 = 0xe;
    /**
     * 0x30 is 48, one more than attrIndex7. In the first half of the list, the largest value of
     * each short group keeps growing: 0x2f at attrIndex7, 0x30 here, 0x31 at attrIndex21, 0x32 at
     * attrIndex28, and on up to attrIndex172.
     */
    public static int attrIndex14 = 0x30;
    public static int attrIndex15 = 0x13;
    public static int attrIndex16 = 0x0;
    public static int attrIndex17 = 0x2;
    public static int attrIndex18 = 0x4;
    public static int attrIndex19 = 0xa;
    public static int attrIndex20 = 0xb;
    public static int attrIndex21 = 0x31;
    public static int attrIndex22 = 0x14;
    public static int attrIndex23 = 0x1;
    public static int attrIndex24 = 0x3;
    public static int attrIndex25 = 0x5;
    public static int attrIndex26 = 0xc;
    public static int attrIndex27 = 0x0;
    public static int attrIndex28 = 0x32;
    public static int attrIndex29 = 0x15;
    public static int attrIndex30 = 0x4;
    public static int attrIndex31 = 0x6;
    public static int attrIndex32 = 0xd;
    public static int attrIndex33 = 0x33;
    public static int attrIndex34 = 0x17;
    public static int attrIndex35 = 0x0;
    public static int attrIndex36 = 0x5;
    public static int attrIndex37 = 0x7;
    public static int attrIndex38 = 0x0;
    public static int attrIndex39 = 0x34;
    public static int attrIndex40 = 0x0;
    public static int attrIndex41 = 0x1;
    public static int attrIndex42 = 0x6;
    public static int attrIndex43 = 0x8;
    public static int attrIndex44 = 0x0;
    public static int attrIndex45 = 0x1;
    public static int attrIndex46 = 0x35;
    public static int attrIndex47 = 0x1;
    public static int attrIndex48 = 0x2;
    public static int attrIndex49 = 0x7;
    public static int attrIndex50 = 0x9;
    public static int attrIndex51 = 0x1;
    public static int attrIndex52 = 0x2;
    public static int attrIndex53 = 0x36;
    public static int attrIndex54 = 0x2;
    public static int attrIndex55 = 0x8;
    public static int attrIndex56 = 0xa;
    public static int attrIndex57 = 0x3;
    public static int attrIndex58 = 0x37;
    public static int attrIndex59 = 0x3;
    public static int attrIndex60 = 0x0;
    public static int attrIndex61 = 0x9;
    public static int attrIndex62 = 0xb;
    public static int attrIndex63 = 0x0;
    public static int attrIndex64 = 0x0;
    public static int attrIndex65 = 0x4;
    public static int attrIndex66 = 0x38;
    public static int attrIndex67 = 0x4;
    public static int attrIndex68 = 0x1;
    public static int attrIndex69 = 0xa;
    public static int attrIndex70 = 0xc;
    public static int attrIndex71 = 0x1;
    public static int attrIndex72 = 0x1;
    public static int attrIndex73 = 0x5;
    public static int attrIndex74 = 0x39;
    public static int attrIndex75 = 0x5;
    public static int attrIndex76 = 0x0;
    public static int attrIndex77 = 0x2;
    public static int attrIndex78 = 0xb;
    public static int attrIndex79 = 0xd;
    public static int attrIndex80 = 0x2;
    public static int attrIndex81 = 0x6;
    public static int attrIndex82 = 0x3a;
    public static int attrIndex83 = 0x6;
    public static int attrIndex84 = 0x1;
    public static int attrIndex85 = 0x3;
    public static int attrIndex86 = 0xc;
    public static int attrIndex87 = 0xe;
    public static int attrIndex88 = 0x7;
    /**
     * 0x3b is 59. The next larger value in this climbing series is 0x3e (62) at attrIndex99, a
     * jump of three rather than one.
     */
    public static int attrIndex89 = 0x3b;
    public static int attrIndex90 = 0x7;
    public static int attrIndex91 = 0x3;
    public static int attrIndex92 = 0x4;
    public static int attrIndex93 = 0xf;
    public static int attrIndex94 = 0xf;
    public static int attrIndex95 = 0x0;
    public static int attrIndex96 = 0x0;
    public static int attrIndex97 = 0x0;
    public static int attrIndex98 = 0x8;
    /**
     * 0x3e is 62. Fields between attrIndex89 and this one hold only small values: 7, 3, 4, 0xf
     * twice, 0 three times and 8.
     */
    public static int attrIndex99 = 0x3e;
    public static int attrIndex100 = 0x8;
    public static int attrIndex101 = 0x4;
    public static int attrIndex102 = 0x5;
    public static int attrIndex103 = 0x10;
    public static int attrIndex104 = 0x10;
    public static int attrIndex105 = 0x1;
    public static int attrIndex106 = 0x1;
    public static int attrIndex107 = 0x9;
    public static int attrIndex108 = 0x3f;
    public static int attrIndex109 = 0x9;
    public static int attrIndex110 = 0x5;
    public static int attrIndex111 = 0x6;
    public static int attrIndex112 = 0x13;
    public static int attrIndex113 = 0x2;
    public static int attrIndex114 = 0x2;
    public static int attrIndex115 = 0xa;
    public static int attrIndex116 = 0x40;
    public static int attrIndex117 = 0xa;
    public static int attrIndex118 = 0x6;
    public static int attrIndex119 = 0x7;
    public static int attrIndex120 = 0x0;
    public static int attrIndex121 = 0x14;
    public static int attrIndex122 = 0x3;
    public static int attrIndex123 = 0xb;
    public static int attrIndex124 = 0x41;
    public static int attrIndex125 = 0xb;
    public static int attrIndex126 = 0x7;
    public static int attrIndex127 = 0x8;
    public static int attrIndex128 = 0x15;
    public static int attrIndex129 = 0x0;
    public static int attrIndex130 = 0x4;
    public static int attrIndex131 = 0xc;
    public static int attrIndex132 = 0x42;
    public static int attrIndex133 = 0xc;
    public static int attrIndex134 = 0x8;
    public static int attrIndex135 = 0x9;
    public static int attrIndex136 = 0x1;
    public static int attrIndex137 = 0x5;
    public static int attrIndex138 = 0xd;
    public static int attrIndex139 = 0x43;
    public static int attrIndex140 = 0xd;
    public static int attrIndex141 = 0x9;
    public static int attrIndex142 = 0xa;
    public static int attrIndex143 = 0x0;
    public static int attrIndex144 = 0x2;
    public static int attrIndex145 = 0x0;
    public static int attrIndex146 = 0x6;
    public static int attrIndex147 = 0xe;
    public static int attrIndex148 = 0x44;
    public static int attrIndex149 = 0xe;
    public static int attrIndex150 = 0xa;
    public static int attrIndex151 = 0xb;
    public static int attrIndex152 = 0x1;
    public static int attrIndex153 = 0x7;
    public static int attrIndex154 = 0xf;
    public static int attrIndex155 = 0x45;
    public static int attrIndex156 = 0xf;
    public static int attrIndex157 = 0xb;
    public static int attrIndex158 = 0xc;
    public static int attrIndex159 = 0x0;
    public static int attrIndex160 = 0x2;
    public static int attrIndex161 = 0x8;
    public static int attrIndex162 = 0x10;
    public static int attrIndex163 = 0x46;
    public static int attrIndex164 = 0x10;
    public static int attrIndex165 = 0xc;
    public static int attrIndex166 = 0xd;
    public static int attrIndex167 = 0x1;
    public static int attrIndex168 = 0x3;
    public static int attrIndex169 = 0x0;
    public static int attrIndex170 = 0x9;
    public static int attrIndex171 = 0x11;
    /**
     * 0x47 is 71, the largest value among all attrIndex fields. Only an array with more than 71
     * elements accepts it as a position: styleable18, styleable37, styleable38, styleable40 and
     * styleable131. styleable65, at 67 elements, does not.
     */
    public static int attrIndex172 = 0x47;
    /**
     * From here to attrIndex387, no field exceeds 0x2e (46). The highest value so far rises one
     * step at a time: 0x11 here, 0x12 at attrIndex180, 0x13 at attrIndex188, up to 0x2e at
     * attrIndex387.
     */
    public static int attrIndex173 = 0x11;
    public static int attrIndex174 = 0xd;
    public static int attrIndex175 = 0xe;
    public static int attrIndex176 = 0x2;
    public static int attrIndex177 = 0x1;
    public static int attrIndex178 = 0x0;
    public static int attrIndex179 = 0xa;
    public static int attrIndex180 = 0x12;
    public static int attrIndex181 = 0x12;
    public static int attrIndex182 = 0xe;
    public static int attrIndex183 = 0xf;
    public static int attrIndex184 = 0x1;
    public static int attrIndex185 = 0x2;
    public static int attrIndex186 = 0x1;
    public static int attrIndex187 = 0xb;
    public static int attrIndex188 = 0x13;
    public static int attrIndex189 = 0x0;
    public static int attrIndex190 = 0x13;
    public static int attrIndex191 = 0xf;
    public static int attrIndex192 = 0x10;
    public static int attrIndex193 = 0x2;
    public static int attrIndex194 = 0x3;
    public static int attrIndex195 = 0x2;
    public static int attrIndex196 = 0xc;
    public static int attrIndex197 = 0x14;
    public static int attrIndex198 = 0x1;
    public static int attrIndex199 = 0x14;
    public static int attrIndex200 = 0x10;
    public static int attrIndex201 = 0x11;
    public static int attrIndex202 = 0x3;
    public static int attrIndex203 = 0x4;
    public static int attrIndex204 = 0x3;
    public static int attrIndex205 = 0xd;
    public static int attrIndex206 = 0x15;
    public static int attrIndex207 = 0x2;
    public static int attrIndex208 = 0x15;
    public static int attrIndex209 = 0x11;
    public static int attrIndex210 = 0x12;
    public static int attrIndex211 = 0x4;
    public static int attrIndex212 = 0x4;
    public static int attrIndex213 = 0xe;
    public static int attrIndex214 = 0x16;
    public static int attrIndex215 = 0x12;
    public static int attrIndex216 = 0x13;
    public static int attrIndex217 = 0x6;
    public static int attrIndex218 = 0x5;
    public static int attrIndex219 = 0xf;
    public static int attrIndex220 = 0x17;
    public static int attrIndex221 = 0x13;
    public static int attrIndex222 = 0x14;
    public static int attrIndex223 = 0x7;
    public static int attrIndex224 = 0x6;
    public static int attrIndex225 = 0x10;
    public static int attrIndex226 = 0x18;
    public static int attrIndex227 = 0x14;
    public static int attrIndex228 = 0x15;
    public static int attrIndex229 = 0x8;
    public static int attrIndex230 = 0x7;
    public static int attrIndex231 = 0x11;
    public static int attrIndex232 = 0x19;
    public static int attrIndex233 = 0x0;
    public static int attrIndex234 = 0x15;
    public static int attrIndex235 = 0x16;
    public static int attrIndex236 = 0x9;
    public static int attrIndex237 = 0x8;
    public static int attrIndex238 = 0x12;
    public static int attrIndex239 = 0x1a;
    public static int attrIndex240 = 0x1;
    public static int attrIndex241 = 0x16;
    public static int attrIndex242 = 0x17;
    public static int attrIndex243 = 0x9;
    public static int attrIndex244 = 0x13;
    public static int attrIndex245 = 0x1b;
    public static int attrIndex246 = 0x2;
    public static int attrIndex247 = 0x17;
    public static int attrIndex248 = 0x0;
    public static int attrIndex249 = 0x14;
    public static int attrIndex250 = 0x1c;
    public static int attrIndex251 = 0x18;
    public static int attrIndex252 = 0x0;
    public static int attrIndex253 = 0x1;
    public static int attrIndex254 = 0x15;
    public static int attrIndex255 = 0x1d;
    /**
     * 0x1e is 30. The step series continues: 0x1d at attrIndex255, 0x1e here, 0x1f at
     * attrIndex268. Smaller values sit between each step.
     */
    public static int attrIndex256 = 0x0;
    public static int attrIndex257 = 0x19;
    public static int attrIndex258 = 0x1;
    public static int attrIndex259 = 0x2;
    public static int attrIndex260 = 0x2;
    public static int attrIndex261 = 0x16;
    public static int attrIndex262 = 0x1e;
    public static int attrIndex263 = 0x1;
    public static int attrIndex264 = 0x1a;
    public static int attrIndex265 = 0x3;
    public static int attrIndex266 = 0x3;
    public static int attrIndex267 = 0x17;
    public static int attrIndex268 = 0x1f;
    public static int attrIndex269 = 0x0;
    public static int attrIndex270 = 0x2;
    public static int attrIndex271 = 0x1b;
    public static int attrIndex272 = 0x4;
    public static int attrIndex273 = 0x0;
    public static int attrIndex274 = 0x4;
    public static int attrIndex275 = 0x18;
    public static int attrIndex276 = 0x20;
    public static int attrIndex277 = 0x1;
    public static int attrIndex278 = 0x3;
    public static int attrIndex279 = 0x1c;
    public static int attrIndex280 = 0x5;
    public static int attrIndex281 = 0x1;
    public static int attrIndex282 = 0x5;
    public static int attrIndex283 = 0x19;
    public static int attrIndex284 = 0x21;
    public static int attrIndex285 = 0x2;
    public static int attrIndex286 = 0x4;
    public static int attrIndex287 = 0x1d;
    public static int attrIndex288 = 0x6;
    public static int attrIndex289 = 0x2;
    public static int attrIndex290 = 0x6;
    public static int attrIndex291 = 0x1a;
    public static int attrIndex292 = 0x22;
    public static int attrIndex293 = 0x3;
    public static int attrIndex294 = 0x5;
    public static int attrIndex295 = 0x1e;
    public static int attrIndex296 = 0x7;
    public static int attrIndex297 = 0x3;
    public static int attrIndex298 = 0x23;
    public static int attrIndex299 = 0x4;
    public static int attrIndex300 = 0x6;
    public static int attrIndex301 = 0x1f;
    public static int attrIndex302 = 0x8;
    public static int attrIndex303 = 0x4;
    public static int attrIndex304 = 0x0;
    public static int attrIndex305 = 0x24;
    public static int attrIndex306 = 0x5;
    public static int attrIndex307 = 0x7;
    public static int attrIndex308 = 0x20;
    public static int attrIndex309 = 0x9;
    public static int attrIndex310 = 0x1;
    public static int attrIndex311 = 0x25;
    public static int attrIndex312 = 0x6;
    public static int attrIndex313 = 0x8;
    public static int attrIndex314 = 0x21;
    public static int attrIndex315 = 0x0;
    /**
     * 0x22 is 34, yet the series high at this point is already 0x26 (38) from attrIndex319. This
     * field is not a new step, only a repeat of an earlier level.
     */
    public static int attrIndex316 = 0x0;
    public static int attrIndex317 = 0x0;
    public static int attrIndex318 = 0x2;
    public static int attrIndex319 = 0x26;
    public static int attrIndex320 = 0x7;
    public static int attrIndex321 = 0x9;
    public static int attrIndex322 = 0x22;
    public static int attrIndex323 = 0x1;
    public static int attrIndex324 = 0x1;
    public static int attrIndex325 = 0x1;
    public static int attrIndex326 = 0x3;
    public static int attrIndex327 = 0x27;
    public static int attrIndex328 = 0x8;
    public static int attrIndex329 = 0xa;
    public static int attrIndex330 = 0x23;
    public static int attrIndex331 = 0x2;
    public static int attrIndex332 = 0x0;
    public static int attrIndex333 = 0x2;
    public static int attrIndex334 = 0x2;
    public static int attrIndex335 = 0x4;
    public static int attrIndex336 = 0x28;
    public static int attrIndex337 = 0xb;
    public static int attrIndex338 = 0x24;
    public static int attrIndex339 = 0x3;
    public static int attrIndex340 = 0x1;
    public static int attrIndex341 = 0x3;
    public static int attrIndex342 = 0x3;
    public static int attrIndex343 = 0x5;
    public static int attrIndex344 = 0x29;
    public static int attrIndex345 = 0xc;
    public static int attrIndex346 = 0x25;
    public static int attrIndex347 = 0x4;
    public static int attrIndex348 = 0x2;
    public static int attrIndex349 = 0x4;
    public static int attrIndex350 = 0x4;
    public static int attrIndex351 = 0x6;
    public static int attrIndex352 = 0x2a;
    public static int attrIndex353 = 0x0;
    public static int attrIndex354 = 0xd;
    public static int attrIndex355 = 0x27;
    public static int attrIndex356 = 0x5;
    public static int attrIndex357 = 0x3;
    public static int attrIndex358 = 0x5;
    public static int attrIndex359 = 0x5;
    public static int attrIndex360 = 0x7;
    public static int attrIndex361 = 0x2b;
    public static int attrIndex362 = 0x1;
    public static int attrIndex363 = 0xe;
    public static int attrIndex364 = 0x28;
    public static int attrIndex365 = 0x0;
    public static int attrIndex366 = 0x4;
    public static int attrIndex367 = 0x6;
    public static int attrIndex368 = 0x6;
    public static int attrIndex369 = 0x8;
    public static int attrIndex370 = 0x2c;
    public static int attrIndex371 = 0x2;
    public static int attrIndex372 = 0xf;
    public static int attrIndex373 = 0x29;
    public static int attrIndex374 = 0x1;
    public static int attrIndex375 = 0x0;
    public static int attrIndex376 = 0x6;
    public static int attrIndex377 = 0x7;
    public static int attrIndex378 = 0x7;
    public static int attrIndex379 = 0x9;
    public static int attrIndex380 = 0x2d;
    public static int attrIndex381 = 0x10;
    public static int attrIndex382 = 0x1;
    public static int attrIndex383 = 0x7;
    public static int attrIndex384 = 0x8;
    public static int attrIndex385 = 0x8;
    public static int attrIndex386 = 0xa;
    /**
     * 0x2e is 46, the last step of the second series and the final attrIndex field. Read as a
     * position, it fits any array of at least 47 elements.
     */
    public static int attrIndex387 = 0x2e;

    /**
     * Has 29 elements, all between 2130968653 and 2130970025, in ascending order. The literals fit
     * in int because even the largest value in the file, 2130970108, is 16513539 below
     * Integer.MAX_VALUE (2147483647). A literal above that limit would not compile. Values
     * 2130968942 to 2130968947 here also occur in styleable133.
     */
    public static int[] styleable0 = 
    {2130968653
    ,2130968660
    ,2130968661
    ,2130968942
    ,2130968943
    ,2130968944
    ,2130968945
    ,2130968946
    ,2130968947
    ,2130968988
    ,2130969010
    ,2130969011
    ,2130969047
    ,2130969191
    ,2130969200
    ,2130969207
    ,2130969208
    ,2130969212
    ,2130969225
    ,2130969249
    ,2130969414
    ,2130969565
    ,2130969615
    ,2130969622
    ,2130969623
    ,2130969880
    ,2130969884
    ,2130970011
    ,2130970025
    };


    /**
     * A one-element array, so only index 0 is valid: styleable1[0] is 16842931, and styleable1[1]
     * throws ArrayIndexOutOfBoundsException. The same value also opens styleable42, styleable67
     * and styleable100.
     */
    public static int[] styleable1 = 
    {16842931
    };


    /**
     * Its only element, 16843071, is also the first element of styleable26. It appears as well in
     * styleable37, styleable38, styleable40, styleable131 and styleable134.
     */
    public static int[] styleable2 = 
    {16843071
    };


    /**
     * Empty, with length 0. A for-each loop over it runs zero times, and any indexed read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleable3 = 
    {
    };


    /**
     * Five of its six values, 2130968653, 2130968660, 2130969191, 2130969884 and 2130970025, also
     * appear in styleable0. The sixth, 2130968857, does not.
     */
    public static int[] styleable4 = 
    {2130968653
    ,2130968660
    ,2130968857
    ,2130969191
    ,2130969884
    ,2130970025
    };


    public static int[] styleable5 = 
    {2130969075
    ,2130969231
    };


    /**
     * Has eight elements. The one value near 16.8 million, 16842994, comes first, followed by
     * seven values near 2.13 billion in ascending order.
     */
    public static int[] styleable6 = 
    {16842994
    ,2130968728
    ,2130968731
    ,2130969389
    ,2130969390
    ,2130969561
    ,2130969737
    ,2130969745
    };


    /**
     * Holds six values, and styleable122 holds exactly the same six in the same order. They are
     * separate array objects, so writing styleable7[0] leaves styleable122[0] unchanged.
     */
    public static int[] styleable7 = 
    {16843036
    ,16843156
    ,16843157
    ,16843158
    ,16843532
    ,16843533
    };


    /**
     * Its last element, 16843161, is the only element of styleable123 and the first element of
     * styleable9.
     */
    public static int[] styleable8 = 
    {16842960
    ,16843161
    };


    public static int[] styleable9 = 
    {16843161
    ,16843849
    ,16843850
    ,16843851
    };


    /**
     * Has nine elements. Three lower values, 16842964, 16843919 and 16844096, come first, then six
     * upper values in ascending order.
     */
    public static int[] styleable10 = 
    {16842964
    ,16843919
    ,16844096
    ,2130969047
    ,2130969076
    ,2130969371
    ,2130969372
    ,2130969373
    ,2130969870
    };


    public static int[] styleable11 = 
    {2130969861
    ,2130969862
    ,2130969866
    ,2130969867
    };


    /**
     * Three consecutive values, 2130969356 to 2130969358, each one more than the one before.
     */
    public static int[] styleable12 = 
    {2130969356
    ,2130969357
    ,2130969358
    };


    /**
     * Also empty. It is a distinct object from styleable3, so styleable3 == styleable13 is false
     * even though both have length 0, while Arrays.equals(styleable3, styleable13) is true.
     */
    public static int[] styleable13 = 
    {
    };


    public static int[] styleable14 = 
    {16843033
    ,2130969765
    ,2130970008
    ,2130970009
    };


    /**
     * After 16843074, the last three values, 2130970002 to 2130970004, are consecutive.
     */
    public static int[] styleable15 = 
    {16843074
    ,2130970002
    ,2130970003
    ,2130970004
    };


    /**
     * Seven lower-band values. 16842804 here also opens styleable17, styleable28, styleable85,
     * styleable112, styleable113, styleable132 and styleable134. 16843117 to 16843120 form a
     * consecutive run.
     */
    public static int[] styleable16 = 
    {16842804
    ,16843117
    ,16843118
    ,16843119
    ,16843120
    ,16843666
    ,16843667
    };


    /**
     * Has 22 elements: one value near 16.8 million, then 21 near 2.13 billion. styleable129 ends
     * with four of the same values: 2130969166, 2130969177, 2130969934 and 2130969983.
     */
    public static int[] styleable17 = 
    {16842804
    ,2130968647
    ,2130968648
    ,2130968649
    ,2130968650
    ,2130968651
    ,2130969026
    ,2130969027
    ,2130969028
    ,2130969029
    ,2130969031
    ,2130969032
    ,2130969033
    ,2130969034
    ,2130969051
    ,2130969128
    ,2130969166
    ,2130969177
    ,2130969278
    ,2130969380
    ,2130969934
    ,2130969983
    };


    /**
     * The longest array, with 127 elements: two lower values, then 125 upper values in ascending
     * order. It opens with the 13 consecutive values 2130968577 to 2130968589 and then skips to
     * 2130968591. The skipped 2130968590 occurs in styleable89.
     */
    public static int[] styleable18 = 
    {16842839
    ,16842926
    ,2130968577
    ,2130968578
    ,2130968579
    ,2130968580
    ,2130968581
    ,2130968582
    ,2130968583
    ,2130968584
    ,2130968585
    ,2130968586
    ,2130968587
    ,2130968588
    ,2130968589
    ,2130968591
    ,2130968592
    ,2130968593
    ,2130968594
    ,2130968595
    ,2130968596
    ,2130968597
    ,2130968598
    ,2130968599
    ,2130968600
    ,2130968601
    ,2130968602
    ,2130968603
    ,2130968604
    ,2130968605
    ,2130968606
    ,2130968607
    ,2130968608
    ,2130968609
    ,2130968613
    ,2130968615
    ,2130968616
    ,2130968617
    ,2130968618
    ,2130968644
    ,2130968696
    ,2130968720
    ,2130968721
    ,2130968722
    ,2130968723
    ,2130968724
    ,2130968733
    ,2130968734
    ,2130968802
    ,2130968813
    ,2130968870
    ,2130968871
    ,2130968872
    ,2130968874
    ,2130968875
    ,2130968876
    ,2130968877
    ,2130968903
    ,2130968905
    ,2130968927
    ,2130968957
    ,2130969007
    ,2130969008
    ,2130969009
    ,2130969016
    ,2130969021
    ,2130969038
    ,2130969039
    ,2130969044
    ,2130969045
    ,2130969046
    ,2130969207
    ,2130969223
    ,2130969385
    ,2130969386
    ,2130969387
    ,2130969388
    ,2130969391
    ,2130969392
    ,2130969393
    ,2130969394
    ,2130969395
    ,2130969396
    ,2130969397
    ,2130969398
    ,2130969399
    ,2130969590
    ,2130969591
    ,2130969592
    ,2130969614
    ,2130969616
    ,2130969633
    ,2130969636
    ,2130969637
    ,2130969638
    ,2130969684
    ,2130969685
    ,2130969686
    ,2130969687
    ,2130969762
    ,2130969763
    ,2130969892
    ,2130969957
    ,2130969959
    ,2130969960
    ,2130969961
    ,2130969963
    ,2130969964
    ,2130969965
    ,2130969966
    ,2130969972
    ,2130969973
    ,2130970028
    ,2130970029
    ,2130970031
    ,2130970032
    ,2130970082
    ,2130970092
    ,2130970093
    ,2130970094
    ,2130970095
    ,2130970096
    ,2130970097
    ,2130970098
    ,2130970099
    ,2130970100
    ,2130970101
    };


    /**
     * Has 22 ascending values. 2130968664 to 2130968678 run consecutively except for 2130968669,
     * which is not present here.
     */
    public static int[] styleable19 = 
    {2130968654
    ,2130968664
    ,2130968665
    ,2130968666
    ,2130968667
    ,2130968668
    ,2130968670
    ,2130968671
    ,2130968672
    ,2130968673
    ,2130968674
    ,2130968675
    ,2130968676
    ,2130968677
    ,2130968678
    ,2130969209
    ,2130969210
    ,2130969473
    ,2130969571
    ,2130969573
    ,2130970079
    ,2130970080
    };


    public static int[] styleable20 = 
    {16843065
    ,2130969196
    ,2130969226
    ,2130969509
    ,2130969727
    ,2130969729
    ,2130970040
    ,2130970043
    ,2130970048
    };


    public static int[] styleable21 = 
    {2130968614
    ,2130968662
    ,2130969047
    ,2130969094
    ,2130969095
    ,2130969096
    ,2130969097
    ,2130969098
    ,2130969099
    ,2130969100
    ,2130969201
    ,2130969501
    ,2130969564
    ,2130969583
    ,2130969585
    ,2130969586
    ,2130969667
    };


    public static int[] styleable22 = 
    {16843072
    ,2130968934
    ,2130969243
    };


    /**
     * Has 24 elements. It opens with the same five values as styleable116: 16843039, 16843040,
     * 16843840, 2130968662 and 2130968685. It also holds all seven elements of styleable59.
     */
    public static int[] styleable23 = 
    {16843039
    ,16843040
    ,16843840
    ,2130968662
    ,2130968685
    ,2130968686
    ,2130968687
    ,2130968688
    ,2130968689
    ,2130968691
    ,2130968692
    ,2130968693
    ,2130968694
    ,2130969184
    ,2130969422
    ,2130969423
    ,2130969424
    ,2130969583
    ,2130969585
    ,2130969586
    ,2130969589
    ,2130969693
    ,2130969701
    ,2130969726
    };


    /**
     * A single element, 2130968629, so only index 0 is valid.
     */
    public static int[] styleable24 = 
    {2130968629
    };


    public static int[] styleable25 = 
    {2130969632
    ,2130969725
    };


    /**
     * Has 13 elements. Its five values from 2130968948 to 2130968954 skip 2130968950 and
     * 2130968953, which styleable115 does include.
     */
    public static int[] styleable26 = 
    {16843071
    ,16843072
    ,2130968744
    ,2130968745
    ,2130968746
    ,2130968748
    ,2130968749
    ,2130968750
    ,2130968948
    ,2130968949
    ,2130968951
    ,2130968952
    ,2130968954
    };


    public static int[] styleable27 = 
    {16843016
    ,2130968799
    ,2130968800
    ,2130968801
    };


    /**
     * Has 42 elements: seven lower values from 16842804 to 16843237, then 35 upper values, all in
     * ascending order.
     */
    public static int[] styleable28 = 
    {16842804
    ,16842901
    ,16842904
    ,16842923
    ,16843039
    ,16843087
    ,16843237
    ,2130968805
    ,2130968806
    ,2130968810
    ,2130968811
    ,2130968814
    ,2130968815
    ,2130968816
    ,2130968818
    ,2130968819
    ,2130968820
    ,2130968821
    ,2130968822
    ,2130968823
    ,2130968824
    ,2130968829
    ,2130968830
    ,2130968831
    ,2130968833
    ,2130968850
    ,2130968851
    ,2130968852
    ,2130968853
    ,2130968854
    ,2130968855
    ,2130968856
    ,2130969064
    ,2130969198
    ,2130969213
    ,2130969217
    ,2130969669
    ,2130969693
    ,2130969701
    ,2130969734
    ,2130969974
    ,2130969984
    };


    public static int[] styleable29 = 
    {2130968804
    ,2130968825
    ,2130968826
    ,2130968827
    ,2130969688
    ,2130969746
    ,2130969747
    };


    public static int[] styleable30 = 
    {2130969227
    ,2130969229
    ,2130969230
    };


    public static int[] styleable31 = 
    {2130968846
    ,2130968849
    };


    public static int[] styleable32 = 
    {2130968847
    ,2130969453
    ,2130969689
    };


    /**
     * Has 24 upper-band values. 2130969078 to 2130969085 form a run of eight consecutive values.
     */
    public static int[] styleable33 = 
    {2130968861
    ,2130968862
    ,2130968863
    ,2130968955
    ,2130969078
    ,2130969079
    ,2130969080
    ,2130969081
    ,2130969082
    ,2130969083
    ,2130969084
    ,2130969085
    ,2130969093
    ,2130969179
    ,2130969477
    ,2130969678
    ,2130969680
    ,2130969871
    ,2130970011
    ,2130970013
    ,2130970014
    ,2130970021
    ,2130970024
    ,2130970027
    };


    public static int[] styleable34 = 
    {2130969292
    ,2130969293
    };


    public static int[] styleable35 = 
    {16843173
    ,16843551
    ,16844359
    ,2130968630
    ,2130969274
    };


    public static int[] styleable36 = 
    {16843015
    ,2130968725
    ,2130968735
    ,2130968736
    };


    /**
     * Has 109 elements: 27 values near 16.8 million, then 82 near 2.13 billion, in ascending
     * order. It contains the full consecutive run 2130969294 to 2130969335, 42 values.
     */
    public static int[] styleable37 = 
    {16842948
    ,16842960
    ,16842972
    ,16842996
    ,16842997
    ,16842999
    ,16843000
    ,16843001
    ,16843002
    ,16843039
    ,16843040
    ,16843071
    ,16843072
    ,16843551
    ,16843552
    ,16843553
    ,16843554
    ,16843555
    ,16843556
    ,16843557
    ,16843558
    ,16843559
    ,16843560
    ,16843701
    ,16843702
    ,16843770
    ,16843840
    ,2130968636
    ,2130968680
    ,2130968681
    ,2130968682
    ,2130968798
    ,2130968938
    ,2130969025
    ,2130969146
    ,2130969147
    ,2130969148
    ,2130969149
    ,2130969150
    ,2130969151
    ,2130969152
    ,2130969153
    ,2130969154
    ,2130969155
    ,2130969156
    ,2130969157
    ,2130969158
    ,2130969160
    ,2130969161
    ,2130969162
    ,2130969163
    ,2130969164
    ,2130969294
    ,2130969295
    ,2130969296
    ,2130969297
    ,2130969298
    ,2130969299
    ,2130969300
    ,2130969301
    ,2130969302
    ,2130969303
    ,2130969304
    ,2130969305
    ,2130969306
    ,2130969307
    ,2130969308
    ,2130969309
    ,2130969310
    ,2130969311
    ,2130969312
    ,2130969313
    ,2130969314
    ,2130969315
    ,2130969316
    ,2130969317
    ,2130969318
    ,2130969319
    ,2130969320
    ,2130969321
    ,2130969322
    ,2130969323
    ,2130969324
    ,2130969325
    ,2130969326
    ,2130969327
    ,2130969328
    ,2130969329
    ,2130969330
    ,2130969331
    ,2130969332
    ,2130969333
    ,2130969334
    ,2130969335
    ,2130969337
    ,2130969338
    ,2130969342
    ,2130969343
    ,2130969344
    ,2130969345
    ,2130969346
    ,2130969347
    ,2130969552
    ,2130969553
    ,2130969598
    ,2130969608
    ,2130970058
    ,2130970060
    ,2130970084
    };


    /**
     * Has 90 elements: 14 lower values, then 76 upper values, in ascending order, ending with
     * 2130969354. Like styleable37, it includes 2130969146 to 2130969158, then skips to
     * 2130969160.
     */
    public static int[] styleable38 = 
    {16842948
    ,16842965
    ,16842966
    ,16842967
    ,16842968
    ,16842969
    ,16842972
    ,16843039
    ,16843040
    ,16843071
    ,16843072
    ,16843699
    ,16843700
    ,16843840
    ,2130968680
    ,2130968681
    ,2130968682
    ,2130968798
    ,2130968935
    ,2130968938
    ,2130969146
    ,2130969147
    ,2130969148
    ,2130969149
    ,2130969150
    ,2130969151
    ,2130969152
    ,2130969153
    ,2130969154
    ,2130969155
    ,2130969156
    ,2130969157
    ,2130969158
    ,2130969160
    ,2130969161
    ,2130969162
    ,2130969163
    ,2130969164
    ,2130969285
    ,2130969294
    ,2130969295
    ,2130969296
    ,2130969297
    ,2130969298
    ,2130969299
    ,2130969300
    ,2130969301
    ,2130969302
    ,2130969303
    ,2130969304
    ,2130969305
    ,2130969306
    ,2130969307
    ,2130969308
    ,2130969309
    ,2130969310
    ,2130969311
    ,2130969312
    ,2130969313
    ,2130969314
    ,2130969315
    ,2130969316
    ,2130969317
    ,2130969318
    ,2130969319
    ,2130969320
    ,2130969321
    ,2130969322
    ,2130969323
    ,2130969324
    ,2130969325
    ,2130969326
    ,2130969327
    ,2130969328
    ,2130969329
    ,2130969330
    ,2130969331
    ,2130969332
    ,2130969333
    ,2130969334
    ,2130969335
    ,2130969337
    ,2130969338
    ,2130969342
    ,2130969343
    ,2130969344
    ,2130969345
    ,2130969346
    ,2130969347
    ,2130969354
    };


    public static int[] styleable39 = 
    {2130968940
    ,2130969612
    };


    /**
     * Has 111 elements. It matches styleable37 except that it adds 16843189, 16843190 and
     * 2130969003 and lacks 2130970084: 109 + 3 − 1 = 111.
     */
    public static int[] styleable40 = 
    {16842948
    ,16842960
    ,16842972
    ,16842996
    ,16842997
    ,16842999
    ,16843000
    ,16843001
    ,16843002
    ,16843039
    ,16843040
    ,16843071
    ,16843072
    ,16843189
    ,16843190
    ,16843551
    ,16843552
    ,16843553
    ,16843554
    ,16843555
    ,16843556
    ,16843557
    ,16843558
    ,16843559
    ,16843560
    ,16843701
    ,16843702
    ,16843770
    ,16843840
    ,2130968636
    ,2130968680
    ,2130968681
    ,2130968682
    ,2130968798
    ,2130968938
    ,2130969003
    ,2130969025
    ,2130969146
    ,2130969147
    ,2130969148
    ,2130969149
    ,2130969150
    ,2130969151
    ,2130969152
    ,2130969153
    ,2130969154
    ,2130969155
    ,2130969156
    ,2130969157
    ,2130969158
    ,2130969160
    ,2130969161
    ,2130969162
    ,2130969163
    ,2130969164
    ,2130969294
    ,2130969295
    ,2130969296
    ,2130969297
    ,2130969298
    ,2130969299
    ,2130969300
    ,2130969301
    ,2130969302
    ,2130969303
    ,2130969304
    ,2130969305
    ,2130969306
    ,2130969307
    ,2130969308
    ,2130969309
    ,2130969310
    ,2130969311
    ,2130969312
    ,2130969313
    ,2130969314
    ,2130969315
    ,2130969316
    ,2130969317
    ,2130969318
    ,2130969319
    ,2130969320
    ,2130969321
    ,2130969322
    ,2130969323
    ,2130969324
    ,2130969325
    ,2130969326
    ,2130969327
    ,2130969328
    ,2130969329
    ,2130969330
    ,2130969331
    ,2130969332
    ,2130969333
    ,2130969334
    ,2130969335
    ,2130969337
    ,2130969338
    ,2130969342
    ,2130969343
    ,2130969344
    ,2130969345
    ,2130969346
    ,2130969347
    ,2130969552
    ,2130969553
    ,2130969598
    ,2130969608
    ,2130970058
    ,2130970060
    };


    public static int[] styleable41 = 
    {2130969273
    ,2130969869
    };


    /**
     * Its first value, 16842931, is the only element of styleable1. The remaining six values are
     * all near 2.13 billion.
     */
    public static int[] styleable42 = 
    {16842931
    ,2130969289
    ,2130969290
    ,2130969291
    ,2130969336
    ,2130969348
    ,2130969349
    };


    /**
     * Has nine values. 2130968982 to 2130968987 run consecutively, then 2130968988 is skipped (it
     * is in styleable0) before 2130968989 and 2130968990.
     */
    public static int[] styleable43 = 
    {2130968643
    ,2130968982
    ,2130968983
    ,2130968984
    ,2130968985
    ,2130968986
    ,2130968987
    ,2130968989
    ,2130968990
    };


    public static int[] styleable44 = 
    {2130968641
    ,2130968642
    ,2130968679
    ,2130968869
    ,2130969030
    ,2130969183
    ,2130969761
    ,2130969987
    };


    /**
     * Its single value, 2130969047, also occurs in styleable0, styleable10, styleable21,
     * styleable46, styleable48, styleable73, styleable98, styleable100, styleable112 and
     * styleable119.
     */
    public static int[] styleable45 = 
    {2130969047
    };


    public static int[] styleable46 = 
    {2130968860
    ,2130969047
    ,2130969086
    ,2130969087
    ,2130969198
    ,2130969734
    ,2130969738
    };


    /**
     * Two consecutive values. styleable49 holds only the first of them, 2130968683.
     */
    public static int[] styleable47 = 
    {2130968683
    ,2130968684
    };


    public static int[] styleable48 = 
    {16842766
    ,2130968662
    ,2130968663
    ,2130968695
    ,2130969047
    ,2130969064
    ,2130969101
    ,2130969102
    ,2130969198
    ,2130969211
    ,2130969475
    ,2130969621
    ,2130969669
    ,2130969693
    ,2130969701
    ,2130969734
    ,2130970074
    };


    public static int[] styleable49 = 
    {2130968683
    };


    public static int[] styleable50 = 
    {2130969261
    ,2130969381
    };


    /**
     * Eight consecutive values, 2130969167 to 2130969174, so element i equals 2130969167 + i for i
     * from 0 to 7.
     */
    public static int[] styleable51 = 
    {2130969167
    ,2130969168
    ,2130969169
    ,2130969170
    ,2130969171
    ,2130969172
    ,2130969173
    ,2130969174
    };


    /**
     * Has ten elements: five lower values from 16844082 to 16844144, then five upper values. The
     * upper values 2130969177 and 2130969178 are consecutive.
     */
    public static int[] styleable52 = 
    {16844082
    ,16844083
    ,16844095
    ,16844143
    ,16844144
    ,2130969165
    ,2130969176
    ,2130969177
    ,2130969178
    ,2130970065
    };


    public static int[] styleable53 = 
    {16843017
    ,16843264
    ,2130969181
    };


    /**
     * Three lower-band values. styleable55 is this array without its middle element, 16842960.
     */
    public static int[] styleable54 = 
    {16842755
    ,16842960
    ,16842961
    };


    public static int[] styleable55 = 
    {16842755
    ,16842961
    };


    /**
     * Twelve lower-band values, ending with the four consecutive values 16844048 to 16844051.
     */
    public static int[] styleable56 = 
    {16843165
    ,16843166
    ,16843169
    ,16843170
    ,16843171
    ,16843172
    ,16843265
    ,16843275
    ,16844048
    ,16844049
    ,16844050
    ,16844051
    };


    public static int[] styleable57 = 
    {16843173
    ,16844052
    };


    public static int[] styleable58 = 
    {2130968632
    ,2130968719
    ,2130968956
    ,2130968977
    ,2130969581
    ,2130969674
    ,2130969675
    ,2130969676
    ,2130970086
    };


    /**
     * Seven values, every one of which also appears in styleable23, in the same order there.
     */
    public static int[] styleable59 = 
    {2130969422
    ,2130969423
    ,2130969424
    ,2130969583
    ,2130969585
    ,2130969586
    ,2130969589
    };


    /**
     * Has 18 elements. It includes 16843551 to 16843560 as a full run of ten, while styleable61
     * and styleable63 lack 16843552 and 16843553. Its last six values match theirs in the same
     * positions.
     */
    public static int[] styleable60 = 
    {16843551
    ,16843552
    ,16843553
    ,16843554
    ,16843555
    ,16843556
    ,16843557
    ,16843558
    ,16843559
    ,16843560
    ,16843770
    ,16843840
    ,2130968981
    ,2130969182
    ,2130969552
    ,2130969554
    ,2130970058
    ,2130970060
    };


    /**
     * Has 20 elements. The first 16 are identical to those of styleable63. The last four,
     * 2130970088 to 2130970091, are one step above styleable63's last four.
     */
    public static int[] styleable61 = 
    {16843551
    ,16843554
    ,16843555
    ,16843556
    ,16843557
    ,16843558
    ,16843559
    ,16843560
    ,16843770
    ,16843840
    ,2130968981
    ,2130969182
    ,2130969552
    ,2130969554
    ,2130970058
    ,2130970060
    ,2130970088
    ,2130970089
    ,2130970090
    ,2130970091
    };


    public static int[] styleable62 = 
    {2130968981
    ,2130969025
    ,2130969182
    ,2130969271
    ,2130969554
    ,2130969598
    ,2130969600
    ,2130969601
    ,2130969602
    ,2130969603
    ,2130969748
    ,2130970058
    };


    /**
     * Has 20 elements. It shares its first 16 with styleable61 and ends with 2130970087 to
     * 2130970090, so the two arrays overlap in three of their four final values.
     */
    public static int[] styleable63 = 
    {16843551
    ,16843554
    ,16843555
    ,16843556
    ,16843557
    ,16843558
    ,16843559
    ,16843560
    ,16843770
    ,16843840
    ,2130968981
    ,2130969182
    ,2130969552
    ,2130969554
    ,2130970058
    ,2130970060
    ,2130970087
    ,2130970088
    ,2130970089
    ,2130970090
    };


    public static int[] styleable64 = 
    {2130969182
    ,2130969554
    ,2130969555
    ,2130969556
    ,2130969574
    ,2130969576
    ,2130969577
    ,2130970062
    ,2130970063
    ,2130970064
    };


    /**
     * Has 67 elements: 9 lower values and 58 upper values. Unlike styleable37, 38 and 40, its run
     * from 2130969294 to 2130969347 does not contain 2130969325, which appears in styleable105.
     */
    public static int[] styleable65 = 
    {16842948
    ,16842996
    ,16842997
    ,16842999
    ,16843000
    ,16843001
    ,16843002
    ,16843701
    ,16843702
    ,2130968680
    ,2130968681
    ,2130968682
    ,2130968798
    ,2130968938
    ,2130969294
    ,2130969295
    ,2130969296
    ,2130969297
    ,2130969298
    ,2130969299
    ,2130969300
    ,2130969301
    ,2130969302
    ,2130969303
    ,2130969304
    ,2130969305
    ,2130969306
    ,2130969307
    ,2130969308
    ,2130969309
    ,2130969310
    ,2130969311
    ,2130969312
    ,2130969313
    ,2130969314
    ,2130969315
    ,2130969316
    ,2130969317
    ,2130969318
    ,2130969319
    ,2130969320
    ,2130969321
    ,2130969322
    ,2130969323
    ,2130969324
    ,2130969326
    ,2130969327
    ,2130969328
    ,2130969329
    ,2130969330
    ,2130969331
    ,2130969332
    ,2130969333
    ,2130969334
    ,2130969335
    ,2130969337
    ,2130969338
    ,2130969342
    ,2130969343
    ,2130969344
    ,2130969345
    ,2130969346
    ,2130969347
    ,2130969474
    ,2130969480
    ,2130969508
    ,2130969513
    };


    public static int[] styleable66 = 
    {16842927
    ,16842948
    ,16843046
    ,16843047
    ,16843048
    ,2130969011
    ,2130969019
    ,2130969499
    ,2130969733
    };


    public static int[] styleable67 = 
    {16842931
    ,16842996
    ,16842997
    ,16843137
    };


    public static int[] styleable68 = 
    {2130969224
    ,2130969228
    };


    public static int[] styleable69 = 
    {16843436
    ,16843437
    };


    public static int[] styleable70 = 
    {2130968655
    ,2130968656
    ,2130968657
    ,2130968658
    };


    /**
     * Six consecutive values, 2130969425 to 2130969430.
     */
    public static int[] styleable71 = 
    {2130969425
    ,2130969426
    ,2130969427
    ,2130969428
    ,2130969429
    ,2130969430
    };


    public static int[] styleable72 = 
    {16843296
    ,16843916
    ,2130969741
    ,2130969742
    ,2130969743
    ,2130969744
    };


    /**
     * Has 22 elements: six lower values, with 16843191 to 16843194 consecutive, then 16 upper
     * values in ascending order. 2130968965 here is the value absent from the run in styleable114.
     */
    public static int[] styleable73 = 
    {16842964
    ,16843191
    ,16843192
    ,16843193
    ,16843194
    ,16843237
    ,2130968662
    ,2130968663
    ,2130968965
    ,2130969047
    ,2130969212
    ,2130969214
    ,2130969215
    ,2130969216
    ,2130969218
    ,2130969219
    ,2130969669
    ,2130969693
    ,2130969701
    ,2130969872
    ,2130969873
    ,2130970026
    };


    public static int[] styleable74 = 
    {16842766
    ,2130968803
    ,2130969688
    ,2130969747
    };


    /**
     * Ends with 2130970106 to 2130970108. The last of these is the largest value among all arrays
     * in the file.
     */
    public static int[] styleable75 = 
    {16843277
    ,2130968991
    ,2130968992
    ,2130968993
    ,2130968994
    ,2130969570
    ,2130969635
    ,2130970106
    ,2130970107
    ,2130970108
    };


    public static int[] styleable76 = 
    {16843191
    ,16843192
    ,16843193
    ,16843194
    ,2130969240
    ,2130969254
    ,2130969255
    ,2130969262
    ,2130969263
    ,2130969267
    };


    public static int[] styleable77 = 
    {16843237
    ,2130968747
    ,2130968805
    ,2130968807
    ,2130968808
    ,2130968809
    ,2130968810
    ,2130969669
    ,2130969693
    ,2130969701
    ,2130969863
    ,2130969872
    ,2130969873
    };


    public static int[] styleable78 = 
    {16843015
    ,2130968725
    ,2130968727
    ,2130968729
    ,2130968730
    ,2130968735
    ,2130968797
    ,2130968812
    ,2130969065
    ,2130969072
    ,2130970076
    };


    public static int[] styleable79 = 
    {2130969864
    ,2130969865
    };


    public static int[] styleable80 = 
    {2130969012
    ,2130969017
    ,2130969018
    ,2130969020
    ,2130969279
    };


    public static int[] styleable81 = 
    {2130968735
    ,2130970076
    };


    public static int[] styleable82 = 
    {2130969693
    ,2130969701
    };


    public static int[] styleable83 = 
    {2130969990
    ,2130969991
    ,2130969992
    ,2130970044
    ,2130970045
    ,2130970046
    };


    /**
     * Identical to styleable85 except for the first element: 16843958 here, 16842804 there. The
     * shared tail is 16844159 and 2130969380.
     */
    public static int[] styleable84 = 
    {16843958
    ,16844159
    ,2130969380
    };


    public static int[] styleable85 = 
    {16842804
    ,16844159
    ,2130969380
    };


    public static int[] styleable86 = 
    {2130968848
    ,2130969272
    };


    public static int[] styleable87 = 
    {2130969415
    ,2130969417
    ,2130969564
    ,2130969881
    ,2130970012
    };


    public static int[] styleable88 = 
    {16842766
    ,16842960
    ,16843156
    ,16843230
    ,16843231
    ,16843232
    };


    /**
     * Has 23 elements: 13 lower values, then 10 upper values. 2130968590, the value skipped in
     * styleable18's opening run, is the first upper value here.
     */
    public static int[] styleable89 = 
    {16842754
    ,16842766
    ,16842960
    ,16843014
    ,16843156
    ,16843230
    ,16843231
    ,16843233
    ,16843234
    ,16843235
    ,16843236
    ,16843237
    ,16843375
    ,2130968590
    ,2130968610
    ,2130968612
    ,2130968631
    ,2130968941
    ,2130969218
    ,2130969219
    ,2130969572
    ,2130969728
    ,2130970034
    };


    public static int[] styleable90 = 
    {16842926
    ,16843052
    ,16843053
    ,16843054
    ,16843055
    ,16843056
    ,16843057
    ,2130969620
    ,2130969874
    };


    /**
     * Six consecutive values, 2130969514 to 2130969519.
     */
    public static int[] styleable91 = 
    {2130969514
    ,2130969515
    ,2130969516
    ,2130969517
    ,2130969518
    ,2130969519
    };


    public static int[] styleable92 = 
    {2130968636
    ,2130969025
    ,2130969551
    ,2130969553
    ,2130969598
    ,2130970058
    };


    public static int[] styleable93 = 
    {2130969575
    ,2130969578
    };


    public static int[] styleable94 = 
    {2130968639
    ,2130968978
    ,2130969285
    ,2130969520
    ,2130969552
    ,2130969735
    };


    public static int[] styleable95 = 
    {2130968995
    ,2130969286
    };


    /**
     * Three consecutive values, 2130969931 to 2130969933.
     */
    public static int[] styleable96 = 
    {2130969931
    ,2130969932
    ,2130969933
    };


    public static int[] styleable97 = 
    {16843093
    ,16843097
    ,16843173
    ,2130969421
    ,2130969693
    };


    public static int[] styleable98 = 
    {2130968662
    ,2130969047
    ,2130969237
    ,2130969238
    ,2130969245
    ,2130969246
    ,2130969250
    ,2130969251
    ,2130969253
    ,2130969265
    ,2130969266
    ,2130969267
    ,2130969277
    ,2130969500
    };


    public static int[] styleable99 = 
    {2130969190
    ,2130969248
    ,2130969502
    ,2130969583
    ,2130969589
    };


    /**
     * Has 35 elements in ascending order: four lower values opened by 16842931, then 31 upper
     * values, including the eight consecutive values 2130969253 to 2130969260.
     */
    public static int[] styleable100 = 
    {16842931
    ,16842964
    ,16842973
    ,16843039
    ,2130968698
    ,2130969017
    ,2130969018
    ,2130969036
    ,2130969047
    ,2130969190
    ,2130969238
    ,2130969242
    ,2130969244
    ,2130969245
    ,2130969246
    ,2130969247
    ,2130969253
    ,2130969254
    ,2130969255
    ,2130969256
    ,2130969257
    ,2130969258
    ,2130969259
    ,2130969260
    ,2130969264
    ,2130969267
    ,2130969268
    ,2130969500
    ,2130969693
    ,2130969701
    ,2130969875
    ,2130969876
    ,2130969877
    ,2130969878
    ,2130970035
    };


    public static int[] styleable101 = 
    {2130968845
    ,2130969923
    };


    public static int[] styleable102 = 
    {2130969022
    ,2130969023
    ,2130969024
    ,2130969378
    ,2130969470
    ,2130969479
    ,2130969557
    ,2130969568
    ,2130969579
    ,2130970036
    ,2130970037
    ,2130970038
    };


    public static int[] styleable103 = 
    {16843126
    ,16843465
    ,2130969580
    };


    public static int[] styleable104 = 
    {2130969860
    };


    public static int[] styleable105 = 
    {16842972
    ,16843551
    ,2130969325
    ,2130969552
    ,2130970084
    };


    /**
     * Its single value, 2130969453, is also the second element of styleable32.
     */
    public static int[] styleable106 = 
    {2130969453
    };


    public static int[] styleable107 = 
    {2130969510
    ,2130970078
    };


    public static int[] styleable108 = 
    {2130969582
    ,2130969588
    };


    public static int[] styleable109 = 
    {16842948
    ,16842987
    ,16842993
    ,2130969103
    ,2130969104
    ,2130969105
    ,2130969106
    ,2130969107
    ,2130969287
    ,2130969668
    ,2130969760
    ,2130969851
    };


    public static int[] styleable110 = 
    {2130969232
    };


    public static int[] styleable111 = 
    {2130968690
    };


    public static int[] styleable112 = 
    {16842804
    ,16843087
    ,16843088
    ,2130968996
    ,2130968998
    ,2130969047
    ,2130969180
    ,2130969199
    ,2130969564
    ,2130969872
    ,2130969873
    ,2130970010
    };


    /**
     * Has 27 elements: seven lower values, then 20 upper values, ascending from 2130968634 to
     * 2130970085.
     */
    public static int[] styleable113 = 
    {16842804
    ,16842970
    ,16843039
    ,16843087
    ,16843088
    ,16843296
    ,16843364
    ,2130968634
    ,2130968635
    ,2130968646
    ,2130968850
    ,2130968933
    ,2130968997
    ,2130969185
    ,2130969190
    ,2130969199
    ,2130969220
    ,2130969284
    ,2130969630
    ,2130969631
    ,2130969681
    ,2130969682
    ,2130969683
    ,2130969879
    ,2130969888
    ,2130970075
    ,2130970085
    };


    /**
     * Ten values from 2130968960 to 2130968970. Only 2130968965, which occurs in styleable73, is
     * skipped.
     */
    public static int[] styleable114 = 
    {2130968960
    ,2130968961
    ,2130968962
    ,2130968963
    ,2130968964
    ,2130968966
    ,2130968967
    ,2130968968
    ,2130968969
    ,2130968970
    };


    public static int[] styleable115 = 
    {2130968948
    ,2130968949
    ,2130968950
    ,2130968951
    ,2130968952
    ,2130968953
    ,2130968954
    ,2130969693
    ,2130969701
    ,2130969872
    ,2130969873
    };


    public static int[] styleable116 = 
    {16843039
    ,16843040
    ,16843840
    ,2130968662
    ,2130968685
    ,2130968959
    ,2130969693
    ,2130969701
    };


    /**
     * Has 25 elements: five lower values, then 20 upper values. 2130969999 to 2130970001 and
     * 2130970005 to 2130970007 form two runs of three.
     */
    public static int[] styleable117 = 
    {16842766
    ,16842788
    ,16843078
    ,16843486
    ,16843487
    ,2130969186
    ,2130969187
    ,2130969275
    ,2130969276
    ,2130969511
    ,2130969988
    ,2130969989
    ,2130969993
    ,2130969994
    ,2130969995
    ,2130969999
    ,2130970000
    ,2130970001
    ,2130970005
    ,2130970006
    ,2130970007
    ,2130970040
    ,2130970041
    ,2130970042
    ,2130970047
    };


    public static int[] styleable118 = 
    {2130969757
    ,2130969758
    ,2130969759
    };


    public static int[] styleable119 = 
    {16843039
    ,2130968611
    ,2130968637
    ,2130968659
    ,2130968662
    ,2130968663
    ,2130969047
    ,2130969471
    ,2130969693
    ,2130969701
    };


    public static int[] styleable120 = 
    {16842930
    ,16843126
    ,16843131
    ,16843362
    ,2130969615
    };


    public static int[] styleable121 = 
    {16842960
    ,2130968939
    };


    /**
     * Holds the same six values as styleable7, so Arrays.equals(styleable7, styleable122) is true
     * while styleable7 == styleable122 is false.
     */
    public static int[] styleable122 = 
    {16843036
    ,16843156
    ,16843157
    ,16843158
    ,16843532
    ,16843533
    };


    /**
     * Its single value, 16843161, also ends styleable8 and opens styleable9.
     */
    public static int[] styleable123 = 
    {16843161
    };


    public static int[] styleable124 = 
    {2130968999
    };


    public static int[] styleable125 = 
    {16843044
    ,16843045
    ,16843074
    ,2130969736
    ,2130969764
    ,2130969890
    ,2130969891
    ,2130969893
    ,2130969996
    ,2130969997
    ,2130969998
    ,2130970039
    ,2130970049
    ,2130970050
    };


    public static int[] styleable126 = 
    {2130970076
    };


    public static int[] styleable127 = 
    {16842754
    ,16842994
    ,16843087
    };


    /**
     * Has 27 values: a run of 22 from 2130969894 to 2130969915, then 2130969917, 2130969918,
     * 2130969920, 2130969921 and 2130969922. 2130969916 and 2130969919 are skipped.
     */
    public static int[] styleable128 = 
    {2130969894
    ,2130969895
    ,2130969896
    ,2130969897
    ,2130969898
    ,2130969899
    ,2130969900
    ,2130969901
    ,2130969902
    ,2130969903
    ,2130969904
    ,2130969905
    ,2130969906
    ,2130969907
    ,2130969908
    ,2130969909
    ,2130969910
    ,2130969911
    ,2130969912
    ,2130969913
    ,2130969914
    ,2130969915
    ,2130969917
    ,2130969918
    ,2130969920
    ,2130969921
    ,2130969922
    };


    /**
     * Has 16 elements: 12 lower values, then four upper values. The four upper values also appear
     * in styleable17.
     */
    public static int[] styleable129 = 
    {16842901
    ,16842902
    ,16842903
    ,16842904
    ,16842906
    ,16842907
    ,16843105
    ,16843106
    ,16843107
    ,16843108
    ,16843692
    ,16844165
    ,2130969166
    ,2130969177
    ,2130969934
    ,2130969983
    };


    public static int[] styleable130 = 
    {2130969978
    };


    /**
     * Has 72 elements, the only array besides styleable18, 37, 38 and 40 long enough for position
     * 71 (0x47). It holds seven lower values, then 65 upper values.
     */
    public static int[] styleable131 = 
    {16842766
    ,16842906
    ,16843039
    ,16843071
    ,16843088
    ,16843095
    ,16843098
    ,2130968708
    ,2130968709
    ,2130968710
    ,2130968711
    ,2130968712
    ,2130968713
    ,2130968714
    ,2130968715
    ,2130968716
    ,2130968717
    ,2130968718
    ,2130968971
    ,2130968972
    ,2130968973
    ,2130968974
    ,2130968975
    ,2130968976
    ,2130969054
    ,2130969055
    ,2130969056
    ,2130969057
    ,2130969058
    ,2130969059
    ,2130969060
    ,2130969061
    ,2130969066
    ,2130969067
    ,2130969068
    ,2130969069
    ,2130969070
    ,2130969071
    ,2130969073
    ,2130969074
    ,2130969077
    ,2130969192
    ,2130969193
    ,2130969194
    ,2130969195
    ,2130969203
    ,2130969204
    ,2130969205
    ,2130969206
    ,2130969593
    ,2130969594
    ,2130969595
    ,2130969596
    ,2130969597
    ,2130969609
    ,2130969610
    ,2130969611
    ,2130969617
    ,2130969618
    ,2130969619
    ,2130969693
    ,2130969701
    ,2130969853
    ,2130969854
    ,2130969855
    ,2130969856
    ,2130969857
    ,2130969858
    ,2130969859
    ,2130969885
    ,2130969886
    ,2130969887
    };


    public static int[] styleable132 = 
    {16842804
    ,2130969062
    ,2130969063
    };


    /**
     * Has 30 elements. 2130968942 to 2130968947 here also appear in styleable0, and 2130970015 to
     * 2130970020 form a consecutive run of six.
     */
    public static int[] styleable133 = 
    {16842927
    ,16843072
    ,2130968726
    ,2130968858
    ,2130968859
    ,2130968942
    ,2130968943
    ,2130968944
    ,2130968945
    ,2130968946
    ,2130968947
    ,2130969414
    ,2130969416
    ,2130969472
    ,2130969500
    ,2130969562
    ,2130969563
    ,2130969615
    ,2130969880
    ,2130969882
    ,2130969883
    ,2130970011
    ,2130970015
    ,2130970016
    ,2130970017
    ,2130970018
    ,2130970019
    ,2130970020
    ,2130970022
    ,2130970023
    };


    public static int[] styleable134 = 
    {16842804
    ,16842904
    ,16842965
    ,16842998
    ,16843071
    ,16843072
    ,16843087
    ,2130968662
    };


    /**
     * Eleven lower-band values. They equal elements 1 through 11 of styleable60, so
     * styleable135[i] == styleable60[i + 1] for each i from 0 to 10.
     */
    public static int[] styleable135 = 
    {16843552
    ,16843553
    ,16843554
    ,16843555
    ,16843556
    ,16843557
    ,16843558
    ,16843559
    ,16843560
    ,16843770
    ,16843840
    };


    public static int[] styleable136 = 
    {16842960
    ,2130968652
    ,2130968936
    ,2130968937
    ,2130969040
    ,2130969286
    ,2130969549
    ,2130969598
    ,2130969852
    ,2130970057
    ,2130970059
    };


    public static int[] styleable137 = 
    {2130968939
    ,2130969663
    ,2130969664
    ,2130969665
    ,2130969666
    };


    /**
     * Its first element, 16842752, is the smallest value among all arrays in the file.
     */
    public static int[] styleable138 = 
    {16842752
    ,16842970
    ,2130969584
    ,2130969587
    ,2130969986
    };


    public static int[] styleable139 = 
    {16842964
    ,2130968662
    ,2130968663
    };


    public static int[] styleable140 = 
    {16842948
    };


    /**
     * The last of the 142 arrays, with three lower-band values; 16842994 and 16842995 are
     * consecutive.
     */
    public static int[] styleable141 = 
    {16842960
    ,16842994
    ,16842995
    };




}
