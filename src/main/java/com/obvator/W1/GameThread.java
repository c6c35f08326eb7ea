/*
 * Runs one drawing pass and handles all touch input for a game drawn at a fixed 800x480 design
 * size. run starts MainDisp on its own thread and paints once. repaint has MainDisp paint into an
 * offscreen bitmap, which is then scaled onto the locked surface. Touches are mapped from screen
 * to design coordinates and passed to MainDisp. onTouchEventMorePoint also tracks one or two
 * pointers as joystick, fire and skill presses, and publishes them through
 * Games.DrawYGPoint/DrawYPPoint and the player's P_ ids. doStart must run before run or any touch,
 * and setSurfaceSize before repaint, because they create mc and the bitmap.
 */
package com.obvator.W1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

import com.yc.Dialog;
import com.yc.Games;
import com.yc.MainDisp;
import com.yc.MainMIDlet;
import com.yc.MathUtils;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.My;

public class GameThread extends Thread {
	// 状态量
	public static final int GS_READY = 0;
	// 定义线程是否处于可运行的
	private boolean running = false;
	// 定义锁屏对象
	private SurfaceHolder surfaceHolder = null;
	private Context context = null;
	// 游戏状态量
	private int gameState ;
	// 延迟时间
	private static final int DELAY_TIME = 50;
	// 画布长宽
	private int mCanvasHeight = 1;
	private int mCanvasWidth = 1;
	/**
	 * Screen-to-design scale factors, written by setMatrix and kept static so other code can read
	 * the current ratio; for example, a 1280-wide screen gives scaleX = 1280/800 = 1.6.
	 */
	public static float scaleX=1,scaleY=1;
	// 定义标识_本游戏单线程
	public static GameThread instance = null;

	public static int fps;
	public static boolean isPaused = false;
	int counter;

	Bitmap bitmap;
	Canvas canvas;
	Graphics g;

	/**
	 * Created by doStart; run, repaint and every touch method dereference it, so they must not be
	 * called before doStart.
	 */
	public MainDisp mc = null;
	public MainMIDlet mm = null;
	private Canvas c = null;
	Thread thread = null;
	private Matrix matrix = new Matrix();
	/**
	 * Chooses between a floating joystick, whose 摇盘原点位置 is placed under the finger on each press,
	 * and a fixed joystick around a preset 摇盘原点位置.
	 */
	public boolean RandomPoint = false;

	public static Vector<My> vector = new Vector<My>();


	// =============================================================================
	// 新处理方式

	/** 首次按下的点的位置 **/
	public Point 首次按下的点的位置 = null;

	/** 摇盘原点位置 **/
	public Point 摇盘原点位置 = null;
	/** 攻击点 **/
	public Point 攻击原点位置 = null;
	public Point 摇杆点位置 = null;

	/** 可以走动的范围半径 **/
	public byte 可以点击移动的范围半径 = 100;
	/** 摇盘活动范围半径 **/
	public short 摇杆活动范围半径 = 60 + 10;
	public short 攻击活动范围半径 = 50;
	public byte yaogan_id = -1;
	public byte fire_id = -1;
	public byte other_id = -1;

	/**
	 * Pointer indices rather than event pointer ids: the two-pointer code picks eventX when an id
	 * equals 0 and eventX2 when it equals 1.
	 */
	final byte firstID = 0;
	final byte secondID = 1;
	boolean isUsedFirstID = false;
	boolean isUsedSecondID = false;
	/**
	 * Static last-seen positions of pointer index 0 and 1; (-1,-1) marks a slot as empty, and
	 * isPointerMove compares against them.
	 */
	public static Point oldFirst = new Point(-1, -1);
	public static Point oldSecond = new Point(-1, -1);

	// 多点触摸时候用

	/** 摇盘左边边界 **/
	public short leftW = 摇杆活动范围半径;
	/**
	 * Bounds for a floating joystick press: it must land below y = 150, and its origin is clamped
	 * to x >= 70 and y <= decHeight - 70.
	 */
	public short topH = 30 * 5;
	public short bottomH = 摇杆活动范围半径;
	Bundle bundle;
	Message msg;
	/**
	 * Screen-to-design factors for touch coordinates; they stay at -1 until setSurfaceSize sets
	 * them.
	 */
	float BiliX = -1, BiliY = -1;

	// ==================================================================================

	/** Handler that interacts with the main thread. */
	private Handler handler;

	public static GameThread getInstance() {
		return instance;
	}

