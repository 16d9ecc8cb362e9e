/*
 * Draws AppConfig.uuid as a row of short horizontal segments along the top edge, one segment per
 * bit, with a black line filling the rest of the screen width. The string is read once at
 * construction with dashes removed. Each hex digit then yields four bits, most significant first;
 * a set bit is drawn in black_e0 and a clear bit in black.
 */
package com.belviza.infinitemovies.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belviza.infinitemovies.utils.AppConfig;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;

public class LineView extends FrameLayout {

    private Paint paint;
    private String uuidHex;

    public LineView(Context context, String code) {
        this(context, null, 0);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; clearing this flag is what makes the bit segments
        // appear.
        setWillNotDraw(false);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_line, this, true);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.len_2dp));
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.black));
        // After dash removal the string must hold only hex digits, because onDraw parses each
        // character with radix 16 and would throw on anything else.
        uuidHex = AppConfig.uuid.replace("-", "");
        LogUtil.logError("linetrace", "UUID " + uuidHex);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.logError("linetrace", "onDraw");
        super.onDraw(canvas);
        // 每个对应的16进制对应4个布尔代数，2个十六进制对应1个byte
        for (int i = 0; i < uuidHex.length(); i ++) {
            // 将对应的16进制字符转化为整数
            int hex = Integer.parseInt(String.valueOf(uuidHex.charAt(i)), 16);
            LogUtil.logError("linetrace", "onDraw " + hex);
            for (int j = 1; j <= 4; j ++) {
                LogUtil.logError("linetrace", "onDraw &" + ((hex >> (4 - j)) & 1));
                if ( ((hex >> (4 - j)) & 1) == 1) {
                    LogUtil.logError("linetrace", "onDraw black paint");
                    paint.setColor(getResources().getColor(R.color.black_e0));
                } else {
                    LogUtil.logError("linetrace", "onDraw red paint");
                    paint.setColor(getResources().getColor(R.color.black));
                }
                // Bit k = i*4 + j - 1 spans x from k to k+1 times len_2dp at y 0. For digit 'a'
                // (1010) at i 0, segments 0 and 2 are black_e0 and segments 1 and 3 are black.
                canvas.drawLine((i * 4 + j - 1) * getResources().getDimensionPixelSize(R.dimen.len_2dp) , 0, (i * 4 + j) * getResources().getDimensionPixelSize(R.dimen.len_2dp), 0, paint);
            }
        }
        // The filler starts where 128 segments end, so a string of any other length leaves a gap
        // or an overlap before it.
        paint.setColor(getResources().getColor(R.color.black));
        // 32个十六进制，共128个布尔代数
        canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.len_2dp) * 128, 0, ViewUtils.getScreenWidth(), 0, paint);
    }
}
