/*
 * Pairs a day-of-week number with an integer value; equality compares both fields.
 */
package com.norlenor.BF365Shop.model.shopsetting

data class OtherHour(val day_of_week: Int, var value: Int) {

}
