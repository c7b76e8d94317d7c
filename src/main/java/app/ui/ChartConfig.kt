/*
 * Describes one chart: its interaction mode, an optional origin cell, the list of ChartSpec
 * series, and display options such as grid axis, scrolling, legend and axis side. hasCombinedData
 * and checkSpidValidity both read the type of each ChartSpec in data. The first tells whether
 * types are mixed; the second validates every spec and forbids mixing pie types with others. The
 * SPID overrides summarise and validate the config under the caller's path.
 */
package app.ui

import java.io.Serializable

data class ChartConfig(
    var interaction: Interaction? = null,
    var origin: CellValue? = null,
    var originDescription: String? = null,
    var data: ArrayList<ChartSpec>? = null,
    var text: String? = null,
    val gridAxis: GridAxis? = GridAxis.HORIZONTAL,
    val isScrollable: Boolean? = false,
    val isLegendVisible: Boolean? = true,
    val displayedAxis: AxisSide? = AxisSide.BOTH,

) : SpidInfo, Serializable {

    /**
     * A null gridAxis counts as enabled, so only HORIZONTAL, the default, and NONE turn the
     * vertical grid off.
     */
    fun isVerticalGridEnable(): Boolean {
        return gridAxis == null || gridAxis == GridAxis.VERTICAL || gridAxis == GridAxis.BOTH
    }

    /**
     * For example, two PIE entries and one HALF_PIE give 2 distinct types, so true. Null or empty
     * data gives 0 and false.
     */
    val hasCombinedData: Boolean
        get() {
            val nbIter = this.data?.distinctBy { it.type }?.size ?: 0
            return nbIter > 1
        }

    //region SPID
    override fun getSpidDescription(): String {
        return this.toString()
    }

    override fun getProperties(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()

        hashMap["interaction"] = this.interaction?.name ?: ""

        // Only the presence of the origin cell is reported, not its contents.
        hashMap["origin"] = if (this.origin != null) "origin is set" else "origin is not set"

        hashMap["originDescription"] = this.originDescription ?: ""

        hashMap["gridAxis"] = gridAxis?.name ?: ""

        // An unset nullable Boolean prints as "null" here, and a null data list gives "null data",
        // unlike the fields that fall back to an empty string.
        hashMap["isScrollable"] = isScrollable.toString()

        hashMap["data"] = "${this.data?.size} data"

        hashMap["text"] = this.text ?: ""

        hashMap["isLegendVisible"] = this.isLegendVisible.toString()

        hashMap["displayedAxis"] = this.displayedAxis?.name ?: ""

        return hashMap
    }

    override fun checkSpidValidity(report: ReportMessages, path: String): Boolean {
        var isValid = true

        // Every entry is checked and reports its own errors, even after an earlier entry fails.
        this.data?.forEachIndexed { index: Int, qb: ChartSpec -> isValid = qb.checkSpidValidity(report, "$path/data[$index]") && isValid }

        val data = this.data
        if(data !=null){
            //vérifier que si le graphique combine PIE ou HALF_PIE avec d'autres, c'est une erreur car on ne peux pas
            val types = data.map { it.type }
            val distinctTypes = types.distinct()
            // A single type, even PIE alone, passes; the pie rule applies only when two or more
            // distinct types are present.
            if(  distinctTypes.size > 1){
                if(distinctTypes.contains(ChartSpec.ChartType.PIE) || distinctTypes.contains(ChartSpec.ChartType.HALF_PIE)){
                    val chartWithPie = data.firstOrNull { it.type ==  ChartSpec.ChartType.PIE || it.type == ChartSpec.ChartType.HALF_PIE }
                    if(chartWithPie != null) {
                        // One error is added, against the first PIE or HALF_PIE entry, with its
                        // data path as the location.
                        report.errors.add(ValidationError2("Incompatible types found. You cannot combine PIE or HALF_PIE with other types", chartWithPie, "$path/data[${data.indexOf(chartWithPie)}]"))
                    }
                    isValid = false
                }
            }
        }

        return isValid
    }
    //endregion SPID

    enum class Interaction {
        ZOOM, DRAG, SELECT, ALL, NONE
    }

    /**
     * Only isVerticalGridEnable reads this here, and only for its vertical side.
     */
    enum class GridAxis {
        VERTICAL, HORIZONTAL, BOTH, NONE
    }

    enum class AxisSide {
        LEFT, RIGHT, BOTH
    }

}
