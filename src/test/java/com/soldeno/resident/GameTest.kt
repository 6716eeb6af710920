package com.soldeno.resident

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.Input
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.backends.headless.HeadlessFiles
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.GdxNativesLoader
import com.soldeno.resident.helpers.AssetDescriptors
import com.soldeno.resident.helpers.getRandomX
import com.soldeno.resident.helpers.getRandomY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyInt
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import java.nio.IntBuffer

/** The game on libGDX's headless files with a GL stand-in, driven frame by frame. */
class GameTest {
    private val delta = 0.05f
    private val height = 800f
    private lateinit var stage: Stage
    private lateinit var game: RockClimberGame
    private val screen get() = game.screen as LevelScreen

    @Before
    fun setUp() {
        GdxNativesLoader.load()
        val gl = mock(GL20::class.java)
        `when`(gl.glCreateShader(anyInt())).thenReturn(1)
        `when`(gl.glCreateProgram()).thenReturn(1)
        doAnswer { it.getArgument<IntBuffer>(2).put(0, 1); null }.`when`(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any())
        doAnswer { it.getArgument<IntBuffer>(2).put(0, 1); null }.`when`(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any())
        Gdx.gl = gl
        Gdx.gl20 = gl
        val graphics = mock(Graphics::class.java)
        `when`(graphics.width).thenReturn(480)
        `when`(graphics.height).thenReturn(800)
        `when`(graphics.backBufferWidth).thenReturn(480)
        `when`(graphics.backBufferHeight).thenReturn(800)
        `when`(graphics.density).thenReturn(1f)
        `when`(graphics.deltaTime).thenReturn(delta)
        Gdx.graphics = graphics
        Gdx.files = HeadlessFiles()
        val input = mock(Input::class.java)
        doAnswer { stage = it.getArgument(0); null }.`when`(input).inputProcessor = any()
        Gdx.input = input
        val app = mock(Application::class.java)
        doAnswer { it.getArgument<Runnable>(0).run(); null }.`when`(app).postRunnable(any())
        Gdx.app = app
        game = RockClimberGame()
        game.create()
        game.resize(480, 800)
    }

    private fun frames(seconds: Float) = repeat((seconds / delta).toInt()) { game.render() }

    private fun actors(group: Group = stage.root): List<Actor> =
        group.children.flatMap { if (it is Group) actors(it) + it else listOf(it) }

    private fun images(asset: AssetDescriptor<Texture>) = actors().filterIsInstance<Image>()
        .filter { (it.drawable as TextureRegionDrawable).region.texture == screen.assetmanager.get(asset) }

    private fun labels() = actors().filterIsInstance<Label>().map { it.text.toString() }

    private fun playButton() = images(AssetDescriptors.playBtnTexture).single()

    private fun tap(x: Float, y: Float) {
        stage.touchDown(x.toInt(), (height - y).toInt(), 0, 0)
        stage.touchUp(x.toInt(), (height - y).toInt(), 0, 0)
    }

    private fun tapPlay() = playButton().let { tap(it.x + it.width / 2, it.y + it.height / 2) }

    private fun play() {
        tapPlay()
        frames(5.6f)
    }

    private fun freeHand() = screen.player.let { if (it.isCatchingByLeftHand) it.rightHandCircle else it.leftHandCircle }

    private fun reachable() = screen.rocks.filter { it.y > height / 3 && it.touchCircle.overlaps(freeHand()) }

    /** Waits for the spinning free hand to reach a rock above, taps, and lets the world scroll. */
    private fun climb(): Rock {
        var frame = 0
        while (reachable().isEmpty()) {
            game.render()
            assertTrue("no rock came within reach", ++frame < 200)
        }
        val rock = reachable().last()
        tap(10f, 10f)
        frames(1.15f)
        return rock
    }

