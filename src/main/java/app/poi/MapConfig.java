/*
 * Holds fixed tables for twenty maps, plus marker icons and colors, and derives a few strings from
 * them. The per-map arrays are parallel: one map position, from 0 to 19, indexes `mapNames`,
 * `mapDescriptors`, `mapLevels`, `enabledFlags`, `tileBases`, `layerNames` and `layerLabels`
 * alike. `getBaseUrl` picks a host from the map's id, and `getTileIds` builds a '|'-joined run of
 * tile levels that ends at the map's tile base. `getColorPrefix` combines a color position with an
 * icon position to give a path prefix. All data is static, and one shared instance serves the
 * instance methods. The arrays are final references but their elements can still be written, and
 * any write is seen by every caller.
 */
package app.poi;

import com.quavevex.zomboidmaps.R;

import kotlin.Pair;

/**
 * All lookups index arrays directly, so a position outside an array's length throws
 * `ArrayIndexOutOfBoundsException` rather than returning a default.
 */
public final class MapConfig {
    /**
     * The one instance that the static wrappers call through. Apart from this reference the class
     * keeps no state beyond the static tables.
     */
    public static final MapConfig instance = new MapConfig();

    /**
     * Maps a position to a map id. Positions 0 and 1 hold ids 0 and 19, and positions 2 to 19 hold
     * ids 1 to 18. So id 19 sits only at position 1, and that is the one position `getBaseUrl`
     * sends to the other host. It has twenty entries, matching the other per-map arrays.
     */
    public static final Integer[] mapIds = {
            0, 19, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
    };

    /**
     * Display names, one per map position and in position order, not id order. The second entry
     * therefore belongs to position 1, the map with id 19.
     */
    public static final String[] mapNames = {
            "Knox Country v41 Official",
            "Knox Country v41.65 Unofficial",
            "Knox Country v39",
            "Knox Country v38",
            "Challenge Map #1",
            "Challenge Map #2",
            "Challenge Map The Studio",
            "Knox County 0.1.5",
            "Kingsmouth",
            "Bedford Falls V3",
            "Dreadwood",
            "New Denver",
            "Phoenix",
            "Radcliff v0.2",
            "Drayton (Rebuild) v1",
            "TWD Prison v3",
            "Vacation Island Pre α 1",
            "Over the River",
            "Alexandria 2015-07-22",
            "West Point Expansion"
    };

    /**
     * A descriptor suffix per map position, each beginning with '?'. Positions 0 and 1 carry only
     * the bare '?' with no parameter after it, while the rest add a desc value.
     */
    public static final String[] mapDescriptors = {
            "?",
            "?",
            "?desc=Survival_Build39L0",
            "?desc=Survival_Build38L0",
            "?desc=Challenge1L0",
            "?desc=Challenge2L0",
            "?desc=Studio_20191205_L0",
            "?desc=KnoxCounty0_v1L0",
            "?desc=Kingsmouth_20191205_L0",
            "?desc=BedfordFallsv3L0",
            "?desc=DreadwoodL0",
            "?desc=NewDenver_20170424L0",
            "?desc=PhoenixL0",
            "?desc=Radcliff0dot2L0",
            "?desc=Rebuildv1L0",
            "?desc=TWDPrisonv3L0",
            "?desc=VacationIslandPreAlpha1L0",
            "?desc=Otr_20170517_L0",
            "?desc=Alexandria20150722L0",
            "?desc=WestPointExpansion_20201130L0"
    };

    /**
     * One small integer per map position, ranging from 0 to 7. No method in this class reads it.
     */
    public static final Integer[] mapLevels = {
            5, 3, 5, 5, 2, 4, 3, 7, 7, 7, 7, 4, 5, 4, 5, 4, 6, 7, 0, 5
    };

    /**
     * Four color ids, the same count as `colorNames` and `colorResIds`. No method here reads it,
     * and the color position given to `getColorPrefix` indexes `colorNames`, not these values.
     */
    public static final Integer[] colorIds = {0, 1, 2, 7};

    /**
     * One flag per map position. Only position 1 (id 19) is false; every other map is true.
     */
    public static final Boolean[] enabledFlags = {
            true, false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true
    };

