package com.soldeno.resident

import com.badlogic.gdx.Game

class RockClimberGame : Game() {
    override fun create() {
        // LevelScreen is the only screen this game sets.
        setScreen(LevelScreen())
    }
}
