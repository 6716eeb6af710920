package com.soldeno.resident

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration

/**
 * The game's start off a phone: a 480 x 800 desktop window stands for the phone's screen, as
 * GameActivity does on the phone. Assets come through the classpath.
 */
fun main() {
    val config = Lwjgl3ApplicationConfiguration()
    config.setTitle("Rock Climber")
    config.setWindowedMode(480, 800)
    Lwjgl3Application(RockClimberGame(), config)
}
