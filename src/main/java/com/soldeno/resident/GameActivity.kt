package com.soldeno.resident

import android.os.Bundle
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration

/**
 * The game's start on a phone: libGDX's Android backend running RockClimberGame.
 */
class GameActivity : AndroidApplication() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize(RockClimberGame(), AndroidApplicationConfiguration())
    }
}
