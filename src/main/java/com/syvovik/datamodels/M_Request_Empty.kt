/*
 * A class with no fields and only an empty no-argument constructor.
 */
package com.syvovik.datamodels

class M_Request_Empty {
    constructor() {
    }
}
