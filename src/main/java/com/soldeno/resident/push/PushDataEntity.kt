/*
 * Immutable title and body pair for one notification, read through explicit getters.
 */
package com.soldeno.resident.push

class PushDataEntity(title: String, body: String) {
    private val title: String = title
    private val body: String = body

    fun getTitle(): String {
        return title
    }

    fun getBody(): String {
        return body
    }
}
