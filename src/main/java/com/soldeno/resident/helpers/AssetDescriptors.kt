/*
 * Gives each texture file path from GameAssets a libGDX AssetDescriptor typed as Texture, so
 * loading and lookup code can name an asset by one shared value instead of repeating the path and
 * class.
 */
package com.soldeno.resident.helpers

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.graphics.Texture

class AssetDescriptors {

    /**
     * Companion vals are built once, on first access to the companion, so every caller gets the
     * same descriptor instance for a given texture.
     */
    companion object {
        /**
         * The type argument and the class argument must both be Texture; each entry repeats this
         * pattern with only the path constant changing.
         */
        val bgTexture = AssetDescriptor<Texture>(GameAssets.bgTexturePath, Texture::class.java)
        val climberTexture = AssetDescriptor<Texture>(GameAssets.climberTexturePath, Texture::class.java)
        val stone1Texture = AssetDescriptor<Texture>(GameAssets.stone1TexturePath, Texture::class.java)
        val stone2Texture = AssetDescriptor<Texture>(GameAssets.stone2TexturePath, Texture::class.java)
        val stone3Texture = AssetDescriptor<Texture>(GameAssets.stone3TexturePath, Texture::class.java)
        val timerTexture = AssetDescriptor<Texture>(GameAssets.timerTexturePath, Texture::class.java)
        val scoresTexture = AssetDescriptor<Texture>(GameAssets.scoresTexturePath, Texture::class.java)
        val playBtnTexture = AssetDescriptor<Texture>(GameAssets.playBtnTexturePath, Texture::class.java)
        val windowTexture = AssetDescriptor<Texture>(GameAssets.windowTexturePath, Texture::class.java)
        val starTexture = AssetDescriptor<Texture>(GameAssets.starTexturePath, Texture::class.java)
        val oneTexture = AssetDescriptor<Texture>(GameAssets.oneTexturePath, Texture::class.java)
        val twoTexture = AssetDescriptor<Texture>(GameAssets.twoTexturePath, Texture::class.java)
        val threeTexture = AssetDescriptor<Texture>(GameAssets.threeTexturePath, Texture::class.java)
        val startTexture = AssetDescriptor<Texture>(GameAssets.startTexturePath, Texture::class.java)
        val winTexture = AssetDescriptor<Texture>(GameAssets.winTexturePath, Texture::class.java)
        val gameOverTexture = AssetDescriptor<Texture>(GameAssets.gameOverTexturePath, Texture::class.java)
    }
}
