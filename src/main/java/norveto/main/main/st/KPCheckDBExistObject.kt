/*
 * Holds one reading's time text together with its systolic, diastolic and pulse values.
 */
package norveto.main.main.st

data class KPCheckDBExistObject(
    val timeString: String,
    val systolic: Int,
    val diastolic: Int,
    val pulse: Int
)
