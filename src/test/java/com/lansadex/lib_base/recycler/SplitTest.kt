/*
 * Splitting 10 items into 4 parts gives parts of 3 with the last holding 1, and an index past the
 * last part gives an empty list.
 */
package com.lansadex.lib_base.recycler

import org.junit.Assert.assertEquals
import org.junit.Test

class SplitTest {
    @Test
    fun pagesAreEqualButTheLast() {
        val list = (1..10).toList()
        assertEquals(listOf(listOf(1, 2, 3), listOf(10), emptyList()), listOf(0, 3, 4).map { list.split(4, it) })
    }
}
