/*
 * Text-entry screen that returns what the user typed. onCreate prefills the field from the
 * "editor_text_arg" extra, puts the cursor at the end and, after focusing the field, asks for the
 * soft keyboard after a short delay. The paste item appends clipboard text. The done item hands
 * returnText to processDirectAd, and returnText puts the text into the result under "shayari_path"
 * and finishes. Back sets RESULT_CANCELED.
 */
package com.belrano.photofames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.ClipboardHelper;

public class CustomKeyboardActivity extends LocalBaseActivity {

    private final String logTag = getClass().getSimpleName();
    private EditText editText;
    /**
     * Empty unless the caller passes "editor_text_arg", so the field starts blank by default.
     */
    private String initialText = "";

    /**
     * The result key is "shayari_path", but the value is the typed text itself, not a file path.
     */
    private void returnText() {
        final String text = editText.getText().toString();
        AppLogger.logDebug(logTag, "YouEditTextValue::" + editText.getText().toString());
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("shayari_path", text);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void showKeyboard(final EditText editText) {
        try {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Flag 0 asks for the keyboard without forcing it; a missing input service skips
                // the request silently.
                inputMethodManager.showSoftInput(editText, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_keyboard);
        setActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_add_text);
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("editor_text_arg")) {
            initialText = getIntent().getExtras().getString("editor_text_arg");
        }

        editText = findViewById(R.id.meditText);
        editText.setTypeface(AppUtils.getTypeface(getActivity()));
        try {
            editText.setText(initialText);
            // The selection is set to the text length so typing continues after the prefilled
            // text.
            editText.setSelection(editText.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        focusEditText(editText);
        loadBannerOrHide();
        checkProcessAd(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_keyboardview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.img_paste_clip_board) {
            try {
                String text = new ClipboardHelper().readClipboard(getActivity());
                // Null or empty clipboard content is ignored; otherwise the text is appended at
                // the end and the cursor moves past it.
                if (text != null && text.length() != 0) {
                    editText.append(text);
                    editText.setSelection(editText.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;

        } else if (itemId == R.id.img_text_done) {
            try {
                // Returning the text is passed as a callback, so it runs when processDirectAd
                // invokes it rather than at once.
                processDirectAd(this::returnText, 2);
            } catch (Exception e) {
                AppLogger.logError(e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void focusEditText(final EditText editText) {
        editText.requestFocus();
        // The 200 ms delay lets the focus request take effect before the keyboard is asked for,
        // since showSoftInput targets a focused view.
        editText.postDelayed(() -> showKeyboard(editText), 200);
    }
}
