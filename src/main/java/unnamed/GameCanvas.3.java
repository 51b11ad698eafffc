package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public Thread gameThread;

	public Image boyHeadImage;

	public Image girlHeadImage;

	public Image startPoseImage;

	public Image whitePoseImage;

	public Image titleImage;

	public Image keyImage;

	public Image skyImage;

	public Image grassImage;

	public Image cigaretteImage;

	public Image[] eggFrames;

	public Image[] amuseButton;

	public Image[] nextButton;

	public Image[] setButton;

	public Image[] helpButton;

	public Image[] aboutButton;

	public Image[] exitButton;

	public Image faceImage;

	public Image otherFaceImage;

	public Image vsImage;

	public Image cursorImage;

	public Image frameImage;

	public Image helpFrameImage;

	public Image soundImage;

	public Image soundOnImage;

	public Image soundOffImage;

	public Image upDownImage;

	public Image endPoseImage;

	public Image gameOverImage;

	public Image endSkyImage;

	public Image[] logoFrames;

	public TileMap hClass;

	public MidiPlayer soundPlayer;

	public byte[][] mapData;

	public byte[] rawBytes;

	public int aimAngle;

	public int aimRadius;

	public byte gameState;

	public byte selectedCharacter;

	public byte cameraState;

	public byte startMode;

	public int cameraX;

	public byte subState;

	public byte[] playerSlots;

	public byte[] enemySlots;

	public byte slotIndex;

	public byte currentPlayerIndex;

	public byte currentEnemyIndex;

	public boolean playerActed;

	public boolean enemyActed;

	public byte attackStep;

	public boolean active;

	public boolean finished;

	public boolean dialogVisible;

	public boolean soundDisabled;

	public boolean gameInProgress;

	public int titleTick;

	public int titleY;

	public int titleSpeed;

	public boolean titleMovingDown;

	public byte logoTick;

	public int curtainHeight;

	public int gameOverY;

	public boolean endReady;

	public Image boxItemImage;

	public Image powerImage;

	public Image gaugeImage;

	public byte cigaretteFrame;

	public byte eggFrame;

	public byte menuIndex;

	public int[] buttonX;

	public byte amuseFlag;

	public byte setFlag;

	public byte helpFlag;

	public byte aboutFlag;

	public byte exitFlag;

	public int screenTick;

	public boolean upPressed;

	public boolean downPressed;

	public byte moveStep;

	public byte playerMoveNext;

	public byte enemyMoveNext;

	public byte boardCols;

	public byte boardRows;

	public int playerDirNext;

	public int enemyDirNext;

	public byte distance;

	public byte playerCounter;

	public byte bubbleTimer;

	public int bubbleX;

	public byte counter;

	public boolean running;

	public boolean exitRequested;

	private static String[] stringTable;

	private int decodeIndex = 0;

	private Image splashImage;

	private long timestamp;

	private static int splashState;

	private static byte[] effectTextBytes;

	public GameCanvas()
	{
		gameThread = new Thread(this);
		new RandomUtil();
		// mapData below uses the same 35x41 size as this TileMap.
		hClass = new TileMap(35, 41, 20, 20);
		soundPlayer = new MidiPlayer();
		mapData = new byte[35][41];
		rawBytes = new byte[] {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 
			11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 
			31, 32, 33, 35, 36, 37, 38, 39, 40, 41, 
			100
		};
		aimAngle = 0;
		aimRadius = 16;
		// State 8 is the logo screen, so the logo images must be loaded before the thread starts.
		gameState = 8;
		selectedCharacter = 0;
		cameraState = 0;
		startMode = 100;
		cameraX = 0;
		subState = 0;
		playerSlots = new byte[] {
			-1, -1, -1
		};
		enemySlots = new byte[] {
			-1, -1, -1
		};
		slotIndex = 0;
		currentPlayerIndex = -1;
		currentEnemyIndex = -1;
		playerActed = false;
		enemyActed = false;
		attackStep = 0;
		active = true;
		finished = false;
		dialogVisible = true;
		soundDisabled = false;
		gameInProgress = false;
		titleY = -40;
		titleSpeed = 8;
		titleMovingDown = true;
		logoTick = 0;
		gameOverY = -40;
		endReady = false;
		cigaretteFrame = 0;
		eggFrame = 0;
		menuIndex = 0;
		buttonX = new int[] {
			-110, -170, -230, -290, -350
		};
		amuseFlag = 0;
		setFlag = 0;
		helpFlag = 0;
		aboutFlag = 0;
		exitFlag = 0;
		screenTick = 0;
		moveStep = 0;
		playerMoveNext = 4;
		enemyMoveNext = 4;
		boardCols = 22;
		boardRows = 22;
		playerDirNext = 0;
		enemyDirNext = 0;
		distance = 0;
		playerCounter = 0;
		bubbleTimer = 0;
		bubbleX = -20;
		counter = 0;
		running = true;
		exitRequested = false;
		// Each load method catches its own errors, so this catch covers only the thread start.
		setFullScreenMode(true);
		try {
			loadLogoImages();
			gameThread.start();
		} catch(Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * The splash branch decodes one string-table entry per call, so the table must hold at least
	 * 20 entries, and the normal screens stay hidden until splashState is raised to 1 or more.
	 */
	public final void paint(Graphics graphics)
	{
		// splash screen while the string table is decoded, one entry per frame
		if(splashState < 1)
		{
			if(decodeIndex < 20)
			{
				stringTable[decodeIndex] = unscrambleString(stringTable[decodeIndex]);
				decodeIndex ++ ;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0x00FFFFFF);
			if(splashImage != null)
			{
				// Anchor 3 is HCENTER|VCENTER, so the splash image is centred on the real screen
				// size, not on the fixed 176x220 layout.
				graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, 3);
			}
			DrawEffect(graphics, new String(effectTextBytes), 2, 2);
			return;
		}
		graphics.setColor(0);
		// Every screen below is laid out for a fixed 176x220 area, whatever getWidth and getHeight
		// report.
		graphics.fillRect(0, 0, 176, 220);
		switch(gameState)
		{
			case 0:
				drawTitle(graphics);
			break;

			case 8:
				drawLogo(graphics);
			break;

			case 1:
				drawMenu(graphics);
			break;

			case 2:
			case 3:
				drawCharacterSelect(graphics);
			break;

			case 7:
				drawAbout(graphics);
			break;

			case 4:
				runTurn(graphics);
				if(dialogVisible)
				{
					drawDialog(graphics);
				}
			break;

			case 6:
				drawHelp(graphics);
			break;

			case 9:
				drawGameOver(graphics);
			break;

			case 5:
				drawSettings(graphics);
			break;
		}
	}

	private void loadTitleImages() {
		try {
			boyHeadImage = Image.createImage("/boy_head.png");
			girlHeadImage = Image.createImage("/girl_head.png");
			startPoseImage = Image.createImage("/start_pose.png");
			whitePoseImage = Image.createImage("/white_pose.png");
			titleImage = Image.createImage("/title.png");
			keyImage = Image.createImage("/key.png");
		} catch(Exception exception) {
			return;
		}
	}

	private void unloadTitleImages() {
		boyHeadImage = null;
		girlHeadImage = null;
		startPoseImage = null;
		whitePoseImage = null;
		titleImage = null;
		keyImage = null;
		System.gc();
	}

	private void drawTitle(Graphics graphics) {
		drawScrollingBackground(graphics);
		if(titleTick < 6)
		{
			if(titleTick % 2 == 0)
			{
				// Subtraction binds tighter than the shift, so this is (176 - width) / 2. Both
				// poses use startPoseImage's size so that they line up.
				graphics.drawImage(startPoseImage, 176 - startPoseImage.getWidth() >> 1, 220 - startPoseImage.getHeight(), 0);
			} else
			{
				graphics.drawImage(whitePoseImage, 176 - startPoseImage.getWidth() >> 1, 220 - startPoseImage.getHeight(), 0);
			}
		} else
		{
			graphics.drawImage(startPoseImage, 176 - startPoseImage.getWidth() >> 1, 220 - startPoseImage.getHeight(), 0);
		}
		if(titleY < 10)
		{
			if(titleMovingDown)
			{
				titleY += titleSpeed;
			} else
			{
				titleY -= titleSpeed;
			}
		}
		// bounce of the title as it settles
		switch(titleY)
		{
			case 5:
				titleMovingDown = true;
				titleSpeed = 2;
			break;

			case 6:
				titleMovingDown = true;
				titleSpeed = 0;
			break;

			case 7:
				titleMovingDown = false;
				titleSpeed = 1;
			break;

			case 8:
				titleMovingDown = false;
				titleSpeed = 3;
			break;
		}
		graphics.drawImage(titleImage, (176 - titleImage.getWidth()) / 2, titleY, 0);
		// The key prompt is hidden on every fourth tick, which makes it blink.
		if(titleTick % 4 == 0)
		{
			return;
		} else
		{
			graphics.drawImage(keyImage, 176 - keyImage.getWidth() >> 1, 200, 0);
			return;
		}
	}

	private void loadLogoImages() {
		logoFrames = new Image[2];
		try {
			logoFrames[0] = Image.createImage("/logo_0.png");
			logoFrames[1] = Image.createImage("/logo_1.png");
		} catch(Exception exception) {
			return;
		}
	}

	private void unloadLogoImages() {
		logoFrames = null;
	}

	private void drawLogo(Graphics g) {
		g.setColor(0x00ffffff);
		g.fillRect(0, 0, 176, 220);
		logoTick++;
		// logoTick is incremented before this test, so ticks 1-9 show frame 0, ticks 10-39 show
		// frame 1, and tick 40 switches to the title. The switch happens before the byte could
		// overflow.
		switch ((byte) (logoTick / 10))
		{
		case 0:
			g.drawImage(logoFrames[0], (176 - logoFrames[0].getWidth()) >> 1, (220 - logoFrames[0].getHeight()) >> 1, 0);
			break;
		case 1:
		case 2:
		case 3:
			g.drawImage(logoFrames[1], (176 - logoFrames[1].getWidth()) >> 1, (220 - logoFrames[1].getHeight()) >> 1, 0);
			break;
		case 4:
			// The logo images are released before the title images are loaded, so both sets are
			// never held at once.
			unloadLogoImages();
			gameState = 0;
			loadTitleImages();
			break;
		}
	}

	private void loadEndImages() {
		try {
			endPoseImage = Image.createImage("/end_pose.png");
			gameOverImage = Image.createImage("/gameover.png");
			endSkyImage = Image.createImage("/end_sky.png");
		} catch(Exception _ex) { }
	}

	private void unloadEndImages() {
		endPoseImage = null;
		endSkyImage = null;
		gameOverImage = null;
		System.gc();
	}

	private void restartAfterEnd(int i) {
		if(endReady)
		{
			unloadEndImages();
			loadTitleImages();
			gameState = 0;
		}
	}

	private void drawGameOver(Graphics g) {
		// 22 tiles 8 pixels wide cover the 176-pixel width.
		for(int i = 0; i < 22; i++) {
			g.drawImage(endSkyImage, i * 8, 0, 0);
		}
		g.drawImage(endPoseImage, (176 - endPoseImage.getWidth()) / 2, 28, 0);
		// The black bars grow 4 pixels per frame up to 20, which takes 5 frames. The game-over
		// image then drops from -40 by 20 per frame to 80. Only the frame after that sets
		// endReady, which restartAfterEnd waits for.
		if(curtainHeight >= 20 && gameOverY < 80)
		{
			gameOverY += 20;
		} else
		if(curtainHeight >= 20 && gameOverY >= 80)
		{
			endReady = true;
		}
		g.drawImage(gameOverImage, (176 - gameOverImage.getWidth()) / 2, gameOverY, 0);
		g.setColor(0);
		if(curtainHeight < 20)
		{
			curtainHeight += 4;
		}
		// One bar slides down from above the top edge while the other rises from the bottom.
		g.fillRect(0, -20 + curtainHeight, 176, 20);
		g.fillRect(0, 220 - curtainHeight, 176, 20);
	}

	public final void loadGameImages() {
		try {
			boyHeadImage = Image.createImage("/boy_head.png");
			girlHeadImage = Image.createImage("/girl_head.png");
			faceImage = Image.createImage("/face.png");
			otherFaceImage = Image.createImage("/otherface.png");
			vsImage = Image.createImage("/vs.png");
			skyImage = Image.createImage("/sky.png");
			grassImage = Image.createImage("/grass.png");
			cigaretteImage = Image.createImage("/cigaret.png");
			// drawMenu reads frames 0-8 through eggFrame >> 1, so exactly 9 frames are needed.
			eggFrames = new Image[9];
			for(int i = 0; i < 9; i++) {
				eggFrames[i] = Image.createImage((new StringBuffer()).append("/egg_").append(i).append(".png").toString());
			}
			amuseButton = new Image[2];
			nextButton = new Image[2];
			setButton = new Image[2];
			helpButton = new Image[2];
			aboutButton = new Image[2];
			exitButton = new Image[2];
			for(int i = 0; i < 2; i++) {
				amuseButton[i] = Image.createImage((new StringBuffer()).append("/button_amuse_").append(i).append(".png").toString());
				nextButton[i] = Image.createImage((new StringBuffer()).append("/button_next_").append(i).append(".png").toString());
				setButton[i] = Image.createImage((new StringBuffer()).append("/button_set_").append(i).append(".png").toString());
				helpButton[i] = Image.createImage((new StringBuffer()).append("/button_help_").append(i).append(".png").toString());
				aboutButton[i] = Image.createImage((new StringBuffer()).append("/button_about_").append(i).append(".png").toString());
				exitButton[i] = Image.createImage((new StringBuffer()).append("/button_exit_").append(i).append(".png").toString());
			}

			helpFrameImage = Image.createImage("/helpframe.png");
			soundImage = Image.createImage("/sound.png");
			soundOnImage = Image.createImage("/opensound.png");
			soundOffImage = Image.createImage("/closesound.png");
			soundPlayer.load("/title.mid");
			// A failed load anywhere in this block skips the rest, leaving the later images null.
			// The music starts looping only if sound is on and no game is under way.
			if(!soundDisabled && !gameInProgress)
			{
				soundPlayer.play(-1);
			}
			boxItemImage = Image.createImage("/boxitem.png");
			powerImage = Image.createImage("/power.png");
			gaugeImage = Image.createImage("/gage.png");
			upDownImage = Image.createImage("/ud.png");
		} catch(Exception _ex) {
			return;
		}
	}

	private void unloadGameImages() {
		boyHeadImage = null;
		girlHeadImage = null;
		eggFrames = null;
		amuseButton = null;
		setButton = null;
		helpButton = null;
		aboutButton = null;
		exitButton = null;
		helpFrameImage = null;
		soundImage = null;
		soundOnImage = null;
		soundOffImage = null;
		skyImage = null;
		grassImage = null;
		cigaretteImage = null;
		boxItemImage = null;
		powerImage = null;
		gaugeImage = null;
		upDownImage = null;
		System.gc();
	}

	private void drawMenu(Graphics graphics)
	{
		for(int i = 0; i < 22; i++)
		{
			graphics.drawImage(skyImage, i * 8, 0, 0);
		}

		graphics.drawImage(grassImage, 0, 220 - grassImage.getHeight(), 0);
		// The clip shows one 34-pixel-wide strip of the cigarette sheet. cigaretteFrame runs 0-5,
		// so strips 0-2 each stay up for two frames.
		graphics.setClip(90, 28, 34, 101);
		graphics.drawImage(cigaretteImage, 90 - (cigaretteFrame >> 1) * 34, 28, 0);
		graphics.setClip(0, 0, 176, 220);
		if(++cigaretteFrame == 6)
		{
			cigaretteFrame = 0;
		}
		graphics.drawImage(eggFrames[eggFrame >> 1], 83, 141, 0);
		// eggFrame counts 0-14 and then toggles between 14 and 16, so the image runs 0-7 and then
		// alternates 7 and 8.
		switch(eggFrame)
		{
			case 14:
				eggFrame = 16;
			break;

			case 16:
				eggFrame = 14;
			break;

			default:
				eggFrame++;
			break;
		}
		// slide the buttons in from the left
		for(int i = 0; i < 5; i++) {
			if(buttonX[i] < 2)
				buttonX[i] += 12;
		}
		// blink the selected button
		switch(menuIndex)
		{
			case 0:
				amuseFlag = amuseFlag != 0 ? (byte)0 : 1;
			break;

			case 1:
				setFlag = setFlag != 0 ? (byte)0 : 1;
			break;

			case 2:
				helpFlag = helpFlag != 0 ? (byte)0 : 1;
			break;

			case 3:
				aboutFlag = aboutFlag != 0 ? (byte)0 : 1;
			break;

			case 4:
				exitFlag = exitFlag != 0 ? (byte)0 : 1;
			break;
		}
		if(!gameInProgress)
		{
			graphics.drawImage(amuseButton[amuseFlag], buttonX[0], 14, 0);
		} else
		{
			graphics.drawImage(nextButton[amuseFlag], buttonX[0], 14, 0);
		}
		graphics.drawImage(setButton[setFlag], buttonX[1], 44, 0);
		graphics.drawImage(helpButton[helpFlag], buttonX[2], 74, 0);
		graphics.drawImage(aboutButton[aboutFlag], buttonX[3], 104, 0);
		graphics.drawImage(exitButton[exitFlag], buttonX[4], 134, 0);
	}

	private void handleMenuKey(int i) {
		// Game actions 1 and 6 are UP and DOWN, which move menuIndex within 0-4, one step per
		// button. Action 8 is FIRE.
		switch(getGameAction(i)) {
			case 1:
				if(menuIndex > 0)
					menuIndex--;
			break;

			case 6:
				if(menuIndex < 4)
					menuIndex++;
			break;

			case 8:
				selectMenuItem();
			break;
		}
		// The raw key codes -5 and -6 also select, for keys that map to no game action.
		switch(i) {
			case -6:
			case -5:
				selectMenuItem();
			break;
		}
	}

	private void selectMenuItem() {
		switch(menuIndex) {

			case 0:
				if(!gameInProgress)
				{
					gameState = 2;
					// The cursor images must be loaded before state 2 is drawn. A game already
					// under way resumes straight in state 4.
					loadCursorImages();
				} else
				{
					gameState = 4;
				}
			break;

			case 1:
				gameState = 5;
			break;

			case 2:
				gameState = 6;
			break;

			case 3:
				gameState = 7;
			break;

			case 4:
				// Exit only clears running. No screen state is changed here.
				running = false;
			break;
		}
	}

	private void unloadCursorImages() {
		cursorImage = null;
		frameImage = null;
	}

	private void loadCursorImages() {
		try {
			cursorImage = Image.createImage("/cursor.png");
			frameImage = Image.createImage("/frame.png");
		} catch(Exception exception) {
			return;
		}
	}

	private void drawCharacterSelect(Graphics graphics) {

		for(int i = 0; i < 22; i++)
			graphics.drawImage(skyImage, i * 8, 0, 0);

		graphics.drawImage(grassImage, 0, 220 - grassImage.getHeight(), 0);
		graphics.setClip(90, 28, 34, 101);
		graphics.drawImage(cigaretteImage, 90 - (cigaretteFrame >> 1) * 34, 28, 0);
		graphics.setClip(0, 0, 176, 220);
		if(++cigaretteFrame == 6)
			cigaretteFrame = 0;
		graphics.drawImage(frameImage, 0, 0, 0);
		// The cursor y is 70 for character 0 and 130 for character 1.
		graphics.drawImage(cursorImage, 90, 70 + selectedCharacter * 60, 0);
		graphics.setClip(125, 58, 39, 40);
		graphics.drawImage(faceImage, 125, 58, 0);
		// faceImage holds two 40-row faces stacked vertically. Drawing it at y 80 through a clip
		// starting at y 120 shows rows 40-79, which is the second face.
		graphics.setClip(125, 120, 39, 40);
		graphics.drawImage(faceImage, 125, 80, 0);
		graphics.setClip(0, 0, 176, 220);
	}

	private void handleCharacterSelectKey(int i) {
		switch(getGameAction(i)) {

			case 1:
				selectedCharacter = 0;
			break;

			case 6:
				selectedCharacter = 1;
			break;

			case 8:
				switch(gameState) {
					case 2:
					case 3:
						// The cursor images are dropped before the battle state is entered. FIRE
						// and the raw keys -5 and -6 run the same transition.
						unloadCursorImages();
						gameState = 4;
						loadImages();
					break;
				}
			break;
		}
		switch(i) {
			case -6:
			case -5:
				switch(gameState) {
					case 2:
					case 3:
						unloadCursorImages();
						gameState = 4;
						loadImages();
					break;
				}
			break;
		}
	}

	private void drawAbout(Graphics graphics)
	{
		drawScrollingBackground(graphics);
		graphics.drawImage(helpFrameImage, 0, 0, 0);
		graphics.setColor(0);
		// These are FACE_SYSTEM, STYLE_BOLD and SIZE_MEDIUM.
		graphics.setFont(Font.getFont(0, 1, 0));
		graphics.drawString("\u7ec8\u6781\u539f\u59cb\u5927\u4e71\u6597", 35, 55, 0);
		graphics.drawString("Example Studio", 55, 75, 0);
		graphics.drawString("\u5ba2\u670d\u7535\u8bdd", 55, 95, 0);
		graphics.drawString("000-00000000", 40, 115, 0);
		graphics.drawString("\u5ba2\u670dEmail", 55, 135, 0);
		graphics.drawString("service@studio.example", 25, 155, 0);
		graphics.drawImage(aboutButton[0], 176 - aboutButton[0].getWidth() >> 1, 15, 0);
	}

	private void handleAboutKey(int i) {
		switch(getGameAction(i))
		{
		// Actions 1 and 2 (UP and LEFT) set upPressed, and actions 5 and 6 (RIGHT and DOWN) set
		// downPressed. Nothing here clears either flag.
		case 1:
		case 2:
			upPressed = true;
			break;
		case 5:
		case 6:
			downPressed = true;
			break;
		case 8:
			// Returning to the menu also resets screenTick.
			gameState = 1;
			screenTick = 0;
			break;
		}
		switch(i) {
		case -7:
		case -6:
		case -5:
			gameState = 1;
			screenTick = 0;
			break;
		}
	}

}
