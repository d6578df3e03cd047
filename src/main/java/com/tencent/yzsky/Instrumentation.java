package com.tencent.yzsky;

import android.ext.BaseInstrumentation;

public final class Instrumentation extends BaseInstrumentation
{
}
