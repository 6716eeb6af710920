/*
 * Runs a single libGDX screen for a climbing game. On show it loads every texture synchronously,
 * builds a font, UI panels and a two-part scrolling background, then waits for the play button.
 * Tapping that button plays a chained countdown, generates rocks upward from a fixed anchor point
 * and slides the player in to grab the first rock. Each later tap checks whether the free hand
 * overlaps a rock above the anchor: a hit moves background, windows, rocks and player down
 * together over one second, and a miss ends the game. The isObjectsMovingNow and isGameOver flags
 * block taps while a move animates or no round is live.
 */
package com.soldeno.resident

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.Timer
import com.badlogic.gdx.utils.viewport.FitViewport
import com.soldeno.resident.helpers.AssetDescriptors.Companion.bgTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.climberTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.gameOverTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.oneTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.playBtnTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.scoresTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.starTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.startTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.stone1Texture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.stone2Texture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.stone3Texture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.threeTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.timerTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.twoTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.winTexture
import com.soldeno.resident.helpers.AssetDescriptors.Companion.windowTexture
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * The stage holds three groups drawn in this order: background, game objects, UI. Countdown images
 * and the game-over image are added straight to the stage, so they draw above all three groups.
 */
class LevelScreen : Screen {
    private val shapeRenderer = ShapeRenderer()
    lateinit var player: Player
    /**
     * Init re-reads these sizes and resize updates them. The layout values derived in init
     * (gamePoint, playerWidth, rockSize) are computed only once.
     */
    var screenHeight: Float = Gdx.graphics.height.toFloat()
    var screenWidth: Float = Gdx.graphics.width.toFloat()
    lateinit var assetmanager: AssetManager
    var rocks: Array<Rock> = Array()
    private lateinit var bitmapFont: BitmapFont
    private lateinit var stage: Stage
    private lateinit var batch: SpriteBatch
    private lateinit var fontBatch: SpriteBatch
    private lateinit var camera: OrthographicCamera
    /**
     * Anchor point at the horizontal center, one third of the way up. After each catch everything
     * shifts so the caught rock's center lands on it. Example: gamePoint.y 600, rock y 800, height
     * 40 gives byY = 200 - 200... that is, (600 - 800) - 20 = -220, so the rock ends at y 580 with
     * its center at 600.
     */
    private lateinit var gamePoint: Vector2
    /**
     * Example on a 1080-wide screen: playerWidth 216, which is also the step between rocks, and
     * rockSize 72.
     */
    private var playerWidth = 0f
    private var rockSize = 0f
    private var enemySize = 0f
    private lateinit var playBtnImage: Image
    private lateinit var textStyle: Label.LabelStyle
    /**
     * Set by moveAll and cleared by the completion callbacks in moveBg and moveRocks. Stage taps
     * are ignored while it is true.
     */
    var isObjectsMovingNow = false
    private lateinit var timerPanel: Image
    private lateinit var scorePanel: Image
    private lateinit var scoreLabel: Label
    private var playerScore = 0
    private var timerCount = 0
    private lateinit var timerLabel: Label
    /**
     * Starts true, so taps before the first round do nothing. Only the player's entry animation in
     * initPlayer clears it.
     */
    private var isGameOver = true
    /**
     * One timer is shared across rounds. startTimer schedules a repeating task on it, and gameOver
     * clears it.
     */
    private val timer = Timer()
    var bgParts = Array<Image>()
    var windows = Array<Image>()
    private lateinit var gameOverImage: Image
    private val bgObjectsGroup = Group()
    private val gameObjectsGroup = Group()
    private val uiGroup = Group()

    /**
     * Translating the camera by half the screen puts the world origin at the bottom-left corner.
     * The stage becomes the input processor here, before show runs.
     */
    init {
        screenHeight = Gdx.graphics.height.toFloat()
        screenWidth = Gdx.graphics.width.toFloat()
        gamePoint = Vector2(screenWidth / 2, screenHeight / 3)
        playerWidth = screenWidth / 5
        rockSize = playerWidth / 3
        enemySize = screenWidth / 8

        camera = OrthographicCamera(screenWidth, screenHeight)
        camera.translate(screenWidth / 2, screenHeight / 2)
        val viewport = FitViewport(screenWidth, screenHeight, camera)
        stage = Stage(viewport)
        camera.update()
        shapeRenderer.projectionMatrix = camera.combined
        Gdx.input.inputProcessor = stage
        batch = SpriteBatch()
        fontBatch = SpriteBatch()
    }

