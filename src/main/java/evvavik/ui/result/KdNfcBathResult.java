/*
 * Draws a result screen on a Canvas from static readings in ProductRef and KdRef, with a normal
 * view of three values and a history view of two. POSInit turns the fixed layout tables into
 * scaled pixel arrays and sets text_Scale. paintInit then reads text_Scale to size the shared
 * static paints, so POSInit has to run first for text sizes to follow the screen. doDraw picks the
 * view from the static page field, which switchPage cycles and resetPage clears. Function buttons
 * 2 to 4 are wired by setFuncBtn according to the static btnIndex, and their listeners flip the
 * view, the display scale or the button set.
 */
package evvavik.ui.result;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.evvavik.dev.R;

import java.util.Locale;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.FuncBtnHandler;

public class KdNfcBathResult extends ResultPage
{
    /**
     * Layout tables with two rows each; scalePos receives each table together with rotate and the
     * scale factors. Four-entry rows are x, y, width, height, and two-entry rows are an x, y text
     * anchor. POS gives the panel rectangle, and the draw methods add the other tables' entries to
     * pos[0] and pos[1] as offsets from the panel corner.
     */
    private static final int[][] POS =
    {
        {0     ,172       ,480   ,542   },
        {90    ,72        ,620   ,408   }
    };
    private static final int[][] IC_UP_POS =
    {
        {20     ,45       ,85   ,90   },
        {10     ,72       ,57   ,60   }
    };
    private static final int[][] IC_DOWN_POS =
    {
        {20     ,405       ,85   ,90   },
        {320     ,72       ,57   ,60   }
    };
    private static final int[][] UNIT_UP_POS =
    {
        {450     ,155       },
        {300     ,140       }
    };
    private static final int[][] UNIT_DOWN_POS =
    {
        {450     ,526       },
        {600     ,140       }
    };
    private static final int[][] UNIT_REAL_POS =
    {
        {450     ,335       },
        {410     ,344       }
    };
    private static final int[][] VALUE_UP_POS =
    {
        {370     ,135       },
        {270     ,140       }
    };
    private static final int[][] VALUE_DOWN_POS =
    {
        {370     ,496       },
        {570     ,140       }
    };
    private static final int[][] VALUE_REAL_POS =
    {
        {370     ,315       },
        {370     ,344       }
    };
    private static final int[][] IC_EMAIL_POS =
    {
        {10     ,230       ,45   ,45   },
        {10     ,310       ,45   ,45   }
    };
    private static final int[][] IC_SMS_POS =
    {
        {60     ,230       ,45   ,45   },
        {60     ,310       ,45   ,45   }
    };
    private static final int[][] DATE_POS =
    {
        {60     ,290       },
        {60     ,370       }
    };
    private static final int[][] UID_POS =
    {
        {20     ,350       },
        {120     ,385      }
    };
    private static final int[][] IC_HIS_UP_POS =
    {
        {20     ,90       ,85   ,90   },
        {20     ,57       ,85   ,90   }
    };
    private static final int[][] IC_HIS_DOWN_POS =
    {
        {20     ,361      ,85   ,90   },
        {20     ,261      ,85   ,90   }
    };
    private static final int[][] UNIT_HIS_UP_POS =
    {
        {450     ,200      },
        {590     ,140       }
    };
    private static final int[][] UNIT_HIS_DOWN_POS =
    {
        {450     ,471      },
        {590     ,344       }
    };
    private static final int[][] VALUE_HIS_UP_POS =
    {
        {370     ,180      },
        {490     ,140       }
    };
    private static final int[][] VALUE_HIS_DOWN_POS =
    {
        {370     ,451      },
        {490     ,344       }
    };
    private static final int[][] HIS_UP_DATE_POS =
    {
        {60     ,209      },
        {60     ,166       }
    };
    private static final int[][] HIS_DOWN_DATE_POS =
    {
        {60     ,480      },
        {60     ,370       }
    };

