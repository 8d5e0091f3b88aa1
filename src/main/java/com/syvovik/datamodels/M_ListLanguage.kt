/*
 * Holds one language entry: its code, display name and ordering number.
 */
package com.syvovik.datamodels

data class M_ListLanguage(var language_code: String,
                          var language_name: String,
                          var order_no: Int)
