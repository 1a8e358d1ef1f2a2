/*
 * A dialog built in code, with a text field over an OK button. A caller first sets the callback
 * and the bubble to edit. OK then passes that bubble and the typed text to the callback and closes
 * the dialog.
 */
package com.BrinoVo.WallGraffiti;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Edits the text of a bubble: confirming hands the text to the CompleteCallBack and closes. */
public class BubbleInputDialog extends Dialog {
    private final EditText input;
    private CompleteCallBack completeCallBack;
    private BubbleTextView bubbleTextView;

    public BubbleInputDialog(Context context) {
        super(context);
        input = new EditText(context);
        // The standard ids let other code, such as EditorTest, find the field and the button
        // without a layout file.
        input.setId(android.R.id.edit);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setCompleteCallBack and setBubbleTextView to have run first; the callback
                // receives the bubble only as a View.
                completeCallBack.onComplete(bubbleTextView, input.getText().toString());
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String text);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /** Names the bubble being edited and puts its text in the field. */
    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        input.setText(bubbleTextView.getText());
        // Puts the cursor after the last character, so typing adds to the existing text.
        input.setSelection(input.length());
    }
}
