/*
 * Draws a ring of product icons around a central circle and animates it so a chosen icon turns to
 * the slot at angle startPi. It also turns decoded audio-link messages into the selected product,
 * the command status and the screen to show. All state is static and shared: POSInit must run
 * before doDraw, procBtnRccts or initbuttomRccts, and InitScreenIcon fills modelItem. A rotation
 * starts in setRotate, which calls rotate to build the target order in tmplItem; doDraw then
 * advances count once per frame until it passes piDiv, and setRotateFinished copies tmplItem back
 * into modelItem.
 */
package evvavik.com.mainpage;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.bar.InductTitle;
import evvavik.com.background.MyTask;
import evvavik.kd.KdRef;
import evvavik.kg.KgFunc;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.AudioCmdTaskGrad;

public class Evvavik
{
	static Rect modeRcct;
	static Rect[] buttomRcct;

	/**
	 * Pixel geometry set by POSInit: rLength is the ring radius, centerH and lenghtPlus feed into
	 * it, and centextOffset spaces the two centre text lines.
	 */
	private static int rLength, lenghtPlus, centextOffset, centerH;
	private static double intervalPi, alphaPi;
	private static int alphaPiInt;
	/**
	 * Angle added per frame while a rotation runs; zero means the ring is at rest.
	 */
	public static double movePi;

	private  static int[] centerPOS = new int[4];
	private  static int[] mainItemPOS = new int[4];

	private final static int MAXITEM = APP.maxItem;
	/**
	 * Icon resource ids in ring order. Slot k is drawn at startPi + k * intervalPi, so slot 0 is
	 * the selected position.
	 */
	public  static int[]	modelItem = new int[MAXITEM];
	/**
	 * Order modelItem takes once the current rotation ends.
	 */
	public static int[] tmplItem = new int[MAXITEM];
	private  static double startPi = Math.PI / 2;

	public static Paint paintCircle = new Paint();
	public static Paint paintCircleIn= new Paint();
	public static Paint paintProduct = new Paint();

	public static int piDiv = 40;
	/**
	 * count is the frame counter of the current rotation and piDiv the frame count at which it
	 * ends.
	 */
	public static int count = 0;
	/**
	 * Extra full turns still to run before the rotation to modelResID starts.
	 */
	public static int rotateTimes = 0;
	public static boolean isFirstRotate = false;
	private static boolean KD2206FirstRotate = true;

	/**
	 * One row per tempID: centre x, centre y, outer radius and inner radius, before scaling.
	 */
	private static final int[][] centerPos =
	{
		{240, 400, 106, 92},
		{533, 240, 106, 92}
	};
	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

	static int modelStrID = R.string.kp;
	/**
	 * Icon resource id that the next setRotate(Activity) turns to the front.
	 */
	static int modelResID = R.drawable.main_kp;

	private static AudioCmdTaskGrad mAudioCmdTaskGrad;
	private static int cmdTestTime = 0;
	static Boolean readMemStatus = false;

	/**
	 * Fields of an audio-link frame, gathered by dataEncoderFunction until CHECKSUM checks them.
	 */
	private  static int uid = 0;
	private  static int pid = 0;
	private  static int point = 0;
	private static int time_update = 0;
	private static int checkSum = 0;
	/**
	 * Counts DATA_1 frames; every other frame type except DATA_2 and CHECKSUM resets it to zero.
	 */
	private static int KI_Test_Cnt = 0;

	public static void paintInit(Typeface tf, float scale)
	{
		paintCircle.setColor(APP.paintCircleColor);
		paintCircle.setAntiAlias(true);
		paintCircleIn.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		paintCircleIn.setAntiAlias(true);
		paintCircleIn.setTextAlign(Paint.Align.CENTER);
		paintCircleIn.setTextSize(23 * scale);
	}

