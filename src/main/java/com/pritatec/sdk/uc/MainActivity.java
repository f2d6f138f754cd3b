package com.pritatec.sdk.uc;

import com.pritatec.sdk.BaseMainActivity;

/**
 * UC 游戏主界面
 */
public class MainActivity extends BaseMainActivity {
}