    /**
     * Order matters here. Assets must load before any assetmanager.get call, and the font before
     * initStage builds the LabelStyle. initStage creates playBtnImage before showPlayBtn and
     * initTouchListener use it.
     */
    override fun show() {
        loadAssets()
        generateFont()
        initStage()
        initBg()
        showPlayBtn()
        initTouchListener()
    }

    private fun showPlayBtn() {
        uiGroup.addActor(playBtnImage)
        playBtnImage.touchable = Touchable.enabled
        // Alpha is forced to 0 first, so the button fades in over one second even if it was left
        // visible.
        playBtnImage.addAction(sequence(alpha(0f), alpha(1f, 1f)))
    }

    private fun hidePlayBtn() {
        // If the game-over image is on stage, it fades out and is then parked above the top edge
        // and detached. This lets gameOver re-add it and slide it down again.
        if (gameOverImage.hasParent()) gameOverImage.addAction(
            sequence(
                alpha(0f, 1f), Actions.run {
                    gameOverImage.setPosition(screenWidth / 2 - gameOverImage.width / 2, screenHeight);gameOverImage.remove()
                }
            )
        )
        // One tap starts one game: the fading button takes no further taps.
        playBtnImage.touchable = Touchable.disabled
        playBtnImage.addAction(
            sequence(
                alpha(
                    0f, 1f
                ), Actions.run { playBtnImage.remove() }))
    }

