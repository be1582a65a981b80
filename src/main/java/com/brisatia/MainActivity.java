package com.brisatia;

import android.support.v4.app.FragmentActivity;

/**
 * @ClassName: MainActivity
 * @Description: 主界面Activity
 * @category 主界面present层
 */
public class MainActivity extends FragmentActivity {
}
