/*
 * A StickerView that draws a string on its picture and reports each of its four gestures to a
 * listener of its own type. setText changes the string and redraws it. Size, turn and position
 * come from StickerView's matrix, since drawOnPicture draws in the picture's own coordinates.
 */
package com.BrinoVo.WallGraffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A text bubble over the photo: a StickerView whose picture carries a line of text. */
public class BubbleTextView extends StickerView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private OperationListener operationListener;

    public BubbleTextView(Context context, int textColor, long id) {
        super(context);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView bubbleTextView);

        void onClick(BubbleTextView bubbleTextView);

        void onTop(BubbleTextView bubbleTextView);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setImageResource1(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    String getText() {
        return text;
    }

    /** The text is centred and shrunk until it fits inside the bubble. */
    @Override
    protected void drawOnPicture(Canvas canvas, float width, float height) {
        // Starts at a third of the picture height and scales down in proportion when the text is
        // wider than 70% of the picture: width 300 and text 280 wide give a limit of 210, so the
        // size becomes height/3 × 210/280.
        textPaint.setTextSize(height / 3);
        float textWidth = textPaint.measureText(text);
        if (textWidth > width * 0.7f) {
            textPaint.setTextSize(height / 3 * width * 0.7f / textWidth);
        }
        // The baseline sits at half the height minus half of ascent plus descent, which puts the
        // text's vertical centre on the picture's middle.
        canvas.drawText(text, width / 2, (height - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }

    @Override
    protected void deleteClicked() {
        // These overrides use this class's listener, not StickerView's, so setOperationListener of
        // this class must have run first.
        operationListener.onDeleteClick();
    }

    @Override
    protected void edited() {
        operationListener.onEdit(this);
    }

    @Override
    protected void topped() {
        operationListener.onTop(this);
    }

    @Override
    protected void tapped() {
        operationListener.onClick(this);
    }
}
