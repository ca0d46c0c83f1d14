package com.dorvinor.dietinternet;

import android.view.View;

/**
 * A click on a button of a payment dialog (paid, or cancelled).
 */
public abstract class DialogListener implements View.OnClickListener {
}
