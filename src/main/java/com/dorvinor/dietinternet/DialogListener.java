package com.dorvinor.dietinternet;

import android.view.View;

/**
 * Click of a dialog button, handed to the dialog by the screen that opens it.
 */
public interface DialogListener {

    void onClick(View v);

}
