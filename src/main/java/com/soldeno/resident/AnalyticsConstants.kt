package com.soldeno.resident

class AnalyticsConstants {
    companion object {
        /**
         * Each event name string is identical to its constant's name.
         */
        const val OPEN_GAME_EVENT = "OPEN_GAME_EVENT"
        const val OPEN_LOGIN_EVENT = "OPEN_LOGIN_EVENT"
        const val OPEN_WEB_EVENT = "OPEN_WEB_EVENT"
        const val OPEN_PAYMENTS_EVENT = "OPEN_PAYMENTS_EVENT"
        const val OPEN_REGISTRATION_EVENT = "OPEN_REGISTRATION_EVENT"
    }
}
