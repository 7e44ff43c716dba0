/*
 * Runs the whole game on one Canvas. The constructor loads images, builds the shot pools and reads
 * the saved stage, then starts a thread whose run() calls update() and repaint() about every 45
 * ms. update() and paint() are both synchronized and switch on the same state field: 0 intro, 1
 * main menu, 3 options, 4 help, 5 a stage in play, 6 about screen, 8 spell store, 9 level select.
 * Key events only set flags in keyStates, and update code reads and clears them, so a tap acts
 * once. While a stage is in play, phase moves through 0 (stage card and setup), 10 (play), 20
 * (cleared), 30 (ending) and 40 (paused), and scrollWorld() moves the map, enemies, traps and NPCs
 * together.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Set by hideNotify() and cleared by showNotify(); while it is true, run() keeps looping but
	 * skips update() and repaint().
	 */
	private boolean paused = false;
	/**
	 * Wall-clock start of the current frame, compared with frameEnd to size the sleep that pads a
	 * frame out to frameDelay.
	 */
	private long frameStart;
	private long frameEnd;
	/**
	 * Target frame length in milliseconds; run() sleeps only for whatever part of it the frame's
	 * work did not use.
	 */
	private int frameDelay = 45;
	/**
	 * Screen selector read by both update() and paint(), so changing it in one frame also changes
	 * what is drawn in that frame.
	 */
	private int state = 0;
	/**
	 * Set to 1 when the main menu opens options, help or about; the options and help screens
	 * return to the menu on the left soft key only while it is 1.
	 */
	private int  pendingAction = 0;
	/**
	 * Sub-state of state 5, stepped by updatePlayPhase() and read by paintGame(); phase 40 has no
	 * branch in updatePlayPhase(), which is what freezes play during a pause.
	 */
	private int  phase = 0;
	// 关卡选择
	private int levelChoice = 1;
	
	/**
	 * Opened and closed inside each loadRecord() and saveRecord() call, never held open between
	 * calls.
	 */
	private RecordStore recordStore;
	/**
	 * loadRecord() may replace this array with the stored record; index 0 is the highest unlocked
	 * stage and bounds the choice on the level select screen.
	 */
	private byte[] saveData = new byte[1]; // 用来保存最高关卡数
	
	/**
	 * Ends the run() loop; set from the main menu's exit entry just before the MIDlet is
	 * destroyed.
	 */
	private boolean quitting = false;
	/**
	 * Top y of the about text. handleAboutInput() moves it in steps of 18 between -44 and 10: 10,
	 * -8, -26, -44 going down and the same values back up.
	 */
	private int scrollY = 10;
	private InputStream midiStream;
	/**
	 * Static and shared; stays null if loadMusic() fails, which is why startMusic() and
	 * stopMusic() test it first.
	 */
	public static Player music;
	

	/**
	 * Frame counter reused by every state. Each transition resets it, and blinking or timed
	 * behaviour reads it with a modulo, such as timer % 2 for flashing arrows.
	 */
	private int timer = 0;
	/**
	 * One flag per logical key: 1 up, 2 down, 3 left, 4 right, 5 attack, 6 right soft key, 7 left
	 * soft key, 8 key 0, 9 and 12 the pound key, 10 key 9 (spell), 11 star (switch spell).
	 */
	private boolean[] keyStates = new boolean[13];
	/**
	 * Store price of each spell, indexed by spell number minus one, so spellCosts[1] is what spell
	 * 2 costs.
	 */
	private int[] spellCosts = {15000,10000,5000,5000,};
	/**
	 * Equipped spell, 1 to 4. It picks which shot pool is fired, moved and drawn; the other pools
	 * are not updated while it is active.
	 */
	private int spellType = 1;
	// 主菜单
	private int menuIndex = 0;
	// 控制隐藏菜单
	private boolean extraMenuEnabled = false;
	/**
	 * Labels for the box drawn by paintGameMenu(); the entry at menuIndex is shown in red.
	 */
	private String[] menuItems = {
	        "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355"
	};
	/**
	 * Nineteen lines. paintHelp() shows linesPerPage of them at a time, and the page count is 19 /
	 * 6 = 3 by integer division.
	 */
	private String[] helpLines = {
			"[\u6e38\u620f\u7b80\u4ecb]",
	        "\u6cd5\u5e08\u4e4b\u6012",
	        "\u6b64\u6b3e\u6e38\u620f\u4e3a\u4e00\u6b3e\u6a2a",
	        "\u7248\u8df3\u8dc3\u5c04\u51fb\u6e38\u620f\uff0c",
	        "\u6e38\u620f\u4e2d\u6218\u6597\u6fc0\u70c8\uff0c",
	        "\u573a\u9762\u706b\u66b4\uff0c\u73a9\u5bb6\u53ef",
	        "\u4ee5\u901a\u8fc7\u89e3\u6551\u4eba\u8d28\u5f97",
	        "\u5230\u91d1\u94b1\uff0c\u7136\u540e\u6539\u5584",
	        "\u81ea\u5df1\u7684\u9b54\u6cd5\u3002",
	        "",
	        "",
	        "[\u64cd\u4f5c\u8bf4\u660e]",
	        "2\u6216\u4e0a\u952e\uff1a\u5411\u4e0a",
	        "4\u6216\u5de6\u952e\uff1a\u5411\u5de6",
	        "6\u6216\u53f3\u952e\uff1a\u5411\u53f3",
	        "8\u6216\u4e0b\u952e\uff1a\u9632\u5fa1",
	        "5\uff1a\u8fd1\u8eab\u653b\u51fb",
	        "9\uff1a\u9b54\u6cd5\u653b\u51fb",
	        "*\u53f7\u952e\uff0c\u5207\u6362\u9b54\u6cd5",
	};
	/**
	 * Current help page, from 0 to helpLines.length / linesPerPage - 1; update() wraps it at both
	 * ends.
	 */
	private int helpPage = 0;
	private int linesPerPage = 6;
	/**
	 * Starts true, so the game is silent. The options screen toggles it, and during play each
	 * frame starts or stops the player to match; startMusic() and stopMusic() also write it back.
	 */
	public  boolean muted = true;
	/**
	 * Copied from getWidth() and getHeight() in the constructor, so all drawing and bounds checks
	 * see the fixed 176 x 204 size.
	 */
	public static int screenWidth;
	public static int screenHeight;
	

	
	// 标题
	private Font font;
	/**
	 * The two intro images are set to null once the intro ends; paintTitle() checks for null
	 * before drawing them.
	 */
	private Image logoImage;
	private Image logoImage2;
	private Image gameLogo;
	private Image menuImage;
	private Image arrowImage;
	// 角色动画
	private Image playerImage;
	// 斧头
	private Image axeImage;
	// 血图片
	private Image bloodImage;
	// 游戏中左上角头像图片
	private Image headImage;
	// 关卡
	private int stage;
	/**
	 * Highest stage whose NPCs have been created. Phase 0 builds NPCs only when stage equals
	 * lastStage + 1, so dying and replaying a stage keeps the NPCs already collected.
	 */
	private int lastStage;
	// 英雄
	private Hero hero;
	// 关卡地图
	private StageMap stageMap;

	// 斧头
	private Shot[] axes = new Shot[3];
	// 魔法2
	private Shot[] spellShots = new Shot[9];
	// 魔法3
	private Shot[] boltShots = new Shot[3];
	// 魔法4
	private Shot[] dragonShots = new Shot[3];
	// boss子弹
	private Shot[] enemyShots = new Shot[12];
	// 第一关boss火焰
    private Shot[] flames = new Shot[3];
	// 导弹
	private Shot[] missiles = new Shot[6];

	// 当前出生点
	private SpawnPoint currentSpawn;
	// 怪物
	private Enemy[] enemies;
	// 怪物图片
	private Image[] enemyImages;
	// 人物图片
	private Image girlImage;
	//金币图片
	private Image goldImage;
	// 陷阱
	private Trap[] traps;
	// 陷阱图片
	private Image trapImage;
	// 人物
	private Npc[] npcs;
	// 地图已滚动到右端
	private boolean mapScrolled;
	// 关卡完成标志
	private boolean stageCleared = false;
	// 商店背景图片
    private Image storeImage;
	// 商店选择魔法画屏阶段
	private int backgroundPhase = 10;
	// 当前选择的魔法
	private int selectedSpell = 1;
	// 魔法图片
	private Image spell1Image;
	private Image spell2Image;
	private Image spell3Image;
	private Image spell4Image;

	// 固定屏幕尺寸
	public int getWidth() {
		// Always reports 176 whatever the device screen is, so layout is computed for a fixed 176
		// x 204 area.
		return 176;
	}

	/**
	 * Always reports 204, the height used for every vertical position on screen.
	 */
	public int getHeight() {
		return 204;
	}
	
	/**
	 * 构造函数
	 */
	public GameCanvas() {

		// Builds every resource before the game thread starts, because update() and paint() read
		// the hero, the shot pools and the map from the first frame.
		this.setFullScreenMode(true);
		this.state = 0;
		// getWidth() and getHeight() are overridden above, so these statics are 176 and 204 on
		// every device.
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// All images load inside one try, so one missing resource leaves it and every image after
		// it null; the error is only printed.
		try {
			logoImage = Image.createImage("/logo1.png");
			logoImage2 = Image.createImage("/logo2.png");
			gameLogo = Image.createImage("/gameLogo.png");
			menuImage = Image.createImage("/menu/menu.png");
			arrowImage = Image.createImage("/menu/imgjt.png");
			// 角色图片
			playerImage = Image.createImage("/p.png");
			// 斧头
			axeImage = Image.createImage("/axe.png");
			// 血
			bloodImage = Image.createImage("/blood.png");
			// 游戏中左上角头像图片
			headImage = Image.createImage("/head.png");
			// 陷阱图片
			trapImage = Image.createImage("/at.png");
			//金币图片
			goldImage = Image.createImage("/gold.png");
			// 人物图片
			girlImage = Image.createImage("/girl.png");
			// 商店背景图片
			storeImage = ImageUtil.loadImage("/shange.png");
			// 人物技能图片
			spell1Image = ImageUtil.loadImage("/b1.png");
			spell2Image = ImageUtil.loadImage("/b2.png");
			spell3Image = ImageUtil.loadImage("/b3.png");
			spell4Image = ImageUtil.loadImage("/b4.png");
		} catch (Exception e) {
			System.out.println("create Logo" + e);
		}
		// 初始化人物
		hero = new Hero(playerImage, 49, 32);

		// 斧头对象
		for (int i = 0; i < axes.length; i++) {
			axes[i] = new Shot(axeImage, 23, 8);
		}
		// 魔法2
        for(int i=0; i<spellShots.length; i++){
		        // The spell 2 pool has nine shots so that it can be used as three groups of three;
		        // updatePlayer() fires a whole group at once.
		        spellShots[i] = new Shot(spell2Image, 10,10);
		}
        // 魔法3
        for(int i=0; i<boltShots.length; i++){
		        boltShots[i] = new Shot(spell3Image, 15,8);
        }
        // 魔法4
        for(int i=0; i<dragonShots.length; i++){
		        dragonShots[i] = new Shot(spell4Image, 8,8);
        }
		// 地图对象
		stageMap = new StageMap();
		// Reads or creates the saved highest stage before the thread starts, so saveData[0] is
		// already set when the level select screen opens.
		this.loadRecord();
		this.loadMusic();
		// Started last because run() begins calling update() at once and that touches every object
		// built above.
		new Thread(this).start();
	}
	 
	/**
	 * 主运行函数
	 */
	public void run() {
		// The outer try is outside the while loop, so any exception thrown by update() ends the
		// game loop after its stack trace is printed.
		try {
			while (!quitting) {
				if (!paused) {
					frameStart = System.currentTimeMillis();
					// 逻辑处理 
					update();
					// 绘图
					repaint();
					// 控制游戏帧率
					frameEnd = System.currentTimeMillis();
					// Sleeps only the remainder. A frame that took 30 ms sleeps 15 ms; one that
					// took 50 ms runs the next frame at once.
					if (frameEnd - frameStart < frameDelay) {
						try {
							// The sleep length is frameDelay minus the work time, which the if
							// above keeps positive.
							Thread.sleep(frameDelay - (frameEnd - frameStart));
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 处理菜单按键事件
	 */
	protected void handleMenuKeys() {
		// Menu cursor range: 0 to 5 normally, 0 to 6 when extraMenuEnabled adds the resume entry
		// reached from the in-game soft key. Left from 0 wraps to max and right from max wraps to
		// 0.
		int max;
		if (extraMenuEnabled) {
			max = 6;
		} else {
			max = 5;
		}
		/* 向左
		 */
		if (keyStates[3]) {
			// Each key flag is cleared as it is read, so one press moves the cursor one step even
			// if the key is still held on the next frame.
			keyStates[3] = false;
			if (menuIndex > 0) {
				menuIndex--;
			} else {
				menuIndex = max;
			}
		 /* 向右
		 */
		} else if (keyStates[4]) {
			keyStates[4] = false;
			if (menuIndex < max) {
				menuIndex++;
			} else {
				menuIndex = 0;
			}
		}
		/* 确定按键 */
		if (keyStates[5] || keyStates[6]) {
			keyStates[5] = false;
			keyStates[6] = false;
			// Index meanings: 0 new game, 1 level select, 2 help, 3 about, 4 options, 5 exit, 6
			// resume the stage in progress.
			switch (menuIndex) {
			case 0: 
				// A new game starts with spell 1, clears every shot, resets the hero and puts
				// stage 1 on its title card with timer and phase at 0, so the first play frame
				// loads the stage.
				this.spellType = 1;
				this.mapScrolled = false;
				this.clearShots();
				hero.reset();
				this.stageCleared = false;
				timer = 0;
				this.state = 5;
				phase = 0;
				hero.setMode(0);
				this.stage = 1;
				// Zero here makes stage == lastStage + 1 hold for stage 1, so its NPCs are created
				// on entry.
				this.lastStage = 0;
				break;
			case 1: 				
				this.state = 9;
				this.pendingAction = 1;
				break;
			case 2:				
				this.state = 4;
				this.pendingAction = 1;
				break;
			case 3: 				
				this.pendingAction = 1;
				this.state = 6;
				break;
			case 4: 				
				this.state = 3;
				this.pendingAction = 1;
				break;
			case 5:				
				// Set before notifyDestroyed() so that run() leaves its loop.
				quitting = true;
				Game.instance.notifyDestroyed();
				break;
			case 6: 
				// Resume does not touch phase or timer; the menu was entered from phase 10, so
				// play continues where it stopped.
				this.extraMenuEnabled = false;
				this.pendingAction = 1;
				this.state = 5;
				break;
			}
		}
	}
	
	/**
	 * Shares the object lock with paint(), so a frame is never drawn while one update is half
	 * done.
	 */
	public synchronized void update() {
		switch (state) {
		// 开场logo界面
		case 0:
			timer++;
			// The intro lasts 100 frames, about 4.5 s at 45 ms each, or ends early on the right
			// soft key.
			if (timer == 100 || keyStates[6]) { 
				keyStates[6] = false;
				timer = 0;
				this.state = 1;
				// 不再使用logoImage
				logoImage = null;
				logoImage2 = null;
				System.gc();
			}
			break;
		case 1:
			// 计数到10后重新开始
			if (timer < 10)
				timer++;
			else
				timer = 0;
			handleMenuKeys();
			// Clears every key after the menu has handled them so nothing left over reaches the
			// screen the menu just opened.
			clearKeys(); 
			break;
		case 2:
			// 游戏中处理
			clearKeys(); 
			break;
		// 选项界面处理
		case 3:
			// The left soft key goes back and the right soft key toggles sound. The player itself
			// is only started or stopped later, during play.
			if (keyStates[7]) {
				if (pendingAction == 1) {
					state = 1;
				}
			} else { 
				if (keyStates[6]) {
					muted = !muted;
				}
			}
			clearKeys();
			break;
		// 帮助
		case 4:
			// Going back also rewinds help to its first page for the next visit.
			if (keyStates[7]) {
				if (pendingAction == 1) {
					state = 1;
				}
				helpPage = 0;
			}
			// 向上翻页
			if (keyStates[1]) {
				helpPage--;
				if (helpPage < 0) {
					// With 19 lines and 6 per page this is 19 / 6 - 1 = 2, so going up from page 0
					// shows page 2.
					helpPage = (helpLines.length / linesPerPage) - 1;
				}
			} else if (keyStates[2]) {
				helpPage++;
				// Going down from page 2 reaches 3, which equals the page count and wraps to 0.
				if (helpPage >= helpLines.length / linesPerPage) {
					helpPage = 0;
				}
			}
			clearKeys(); 
			break;
		// 关卡
		case 5:
			// 主菜单
			if (keyStates[6] && phase == 10 && hero.dead != 1) {
				keyStates[6] = false;
				menuIndex = 6;
				extraMenuEnabled = true;
				state = 1;
				timer = 0;
			} else if (keyStates[7] && phase == 10 && hero.dead != 1) {
				keyStates[7] = false;
				phase = 40;
			} else if (keyStates[7] && phase == 40) {
				keyStates[7] = false;
				phase = 10;
			}
			// Runs every frame in state 5, including pause; in phase 40 it matches no branch and
			// does nothing.
			updatePlayPhase();
			break;
		// 关于游戏
		case 6:
			handleAboutInput();
			break;
		// 商店
		case 8:
			updateStoreTransition();
			clearKeys(); 
			break;
		// 关卡选择
		case 9:
			updateLevelSelect();
			clearKeys(); 
			break;
		}

	}
	
    /**
     * 更新角色技能商店
     */
	public void updateStoreTransition(){
		// The store shows in steps: backgroundPhase 10, 15, 20, 30, 40, 50 and then 60, waiting
		// 14, 4, 4, 6, 10 and 10 frames. That is 48 frames, about 2.2 s, before input is read.
		// paintStore() draws a different step of the animation for each value.
		timer++;    
		// Keeps timer bounded while the store sits in phase 60, where only timer % 2 and timer % 4
		// are read.
		if(timer==1000){                            
			timer=0;                                
		}                                            
        //第一步                                         
        if(backgroundPhase==10){                                  
                if(timer>=14){                          
                        timer=0;                        
                        backgroundPhase=15;                           
                }                                       
        }else if(backgroundPhase==15){                            
                if(timer>=4){                           
                        timer=0;                        
                        backgroundPhase=20;                    
                }                                       
        }                                               
                                                        
        //第二步                                         
        if(backgroundPhase==20){                                  
                if(timer>=4){                           
                        timer=0;                        
                        backgroundPhase=30;                    
                }                                       
        }else if(backgroundPhase==30){                            
                if(timer>=6){                           
                        timer=0;                        
                        backgroundPhase=40;                    
                }                                       
        }else if(backgroundPhase==40){                            
                if(timer>=10){                          
                        timer=0;                        
                        backgroundPhase=50;                    
                }                                       
        }else if(backgroundPhase==50){                            
                if(timer>=10){                          
                        timer=0;                        
                        backgroundPhase=60;                    
                }                                       
        }else if(backgroundPhase==60){                            
			// Counts cursor moves so that the skip loops below give up after four tries.
			int steps = 0;
			// 向上箭头
			if (keyStates[1]) {
						keyStates[1] = false;
						// Skips spells that are already unlocked so the cursor rests only on items
						// shown in the store. If all four spells are unlocked, the loop goes round
						// once and leaves the cursor where it was.
						do{
							selectedSpell--;
							if (selectedSpell == 0) {
								selectedSpell = 4;
							}
						}while(this.hero.spellUnlocked[selectedSpell-1] && ++steps < 4);
			} else if (keyStates[2]) { // 方向键下
						keyStates[2] = false;
						do{
							selectedSpell++;
							if (selectedSpell == 5) {
								selectedSpell = 1;
							}
						}while(this.hero.spellUnlocked[selectedSpell-1] && ++steps < 4);
			} else if (keyStates[5] || keyStates[6]) {
						keyStates[5] = false;
						keyStates[6] = false;
						// A purchase goes through only for a spell not yet unlocked and only if
						// gold covers the price in spellCosts, which is indexed by spell number
						// minus 1. For example, 12000 gold buys the 10000 spell and leaves 2000.
						if(!this.hero.spellUnlocked[selectedSpell-1] && this.hero.gold-this.spellCosts[selectedSpell-1] >=0){
							this.hero.spellUnlocked[selectedSpell-1]=true;
							this.hero.gold -= this.spellCosts[selectedSpell-1];
						}
			// 完成，进入下一关
			} else if (keyStates[7]) {
						keyStates[7] = false;
						this.stageCleared = false;
						this.mapScrolled = false;
						this.stage++; 
						// 读取存档中的最高关卡
						this.loadRecord();
						if (stage > this.saveData[0]) {
							this.saveData[0]++;
							this.saveRecord();
						} 
						// 继续游戏
						timer = 0;                                      
						phase = 0;                                             
						state = 5;                                            
		        }
	        }
	}
	
	/**
	 * 绘制商店
	 * @param g
	 */
	public void paintStore(Graphics g){
		// 魔法框宽38，高38
		int x= 10,w = 38,h = 38,spellCount=0,k=0;
		for(int i=0 ; i<this.hero.spellUnlocked.length;i++){
			if(!this.hero.spellUnlocked[i]){
				spellCount++;
			}
		}
		// Centres the column. With four spells left the column is 4 * 38 + 3 * 5 = 167 px tall, so
		// y = 102 - 83 = 19.
		int y = screenHeight/2-((spellCount*38+(spellCount-1)*5)/2);
		if(backgroundPhase==10){
			//逐行画商店背景
			for(int i=0;i<=timer;i++){
				g.drawImage(storeImage, 0, i*16, 20);
			}
		}else if(backgroundPhase==15){
			// Black bars close in from the top and bottom 20 px per frame and reach 60 px at timer
			// 3, the size of the bars drawn in phase 60.
			g.setColor(0,0,0);
			g.fillRect(0,0,screenWidth,timer*20);             
			g.fillRect(0,screenHeight-timer*20,screenWidth,timer*20);
		}
		if(backgroundPhase==20){
			if(timer <=spellCount){
				for(int j =0;j<timer;j++){
					g.setColor(64,104,88);
					g.fillRect(x,y+j*(h+5),w,h);
					g.setColor(255,255,255);
					g.drawRect(x,y+j*(h+5),w,h);      	
				}
			}
			// Draws an empty green frame for each spell still for sale.
			for(int i=0;i<spellCount;i++){                         
				g.setColor(64,104,88);          
				g.fillRect(x,y+(h+5)*i,w,h);    
				g.setColor(255,255,255);        
				g.drawRect(x,y+(h+5)*i,w,h);    
			}                                       
		} else if(backgroundPhase==40){
			// Places each unsold spell's icon 5 px inside its frame. The fourth sheet is passed 4
			// where the others are passed 2, to match the four-frame cycle used for it in phase
			// 60.
			for(int i=0;i<this.hero.spellUnlocked.length; i++){
				if(!this.hero.spellUnlocked[i]){
						switch(i){   
							case 0:
								ImageUtil.drawFrame(g,spell1Image,2,0,x+5,y+(h+5)*k+5);  
								k++;
								break;  
							case 1:
								ImageUtil.drawFrame(g,spell2Image,2,0,x+5,y+(h+5)*k+5);  
								k++;
								break;
							case 2:
								ImageUtil.drawFrame(g,spell3Image,2,0,x+5,y+(h+5)*k+5);  
								k++;
								break;
							case 3:
								ImageUtil.drawFrame(g,spell4Image,4,0,x+5,y+(h+5)*k+5);  
								k++;
								break;
						}
				}
			}
		}else if(backgroundPhase==50){
			int  m=0;                                                            
			g.setColor(255,255,255);                                             
			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));      
			// The clip widens 12 px per frame from the right edge of the boxes, so the price text
			// appears as if wiped in from the left.
			g.clipRect(x+w,0,timer*12,220);                                      
			for(int i=0;i<this.hero.spellUnlocked.length;i++){                 
				if(!this.hero.spellUnlocked[i]){
					switch(i){           
					case 0:                                                     
						g.drawString("$:15000",x+w,y+(h+5)*m,20);    	
						g.drawString("\u71c3\u70e7\u7740\u706b\u7130\u3002",x+w,y+(h+5)*m+10,20);
						g.drawString("\u6309\u786e\u5b9a\u952e\u8d2d\u4e70",x+w+60,y+(h+5)*m+20,20);
									m++;
									break;  
									case 1:                                                     
									g.drawString("$:10000",x+w,y+(h+5)*m,20);    	    
									g.drawString(".......\u708e\u7206\u672f",x+w,y+(h+5)*m+15,20);
												m++;
												break;                                      
								case 2:                                                     
											g.drawString("$:5000",x+w,y+(h+5)*m,20);     
											g.drawString(".......\u707c\u70e7\u672f",x+w,y+(h+5)*m+15,20);
														m++;    
														break;                              
										case 3:                                                    
											g.drawString("$:5000",x+w,y+(h+5)*m,20);     
											g.drawString(".......\u9f99\u7184\u672f",x+w,y+(h+5)*m+15,20);
														m++;    
														break;                              
											}                                                      
								}                                                          
							}                                                              
		}else if(backgroundPhase==60){
			// The interactive store screen is rebuilt every frame. The row whose spell number
			// equals selectedSpell gets a band across the screen, a frame 4 px larger on each side
			// and an animated icon; other rows match the static layout.
			try{                                                                       
				int  z=0;                                                          
				// Paints the game layer first; the store background drawn next covers it.
				paintGame(g);                                            
				//画背景                                                       
				for(int i=0;i<=14;i++){                                            
					g.drawImage(storeImage,0,i*16,20);                            
				}                                                                  
				g.setColor(0,0,0);                                                
				g.fillRect(0,0,screenWidth,60);                                    
				g.fillRect(0,screenHeight-60,screenWidth,60);                            
				g.setColor(255,255,255);                                           
				g.drawString("\u9009\u8d2d\u9b54\u6cd5",screenWidth/2,5,17);   
				for(int i=0;i<this.hero.spellUnlocked.length;i++){
					if(!this.hero.spellUnlocked[i]){
						switch(i){                                                      
								case 0:                                                 
									if(this.selectedSpell!=1){                         
										g.setColor(64,104,88);                      
										g.fillRect(x,y+(h+5)*z,w,h);                
										g.setColor(255,255,255);                    
										g.drawRect(x,y+(h+5)*z,w,h);                
										ImageUtil.drawFrame(g,spell1Image,2,0,x+5,y+(h+5)*z+5);
										g.setColor(255,255,255);                
										g.drawString("$:15000",x+w,y+(h+5)*z,20);
										g.drawString("\u71c3\u70e7\u7740\u706b\u7130\u3002",x+w,y+(h+5)*z+10,20);
									}else{                                                
										g.setColor(29,30,70);                       
										g.fillRect(0,y+(h+5)*z,screenWidth,w);             
										g.setColor(64,104,88);                      
										g.fillRect(x-4,y+(h+5)*z-4,w+8,h+8);        
										g.setColor(255,255,255);                    
										g.drawRect(x-4,y+(h+5)*z-4,w+8,h+8);        
										// The highlighted icon switches between frames 0 and 1 on
										// odd and even frames.
										if(timer%2==1){                             
											ImageUtil.drawFrame(g,spell1Image,2,0,x+5,y+(h+5)*z+5);

										}else{                                      
											ImageUtil.drawFrame(g,spell1Image,2,1,x+5,y+(h+5)*z+5);
										}                                           
										g.setColor(255,255,255);                    
										g.drawString("$:15000",x+w+4,y+(h+5)*z,20);
										g.drawString("\u71c3\u70e7\u7740\u706b\u7130\u3002",x+w+4,y+(h+5)*z+10,20);
										g.drawString("\u6309\u786e\u5b9a\u952e\u8d2d\u4e70",x+w+60+4,y+(h+5)*z+20,20);
									}                                               
									z++;                                            
									break;                                          
							case 1:
								if(this.selectedSpell!=2){                         
								g.setColor(64,104,88);                      
								g.fillRect(x,y+(h+5)*z,w,h);                
								g.setColor(255,255,255);                    
								g.drawRect(x,y+(h+5)*z,w,h);                                                               
								ImageUtil.drawFrame(g,spell2Image,2,0,x+5,y+(h+5)*z+5);
								g.setColor(255,255,255);                
								g.drawString("$:10000",x+w,y+(h+5)*z,20);
								g.drawString(".......\u708e\u7206\u672f",x+w,y+(h+5)*z+15,20);
			                             }else{                                                
			                             	g.setColor(29,30,70);                       
			                             	g.fillRect(0,y+(h+5)*z,screenWidth,w);             
			                             	g.setColor(64,104,88);                      
			                             	g.fillRect(x-4,y+(h+5)*z-4,w+8,h+8);        
			                             	g.setColor(255,255,255);                    
			                             	g.drawRect(x-4,y+(h+5)*z-4,w+8,h+8);        
			                             	if(timer%2==1){                             
			                             		ImageUtil.drawFrame(g,spell2Image,2,0,x+5,y+(h+5)*z+5);
			                             		
			                             	}else{                                      
			                             		ImageUtil.drawFrame(g,spell2Image,2,1,x+5,y+(h+5)*z+5);
			                             	}                                           
			                             	g.setColor(255,255,255);                    
			                             	g.drawString("$:10000",x+w+4,y+(h+5)*z,20);
			                             	g.drawString(".......\u708e\u7206\u672f",x+w+4,y+(h+5)*z+15,20);
			                             }                                               
			                             z++;                                            
			                           break;                                          
							case 2:
								if(this.selectedSpell!=3){                         
								g.setColor(64,104,88);                      
								g.fillRect(x,y+(h+5)*z,w,h);                
								g.setColor(255,255,255);                    
								g.drawRect(x,y+(h+5)*z,w,h);                                                   
								ImageUtil.drawFrame(g,spell3Image,2,0,x+5,y+(h+5)*z+5);
								g.setColor(255,255,255);                
								g.drawString("$:5000",4+x+w,y+(h+5)*z,20);
								g.drawString(".......\u707c\u70e7\u672f",x+w,y+(h+5)*z+15,20);
			                             }else{                                                
			                             g.setColor(29,30,70);                       
			                             g.fillRect(0,y+(h+5)*z,screenWidth,w);             
			                             g.setColor(64,104,88);                      
			                             g.fillRect(x-4,y+(h+5)*z-4,w+8,h+8);        
			                             g.setColor(255,255,255);                    
			                             g.drawRect(x-4,y+(h+5)*z-4,w+8,h+8);        
			                             if(timer%2==1){                             
			                                     ImageUtil.drawFrame(g,spell3Image,2,0,x+5,y+(h+5)*z+5);
			                                     
			                             }else{                                      
			                                     ImageUtil.drawFrame(g,spell3Image,2,1,x+5,y+(h+5)*z+5);
			                             }                                           
			                             g.setColor(255,255,255);                    
			                             g.drawString("$:5000",4+x+w,y+(h+5)*z,20);
			                             g.drawString(".......\u707c\u70e7\u672f",4+x+w,y+(h+5)*z+15,20);
			                             }                                               
			                             z++;                                            
			                           break;
							case 3:                                                        
								if(this.selectedSpell!=4){                         
								g.setColor(64,104,88);                      
								g.fillRect(x,y+(h+5)*z,w,h);                
								g.setColor(255,255,255);                    
								g.drawRect(x,y+(h+5)*z,w,h);                                                   
								ImageUtil.drawFrame(g,spell4Image,4,0,x+5,y+(h+5)*z+5);
								g.setColor(255,255,255);                
								g.drawString("$:5000",x+w,y+(h+5)*z,20);
								g.drawString(".......\u9f99\u7184\u672f",x+w,y+(h+5)*z+15,20);
								}else{                                        
									g.setColor(29,30,70);                    
									g.fillRect(0,y+(h+5)*z,screenWidth,w);          
									g.setColor(64,104,88);                   
									g.fillRect(x-4,y+(h+5)*z-4,w+8,h+8);     
									g.setColor(255,255,255);                 
									g.drawRect(x-4,y+(h+5)*z-4,w+8,h+8);     
									// The fourth spell's sheet has four frames, stepped through by
									// timer % 4.
									if(timer%4==0){                      
											ImageUtil.drawFrame(g,spell4Image,4,0,x+5,y+(h+5)*z+5);
											}else if(timer%4==1){                
												ImageUtil.drawFrame(g,spell4Image,4,1,x+5,y+(h+5)*z+5);
											}else if(timer%4==2){                 
												ImageUtil.drawFrame(g,spell4Image,4,2,x+5,y+(h+5)*z+5);
											}else if(timer%4==3){                 
												ImageUtil.drawFrame(g,spell4Image,4,3,x+5,y+(h+5)*z+5);
												}                                                    
									g.setColor(255,255,255);                 
									g.drawString("$:5000",4+x+w,y+(h+5)*z,20);
									g.drawString(".......\u9f99\u7184\u672f",4+x+w,y+(h+5)*z+15,20);
													}                                                    
							z++;                                             
							break;	
							}
						}	
					}
					// Soft-key labels for the two actions the store accepts: leave on the left,
					// buy on the right.
					drawOutlinedText("\u5b8c\u6210",10,screenHeight-20,20,g);                                                  
					drawOutlinedText("\u8d2d\u4e70",screenWidth-10,screenHeight-20,24,g);
			
				}catch(Exception e){                                                   
					System.out.println("ooooooooooo");
				}                                                                  
			}  
		}
	
	/**
	 *  关卡进行中各阶段的更新
	 */
	public void updatePlayPhase() {
		// 第一阶段显示关卡信息
		if (phase == 0) {
			// Setup runs once, on the first frame of phase 0. The hero starts at x 0, y = 204 - 48
			// - 32 = 124, and any axes still in flight are released.
			if (timer == 0) {
				hero.setPosition(0, screenHeight - 48 - 32);
				for(int i=0; i<axes.length; i++){
					axes[i].release();
				}
				// 加载地图
				stageMap.loadStage(stage);
				// 初始化机关
				createTraps();
				// Traps and enemies are rebuilt every time phase 0 runs, including after a death,
				// but NPCs only on first entry to a stage, so NPCs already collected are not
				// brought back.
				if (stage<6 && stage == lastStage+1) {
					// 加载女NPC
					createNpcs();
					lastStage = stage;
				}
				//初始化怪物
				createEnemies();
			}
			timer++;
			// The stage card stays for 20 frames, about 0.9 s.
			if (timer == 20) {
				phase = 10;
				timer = 0;
			}
		} else if (phase == 10) {
			// Runs every play frame so that a change made in options takes effect when play
			// resumes.
			if(!this.muted)
				this.startMusic();
			if(this.muted)
				this.stopMusic();	
			// 游戏进行阶段
			timer++;
			// Keeps timer below 1000; enemy and trap behaviour reads it with small moduli.
			if (timer == 1000)
				timer = 0;
			// 控制角色，不死才能走
			if (hero.dead != 1) {
				updatePlayer();
				
				if (stage<6) {
					// 移动NPC
					moveNpcs();
					// 碰触女NPC
					checkNpcPickups();
				}
				// 清除机关
				cullTraps();
				// 移动机关
				moveTraps();
				// 激活怪物
				activateEnemies();
				// 移动怪物
				updateEnemies();
				// 死后怪物
				tickDeathTimers();
			} else {
				// 延时
				if (hero.deathTimer == 80) {
					// 死后
					hero.setMode(1);
					if (stage<6) {
						for (int i = 0; i < npcs.length; i++) {
							currentSpawn = (SpawnPoint) stageMap.npcSpawns
									.elementAt(i);
							npcs[i].setPosition(currentSpawn.x, currentSpawn.y);
						}
					}
					hero.deathTimer = 0;
					phase = 0;
					timer = 0;
				}
			}
			// Skipped while an attack key is held with spell 1 or 3.
			if ((!(spellType == 1 || spellType == 3)) || !(keyStates[5] || keyStates[10])) {
				hero.applyGravity();
			}
			// 计数耗尽时回到主菜单
			if (hero.lives <= 0) {
				menuIndex = 0;
				extraMenuEnabled = false;
				state = 1;
			}
			// Next phase (advance to next stage)
			if (stageCleared) {
				// stageCleared is set when a boss dies, in updateShots() or tickDeathTimers().
				phase = 20;
				timer = 0;
			}
		// 第3阶段，休眠一会儿
		} else if (phase == 20) {
			//进入商店前等待
			timer++;
			// Stages 1 and 2 go to the spell store after 60 frames; later stages go to the ending
			// in phase 30.
			if(stage ==1||stage ==2){
				if (timer > 60) {
					state = 8;
					// Every visit to the store starts its slide-in from the first frame.
					timer = 0;
					backgroundPhase = 10;
				}
			}else{
				if (timer > 60) {
					timer = 0;
					phase = 30;
				}
			}
		} else if (phase == 30) {
			//结束
			timer ++;
			// The ending text stays 60 frames, then the main menu is shown.
			if(timer >  60){
				state = 1;
				timer = 0;
			}
		}
	}

	/**
	 * Runs one play frame for the hero, in this order: standing on traps, falling, spell
	 * switching, walking and map scrolling, jumping, defending, melee, casting, moving the shots
	 * of the current spell, and the idle pose.
	 */
	public void updatePlayer() {
		// The hero stands on a trap when it overlaps the trap's box and its feet (y + 32) are at
		// or above the trap's top. onTrap is only ever set here, and only by OR.
		for (int i = 0; i < traps.length; i++) {
				if (traps[i].active) {
					// 陷阱和角色交互
					if (traps[i].overlaps(hero, 15, 0, 20, 32) && 
							(hero.getY() + 32) <= traps[i].getY()) {
						// 人在陷阱上
						traps[i].triggered = true;
						hero.onGround = true;
					} else {
						traps[i].triggered = false;
					}
					hero.onTrap |= traps[i].triggered;
				}
		}
		// 下落
		if (!hero.blocked && !hero.airborne && !hero.onTrap) {
			if (stageMap.getMapY() > screenHeight - stageMap.bottomMargin) {
				scrollWorld(0, -8);
				hero.onGround = false;
				// 落到地面上，调整位置
				while (stageMap.blockedAt(hero, 1, 15, 30, 20,
						1)) {
					scrollWorld(0, 4);
					hero.onGround = true;
				}
				// Clamps the map so its y never goes below screenHeight - bottomMargin after the
				// adjustment above.
				if (stageMap.getMapY() < screenHeight - stageMap.bottomMargin) {
					scrollWorld(0, (screenHeight - stageMap.bottomMargin)
							- stageMap.getMapY());
				}
			} else {
				hero.move(0, 8);
				hero.onGround = false;
				// 是否已经到屏幕低端
				if (hero.getY() > screenHeight) {
					// 掉出屏幕底部，角色死亡
					hero.health = 0;
					hero.dead = 1;
				}
				// Same landing correction as above, moving the hero up 4 px at a time instead of
				// the world.
				while (stageMap.blockedAt(hero, 1, 15, 30, 20,
						1)) {
					hero.move(0, -4);
					hero.onGround = true;
				}
			}
		}

		// 魔法类型更新
		if (keyStates[11]){
			keyStates[11] = false;
				do{
						spellType++;
					if (spellType == 5) {
								spellType = 1;
					}
				}while(!this.hero.spellUnlocked[spellType-1]);
		// Old shots are cleared because only the new spell's pool would still be moved and checked
		// for hits.
		this.clearShots();
		}         
        // 移动角色
		if (keyStates[3] && hero.mode != 2 && !keyStates[5]) {
			if (!hero.defending) {
				// 地图已滚动到右端时，左移的极限
				int limit;
				// After the map has reached its right end, limit equals the end position, so the
				// map no longer scrolls back and the hero walks on screen. With a 800 px
				// background the limit is -624.
				if (mapScrolled) {
					limit = -stageMap.background.getWidth() + screenWidth;
				} else {
					limit = 0;
				}

				hero.facingLeft = true;
				// timer % 4 > 1 swaps the walk frames every two frames: 0, 0, 1, 1.
				if (timer % 4 > 1) {
					hero.setAnim(0);
				} else {
					hero.setAnim(1);
				}
				if (hero.airborne) {
					hero.setAnim(4);
				}
				// 调整角色位置
				if (stageMap.getMapX() < limit) {
					scrollWorld(4, 0);
					// 如果角色和地图碰撞
					if (stageMap.blockedAt(hero, 1, 15, 1, 20, 30)) {
						scrollWorld(-4, 0);
					}
					// 碰到左侧台阶时上移
					if (stageMap.blockedAt(hero, 2, 15, 1, 20, 30)) {
						hero.move(0, -4);
						hero.blocked = true;
						hero.onGround = true;
					} else {
						hero.blocked = false;
					}
				} else if (hero.getX() > 0) {
					// 角色设置位置
					hero.move(-4, 0);
				}
			}
		} else if (keyStates[4] && hero.mode != 2
				&& !keyStates[5] && !hero.defending) {
			hero.facingLeft = false;
			if (timer % 4 > 1) {
				hero.setAnim(0);
			} else {
				hero.setAnim(1);
			}
			if (hero.airborne) {
				hero.setAnim(4);
			}
			 // The hero walks freely up to x = 176 / 2 - 16 = 72. From there the map scrolls until
			 // its right end, after which mapScrolled is set and the hero can walk on to the right
			 // edge.
			 if (hero.getX() < (screenWidth/2)-16) {
				hero.move(4, 0);
			} else if (stageMap.getMapX() > -stageMap.background.getWidth()
					+ screenWidth) {
				scrollWorld(-4, 0);
				if (stageMap.blockedAt(hero, 1, 15, 1, 20, 30)) {
					scrollWorld(4, 0);
				}
				if (stageMap.blockedAt(hero, 3, 15, 1, 20, 30)) {
					hero.move(0, -4);
					hero.blocked = true;
					hero.onGround = true;
				} else {
					hero.blocked = false;
				}
			} else {
				mapScrolled = true;
				// Lets the hero go up to 5 px past the point where its width would touch the right
				// edge.
				if (hero.getX() < screenWidth - hero.getWidth() + 5) {
					hero.move(4, 0);
				}
			}

		}
		// 跳
		if (keyStates[1]) {
			// Jump is cleared on read, so holding it does not start another jump on landing.
			keyStates[1] = false;
			if (!hero.defending) { 
                hero.setAnim(4);
				// A jump can start only from the ground, outside a jump.
				if ((hero.onGround) && (!hero.airborne)) {
					hero.rising = true;
					hero.airborne = true;
					hero.onGround = false;
					// 离开所有陷阱
					for (int i = 0; i < traps.length; i++) {
						// Leaving the ground drops any trap contact so moving traps stop carrying
						// the hero.
						traps[i].triggered = false;
					}
				}
			}
		}
		// 跳跃过程
		if (hero.airborne) {
			// Rises 8 px per frame and adds 8 to jumpOffset until it reaches jumpHeight; if
			// jumpHeight were 48 that is six frames. Above y = 60 the world scrolls down instead,
			// and live shots are moved with it so they stay in place on the map.
			if (hero.rising && hero.jumpOffset < hero.jumpHeight) {
				if (hero.getY() > 60) {
					// 角色上升
					hero.move(0, -8);
					hero.jumpOffset += 8;
				} else {
					// 角色到达顶部时改为滚动地图
					scrollWorld(0, 8);
					hero.jumpOffset += 8;
					moveShots(0, 8);
				}
			} else {
				// 下落
				hero.rising = false;
				// The fall mirrors the climb. jumpOffset tracks height above take-off, so the jump
				// ends when it returns to 0 or when ground is hit.
				if (stageMap.getMapY() > screenHeight - stageMap.bottomMargin) {
					scrollWorld(0, -8);
					moveShots(0, -8);
					hero.jumpOffset -= 8;
					// 落地需要调整
					if (stageMap.blockedAt(hero, 1, 15, 30, 20,
							1)) {
						scrollWorld(0, 8);
						moveShots(0, 8);
						hero.jumpOffset = 0;
						hero.airborne = false;
					}
				} else {
					hero.move(0, 8);
					hero.jumpOffset -= 8;
					if (stageMap.blockedAt(hero, 1, 15, 30, 20,
							1)) {
						hero.move(0, -8);
						hero.jumpOffset = 0;
						hero.airborne = false;
					}
				}
				if (hero.jumpOffset == 0){
                    hero.airborne = false;
			    }
				// Landing on a trap while falling puts the hero exactly on the trap's top (its y
				// minus 32) and ends the jump.
				for (int i = 0; i < traps.length; i++) {
						if (traps[i].active) {
							// 陷阱和角色交互检测
							if (traps[i].overlaps(hero, 10, 0, 12, 32) && 
									(hero.getY() + 32) <= traps[i].getY()) {
								// 角色在陷阱上
								hero.setPosition(hero.getX(), traps[i].getY()
										- 32);
								hero.airborne = false;
								hero.jumpOffset = 0;
								traps[i].triggered = true;
								hero.onGround = true;
							} else {
								traps[i].triggered = false;
							}
						}
				}
			}
		}
		
		// DEFEND
		if (keyStates[2]) {
			// Defending needs the hero in readyMode; setting mode to 0 begins the defence pose.
			// Releasing down ends it at once.
			if (hero.mode == hero.readyMode) {
				hero.mode = 0;
				hero.defending = true;
			}
		} else {
			hero.defending = false;
		}

		if (hero.defending) {
			hero.setAnim(6);
		}

		// ATTACK
		if (keyStates[5] && hero.mode == hero.readyMode) {
			hero.mode = 0;
			hero.meleeing = true;
		}
		if (hero.meleeing) {
			if (hero.facingLeft) {
				// A left-facing hit checks a 10 x 30 box at the hero's left side and takes 1
				// health from each enemy in it.
				if (hero.mode >= 2) {
					hero.meleeing = false;
					hero.meleeHit = true;
					// 攻击动画
					hero.setAnim(2);

					for (int i = 0; i < enemies.length; i++) {
						if (enemies[i].overlaps(hero, 0, 0, 10, 30)) {
							// 该怪物受损
							enemies[i].health--;
							enemies[i].hitFlash = true;
							if (enemies[i].health <= 0) {
								enemies[i].die();
							}
						}
					}
				} else {
					//  攻击
					hero.meleeing = true;
					hero.meleeHit = false;
					hero.setAnim(1);
				}
			} else {
				// A right-facing hit checks a 10 x 30 box placed from getAttackPoint() and takes 4
				// health from each enemy in it.
				if (hero.mode >= 2) {
					hero.meleeing = false;
					hero.meleeHit = true;
					hero.setAnim(2);
					// 检测碰撞
					for (int i = 0; i < enemies.length; i++) {
						if (enemies[i].overlaps(hero,
								hero.getAttackPoint().x - 10, 0, 10, 30)) {
							enemies[i].health-=4;
							enemies[i].hitFlash = true;
							if (enemies[i].health <= 0) {
								enemies[i].die();
							}
						}
					}
				} else {
					hero.meleeing = true;
					hero.meleeHit = false;
					hero.setAnim(1);
				}
			}
		}
		// CAST SPELL
		if (keyStates[10] && hero.mode == hero.readyMode) {
			hero.mode = 0;
			hero.casting = true;
		}
		if (hero.casting) { 
			//施法
			if (hero.facingLeft) {
				if (hero.mode == 2) {
					hero.casting = false;
					hero.spellReleased = true;
					if (hero.airborne) {
						hero.setAnim(5);
					} else {
						hero.setAnim(3);
					}
				}
			} else {
				if (hero.mode == 2) {
					hero.casting = false;
					hero.spellReleased = true;
					if (hero.airborne) {
						hero.setAnim(5);
					} else {
						hero.setAnim(3);
					}
				}
			}
			// 发射当前魔法
			switch(this.spellType){
			// Fires from the first free axe, at the hero's left edge when facing left or 30 px
			// right of it otherwise, 18 px down.
			case 1:
				if(hero.mode == 2){
	            		for(int i=0 ; i<axes.length;i++){
	            			if(axes[i].free){
	            				axes[i].setPosition(hero.getX()+(hero.facingLeft?0:30), hero.getY()+18);
	            				axes[i].facingLeft = hero.facingLeft;
	            				break;
	            			}
	            		}
				}
				break;
			// Fires a group of three shots from one point only when all three of slots 3i, 3i+1
			// and 3i+2 are free. updateShots() then spreads them with vertical steps of -1, 0 and
			// +1, so nine slots allow three groups at once.
			case 2:
				if(hero.mode == 2)
	            		for(int i=0; i<spellShots.length/3;i++){
	            			if(spellShots[i*3+0].free && spellShots[i*3+1].free && spellShots[i*3+2].free){
	            				spellShots[i*3+0].setPosition(hero.getX()+(hero.facingLeft?0:30), hero.getY()+18);
								spellShots[i*3+1].setPosition(hero.getX()+(hero.facingLeft?0:30), hero.getY()+18);
								spellShots[i*3+2].setPosition(hero.getX()+(hero.facingLeft?0:30), hero.getY()+18);
								spellShots[i*3+0].facingLeft = hero.facingLeft;
								spellShots[i*3+1].facingLeft = hero.facingLeft;
								spellShots[i*3+2].facingLeft = hero.facingLeft;
								break;
							}
						}
				break;
			// Spells 3 and 4 fire from 15 and 10 px down, one shot per cast, from pools of three.
			case 3:
				if(hero.mode == 2)
					for(int i=0 ; i<boltShots.length;i++){
						if(boltShots[i].free){
							boltShots[i].setPosition(hero.getX()+(hero.facingLeft?0:30), hero.getY()+15);
							boltShots[i].facingLeft = hero.facingLeft;
							break;
						}
					}
				break;
			case 4:
				if(hero.mode == 2)
						for(int i=0 ; i<dragonShots.length;i++){
							if(dragonShots[i].free){
								dragonShots[i].setPosition(hero.getX()+(hero.facingLeft?0:30), hero.getY()+10);
								dragonShots[i].facingLeft = hero.facingLeft;
								break;
								}
							}
				break;
			}
		}
		  // Only the equipped spell's pool is moved and tested; the second argument is the damage
		  // each hit deals.
		  switch(this.spellType){               
		            case 1:                                  
		            	this.updateShots(this.axes,1);	
		            	break;                               
		            case 2:                                  
		            	this.updateShots(this.spellShots,1);
		            	break;                               
		            case 3:                                  
		            	this.updateShots(this.boltShots,2);
		            case 4:                                  
		            	this.updateShots(this.dragonShots,1);
		            	break;                               
		  }                                               
		// Don't change posture after hurt or meleeing
		if ((!hero.airborne
				&& !(keyStates[3] || keyStates[4])
				&& (hero.mode == hero.readyMode) && !hero.hurt) && !(keyStates[5])) {
			hero.setAnim(1); // idle
		}
	}
	/**
	 * 清除所有子弹 
	 */
	public void clearShots(){
		// Releases every hero shot in all four pools; called on new game, level select and spell
		// switching.
		for(int i=0; i<axes.length; i++){
          axes[i].release();
	    }
		for(int i=0; i<spellShots.length; i++){
			spellShots[i].release();
		}	
		for(int i=0; i<boltShots.length; i++){
			boltShots[i].release();
		}
		for(int i=0; i<dragonShots.length; i++){
			dragonShots[i].release();
		}
	}
	/**
	 * 移动子弹并检测命中怪物
	 */
	   public void updateShots(Shot[] shots , int damage){
        	// For each live shot: move it speed px per frame in its facing direction, advance its
        	// animation, release it if it hits a wall or leaves the screen, then test it against
        	// every enemy.
        	for(int i=0 ; i< shots.length ; i++){               
        		if(shots[i].free == false){                     
        			// Spell 2's vertical drift comes from its slot: i % 3 of 0, 1 and 2 gives -1,
        			// 0 and +1, which fans out each group of three.
        			if(this.spellType==1 || this.spellType==3 || this.spellType==4)
        						shots[i].move(shots[i].speed*(shots[i].facingLeft ? -1 : 1),0);
        			else if(this.spellType==2){
        				if(i %3 == 0){
        					shots[i].move(shots[i].speed*(shots[i].facingLeft ? -1 : 1),-1);
        				}else if(i %3 == 1){
        					shots[i].move(shots[i].speed*(shots[i].facingLeft ? -1 : 1),0);
        				}else if(i %3 == 2){
        					shots[i].move(shots[i].speed*(shots[i].facingLeft ? -1 : 1),1);
        				}
                    }
        			shots[i].step();                                 
            		// Only the x range is checked, so a shot that leaves through the top or bottom
            		// stays live until it meets a wall or a side edge.
            		if(this.stageMap.isBlocked(shots[i],1) ||
            		   shots[i].getX() < 0           ||  
            		   shots[i].getX() > this.screenWidth){     
            			shots[i].release();             
            		}                                 

        			for(int j=0 ;j<enemies.length;j++){ 
        				// Type 17 is the stage 1 boss. Shots use a fixed 46 x 46 box against it,
        				// and its death clears the stage.
        				if(enemies[j].type == 17){                 
        					if(shots[i].overlaps(enemies[j] , 0,0,46,46) && !enemies[j].dying){                    
        						shots[i].release();    
        						enemies[j].health-=damage;
        						enemies[j].hitFlash = true ;   	
        						if(enemies[j].health<=0){                         
        							enemies[j].die();
        							this.stageCleared = true;                     
        						}                                 
             				}                                     
        				}else 	if(enemies[j].type != 200 && enemies[j].type !=300){
        					if(shots[i].collidesWith(enemies[j]) && !enemies[j].dying){  
            					shots[i].release();    
            					enemies[j].health-=damage;
            					enemies[j].hitFlash = true ;          	
            					if(enemies[j].health<=0){
        						enemies[j].die();                 
        						} 
        					}      
        				}else{                                         
                    		if(shots[i].collidesWith(enemies[j]) && !enemies[j].dying){    
                    			shots[i].release();
        						enemies[j].health-=damage;
        						enemies[j].hitFlash = true ;               // 怪物受伤
        						if(enemies[j].health<=0){                  // 当怪物生命值减到0的时候 
                                	// A boss kill also releases every shot of this pool so none
                                	// are left once the stage is cleared.
                                	for(int x=0 ; x<shots.length ; x++){   // 清除所有子弹
                                             shots[x].release();
                                	}                                                                      
                                	enemies[j].die();                      // 怪物挂掉                  
                       				this.stageCleared = true;               // 关底boss死后，通关              
                              }                                                     
                       		}                                                         
						}                                                                 
                    }                                                                     
         	   }                   
        	}      	
	   }
	/**
	 * 移动子弹
	 * @param mX
	 * @param mY
	 */
	public void moveShots(int mX, int mY) {
		// Shifts shots by the same amount as a vertical world scroll so they keep their place on
		// the map. Only the equipped spell's pool moves, plus enemy shots in stage 2 and missiles
		// in stage 3.
		switch (spellType) {
		case 1:
			for(int i =0 ;i<axes.length;i++){
				if(!axes[i].free){
					axes[i].move(mX, mY);
				}
			}
			break;
		case 2:
			for(int i =0 ;i<spellShots.length;i++){
				if(!spellShots[i].free){
					spellShots[i].move(mX, mY);
				}
			}
			break;
		case 3:
			for(int i =0 ;i<boltShots.length;i++){
				if(!boltShots[i].free){
					boltShots[i].move(mX, mY);
				}
			}
			break;
		case 4:
			for(int i =0 ;i<dragonShots.length;i++){
				if(!dragonShots[i].free){
					dragonShots[i].move(mX, mY);
				}
			}
			break;
		}
		if(this.stage == 3 || this.stage == 2){
			if(this.stage ==3){
				for (int i = 0; i < missiles.length; i++) {
					if (!missiles[i].free) {
						missiles[i].move(mX, mY);
					}
				}
			}
			for(int i=0 ; i<enemyShots.length; i++){
				if(!enemyShots[i].free){
					enemyShots[i].move(mX, mY);
				}
			}
		}
		}

	/**
	 * 滚动地图界面，怪物，机关还有NPC
	 * @param mX 
	 * @param mY 
	 */
	public void scrollWorld(int mX, int mY) {
		// Moves the map and everything placed on it by the same delta. The hero itself is not
		// moved, so scrolling is how the hero travels across a stage while staying put on screen.
		stageMap.scroll(mX, mY);
		
		// 移动/滚动怪物
		for(int i=0; i<enemies.length; i++){
			enemies[i].move(mX, mY);
		}
		
		// 移动陷阱
		for(int i=0; i<traps.length; i++){
			traps[i].move(mX, mY);
		}
		// 移动NPC
		for(int i=0 ; i<npcs.length; i++){
			npcs[i].move(mX,mY);
		}
	}

	/**
	 * 创建女NPC
	 */
	private void createNpcs() {
		// One NPC per spawn point read from the loaded map; the spawn's type becomes the NPC's
		// kind, which checkNpcPickups() and paintGame() test for 5.
		npcs = new Npc[stageMap.npcSpawns.size()];
		for (int i = 0; i < npcs.length; i++) {
			currentSpawn = (SpawnPoint) stageMap.npcSpawns.elementAt(i);
			npcs[i] = new Npc(girlImage, 28, 37, currentSpawn.x, currentSpawn.y,
					currentSpawn.type);
		}

	}

	/**
	 * NPCs update only while on screen, from x = -28 (their width) up to the right edge; others
	 * are marked inactive.
	 */
	private void moveNpcs() {
		for(int i=0; i<npcs.length; i++){
			if (npcs[i].getX() > -28 && npcs[i].getX() < screenWidth)
				npcs[i].update();
			else {
				npcs[i].active = false;
			}
		}
	}

	/**
	 * 当角色碰触到女NPC
	 */
	private void checkNpcPickups() {
		// Touching a kind 5 NPC gives 1500 gold and one health, capped at 20. The NPC is stamped
		// with the time it was touched, blinks and shows text in paintGame(), and is removed 2000
		// ms after the touch.
		for (int i = 0; i < npcs.length; i++) {
			if (!npcs[i].removed) {
				if (!npcs[i].pickedUp) {
					
					if (npcs[i].overlaps(hero, 15, 11, 20, 10)) {
						if(npcs[i].kind==5){
							this.hero.gold +=1500;
							this.hero.health++;
							if(hero.health>20){
								hero.health = 20;
							}
						}
						if (!npcs[i].pickedUp) {
							npcs[i].pickedUp = true;
							npcs[i].pickupTime = System.currentTimeMillis();
							npcs[i].setFrame(0);
						}
					}
				} else {
					if (System.currentTimeMillis() - npcs[i].pickupTime > 2000)
						npcs[i].remove();
				}
			}
		}
	}

	/**
	 * Rebuilt from the map's trap spawn list on every phase 0, so moving and falling traps return
	 * to their start after a death.
	 */
	private void createTraps() {
		traps = new Trap[stageMap.trapSpawns.size()];
		for (int i = 0; i < traps.length; i++) {
			currentSpawn = (SpawnPoint) stageMap.trapSpawns.elementAt(i);
			traps[i] = new Trap(trapImage, currentSpawn.x, currentSpawn.y,
					currentSpawn.type);
		}
	
	}

	/**
	 * 清理陷阱
	 */
	private void cullTraps() {
		// Traps update only from x = -(176 / 2) = -88 up to the right edge, leaving room for a
		// moving trap that has slid partly off the left side.
		for (int i = 0; i < traps.length; i++) {
			if (traps[i].getX() >= -(screenWidth / 2)
					&& traps[i].getX() < screenWidth)
				traps[i].update();
			else
				traps[i].active = false;
		}
	}

	/**
	 * 各种移动陷阱
	 */
	private void moveTraps() {
		// Kind 0 counts cycle down by one every third frame and resets it to 32 at 0; while it is
		// above 16 the trap moves 2 px right, otherwise 2 px left. That is 48 frames each way, 96
		// px of travel.
		for (int i = 0; i < traps.length; i++) {
			switch (traps[i].kind) {
			//左右移动的陷阱
			case 0:
				if (timer % 3 == 0)
					traps[i].cycle--;
				if (traps[i].cycle == 0)
					traps[i].cycle = 32;
				if (traps[i].cycle > 16) {
					traps[i].move(2, 0);
					// When the hero rides the trap, the trap's +2 and the world's -2 cancel on
					// screen, so the map slides under the hero while the hero and trap stay still;
					// the hero is also kept exactly on the trap's top.
					if (traps[i].triggered) {
						scrollWorld(-2, 0);
						hero.setPosition(hero.getX(), traps[i].getY() - 32);
					}
				} else {
					traps[i].move(-2, 0);
					if (traps[i].triggered) {
						scrollWorld(2, 0);
						hero.setPosition(hero.getX(), traps[i].getY() - 32);
					}
				}
				break;
			//反向左右移动的陷阱
			case 1:
				// Kind 1 runs the same cycle with the directions reversed.
				if (timer % 3 == 0)
					traps[i].cycle--;
				if (traps[i].cycle == 0)
					traps[i].cycle = 32;
				if (traps[i].cycle > 16) {
					traps[i].move(-2, 0);
					if (traps[i].triggered) {
						scrollWorld(2, 0);
						hero.setPosition(hero.getX(), traps[i].getY() - 32);
					}
				} else {
					traps[i].move(2, 0);
					if (traps[i].triggered) {
						scrollWorld(-2, 0);
						hero.setPosition(hero.getX(), traps[i].getY() - 32);
					}
				}
				break;
			//踩上后会下落的陷阱
			case 2:
				// Kind 2 loses 3 from cycle for each frame the hero stands on it; once cycle is 0
				// or less it falls 16 px per frame. Starting from 30 it gives way after 10 frames.
				if (traps[i].cycle > 0) {
					if (traps[i].triggered) {
						hero.setPosition(hero.getX(), traps[i].getY() - 32);
						traps[i].cycle -= 3;
					}
				} else {
					traps[i].move(0, 16);
				}
				break;
			}
		}
	}

	/**
	 * 创建怪物
	 */
	private void createEnemies() {
		// Builds one enemy per spawn point with the current stage's images. The spawn type picks
		// the enemy type: stage 1 maps 0, 1, 2 to 10, 11 and the boss 17; stage 2 maps 0 to 12 and
		// 3 to the boss 300; stage 3 maps 0 to 100 and 3 to the boss 200. Frame width is the sheet
		// width divided by its frame count.
		enemies = new Enemy[stageMap.enemySpawns.size()];
		//每一关怪物图片不同，所以根据关卡设置图片
		// 第一关
		if (stage == 1) { 
			enemyImages = new Image[3];
			enemyImages[0] = ImageUtil.loadImage("/e10.png");
			enemyImages[1] = ImageUtil.loadImage("/e11.png");
			enemyImages[2] = ImageUtil.loadImage("/boss.png");
			for (int i = 0; i < enemies.length; i++) {
				currentSpawn = (SpawnPoint) stageMap.enemySpawns.elementAt(i);
				if (currentSpawn.type == 0)
					enemies[i] = new Enemy(enemyImages[0], enemyImages[0].getWidth() / 2,enemyImages[0].getHeight(),
							currentSpawn.x, currentSpawn.y, 10);
				else if (currentSpawn.type == 1)
					enemies[i] = new Enemy(enemyImages[1], enemyImages[1].getWidth() / 2,enemyImages[1].getHeight(),
							currentSpawn.x, currentSpawn.y, 11);
				else if (currentSpawn.type == 2) {
					// BOSS
					enemies[i] = new Enemy(enemyImages[2], enemyImages[2].getWidth() / 1,enemyImages[2].getHeight(),
							currentSpawn.x, currentSpawn.y, 17);
					// The stage 1 boss is started as soon as it is built.
					enemies[i].animate();
				}

			}
			// boss火焰
			Image flameImage = ImageUtil.loadImage("/fire.png");
			for (int i = 0; i < flames.length; i++) {
				flames[i] = new Shot(flameImage, 15, 22);
			}
			// The local array entries are cleared and a collection requested once every enemy has
			// been given its image.
			for (int i = 0; i < enemyImages.length; i++) {
				enemyImages[i] = null;
			}
			flameImage = null;
			System.gc();
			// 第二关
		} else if (stage == 2) {
			enemyImages = new Image[4];
			enemyImages[0] = ImageUtil.loadImage("/n3.png");
			enemyImages[3] = ImageUtil.loadImage("/booss-2.png");
			for (int i = 0; i < enemies.length; i++) {
				currentSpawn = (SpawnPoint) stageMap.enemySpawns.elementAt(i);
				if (currentSpawn.type == 0)
					enemies[i] = new Enemy(enemyImages[0], enemyImages[0].getWidth() / 2,enemyImages[0].getHeight(),
							currentSpawn.x, currentSpawn.y, 12);
				else if (currentSpawn.type == 1)
					enemies[i] = new Enemy(enemyImages[1], enemyImages[1].getWidth() / 2,enemyImages[1].getHeight(),
							currentSpawn.x, currentSpawn.y, 11);
				else if (currentSpawn.type == 2)
					enemies[i] = new Enemy(enemyImages[2], enemyImages[2].getWidth() / 3,enemyImages[2].getHeight(),
							currentSpawn.x, currentSpawn.y, 13);
				else if (currentSpawn.type == 3){
						enemies[i] = new Enemy(enemyImages[3], enemyImages[3].getWidth()/2,enemyImages[3].getHeight(),
								currentSpawn.x, currentSpawn.y, 300);
				
		}	}
			for (int i = 0; i < enemyShots.length; i++) {
				// Stage 2 enemy shots reuse the spell 2 image.
				enemyShots[i] = new Shot(spell2Image, 10, 10);
			}
			for (int i = 0; i < enemyImages.length; i++) {
				enemyImages[i] = null;
			}
			System.gc();
		} else if (stage == 3) {
			enemyImages = new Image[4];
			enemyImages[0] = ImageUtil.loadImage("/e14.png");
			enemyImages[3] = ImageUtil.loadImage("/booss-1.png");
			for (int i = 0; i < enemies.length; i++) {
				currentSpawn = (SpawnPoint) stageMap.enemySpawns.elementAt(i);
				if (currentSpawn.type == 0)
					enemies[i] = new Enemy(enemyImages[0], enemyImages[0].getWidth() / 3,enemyImages[0].getHeight(),
							currentSpawn.x, currentSpawn.y, 100);
				else if (currentSpawn.type == 1)
					enemies[i] = new Enemy(enemyImages[1], enemyImages[1].getWidth() / 2,enemyImages[1].getHeight(),
							currentSpawn.x, currentSpawn.y, 12);
				else if (currentSpawn.type == 2)
					enemies[i] = new Enemy(enemyImages[2], enemyImages[2].getWidth() / 3 ,enemyImages[2].getHeight(),
							currentSpawn.x, currentSpawn.y, 13);
				else if (currentSpawn.type == 3){
					enemies[i] = new Enemy(enemyImages[3], enemyImages[3].getWidth()/2,enemyImages[3].getHeight(),
							currentSpawn.x, currentSpawn.y, 200);
			}	}

			// Stage 3 adds a six-slot missile pool for type 100 enemies and an enemy shot pool for
			// its boss.
			Image missileImage = ImageUtil.loadImage("/missle2.png");
			for (int i = 0; i < missiles.length; i++) {
				missiles[i] = new Shot(missileImage, 15, 4);
			}
			for (int i = 0; i < enemyShots.length; i++) {
				enemyShots[i] = new Shot(spell2Image, 10, 10);
			}
			for (int i = 0; i < enemyImages.length; i++) {
				enemyImages[i] = null;
			}
			missileImage = null;
			System.gc();
		}
	}
	
	/**
	 * 激活屏幕内的怪物
	 */
	private void activateEnemies() {
		// Below stage 6, an enemy is started only while some part of it is on screen, and is
		// stopped when it leaves. Type 15 starts only at exactly x = 176 / 2 + 16 = 104.
		if (stage < 6) {
			for (int i = 0; i < enemies.length; i++) {
				//当怪物的坐标在屏幕以内才会出现怪物
				if (enemies[i].getX() + enemies[i].width > 0
						&& enemies[i].getX() < screenWidth) {
					if (enemies[i].type == 15 ){
						if(enemies[i].getX()==screenWidth/2+16){
							// 让怪物动起来
							enemies[i].animate();
						}
					}else{
						// 怪物动起来 
						enemies[i].animate();
					}

				} else {
					// 屏幕外的怪物不活动
					enemies[i].active = false;
				}
			}
			// boss 怪物单独处理
		} else {
			// 关底boss自动激活
			if (timer % 100 == 0 && !enemies[1].dying)
				enemies[0].activate();
		}
	}

	/**
	 * 移动怪物
	 */
	private void updateEnemies() {
		// Moves each active enemy: gravity first unless it hovers, then its type's behaviour, the
		// 5-frame hit flash, and finally contact damage against the hero.
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].active) {
				// 让所有的一般怪物向下移动
				if (!enemies[i].hovering) {
					// Gravity drops the enemy 8 px and then backs it up 4 px at a time until it is
					// clear of ground.
					enemies[i].move(0, 8);
					while (stageMap.blockedAt(enemies[i], 1, 8, 1,
							enemies[i].getWidth() - 16,
							enemies[i].getHeight() - 2))
						enemies[i].move(0, -4);
				}

				// 怪物分类
				switch (enemies[i].type) {
				// Type 10 hops. It faces the hero, and every 33 frames it jumps with phaseTimer 8:
				// two rising frames of 2 px sideways and 4 px up (8 then 4), then it falls 4 px
				// per frame until it lands.
				case 10:
					// 朝向角色
					if (enemies[i].getX() > hero.getX()) {

						// Turning right needs the hero to be more than 32 px past the enemy's x,
						// which leaves a dead zone so it does not flip every frame.
						enemies[i].facingRight = false;
					} else if ((enemies[i].getX() + 32) < hero.getX()) {

						enemies[i].facingRight = true;
					}
					enemies[i].setFrame(0);
					// 定时跳起
					if (timer % 33 == 0 && !enemies[i].hovering) {
						enemies[i].hovering = true;
						enemies[i].lunging = true;
						enemies[i].phaseTimer = 8;
					}
					
					if (enemies[i].hovering) {
						enemies[i].setFrame(1);
						if (enemies[i].lunging) {
							// 上升阶段
							if (enemies[i].phaseTimer >= 4) {
								enemies[i].move(2 * ((enemies[i].facingRight) ? 1 : -1),-4);
								// Hitting ground (1) or the other blocking type (5) cancels the
								// step and ends the climb early.
								if (stageMap.blockedAt(enemies[i],1, 8, 1,enemies[i].getWidth() - 16, enemies[i].getHeight() - 2)) {
                                    // 碰撞后停止上升
									enemies[i].lunging = false;
									enemies[i].move(-2 * ((enemies[i].facingRight) ? 1: -1),4);
									
								}
								if (stageMap.blockedAt(enemies[i],5, 8, 1,enemies[i].getWidth() - 16, enemies[i].getHeight() - 2)) {
                                    // 碰撞后停止上升
									enemies[i].lunging = false;
									enemies[i].move(-2 * ((enemies[i].facingRight) ? 1: -1),4);
								}
								enemies[i].phaseTimer -= 4;
							} else {
								// 上升完毕
								enemies[i].lunging = false;
							}
						} else {
							// 下落过程
							enemies[i].phaseTimer += 4;
							enemies[i].move(2
									* ((enemies[i].facingRight) ? 1 : -1), 4);
							// 落地
							if (stageMap.blockedAt(enemies[i], 1,
									8, 1, enemies[i].getWidth() - 16,
									enemies[i].getHeight() - 2)) {
								enemies[i].move(-2
										* ((enemies[i].facingRight) ? 1 : -1),
										-4);
								enemies[i].hovering = false;
							}
							if (stageMap.blockedAt(enemies[i], 5, 8,
									1, enemies[i].getWidth() - 16,
									enemies[i].getHeight() - 2)) {
								enemies[i].move(-2
										* ((enemies[i].facingRight) ? 1 : -1),
										-4);
								enemies[i].hovering = false;
							}
						}
					}
					break;
				// Type 11 flies in a wave. phaseTimer steps 8 down to 1, one step every third
				// frame. Values 8 to 5 move down 4 px and 4 to 1 move up 4 px, so it drops 48 px
				// over 12 frames and climbs 48 px over the next 12 while drifting 2 px per frame
				// toward the hero.
				case 11:
					enemies[i].hovering = true;
					// 如果怪物的横坐标大于主人的横坐标，朝左否则朝右
					if (enemies[i].getX() > hero.getX()) {
						enemies[i].facingRight = false;
					} else if ((enemies[i].getX() + 64) < hero.getX()) {
						enemies[i].facingRight = true;
					}
					if (timer % 3 == 0)
						enemies[i].phaseTimer--;
					if (enemies[i].phaseTimer == 0)
						enemies[i].phaseTimer = 8;
					if (enemies[i].phaseTimer > 4) {
						// 向下动作
						enemies[i].move(2 * ((enemies[i].facingRight) ? 1 : -1),
								4);
						enemies[i].setFrame(0);
					} else {
						// 向上动作
						enemies[i].move(2 * ((enemies[i].facingRight) ? 1 : -1),
								-4);
						enemies[i].setFrame(1);
					}
					break;
				// Type 12 walks 4 px per frame and turns back when either blocking check hits.
				case 12:
					// 循环帧率
					if (timer % 4 > 1)
						enemies[i].setFrame(0);
					else
						enemies[i].setFrame(1);
					enemies[i].move(4 * ((enemies[i].facingRight) ? 1 : -1), 0);
					// 是否遇到障碍，遇到则掉头
					if (stageMap.blockedAt(enemies[i], 1, 10, 10,
							enemies[i].getWidth() - 20,
							enemies[i].getHeight() - 20)) {
						enemies[i].move(4 * ((!enemies[i].facingRight) ? 1 : -1), 0);
						enemies[i].facingRight = !enemies[i].facingRight;
					}
					if (stageMap.blockedAt(enemies[i], 5, 10, 10,
							enemies[i].getWidth() - 20,
							enemies[i].getHeight() - 20)) {
						enemies[i].move(4 * ((!enemies[i].facingRight) ? 1 : -1), 0);
						enemies[i].facingRight = !enemies[i].facingRight;
					}
					break;
				// Type 13 walks 1 px per frame until it touches the hero. It then lunges 4 px on
				// frame 2 and waits for a frame where timer % 10 is 0. After that it turns and
				// backs off 6 px per frame until it hits a wall, then walks again.
				case 13:
					// 检测碰撞
					if (enemies[i].overlaps(hero, 15, 1, 20, 30)
							&& enemies[i].attackState == 0) {
						enemies[i].attackState = 1;
					}
					if (enemies[i].attackState == 0) {
						// 前进
						if (enemies[i].getFrame() == 0)
							enemies[i].setFrame(1);
						else
							enemies[i].setFrame(0);
						enemies[i].move(
								enemies[i].facingRight ? 1 : -1,
								0);
						// 碰到障碍，怪物掉头
						if (stageMap.blockedAt(enemies[i], 1, 8, 1,
								enemies[i].getWidth() - 16,
								enemies[i].getHeight() - 2)) {
							enemies[i].move(
									-(enemies[i].facingRight ? 1 : -1),
									0);
							enemies[i].facingRight = !enemies[i].facingRight;
						}
						if (stageMap.blockedAt(enemies[i], 5, 8,
								1, enemies[i].getWidth() - 16,
								enemies[i].getHeight() - 2)) {
							enemies[i].move(
									-(enemies[i].facingRight ? 1 : -1),
									0);
							enemies[i].facingRight = !enemies[i].facingRight;
						}
						// 其他阶段更新
					} else if (enemies[i].attackState == 1) {
						// 攻击
						if (enemies[i].getFrame() == 1) {
							enemies[i].setFrame(2);
							enemies[i].move(4, 0);
						} else if (enemies[i].getFrame() == 2) {
							// 等待
							if (timer % 10 == 0) {
								enemies[i].attackState = 2;
								enemies[i].facingRight = !enemies[i].facingRight;
							}
						} else {
							enemies[i].setFrame(1);
						}
					} else if (enemies[i].attackState == 2) {
						// 退回
						if (enemies[i].getFrame() == 2)
							enemies[i].setFrame(1);
						else
							enemies[i].setFrame(2);
						enemies[i].move(
								(enemies[i].facingRight ? 1 : -1) * 6, 0);

						if (stageMap.blockedAt(enemies[i], 1, 8, 1,
								enemies[i].getWidth() - 16,
								enemies[i].getHeight() - 2)) {
							enemies[i].move(
									-(enemies[i].facingRight ? 1 : -1) * 6,
									0);
							enemies[i].facingRight = !enemies[i].facingRight;
							enemies[i].attackState = 0;
						}
						if (stageMap.blockedAt(enemies[i], 5, 8,
								1, enemies[i].getWidth() - 16,
								enemies[i].getHeight() - 2)) {
							enemies[i].move(
									-(enemies[i].facingRight ? 1 : -1) * 6,
									0);
							enemies[i].facingRight = !enemies[i].facingRight;
							enemies[i].attackState = 0;
						}
					}
					break;
				// Type 14 flies left until it is within 30 px of the hero, dives at (-2, +6) to
				// the hero's height, then climbs away: up and right if it is touching the hero, up
				// and left if not.
				case 14:
					enemies[i].hovering = true;// 该怪物不受重力
					//等待攻击
					if (enemies[i].attackState == 0) {
						//动画
						if (timer % 10 == 0) {
							if (enemies[i].getFrame() == 0) {
								enemies[i].setFrame(1);
							} else {
								enemies[i].setFrame(0);
							}
						}
						enemies[i].move(-2, 0);
						// 接近角色
						if (enemies[i].getX() < (hero.getX() + 30)) {
							//改变状态
							enemies[i].attackState = 1;
						}
						// 斜向下
					} else if (enemies[i].attackState == 1) {
						// 帧率
						enemies[i].setFrame(0);
						enemies[i].move(-2, 6);
						if (enemies[i].getY() >= hero.getY()) {
							// 已经到达角色高度
							if (hero.overlaps(enemies[i], 20, 0, 10, 42)) {
								enemies[i].attackState = 2;
							} else {
								enemies[i].attackState = 3;
							}
						}
					} else if (enemies[i].attackState == 2) {
						// 帧率
						if (timer % 5 == 0) {
							if (enemies[i].getFrame() == 2) {
								enemies[i].setFrame(3);
							} else {
								enemies[i].setFrame(2);
							}
						}
						enemies[i].move(
								6, -6);

					} else if (enemies[i].attackState == 3) {
						// 帧率
						if (timer % 5 == 0) {
							if (enemies[i].getFrame() == 0) {
								enemies[i].setFrame(1);
							} else {
								enemies[i].setFrame(0);
							}
						}
						enemies[i].move(-6, -6);

					}
					break;
					// Type 15 falls 8 px per frame and dies when it reaches ground.
					case 15:
						enemies[i].move(0, 8);
						// 落地后消失
						if (stageMap.isBlocked(enemies[i], 1)) {
							enemies[i].die();
						}
						break;
					case 16:
						enemies[i].move(-3, 0);
						enemies[i].step();
						break;
					// Type 17, the stage 1 boss, puts its three flames at its x + 16, y + 20 every
					// 50 frames and holds still while phaseTimer runs down. Otherwise it patrols
					// between x 80 and 150, moving 2 px per frame with a 1 px bob.
					case 17:
						if(timer%50==0){
							enemies[i].setFrame(0);
							enemies[i].attackState = 1; 
							for( int k=0 ; k<flames.length  ;k++ ){
								flames[k].setPosition(enemies[i].getX()+16,enemies[i].getY() +20 );
							}
						}
						if(enemies[i].attackState == 0){
							enemies[i].setFrame(0);
							int dy =0;
							if(timer%5==0){
								dy = -1;
							}else if(timer%5==1){    
								dy = 1;                    
							}
							// direction 1 moves it left and -1 right; it flips to -1 below x 80
							// and to 1 above x 150.
							enemies[i].move(-enemies[i].direction*2,dy);	
							if(enemies[i].getX()<80){
								enemies[i].direction = -1;
							}else if(enemies[i].getX()>150){
								enemies[i].direction = 1;
							}                                                                                                 
						}else if(enemies[i].attackState == 1){                       
							enemies[i].phaseTimer --;   
							if(enemies[i].phaseTimer == 0){ 
								enemies[i].phaseTimer = 8;       
								enemies[i].attackState = 0;      
							}                                               
					}                                      
						break;
					//第三关发射导弹的怪物 
				case 100:
					// 设置帧率
					if (timer % 4 > 1) {
						enemies[i].setFrame(0);
					} else {
						enemies[i].setFrame(1);
					}

					enemies[i].move(2* (enemies[i].facingRight?1:-1),0);
					//碰到障碍时转向
					if (stageMap.blockedAt(enemies[i], 1,8, 1, enemies[i].getWidth()-16, enemies[i].getHeight()-2) ||
						stageMap.blockedAt(enemies[i], 5,0, 1, enemies[i].getWidth(), enemies[i].getHeight())) {
						enemies[i].facingRight = !enemies[i].facingRight ;
						enemies[i].move(2* (enemies[i].facingRight?1:-1),0);
					}
					if (timer % 20 == 0) {
						enemies[i].setFrame(2);
						for( int k=0 ; k<missiles.length  ;k++ ){
							if(missiles[k].free){
								missiles[k].setPosition(enemies[i].getX()+(enemies[i].facingRight?16:0), enemies[i].getY() + 18);
								missiles[k].facingLeft = !enemies[i].facingRight;
								break;
							}
						}
					}
					break;
			
					// Type 200, the stage 3 boss, bobs over each 10 frames: +2 px at timer % 10 of
					// 0 to 1, -2 px at 2 to 5, +2 px at 6 to 7, none at 8 to 9, a net change of 0.
					// For this type facingRight true is the leftward leg, moving -2 px until x
					// reaches -10.
					case 200:
						enemies[i].hovering = true;
						//关卡Boss动画
						if(timer % 2 == 0){
							enemies[i].setFrame(0);
						}else{
							enemies[i].setFrame(1);
						}
						//上下浮动
						if( timer % 10 >= 0 && timer % 10 < 2 ){
							enemies[i].move(0,2);
						}else if(timer % 10 >= 2 && timer % 10 < 6){
							enemies[i].move(0,-2);
						}else if(timer % 10 >= 6 && timer % 10 < 8){
							enemies[i].move(0,2);
						}
							if(enemies[i].facingRight){
								if(enemies[i].getX()>-10){
									enemies[i].move(-2,0);
								}else{
									enemies[i].facingRight = false;
								}
							}else{
								if(enemies[i].getX()<screenWidth-43){
									enemies[i].move(2,0);
								}else{
									enemies[i].facingRight = true;
								}	
							}
							//发射子弹
						if(enemies[i].getX()== (screenWidth/2-26)){
							for(int j=0; j<enemyShots.length/6; j++ ){
								if(	enemyShots[j*6+0].free && enemyShots[j*6+1].free && enemyShots[j*6+2].free 
									&& enemyShots[j*6+3].free && enemyShots[j*6+4].free && enemyShots[j*6+5].free){
									enemyShots[j*6+0].setPosition(enemies[i].getX()+(enemies[i].facingRight?0:53), enemies[i].getY()+30);
									enemyShots[j*6+1].setPosition(enemies[i].getX()+(enemies[i].facingRight?0:53), enemies[i].getY()+30);
									enemyShots[j*6+2].setPosition(enemies[i].getX()+(enemies[i].facingRight?0:53), enemies[i].getY()+30);
									enemyShots[j*6+3].setPosition(enemies[i].getX()+(enemies[i].facingRight?25:25), enemies[i].getY()+30);
									enemyShots[j*6+4].setPosition(enemies[i].getX()+(enemies[i].facingRight?25:25), enemies[i].getY()+30);
									enemyShots[j*6+5].setPosition(enemies[i].getX()+(enemies[i].facingRight?25:25), enemies[i].getY()+30);
									enemyShots[j*6+0].facingLeft = enemies[i].facingRight; 
									enemyShots[j*6+1].facingLeft = enemies[i].facingRight; 
									enemyShots[j*6+2].facingLeft = enemies[i].facingRight; 
									enemyShots[j*6+3].facingLeft = enemies[i].facingRight; 
									enemyShots[j*6+4].facingLeft = enemies[i].facingRight; 
									enemyShots[j*6+5].facingLeft = enemies[i].facingRight; 
									break;                                      
								}
							}
						}//子弹移动与碰撞检测                                           
							try{                                                
								for(int j=0; j<enemyShots.length; j++ ){        
									if(enemyShots[j].free ==false ){            
										// Each slot's step follows j % 6: 0 and 3 move (3, 3), 1
										// and 4 move (3, 2), 2 and 5 move (2, 3), all downward,
										// with facingLeft true sending them right.
										if(j%6==0 || j%6==3){                            
											enemyShots[j].move(3*(enemyShots[j].facingLeft?1:-1),3);
										}else if(j%6==1 || j%6==4){                      
											enemyShots[j].move(3*(enemyShots[j].facingLeft?1:-1),2);
										}else if(j%6==2|| j%6==5){
												enemyShots[j].move(2*(enemyShots[j].facingLeft? 1:-1),3);
										}                                       
										enemyShots[j].step();                       
										if(this.stageMap.isBlocked(enemyShots[j],1) ||
										   enemyShots[j].getX() < 0           ||
										   enemyShots[j].getX() > this.screenWidth){
											enemyShots[j].release();
										}
										// An enemy shot that touches the hero costs one health and
										// is released.
										if(enemyShots[j].overlaps(hero,15,11,20,10)){
											hero.hurt = true;
											hero.health--;
											hero.setAnim(0);
											enemyShots[j].release();
										}
									}                                           
								}
							}catch(Exception e){
								System.out.println("indexindexout!");
							}
							break;
							// Type 300, the stage 2 boss, walks 2 px per frame between x -10 and
							// 176 - 36 = 140. Every 100 frames it fires a spread of three from the
							// first free group of slots 3j to 3j + 2, with j below 12 / 4 = 3.
							case 300:
								
								 if(timer % 4 > 1){
							        	enemies[i].setFrame(0);
							        }else{
							        	enemies[i].setFrame(1);
							        }
							        
							        if(!enemies[i].facingRight){
							        	if( enemies[i].getX()>-10){
							        		enemies[i].move(-2,0);
							        	}else{
							        		enemies[i].facingRight = true;
							        	}
							        }else{
							        	if( enemies[i].getX()<screenWidth-36){
							        	enemies[i].move(2,0);
							        	}else{
							        	enemies[i].facingRight = false;
							        	}
							        }                           
							        if(stageMap.blockedAt(enemies[i],5,10,10,enemies[i].getWidth()-20 , enemies[i].getHeight()-20)){
							        	enemies[i].move(2*(!enemies[i].facingRight?1:-1),0);
							        	enemies[i].facingRight = !enemies[i].facingRight ;
							        }       
							        if(timer % 100 == 0){
							        	enemies[i].setFrame(1);
							        	for(int j=0; j<enemyShots.length/4; j++ ){
											if(	enemyShots[j*3+0].free && enemyShots[j*3+1].free && enemyShots[j*3+2].free ){
												enemyShots[j*3+0].setPosition(enemies[i].getX()+(!enemies[i].facingRight?0:53), enemies[i].getY()+5);
												enemyShots[j*3+1].setPosition(enemies[i].getX()+(!enemies[i].facingRight?0:53), enemies[i].getY()+5);
												enemyShots[j*3+2].setPosition(enemies[i].getX()+(!enemies[i].facingRight?0:53), enemies[i].getY()+5);
												enemyShots[j*3+0].facingLeft = enemies[i].facingRight; 
												enemyShots[j*3+1].facingLeft = enemies[i].facingRight; 
												enemyShots[j*3+2].facingLeft = enemies[i].facingRight; 
												break;                                      
											}
										}
							        }                                              
									for(int j=0; j<enemyShots.length; j++ ){        
										if(enemyShots[j].free ==false ){            
											// Slot j % 3 of 0, 1 and 2 gives vertical steps of +1,
											// 0 and -1, which fans out each group of three.
											if(j%3==0 ){                            
												enemyShots[j].move(3 * (enemyShots[j].facingLeft ? 1 : -1),1);
											}else if(j%3==1 ){                       
												enemyShots[j].move(3 * (enemyShots[j].facingLeft ? 1 : -1),0);
											}else if(j%3==2){                       
												enemyShots[j].move(3 * (enemyShots[j].facingLeft ? 1 : -1),-1);
											}          		                         
										}                                               
										enemyShots[j].step();                           
										if( this.stageMap.isBlocked(enemyShots[j],1) ||
									   enemyShots[j].getX() < 0           || 
									   enemyShots[j].getX() > this.screenWidth){
											enemyShots[j].release();              
										}                                                                    
										if(enemyShots[j].overlaps(hero , 15,11,20,10)){
											hero.hurt = true;                      
											hero.health --;                                 
											enemyShots[j].release();              
								}                                                
							}                                                    
							     break;   
				}

				//受伤闪烁计时
				if (enemies[i].hitFlash) {
					enemies[i].hitFlashTimer++;
					if (enemies[i].hitFlashTimer == 5) {
						enemies[i].hitFlashTimer = 0;
						enemies[i].hitFlash = false;
					}
				}

				// Touch damage applies only while the hero is not already hurt, and never from
				// type 17, whose damage comes from its flames.
				if (!hero.hurt && enemies[i].type != 17
						&& enemies[i].overlaps(hero, 20, 10, 10, 10)) {

					// Without defence the hero loses the enemy's damage value. With defence the
					// hero is pushed 2 px away by scrolling the world; if a wall stops that, the
					// enemy is moved back instead.
					if (!hero.defending) {
						// 角色受伤
						hero.health -= enemies[i].damage;
						hero.hurt = true;
						hero.setAnim(0);
					} else {
						// 防御时角色被推开
						if (hero.getX() < enemies[i].getX()) {
							scrollWorld(2, 0);

							if (stageMap.blockedAt(hero, 1, 15,
									1, 20, 30)) {
								scrollWorld(-2, 0);
								enemies[i].move(2, 0);
							}
							if (stageMap.blockedAt(hero, 2, 15,
									1, 20, 30)) {
								hero.move(0, -2);
								hero.blocked = true;
								hero.onGround = true;
							} else {
								hero.blocked = false;
							}
						} else {
							scrollWorld(-2, 0);
							if (stageMap.blockedAt(hero, 1, 15,
									1, 20, 30)) {
								scrollWorld(2, 0);
								enemies[i].move(-2, 0);
							}
							if (stageMap.blockedAt(hero, 3, 15, 1,
									20, 30)) {
								hero.move(0, -2);
								hero.blocked = true;
								hero.onGround = true;
							} else {
								hero.blocked = false;
							}
						}
					}
				}
			}
		}
		//关卡1，boss火焰碰撞
		if (stage == 1) {

			// Flame i moves by (-5 + 2i, 1 + 2i), that is (-5, 1), (-3, 3) and (-1, 5), so the
			// three spread down and to the left. A flame is released when it leaves the left or
			// bottom edge or touches the hero.
			for (int i = 0; i < flames.length; i++) {
				if(!flames[i].free){
					flames[i].move(-5 + (2 * i), 1 + (2 * i));
					flames[i].step();
					// 检测是否离开屏幕
					if (flames[i].getX() + 15 < 0
							|| flames[i].getY() > screenHeight) {
						flames[i].release();
					}
					if (flames[i].overlaps(hero, 15, 11, 20, 10)) {
						// Hit Hero
						hero.hurt = true;
						hero.health--;
						hero.setAnim(0);
						flames[i].release();
					}
				}
			}
            //关卡3 导弹碰撞
		}if(stage == 3){                   
            	 // Missiles fly straight at their own speed and are released on a wall, off either
            	 // side of the screen, or on touching the hero, which loses one health.
            	 for(int i=0 ; i<missiles.length;i++){                    
                     if(missiles[i].free == false){                       
                    	 missiles[i].move(missiles[i].speed * (missiles[i].facingLeft ? -1 : 1),0);
                    	 if(this.stageMap.isBlocked(missiles[i],1) ||
                    	   missiles[i].getX() < 0     ||           
                    	   missiles[i].getX() > this.screenWidth){  		                          
                    		   missiles[i].release();              
                    	   }                                     
                    	   if(missiles[i].overlaps(hero , 15,11,20,10)){ 
                    		   hero.hurt = true;                     
                    		   hero.health -- ;                      	
                    		   hero.setAnim(0);                
                    		   missiles[i].release();              
                    	   }                                       
                    }                                           
          }                                               
}                                                   
            
	}

	/**
	 * 死亡计时
	 */
	private void tickDeathTimers() {
		// Counts down deathTimer of each dying enemy. When a boss (type 17, 200 or 300) reaches 1,
		// the stage is marked cleared and phase 20 is set directly with timer 0.
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].dying) {
				if (enemies[i].deathTimer > 0) {
					enemies[i].deathTimer--;
					if((enemies[i].type == 200 || enemies[i].type == 17 || enemies[i].type == 300)&& enemies[i].deathTimer==1){
						timer = 0;                                 
                        stageCleared = true;                        
                        phase = 20;                        
                        }                                              
				}
				
			}
		}
	}

	/**
	 * 绘制
	 */
	public synchronized void paint(Graphics g) {
        // Any exception while drawing is printed and the frame is left unfinished, so the next
        // repaint can try again.
        try{       
		g.setFont(font);
		switch (state) {
		case 0:
			paintTitle(g);
			break;
		case 1:
			paintLogo(g);
			break;
		case 2:
			paintGame(g);
			// State 2 draws the game with the in-game menu box over it.
			paintGameMenu(g);
			break;
		case 3:
			paintOptions(g);
			break;
		case 4:
			paintHelp(g);
			break;
		case 5:
			paintGame(g);
			break;
		case 6:
			paintAbout(g);
			break;
		case 8:
			paintStore(g);
			break;
		// 关卡选择
		case 9:
			paintLevelSelect(g);
			break;
		}
       }catch(Exception e){
		e.printStackTrace();
	}
	}
	/**
	 * 画公司介绍
	 * @param g
	 */
	protected void paintAbout(Graphics g) {
		// The about text is drawn from scrollY in 18 px rows and clipped 20 px above the bottom,
		// so the back label below stays uncovered.
		drawPanel(0, 0, screenWidth, screenHeight, g);
		
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setClip(0 , 0 ,screenWidth, screenHeight-20);
		g.drawString("\u5173\u4e8e\u6e38\u620f ", screenWidth/2 , scrollY , 17);
		g.drawString("\u53d1\u884c:", screenWidth/2 , scrollY + 18 , 17);
		g.drawString("\u793a\u4f8b\u6e38\u620f\u516c\u53f8", screenWidth/2 , scrollY + 18*2 , 17);
		g.drawString("\u5ba2\u670d\u7535\u8bdd:", screenWidth/2 , scrollY + 18*3 , 17);
		g.drawString("010-55501234", screenWidth/2 , scrollY + 18*4 , 17);
		g.drawString("\u7535\u5b50\u90ae\u4ef6", screenWidth/2 , scrollY + 18*5 , 17);
		g.drawString("service@studio.example", screenWidth/2 , scrollY + 18*6 , 17);
		g.drawString("\u516c\u53f8\u4e3b\u9875", screenWidth/2 , scrollY + 18*7 , 17);
		g.drawString("www.studio.example", screenWidth/2 , scrollY + 18*8 , 17);
		
		// The clip is reset before the label, otherwise it would cut off text drawn below the
		// clipped area.
		g.setClip(0,0, screenWidth, screenHeight);                           
		drawOutlinedText("\u8fd4\u56de", 10, screenHeight - 30, 20, g);	
	}

	
	/**
	 * The left soft key goes back and resets the scroll. Up and down move the text one 18 px row
	 * within the range -44 to 10.
	 */
	protected void handleAboutInput() {

		if (keyStates[7]) {
			keyStates[7] = false;
			this.scrollY = 10;
			state = 1;
			// 滚动
		} else if (keyStates[1]) {
			keyStates[1] = false;
			if (scrollY < 10) {
				scrollY += 18;
			} 
		} else if (keyStates[2]) {
			keyStates[2] = false;
			if (scrollY >-40) {
				scrollY -= 18;
			} 
		}
	}

	/**
	 * Draws the text in black at four 1-pixel offsets and then in white on top, giving a 1-pixel
	 * outline readable on any background.
	 */
	private void drawOutlinedText(String s, int x, int y, int anchor, Graphics g) {
		g.setColor(0x000000);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(0xFFFFFF);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Same outline as drawOutlinedText() but in red, used for the selected menu entry and for
	 * status messages.
	 */
	private void drawRedOutlinedText(String s, int x, int y, int anchor,Graphics g) {
		g.setColor(0x000000);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(0xFF0000);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Blue panel with an outer border, an inner border 4 px in, and a 10 x 10 square at each
	 * corner.
	 */
	private void drawPanel(int x, int y, int width, int height, Graphics g) {
		g.setColor(0x4097EE);
		g.fillRect(x, y, width, height);
		g.setColor(0xFFFFFF);
		g.drawRect(x, y, width - 1, height - 1);
		g.drawRect(x + 4, y + 4, width - 9, height - 9);
		g.drawRect(x, y, 9, 9);
		g.drawRect(x, y+height-10, 9, 9);
		g.drawRect(x+width-10, y, 9, 9);
		g.drawRect(x+width-10, y+height-10, 9, 9);
	}

	/**
	 * Shows the first logo for frames 0 to 50 and the second for 51 to 100.
	 */
	private void paintTitle(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (timer <= 50) {
			if (logoImage != null)
				g.drawImage(logoImage, screenWidth / 2,
						(screenHeight - logoImage.getHeight()) / 2, 17);
		} else if (timer <= 100) {
			if (logoImage2 != null)
				g.drawImage(logoImage2, screenWidth / 2,
						(screenHeight - logoImage2.getHeight()) / 2, 17);
		}
		drawOutlinedText("\u6309\u53f3\u8f6f\u952e\u7ee7\u7eed", screenWidth / 2,
				176, 17, g);
	}

	/**
	 * 主菜单选项和箭头
	 * 
	 * @param g
	 */
	private void paintMenu(Graphics g) {
		// The label row is at y = 204 - 60 + 34 = 178. menuImage is a strip of 13 px labels: each
		// case clips a 53 x 13 window and shifts the image up by row * 13. Menu index 0 shows row
		// 0, index 1 row 6, and indexes 2 to 6 rows 1 to 5.
		try {
			int y1 = screenHeight - 60 + 34;
			if (timer % 2 == 1) {
				// arrowImage holds two 8 px arrows side by side. Clipping x 50 to 58 shows its
				// left half, and drawing at 112 with a clip of x 120 to 128 shows its right half.
				g.setClip(50, y1, 8, 13);
				g.drawImage(arrowImage, 50, y1, 20);
				g.setClip(120, y1, 8, 13);
				g.drawImage(arrowImage, 112, y1, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			switch (menuIndex) {
			case 0:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 1:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1 - 6 * 13, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 2:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1 - 1 * 13, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 3:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1 - 2 * 13, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 4:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1 - 3 * 13, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 5:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1 - 4 * 13, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			case 6:
				g.setClip(62, y1, 53, 13);
				g.drawImage(menuImage, 62, y1 - 5 * 13, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
				break;
			}
		} catch (Exception e) {
			System.out.println("aaaaaaaaaaaaaaaaaaaaaa");
			e.printStackTrace();
		}
	}

	// 标题1
	private void paintLogo(Graphics g) {
		// The menu screen is the black background and game logo with paintMenu() over it.
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(gameLogo, screenWidth / 2, 10, 17);
		paintMenu(g);
	}

	/**
	 * White, black and blue squares offset by 0, 2 and 1 px give the box a border and shadow. Four
	 * entries 22 px apart start at (204 - 88 + 5) / 2 = 60, giving rows at 60, 82, 104 and 126.
	 */
	private void paintGameMenu(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect((screenWidth / 2) - 50, (screenHeight / 2) - 50, 100, 100);
		g.setColor(0x000000);
		g.fillRect((screenWidth / 2) - 50 + 2, (screenHeight / 2) - 50 + 2,
				100, 100);
		g.setColor(0x4097EE);
		g.fillRect((screenWidth / 2) - 50 + 1, (screenHeight / 2) - 50 + 1,
				100, 100);
		for (int i = 0; i < menuItems.length; i++) {

			if (i == menuIndex) {
				drawRedOutlinedText(menuItems[i], screenWidth / 2, ((screenHeight
						- menuItems.length * 22 + 5) / 2) + i * 22, 17, g);
			} else {
				drawOutlinedText(menuItems[i], screenWidth / 2, ((screenHeight
						- menuItems.length * 22 + 5) / 2) + i * 22, 17, g);
			}
		}
	}

	/**
	 * The checkbox is a 12 px black square behind an 11 px white one; a red 9 px fill shows that
	 * sound is on.
	 */
	private void paintOptions(Graphics g) {

		drawPanel(0, 0, screenWidth, screenHeight, g);
		drawOutlinedText("\u6e38\u620f\u8bbe\u7f6e", screenWidth / 2, 10, 17, g);
		drawOutlinedText("\u58f0\u6548", screenWidth / 2 + 20, screenHeight / 2 - 10,
						17, g);

		drawOutlinedText("\u8fd4\u56de", 10, screenHeight - 30, 20, g);
		drawOutlinedText("\u786e\u5b9a", screenWidth - 10, screenHeight - 30, 24, g);

		g.setColor(0x000000);
		g.fillRect(screenWidth / 2 - 30, screenHeight / 2 - 10, 12, 12);
		g.setColor(0xffffff);
		g.fillRect(screenWidth / 2 - 30, screenHeight / 2 - 10, 11, 11);
		if (!this.muted) {
			g.setColor(0xFF0000);
			g.fillRect(screenWidth / 2 - 30 + 1, screenHeight / 2 - 10 + 1, 9, 9);
		}
	}

	private void paintHelp(Graphics g) {
		drawPanel(0, 0, screenWidth, screenHeight, g);
		drawOutlinedText("\u6e38\u620f\u5e2e\u52a9", screenWidth / 2, 10, 17, g);
		drawOutlinedText("\u8fd4\u56de", 10, screenHeight - 30, 20, g);
		for (int i = 0; i < linesPerPage; i++) {
			drawOutlinedText(helpLines[i + helpPage * linesPerPage],
					screenWidth / 2, 40 + i * 22, 17, g);
		}
	}

	/**
	 * Phase 0 shows the stage card; phases 10, 20 and 40 draw the world, the sprites and the HUD;
	 * phase 30 shows the ending text.
	 */
	private void paintGame(Graphics g) {

		if (phase == 0) {
			// Show stage
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			if (stage < 6) {
				g.drawString("\u7b2c" + " " + stage + " " + "\u5173", screenWidth / 2,
						(screenHeight / 2) - 20, 17);
			} else {
				g.drawString("\u52c7\u8005\u6597\u6076\u9f99", screenWidth / 2,
						(screenHeight / 2) - 20, 17);
			}
		} else if (phase == 10 || phase == 20 || phase == 40) {

			// 黑色背景
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);

			// 画地图
			stageMap.draw(g);

			// 画陷阱
			for (int i = 0; i < traps.length; i++) {
				if (traps[i].active)
					traps[i].draw(g);
			}
			if (stage < 6) {
				// 画女NPC
				for (int i = 0; i < npcs.length; i++) {
					// Only kind 5 NPCs are drawn. Before pickup each paint swaps frames 1 and 2,
					// so the animation runs at paint rate.
					if (npcs[i].active  && npcs[i].kind == 5) {
						if (!npcs[i].pickedUp) {
							if (npcs[i].getFrame() == 1) {
								npcs[i].setFrame(2);
								npcs[i].draw(g);
							} else if (npcs[i].getFrame() == 2) {
								npcs[i].setFrame(1);
								npcs[i].draw(g);
							}
						} else {
							// After pickup the NPC blinks on even frames for 1 s, then its reward
							// text floats 16 to 25 px above it as timer % 10 grows.
							if (System.currentTimeMillis() - npcs[i].pickupTime < 1000) {
								if (npcs[i].pickedUp && timer % 2 == 0)
									npcs[i].draw(g);
							} else if (System.currentTimeMillis() - npcs[i].pickupTime >= 1000) {
								g.setColor(255,255,255);
								g.drawString("\u751f\u547d+1", npcs[i].getX(), npcs[i].getY() - (16 + timer % 10), 
										20);
								g.drawString("\u91d1\u94b1+1000", npcs[i].getX(), npcs[i].getY() - (16 + timer % 10)-20,20);
							}
						}
					}
				}
			}
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i].active) {
					// 被击中时闪烁
					if (enemies[i].hitFlash) {
						if (enemies[i].hitFlashTimer % 2 == 0)
							enemies[i].draw(g);
					} else
						enemies[i].draw(g);
				} else if (enemies[i].deathTimer > 0) {
					if ((enemies[i].dying) && (enemies[i].type == 15)) {
						// A dying type 15 steps through its death frames as deathTimer falls: 6 to
						// 4 give frame 1, 3 to 1 give frame 2.
						enemies[i].setFrame(1 + (((6 - enemies[i].deathTimer) / 3)));
						enemies[i].draw(g);
					}if ((enemies[i].dying) && (enemies[i].type == 17)) {
						enemies[i].setFrame(0);
						enemies[i].draw(g);
					}
				}
			}

			// 人物
			if (hero.hurt) {
				// A hurt hero is drawn only on even hurtTimer values, so it flickers.
				if (hero.hurtTimer % 2 == 0)
					hero.draw(g);
			} else
				hero.draw(g);
			// 子弹
			for(int i=0 ; i< axes.length;i++){
				if(!axes[i].free){
					axes[i].draw(g);
				}
			}
			for(int i=0 ; i< spellShots.length;i++){                              
				if(!spellShots[i].free){                                              
					spellShots[i].draw(g);                                      
				}                                                                      
			}
			for(int i=0 ; i< boltShots.length;i++){                              
				if(!boltShots[i].free){                                              
					boltShots[i].draw(g);                                      
				}                                                                      
			}
			for(int i=0 ; i< dragonShots.length;i++){                              
				if(!dragonShots[i].free){                                              
					dragonShots[i].draw(g);                                      
				}                                                                      
			}
			// 敌方子弹
			if(stage ==1){
				for(int i=0 ; i<flames.length; i++){
					if(!flames[i].free){
						flames[i].draw(g);
					}
				}
			}
			if(stage == 3 || stage ==2 ){
				if(stage ==3){
					for(int i=0 ; i<missiles.length; i++){
						if(!missiles[i].free){
							missiles[i].draw(g);
						}
					}
				}
					for(int i=0 ; i < enemyShots.length; i++){
						if(!enemyShots[i].free){
							enemyShots[i].draw(g);
						}
					} 
			} 
			// 画顶层黑色方框
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, 22);
			// 画左上角头像
			g.drawImage(headImage, 0, 0, 20);
			//画金币
			g.drawImage(goldImage, 0, screenHeight - 12 - 20-5, 20);
			drawOutlinedText(String.valueOf(hero.gold), 12, screenHeight - 12 - 20-5-3,
					20, g);
			
			// 画血槽
			for (int i = 0; i < hero.health; i++) {
				// One 7 px blood icon per point of health from x 28; at the cap of 20 the last
				// icon starts at x 161.
				g.drawImage(bloodImage, 28 + (i * 7), 0, 20);
			}
			//技能图标
			switch(spellType){
				case 1:
					ImageUtil.drawFrame(g,spell1Image,2,0,(screenWidth-34),(screenHeight-18-20));
					break;
				case 2:
					ImageUtil.drawFrame(g,spell2Image,2,0,(screenWidth-34),(screenHeight-18-20));
					break;
				case 3:
					ImageUtil.drawFrame(g,spell3Image,2,0,(screenWidth-34),(screenHeight-18-20));
					break;
				case 4:
					ImageUtil.drawFrame(g,spell4Image,4,0,(screenWidth-34),(screenHeight-18-20));
					break;
			}
			g.setColor(0x000000);
			g.fillRect(0, screenHeight - 22, screenWidth, 22);
			drawOutlinedText("\u6682\u505c", 10, screenHeight - 20, 20, g);
			drawOutlinedText("\u83dc\u5355", screenWidth - 10, screenHeight - 20, 24, g);
			if (hero.dead == 1) {
				if (hero.lives > 0) {
					drawRedOutlinedText("\u6211\u4f1a\u56de\u6765\u7684...",
							screenWidth / 2, (screenHeight / 2) - 20, 17, g);
				} else
					drawRedOutlinedText("\u6e38\u620f\u5931\u8d25", screenWidth / 2,
							(screenHeight / 2) - 20, 17, g);
			}
			// The cleared message shows during phase 20 on stages below 5.
			if (phase == 20 && stage < 5) {
				drawRedOutlinedText("\u606d\u559c\u8fc7\u5173", screenWidth / 2,
						(screenHeight / 2) - 20, 17, g);
                    }
			// 暂停对话
			if (phase == 40) {
				g.setColor(0x000000);
				g.fillRect(0, screenHeight - 22, screenWidth, 22);
				drawOutlinedText("\u6682\u505c", screenWidth / 2, (screenHeight / 2) - 20, 20, g);
				drawOutlinedText("\u8fd4\u56de", 10, screenHeight - 20, 20, g);
			} 
		} else if (phase == 30) {
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xFFFFFF);
			g.drawString("\u606d\u559c!!", screenWidth / 2, (screenHeight / 2) - 20, 17);
			g.drawString("\u4f60\u662f\u6700\u72c2\u66b4\u7684\u6218\u58eb", screenWidth / 2, (screenHeight / 2) + 10, 17);
		}
	}

	/**
	 * Only sets flags; the game thread acts on them on its next update, and releasing a key clears
	 * its flag in keyReleased().
	 */
	public void keyPressed(int keyCode) {

		// Each action takes the game-action code, its negative variant, and the numeric key: 6 for
		// right, 4 left, 2 up, 8 down, and 5 attack. The soft keys are -21 (left) and -22 (right).
		if (keyCode == 5 || keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
			keyStates[4] = true;
		} else if (keyCode == 2 || keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
			keyStates[3] = true;
		} else if (keyCode == 1 || keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			keyStates[1] = true;
		} else if (keyCode == 6 || keyCode == -6 || keyCode == Canvas.KEY_NUM8) {
			keyStates[2] = true;
		} else if (keyCode == 20 || keyCode == -20 || keyCode == Canvas.KEY_NUM5) {
			keyStates[5] = true;
		} else if (keyCode == -21 || keyCode == 21) {
			keyStates[7] = true;
		} else if (keyCode == -22 || keyCode == 22) {
			keyStates[6] = true;
		} else if (keyCode == Canvas.KEY_NUM0) {
			keyStates[8] = true;
		} else if (keyCode == Canvas.KEY_NUM1) {
			keyStates[3] = true;
			keyStates[1] = true;
		} else if (keyCode == Canvas.KEY_NUM3) {
			keyStates[4] = true;
			keyStates[1] = true;
		} else if (keyCode == Canvas.KEY_POUND) {
			keyStates[9] = true;
		} else if (keyCode == Canvas.KEY_NUM9) {
			keyStates[10] = true;
		} else if (keyCode == Canvas.KEY_STAR) {
			keyStates[11] = true;
		} else if (keyCode == Canvas.KEY_POUND) {
			keyStates[12] = true;
		}
		
	}

	/**
	 * Mirrors keyPressed(), clearing the same flags so held movement stops when the key is
	 * released.
	 */
	public void keyReleased(int keyCode) {
		if (keyCode == 5 || keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
			keyStates[4] = false;
		} else if (keyCode == 2 || keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
			keyStates[3] = false;
		} else if (keyCode == 1 || keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			keyStates[1] = false;
		} else if (keyCode == 6 || keyCode == -6 || keyCode == Canvas.KEY_NUM8) {
			keyStates[2] = false;
		} else if (keyCode == 20 || keyCode == -20 || keyCode == Canvas.KEY_NUM5) {
			keyStates[5] = false;
		} else if (keyCode == -21 || keyCode == 21) {
			keyStates[7] = false;
		} else if (keyCode == -22 || keyCode == 22) {
			keyStates[6] = false;
		} else if (keyCode == Canvas.KEY_NUM0) {
			keyStates[8] = false;
		} else if (keyCode == Canvas.KEY_NUM1) {
			keyStates[3] = false;
			keyStates[1] = false;
		} else if (keyCode == Canvas.KEY_NUM3) {
			keyStates[4] = false;
			keyStates[1] = false;
		} else if (keyCode == Canvas.KEY_POUND) {
			keyStates[9] = false;
		} else if (keyCode == Canvas.KEY_NUM9) {
			keyStates[10] = false;
		} else if (keyCode == Canvas.KEY_STAR) {
			keyStates[11] = false;
		} else if (keyCode == Canvas.KEY_POUND) {
			keyStates[12] = false;
		}
		
	}
	
	/**
	 * Resets all 13 flags; used by screens that handle one tap per frame and when the canvas is
	 * hidden.
	 */
	public void clearKeys(){
		for(int i=0; i<keyStates.length; i++){
			keyStates[i] = false;
		}
	}
	/**
	 * The game loop resumes as soon as the canvas is shown again.
	 */
	public void showNotify() {
		paused = false;
	}

	/**
	 * Pauses the loop and drops every held key so nothing stays pressed when the canvas returns.
	 */
	public void hideNotify() {
		paused = true;
		clearKeys();
	}

	/**
	 * Stop errors are ignored; muted is set either way so the play loop keeps calling stopMusic().
	 */
	private void stopMusic(){
		if (this.music != null) {
			try
			{
				this.music.stop();
			}catch (MediaException e)
			{    
				
			}
			
		}
		this.muted=true;  
	}
	/**
	 * Asks for 0xff = 255 plays before starting; errors are ignored and muted is cleared anyway.
	 */
	private void startMusic(){
		if(this.music != null){     
			try {                
	     		this.music.setLoopCount(0xff);//设置播放次数
	     		this.music.start();
	     	} catch (Exception e) {
	     	}
	    }
	     this.muted = false;
	}
	/**
	 * 加载背景音乐
	 */
	private void loadMusic(){
		
		// Builds a MIDI player from a bundled resource and gets it ready to play; on failure music
		// stays null and sound calls do nothing.
		try {
	     		this.midiStream = getClass().getResourceAsStream("/win.mid");
	     		this.music=Manager.createPlayer(this.midiStream, "audio/midi");//这里说明了媒体的类型为midi
	     		this.music.prefetch();
	     	this.music.realize();

			} catch (MediaException e) {
				System.out.println(e.toString());
			} catch (IOException e) {
				System.out.println("2");
			}   
	}
	/**
	 * 保存最高关卡
	 */
	private void saveRecord(){
		// Overwrites record 1 of the store, which loadRecord() creates on first run, since the
		// constructor calls it first; errors are ignored.
		try {
           this.recordStore = RecordStore.openRecordStore("mmlevel",true);
           recordStore.setRecord(1, saveData, 0, saveData.length);
           this.recordStore.closeRecordStore();
		}catch (Exception e) {
		}
	}
	/**
	 * 读取最高关卡
	 */
	private void loadRecord(){
		// Creates the store if needed. On first run it writes 1 so that stage 1 is selectable;
		// otherwise it replaces saveData with record 1. Errors leave saveData as it was.
		try {
			this.recordStore = RecordStore.openRecordStore("mmlevel", true);
			if(this.recordStore.getNumRecords()<1){
				saveData[0] = 1;
				this.recordStore.addRecord(saveData, 0, saveData.length);
			}else
                saveData = this.recordStore.getRecord(1);
			this.recordStore.closeRecordStore();
		}catch (Exception e) {
		}
	}
	/**
	 * 选择要玩的关卡
	 */
	protected void updateLevelSelect() {
		// timer runs 0 to 99 here only to blink the arrows in paintLevelSelect().
		timer ++;
		if(timer == 100){
			timer = 0;
		}
		 // Choices wrap from 1 to the saved maximum; with a maximum of 3, left from 1 gives 3 and
		 // right from 3 gives 1.
		 byte maxLevel = saveData[0];
		// 向左
		if (keyStates[3]) {
			keyStates[3] = false;
			if (levelChoice > 1) {
				levelChoice--;
			} else {
				levelChoice = maxLevel;
			}
        // 向右
		} else if (keyStates[4]) {
			keyStates[4] = false;
			if (levelChoice < maxLevel) {
				levelChoice++;
			} else {
				levelChoice = 1;
			}
		} 
        // 确定按键
		if (keyStates[5] || keyStates[6]) {
			keyStates[5] = false;
			keyStates[6] = false;
			
            // 继续游戏
						stage = levelChoice;
						lastStage = stage-1;
						
				// Same reset as a new game from the main menu, but starting at the chosen stage.
				this.spellType = 1;
				this.mapScrolled = false;
				this.clearShots();
				hero.reset();
				this.stageCleared = false;
				timer = 0;
				this.state = 5;
				phase = 0;
				hero.setMode(0);
        } if (keyStates[7]){
        	keyStates[7] = false;
            state = 1;
        }
	}
	
	/**
	 * 关卡选择界面
	 * @param g
	 */
	protected void paintLevelSelect(Graphics g) {
		// Centred at y = 102, with the number at x 85 between the arrows, which use the same
		// half-image clipping as the main menu.
		int y = screenHeight/2 ;
		drawPanel(0,0,screenWidth,screenHeight,g);
		//特殊处理标题
		g.setColor(0xffffff);
		g.drawString("\u8bf7\u9009\u62e9\u5173\u5361\u53f7\uff1a", screenWidth/2 , y-30  , 17);
		//箭头闪烁
		if(timer % 2 ==1){
			g.setClip(50,y,8,13);
			g.drawImage(arrowImage,50,y,20);
			g.setClip(120,y,8,13);
			g.drawImage(arrowImage,112,y,20);
			//复位裁剪为整个屏幕
			g.setClip(0,0,screenWidth,screenHeight);
		}
		g.drawString((String.valueOf(levelChoice)), 85, y , 20);
		drawOutlinedText("\u8fd4\u56de",10,(screenHeight-20),20,g);
		drawOutlinedText("\u786e\u5b9a",screenWidth-10,screenHeight-20,24,g);
	}

}
