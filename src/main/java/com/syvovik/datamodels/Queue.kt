/*
 * Immutable pair of a queue number and a line id, both strings.
 */
package com.syvovik.datamodels

data class Queue(val queueNumber:String,
                 val line_id:String)
