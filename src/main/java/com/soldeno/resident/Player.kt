package com.soldeno.resident

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Circle
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.soldeno.resident.helpers.AssetDescriptors.Companion.climberTexture
import kotlin.math.cos
import kotlin.math.sin

class Player(assetmanager: AssetManager) : Actor() {

    val leftHandCircle = Circle()
    val rightHandCircle = Circle()
    var collisionCircleRadius : Float = 0f
    private var playerSprite: Sprite = Sprite(assetmanager.get(climberTexture))
    var isCatchingByLeftHand : Boolean = false

    /**
     * Hand circles sit on the top-left and top-right corners. They use the current radius, so a
     * later size change leaves them stale until the next move.
     */
    override fun positionChanged() {
        super.positionChanged()
        leftHandCircle.set(x, y + height, collisionCircleRadius)
        rightHandCircle.set(x + width, y + height, collisionCircleRadius)
    }

    override fun sizeChanged() {
        // Example: a width of 80 gives hand circles of radius 20.
        collisionCircleRadius = width / 4f
        super.sizeChanged()
    }

    override fun rotationChanged() {
        super.rotationChanged()
    }

    fun catchRockByLeftHand(rock: Rock){
        // Drops the previous spin before starting a new one.
        clearActions()
        isCatchingByLeftHand = true
        leftHandCircle.set(rock.touchCircle.radius, height - rock.touchCircle.radius, rock.touchCircle.radius)
        // Pivot on the top-left corner, which is placed on the rock's centre, so the climber
        // swings around the gripping hand.
        setOrigin(0f , height)
        setPosition(rock.touchCircle.x , rock.touchCircle.y - height)

        // Pulses 0.15s up and 0.15s back, then spins one full turn every 2s, counter-clockwise,
        // until the next catch.
        addAction(
            Actions.sequence(
                Actions.scaleTo(1.1f,1.1f, 0.15f),
                Actions.scaleTo(1f, 1f, 0.15f),
                Actions.run {
                    addAction(Actions.forever(Actions.rotateBy(360f, 2f)))
                }
            )
        )
    }

    fun catchRockByRightHand(rock: Rock){
        isCatchingByLeftHand = false
        clearActions()
        leftHandCircle.set(rock.touchCircle.radius + width, height - rock.touchCircle.radius, rock.touchCircle.radius)
        // Pivot on the top-right corner; the spin runs clockwise.
        setOrigin(width , height)
        setPosition(rock.touchCircle.x - width, rock.touchCircle.y - height)

        addAction(
            Actions.sequence(
                Actions.scaleTo(1.1f,1.1f, 0.15f),
                Actions.scaleTo(1f, 1f, 0.15f),
                Actions.run {
                    addAction(Actions.forever(Actions.rotateBy(-360f, 2f)))
                }
            )
        )
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // Runs every frame because rotation actions change the angle without calling
        // positionChanged.
        moveCollisionCircles()

        // Only the actor's alpha is applied. Alpha is reset to 1 afterwards so later draws are
        // unaffected.
        batch?.setColor(batch.color.r, batch.color.g, batch.color.b, this@Player.color.a)
        batch?.draw(playerSprite, x, y , originX, originY , width, height, scaleX, scaleY, rotation)
        batch?.setColor(batch.color.r, batch.color.g, batch.color.b, 1f)
    }

    /**
     * The free hand lies one width from the pivot along the rotation angle. At 0° the left grip
     * puts it at (x+width, y+height); at 90° it is at (x, y+height+width).
     */
    private fun moveCollisionCircles(){
        if(isCatchingByLeftHand){
            rightHandCircle.set(
                x + (width * cos(rotation*MathUtils.degreesToRadians)),
                y + height + (width * sin(rotation*MathUtils.degreesToRadians)),
                collisionCircleRadius
            )
        } else {
            leftHandCircle.set(
                x + width - (width * cos(rotation*MathUtils.degreesToRadians)),
                y + height - (width * sin(rotation*MathUtils.degreesToRadians)),
                collisionCircleRadius
            )
        }
    }
}
