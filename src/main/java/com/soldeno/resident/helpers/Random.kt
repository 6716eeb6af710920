/*
 * Picks random positions in world units that keep an object of the given offset inside the screen.
 */
package com.soldeno.resident.helpers

import com.badlogic.gdx.Gdx
import kotlin.random.Random

/**
 * For example, width 1080, offset 2 and scale 100 give results from 0 to 8.79.
 */
fun getRandomX(xOffset: Float, worldScale: Int): Float {
  return Random.nextInt(
          0,
          Gdx.graphics.width.minus((xOffset * worldScale).toInt())
  ) / worldScale.toFloat()
}

fun getRandomY(yOffset: Float, worldScale: Int): Float {
  return Random.nextInt(
          0,
          Gdx.graphics.height.minus((yOffset * worldScale).toInt())
  ) / worldScale.toFloat()
}
