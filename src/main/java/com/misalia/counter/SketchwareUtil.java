package com.misalia.counter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class SketchwareUtil {
    
    /**
     * Shows the text as a short toast, for Toast.LENGTH_SHORT, on the given context.
     */
    public static void showMessage(Context _context, String _s) {
        Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Only a Context is at hand, with no window token, so the soft keyboard is hidden through
     * toggleSoftInput, which hides it when it was shown implicitly.
     */
    public static void hideKeyboard(Context _context) {
        InputMethodManager _imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        _imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
}