    enum PAGE
    {
        NORMAL,
        HISTORY,
    }

    /**
     * Scaled copies of the tables above, replaced by POSInit; until then they are zero-filled
     * arrays of the matching length.
     */
    private int[] pos = new int[4];
    private int[] icUpPos = new int[4];
    private int[] icDownPos = new int[4];
    private int[] unitUpPos = new int[2];
    private int[] unitDownPos = new int[2];
    private int[] unitRealPos = new int[2];
    private int[] valueUpPos = new int[2];
    private int[] valueDownPos = new int[2];
    private int[] valueRealPos = new int[2];
    private int[] icEmailPos = new int[4];
    private int[] icSmsPos = new int[4];
    private int[] datePos = new int[2];
    private int[] uidPos = new int[2];
    private int[] icHisUpPos = new int[4];
    private int[] icHisDownPos = new int[4];
    private int[] unitHisUpPos = new int[2];
    private int[] unitHisDownPos = new int[2];
    private int[] valueHisUpPos = new int[2];
    private int[] valueHisDownPos = new int[2];
    private int[] hisUpDatePos = new int[2];
    private int[] hisDownDatePos = new int[2];

    /**
     * Static, so the chosen view, the button set and the paints are shared by every instance and
     * outlive any one KdNfcBathResult; resetPage and resetBtnIndex put page and btnIndex back to
     * their start values.
     */
    private static PAGE page = PAGE.NORMAL;
    private static int btnIndex = 0;
    private static Paint paintLo = new Paint();
    private static Paint paintHi = new Paint();
    private static Paint paintReal = new Paint();
    private static Paint paintValue = new Paint();
    private static Paint paintUnit = new Paint();
    private static TextPaint textPaint = new TextPaint();
    private static TextPaint  uidPaint = new TextPaint();

    public KdNfcBathResult(ListActivity activity)
    {
        super(activity);
    }

    @Override
    public void POSInit(int rotate, float scaleX, float scaleY, int screen_height)
    {
        // Square root of the smaller scale factor, so text grows more slowly than the layout:
        // scaleX 2.0 and scaleY 1.5 give sqrt(1.5), about 1.22, which makes the value text size
        // about 184 instead of 150.
        text_Scale = (float)Math.sqrt(scaleX < scaleY ? scaleX : scaleY);
        pos = scalePos(POS, rotate, scaleX, scaleY);
        icUpPos = scalePos(IC_UP_POS, rotate, scaleX, scaleY);
        icDownPos = scalePos(IC_DOWN_POS, rotate, scaleX, scaleY);
        unitUpPos = scalePos(UNIT_UP_POS, rotate, scaleX, scaleY);
        unitDownPos = scalePos(UNIT_DOWN_POS, rotate, scaleX, scaleY);
        unitRealPos = scalePos(UNIT_REAL_POS, rotate, scaleX, scaleY);
        valueUpPos = scalePos(VALUE_UP_POS, rotate, scaleX, scaleY);
        valueDownPos = scalePos(VALUE_DOWN_POS, rotate, scaleX, scaleY);
        valueRealPos = scalePos(VALUE_REAL_POS, rotate, scaleX, scaleY);
        icEmailPos = scalePos(IC_EMAIL_POS, rotate, scaleX, scaleY);
        icSmsPos = scalePos(IC_SMS_POS, rotate, scaleX, scaleY);
        datePos = scalePos(DATE_POS, rotate, scaleX, scaleY);
        uidPos = scalePos(UID_POS, rotate, scaleX, scaleY);
        icHisUpPos = scalePos(IC_HIS_UP_POS, rotate, scaleX, scaleY);
        icHisDownPos = scalePos(IC_HIS_DOWN_POS, rotate, scaleX, scaleY);
        unitHisUpPos = scalePos(UNIT_HIS_UP_POS, rotate, scaleX, scaleY);
        unitHisDownPos = scalePos(UNIT_HIS_DOWN_POS, rotate, scaleX, scaleY);
        valueHisUpPos = scalePos(VALUE_HIS_UP_POS, rotate, scaleX, scaleY);
        valueHisDownPos = scalePos(VALUE_HIS_DOWN_POS, rotate, scaleX, scaleY);
        hisUpDatePos = scalePos(HIS_UP_DATE_POS, rotate, scaleX, scaleY);
        hisDownDatePos = scalePos(HIS_DOWN_DATE_POS, rotate, scaleX, scaleY);

        // Buttons are bound here only when the current screen type is the result screen.
        if(SCREEN_TYPE.RESULT.ordinal() == ProductRef.screen_type)
            setFuncBtn();
    }

