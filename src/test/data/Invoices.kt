/*
 * Test data: totalPrice's body with other names and a block comment.
 */
package shop

fun invoiceTotal(lines: List<Item>, vat: Double): Double {
    val kept = lines.filter { it.inStock && it.count > 0 }
    /* the net amount */
    val amount = kept.sumOf { it.price * it.count }
    return amount + amount * vat + kept.size * 0.5 - 1
}
