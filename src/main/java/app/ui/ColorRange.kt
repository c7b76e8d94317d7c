/*
 * Maps each code to a pair of start and end integers; in every entry the end value is the start
 * value minus one, e.g. R_RP gives 119 and 118.
 */
package app.ui

enum class ColorRange(val colorStart: Int, val colorEnd: Int) {
    R_RP(119, 118),
    R_AR(113, 112),
    D_AD(83, 82),
    EH_HB(109, 108),
    D_AN(87, 86),
    D_LO(95, 94),
    D_IT(91, 90),
    R_RPL(117, 116),
    D_AL(85, 84),
    D_ES(89, 88),
    D_LM(93, 92),
    R_FA(115, 114),
    D_SA(99, 98),
    D_NU(97, 96),
    D_VW(105, 104),
    D_VE(101, 100),
    D_VQ(103, 102),
    EH_EP(107, 106),
    R_AC(111, 110),
    D_AC(81, 80)
    ;
}