    private fun waitForTimerLabel(text: String) {
        val end = System.currentTimeMillis() + 3000
        while (text !in labels() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("timer label $text in ${labels()}", text in labels())
    }

    @Test
    fun openShowsBackgroundPanelsLabelsAndPlayButton() {
        assertEquals(2, screen.bgParts.size)
        assertEquals(6, screen.windows.size)
        assertEquals(1, images(AssetDescriptors.scoresTexture).size)
        assertEquals(1, images(AssetDescriptors.timerTexture).size)
        assertEquals(listOf("0", "0:00"), labels())
        game.render()
        assertTrue(playButton().color.a < 0.1f)
        frames(1.05f)
        assertEquals(1f, playButton().color.a, 0f)
    }

    @Test
    fun playCountsDownThenPlacesRocksAndClimberAndRunsTheTimer() {
        val textures = Texture.getNumManagedTextures()
        tapPlay()
        game.render()
        tapPlay()
        assertEquals(1, images(AssetDescriptors.oneTexture).size)
        frames(3.75f)
        assertTrue(screen.rocks.isEmpty)
        frames(0.6f)
        assertEquals(23, screen.rocks.size)
        val first = screen.rocks.first()
        assertFalse(first.isWithPrize)
        assertEquals(240f, first.touchCircle.x, 0.01f)
        assertEquals(height / 3, first.touchCircle.y, 0.01f)
        assertTrue(images(AssetDescriptors.playBtnTexture).isEmpty())
        frames(1f)
        assertEquals(first.touchCircle.x, screen.player.x + screen.player.width, 0.01f)
        assertEquals(first.touchCircle.y, screen.player.y + screen.player.height, 0.01f)
        assertEquals(textures, Texture.getNumManagedTextures())
        waitForTimerLabel("0:02")
    }

    @Test
    fun climbingCatchesRocksWithAlternateHandsScrollsAndScoresPrizes() {
        play()
        val firstRock = screen.rocks.first()
        val firstBg = screen.bgParts.first()
        var prizes = 0
        var plain = 0
        var catches = 0
        while ((prizes == 0 || plain == 0 || firstBg in screen.bgParts) && catches < 60) {
            val leftBefore = screen.player.isCatchingByLeftHand
            val rock = climb()
            catches++
            if (rock.isWithPrize) prizes++ else plain++
            assertTrue(rock.isCaught)
            assertNotEquals(leftBefore, screen.player.isCatchingByLeftHand)
            assertEquals(height / 3, rock.y + rock.height / 2, 0.5f)
            assertEquals(23, screen.rocks.size)
            assertEquals(prizes.toString(), labels()[0])
        }
        assertTrue(prizes > 0 && plain > 0)
        assertFalse(firstRock in screen.rocks)
        assertFalse(firstBg in screen.bgParts)
        assertEquals(2, screen.bgParts.size)
    }

    @Test
    fun tapWithNoRockInReachEndsTheGameAndPlayResets() {
        play()
        climb()
        while (reachable().isNotEmpty()) game.render()
        tap(10f, 10f)
        val stopped = labels()[1]
        frames(2.2f)
        assertEquals(1f, images(AssetDescriptors.gameOverTexture).single().color.a, 0f)
        assertEquals(1f, playButton().color.a, 0f)
        assertEquals(-screen.player.height * 3, screen.player.y, 0.01f)
        Thread.sleep(1100)
        assertEquals(stopped, labels()[1])

        tapPlay()
        assertEquals(listOf("0", "0:00"), labels())
        frames(4.4f)
        assertTrue(images(AssetDescriptors.gameOverTexture).isEmpty())
        waitForTimerLabel("0:01")
    }

    @Test
    fun randomCoordinatesStayInsideTheScreenLessTheOffset() {
        val xs = List(500) { getRandomX(40f, 2) }
        val ys = List(500) { getRandomY(100f, 2) }
        assertTrue(xs.all { it >= 0f && it < 240f - 40f } && xs.any { it > 180f })
        assertTrue(ys.all { it >= 0f && it < 400f - 100f } && ys.any { it > 280f })
    }
}
