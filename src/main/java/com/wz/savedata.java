package com.wz;

import android.app.Activity;

// SKELETON: to be written
public class savedata extends Activity {
}
