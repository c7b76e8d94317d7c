/*
 * Wraps a nullable BigDecimal and returns a new Money2 from every operation; add, subtract,
 * multiply and divide round to DECIMAL64, which keeps 16 significant digits. A receiver holding
 * null yields a Money2 holding null, while intValue, floatValue and compareTo force the value to
 * be non-null. Equality uses BigDecimal.equals, so 1.0 and 1.00 are unequal even though compareTo
 * returns 0 for them.
 */
package app.ui

import java.io.Serializable
import java.math.BigDecimal
import java.math.MathContext

class Money2(bigDecimal: BigDecimal?) : Comparable<Money2>, Serializable
{
    val bigDecimal: BigDecimal?

    init
    {
        this.bigDecimal = bigDecimal
    }

    fun subtract(subtracted: Money2): Money2
    {
        return Money2(bigDecimal?.subtract(subtracted.bigDecimal, MathContext.DECIMAL64))
    }

    fun divide(divided: Money2): Money2
    {
        // The MathContext makes results that do not terminate, such as 1 divided by 3, round to 16
        // digits instead of throwing; dividing by zero still throws ArithmeticException.
        return Money2(bigDecimal?.divide(divided.bigDecimal, MathContext.DECIMAL64))
    }

    fun add(added: Money2): Money2
    {
        return Money2(bigDecimal?.add(added.bigDecimal, MathContext.DECIMAL64))
    }

    fun multiply(multiplied: Money2): Money2
    {
        return Money2(bigDecimal?.multiply(multiplied.bigDecimal, MathContext.DECIMAL64))
    }

    fun min(minimal: Money2): Money2
    {
        return Money2(bigDecimal?.min(minimal.bigDecimal))
    }

    fun max(maximal: Money2): Money2
    {
        return Money2(bigDecimal?.max(maximal.bigDecimal))
    }

    fun intValue(): Int
    {
        return bigDecimal!!.toInt()
    }

    fun floatValue(): Float
    {
        return bigDecimal!!.toFloat()
    }

    override fun compareTo(compared: Money2): Int
    {
        return bigDecimal!!.compareTo(compared.bigDecimal)
    }

    override fun equals(compared: Any?): Boolean
    {
        if (this === compared) return true
        if (compared == null || javaClass != compared.javaClass) return false
        val comparable = compared as Money2?
        return bigDecimal == comparable!!.bigDecimal
    }

    override fun hashCode(): Int
    {
        // A null value hashes to 0, matching equals, which treats two null values as equal.
        return bigDecimal?.hashCode() ?: 0
    }

    companion object
    {
        @JvmField
        val HUNDRED = Money2(BigDecimal.valueOf(100.toLong()))
        @JvmField
        val ZERO = Money2(BigDecimal.valueOf(0.toLong()))
        @JvmField
        val ONE: Money2 = Money2(BigDecimal.valueOf(1.toLong()))
    }
}
