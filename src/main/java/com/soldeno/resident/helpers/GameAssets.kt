/*
 * Holds the file names of the texture images as compile-time constants, which AssetDescriptors
 * wraps in typed descriptors. The names carry no folder, so each file must sit at the root that
 * the asset loader resolves against.
 */
package com.soldeno.resident.helpers

class GameAssets {

    companion object {
        const val bgTexturePath = "bg.png"
        const val climberTexturePath = "climber.png"
        const val stone1TexturePath = "stone_1.png"
        const val stone2TexturePath = "stone_2.png"
        const val stone3TexturePath = "stone_3.png"
        const val timerTexturePath = "timer.png"
        const val scoresTexturePath = "scores.png"
        const val playBtnTexturePath = "play_btn.png"
        const val windowTexturePath = "window.png"
        const val starTexturePath = "star.png"
        const val oneTexturePath = "1.png"
        const val twoTexturePath = "2.png"
        const val threeTexturePath = "3.png"
        const val startTexturePath = "start.png"
        const val winTexturePath = "win.png"
        const val gameOverTexturePath = "game_over.png"
    }
}