    /**
     * The highest tile level for each map position, from 16 to 22. `getTileIds` counts down from
     * this value.
     */
    public static final Integer[] tileBases = {
            22, 21, 22, 22, 16, 16, 17, 16, 19, 19, 17, 21, 19, 18, 18, 16, 17, 18, 21, 18
    };

    /**
     * Overlay layer ids per map position. Only positions 0 and 2 have any, with five and three
     * entries; every other row is empty, so reading any index from those rows throws.
     */
    public static final String[][] layerNames = {
            {"layerNewDenver", "layerBedfordFalls", "layerOtr_20170517_", "layer_SurvivalB4168grid",
                    "layer_SurvivalB4168room"},
            {}, {"layerNewDenver", "layerBedfordFalls", "layerOtr_20170517_"},
            {}, {}, {}, {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {}, {}, {}
    };

    /**
     * Labels paired index-for-index with `layerNames`. For example, `layerNames[0][3]` is shown as
     * `layerLabels[0][3]`. Each row must keep the same length as its partner row.
     */
    public static final String[][] layerLabels = {
            {"New Denver", "Bedford", "Otr", "Grid", "Room"},
            {}, {"New Denver", "Bedford", "Otr"},
            {}, {}, {}, {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {}, {}, {}
    };

    /**
     * Twenty-three icon names, each paired with a flag. The first sixteen have flag 1, so
     * `getColorPrefix` puts a color name in front of them. The last seven have flag 0 and get no
     * prefix.
     */
    public static final Pair<String, Integer>[] markerIcons = new Pair[]{new Pair<>("map_apple", 1),
            new Pair<>("map_arroweast", 1), new Pair<>("map_arrownorth", 1), new Pair<>("map_arrowsouth", 1),
            new Pair<>("map_arrowwest", 1), new Pair<>("map_exclamation", 1), new Pair<>("map_garbage", 1),
            new Pair<>("map_house", 1), new Pair<>("map_lightning", 1), new Pair<>("map_lock", 1),
            new Pair<>("map_o", 1), new Pair<>("map_question", 1), new Pair<>("map_skull", 1),
            new Pair<>("map_target", 1), new Pair<>("map_trap", 1), new Pair<>("map_x", 1),
            new Pair<>("map_zombie", 0), new Pair<>("map_fence", 0), new Pair<>("map_sedan", 0),
            new Pair<>("map_tower", 0), new Pair<>("map_trap_color", 0), new Pair<>("map_treasure", 0),
            new Pair<>("map_time", 0)};

    /**
     * Nine groups of JSON strings, each string holding px, py, x, y and id fields. With nine
     * groups rather than twenty, any map position above 8 is out of range here. No method in this
     * class reads it.
     */
    public static final String[][] locationJson = {{
            "{\"px\":457314.0,\"py\" : 484144.0, \"x\":0.29039773,\"y\" : 0.30743498, \"id\" : 1124400}"
            , "{\"px\":466176.0,\"py\" : 477040.0, \"x\":0.29602566,\"y\" : 0.3029238, \"id\" : 8264970}", "{\"px\":475187.0,\"py\" : 471360.0, \"x\":0.30174768,\"y\" : 0.29931715, \"id\" : 106718}", "{\"px\":486548.0,\"py\" : 464014.0, \"x\":0.3089615,\"y\" : 0.29465222, \"id\" : 3303248}", "{\"px\":503763.0,\"py\" : 468443.0, \"x\":0.31989324,\"y\" : 0.29746506, \"id\" : 2873838}", "{\"px\":522100.0,\"py\" : 478678.0, \"x\":0.33153725,\"y\" : 0.303964, \"id\" : 9831733}", "{\"px\":535116.0,\"py\" : 489935.0, \"x\":0.33980304,\"y\" : 0.31111223, \"id\" : 127822}", "{\"px\":522626.0,\"py\" : 502423.0, \"x\":0.3318715,\"y\" : 0.3190425, \"id\" : 9327046}", "{\"px\":510077.0,\"py\" : 496745.0, \"x\":0.3239026,\"y\" : 0.31543714, \"id\" : 9490474}", "{\"px\":494305.0,\"py\" : 491101.0, \"x\":0.31388763,\"y\" : 0.311853, \"id\" : 481883}", "{\"px\":477670.0,\"py\" : 497339.0, \"x\":0.3033244,\"y\" : 0.3158142, \"id\" : 2213232}", "{\"px\":465046.0,\"py\" : 493032.0, \"x\":0.29530767,\"y\" : 0.31307906, \"id\" : 2396072}"
    }, {
            "{\"px\":367737.0,\"py\" : 385780.0, \"x\":0.23351571,\"y\" : 0.24497332, \"id\" : 5161808}", "{\"px\":378058.0,\"py\" : 376288.0, \"x\":0.24006958,\"y\" : 0.23894553, \"id\" : 4169340}", "{\"px\":390078.0,\"py\" : 367203.0, \"x\":0.24770224,\"y\" : 0.23317666, \"id\" : 8932991}", "{\"px\":409053.0,\"py\" : 357898.0, \"x\":0.25975156,\"y\" : 0.22726801, \"id\" : 3288361}", "{\"px\":425595.0,\"py\" : 349789.0, \"x\":0.27025634,\"y\" : 0.22211878, \"id\" : 6097700}", "{\"px\":442918.0,\"py\" : 359792.0, \"x\":0.28125647,\"y\" : 0.22847058, \"id\" : 6772609}", "{\"px\":467961.0,\"py\" : 369809.0, \"x\":0.29715863,\"y\" : 0.23483144, \"id\" : 1076367}", "{\"px\":489664.0,\"py\" : 380382.0, \"x\":0.31094047,\"y\" : 0.24154568, \"id\" : 1117895}", "{\"px\":503577.0,\"py\" : 392625.0, \"x\":0.319775,\"y\" : 0.24932006, \"id\" : 8969738}", "{\"px\":486882.0,\"py\" : 403755.0, \"x\":0.30917358,\"y\" : 0.25638768, \"id\" : 8677662}", "{\"px\":466848.0,\"py\" : 410990.0, \"x\":0.29645187,\"y\" : 0.26098162, \"id\" : 7379917}", "{\"px\":446257.0,\"py\" : 423789.0, \"x\":0.28337675,\"y\" : 0.2691094, \"id\" : 8956165}", "{\"px\":422328.0,\"py\" : 434919.0, \"x\":0.26818138,\"y\" : 0.27617702, \"id\" : 7145697}", "{\"px\":397842.0,\"py\" : 426572.0, \"x\":0.25263262,\"y\" : 0.2708763, \"id\" : 4549246}", "{\"px\":377251.0,\"py\" : 416555.0, \"x\":0.2395575,\"y\" : 0.26451543, \"id\" : 6901344}", "{\"px\":351652.0,\"py\" : 401529.0, \"x\":0.22330198,\"y\" : 0.25497416, \"id\" : 731366}"
    }, {
            "{\"px\":656296.0,\"py\" : 374713.0, \"x\":0.41675326,\"y\" : 0.23794569, \"id\" : 6379888}", "{\"px\":689355.0,\"py\" : 366699.0, \"x\":0.43774563,\"y\" : 0.23285663, \"id\" : 6577633}", "{\"px\":718406.0,\"py\" : 360688.0, \"x\":0.45619348,\"y\" : 0.22903983, \"id\" : 8706302}", "{\"px\":750463.0,\"py\" : 354678.0, \"x\":0.4765497,\"y\" : 0.22522303, \"id\" : 4985967}", "{\"px\":783521.0,\"py\" : 354678.0, \"x\":0.49754208,\"y\" : 0.22522303, \"id\" : 6900794}", "{\"px\":799550.0,\"py\" : 375715.0, \"x\":0.5077202,\"y\" : 0.23858182, \"id\" : 7686793}", "{\"px\":808566.0,\"py\" : 399757.0, \"x\":0.5134454,\"y\" : 0.253849, \"id\" : 2800420}", "{\"px\":820587.0,\"py\" : 439828.0, \"x\":0.52107894,\"y\" : 0.27929428, \"id\" : 3425345}", "{\"px\":797546.0,\"py\" : 464872.0, \"x\":0.5064479,\"y\" : 0.2951976, \"id\" : 9028409}", "{\"px\":750463.0,\"py\" : 476894.0, \"x\":0.4765497,\"y\" : 0.30283117, \"id\" : 1217797}", "{\"px\":714399.0,\"py\" : 480901.0, \"x\":0.45364895,\"y\" : 0.30537573, \"id\" : 2668207}", "{\"px\":671323.0,\"py\" : 480901.0, \"x\":0.42629525,\"y\" : 0.30537573, \"id\" : 9149132}", "{\"px\":659302.0,\"py\" : 453853.0, \"x\":0.41866165,\"y\" : 0.28820014, \"id\" : 1562758}", "{\"px\":654293.0,\"py\" : 421796.0, \"x\":0.415481,\"y\" : 0.2678439, \"id\" : 9916538}"
    }, {
            "{\"px\":825800.0,\"py\" : 397858.0, \"x\":0.52438927,\"y\" : 0.25264284, \"id\" : 2048622}", "{\"px\":829254.0,\"py\" : 419038.0, \"x\":0.5265826,\"y\" : 0.26609206, \"id\" : 5043461}", "{\"px\":832887.0,\"py\" : 431575.0, \"x\":0.5288897,\"y\" : 0.27405316, \"id\" : 5176180}", "{\"px\":853681.0,\"py\" : 429198.0, \"x\":0.54209375,\"y\" : 0.27254415, \"id\" : 425893}", "{\"px\":880415.0,\"py\" : 424148.0, \"x\":0.55907035,\"y\" : 0.26933745, \"id\" : 4487943}", "{\"px\":874474.0,\"py\" : 406325.0, \"x\":0.5552978,\"y\" : 0.2580197, \"id\" : 3311073}", "{\"px\":866751.0,\"py\" : 390879.0, \"x\":0.5503934,\"y\" : 0.24821098, \"id\" : 4760188}", "{\"px\":846254.0,\"py\" : 394146.0, \"x\":0.537378,\"y\" : 0.2502859, \"id\" : 8262668}"
    }, {
            "{\"px\":926623.0,\"py\" : 331755.0, \"x\":0.5884126,\"y\" : 0.21066691, \"id\" : 7114553}", "{\"px\":935138.0,\"py\" : 321236.0, \"x\":0.5938197,\"y\" : 0.20398752, \"id\" : 4738471}", "{\"px\":946157.0,\"py\" : 310718.0, \"x\":0.60081714,\"y\" : 0.19730812, \"id\" : 4970134}", "{\"px\":964189.0,\"py\" : 318231.0, \"x\":0.6122675,\"y\" : 0.20207912, \"id\" : 4737504}", "{\"px\":980718.0,\"py\" : 326746.0, \"x\":0.6227637,\"y\" : 0.20748624, \"id\" : 6221510}", "{\"px\":997748.0,\"py\" : 336764.0, \"x\":0.63357794,\"y\" : 0.21384756, \"id\" : 9654326}", "{\"px\":1012274.0,\"py\" : 343776.0, \"x\":0.6428019,\"y\" : 0.21830049, \"id\" : 2745150}", "{\"px\":1028302.0,\"py\" : 352291.0, \"x\":0.65297997,\"y\" : 0.22370762, \"id\" : 341581}", "{\"px\":1042327.0,\"py\" : 359804.0, \"x\":0.66188586,\"y\" : 0.22847861, \"id\" : 3710265}", "{\"px\":1029304.0,\"py\" : 372827.0, \"x\":0.65361613,\"y\" : 0.23674834, \"id\" : 8561964}", "{\"px\":1013276.0,\"py\" : 382845.0, \"x\":0.643438,\"y\" : 0.24310966, \"id\" : 1411404}", "{\"px\":993741.0,\"py\" : 383346.0, \"x\":0.6310334,\"y\" : 0.24342772, \"id\" : 4149015}", "{\"px\":973706.0,\"py\" : 381343.0, \"x\":0.61831075,\"y\" : 0.24215546, \"id\" : 1231768}", "{\"px\":953170.0,\"py\" : 367819.0, \"x\":0.6052701,\"y\" : 0.23356767, \"id\" : 2092844}", "{\"px\":937141.0,\"py\" : 357801.0, \"x\":0.59509194,\"y\" : 0.22720635, \"id\" : 3959230}", "{\"px\":928626.0,\"py\" : 346281.0, \"x\":0.58968484,\"y\" : 0.21989082, \"id\" : 2667263}"
    }, {
            "{\"px\":689519.0,\"py\" : 112737.0, \"x\":0.4378499,\"y\" : 0.07158916, \"id\" : 7433225}", "{\"px\":695936.0,\"py\" : 107925.0, \"x\":0.44192457,\"y\" : 0.068533145, \"id\" : 6322277}", "{\"px\":703957.0,\"py\" : 102845.0, \"x\":0.44701794,\"y\" : 0.06530735, \"id\" : 5429638}", "{\"px\":717058.0,\"py\" : 106588.0, \"x\":0.45533708,\"y\" : 0.067684256, \"id\" : 3400360}", "{\"px\":730158.0,\"py\" : 111668.0, \"x\":0.46365625,\"y\" : 0.070910044, \"id\" : 8088325}", "{\"px\":745398.0,\"py\" : 118619.0, \"x\":0.47333363,\"y\" : 0.07532429, \"id\" : 247506}", "{\"px\":758766.0,\"py\" : 126640.0, \"x\":0.48182255,\"y\" : 0.08041764, \"id\" : 28592}", "{\"px\":773252.0,\"py\" : 133328.0, \"x\":0.49102092,\"y\" : 0.084664054, \"id\" : 2171156}", "{\"px\":785016.0,\"py\" : 139744.0, \"x\":0.49849117,\"y\" : 0.08873874, \"id\" : 9119680}", "{\"px\":770846.0,\"py\" : 148567.0, \"x\":0.48949292,\"y\" : 0.09434143, \"id\" : 8478039}", "{\"px\":756943.0,\"py\" : 153647.0, \"x\":0.48066443,\"y\" : 0.09756722, \"id\" : 9968936}", "{\"px\":739831.0,\"py\" : 148033.0, \"x\":0.4697986,\"y\" : 0.094001874, \"id\" : 5796403}", "{\"px\":723522.0,\"py\" : 139744.0, \"x\":0.4594421,\"y\" : 0.08873874, \"id\" : 2823045}", "{\"px\":708817.0,\"py\" : 133862.0, \"x\":0.4501043,\"y\" : 0.08500361, \"id\" : 5329934}", "{\"px\":694745.0,\"py\" : 124186.0, \"x\":0.44116846,\"y\" : 0.078859, \"id\" : 2345153}", "{\"px\":683516.0,\"py\" : 118304.0, \"x\":0.43403774,\"y\" : 0.07512387, \"id\" : 28214}"
    }, {
            "{\"px\":1143475.0,\"py\" : 376375.0, \"x\":0.7261152,\"y\" : 0.2390012, \"id\" : 3098600}", "{\"px\":1165933.0,\"py\" : 389743.0, \"x\":0.7403766,\"y\" : 0.24749014, \"id\" : 2107799}", "{\"px\":1188392.0,\"py\" : 403112.0, \"x\":0.754638,\"y\" : 0.25597906, \"id\" : 1406765}", "{\"px\":1218337.0,\"py\" : 410598.0, \"x\":0.7736532,\"y\" : 0.26073286, \"id\" : 1153967}", "{\"px\":1252025.0,\"py\" : 396695.0, \"x\":0.7950453,\"y\" : 0.25190437, \"id\" : 7825199}", "{\"px\":1277157.0,\"py\" : 386000.0, \"x\":0.8110045,\"y\" : 0.24511324, \"id\" : 2720695}", "{\"px\":1296351.0,\"py\" : 372198.0, \"x\":0.8231928,\"y\" : 0.23634842, \"id\" : 8663659}", "{\"px\":1317740.0,\"py\" : 356691.0, \"x\":0.83677506,\"y\" : 0.22650126, \"id\" : 6639056}", "{\"px\":1281913.0,\"py\" : 335836.0, \"x\":0.81402475,\"y\" : 0.21325853, \"id\" : 8782717}", "{\"px\":1254642.0,\"py\" : 326746.0, \"x\":0.79670733,\"y\" : 0.20748606, \"id\" : 4414295}", "{\"px\":1238600.0,\"py\" : 318190.0, \"x\":0.7865206,\"y\" : 0.20205314, \"id\" : 7784051}", "{\"px\":1223093.0,\"py\" : 312843.0, \"x\":0.7766735,\"y\" : 0.19865757, \"id\" : 1288115}", "{\"px\":1203843.0,\"py\" : 328885.0, \"x\":0.7644494,\"y\" : 0.20884429, \"id\" : 2556176}", "{\"px\":1189405.0,\"py\" : 348135.0, \"x\":0.7552814,\"y\" : 0.22106834, \"id\" : 8503454}", "{\"px\":1161599.0,\"py\" : 363642.0, \"x\":0.7376244,\"y\" : 0.2309155, \"id\" : 3771089}"
    }, {
            "{\"px\":1259059.0,\"py\" : 258619.0, \"x\":0.7995119,\"y\" : 0.16422482, \"id\" : 4637576}", "{\"px\":1284726.0,\"py\" : 281077.0, \"x\":0.8158107,\"y\" : 0.17848621, \"id\" : 8262676}", "{\"px\":1323226.0,\"py\" : 300327.0, \"x\":0.8402588,\"y\" : 0.19071028, \"id\" : 7613648}", "{\"px\":1357449.0,\"py\" : 320647.0, \"x\":0.86199045,\"y\" : 0.20361345, \"id\" : 2022711}", "{\"px\":1395949.0,\"py\" : 315300.0, \"x\":0.88643855,\"y\" : 0.20021787, \"id\" : 4254642}", "{\"px\":1428033.0,\"py\" : 291772.0, \"x\":0.90681195,\"y\" : 0.18527736, \"id\" : 4323163}", "{\"px\":1449422.0,\"py\" : 278938.0, \"x\":0.92039424,\"y\" : 0.17712799, \"id\" : 4775229}", "{\"px\":1472950.0,\"py\" : 258619.0, \"x\":0.93533474,\"y\" : 0.16422482, \"id\" : 9897771}", "{\"px\":1472950.0,\"py\" : 217979.0, \"x\":0.93533474,\"y\" : 0.13841848, \"id\" : 7588680}", "{\"px\":1428033.0,\"py\" : 196590.0, \"x\":0.90681195,\"y\" : 0.12483619, \"id\" : 2767608}", "{\"px\":1387394.0,\"py\" : 178409.0, \"x\":0.88100564,\"y\" : 0.11329125, \"id\" : 5195342}", "{\"px\":1342476.0,\"py\" : 181618.0, \"x\":0.85248286,\"y\" : 0.115328595, \"id\" : 7587575}", "{\"px\":1301837.0,\"py\" : 200868.0, \"x\":0.8266765,\"y\" : 0.12755264, \"id\" : 7979323}", "{\"px\":1272962.0,\"py\" : 223326.0, \"x\":0.80834043,\"y\" : 0.14181405, \"id\" : 2481702}"
    }, {
            "{\"px\":326916.0,\"py\" : 144747.0, \"x\":0.2075943,\"y\" : 0.091915384, \"id\" : 2157898}", "{\"px\":332798.0,\"py\" : 177900.0, \"x\":0.21132943,\"y\" : 0.11296792, \"id\" : 8765900}", "{\"px\":348305.0,\"py\" : 205171.0, \"x\":0.22117658,\"y\" : 0.13028534, \"id\" : 8675866}", "{\"px\":375577.0,\"py\" : 222283.0, \"x\":0.238494,\"y\" : 0.14115116, \"id\" : 7178785}", "{\"px\":415681.0,\"py\" : 212123.0, \"x\":0.26396078,\"y\" : 0.13469958, \"id\" : 9595568}", "{\"px\":457925.0,\"py\" : 208914.0, \"x\":0.2907858,\"y\" : 0.13266224, \"id\" : 9780218}", "{\"px\":496425.0,\"py\" : 194477.0, \"x\":0.31523392,\"y\" : 0.12349419, \"id\" : 7897249}", "{\"px\":495356.0,\"py\" : 158650.0, \"x\":0.31455478,\"y\" : 0.10074387, \"id\" : 6154584}", "{\"px\":471828.0,\"py\" : 128705.0, \"x\":0.29961428,\"y\" : 0.08172867, \"id\" : 3618166}", "{\"px\":447765.0,\"py\" : 114267.0, \"x\":0.2843342,\"y\" : 0.07256063, \"id\" : 6144512}", "{\"px\":402313.0,\"py\" : 116941.0, \"x\":0.25547186,\"y\" : 0.07425841, \"id\" : 9131286}", "{\"px\":361674.0,\"py\" : 130844.0, \"x\":0.2296655,\"y\" : 0.0830869, \"id\" : 9322474}"
    }};

    /**
     * Color names in the same order as `colorResIds`. `getColorPrefix` uses the name at a color
     * position followed by '/'.
     */
    public static final String[] colorNames = {
            "black", "red", "green", "blue"
    };

    /**
     * Android color resource ids, index-aligned with `colorNames`, so one color position selects
     * both a name and a color.
     */
    public static final Integer[] colorResIds = {R.color.black, R.color.red, R.color.green, R.color.blue};

    // Static and short forms of getBaseUrl, getTileIds and getColorPrefix, as the callers name them.
    public static String baseUrl(int mapPosition) {
        return instance.getBaseUrl(mapPosition);
    }

    public static String tileIds(int mapPosition, int layerPosition) {
        return instance.getTileIds(mapPosition, layerPosition);
    }

    /**
     * Unlike the two wrappers above, this one is an instance method, so callers reach it through
     * `instance`.
     */
    public final String colorPrefix(int colorPosition, int iconPosition) {
        return getColorPrefix(colorPosition, iconPosition);
    }

    /**
     * Chooses the host by the map's id rather than its position. Only id 19, which is at position
     * 1, gets the first address; every other position gets the second. An out-of-range position
     * throws before any comparison is made.
     */
    public final String getBaseUrl(int mapPosition) {
        if (mapIds[mapPosition].intValue() == 19) {
            return "https://map.six.ph/";
        }
        return "https://map.projectzomboid.com/";
    }

    public final String getColorPrefix(int colorPosition, int iconPosition) {
        // The icon's flag decides whether a prefix is added at all. For example, color 1 with icon
        // 0 gives "red/", while color 1 with icon 16 gives "". A flag-0 icon returns "" without
        // touching `colorNames`, so a bad color position only throws for flag-1 icons.
        return ((Number) markerIcons[iconPosition].getSecond()).intValue() == 1
                ? colorNames[colorPosition] + '/'
                : "";
    }

    // Joins the tile levels from (base - 5 + layerPosition) up to base with '|'.
    public final String getTileIds(int mapPosition, int layerPosition) {
        // An out-of-range map position throws here. Unboxing the `Integer` gives the base used in
        // every case below.
        int base = tileBases[mapPosition];
        CharSequence tileIds;
        // Each case drops one more of the lowest levels, so a higher layer position gives a
        // shorter run that always ends at base. For map 0 (base 22): layer 0 gives
        // "17|18|19|20|21|22", layer 2 gives "19|20|21|22", and layer 4 gives "21|22".
        switch (layerPosition) {
            case 0:
                tileIds = (base - 5) + "|" + (base - 4) + "|" + (base - 3) + "|" + (base - 2) + "|" + (base - 1) + "|" + base;
                break;
            case 1:
                tileIds = (base - 4) + "|" + (base - 3) + "|" + (base - 2) + "|" + (base - 1) + "|" + base;
                break;
            case 2:
                tileIds = (base - 3) + "|" + (base - 2) + "|" + (base - 1) + "|" + base;
                break;
            case 3:
                tileIds = (base - 2) + "|" + (base - 1) + "|" + base;
                break;
            case 4:
                tileIds = (base - 1) + "|" + base;
                break;
            // Covers layer position 5 and above as well as any negative value. Both give only the
            // base, for example "22" for map 0.
            default:
                tileIds = String.valueOf(base);
                break;
        }
        return tileIds.toString();
    }
}