    @Override
    public void paintInit(Typeface tf)
    {
        // Fills for the upper band, lower band and middle band. Value and unit text are
        // right-aligned, so their anchors mark the right edge of the text rather than its start.
        paintLo.setColor(Color.argb(255, 154, 221, 231));
        paintLo.setAntiAlias(true);
        paintHi.setColor(Color.argb(255, 255, 148, 175));
        paintHi.setAntiAlias(true);
        paintReal.setColor(Color.argb(255, 173, 234, 189));
        paintReal.setAntiAlias(true);
        paintValue.setColor(Color.WHITE);
        paintValue.setTypeface(tf);
        paintValue.setTextSize(text_Scale*150);
        paintValue.setAntiAlias(true);
        paintValue.setTextAlign(Paint.Align.RIGHT);
        paintUnit.setColor(Color.WHITE);
        paintUnit.setTypeface(tf);
        paintUnit.setTextSize(text_Scale*75);
        paintUnit.setAntiAlias(true);
        paintUnit.setTextAlign(Paint.Align.RIGHT);
        // Date and time text is centred on its anchor x, while UID text is left-aligned and 1.8
        // times larger.
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(text_Scale*23);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        uidPaint.setColor(Color.BLACK);
        uidPaint.setTextSize(text_Scale*23*1.8f);
        uidPaint.setAntiAlias(true);
        uidPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void doDraw(Canvas canvas, boolean isHD)
    {
        // The static page field decides which view is drawn, so a switchPage or resetPage call
        // takes effect on the next frame.
        switch(page)
        {
            case NORMAL:
                doDrawNormal(canvas, isHD);
                break;
            case HISTORY:
                doDrawHistory(canvas, isHD);
                break;
        }
    }

    public void doDrawHistory(Canvas canvas, boolean isHD)
    {
        // Two halves, paintHi on top and paintLo below. The height is halved with integer
        // division, so an odd height leaves the extra pixel in the lower half: a height of 7 gives
        // 3 above and 4 below.
        canvas.drawRect(pos[0], pos[1], 
                        pos[0]+pos[2], pos[1]+pos[3]/2, 
                        paintHi);
        canvas.drawRect(pos[0], pos[1]+pos[3]/2, 
                        pos[0]+pos[2], pos[1]+pos[3], 
                        paintLo);

        // Icons are loaded at the scaled width and height of their table entry on every draw call,
        // then placed at the entry's offset from the panel corner.
        Bitmap ic_up = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_up, icHisUpPos[2], icHisUpPos[3]);
        canvas.drawBitmap(ic_up, pos[0]+icHisUpPos[0], pos[1]+icHisUpPos[1], new Paint());
        Bitmap ic_down = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_down, icHisDownPos[2], icHisDownPos[3]);
        canvas.drawBitmap(ic_down, pos[0]+icHisDownPos[0], pos[1]+icHisDownPos[1], new Paint());

        // ProductRef.Scale picks the unit glyph, and the same flag selects the converted value
        // below, so glyph and number change together.
        if(ProductRef.Scale)
        {
            canvas.drawText("#", pos[0]+unitHisUpPos[0], pos[1]+unitHisUpPos[1], paintUnit);
            canvas.drawText("#", pos[0]+unitHisDownPos[0], pos[1]+unitHisDownPos[1], paintUnit);
        }
        else
        {
            canvas.drawText("$", pos[0]+unitHisUpPos[0], pos[1]+unitHisUpPos[1], paintUnit);
            canvas.drawText("$", pos[0]+unitHisDownPos[0], pos[1]+unitHisDownPos[1], paintUnit);
        }

