package com.landerex;

import android.app.Activity;

// SKELETON: to be written
public class infolist extends Activity {
}