	public static void POSInit(int tempID, float zoomX, float zoomY, int fid)
	{
		// Positions scale on each axis, while radii and icon sizes use the smaller zoom so circles
		// stay round.
		float zoom = zoomX < zoomY ? zoomX : zoomY;

		centerPOS[0] = (int)(centerPos[tempID][0] * zoomX);
		centerPOS[1] = (int)(centerPos[tempID][1] * zoomY);
		centerPOS[2] = (int)(centerPos[tempID][2] * zoom);
		centerPOS[3] = (int)(centerPos[tempID][3] * zoom);

		centerH = (int)(212 * zoom);
		lenghtPlus = (int)(26 * zoom);
		centextOffset = (int)(10 * zoomY);

		intervalPi = Math.PI * 2 / MAXITEM;

		mainItemPOS[2] = mainItemPOS[3] = (int)(162 * zoom * 0.9f);
		mainItemPOS[0] = mainItemPOS[2] / 2;
		mainItemPOS[1] = mainItemPOS[3] / 2;


		// With zoom 1: centerH 212, icon 145 (162 * 0.9, truncated), lenghtPlus 26, so rLength =
		// (212 + 145) / 2 - 26 + 20 = 172.
		rLength = (centerH + mainItemPOS[3]) / 2 - lenghtPlus + 20;

		// Starts the target order equal to the current one, so finishing with no rotation leaves
		// modelItem unchanged.
		System.arraycopy(modelItem, 0, tmplItem, 0, MAXITEM);

		float tmpzoom = zoom > 1.2f ? 1.2f : zoom;
		// Uses the current piDiv, so each call builds on the last value; from 40 at zoom 1 it
		// gives 1 + 40 * 1 = 41, and the zoom factor is capped at 1.2.
		count = piDiv = (int) (1 + piDiv * Math.sqrt(tmpzoom));
	}

	public static void InitScreenIcon(EvvaVikActivity a)
	{
		System.arraycopy(APP.iconItem_1, 0, modelItem, 0, APP.iconItem_1.length);

		// Slot 0 is the selected slot, so its name becomes the shown model name.
		ProductRef.modelName = getModelName(a, modelItem[0]);
		rotateTimes = 0;
	}

	/**
	 * Maps an icon resource id to its display name; ids not listed give an empty string.
	 */
	private static String getModelName(Context ctx, int resId)
	{
		switch(resId)
		{
			case R.drawable.icon_ks4310_green_oled:
			case R.drawable.momisure_1:
				return ctx.getString(R.string.mat);

			case R.drawable.main_kg:
				return ctx.getString(R.string.kg);

			case R.drawable.main_ki:
				return ctx.getString(R.string.ki);

			case R.drawable.main_kp:
				return ctx.getString(R.string.kp);

			case R.drawable.main_kn:
				return ctx.getString(R.string.kn);

			case R.drawable.main_kb:
				return ctx.getString(R.string.kb);

			case R.drawable.main_kd:
				return ctx.getString(R.string.kd_bbt);

			case R.drawable.main_kd122:
				return ctx.getString(R.string.kd_cbt);

			case R.drawable.main_dtt:
				return ctx.getString(R.string.dtt);

			case R.drawable.main_ki_8160:
				return ctx.getString(R.string.ki_8160);

			case R.drawable.ouwatch:
				return ctx.getString(R.string.kw);

			case R.drawable.ks4520:
				return ctx.getString(R.string.ks4520);

			default:
				return "";
		}
	}

	/**
	 * Must be called once per frame, since each call advances the rotation by one movePi step.
	 */
	static void doDraw(Activity activity, Canvas canvas, boolean isbar)
	{
		//
		// ROUND CIRCLE
		//
		canvas.drawCircle(centerPOS[0], centerPOS[1], centerPOS[2], paintCircle);
		canvas.drawCircle(centerPOS[0], centerPOS[1], centerPOS[3], paintCircle);
		canvas.drawText("ALL You Care", centerPOS[0], centerPOS[1] - centextOffset, paintCircleIn);
		canvas.drawText("Health Center", centerPOS[0],
			centerPOS[1] + centextOffset * 2, paintCircleIn);

		//
		// Products icons
		//
		for (int k = 0; k < MAXITEM; k++)
		{
			// Item k starts at its rest angle and moves by movePi per frame. After piDiv frames of
			// a rotate(step) item step has moved about 2π - step * intervalPi, which lands it back
			// on startPi.
			double baSePos = startPi + intervalPi * k + movePi * count;
			alphaPi = (startPi - baSePos);
			alphaPiInt = (int)(alphaPi / Math.PI);
			// Full opacity only for item 0 while the ring is at rest (movePi 0 or count 0) and no
			// extra turns are left; every other icon is drawn at 125.
			alphaPiInt = (alphaPiInt == 0 && alphaPi == 0 && rotateTimes == 0) ?  255 : 125;
			paintProduct.setAlpha(alphaPiInt);
			canvas.drawBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(activity, modelItem[k], mainItemPOS[2],
				mainItemPOS[3]), centerPOS[0] + (int)(rLength * Math.cos(baSePos)) - mainItemPOS[0],
				centerPOS[1] + (int)(rLength * Math.sin(baSePos)) - mainItemPOS[1], paintProduct);
		}

