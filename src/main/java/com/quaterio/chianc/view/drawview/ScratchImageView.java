/*
 * An abstract ImageView that lets the user draw freehand strokes over its picture. While signState
 * is 1, onTouchEvent records each gesture as a list of integer points. onDraw paints the view's
 * bitmap scaled to the view height, then replays every recorded stroke in red, 5 pixels wide. The
 * stroke list is the state shared between touch handling and drawing.
 */
package com.quaterio.chianc.view.drawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ScratchImageView extends ImageView {
    /**
     * 该 View 的笔迹颜色
     */
    private int strokeColor = Color.RED;
    /**
     * 笔迹的宽度
     */
    private float strokeWidth = 5f;
    /**
     * 绘图处理类
     */
    private Paint paint = new Paint();
    /**
     * 绘制的源图片
     */
    private Bitmap bitmap;
    /**
     * 签名状态，为 1 时可以签名
     */
    private int signState;
    /**
     * 笔划记录的集合，保存信息是线的集合及最小可识别单元是 {@link Point } 类型
     */
    private List<List<Point>> strokes;
    /**
     * 上一次触摸事件的时间，用于打印事件间隔
     */
    private long lastEventTime = 0l;

    /**
     * Setting signState to 1 enables recording from construction on; the paint takes the colour
     * and width fields declared above.
     */
    public ScratchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        signState = 1;
        strokes = new ArrayList<List<Point>>();
    }

    /**
     * 计算原始图片按需求缩放后图片的尺寸（宽、高）
     */
    private Rect computeDrawRect(Bitmap bitmap) {
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();
        float vHeight = getHeight();
        // Scales the bitmap to the full view height, keeps its aspect ratio and anchors it at the
        // top left. For example, a 200x100 bitmap in a 300-pixel-high view gives ratio 3 and the
        // rect (0, 0, 600, 300), with fractions truncated by the int casts.
        float ratio = vHeight / bHeight;
        float ncWidth = bWidth * ratio;
        float ncHeight = vHeight;

        return new Rect(0, 0, (int) ncWidth, (int) ncHeight);
    }

    /**
     * 绘制图层上的笔迹
     */
    private void drawStrokes(Canvas canvas) {
        //绘制所有笔划
        for (int i = 0; i < strokes.size(); i++) {
            //绘制一条笔划
            for (int j = 0; j < strokes.get(i).size(); j++) {
                // The first point of a stroke is drawn as a dot so a single tap still shows; each
                // later point is joined to the one before it by a line.
                if (j == 0) {
                    canvas.drawPoint(strokes.get(i).get(j).x, strokes.get(i).get(j).y, paint);
                } else {
                    canvas.drawLine(strokes.get(i).get(j - 1).x, strokes.get(i).get(j - 1).y,
                            strokes.get(i).get(j).x, strokes.get(i).get(j).y, paint);
                }
            }
        }
    }

    /**
     * 判断两个点是否为同一个点
     */
    private boolean samePoint(Point currP, Point lastP) {
        // Compares coordinates only, so two distinct Point objects at the same position count as
        // the same point.
        return currP.equals(lastP.x, lastP.y);
    }

    public int getSignState() {
        return signState;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //1、先绘制 View 上已经设置好的 Drawable
        Drawable drawable = getDrawable();
        if (drawable != null) {
            //绘制原始图像
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            Rect dstRect = computeDrawRect(bitmap);
            canvas.drawBitmap(bitmap, null, dstRect, null);
        }
        //2、在功能 View 上绘制笔迹（笔划层）
        drawStrokes(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the milliseconds since the previous touch event, then stores the current time for
        // the next one.
        Log.d("imcore", "监听事件间隔：" + (System.currentTimeMillis() - lastEventTime));
        lastEventTime = System.currentTimeMillis();

        if (signState == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastEventTime = System.currentTimeMillis();
                    //如果是当前笔迹的第一个点
                    List<Point> stroke = new ArrayList<Point>();
                    // ACTION_DOWN always opens a new stroke, so separate gestures are never
                    // joined.
                    stroke.add(new Point((int) event.getX(), (int) event.getY()));
                    strokes.add(stroke);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    Point currP = new Point((int) event.getX(), (int) event.getY());
                    if (strokes.size() > 0) {
                        List<Point> currStroke = strokes.get(strokes.size() - 1);
                        if (currStroke.size() > 0) {
                            Point lastP = currStroke.get(currStroke.size() - 1);
                            // Events at an unchanged position are dropped, so a stroke holds no
                            // consecutive duplicate points.
                            if (!samePoint(lastP, currP)) {//和上个点不同
                                currStroke.add(currP);
                            }
                        } else {
                            // A stroke left empty by ACTION_OUTSIDE gets this point as its first.
                            currStroke.add(new Point((int) event.getX(), (int) event.getY()));
                        }
                    }
                    break;
                //手指在 View 外时开始新的笔划
                case MotionEvent.ACTION_OUTSIDE:
                    // An empty stroke is appended so the next points are not joined to the
                    // previous line.
                    ArrayList<Point> currStroke = new ArrayList<Point>();
                    strokes.add(currStroke);
                    break;
            }
        }
        // Returning true claims the whole gesture, even when recording is off, so move and up
        // events keep arriving.
        return true;
    }

}
