package com.tencent.yzsky;

import android.ext.BaseMainActivity;

public final class MainActivity extends BaseMainActivity
{
}
