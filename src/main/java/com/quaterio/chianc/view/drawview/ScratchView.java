/*
 * A scratch-card surface. A SurfaceView kept on top with a translucent format is painted with a
 * cover colour, an optional tiled pattern and centred text, and the user's strokes are erased
 * through it with a CLEAR paint to reveal what lies beneath. The constructor reads attributes that
 * set up the cover. surfaceChanged, and each touch that adds a new point, calls redraw, which
 * repaints the whole cover and every stroke. Scratching works only after startScratching sets
 * scratchState to 1; before that, the first touch goes to UndrawTouchListener, and
 * ScratchSuccessListener is told once the stroke-weighted scratched length crosses
 * scratchThreshold times saleRatio.
 */
package com.quaterio.chianc.view.drawview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 刮奖效果的 SurfaceView
 */
public class ScratchView extends SurfaceView implements SurfaceHolder.Callback {


    private int coverColor = 0xff888888;
    // 覆盖色
    private int patternResId = 0;
    // 覆盖色上的图片资源 id
    private Bitmap pattern = null;
    // 覆盖色上的图片资源

    private int strokeSize = 50;
    // 擦除的笔迹大小
    private SurfaceHolder holder;
    // 该类是一个抽象接口，通过 surfaceView 的 getHolder 方法获得，通过该接口的lockCanvas方法锁定一个画布，绘制和设计UI就在画布上面操作了！
    private Canvas canvas;
    // 即画布
    private Paint strokePaint;
    // 画笔样式
    private Paint textPaint;
    // 画笔样式
    private String text;
    // 覆盖色上的文字
    private List<List<Point>> strokes;
    // 笔划记录的集合

    private TypedArray attributes; // 获取自定义属性值

    /**
     * Per view, so each ScratchView tracks its own flag. The constructor initialises it.
     */
    private boolean isTouchDo = false; // 未刮状态下的触摸是否已经处理

    private ScratchSuccessListener successListener;    // 刮开面积达到阈值时的监听
    private UndrawTouchListener undrawTouchListener; // 当没有刮的时候，手指触摸的事件触发监听
    /**
     * Sum, over accepted segments, of segment length times strokeSize, as a rough measure of
     * erased area. It only grows and is not reset in this class.
     */
    private int accumulatedDistance; // 累加擦开的距离，和下面的阈值配套使用
    int scratchThreshold; // 超过该值即触发刮开成功的监听
    /**
     * Multiplies scratchThreshold, so 0.5 makes success fire at half the threshold.
     */
    private float saleRatio = 1.0f; // 阈值的比例

    /**
     * 1 allows scratching and 16 makes drawCover clear the whole surface. The default 0 sends
     * touches to the undraw listener instead.
     */
    private int scratchState; // 现在是否处于可以刮开的状态
    private Context context;


    /**
     * 绘制和触摸的边界宽高
     */
    int viewWidth;
    int viewHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scratchState == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 如果是当前笔迹的第一个点
                    ArrayList<Point> stroke = new ArrayList<>();
                    stroke.add(new Point((int) event.getX(), (int) event.getY()));
                    strokes.add(stroke);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Points to the right of or below the drawing bounds are not recorded, but the
                    // event is still consumed.
                    if (x > viewWidth || y > viewHeight) {
                        LogUtil.warn("触摸超越边界");
                        return true;
                    }
                    // 是否为一条线上的后续点
                    boolean toRedraw = false;
                    Point currP = new Point(x, y);
                    if (strokes.size() > 0) {
                        List<Point> currStroke = strokes.get(strokes.size() - 1);
                        if (currStroke.size() > 0) {
                            Point lastP = currStroke.get(currStroke.size() - 1);
                            if (!samePoint(lastP, currP)) { // 和上个点不同
                                // The total before this segment is kept so the check below can
                                // detect the crossing. For example, with scratchThreshold 1000 and
                                // saleRatio 0.8 the limit is 800: going from 750 to 1000 fires,
                                // while the next step from 1000 does not. With a threshold of 0
                                // the callback never fires, since the total starts at 0.
                                int previousDistance = accumulatedDistance;
                                // Example: last point (0,0) and current point (3,4) give distance
                                // 5, adding 5 * 50 = 250 with the default stroke size.
                                accumulatedDistance = (int) (distance(lastP, currP) * strokeSize + accumulatedDistance);
                                // The success callback fires only on the point that first reaches
                                // the threshold.
                                if (previousDistance < scratchThreshold * saleRatio
                                        && accumulatedDistance >= scratchThreshold * saleRatio) {
                                    if (successListener != null){
                                        successListener.onScratchSuccess();
                                    }
                                }
                                currStroke.add(currP);
                                toRedraw = true;
                            } else { // 同一个点
                                LogUtil.debug("同一个点" + event.getAction());
                                // A tap that lifts where it went down leaves a one-point stroke.
                                // It is discarded instead of being erased, the cover pixel under
                                // the finger is rendered and logged, and false is returned.
                                if (currStroke.size() <= 1 && event.getAction() == MotionEvent.ACTION_UP) {
                                    strokes.remove(strokes.size() - 1);
                                    // 记录该触碰点的像素
                                    getViewBitmap();
                                    int pixel = viewBitmap.getPixel(currP.x, currP.y);
                                    LogUtil.debug("触发点击点的 A:" + Color.alpha(pixel) + " R:" + Color.red(pixel)
                                            + " G:" + Color.green(pixel) + " B:" + Color.blue(pixel));
                                    return false;
                                }
                            }
                        } else {
                            // First point of a stroke emptied by ACTION_OUTSIDE; it is drawn at
                            // once.
                            currStroke.add(new Point((int) event.getX(), (int) event.getY()));
                            toRedraw = true;
                        }
                    } else { // 是一条新的笔划
                        // No stroke exists yet, for example on a move with no preceding down, so
                        // one is started from this point without redrawing.
                        List<Point> currStroke = new ArrayList<>();
                        currStroke.add(currP);
                        strokes.add(currStroke);
                    }
                    // 只有在动的时候才执行
                    if (toRedraw) {
                        // Redrawing only when a point was added avoids locking the surface for
                        // duplicate events.
                        redraw();
                    }
                    break;

