/*
 * Wraps a mutable list of Queue entries under the single field queueCall.
 */
package com.syvovik.datamodels

data class QueueCall(var queueCall:ArrayList<Queue>)
