package com.soldeno.resident

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Circle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.utils.Align
import com.soldeno.resident.helpers.AssetDescriptors.Companion.starTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.stone1Texture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.stone2Texture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.stone3Texture
import kotlin.random.Random

class Rock(assetmanager: AssetManager) : Actor() {

    /**
     * nextInt(0,4) yields 0 to 3, so half of all rocks carry a prize. Property initialisers run
     * before init, so this is set before the sprite choice.
     */
    var isWithPrize : Boolean = Random.nextInt(0,4) >= 2
    var isCaught : Boolean = false
    val touchCircle : Circle = Circle()
    private var prizeSize: Float = 0f
    private lateinit var blockSprite: Sprite

    private lateinit var prizeSprite: Sprite


    override fun positionChanged() {
        super.positionChanged()
        // A radius of width/1.8 reaches past the sprite edge. Example: a width of 90 gives a
        // radius of 50.
        touchCircle.set(x + width/2f, y + height/2f, width/1.8f)
    }

    override fun sizeChanged() {
        super.sizeChanged()
        touchCircle.set(x + width/2f, y + height/2f, width/1.8f)
        setOrigin(Align.center)
        // Example: a width of 90 gives a 75-pixel prize, centred on the rock.
        prizeSize = width/1.2f
    }

    init {

        // The upper bound is exclusive, so 1 to 3 always assigns blockSprite.
        when(Random.nextInt(1,4)){
            1-> blockSprite = Sprite(assetmanager.get(stone1Texture))
            2-> blockSprite = Sprite(assetmanager.get(stone2Texture))
            3-> blockSprite = Sprite(assetmanager.get(stone3Texture))
        }

        if(isWithPrize) {
            prizeSprite = Sprite(assetmanager.get(starTexture))
            // Stretches width only, from 1.1 to 0.9, every 0.3s. The rock sprite pulses along with
            // the prize.
            addAction(
                forever(
                    sequence(
                        scaleTo(1.1f, 1.0f, 0.3f),
                        scaleTo(0.9f, 1.0f, 0.3f)
                    )
                )
            )
        }

    }

    fun caught(){
        // Stops the pulse; the scale stays wherever the pulse left it.
        clearActions()
        isCaught = true
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        batch?.setColor(batch.color.r, batch.color.g, batch.color.b, this@Rock.color.a)
        batch?.draw(blockSprite, x, y , originX, originY,  width, height, scaleX, scaleY, rotation)
        
        if(isWithPrize && !isCaught){
            batch?.draw(prizeSprite, x + width / 2f - prizeSize /2f, y + height/2f - prizeSize/2f, originX, originY,  prizeSize, prizeSize, scaleX, scaleY, rotation)
        }
        
        batch?.setColor(batch.color.r, batch.color.g, batch.color.b, 1f)
    }
}
