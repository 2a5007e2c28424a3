package com.peldalor.video.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The login screen's input fields, typed into through the on-screen number pad: getSelection
 * tells where the cursor is, so a digit goes in there.
 */
public class NoteContentEditText extends EditText {

    public NoteContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelection() {
        return getSelectionStart();
    }
}
