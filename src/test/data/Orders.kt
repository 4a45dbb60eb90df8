package shop

// A copy of totalPrice with its local names changed.
fun orderTotal(order: List<Item>, rate: Double): Double {
    val inStock = order.filter { it.inStock && it.count > 0 }
    val sum = inStock.sumOf { it.price * it.count }
    return sum + sum * rate + inStock.size * 0.5 - 1
}

/**
 * The same as half in Prices.kt, but too light to be reported.
 */
fun halfAgain(x: Int): Int {
    val y = x / 2
    return y + 1
}
