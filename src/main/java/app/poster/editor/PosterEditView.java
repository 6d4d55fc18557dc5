/*
 * Generates a randomized poster of stacked text labels and shapes from a word list, and lets the
 * user select, drag, rotate, restyle, add and delete its elements. startGeneration polls every 50
 * ms through postGeneration until the view has a size. GeneratePosterTask then builds a CellSpec
 * in the background and fits it to the view, and RenderPosterTask draws it into previewBitmap.
 * onDraw paints that bitmap, then draws the selected element or border live on top, with a frame
 * carrying rotate, close and settings handles. selectedIndex is the state every part shares: the
 * preview leaves the selection out, so a change of selection needs a new render, while edits to a
 * selected element or border only need invalidate.
 */
package app.poster.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import app.ads.LookupTables;
import app.graphics.BitmapUtils;
import app.layout.CellSpec;
import app.layout.ColorTheme;
import app.layout.CornerShape;
import app.layout.GridValues;
import app.layout.NamedValue;
import app.layout.Quad;
import app.layout.RotatedShape;
import app.layout.TextLabel;
import app.util.CommonUtils;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class PosterEditView extends View {

    /**
     * Static, so it is shared by every instance and every task. onPreExecute sets it to zero, and
     * each pass of the height-fitting loop in GeneratePosterTask adds one. Passing 300, 400, up to
     * 1000 swaps in a new text-size floor or line spacing, and passing 1100 cancels generation.
     */
    public static int generateCounter;
    public MainActivity activity;
    /**
     * The poster model. Cells are drawn in list order, so later cells lie on top and win hit
     * tests. It stays null until the first GeneratePosterTask completes. Touch handling, the add
     * methods and loadCroppedBackground check for null; the selection-based setters rely on
     * selectedIndex staying -1 until then.
     */
    public CellSpec poster;
    /**
     * Result of RenderPosterTask: background, border and every element except the selected one.
     * onDraw paints nothing while it is null.
     */
    public Bitmap previewBitmap;
    /**
     * Centers of the selection frame's corner handles in view coordinates, rotated with the
     * element. onDraw recomputes them on each draw with a selected element, and onTouchEvent
     * hit-tests them: top-left rotates, top-right closes the selection, bottom-right opens the
     * settings.
     */
    public Point topRightHandle;
    public Point bottomRightHandle;
    public Point topLeftHandle;
    /**
     * Handle icons are decoded from drawables on the first draw that needs them and reused
     * afterwards.
     */
    public Bitmap rotateIcon;
    public Bitmap closeIcon;
    public Bitmap settingsIcon;
    /**
     * True when the saved poster_size preference is 1. It decides whether onMeasure forces a
     * square view, which parameter set GeneratePosterTask uses, and the fallback height in
     * postGeneration.
     */
    public boolean isPortrait;
    /**
     * Handle circle radius in pixels (10 dp), set in onDraw. A handle counts as hit when the touch
     * lies within this distance of its center on both axes.
     */
    public int handleSize;
    // -1: nothing selected, -2: poster background, -3: poster border, otherwise an index into poster.cells
    public int selectedIndex = -1;
    /**
     * Only the newest tasks are kept. cancelTasks can stop just these, and an earlier render is no
     * longer reachable once renderPreview replaces it.
     */
    public GeneratePosterTask generateTask;
    public RenderPosterTask renderTask;
    /**
     * Number of posts postGeneration has made since startGeneration. Above 10, the view size is
     * taken from the display instead of waiting for layout.
     */
    public int loadAttempts = 0;
    /**
     * Angle captured at the first move of a rotate drag and subtracted from every later angle.
     * Zero means not captured yet, and ACTION_UP clears it.
     */
    public float rotateOffset = 0f;
    /**
     * Offset from the touch point to the element's center at ACTION_DOWN. It is added back on each
     * move, so the element keeps the spot where it was grabbed instead of snapping its center
     * under the finger.
     */
    public float touchOffsetY = 0f;
    public float touchOffsetX = 0f;
    // -1: none, 0: element body, 1: rotate handle, 2: close handle, 3: settings handle
    public int touchedHandle = -1;

    /**
     * Bound to the looper of the thread that constructs the view, so the delayed runnables in
     * postGeneration run there and can start AsyncTasks.
     */
    public final Handler handler = new Handler();
    /**
     * Size from onMeasure, or from the display fallback in postGeneration; zero means not measured
     * yet. Generation sizes and centers the poster with these values.
     */
    public int viewHeight = 0;
    public int viewWidth = 0;

    public PosterEditView(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns one id from LookupTables.listIds(-8), chosen uniformly. Random.nextInt rejects a
     * bound of zero, so an empty list throws IllegalArgumentException.
     */
    public static int getBottomElement() {
        Random random = new Random();
        List<Integer> arrayList = LookupTables.listIds(-8);
        int pos = random.nextInt(arrayList.size());
        return arrayList.get(pos);
    }

    /**
     * Measures str with the font file under assets/fonts at size dp converted to pixels;
     * getTextBounds fills bounds with the tight glyph box relative to the drawing origin. The
     * label keeps the size in dp, plus insets from BitmapUtils.computeInsets for this type and
     * box.
     */
    public static TextLabel createTextElement(Context context, String str, int color, int size, String fontPath, int type, int bgColor, int strokeColor, float rotation) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath));
        textPaint.setTextSize(BitmapUtils.dpToPx(context, (float) size));
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        return new TextLabel(str, size, color, fontPath, bounds, type, bgColor, strokeColor, BitmapUtils.computeInsets(type, bounds.width(), bounds.height()), rotation);
    }

    /**
     * The size drops by one before the first measurement, so the label comes out at least 1 dp
     * smaller even when the text already fits. The fitting loop in GeneratePosterTask relies on
     * this: passing a word's current size back in shrinks it. Example: size 40, maxWidth 500. If
     * size 39 measures 480 with insets 15 and 15 (indices 0 and 2), 510 is not below 500, so 38 is
     * tried next.
     */
    public static TextLabel createFittedTextElement(Context context, int maxWidth, String str, int color, int size, String fontPath, int type, int bgColor, int strokeColor, float rotation) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath));
        int[] insets;
        // shrink the text until it fits into the available width
        do {
            size--;
            textPaint.setTextSize(BitmapUtils.dpToPx(context, (float) size));
            textPaint.getTextBounds(str, 0, str.length(), bounds);
            insets = BitmapUtils.computeInsets(type, bounds.width(), bounds.height());
        } while (bounds.width() + insets[0] + insets[2] >= maxWidth);
        return new TextLabel(str, size, color, fontPath, bounds, type, bgColor, strokeColor, insets, rotation);
    }

    /**
     * Same as getBottomElement, but draws from LookupTables.listIds(-7).
     */
    public static int getTopElement() {
        Random random = new Random();
        List<Integer> arrayList = LookupTables.listIds(-7);
        int pos = random.nextInt(arrayList.size());
        return arrayList.get(pos);
    }

    /**
     * Stacks the layout vertically in pixels from y = 0: topElement, horzMargin, the labels with
     * spacing between them, horzMargin, bottomElement, then the optional footer. Every entry of
     * cellList must be a TextLabel or the cast throws. values receives each label's top edge. The
     * returned offset is the bottom element's top, and footerOffset is the footer's top, or the
     * bottom element's end when there is no footer.
     */
    public static GridValues computeLayout(CornerShape topElement, CornerShape bottomElement, List<RotatedShape> cellList, TextLabel footerText, int spacing, int horzMargin) {
        int textMargin;
        int offset = topElement.height + horzMargin;
        List<Integer> values = new ArrayList<>();
        for (int a = 0; a < cellList.size(); a++) {
            int textHeight;
            TextLabel textLabel = (TextLabel) cellList.get(a);
            values.add(offset);
            // The last label is followed by horzMargin instead of spacing, so the bottom element
            // gets the same margin the top one has. Example: top height 100, horzMargin 20,
            // spacing 10 and label heights 50 and 60 give values [120, 180] and offset
            // 120+10+50+20+60 = 260.
            if (a == cellList.size() - 1) {
                textHeight = textLabel.getHeight();
                textMargin = horzMargin;
            } else {
                textMargin = spacing;
                textHeight = textLabel.getHeight();
            }
            offset += textMargin + textHeight;
        }
        int totalHeight = bottomElement.height + offset;
        int footerOffset;
        // The footer's top sits horzMargin plus its top inset below the bottom element, and the
        // total ends at the footer's bottom inset. Continuing the example with a bottom height of
        // 80 (total 340), a footer box 30 high and insets of 5 and 5: footerOffset is 340+5+20 =
        // 365, and totalHeight is 30+365+5 = 400.
        if (footerText != null) {
            footerOffset = totalHeight + footerText.scaledInsets[1] + horzMargin;
            totalHeight = footerText.bounds.height() + footerOffset + footerText.scaledInsets[3];
        } else {
            footerOffset = totalHeight;
        }
        return new GridValues(totalHeight, 0, values, offset, footerOffset);
    }

    /**
     * Entry point for a new poster. Clearing the selection means the next preview includes every
     * element. The (0, 0) point only makes topLeftHandle non-null, which onTouchEvent requires
     * before it reacts. loadAttempts restarts so the size fallback counts from this call.
     */
    public void startGeneration(List<NamedValue> namedValues, int style) {
        this.selectedIndex = -1;
        this.topLeftHandle = new Point(0, 0);
        this.touchedHandle = -1;
        this.loadAttempts = 0;
        postGeneration(namedValues, style);
    }

    /**
     * Each call counts one attempt and runs its check 50 ms later on handler. While viewWidth or
     * viewHeight is still zero, it posts itself again. The first ten checks wait for onMeasure,
     * and the eleventh, roughly 550 ms in, takes the size from the display.
     */
    public void postGeneration(final List<NamedValue> namedValues, final int style) {
        loadAttempts++;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PosterEditView.this.viewWidth == 0 || PosterEditView.this.viewHeight == 0) {
                    if (PosterEditView.this.loadAttempts > 10) {
                        // the view was not measured yet, fall back to the display size
                        Rect r = new Rect();
                        Window w = PosterEditView.this.activity.getWindow();
                        w.getDecorView().getWindowVisibleDisplayFrame(r);
                        // The status bar height is the gap between the top of the visible display
                        // frame and the top of the content view. Portrait takes the display height
                        // minus that gap. Otherwise the height copies the width, matching the
                        // square shape onMeasure gives in that mode.
                        int statusBarHeight = Math.abs(r.top - w.findViewById(android.R.id.content).getTop());
                        DisplayMetrics metrics = new DisplayMetrics();
                        PosterEditView.this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        PosterEditView.this.viewWidth = metrics.widthPixels;
                        PosterEditView.this.viewHeight = PosterEditView.this.isPortrait ? metrics.heightPixels - statusBarHeight : PosterEditView.this.viewWidth;
                        boolean hasWidth = PosterEditView.this.viewWidth != 0;
                        boolean zeroHeight = PosterEditView.this.viewHeight == 0;
                        // If the display still reports a zero size, nothing more is scheduled and
                        // no error is broadcast, so generation does not start.
                        if (hasWidth && !zeroHeight) {
                            PosterEditView.this.generateTask = new GeneratePosterTask(PosterEditView.this.activity, namedValues, style);
                            PosterEditView.this.generateTask.execute(new Void[0]);
                            return;
                        }
                        return;
                    }
                    PosterEditView.this.postGeneration(namedValues, style);
                    return;
                }
                // The view has a size, so generation starts now. The task reads viewWidth,
                // viewHeight and isPortrait while it runs on its background thread.
                PosterEditView.this.generateTask = new GeneratePosterTask(PosterEditView.this.activity, namedValues, style);
                PosterEditView.this.generateTask.execute(new Void[0]);
            }
        }, 50);
    }

    /**
     * A text element is rebuilt so its bounds and insets follow the new size, then border,
     * position, scale and shadow are carried over. For the border (-3) the size goes into
     * poster.borderWidth, which is also the width of the tappable border band.
     */
    public void setElementSize(int size) {
        // Only invalidate is needed, because the selected element and the selected border are left
        // out of previewBitmap and onDraw paints them from the model. Selections -1 and -2 do
        // nothing here.
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                TextLabel el = (TextLabel) element;
                TextLabel textLabel = createTextElement(this.activity, el.title, el.textColor, size, el.fontPath, el.shape, el.bgColor, el.strokeColor, el.rotation);
                textLabel.border = el.border;
                textLabel.setPosition(el.x, el.y);
                textLabel.setScale(el.scale);
                textLabel.setShadow(el.shadowRadius, el.shadowDx, el.shadowDy, el.shadowColor);
                this.poster.cells.set(this.selectedIndex, textLabel);
                invalidate();
            } else if (element instanceof CornerShape) {
                // A shape is rebuilt from its shapeType, rotation and bgColor at the new size and
                // put back at the same center.
                CornerShape iel = (CornerShape) element;
                CornerShape imageElement = new CornerShape(this.activity, iel.shapeType, size, iel.rotation, iel.bgColor);
                imageElement.setPosition(iel.x, iel.y);
                this.poster.cells.set(this.selectedIndex, imageElement);
                invalidate();
            }
        } else if (i == -3) {
            this.poster.borderWidth = size;
            invalidate();
        }
    }

    /**
     * Does nothing unless an element is selected. hideSettings then clears the selection,
     * broadcasts, and renders a preview of the remaining cells.
     */
    public void deleteSelected() {
        if (this.selectedIndex >= 0) {
            this.poster.cells.remove(this.selectedIndex);
            hideSettings();
        }
    }

    /**
     * Background changes go through renderPreview rather than invalidate. The background is baked
     * into previewBitmap even while it is selected, and onDraw has no live background layer.
     */
    public void setPosterBgType(int codeType) {
        if (this.selectedIndex == -2) {
            this.poster.bgType = codeType;
            renderPreview();
        }
    }

    /**
     * Stores into style.secondaryColor, which renderBorder receives as its first colour. onDraw
     * repaints the border live while it is selected, so invalidate is enough.
     */
    public void setPosterBorderPrimaryColor(int secondaryColor) {
        if (this.selectedIndex == -3) {
            this.poster.style.secondaryColor = secondaryColor;
            invalidate();
        }
    }

    /**
     * Stores into style.accentColor, the second colour passed to renderBorder.
     */
    public void setPosterBorderSecondaryColor(int accentColor) {
        if (this.selectedIndex == -3) {
            this.poster.style.accentColor = accentColor;
            invalidate();
        }
    }

    /**
     * Like the other getCheck methods, this reads one value of the current selection and returns a
     * fixed default (here 0) when the selection has no such value.
     */
    public int getCheckElementBgColor() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).bgColor;
            }
            if (element instanceof CornerShape) {
                return ((CornerShape) element).bgColor;
            }
        }
        return 0;
    }

    /**
     * Text labels report their shape and shapes their shapeType. The border reports borderType and
     * the background bgType; no selection yields 0.
     */
    public int getCheckElementBgType() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).shape;
            }
            if (element instanceof CornerShape) {
                return ((CornerShape) element).shapeType;
            }
        } else {
            if (i == -3) {
                return this.poster.borderType;
            }
            if (i == -2) {
                return this.poster.bgType;
            }
        }
        return 0;
    }

    public int getCheckElementBorderColor() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).strokeColor;
            }
        }
        return 0;
    }

    /**
     * The padding coefficient is the label's scale, the value setElementPadding writes through
     * setScale.
     */
    public float getCheckElementPaddingCoof() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).scale;
            }
        }
        return 0.0f;
    }

    /**
     * Text labels report textSize in dp and shapes report their size. The border reports
     * borderWidth in pixels. No selection, or the background, gives 16.
     */
    public int getCheckElementSize() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).textSize;
            }
            if (element instanceof CornerShape) {
                return ((CornerShape) element).size;
            }
        } else if (i == -3) {
            return this.poster.borderWidth;
        }
        return 16;
    }

    /**
     * Any element index becomes -4 for a TextLabel or -6 for any other element. -1, -2 and -3 pass
     * through unchanged, so callers can tell the kind of selection without the index.
     */
    public int getCheckObject() {
        int i = this.selectedIndex;
        if (i >= 0) {
            if (this.poster.cells.get(i) instanceof TextLabel) {
                i = -4;
            } else {
                i = -6;
            }
        }
        return i;
    }

    public int getCheckWordBorderWidth() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).border;
            }
        }
        return 0;
    }

    public String getCheckWordFont() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).fontPath;
            }
        }
        return "";
    }

    /**
     * Order is radius, dx, dy, colour, the same order setShadow takes. All four are zero unless a
     * text label is selected.
     */
    public int[] getCheckWordShadow() {
        int[] shadow = new int[4];
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                TextLabel textElement = (TextLabel) element;
                shadow[0] = textElement.shadowRadius;
                shadow[1] = textElement.shadowDx;
                shadow[2] = textElement.shadowDy;
                shadow[3] = textElement.shadowColor;
            }
        }
        return shadow;
    }

    public String getCheckWordText() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).title;
            }
        }
        return "";
    }

    public int getCheckWordTextColor() {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                return ((TextLabel) element).textColor;
            }
        }
        return 0;
    }

    /**
     * With the background selected this is the poster's own primaryColor; otherwise it falls back
     * to the activity's primaryColor.
     */
    public int getPosterBgColor() {
        if (this.selectedIndex == -2) {
            return this.poster.style.primaryColor;
        }
        return this.activity.primaryColor;
    }

    /**
     * The border's secondary and accent colours, in that order, while the border is selected; {0,
     * 0} otherwise.
     */
    public int[] getPosterBorderColor() {
        int[] color = {0, 0};
        if (this.selectedIndex == -3) {
            ColorTheme colorTheme = this.poster.style;
            color[0] = colorTheme.secondaryColor;
            color[1] = colorTheme.accentColor;
        }
        return color;
    }

    public void setPosterBorderType(int shapeType) {
        if (this.selectedIndex == -3) {
            this.poster.borderType = shapeType;
            invalidate();
        }
    }

    /**
     * The element setters below change one field of the selected label in place and only
     * invalidate. The selected element is not in previewBitmap and is drawn from the model in
     * onDraw. Shapes ignore setters that apply to labels only.
     */
    public void setElementBorderColor(int strokeColor) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) this.poster.cells.get(this.selectedIndex)).strokeColor = strokeColor;
                invalidate();
            }
        }
    }

    /**
     * renderTextElement adds border to the text's x and y offsets. The label's bounds and insets
     * are not recomputed here.
     */
    public void setElementBorderWidth(int borderWidth) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) this.poster.cells.get(this.selectedIndex)).border = borderWidth;
                invalidate();
            }
        }
    }

    public void setElementShadowColor(int shadowColor) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) element).shadowColor = shadowColor;
                invalidate();
            }
        }
    }

    /**
     * renderTextElement pads its bitmap by shadowRadius on every side and the draw matrix shifts
     * it back by the same amount, so a new radius needs no rebuilt label.
     */
    public void setElementShadowRadius(int shadowRadius) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) element).shadowRadius = shadowRadius;
                invalidate();
            }
        }
    }

    public void setElementShadowDx(int shadowDx) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) element).shadowDx = shadowDx;
                invalidate();
            }
        }
    }

    public void setElementShadowDy(int shadowDy) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) element).shadowDy = shadowDy;
                invalidate();
            }
        }
    }

    public void setElementTextColor(int textColor) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) element).textColor = textColor;
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is painted until the first render has produced previewBitmap. The canvas is
        // filled white (-1 as ARGB) first, then the preview, then the live selection on top.
        if (this.previewBitmap != null) {
            Paint paint = new Paint(1);
            paint.setFilterBitmap(true);
            canvas.drawColor(-1);
            canvas.drawBitmap(this.previewBitmap, 0.0f, 0.0f, paint);
            int i = this.selectedIndex;
            if (i >= 0) {
                RotatedShape element = this.poster.cells.get(i);
                boolean isText = element instanceof TextLabel;
                // The selected label is drawn the same way RenderPosterTask draws the others: its
                // background bitmap plus text and shadow, moved to the label's top-left minus the
                // shadow padding, then rotated about its center.
                if (isText) {
                    TextLabel textElement = (TextLabel) element;
                    Bitmap textBitmap = BitmapUtils.renderLabelBackground(textElement);
                    if (textBitmap != null) {
                        Bitmap fullTextBitmap = renderTextElement(this.activity, textBitmap, textElement);
                        Matrix textWordMatrix = new Matrix();
                        textWordMatrix.postTranslate((float) (textElement.getLeft() - textElement.shadowRadius), (float) (textElement.getTop() - textElement.shadowRadius));
                        textWordMatrix.postRotate(textElement.rotation, textElement.x, textElement.y);
                        if (fullTextBitmap != null) {
                            canvas.drawBitmap(fullTextBitmap, textWordMatrix, paint);
                        }
                    }
                } else if (element instanceof CornerShape) {
                    CornerShape imgElement = (CornerShape) element;
                    Bitmap drawBitmap = BitmapUtils.renderShape(this.activity, imgElement);
                    if (drawBitmap != null) {
                        Matrix drawImageMatrix = new Matrix();
                        drawImageMatrix.postTranslate((float) imgElement.getLeft(), (float) imgElement.getTop());
                        drawImageMatrix.postRotate(imgElement.rotation, imgElement.x, imgElement.y);
                        canvas.drawBitmap(drawBitmap, drawImageMatrix, paint);
                    }
                }
                int imgWidth;
                int imgHeight;
                int x;
                int y;
                if (isText) {
                    TextLabel label = (TextLabel) element;
                    imgWidth = label.getWidth();
                    imgHeight = label.getHeight();
                    x = label.getLeft();
                    y = label.getTop();
                } else {
                    CornerShape shape = (CornerShape) element;
                    imgWidth = shape.width;
                    imgHeight = shape.height;
                    x = shape.getLeft();
                    y = shape.getTop();
                }
                // The frame bitmap is the element's size plus two icon widths each way, giving 2 *
                // handleSize of margin per side. The rectangle is inset by handleSize, so it lies
                // handleSize outside the element, and a handle circle of radius handleSize sits on
                // three of its corners. Example: handleSize 20 px and an element 200 by 80 give a
                // 280 by 160 bitmap with the rectangle from (20, 20) to (260, 140).
                int halfWidth = imgWidth / 2;
                int halfHeight = imgHeight / 2;
                this.handleSize = BitmapUtils.dpToPx(this.activity, 10.0f);
                int icon = this.handleSize * 2;
                int editBitmapWidth = imgWidth + icon * 2;
                int editBitmapHeight = imgHeight + icon * 2;
                // selection frame with rotate, close and settings handles in its corners
                Bitmap editBitmap = Bitmap.createBitmap(editBitmapWidth, editBitmapHeight, Bitmap.Config.ARGB_8888);
                if (editBitmap != null) {
                    Canvas frameCanvas = new Canvas(editBitmap);
                    Paint framePaint = CommonUtils.createFilteredPaint(Paint.ANTI_ALIAS_FLAG, true);
                    framePaint.setStyle(Paint.Style.STROKE);
                    framePaint.setColor(-1);
                    framePaint.setStrokeWidth(BitmapUtils.dpToPx(this.activity, 1.0f));
                    frameCanvas.drawRect(new RectF((float) this.handleSize, (float) this.handleSize, (float) (editBitmapWidth - this.handleSize), (float) (editBitmapHeight - this.handleSize)), framePaint);
                    framePaint.setStyle(Paint.Style.FILL);
                    // Top-left is the rotate handle: a filled circle with the rotate icon scaled
                    // into the icon-sized corner square. Top-right and bottom-right below follow
                    // the same pattern with the close and settings icons.
                    frameCanvas.drawCircle((float) this.handleSize, (float) this.handleSize, (float) this.handleSize, framePaint);
                    if (this.rotateIcon == null) {
                        this.rotateIcon = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(this.activity, R.drawable.ic_checked_frame_rotate));
                    }
                    frameCanvas.drawBitmap(this.rotateIcon, new Rect(0, 0, this.rotateIcon.getWidth(), this.rotateIcon.getHeight()), new RectF(0.0f, 0.0f, (float) icon, (float) icon), framePaint);
                    frameCanvas.drawCircle((float) (editBitmapWidth - this.handleSize), (float) this.handleSize, (float) this.handleSize, framePaint);
                    if (this.closeIcon == null) {
                        this.closeIcon = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(this.activity, R.drawable.ic_checked_frame_close));
                    }
                    frameCanvas.drawBitmap(this.closeIcon, new Rect(0, 0, this.closeIcon.getWidth(), this.closeIcon.getHeight()), new RectF((float) (editBitmapWidth - icon), 0.0f, (float) editBitmapWidth, (float) icon), framePaint);
                    frameCanvas.drawCircle((float) (editBitmapWidth - this.handleSize), (float) (editBitmapHeight - this.handleSize), (float) this.handleSize, framePaint);
                    if (this.settingsIcon == null) {
                        this.settingsIcon = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(this.activity, R.drawable.ic_checked_frame_settings));
                    }
                    frameCanvas.drawBitmap(this.settingsIcon, new Rect(0, 0, this.settingsIcon.getWidth(), this.settingsIcon.getHeight()), new RectF((float) (editBitmapWidth - icon), (float) (editBitmapHeight - icon), (float) editBitmapWidth, (float) editBitmapHeight), framePaint);
                }
                // The touch targets are the unrotated circle centers, handleSize outside the
                // element's corners, rotated about the element center by its rotation. They
                // therefore match where the rotated frame shows the circles.
                Point selectedCenter = new Point(element.x, element.y);
                this.topLeftHandle = BitmapUtils.rotatePoint(new Point((element.x - halfWidth) - this.handleSize, (element.y - halfHeight) - this.handleSize), selectedCenter, element.rotation);
                this.topRightHandle = BitmapUtils.rotatePoint(new Point((element.x + halfWidth) + this.handleSize, (element.y - halfHeight) - this.handleSize), selectedCenter, element.rotation);
                this.bottomRightHandle = BitmapUtils.rotatePoint(new Point((element.x + halfWidth) + this.handleSize, element.y + halfHeight + this.handleSize), selectedCenter, element.rotation);
                if (editBitmap != null) {
                    Matrix editBitmapMatrix = new Matrix();
                    // Shifting by 2 * handleSize puts the frame's rectangle handleSize outside the
                    // element. The rotation about the element center is the same one applied to
                    // the element itself.
                    editBitmapMatrix.postTranslate((float) (x - (this.handleSize * 2)), (float) (y - (this.handleSize * 2)));
                    editBitmapMatrix.postRotate(element.rotation, element.x, element.y);
                    canvas.drawBitmap(editBitmap, editBitmapMatrix, paint);
                }
            } else if (i == -3) {
                ColorTheme colorTheme = this.poster.style;
                Bitmap tmp = BitmapUtils.renderBorder(this.poster.width, this.poster.height, this.poster.borderWidth, colorTheme.secondaryColor, colorTheme.accentColor, this.poster.borderType);
                if (tmp != null) {
                    canvas.drawBitmap(tmp, 0.0f, 0.0f, paint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside portrait mode the width spec is reused as the height spec, so the view becomes a
        // square as wide as it was offered. viewWidth and viewHeight keep the sizes for
        // generation, and postGeneration waits for them to be non-zero.
        this.isPortrait = this.activity.preferences.getInt("poster_size", 0) == 1;
        if (!this.isPortrait) {
            heightMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Without a poster, or before any generation has started, the event is consumed and
        // ignored. Returning true on every path keeps this view receiving the rest of each
        // gesture.
        if (this.poster == null || this.topLeftHandle == null) {
            return true;
        }
        int action = event.getAction();
        // Action 0 is ACTION_DOWN. With an element selected, it records what was grabbed, testing
        // in this order: rotate (1), close (2), settings (3), then the element's corner quad (0).
        // Each handle is an axis-aligned square of side 2 * handleSize around its center, even on
        // a rotated frame. A press outside all of these leaves touchedHandle at -1, so the release
        // is handled as a tap.
        if (action == 0) {
            if (this.selectedIndex >= 0) {
                RotatedShape selectedElement = this.poster.cells.get(this.selectedIndex);
                if (this.topLeftHandle != null && x >= ((float) (this.topLeftHandle.x - this.handleSize)) && x <= ((float) (this.topLeftHandle.x + this.handleSize)) && y >= ((float) (this.topLeftHandle.y - this.handleSize)) && y <= ((float) (this.topLeftHandle.y + this.handleSize))) {
                    this.touchedHandle = 1;
                } else if (this.topRightHandle != null && x >= ((float) (this.topRightHandle.x - this.handleSize)) && x <= ((float) (this.topRightHandle.x + this.handleSize)) && y >= ((float) (this.topRightHandle.y - this.handleSize)) && y <= ((float) (this.topRightHandle.y + this.handleSize))) {
                    this.touchedHandle = 2;
                } else if (this.bottomRightHandle == null || x < ((float) (this.bottomRightHandle.x - this.handleSize)) || x > ((float) (this.bottomRightHandle.x + this.handleSize)) || y < ((float) (this.bottomRightHandle.y - this.handleSize)) || y > ((float) (this.bottomRightHandle.y + this.handleSize))) {
                    if (BitmapUtils.isInside(new Point((int) x, (int) y), new Quad(selectedElement.corners[0], selectedElement.corners[1], selectedElement.corners[2], selectedElement.corners[3]))) {
                        this.touchOffsetX = selectedElement.x - x;
                        this.touchOffsetY = selectedElement.y - y;
                        this.touchedHandle = 0;
                    }
                } else {
                    this.touchedHandle = 3;
                }
            }
            return true;
        } else if (action == 1) {
            int handle = this.touchedHandle;
            if (handle == 3) {
                this.activity.sendBroadcast(new Intent("show_settings"));
            } else if (handle == 2) {
                hideSettings();
            } else if (handle == -1) {
                // A press that hit no handle and no body picks the element under the release
                // point, searching from the end of the list.
                int selected = -1;
                int a = (int) x;
                int b = (int) y;
                if (this.poster.cells != null) {
                    // topmost element under the touch point wins
                    for (int j = this.poster.cells.size() - 1; j >= 0; j--) {
                        RotatedShape element = this.poster.cells.get(j);
                        if (BitmapUtils.isInside(new Point(a, b), new Quad(element.corners[0], element.corners[1], element.corners[2], element.corners[3]))) {
                            selected = j;
                            break;
                        }
                    }
                }
                this.selectedIndex = selected;
                // A tap on no element selects the border when it falls within borderWidth pixels of a
                // poster edge, and the background otherwise. selectedIndex is therefore never -1
                // here, and the preview is always rendered again so the new selection is left out
                // of it and the old one drawn in.
                if (this.selectedIndex == -1) {
                    int borderWidth = this.poster.borderWidth;
                    // Example: borderWidth 30 on a 600 by 600 poster selects the border for a tap
                    // at x = 10 or x = 580, and the background for a tap at (300, 300).
                    if (x < ((float) borderWidth) || x > ((float) (this.poster.width - borderWidth)) || y < ((float) borderWidth) || y > ((float) (this.poster.height - borderWidth))) {
                        this.selectedIndex = -3;
                    } else {
                        this.selectedIndex = -2;
                    }
                }
                if (this.selectedIndex != -1) {
                    renderPreview();
                    notifySettingsUpdated();
                }
            }
            // Both are reset on every release, whatever was touched, so the next gesture starts
            // clean.
            this.rotateOffset = 0.0f;
            this.touchedHandle = -1;
            return true;
        } else if (action != 2 || this.selectedIndex < 0) {
            return true;
        } else {
            RotatedShape selectedElement = this.poster.cells.get(this.selectedIndex);
            int handle = this.touchedHandle;
            // Dragging the body moves the element's center to the finger plus the grab offset.
            // Only the selected element moves, and it is drawn live, so invalidate is enough.
            if (handle == 0) {
                if (selectedElement instanceof TextLabel) {
                    ((TextLabel) selectedElement).setPosition((int) (this.touchOffsetX + x), (int) (this.touchOffsetY + y));
                } else if (selectedElement instanceof CornerShape) {
                    ((CornerShape) selectedElement).setPosition((int) (this.touchOffsetX + x), (int) (this.touchOffsetY + y));
                }
                invalidate();
            } else if (handle == 1) {
                // touchAngle is BitmapUtils.angleBetween at the element's center, from the finger
                // to (0, center y), a point level with the center on the view's left edge.
                // halfCornerAngle is half of the same measure between corners[0] and corners[3].
                Point selectedCenter = new Point(selectedElement.x, selectedElement.y);
                Point currentPoint = new Point((int) x, (int) y);
                Point referencePoint = new Point(0, selectedElement.y);
                float touchAngle = BitmapUtils.angleBetween(selectedCenter, currentPoint, referencePoint);
                float halfCornerAngle = BitmapUtils.angleBetween(selectedCenter, selectedElement.corners[0], selectedElement.corners[3]) / 2.0f;
                // On the first move of a rotate drag, the offset is taken from the finger and
                // corners[4] and then held for the whole drag. If that value comes out exactly 0,
                // it is taken again on the next move.
                if (this.rotateOffset == 0.0f) {
                    this.rotateOffset = BitmapUtils.angleBetween(selectedCenter, currentPoint, selectedElement.corners[4]) - halfCornerAngle;
                }
                float handleRot = touchAngle - halfCornerAngle - this.rotateOffset;
                if (selectedElement instanceof TextLabel) {
                    TextLabel textElement = (TextLabel) this.poster.cells.get(this.selectedIndex);
                    // updateCorners refreshes the outline after the new rotation, so later hit
                    // tests and the next frame's handles follow it.
                    textElement.rotation = handleRot;
                    textElement.updateCorners();
                } else if (selectedElement instanceof CornerShape) {
                    CornerShape imgElement = (CornerShape) this.poster.cells.get(this.selectedIndex);
                    imgElement.rotation = handleRot;
                    imgElement.updateCorners();
                }
                invalidate();
            }
            return true;
        }
    }

    /**
     * Cancels, with interruption, whichever generation and render tasks are still referenced. Both
     * check isCancelled between steps.
     */
    public void cancelTasks() {
        GeneratePosterTask generatePosterTask = this.generateTask;
        if (generatePosterTask != null) {
            generatePosterTask.cancel(true);
        }
        RenderPosterTask renderPosterTask = this.renderTask;
        if (renderPosterTask != null) {
            renderPosterTask.cancel(true);
        }
    }

    /**
     * The background colour is style.primaryColor, which is drawn into the preview, so a new
     * render is needed.
     */
    public void setPosterBgColor(int primaryColor) {
        if (this.selectedIndex == -2) {
            this.poster.style.primaryColor = primaryColor;
            renderPreview();
        }
    }

    public void hideSettings() {
        // Clearing the selection first means the re-render includes every element. poster must
        // already exist, because RenderPosterTask reads it directly.
        this.selectedIndex = -1;
        this.activity.sendBroadcast(new Intent("hide_settings"));
        renderPreview();
    }

    public void renderPreview() {
        // Starts a fresh render of the current model; its onPostExecute swaps in the new bitmap
        // and invalidates.
        this.renderTask = new RenderPosterTask(this.activity);
        this.renderTask.execute(new Void[0]);
    }

    public final void notifySettingsUpdated() {
        // Sent after a tap picks a new selection and after an element is added, both cases where
        // the getCheck methods now describe a different target.
        this.activity.sendBroadcast(new Intent("update_settings"));
    }

    public static GridValues computeLayoutUnusedGuard() {
        return null;
    }

    public void setElementText(String text) {
        // The label is rebuilt through createTextElement so its bounds and insets match the new
        // text; border, center, scale and shadow are carried over. No width fitting happens, so
        // long text keeps its full size.
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                TextLabel textElement = (TextLabel) element;
                TextLabel newLabel = createTextElement(this.activity, text, textElement.textColor, textElement.textSize, textElement.fontPath, textElement.shape, textElement.bgColor, textElement.strokeColor, textElement.rotation);
                newLabel.border = textElement.border;
                newLabel.setPosition(textElement.x, textElement.y);
                newLabel.setScale(textElement.scale);
                newLabel.setShadow(textElement.shadowRadius, textElement.shadowDx, textElement.shadowDy, textElement.shadowColor);
                this.poster.cells.set(this.selectedIndex, newLabel);
                invalidate();
            }
        }
    }

    /**
     * Draws the label's background bitmap and its text into a bitmap grown by shadowRadius on
     * every side so the shadow is not clipped. Callers shift it back by shadowRadius. Returns null
     * when memory runs out, and callers then skip the element. The text size is in dp and the
     * font path is a file under assets/fonts.
     */
    public static Bitmap renderTextElement(Context context, Bitmap textBitmap, TextLabel textElement) {
        try {
            int width = textBitmap.getWidth();
            int simpleBitmapWidth = textElement.shadowRadius * 2 + width;
            int height = textBitmap.getHeight();
            Bitmap simpleBitmap = Bitmap.createBitmap(simpleBitmapWidth, textElement.shadowRadius * 2 + height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(simpleBitmap);
            Paint paint = new Paint(1);
            paint.setFilterBitmap(true);
            int shadowRadius = textElement.shadowRadius;
            canvas.drawBitmap(textBitmap, (float) shadowRadius, (float) shadowRadius, paint);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + textElement.fontPath));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(BitmapUtils.dpToPx(context, (float) textElement.textSize));
            paint.setColor(textElement.textColor);
            paint.setShadowLayer((float) textElement.shadowRadius, (float) textElement.shadowDx, (float) textElement.shadowDy, textElement.shadowColor);
            String str = textElement.title;
            int[] padding = textElement.getAlignmentOffsets();
            // getTextBounds gives bounds relative to the drawText origin, so subtracting
            // bounds.left puts the leftmost glyph pixel right after the left inset and border.
            int textX = textElement.scaledInsets[0] - textElement.bounds.left + textElement.border;
            // type 10 centers the text between its paddings
            float gravityShift = (float) ((textElement.shape == 10 ? (padding[1] - padding[0]) / 2 : 0) + textX + textElement.shadowRadius);
            // For type 10 with alignment offsets [10, 30], the shift above adds (30 - 10) / 2 = 10
            // pixels; integer division drops any half pixel.
            int insetTop = textElement.scaledInsets[1];
            // The baseline is bounds.height() - bounds.bottom, which equals -bounds.top, plus the
            // top inset, border and shadow padding, so the glyph tops start just inside those.
            // Example: bounds top -40 and bottom 10 give height 50 and a baseline 40 px below that
            // padding.
            canvas.drawText(str, gravityShift, (float) (textElement.bounds.height() + insetTop - textElement.bounds.bottom + textElement.border + textElement.shadowRadius), paint);
            return simpleBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public void setElementShape(int shapeType) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            // A new shape type can change the insets, so the label is rebuilt rather than edited,
            // with the same fields carried over as in setElementText.
            if (element instanceof TextLabel) {
                TextLabel textElement = (TextLabel) element;
                TextLabel newLabel = createTextElement(this.activity, textElement.title, textElement.textColor, textElement.textSize, textElement.fontPath, shapeType, textElement.bgColor, textElement.strokeColor, textElement.rotation);
                newLabel.border = textElement.border;
                newLabel.setPosition(textElement.x, textElement.y);
                newLabel.setScale(textElement.scale);
                newLabel.setShadow(textElement.shadowRadius, textElement.shadowDx, textElement.shadowDy, textElement.shadowColor);
                this.poster.cells.set(this.selectedIndex, newLabel);
                invalidate();
                return;
            }
            // Anything that is not a TextLabel is treated as a CornerShape here. The new shape
            // keeps its size, rotation and bgColor.
            CornerShape imgElement = (CornerShape) element;
            CornerShape newShape = new CornerShape(this.activity, shapeType, imgElement.size, imgElement.rotation, imgElement.bgColor);
            newShape.setPosition(imgElement.x, imgElement.y);
            this.poster.cells.set(this.selectedIndex, newShape);
            invalidate();
        }
    }

    public void setElementFont(String font) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            // A different font measures differently, so the label is rebuilt with the new font
            // name, which must name a file under assets/fonts.
            if (element instanceof TextLabel) {
                TextLabel textElement = (TextLabel) element;
                TextLabel newLabel = createTextElement(this.activity, textElement.title, textElement.textColor, textElement.textSize, font, textElement.shape, textElement.bgColor, textElement.strokeColor, textElement.rotation);
                newLabel.border = textElement.border;
                newLabel.setPosition(textElement.x, textElement.y);
                newLabel.setScale(textElement.scale);
                newLabel.setShadow(textElement.shadowRadius, textElement.shadowDx, textElement.shadowDy, textElement.shadowColor);
                this.poster.cells.set(this.selectedIndex, newLabel);
                invalidate();
            }
        }
    }

    public void resetPosterBgType() {
        // Sets bgType -1, the value loadCroppedBackground also uses, and re-renders, since the
        // background is part of the preview.
        if (this.selectedIndex == -2) {
            this.poster.bgType = -1;
            renderPreview();
        }
    }

    /**
     * Makes the picture CropActivity left in the background folder the poster background (type
     * -1). Without that file the background stays as it is.
     */
    public void loadCroppedBackground() {
        // Unlike the background setters, this does not require the background to be selected.
        if (this.poster == null || !new File(BitmapUtils.getCroppedBackgroundPath()).exists()) {
            return;
        }
        this.poster.bgType = -1;
        renderPreview();
    }

    public void setElementPadding(float f) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            // The value becomes the label's scale, which getCheckElementPaddingCoof returns.
            if (element instanceof TextLabel) {
                ((TextLabel) element).setScale(f);
                invalidate();
            }
        }
    }

    /**
     * Images keep their background colour in bgColor, text labels in bgColor.
     */
    public void setElementBgColor(int bgColor) {
        int i = this.selectedIndex;
        if (i >= 0) {
            RotatedShape element = this.poster.cells.get(i);
            if (element instanceof TextLabel) {
                ((TextLabel) this.poster.cells.get(this.selectedIndex)).bgColor = bgColor;
                invalidate();
            } else if (element instanceof CornerShape) {
                ((CornerShape) this.poster.cells.get(this.selectedIndex)).bgColor = bgColor;
                invalidate();
            }
        }
    }

    public void addTextElement(String text) {
        // Adds a label with default styling from the theme: hintColor text and stroke on
        // backgroundColor, 30 dp arial.ttf, type 2, no rotation, scale 1.5, centered in the view.
        // Appended last, it sits on top and becomes the selection. The render then leaves it out
        // of the preview and puts any previously selected element back in.
        if (this.poster == null) {
            return;
        }
        ColorTheme colorTheme = this.poster.style;
        TextLabel textElement = createTextElement(this.activity, text, colorTheme.hintColor, 30, "arial.ttf", 2, colorTheme.backgroundColor, colorTheme.hintColor, 0.0f);
        textElement.setScale(1.5f);
        textElement.setPosition(this.viewWidth / 2, this.viewHeight / 2);
        this.poster.cells.add(textElement);
        this.selectedIndex = this.poster.cells.size() - 1;
        renderPreview();
        notifySettingsUpdated();
    }

    public void addImageElement() {
        // Same pattern for a shape: type 6004 at size 50 in the theme's backgroundColor, centered,
        // appended on top and selected.
        if (this.poster == null) {
            return;
        }
        CornerShape imgElement = new CornerShape(this.activity, 6004, 50, 0.0f, this.poster.style.backgroundColor);
        imgElement.setPosition(this.viewWidth / 2, this.viewHeight / 2);
        this.poster.cells.add(imgElement);
        this.selectedIndex = this.poster.cells.size() - 1;
        renderPreview();
        notifySettingsUpdated();
    }

    public class GeneratePosterTask extends AsyncTask {
        public final Context context;
        public final List<NamedValue> elementSpecs;
        public final int styleIndex;

        public GeneratePosterTask(Context context, List<NamedValue> elementSpecs, int styleIndex) {
            this.context = context;
            this.elementSpecs = elementSpecs;
            this.styleIndex = styleIndex;
        }

        @Override
        public Object doInBackground(Object[] voids) {
            Random rand = new Random();
            int marginDivisor;
            int outerMarginDp;
            int widthDivisor;
            int heightDivisor;
            int maxRotation;
            int textSizeRange;
            int textSizeBase;
            int lineSpacingDp;
            int minTextSize;
            // Portrait and square posters differ only in these constants. Both start the text-size
            // floor and line spacing from row 0, column 0 of the LookupTables step tables.
            if (PosterEditView.this.isPortrait) {
                minTextSize = LookupTables.textSizeSteps[0][0];
                lineSpacingDp = LookupTables.spacingSteps[0][0];
                marginDivisor = 15;
                outerMarginDp = 16;
                widthDivisor = 8;
                heightDivisor = 8;
                maxRotation = 7;
                textSizeRange = 30;
                textSizeBase = 40;
            } else {
                minTextSize = LookupTables.textSizeSteps[0][0];
                lineSpacingDp = LookupTables.spacingSteps[0][0];
                marginDivisor = 20;
                outerMarginDp = 12;
                widthDivisor = 10;
                heightDivisor = 10;
                maxRotation = 5;
                textSizeRange = 25;
                textSizeBase = 35;
            }
            // The border width is viewWidth divided by a random value from marginDivisor to 2 *
            // marginDivisor - 1. Example: 1080 px wide in portrait divides by 15 to 29, giving 72
            // down to 37 px. The usable width and height lose both borders and one widthDivisor or
            // heightDivisor share: 1080 - 144 - 135 = 801 px with a 72 px border.
            int borderWidth = PosterEditView.this.viewWidth / (rand.nextInt(marginDivisor) + marginDivisor);
            int viewWidth = PosterEditView.this.viewWidth;
            int widthAvailable = viewWidth - borderWidth * 2 - viewWidth / widthDivisor;
            int viewHeight = PosterEditView.this.viewHeight;
            int heightAvailable = viewHeight - borderWidth * 2 - viewHeight / heightDivisor;
            // Whole degrees from -maxRotation to maxRotation - 1, for example -7 to 6 in portrait.
            // Every generated element gets this same angle.
            float mainRotation = (float) (rand.nextInt(maxRotation * 2) - maxRotation);
            ColorTheme colorTheme = PosterEditView.this.activity.dbHelper.getTheme(this.styleIndex);
            // In each mainColors row, index 0 is a fill colour and index 1 is the text colour of
            // styled words. The fill is used by both shapes and as every word label's bgColor.
            // themeColors holds the colours that plain words and the author line use.
            int[][] mainColors = {{colorTheme.backgroundColor, colorTheme.hintColor}, {colorTheme.highlightColor, colorTheme.errorColor}, {colorTheme.dividerColor, colorTheme.disabledColor}};
            int[] themeColors = {colorTheme.textColor, colorTheme.borderColor, colorTheme.shadowColor};
            int bgType = new Random().nextInt(21);
            int borderType = new Random().nextInt(13);
            int topElementId = PosterEditView.getTopElement();
            int bottomElementId = PosterEditView.getBottomElement();
            int colorPairIndex = rand.nextInt(mainColors.length);
            // Both shapes use the same pair's fill and the poster rotation; their size comes from
            // BitmapUtils.computeElementSize for the view width.
            CornerShape topImage = new CornerShape(PosterEditView.this.activity, topElementId, BitmapUtils.computeElementSize(PosterEditView.this.activity, topElementId, PosterEditView.this.viewWidth), mainRotation, mainColors[colorPairIndex][0]);
            CornerShape bottomImage = new CornerShape(PosterEditView.this.activity, bottomElementId, BitmapUtils.computeElementSize(PosterEditView.this.activity, bottomElementId, PosterEditView.this.viewWidth), mainRotation, mainColors[colorPairIndex][0]);
            List<RotatedShape> cells = new ArrayList<>();
            if (this.elementSpecs != null) {
                List<String> words = new ArrayList<>();
                // Specs with value 0 are the body words, kept in list order. The author line is
                // read later from the last spec when its value is 1.
                for (NamedValue elementSpec : this.elementSpecs) {
                    if (elementSpec.value == 0) {
                        words.add(elementSpec.label);
                    }
                }
                int wordCount = words.size();
                String[] fonts;
                try {
                    fonts = this.context.getAssets().list("fonts");
                } catch (IOException e) {
                    fonts = null;
                }
                // pick four distinct fonts for this poster
                Random fontRandom = new Random();
                List<String> fontList = new ArrayList<>();
                if (fonts != null) {
                    Set<Integer> set = new HashSet<>();
                    // The set only grows with distinct indices, so assets/fonts must list at least
                    // four files for this loop to end.
                    while (set.size() < 4) {
                        set.add(fontRandom.nextInt(fonts.length));
                    }
                    for (Integer index : set) {
                        fontList.add(fonts[index]);
                    }
                }
                // One font per word plus a final one for the author line. Each is chosen from the
                // four so that neighbouring entries do not share a font.
                String[] fontPerElement = new String[wordCount + 1];
                for (int i = 0; i < fontPerElement.length; i++) {
                    if (!isCancelled()) {
                        String fontName = fontList.get(rand.nextInt(4));
                        if (i != 0) {
                            while (fontName.equals(fontPerElement[i - 1])) {
                                fontName = fontList.get(rand.nextInt(4));
                            }
                        }
                        fontPerElement[i] = fontName;
                    }
                }
                // typeNum distinct style numbers are drawn from 0 to 9. Because 0 can be among
                // them, a poster may get fewer styled words. The rest of the list is filled with 0
                // (plain) up to one entry per word. Example: five words give typeNum 2, say {3,
                // 7}, and [3, 7, 0, 0, 0] before shuffling.
                int typeNum;
                if (words.size() <= 3) {
                    typeNum = 1;
                } else if (words.size() <= 6) {
                    typeNum = 2;
                } else {
                    typeNum = 3;
                }
                Random typeRandom = new Random();
                List<Integer> values = new ArrayList<>();
                Set<Integer> valueSet = new HashSet<>();
                while (valueSet.size() < typeNum) {
                    valueSet.add(typeRandom.nextInt(10));
                }
                for (Integer value : valueSet) {
                    values.add(value);
                }
                for (int v = 0; v < wordCount - typeNum; v++) {
                    if (!isCancelled()) {
                        values.add(0);
                    }
                }
                Collections.shuffle(values);
                // reshuffle while two styled words follow each other, at most a few times
                int shuffles = 0;
                // The check looks for two non-zero styles side by side. After eleven reshuffles
                // the current order is kept even if such a pair remains.
                while (!isCancelled()) {
                    boolean repeatDetected = false;
                    if (values.size() != 1) {
                        for (int v = 0; v < values.size(); v++) {
                            if (v != 0 && !values.get(v).equals(0) && !values.get(v - 1).equals(0)) {
                                repeatDetected = true;
                                break;
                            }
                        }
                    }
                    if (!repeatDetected || shuffles > 10) {
                        break;
                    }
                    Collections.shuffle(values);
                    shuffles++;
                }
                // A word of at most three characters cannot keep styles 4 to 9; each such entry
                // becomes 10 or 0 at random.
                for (int v = 0; v < wordCount; v++) {
                    if (!isCancelled() && words.get(v).length() <= 3 && (values.get(v).intValue() == 4 || values.get(v).intValue() == 5 || values.get(v).intValue() == 6 || values.get(v).intValue() == 7 || values.get(v).intValue() == 8 || values.get(v).intValue() == 9)) {
                        values.set(v, rand.nextBoolean() ? 10 : 0);
                    }
                }
                for (int v = 0; v < wordCount; v++) {
                    if (!isCancelled() && words.get(v).length() <= 3 && (values.get(v).intValue() == 4 || values.get(v).intValue() == 5 || values.get(v).intValue() == 6 || values.get(v).intValue() == 7 || values.get(v).intValue() == 8 || values.get(v).intValue() == 9)) {
                        values.set(v, 0);
                    }
                }
                // Adjacent words get different colour pairs and different theme colours. Each
                // redraw loop ends as soon as an index differing from the previous word's is
                // drawn.
                int[] colorPairIndices = new int[wordCount];
                for (int v = 0; v < wordCount; v++) {
                    if (!isCancelled()) {
                        int color = rand.nextInt(mainColors.length);
                        if (v != 0) {
                            while (color == colorPairIndices[v - 1]) {
                                color = rand.nextInt(mainColors.length);
                            }
                        }
                        colorPairIndices[v] = color;
                    }
                }
                int[] themeColorIndices = new int[wordCount];
                for (int v = 0; v < wordCount; v++) {
                    if (!isCancelled()) {
                        int color = rand.nextInt(themeColors.length);
                        if (v != 0) {
                            while (color == themeColorIndices[v - 1]) {
                                color = rand.nextInt(themeColors.length);
                            }
                        }
                        themeColorIndices[v] = color;
                    }
                }
                // Plain words (type 0) take a theme colour, and styled words take their pair's
                // text colour. Each label uses its pair's fill as bgColor and its text colour as
                // stroke. The requested size is textSizeBase plus 0 to textSizeRange - 1 dp (40 to
                // 69 in portrait), and fitting to widthAvailable lowers it by at least one.
                for (int v = 0; v < words.size(); v++) {
                    if (!isCancelled()) {
                        int type = values.get(v);
                        int textColor = type == 0 ? themeColors[themeColorIndices[v]] : mainColors[colorPairIndices[v]][1];
                        cells.add(PosterEditView.createFittedTextElement(this.context, widthAvailable, words.get(v), textColor, rand.nextInt(textSizeRange) + textSizeBase, fontPerElement[v], type, mainColors[colorPairIndices[v]][0], textColor, mainRotation));
                    }
                }
                // The author line wraps the author text in a randomly chosen pair of strings from
                // LookupTables.articleLayouts, requested at 20 dp with the spare font, type 0 and
                // bgColor 0. The last spec is read unconditionally, so elementSpecs must not be
                // empty. An empty author gives no footer.
                String[][] articleLayouts = LookupTables.articleLayouts;
                String[] article = articleLayouts[rand.nextInt(articleLayouts.length)];
                int authorColor = themeColors[rand.nextInt(themeColors.length)];
                String authorText;
                if (this.elementSpecs.get(this.elementSpecs.size() - 1).value == 1) {
                    authorText = this.elementSpecs.get(this.elementSpecs.size() - 1).label;
                } else {
                    authorText = "";
                }
                TextLabel authorLabel;
                if (authorText.isEmpty()) {
                    authorLabel = null;
                } else {
                    authorLabel = PosterEditView.createFittedTextElement(this.context, widthAvailable, article[0] + authorText + article[1], authorColor, 20, fontPerElement[wordCount], 0, 0, authorColor, mainRotation);
                }
                // Spacing and margin are converted from dp on every layout call, so changes to
                // lineSpacingDp in the loop below take effect on the next layout.
                GridValues layout = PosterEditView.computeLayout(topImage, bottomImage, cells, authorLabel, BitmapUtils.dpToPx(this.context, (float) lineSpacingDp), BitmapUtils.dpToPx(this.context, (float) outerMarginDp));
                // shrink random words and tighten the spacing until everything fits the height
                while (layout.totalHeight >= heightAvailable && !isCancelled()) {
                    // Each failed pass counts once. Every 100 passes from 300 to 1000 alternately
                    // replaces the text-size floor or the line spacing with the next row of the
                    // step tables, column 0 for portrait and 1 otherwise. Example: passes 301 to
                    // 400 use textSizeSteps[1], and passes 401 to 500 also use spacingSteps[1].
                    PosterEditView.generateCounter++;
                    if (PosterEditView.generateCounter > 300 && PosterEditView.generateCounter <= 400) {
                        minTextSize = LookupTables.textSizeSteps[1][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 400 && PosterEditView.generateCounter <= 500) {
                        lineSpacingDp = LookupTables.spacingSteps[1][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 500 && PosterEditView.generateCounter <= 600) {
                        minTextSize = LookupTables.textSizeSteps[2][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 600 && PosterEditView.generateCounter <= 700) {
                        lineSpacingDp = LookupTables.spacingSteps[2][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 700 && PosterEditView.generateCounter <= 800) {
                        minTextSize = LookupTables.textSizeSteps[3][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 800 && PosterEditView.generateCounter <= 900) {
                        lineSpacingDp = LookupTables.spacingSteps[3][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 900 && PosterEditView.generateCounter <= 1000) {
                        minTextSize = LookupTables.textSizeSteps[4][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    if (PosterEditView.generateCounter > 1000 && PosterEditView.generateCounter <= 1100) {
                        lineSpacingDp = LookupTables.spacingSteps[4][PosterEditView.this.isPortrait ? 0 : 1];
                    }
                    // Past 1100 passes, generation gives up: the task cancels itself, broadcasts
                    // an error, and the loop condition ends the loop. AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    if (PosterEditView.generateCounter > 1100) {
                        cancel(true);
                        this.context.sendBroadcast(new Intent("error"));
                    }
                    // A random word is rebuilt at least one size smaller through
                    // createFittedTextElement, unless it is already at the floor. A pass that
                    // picks a word at the floor only advances the counter. cells still holds only
                    // labels here, because the shapes are added after the loop.
                    int wordIndex = rand.nextInt(cells.size());
                    TextLabel element = (TextLabel) cells.get(wordIndex);
                    if (element.textSize > minTextSize) {
                        cells.set(wordIndex, PosterEditView.createFittedTextElement(this.context, widthAvailable, element.title, element.textColor, element.textSize, element.fontPath, element.shape, element.bgColor, element.strokeColor, element.rotation));
                    }
                    layout = PosterEditView.computeLayout(topImage, bottomImage, cells, authorLabel, BitmapUtils.dpToPx(this.context, (float) lineSpacingDp), BitmapUtils.dpToPx(this.context, (float) outerMarginDp));
                }
                // The stack is centered vertically: top is half the unused height. Each element is
                // centered horizontally, with its center half its height below its offset.
                // Example: viewHeight 1000 and totalHeight 800 give top 100, so a 50 px label at
                // offset 120 is centered at y 245.
                int top = (PosterEditView.this.viewHeight - layout.totalHeight) / 2;
                int centerX = PosterEditView.this.viewWidth / 2;
                int topImageY = layout.topOffset + top;
                topImage.setPosition(centerX, topImage.height / 2 + topImageY);
                for (int v = 0; v < cells.size(); v++) {
                    TextLabel element = (TextLabel) cells.get(v);
                    int labelX = PosterEditView.this.viewWidth / 2;
                    int labelY = layout.values.get(v).intValue() + top;
                    element.setPosition(labelX, element.getHeight() / 2 + labelY);
                }
                int bottomX = PosterEditView.this.viewWidth / 2;
                int bottomY = layout.bottomOffset + top;
                bottomImage.setPosition(bottomX, bottomImage.height / 2 + bottomY);
                // Final order, back to front: top shape, the words, bottom shape, then the author
                // line, which is drawn last and hit-tested first.
                cells.add(0, topImage);
                cells.add(bottomImage);
                if (authorLabel != null) {
                    int authorX = PosterEditView.this.viewWidth / 2;
                    int authorY = layout.footerOffset + top;
                    authorLabel.setPosition(authorX, authorLabel.getHeight() / 2 + authorY);
                    cells.add(authorLabel);
                }
            }
            // A cancelled run returns null. Without elementSpecs, the poster has only its
            // background and border.
            return isCancelled() ? null : new CellSpec(PosterEditView.this.viewWidth, PosterEditView.this.viewHeight, bgType, borderType, borderWidth, colorTheme, cells);
        }

        @Override
        public void onPostExecute(Object result) {
            // The new poster replaces the old one and is rendered into a fresh preview.
            CellSpec cellSpec = (CellSpec) result;
            if (cellSpec != null) {
                PosterEditView.this.poster = cellSpec;
                PosterEditView.this.renderPreview();
                return;
            }
            this.context.sendBroadcast(new Intent("error"));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so each generation starts its pass
            // count from zero.
            PosterEditView.generateCounter = 0;
        }
    }

    /**
     * Renders the background, the border (unless selected) and all unselected elements into a
     * poster-sized bitmap, of the poster's width and height. On success it replaces
     * previewBitmap and dismisses the activity dialog.
     */
    public class RenderPosterTask extends AsyncTask {
        public final Context context;

        public RenderPosterTask(Context context) {
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] voids) {
            CellSpec poster = PosterEditView.this.poster;
            Bitmap bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(1);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // Each layer checks isCancelled, so a cancelled render stops drawing early and then
            // returns null. Layers are painted back to front so later cells cover earlier ones.
            if (!isCancelled()) {
                CellSpec current = PosterEditView.this.poster;
                Bitmap bg = BitmapUtils.renderBackground(this.context, current.width, current.height, current.style.primaryColor, current.bgType);
                if (bg != null) {
                    canvas.drawBitmap(bg, 0.0f, 0.0f, paint);
                }
            }
            if (!isCancelled() && PosterEditView.this.selectedIndex != -3) {
                CellSpec current = PosterEditView.this.poster;
                Bitmap border = BitmapUtils.renderBorder(current.width, current.height, current.borderWidth, current.style.secondaryColor, current.style.accentColor, current.borderType);
                if (border != null) {
                    canvas.drawBitmap(border, 0.0f, 0.0f, paint);
                }
            }
            // the selected element is drawn live in onDraw, skip it here
            for (int a = 0; a < PosterEditView.this.poster.cells.size(); a++) {
                // selectedIndex is read while the task runs, so the skipped element is whichever
                // is selected at that moment.
                if (!isCancelled() && PosterEditView.this.selectedIndex != a) {
                    RotatedShape element = PosterEditView.this.poster.cells.get(a);
                    if (element instanceof TextLabel) {
                        TextLabel textElement = (TextLabel) element;
                        Bitmap textBitmap = BitmapUtils.renderLabelBackground(textElement);
                        if (textBitmap != null) {
                            Bitmap fullTextBitmap = renderTextElement(PosterEditView.this.activity, textBitmap, textElement);
                            Matrix textWordMatrix = new Matrix();
                            textWordMatrix.postTranslate((float) (textElement.getLeft() - textElement.shadowRadius), (float) (textElement.getTop() - textElement.shadowRadius));
                            textWordMatrix.postRotate(textElement.rotation, textElement.x, textElement.y);
                            if (fullTextBitmap != null) {
                                canvas.drawBitmap(fullTextBitmap, textWordMatrix, paint);
                            }
                        }
                    } else if (element instanceof CornerShape) {
                        CornerShape imgElement = (CornerShape) element;
                        Bitmap drawBitmap = BitmapUtils.renderShape(this.context, imgElement);
                        if (drawBitmap != null) {
                            Matrix drawImageMatrix = new Matrix();
                            drawImageMatrix.postTranslate((float) imgElement.getLeft(), (float) imgElement.getTop());
                            drawImageMatrix.postRotate(imgElement.rotation, imgElement.x, imgElement.y);
                            canvas.drawBitmap(drawBitmap, drawImageMatrix, null);
                        }
                    }
                }
            }
            return isCancelled() ? null : bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap renderedBitmap = (Bitmap) result;
            if (renderedBitmap != null) {
                PosterEditView.this.previewBitmap = renderedBitmap;
                PosterEditView.this.invalidate();
                PosterEditView.this.activity.dismissDialog();
                return;
            }
            this.context.sendBroadcast(new Intent("error"));
        }
    }
}