        String top;
        // Raw values below 50000 show " L/ " and values at or above 122000 show " H/ ", with both
        // bounds checked before any conversion. Any other value, converted when Scale is set, is
        // cut to one decimal by dividing by 100, truncating to int and dividing by 10. For
        // example, 98600 gives 98.6, and with Scale set (98600-32000)*5/9 = 37000 gives 37.0. The
        // int cast truncates, so 98650 also shows 98.6.
        if(ProductRef.MONTH < 5*10000)
            top = " L/ ";
        else if(ProductRef.MONTH >= 122000)
            top = " H/ ";
        else
        {
            float mVal;
            if(ProductRef.Scale)
                mVal = (ProductRef.MONTH - 32000.0f) * 5 / 9.0f;
            else
                mVal = ProductRef.MONTH;
            // Formatted with the default locale, so the decimal separator follows the device
            // language and may be a comma.
            top = String.format(Locale.getDefault(), "%3.1f", ((int)(mVal/100.0f))/10.0f);
        }
        canvas.drawText(top, pos[0]+valueHisUpPos[0], pos[1]+valueHisUpPos[1], paintValue);
        String bottom;
        // Same bounds and formatting as the top value, applied to YEAR for the lower half.
        if(ProductRef.YEAR < 5*10000)
            bottom = " L/ ";
        else if(ProductRef.YEAR >= 122000)
            bottom = " H/ ";
        else
        {
            float mVal;
            if(ProductRef.Scale)
                mVal = (ProductRef.YEAR - 32000.0f) * 5 / 9.0f;
            else
                mVal = ProductRef.YEAR;
            bottom = String.format(Locale.getDefault(), "%3.1f", ((int)(mVal/100.0f))/10.0f);
        }
        canvas.drawText(bottom, pos[0]+valueHisDownPos[0], pos[1]+valueHisDownPos[1], paintValue);

