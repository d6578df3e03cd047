package com.tencent.yzsky;

import android.ext.BaseMainActivity;

public final class ActivityMain extends BaseMainActivity
{
}
