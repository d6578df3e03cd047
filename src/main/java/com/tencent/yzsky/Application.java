package com.tencent.yzsky;

import android.ext.BaseApplication;

public final class Application extends BaseApplication
{
}