        // The low-history date and time go in the lower half and the high ones in the upper half,
        // and each pair is drawn only when both strings are non-null. The time baseline sits one
        // line below the date, because descent minus ascent (ascent is negative) is the full text
        // line height.
        if(KdRef.historicalLowTemperatureDate != null && KdRef.historicalLowTemperatureTime != null)
        {
            canvas.drawText(KdRef.historicalLowTemperatureDate, pos[0]+hisDownDatePos[0], pos[1]+hisDownDatePos[1], textPaint);
            canvas.drawText(KdRef.historicalLowTemperatureTime, pos[0]+hisDownDatePos[0], pos[1]+hisDownDatePos[1]+textPaint.descent()-textPaint.ascent(), textPaint);
        }
        if(KdRef.historicalHighTemperatureDate != null && KdRef.historicalHighTemperatureTime != null)
        {
            canvas.drawText(KdRef.historicalHighTemperatureDate, pos[0]+hisUpDatePos[0], pos[1]+hisUpDatePos[1], textPaint);
            canvas.drawText(KdRef.historicalHighTemperatureTime, pos[0]+hisUpDatePos[0], pos[1]+hisUpDatePos[1]+textPaint.descent()-textPaint.ascent(), textPaint);
        }
    }

    public void doDrawNormal(Canvas canvas, boolean isHD)
    {
        // HD layout is three full-width bands of a third each. The two-thirds edge multiplies
        // before dividing, so a height of 542 gives 361 rather than the 360 that (542/3)*2 would
        // give.
        if(isHD)
        {
            canvas.drawRect(pos[0], pos[1], 
                            pos[0]+pos[2], pos[1]+pos[3]/3, 
                            paintHi);
            canvas.drawRect(pos[0], pos[1]+pos[3]/3, 
                            pos[0]+pos[2], pos[1]+pos[3]*2/3, 
                            paintReal);
            canvas.drawRect(pos[0], pos[1]+pos[3]*2/3, 
                            pos[0]+pos[2], pos[1]+pos[3], 
                            paintLo);
        }
        else
        {
            // Otherwise the top half is split into a left part with paintHi and a right part with
            // paintLo, and the bottom half spans the full width with paintReal.
            canvas.drawRect(pos[0], pos[1], 
                            pos[0]+pos[2]/2, pos[1]+pos[3]/2, 
                            paintHi);
            canvas.drawRect(pos[0]+pos[2]/2, pos[1], 
                            pos[0]+pos[2], pos[1]+pos[3]/2, 
                            paintLo);
            canvas.drawRect(pos[0], pos[1]+pos[3]/2, 
                            pos[0]+pos[2], pos[1]+pos[3], 
                            paintReal);
        }

        Bitmap ic_up = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_up, icUpPos[2], icUpPos[3]);
        canvas.drawBitmap(ic_up, pos[0]+icUpPos[0], pos[1]+icUpPos[1], new Paint());
        Bitmap ic_down = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.ic_down, icDownPos[2], icDownPos[3]);
        canvas.drawBitmap(ic_down, pos[0]+icDownPos[0], pos[1]+icDownPos[1], new Paint());

        if(ProductRef.Scale)
        {
            canvas.drawText("#", pos[0]+unitUpPos[0], pos[1]+unitUpPos[1], paintUnit);
            canvas.drawText("#", pos[0]+unitDownPos[0], pos[1]+unitDownPos[1], paintUnit);
            canvas.drawText("#", pos[0]+unitRealPos[0], pos[1]+unitRealPos[1], paintUnit);
        }
        else
        {
            canvas.drawText("$", pos[0]+unitUpPos[0], pos[1]+unitUpPos[1], paintUnit);
            canvas.drawText("$", pos[0]+unitDownPos[0], pos[1]+unitDownPos[1], paintUnit);
            canvas.drawText("$", pos[0]+unitRealPos[0], pos[1]+unitRealPos[1], paintUnit);
        }

        // Diastolic, Systolic and Pulse go through the same bounds check and one-decimal
        // formatting as the history values, and are drawn at the up, down and real anchors in that
        // order.
        String top;
        if(ProductRef.Diastolic < 5*10000)
            top = " L/ ";
        else if(ProductRef.Diastolic >= 122000)
            top = " H/ ";
        else
        {
            float mVal;
            if(ProductRef.Scale)
                mVal = (ProductRef.Diastolic - 32000.0f) * 5 / 9.0f;
            else
                mVal = ProductRef.Diastolic;
            top = String.format(Locale.getDefault(), "%3.1f", ((int)(mVal/100.0f))/10.0f);
        }
        canvas.drawText(top, pos[0]+valueUpPos[0], pos[1]+valueUpPos[1], paintValue);
        String mid;
        if(ProductRef.Systolic < 5*10000)
            mid = " L/ ";
        else if(ProductRef.Systolic >= 122000)
            mid = " H/ ";
        else
        {
            float mVal;
            if(ProductRef.Scale)
                mVal = (ProductRef.Systolic - 32000.0f) * 5 / 9.0f;
            else
                mVal = ProductRef.Systolic;
            mid = String.format(Locale.getDefault(), "%3.1f", ((int)(mVal/100.0f))/10.0f);
        }
        canvas.drawText(mid, pos[0]+valueDownPos[0], pos[1]+valueDownPos[1], paintValue);
        String bottom;
        if(ProductRef.Pulse < 5*10000)
            bottom = " L/ ";
        else if(ProductRef.Pulse >= 122000)
            bottom = " H/ ";
        else
        {
            float mVal;
            if(ProductRef.Scale)
                mVal = (ProductRef.Pulse - 32000.0f) * 5 / 9.0f;
            else
                mVal = ProductRef.Pulse;
            bottom = String.format(Locale.getDefault(), "%3.1f", ((int)(mVal/100.0f))/10.0f);
        }
        canvas.drawText(bottom, pos[0]+valueRealPos[0], pos[1]+valueRealPos[1], paintValue);
        // Bit 0x04 of INFO shows the SMS icon and bit 0x02 the email icon. Each bit is tested on
        // its own, so both icons, one or neither may appear.
        if((ProductRef.INFO&0x04) == 0x04)
        {
            Bitmap ic_sms = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_sms, icSmsPos[2], icSmsPos[3]);
            canvas.drawBitmap(ic_sms, pos[0]+icSmsPos[0], pos[1]+icSmsPos[1], new Paint());
        }
        if((ProductRef.INFO&0x02) == 0x02)
        {
            Bitmap ic_email = AsyncBitmapLoader.loadZoomDrawable(context, R.drawable.view_list_email, icEmailPos[2], icEmailPos[3]);
            canvas.drawBitmap(ic_email, pos[0]+icEmailPos[0], pos[1]+icEmailPos[1], new Paint());
        }
        // Date and time are drawn only when both strings are non-null, with the time line offset
        // by one text line height.
        if(ProductRef.resultDate != null && ProductRef.resultTime != null)
        {
            canvas.drawText(ProductRef.resultDate, pos[0]+datePos[0], pos[1]+datePos[1], textPaint);
            canvas.drawText(ProductRef.resultTime, pos[0]+datePos[0], pos[1]+datePos[1]+textPaint.descent()-textPaint.ascent(), textPaint);
        }
    }

    public static void switchPage()
    {
        // Steps to the next PAGE constant and wraps around: NORMAL (0) gives (0+1)%2 = 1, which is
        // HISTORY, and HISTORY gives 0 again. A constant added to PAGE joins the cycle with no
        // change here, but doDraw would also need a case for it.
        page = PAGE.values()[(page.ordinal() + 1) % PAGE.values().length];
        Log.d("switchPage", "page: " + page);
    }

    public static void resetPage()
    {
        page = PAGE.NORMAL;
    }

    /**
     * Toggles the button set and rebinds the buttons at once, so the new icons show after a single
     * tap.
     */
    private View.OnClickListener mNextBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switchBtnIndex();
            setFuncBtn();
        }
    };

    public static void switchBtnIndex()
    {
        // Alternates between 0 and 1, the two cases setFuncBtn handles.
        btnIndex = (btnIndex + 1) % 2;
    }

    public static void resetBtnIndex()
    {
        btnIndex = 0;
    }
    
    public void setFuncBtn()
    {
        // Set 0 binds the scale and view toggles. Set 1 puts the send icons on buttons 2 and 3
        // through the overload that takes no listener. Button 4 gets the next-set listener in both
        // sets, so the user can always return to the other set.
        switch(btnIndex)
        {
            case 0:
                FuncBtnHandler.setBtn(2, R.drawable.function_scale, switchScaleOcl);
                FuncBtnHandler.setBtn(3, R.drawable.function_avg, switchPageOcl);
                break;
            case 1:
                FuncBtnHandler.setBtn(2, R.drawable.function_email_send);
                FuncBtnHandler.setBtn(3, R.drawable.function_sms_send);
                break;
        }
        FuncBtnHandler.setBtn(4, R.drawable.function_next, mNextBtn);
    }

    /**
     * Flips the display scale for every reading drawn here and saves it under the "kdunit"
     * preference key. The draw methods read ProductRef.Scale on each call, so the next frame shows
     * the new unit and values.
     */
    private View.OnClickListener switchScaleOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            ProductRef.Scale = !ProductRef.Scale;
            SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
        }
    };

    /**
     * Steps the shared page field, so the next doDraw shows the other view.
     */
    private View.OnClickListener switchPageOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switchPage();
        }
    };
}
