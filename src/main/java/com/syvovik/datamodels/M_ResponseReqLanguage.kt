/*
 * Bundles a return code and message with a mutable list of M_ListLanguage entries.
 */
package com.syvovik.datamodels

data class M_ResponseReqLanguage(var return_code: String,
                                 var return_message: String,
                                 var lstLanguage: ArrayList<M_ListLanguage>)
