package com.ixvano.taxappslib;

import android.app.Activity;

/**
 * A calculator screen that the menu opens, with the "irish" extra; its calculation is not part of
 * this code.
 */
public class IrePAYECalculatorActivity extends Activity
{
}