                // 手指在 View 外时开始新的笔划
                case MotionEvent.ACTION_OUTSIDE:
                    // An empty stroke keeps the next point from being joined to the previous line.
                    ArrayList<Point> currStroke = new ArrayList<>();
                    strokes.add(currStroke);
                    break;
            }
        } else {
            // Before scratching is enabled only ACTION_DOWN is looked at. isTouchDo lets the
            // undraw listener fire once until setIsTouchDo(false) rearms it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtil.debug("Motion Down 时 mIsTouchDo：" + isTouchDo);
                if (undrawTouchListener != null && !isTouchDo) {
                    isTouchDo = true;
                    LogUtil.debug("当前不处于刮奖动作内，触发未渲染的 touch 事件");
                    undrawTouchListener.onUndrawTouch();
                }
            }
        }
        return true;
    }

    /**
     * 绘制覆盖层及图层上的笔迹
     */
    private void drawCover(Canvas canvas) {
        // 状态为 16 时
        if (scratchState == 16) {
            // 执行清屏操作
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            // 1、先绘制背景色
            canvas.drawColor(coverColor);
            // 2、背景色上绘制背景图片
            if (pattern != null) {
                int patternWidth = pattern.getWidth(); // 整张图片的碎花宽度
                int patternHeight = pattern.getHeight(); // 整张图片的碎花高度
                // Tiles the pattern row by row from the top left until a row would start below
                // viewHeight. For example, viewWidth 100 and pattern width 40 place tiles at x 0,
                // 40 and 80; then x 120 passes the width and the next row begins.
                float tx = 0;
                float ty = 0;
                // 平铺
                while (tx <= viewWidth && ty <= viewHeight) {
                    canvas.drawBitmap(pattern, tx, ty, textPaint);
                    tx += patternWidth;

                    // 超过宽度就换下一行
                    if (tx > viewWidth) {
                        ty += patternHeight;
                        tx = 0;
                    }
                }
            }

            // 3、在背景色上绘制文字
            if (!StringUtils.isEmpty(text)) {
                // dy is the baseline that centres the text box vertically. With view height 200
                // and font metrics top -30 and bottom 8, it is (200 + 30 - 8) / 2 = 111.
                Rect rect = new Rect(0, 0, viewWidth, viewHeight); // 绘制文字的范围
                Paint.FontMetricsInt fmInt = textPaint.getFontMetricsInt();
                // 计算文字居中后的 y 点坐标
                int dy = (rect.bottom + rect.top - fmInt.bottom - fmInt.top) / 2;
                // 先居中
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, rect.centerX(), dy, textPaint);
            }

            // 4、在背景色上绘制笔迹
            for (int i = 0; i < strokes.size(); i++) {
                // 绘制一条笔划
                for (int j = 0; j < strokes.get(i).size(); j++) {
                    // Strokes use the CLEAR paint, so they punch transparent holes in everything
                    // painted above instead of adding colour. The first point is drawn as a dot so
                    // even a single-point stroke erases.
                    if (j == 0) {
                        canvas.drawPoint(strokes.get(i).get(j).x, strokes.get(i).get(j).y, strokePaint);
                    } else {
                        canvas.drawLine(strokes.get(i).get(j - 1).x, strokes.get(i).get(j - 1).y,
                                strokes.get(i).get(j).x, strokes.get(i).get(j).y, strokePaint);
                    }
                }
            }
        }
    }

    private boolean samePoint(Point currP, Point lastP) {
        return currP.equals(lastP.x, lastP.y);
    }

    /**
     * 两点之间的距离
     *
     * @param current 本次
     * @param last    上次
     */
    private int distance(Point current, Point last) {
        // Returns the straight-line distance truncated to an int, or 0 if either point is null.
        // For example, (0,0) to (1,1) gives sqrt(2), stored as 1.
        int distance = 0;
        if (current == null || last == null) return distance;
        int diffX = Math.abs(current.x - last.x);
        int diffY = Math.abs(current.y - last.y);
        distance = (int) Math.sqrt(diffX * diffX + diffY * diffY); // 求相对距离
        return distance;
    }

    /**
     * 在 surfaceChanged 和 onTouchEvent 中下面操作会重复进行，所以进行一次方法封装
     */
    private void redraw() {
        if (holder != null) {
            // 1、获取画布
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // 2、加载画笔
                drawCover(canvas);
            }
        }
        if (canvas != null) {
            // 3、渲染一下，显示在前端
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Zero alpha and the CLEAR transfer mode make each stroke erase the cover to transparency.
        // Round caps and joins give the strokeSize-wide strokes smooth ends.
        strokePaint.setAlpha(0);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // 获取自定义属性值
        attributes = context.obtainStyledAttributes(attrs, R.styleable.ScratchImageView);
        if (attributes != null) {
            // Attribute indices: 0 is the cover colour, 1 the text and 2 the pattern drawable; a
            // pattern id of 0 means no pattern.
            coverColor = attributes.getColor(0, 0xff888888);
            patternResId = attributes.getResourceId(2, 0);
            if (patternResId != 0)
                pattern = BitmapFactory.decodeResource(this.context.getResources(), patternResId);

            text = attributes.getString(1);

        }
        holder = this.getHolder();
        // 状态回调，当Surface第一次创建后回调该方法，Surface发生变化（格式或者大小）时就马上调用该方法
        holder.addCallback(this);
        // With the surface on top of the window, the cover hides what is beneath it until strokes
        // clear it.
        this.setZOrderOnTop(true);
        // 用 TRANSLUCENT 以让透明度起效果
        holder.setFormat(PixelFormat.TRANSLUCENT);

        // 可获取焦点
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        strokePaint = new Paint();
        // 初始化笔画工具
        initStrokePaint();

        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_size_xl));
        textPaint.setColor(context.getResources().getColor(R.color.text1));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        strokes = new ArrayList<>();

        // The pre-draw listener is not registered in the layout editor.
        if (!isInEditMode()) {
            getViewTreeObserver().addOnPreDrawListener(new ScratchViewPreDrawListener(this));
        }

        // The typed array is recycled once all attributes are read and must not be used after
        // this.
        attributes.recycle();

        isTouchDo = false;

    }

    /**
     * 设置开始刮解密
     */
    public void startScratching() {
        // 设置当前状态为可以被刮的状态
        scratchState = 1;
    }

    /**
     * 获取刮奖的当前状态
     */
    public int getScratchState() {
        return scratchState;
    }

    public int getSignSize() {
        // Counts strokes, including empty ones added by ACTION_OUTSIDE.
        return strokes.size();
    }

    private Bitmap viewBitmap;

    /**
     * 获取当前 View（覆盖层 + 笔迹） 的 Bitmap
     *
     * @return 返回 Bitmap 图片
     */
    public Bitmap getViewBitmap() {
        // The previous bitmap is recycled on every call, so a bitmap returned earlier must not be
        // used after the next call.
        if (viewBitmap != null) {
            viewBitmap.recycle();
            viewBitmap = null;
        }

        // Sized from the view's current width and height; drawCover paints into it exactly as onto
        // the surface, erased strokes included.
        viewBitmap = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);

        drawCover(canvas);

        return viewBitmap;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Each format or size change repaints the full cover and strokes, which also gives a newly
     * created surface its first image.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // SurfaceHolder被修改的时候会回调此函数
        redraw();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 设置未刮状态下的触摸是否已经处理
     *
     * @param b
     */
    public void setIsTouchDo(boolean b) {
        // Passing false re-arms the one-time undraw touch callback.
        isTouchDo = b;
    }


    /**
     * 设置刮开面积达到阈值时的监听
     */
    public void setOnScratchSuccess(ScratchSuccessListener onScratchSuccess) {
        this.successListener = onScratchSuccess;
    }

    public void setSale(float sale){
        this.saleRatio = sale;
    }

    public void setUnDrawTouch(UndrawTouchListener undrawTouchListener) {
        this.undrawTouchListener = undrawTouchListener;
    }

    public interface UndrawTouchListener {
        void onUndrawTouch();
    }

    public interface ScratchSuccessListener {
        void onScratchSuccess();
    }
}
