/*
 * Test data with the original body that the other files copy, plus describe, unlike any other
 * body, and half, whose identical twin halfAgain weighs below the minimal size and is not
 * reported.
 */
package shop

class Item(val name: String, val price: Double, val count: Int, val inStock: Boolean)

/** Sums the prices of the items in stock, tax added. */
fun totalPrice(items: List<Item>, taxRate: Double): Double {
    val available = items.filter { it.inStock && it.count > 0 }
    val net = available.sumOf { it.price * it.count }
    return net + net * taxRate + available.size * 0.5 - 1
}

fun describe(item: Item): String {
    val label = if (item.inStock) "available" else "sold out"
    return item.name.trim().uppercase() + ": " + label + " at " + item.price
}

fun half(x: Int): Int {
    val y = x / 2
    return y + 1
}
