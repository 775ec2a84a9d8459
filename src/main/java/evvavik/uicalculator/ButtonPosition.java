/*
 * Holds one immutable pixel coordinate pair and two static routines that lay out a run of equally
 * sized buttons. Both routines scale the caller's bounds by the ScreenScale factors and read the
 * screen height and width. They then branch on orientation: in portrait the buttons sit in a row,
 * spread left to right with equal gaps and one shared top; otherwise they sit in a column, spread
 * top to bottom with one shared left. The top bar centers within a scaled range given per axis,
 * while the bottom bar centers in the space beyond a single scaled start offset per axis.
 */
package evvavik.uicalculator;

import android.app.Activity;
import android.content.res.Configuration;

//負責把 AUC評估後的按鈕位置寫入, 並將位置給外部

public class ButtonPosition {
    /**
     * Pixel coordinates produced by the layout routines, with x as the left edge and y as the top;
     * they are fixed at construction and have no setters.
     */
    private final int x;
    private final int y;

    public ButtonPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /***************************************************
     **********     自定義畫面 - TopBar     *************
     ***************************************************
     *  功能 **************************
     *   1. 架構
     *       ButtonPosition[] buttonPositionsST
     *   2. 根據螢幕大小與布局策略自動計算按鈕座標
     *       支援橫向與直向排列
     *   3.用途：
     *       1.  計算 buttonNumber 個按鈕的螢幕座標
     *       2.  策略為
     *           1.  直向螢幕時按鈕排成一排, 由左到右平均分配寬度,
     *               並在 bound[0] 的範圍內垂直置中
     *           2.  橫向螢幕時按鈕排成一列, 由上到下平均分配高度,
     *               並在 bound[1] 的範圍內水平置中
     ***************************/
    public static ButtonPosition[] getTopBarButtonPosition(
            Activity activity, int[][] bound, int buttonNumber,
            evvavik.uicalculator.ViewSize buttonSize,
            evvavik.uicalculator.ScreenScale screenScale) {

        //1. 回傳 ButtonPosition for ST
        ButtonPosition [] buttonPositionsST =
                new ButtonPosition[buttonNumber];

        // ** ** ** //
        //（1）設定 相關 變數
        int screenHeight = norveto.main.main.misc.WindowAttributes.
                getStaticScreenHeight(activity);
        int screenWidth = evvavik.uicalculator.ScreenSize.getWidth(activity);

        // Vertical bounds use scaleY and horizontal bounds use scaleX, and the int cast truncates;
        // e.g. bound[0]={100,200} with scaleY 1.5 gives {150,300}.
        int [] boundST={(int)(bound[0][0]*screenScale.getscaleY()),
                (int)(bound[0][1]*screenScale.getscaleY())};
        int [] boundRL={(int)(bound[1][0]*screenScale.getscaleX()),
                (int)(bound[1][1]*screenScale.getscaleX())};
        // Math.abs makes the span the same whichever end comes first, so {300,150} also gives 150.
        int boundHeight=Math.abs(boundST[0]-boundST[1]);
        // N buttons leave N+1 equal gaps across the full screen width; e.g. width 1080, button
        // 200, 3 buttons: (1080-600)/4 = 120, and integer division drops any remainder into the
        // right edge.
        int buttonSpaceW = (screenWidth-buttonSize.getWidth()*buttonNumber)
                /(buttonNumber+1);
        //策略為直向 或 橫向
        //按鈕在 boundST 範圍內垂直置中
        int VbuttonStartTop = (boundHeight-buttonSize.getHeight())/2+boundST[0];
        //按鈕之間的垂直間距
        int VbuttonSpaceH = (screenHeight-buttonSize.getHeight()*buttonNumber)
                /(buttonNumber+1);

        //按鈕在 boundRL 範圍內水平置中
        int boundWidth=Math.abs(boundRL[0]-boundRL[1]);
        // Centers one button in the scaled horizontal range; e.g. boundRL {0,300} with button
        // width 200 gives (300-200)/2+0 = 50.
        int HbuttonStartLeft = (boundWidth-buttonSize.getWidth())/2+boundRL[0];
        int HbuttonSpaceW = buttonSpaceW;
        int HbuttonStartTop = VbuttonStartTop;


        // Zero offset makes slot i the i-th button, so every element of the array is filled.
        int offset = 0;

        //（2） 計算 按鈕座標
        //（3） 計算 依 布局 緩衝的座標
        if(activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {//橫向布局//1排//多列 from左到右
            // Continuing the example, x = 120 + 320*i gives 120, 440 and 760, leaving 1080-960 =
            // 120 on the right; a buttonNumber of 0 skips the loop and returns an empty array.
            for (int i = 0; i < buttonNumber; i++) {
                int x, y = HbuttonStartTop;
                x = HbuttonSpaceW + (HbuttonSpaceW + buttonSize.getWidth()) * i;

                buttonPositionsST[i + offset] = new evvavik.uicalculator.
                        ButtonPosition(x, y);
            }
        }

        else{//直向布局//多排//1列 from上到下
            // The vertical gap comes from the whole screen height, not from the bound, so only x
            // depends on the bound.
            for (int i = 0; i < buttonNumber; i++) {
                int x, y;
                x = HbuttonStartLeft;
                y = VbuttonSpaceH + (VbuttonSpaceH + buttonSize.getHeight()) * i;
                buttonPositionsST[i + offset] = new evvavik.uicalculator.
                        ButtonPosition(x, y);
            }
        }

        return buttonPositionsST;
    }

    /***************************************************
     **********     自定義畫面 - BottomBar     *************
     ***************************************************
     *  功能 **************************
     *   1. 架構
     *       ButtonPosition[] buttonPositionsSB
     *   2. 根據螢幕大小與布局策略自動計算按鈕座標
     *       支援橫向與直向排列
     *   3.用途：
     *       1.  計算 buttonNumber 個按鈕的螢幕座標
     *       2.  策略為
     *           1.  直向螢幕時按鈕排成一排, 由左到右平均分配寬度,
     *               並在 bound[0] 以下的空間垂直置中
     *           2.  其他方向時按鈕排成一列, 由上到下平均分配高度,
     *               並在 bound[1] 以右的空間水平置中
     ***************************/
    public static ButtonPosition[] getBottomBarButtonPosition(
            Activity activity, int[] bound, int buttonNumber,
            evvavik.uicalculator.ViewSize buttonSize,
            evvavik.uicalculator.ScreenScale screenScale) {

        ButtonPosition [] buttonPositionsSB
                = new ButtonPosition[buttonNumber];

        // ** ** ** //
        //（1）設定 初始 變數
        int type=activity.getResources().getConfiguration().orientation;

        int bottomRightH = norveto.main.main.misc.WindowAttributes.getStaticScreenHeight(activity);
        int bottomRightW = evvavik.uicalculator.ScreenSize.getWidth(activity);

        int colNumber = buttonNumber;

        int offset = buttonNumber-colNumber;

        // Element 0 is a vertical offset scaled by Y and element 1 a horizontal offset scaled by
        // X; e.g. bound {400,600} with scale 2 gives {800,1200}.
        int []boundHW={(int)(bound[0]*screenScale.getscaleY()),
        (int)(bound[1]*screenScale.getscaleX())};
        // Centers in the strip from the scaled offset to the right edge: width 1920, offset 1200,
        // button 200 gives (1920-1200-200)/2+1200 = 1460.
        int HbuttonStartLeft = (bottomRightW-boundHW[1]-buttonSize.getWidth())/2+boundHW[1];
        // Unlike the start left, the gaps span the whole screen width, ignoring the bound.
        int HbuttonSpaceW = (bottomRightW - buttonSize.getWidth() * colNumber)
                / (colNumber+1);//don'tt sub offset

        // Centers below the scaled vertical offset in the same way that the start left centers to
        // the right of the horizontal one.
        int HbuttonStartTop = (bottomRightH-boundHW[0]-buttonSize.getHeight())/2+boundHW[0];
        int HbuttonSpaceH = (bottomRightH - buttonSize.getHeight() * buttonNumber)
                / (buttonNumber+1);



        //（2）
        if( (type!=Configuration.ORIENTATION_PORTRAIT) ){//此布局為 單列, 由上到下
            // Non-portrait orientations, including an undefined one, all take the column layout.
            for (int i = 0; i < buttonNumber; i++) {
                int x, y;
                x = HbuttonStartLeft;
                y = HbuttonSpaceH + (HbuttonSpaceH + buttonSize.getHeight()) * i;

                buttonPositionsSB[i + offset] = new ButtonPosition(x, y);
            }
        }
        else{//ORIENTATION_PORTRAIT: 單排, 由左到右
            for (int i = 0; i < colNumber; i++) {
                int x, y;
                x = HbuttonSpaceW + (HbuttonSpaceW + buttonSize.getWidth()) * i;
                y = HbuttonStartTop;
                buttonPositionsSB[i + offset] = new ButtonPosition(x, y);
            }
        }

        return buttonPositionsSB;
    }

}