	public Context getThreadContext() {
		return context;
	}

	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recently
	 * built thread.
	 */
	public GameThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler) {
		// get handles to some important objects
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		this.handler = handler;
		instance = this;

	}

	public void setState(int state) {
		synchronized (surfaceHolder) {
			setState(state, null);
		}
	}

	public void setState(int state, CharSequence message) {
		synchronized (surfaceHolder) {

		}

	}

	/**
	 * 暂停游戏
	 */
	public void pause() {
		// isPaused is static, so the flag affects every reader, not just this thread; mc must
		// already exist here.
		synchronized (surfaceHolder) {
			isPaused = true;
			mc.hideNotify();
		}
	}

	/**
	 * Resumes from a pause.
	 */
	public void unpause() {
		// Unlike pause, this tolerates a missing mc and only logs when debugging is on.
		synchronized (surfaceHolder) {
			isPaused = false;
			if (mc != null)
				mc.showNotify();
			else if (GameActivity.DEBUG) {
				Log.e("Thor5_tencent", "mc is null");
			}
		}
	}

	public void restoreState(Bundle savedState) {
	}

	public void saveState(Bundle map) {
	}

	// 设置当前线程的运行状态
	public void setRunning(boolean isRunning) {
		this.running = isRunning;
	}

	// ==================================================================================
	// 下面代码处理触摸事件
	// ==================================================================================

	public boolean onTouchEvent(MotionEvent event) {
		// 将数据塞入数组（适配多点触摸）
		int pCount = event.getPointerCount();
		int pIds[] = new int[pCount];
		float pXs[] = new float[pCount];
		float pYs[] = new float[pCount];
		for (int i = 0; i < pCount; i++) {
			pIds[i] = event.getPointerId(i);
			pXs[i] = event.getX(i);
			pYs[i] = event.getY(i);
		}
		// The raw action is switched on without ACTION_MASK, so secondary-pointer events fall to
		// default and only primary down, up and move reach MainDisp.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < pCount; i++) {
				mc.pointerPressed(event.getX(i) / MainDisp.px,
						event.getY(i) / MainDisp.py);
			}
			break;
		case MotionEvent.ACTION_UP:
			mc.pointerReleased(event.getX() / MainDisp.px,
					event.getY() / MainDisp.py);
			break;
		case MotionEvent.ACTION_MOVE:

			// Counts pointers that meet the in-game conditions and for which isInUI returns 0;
			// those pointers are not forwarded as drags.
			int pointS = 0;
			for (int i = 0; i < pCount; i++) {
				if (MainDisp.nStatus == 101
						&& mc.game.getSetStatus(0, 0, false) == 4
						&& mc.game.player.isInUI((int) (event.getX(i) / MainDisp.px), (int) (event.getY(i) / MainDisp.py)) == 0) {
					pointS++;
				} else {
				mc.pointerDragged(event.getX(i) / MainDisp.px,
						event.getY(i) / MainDisp.py);
				}
			}
			// When every pointer was held back above, the move is turned into a release at the
			// primary pointer's position.
			if (pointS == pCount) {
				mc.pointerReleased(	event.getX() / MainDisp.px,
						event.getY() / MainDisp.py);
			}
			break;

		default:
			break;

		}

		return true;
	}

	// 屏幕改变的时候就会调用此方法，可以在此通过宽度与高度的比例换算来实现
	// surfaceChanged
	public void setSurfaceSize(int width, int height) {
		// Holds the surface lock so that repaint cannot draw while the bitmap and matrix are being
		// replaced.
		synchronized (surfaceHolder) {
			/** 画布的宽高 **/
			this.mCanvasWidth = width;
			this.mCanvasHeight = height;
			MainDisp.screenWidth = width;
			MainDisp.screenHeight = height;
			Log.i("GameThread screenWidth", "" + MainDisp.screenWidth);
			Log.i("GameThread screenHeight", "" + MainDisp.screenHeight);

			// The design size is fixed whatever the screen, so game logic always works in 800x480
			// coordinates.
			MainDisp.decWidth=800;
			MainDisp.decHeight=480;
			// Maps touches back to design space; for example, a 1280x720 screen gives BiliX =
			// 0.625 and BiliY ≈ 0.667, so a touch at (640,360) becomes (400,240).
			BiliX = (float) MainDisp.decWidth / (float) MainDisp.screenWidth;
			BiliY = (float) MainDisp.decHeight / (float) MainDisp.screenHeight;

			// The inverse ratio is used for drawing: 1280/800 = 1.6 by 720/480 = 1.5.
			setMatrix((float) width/MainDisp.decWidth, (float) height/MainDisp.decHeight);
			Log.e("scale",(float) width/MainDisp.decWidth+","+(float) height/MainDisp.decHeight);

		}
	}

	// Run方法
	@Override
	public void run() {
		// Not a loop: the game logic runs on the new MainDisp thread, and this thread returns
		// after one repaint.
		logic();// 逻辑
		repaint();// 画图
	}

	// 画图
	public void repaint() {
		try {
			// lockCanvas may return null, so the finally block posts only when a canvas was
			// actually obtained.
			c = surfaceHolder.lockCanvas();
			synchronized (surfaceHolder) {

				doDraw(c);// 实际怎么画是在doDraw里面

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (c != null)
				surfaceHolder.unlockCanvasAndPost(c);
		}

	}

	// 主要逻辑
	public void logic() {
		// Each call starts a fresh thread with mc as its Runnable, so calling it twice runs
		// MainDisp on two threads.
		thread = new Thread(mc);
		thread.start();
	}

	// 开始游戏
	public void doStart() {
		// MainMIDlet.disp is linked to the new MainDisp.
		mm = new MainMIDlet();
		mc = new MainDisp();
		MainMIDlet.disp = mc;

	}

	/**
	 * Replaces the offscreen bitmap at design size and records the scale that doDraw's matrix
	 * applies when it copies that bitmap to the screen.
	 */
	private void setMatrix(float widthScale, float heightScale) {
		bitmap = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// An existing Graphics is rebound to the new canvas; otherwise doDraw creates it lazily on
		// this canvas.
		if (g != null) g.setCanvas(canvas);
		scaleX=widthScale;
		scaleY=heightScale;
		matrix.setScale(widthScale, heightScale);
	}

	// 当画面要更新的时候，逻辑已经关系处理完，发布到画面的时候调用此方法
	private void doDraw(Canvas canvas) {// 实际怎么画
		// 先画到离屏位图，再按比例缩放到屏幕
		if(g==null){
			// this.canvas is the offscreen canvas; the parameter of the same name is the locked
			// screen canvas.
			g = new Graphics(this.canvas);
		}
		mc.paint(g);
		// Bitmap filtering and anti-aliasing smooth the scaled copy when the screen size is not a
		// whole multiple of the design size.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * Drops all joystick and fire pointer state and moves the joystick back to its origin, as at
	 * the start of a fresh touch sequence.
	 */
	public void clearKey() {
		yaogan_id = -1;
		fire_id = -1;
		isUsedFirstID = false;
		isUsedSecondID = false;
		oldFirst = new Point(-1, -1);
		oldSecond = new Point(-1, -1);

		// 摇杆点回到摇盘原点
		if (摇盘原点位置 == null) {
			摇杆点位置 = new Point(-1, -1);
		} else {
			// A copy is made so that yaoganMove's in-place set() never moves 摇盘原点位置 itself.
			摇杆点位置 = new Point(摇盘原点位置);
		}

		// A floating joystick is hidden by placing both draw points at (-1,-1); a fixed one is
		// drawn at rest on its origin.
		if (RandomPoint) {
			Games.DrawYGPoint = new Point(-1, -1);
			Games.DrawYPPoint = new Point(-1, -1);
		} else {
			Games.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
			Games.DrawYPPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
		}

		mc.game.player.P_yaogan_id = -1;
		mc.game.player.P_fire_id = -1;
		mc.game.player.P_other_id = -1;
		System.out.println("清理一哈!!!!!!!");

	}

	/** 特殊的规则方法 **/
	public boolean onTouchEventMorePoint(MotionEvent ev) {

		int eventX = (int) ev.getX();
		int eventY = (int) ev.getY();
		
		// The first scaling applies only to the non-joystick path at the end; the joystick branch
		// below re-reads and rescales pointer 0.
		if (BiliX != 1 || BiliY != 1) {

			eventX = (int) (eventX * BiliX);
			eventY = (int) (eventY * BiliY);
		}

        // Joystick handling runs only while nStatus is 101, getSetStatus returns 4 and no dialog
        // text is present; otherwise control falls to the plain single-pointer path.
        if(mc.game!=null){
		if (MainDisp.nStatus == 101
				&& mc.game.getSetStatus(0, 0, false) == 4
                &&Dialog.strInfo==null) {
			int pointerCount = ev.getPointerCount();
			int action = ev.getAction();

			if (pointerCount == 1) {
				eventX = (int) ev.getX(0);
				eventY = (int) ev.getY(0);

				if (BiliX != 1 || BiliY != 1) {
					eventX = (int) (eventX * BiliX);
					eventY = (int) (eventY * BiliY);
				}
				// 摇杆只允许存在于屏幕半边
				switch (action) {

				/** 如果是按下 **/
				case MotionEvent.ACTION_DOWN: {
					// 此处决定了摇盘移动的范围
					short normalLength;

					// With a floating joystick, a press at (30,450) lies in the left half and
					// below topH, so the origin is clamped to (70,410); the distance is about 56,
					// which is within the radius of 70, so the joystick is taken.
					if (RandomPoint) {
						// 小于半屏范围
						if (eventX < mc.decWidth >> 1 && eventY > topH) {
							// 左边给按下去了
							摇盘原点位置 = new Point((eventX < leftW) ? leftW
									: eventX,
									(eventY > mc.decHeight - bottomH ? mc.decHeight
											- bottomH : eventY));
							摇杆点位置 = new Point(eventX, eventY);
							Games.DrawYPPoint = new Point(摇盘原点位置.x, 摇盘原点位置.y);
							normalLength = (short) MathUtils.getLength(摇盘原点位置.x,
									摇盘原点位置.y, eventX, eventY);
						}
						else {
							// A press outside the left-half zone gets a length of 170, which is
							// above the radius, so it can never grab the joystick.
							摇盘原点位置 = new Point(-1, -1);
							摇杆点位置 = new Point(-1, -1);
							// 太屌标识了
							normalLength = (short) (摇杆活动范围半径 + 100);
						}

					}

					else {
						// With a fixed joystick, the 100-pixel margin is subtracted, so a press up
						// to 170 pixels from 摇盘原点位置 still counts; this branch requires 摇盘原点位置 to
						// be set.
						normalLength = (short) (MathUtils.getLength(摇盘原点位置.x,
								摇盘原点位置.y, eventX, eventY) - 可以点击移动的范围半径);
					}
					if (normalLength <= 摇杆活动范围半径) {
						if (oldFirst.x == -1) {
							oldFirst = new Point(eventX, eventY);
						}

						if (yaogan_id == -1) {
							yaogan_id = firstID;
							摇杆点位置 = new Point(eventX, eventY);
							Games.DrawYGPoint = new Point(摇杆点位置);
						}

					}
					// 不在摇杆范围时判断攻击范围
					if (yaogan_id == -1) {
						// Fire is tested only when the joystick was not taken, and 攻击原点位置 must be
						// set by then.
						normalLength = (short) MathUtils.getLength(
								攻击原点位置.x, 攻击原点位置.y, eventX, eventY);
						if (normalLength < 攻击活动范围半径) {
							if (oldFirst.x == -1) {
								oldFirst = new Point(eventX, eventY);
							}
							// 按在发射范围
							if (fire_id == -1 && !mc.game.OnlyMove) {
								fire_id = firstID;
							}
						}

					}

					// The skill buttons get the press only after joystick and fire have both
					// declined it.
					if (yaogan_id == -1 && fire_id == -1) {
						
						byte action_id = mc.game.player.getSkillPoint(eventX, eventY);
						if(action_id != 0){
							if (oldFirst.x == -1) {
								oldFirst = new Point(eventX, eventY);
							}
							// 按在技能键上
							if (other_id == -1) {
								other_id = firstID;
								mc.game.player.P_other_id = action_id;
							}
						}

					}	
					

					// MainDisp sees every press, whichever role it took, so its own UI still
					// reacts.
					mc.pointerPressed(eventX, eventY);
				}
					break;

				/** 按住慢慢滑动 **/
				case MotionEvent.ACTION_MOVE:
				{
					// With one pointer left, a pointer holding both the joystick and fire roles
					// has to give one of them up.
					mc.isMovingFlag = true;
					if (yaogan_id != -1) {
						if (fire_id != -1) {
							// 离开左半屏摇杆区域时松开摇杆
							if (eventX >= mc.decWidth >> 1 || eventY <= topH) {
								// Leaving the left-half joystick zone drops the joystick and
								// returns false, skipping the shared write-back at the end of the
								// method.
								yaogan_id = -1;
								mc.game.player.P_yaogan_id = -1;
								if (RandomPoint) {
									摇杆点位置 = new Point(-1, -1);
								} else {
									摇杆点位置 = new Point(摇盘原点位置);
								}
								Games.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
								Games.DrawYPPoint = new Point(摇盘原点位置.x, 摇盘原点位置.y);
								System.out.println("出事了 yaogan_id" + yaogan_id
										+ "  fire_id==" + fire_id);
								mc.pointerDragged(eventX, eventY);
								return false;
							}
							// Inside the zone, the fire role is released instead, and setPointer
							// is given the current point before joystick movement continues.
							fire_id = -1;
			                mc.game.player.P_fire_id = fire_id;
			                
		    				System.out.println("出事了 yaogan_id" + yaogan_id
		    						+ "  fire_id==" + fire_id);
		    				mc.setPointer((short) eventX,
									(short) eventY);

						}
						// 第一个指针就是方向盘
						short normalLength = (short) MathUtils.getLength(摇盘原点位置.x,
								摇盘原点位置.y, eventX, eventY);
						// Moves or clamps the joystick point according to its distance from the
						// origin.
						yaoganMove(normalLength, yaogan_id, eventX, eventY);
						mc.pointerDragged(eventX, eventY);
						
					} else if (fire_id != -1) {
						mc.pointerDragged(eventX, eventY);
					} else {
                        // A move with neither the joystick nor fire held cancels any pending skill
                        // press.
                        other_id=-1;
					}

				}
					break;
				/** 如果是拿起来 **/
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Lifting the last pointer resets every role and both slots, so the next press
					// starts clean.
					mc.isMovingFlag = false;
					oldFirst = new Point(-1, -1);
					oldSecond = new Point(-1, -1);
					yaogan_id = -1;
					fire_id = -1;
					other_id = -1;
					isUsedFirstID = false;
					isUsedSecondID = false;
					mc.game.player.P_fire_id = -1;
					mc.game.player.P_yaogan_id = -1;
					mc.game.player.P_other_id= -1;
					mc.pointerReleased(0,0);
					
					if (RandomPoint) {
						摇盘原点位置 = new Point(-1, -1);
					}
					// A floating origin was cleared just above, so the joystick point becomes
					// (-1,-1) and is hidden.
					摇杆点位置 = new Point(摇盘原点位置);
					Games.DrawYGPoint = new Point(摇杆点位置);

					break;

				default:
					break;
				}
			}

			// With two pointers, index 0 is read as eventX/eventY and index 1 as eventX2/eventY2,
			// and each id picks one of the pair.
			if (pointerCount == 2) {
				eventX = (int) ev.getX(0);
				eventY = (int) ev.getY(0);

				if (BiliX != 1 || BiliY != 1) {

					eventX = (int) (eventX * BiliX);
					eventY = (int) (eventY * BiliY);

				}

				int eventX2 = (int) ev.getX(1);
				int eventY2 = (int) ev.getY(1);
				if (BiliX != 1 || BiliY != 1) {

					eventX2 = (int) (eventX2 * BiliX);
					eventY2 = (int) (eventY2 * BiliY);

				}

				int normalLength;
				switch (action) {
				case MotionEvent.ACTION_MOVE:
                    // Each held role follows its own pointer: id 0 reads the first coordinates and
                    // id 1 the second.
                    if(yaogan_id!=-1){
						normalLength = (short) MathUtils.getLength(摇盘原点位置.x,
								摇盘原点位置.y, yaogan_id == 0 ? eventX : eventX2,
								yaogan_id == 0 ? eventY : eventY2);
						yaoganMove(normalLength, yaogan_id, yaogan_id == 0 ? eventX
								: eventX2, yaogan_id == 0 ? eventY : eventY2);
                        mc.pointerDragged(yaogan_id == 0 ? eventX
								: eventX2, yaogan_id == 0 ? eventY : eventY2);

					}

					if (fire_id != -1) {

						mc.pointerDragged(
								fire_id == 0 ? eventX : eventX2, fire_id == 0 ? eventY : eventY2);
					}
					if (other_id != -1) {
						System.out.println("出事了 other_id" + other_id);

						// A skill press is handed to setPointer on the first two-pointer move and
						// then cleared.
						mc.setPointer((short) (other_id == 0 ? eventX
								: eventX2),
								(short) (other_id == 0 ? eventY : eventY2));
						other_id = -1;

					}
					break;

				// The unmasked value matches only when the pointer at index 0 went down, so
				// eventX/eventY is the new press and it takes firstID.
				case MotionEvent.ACTION_POINTER_DOWN:

					if (yaogan_id == -1) {

						if (RandomPoint) {
							// 小于半屏范围
							if (eventX < mc.decWidth >> 1 && eventY > topH) {
								// 左边给按下去了
								摇盘原点位置 = new Point((eventX < leftW) ? leftW
										: eventX,
										(eventY > mc.decHeight - bottomH ? mc.decHeight
												- bottomH : eventY));
								摇杆点位置 = new Point(eventX, eventY);
								Games.DrawYPPoint = new Point(摇盘原点位置.x,
										摇盘原点位置.y);
								normalLength = MathUtils.getLength(摇盘原点位置.x,
										摇盘原点位置.y, eventX, eventY);
							}
							else {
								摇盘原点位置 = new Point(-1, -1);
								摇杆点位置 = new Point(-1, -1);
								// 太屌标识了
								normalLength = (short) (摇杆活动范围半径 + 100);
							}

						} else {
							normalLength = (short) (MathUtils.getLength(摇盘原点位置.x,
									摇盘原点位置.y, eventX, eventY) - 可以点击移动的范围半径);
						}

						if (normalLength <= 摇杆活动范围半径) {
							if (oldFirst.x == -1) {
								oldFirst = new Point(eventX, eventY);
							}
							yaogan_id = firstID;
							mc.game.player.P_yaogan_id = yaogan_id;
							摇杆点位置 = new Point(eventX, eventY);
							Games.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
							mc.pointerPressed(eventX, eventY);
							return true;
						}

					}
					// Same order as a single press: joystick first, then fire unless OnlyMove is
					// set, then a skill button; each accepted role returns at once.
					if (fire_id == -1 && !mc.game.OnlyMove) {
						normalLength = MathUtils.getLength(攻击原点位置.x,
								攻击原点位置.y, eventX, eventY);

						if (normalLength <= 攻击活动范围半径) {
							if (oldFirst.x == -1) {
								oldFirst = new Point(eventX, eventY);
							}
							// 按在发射范围
							fire_id = firstID;
							mc.game.player.P_fire_id = fire_id;

							mc.pointerPressed(eventX, eventY);
							return true;
						}
					}
					
					if (other_id == -1) {
						byte action_id = mc.game.player.getSkillPoint(eventX, eventY);
						if(action_id != 0){
							if (oldFirst.x == -1) {
								oldFirst = new Point(eventX, eventY);
							}
							// 按在技能键上
							other_id = firstID;
							mc.game.player.P_other_id = action_id;

							mc.pointerPressed(eventX, eventY);
							return true;
						}
					}
					
					// Reached when the new pointer took no role; only a log line marks it.
					System.out.println("ID为0的第一个键作为一个瞎点按下去鸟");
					break;
				// The unmasked value matches only when index 0 lifts, so the pointer that stays
				// down is index 1 and setPointer receives eventX2/eventY2.
				case MotionEvent.ACTION_POINTER_UP: // 如果上去的是摇杆的点

					isUsedFirstID = false;
					oldFirst = new Point(-1, -1);

					if (yaogan_id == firstID) {

						yaogan_id = -1;
						isUsedFirstID = false;
						mc.game.player.P_yaogan_id = -1;
						// 如果摇盘被抬起来，就可以恢复原状
						if (RandomPoint) {
							摇盘原点位置 = new Point(-1, -1);
						}
						摇杆点位置 = new Point(摇盘原点位置);
						Games.DrawYGPoint = new Point(摇杆点位置);
						return true;
					} else if (fire_id == firstID) {
						fire_id = -1;
						mc.game.player.P_fire_id = -1;
						mc.setPointer((short) eventX2, (short) eventY2);
						return true;
					} 
					else if(other_id == firstID){
						other_id = -1;
						mc.game.player.P_other_id = -1;
						mc.setPointer((short) eventX2, (short) eventY2);
						return true;
					} 
					else {
						System.out.println("是一个瞎点作为第一个点抬起来了" + pointerCount
								+ "yaogan_id" + " =" +yaogan_id+" fire_id" +"=="+ fire_id);

					}

					break;
				// Without ACTION_MASK, getAction() keeps the pointer index in the bits above the
				// low byte. ACTION_POINTER_2_DOWN is therefore a non-primary press by the
				// pointer at index 1, handled with eventX2/eventY2.
				case MotionEvent.ACTION_POINTER_2_DOWN:

					// Tried in the same order, but on the index 1 coordinates, with secondID and
					// oldSecond recorded.
					isUsedFirstID = true;

					if (yaogan_id == -1) {
						if (RandomPoint) {
							// 小于半屏范围
							if (eventX2 < mc.decWidth >> 1 && eventY2 > topH) {
								// 左边给按下去了
								摇盘原点位置 = new Point(
										(eventX2 < leftW) ? leftW : eventX2,
										(eventY2 > mc.decHeight - bottomH ? mc.decHeight
												- bottomH
												: eventY2));
								摇杆点位置 = new Point(eventX2, eventY2);
								Games.DrawYPPoint = new Point(摇盘原点位置.x,
										摇盘原点位置.y);
								normalLength = MathUtils.getLength(摇盘原点位置.x,
										摇盘原点位置.y, eventX2, eventY2);
							}

							else {
								摇盘原点位置 = new Point(-1, -1);
								摇杆点位置 = new Point(-1, -1);
								// 太屌标识了
								normalLength = (short) (摇杆活动范围半径 + 100);
							}

						} else {
							normalLength = (short) (MathUtils.getLength(摇盘原点位置.x,
									摇盘原点位置.y, eventX2, eventY2) - 可以点击移动的范围半径);
						}

						if (normalLength <= 摇杆活动范围半径) {
							if (oldSecond.x == -1) {
								oldSecond = new Point(eventX2, eventY2);
							}
							yaogan_id = secondID;
							mc.game.player.P_yaogan_id = yaogan_id;
							摇杆点位置 = new Point(eventX2, eventY2);
							Games.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
							mc.pointerPressed(eventX2, eventY2);
							return true;
						}

					}

					if (fire_id == -1 && !mc.game.OnlyMove) {
						normalLength = MathUtils.getLength(攻击原点位置.x,
								攻击原点位置.y, eventX2, eventY2);

						if (normalLength < 攻击活动范围半径) {
							if (oldSecond.x == -1) {
								oldSecond = new Point(eventX2, eventY2);
							}
							fire_id = secondID;
							mc.game.player.P_fire_id = fire_id;

							mc.pointerPressed(eventX2, eventY2);
							return true;
						}
					}
					
					if (other_id == -1
							) {
						byte action_id = mc.game.player.getSkillPoint(eventX2, eventY2);
						if(action_id != 0){
						if (oldSecond.x == -1) {
							oldSecond = new Point(eventX2, eventY2);
						}
						other_id = secondID;
						mc.game.player.P_other_id = action_id;
						mc.pointerPressed(eventX2, eventY2);
						return true;
						}
					}

					break;
				// Index 1 lifts, so index 0 is the remaining pointer and its coordinates go to
				// setPointer.
				case MotionEvent.ACTION_POINTER_2_UP:
					isUsedFirstID = false;
					oldSecond = new Point(-1, -1);

					if (yaogan_id == secondID) {
						yaogan_id = -1;
						isUsedSecondID = false;
						mc.game.player.P_yaogan_id = -1;
						if (RandomPoint) {
							摇盘原点位置 = new Point(-1, -1);
						}
						摇杆点位置 = new Point(摇盘原点位置);
						Games.DrawYGPoint = new Point(摇杆点位置);
						return true;
					} else if (fire_id == secondID) {
						fire_id = -1;
						mc.game.player.P_fire_id = -1;
						mc.setPointer((short) eventX, (short) eventY);
						return true;
					} 
					else if(other_id == secondID){
						other_id = -1;
						mc.game.player.P_other_id = -1;
						mc.setPointer((short) eventX, (short) eventY);
						return true;
					} 

					break;

				default:
					break;
				}

			}

			if (mc != null) {

				// The draw point and the joystick and fire ids are copied to the renderer and the
				// player after every joystick-mode event that did not return early.
				if (mc.game != null && 摇杆点位置 != null) {
					Games.DrawYGPoint = new Point(摇杆点位置.x, 摇杆点位置.y);
					mc.game.player.P_yaogan_id = yaogan_id;
					mc.game.player.P_fire_id = fire_id;
				}
			}
			return true;
		}
		}

		boolean isCon = false;
		// Masking gives the plain action, and the cases below also compare the raw action, so
		// secondary-pointer events do nothing on this path.
		final int fix_Action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Every event is fed to the tracker before the switch, so vTracker is never null inside
		// it.
		addVelocityTracker(ev); // 处理快速滑动用
		switch (fix_Action) {
		case MotionEvent.ACTION_DOWN:

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mc.isMovingFlag = false;
				mc.pointerPressed(eventX, eventY);

			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mc.isMovingFlag = false;
				// 处理快速滑动相关 start
				if (mc.game != null) {
					if (mc.game.player != null) {
						// Velocities use units of 40 ms and a cap of 60, so they fit in a byte;
						// for example, -35.7 becomes speed 35 with direction -1.
						mc.game.player.P_Drag_Speed_X = (byte) Math.abs((byte) this.vTracker
								.getXVelocity());
						if ((byte) this.vTracker.getXVelocity() > 0)
							mc.game.player.P_Drag_Dir_X = 1;
						else if ((byte) this.vTracker.getXVelocity() < 0)
							mc.game.player.P_Drag_Dir_X = -1;
						else
							mc.game.player.P_Drag_Dir_X = 0;
						mc.game.player.P_Drag_Speed_Y = (byte) Math.abs((byte) this.vTracker
								.getYVelocity());
						if ((byte) this.vTracker.getYVelocity() > 0)
							mc.game.player.P_Drag_Dir_Y = 1;
						else if ((byte) this.vTracker.getYVelocity() < 0)
							mc.game.player.P_Drag_Dir_Y = -1;
						else
							mc.game.player.P_Drag_Dir_Y = 0;
					}
				}
				// The tracker is recycled on release, and the next event obtains a new one.
				releaseVelocityTracker();
				// 处理快速滑动相关 end
				mc.pointerReleased(eventX, eventY);

				// Control falls through into the move case; its raw-action check fails for an up
				// or cancel, so nothing more runs.
				isCon = true;
			}

		case MotionEvent.ACTION_MOVE:
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// The velocity is computed on every move, so a release reads the value from the
				// last move.
				this.vTracker.computeCurrentVelocity(40, MaxSpeed);
				if (isCon)
					return true;
				mc.pointerDragged(eventX, eventY);
			}
			break;
		}

		return true;
	}

	// 处理快速滑动用
	private VelocityTracker vTracker = null;
	int MaxSpeed = 0;

	/**
	 * Clears and returns the tracker to the platform pool; it must not be used afterwards until
	 * addVelocityTracker obtains another.
	 */
	void releaseVelocityTracker() {
		if (this.vTracker != null) {
			this.vTracker.clear();
			this.vTracker.recycle();
			this.vTracker = null;
		}
	}

	private void addVelocityTracker(final MotionEvent event) {
		// This cap is passed to computeCurrentVelocity, which keeps the byte casts on release from
		// overflowing.
		MaxSpeed = 60;// 速度上限
		if (this.vTracker == null) {
			this.vTracker = VelocityTracker.obtain();
		}

		this.vTracker.addMovement(event);

	}

	/**
	 * 判断点是否发生改变
	 * 
	 * @param newFirst 新的第一个点
	 * @param newSecond 新的第二个点
	 */
	public static int[] isPointerMove(Point newFirst, Point newSecond,
			int isUp_Down) {

		// Returns flags for index 0 and index 1, set to 1 when that point changed from its stored
		// value; stored points are updated as they change.
		int[] moved = new int[] { 0, 0 };
		// Points are compared only when both slots are occupied; otherwise the call fills the
		// first empty slot and reports no movement.
		if (oldFirst.x != -1 && oldSecond.x != -1) {
			if (oldFirst.x == newFirst.x && oldFirst.y == newFirst.y)
				;
			else {
				// 新点赋值
				moved[0] = 1;
				// 移动了赋值
				oldFirst = new Point(newFirst);
			}

			if (oldSecond.x == newSecond.x && oldSecond.y == newSecond.y)
				;
			else {
				// 新点赋值
				moved[1] = 1;
				// 移动了赋值
				oldSecond = new Point(newSecond);
			}

		} else if (oldFirst.x == -1) {
			oldFirst = new Point(newFirst);

		} else {

			oldSecond = new Point(newSecond);

		}

		return moved;
	}

	/**
	 * @param len
	 *            触点距离摇盘原点的距离
	 * @param PointerID
	 *            哪个id动
	 * @param px
	 * @param py
	 */
	public void yaoganMove(int len, int PointerID, int px, int py) {
		// Within the 70-pixel radius, the joystick point follows the finger in place; beyond it,
		// getBorderPoint places it on the line toward the finger using a radius of 55, taking 15
		// off the reach.
		if (len <= 摇杆活动范围半径) {
			摇杆点位置.set(px, py);
		} else {
			摇杆点位置 = MathUtils.getBorderPoint(摇盘原点位置, new Point(px, py),
					摇杆活动范围半径 - 15);
		}
	}
	
	

}
