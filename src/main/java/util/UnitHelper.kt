/*
 * Converts the profile's metric height and weight to imperial values for display and back,
 * rounding to whole units.
 */
package util

import kotlin.math.roundToInt

/** Imperial display of the profile's metric values. */
object UnitHelper {
    /**
     * This is the exact inch. Feet come from 12 inches in both directions.
     */
    private const val CM_PER_INCH = 2.54
    /**
     * This is a rounded factor, so a round trip drifts. 70000 g gives 154.35, shown as 154 lb, and
     * 154 lb gives 69841 g.
     */
    private const val LB_PER_KG = 2.205

    /** 170.0 cm → 5'7 (feet'inches, inches rounded). */
    @JvmStatic
    fun cmToFeet(cm: Double): String {
        // 170.0 cm / 2.54 = 66.93, which rounds to 67 inches. 182.5 cm gives 71.85, which rounds
        // to 72.
        val inches = (cm / CM_PER_INCH).roundToInt()
        // The whole inches are split into feet and the rest: 67 gives 5'7 and 72 gives 6'0, so the
        // inches part never reaches 12.
        return "${inches / 12}'${inches % 12}"
    }

    /** Grams → whole pounds. */
    @JvmStatic
    fun toPounds(grams: Int): Int = (grams / 1000.0 * LB_PER_KG).roundToInt()

    /** Feet and inches → cm. */
    @JvmStatic
    fun toMetricHeight(feet: Double, inch: Double): Double = (feet * 12 + inch) * CM_PER_INCH

    /** A height picker entry, feet'inches (5'7), → cm. */
    @JvmStatic
    fun feetInchToCm(feetInch: String): Double =
        feetInch.split("'").let { toMetricHeight(it[0].toDouble(), it[1].toDouble()) }

    /** Whole pounds → grams. */
    @JvmStatic
    fun lbToGram(lb: Int): Int = (lb / LB_PER_KG * 1000).roundToInt()

    /** A weight in kg, kept to the gram. */
    @JvmStatic
    fun toMetricWeight(kg: Double): Double = (kg * 1000).roundToInt() / 1000.0
}
