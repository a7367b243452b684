/*
 * Parses timed lyrics files into a time-sorted list of lines and gives each line a vertical centre
 * in content coordinates. It then draws them around a scroll offset, with the playing line in the
 * larger size and the primary color. loadLrc pairs translations by equal time and measures the
 * rows. updateTime picks the playing index and animates offset to its centre, unless a drag is
 * being held. Touch handling moves offset directly while dragging and then posts dragEnd to return
 * to the playing line; a tap maps its y back to a line through lineAt and reports that line's
 * time.
 */
package com.dorsarex.doorplayer.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui2.LyricSeekListener;

/**
 * Lyrics view. Shows the lines of a .lrc file centred, with the line that plays highlighted and
 * scrolled to the middle, and each translated line under its original. When enabled with
 * {@link #setDraggable(boolean, LyricSeekListener)}, the lines can be dragged, and a tap on a line hands
 * that line's time to the listener.
 */
public class LrcView extends View {
    /** "[mm:ss]", "[mm:ss.xx]" or "[mm:ss.xxx]". */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    /** After a drag the view waits this long before it returns to the playing line. */
    private static final long DRAG_HOLD_MS = 3000;

    /**
     * One parsed lyric: its start time in ms and its text, plus the translation found at the same
     * time and the y of its centre set by measureLines, which offset and onDraw both measure
     * against.
     */
    private static final class Line {
        final long time;
        final String text;
        String translation;
        float center;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    /**
     * Kept sorted by time and replaced whole by loadLrc and setLabel; an empty list makes onDraw
     * show the label instead.
     */
    private List<Line> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float normalTextSize;
    private float currentTextSize;
    private int normalColor = 0x99FFFFFF;
    private int currentColor = 0xFFFFFFFF;
    private String label = "暂无歌词";
    /**
     * Index of the playing line in lines; it is 0 when the list is empty, so readers clamp it or
     * check for emptiness first.
     */
    private int current;
    /** The content y shown at the middle of the view. */
    private float offset;
    /**
     * Kept so that a new scroll or a touch can cancel the running animation before it writes
     * offset again.
     */
    private ValueAnimator animator;

    private boolean draggable;
    private LyricSeekListener listener;
    private final int touchSlop;
    private float downY, lastY;
    /**
     * True once this gesture has passed touchSlop; on ACTION_UP it decides between a tap and a
     * drag.
     */
    private boolean moved;
    /**
     * While true, updateTime still changes current but does not scroll, so the dragged position
     * stays until dragEnd runs.
     */
    private boolean dragged;
    private final Runnable dragEnd = () -> {
        dragged = false;
        scrollToCurrent();
    };

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the 16 and 18 sizes follow the user's font scale, as sp units do.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        normalTextSize = 16 * density;
        currentTextSize = 18 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        // The theme's primary text color marks the playing line and its secondary color the
        // others; the field values are used when the theme lacks them.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        currentColor = colors.getColor(0, currentColor);
        normalColor = colors.getColor(1, normalColor);
        colors.recycle();
    }

    /**
     * Loads the lyrics file and its translation; a missing file counts as empty. A translated
     * line is matched to the original line with the same time.
     */
    public void loadLrc(File lrcFile, File translationFile) {
        // A translation line tagged 12500 ms attaches to the original at 12500 ms; unmatched
        // originals keep a null translation and a one-line row. With two translations at one time,
        // the later one in file order wins, because the sort keeps file order and put overwrites.
        List<Line> loaded = parse(lrcFile);
        Map<Long, String> translations = new HashMap<>();
        for (Line line : parse(translationFile)) {
            translations.put(line.time, line.text);
        }
        for (Line line : loaded) {
            line.translation = translations.get(line.time);
        }
        // Measured before being published, since each row's height depends on the translation just
        // set.
        measureLines(loaded);
        lines = loaded;
        current = 0;
        dragged = false;
        // A return posted by an earlier drag is dropped, and offset 0 puts the new first line at
        // the middle.
        removeCallbacks(dragEnd);
        offset = 0;
        postInvalidate();
    }

