package com.landerex;

import android.app.Activity;

// SKELETON: to be written
public class driverinfo extends Activity {
}