    /**
     * All gameplay motion, the countdown and cleanup run as scene2d actions, so stage.act is the
     * only per-frame update.
     */
    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        stage.act(delta)
        stage.draw()
    }

    override fun hide() {
    }

    override fun pause() {
    }

    override fun resume() {
    }

    /**
     * Only the camera and viewport are refreshed here; actors keep the positions and sizes they
     * already have.
     */
    override fun resize(width: Int, height: Int) {
        screenHeight = Gdx.graphics.height.toFloat()
        screenWidth = Gdx.graphics.width.toFloat()

        camera.viewportWidth = screenWidth
        camera.viewportHeight = screenHeight
        camera.update()
        stage.viewport.update(width, height)
        shapeRenderer.projectionMatrix = camera.combined
    }

    /**
     * Disposing the AssetManager also disposes every texture it loaded.
     */
    override fun dispose() {
        assetmanager.dispose()
        batch.dispose()
        fontBatch.dispose()
        shapeRenderer.dispose()
        bitmapFont.dispose()
        stage.dispose()
    }

    private fun initTouchListener() {
        stage.addListener(object : InputListener() {
            // This listener state lives across taps. caughtRock keeps its last value, while
            // isCaughtRock is reset after each catch.
            var caughtRock: Rock? = null
            var isCaughtRock = false
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // Ignored taps still reach super.touchDown, so the event is handled the same way
                // either way.
                if (!isObjectsMovingNow && !isGameOver) {
                    for (rock in rocks) {
                        // The rock currently held sits with its y at gamePoint.y minus half its
                        // height, below the anchor, so it is never a candidate again.
                        if (rock.y > gamePoint.y) {
                            // The same flag picks both the circle tested here and the catch method
                            // called below, so the hand that overlaps is the hand that grabs.
                            if (rock.touchCircle
                                    .overlaps(if (player.isCatchingByLeftHand) player.rightHandCircle else player.leftHandCircle)
                            ) {
                                // If several rocks overlap, the loop keeps the last match in rocks
                                // order, which is the one generated latest.
                                isCaughtRock = true
                                caughtRock = rock
                            }
                        }
                    }
                    if (isCaughtRock) {
                        if (player.isCatchingByLeftHand) {
                            player.catchRockByRightHand(caughtRock!!)
                        } else {
                            player.catchRockByLeftHand(caughtRock!!)
                        }
                        // isWithPrize is read before caught() is called on the rock.
                        if (caughtRock!!.isWithPrize) generatePrize(caughtRock!!)
                        caughtRock!!.caught()
                        isCaughtRock = false
                        val distance = gamePoint.y - caughtRock!!.y
                        moveAll(0f, distance - caughtRock!!.height / 2)
                    } else {
                        // Any tap while a round is live that finds no overlapping rock ends the
                        // game.
                        gameOver()
                    }
                }
                // The default InputListener.touchDown returns false, so no touchUp or drag events
                // follow for this touch.
                return super.touchDown(event, x, y, pointer, button)
            }
        })
        // The tap also bubbles up to the stage listener. That listener is a no-op here because
        // startGame has already set isGameOver to true.
        playBtnImage.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                startGame()
                hidePlayBtn()
                return super.touchDown(event, x, y, pointer, button)
            }

        })
    }

    private fun initStage() {
        // Each panel keeps its texture aspect ratio. The width is fixed as a fraction of the
        // screen, and the height is that width times the image's initial height/width, which Image
        // takes from the texture.
        playBtnImage = Image(assetmanager.get(playBtnTexture))
        playBtnImage.setSize(
            screenWidth / 3,
            screenWidth / 3 * (playBtnImage.height / playBtnImage.width)
        )
        // Horizontally centered, with the button's top edge at the vertical middle of the screen.
        playBtnImage.setPosition(
            screenWidth / 2 - playBtnImage.width / 2,
            screenHeight / 2 - playBtnImage.height
        )

        gameOverImage = Image(assetmanager.get(gameOverTexture))
        gameOverImage.setSize(
            screenWidth / 1.5f,
            screenWidth / 2 * (gameOverImage.height / gameOverImage.width)
        )
        // The image starts just above the top edge; gameOver slides it down into view.
        gameOverImage.setPosition(screenWidth / 2 - gameOverImage.width / 2, screenHeight)

        textStyle = Label.LabelStyle(bitmapFont, Color.WHITE)

        scorePanel = Image(assetmanager.get(scoresTexture))
        scorePanel.setSize(
            screenWidth / 3,
            screenWidth / 3 * (scorePanel.height / scorePanel.width)
        )
        // The right edge sits 0.2 panel widths left of center, and the top sits 0.2 panel heights
        // below the screen top.
        scorePanel.setPosition(
            screenWidth / 2 - scorePanel.width * 1.2f,
            screenHeight - scorePanel.height * 1.2f
        )
        uiGroup.addActor(scorePanel)

        timerPanel = Image(assetmanager.get(timerTexture))
        timerPanel.setSize(
            screenWidth / 3,
            screenWidth / 3 * (scorePanel.height / scorePanel.width)
        )
        // Mirrors the score panel: the left edge sits 0.2 panel widths right of center.
        timerPanel.setPosition(
            screenWidth / 2 + timerPanel.width * 1.2f - timerPanel.width,
            screenHeight - timerPanel.height * 1.2f
        )
        uiGroup.addActor(timerPanel)

        scoreLabel = Label(playerScore.toString(), textStyle)
        scoreLabel.setSize(scorePanel.width / 2, scorePanel.height / 2)
        scoreLabel.setAlignment(Align.center)
        // The label is centered at two thirds of the panel's width and at its vertical middle.
        scoreLabel.setPosition(
            scorePanel.x + scorePanel.width / 3 * 2 - scoreLabel.width / 2,
            scorePanel.y + scorePanel.height / 2 - scoreLabel.height / 2
        )
        uiGroup.addActor(scoreLabel)

        timerLabel = Label("0:00", textStyle)
        timerLabel.setSize(timerPanel.width / 2, timerPanel.height / 2)
        timerLabel.setAlignment(Align.center)
        timerLabel.setPosition(
            timerPanel.x + timerPanel.width / 3 * 2 - timerLabel.width / 2,
            timerPanel.y + timerPanel.height / 2 - timerLabel.height / 2
        )
        uiGroup.addActor(timerLabel)

        // The order in which the groups are added fixes the draw order: background, then rocks and
        // player, then UI.
        stage.addActor(bgObjectsGroup)
        stage.addActor(gameObjectsGroup)
        stage.addActor(uiGroup)

    }

    private fun initBg() {
        // The second background is stacked directly above the first, so the initial view plus one
        // screen of headroom is covered.
        for (i in 0..1) {
            val bgImage = Image(assetmanager.get(bgTexture))
            bgImage.setSize(screenWidth, screenHeight)
            when (i) {
                0 -> {
                    bgImage.setPosition(0f, 0f)
                }
                1 -> {
                    bgImage.setPosition(0f, screenHeight)
                }
            }
            bgObjectsGroup.addActor(bgImage)
            bgParts.add(bgImage)

            // addWindows runs after the add, so bgParts.size is 1 and then 2, and the parity
            // alternates which side the windows hang on.
            addWindows(bgImage)
        }
    }

    private fun addBgPart() {
        val bgImage = Image(assetmanager.get(bgTexture))
        bgImage.setSize(screenWidth, screenHeight)
        // Each new part is placed directly on top of the current top part, so no gap opens.
        bgImage.setPosition(0f, bgParts.last().y + bgParts.last().height)
        bgObjectsGroup.addActor(bgImage)
        bgParts.add(bgImage)

        addWindows(bgImage)
    }

    /**
     * Three windows per part, each one sixth of the screen height tall with the texture aspect.
     * When bgParts.size is odd, windows 0 and 2 hang a third of their width past the left edge and
     * window 1 past the right; even counts mirror this. Example: screen height 1800 gives 300-tall
     * windows with bottoms at 300 and 900 above the part's base, and the third flush with its top.
     */
    private fun addWindows(bgImage: Image) {

        for (i in 0..2) {
            val window = Image(assetmanager.get(windowTexture))
            window.setSize(screenHeight / 6 * (window.width / window.height), screenHeight / 6)
            when (i) {
                0 -> {
                    window.setPosition(
                        if (bgParts.size % 2 > 0) -window.width / 3 else screenWidth + window.width / 3 - window.width,
                        bgImage.y + window.height
                    )
                }
                1 -> {
                    window.setPosition(
                        if (bgParts.size % 2 > 0) screenWidth + window.width / 3 - window.width else window.width / 3,
                        bgImage.y + window.height * 3
                    )
                }
                2 -> {
                    window.setPosition(
                        if (bgParts.size % 2 > 0) -window.width / 3 else screenWidth + window.width / 3 - window.width,
                        bgImage.y + bgImage.height - window.height
                    )
                }
            }
            bgObjectsGroup.addActor(window)
            windows.add(window)
        }
    }

    /**
     * Every part of the move lasts one second, so background, windows, rocks and player stay in
     * step.
     */
    private fun moveAll(byX: Float, byY: Float) {
        isObjectsMovingNow = true
        moveBg(byX, byY)
        moveRocks(byX, byY)
        player.addAction(moveBy(byX, byY, 1f))
    }

    private fun moveBg(byX: Float, byY: Float) {
        // The check runs before moving. If the bottom part would fully leave the screen, a new
        // part is added on top first. Example: a 1800-high part at y -1600 with byY -220 gives
        // -20, so a part is added.
        if (bgParts.first().y + bgParts.first().height + byY <= 0) {
            addBgPart()
        }
        bgParts.forEachIndexed { index, bgPart ->
            bgPart.addAction(sequence(moveBy(0f, byY, 1f), Actions.run {
                // The index is captured when the action is scheduled, so only the callback of the
                // part that was last at that time removes the bottom part and clears the moving
                // flag.
                if (index == bgParts.size - 1) {
                    if (bgParts.first().y + bgParts.first().height <= 0) {
                        bgParts.first().remove()
                        bgParts.removeIndex(0)
                    }
                    // moveRocks clears this flag as well. Both moves last one second and start in
                    // the same frame, so they finish together.
                    isObjectsMovingNow = false
                }
            }))
        }
        windows.forEachIndexed { index, window ->
            window.addAction(sequence(moveBy(byX, byY, 1f), Actions.run {
                if (index == windows.size - 1) {
                    // At most one window, the first in the array, is removed per move.
                    if (windows.first().y + windows.first().height <= 0) {
                        windows.first().remove()
                        windows.removeIndex(0)
                    }
                }
            }))
        }
    }

    /**
     * Requires a non-empty rocks array, because libGDX Array.first throws when empty. startGame
     * therefore calls initRocks first.
     */
    internal fun initPlayer() {
        if (::player.isInitialized) {
            if (player.hasParent()) {
                player.remove()
            }
        }
        val firstRock = rocks.first()
        player = Player(assetmanager)
        player.setSize(playerWidth, playerWidth * 2)
        gameObjectsGroup.addActor(player)
        // The player starts above the top edge, rotated 180 degrees, offset one player width right
        // of the first rock's touchCircle x. It fades in while descending for one second, then
        // grabs that rock with the right hand and enables taps.
        player.setPosition(rocks.first().touchCircle.x + player.width, screenHeight + player.height)
        player.rotation = 180f
        player.addAction(sequence(parallel(fadeIn(1f), moveTo(rocks.first().touchCircle.x + player.width,
            rocks.first().touchCircle.y + player.height,
            1f)), Actions.run {
            player.catchRockByRightHand(firstRock)
            isGameOver = false
        }))
    }

    internal fun initRocks() {
        // clear removes every actor in the group, including any previous player, before the rocks
        // are regenerated.
        gameObjectsGroup.clear()
        rocks.clear()
        // 23 rocks are generated upfront.
        for (i in 0..22) {
            addRock()
        }
    }

    /**
     * The first rock is centered on gamePoint and never carries a prize. Each later rock is offset
     * from the previous one by a vector of length playerWidth from getRandomPointOnCircle.
     */
    private fun addRock() {
        val rock = Rock(assetmanager)
        rock.setSize(rockSize, rockSize)

        if (rocks.isEmpty) {
            rock.isWithPrize = false
            rock.setPosition(gamePoint.x - rock.width / 2, gamePoint.y - rock.height / 2)
        } else {
            val lastRock = rocks.last()
            val nextRockPoint: Vector2 = getRandomPointOnCircle(lastRock)
            // If the new center would come within playerWidth of either side, the offset becomes
            // straight up by playerWidth. Example: width 1080, playerWidth 216, rock 72, last x
            // 800, offset x 100 gives 100 + 800 + 36 = 936 ≥ 864, so the step goes straight up.
            if (nextRockPoint.x + lastRock.x + lastRock.width / 2 >= screenWidth - playerWidth) {
                nextRockPoint.x = 0f
                nextRockPoint.y = playerWidth
            }
            if (nextRockPoint.x + lastRock.x <= playerWidth) {
                nextRockPoint.x = 0f
                nextRockPoint.y = playerWidth
            }
            rock.setPosition(lastRock.x + nextRockPoint.x, lastRock.y + nextRockPoint.y)
        }
        rocks.add(rock)
        // Inserting at index 0 draws newer rocks behind older ones and behind the player.
        gameObjectsGroup.addActorAt(0, rock)
    }

    private fun moveRocks(byX: Float, byY: Float) {
        // Same top-up rule as the background: if the bottom rock would leave the screen, a new
        // rock is generated first.
        if (rocks.first().y + rocks.first().height + byY <= 0) {
            addRock()
        }
        // Rocks act newest first, so the last index is taken before a removal can shift it.
        val lastIndex = rocks.size - 1
        rocks.forEachIndexed { index, rock ->
            rock.addAction(sequence(moveBy(byX, byY, 1f), Actions.run {
                if (index == lastIndex) {
                    if (rocks.first().y + rocks.first().height <= 0) {
                        rocks.first().remove()
                        rocks.removeIndex(0)
                    }
                    isObjectsMovingNow = false
                }
            }))
        }
    }

    /**
     * Picks an angle in degrees, measured counterclockwise from the positive x axis. Near the left
     * bound the angle falls in 10–90, up and to the right. With the center at or past the right
     * bound it is 0. Otherwise it falls in 10–170, never reaching the upper value. The result is
     * converted to a vector of radius playerWidth; for example, 90 degrees gives (0, playerWidth).
     */
    private fun getRandomPointOnCircle(lastRock: Rock): Vector2 {
        val angle: Double = if (lastRock.x <= playerWidth) {
            Random.nextDouble(10.0, 90.0)
        } else {
            if (lastRock.x + lastRock.width / 2 >= screenWidth - playerWidth) {
                0.0
            } else if (lastRock.x + lastRock.width / 2 >= screenWidth - playerWidth) {
                Random.nextDouble(90.0, 170.0)
            } else {
                Random.nextDouble(10.0, 170.0)
            }
        }
        val radianAngle: Double = angle * MathUtils.degreesToRadians
        return Vector2(playerWidth * cos(radianAngle).toFloat(), playerWidth * sin(radianAngle).toFloat())
    }

    /**
     * A star appears at the rock's center in the UI group, flies to the score label's center in
     * 0.8 s and fades in 0.1 s. The score only increments when that animation completes. The star
     * is square, so using its height for both axes centers it.
     */
    private fun generatePrize(rock: Rock) {
        val prize = Image(assetmanager.get(starTexture))
        prize.setSize(rockSize / 1.2f, rockSize / 1.2f)
        prize.setPosition(rock.x + rock.width / 2 - prize.width / 2,
            rock.y + rock.height / 2 - prize.height / 2)
        uiGroup.addActor(prize)
        prize.addAction(sequence(
            moveTo(scoreLabel.x + scoreLabel.width / 2 - prize.height / 2,
                scoreLabel.y + scoreLabel.height / 2 - prize.height / 2, 0.8f),
            fadeOut(0.1f),
            Actions.run {
                prize.remove();scoreLabel.setText(++playerScore)
            }
        ))
    }

    private fun loadAssets() {
        assetmanager = AssetManager()
        assetmanager.load(bgTexture)
        assetmanager.load(scoresTexture)
        assetmanager.load(timerTexture)
        assetmanager.load(winTexture)
        assetmanager.load(oneTexture)
        assetmanager.load(twoTexture)
        assetmanager.load(threeTexture)
        assetmanager.load(startTexture)
        assetmanager.load(gameOverTexture)
        assetmanager.load(playBtnTexture)
        assetmanager.load(starTexture)
        assetmanager.load(windowTexture)
        assetmanager.load(climberTexture)
        assetmanager.load(stone1Texture)
        assetmanager.load(stone2Texture)
        assetmanager.load(stone3Texture)
        // finishLoading blocks until every queued texture is loaded, so later get calls find them.
        assetmanager.finishLoading()
    }

    /**
     * Resets score, timer and labels. Setting isGameOver to true keeps stage taps ignored
     * throughout the countdown.
     */
    private fun startGame() {
        rocks.forEach { rock -> rock.remove() }
        if (::player.isInitialized) player.remove()
        isGameOver = true
        playerScore = 0
        timerCount = 0
        scoreLabel.setText(playerScore.toString())
        timerLabel.setText("0:00")
        if (gameOverImage.color.a != 0f) {
            gameOverImage.addAction(alpha(0f))
        }

        // Four countdown images run in turn. Each starts at a tenth of the screen width with its
        // origin at bottom-center, scales to 5x while fading in over one second, then removes
        // itself and creates the next in its callback. After about four seconds, rocks, player and
        // timer start.
        val oneImage = Image(assetmanager.get(oneTexture))
        oneImage.setSize(
            screenWidth / 10,
            screenWidth / 10 * (oneImage.height / oneImage.width)
        )
        oneImage.setPosition(screenWidth / 2 - oneImage.width / 2, screenHeight / 2)
        oneImage.setOrigin(oneImage.width / 2, 0f)
        // Actor.setColor copies the color into the actor's own Color, so setting alpha on the next
        // line leaves the GOLDENROD constant untouched.
        oneImage.color = Color.GOLDENROD
        oneImage.color.a = 0f
        stage.addActor(oneImage)
        oneImage.addAction(alpha(1f, 1f))
        oneImage.addAction(sequence(scaleTo(5f, 5f, 1f), Actions.run {
            oneImage.remove()
            val twoImage = Image(assetmanager.get(twoTexture))
            twoImage.setSize(
                screenWidth / 10,
                screenWidth / 10 * (twoImage.height / twoImage.width)
            )
            twoImage.setPosition(screenWidth / 2 - twoImage.width / 2, screenHeight / 2)
            twoImage.setOrigin(twoImage.width / 2, 0f)
            twoImage.color = Color.GOLDENROD
            twoImage.color.a = 0f
            stage.addActor(twoImage)
            twoImage.addAction(alpha(1f, 1f))
            twoImage.addAction(sequence(scaleTo(5f, 5f, 1f), Actions.run {
                twoImage.remove()
                val threeImage = Image(assetmanager.get(threeTexture))
                threeImage.setSize(
                    screenWidth / 10,
                    screenWidth / 10 * (threeImage.height / threeImage.width)
                )
                threeImage.setPosition(screenWidth / 2 - threeImage.width / 2, screenHeight / 2)
                threeImage.setOrigin(threeImage.width / 2, 0f)
                threeImage.color = Color.GOLDENROD
                threeImage.color.a = 0f
                stage.addActor(threeImage)
                threeImage.addAction(alpha(1f, 1f))
                threeImage.addAction(sequence(scaleTo(5f, 5f, 1f), Actions.run {
                    threeImage.remove()
                    val startImage = Image(assetmanager.get(startTexture))
                    startImage.setSize(
                        screenWidth / 10,
                        screenWidth / 10 * (startImage.height / startImage.width)
                    )
                    startImage.setPosition(
                        screenWidth / 2 - startImage.width / 2,
                        screenHeight / 2
                    )
                    startImage.setOrigin(startImage.width / 2, 0f)
                    startImage.color = Color.GOLDENROD
                    startImage.color.a = 0f
                    stage.addActor(startImage)
                    startImage.addAction(alpha(1f, 1f))
                    startImage.addAction(sequence(scaleTo(5f, 5f, 1f), Actions.run {
                        startImage.remove()
                        initRocks()
                        initPlayer()
                        startTimer()
                    }))
                }))
            }))
        }))

    }

    internal fun startTimer() {
        // The first run fires with no delay and then once per second, so the label shows 0:01 at
        // once. Seconds are zero-padded: 65 becomes "1:05" and 75 becomes "1:15".
        timer.scheduleTask(object : Timer.Task() {
            override fun run() {
                ++timerCount
                timerLabel.setText("${timerCount / 60}:${if (timerCount % 60 < 10) "0${timerCount % 60}" else timerCount % 60}")
            }
        }, 0f, 1f)
    }

    /**
     * Stopping the timer and setting isGameOver blocks further taps. The game-over image fades in
     * while sliding to two of its heights above the play button's top edge, and the play button
     * returns after that.
     */
    private fun gameOver() {
        timer.clear()
        isGameOver = true
        stage.addActor(gameOverImage)
        gameOverImage.color.a = 0f
        gameOverImage.addAction(
            sequence(
                alpha(0f), parallel(
                    alpha(1f, 1f),
                    moveTo(
                        screenWidth / 2 - gameOverImage.width / 2,
                        playBtnImage.y + playBtnImage.height + gameOverImage.height * 2,
                        1f
                    )
                ), Actions.run {
                    showPlayBtn()
                }))
        // clear drops the player's pending actions, so the fall below the screen is not mixed with
        // an unfinished move.
        player.clear()
        player.addAction(moveTo(player.x, -player.height * 3, 1.2f))
    }

    private fun generateFont() {
        val fontGenerator = FreeTypeFontGenerator(Gdx.files.internal("bitmapfont/Amatic-Bold.ttf"))
        val parameter = FreeTypeFontParameter()
        // The font size is 22 scaled by screen density. The generator is disposed right away,
        // while the generated font lives until dispose.
        parameter.size = (22 * Gdx.graphics.density).toInt()
        parameter.color = Color.WHITE
        bitmapFont = fontGenerator.generateFont(parameter)
        fontGenerator.dispose()
    }
}
