package com.tencent.yzsky;

import android.ext.BaseReceiver;

public final class Receiver extends BaseReceiver
{
}