    /**
     * Moves to the last line that starts at or before time (ms).
     */
    public void updateTime(long time) {
        // The scan relies on time order and stops at the first later line. With lines at 0, 5000
        // and 12000 ms, a time of 7000 gives index 1; a time before the first line, or an empty
        // list, gives 0.
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                index = i;
            } else {
                break;
            }
        }
        // Only a change of line scrolls and redraws.
        if (index != current) {
            current = index;
            if (!dragged) {
                scrollToCurrent();
            }
            invalidate();
        }
    }

    /**
     * The text shown while there are no lyrics. Clears any loaded lyrics.
     */
    public void setLabel(String label) {
        this.label = label;
        lines = new ArrayList<>();
        current = 0;
        postInvalidate();
    }

    public void setNormalTextSize(float size) {
        normalTextSize = size;
        // Row heights come from the larger of the two sizes, so every centre is remeasured and the
        // view scrolls back to the playing line.
        measureLines(lines);
        scrollToCurrent();
    }

    public void setCurrentTextSize(float size) {
        currentTextSize = size;
        measureLines(lines);
        scrollToCurrent();
    }

    /**
     * With draggable true the lines can be dragged, and a tap on a line calls listener with that
     * line's time.
     */
    public void setDraggable(boolean draggable, LyricSeekListener listener) {
        this.draggable = draggable;
        this.listener = listener;
    }

    private static List<Line> parse(File file) {
        List<Line> result = new ArrayList<>();
        if (file == null || !file.exists()) {
            return result;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String raw;
            while ((raw = reader.readLine()) != null) {
                raw = raw.trim();
                Matcher matcher = TIME_TAG.matcher(raw);
                List<Long> times = new ArrayList<>();
                int end = 0;
                // Tags are taken only while each one starts where the previous one ended,
                // beginning at index 0. A tag inside the text ends the loop and stays in the text.
                // A tag with letters does not match, so times stays empty and the line is dropped.
                while (matcher.find() && matcher.start() == end) {
                    // "[01:30]" gives 1 * 60000 + 30 * 1000 = 90000 ms.
                    long time = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
                    String fraction = matcher.group(3);
                    if (fraction != null) {
                        // ".5" is 500 ms, ".50" 500 ms, ".500" 500 ms
                        time += (long) (Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
                    }
                    times.add(time);
                    end = matcher.end();
                }
                String text = raw.substring(end).trim();
                // Tag-only lines are skipped; "[00:12.50][01:30]Hi" adds "Hi" once at 12500 and
                // once at 90000.
                if (text.isEmpty()) {
                    continue;
                }
                for (long time : times) {
                    result.add(new Line(time, text));
                }
            }
        } catch (IOException e) {
            // On a read error, the lines read up to that point are kept.
            e.printStackTrace();
        }
        // Repeated tags and unordered files give lines out of time order; updateTime and the drag
        // bounds need them sorted.
        Collections.sort(result, (l1, l2) -> Long.compare(l1.time, l2.time));
        return result;
    }

    private float lineHeight() {
        // At density 1, with sizes 16 and 18, this is 18 * 1.2 = 21.6 px.
        return Math.max(normalTextSize, currentTextSize) * 1.2f;
    }

    private float rowHeight(Line line) {
        // A translated row holds two text lines, and each row adds 0.6 of a line height as a gap:
        // at 21.6 px, that is 34.56 for a plain row and 56.16 for a translated one.
        return lineHeight() * (line.translation != null ? 2 : 1) + lineHeight() * 0.6f;
    }

    /** Sets each line's centre in content coordinates, the first at 0. */
    private void measureLines(List<Line> lines) {
        float center = 0;
        Line previous = null;
        for (Line line : lines) {
            if (previous != null) {
                // Centres sit half a row from each edge, so rows touch: a plain first line at 0
                // and a translated second line give 17.28 + 28.08 = 45.36.
                center += rowHeight(previous) / 2 + rowHeight(line) / 2;
            }
            line.center = center;
            previous = line;
        }
    }

    private void scrollToCurrent() {
        if (lines.isEmpty()) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Runs from wherever offset is to the playing line's centre, after cancelling any earlier
        // animation so that two never write offset together; min keeps an index past the end on
        // the last line.
        animator = ValueAnimator.ofFloat(offset, lines.get(Math.min(current, lines.size() - 1)).center);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float middle = getHeight() / 2f;
        List<Line> shown = lines;
        if (shown.isEmpty()) {
            paint.setTextSize(currentTextSize);
            paint.setColor(currentColor);
            canvas.drawText(label, centerX, middle - (paint.descent() + paint.ascent()) / 2, paint);
            return;
        }
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < shown.size(); i++) {
            Line line = shown.get(i);
            // A line whose centre equals offset lands at the view's middle.
            float y = line.center - offset + middle;
            // Lines more than two line heights outside the view are not drawn.
            if (y < -lineHeight() * 2 || y > getHeight() + lineHeight() * 2) {
                continue;
            }
            boolean isCurrent = i == current;
            paint.setColor(isCurrent ? currentColor : normalColor);
            // In a translated row, the original sits half a line above the centre and the
            // translation half a line below, always in the normal size.
            float textY = line.translation != null ? y - lineHeight() / 2 : y;
            drawFitted(canvas, line.text, centerX, textY, isCurrent ? currentTextSize : normalTextSize, available);
            if (line.translation != null) {
                drawFitted(canvas, line.translation, centerX, y + lineHeight() / 2, normalTextSize, available);
            }
        }
    }

    /** Draws text centred on (x, y), shrunk when it is wider than available. */
    private void drawFitted(Canvas canvas, String text, float x, float y, float size, float available) {
        paint.setTextSize(size);
        float width = paint.measureText(text);
        // The size is scaled by available / width: at size 18, a width of 300 with 200 available
        // draws at 12. A non-positive available, before layout, draws unscaled.
        if (available > 0 && width > available) {
            paint.setTextSize(size * available / width);
        }
        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // until the glyphs are centred on y.
        canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /** The index of the line whose row holds the view y, or -1. */
    private int lineAt(float y) {
        // Inverts the y mapping in onDraw; because rows touch, -1 comes only above the first row
        // or below the last.
        float contentY = y - getHeight() / 2f + offset;
        for (int i = 0; i < lines.size(); i++) {
            float half = rowHeight(lines.get(i)) / 2;
            if (contentY >= lines.get(i).center - half && contentY < lines.get(i).center + half) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable || !isEnabled() || lines.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels a pending return and a running scroll, so the content stays
                // under the finger.
                removeCallbacks(dragEnd);
                if (animator != null) {
                    animator.cancel();
                }
                downY = lastY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    dragged = true;
                    // lastY restarts where the slop was crossed, so the content does not jump by
                    // the slop distance.
                    lastY = event.getY();
                }
                if (moved) {
                    float top = lines.get(0).center;
                    float bottom = lines.get(lines.size() - 1).center;
                    // Moving the finger down lowers offset and so moves the content down; the
                    // clamp keeps offset between the first and last centres, so some line always
                    // stays at the middle.
                    offset = Math.max(top, Math.min(bottom, offset - (event.getY() - lastY)));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    int index = lineAt(event.getY());
                    // The listener's return value decides whether the tapped line becomes current;
                    // either way the hold ends and the view scrolls to current.
                    if (index != -1 && listener != null && listener.onLineClick(lines.get(index).time)) {
                        current = index;
                    }
                    dragged = false;
                    scrollToCurrent();
                    performClick();
                } else {
                    // After a drag, the position stays for DRAG_HOLD_MS before dragEnd returns to
                    // the playing line.
                    postDelayed(dragEnd, DRAG_HOLD_MS);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    postDelayed(dragEnd, DRAG_HOLD_MS);
                } else {
                    scrollToCurrent();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
