// Stand-in for SmartTable's Column (com.bin.david.form, not served by any registry): a table column
// titled columnName whose cells show the field fieldName of each row object, read by reflection.
package com.bin.david.form.data.column

import java.lang.reflect.Field

class Column<T>(val columnName: String, val fieldName: String) {
    private val fields = HashMap<Class<*>, Field?>()

    /** The value of the row's field (a Kotlin property reads through its backing field of the same name). */
    internal fun getValue(row: Any?): Any? {
        if (row == null) return null
        val field = fields.getOrPut(row.javaClass) { findField(row.javaClass) } ?: return null
        return field.get(row)
    }

    internal fun format(row: Any?): String = getValue(row)?.toString() ?: ""

    private fun findField(type: Class<*>): Field? {
        var c: Class<*>? = type
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == fieldName }?.let { it.isAccessible = true; return it }
            c = c.superclass
        }
        return null
    }
}