		// Runs once the rotation has used its piDiv frames, and on every frame while the ring is
		// at rest.
		if ((++count) > piDiv || movePi == 0)
		{
			if (0 == rotateTimes)
			{
				// An extra turn just ended, so the pending rotation starts, taking slot 2 as its
				// target.
				if (isFirstRotate)
				{
					modelResID = modelItem[2];
					setRotate(activity);
				}else{
					setRotateFinished();
				}
			}else{
				// rotate(0) is one full turn that keeps the order, used to spend the extra turns
				// counted in rotateTimes.
				rotateTimes--;
				rotate(0);
				isFirstRotate = true;
			}
			if (ProductRef.isNFC && ProductRef.autoSwitchScreen)
			{
				ProductRef.select_type = ProductRef.curPID.ordinal();

				// For this protocol id the NFC selection is used once, then cleared.
				if (8000 == ProductRef.prorcol_id)
				{
					ProductRef.isNFC = false;
					ProductRef.curPID = PID.NULL;
				}

				switchPage();
			}

			// Caps count so it does not keep growing while the ring sits at rest.
			if (count > piDiv * 2)
			{
				count = piDiv * 2;
			}
		}
	}

	/**
	 * Picks screen_type from the selected PID and the last protocol id. select_type must be a
	 * valid PID ordinal, or the array lookup throws.
	 */
	public static void switchPage()
	{
		Log.d("switchPage", "ProductRef.select_type: " + ProductRef.select_type);
		ProductRef.INFO = 0;

		switch (PID.values()[ProductRef.select_type])
		{
			case KP:
				if (8001 == ProductRef.prorcol_id)
				{
					ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				}else{
					ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
				}
			break;

			case KD:
				Log.d("NFCA", "ProductRef.prorcol_id: " + ProductRef.prorcol_id);
				// -1 keeps the current screen, 8191 opens the measure screen, any other id opens
				// the result screen.
				switch (ProductRef.prorcol_id)
				{
					case -1:
						// screen type stays unchanged
						break;

					case 8191:
						ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
						break;

					default:
						ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						break;
				}

				// ndef must not be null here. The "225" value forces the result screen ahead of
				// the DTT check.
				if  (ProductRef.ndef.equals("225")){
					ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
					Log.d("NFCA", "switchPage: 1 ");
				}
				else if(ProductRef.isDtt)
				{
					KdRef.setProduct(KdRef.PRODUCT.DTT);
					ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
					Log.d("NFCA", "switchPage: 2 ");
				}
				else
				{
					if(KdRef.getProduct() != KdRef.PRODUCT.NFC)
					{
						Log.d("NFCA", "switchPage: 3 ");
					}
				}
			break;

			case KN:
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
			break;

			case KE:
			case KG:
				ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
			break;

			case KI:
				ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
			break;

			default:
			break;
		}

		// Clearing autoSwitchScreen makes doDraw's NFC auto-switch fire only once per request.
		ProductRef.refashScreen = true;
		ProductRef.autoSwitchScreen = false;
	}

	/**
	 * Builds one hit rectangle per slot at the rest angles, each a square of icon size centred on
	 * the ring point; movePi is ignored, so rectangles match the ring only at rest.
	 */
	public static Rect[] procBtnRccts()
	{
		Rect[] tRects = new Rect[MAXITEM];

		for (int k = 0; k < MAXITEM; k++)
		{
			tRects[k] = new Rect(centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * k))
				- mainItemPOS[0], centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * k))
				- mainItemPOS[1], centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * k))
				+ mainItemPOS[0], centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * k))
				+ mainItemPOS[1]);
		}

		return tRects;
	}

	public static Rect modBtnRcct()
	{
		// hospitalPOS is read as x, y, width and height.
		return new Rect(InductTitle.hospitalPOS[0], InductTitle.hospitalPOS[1],
			InductTitle.hospitalPOS[0] + InductTitle.hospitalPOS[2],
			InductTitle.hospitalPOS[1] + InductTitle.hospitalPOS[3]);
	}

	/**
	 * Turns the ring so the first slot holding modelResID reaches slot 0. When that id is already
	 * in slot 0 or absent, movePi becomes 0 and the next doDraw frame ends at once through
	 * setRotateFinished.
	 */
	public static void setRotate(Activity a)
	{
		ProductRef.isProductRot = true;

		int tmpi = 0;
		for (int k = 0; k < MAXITEM; k++)
		{
			if (modelResID == modelItem[k])
			{
				tmpi = k;
				break;
			}
		}

		if (tmpi == 0)
		{
			movePi = 0;
		}
		else
		{
			rotate(tmpi);
		}
		count = 0;

		Log.d("CurryAudio", "modelResID: " + modelResID);
		ProductRef.modelName = getModelName(a, modelResID);
		Log.d("CurryAudio", "modelName: " + ProductRef.modelName);

		isFirstRotate = false;
	}

	/**
	 * Same as setRotate(Activity) but targets the given resId and leaves modelResID unchanged.
	 */
	public static void setRotate(Activity a, int resId)
	{
		ProductRef.isProductRot = true;

		int tmpi = 0;

		for (int k = 0; k < MAXITEM; k++)
		{
			if (resId == modelItem[k])
			{
				tmpi = k;
				break;
			}
		}

		if (tmpi == 0)
		{
			movePi = 0;
		}
		else
		{
			rotate(tmpi);
		}
		count = 0;
		ProductRef.modelName = getModelName(a, resId);
		isFirstRotate = false;
	}

	public static void setRotateFinished()
	{
		// Reads slot 0 before tmplItem is copied in; a HOSPITAL selection is kept.
		if(ProductRef.select_type != PID.HOSPITAL.ordinal())
		{
			switch (Evvavik.modelItem[0])
			{
				case R.drawable.main_kg:
					ProductRef.select_type = PID.KG.ordinal();
					break;
				case R.drawable.main_ki:
					ProductRef.select_type = PID.KI.ordinal();
					break;
				case R.drawable.main_kn:
					ProductRef.select_type = PID.KN.ordinal();
					break;
				case R.drawable.main_ki_8160:
					ProductRef.select_type = PID.KI.ordinal();
					break;
				case R.drawable.main_kd:
					KdRef.setProduct(KdRef.PRODUCT.BBT);
					ProductRef.select_type = PID.KD.ordinal();
					break;
				case R.drawable.main_kd122:
					KdRef.setProduct(KdRef.PRODUCT.CBT);
					ProductRef.select_type = PID.KD.ordinal();
					break;
				case R.drawable.main_dtt:
					KdRef.setProduct(KdRef.PRODUCT.DTT);
					ProductRef.select_type = PID.KD.ordinal();
					break;
			}
		}

		movePi = 0;
		// Applies the rotated order so the ring at rest shows the new icon in slot 0.
		System.arraycopy(tmplItem, 0, modelItem, 0, modelItem.length);
		ProductRef.isProductRot = false;
		isFirstRotate = false;

		// deviceName needs at least three characters for substring(3), and at least two for the
		// prefix read below. The prefix picks the PID, and for KD the suffix picks the product.
		if (ProductRef.deviceName != null && !ProductRef.deviceName.substring(3).equals("7800")
				&& !ProductRef.deviceName.substring(3).equals("2206"))
		{
			Log.i("PRODUCT_INFO", "ProductRef.deviceName.subString(0, 2) = " + ProductRef.deviceName.substring(0, 2));
			switch (ProductRef.deviceName.substring(0, 2))
			{
				case "KP":
					ProductRef.select_type = PID.KP.ordinal();
					break;
				case "KD":
					ProductRef.select_type = PID.KD.ordinal();
					switch (ProductRef.deviceName.substring(3))
					{
						case "2070":
						case "2202":
						case "2203":
							KdRef.setProduct(KdRef.PRODUCT.CBT);
							break;
						case "2072":
						case "2161":
							KdRef.setProduct(KdRef.PRODUCT.BBT);
							break;
						case "2206":
							KdRef.setProduct(KdRef.PRODUCT.DTT);
							break;

					}
					break;
				case "KI":
					ProductRef.select_type = PID.KI.ordinal();
					break;

			}
			ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
			ProductRef.refashScreen = true;

		}
	}

	/**
	 * Same rectangles as procBtnRccts, stored in buttomRcct instead of returned.
	 */
	public static void initbuttomRccts()
	{
		buttomRcct = new Rect[MAXITEM];

		for (int k = 0; k < MAXITEM; k++)
		{
			buttomRcct[k] = new Rect(centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * k))
				- mainItemPOS[0], centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * k))
				- mainItemPOS[1], centerPOS[0] + (int) (rLength * Math.cos(startPi + intervalPi * k))
				+ mainItemPOS[0], centerPOS[1] + (int) (rLength * Math.sin(startPi + intervalPi * k))
				+ mainItemPOS[1]);
		}
	}

	public static void onTouchEvent(Activity activity, MotionEvent event)
	{
		int tmpx = (int)(event.getX());
		int tmpy = (int)(event.getY());

		Log.d("YOYOY", "YOYOY1");
	}

	/**
	 * Writes modelItem rotated left by step into tmplItem. With four items and step 1, order A B C
	 * D becomes B C D A. step must be between 0 and MAXITEM.
	 */
	private static void rotate(int step)
	{
		System.arraycopy(modelItem, step, tmplItem, 0, MAXITEM - step);
		System.arraycopy(modelItem, 0, tmplItem, MAXITEM - step, step);

		// π/30 per frame, so a full turn takes about 60 frames and a rotation of step slots takes
		// about 60 less that share of a turn.
		movePi = 0.10471975511965977;
		piDiv = (int)((6.283185307179586 - step * intervalPi) / movePi);
		count = 0;
	}

	/**
	 * Acts on the icon in slot 0. Only the OLED icon, the watch and KP open the main screen; all
	 * others show a toast.
	 */
	public static void touchCurrentIcon(Context ctx)
	{
		switch (Evvavik.modelItem[0])
		{
			case R.drawable.icon_ks4310_green_oled:
				// Resets the animation counter, so doDraw treats the ring as mid-rotation until
				// count passes piDiv again.
				count = 0;
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				ProductRef.select_type = PID.KP.ordinal();
				break;

			case R.drawable.ouwatch:
				count = 0;
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				ProductRef.select_type = PID.OUWATCH.ordinal();
				break;

			case R.drawable.main_kp:
				count = 0;
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				ProductRef.select_type = PID.KP.ordinal();
				break;

			case  R.drawable.main_kn:
				Toast.makeText(ctx, "Not available KN", Toast.LENGTH_SHORT).show();
				break;

			case R.drawable.main_ki:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;

			case R.drawable.main_ki_8160:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;

			case R.drawable.main_kd122:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;

			case R.drawable.main_kd:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;

			case R.drawable.main_dtt:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;

			case R.drawable.main_kg:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;

			default:
				Toast.makeText(ctx, "Not available", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Sets the name and icon for an NFC-detected product. For KD, any product other than BBT or
	 * DTT is shown as CBT. PIDs not listed keep the previous values.
	 */
	public static void isNFC_Product(Activity a, PID product)
	{
		switch(product)
		{
			case KP:
				modelStrID = R.string.kp;
				modelResID = R.drawable.main_kp;
				break;

			case KG:
				modelStrID = R.string.kg;
				modelResID = R.drawable.main_kg;
				break;

			case KI:
				modelStrID = R.string.ki;
				modelResID = R.drawable.main_ki;
				break;

			case KE:
				modelStrID = R.string.ki_8160;
				modelResID = R.drawable.main_ki_8160;
				break;

			case KN:
				modelStrID = R.string.kn;
				modelResID = R.drawable.main_kn;
				break;

			case KD:
				switch (KdRef.getProduct())
				{
					case BBT:
						modelStrID = R.string.kd_bbt;
						modelResID = R.drawable.main_kd;
						break;

					case DTT:
						modelStrID = R.string.dtt;
						modelResID = R.drawable.main_dtt;
						break;

					default:
						modelStrID = R.string.kd_cbt;
						modelResID = R.drawable.main_kd122;
						break;
				}
			break;

			case KB:
				modelStrID = R.string.kb;
				modelResID = R.drawable.main_kb;
				break;

			case OUWATCH:
				modelStrID = R.string.kw;
				modelResID = R.drawable.ouwatch;
				break;
		}
	}

	/**
	 * Returns false when the device has no Bluetooth adapter.
	 */
	private static boolean isBluetoothEnabled()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter != null)
		{
			return adapter.isEnabled();
		}

		return false;
	}

	/**
	 * Idle tick of the audio link: re-sends the command that suits cmd_status.
	 */
	public static void busIdelFunction(Activity a, Message msg) throws RemoteException
	{
		// Only when arg1 is below -1 and no rotation is running (count past piDiv). Both branches
		// go to the KP main screen with restTime 2.
		if (msg.arg1 < -1 && count > piDiv)
		{
			APP.RestoreStreamVolume(a);
			Log.d("momo", "momo");

			if (EvvaVikActivity.isFindDevice || ProductRef.isBleScan)
			{
				// switch main
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				ProductRef.select_type = PID.KP.ordinal();
				ProductRef.restTime = 2;
			}
			else
			{
				ProductRef.restTime = 2;
				// switch main
				ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
				ProductRef.select_type = PID.KP.ordinal();
			}
		}

		// For KI and KD the audio command stops and the status becomes IDEL, so the switch below
		// sends nothing.
		if (ProductRef.curPID == PID.KI || ProductRef.curPID == PID.KD)
		{
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			MyTask.Companion.stopAudioCmd(a);
		}
		switch(ProductRef.cmd_status)
		{
			case CHECK_LINK:
				if(ProductRef.curPID == PID.NULL)
				{
					MyTask.Companion.sendAudioCmd(ProductRef.cur_activity, COMMAND.LINK.ordinal(), 2, -1);
				}
				break;

			case GET_CURENT_USER:
				// Skips the first idle tick in this state and sends on later ones;
				// handsetDetectFunction resets the counter.
				if(cmdTestTime > 0)
				{
					MyTask.Companion.sendAudioCmd(ProductRef.cur_activity, COMMAND.GET_DEVICE_INFO.ordinal(), 2, -1);
				}
				cmdTestTime++;
				break;

			case READ_DEVICE_INFO:
				MyTask.Companion.sendAudioCmd(ProductRef.cur_activity, COMMAND.GET_DEVICE_INFO.ordinal(), 100, -1);
				break;

			case SET_DEVICE_STOP:
				if(ProductRef.curPID == PID.KI){
					ProductRef.cmd_status = CMD_STATUS.IDEL ;
				}else{
					MyTask.Companion.sendAudioCmd(ProductRef.cur_activity, COMMAND.STOP.ordinal(), 2, -1);
				}
				break;


		}
	}

	public static void handsetDetectFunction(Message msg)
	{
		// msg.obj must hold a Boolean, or the cast throws.
		boolean hs = (boolean) msg.obj;

		if (hs)
		{
			// Handset inserted: start again by reading device info.
			cmdTestTime = 0;
			ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
			KI_Test_Cnt = 0;
		}
		else
		{
			// Handset removed: drop every gathered frame field and the current product.
			uid = 0;
			pid = 0;
			point = 0;
			time_update = 0;
			checkSum = 0;
			cmdTestTime = 0;
			ProductRef.curPID = PID.NULL;
			ProductRef.cmd_status = CMD_STATUS.IDEL;
		}
	}

	/**
	 * Handles one decoded frame. Fields arrive as separate DATA_1, DATA_2, DATA_3 and ERROR frames
	 * and are checked together on CHECKSUM. Synchronized so frames from several threads do not
	 * mix. arg1 must be a valid DTYPE ordinal.
	 */
	public static synchronized void dataEncoderFunction(Activity a, Message msg)
	{
		Log.d("CurryAudio", "Enter");
		DTYPE type = DTYPE.values()[msg.arg1];

		// While reading memory, point is lowered by one (not below 0) before the checksum uses it.
		if(readMemStatus && type == DTYPE.CHECKSUM){
			if(point > 0) point--;
			else point = 0;
		}

		Log.d("CurryAudio", "msg: " + msg.arg1);
		Log.d("CurryAudio", "type: " + type);

		switch(type)
		{
			case DATA_0:
				KI_Test_Cnt = 0;

				switch(ProductRef.cmd_status)
				{
					case CHECK_LINK:
						if(msg.arg2 == 0)
						{
							ProductRef.cmd_status = CMD_STATUS.IDEL;
						}
						break;
				}

				// The frame carries an int array under "recData". The DTT branch reads its first
				// four entries.
				int[] getData = msg.getData().getIntArray("recData");

				Log.d("CurryAudio", "recData: " + Arrays.toString(getData));
				switch (getData[0])
				{
					case 172:
					case 88:
					case 91:
						modelStrID = R.string.dtt;
						modelResID = APP.iconItem_1[6];

						if (getData[2] == 34 && getData[3] == 6)// 2206
						{
							// Device 2206 rotates only the first time it is seen; other DTT
							// devices rotate on every frame.
							if (KD2206FirstRotate)
							{
								setRotate(a);
								KD2206FirstRotate = false;
							}
						}
						else
						{
							setRotate(a);
						}

						// new Handler() binds to the calling thread's Looper, so this must run on
						// a thread that has one. After 1.5 s the DTT screen is forced even if no
						// switch has happened yet.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								ProductRef.isDtt = true;
								ProductRef.select_type = PID.KD.ordinal();
								KdRef.setProduct(KdRef.PRODUCT.DTT);
								switchPage();
							}
						}, 1500);


						// Switches at once when no rotation is running.
						if (count > piDiv || movePi == 0)
						{
							switchPage();
						}
						break;

					default : // CBT
						ProductRef.isDtt = false;
						modelStrID = R.string.kd_cbt;
						modelResID = R.drawable.main_kd122;
						ProductRef.select_type = PID.KD.ordinal();
						KdRef.setProduct(KdRef.PRODUCT.CBT);
						break;


				}

				break;

			case DATA_1: // uid
				KI_Test_Cnt++;
				uid = msg.arg2;
				break;

			case DATA_2: // point
				point = msg.arg2;
				break;

			case DATA_3: // pid
				KI_Test_Cnt = 0;
				pid = msg.arg2;
				break;

			case ERROR: // TIME UPDATE
				KI_Test_Cnt = 0;
				time_update = msg.arg2;
				break;

			case CHECKSUM:
				// Sum of the four fields, negated mod 256. Example: uid 3, pid 1, point 10,
				// time_update 0 gives (256 - 14) & 0xff = 242; a sum of 300 gives -44 & 0xff =
				// 212.
				checkSum = ((256 - (uid + pid + point + time_update)) & 0xff) & 0xff;
				KI_Test_Cnt = 0;

				if (checkSum == msg.arg2)
				{
					switch(ProductRef.cmd_status)
					{
						case GET_CURENT_USER:
						case READ_DEVICE_INFO:
							try
							{
								// pid is a PID ordinal. An out-of-range value throws, and the
								// break then leaves the status switch, so the frame is ignored.
								ProductRef.curPID = PID.values()[pid];
							}
							catch(Exception e)
							{
								break;
							}
							KgFunc.code = 0;
							ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;

							switch(ProductRef.curPID)
							{
								case KP:
									modelStrID = R.string.kp;
									// Picks the icon by the product's index in iconItem_1, so the
									// setRotate below turns that icon to the front.
									modelResID = APP.iconItem_1[ProductRef.func.id.KP.ordinal()];
									SharedPrefsUtil.putValue(a, "max_user", uid);
									break;

								case KD:
									modelStrID = R.string.kd_bbt;
									modelResID = APP.iconItem_1[ProductRef.func.id.BBT.ordinal()];
									break;

								case KG:
									modelStrID = R.string.kg;
									modelResID = APP.iconItem_1[ProductRef.func.id.KG.ordinal()];
									// The KG code is the user id offset by 800, both kept in
									// memory and saved to preferences.
									KgFunc.code = uid + 800;
									SharedPrefsUtil.putValue(a, "kg_code", uid + 800);
									break;

								case KI:
									modelStrID = R.string.ki;
									modelResID = APP.iconItem_1[ProductRef.func.id.KI.ordinal()];
									break;

								case KN:
									modelStrID = R.string.kn;
									modelResID = APP.iconItem_1[ProductRef.func.id.KN.ordinal()];
									break;

								case KB:
									modelStrID = R.string.kn;
									modelResID = APP.iconItem_1[ProductRef.func.id.KB.ordinal()];
									break;
							}

							// For a PID not listed above modelResID keeps its earlier value, and
							// the ring turns to that.
							setRotate(a);
							break;
					}
				}
				break;

			case DATA:
				KI_Test_Cnt = 0;

				switch(ProductRef.cmd_status)
				{
					case GET_CURENT_USER:
						// A data frame while asking for the current user moves on to reading
						// device info.
						ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
						break;
				}
				break;
		}
	}

}
